/*
 * Builds a nested Map from SAX events. Elements named by the map node become HashMaps, elements
 * named by the list node become ArrayLists, and every other element becomes a leaf holding a
 * string. startElement creates a SAXElement, applies the id and attribute rules, hands it to its
 * parent's addElement and pushes it on a stack. characters buffers text into the element on top of
 * the stack, and endElement pops that element and finishes leaf values. The outermost element must
 * be a map, and its HashMap is what getResult returns.
 */
package renvanix.system.adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

import renvanix.RenvaNixConfig;

public class RenvaNixSAXHandler extends DefaultHandler {
	private RenvaNixConfig wqConfig;
	private String MAP_NODE;
	private String LIST_NODE;
	private String VALUE_NODE;
	private boolean VALUE_NODE_USE = false;
	private boolean CONVERT_ATTRIBUTE_TO_NODE; 	
	private String XML_ATTRIBUTE_PREFIX;
	private String XML_ATTRIBUTE_POSTFIX;
	private String XML_TEXTNODE_TRIM;	
	/**
	 * Holds the elements that are currently open, innermost on top.
	 */
	private Stack stack = null;
	private Map root;
	/**
	 * peek is the parent of the element being opened or closed, and current is the element just
	 * opened.
	 */
	private SAXElement peek;
	private SAXElement current;
     
	List attrElementList = new ArrayList();
	
	
	public RenvaNixSAXHandler(){
		wqConfig = RenvaNixConfig.getInstance();	
		// Paths include AdapterUtil's adapter ID, so with ID "1" the map node name is read from
		// //adapter1/xml/mapNode/@value and falls back to "map".
		MAP_NODE = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/mapNode/@value","map");
		LIST_NODE = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/listNode/@value","list");
		VALUE_NODE = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/valueNode/@value","value");
		String vnTmp = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/valueNode/@use","false");
		// Only the trimmed text "true" turns value-node mode on, so a value such as "yes" leaves
		// it off.
		if(vnTmp != null && vnTmp.trim().equals("true")){
			VALUE_NODE_USE = true;
		}
		String flagStr = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/convertAttributeToNode/@value","true");
		// This test runs the other way: only "false" turns conversion off, so a blank or
		// misspelled value keeps it on.
		if(flagStr != null && flagStr.trim().equals("false")){
			CONVERT_ATTRIBUTE_TO_NODE = false;
		}else{
			CONVERT_ATTRIBUTE_TO_NODE = true;
		}
		
		XML_ATTRIBUTE_PREFIX  = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/attributePrefix/@value","");
		XML_ATTRIBUTE_POSTFIX = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/attributePostfix/@value","");
		XML_TEXTNODE_TRIM     = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/textNodeTrim/@value","true");
     
	}
	
	/**
	 * 설정 대신 주어진 노드 이름을 쓴다. 값은 valueNode 속성에서 읽는다.
	 */
	public RenvaNixSAXHandler(String mapNode, String listNode, String valueNode){
		// No configuration is read here, so wqConfig stays unset. Value-node mode and attribute
		// conversion are forced on, with no prefix or postfix.
		MAP_NODE = mapNode;
		LIST_NODE = listNode;
		VALUE_NODE = valueNode;
		VALUE_NODE_USE = true;
		CONVERT_ATTRIBUTE_TO_NODE = true;
		XML_ATTRIBUTE_PREFIX = "";
		XML_ATTRIBUTE_POSTFIX = "";
		XML_TEXTNODE_TRIM = "true";
	}
	
	public void startDocument() throws SAXException {
		      // A fresh stack is created for each document and is dropped again in endDocument.
		      stack = new Stack();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		peek = getPeek();
		// getElement classifies the element by its lower-cased tag. The key starts as the tag name
		// until an id attribute replaces it.
		current = getElement(qName);
		current.key = qName;
		current.attributes = new AttributesImpl(attributes);

		// The first element seen becomes the root. It must classify as a map, so a list at the top
		// throws, and its HashMap is what getResult hands back.
		if (root == null) {
			if (current.type != SAXElement.MAP) {  
				throw new SAXException("Root must be 'MAP_NODE'");
			}
			root = (Map) current.value;
		}
		
		
		
	     String _qName = null;
         String _value = null;
         boolean hasId = false;  
         for (int i = 0; i < attributes.getLength(); i++) {
        	_qName = attributes.getQName(i);
            _value = attributes.getValue(i);

            if(current.type == SAXElement.MAP){
            	if (_qName.equals("id")) {
            		hasId = true;
            		// A blank id is rejected only when the parent is a map, because map entries
            		// need a key. Under a list or at the root, a blank id is accepted.
            		if (peek != null && peek.type == SAXElement.MAP && (_value == null || _value.trim().equals("")) ) {
        				throw new SAXException("MAP_NODE and LIST_NODE must have an 'id' attribute.");
        			}
                 
            		current.key = _value;
            		
                } else if(CONVERT_ATTRIBUTE_TO_NODE){
                	if (_value == null) {
                		_value = "";
	    			}
                	//노드로변환.
                	SAXElement aElement = getElement("");
	    			// With prefix "@" and an empty postfix, <map id="a" type="x"> gains a child
	    			// keyed "@type" with value "x". A null attribute value becomes "".
	    			aElement.key = XML_ATTRIBUTE_PREFIX+_qName+XML_ATTRIBUTE_POSTFIX;
	    			aElement.value = _value;
	    			current.addElement(aElement);
	    			

    			}
            } else if(current.type == SAXElement.LIST){
            	// On lists only the id attribute counts, and other attributes are dropped.
            	if (_qName.equals("id")) {
            		hasId = true;
            		if (peek != null && peek.type == SAXElement.MAP && (_value == null || _value.trim().equals("")) ) {
            			throw new SAXException("MAP_NODE and LIST_NODE must have an 'id' attribute.");
            		}
                 
            		current.key = _value;
                }
            } else if(VALUE_NODE_USE){
            	// In value-node mode, the attribute named by the value node supplies a leaf's
            	// value; with valueNode "value", <name value="abc"/> yields "abc".
            	if(VALUE_NODE.equals(_qName)){
            		current.value = _value;
            	}
            } 
         }
         
           
		
		if (root != current) {
        	  // A map or list nested directly in a map with no id attribute at all is rejected, so
        	  // <map><list/></map> throws. The root is exempt, and lists may hold children without
        	  // an id.
        	  if (!hasId && (current.type == SAXElement.MAP || current.type == SAXElement.LIST) ) {
        		  if(peek != null && peek.type == SAXElement.MAP){
        			  throw new SAXException("MAP_NODE and LIST_NODE must have an 'id' attribute.");
        		  }
        	  }
		}
		
		
		// The element is handed to its parent as soon as it opens. The root has no parent and is
		// reached through root instead.
		if (peek != null) {
			peek.addElement(current);
		}
		
		stack.push(current);
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one run of text over several calls, so the chunks are appended. Text
		// inside maps and lists is buffered too but is never read.
		SAXElement element = (SAXElement) stack.peek(); // 현재 노드
         element.text.append(ch, start, length);
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		SAXElement pop = (SAXElement) stack.pop();
		peek = getPeek();
         // Only leaf nodes need finishing; maps and lists were already handed to their parent when
         // they opened.
         if (pop.type == SAXElement.NODE) {
        	 // Outside value-node mode the buffered text becomes the value, trimmed when
        	 // textNodeTrim is "true", so "  abc\n" becomes "abc". In value-node mode the text is
        	 // ignored and the value stays as the attribute set it, or null.
        	 if(! VALUE_NODE_USE){
        		 //value 노드를 사용하지 않는 경우.	
        		 if(pop.value == null){ //value노드도 아닌 경우.
        			 if(XML_TEXTNODE_TRIM.equals("true")){
        				 pop.value = new String(pop.text).trim();
        			 }else{
        				 pop.value = new String(pop.text);
        			 }
        		 }
        			
        	 }
         	// After the pop, peek is the parent. Because the root must be a map, a leaf node
         	// always has a parent here.
         	peek.addElement(pop);
         }
	}
	
	public void endDocument() throws SAXException {
		 stack = null;
	}
	
	public SAXElement getPeek() {
		// Returns null before the first element and after endDocument, which is how startElement
		// sees that the root has no parent.
		if ((stack == null) || stack.isEmpty())
			return null;
		return (SAXElement) stack.peek();
	}
	
	public SAXElement getElement(String name) {
		SAXElement element = new SAXElement();
		// Lower-casing means <MAP> or <Map> matches the default "map". A tag matching neither name
		// becomes a leaf with a null value until an attribute or endElement sets it.
		name = name.toLowerCase();
		if (name.equals(LIST_NODE)) {
			element.type = SAXElement.LIST;
			element.value = new ArrayList();
		} else if (name.equals(MAP_NODE)) {
			element.type = SAXElement.MAP;
			element.value = new HashMap();
		} else {
			element.type = SAXElement.NODE;
		}
		return element;
	}
	
	public Map getResult() {
		// Null until a root element has been seen.
		return root;
	}
}
