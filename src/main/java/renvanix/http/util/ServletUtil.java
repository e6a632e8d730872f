/*
 * Static helpers for a servlet layer that serves script plugins. They read request headers
 * (platform, locale, cache validators, encoding), map a plugin path and optional build number to a
 * loadable class name, check license files, and write script bytes with cache headers. A static
 * initializer reads a build date once by reflection and stores it as an HTTP date string;
 * writeContents sends it as Last-Modified and processCache compares it with If-Modified-Since.
 * getPluginClass and getBuild share errorBuildHash, so a build whose classes fail to load once is
 * skipped on later calls. processCache and writeContents both compute the same quoted SHA digest
 * as ETag, so a client that echoes a tag from writeContents gets a 304 from processCache.
 */
package renvanix.http.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.document.util.MimeUtil;
import renvanix.exception.PostControllerException;
import renvanix.logging.util.LogUtil;
import renvanix.system.license.manager.InvalidLicenseException;
import renvanix.system.license.manager.SimpleSymmetricRenvaNixLicense;
import renvanix.system.license.manager.RenvaNixLicense;
import renvanix.util.FileUtil;
import renvanix.util.UipluginInterface;

public class ServletUtil {

	public static final String GZIP = "gzip";
	public static final String GMT = "GMT";
	public static final String KST = "KST";
	public static final String MD5 = "MD5";
	public static final String SHA = "SHA";
	public static final String ETAG = "ETag";
	public static final String CONTENT_ENCODING = "Content-Encoding";
	public static final String ACCEPT_ENCODING = "Accept-Encoding";
	public static final String LAST_MODIFIED = "Last-Modified";
	public static final String USER_AGENT = "User-Agent";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";
	public static final String CONTENT_DISPOSITION = "Content-Disposition";
	public static final String CACHE_CONTROL = "Cache-Control";
	public static final String IF_NONE_MATCH = "If-None-Match";
	public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	private static final String EXPIRES = "Expires";
	
	/**
	 * Shared HTTP date pattern in US English. The static block switches it to GMT, and the header
	 * builders clone it before use so that each call formats on its own instance.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
	
	public static final String WINDOWS = "windows";
	public static final String LINUX = "linux";
	public static final String MAC_OS = "mac os";
	public static final String SUN_OS = "sunos";
	
	/**
	 * These pairs are sent through addHeaders, which uses addHeader, so both Cache-Control pairs
	 * reach the client instead of the second one replacing the first.
	 */
	public static final String[][] NO_CACHE_HEADERS = { { "Pragma", "no-cache" }, { "Expires", "0" },
			{ "Cache-Control", "no-store,no-cache,must-revalidate" }, { "Cache-Control", "post-check=0,pre-check=0" } };

	/**
	 * Holds build package suffixes such as ".b7" whose classes failed to load. getPluginClass and
	 * getBuild check it to fall back to the default package at once, and entries are only ever
	 * added.
	 */
	private static Hashtable errorBuildHash = new Hashtable();
	/**
	 * The build date as a GMT HTTP date string, set once by the static block. If the lookup fails
	 * it stays null; then no Last-Modified header is sent and processCache skips its date check.
	 */
	private static String strBuildDate = null;

	/**
	 * Regexes used by addCoverageInfo; group 1 captures the quoted dotted name inside a {[...];
	 * block.
	 */
	private static String[] coveragePattern;

	static {
		try {
			coveragePattern = new String[] { "\\{\\[(\\\"WebSquare\\.[0-9A-Za-z._-]+\\\")\\];" };

			// The build date comes from a static getBuildDate method found by reflection. The
			// lookup tries the thread's context class loader first and falls back to
			// Class.forName, the same order used for plugin classes below.
			String clazz = "renvanix.RenvaNixObject";
			Class c = null;
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) {
				c = Class.forName(clazz);
			} else {
				try {
					c = cl.loadClass(clazz);
				} catch (ClassNotFoundException e2) {
					c = Class.forName(clazz);
				}
			}

			// The target is null because the method is static. Its value must match
			// yyyyMMdd.HHmmss; otherwise parsing fails, the exception is swallowed, and
			// strBuildDate keeps the raw string.
			strBuildDate = (String) c.getMethod("getBuildDate").invoke(null, new Class[] {});
			if (strBuildDate != null) {
				SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMMdd.HHmmss");
				formatter1.setTimeZone(TimeZone.getTimeZone(KST));

				Date buildDate = formatter1.parse(strBuildDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(buildDate);
				// The parsed time is shifted back nine hours and then formatted with the shared
				// formatter set to GMT. This gives a string in the form clients echo back in
				// If-Modified-Since.
				cal.add(Calendar.HOUR, -9);

				formatter.setTimeZone(TimeZone.getTimeZone(GMT));
				strBuildDate = formatter.format(cal.getTime());
			}
		} catch (Exception e) {
		}
	}

	public static final String getContextURL(HttpServletRequest request) {
		return new StringBuffer().append(request.getScheme()).append("://").append(request.getServerName()).append(":")
				.append(request.getServerPort()).append(request.getContextPath()).toString();
	}

	/**
	 * 헤더들을 지정하는 편의메소드이다.
	 * 
	 * @param response
	 * @param headers
	 */
	public static final void addHeaders(HttpServletResponse response, String[][] headers) {
		// A null array throws NullPointerException, and a pair with fewer than two entries throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < headers.length; i++) {
			String[] header = headers[i];
			response.addHeader(header[0], header[1]);
		}
	}

	/**
	 * User-Agent 헤더에서 플랫폼 이름을 추출한다.
	 * 
	 * @param request
	 * @return 플랫폼 이름, 일치하는 플랫폼이 없으면 null
	 */
	public static String getPlatform(HttpServletRequest request) {
		String userAgent = request.getHeader(USER_AGENT);
		if (userAgent != null) {
			// The header is lowercased because the platform constants are lowercase. A null header
			// stays null, and every isMatchPlatform call then returns false.
			userAgent = userAgent.toLowerCase();
		}
		// Check order decides ties: an agent string that contains both "windows" and "linux" is
		// reported as windows.
		if (isMatchPlatform(userAgent, WINDOWS)) {
			return WINDOWS;
		} else if (isMatchPlatform(userAgent, LINUX)) {
			return LINUX;
		} else if (isMatchPlatform(userAgent, MAC_OS)) {
			return MAC_OS;
		} else if (isMatchPlatform(userAgent, SUN_OS)) {
			return SUN_OS;
		}
		return null;
	}

	/**
	 * accept-language헤더값을 이용해 locale을 추출한다.<br>
	 * quality 값이 가장 작은 로케일을 반환하며, quality가 없는 항목은 -1로 취급한다.
	 * 
	 * @param request
	 * @return 사용자 브라우저 설정 기준의 locale
	 */
	public static Locale getLocale(HttpServletRequest request) {
		String header = request.getHeader(ACCEPT_LANGUAGE);
		return getLocale(header);
	}

	/**
	 * HTTP 헤더의 accept-language값을 분석한 뒤 Locale 객체를 반환한다.
	 * 
	 * @param header
	 *            accept-language 값
	 * @return locale 객체
	 */
	public static Locale getLocale(String header) {
		// A null or blank header falls back to the JVM default locale.
		if (header == null || header.trim().length() == 0) {
			return Locale.getDefault();
		}
		StringTokenizer st = new StringTokenizer(header, ",");

		ArrayList locales = new ArrayList(st.countTokens());
		ArrayList qualities = new ArrayList(st.countTokens());

		while (st.hasMoreTokens()) {
			String tokenValue = st.nextToken().trim();
			// Entries look like "ko;q=0.8". The text after the first '=' in the part from ';'
			// onward is parsed as the quality.
			int index = tokenValue.indexOf(";");
			if (index > -1) {
				String quality = tokenValue.substring(index);
				String tmpLocale = tokenValue.substring(0, index);

				try {
					Float valueOf = Float.valueOf(quality.substring(quality.indexOf('=') + 1));
					qualities.add(valueOf);
					locales.add(tmpLocale.trim());
				} catch (NumberFormatException ne) {
					qualities.add(Float.valueOf("-1f"));
					locales.add(tmpLocale.trim());
				}
			} else {
				qualities.add(Float.valueOf("-1f"));
				locales.add(tokenValue.trim());
			}
		}

		float min = Float.MAX_VALUE;
		int index = 0;
		// The strict < keeps the first of several equal lowest values. For "en-US,ko;q=0.8" the
		// qualities are -1 and 0.8, so index 0 wins and the result is Locale("en","US").
		for (int i = 0; i < qualities.size(); i++) {
			Float float1 = (Float) qualities.get(i);
			if (float1.floatValue() < min) {
				min = float1.floatValue();
				index = i;
			}
		}

		String locale = (String) locales.get(index);
		// Only the first hyphen splits language from country, so "zh-Hant-TW" becomes language zh
		// and country Hant-TW.
		int indexOf = locale.indexOf('-');

		if (indexOf == -1) {
			return new Locale(locale);
		}
		return new Locale(locale.substring(0, indexOf), locale.substring(indexOf + 1));
	}

	/**
	 * A plain substring test on the already lowercased agent; null inputs never match.
	 */
	public static boolean isMatchPlatform(String userAgent, String platform) {
		if (userAgent == null || platform == null) {
			return false;
		}
		return userAgent.indexOf(platform) >= 0;
	}

	public static String getEtag(HttpServletRequest request) {
		return request.getHeader(IF_NONE_MATCH);
	}

	public static String getLastModified(HttpServletRequest request) {
		return request.getHeader(IF_MODIFIED_SINCE);
	}

	/**
	 * The client's own validators are echoed back, so the 304 carries the Last-Modified and ETag
	 * it sent; empty values are not echoed. The status is set here, but no body is written.
	 */
	public static void setNotModifiedHeader(HttpServletResponse response, HttpServletRequest request) {
		String ifModifiedSince = request.getHeader(IF_MODIFIED_SINCE);
		if (ifModifiedSince != null && !ifModifiedSince.equals("")) {
			response.setHeader(LAST_MODIFIED, ifModifiedSince);
		}

		String etag = request.getHeader(IF_NONE_MATCH);
		if (etag != null && !etag.equals("")) {
			response.setHeader(ETAG, etag);
		}

		response.setStatus(304);
	}

	/**
	 * "SHA" resolves to SHA-1 in the standard providers. An unknown algorithm name becomes an
	 * unchecked RuntimeException.
	 */
	public static String getDigest(byte[] bytes, String algorithm) {

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(algorithm);

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(algorithm + " cryptographic algorithm is not available.", e);
		}

		byte[] messageDigest = md.digest(bytes);
		// Signum 1 keeps the value positive. toString(16) drops leading zeros, so a 20-byte digest
		// can give fewer than 40 hex digits; it does so the same way on every call, so equality
		// checks still hold.
		BigInteger number = new BigInteger(1, messageDigest);
		StringBuffer sb = new StringBuffer(48);

		sb.append(number.toString(16));

		return sb.toString();
	}

	/**
	 * Sets long-lived cache headers for the given bytes and returns the quoted ETag, so the caller
	 * can compare or reuse it.
	 */
	public static String setCacheHeader(HttpServletResponse response, byte[] bytes) {
		// (char) 34 is the double quote, so the tag is the hex digest wrapped in quotes, the way
		// ETag values are written.
		String token = (char) 34 + getDigest(bytes, SHA) + (char) 34;
		response.setHeader(ETAG, token);

		// cal is now plus one year minus one day. The same instant is used for both Last-Modified
		// and Expires.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, 1);
		cal.add(Calendar.DATE, -1);
		Date lastModified = cal.getTime();

		response.setDateHeader(LAST_MODIFIED, lastModified.getTime());

		// The formatter is cloned so that setting the time zone does not touch the shared
		// instance.
		SimpleDateFormat formatter = (SimpleDateFormat) ServletUtil.formatter.clone();
		formatter.setTimeZone(TimeZone.getTimeZone(GMT));

		String expires = formatter.format(cal.getTime());

		response.setHeader(EXPIRES, expires);

		// 31449600 seconds is 364 days, matching the one-year-minus-a-day Expires value.
		response.setHeader(CACHE_CONTROL, "public, max-age=31449600");
		response.setContentLength(bytes.length);
		return token;
	}

	public static int getEngineType(HttpServletRequest request) {
		// Starts from the configured engine type. A parseable w2xType parameter overrides it, and
		// a non-numeric one is ignored.
		int i = RenvaNixConfig.getInstance().getEngineType();

		String idx = request.getParameter("w2xType");
		if (idx != null && idx.trim().length() > 0) {
			try {
				i = Integer.parseInt(idx);
			} catch (Exception e) {
			}
		}

		// Any value outside 1..max becomes 1, whichever source it came from. With max 3, a w2xType
		// of 5 or 0 yields 1.
		if (i > RenvaNixConfig.getInstance().getMaxEngineType() || i < 1) {
			i = 1;
		}

		return i;
	}

	/**
	 * WebSquare를 사용하기 위한 라이센스를 확인한다.
	 *
	 * @throws PostControllerException
	 */
	public static void checkLicense() throws PostControllerException {
		// When status() is true, every file read and check below is skipped.
		if (SimpleSymmetricRenvaNixLicense.status()) {
			return;
		}

		String strLicense = null;

		try {
			// Any read failure, including an unset RENVANIX_HOME, is logged and turned into a
			// PostControllerException.
			strLicense = readLicenseFile();
		} catch (IOException e) {
			LogUtil.severe("[ServletUtil.checkLicense] Fail to read license file [" + e.getMessage() + "]");

			throw new PostControllerException("ServletUtil", "Fail to read license file.");
		}

		try {
			RenvaNixLicense license = new SimpleSymmetricRenvaNixLicense(strLicense);

			if (!license.isValid()) {
				throw new InvalidLicenseException("Invalid license");
			}

			// A null or empty name list skips the name check, so a license that passes isValid
			// alone is accepted.
			String[] softwareNames = license.getSoftwareNames();

			if (softwareNames != null && softwareNames.length > 0) {
				boolean find = false;
				boolean isStudioAndOS = false;

				String osName = null;

				// Example: names {"studio(linux)"} on a Linux JVM set only isStudioAndOS and pass.
				// Names {"platform", "studio(windows)"} on Windows set both flags and are
				// rejected.
				for (int i = 0; i < softwareNames.length; i++) {
					if (softwareNames[i] != null && softwareNames[i].equalsIgnoreCase("platform")) {
						find = true;
					} else if (softwareNames[i] != null && softwareNames[i].equalsIgnoreCase("studio")) {
						find = true;
					} else if (softwareNames[i] != null && softwareNames[i].equalsIgnoreCase("studio(windows)")) {
						osName = System.getProperty("os.name").toLowerCase();
						if (osName.startsWith("windows")) {
							isStudioAndOS = true;
						}
					} else if (softwareNames[i] != null && softwareNames[i].equalsIgnoreCase("studio(linux)")) {
						osName = System.getProperty("os.name").toLowerCase();
						if (osName.startsWith("linux")) {
							isStudioAndOS = true;
						}
					} else if (softwareNames[i] != null && softwareNames[i].equalsIgnoreCase("studio(mac)")) {
						osName = System.getProperty("os.name").toLowerCase();
						if (osName.startsWith("mac")) {
							isStudioAndOS = true;
						}
					}
				}

				// "platform"/"studio" 항목과 "os.name"에 맞는 OS별 studio 항목 중 정확히 하나만 충족되어야 한다.
				if ((find && isStudioAndOS) || (!find && !isStudioAndOS)) {
					throw new InvalidLicenseException("Invalid license");
				}
			}
		} catch (InvalidLicenseException e) {
			// Only InvalidLicenseException is caught here, so every rejection above reaches the
			// caller as the same generic PostControllerException.
			LogUtil.severe("[ServletUtil.checkLicense] Invalid license file [" + e.getMessage() + "]");

			throw new PostControllerException("ServletUtil", "Invalid license file..");
		}
	}

	/**
	 * RenvaNix Hybrid를 사용하기 위한 라이센스를 확인한다.
	 *
	 * @throws PostControllerException
	 */
	public static void checkHybridLicense() throws PostControllerException {
		if (SimpleSymmetricRenvaNixLicense.status()) {
			return;
		}

		String strLicense = null;

		try {
			strLicense = readLicenseFile();
		} catch (IOException e) {
			LogUtil.severe("[ServletUtil.checkHybridLicense] Fail to read hybrid license file [" + e.getMessage()
					+ "]");

			throw new PostControllerException("ServletUtil", "Fail to read hybrid license file.");
		}

		try {
			RenvaNixLicense license = new SimpleSymmetricRenvaNixLicense(strLicense);

			if (!license.isValid()) {
				throw new InvalidLicenseException("Invalid hybrid license");
			}

			String[] softwareNames = license.getSoftwareNames();

			// Passes as soon as any name equals "hybrid platform", ignoring case. A null list, or
			// a list without that entry, falls through to the throw below.
			if (softwareNames != null) {
				for (int i = 0; i < softwareNames.length; i++) {
					if (softwareNames[i] != null && softwareNames[i].equalsIgnoreCase("hybrid platform")) {
						return;
					}
				}

			}

			throw new InvalidLicenseException("Invalid hybrid license");
		} catch (InvalidLicenseException e) {
			LogUtil.severe("[ServletUtil.checkHybridLicense] Invalid license file [" + e.getMessage() + "]");

			throw new PostControllerException("ServletUtil", "Invalid license file..");
		}
	}

	private static String readLicenseFile() throws IOException {
		// The file name comes from the RENVANIX_LICENSE_NAME system property, or "license" when
		// that is unset or empty.
		String licenseFileName = System.getProperty("RENVANIX_LICENSE_NAME");

		if (licenseFileName == null || licenseFileName.length() == 0) {
			licenseFileName = "license";
		}

		// When RENVANIX_HOME is unset but osgi.install.area is set, the system property is written
		// for the whole JVM, so later calls see it too.
		if (System.getProperty("RENVANIX_HOME") == null && System.getProperty("osgi.install.area") != null) {
			System.setProperty("RENVANIX_HOME", FileUtil.toPlatform(System.getProperty("osgi.install.area")));
		}

		String installArea = FileUtil.toPlatform(System.getProperty("RENVANIX_HOME"));
		if (installArea == null || installArea.equals("")) {
			throw new IOException("RENVANIX_HOME is null");
		}

		String path = "";
		// For a file: URL form, the first six characters (the length of "file:/") and the last
		// character are cut before license/<name> is appended. Otherwise the home value is used as
		// a plain directory path.
		if (installArea.indexOf("file:/") > -1 || installArea.indexOf("file:" + File.separator) > -1) {
			path = installArea.substring(6, installArea.length() - 1) + File.separator + "license" + File.separator
					+ licenseFileName;
		} else {
			path = installArea + File.separator + "license" + File.separator + licenseFileName;
		}

		System.err.println("Loading License. PATH: " + path);

		BufferedReader br = null;

		try {
			br = new BufferedReader(new FileReader(path));

			// Only the characters returned by a single read call are kept, at most 256, so a
			// longer license text is cut. An empty file returns null.
			char[] buffer = new char[256];
			int readCount = br.read(buffer);

			if (readCount == -1) {
				return null;
			}

			return new String(buffer, 0, readCount);
		} finally {
			// If the FileReader constructor failed, br is null and the NullPointerException from
			// close is swallowed, so the original FileNotFoundException still propagates.
			try {
				br.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * RenvaNix Server Side Plugin이 정의된 Class정보를 반환한다. it can be used to call UiPlugin directly. [usage]
	 * ServletUtil.getPluginClass("button/button");
	 * 
	 * @param plugin
	 *            plugin path
	 * @return plugin Class path
	 * @throws Exception
	 */
	public static String getPluginClass(String plugin) throws Exception {
		return getPluginClass(plugin, null, false);
	}

	/**
	 * RenvaNix Server Side Plugin이 정의된 Class정보를 반환한다. it can be used to call UiPlugin directly. [usage]
	 * ServletUtil.getPluginClass("button/button");
	 * 
	 * @param plugin
	 * @param isHybrid
	 * @return
	 * @throws Exception
	 */
	public static String getPluginClass(String plugin, boolean isHybrid) throws Exception {
		return getPluginClass(plugin, null, isHybrid);
	}

	public static String getPluginClass(String plugin, String build) throws Exception {
		return getPluginClass(plugin, build, false);
	}

	/**
	 * build번호를 이용해 플러그인 정보를 반환한다.<br>
	 * plugin 정보가 없다면, default로 설정된다. [buildNumber, plugin] -> [default, plugin]
	 * 
	 * @param plugin
	 *            플러그인 정보
	 * @param build
	 *            빌드 번호
	 * @return 플러그인 클래스 이름
	 */
	public static String getPluginClass(String plugin, String build, boolean isHybrid) throws Exception {
		String buildPackage = "";
		// For example, plugin "uiplugin/button" gives clazzPath "renvanix.uiplugin.button" and
		// classType 3. A leading slash produces an empty second segment.
		String clazzPath = "renvanix." + plugin.replaceAll("/", "\\.");
		String clazz = "";

		String uipluginClassName = "";
		int classType = clazzPath.split("\\.").length;

		String[] temp = plugin.split("/");
		// The last path segment, with its first letter uppercased, becomes the class name: button
		// becomes Button. An empty plugin makes charAt(0) throw before the try, so no fallback
		// applies.
		String uipluginName = temp[temp.length - 1];

		String firstChar = uipluginName.charAt(0) + "";
		firstChar = firstChar.toUpperCase();
		uipluginClassName = firstChar + uipluginName.substring(1);

		try {
			// 빌드 번호가 있는 경우
			if (build != null) {
				buildPackage = ".b" + build;

				// A build already recorded as failing drops straight to the default package
				// without any load attempt.
				if (errorBuildHash.get(buildPackage) != null) {
					buildPackage = "";
				}
			}

			// Plugin Type
			if (clazzPath.split("\\.")[1].equals("uiplugin")) {
				// Plugin is top package case
				if (classType == 3) {
					// A top-level plugin repeats its name as the package: with build 7 this gives
					// renvanix.b7.uiplugin.button.Button.
					clazz = "renvanix" + buildPackage + ".uiplugin." + uipluginName + "." + uipluginClassName;
				}
				// Plugin is sub package case
				else if (classType > 3) {
					// Deeper paths keep every segment except the last as the package, with the
					// build inserted after renvanix. For example, "uiplugin/grid/column" with
					// build 7 gives renvanix.b7.uiplugin.grid.Column.
					String[] packageNames = clazzPath.split("\\.");
					for (int i = 0; i < packageNames.length - 1; i++) {
						if (i == 0) {
							clazz += packageNames[i] + buildPackage + ".";
						} else {
							clazz += packageNames[i] + ".";
						}
					}
					clazz += uipluginClassName;
				}
			} else if (clazzPath.split("\\.")[1].equals("engine")) {
				// Engine plugins ignore any middle segments: "engine/core" gives
				// renvanix.engine.Core.
				clazz = "renvanix" + buildPackage + ".engine" + "." + uipluginClassName;
			} else {
				// Every other second segment, including the empty one from "/bootloader", maps to
				// the build's Bootloader class.
				clazz = "renvanix" + buildPackage + ".Bootloader";
			}

			// The hybrid segment goes right after "renvanix.", ahead of any build suffix, for
			// example renvanix.hybrid.b7.engine.Core.
			if (isHybrid && clazz.startsWith("renvanix.")) {
				clazz = "renvanix.hybrid." + clazz.substring("renvanix.".length());
			}

			// Loading only checks that the class exists; the name string is what gets returned.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();

			if (cl == null) {
				Class.forName(clazz);
			} else {
				try {
					cl.loadClass(clazz);
				} catch (ClassNotFoundException e2) {
					Class.forName(clazz);
				}
			}

			return clazz;
		} catch (Exception e) {
			// Without a build there is nothing to fall back to, so the failure is logged and
			// rethrown as a plain Exception.
			if (build == null) {
				LogUtil.exception("[ServletUtil.getPluginClass] [" + plugin + "]", e);

				throw new Exception(plugin + " loading fail");
			}

			// The failing build is recorded so later calls skip it. The lookup is then retried
			// once with no build, which either succeeds or throws from the branch above.
			if (buildPackage.length() > 0) {
				errorBuildHash.put(buildPackage, buildPackage);
			}

			LogUtil.exception("[ServletUtil.getPluginClass] [" + plugin + "]", e);

			return getPluginClass(plugin, null, isHybrid);
		}
	}

	/**
	 * build번호를 반환한다.<br>
	 * build 정보가 없다면, default로 설정된다. [buildNumber] -> [default]
	 * 
	 * @param build
	 * @return
	 */
	public static String getBuild(String build) {
		// Returns "b" plus the build number when that build's Bootloader class loads, and
		// "default" otherwise. A null build gives "default" without loading anything.
		String buildPackage = "";
		String buildStr = "default";

		try {
			// 빌드 번호가 있는 경우
			if (build != null) {
				buildPackage = ".b" + build;
				buildStr = "b" + build;

				if (errorBuildHash.get(buildPackage) != null) {
					buildPackage = "";
					buildStr = "default";
				} else {
					String clazz = "renvanix" + buildPackage + ".Bootloader";

					ClassLoader cl = Thread.currentThread().getContextClassLoader();
					if (cl == null) {
						Class.forName(clazz);
					} else {
						try {
							cl.loadClass(clazz);
						} catch (ClassNotFoundException e2) {
							Class.forName(clazz);
						}
					}

				}
			}
			return buildStr;
		} catch (Exception e) {
			// As in getPluginClass, a build that fails to load is recorded, so the next call
			// returns "default" at once.
			if (buildPackage.length() > 0) {
				errorBuildHash.put(buildPackage, buildPackage);
			}
			return "default";
		}
	}

	/**
	 * RenvaNix plugin이 Gzip으로 압축되어야 하는지를 파악하는 메소드
	 * 
	 * @param request
	 * @return compression 여부
	 */
	public static boolean isCompressed(HttpServletRequest request) {
		// Starts from Accept-Encoding: any value containing "gzip" turns compression on.
		boolean compressed = false;
		String ae = request.getHeader(ACCEPT_ENCODING);

		if (ae != null && ae.indexOf(GZIP) != -1) {
			compressed = true;
		}

		String compression = request.getParameter("compression");
		// The compression parameter overrides the header: "false" turns it off, "always" turns it
		// on, and any other value leaves the header's result in place.
		if (compression != null) {
			if (compression.equals("false")) {
				compressed = false;
			} else if (compression.equals("always")) {
				compressed = true;
			}
		}

		return compressed;
	}

	/**
	 * 컨텐츠 송출하는데 사용 된다. byte 데이터가 gzip 압축 포멧일 경우,
	 * 압축된 상태의 데이터를 전송해야 하고, 클라이언트에서 이를 적절하게 확장하여 사용한다. 또한 캐시 관련 정보를 관리하기 위해서 헤더 값 설정
	 * 로직이 포함 되어 있습니다. request Servlet Request object. response Servlet
	 * Response Object. bytes 전송될 byte. errorBytes bytes가 비어 있을 경우에 사용되며,
	 * null이 아니면 ";" 한 글자로 대체된다. plugin client에서 요청한 plugin full path. compressed 압축된
	 * compression 여부
	 */
	public static void writeContents(HttpServletRequest request, HttpServletResponse response, byte[] bytes,
			byte[] errorBytes, String plugin, boolean compressed) {
		ServletOutputStream os = null;
		try {
			// If the stream cannot be obtained, os stays null. Headers are still set, but
			// writeByte then writes nothing.
			os = response.getOutputStream();
		} catch (Exception e) {
			LogUtil.exception("[ServletUtil.writeContents]", e);
		}
		try {
			response.setContentType(MimeUtil.getMimeTypeFromExt("js"));
			if (bytes != null && bytes.length != 0) {
				if (compressed) {
					// The flag only adds Content-Encoding; nothing here compresses the bytes.
					// gzipBytes is the method that does that.
					response.setHeader(ServletUtil.CONTENT_ENCODING, ServletUtil.GZIP);
				}

				// 캐시 관련 솔루션 추가
				String token = (char) 34 + getDigest(bytes, "SHA") + (char) 34;
				// This is the same quoted SHA digest that processCache computes, so a client
				// sending it back in If-None-Match gets a 304 there.
				response.setHeader(ServletUtil.ETAG, token);

				if (strBuildDate != null) {
					response.setHeader(ServletUtil.LAST_MODIFIED, strBuildDate);
				}

				String postfix = request.getParameter("postfix");
				// The bootloader, and any request without a postfix parameter, get only "public"
				// with no max-age or Expires. Every other request is cached for 364 days.
				if ((plugin.equals("/bootloader")) || (postfix == null)) {
					response.setHeader("Cache-Control", "public");

				} else {
					// JS 캐시가 1년간 유지되도록 처리한다.
					Calendar cal = Calendar.getInstance();
					cal.add(Calendar.YEAR, 1);
					cal.add(Calendar.DATE, -1);

					SimpleDateFormat formatter = (SimpleDateFormat) ServletUtil.formatter.clone();
					formatter.setTimeZone(TimeZone.getTimeZone(ServletUtil.GMT));

					String expires = formatter.format(cal.getTime());

					response.setHeader("Expires", expires);

					response.setHeader("Cache-Control", "public, max-age=31449600");
				}
				response.setContentLength(bytes.length);

				writeByte(os, bytes);

			} else {
				if (errorBytes != null) {
					// 브라우저 통신 에러에 따른 임시 처리 - 웹스퀘어에서 채크하지못하게 길이 1로 보냄
					// 브라우저 콘솔에 너무 많은 500 에러 내용이 백그라운드 통신시 들어가는것을 방지
					errorBytes = new byte[1];
					errorBytes[0] = ';';
				}

				// With null errorBytes nothing is written, and writeByte leaves the stream open.
				writeByte(os, errorBytes);
			}

		} catch (Exception e) {
			LogUtil.exception("[ServletUtil.writeContents]", e);
		}
	}

	/**
	 * Each step has its own try, so a failed write still flushes and closes, and all errors are
	 * swallowed. Closing the servlet stream ends the response body.
	 */
	private static void writeByte(OutputStream os, byte[] bytes) {
		if (os != null && bytes != null) {
			try {
				os.write(bytes);
			} catch (Exception e) {
			}
			try {
				os.flush();
			} catch (Exception e) {
			}
			try {
				os.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 입력된 스트림을 압축하여 반환한다.
	 * 
	 * @param bytes
	 *            압축을 위한 byte 배열.
	 * @return 압축된 byte 배열
	 * @throws IOException
	 */
	public static byte[] gzipBytes(byte[] bytes) throws IOException {
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		OutputStream zipOut = new GZIPOutputStream(byteOut);

		zipOut.write(bytes, 0, bytes.length);
		zipOut.flush();
		// Closing finishes the gzip stream and writes its trailer, so byteOut is read only after
		// close. An empty input still yields a small, valid gzip stream.
		zipOut.close();
		byteOut.flush();

		return byteOut.toByteArray();
	}

	/**
	 * 컨트롤 플러그인 Class를 생성하여 반환한다.
	 * 
	 * @param clazz
	 *            클래스 이름.
	 * @return controller plugin 객체.
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static UipluginInterface loadUipluginInterface(String clazz)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		UipluginInterface f = null;
		Class c = null;

		// The context class loader is tried first, with Class.forName as the fallback, the same
		// order as the other lookups in this class.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();

		if (cl == null) {
			c = Class.forName(clazz);
		} else {
			try {
				c = cl.loadClass(clazz);
			} catch (ClassNotFoundException e2) {
				c = Class.forName(clazz);
			}
		}
		// newInstance needs an accessible no-argument constructor. A class that does not implement
		// UipluginInterface fails here with ClassCastException.
		f = (UipluginInterface) c.newInstance();
		return f;
	}

	/**
	 * ETag 헤더와 Last-Modified 헤더를 이용해 캐시 여부를 확인한다.<br>
	 * 
	 * 요청의 If-None-Match 값이 소스의 해쉬와 같거나, If-Modified-Since 값이 빌드 시간과 같으면
	 * source가 아닌 304(Not modified)에 대한 응답을 설정한다. supportEtag 설정이 꺼져 있으면 확인하지 않는다.
	 * 
	 * @param request
	 * @param response
	 * @param bytes
	 *            소스 Byte
	 * @return 304 응답을 설정했으면 true
	 */
	public static boolean processCache(HttpServletRequest request, HttpServletResponse response, byte[] bytes) {
		boolean supportEtag = RenvaNixConfig.getInstance().supportEtag();

		// The digest is computed even when supportEtag is off. The tag must equal If-None-Match
		// exactly, quotes included, so a weak "W/" tag never matches.
		String eTag = (char) 34 + getDigest(bytes, "SHA") + (char) 34;
		String previousETag = getEtag(request);

		if (supportEtag && previousETag != null && eTag != null && eTag.equals(previousETag)) {
			LogUtil.config("[ServletUtil.processCache] ETag match: returning 304 Not Modified");
			setNotModifiedHeader(response, request);
			return true;
		}

		// The date check is a plain string comparison with the build date, so it only matches a
		// client echoing the exact Last-Modified string that writeContents sent.
		if (supportEtag && strBuildDate != null) {
			String previousModifiedDate = getLastModified(request);
			if (strBuildDate != null && previousModifiedDate != null && strBuildDate.equals(previousModifiedDate)) {
				LogUtil.config("[ServletUtil.processCache] LastModified match: returning 304 Not Modified");
				setNotModifiedHeader(response, request);
				return true;
			}
		}
		// A false result means no response header or status was changed.
		return false;
	}

	public static String addCoverageInfo(String script) {
		if (RenvaNixConfig.getInstance().supportCoverage()) {
			for (int i = 0; i < coveragePattern.length; i++) {
				// Applied only when coverage support is on. Each matched {["name"]; becomes {,
				// then a call to addMark with the captured quoted name, then ;.
				script = script.replaceAll(coveragePattern[i], "{RenvaNix.addMark($1);");
			}
		}

		return script;
	}
}
