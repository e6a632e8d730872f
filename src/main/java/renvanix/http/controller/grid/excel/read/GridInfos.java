package renvanix.http.controller.grid.excel.read;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 그리드의 정보
 */
public class GridInfos {
	
	/**
	 * 그리드의 헤드정보가 저장
	 */
	private GridPartInfo headerInfo = null;
	
	/**
	 * 그리드의 본체 정보가 저장
	 */
	private GridPartInfo bodyInfo = null;
	
	/**
	 * 그리드의 푸터 정보가 저장
	 */
	private GridPartInfo footerInfo = null;
	
	/**
	 * 그리드의 속성값
	 */
	private HashMap gridAttributes;	
	
	/**
	 * 파싱 중 이벤트를 전달받는 리스너
	 */
	private IGridDocumentListener parseEventListener;

	/**
	 * docment 를 이용하여 GridInfos 를 생성하기 위한 생성자 
	 */
	public GridInfos(Document doc) throws Exception{
		// Grid sections are searched for directly under the root element.
		Element elem = doc.getDocumentElement();
		setGridInfo(elem);
	}
	
	/**
	 * element 를 이용하여 GridInfos 를 생성하기 위한 생성자 
	 */
	public GridInfos(Element elem) throws Exception{
		setGridInfo(elem);
	}

	/**
	 * docment 를 이용하여 GridInfos 를 생성하기 위한 생성자
	 * IGridDocumentListener 사용하여 이벤트를 돌릴수 있는 생성자
	 */
	public GridInfos(Document doc, IGridDocumentListener documentListener) throws Exception {
		// The listener must be set before setGridInfo, because parsing fires its events during
		// construction. The constructors without a listener fire none.
		parseEventListener = documentListener;
		Element elem = doc.getDocumentElement();
		setGridInfo(elem);
	}
	
	/**
	 * element 를 이용하여 GridInfos 를 생성하기 위한 생성자 
	 * IGridDocumentListener 사용하여 이벤트를 돌릴수 있는 생성자
	 */
	public GridInfos(Element elem, IGridDocumentListener documentListener) throws Exception{
		parseEventListener = documentListener;
		setGridInfo(elem);
	}

	/**
	 * Grid 의 속성값(헤더, 바디, 풋터) 를 만들어낸다 
	 * Grid의 컬럼명과 행정보를 분류하여 따로 object의 형태로 저장한다.
	 */
	public void setGridInfo(Element elem) throws Exception{
		// Attributes are read first, so initAttributes fires before any section event.
		setGridAttributes(elem);

		NodeList childList = elem.getChildNodes();
		
		// Only direct children are examined. Names are compared with their "w2:" prefix included,
		// and if a section repeats, the last one wins.
		for(int i=0;i<childList.getLength();i++){
			
			Node childNode = childList.item(i);
			if(childNode.getNodeType() == Node.ELEMENT_NODE){
				
				if(childNode.getNodeName().equals("w2:header")){
					headerInfo = new GridPartInfo((Element)childNode);
				}
				if(childNode.getNodeName().equals("w2:gBody")){
					bodyInfo = new GridPartInfo((Element)childNode);
				}
				if(childNode.getNodeName().equals("w2:footer")){
					footerInfo = new GridPartInfo((Element)childNode);
				}
			}
		}
		
		// 이벤트 객체가 없을 경우 이벤트를 날리지 않는다. 즉, 속성 값만을 읽어서 기록해야 하는 경우 리스너는 사용하지 않으면 된다.
		if (parseEventListener != null) {
			// Events fire only for sections that were found, always in header, body, footer order
			// regardless of document order.
			if (headerInfo != null)
				parseEventListener.initHead(headerInfo);
			if (bodyInfo != null)
				parseEventListener.initBody(bodyInfo);
			if (footerInfo != null)
				parseEventListener.initFooter(footerInfo);
		}
	}

	/**
	 * Element에서 Grid의 속성값을 정해주는 메소드
	 * @param elem
	 */
	private void setGridAttributes(Element elem) {
		NamedNodeMap nodeAttributes= elem.getAttributes();
		// A new map is built on each call, holding attribute values as strings.
		gridAttributes = new HashMap(nodeAttributes.getLength());
		for(int i=0;i<nodeAttributes.getLength();i++){
			Node item = nodeAttributes.item(i);
			String nodeName = item.getNodeName();
			String nodeValue = item.getNodeValue();
			gridAttributes.put(nodeName, nodeValue);
		}
		
		// 이벤트 객체가 없을 경우 이벤트를 날리지 않는다. 즉, 속성 값만을 읽어서 기록해야 하는 경우 리스너는 사용하지 않으면 된다.
		if (parseEventListener != null)
			parseEventListener.initAttributes(gridAttributes);
	}
	
	/**
	 * @return headerInfo : 그리드의 헤드정보가 저장
	 */
	public GridPartInfo getHeaderInfo() {
		return headerInfo;
	}
	
	/**
	 * @return bodyInfo : 그리드의 본체 정보가 저장
	 */
	public GridPartInfo getBodyInfo() {
		return bodyInfo;
	}
	
	/**
	 * @return footerInfo : 그리드의 푸터 정보가 저장
	 */
	public GridPartInfo getFooterInfo() {
		return footerInfo;
	}
	
	/**
	 * @return gridAttributes : 그리드 속성 값 반환
	 */
	public Map getGridAttributes() {
		return gridAttributes;
	}
	

	/**
	 * IGridDocumentListener 를 add 하기 위한 메소드 
	 */
	public void addParseListener(IGridDocumentListener documentListener) {
		// This replaces any earlier listener. Parsing already ran in the constructor, so the new
		// listener only receives events from a later setGridInfo call.
		this.parseEventListener = documentListener;
	}
	
}
