/*
 * Turns a grid export request into the settings and cell layout an Excel writer needs for one
 * sheet. The request can arrive as an XML string, a DOM document or a prebuilt Hashtable. Each
 * constructor stores that table and the sheet index, then calls initXmlInfo, which runs the init
 * steps in a fixed order. Data and column lists come first, then file name, start point and draw
 * options, then the header, body, subtotal and footer part tables built from the style document,
 * and finally subtotal, group-by, colour, style and wrap settings. Later steps read fields that
 * earlier ones set, so the order matters. Callers read the results through getters and may call
 * removeColumns and setMergeInfo to reshape the part tables.
 */
package renvanix.http.controller.grid.excel.write;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import renvanix.RenvaNixConfig;
import renvanix.http.RenvaNixContext;
import renvanix.logging.util.LogUtil;
import renvanix.util.ClassUtil;
import renvanix.util.XMLUtil;

@SuppressWarnings({ "rawtypes", "unchecked", "deprecation" })
public class GridXmlInfo {
	// Document stored under the "style" key. The direct children of its root describe the header,
	// body, subtotal and footer parts that initGridInfo turns into GridPartInfo tables.
	private Document gridStyle; 
	private GridPartInfo headerInfo;
	private GridPartInfo footerInfo;
	private GridPartInfo bodyInfo;
	// Holds one GridPartInfo per w2:subTotal element. It is filled only while useSubTotal is
	// "true" during initGridInfo.
	private Vector subtotalInfoVt = new Vector();
	// Flat list of cell values. It comes either from the external data provider or from the "data"
	// CDATA array split on the request separator.
	private String[] data;
	private String[] subtotal_data;
	private String[] footer_data;
	// Column indexes read from the "removeColumns" key. They are used both to delete columns from
	// the part tables and to shift style positions in doColumnStyleParse.
	private int[] removeColumns;
	private int[] removeHeaderRows;
	// Fold column indexes. initRemoveColumns shifts them so they refer to positions after removal,
	// and marks with -1 a fold column that is itself removed.
	private int[] foldColumns;
	private String fileName;
	private int startRowIndex;
	private int startColIndex;
	private int sheetIndex;
	// Replaced in initFileName by the request's sheetName, or by "sheet" plus the sheet index.
	private String sheetName="01";
	private Vector infoVt;
	private Hashtable gridInfoHash;
	// Colour defaults. initColorInfo may replace them first from configuration and then from the
	// request.
	private String headerColor = "AQUA";
	private String bodyColor = "WHITE";
	private String footerColor = "GREEN";
	private String subTotalColor = "LIGHT_GREEN";	
	private String headerFontName = "";
	private String bodyFontName = "";
	private String footerFontName = "";
	private String subTotalFontName = "";	
	private String headerFontSize = "";
	private String bodyFontSize = "";
	private String footerFontSize = "";
	private String subTotalFontSize = "";		
	private String headerFontColor = "";
	private String bodyFontColor = "";
	private String footerFontColor = "";
	private String subTotalFontColor = "";	
	// Flags are kept as the strings "true"/"false" and are tested with equals, so any other text
	// counts as off.
	private String bodyWordwrap   = "false";
	private String useEuroLocale   = "false";
	private String useHeader = "false";
	private String useSubTotal = "false";
	private String useSubTotalData = "false";
	private String useFooterData = "false";	
	private String useFooter = "true";
	private String fitToPage = "false";	
	private String landScape = "false";		
	private String fitWidth = "1";	
	private String fitHeight = "1";	
	private String excelScale = "100";	
	private String pageSize = "A4";
	// A value of -1 means no scale was given, or the given value was not an integer.
	private int subTotalScale = -1;
	private RoundingMode subTotalRoundingMode = null;
	private ArrayList<SubTotalInfo> subTotalInfolist = new ArrayList<SubTotalInfo>();
	// Number of distinct body cells. It is set only when subtotals are initialised and stays 0
	// otherwise.
	private int nBodyDataLength = 0;
	// Maps the last space-separated word of a body cell's toString to its data index, stored as a
	// string. initBodyIndex builds it.
	private Hashtable cellIdxHash = new Hashtable();
	// Separator for the CDATA value arrays. It is "," unless the request supplies a non-empty one;
	// when a data provider is used, it keeps the "," default.
	private String separator = ",";
	private String useStyle = "false";	
	private String freezePane = "";
	private String autoSizeColumn = "false";
	private String displayGridlines = "false";
	private String colMerge = "false";	
	private String useDataFormat = "false";	
	// A single map shared by several writers. It holds the keys "DEPTH"+n from initGroupbyInfo and
	// "ROW"+row, "COL"+slot and "CELL"+y+","+slot from initExcelStyle.
	private Hashtable excelColumnStyle = new Hashtable();
	private Document groupbyStyle;
	private String groupby = "false";
	private GridPartInfo groupbyheader;
	private GridPartInfo groupbyfooter;
	private String[] groupbyHeaderValue;
	private String[] groupbyFooterValue;
	private String[] groupbyStatusValue;	
	private String groupbyStyleData;
	private String rowNumVisible = "false";	
	private String rowStatusVisible = "false";
	// Number of leading columns added by initGroupbyColumn (0, 1 or 2). It stays 0 until that
	// method runs.
	private int groupbyTypeCnt = 0;
	
	// Provider instance created by reflection in initData when the "dataProvider" key names a
	// class.
	private IExternalGridDataProvider dataProvider;

	public String getUseEuroLocale() {
		return useEuroLocale;
	}
	
	// The string is parsed into a document here, so parse errors propagate to the caller. The
	// other two constructors start from an already built structure.
	public GridXmlInfo(String xmlValue, int index) throws Exception {
		gridInfoHash = XMLUtil.toHashtable(XMLUtil.getDocument(xmlValue));
		sheetIndex = index;
		initXmlInfo();
	}
	
	public GridXmlInfo(Document xmlDocument, int index) {
		gridInfoHash = XMLUtil.toHashtable(xmlDocument);
		sheetIndex = index;
		initXmlInfo();
	}
	
	// The table is used as given. Its values must have the types the init steps cast to: Document
	// for "style" and the CDATA keys, String for flags and lists, Vector for "information".
	public GridXmlInfo(Hashtable gridHash, int index) {
		gridInfoHash = gridHash;
		sheetIndex = index;
		initXmlInfo();
	}
	
	/**
	 * Request parameter init method.
	 */
	private void initXmlInfo() {
		// The steps depend on their order. initFoldColumns must precede initRemoveColumns, which
		// shifts fold indexes. setDrawOption sets the useSubTotal and useFooter flags that
		// initGridInfo reads. initGridInfo creates the header and body that initColumnMove
		// reorders. initBodyIndex fills the map that initSubTotalInfo looks up.
		try{	
			gridStyle = (Document) gridInfoHash.get("style");						
			RenvaNixContext context = RenvaNixContext.getContext();
			// The style document is exposed as a request attribute only when a request is bound to
			// the current context.
			if(context.getRequest() != null) {
				context.getRequest().setAttribute("gridStyle", gridStyle);
			}		
			initData();
			initFoldColumns();
			initRemoveColumns();
			initFileName();
			initStartPoint();
			setDrawOption();
			initGridInfo();
			String columnMove = (String) gridInfoHash.get("columnMove");
			if(columnMove != null && columnMove.equals("true")) {
				initColumnMove(); 			
			}
			initBodyIndex();
			// initGridInfo may have reset useSubTotal to "false" because the style had no
			// w2:subTotal element, so this check must come after it.
			if(getUseSubTotal().equals("true")) {
				initSubTotalInfo();
			}
			if(getGroupby().equals("true")) {
				initGroupbyInfo();
			}			
			initEtcInfo();
			initColorInfo();
			// Style parsing runs after group-by setup, so the DEPTH entries and the ROW/COL/CELL
			// entries end up in the same excelColumnStyle map.
			if(getUseStyle().equals("true")) {
				initExcelStyle();
			}
			initTextwrap();
			initEuroLocale();
		} catch(Exception e) {
			e.printStackTrace();
			// Steps that catch and log their own errors never reach this point; only uncaught
			// failures, such as a bad removeHeaderRows entry, end construction here.
			throw new IllegalStateException("[GridXmlInfo.initXmlInfo] " + e.getMessage(), e);
		}
	}
	
	// For each subtotal part, this resolves the target column to a body data index and converts
	// every cell expression to postfix form. It bundles the cell values, part and postfix lists
	// into a SubTotalInfo, then reads the scale and rounding mode shared by all subtotals.
	private void initSubTotalInfo() {
		Vector vt = getSubtotalInfo(); 
		PostfixNotation pfn = new PostfixNotation();
		StringBuffer sb = new StringBuffer();
		// value
		sb.append("[0-9.]+|[(^\"]|[\\)]|[+]|[-]|[*]|[/]|");
		// 'sum'
		sb.append("[sSuUmM\\(\"a-zA-Z0-9ㄱ-힝_]+[\"\\)]|");
		// 'max'
		sb.append("[mMaAxX\\(\"a-zA-Z0-9ㄱ-힝_]+[\"\\)]|");
		// 'min'
		sb.append("[mMiInN\\(\"a-zA-Z0-9ㄱ-힝_]+[\"\\)]|");
		// 'avg'
		sb.append("[aAvVgG\\(\"a-zA-Z0-9ㄱ-힝_]+[\"\\)]|");
		// 'targetcolvalue'
		sb.append("[tTaArRgGeEtTcCoOlLvVaAlLuUeE\\(\\s*]+[\\)]|");
		String expressStr = sb.toString();		
		for(int i=0 ; i < vt.size(); i++) {
			ArrayList<String> totalData = new ArrayList<String>();
			ArrayList<ArrayList> postfix = new ArrayList<ArrayList>();
			GridPartInfo subtotalgpi = (GridPartInfo)vt.get(i); // GridPartInfo
			String sTargetColumnID = subtotalgpi.getTargetColumnID(); // sTargetColumnID
			// getBodyIndex returns 0 for an id missing from cellIdxHash, so an unknown target
			// column falls back to the first data index.
			int targetIndex = getBodyIndex(sTargetColumnID); // index
			subtotalgpi.setTargetIndex(targetIndex); // Subtotal Grid Part Info's TargetIndex			 
			CellInfo[][] subtotalcif = subtotalgpi.getInfoTable(); // CellInfo
			for(int k = 0 ; k < subtotalgpi.getMaxRow() ; k++) {
				for(int j = 0 ; j < subtotalgpi.getMaxColumn() ; j++) {
					String fieldValue = subtotalcif[k][j].getValue();
					// Single quotes become double quotes and all spaces are removed before
					// tokenising. For example, sum( 'amt' ) becomes sum("amt").
					String expression = subtotalcif[k][j].getExpression().replaceAll("'", "\""); // Expression
					expression = expression.replaceAll(" ","");
					// postfix and totalData grow in step, one entry per cell in row-major order,
					// so index n in both refers to the same subtotal cell.
					postfix.add(pfn.transformPostfix(expression, expressStr));
					totalData.add(fieldValue); // fieldValue
				}	
			}
			SubTotalInfo sti = new SubTotalInfo(targetIndex, totalData, subtotalgpi, postfix);
			subTotalInfolist.add(sti);			
			// The length depends only on the body layout, so it has the same value for every
			// subtotal part.
			nBodyDataLength = getSubTotalInfoLength();
		}			
		try {
			// Any value that does not parse as an integer leaves the scale at -1.
			subTotalScale = Integer.parseInt(getStringVariable("subTotalScale", "-1"));
		} catch (Exception e) {
			subTotalScale = -1;
		}
		String roundingMode = "";
		roundingMode = getStringVariable("subTotalRoundingMode", "");
		// The names must match RoundingMode constant names exactly, including case. Any other text
		// leaves subTotalRoundingMode null.
		if (!roundingMode.equals("")){
			if (roundingMode.equals("CEILING"))	{
				subTotalRoundingMode = RoundingMode.CEILING;				
			} else if (roundingMode.equals("FLOOR")) {
				subTotalRoundingMode = RoundingMode.FLOOR;
			} else if (roundingMode.equals("HALF_UP")) {
				subTotalRoundingMode = RoundingMode.HALF_UP;
			} else if (roundingMode.equals("UP")) {
				subTotalRoundingMode = RoundingMode.UP;
			} else if (roundingMode.equals("DOWN")) {
				subTotalRoundingMode = RoundingMode.DOWN;
			} else if (roundingMode.equals("HALF_DOWN")) {
				subTotalRoundingMode = RoundingMode.HALF_DOWN;
			} else if (roundingMode.equals("HALF_EVEN")) {
				subTotalRoundingMode = RoundingMode.HALF_EVEN;
			}
		}
	}
	
	// Assigns consecutive data indexes to body cells in row-major order. A spanning cell fills
	// several slots of the info table with the same toString text, so it is recorded in hash and
	// counted once. For example, a row A(colspan 2), A, B gives A=0 and B=1.
	private void initBodyIndex(){		
		String temp = "";
		int idx = -1;
		Hashtable hash = new Hashtable();	
		try{
			GridPartInfo gpi = getBodyInfo();
			CellInfo[][] cellinfo = gpi.getInfoTable();			
			for(int i=0; i < gpi.getMaxRow(); i++) {
				for(int j=0; j < gpi.getMaxColumn(); j++) {
					temp = (String)hash.get(cellinfo[i][j].toString().trim());
					if(temp == null) {
						idx++;
						String[] cellIdArr = cellinfo[i][j].toString().trim().split(" ");
						// The key is the last space-separated word of the cell text, and the index
						// is stored as a string.
						cellIdxHash.put(cellIdArr[cellIdArr.length-1], idx+"");
						if(cellinfo[i][j].getColSpan() > 1 || cellinfo[i][j].getRowSpan() > 1) {
							hash.put(cellinfo[i][j].toString().trim(), "true");
						}
					}
				}
			}
		} catch(Exception e){
			// A failure, such as a missing body part, is only logged, so cellIdxHash may be empty
			// or partial afterwards.
			LogUtil.info("[GridXmlInfo.initBodyIndex] Not found body index : " + e.getMessage());
		}	
	}
	
	// Walks the body in the same way as initBodyIndex but only counts. The result therefore equals
	// the number of indexes that method assigns; it is 0, or partial, if the walk fails.
	private int getSubTotalInfoLength(){		
		String temp = "";
		Hashtable hash = new Hashtable();
		int len = 0;
		try{
			GridPartInfo gpi = getBodyInfo();
			CellInfo[][] cellinfo = gpi.getInfoTable();
			for(int i=0; i < gpi.getMaxRow(); i++) {
				for(int j=0; j < gpi.getMaxColumn(); j++) {
					temp = (String)hash.get(cellinfo[i][j].toString().trim());
					if(temp == null) {
						len++;
						if(cellinfo[i][j].getColSpan() > 1 || cellinfo[i][j].getRowSpan() > 1) {
							hash.put(cellinfo[i][j].toString().trim(), "true");
						}
					}
				}
			}
		} catch(Exception e){
			LogUtil.info("[GridXmlInfo.getSubTotalInfoLength] Not found body index : " + e.getMessage());
		}
		return len;
	}	
	
	private void initEuroLocale() {
		useEuroLocale = getStringVariable("useEuroLocale", "false");
	}
	
	// These defaults take over from the field initialisers. Here useHeader and displayGridlines
	// default to "true", and an empty request value counts as absent.
	private void setDrawOption() {
		useHeader = getStringVariable("useHeader", "true");
		useSubTotal = getStringVariable("useSubTotal", "false");
		useFooter = getStringVariable("useFooter", "true");
		fitToPage = getStringVariable("fitToPage", "false");
		landScape = getStringVariable("landScape", "false");		
		fitWidth = getStringVariable("fitWidth", "1");	
		fitHeight = getStringVariable("fitHeight", "1");	
		excelScale = getStringVariable("scale", "100");	
		pageSize = getStringVariable("pageSize", "A4");		
		useStyle = getStringVariable("useStyle", "false");
		freezePane = getStringVariable("freezePane", "");
		autoSizeColumn = getStringVariable("autoSizeColumn", "false");
		displayGridlines = getStringVariable("displayGridlines", "true");
		colMerge = getStringVariable("colMerge", "false");
		useDataFormat = getStringVariable("useDataFormat", "false");
		groupby = getStringVariable("groupby", "false");
		rowNumVisible = getStringVariable("rowNumVisible", "false");
		rowStatusVisible = getStringVariable("rowStatusVisible", "false");   
	}
	
	// Reads the "groupbyStyle" document. It takes its w2:groupbyHeader and w2:groupbyFooter
	// children as parts, splits the header, footer and status value arrays on the request
	// separator, and turns the style data into per-depth style entries.
	private void initGroupbyInfo(){

		groupbyStyle = (Document) gridInfoHash.get("groupbyStyle");
		
		NodeList childList = groupbyStyle.getDocumentElement().getChildNodes();		
		for(int i=0 ; i < childList.getLength(); i++) {
			Node childNode = childList.item(i);
			if(childNode.getNodeType() == Node.ELEMENT_NODE) {
				if(childNode.getNodeName().equals("w2:groupbyHeader")) {
					groupbyheader = new GridPartInfo((Element)childNode);
				}
				if(childNode.getNodeName().equals("w2:groupbyFooter")) {
					groupbyfooter = new GridPartInfo((Element)childNode);
				}
			}
		}
		
		groupbyHeaderValue = parseCDataBySeparator((Document) gridInfoHash.get("groupbyHeaderValue"), "array", separator);
		groupbyFooterValue = parseCDataBySeparator((Document) gridInfoHash.get("groupbyFooterValue"), "array", separator);
		groupbyStatusValue = parseCDataBySeparator((Document) gridInfoHash.get("groupbyStatusValue"), "array", separator);
		groupbyStyleData = (String)XMLUtil.getCData((Document) gridInfoHash.get("groupbyStyleData"),"array");

		String gbStyle = "";
		// Removes each two-character pair made of [ or " followed by " or ]. This strips the outer
		// brackets and quotes, so ["x","y"] becomes x","y.
		gbStyle = groupbyStyleData.replaceAll("[\\[\\\"][\"\\]]","");
		
		// one style entry per group depth
		String[] gbStyleArr = gbStyle.split("\",\"");
		// Continuing the example above, splitting on "," stores DEPTH0=x and DEPTH1=y.
		for(int i=0; i < gbStyleArr.length; i++) {
			excelColumnStyle.put("DEPTH" + i, gbStyleArr[i]);
		}

	}
	
	protected String getUseHeader() {		
		return useHeader;
	}

	protected String getUseSubTotal() {
		return useSubTotal;
	}

	protected String getUseSubTotalData() {
		return useSubTotalData;
	}

	protected String getUseFooterData() {
		return useFooterData;
	}
	
	protected String getUseFooter() {
		return useFooter;
	}	
	
	protected String getUseStyle() {
		return useStyle;
	}	
	
	protected String getFreezePane() {
		return freezePane;
	}	

	protected String getAutoSizeColumn() {
		return autoSizeColumn;
	}
	
	protected String getDisplayGridlines() {
		return displayGridlines;
	}
	
	protected String getColMerge() {
		return colMerge;
	}
		
	protected String getUseDataFormat() {
		return useDataFormat;
	}
	
	// A missing "information" vector becomes an empty one. removeHeaderRows is parsed from a comma
	// list with spaces removed; a non-integer entry is not caught here and ends construction.
	private void initEtcInfo() {
		infoVt = (Vector)gridInfoHash.get("information");
		if (infoVt == null) {
			infoVt = new Vector();	
		}
		String sRemoveHeaderRows = (String)gridInfoHash.get("removeHeaderRows");
		if (sRemoveHeaderRows != null) {
			sRemoveHeaderRows = sRemoveHeaderRows.replaceAll(" ", "");
		}
		String[] hrcs = parseCommaData(sRemoveHeaderRows);
		removeHeaderRows = new int[hrcs.length];
		for (int i = 0; i < hrcs.length; i++) {
			removeHeaderRows[i] = Integer.parseInt(hrcs[i]);
		}
	}
	
	// Defaults are "excel.xls" and "sheet" plus the index; for example, sheet index 2 gives
	// "sheet2".
	protected void initFileName() {
		try{
			fileName = getStringVariable("fileName", "excel.xls");
			sheetName = getStringVariable("sheetName", "sheet"+sheetIndex);			
		} catch (Exception e) {
			LogUtil.info("[GridXmlInfo.initFileName]" + e.getMessage());
		}
	}
	
	// Precedence runs from the field default, to a non-empty configuration value, to the request
	// value. Colours and font colours are upper-cased, while font names and sizes are kept as
	// given. For example, configuration BLUE with request red gives RED.
	protected void initColorInfo() {
		try{
			//if exist excelHeaderColor at properties
			String hColor = RenvaNixConfig.getInstance().getExcelHeaderColor();
			if(!"".equals(hColor)){
				setHeaderColor(hColor);
			}	
			String bColor = RenvaNixConfig.getInstance().getExcelBodyColor();
			if(!"".equals(bColor)){
				setBodyColor(bColor);
			}	
			String fColor = RenvaNixConfig.getInstance().getExcelFooterColor();
			if(!"".equals(fColor)){
				setFooterColor(fColor);
			}	
			String sColor = RenvaNixConfig.getInstance().getExcelSubtotalColor();
			if(!"".equals(sColor)){
				setSubTotalColor(sColor);
			}			
			// values given with the grid override the configured ones
			setHeaderColor(getStringVariable("headerColor", getHeaderColor()).toUpperCase());
			setHeaderFontName(getStringVariable("headerFontName", ""));			
			setHeaderFontSize(getStringVariable("headerFontSize", ""));
			setHeaderFontColor(getStringVariable("headerFontColor", "").toUpperCase());
			setBodyColor(getStringVariable("bodyColor", getBodyColor()).toUpperCase());
			setBodyFontName(getStringVariable("bodyFontName", ""));
			setBodyFontSize(getStringVariable("bodyFontSize", ""));
			setBodyFontColor(getStringVariable("bodyFontColor", "").toUpperCase());
			setFooterColor(getStringVariable("footerColor", getFooterColor()).toUpperCase());
			setFooterFontName(getStringVariable("footerFontName", ""));
			setFooterFontSize(getStringVariable("footerFontSize", ""));
			setFooterFontColor(getStringVariable("footerFontColor", "").toUpperCase());
			setSubTotalColor(getStringVariable("subTotalColor", getSubTotalColor()).toUpperCase());
			setSubTotalFontName(getStringVariable("subTotalFontName", ""));
			setSubTotalFontSize(getStringVariable("subTotalFontSize", ""));
			setSubTotalFontColor(getStringVariable("subTotalFontColor", "").toUpperCase());
  		} catch (Exception e){
			LogUtil.info("[GridXmlInfo.initColorInfo]" + e.getMessage());
		}
	}
	
	// styleData must list the sections row, col, cell, header and footer in that order. Each
	// section is cut out by fixed offsets: the key length plus its opening brace at the start, and
	// the closing brace and comma before the next key at the end. If a key is missing or out of
	// order, substring throws and the error is only logged.
	protected void initExcelStyle() {
		try{
			String data = (String) XMLUtil.getCData((Document) gridInfoHash.get("styleData"),"array");
			int roidx = data.indexOf("\"row\":");
			int coidx = data.indexOf("\"col\":");
			int ceidx = data.indexOf("\"cell\":");
			int heidx = data.indexOf("\"header\":");
			int foidx = data.indexOf("\"footer\":");			
			String rowStyle = "";
			String colStyle = "";
			String cellStyle = "";
			String headerStyle = "";
			String footerStyle = "";
			rowStyle = data.substring(roidx + 7, coidx - 2);
			colStyle = data.substring(coidx + 7, ceidx - 2);
			cellStyle = data.substring(ceidx + 8, heidx - 2);
			headerStyle = data.substring(heidx + 10, foidx - 2);
			// The footer section ends three characters before the end of the whole string.
			footerStyle = data.substring(foidx + 10, data.length() - 3);
			
			GridPartInfo gpi = getBodyInfo();
			CellInfo[][] cellinfo = gpi.getInfoTable();
			
			/* column index -> first cell position in the body table */
			Hashtable positionHash = new Hashtable();
			for(int i=0; i < gpi.getMaxRow(); i++) {
				for(int j=0; j < gpi.getMaxColumn(); j++) {
					int colIdx = cellinfo[i][j].getColIndex();
					if(((String)positionHash.get("COL" + colIdx)) == null) {
						positionHash.put("COL" + colIdx, i*gpi.getMaxColumn() + j + ""); // cellIdx
					}
				}
			}
			
			doColumnStyleParse(rowStyle, excelColumnStyle,"ROW", positionHash);
			doColumnStyleParse(colStyle, excelColumnStyle,"COL", positionHash);
			doColumnStyleParse(cellStyle, excelColumnStyle,"CELL", positionHash);
			// Header and footer styles are not stored in excelColumnStyle; they are written
			// directly onto the matching cells by id.
			doHeaderFooterStyleParse(headerStyle, getHeaderInfo());
			doHeaderFooterStyleParse(footerStyle, getFooterInfo());
		} catch (Exception e){
			LogUtil.info("[GridXmlInfo.initExcelStyle] "+e.getMessage());
		}
	}
	
	// Splits the section into entries on "," and removes the remaining quotes. Each entry is then
	// cut at its first colon into a cell id and a style. For example,
	// "ID1":"color:blue;","ID2":"color:red;" gives ID1 → color:blue; and ID2 → color:red;.
	public void doHeaderFooterStyleParse(String colStyle, GridPartInfo partInfo) {
		//"("row":{"0":"'color:blue;", "4":"'color:red;"},
		//"col":{"0":"'merge:all;", "2":"'merge:all;"},"cell":{"1,2":"'merge:all;"},
		//"header":{"ID1":"'color:blue;", "ID2":"'header-color:red;"}
		String[] styleArr = colStyle.split("\",\""); // ["ID1":"color:blue;, ID2":"header-color:red;"]
		int startPos = 0;
		String id = "";
		String excelStyle = "";
		String stylestr = "";		
		Hashtable headerStyleHash = new Hashtable();
		for(int i=0; i < styleArr.length; i++) {
			stylestr = styleArr[i].trim();
			if(stylestr.length() > 0) {
				stylestr = stylestr.replaceAll("\"", "");
				startPos = stylestr.indexOf(":");
				if(startPos > 0) {
					id = stylestr.substring(0, startPos).trim();
					// An entry after the first may keep a leading comma from the split, and that
					// comma is dropped from the id.
					if(id.indexOf(",") == 0) {
						id = id.substring(1);
					}
				}
				if(stylestr.length() > startPos + 2) {
					excelStyle = stylestr.substring(startPos + 1, stylestr.length()).trim();
				}
				headerStyleHash.put(id, excelStyle);
			}
		}
		String headerStyle = "";
		CellInfo[][] cellinfoList = partInfo.getInfoTable();
		// Only cells whose id has a parsed style are changed; all others keep their current style.
		for(int i=0; i < partInfo.getMaxRow(); i++) {
			for(int j=0; j < partInfo.getMaxColumn(); j++) {
				CellInfo cellinfo = cellinfoList[i][j];
				headerStyle = (String) headerStyleHash.get(cellinfo.getId()); // excel style
				if(headerStyle != null){
					cellinfo.setStyle(headerStyle);
				}
			}
		}
	}

	// Removes quotes and opening braces, then treats each piece ending at } as position:style. For
	// example, the piece ,2:merge:all; gives position 2 and style merge:all;. Positions are mapped
	// to slots through positionHash and moved left past removed columns before storing under
	// prefix-specific keys.
	public Hashtable doColumnStyleParse(String colStyle, Hashtable hash, String prefix, Hashtable positionHash) {
		try{
			  String styleValue = "";
			  styleValue = colStyle.replaceAll("\"", "").replaceAll("\\{", "");
			  String[] styleArr = styleValue.split("}");
			  int startPos = 0;
			  String position = "";
			  String excelStyle = "";
			  String stylestr = "";
			  int[] removeColumns = getRemoveColumns();
			  for(int i=0; i < styleArr.length; i++) {
				stylestr = styleArr[i].trim(); // position:styleInfo
				if(stylestr.length() > 0) {
					startPos = stylestr.indexOf(":");
					if(startPos > 0) {
	                    position = stylestr.substring(0, startPos).trim();
	                    if(position.indexOf(",") == 0) {
	                    	position = position.substring(1);
	                    }
					}
					if(stylestr.length() > startPos + 1) {
						excelStyle = stylestr.substring(startPos + 1, stylestr.length()).trim();
					}
					String cellX = "";
					int nCellX = 0;
					String gridX = "";
					String gridY = "";										
					if(prefix.equals("CELL")) {
						/* cell position is "y,x" */
						String[] cellarr = position.split(",");
						gridX = cellarr[1].trim(); // x 
						gridY = cellarr[0].trim(); // y 
						cellX = (String) positionHash.get("COL"+gridX);
						if(cellX != null && cellX.length() > 0) {
							int removeLen = 0;
							if(removeColumns.length > 0){
								nCellX = Integer.parseInt(gridX);
								removeLen = getRemoveOffset(nCellX);
								// The slot moves left by the number of removed columns before it.
								// For example, slot "5" with removeColumns {1,3} and column 5 is
								// stored as slot 3.
								cellX = (Integer.parseInt(cellX) - removeLen)+""; // position search
							}
							// An offset of -1 means this column is itself removed, so its style is
							// dropped.
							if ( removeLen !=-1 ){
								hash.put(prefix + gridY + "," + cellX, excelStyle);
							}
						}
					} else if(prefix.equals("COL")) {
						cellX = (String) positionHash.get("COL"+position);
						
						if(cellX != null && cellX.length() > 0) {
							int removeLen = 0;
							if(removeColumns.length > 0) {
								nCellX = Integer.parseInt(position);
								removeLen = getRemoveOffset(nCellX);
								cellX = (Integer.parseInt(cellX) - removeLen) + ""; // position search
							}
							if(removeLen != -1) {
								hash.put(prefix + cellX, excelStyle);
							}
						}
					} else if(prefix.equals("ROW")) {		
						// Row styles are stored under the row number as given, with no slot
						// mapping or removal shift.
						hash.put(prefix + position, excelStyle);
					}
				}
		   }
		} catch (Exception e) {
			// A malformed entry stops parsing; entries already stored stay in the map that is
			// returned.
			LogUtil.info("[GridXmlInfo.initExcelStyle] " + e.getMessage());
		}
		return hash;
	}
	 
	// Counts removed columns below nCellX and returns -1 if nCellX is itself removed. With
	// removeColumns {1,3}, column 5 gives 2, column 3 gives -1 and column 0 gives 0.
	private int getRemoveOffset(int nCellX) {
		int removeLen = 0;			 
		boolean isRemoveCol = false; 
		if(removeColumns.length > 0){ 
			for(int j = 0; j < removeColumns.length; j++) {								
				if(nCellX > removeColumns[j]) {
					removeLen++;
				} else if(nCellX == removeColumns[j]) {
					isRemoveCol = true;
					break;
				}
			}
		}
		if (isRemoveCol) {
			removeLen = -1;
		}
		return removeLen;
	}

	
	// Null and empty values both give the default. A value that is not a String would throw
	// ClassCastException.
	private String getStringVariable(String hashKey, String defaultValue) {
		String retValue = (String)gridInfoHash.get(hashKey);
		if (retValue == null || retValue.length() == 0) {
			retValue = defaultValue;
		}
		return retValue;
	}
	
	// Both start indexes default to 0. A non-numeric value is logged and leaves that index at its
	// earlier value.
	protected void initStartPoint(){
		try{
			String stRowIdx = (String)gridInfoHash.get("stRowIndex");
			if (stRowIdx!=null && stRowIdx.length()!=0) {
				startRowIndex = Integer.parseInt(stRowIdx); 
			} else {
				startRowIndex = 0;
			}
			String stColIdx = (String)gridInfoHash.get("stColIndex");
			if (stColIdx!=null && stColIdx.length()!=0) {
				startColIndex = Integer.parseInt(stColIdx);
			} else {
				startColIndex = 0;
			}
		} catch (Exception e) {
			LogUtil.info("[GridXmlInfo.initStartPoint] "+e.getMessage());
		}
	}
	
	// There are two data sources. A "dataProvider" class name is loaded through ClassUtil, must
	// implement IExternalGridDataProvider, is created with its no-argument constructor and
	// receives providerRequestXml. Otherwise data comes from the "data" CDATA array.
	// useSubTotalData and useFooterData are read raw and may stay null when their keys are absent.
	protected void initData() {
		try{
			String dataProvider = (String) gridInfoHash.get("dataProvider");
			useSubTotalData = (String) gridInfoHash.get("useSubTotalData");
			useFooterData = (String) gridInfoHash.get("useFooterData");			
			if(dataProvider != null && !"".equals(dataProvider)){
				Document providerRequest = (Document) gridInfoHash.get("providerRequestXml");
				try {
					Class dataProviderObj = ClassUtil.get(dataProvider);
					if (IExternalGridDataProvider.class.isAssignableFrom(dataProviderObj)) {
						this.dataProvider = (IExternalGridDataProvider) dataProviderObj.newInstance();							
						data =  this.dataProvider.getData(providerRequest);
					} else {
						LogUtil.info("[GridXmlInfo.initData] Not a grid data provider : " + dataProvider);
					}
				} catch (ClassNotFoundException ce){	
					// A class that cannot be found leaves data null. Other reflection errors fall
					// through to the outer catch.
					LogUtil.exception("Does not exist provider", ce);
				}			
			} else {
				separator = (String)gridInfoHash.get("separator");
				if(separator == null || separator.equals("")){
					separator = ",";			
				}
				data = parseCDataBySeparator((Document) gridInfoHash.get("data"), "array", separator);
			}
			// use subtotal data			
			if(useSubTotalData != null && useSubTotalData.equals("true")){
				// Subtotal values use the same separator as the body data.
				subtotal_data = parseCDataBySeparator((Document) gridInfoHash.get("subtotalData"), "array", separator);
			}
		} catch (Exception e) {
			LogUtil.info("[GridXmlInfo.initData] "+e.getMessage());
		}
	}
	
	/**
	 * Reads the footer data, replacing "&nbsp;" with spaces.
	 */
	protected void initFooterData(){	// footer data
		try{
			// use footer data
			String[] footerData = parseCDataBySeparator((Document) gridInfoHash.get("footer_data"), "array", separator);
			for(int i=0; i < footerData.length; i++){				
				if(footerData[i].indexOf("&nbsp;") > -1){
					footerData[i] = footerData[i].replaceAll("&nbsp;", " ");
				}				
			}
			footer_data = footerData;
		} catch (Exception e) {
			LogUtil.info("[GridXmlInfo.initFooterData] "+e.getMessage());
		}
	}

	// Reorders header and body columns so that new column j holds old column columnOrder[j]. For
	// example, the order "2,0,1" gives old2, old0, old1. A missing columnOrder key throws here and
	// ends construction.
	protected void initColumnMove() {
		String columnOrder = (String) gridInfoHash.get("columnOrder");
		columnOrder = columnOrder.replaceAll(" ", "");
		String[] columnOrderArrStr = columnOrder.split(",");
		int[] columnOrderArr = new int[columnOrderArrStr.length];
		for(int i = 0; i < columnOrderArr.length; i++) {
			columnOrderArr[i] = Integer.parseInt(columnOrderArrStr[i]);
		}
		CellInfo[][] newHeaderTable = new CellInfo[headerInfo.getMaxRow()][headerInfo.getMaxColumn()];
		CellInfo[][] headerTable = headerInfo.getInfoTable(); 
		for(int i = 0; i < headerInfo.getMaxRow(); i++) {
			for(int j = 0; j < columnOrderArr.length; j++) {
				newHeaderTable[i][j] = headerTable[i][columnOrderArr[j]];
			}
		}
		headerInfo.setInfoTable(newHeaderTable);
		CellInfo[][] newBodyTable = new CellInfo[bodyInfo.getMaxRow()][bodyInfo.getMaxColumn()]; 
		CellInfo[][] bodyTable = bodyInfo.getInfoTable();
		for(int i = 0; i < bodyInfo.getMaxRow(); i++) {
			for(int j = 0; j < columnOrderArr.length; j++) {
				newBodyTable[i][j] = bodyTable[i][columnOrderArr[j]];
			}
		}
		bodyInfo.setInfoTable(newBodyTable);
	}
	
	/**
	 * Prepends columns of width 60 for the row number and row status to header, body and footer.
	 */
	protected void initGroupbyColumn() {
		// addCnt is 0, 1 or 2, depending on the row-number and row-status visibility flags.
		int addCnt = 0 ;
		if(getRowNumVisible().equals("true")){
			addCnt ++;
		}

		if(getRowStatusVisible().equals("true")){
			addCnt ++;
		}
		groupbyTypeCnt = addCnt;
		/**
		 * init header
		 */
		CellInfo[][] newHeaderTable = new CellInfo[headerInfo.getMaxRow()][headerInfo.getMaxColumn()+addCnt];
		CellInfo[][] headerTable = headerInfo.getInfoTable(); 
		
		for(int i = 0; i < headerInfo.getMaxRow(); i++) {
			for(int j = 0; j < addCnt; j++) {
				// The first added column keeps the defaults set by initialize. The second is given
				// column index and x 1 so that it sits after the first.
				if(j == 0) {
					newHeaderTable[i][j] = new CellInfo(1, 1, 60, "");
					newHeaderTable[i][j].initialize();
				} else if(j == 1) {
					newHeaderTable[i][j] = new CellInfo(1, 1, 60, "");
					newHeaderTable[i][j].initialize();
					newHeaderTable[i][j].setColIndex(1);
					newHeaderTable[i][j].setX(1);	
				}
			}
		}
		for(int i = 0; i < headerInfo.getMaxRow(); i++) {
			// The original cells move right by addCnt, and their column index is reset to the new
			// position.
			for(int j = addCnt; j < headerInfo.getMaxColumn() + addCnt; j++) {
				newHeaderTable[i][j] = headerTable[i][j - addCnt];
				newHeaderTable[i][j].setColIndex(j);
				newHeaderTable[i][j].setX(newHeaderTable[i][j].getX() + 1);
			}
		}
		// maxColumn is widened to match the new table, so later loops over the part cover the
		// added columns.
		headerInfo.setMaxColumn(headerInfo.getMaxColumn() + addCnt);
		headerInfo.setInfoTable(newHeaderTable);
		headerInfo.printInfo();
		
		/**
		 * init bodyColumn
		 */		
		CellInfo[][] newBodyTable = new CellInfo[bodyInfo.getMaxRow()][bodyInfo.getMaxColumn() + addCnt]; 
		CellInfo[][] bodyTable = bodyInfo.getInfoTable();
		
		// The body is given the same leading columns as the header, so header and body columns
		// stay aligned.
		for(int i = 0; i < bodyInfo.getMaxRow(); i++) {
			for(int j = 0; j < addCnt; j++) {
				if(j == 0){
					newBodyTable[i][j] = new CellInfo(1, 1, 60, "");
					newBodyTable[i][j].initialize();
				} else if(j == 1){
					newBodyTable[i][j] = new CellInfo(1, 1, 60, "");
					newBodyTable[i][j].initialize();
					newBodyTable[i][j].setColIndex(1);
					newBodyTable[i][j].setX(1);
				}
			}
		}
		
		for(int i = 0; i < bodyInfo.getMaxRow(); i++) {
			for(int j = addCnt; j < bodyInfo.getMaxColumn()+addCnt; j++) {
				newBodyTable[i][j] = bodyTable[i][j - addCnt];
				newBodyTable[i][j].setColIndex(j);
				newBodyTable[i][j].setX(newBodyTable[i][j].getX() + 1);
			}
		}
		bodyInfo.setMaxColumn(bodyInfo.getMaxColumn() + addCnt);
		bodyInfo.setInfoTable(newBodyTable);
		bodyInfo.printInfo();
		
		
		
		/**
		 * init FooterColumn
		 */		
		CellInfo[][] newFooterTable = new CellInfo[footerInfo.getMaxRow()][footerInfo.getMaxColumn()+addCnt];
		CellInfo[][] footerTable = footerInfo.getInfoTable(); 
		
		// footerInfo is non-null only when useFooter is "true", since initGridInfo creates it only
		// in that case.
		for(int i = 0; i < footerInfo.getMaxRow(); i++) {
			for(int j = 0; j < addCnt; j++) {
				if(j == 0) {
					newFooterTable[i][j] = new CellInfo(1, 1, 60, "");
					newFooterTable[i][j].initialize();
				} else if(j == 1) {
					newFooterTable[i][j] = new CellInfo(1, 1, 60, "");
					newFooterTable[i][j].initialize();
					newFooterTable[i][j].setColIndex(1);
					newFooterTable[i][j].setX(1);
				}
			}
		}
		
		for(int i = 0; i < footerInfo.getMaxRow(); i++) {
			for(int j = addCnt; j < footerInfo.getMaxColumn()+addCnt; j++) {
				newFooterTable[i][j] = footerTable[i][j - addCnt];
				newFooterTable[i][j].setColIndex(j);
				newFooterTable[i][j].setX(newFooterTable[i][j].getX()+1);
			}
		}
		footerInfo.setMaxColumn(footerInfo.getMaxColumn()+addCnt);
		footerInfo.setInfoTable(newFooterTable);
		footerInfo.printInfo();
		
	}	
	
	// Uses foldColumns from initFoldColumns. Removed columns are walked from the last array entry
	// to the first, shifting fold indexes above each one down by one and marking an equal index
	// with -1. For example, removing {1} from folds {0,1,3} gives {0,-1,2}.
	protected void initRemoveColumns() {		
		try{
			String sRemoveColumns = (String)gridInfoHash.get("removeColumns");
			if(sRemoveColumns != null){
				sRemoveColumns = sRemoveColumns.replaceAll(" ", "");
			}
			String[] rcs = parseCommaData(sRemoveColumns);
			removeColumns = new int[rcs.length];
			for(int i = 0; i < rcs.length; i++) {
				int removeColumn = Integer.parseInt(rcs[i]);
				removeColumns[i] = removeColumn;
			}
			for(int i = removeColumns.length - 1; i >= 0; i--) {
				int removeColumn = removeColumns[i];
				for(int j = 0; j < foldColumns.length; j++) {
					if(foldColumns[j] > removeColumn) {
						foldColumns[j] = foldColumns[j] - 1;
					} else if(foldColumns[j] == removeColumn) {
						foldColumns[j] = -1;
					}
				}
			}
		} catch (Exception e){
			LogUtil.info("[GridXmlInfo.initRemoveColumns] "+e.getMessage());
		}
	}
	
	// A missing or empty key gives an empty array. A non-numeric entry is logged, and foldColumns
	// may then be null or partly filled.
	protected void initFoldColumns() {
		try{
			String sFoldColumns = (String)gridInfoHash.get("foldColumns");
			if(sFoldColumns != null) {
				sFoldColumns = sFoldColumns.replaceAll(" ", "");
			}
			String[] fcs = parseCommaData(sFoldColumns);
			foldColumns = new int[fcs.length];
			for(int i = 0; i < fcs.length; i++) {
				foldColumns[i] = Integer.parseInt(fcs[i]);
			}
		} catch (Exception e) {
			LogUtil.info("[GridXmlInfo.initFoldColumns] "+e.getMessage());
		}
	}
	
	protected void initTextwrap() {
		try{
			setBodyWordwrap(getStringVariable("bodyWordwrap", "false"));
		} catch (Exception e) {
			LogUtil.info("[GridXmlInfo.initTextwrap] "+e.getMessage());
		}
	}
		
	// Null or empty input gives an empty array rather than null. Entries are not trimmed here, so
	// callers remove spaces first.
	private String[] parseCommaData(String dataArray) {
		if (dataArray == null || dataArray.length() == 0) {
			return (new String[0]);
		}
		return dataArray.split(",");
	}

	private String[] parseCData(org.w3c.dom.Document arrayDoc, String key) {
		return  parseCDataBySeparator(arrayDoc, key, ",");
	}
		
	// Reads the CDATA text under key from the document and splits it as a quoted array.
	private String[] parseCDataBySeparator(org.w3c.dom.Document arrayDoc, String key, String separator) {
	     String data = (String)XMLUtil.getCData(arrayDoc, key);	
	     return parseArrayDataBySeparator(data, separator);
	}
	
   	private String[] parseArrayData(String array){
       return parseArrayDataBySeparator(array, ",");
	}
	
	// Expects a quoted array such as ["a","b","c"]. It splits on quote, separator, quote, then
	// removes the leading [" from the first piece and the trailing "] from the last. That example
	// gives a, b, c; ["x"] gives x. A null input fails inside the try and returns null.
	private String[] parseArrayDataBySeparator(String array, String separator){
		String[] aData = null;
		String pattern = ""; 
		if(array == null && "".equals(array)){
			return aData;
		}
	       
		try {	
			if(separator == null || separator.equals("")){
				separator = ",";
			}
			// ASCII punctuation characters are escaped with a backslash, so the separator matches
			// literally in the regex; for example, | becomes \|. Letters and digits are used as
			// they are.
			for(int i = 0; i < separator.length(); i++) {
				int ch = separator.charAt(i);
				char chstr = separator.charAt(i);
				if(ch >= 0x21 && ch <= 0x2F || ch >= 0x3A && ch <= 0x40 || ch >= 0x5B && ch <= 0x60 || ch >= 0x7B && ch <= 0x7E) {
					pattern = pattern + "\\" + chstr; // special character
				} else {
					pattern = pattern + chstr;
				}				
			}
	 		aData = array.split("\""+pattern+"\"");
	       	aData[0] = aData[0].trim().substring(2);
	       	aData[aData.length-1] = aData[aData.length - 1].trim();
	       	aData[aData.length - 1] = aData[aData.length - 1].substring(0, aData[aData.length - 1].length() - 2);
		} catch (Exception e){
			LogUtil.info("[GridXmlInfo.parseArrayDataBySeparator] ["+array+"]");
		}
		return aData;
	}

	public String getGridStyle() {
		return gridStyle.toString();
	}
	
	 public int getOneRowLength(){
	    	return bodyInfo.getDataColumnSize();
	 }
	/**
	 * Grid XML Information method.
	 */
	private void initGridInfo() {
		// Only direct element children of the style root are read. A repeated header, body or
		// footer element replaces the earlier one, while subtotal parts build up in order.
		NodeList childList = gridStyle.getDocumentElement().getChildNodes();		
		for(int i=0 ; i < childList.getLength(); i++) {
			Node childNode = childList.item(i);
			if(childNode.getNodeType() == Node.ELEMENT_NODE) {
				if(childNode.getNodeName().equals("w2:header")) {
					headerInfo = new GridPartInfo((Element)childNode);
				}
				if(childNode.getNodeName().equals("w2:gBody")) {
					bodyInfo = new GridPartInfo((Element)childNode);
				}	
				if(useSubTotal.equals("true") && childNode.getNodeName().equals("w2:subTotal")) {
					String targetColumnID = ((Element) childNode).getAttribute("targetColumnID");
					GridPartInfo fpi = new GridPartInfo((Element)childNode);
					fpi.setTargetColumnID(targetColumnID);		
					subtotalInfoVt.addElement(fpi);
				}
				if(useFooter.equals("true") && childNode.getNodeName().equals("w2:footer")) {
					footerInfo = new GridPartInfo((Element)childNode);
					// Footer data is read only when a footer element exists.
					initFooterData();	
				}
			}
		}
		// Without any subtotal parts, subtotals are turned off, so later steps skip
		// initSubTotalInfo and subtotal column removal.
		if (useSubTotal.equals("true") && subtotalInfoVt.size() == 0) {
			useSubTotal = "false";
		}
		// An empty placeholder part lets removeColumn and setMergeInfo use footerInfo without a
		// null check.
		if (useFooter.equals("true") && footerInfo == null) {
			footerInfo = new GridPartInfo();
		}
	}	
	
	public GridPartInfo getHeaderInfo() {
		return headerInfo;
	}	

	public GridPartInfo getBodyInfo() {
		return bodyInfo;
	}	
	
	public Vector getSubtotalInfo() {
		return subtotalInfoVt; 
	}
	
	public GridPartInfo getFooterInfo() {
		return footerInfo;
	}
	
	public String getSheetName() {
		return sheetName;
	}
	
	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}
	
	public int getStartRowIndex() {
		return startRowIndex;
	}
	
	public int getStartColIndex() {
		return startColIndex;
	}
	
	public String[] getData() {
		return data;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void removeColumns() {
		// Walks from the last entry down. For an ascending list such as {1,3}, column 3 is removed
		// before column 1, so the smaller index still points at the intended column.
		for(int i = removeColumns.length -1; i >= 0; i--) {
			int colIndex = removeColumns[i];
			removeColumn(colIndex);
		}
	}
	
	public int[] getRemoveColumns() {
		return removeColumns;
	}
		
	public void removeColumn(int colIndex) {
		// The same column is removed from every part in use, so header, footer, subtotal and body
		// stay aligned.
		headerInfo.removeColumn(colIndex);
		if(useFooter.equals("true")) {
			footerInfo.removeColumn(colIndex);
		}
		if(useSubTotal.equals("true")) {
			for(int i = 0 ; i < subtotalInfoVt.size() ; i++) {
				GridPartInfo subgxi = (GridPartInfo)subtotalInfoVt.get(i);
				subgxi.removeColumn(colIndex);
			}
		}
		bodyInfo.removeColumn(colIndex);
	}
	
	public int[] getRemoveHeaderRows() {
		return removeHeaderRows;
	}
	
	public Vector  getEtcVector() {
		return infoVt;
	}
	
	public void setMergeInfo() {
		headerInfo.setMergeInfo();
		bodyInfo.setMergeInfo();
		for(int i = 0 ; i < subtotalInfoVt.size() ; i++) {
			GridPartInfo gpi = (GridPartInfo)subtotalInfoVt.get(i);
			gpi.setMergeInfo();
		}
		if(useFooter.equals("true")) {
			footerInfo.setMergeInfo();
		}
		// The group-by parts exist only if the group-by style contained both w2:groupbyHeader and
		// w2:groupbyFooter.
		if(getGroupby().equals("true")) {
			groupbyheader.setMergeInfo();
			groupbyfooter.setMergeInfo();			
		}
	}
		
	public int[] getFoldColumns() {
		return foldColumns;
	}
	
	public String[] getFooterData(){
		return footer_data;
	}
	
	public String[] getSubtotalData(){
		return subtotal_data;
	}
	
	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}
	
	public String getHeaderColor() {
		return headerColor;
	}

	public void setHeaderFontName(String headerFontName) {
		this.headerFontName = headerFontName;
	}
	
	public String getHeaderFontName() {
		return headerFontName;
	}	

	public void setHeaderFontSize(String headerFontSize) {
		this.headerFontSize = headerFontSize;
	}
	
	public String getHeaderFontSize() {
		return headerFontSize;
	}	

	public void setHeaderFontColor(String headerFontColor) {
		this.headerFontColor = headerFontColor;
	}
	
	public String getHeaderFontColor() {
		return headerFontColor;
	}	
	
	public void setBodyColor(String bodyColor) {
		this.bodyColor = bodyColor;
	}
	
	public String getBodyColor() {
		return bodyColor;
	}

	public void setBodyFontName(String bodyFontName) {
		this.bodyFontName = bodyFontName;
	}
	
	public String getBodyFontName() {
		return bodyFontName;
	}	

	public void setBodyFontSize(String bodyFontSize) {
		this.bodyFontSize = bodyFontSize;
	}
	
	public String getBodyFontSize() {
		return bodyFontSize;
	}	
	
	public void setBodyFontColor(String bodyFontColor) {
		this.bodyFontColor = bodyFontColor;
	}
	
	public String getBodyFontColor() {
		return bodyFontColor;
	}	
	
	public void setFooterColor(String footerColor) {
		this.footerColor = footerColor;
	}
	
	public String getFooterColor() {
		return footerColor;
	}

	public void setFooterFontName(String footerFontName) {
		this.footerFontName = footerFontName;
	}
	
	public String getFooterFontName() {
		return footerFontName;
	}	

	public void setFooterFontSize(String footerFontSize) {
		this.footerFontSize = footerFontSize;
	}
	
	public String getFooterFontSize() {
		return footerFontSize;
	}	

	public void setFooterFontColor(String footerFontColor) {
		this.footerFontColor = footerFontColor;
	}
	
	public String getFooterFontColor() {
		return footerFontColor;
	}		
	
	public void setSubTotalColor(String subTotalColor) {
		this.subTotalColor = subTotalColor;
	}
	
	public String getSubTotalColor() {
		return subTotalColor;
	}		
	
	public void setSubTotalFontName(String subTotalFontName) {
		this.subTotalFontName = subTotalFontName;
	}
	
	public String getSubTotalFontName() {
		return subTotalFontName;
	}	
	
	public void setSubTotalFontSize(String subTotalFontSize) {
		this.subTotalFontSize = subTotalFontSize;
	}
	
	public String getSubTotalFontSize() {
		return subTotalFontSize;
	}	

	public void setSubTotalFontColor(String subTotalFontColor) {
		this.subTotalFontColor = subTotalFontColor;
	}
	
	public String getSubTotalFontColor() {
		return subTotalFontColor;
	}
	
	public void setBodyWordwrap(String bodyWordwrap) {
		this.bodyWordwrap = bodyWordwrap;
	}
	
	public String getBodyWordwrap() {
		return bodyWordwrap;
	}
	
	public ArrayList<SubTotalInfo> getSubTotalInfolist(){
		return subTotalInfolist;
	}
	
	public void setSubTotalInfolist(ArrayList<SubTotalInfo> subTotalInfolist){
		this.subTotalInfolist = subTotalInfolist;
	}
	
	public int getBodyDataLength(){
		return nBodyDataLength;
	}
	
	public Hashtable getCellIdxHash(){
		return cellIdxHash;
	}
	
	public int  getBodyIndex(String cellId){
		// An id that is not in cellIdxHash gives 0, not -1.
		int idx = -1;
		String cellIdx = (String)cellIdxHash.get(cellId);
		if(cellIdx == null){
			idx = 0;
		} else {
			idx = Integer.parseInt(cellIdx);
		}
		return idx;
	}
	
	public String getFitToPage() {
		return fitToPage;
	}
	
	public String getlandScape() {
		return landScape;		
	}
	
	public String getFitWidth() {		
		return fitWidth;
	}

	public String getFitHeight() {
		return fitHeight;
	}

	public String getExcelScale() {
		return excelScale;
	}
	
	public String getPageSize() {
		return pageSize;
	}	
	
	public Document getUserData() {
		Document userDataXml = null;	
		try{
			// Returns the "userDataXml" document, or null when the key is absent.
			userDataXml = (Document) gridInfoHash.get("userDataXml");
		} catch (Exception e){
			
		}
		return userDataXml;
	}
	
	public int  getSubTotalScale() {
		return subTotalScale;
	}
	
	public RoundingMode  getSubTotalRoundingMode() {
		return subTotalRoundingMode;
	}	

	public Hashtable getExcelStyle(){
		return excelColumnStyle;
	}
	
	public String getGroupby() {
		return groupby;
	}
	
	/**
 	 * return GroupByHeaderPartInfo
 	 */
	public GridPartInfo getGroupByHeaderPartInfo() {
		return groupbyheader;
	}

	/**
	 * return GroupByFooterPartInfo
	 */
	public GridPartInfo getGroupByFooterPartInfo() {
		return groupbyfooter;
	}

	/**
	 * return GroupByHeaderValue
	 */
	public String[] getGroupByHeaderValue() {
		return groupbyHeaderValue;
	}

	/**
	 * return GroupByFooterValue
	 */
	public String[] getGroupByFooterValue() {
		return groupbyFooterValue;
	}	
	/**
	 * return GroupByStatusValue
	 */
	public String[] getGroupByStatusValue() {
		return groupbyStatusValue;
	}		

	/**
	 * return GroupByStyleValue
	 */
	public String getGroupByStyleValue() {
		return groupbyStyleData;
	}	
	
	public int getGroupbyTypeCnt(){
		return groupbyTypeCnt;
	}
	
	public String getRowNumVisible() {
		return rowNumVisible;
	}

	public String getRowStatusVisible() {
		return rowStatusVisible;
	}
}
