/*
 * Loads one process-wide configuration from an XML file when the class initializes, then answers
 * typed settings queries against it. The static block finds a home directory from system
 * properties, parses config/renvanix.xml under it and stores the result as the singleton. If no
 * home is found or loading fails, it stores an instance with no document, so getters fall back to
 * their defaults. Getters go through getStringValue or getNodeValue. These look up an XPath-style
 * key, replace a null or empty result with the default and memoize the outcome per key in a shared
 * Hashtable.
 */
package renvanix;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import renvanix.logging.util.LogUtil;
import renvanix.upload.handl.UploadFileManager;
import renvanix.util.FileUtil;
import renvanix.util.config.XMLConfiguration;
import renvanix.xml.XMLDocument;
import renvanix.xml.XmlConstants;
import renvanix.xml.util.XmlUtil;

public class RenvaNixConfig extends XMLDocument {
	private final static String UPLOAD_ENCODING_VALUE = "//upload/encoding/@value";
	private final static String UPLOAD_FILE_DELETE_VALUE = "//upload/fileDelete/@value";
	private final static String UPLOAD_POST_HANDLER_VALUE = "//upload/postHandler/@value";
	private final static String UPLOAD_BASE_DIR_VALUE = "//upload/baseDir/@value";
	private final static String IMAGE_UPLOAD_BASE_DIR_VALUE = "//upload/imgUpload/baseDir/@value";
	private final static String UPLOAD_FILE_DEFINER = "//upload/fileDefiner/@value";
	private final static String UPLOAD_IMAGE_DEFINER = "//upload/imgUpload/imageDefiner/@value";
	private final static String UPLOAD_EXCEL_DECRYPT_DEFINER = "//excel/upload/decrypt/@value";
	private final static String UPLOAD_EXCEL_DECRYPT_TEMPDIR = "//excel/upload/decrypt/@tempDir";
	private final static String UPLOAD_EXCEL_DATA_CONVERTOR = "//excel/upload/dataConvertor/@value";
	private final static String UPLOAD_EXCEL_LOADING_MODE = "//excel/upload/loadingMode/@value";
	private final static String DOWNLOAD_EXCEL_ENCRYPT_DEFINER = "//excel/download/encrypt/@value";
	private final static String DOWNLOAD_EXCEL_ENCRYPT_DEFINER14 = "//excel/download/encrypt14/@value";
	private final static String DISPATCHER_POST_ENCODING_VALUE = "//dispatcher/post/encoding/@value";
	private final static String KSC5601 = "KSC5601";
	private final static String ISO_8859_1 = "ISO-8859-1";
	private final static String EXCEL_HEAD_COLOR = "//excel/headerColor/@value";
	private final static String EXCEL_BODY_COLOR = "//excel/bodyColor/@value";
	private final static String EXCEL_FOOTER_COLOR = "//excel/footerColor/@value";
	private final static String EXCEL_SUBTOTAL_COLOR = "//excel/subtotalColor/@value";
	private final static String ENGINE_TYPE = "//engineType/@value";
	private final static String DEPRECATED_VERSION = "//engineType/@deprecated";
	private final static String SUPPORT_ETAG = "//engineType/@etag";
	private final static String SUPPORT_COVERAGE = "//engineType/@coverage";
	private final static String EXCEL_CHART_RASTERIZER = "//excel/chart/rasterizer/@value";
	private final static String CSV_ENCODING_VALUE = "//csv/encoding/@value";
	private final static String CSV_USEBOM_VALUE = "//csv/useBOM/@value";

	/**
	 * Inclusive upper bound for getEngineType; values above it are reset to 1.
	 */
	private static int MAX_ENGINE_TYPE = 11;
	/**
	 * Per-key memo of resolved values, keyed by the lookup path alone and shared by both lookup
	 * methods; entries are never removed.
	 */
	private Map cache = new Hashtable();

	/**
	 * Assigned only inside the static block, so getInstance returns it fully set once the class
	 * has loaded.
	 */
	private static RenvaNixConfig instance = null;
	
	/**
	 * Set only when a home directory was found; otherwise it stays null.
	 */
	public static String RENVANIX_HOME;

	static {
		synchronized (RenvaNixConfig.class) {
			System.err.println("Load RenvaNix Configuration..");
			// RENVANIX_HOME takes precedence; osgi.install.area is consulted only when the first
			// lookup yields null.
			String renvanixHome = FileUtil.toPlatform(System.getProperty("RENVANIX_HOME"));
			if ( renvanixHome == null ) {
				renvanixHome = FileUtil.toPlatform(System.getProperty("osgi.install.area"));
			}
			if ( renvanixHome != null ) {
				RENVANIX_HOME = renvanixHome;
				System.err.println("RENVANIX_HOME ["+renvanixHome+"]");
				// For example, a home of /opt/rn on a Unix system gives
				// /opt/rn/config/renvanix.xml.
				String configPath = renvanixHome + File.separator + "config" + File.separator + "renvanix.xml";
				System.err.println("RenvaNix Configuration ["+configPath+"]");
				try {
					FileInputStream fi = new FileInputStream(configPath);
					try {
						Document parse = XmlUtil.parse(new InputSource(fi));
						instance = new RenvaNixConfig(parse);
					} finally {
						fi.close();
					}
				} catch (Exception e) {
					System.err.println("RenvaNixConfig 초기화 중 에러가 발생하였습니다. ["+configPath+"]");
					e.printStackTrace();
					System.err.println("Create Empty RenvaNixConfig");
					instance = new RenvaNixConfig(null);
				}
			} else {
				System.err.println("RENVANIX_HOME Environment variable does not exist.");
				System.err.println("Please set RENVANIX_HOME Environment variable using -DWEBSQUARE_HOME.");
				System.err.println("Create Default Configuration.");
				instance = new RenvaNixConfig(null);
			}
			System.err.println("Configuration load completed..");
			// Initializes XMLConfiguration after this singleton exists; its exceptions are
			// swallowed so they cannot abort this class's loading.
			try {
				XMLConfiguration.getInstance();
			} catch(Exception e) {
			}
		}
	}

	private RenvaNixConfig(Document document) {
		super(document);
	}

	public static RenvaNixConfig getInstance() {
		return instance;
	}

	/**
	 * Resolves a key as a string value. A null document returns the default without caching.
	 * Otherwise a cached entry wins, else select evaluates the key, and a null, empty or failed
	 * lookup becomes the default.
	 */
	public String getStringValue(String key, String defaultValue) {
		if (getDocument() == null) {
			LogUtil.info("[RenvaNixConfig.getStringValue] return Empty RenvaNixConfig.. key:" + key);
			return defaultValue;
		}
		// A cache hit returns the first resolved value even if this call passes a different
		// default.
		if (cache.containsKey(key)) {
			return (String) cache.get(key);
		}
		String value = null;
		try {
			value = (String) select(key, XmlConstants.INSTANCE.STRING);
			LogUtil.info("[RenvaNixConfig.getStringValue] key[" + key + "] value[" + value + "] defaultValue[" + defaultValue + "]");
		} catch (Exception e) {
			LogUtil.exception("[RenvaNixConfig.getStringValue] getStringValue", e);
		}
		// An empty string counts as absent, so an attribute set to "" yields the default.
		if (value == null || value.equals("")) {
			value = defaultValue;
		}
		// Hashtable rejects null values, so a null default for a missing key throws
		// NullPointerException here and nothing is cached.
		cache.put(key, value);
		return value;
	}
	
	/**
	 * Like getStringValue, but selects a node and reads its text. Text and CDATA nodes give their
	 * own value, and an element gives its first child's value. Any other node type, or a childless
	 * element, falls through to the default.
	 */
	public String getNodeValue(String key, String defaultValue) {
		if (getDocument() == null) {
			LogUtil.info("[RenvaNixConfig.getNodeValue] Empty RenvaNixConfig.. key:" + key);
			return defaultValue;
		}
		if (cache.containsKey(key)) {
			return (String) cache.get(key);
		}
		Node node = null;
		String value = null;
		try {
			node = (Node) select(key, XmlConstants.INSTANCE.NODE);
			if ( node != null ) {
				if ( node.getNodeType() == Node.CDATA_SECTION_NODE || node.getNodeType() == Node.TEXT_NODE ) {
					value =  node.getNodeValue();
				} else if ( node.getNodeType() == Node.ELEMENT_NODE ) {
					// Only the first child is read, so element content split across several child
					// nodes returns just the leading piece.
					Node fc = node.getFirstChild();
					if ( fc != null ) {
						value = fc.getNodeValue();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.exception("[RenvaNixConfig.getNodeValue] ", e);
		}
		if (value == null || value.equals("")) {
			value = defaultValue;
		}
		cache.put(key, value);
		return value;
	}

	public String getUploadEncoding() {
		return getStringValue(UPLOAD_ENCODING_VALUE, KSC5601);
	}
	
	/**
	 * The catch turns the NullPointerException from caching a null default into a null result;
	 * since nothing was cached, a missing key is looked up again on every call.
	 */
	public String getUploadBaseDir() {
		try {
			return getStringValue(UPLOAD_BASE_DIR_VALUE, null);
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getImageUploadBaseDir() {
		try {
			return getStringValue(IMAGE_UPLOAD_BASE_DIR_VALUE, null);
		} catch (Exception e) {
			return null;
		}
	}
	
	public String getUploadPostHandler() {
		try {
			return getStringValue(UPLOAD_POST_HANDLER_VALUE, null);
		} catch (Exception e) {
			return null;
		}
	}

	public String getUploadFileDelete() {
		return getStringValue(UPLOAD_FILE_DELETE_VALUE, "true");
	}

	/**
	 * Reads the element's text content rather than an attribute, with "" meaning no setting.
	 */
	public String getAllowedUploadExtension() {
		return getNodeValue("//upload/allowedExtension", "");
	}
	
	public String getAllowedImgUploadExtension() {
		return getNodeValue("//upload/imgUpload/allowedExtension", "");
	}

	public String getAllowedExceldownExtension() {
		return getNodeValue("//excel/download/allowedExtension", "");
	}
	
	public String getDeniedUploadExtension() {
		return getNodeValue("//upload/deniedExtension", "");
	}

	public String getDeniedImgUploadExtension() {
		return getNodeValue("//upload/imgUpload/deniedExtension", "");
	}

	/**
	 * Only the exact value "false" disables upload; any other value or a missing one leaves it
	 * enabled.
	 */
	public boolean supportUpload() {
		return !getStringValue("//upload/@support", "true").equals("false");
	}

	public String getPostMethodEncoding() {
		return getStringValue(DISPATCHER_POST_ENCODING_VALUE, ISO_8859_1);
	}

	/**
	 * Returned as a string; the default 1048576 equals 1024 × 1024.
	 */
	public String getMaxUploadSize() {
		return getStringValue("//upload/maxUploadSize/@value", "1048576");
	}

	public String getExcelMaxUploadSize() {
		return getStringValue("//excel/upload/maxUploadSize/@value", "");
	}

	public String getSubMaxUploadSize(String nodeName) {
		return getStringValue("//upload/maxUploadSize/" + nodeName + "/@value", "");
	}

	public String getUploadMode() {
		return getStringValue("//upload/uploadMode/@value", "session");
	}
	
	public String getImageUploadMode() {
		return getStringValue("//imageupload/uploadMode/@value", "session");
	}

	/**
	 * Only an exact "true" enables compression.
	 */
	public boolean isResponseCompress() {
		return getStringValue("//dataSet/response/compress/@value", "false").equals("true");
	}

	/**
	 * Same splicing as getSubMaxUploadSize, under //upload/baseDir.
	 */
	public String getUploadSubDir(String nodeName) {
		return getStringValue("//upload/baseDir/" + nodeName + "/@value", "");
	}

	public String getDisplayType() {
		return getStringValue("//excel/read/displayType/@value", "");
	}

	public String getExcelHeaderColor() {
		return getStringValue(EXCEL_HEAD_COLOR, "");
	}

	public String getExcelBodyColor() {
		return getStringValue(EXCEL_BODY_COLOR, "");
	}

	public String getExcelFooterColor() {
		return getStringValue(EXCEL_FOOTER_COLOR, "");
	}

	public String getExcelSubtotalColor() {
		return getStringValue(EXCEL_SUBTOTAL_COLOR, "");
	}

	/**
	 * A non-numeric value keeps 1 and an out-of-range one resets to 1. For example, "5" gives 5,
	 * while "12", "0" and "abc" all give 1.
	 */
	public int getEngineType() {
		String type = getStringValue(ENGINE_TYPE, "1");
		int iType = 1;
		try {
			iType =  Integer.parseInt(type);
		} catch(Exception e) {
		}
		if ( iType > getMaxEngineType() || iType < 1 ) {
			iType = 1;
		}
		return iType;
	}
	
	public int getMaxEngineType() {
		return MAX_ENGINE_TYPE;
	}

	/**
	 * Enabled unless the value is exactly "notsupport".
	 */
	public boolean supportEtag() {
		String support = getStringValue(SUPPORT_ETAG, "support");
		if ( support != null && support.equals("notsupport") ) return false;
		return true;
	}

	public String getRasterizer() {
		return getStringValue(EXCEL_CHART_RASTERIZER, "");
	}

	/**
	 * "NONE" maps to 0 and "ALL" to 1000000; other text is parsed as an integer. Unparseable text
	 * stays 0 and negatives are raised to 0, so "-3" gives 0.
	 */
	public int getDeprecatedVersion() {
		String type = getStringValue(DEPRECATED_VERSION, "0");
		int iVersion = 0;
		if ( type.equals("NONE") ) {
			iVersion = 0;
		} else if ( type.equals("ALL") ) {
			iVersion = 1000000;
		} else {
			try {
				iVersion =  Integer.parseInt(type);
			} catch(Exception e) {
			}
		}
		if ( iVersion < 0 ) {
			iVersion = 0;
		}
		return iVersion;
	}

	/**
	 * Falls back to the definer name supplied by UploadFileManager when the configuration has
	 * none.
	 */
	public String getUploadFileDefiner() {
		return getStringValue(UPLOAD_FILE_DEFINER, UploadFileManager.DEFAULT_UPLOAD_FILE_DEFINER);
	}

	public String getUploadImageDefiner() {
		return getStringValue(UPLOAD_IMAGE_DEFINER, UploadFileManager.DEFAULT_UPLOAD_IMAGE_DEFINER);
	}

	public String getDecryptDefiner() {
		return getStringValue(UPLOAD_EXCEL_DECRYPT_DEFINER, "");
	}

	public String getDecryptTempDir() {
		return getStringValue(UPLOAD_EXCEL_DECRYPT_TEMPDIR, "");
	}

	public String getCellValueConvertor() {
		return getStringValue(UPLOAD_EXCEL_DATA_CONVERTOR, "");
	}

	public String getDefaultHTMLTemplate() {
		return getStringValue("//template/@default", "html4");
	}

	public String getHTML4TemplatePath() {
		return getStringValue("//template/html4/@default", "template/renvanix_html4.html");
	}

	public String getHTML5TemplatePath() {
		return getStringValue("//template/html5/@default", "template/renvanix_html5.html");
	}

	public String getEncryptDefiner() {
		return getStringValue(DOWNLOAD_EXCEL_ENCRYPT_DEFINER, "");
	}

	public String getEncryptDefiner14() {
		return getStringValue(DOWNLOAD_EXCEL_ENCRYPT_DEFINER14, "");
	}

	/**
	 * The opposite polarity of supportEtag: disabled unless the value is exactly "support".
	 */
	public boolean supportCoverage() {
		String support = getStringValue(SUPPORT_COVERAGE, "notsupport");
		if ( support != null && support.equals("support") ) return true;
		return false;
	}

	public static final String DEFAULT_ENCODING = "UTF-8";
	public static final String UPLOAD_CLEAN = "uploadClean";

	public String getCSVEncoding() {
		return getStringValue(CSV_ENCODING_VALUE, DEFAULT_ENCODING);
	}

	/**
	 * Returns the raw string, "false" by default, leaving its interpretation to the caller.
	 */
	public String getCSVBOM() {
		return getStringValue(CSV_USEBOM_VALUE, "false");
	}

	public String getExcelUploadLoadingMode() {
		return getStringValue(UPLOAD_EXCEL_LOADING_MODE, "");
	}
}
