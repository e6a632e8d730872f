package renvanix.xml.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathFactoryConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import renvanix.logging.util.LogUtil;
import renvanix.util.StreamUtil;
import renvanix.xml.XmlConstants;

/**
 * XML 관련 유틸러티
 *
 */
public class XmlUtil {

	/**
	 * getDocumentBuilderFactory
	 *
	 * @return
	 */
	public static synchronized DocumentBuilderFactory getDocumentBuilderFactory() {
		// Created once and reused by every later call; synchronized so two first callers cannot
		// each build and configure a separate factory.
		if (documentBuilderFactory == null) {
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilderFactory.setNamespaceAware(DEF_NAMESPACE_AWARE);
			// Non-namespace-aware and non-validating, so element names are matched by their full
			// qualified name, prefix included.
			documentBuilderFactory.setValidating(DEF_VALIDATING);
			// external entities and DTDs are not resolved
			try {
				// If one setFeature throws, the features after it are skipped, but the factory is
				// still kept and used with whatever was set.
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (ParserConfigurationException e) {
				LogUtil.config("[XmlUtil.getDocumentBuilderFactory] external entity features not supported");
			}
		}

		return documentBuilderFactory;
	}

	/**
	 * getDocumentBuilder
	 *
	 * @return
	 * @exception ParserConfigurationException
	 */
	public static DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
		// Builds a new DocumentBuilder on each call, because the shared factory is reused while
		// DocumentBuilder instances are not thread-safe.
		return getDocumentBuilderFactory().newDocumentBuilder();
	}

	/**
	 * parse
	 *
	 * @param  inputSource
	 * @return
	 */
	public static Document parse(InputSource inputSource)
		throws SAXException, IOException, ParserConfigurationException {
		return getDocumentBuilder().parse(inputSource);
	}

	/**
	 * newDocument
	 *
	 * @return
	 */
	public static Document newDocument()
		throws SAXException, IOException, ParserConfigurationException {
		return getDocumentBuilder().newDocument();
	}

	/**
	 * creates an element from a string
	 *
	 * @param  tagName
	 * @return
	 *
	 */
	public static Element createElement(String tagName)
		throws SAXException, IOException, ParserConfigurationException {
		Document doc = newDocument();
		Element elem = doc.createElement(tagName);
		// Appending makes the new element the document element of a fresh document, so it has an
		// owner document and no parent element.
		doc.appendChild(elem);

		return elem;
	}

	/**
	 * getTransformerFactory
	 *
	 * @return
	 */
	public static synchronized TransformerFactory getTransformerFactory() {
		if (transformerFactory == null) {
			transformerFactory = TransformerFactory.newInstance();
			// external entities and DTDs are not resolved
			try {
				// An IllegalArgumentException on the first attribute skips the second; the factory
				// is kept either way.
				transformerFactory.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_DTD, "");
				transformerFactory.setAttribute(javax.xml.XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			} catch (IllegalArgumentException e) {
				LogUtil.config("[XmlUtil.getTransformerFactory] external access attributes not supported");
			}
		}

		return transformerFactory;
	}

	/**
	 * getTransformer
	 *
	 * @return
	 * @exception TransformerException
	 */
	public static Transformer getTransformer() throws TransformerException {
		TransformerFactory tf = getTransformerFactory();
		// With no stylesheet this is the identity transformer, so transform copies the source into
		// the result unchanged.
		return tf.newTransformer();
	}

	public static Result transform(Source src, Result r) throws TransformerException {
		getTransformer().transform(src, r);

		return r;
	}

	/**
	 * transforme node to result
	 *
	 * @param node
	 * @param r
	 * @return
	 * @exception TransformerException
	 */
	public static Result transform(Node node, Result r) throws TransformerException {
		return transform(new DOMSource(node), r);
	}

	/**
	 * XPath Factory
	 */
	private static XPathFactory xpathFactory;

	/**
	 * getXPathFactory
	 *
	 * @return
	 */
	public static XPathFactory getXPathFactory() {
		if (xpathFactory == null) {
			try {
				// Requests the factory for the DOM object model by its URI, falling back to the
				// platform default if none is registered.
				xpathFactory =
					XPathFactory.newInstance(
						"http://java.sun.com/jaxp/xpath/dom");
			} catch (XPathFactoryConfigurationException e) {
				e.printStackTrace();
				xpathFactory = XPathFactory.newInstance();
			}
		}

		return xpathFactory;
	}

	/**
	 *  new XPath
	 * @return
	 */
	public static XPath newXPath() {
		// Returns a new XPath each time, since XPath objects are not thread-safe.
		return getXPathFactory().newXPath();
	}

	/**
	 * compile expression
	 * @param expression
	 * @return
	 * @throws XPathExpressionException
	 */
	public static XPathExpression compile(String expression)
		throws XPathExpressionException {
		// No caching here: each evaluate overload below recompiles the expression on every call.
		return newXPath().compile(expression);
	}

	/**
	 * evaluate expression
	 * @param expression
	 * @param source
	 * @return
	 * @throws XPathExpressionException
	 */
	public static String evaluate(String expression, InputSource source)
		throws XPathExpressionException {
		// The InputSource overloads have XPath parse the source again on each call, and the
		// single-argument forms return the result converted to a string.
		return compile(expression).evaluate(source);
	}
	
	/**
	 * evaluate expression
	 * @param expression
	 * @param source
	 * @return
	 * @throws XPathExpressionException
	 */
	public static Object evaluate(String expression, InputSource source, QName returnType)
		throws XPathExpressionException {
		return compile(expression).evaluate(source, returnType);
	}
	

	/**
	 * evaluate expression
	 * @param expression
	 * @param item
	 * @return
	 * @throws XPathExpressionException
	 */
	public static String evaluate(String expression, Object item)
		throws XPathExpressionException {
		return compile(expression).evaluate(item);
	}

	/** evaluate expression
	 * @param expression
	 * @param item 
	 * @return
	 * @throws XPathExpressionException
	 */
	public static Object evaluate(String expression, Object item, QName returnType)
		throws XPathExpressionException {
		return compile(expression).evaluate(item, returnType);
	}

	/**
	 * @param node
	 * @return
	 */
	public static Node importNode(Node node, Document doc) {
		// Deep-imports the node into doc and then deep-clones that copy; the returned node belongs
		// to doc but is not attached anywhere in it.
		return doc.importNode(node, true).cloneNode(true);
	}

	/**
	 * @param xmlStr
	 * @return
	 */
	public static Document toDocument(String xmlStr)
		throws SAXException, IOException, ParserConfigurationException {
		// Reading from a StringReader means the text is already decoded into characters, so any
		// encoding in the XML declaration does not change how it is read.
		return parse(new InputSource(new StringReader(xmlStr)));
	}

	/**
	 * @param source
	 * @return
	 */
	public static Node toDocument(Source source)
		throws TransformerException {
		// An empty DOMResult makes the transformer create a new Document, which getNode returns.
		return ((DOMResult) transform(source, new DOMResult())).getNode();
	}

	/**
	 * vector 형태의 데이터를 XML 형태로 변환
	 * <vector reslut="">
	 * <data vectorkey="0" type="Document">
	 * <ClassName><FIELD value=""/></ClassName>
	 * </data>
	 * </vector>
	 * TODO : Namespace aware
	 * 
	 * @param datas
	 * @return document for data list
	 * @exception Exception
	 */
	public static Document toDocument(List datas) throws Exception {
		Document doc = null;
		try{ 
			doc = XmlUtil.newDocument();
		} catch(Exception e) {
			throw new Exception("Can not create document");
		}
		
		Element eVector = doc.createElement("vector");
		doc.appendChild(eVector);
		// The count attribute is written under the name "reslut" exactly as spelled here; readers
		// must use that name.
		eVector.setAttribute("reslut", String.valueOf(datas.size()));

		// for each data
		for (int i = 0; i < datas.size(); i++) {
			Object data = datas.get(i); // getting i's data
			// Items must be non-null, since getClass is called on each one.
			Class c = data.getClass();
			String key = c.getName();
			if (key.lastIndexOf(".") > 0) {
				// Keeps the text after the last dot, e.g. "a.b.Person" becomes "Person", which is
				// used as the element name.
				key = key.substring(key.lastIndexOf(".") + 1);
			}
			
			Element eData = doc.createElement("data");
			eData.setAttribute("type", "Document");
			eData.setAttribute("vectorkey", String.valueOf(i));
			Element eKey = doc.createElement(key);
			eVector.appendChild(eData);
			eData.appendChild(eKey);

			// Only fields declared by this class itself are visited, not inherited ones, and
			// reflection gives them in no guaranteed order.
			Field[] fields = c.getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				String name = fields[j].getName();
				// Getter name is "get" plus the field name with its first letter uppercased: field
				// "name" gives "getName".
				String getMethodName =
					"get"
						+ name.substring(0, 1).toUpperCase()
						+ name.substring(1);

				Method getMethod = null;
				try {
					// getMethod finds only public no-argument methods, including inherited ones; a
					// field without one is logged and skipped with no element written.
					getMethod = c.getMethod(getMethodName);
				} catch (Exception e) {
					LogUtil.config("[XmlUtil.toDocument] " + getMethodName + " not public method or not exist");
				}
				if (getMethod == null) { 
					continue;
				}

				// Field elements are uppercased, so field "name" becomes element NAME under the
				// class element.
				Element eField = doc.createElement(name.toUpperCase());
				eKey.appendChild(eField);

				Object value = null;
				try {
					// A getter that throws aborts the whole conversion, with the cause kept in the
					// wrapping exception.
					value = getMethod.invoke(data);
				} catch (Exception e) {
					throw new Exception("[XmlUtil.toDocument] " + getMethodName + " fail", e);
				}
				// Null values become an empty value attribute, so getChildren reads them back as
				// "" rather than leaving them out.
				eField.setAttribute("value", value != null ? value.toString() : "");
			}
		}
		return doc;
	}

	/**
	 * @param is
	 * @param charset
	 * @return
	 */
	public static Document toDocument(InputStream is, String charset)
		throws IOException, SAXException, ParserConfigurationException {
		BufferedInputStream bis = new BufferedInputStream(is);
		// StreamUtil is given the buffered stream and charset, and the text it returns is parsed
		// through a StringReader.
		String buff = StreamUtil.getString(bis, charset);
		return parse(new InputSource(new StringReader(buff)));
	}

	/**
	 * dom to xml string
	 *
	 * @param node
	 * @return
	 */
	public static String toXmlString(Node node)
		throws TransformerException {
		StringWriter strWriter = new StringWriter();
		// The output uses the identity transformer's default output properties, which include an
		// XML declaration unless it is switched off.
		transform(node, new StreamResult(strWriter));
		return strWriter.toString();
	}

	/**
	 * @param xmlStr
	 * @return
	 */
	public static String indent(String xmlStr) throws Exception{
		StringWriter stringOut = new StringWriter();
		Document doc = toDocument(xmlStr);
		// The third argument turns indenting on, and the declaration is dropped on the next line,
		// so the output begins with the root element.
		OutputFormat format = new OutputFormat( doc, "UTF-16", true );
		format.setOmitXMLDeclaration(true);

		XMLSerializer serial = new XMLSerializer( stringOut, format );
		serial.serialize( doc );
	  
		return stringOut.toString();
	}
	/**
	 * @param xmlString
	 * @return
	 */
	public static String normalizeXmlString(String xmlString)
		throws TransformerException {
		// Parses the string through the transformer rather than the shared DocumentBuilderFactory
		// and writes the DOM back out, so the output takes the transformer's formatting; the final
		// toString on the string does nothing.
		return toXmlString(
			((DOMResult) transform(
				new StreamSource(new StringReader(xmlString)),
				new DOMResult()))
				.getNode())
			.toString();
	}

	/**
	 * @param dom
	 * @param p
	 * @return
	 */
	public static List getAttributes(Document dom, String p) throws Exception {
		List ret = new Vector();

		XPath xpath = XmlUtil.newXPath();
		try {
			XPathExpression expression = xpath.compile(p);
			NodeList nodeList =
				(NodeList) expression.evaluate(dom, XmlConstants.INSTANCE.NODESET);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node item = nodeList.item(i);
				Hashtable _ret = new Hashtable();
				// Non-element matches still add an empty map, so index i of the returned list
				// always matches node i of the XPath result.
				if (item.getNodeType() == Node.ELEMENT_NODE) {
					NamedNodeMap nnm = item.getAttributes();
					for (int j = 0; j < nnm.getLength(); j++) {
						Node childNode = nnm.item(j);
						// Each map goes from attribute name to value, e.g. an element with a="1"
						// and b="2" gives {a=1, b=2}.
						_ret.put(childNode.getNodeName(), childNode.getNodeValue());
					}
				}
				ret.add(_ret);
			}

			return ret;
		} catch (XPathExpressionException e) {
			LogUtil.info("[XmlUtil.getAttributes] fail to compile [" + p + "]");
			throw new Exception(e);
		}
	}

	/**
	 * @param dom
	 * @param p
	 * @return
	 */
	public static List getChildren(Document dom, String p) throws Exception {
		Vector ret = new Vector();
		XPath xpath = XmlUtil.newXPath();
		try {
			XPathExpression expression = xpath.compile(p);
			NodeList nodeList =
				(NodeList) expression.evaluate(dom, XmlConstants.INSTANCE.NODESET);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node item = nodeList.item(i);
				// Unlike getAttributes, non-element matches are skipped, so the list can be
				// shorter than the number of matches.
				if (item.getNodeType() == Node.ELEMENT_NODE) {
					NodeList childList = item.getChildNodes();
					Node childNode;
					Map map = new Hashtable();
					for (int j = 0; j < childList.getLength(); j++) {
						childNode = childList.item(j);
						if (childNode.getNodeType() == Node.ELEMENT_NODE) {
							NamedNodeMap nnm = childNode.getAttributes();
							Node nm = nnm.getNamedItem("value");
							if (nm != null) {
								String value = nm.getNodeValue();
								map.put(childNode.getNodeName(), value);
							}
						}
					}
					ret.add(map);
				}
			}

			return ret;
		} catch (XPathExpressionException e) {
			LogUtil.info("[XmlUtil.getChildren] fail to compile [" + p + "]");
			throw new Exception(e);
		}
	}

	/**
	 * default namespace awareness of the document builder factory
	 */
	private static final boolean DEF_NAMESPACE_AWARE = false;

	/**
	 * default validation of the document builder factory
	 */
	private static final boolean DEF_VALIDATING = false;

	/**
	 * namespace separator
	 */
	public static final String NAMESPACE_SEPARATOR = ":";

	/**
	 * separator
	 */
	public static final char NAMESPACE_SEPARATOR_CHAR = ':';

	/**
	 * DocumentBuilderFactory
	 */
	private static DocumentBuilderFactory documentBuilderFactory;

	/**
	 * TransformerFactory
	 */
	private static TransformerFactory transformerFactory;
	
	/**
	 * XML Encoding
	 * @param s
	 * @return
	 */
	public static String XMLEncoder(String s) {
		StringBuffer sb = new StringBuffer();
		// A null input is treated as length zero and returns an empty string.
		int len = (s != null) ? s.length() : 0;
		for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '<' :
					sb.append("&lt;");
					break;
				case '>' :
					sb.append("&gt;");
					break;
				case '&' :
					sb.append("&amp;");
					break;
				case '"' :
					sb.append("&quot;");
					break;
				// A CR and an LF each become &#xa;, so "\r\n" turns into two line-feed references.
				case '\r' :
				case '\n' :
					sb.append("&#xa;");
					break;
				case '\'' :
					sb.append("&apos;");
					break;
				//escape control character
				
                case 0:
                case 1:	case 2:
                case 3:	case 4:
                case 5:	case 6: 
                case 7:	case 8: 
                // Characters 0 to 9 become spaces, and that range includes tab (9); 10 and 13 are
                // handled above as newlines.
                case 9:	sb.append(" "); break;
                                                      
                // Characters 11 and 12 also become spaces, and 13 was already handled as a
                // carriage return.
                case 11: case 12: sb.append(" "); break;

                case 14: case 15: case 16: 
                case 17: case 18: case 19: 
                case 20: case 21: case 22: 
                case 23: case 24: case 25:
                case 26: case 27: case 28:
                // The rest of the C0 range, 14 to 31, is replaced with spaces as well.
                case 29: case 30: case 31: sb.append(" ");break;
                    
				default :
					// Every other character is copied unchanged, so "a<b" becomes "a&lt;b".
					sb.append(ch);
			}
		}
		return sb.toString();
	}
	
}
