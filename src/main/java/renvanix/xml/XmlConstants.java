/*
 * Holds the XPath STRING, NODE and NODESET result types as fields of one shared object; the
 * private constructor keeps INSTANCE the only one.
 */
package renvanix.xml;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;

/**
 * XMLDocument.select 의 반환 타입 상수
 */
public class XmlConstants {

	public static final XmlConstants INSTANCE = new XmlConstants();

	public final QName STRING = XPathConstants.STRING;

	public final QName NODE = XPathConstants.NODE;

	public final QName NODESET = XPathConstants.NODESET;

	private XmlConstants() {
	}
}
