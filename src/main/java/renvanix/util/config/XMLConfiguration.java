package renvanix.util.config;

import java.util.Hashtable;

import org.w3c.dom.Document;

import renvanix.RenvaNixConfig;
import renvanix.util.XMLUtil;

/**
 * renvanix.xml 의 노드 속성을 조회한다.
 */
public class XMLConfiguration {

	private static XMLConfiguration instance = new XMLConfiguration();

	public static XMLConfiguration getInstance() {
		return instance;
	}

	/**
	 * key 에 해당하는 노드의 속성(이름, 값)을 반환한다. 노드가 없으면 빈 Hashtable.
	 */
	public Hashtable getAll(String key) {
		RenvaNixConfig config = RenvaNixConfig.getInstance();
		// With no config or no loaded document the result is an empty Hashtable, never null, so
		// callers can read it without a check.
		Document document = config == null ? null : config.getDocument();
		if (document == null) {
			return new Hashtable();
		}
		return XMLUtil.getAll(document, key);
	}
}
