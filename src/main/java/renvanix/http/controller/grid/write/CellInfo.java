/*
 * Holds one grid column's settings, read from the attributes of a column element. An empty
 * attribute is treated as missing and gets a fixed default. The cell also carries its placement: x
 * and y in the part's cell table and a running colIndex, all set by GridPartInfo. The style
 * attribute is split into a lower-cased key map that getStyle(String) searches.
 */
package renvanix.http.controller.grid.write;

import java.util.Hashtable;

import org.w3c.dom.Element;

public class CellInfo {
	/**
	 * Source element for every attribute read in initialize, which therefore needs it to be
	 * non-null.
	 */
	private Element cellElement;

	private int rowSpan;
	private int colSpan;		// 원본 colSpan
	private int realColSpan;	// 변환시 적용되는 colSpan
	
	private int width;
	private String value;
	private String id;
	private String textAlign;
	private String style;
	/**
	 * Lower-cased style property name mapped to its trimmed value; it is built only by initialize,
	 * so getStyle(String) needs the element constructor.
	 */
	private Hashtable styleHash;
	private boolean hidden;

	private String backgroundColor = "";

	private boolean colMerge;
	private String inputType;
	private String dataType;
	private String ioFormat;
	private String displayFormat;

	// 체크박스 관련 값.
	private String valueType;
	private String trueValue;
	private String falseValue;
	private String expression;
	
	/**
	 * Top-left position of the cell in its part's table; both are 0 until GridPartInfo sets them.
	 */
	private int x;
	private int y;
	
	private boolean realDataColumn = true;		// 데이터 컬럼여부 (input type이 expression이면 false)
	private int colIndex; // 0으로 시작하는 컬럼 인덱스

    public CellInfo(Element cellElem) {
	    
		cellElement = cellElem;
		initialize();
	}

	/**
	 * Builds a cell from values without an element. initialize is not run, so the other strings
	 * stay null, except backgroundColor, which stays "".
	 */
	public CellInfo(int rowSpan, int colSpan, int width, String value) {
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.width = width;
		this.value = value;
	}	 
	
	/**
	 * Reads every field from the element. Defaults include width 60, valueType "boolean",
	 * trueValue "true" and falseValue "false".
	 */
	public void initialize() {
		// A value that does not parse, such as "abc", falls back to the default, here 1.
		rowSpan = getPropertyIntValue("rowSpan", 1);
		colSpan = getPropertyIntValue("colSpan", 1);
		// realColSpan starts equal to colSpan; after that only setRealColSpan changes it, and
		// setColSpan leaves it alone.
		realColSpan = colSpan;	// 실제 colSpan는 원본 colSpan과 동일한 것으로 출발함.
		
        width = getPropertyIntValue("width", 60);
        value = getPropertyStringValue("value", "");
        
        id = getPropertyStringValue("col_id","");
        
        if(id.equals("")) { // col_id가 없을 경우 id로 대체한다.
            id = getPropertyStringValue("id","");
        }
        
        textAlign = getPropertyStringValue("textAlign","");
        style = getPropertyStringValue("style", "");
        // Only the exact text "true" gives true; "TRUE" or "1" give false.
        hidden = getPropertyBooleanValue("hidden", false);
        colMerge = getPropertyBooleanValue("colMerge", false);
        backgroundColor = getPropertyStringValue("backgroundColor", "");
        
        inputType = getPropertyStringValue("inputType", "");
        dataType = getPropertyStringValue("dataType", "");
        ioFormat = getPropertyStringValue("ioFormat", "");
        displayFormat = getPropertyStringValue("displayFormat", "");
        
        valueType = getPropertyStringValue("valueType", "boolean");
        
        trueValue = getPropertyStringValue("trueValue", "true");
        falseValue = getPropertyStringValue("falseValue", "false");
        expression = getPropertyStringValue("expression", "");
        
        // expression이면 데이터 컬럼이 아니다 
        if("expression".equals(inputType)) {
		    realDataColumn = false;
		}

        // style Attribute(key:value)를 hash 테이블에 담는다.
        initStyleHash();
        
	}

	/**
	 * Splits the style on ';' and keeps only entries with a colon after the first character. For
	 * "Color: red;;bad;:x;w:" the map becomes {color=red, w=""}: "bad" has no colon, ":x" has its
	 * colon at position 0, and "w:" gives an empty value. A later duplicate key overwrites an
	 * earlier one.
	 */
	private void initStyleHash(){
	    styleHash = new Hashtable<>();
	    String name = "", value="", oneStyle="";
	    int len;
	    int pos;

	    String[] styleArr = style.split(";");
	    for(int i=0; i<styleArr.length; i++){
	        oneStyle = styleArr[i];
	        oneStyle = oneStyle.trim();

            if(!oneStyle.equals("")) {
	            name = "";
                value = "";
                len = oneStyle.length();
                pos = oneStyle.indexOf(":");
                if( pos >0 ){
                    name  = oneStyle.substring(0,pos).trim().toLowerCase();
                    if( (len-1) >= pos){
                        value = oneStyle.substring(pos+1).trim();
                    }
                    styleHash.put(name, value);
                }
            }
        }
    }
    /**
     * The lookup ignores case because keys are stored lower-cased; an unknown name returns ""
     * rather than null.
     */
    public String getStyle(String name){
        String value;
        name = name.toLowerCase();
        value = (String) styleHash.get(name);
        value  = (value == null) ? "" : value;
        return value;
    }

	/**
	 * The default is turned into text and goes through the same "true" test, so an empty attribute
	 * yields exactly defaultValue.
	 */
	private boolean getPropertyBooleanValue(String property, boolean defaultValue) {
		boolean retValue = false;

		String retStr = cellElement.getAttribute(property);

		if( (retStr == null) || (retStr.equals("") ) ) {
			retStr = defaultValue + "";
		}

		if ("true".equals(retStr)) {
			retValue = true;
		}

		return retValue;
	}

	private String getPropertyStringValue(String property, String defaultValue) {
		String retValue = cellElement.getAttribute(property);
		if( (retValue == null) || (retValue.equals("")) ) {
			retValue = defaultValue;
		}
		return retValue;
	}

	/**
	 * Any parse failure, including a number too large for an int, returns defaultValue; negative
	 * numbers are accepted as given.
	 */
	private int getPropertyIntValue(String property, int defaultValue) {
		int retValue = defaultValue;

		try {
			String retStr = cellElement.getAttribute(property);			
	
			if( (retStr == null) || (retStr.equals("") ) ) {
				retStr = defaultValue + "";
			}
			retValue = Integer.parseInt(retStr);
		} catch (Exception e) {
			retValue = defaultValue;
		}
		return retValue;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Element getCellElement() {
		return cellElement;
	}

	public void setCellElement(Element cellElement) {
		this.cellElement = cellElement;
	}

	public boolean isColMerge() {
		return colMerge;
	}

	public void setColMerge(boolean colMerge) {
		this.colMerge = colMerge;
	}

	public int getColSpan() {
		return colSpan;
	}

	public int getRealColSpan() {
		return realColSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
	
	public void setRealColSpan(int colSpan) {
		this.realColSpan = colSpan;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDisplayFormat() {
		return displayFormat;
	}

	public void setDisplayFormat(String displayFormat) {
		this.displayFormat = displayFormat;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getFalseValue() {
		return falseValue;
	}

	public void setFalseValue(String falseValue) {
		this.falseValue = falseValue;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getIoFormat() {
		return ioFormat;
	}

	public void setIoFormat(String ioFormat) {
		this.ioFormat = ioFormat;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public String getTrueValue() {
		return trueValue;
	}

	public void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean getRealDataColumn() {
		return realDataColumn;
	}
	
	/**
	 * Set by GridPartInfo in document order across all rows of a part.
	 */
	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}
	
	public int getColIndex() {
		return colIndex;
	}
}
