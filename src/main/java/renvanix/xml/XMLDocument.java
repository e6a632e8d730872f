package renvanix.xml;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import renvanix.logging.util.LogUtil;
import renvanix.xml.util.XmlUtil;

/**
 * XML로딩된 결과를 가지는 클래스
 *  - XML 요소를 리턴하니지는 않고 XPath 식의 결과만 리턴
 */
public class XMLDocument {

	/**
	 * The document is kept as given, not copied, so later changes to it show up in select results.
	 */
	public XMLDocument(Document doc) {
		document = doc;
	}

	/**
	 * @param strXML
	 * @param encoding
	 */
	public XMLDocument(String strXML, String encoding) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// external entities and DTDs are not resolved
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			LogUtil.config("[XMLDocument] external entity features not supported");
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		// An unknown encoding name fails here. The parser then reads the bytes itself, so the
		// encoding should agree with any XML declaration inside strXML.
		this.document =
			builder.parse(new InputSource(new ByteArrayInputStream(strXML.getBytes(encoding))));
	}

	/**
	 * result를 리턴
	 * 
	 * @param p 쿼리 패턴
	 * @param returnType
	 * @return
	 */
	public Object select(String p, QName returnType) throws Exception {
		// returnType is one of the XPathConstants names, and it decides the result class; for
		// example, NODESET gives a NodeList.
		return evaluate(document, p, returnType);
	}

	/**
	 * @param document
	 * @param pattern
	 * @param returnType
	 * @return
	 */
	private synchronized Object evaluate(Document document, String pattern, QName returnType)
		throws Exception {
		// The method is synchronized because expressionMap is a plain HashMap and a cached
		// expression is reused. Lookups, inserts and evaluation on one instance therefore run one
		// at a time.
		LogUtil.config("[XMLDocument.evaluate]  " + pattern);

		XPathExpression expression = getExpression(pattern);
		return expression.evaluate(document, returnType);
	}

	/**
	 * @param p
	 * @return
	 * @exception Exception
	 */
	private XPathExpression getExpression(String p) throws Exception {
		// XPathExpression을 Cache
		if (expressionMap.containsKey(p)) {
			// Each distinct pattern string is compiled once and kept for the life of this object;
			// nothing is ever evicted.
			return (XPathExpression) expressionMap.get(p);
		}
		XPath xpath = XmlUtil.newXPath();
		try {
			XPathExpression expression = xpath.compile(p);
			expressionMap.put(p, expression);

			return expression;
		} catch (XPathExpressionException e) {
			// A pattern that fails to compile is not cached, so it is compiled and logged again on
			// every call.
			LogUtil.info("[XMLDocument.getExpression] fail to compile [" + p + "]");
			throw new Exception(e);
		}
	}

	/**
	 * @return Returns the document.
	 */
	public Document getDocument() {
		return document;
	}

	/** Expression Map */
	private Map expressionMap = new HashMap();

	/** Document */
	private Document document;

}
