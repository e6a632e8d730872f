package renvanix.http.controller.grid.excel.read;

import java.util.Hashtable;

import org.w3c.dom.Element;

/**
 * 단일 셀(Cell) 정보를 저장하는 객체이다.
 */
public class CellInfo {

	/**
	 * Only the Element constructor sets this and runs initialize(). The four-argument constructor
	 * leaves it unset, so the other fields keep Java defaults: null strings, false flags, zero
	 * ints, and realDataColumn true.
	 */
	private Element cellElement;

	/**
	 * 셀의 행의 수(합치기
	 */
	private int rowSpan;

	/**
	 * 셀의 열의 수(갯수
	 */
	private int colSpan;
	
	/**
	 * Copied from colSpan in initialize(). setColSpan does not touch it, so it keeps the parsed
	 * span after colSpan is changed.
	 */
	private int realColSpan;
	
	/**
	 * 셀의 가로 넓이
	 */
	private int width;
	
	/**
	 * 셀 안의 글자
	 */
	private String value;
	
	private String id;
	
	/**
	 * 셀 안의 글자 위치 정렬
	 */
	private String textAlign;
	
	private String style;

	/**
	 * Keys are lower-cased names from the style string. Only initialize() rebuilds this map;
	 * setStyle does not.
	 */
	private Hashtable styleHash = new Hashtable();
	
	/**
	 * 숨김 여부
	 */
	private boolean hidden;
	
	/**
	 * 셀의 백그라운드 칼라값
	 */
	private String backgroundColor = "";
	
	/**
	 * 열의 합치기(병합) 여부
	 */
	private boolean colMerge;
	
	/**
	 * 입력형 타입
	 */
	private String inputType;
	
	private String dataType;
	
	/**
	 * 화면에 입력될 형식
	 */
	private String ioFormat;
	
	/**
	 * 출력될 형식
	 */
	private String displayFormat;
	
	private String valueType;

	/**
	 * 체크박스에서의 true값 설정
	 */
	private String trueValue;

	/**
	 * 체크박스에서의 false값 설정
	 */
	private String falseValue;
	
	/**
	 * 수식 
	 */
	private String expression;
	
	/**
	 * Cell의 x좌표
	 */
	private int x;
	
	/**
	 * Cell의 y좌표
	 */
	private int y;
	
	/**
	 * Data를 담고 있는 Column인지의 여부
	 */
	private boolean realDataColumn = true;
	
	/**
	 * 해당 Cell의 실제 Column 인덱스
	 */
	private int colIndex;
	
	/**
	 * Cell에 대한 생성자로 Element를 통해서 각각의 정보를 set한다.
	 */
	public CellInfo(Element cellElem){
		this.cellElement = cellElem;
		// initialize() reads every attribute from cellElement, so the element must be assigned
		// first.
		initialize();
	}
	
	/**
	 * Cell에 대하여 독립적으로 사용이 가능하도록 생성자
	 */
	public CellInfo(int rowSpan, int colSpan, int width, String value){
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.width = width;
		this.value = value;
	}
	
	/**
	 * 초기화작업원소와 속성값 초기화
	 */
	public void initialize(){
		// A missing or non-numeric attribute falls back to the default, so spans are 1 and width
		// is 60.
		rowSpan = getPropertyIntValue("rowSpan", 1);
		colSpan = getPropertyIntValue("colSpan", 1);
		/**
		 * 실제 colSpan 보관
		 */
		realColSpan = colSpan;
		width = getPropertyIntValue("width", 60);
		value = getPropertyStringValue("value", "");
		// col_id takes precedence. An empty col_id falls through to id, and if both are absent the
		// id is "".
		id = getPropertyStringValue("col_id", "");
		if(id.equals("")){
			id = getPropertyStringValue("id", "");
		}
		textAlign = getPropertyStringValue("textAlign", "");
		style = getPropertyStringValue("style", "");
		hidden = getPropertyBooleanValue("hidden", false);
		colMerge= getPropertyBooleanValue("colMerge", false);
		backgroundColor = getPropertyStringValue("backgroundColor", "");
		inputType = getPropertyStringValue("inputType", "");
		dataType = getPropertyStringValue("dataType", "");
		ioFormat = getPropertyStringValue("ioFormat","");
		displayFormat = getPropertyStringValue("displayFormat","");
		// Checkbox defaults: valueType "boolean" with "true"/"false" as the stored values.
		valueType = getPropertyStringValue("valueType", "boolean");
		trueValue = getPropertyStringValue("trueValue", "true");
		falseValue = getPropertyStringValue("falseValue", "false");
		expression = getPropertyStringValue("expression", "");
		
		// Only an inputType of exactly "expression" clears realDataColumn. There is no setter for
		// it.
		if("expression".equals(inputType)){
			/**
			 * Expression column은 실제 Data가 매핑되는 column이 아니다.
			 */
			realDataColumn = false;
		}
		
		// Must run after style is read, since it parses that field.
		initStyleHash();
	}
	
	/**
	 * style 문자열("name:value;...")을 파싱하여 styleHash에 저장한다.
	 */
	private void initStyleHash() {
		styleHash = new Hashtable();
		// For example, "Color: red; width:10" gives {color=red, width=10}. Empty entries, such as
		// the one after a trailing ";", are skipped.
		String[] styleArr = style.split(";");
		for(int i=0;i<styleArr.length;i++){
			String oneStyle = styleArr[i];
			oneStyle = oneStyle.trim();
			if(oneStyle.equals("")){
				continue;
			}
			// Every non-empty entry must contain a colon, otherwise stylePair[1] throws
			// ArrayIndexOutOfBoundsException.
			String[] stylePair = oneStyle.split(":");
			String name = stylePair[0].trim().toLowerCase();
			String value = stylePair[1].trim();
			// A repeated name overwrites the earlier value.
			styleHash.put(name, value);
		}
	}

	public String getStyle(String name){
		// Lower-cased to match the stored keys, so lookups ignore case. An unknown name returns
		// "".
		name = name.toLowerCase();
		String value = (String)styleHash.get(name);
		value = value ==null ? "" : value;
		return value;
	}
	

	/**
	 * Element에서 boolean 값을 가져와서 Attribute의 기본 값과 비교하여
	 * set한다.
	 * @param property
	 * @param defaultValue
	 * @return
	 */
	private boolean getPropertyBooleanValue(String property, boolean defaultValue){
		boolean retValue = false; 
		// DOM getAttribute returns "" for an absent attribute; the null check also covers
		// implementations that return null.
		String retStr = cellElement.getAttribute(property);
		if(retStr == null || retStr.equals("")){
			retStr = defaultValue + "";
		}
		// Only the exact lower-case "true" counts. "TRUE", "yes" or "1" yield false.
		if("true".equals(retStr)){
			retValue = true;
		}
		
		return retValue;
	}
	
	/**
	 * Element에서 String 값을 가져와서 Attribute의 기본 값과 비교하여
	 * set한다.
	 * @param property
	 * @param defaultValue
	 * @return
	 */
	private String getPropertyStringValue(String property, String defaultValue){
		String retValue = cellElement.getAttribute(property);
		if(retValue == null || retValue.equals("")){
			retValue = defaultValue;
		}
		return retValue;
	}
	
	/**
	 * Element에서 int 값을 가져와서 Attribute의 기본 값과 비교하여
	 * set한다.
	 * @param property
	 * @param defaultValue
	 * @return
	 */
	private int getPropertyIntValue(String property, int defaultValue){
		int retValue = defaultValue;
		try{
			String retStr = cellElement.getAttribute(property);
			if(retStr == null || retStr.equals("")){
				// The default goes through a string round trip. Any unparsable text, such as
				// "12px" or "1.5", lands in the catch and yields the default.
				retStr = defaultValue + "";
			}
			retValue = Integer.parseInt(retStr);
		}catch(Exception ex){
			retValue = defaultValue;
		}
		return retValue;
	}
	
	/**
	 * @return backgroundColor 셀의 백그라운드 칼라값
	 */
	public String getBackgroundColor() {
		return backgroundColor;
	}
	
	/**
	 * @param backgroundColor 셀의 백그라운드 칼라값 설정
	 */
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public Element getCellElement() {
		return cellElement;
	}
	public void setCellElement(Element cellElement) {
		this.cellElement = cellElement;
	}
	/**
	 * @return colMerge 열의 합치기(병합) 여부
	 */
	public boolean isColMerge() {
		return colMerge;
	}
	
	/**
	 * @param colMerge 열의 합치기(병합) 여부 설정
	 */
	public void setColMerge(boolean colMerge) {
		this.colMerge = colMerge;
	}
	
	/**
	 * @return colSpan 셀의 열의 수(갯수
	 */
	public int getColSpan() {
		return colSpan;
	}
	
	/**
	 * @return realColSpan 실제 셀의 colSpan 수
	 */
	public int getRealColSpan() {
		return realColSpan;
	}
	
	/**
	 * @param colSpan 셀의 열의 수(갯수 설정
	 */
	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
	
	/**
	 * @param colSpan 실제 셀의 colSpan 수 설정
	 */
	public void setRealColSpan(int colSpan) {
		this.realColSpan = colSpan;
	}
	
	/**
	 * @return dataType 데이터 형식
	 */
	public String getDataType() {
		return dataType;
	}
	
	/**
	 * @param dataType 데이터 형식 설정
	 */
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	public String getDisplayFormat() {
		return displayFormat;
	}
	
	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}
	
	/**
	 * @return expression 수식
	 */
	public String getExpression() {
		return expression;
	}
	
	/**
	 * @param expression 수식 설정
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	/**
	 * @return falseValue 체크박스에서의 false 값
	 */
	public String getFalseValue() {
		return falseValue;
	}
	
	/**
	 * @param falseValue 체크박스에서의 false 값 설정
	 */
	public void setFalseValue(String falseValue) {
		this.falseValue = falseValue;
	}
	/**
	 * @return hidden 숨김 여부
	 */
	public boolean isHidden() {
		return hidden;
	}
	
	/**
	 * @param hidden 숨김 여부 설정
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	/**
	 * @return id 해당 Col_id 반환
	 */
	public String getId() {
		return id;
	}
	
	/**
	 * @param id 해당 Col_id를 설정한다.
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * @return inputType 입력형 타입 반환
	 */
	public String getInputType() {
		return inputType;
	}
	
	/**
	 * @param inputType 입력형 타입 설정
	 */
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}
	
	/**
	 * @return ioFormat 화면에 입력될 형식 반환
	 */
	public String getIoFormat() {
		return ioFormat;
	}
	
	/**
	 * @param ioFormat 화면에 입력될 형식 설정
	 */
	public void setIoFormat(String ioFormat) {
		this.ioFormat = ioFormat;
	}
	
	/**
	 * @return rowSpan 셀의 행의 수 반환
	 */
	public int getRowSpan() {
		return rowSpan;
	}
	
	/**
	 * @param rowSpan 셀의 행의 수 설정
	 */
	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
	
	/**
	 * @return style Style 속성 반환
	 */
	public String getStyle() {
		return style;
	}
	
	/**
	 * @param style Style 속성 설정
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	
	/**
	 * @return textAlign 셀 안의 글자 위치 정렬 반환
	 */
	public String getTextAlign() {
		return textAlign;
	}
	
	/**
	 * @param textAlign 셀 안의 글자 위치 정렬 속성 설정
	 */
	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}
	
	/**
	 * @return trueValue 체크박스에서의 true 값 반환
	 */
	public String getTrueValue() {
		return trueValue;
	}
	
	/**
	 * @param trueValue 체크박스에서의 true 값 설정
	 */
	public void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}
	
	/**
	 * @return value 셀 안의 글자 반환
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * @param value 셀 안의 글자 설정
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * @return valueType 체크 박스나 라디오 박스의 경우 value type이 있을 수 있다.
	 */
	public String getValueType() {
		return valueType;
	}
	
	/**
	 * @param valueType 체크 박스나 라디오 박스의 경우 value type이 있을 수 있다.
	 */
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}
	
	/**
	 * @return width 셀의 가로 넓이 반환
	 */
	public int getWidth() {
		return width;
	}
	
	/**
	 * @param width 셀의 가로 넓이 설정
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * @return x Cell의 x좌표
	 */
	public int getX() {
		return x;
	}
	
	/**
	 * @param x Cell의 x좌표
	 */
	public void setX(int x) {
		this.x = x;
	}
	
	/**
	 * @return y Cell의 y좌표
	 */
	public int getY() {
		return y;
	}
	
	/**
	 * @param y Cell의 y좌표
	 */
	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * @return Data를 담고 있는지의 여부
	 */
	public boolean getRealDataColumn(){
		return this.realDataColumn;
	}

	/**
	 * @param colIndex col index
	 */
	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}
	
	public int getColIndex() {
		return colIndex;
	}
}
