/*
 * Parses a grid root element. It first copies the root's attributes into a map, then builds a
 * GridPartInfo for each direct child named w2:header, w2:gBody or w2:footer. A later child with
 * the same name replaces an earlier one. With a listener set, callbacks follow the order
 * attributes, head, body, footer, and absent parts are skipped.
 */
package renvanix.http.controller.grid.write;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GridInfos {
    private GridPartInfo headerInfo = null;
    private GridPartInfo bodyInfo   = null;
    private GridPartInfo footerInfo = null;

    /**
     * Attribute name mapped to value, rebuilt on every setGridInfo call.
     */
    private HashMap gridAttributes;
    
    /**
     * The listener constructors assign this before parsing, so callbacks fire during construction;
     * the plain constructors notify no one.
     */
    private IGridDocumentListener parseEventListener;
    
    public GridInfos(Document doc) throws Exception {
        Element elem = doc.getDocumentElement();
        setGridInfo(elem);
    }

    public GridInfos(Element elem) throws Exception {
        setGridInfo(elem);
    }
    
    public GridInfos(Document doc,IGridDocumentListener documentListener) throws Exception {
        this.parseEventListener =   documentListener;
        Element elem = doc.getDocumentElement();
        setGridInfo(elem);
    }

    public GridInfos(Element elem,IGridDocumentListener documentListener) throws Exception {
        this.parseEventListener =   documentListener;
        setGridInfo(elem);
    }

    /**
     * Can be called again on a new element; a part missing from that element keeps its earlier
     * value, because the fields are not cleared first.
     */
    public void setGridInfo(Element elem) throws Exception {
        
        this.setGridAttributes(elem);
        
        NodeList childList = elem.getChildNodes();

        for (int i = 0; i < childList.getLength(); i++) {
            Node childNode = (Node) childList.item(i);

            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                // Names must match exactly, prefix included; an element under any other prefix is
                // ignored.
                if (childNode.getNodeName().equals("w2:header")) {
                    headerInfo = new GridPartInfo((Element) childNode);
                }
                if (childNode.getNodeName().equals("w2:gBody")) {
                    bodyInfo   = new GridPartInfo((Element) childNode);
                }
                if (childNode.getNodeName().equals("w2:footer")) {
                    footerInfo = new GridPartInfo((Element) childNode);
                }
            }
        }
        
        // Part callbacks come only after all children are parsed, so initHead is called with the
        // header and body already built.
        if(this.parseEventListener != null){
            if(headerInfo != null)parseEventListener.initHead(headerInfo);
            if(bodyInfo != null)parseEventListener.initBody(bodyInfo);
            if(footerInfo != null)parseEventListener.initFooter(footerInfo);
        }
        
    }
    
    private void setGridAttributes(Element elem) {
        NamedNodeMap attributes = elem.getAttributes();
        this.gridAttributes = new HashMap(attributes.getLength());
        
        for (int i = 0; i < attributes.getLength(); i++) {
            Node item = attributes.item(i);
            String nodeName = item.getNodeName();
            String nodeValue = item.getNodeValue();
            gridAttributes.put(nodeName, nodeValue);
        }
        
        if(this.parseEventListener != null){
            parseEventListener.initAttributes(this.gridAttributes);
        }
        
    }

    public GridPartInfo getHeaderInfo() {
        return headerInfo;
    }

    public GridPartInfo getBodyInfo() {
        return bodyInfo;
    }
    
    public GridPartInfo getFooterInfo() {
        return footerInfo;
    }

    public Map getGridAttributes() {
        return gridAttributes;
    }

    /**
     * Replaces the listener; it only affects later setGridInfo calls, not parsing already done.
     */
    public void addParseListener(IGridDocumentListener documentListener) {
        this.parseEventListener =   documentListener;
    }
}
