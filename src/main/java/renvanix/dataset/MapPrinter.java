/*
 * Serialises nested Map and List structures into XML-style text held in a StringBuffer. A map
 * becomes <map id='...'> with one self-closing element per entry that carries the value in a value
 * attribute, and a list becomes <vector id='...'>. Both traverse methods recurse into each other,
 * passing depth + 1 for tab indentation and an id taken from a key or an index. The intended order
 * of calls is one traverse on the root and then getResult. The allowNull setting is read from the
 * configuration once, in the constructor.
 */
package renvanix.dataset;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import renvanix.RenvaNixConfig;
import renvanix.xml.util.XmlUtil;

public class MapPrinter {

	private StringBuffer buf;
	private boolean xmlEncoding;
	/**
	 * Twenty tabs, so any depth of 19 or more prints 19 tabs; for example, depth 25 prints 19
	 * tabs.
	 */
	private char INDENT[] = { '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t' };
	private boolean useIndent = false;
	/**
	 * A null map value is written only when this equals exactly "true"; the configured default is
	 * "false".
	 */
	private String allowNull = "";

	/**
	 * Indentation and newlines stay off with this constructor.
	 */
	public MapPrinter(boolean xmlEncoding) {
		this.xmlEncoding = xmlEncoding;
		buf = new StringBuffer();

		allowNull = RenvaNixConfig.getInstance().getStringValue("//dataSet/response/allowNull/@value", "false");
	}

	public MapPrinter(boolean xmlEncoding, boolean useIndent) {
		this.xmlEncoding = xmlEncoding;
		buf = new StringBuffer();
		this.useIndent = useIndent;

		allowNull = RenvaNixConfig.getInstance().getStringValue("//dataSet/response/allowNull/@value", "false");
	}

	/**
	 * Returns the live buffer; any further traverse on the same printer appends to it.
	 */
	public StringBuffer getResult() {
		return buf;
	}

	/**
	 * Every element must be a List or a Map; any other element throws an Exception after the
	 * opening tag and the earlier elements are already in the buffer.
	 */
	public void traverse(List list, int depth, String id) throws Exception {
		if (useIndent) {
			if (depth < INDENT.length)
				buf.append(new String(INDENT, 0, depth));
			else
				buf.append(new String(INDENT, 0, INDENT.length - 1));
		}
		buf.append("<vector id='" + id + "'>" + (useIndent ? "\n" : ""));

		for (int i = 0; i < list.size(); i++) {
			Object object = list.get(i);
			if (object instanceof List) {
				// A nested list reuses the parent id, while a map gets its index, so a map that is
				// the third element prints <map id='2' >.
				traverse((List) object, depth + 1, id);
			} else if (object instanceof Map) {
				traverse((Map) object, depth + 1, i + "");
			} else {
				throw new Exception("The elements of Vector must be Vector or Map");
			}
		}

		if (useIndent) {
			if (depth < INDENT.length)
				buf.append(new String(INDENT, 0, depth));
			else
				buf.append(new String(INDENT, 0, INDENT.length - 1));
		}
		buf.append("</vector>" + (useIndent ? "\n" : ""));
	}

	/**
	 * Emits one element per entry named after its key, in the map's iteration order. Keys must be
	 * Strings or the cast fails. Keys are written without escaping, and only String values are
	 * encoded, and only when xmlEncoding is on.
	 */
	public void traverse(Map map, int depth, String id) throws Exception {
		if (useIndent) {
			if (depth < INDENT.length)
				buf.append(new String(INDENT, 0, depth));
			else
				buf.append(new String(INDENT, 0, INDENT.length - 1));
		}

		if (id == null) {
			id = "";
		}
		buf.append("<map id='" + id + "' ");

		buf.append(">" + (useIndent ? "\n" : ""));
		Iterator iterator = map.keySet().iterator();

		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Object object = map.get(key);

			// A null value is dropped unless allowNull is exactly "true"; in that case an empty
			// value is written with no indentation.
			if (object == null) {
				if (allowNull.equals("true")) {
					buf.append("<" + key + " value='' />" + (useIndent ? "\n" : ""));
				}
			} else if (object instanceof String) {
				String value = object.toString();
				if (xmlEncoding) {
					value = XmlUtil.XMLEncoder(value);
				}
				if (useIndent) {
					if ((depth + 1) < INDENT.length)
						buf.append(new String(INDENT, 0, depth + 1));
					else
						buf.append(new String(INDENT, 0, INDENT.length - 1));

				}

				value = (value == null) ? "" : value;
				buf.append("<" + key + " value='" + value + "' />" + (useIndent ? "\n" : ""));
			} else if (object instanceof Map) {
				// A nested map or list takes the entry's key as its id.
				traverse((Map) object, depth + 1, key);
			} else if (object instanceof List) {
				traverse((List) object, depth + 1, key);
			} else {
				// Other scalars use toString and are never XML-encoded.
				String value = object.toString();
				if (useIndent) {
					if ((depth + 1) < INDENT.length)
						buf.append(new String(INDENT, 0, depth + 1));
					else
						buf.append(new String(INDENT, 0, INDENT.length - 1));

				}

				value = (value == null) ? "" : value;
				buf.append("<" + key + " value='" + value + "' />" + (useIndent ? "\n" : ""));

			}
		}
		if (useIndent) {
			if (depth < INDENT.length)
				buf.append(new String(INDENT, 0, depth));
			else
				buf.append(new String(INDENT, 0, INDENT.length - 1));
		}
		buf.append("</map>" + (useIndent ? "\n" : ""));

	}
}
