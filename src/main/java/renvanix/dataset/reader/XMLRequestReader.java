/*
 * Parses request XML with SAX into a Map. The stream form decodes the bytes as UTF-8 and hands the
 * text to the string form. The string form logs the raw input, parses it with a handler set up for
 * map, vector and a value node name, and keeps the handler's Map for getResult. Messages go to the
 * registered listeners, or to LogUtil when there are none.
 */
package renvanix.dataset.reader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import renvanix.dataset.DataSetLogListener;
import renvanix.logging.util.LogUtil;
import renvanix.system.adapter.RenvaNixSAXHandler;
import renvanix.util.StreamUtil;

/**
 * dataset.MapPrinter 가 쓰는 XML(map, vector 는 id 속성이 key, 값은 value 속성)을 Map 으로 읽는다.
 */
public class XMLRequestReader implements IRequestReader {

	/**
	 * Used when the caller passes a null or empty value node name.
	 */
	private static final String DEFAULT_VALUE_NODE = "value";

	private List logListeners = new ArrayList();

	/**
	 * Null until a read succeeds; a failed read leaves the previous result in place.
	 */
	private Map result;

	public void addLogListener(DataSetLogListener logListener) {
		logListeners.add(logListener);
	}

	public void read(InputStream is, String valueNode) throws Exception {
		read(StreamUtil.getString(is, "UTF-8"), valueNode);
	}

	public void read(String input, String valueNode) throws Exception {
		log(input, null);
		// Null or blank input is parsed as an empty map element instead of failing as empty XML.
		if (input == null || input.trim().equals("")) {
			input = "<map></map>";
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External general and parameter entities are switched off, so entity references in
			// the input do not pull in outside content.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			RenvaNixSAXHandler handler = new RenvaNixSAXHandler("map", "vector", valueNode == null || valueNode.equals("") ? DEFAULT_VALUE_NODE : valueNode);
			// The text is encoded back to UTF-8, matching the UTF-8 decode in the stream overload.
			factory.newSAXParser().parse(new ByteArrayInputStream(input.getBytes("UTF-8")), handler);
			result = handler.getResult();
		} catch (Exception e) {
			// The failure is logged and then rethrown unchanged, so callers still see the parser's
			// own exception.
			log("[XMLRequestReader.read] fail to read request data", e);
			throw e;
		}
	}

	/**
	 * With no listeners, plain messages go to LogUtil.config and failures to LogUtil.exception;
	 * otherwise each listener receives the message instead.
	 */
	private void log(String message, Throwable throwable) {
		if (logListeners.isEmpty()) {
			if (throwable == null) {
				LogUtil.config(message);
			} else {
				LogUtil.exception(message, throwable);
			}
		}
		for (int i = 0; i < logListeners.size(); i++) {
			DataSetLogListener listener = (DataSetLogListener) logListeners.get(i);
			if (throwable == null) {
				listener.log(message);
			} else {
				listener.log(message, throwable);
			}
		}
	}

	public Map getResult() {
		return result;
	}
}
