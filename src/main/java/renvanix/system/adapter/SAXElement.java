/*
 * One parsed element: its type code, key, attributes, gathered text and value, which is a List or
 * Map for containers.
 */
package renvanix.system.adapter;

import java.util.List;
import java.util.Map;

import org.xml.sax.helpers.AttributesImpl;

public class SAXElement {
	public static final int LIST = 0;
	public static final int MAP = 1;
	public static final int NODE = 2;
	
	byte type;
	Object value;
	String key;
	AttributesImpl attributes;
	
	StringBuffer text = new StringBuffer();
	
	/**
	 * Appends a child's value for LIST, puts it under the child's key for MAP, and ignores it for
	 * any other type.
	 */
	public void addElement(SAXElement element){
		if(type == LIST){
			((List)value).add(element.value);
		}else if(type == MAP){
			((Map)value).put(element.key,element.value);
		}
	}
}
