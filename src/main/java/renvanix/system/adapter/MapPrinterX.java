/*
 * Serializes a tree of Maps and Lists into XML-style markup. Every fragment goes through doPacket,
 * which appends to an in-memory StringBuffer unless setOutputStream has supplied a stream; in that
 * case fragments are encoded with charset and written to the stream. Each constructor first runs
 * commonLoad to read element names, attribute filtering and value style from the adapter
 * configuration, then sets the encoding and indentation flags. The two traverse overloads recurse
 * into each other, each writing an opening tag, its children and a closing tag at the given depth.
 * Call setOutputStream before traversing to get stream output; after that, getResult returns null.
 */
package renvanix.system.adapter;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import renvanix.RenvaNixConfig;

public class MapPrinterX {
    private RenvaNixConfig wqConfig;

    /**
     * Element names for lists, maps and, in attribute style, the attribute that holds a scalar
     * value; commonLoad reads all three from configuration.
     */
    private String LIST_NODE;
    private String MAP_NODE;
    private String VALUE_NODE;
    /**
     * Only commonLoad ever switches this on. When true, a scalar is written as <key VALUE_NODE='v'
     * /> instead of <key>v</key>.
     */
    private boolean VALUE_NODE_USE = false;

    /**
     * When true, traverse(Map) skips keys that start with XML_ATTRIBUTE_PREFIX and end with
     * XML_ATTRIBUTE_POSTFIX, provided at least one of the two is non-empty.
     */
    private boolean XML_IGNORE_NODE_TO_ATTRIBUTE;
    private String XML_ATTRIBUTE_PREFIX;
    private String XML_ATTRIBUTE_POSTFIX;

    /**
     * In-memory output created in initPacket. Because os is still null during construction, the
     * buffer is always created, but it is only appended to while os stays null.
     */
    private StringBuffer buf;

    private boolean XML_ENCODING;
    /**
     * Twenty tabs. Indentation for depth d uses the first d tabs, capped at 19, so depth 25 still
     * gets 19 tabs.
     */
    private char[] INDENT = { '\t', '\t', '\t', '\t', '\t', '\t', '\t',
            '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t',
            '\t', '\t', '\t' };
    private boolean XML_USE_INDENT;
    private OutputStream os;
    private String charset;

    public MapPrinterX() {
        // Must come first, because commonLoad sets wqConfig, which the reads below depend on.
        commonLoad();
        charset = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/response/charset/@value", "UTF-8");

        String flagStr = wqConfig.getStringValue(
                "//adapter"+AdapterUtil.getID()+"/xml/encoding/@value", "true");
        // Encoding is on unless the trimmed value is exactly false, so a missing or misspelled
        // setting leaves it on. Indentation below works the other way: it is off unless the value
        // is exactly true.
        if (flagStr != null && flagStr.trim().equals("false")) {
            XML_ENCODING = false;
        } else {
            XML_ENCODING = true;
        }
        flagStr = wqConfig.getStringValue(
                "//adapter"+AdapterUtil.getID()+"/xml/useIndent/@value", "false");
        if (flagStr != null && flagStr.trim().equals("true")) {
            XML_USE_INDENT = true;
        } else {
            XML_USE_INDENT = false;
        }
    }

    public MapPrinterX(boolean xmlEncoding) {
        commonLoad();

        XML_ENCODING = xmlEncoding;
        String flagStr = wqConfig.getStringValue(
                "//adapter"+AdapterUtil.getID()+"/xml/useIndent/@value", "false");
        if (flagStr != null && flagStr.trim().equals("true")) {
            XML_USE_INDENT = true;
        } else {
            XML_USE_INDENT = false;
        }
    }

    public MapPrinterX(boolean xmlEncoding, boolean useIndent) {
        commonLoad();
        XML_ENCODING = xmlEncoding;
        XML_USE_INDENT = useIndent;
    }

    private void commonLoad() {
        wqConfig = RenvaNixConfig.getInstance();

        MAP_NODE = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/mapNode/@value",
                "map");
        LIST_NODE = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/listNode/@value",
                "list");
        VALUE_NODE = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/valueNode/@value",
                "value");
        String vnTmp = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/valueNode/@use",
                "false");
        if (vnTmp != null && vnTmp.trim().equals("true")) {
            VALUE_NODE_USE = true;
        }

        String flagStr = wqConfig.getStringValue(
                "//adapter"+AdapterUtil.getID()+"/xml/ignoreNodeToAttribute/@value", "false");
        if (flagStr != null && flagStr.trim().equals("true")) {
            XML_IGNORE_NODE_TO_ATTRIBUTE = true;
        } else {
            XML_IGNORE_NODE_TO_ATTRIBUTE = false;
        }
        XML_ATTRIBUTE_PREFIX = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/attributePrefix/@value", "");
        XML_ATTRIBUTE_POSTFIX = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/attributePostfix/@value", "");

        initPacket();
    }

    /**
     * Returns the accumulated buffer only when output is in memory; once a stream is set, the text
     * went to the stream and null is returned.
     */
    public StringBuffer getResult() {
        if (os == null) {
            return buf;
        } else {
            return null;
        }
    }

    private void initPacket() {
        if (os == null) {
            buf = new StringBuffer();
        }
    }

    /**
     * Each fragment is turned into bytes with charset; an unknown charset name fails here with
     * UnsupportedEncodingException.
     */
    private void doPacket(String packet) throws Exception {
        if (os == null) {
            buf.append(packet);
        } else {
            byte[] output = packet.getBytes(charset);

            int read = -1;
            os.write(output, 0, output.length);
        }
    }

    /**
     * Every element must be a List or a Map, or the call throws part way through, and output
     * already written stays in place. Nested lists reuse this list's id, while maps get their
     * index, so a list of two maps gives ids '0' and '1'. An empty list yields just the opening
     * and closing tags.
     */
    public void traverse(List list, int depth, String id) throws Exception {

        if (XML_USE_INDENT) {
            if (depth < INDENT.length) {
                doPacket(new String(INDENT, 0, depth));
            } else {
                doPacket(new String(INDENT, 0, INDENT.length - 1));
            }
        }
        doPacket("<");
        doPacket(LIST_NODE);
        doPacket(" id='" + id + "'>" + (XML_USE_INDENT ? "\n" : ""));
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            if (object instanceof List) {
                traverse((List) object, depth + 1, id);
            } else if (object instanceof Map) {
                traverse((Map) object, depth + 1, i + "");
            } else {
                throw new Exception("The elements of Vector must be Vector or Map");
            }
        }

        if (XML_USE_INDENT) {
            if (depth < INDENT.length) {
                doPacket(new String(INDENT, 0, depth));
            } else {
                doPacket(new String(INDENT, 0, INDENT.length - 1));
            }
        }
        doPacket("</");
        doPacket(LIST_NODE);
        doPacket(">" + (XML_USE_INDENT ? "\n" : ""));

    }

    public void traverse(Map map, int depth, String id) throws Exception {

        if (XML_USE_INDENT) {
            if (depth < INDENT.length) {
                doPacket(new String(INDENT, 0, depth));
            } else {
                doPacket(new String(INDENT, 0, INDENT.length - 1));
            }
        }

        // A null id is written as an empty attribute, id=''.
        if (id == null) {
            id = "";
        }
        doPacket("<");
        doPacket(MAP_NODE);
        doPacket(" id='" + id + "' ");
        doPacket(">" + (XML_USE_INDENT ? "\n" : ""));

        // Keys come out in the map's own iteration order. Each key must be a String, or the cast
        // below throws ClassCastException.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();

            // Example: with the flag on, prefix "@" and an empty postfix, key "@type" is skipped
            // and its value never emitted. With both prefix and postfix empty nothing is skipped,
            // since every key would match.
            if (XML_IGNORE_NODE_TO_ATTRIBUTE
                    && (!XML_ATTRIBUTE_PREFIX.equals("") || !XML_ATTRIBUTE_POSTFIX.equals(""))
                    && key.startsWith(XML_ATTRIBUTE_PREFIX)
                    && key.endsWith(XML_ATTRIBUTE_POSTFIX)) {
                continue;
            }
            Object object = map.get(key);

            // Null values produce no element at all.
            if (object == null) {
                continue;
            } else if (object instanceof String) {
                String value = object.toString();
                if (XML_ENCODING) {
                    value = AdapterUtil.XMLEncoder(value);
                }

                if (XML_USE_INDENT) {
                    // Children sit one level deeper than the map's own tags and use the same
                    // 19-tab cap.
                    if (depth + 1 < INDENT.length) {
                        doPacket(new String(INDENT, 0, depth + 1));
                    } else {
                       	doPacket(new String(INDENT, 0, INDENT.length - 1));
                    }
                }
				// A null value is written as empty content rather than the text null.
				value = value==null?"":value;
                if (VALUE_NODE_USE) {
                    doPacket("<" + key + " " + VALUE_NODE);
                    doPacket("='" + value + "' />" + (XML_USE_INDENT ? "\n" : ""));
                } else {
                    doPacket("<" + key + ">");
                    doPacket(value);
                    doPacket("</" + key + ">" + (XML_USE_INDENT ? "\n" : ""));
                }
            } else if (object instanceof Map) {
                // Nested containers take the key as their id and sit one level deeper.
                traverse((Map) object, depth + 1, key);
            } else if (object instanceof List) {
                traverse((List) object, depth + 1, key);
            } else {
                // Any other object, such as a number, is written through its toString in the same
                // two styles as a String.
                String value = object.toString();

                if (XML_ENCODING) {
                    value = AdapterUtil.XMLEncoder(value);
                }
                if (XML_USE_INDENT) {
                    if (depth + 1 < INDENT.length) {
                        doPacket(new String(INDENT, 0, depth + 1));
                    } else {
                       	doPacket(new String(INDENT, 0, INDENT.length - 1));
                    }
                }
				value = value==null?"":value;
                if (VALUE_NODE_USE) {
                    doPacket("<" + key + " " + VALUE_NODE);
                    doPacket("='" + value + "' />" + (XML_USE_INDENT ? "\n" : ""));
                } else {
                    doPacket("<" + key + ">");
                    doPacket(value);
                    doPacket("</" + key + ">" + (XML_USE_INDENT ? "\n" : ""));
                }
            }
        }

        if (XML_USE_INDENT) {
            if (depth < INDENT.length) {
                doPacket(new String(INDENT, 0, depth));
            } else {
                doPacket(new String(INDENT, 0, INDENT.length - 1));
            }
        }
        doPacket("</");
        doPacket(MAP_NODE);
        doPacket(">" + (XML_USE_INDENT ? "\n" : ""));
    }

    public void setOutputStream(OutputStream os) {
        this.os = os;
    }
}
