/*
 * Holds one grid cell's layout and editor settings, read from the attributes of a DOM element that
 * describes it. The element constructor calls initialize, which reads each attribute through
 * getPropertyStringValue, getPropertyIntValue or getPropertyBooleanValue with a fallback default.
 * It also turns the label into plain text, scales the width, and then builds the style table that
 * getStyle queries. Position fields x, y and colIndex are not read from the element and change
 * only through their setters, and getCellTextAlign converts the alignment text into POI alignment
 * constants.
 */
package renvanix.http.controller.grid.excel.write;

import java.util.Hashtable;

import org.apache.poi.ss.usermodel.CellStyle;
import org.w3c.dom.Element;

public class CellInfo {
	private Element cellElement;       // cell element
	private int rowSpan;               // rowSpan
	private int colSpan;               // colSpan
	/**
	 * Starts equal to colSpan; setColSpan and setRealColSpan change the two independently.
	 */
	private int realColSpan;           // 실제 colSpan
	private int width;                 // width
	private String value;              // value(제목)
	private String id;                 // id
	private String textAlign;          // text alignment
	private String style;              // style
	/**
	 * Built only by initStyleHash, so getStyle needs an instance that went through initialize.
	 */
	private Hashtable styleHash;       // style 속성과 값을 저장한 hash
	private boolean hidden;            // hidden
	private String backgroundColor = "";       // background color
	private boolean colMerge;          // colMerge
	
	
	private String inputType;          // input type(group, text,...)
	private String dataType;           // data type (text, number, date, datetime, boolean, expression, textarea, textarea2)
	private String ioFormat;           // property- ioFormat
	private String displayFormat;      // property- displayformat
	private String valueType;          // property- true, false일때, 값 유형(text, progressbar, checkbox, switch)
	private String trueValue;          // property- true일때, 값
	private String falseValue;         // property- false일때, 값
	private String expression;         // expression
	private String upperColumn;        // grouping될 상위 컬럼 id
	private int x;                     // 엑셀 행 위치
	private int y;                     // 엑셀 열 위치
	
	/**
	 * Cleared by initialize when inputType is expression.
	 */
	private boolean realDataColumn = true;     // 표현 컬럼 여부 (true: 데이터 컬럼, false: 표현 컬럼)
	private int colIndex;              // 컬럼 인덱스
	private String excelLabel = "";    // 엑셀 출력 컬럼 제목

	public CellInfo(Element cellElem) {
		this.cellElement = cellElem;
		initialize();
	}

	/**
	 * No element is kept and initialize does not run, so only rowSpan, width and value are set and
	 * the other fields keep their initial values.
	 */
	public CellInfo(int rowSpan, int colSpan, int width, String value) {
		this.rowSpan = rowSpan;
		this.width = width;
		this.value = value;
	}

	/**
	 * Can be called again after setCellElement to re-read every attribute; the style table is
	 * rebuilt last because it depends on style.
	 */
	public void initialize() {
		rowSpan = getPropertyIntValue("rowSpan", 1);
		colSpan = getPropertyIntValue("colSpan", 1);
		realColSpan = colSpan;
		
		// An excelwidth attribute wins and is scaled by 32; otherwise width, default 60, is scaled
		// by 40. So width 100 gives 4000, excelwidth 100 gives 3200, and neither gives 2400.
		int excelwidth = getPropertyIntValue("excelwidth", 0);
		if(excelwidth == 0) {
			width = getPropertyIntValue("width", 60)*40;
		} else {
			width = excelwidth*32;
		}

		value = getPropertyStringValue("value", "");
		if(value.indexOf("&nbsp;") > -1) {
			value = value.replaceAll("&nbsp;", " ");
		}
		if(value.indexOf("<") > -1) {
			// Line-break tags become newlines before the general tag strip runs, so
			// "Name<br/>(<b>kg</b>)" ends as "Name" and "(kg)" on two lines.
			if(value.matches("(?i).*<br.*")) {
				value = value.replaceAll("<(br|BR)(\\s)*(/)?>", "\n");
			}
			value = value.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "");
		}

		// col_id takes precedence; id is read only when col_id is absent or empty.
		id = getPropertyStringValue("col_id", "");
		if(id.equals("")) {
			id = getPropertyStringValue("id", "");
		}

		textAlign = getPropertyStringValue("textAlign", "");
		style = getPropertyStringValue("style", "");
		hidden = getPropertyBooleanValue("hidden", false);
		colMerge = getPropertyBooleanValue("colMerge", false);
		backgroundColor = getPropertyStringValue("backgroundColor", "");
		
		// cell editor 추가 속성
		inputType = getPropertyStringValue("inputType", "");
		dataType = getPropertyStringValue("dataType", "text");
		ioFormat = getPropertyStringValue("ioFormat", "");
		displayFormat = getPropertyStringValue("displayFormat", "");
		valueType = getPropertyStringValue("valueType", "boolean");
		trueValue = getPropertyStringValue("trueValue", "true");
		falseValue = getPropertyStringValue("falseValue", "false");
		expression = getPropertyStringValue("expression", "");
		upperColumn = getPropertyStringValue("upperColumn", "");
		// Only the exact lowercase value expression marks a display column; in every other case
		// realDataColumn stays true.
		if("expression".equals(inputType)) realDataColumn = false;
		
		excelLabel = getPropertyStringValue("excelLabel", ""); 
		
		// initialize style hash
		initStyleHash();
	}
	
	private void initStyleHash() {
		// initialize style hash
		styleHash = new Hashtable();
		// Each semicolon-separated entry is trimmed and split at its first colon into a lowercased
		// name and a trimmed value, so "Color: Red; width:10" gives color=Red and width=10.
		// Entries with no colon, or that start with one, are dropped. A later duplicate name
		// replaces an earlier one, and an empty style yields an empty table.
		String[] styleArr = style.split(";");
		for(int i=0; i<styleArr.length ; i++) {
			String oneStyle = styleArr[i];
			oneStyle = oneStyle.trim();
			if(!oneStyle.equals("")) {
				int len = oneStyle.length();
				int pos = oneStyle.indexOf(":");
				String name = "";
				String value = "";
				if(pos > 0) {
					name = oneStyle.substring(0,pos).trim().toLowerCase();
					// A name with nothing after its colon is stored with an empty value.
					if((len-1) >= pos) {
						value = oneStyle.substring(pos+1).trim();
					}
					styleHash.put(name, value);
				}
			}
		}
	}
	
	/**
	 * The lookup ignores case because names were lowercased when stored; an absent name gives an
	 * empty string.
	 */
	public String getStyle(String name) {
		name = name.toLowerCase();
		String value = (String)styleHash.get(name);
		value =(value == null)? "" : value;
		return value;
	}

	/**
	 * An absent or empty attribute falls back to the default; otherwise only the exact text true
	 * gives true, so TRUE gives false.
	 */
	private boolean getPropertyBooleanValue(String property,
			boolean defaultValue) {
		boolean retValue = false;
		try {
			// DOM getAttribute returns an empty string for an absent attribute, which the check
			// below treats the same as null.
			String retStr = cellElement.getAttribute(property);
			if(retStr == null || retStr.equals("")) retStr = defaultValue + "";
			if("true".equals(retStr)) retValue = true;
		} catch (Exception e) {
			// Any failure, including a null element, returns the default.
			retValue = defaultValue;
		}
		return retValue;
	}

	private String getPropertyStringValue(String property, String defaultValue) {
		String retValue = defaultValue;
		try {
			retValue = cellElement.getAttribute(property);
			if(retValue == null || retValue.equals("")) retValue = defaultValue;
		} catch (Exception e) {
			retValue = defaultValue;
		}
		return retValue;
	}

	/**
	 * An unparseable value such as rowSpan="abc" falls back to the default, which for rowSpan is
	 * 1.
	 */
	private int getPropertyIntValue(String property, int defaultValue) {
		int retValue = defaultValue;
		try {
			String retStr = cellElement.getAttribute(property);
			if(retStr == null || retStr.equals("")) retStr = defaultValue + "";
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
	
	/**
	 * colSpan 속성의 값을 리턴
	 * @return
	 */
	public int getRealColSpan() {
		return realColSpan;
	}
	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}
	
	/**
	 * realColSpan의 값을 설정한다.
	 * @param colSpan
	 */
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
	public String getUpperColumn() {
		return upperColumn;
	}
	public void setUpperColumn(String upperColumn) {
		this.upperColumn = upperColumn;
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
	
	/**
	 * 텍스트 정렬 문자열을 POI의 텍스트 정렬 값으로 변환하여 리턴
	 * (1: left, 2: center, 3: right)
	 * @return
	 */
	public short getCellTextAlign() {
		// textAlign is lowercased before comparing, so Right also maps to right; any other value,
		// empty included, stays centered.
		short retValue = CellStyle.ALIGN_CENTER;
		if("right".equals(textAlign.toLowerCase())) retValue = CellStyle.ALIGN_RIGHT;
		if("left".equals(textAlign.toLowerCase())) retValue = CellStyle.ALIGN_LEFT;
		return retValue;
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
	public void setColIndex(int colIndex) {
		this.colIndex = colIndex;
	}
	public int getColIndex() {
		return colIndex;
	}
	public String getExcelLabel() {
		return excelLabel;
	}
	@Override
	public String toString() {
		// Gives the label, then a space, then the id, such as "Weight colW".
		return value + " " + id;
	}
	
	
	
}
