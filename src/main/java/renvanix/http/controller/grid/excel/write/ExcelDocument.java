/*
 * Builds an Excel workbook from a GridXmlInfo grid description: HSSF for .xls, and for .xlsx
 * either XSSF or, when the streaming class can be loaded, SXSSF. initExcelInfo stores the grid and
 * its top-left origin. makeExcel or makeGroupbyExcel then allocates per-position style grids and
 * draws the header, the body (with optional subtotal or group-by rows), the footer and freely
 * placed etc cells. write applies column sizing, freeze panes and print setup before streaming the
 * workbook out. Every part draws at the shared stRowIndex cursor and advances it, so the parts
 * must run in that order. Rows past maxExcelRowSize go to extra sheets named sheetName_N through
 * getRow. Cell styles are either per-position copies of a part's base style or, with useStyle,
 * parsed from CSS-like strings and cached in userCellStyle under a derived key.
 */
package renvanix.http.controller.grid.excel.write;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import renvanix.logging.util.LogUtil;
import renvanix.util.ClassUtil;
import renvanix.util.StringUtil;
import renvanix.util.XMLUtil;

/*
 * 설  명 : excel파일을 생성하는 클래스. 
 */
public class ExcelDocument {

	/**
	 * Workbook that owns every sheet, style and font; its concrete type is fixed in the
	 * constructor and, together with xlsxFlag, decides which color and font branches below are
	 * taken.
	 */
	private Workbook wb; // 새로운 워크북파일
	private CreationHelper creationHelper;

	/**
	 * Sheet last resolved by getWorkingSheet; getRow switches it to an overflow sheet when a row
	 * index passes maxExcelRowSize, and mergeRegion, the col-merge pass in makeBody, write and
	 * column widths all act on whatever sheet it holds at that moment.
	 */
	private Sheet workingSheet = null; // 워크시트
	/**
	 * Style mutated by setCellStyle and setCellColor; the header, footer, subtotal and etc setters
	 * re-point it to their own base style, so the matching setter must run before those helpers
	 * are used.
	 */
	private CellStyle cellStyle = null;

	/**
	 * Default name used only until initExcelInfo replaces it; overflow sheets are named from it
	 * with a "_N" suffix.
	 */
	private String sheetName = "01"; // 시트이름
	/**
	 * Moving row cursor: each make* drawing method writes at this row and then adds the number of
	 * rows it drew, so the next part starts directly below.
	 */
	private int stRowIndex = 0; // 셀의 시작 행(row)
	/**
	 * Column origin added to every part-relative column index when cells, merges and hidden
	 * columns are placed.
	 */
	private int stColIndex = 0; // 셀의 시작 열(col)

	private CellStyle cellHeadStyle; // 헤더 셀 스타일
	private CellStyle cellBodyStyle; // 바디 셀 스타일
	private CellStyle cellSubtotalStyle; // subtotal 셀 스타일
	private CellStyle cellFooterStyle; // 푸터 셀 스타일
	private CellStyle cellEtcStyle; // etc 셀 스타일

	/**
	 * Flat value array of the part being drawn; makeBodyRow reads cell values from it at rowIndex
	 * * oneRowLength + colIndex.
	 */
	private String[] data = null;

	/**
	 * Keys "COL<n>" for sheet columns whose width has already been set; getSheet replaces it
	 * whenever it creates a sheet, so each new sheet gets its column widths from its first cells.
	 */
	private Hashtable usedCol = new Hashtable();
	private GridXmlInfo gridXmlInfo;

	/**
	 * Rows per sheet before drawing spills to the next sheet; for example row 1,000,000 lands on
	 * row 0 of "<sheetName>_1".
	 */
	private int maxExcelRowSize = 1000000; // 분리되는 시트 기준
	private int lastSheetIndex = 0; // 마지막 시트 번호

	/**
	 * Per-position style grids indexed [row within part][column within part]; makeCellStyle
	 * allocates them and the non-useStyle branches of the set*Style methods fill them.
	 */
	private CellStyle[][] headerColumnStyle;
	private CellStyle[][] columnStyle;
	private CellStyle[][] footerColumnStyle;
	private CellStyle[][] subtotalColumnStyle;

	/**
	 * Cache from a derived style key to a CellStyle, so cells with the same style string share one
	 * workbook style instead of creating one per cell.
	 */
	private Hashtable userCellStyle = new Hashtable();
	/**
	 * Number of subtotal rows drawn right after the previous body row; makeBodyRow reads it to
	 * close a running column merge at a subtotal break.
	 */
	private int subTotalDrawCount = 0;

	/**
	 * 1 for an .xlsx workbook, 0 otherwise; selects the XSSFColor branches that set exact RGB
	 * colors.
	 */
	private int xlsxFlag = 0;

	/**
	 * True only when the streaming workbook was created by reflection; dispose checks it before
	 * invoking dispose.
	 */
	private boolean isSXSSFWorkbook = false;

	/**
	 * Data format object created lazily on the first date cell in the useStyle body branch, then
	 * reused.
	 */
	DataFormat dtFormat = null;

	/**
	 * Streaming workbook class found by the static block, or null when it could not be loaded.
	 */
	private static Class clazz;

	/**
	 * Body values split into one array per grid row, with commas stripped; makeBody fills it only
	 * when subtotals are on, and the subtotal calculations read rows by index from it.
	 */
	ArrayList<String[]> rowDataList = new ArrayList<String[]>();

	/**
	 * Excel document를 생성한다.
	 * @param extend
	 */
	public ExcelDocument(String extend) {
		// Any other extension, including null, produces an HSSF .xls workbook.
		if("xlsx".equals(extend)) {
			xlsxFlag = 1;
			try{
				if(clazz == null) {
					wb = new XSSFWorkbook();
				} else {
					// The streaming class is reached only through reflection so that it stays
					// optional; 60000 is passed as the SXSSF row window, the number of rows kept
					// in memory before older rows are flushed to a temporary file.
					Constructor con = clazz.getConstructor(int.class);
					wb = (Workbook) con.newInstance(60000);
					LogUtil.fine("create SXSSFWorkbook for supporting large XLSX file.");
					isSXSSFWorkbook = true;
				}
			}catch(Exception e){
				// Any reflective failure falls back to an in-memory XSSF workbook, and
				// isSXSSFWorkbook stays false.
				wb = new XSSFWorkbook();
				e.printStackTrace();
			}
		}else{
			wb = new HSSFWorkbook();	
		}

		// The creation helper and the five base styles are created only here; the File and
		// FileItem constructors skip this step, so documents opened from a file keep
		// creationHelper and these styles null.
		creationHelper = wb.getCreationHelper();

		cellHeadStyle = wb.createCellStyle();
		cellBodyStyle = wb.createCellStyle();
		cellSubtotalStyle  = wb.createCellStyle();
		cellFooterStyle = wb.createCellStyle();
		cellEtcStyle = wb.createCellStyle();
	}

	/**
	 *  파일에서 읽은 xls Excel document를 생성한다.
	 */
	public ExcelDocument(File file) throws FileNotFoundException, IOException {
		// Reads an existing workbook in the .xls (HSSF) format only.
		wb = new HSSFWorkbook(new FileInputStream(file));

	}

	/**
	 *  업로드된 파일에서 읽은 xls Excel document를 생성한다.
	 */
	public ExcelDocument(FileItem file) throws IOException {
		wb = new HSSFWorkbook(file.getInputStream());
	}

	/**
	 * SXSSFWorkbook이 사용한 임시 파일을 삭제한다.
	 */
	public void dispose() {
		// Runs only for a streaming workbook, whose dispose method is invoked reflectively; for
		// HSSF and XSSF nothing happens, and any failure is printed and swallowed.
		try{
			if(isSXSSFWorkbook){
				Method m = wb.getClass().getMethod("dispose");
				m.invoke(wb);
				LogUtil.fine("SXSSFWorkbook.dispose()");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * 해당 이름의 Sheet를 구한다. 해당 이름의 Sheet가 없을 경우에는 해당 이름의 Sheet를 생성하여 반환한다.
	 * @param sheetName Sheet의 이름.
	 * @return Sheet
	 */
	public Sheet getSheet(String sheetName) {
		// Looks the sheet up by name and creates it on first use.
		Sheet sheet = wb.getSheet(sheetName);
		if (sheet == null) {
			sheet = wb.createSheet(sheetName);
			// Only a newly created sheet resets the column-width memo; returning to an existing
			// sheet keeps the widths already recorded.
			usedCol = new Hashtable();
		}
		// Each lookup also selects the sheet's tab, so the sheet touched last ends up as the
		// selected tab.
		int sheetIndex = wb.getSheetIndex(sheetName);
		wb.setSelectedTab(sheetIndex);

		return sheet;
	}

	/**
	 * Script의 excelExport가 호출될 때 Excelinfo를 초기화한다. 
	 * @param gridInfo
	 */
	public void initExcelInfo(GridXmlInfo gridInfo) {
		// Must run before makeExcel, makeGroupbyExcel and write, which all read gridXmlInfo; the
		// start row and column become the top-left origin for every drawn part.
		gridXmlInfo = gridInfo;
		sheetName = gridInfo.getSheetName(); //스크립트에서 excelExport가 호출될때 시트명을 설정한다.
		stRowIndex = gridInfo.getStartRowIndex();
		stColIndex = gridInfo.getStartColIndex();
	}

	/**
	 * GridXmlInfo의 정보를 탐색하여 excel document를 생성한다.
	 */
	public void makeExcel() {
		// Style grids must exist before any part is drawn, and header, body and footer must run in
		// this order because each starts at the row where the previous part left the cursor; etc
		// cells use absolute positions, so they do not depend on the cursor.
		makeCellStyle();

		if(gridXmlInfo.getUseHeader().equals("true")){
			makeHeader();
		}
		makeBody();

		if(gridXmlInfo.getUseFooter().equals("true")){
			makeFooter();
		}
		makeEtcInfo(gridXmlInfo.getEtcVector());

		// Turns gridlines off only on the sheet workingSheet holds after the last cell drawn,
		// which is an overflow sheet when the data spilled past maxExcelRowSize.
		if(gridXmlInfo.getDisplayGridlines().equals("false")) workingSheet.setDisplayGridlines(false);
	}


	/**
	 * GroupBy용 GridXmlInfo의 정보를 탐색하여 excel document를 생성한다.
	 */
	public void makeGroupbyExcel() {
		// Same order as makeExcel, but the body is driven by the group-by status array and the
		// footer by makeGroupByFooter.
		makeCellStyle();

		if(gridXmlInfo.getUseHeader().equals("true")){
			makeHeader();
		}
		makeGroupByBody();

		if(gridXmlInfo.getUseFooter().equals("true")){
			makeGroupByFooter();
		}
		makeEtcInfo(gridXmlInfo.getEtcVector());
		if(gridXmlInfo.getDisplayGridlines().equals("false")) workingSheet.setDisplayGridlines(false);
	}

	/**
	 *  excel document의 cell style을 생성한다.
	 */
	public void makeCellStyle() {
		// Creates one fresh CellStyle for every position of each part, so alignment and number
		// format can be set per position and shared down all rows; for example a 2-row, 5-column
		// header creates 10 styles.
		int headerColumnLength = gridXmlInfo.getHeaderInfo().getMaxColumn();
		int headerRowLength = gridXmlInfo.getHeaderInfo().getMaxRow();
		headerColumnStyle = new CellStyle[headerRowLength][headerColumnLength];
		for (int j = 0; j < headerRowLength; j++) {
			for (int i = 0; i < headerColumnLength; i++) {
				headerColumnStyle[j][i] = wb.createCellStyle();
			}
		}

		int columnLength = gridXmlInfo.getBodyInfo().getMaxColumn();
		int rowLength = gridXmlInfo.getBodyInfo().getMaxRow();
		columnStyle = new CellStyle[rowLength][columnLength];
		for (int j = 0; j < rowLength; j++) {
			for (int i = 0; i < columnLength; i++) {
				columnStyle[j][i] = wb.createCellStyle();
			}
		}

		Vector vt = gridXmlInfo.getSubtotalInfo();
		GridPartInfo gpi = null;
		int subtotalColumnLength = 0;
		int subtotalRowLength = 0;
		// The loop stops at index 0, so only the first subtotal part sizes the shared subtotal
		// grid; with no subtotal parts both sizes stay 0 and the grid is empty.
		for (int i = 0; i < vt.size(); i++) {
			gpi = (GridPartInfo)vt.get(i);
			subtotalColumnLength = gpi.getMaxColumn();
			subtotalRowLength = gpi.getMaxRow();
			if (i == 0) {
				break;
			}
		}
		subtotalColumnStyle = new CellStyle[subtotalRowLength][subtotalColumnLength];
		for (int j = 0; j < subtotalRowLength; j++) {
			for (int i = 0; i < subtotalColumnLength; i++) {
				subtotalColumnStyle[j][i] = wb.createCellStyle();
			}
		}

		// The footer grid is allocated only when the footer is enabled; otherwise
		// footerColumnStyle stays null.
		if(gridXmlInfo.getUseFooter().equals("true")){
			int footerColumnLength = gridXmlInfo.getFooterInfo().getMaxColumn();
			int footerRowLength = gridXmlInfo.getFooterInfo().getMaxRow();
			footerColumnStyle = new CellStyle[footerRowLength][footerColumnLength];
			for (int j = 0; j < footerRowLength; j++) {
				for (int i = 0; i < footerColumnLength; i++) {
					footerColumnStyle[j][i] = wb.createCellStyle();
				}
			}
		}

	}

	/**
	 * excel document의 header를 생성한다.
	 */
	public void makeHeader() {
		GridPartInfo headerInfo = gridXmlInfo.getHeaderInfo();
		// The base header style is prepared before drawing because setCellHeaderStyle clones it,
		// or uses it directly, for every header cell.
		setHeaderCellStyle();
		makeHeaderRow(headerInfo);
	}

	/**
	 * excel document의 header row를 생성한다.
	 */
	private void makeHeaderRow(GridPartInfo partInfo) {
		// Lists part-relative header rows to leave out. makeCnt counts the rows actually written,
		// so the rows that remain are packed together without gaps, and skipCnt is later
		// subtracted from the cursor advance.
		int[] removeHeaderRows =  gridXmlInfo.getRemoveHeaderRows();

		int makeCnt = 0;
		int skipCnt = 0;

		for (int i = 0; i < partInfo.getMaxRow(); i++) {

			if(removeHeaderRows.length > 0) {
				boolean isSkip = false;
				for(int s=0; s < removeHeaderRows.length; s++){
					if(removeHeaderRows[s] == i){
						isSkip = true;
						break;
					}
				}
				if(isSkip){
					isSkip = false;
					skipCnt++;
					continue;
				}
			}

			// Rows go to stRowIndex + makeCnt rather than + i, so a removed row leaves no empty
			// line; for example with row 1 of 3 removed, part row 2 is written at stRowIndex + 1.
			Row row = getRow(makeCnt + stRowIndex);
			for (int j = 0; j < partInfo.getMaxColumn(); j++) {

				CellInfo cellInfo = partInfo.getCellInfo(i, j);
				Cell cell = null;
				// A cell spanning several columns does not set a column width; only single-column
				// cells size their column, and each column only once per usedCol.
				if(cellInfo.getColSpan() > 1){
					cell = getCell(row, j + stColIndex);
				} else {
					cell = getCell(row, j + stColIndex, cellInfo.getWidth());
				}
				// A non-empty excelLabel replaces the grid's header text; either one is
				// XML-decoded before it is written.
				if(cellInfo.getExcelLabel().equals("")){
					cell.setCellValue(XMLUtil.XMLDecoder(cellInfo.getValue()));
				} else {
					cell.setCellValue(XMLUtil.XMLDecoder(cellInfo.getExcelLabel()));
				}
				// makeCnt, the packed row number, indexes headerColumnStyle, so after removals the
				// styles are taken from the first grid rows in order.
				setCellHeaderStyle(cell, cellInfo, cellInfo.getCellTextAlign(), CellStyle.VERTICAL_CENTER, makeCnt, j);

			}
			makeCnt++;
		}

		Vector mergeInfoVt = partInfo.getMergeInfo();

		// Merges are given in the original row numbering. For each removed row, the remaining
		// removal indices are first decremented in place, because the rows below have moved up by
		// one. Then each merge is updated: one starting on the removed row loses a row of span, or
		// gets Y = -1 when it was a single row; one below moves up; one covering the row from
		// above shrinks. For example, with {1,2} row 1 is applied first, after which 2 has already
		// become 1.
		if(removeHeaderRows.length > 0) {
			//제거된 header row에 맞추어 merge 정보의 위치와 rowSpan을 조정한다.
			int loopcnt =  removeHeaderRows.length;
			int removeIndex = 0;
			for(int i=0; i < loopcnt; i++){
				removeIndex = removeHeaderRows[i];

				for(int j=i; j < loopcnt; j++){
					removeHeaderRows[j] = removeHeaderRows[j] - 1;
				}

				for (int j = 0; j < mergeInfoVt.size(); j++) { 
					MergeCellInfo mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(j);
					if(removeIndex == mergeInfo.getY()){
						if(mergeInfo.getRowSpan() > 1  && mergeInfo.getColSpan() > 1){
							mergeInfo.setRowSpan(mergeInfo.getRowSpan() - 1);
						} else if(mergeInfo.getRowSpan() > 1){
							mergeInfo.setRowSpan(mergeInfo.getRowSpan() - 1);
						} else if(mergeInfo.getColSpan() > 1){
							mergeInfo.setY(-1);
						} else {
							mergeInfo.setY(-1);
						}
					}else if(removeIndex < mergeInfo.getY()){
						mergeInfo.setY(mergeInfo.getY()-1);
					}else if(removeIndex > mergeInfo.getY() && removeIndex <= mergeInfo.getY() + mergeInfo.getRowSpan() - 1){
						mergeInfo.setRowSpan(mergeInfo.getRowSpan()-1);
					} 

				}
			}
			for (int j = 0; j < mergeInfoVt.size(); j++) { 
				MergeCellInfo mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(j);
				// Merges marked with Y = -1 lie entirely on removed rows and are not drawn.
				if (mergeInfo.getY() >= 0){
					mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);
				}
			}
		}else{
			for (int i = 0; i < mergeInfoVt.size(); i++) {
				MergeCellInfo mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(i);
				mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);
			}
		}
		// Advances the cursor past the rows actually written; for example 3 header rows with 1
		// removed advance it by 2.
		stRowIndex += partInfo.getMaxRow() - skipCnt;
	}

	/**
	 * excel document의 body를 생성한다.
	 */
	public void makeBody() {
		// Any exception during body drawing, such as a short data array or a rejected merge range,
		// is printed and swallowed, leaving the rows drawn so far.
		try{
			GridPartInfo bodyInfo = gridXmlInfo.getBodyInfo();

			String[] datatmp = gridXmlInfo.getData();
			// The comma-stripped copy is used only to build rowDataList for subtotal arithmetic;
			// cells are drawn from this.data, which keeps the original strings, so number cells
			// parse separators in getCellNumberValue instead.
			String[] data = new String[datatmp.length];
			for (int i = 0; i < datatmp.length; i++) {
				data[i] = datatmp[i].replaceAll(",", "");
			}
			int oneRowLength = gridXmlInfo.getOneRowLength();
			int oneRowDataLength = gridXmlInfo.getBodyDataLength();
			setBodyCellStyle(); 
			this.data = datatmp;
			String[] rowData;
			if(gridXmlInfo.getUseSubTotal().equals("true")){
				// Slices the stripped values into one array per grid row: slice i covers
				// data[i*len] through data[i*len+len-1]; for example 12 values with len 4 give 3
				// slices, and a trailing partial row is dropped.
				for (int i = 0; i < data.length/ oneRowDataLength; i++) {
					rowData = new String[oneRowDataLength];
					System.arraycopy(data, i * oneRowDataLength, rowData, 0, oneRowDataLength);
					rowDataList.add(rowData);
				}
			}

			// The number of drawn rows is the value count divided by oneRowLength, using integer
			// division, so leftover values that do not fill a row are not drawn.
			for (int i = 0; i < data.length/ oneRowLength; i++) {
				makeBodyRow(bodyInfo, i, oneRowLength, 1);

				// After each body row the subtotal levels decide whether their group ends here.
				// The next row's slice is passed for comparison, and null for the last row, so
				// every open group closes at the end; the result tells the next makeBodyRow to
				// break its column merges.
				if(gridXmlInfo.getUseSubTotal().equals("true")) {

					if("true".equals(gridXmlInfo.getUseSubTotalData())){
						if( i == rowDataList.size()-1){
							subTotalDrawCount = isSubtotalDrawBySubTotalData(rowDataList.get(i), null, gridXmlInfo.getSubTotalInfolist());
						} else {
							subTotalDrawCount = isSubtotalDrawBySubTotalData(rowDataList.get(i), rowDataList.get(i+1), gridXmlInfo.getSubTotalInfolist());
						}
					} else {

						if( i == rowDataList.size()-1){
							subTotalDrawCount = isSubtotalDraw(rowDataList.get(i), null, gridXmlInfo.getSubTotalInfolist());
						} else {
							subTotalDrawCount = isSubtotalDraw(rowDataList.get(i), rowDataList.get(i+1), gridXmlInfo.getSubTotalInfolist());
						}
					}
				}


			}
			//column merge시에는 body를 다 돌고난 이후에 실제로 머지해주어야 함.
			Enumeration<String> enumerationKey = colMergeHash.keys();
			while(enumerationKey.hasMoreElements()) {
				String colKey = enumerationKey.nextElement();
				Vector colMergeVt = (Vector) colMergeHash.get(colKey);
				String[] colArr = null;
				int startX = 0, startY = 0, endX = 0, endY = 0;
				for(int i=0; i < colMergeVt.size(); i++){
					colArr = ((String)colMergeVt.get(i)).split(",");
					if(i%2 == 0) {
						startX = Integer.parseInt(colArr[0]);
						startY = Integer.parseInt(colArr[1]);
					} else {
						endX = Integer.parseInt(colArr[0]);
						endY = Integer.parseInt(colArr[1]);
						// Coordinates are used exactly as recorded, without the overflow-sheet row
						// adjustment that mergeRegion applies.
						this.workingSheet.addMergedRegion(new CellRangeAddress(startY,endY,startX,endX));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Running offset into the flat user-supplied subtotal array across all calls, advanced by each
	 * drawn subtotal's column count, so user subtotal values must be listed in the order the
	 * subtotal rows are drawn.
	 */
	int drawTotalCount = 0;
	/**
	 * 사용자가 준 subtotal 데이터로 subtotal을 그릴지 판단하고 그린다.
	 * @return 그린 subtotal 개수
	 */
	private int isSubtotalDrawBySubTotalData(String[] curRowData, String[] nextRowData, ArrayList<SubTotalInfo> subTotalInfoList) throws Exception {

		// For each subtotal level in list order, a group ends when there is no next row or the
		// next row's value in the level's target column differs. The next dataColumnSize user
		// values are then drawn as that level's row; for example two 3-column levels closing on
		// the last row consume values 0 to 2, then 3 to 5.
		int drawCount = 0;

		for(SubTotalInfo sti : subTotalInfoList){

			GridPartInfo subPartInfo = sti.getSubPartInfo(); //SubTotal Grid Part information을 가져온다.

			int dataColumnSize = subPartInfo.getDataColumnSize(); //subTotal의 컬럼 개수를 가져온다.

			int targetId = sti.getTargetCellIndex();

			if(nextRowData !=null && curRowData[targetId].equals(nextRowData[targetId])){
				//다음 행과 같은 그룹이면 subtotal을 그리지 않는다.
			} else {

				//subtotal을 그릴수 있는 경우의 sti의 데이터에 맞게 SubTotal Data를 생성
				String[] subTotalData = gridXmlInfo.getSubtotalData();

				String[] subDataArr = new String[dataColumnSize];
				for(int i=0; i < dataColumnSize; i++){
					subDataArr[i] = subTotalData[drawTotalCount + i];
				}

				//subtotal부분만 그린다.
				makeSubTotalRowByUserData(subPartInfo, subDataArr);

				//drawCount, drawTotalCount 증가
				sti.increaseLength();
				drawCount++;
				drawTotalCount += dataColumnSize;

			}
		}

		return drawCount;

	}

	/**
	 * subtotal 식을 계산하여 subtotal을 그릴지 판단하고 그린다.
	 * @return 그린 subtotal 개수
	 */
	private int isSubtotalDraw(String[] curRowData, String[] nextRowData, ArrayList<SubTotalInfo> subTotalInfoList) throws Exception {

		// Computes subtotals from the body rows themselves. Each SubTotalInfo tracks its open
		// group as offSet, the first row in rowDataList, and length, the rows counted so far.
		// While the target column repeats, length grows; when it changes, the group's cells are
		// evaluated, offSet jumps past the group and length restarts at 1.
		int drawCount = 0;
		int cellCount = 0;
		//SubTotalInfo이 가지고 있는 개수만큼 subtotal을 그려야 한다. SubTotalInfo이 가지고 있는 GridPartInfo(Row, Col..) 참조
		for(SubTotalInfo sti : subTotalInfoList){
			ArrayList<String> tmptotalData  = sti.getTotalData();
			// The previous totalData size gives the number of subtotal cells this level has, one
			// postfix token list per cell.
			cellCount = tmptotalData.size();

			int targetId = sti.getTargetCellIndex();
			GridPartInfo subPartInfo = sti.getSubPartInfo(); 

			if(nextRowData !=null && curRowData[targetId].equals(nextRowData[targetId])){

				//다음 행과 같은 그룹이면 범위 길이만 늘린다.
				sti.increaseLength();
			} else {
				ArrayList<String> totalData  = new ArrayList<String>();

				int offSet = sti.getOffSet();
				int length = sti.getLength();
				ArrayList<ArrayList> postfixList = sti.getPostfix(); //하나의 sti가 가질수 있는 subTotal cell의 개수만큼 postfix list는 보유

				for(int i=0; i < cellCount; i++){
					ArrayList<String> postfix = postfixList.get(i);
					ArrayList<String> genpostfix = new ArrayList<String>();

					boolean isTargetColString = false;
					String postValuestr = "";
					String subtotalStr = "";

					// A cell with no expression keeps its previous totalData value unchanged,
					// which is how fixed labels carry over from group to group.
					if(postfix == null || postfix.size() == 0){						
						totalData.add(sti.getTotalData().get(i));
					} else {
						for(int k=0; k < postfix.size(); k++){

							String expStr = postfix.get(k).trim();

							//함수식이면 해당 범위의 데이터로 계산한 값을 넣는다.
							String expressionTmp = expStr.toLowerCase();
							// Aggregate tokens name a body column between double quotes; for
							// example sum("amount") resolves amount's body index and sums that
							// column over rows offSet to offSet+length-1. Tokens are matched by
							// substring in the order sum, avg, max, min.
							if(expressionTmp.indexOf("sum") > -1){
								int preidx = expressionTmp.indexOf("\"");
								int postidx = expressionTmp.lastIndexOf("\"");
								String cellString = expStr.substring(preidx + 1, postidx);
								int targetCellIndex = gridXmlInfo.getBodyIndex(cellString);
								genpostfix.add(calcExpData(getRangeRawCellData(targetCellIndex, offSet, length), SubTotalInfo.SUBTOTAL_EXP_SUM));

							} else if(expressionTmp.indexOf("avg") > -1){
								int preidx = expressionTmp.indexOf("\"");
								int postidx = expressionTmp.lastIndexOf("\"");
								String cellString = expStr.substring(preidx + 1, postidx);
								int targetCellIndex = gridXmlInfo.getBodyIndex(cellString);
								genpostfix.add(calcExpData(getRangeRawCellData(targetCellIndex, offSet, length), SubTotalInfo.SUBTOTAL_EXP_AVG));

							} else if(expressionTmp.indexOf("max") > -1){
								int preidx = expressionTmp.indexOf("\"");
								int postidx = expressionTmp.lastIndexOf("\"");
								String cellString = expStr.substring(preidx + 1, postidx);
								int targetCellIndex = gridXmlInfo.getBodyIndex(cellString);
								genpostfix.add(calcExpData(getRangeRawCellData(targetCellIndex, offSet, length), SubTotalInfo.SUBTOTAL_EXP_MAX));

							} else if(expressionTmp.indexOf("min") > -1){
								int preidx = expressionTmp.indexOf("\"");
								int postidx = expressionTmp.lastIndexOf("\"");
								String cellString = expStr.substring(preidx + 1, postidx);
								int targetCellIndex = gridXmlInfo.getBodyIndex(cellString);
								genpostfix.add(calcExpData(getRangeRawCellData(targetCellIndex, offSet, length), SubTotalInfo.SUBTOTAL_EXP_MIN));

							} else if(expressionTmp.indexOf("targetcolvalue") > -1){
								int targetCellIndex = gridXmlInfo.getBodyIndex(sti.getSubPartInfo().getTargetColumnID());
								postValuestr = getRawCellData(targetCellIndex, offSet, length);
								if(Pattern.matches("[0-9.]+", postValuestr)){
									genpostfix.add(postValuestr);
								} else {
									isTargetColString = true;
								}
								subtotalStr += " " + postValuestr;
							} else {
								genpostfix.add(expStr);
								subtotalStr += " " + expStr;
							}
						}

						if(isTargetColString){
							// The label text is trimmed and stripped of the characters in this
							// class, which as the range '+' to '/' also covers ',', '-' and '.',
							// plus '*' and '"'; for example the tokens targetcolvalue "Seoul" and
							// "Total" give "Seoul Total".
							subtotalStr = subtotalStr.trim().replaceAll("[+-/*//\"]", "");
							totalData.add(subtotalStr);
						} else {
							// Otherwise the generated token list is evaluated by PostfixNotation
							// and its BigDecimal is stored as a string.
							PostfixNotation pfn = new PostfixNotation();
							BigDecimal postValue = pfn.calculatePostfix(genpostfix);
							totalData.add(postValue.toString());
						}
						subtotalStr = "";
					}
				}

				//sti의 length를 초기화 하고 totalData를 재설정한다.
				sti.setOffSet(offSet + length);
				sti.setLength(1);
				sti.setTotalData(totalData);

				ArrayList<String> resultData = new ArrayList<String>();
				//remove column을 고려.
				int[] removeCol = gridXmlInfo.getRemoveColumns();
				// totalData is read as maxRow rows of colSize values, and in each row column j is
				// dropped when it equals any entry of removeColumns; for example 2 rows of 4
				// values with removeColumns {1} keep 6 values.
				int maxRow = subPartInfo.getMaxRow();
				int colSize = totalData.size() / maxRow;
				boolean isRemove = false;
				if(removeCol.length > 0){
					for(int i=0; i < maxRow; i++){
						for(int j=0; j < colSize; j++){
							for(int k=0; k < removeCol.length; k++){
								if(i*colSize + removeCol[k] == i*colSize + j){
									isRemove = true;
									break;
								}
							}
							if(!isRemove){
								resultData.add(totalData.get((i*colSize) + j));
							}
							isRemove = false;
						}
					}
				}else{
					resultData = totalData;
				}
				//subtotal부분만 그린다.
				makeSubTotalRow(subPartInfo, resultData);				

				//drawCount 증가
				drawCount++;

			}
		}
		return drawCount;
	}

	/**
	 * offSet부터 length개 행의 대상 셀 값을 map으로 가져온다.
	 */
	private HashMap getRangeRawCellData(int targetCellIndex, int offSet, int length) throws Exception {
		// Collects the target column of rows offSet through offSet+length-1. The map key is the
		// value plus "_" and the row number, passed through StringUtil.FillZero with 20, so equal
		// values from different rows stay separate entries. Empty cells are overwritten with "0"
		// inside rowDataList itself, so later reads see 0, and non-numeric text makes the
		// BigDecimal constructor throw NumberFormatException out of the method.
		HashMap<String, BigDecimal> cellDataHash = new HashMap();

		for(int j=0; j < rowDataList.size(); j++){
			if(j >= offSet){
				if(j > offSet + length - 1){
					break;
				}else{
					String[] calcData = rowDataList.get(j);

					if(calcData[targetCellIndex].equals("")){
						calcData[targetCellIndex] = "0";
					}
					cellDataHash.put(StringUtil.FillZero(String.valueOf(calcData[targetCellIndex]) + "_" + j, 20), new BigDecimal(calcData[targetCellIndex]));
				}
			}
		}
		return cellDataHash;
	}

	/**
	 * offSet부터 length개 행 중 마지막 행의 대상 셀 값을 가져온다.
	 */
	private String getRawCellData(int targetCellIndex, int offSet, int length) throws Exception {
		// Returns the target value from the last row of the range, or "" when offSet is at or past
		// the end of rowDataList.
		String cellData = "";
		String[] calcData = null;

		for(int j=0; j < rowDataList.size(); j++){
			if(j >= offSet){
				if(j > offSet + length - 1){
					break;
				}else{
					calcData = rowDataList.get(j);
					cellData = calcData[targetCellIndex];
				}
			}
		}
		return cellData;
	}

	/**
	 * SubTotal의 결과값을 계산한다.
	 * @param calcHash
	 * @return
	 * @throws Exception
	 */
	private String calcExpData(HashMap<String, BigDecimal> calcHash, int exp) throws Exception {
		// The values are sorted ascending, so MIN returns the first one, MAX uses the last one
		// left in value, SUM uses the running total and AVG divides the total by the count. For
		// {5, 2, 9}: min 2, max 9, sum 16, and avg 5.33 at scale 2 with HALF_UP, or 16/3 to 34
		// significant digits under DECIMAL128. An empty map gives "" for MIN, "0" for MAX and SUM,
		// and makes AVG throw ArithmeticException.
		String val = "";
		ArrayList tm = new ArrayList(calcHash.values());
		Collections.sort(tm);
		Iterator i = tm.iterator();
		Object key;
		BigDecimal value = new BigDecimal(0);
		BigDecimal sumValue = new BigDecimal(0);
		int row = 0;

		int subTotalScale = gridXmlInfo.getSubTotalScale();
		RoundingMode subTotalRoundingMode = gridXmlInfo.getSubTotalRoundingMode();

		while(i.hasNext()){
			key = i.next();
			value = (BigDecimal)key;
			sumValue = sumValue.add(value);

			if(exp == SubTotalInfo.SUBTOTAL_EXP_MIN){
				return String.valueOf(value);
			}	
			row++;
		}

		if(exp == SubTotalInfo.SUBTOTAL_EXP_MAX){
			val = String.valueOf(value);
		} else if(exp == SubTotalInfo.SUBTOTAL_EXP_SUM){
			val = String.valueOf(sumValue);
		} else if(exp == SubTotalInfo.SUBTOTAL_EXP_AVG){

			// A fixed scale applies only when both a non-negative scale and a rounding mode are
			// configured; otherwise the 34-digit DECIMAL128 context avoids the exception that an
			// exact non-terminating quotient would raise.
			if(subTotalScale > -1 && subTotalRoundingMode != null){
				val = String.valueOf(sumValue.divide(new BigDecimal(row), subTotalScale, subTotalRoundingMode));
			} else {
				val = String.valueOf(sumValue.divide(new BigDecimal(row), MathContext.DECIMAL128));
			}
		}

		return val;
	}

	/**
	 * groupby 상태 배열에 따라 header, body, footer를 차례로 그린다.
	 */
	private void makeGroupByBody() {
		// Each statusValue entry is a one-digit depth followed by H, B or F; for example "1H"
		// draws the next group header at depth 1, "0B" the next body row and "2F" the next footer.
		// Separate counters walk headerValue, data and footerValue, so each array must list its
		// rows in the same order as the status entries.
		try{
			int bodyDrawCount = 0;
			int groupbyHeaderDrawCount = 0;
			int groupbyFooterDrawCount = 0;
			GridPartInfo bodyInfo = gridXmlInfo.getBodyInfo();

			String[] datatmp = gridXmlInfo.getData();
			String[] data = new String[datatmp.length];
			for (int i = 0; i < datatmp.length; i++) {
				data[i] = datatmp[i].replaceAll(",", "");
			}
			this.data = datatmp;

			setBodyCellStyle();

			//groupby용 header와 footer value, status value 배열을 가져옵니다.
			String[] headerValue = gridXmlInfo.getGroupByHeaderValue();
			String[] footerValue = gridXmlInfo.getGroupByFooterValue();
			String[] statusValue = gridXmlInfo.getGroupByStatusValue();
			int addColumn = gridXmlInfo.getGroupbyTypeCnt();

			String headerType ="";
			int headerDepth = 0;

			for(int i=0; i < statusValue.length; i++){
				// Only the first character is read as the depth, so depths run from 0 to 9.
				headerDepth = Integer.parseInt(statusValue[i].substring(0,1));
				headerType = statusValue[i].substring(1);
				if(headerType.equals("H")){
					makeGBHeader(headerValue, groupbyHeaderDrawCount, headerDepth);
					groupbyHeaderDrawCount++;
				} else if (headerType.equals("B")){
					// Group-by body rows carry getGroupbyTypeCnt extra values each, so the row
					// stride grows by that amount; for example 5 columns plus 2 gives a stride of
					// 7.
					int oneRowLength = gridXmlInfo.getOneRowLength() + addColumn;
					makeBodyRow(bodyInfo, bodyDrawCount, oneRowLength, 1);
					bodyDrawCount++;
				} else if (headerType.equals("F")){
					makeGBFooter(footerValue, groupbyFooterDrawCount, headerDepth);
					groupbyFooterDrawCount++;
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * groupby용 header를 그린다.
	 */
	private void makeGBHeader(String[] headerValue, int groupbyHeaderDrawCount, int headerDepth) {

		GridPartInfo groupbyHeaderInfo = gridXmlInfo.getGroupByHeaderPartInfo();
		String indent = "";
		String cellValue = "";
		// Two spaces of indent per depth level; for example depth 2 prefixes four spaces.
		for(int i=0; i < headerDepth; i++){
			indent = indent + "  ";
		}
		int oneRowLength = groupbyHeaderInfo.getDataColumnSize();
		Row row = null;
		Cell cell = null;

		for (int i = 0; i < groupbyHeaderInfo.getMaxRow(); i++) {
			// Every row of the part is written to the same sheet row at stRowIndex, and the cursor
			// advances by one, so the group header always takes one sheet row.
			row = getRow(stRowIndex);
			for (int j = 0; j < groupbyHeaderInfo.getMaxColumn(); j++) {

				CellInfo cellInfo = groupbyHeaderInfo.getCellInfo(i, j);
				if(cellInfo.getColSpan() > 1){							
					cell = getCell(row, j + stColIndex);
				} else {
					cell = getCell(row, j + stColIndex, cellInfo.getWidth());
				}

				// Values are stored one header row after another, dataColumnSize values each, and
				// picked by the cell's column index.
				String cellData = headerValue[(groupbyHeaderDrawCount) * oneRowLength + cellInfo.getColIndex()];

				// A value may be "marker||text": '-' and '+' become down and right arrows and
				// force left alignment. Any other first part clears the indent for this cell and
				// the following cells of the row, and uses the cell's own alignment.
				String[] cellDT = cellData.split("\\|\\|");
				int textalign = 0;
				if(cellDT[0].equals("-")){
					cellDT[0] = "▼ ";
					textalign = 1;
				}else if(cellDT[0].equals("+")){
					cellDT[0] = "▶ ";
					textalign = 1;
				}else{
					indent ="";
					textalign = cellInfo.getCellTextAlign();						
				}

				if(cellDT.length > 1){
					cellValue = indent + cellDT[0] + cellDT[1];	
				} else {
					cellValue = indent + cellDT[0];
				}
				cell.setCellValue(cellValue);
				// The alignment goes into the parameter named valign, which setCellGroupByStyle
				// turns into the text-align prefix of its style string; 1 is passed as the data
				// format value.
				setCellGroupByStyle(cell, cellInfo, (short)textalign, (short) 1, headerDepth);

			}
		}

		Vector mergeInfoVt = groupbyHeaderInfo.getMergeInfo();
		MergeCellInfo mergeInfo = null;

		for (int i = 0; i < mergeInfoVt.size(); i++) {
			mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(i);
			mergeRegion(stRowIndex+ mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);
		}

		stRowIndex += 1;
	}

	/**
	 * groupby용 footer를 그린다.
	 */
	private void makeGBFooter(String[] footerValue, int groupbyFooterDrawCount, int footerDepth) {

		GridPartInfo groupbyFooterInfo = gridXmlInfo.getGroupByFooterPartInfo();
		String cellData = "";
		int oneRowLength = groupbyFooterInfo.getDataColumnSize();
		for (int i = 0; i < groupbyFooterInfo.getMaxRow(); i++) {
			// Like the group-by header, every part row maps to the one sheet row at stRowIndex,
			// and the cursor advances by one.
			Row row = getRow(stRowIndex);
			for (int j = 0; j < groupbyFooterInfo.getMaxColumn(); j++) {

				CellInfo cellInfo = groupbyFooterInfo.getCellInfo(i, j);
				Cell cell = null;
				if(cellInfo.getColSpan() > 1){
					cell = getCell(row, j + stColIndex);
				} else {
					cell = getCell(row, j + stColIndex, cellInfo.getWidth());
				}
				// Footer values are indexed the same way as header values: draw count times
				// dataColumnSize plus the cell's column index.
				cellData = footerValue[groupbyFooterDrawCount * oneRowLength + cellInfo.getColIndex()];
				cell.setCellValue(cellData);
				setCellGroupByStyle(cell, cellInfo, cellInfo.getCellTextAlign(), (short) 1, footerDepth);
			}
		}

		Vector mergeInfoVt = groupbyFooterInfo.getMergeInfo();
		MergeCellInfo mergeInfo = null;

		for (int i = 0; i < mergeInfoVt.size(); i++) {
			mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(i);
			mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);
		}

		stRowIndex += 1;
	}

	/**
	 * groupby용 Excel document의 footer를 생성한다.
	 */
	private void makeGroupByFooter() {
		GridPartInfo footerInfo = gridXmlInfo.getFooterInfo();

		// The base footer style is prepared before the existence check, so it is set up even when
		// no footer gets drawn.
		setFooterCellStyle();

		if(!footerInfo.isExist()) return;

		String[] data = gridXmlInfo.getFooterData();
		// The stride equals the whole array, so the loop below runs once for non-empty footer
		// data.
		int oneRowLength = data.length;
		setFooterCellStyle();
		this.data = data;

		for(int l = 0; l < data.length/ oneRowLength; l++){

			// Footer rows are skipped using the header's removal list, so a footer with the same
			// row layout loses the same rows.
			int[] removeHeaderColumns =  gridXmlInfo.getRemoveHeaderRows();

			int makeCnt = 0;
			int skipCnt = 0;

			for (int i = 0; i < footerInfo.getMaxRow(); i++) {

				if(removeHeaderColumns.length > 0) {
					boolean isSkip = false;
					for(int s=0; s < removeHeaderColumns.length; s++){
						if(removeHeaderColumns[s] == i){
							isSkip = true;
							break;
						}
					}
					if(isSkip){
						isSkip = false;
						skipCnt++;
						continue;
					}
				}

				Row row = getRow(makeCnt + stRowIndex);
				for (int j = 0; j < footerInfo.getMaxColumn(); j++) {

					CellInfo cellInfo = footerInfo.getCellInfo(i, j);
					Cell cell = null;
					if(cellInfo.getColSpan() > 1){							
						cell = getCell(row, j + stColIndex);
					} else {
						cell = getCell(row, j + stColIndex, cellInfo.getWidth());
					}

					String cellData = this.data[(l) * oneRowLength + cellInfo.getColIndex()];

					short shortDataFormat = -1; 
					if("number".equals(cellInfo.getDataType())){
						//displayformat 지정 가능하도록
						String displayFormat = cellInfo.getDisplayFormat();
						if( !"".equals(displayFormat)){
							if(displayFormat.indexOf("[") > -1){
								// Bracketed parts, the brackets and letters are removed before the
								// format is registered; for example "[KRW] #,##0" becomes "#,##0".
								// The range A-z also covers the few symbols between 'Z' and 'a'.
								displayFormat = displayFormat.replaceAll("[\\[a-zA-z\\]]", "").trim();
							}
							shortDataFormat = creationHelper.createDataFormat().getFormat(displayFormat);		
						}

						try{
							// Number parsing failure falls back to writing the raw text, and a
							// failure there is ignored, leaving the cell empty.
							cell.setCellValue(getCellNumberValue(cellData));
						}catch(Exception e){
							try{
								cell.setCellValue(cellData);
							}catch(Exception e1){
							}
						}

					}else{
						cell.setCellValue(creationHelper.createRichTextString(cellData));

					}

					setCellFooterStyle(cell, cellInfo, cellInfo.getCellTextAlign(), CellStyle.VERTICAL_CENTER, makeCnt, j, shortDataFormat); 
				}
				makeCnt++;
			}

			int skipRowCnt = 0;
			Vector mergeInfoVt = footerInfo.getMergeInfo();
			for (int i = 0; i < mergeInfoVt.size(); i++) {
				MergeCellInfo mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(i);

				// Each merge's row span is reduced by the number of removed rows it covers, while
				// its Y is kept; for example a merge at Y = 0 spanning 3 rows with row 1 removed
				// spans 2.
				if(removeHeaderColumns.length > 0) {
					//merge row 조정
					int posY = mergeInfo.getY();
					int rowSpan = mergeInfo.getRowSpan();
					int loop = posY + (rowSpan - 1);

					for(int j = posY; j <= loop; j++){
						for(int k =0; k < removeHeaderColumns.length; k++){
							if(j == removeHeaderColumns[k]){
								skipRowCnt++;
							}
						}
					}

				}

				mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan() - skipRowCnt, mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);
				skipRowCnt = 0;
			}

			stRowIndex += footerInfo.getMaxRow() - skipCnt;
		}

	}

	/**
	 * Excel document의 footer를 생성한다.
	 */
	private void makeFooter() {
		GridPartInfo footerInfo = gridXmlInfo.getFooterInfo();

		// Nothing is drawn, not even the base style, when the footer part is absent.
		if(!footerInfo.isExist()) return;

		String[] data = gridXmlInfo.getFooterData();
		int oneRowLength = data.length;
		setFooterCellStyle();
		for(int i = 0; i < data.length/ oneRowLength; i++){
			makeFooterRow(footerInfo, i, oneRowLength);
		}		
	}

	/**
	 * Excel document의 footer row를 생성한다.
	 */
	private void makeFooterRow(GridPartInfo partInfo, int rowIndex, int oneRowLength) {
		int makeCnt = 0;
		// Reads the footer data again rather than taking it as a parameter; rowIndex *
		// oneRowLength then selects this footer row's values.
		String[] data = gridXmlInfo.getFooterData();
		for (int i = 0; i < partInfo.getMaxRow(); i++) {
			Row row = getRow(makeCnt + stRowIndex);
			for (int j = 0; j < partInfo.getMaxColumn(); j++) {

				CellInfo cellInfo = partInfo.getCellInfo(i, j);
				Cell cell = null;
				if(cellInfo.getColSpan() > 1){							
					cell = getCell(row, j + stColIndex);
				} else {
					cell = getCell(row, j + stColIndex, cellInfo.getWidth());
				}

				String cellData = data[(rowIndex) * oneRowLength + cellInfo.getColIndex()];

				short shortDataFormat = -1; 
				// Values are treated as numbers only when the footer data is computed
				// (useFooterData "false"); user-supplied footer data is always written as
				// XML-decoded text.
				if("number".equals(cellInfo.getDataType()) && gridXmlInfo.getUseFooterData().equals("false")){
					//displayformat 지정 가능하도록
					String displayFormat = cellInfo.getDisplayFormat();
					if( !"".equals(displayFormat)){
						if(displayFormat.indexOf("[") > -1){
							displayFormat = displayFormat.replaceAll("[\\[a-zA-z\\]]", "").trim();
						}
						shortDataFormat = creationHelper.createDataFormat().getFormat(displayFormat);		
					}

					try{
						cell.setCellValue(getCellNumberValue(cellData));
					}catch(Exception e){
						try{
						cell.setCellValue(cellData);
						}catch(Exception e1){
						}
					}
				}else{
					cell.setCellValue(creationHelper.createRichTextString(XMLUtil.XMLDecoder(cellData)));
				}

				setCellFooterStyle(cell, cellInfo, cellInfo.getCellTextAlign(), CellStyle.VERTICAL_CENTER, makeCnt, j, shortDataFormat); 
			}
			makeCnt++;
		}

		Vector mergeInfoVt = partInfo.getMergeInfo();
		MergeCellInfo mergeInfo = null;
		for (int i = 0; i < mergeInfoVt.size(); i++) {
			mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(i);
			mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);

		}
		// Footer rows are never removed here, so the cursor advances by the full part height.
		stRowIndex += partInfo.getMaxRow();
	}

	/**
	 * Sheet row where each body-part position was last drawn, allocated on the first makeBodyRow
	 * with that part's size; a column merge ending at a break is closed on the previous row stored
	 * here.
	 */
	int[][] preStRowIndex = null;
	/**
	 * Part columns covered by a multi-column merged body cell, keyed "COL<part column>"; entries
	 * are never removed, so once set they are skipped for every later row.
	 */
	Hashtable skipColHash = new Hashtable();
	/**
	 * Per sheet column ("COL<n>"), the alternating start and end points of vertical merges for
	 * equal consecutive values, consumed at the end of makeBody.
	 */
	Hashtable colMergeHash = new Hashtable();

	/**
	 * Excel document의 body row를 생성한다.
	 */
	private void makeBodyRow(GridPartInfo partInfo, int rowIndex, int oneRowLength, int gform) {

		if(preStRowIndex == null){
			preStRowIndex = new int[partInfo.getMaxRow()][partInfo.getMaxColumn()];
		}

		// Part row i goes to sheet row stRowIndex + i, so a multi-row body template occupies that
		// many sheet rows per data row.
		for (int i = 0; i < partInfo.getMaxRow(); i++) {
			Row row = getRow(i + stRowIndex);

			for (int j = 0; j < partInfo.getMaxColumn(); j++) {

				CellInfo cellInfo = partInfo.getCellInfo(i, j);
				Cell cell = null;
				boolean isSkip = false;
				if(cellInfo.getColSpan() > 1){							
					cell = getCell(row, j + stColIndex);
				} else {
					cell = getCell(row, j + stColIndex, cellInfo.getWidth());
				}

				// Picks this cell's value from the flat data; for example oneRowLength 5, rowIndex
				// 2 and colIndex 3 read data[13].
				String cellData = data[(rowIndex) * oneRowLength + cellInfo.getColIndex()];

				//col merge 설정 시
				if(gridXmlInfo.getColMerge().equals("true") && cellInfo.isColMerge()){

					String preCellData = null;
					if(rowIndex != 0){
						preCellData = data[(rowIndex-1) * oneRowLength + cellInfo.getColIndex()];
					}
					int upperColumnIndex = -1;
					String upperColumnData = null;
					String preUpperColumnData = "";
					String upperColumn = cellInfo.getUpperColumn();
					if(!upperColumn.equals("")){
						upperColumnIndex = gridXmlInfo.getBodyIndex(upperColumn);
						upperColumnData = data[(rowIndex) * oneRowLength + upperColumnIndex];
						if(rowIndex != 0){
							preUpperColumnData = data[(rowIndex-1) * oneRowLength + upperColumnIndex];
						}
					}
					Vector colMergeVt = (Vector)colMergeHash.get("COL" + (j + stColIndex));
					if(colMergeVt == null){
						colMergeVt = new Vector();
					}

					String skipColStr = (String)skipColHash.get("COL" + j);
					if(skipColStr == null){
						skipColStr = "";
					}

					if(skipColStr.equals("true")){
						isSkip = true;
					}

					// A spanning col-merge cell marks the part columns it covers so they add no
					// merge points of their own; for example colSpan 3 at j = 1 marks COL2 and
					// COL3.
					if(cellInfo.getColSpan() > 1 && !isSkip){
						int skipCnt = (j + cellInfo.getColSpan()) - 1;
						for(int k = j; k < skipCnt; k++){
							skipColHash.put("COL" + (k + 1), "true");
						}
					}

					if(i == 0 && !isSkip){
						if(preCellData == null){
							colMergeVt.addElement((j + stColIndex) + "," +stRowIndex);
						} else {
							//cell merge의 중간에 값이 변경된 경우	
							if(!cellData.equals(preCellData) || subTotalDrawCount > 0 
									|| (preUpperColumnData != null && upperColumnIndex >= 0 &&!upperColumnData.equals(preUpperColumnData))){

								colMergeVt
								.addElement((j + stColIndex + cellInfo.getColSpan() - 1) + ","
										+ (preStRowIndex[i][j] + cellInfo.getRowSpan() - 1));
								colMergeVt.addElement((j + stColIndex) + "," + (stRowIndex));
							}

							//cell merge의 끝인 경우
							if(rowIndex == data.length / oneRowLength - 1){

								colMergeVt.addElement((j + stColIndex + cellInfo.getColSpan() - 1) + ","
										+ (stRowIndex + cellInfo.getRowSpan() - 1));
							}
						}
					}
					// Recorded for every col-merge cell so the next break can end the run at this
					// row's position plus its rowSpan.
					preStRowIndex[i][j] = stRowIndex;

					if(!isSkip)colMergeHash.put("COL" + (j + stColIndex), colMergeVt);

					isSkip = false;
					//cell merge와 관련된 부분은 여기까지
				} 

				short shortDataFormat = -1; 
				if("number".equals(cellInfo.getDataType())){
					//displayformat 지정 가능하도록
					String displayFormat = cellInfo.getDisplayFormat();
					if( !"".equals(displayFormat)){
						if(displayFormat.indexOf("[") > -1){
							displayFormat = displayFormat.replaceAll("[\\[a-zA-z\\]]", "").trim();
						}
						shortDataFormat = creationHelper.createDataFormat().getFormat(displayFormat);		
					}
					try{
						cell.setCellValue(getCellNumberValue(cellData));
					}catch(Exception e){
						try{
						cell.setCellValue(cellData);
						}catch(Exception e1){
						}
					}
				}else{
					// For wrapped textarea cells, <br>, <BR>, <br/> and <br /> become real line
					// breaks in the cell text.
					if(gridXmlInfo.getBodyWordwrap().equals("true") && "textarea".equals(cellInfo.getInputType()) && cellData.indexOf("<") > -1 && cellData.matches("(?i).*<br.*")){
						cellData = cellData.replaceAll("<(br|BR)(\\s)*(/)?>", "\n");
					}
					cell.setCellValue(creationHelper.createRichTextString(cellData));
				}
				// rowIndex is passed so the non-useStyle branch builds each position's style only
				// on the first data row and reuses it afterwards.
				setCellBodyStyle(cell, cellInfo, CellStyle.VERTICAL_CENTER, i, j, shortDataFormat,rowIndex, j + stColIndex); 

			}
		}

		//cell merge에 대한 설정 부분
		Vector mergeInfoVt = partInfo.getMergeInfo();
		boolean isColMerge =false;

		// Template merges are skipped for any position whose sheet column already has a col-merge
		// entry; those columns are merged once, at the end of makeBody.
		for (int i = 0; i < mergeInfoVt.size(); i++) {
			MergeCellInfo mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(i);
			//colMergeHash에 담겨 있는 col merge영역은 merge wrap해주지 않는다.
			if(colMergeHash.size() > 0){
				Enumeration<String> enumerationKey = colMergeHash.keys();
				while(enumerationKey.hasMoreElements()) {
					String colKey = enumerationKey.nextElement();
					colKey = colKey.replaceAll("COL", "");
					if(colKey.equals((stColIndex + mergeInfo.getX()) + "")){
						isColMerge = true;
						break;
					}
				}
				if(!isColMerge){
					mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);
				}
			} else {
				mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);
			}
			isColMerge = false;

		}
		//cell merge에 대한 설정 부분(end)

		stRowIndex += partInfo.getMaxRow();
	}

	/**
	 * Excel document의 subtotal row를 생성한다.
	 */
	private void makeSubTotalRow(GridPartInfo partInfo, ArrayList<String> rowData) {
		// A zero bottom border means setSubtotalCellStyle has not run yet, since it sets a thin
		// border, so the base subtotal style is built once, on first use.
		if(cellSubtotalStyle.getBorderBottom() == 0){
			setSubtotalCellStyle();
		}

		for (int i = 0; i < partInfo.getMaxRow(); i++) {
			Row row = getRow(i + stRowIndex);
			for (int j = 0; j < partInfo.getMaxColumn(); j++) {

				CellInfo cellInfo = partInfo.getCellInfo(i, j);
				Cell cell = null;
				if(cellInfo.getColSpan() > 1){							
					cell = getCell(row, j + stColIndex);
				} else {
					cell = getCell(row, j + stColIndex, cellInfo.getWidth());
				}

				// Values are read by position in the part, row * maxColumn + column, after removed
				// columns were dropped, not by the cell's colIndex as the user-data variant does.
				String cellData = rowData.get(i * partInfo.getMaxColumn() + j);
				short shortDataFormat = -1; 
				if("number".equals(cellInfo.getDataType())){
					//displayformat 지정 가능하도록
					String displayFormat = cellInfo.getDisplayFormat();
					if( !"".equals(displayFormat)){
						if(displayFormat.indexOf("[") > -1){
							displayFormat = displayFormat.replaceAll("[\\[a-zA-z\\]]", "").trim();
						}
						shortDataFormat = creationHelper.createDataFormat().getFormat(displayFormat);		
					}
					try{
						cell.setCellValue(getCellNumberValue(cellData));
					}catch(Exception e){
						try{
						cell.setCellValue(cellData);
						}catch(Exception e1){
						}
					}
				}else{
					cell.setCellValue(creationHelper.createRichTextString(cellData));
				}

				setCellSubtotalStyle(cell, cellInfo, cellInfo.getCellTextAlign(), CellStyle.VERTICAL_CENTER, i, j, shortDataFormat); 
			}
		}
		Vector mergeInfoVt = partInfo.getMergeInfo();
		MergeCellInfo mergeInfo = null;
		for (int i = 0; i < mergeInfoVt.size(); i++) {
			mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(i);
			mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);

		}
		stRowIndex += partInfo.getMaxRow();
	}

	/**
	 * 사용자 subtotal 데이터로 Excel document의 subtotal row를 생성한다.
	 */
	private void makeSubTotalRowByUserData(GridPartInfo partInfo, String[] rowData) {
		// Same one-time base style setup as makeSubTotalRow.
		if(cellSubtotalStyle.getBorderBottom() == 0){
			setSubtotalCellStyle();
		}
		for (int i = 0; i < partInfo.getMaxRow(); i++) {
			Row row = getRow(i + stRowIndex);
			for (int j = 0; j < partInfo.getMaxColumn(); j++) {

				CellInfo cellInfo = partInfo.getCellInfo(i, j);
				Cell cell = null;
				if(cellInfo.getColSpan() > 1){							
					cell = getCell(row, j + stColIndex);
				} else {
					cell = getCell(row, j + stColIndex, cellInfo.getWidth());
				}

				// User subtotal values are read by the cell's colIndex into the dataColumnSize
				// slice chosen by the caller.
				String cellData = rowData[cellInfo.getColIndex()];
				short shortDataFormat = -1; 
				if("number".equals(cellInfo.getDataType())){
					//displayformat 지정 가능하도록
					String displayFormat = cellInfo.getDisplayFormat();
					if( !"".equals(displayFormat)){
						if(displayFormat.indexOf("[") > -1){
							displayFormat = displayFormat.replaceAll("[\\[a-zA-z\\]]", "").trim();
						}
						shortDataFormat = creationHelper.createDataFormat().getFormat(displayFormat);		
					}
					try{
						cell.setCellValue(getCellNumberValue(cellData));
					}catch(Exception e){
						try{
						cell.setCellValue(cellData);
						}catch(Exception e1){
						}
					}
				}else{
					cell.setCellValue(creationHelper.createRichTextString(cellData));
				}

				setCellSubtotalStyle(cell, cellInfo, cellInfo.getCellTextAlign(), CellStyle.VERTICAL_CENTER, i, j, shortDataFormat); 
			}
		}
		Vector mergeInfoVt = partInfo.getMergeInfo();
		for (int i = 0; i < mergeInfoVt.size(); i++) {
			MergeCellInfo mergeInfo = (MergeCellInfo) mergeInfoVt.elementAt(i);
			mergeRegion(stRowIndex + mergeInfo.getY(), stColIndex + mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);

		}
		stRowIndex += partInfo.getMaxRow();
	}

	/**
	 * 입력된 문자열에서 숫자를 추출해서, 숫자로 변환한다.
	 * useEuroLocale이 true이면 독일 locale 형식의 숫자로 해석한다.
	 */
	private double getCellNumberValue(String cellData){
		// With the Euro locale, German number parsing treats '.' as grouping and ',' as the
		// decimal separator, so "1.234,5" gives 1234.5, and a parse failure is logged and returns
		// 0.0. Otherwise everything except digits, '.' and '-' is removed, so "$1,234.50" gives
		// 1234.5, while input with no digits throws NumberFormatException, which callers catch to
		// write the text instead.
		double retValue = 0.0;
		if(gridXmlInfo.getUseEuroLocale().equals("true")){
			NumberFormat format = NumberFormat.getInstance(Locale.GERMAN);
			try {
				Number num = format.parse(cellData);
				retValue = num.doubleValue();
			} catch (ParseException e) {
				LogUtil.info("[ExcelDocument.getCellNumberValue] locale Number parse Error." + e.getMessage());
			}

		}else{
			cellData = cellData.replaceAll("[^\\d.-]*", "");
			retValue = Double.parseDouble(cellData);
		}
		return retValue;
	}

	/**
	 * header cell style
	 */
	private void setHeaderCellStyle(){
		// Thin black borders on all four sides.
		cellHeadStyle.setBorderBottom(CellStyle.BORDER_THIN);
		cellHeadStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		cellHeadStyle.setBorderLeft(CellStyle.BORDER_THIN);
		cellHeadStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		cellHeadStyle.setBorderRight(CellStyle.BORDER_THIN);
		cellHeadStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		cellHeadStyle.setBorderTop(CellStyle.BORDER_THIN);
		cellHeadStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
		//채우기 색상
		if(xlsxFlag == 1){ //xlsx 타입이고 #색상코드일 경우 XSSFColor를 사용한다. 
			if(gridXmlInfo.getHeaderColor().indexOf("#") == 0){
				((XSSFCellStyle)cellHeadStyle).setFillForegroundColor(getXSSFColor(gridXmlInfo.getHeaderColor()));
			} else {
				cellHeadStyle.setFillForegroundColor(getColor(gridXmlInfo.getHeaderColor(), 12));
			}	
		}else{
			cellHeadStyle.setFillForegroundColor(getColor(gridXmlInfo.getHeaderColor(), 12));
		}

		//font setting
		String headerFontName	= this.gridXmlInfo.getHeaderFontName();
		String headerFontSize	= this.gridXmlInfo.getHeaderFontSize();
		String headerFontColor	= this.gridXmlInfo.getHeaderFontColor();

		// A font is created only when at least one of name, size or color is given; otherwise the
		// workbook default font stays.
		if( !(headerFontName.equals("") && headerFontSize.equals("") && headerFontColor.equals("")) ){
			setFontStyle( cellHeadStyle, headerFontName, headerFontSize, headerFontColor);
		}

		cellHeadStyle.setFillPattern(CellStyle.SOLID_FOREGROUND); //채우기 색상을 설정해 주어야, 백그라운드 컬러가 들어감.
		cellHeadStyle.setWrapText(true); //자동 줄 바꿈 한다.
		// Leaves cellStyle pointing at the header style for the shared helpers.
		cellStyle = cellHeadStyle; //전역 cellStyle 은  headstyle 로 지정.

	}

	/**
	 * Turns decimal components into an uppercase hex code, padding single digits; for example
	 * {"255","8","0"} gives "#FF0800". Non-numeric parts throw NumberFormatException.
	 */
	private String getRGBString(String[] rgbcolor){
		String r = Integer.toHexString(Integer.parseInt(rgbcolor[0]));
		String g = Integer.toHexString(Integer.parseInt(rgbcolor[1]));
		String b = Integer.toHexString(Integer.parseInt(rgbcolor[2]));

		if(r.length() == 1){
			r = "0" + r;
		}
		if(g.length() == 1){
			g = "0" + g;
		}
		if(b.length() == 1){
			b = "0" + b;
		}
		String rgb = "#" + r + g + b;
		return rgb.toUpperCase();
	}

	/**
	 * Code Color to byte 
	 */
	private int[] colorToByte(String bgColor){
		// Parses "#rrggbb", expanding "#rgb" by doubling each digit, so "#abc" becomes "aabbcc"
		// and then {170, 187, 204}; input not starting with '#' returns {0, 0, 0}.
		String redColor = "";
		String greenColor = "";
		String blueColor = "";

		int[] intArr = {0, 0, 0};

		if( bgColor.indexOf("#") == 0){

			String colorString = bgColor.substring(1);
			//3자리 코드색상은 6자리로 변경한다.
			if( colorString.length() == 3 ){
				String shortColor = colorString;
				colorString = String.valueOf(shortColor.charAt(0));
				colorString += shortColor.charAt(0);
				colorString += shortColor.charAt(1);
				colorString += shortColor.charAt(1);
				colorString += shortColor.charAt(2);
				colorString += shortColor.charAt(2);
			}

			redColor = colorString.substring(0, 2); 
			greenColor = colorString.substring(2, 4);
			blueColor = colorString.substring(4, 6);

			intArr[0] = Integer.valueOf(redColor, 16);
			intArr[1] = Integer.valueOf(greenColor, 16);
			intArr[2] = Integer.valueOf(blueColor, 16);

		}

		return intArr;
	}

	/**
	 * #색상코드를 XSSFColor로 변환한다.
	 */
	private XSSFColor getXSSFColor(String bgColor){
		int[] colorArr = colorToByte(bgColor);
		return new XSSFColor(new Color(colorArr[0], colorArr[1], colorArr[2]));
	}

	private XSSFColor getXSSFFontColor(String bgColor){

		// Swaps exact uppercase black and white codes, so "#000" becomes white and "#FFF" black;
		// every other color passes through unchanged.
		if("#000000".equals(bgColor) || "#000".equals(bgColor)) {
			bgColor = "#FFFFFF";
		} else if("#FFFFFF".equals(bgColor) || "#FFF".equals(bgColor)) {
			bgColor = "#000000";
		}

		int[] colorArr = colorToByte(bgColor);
		return new XSSFColor(new Color(colorArr[0], colorArr[1], colorArr[2]));
	}

	/**
	 * For '#' codes, .xlsx returns the fixed index 8, while .xls finds the most similar entry in
	 * the workbook's custom palette. Names map to the IndexedColors constant of the same name, and
	 * an unknown name returns 0.
	 */
	private short getColor(String bgColor, int colorCode) {
		HSSFPalette pallet;

		if(bgColor.indexOf("#") == 0){
			if(xlsxFlag == 1){
				return 8;
			} else {
				int[] colorArr = colorToByte(bgColor);
				pallet = ((HSSFWorkbook)wb).getCustomPalette();
				HSSFColor color = pallet.findSimilarColor((byte)colorArr[0], (byte)colorArr[1], (byte)colorArr[2]);
				return color.getIndex();
			}
		} else {
			if("BLACK".equals(bgColor) ) {
				return IndexedColors.BLACK.getIndex();
			} else if("WHITE".equals(bgColor)) {
				return IndexedColors.WHITE.getIndex();
			} else if("RED".equals(bgColor)) {
				return IndexedColors.RED.getIndex();
			} else if("BRIGHT_GREEN".equals(bgColor)) {
				return IndexedColors.BRIGHT_GREEN.getIndex();
			} else if("BLUE".equals(bgColor)) {
				return IndexedColors.BLUE.getIndex();
			} else if("YELLOW".equals(bgColor)) {
				return IndexedColors.YELLOW.getIndex();
			} else if("PINK".equals(bgColor)) {
				return IndexedColors.PINK.getIndex();
			} else if("TURQUOISE".equals(bgColor)) {
				return IndexedColors.TURQUOISE.getIndex();
			} else if("DARK_RED".equals(bgColor)) {
				return IndexedColors.DARK_RED.getIndex();
			} else if("GREEN".equals(bgColor)) {
				return IndexedColors.GREEN.getIndex();
			} else if("DARK_BLUE".equals(bgColor)) {
				return IndexedColors.DARK_BLUE.getIndex();
			} else if("DARK_YELLOW".equals(bgColor)) {
				return IndexedColors.DARK_YELLOW.getIndex();
			} else if("VIOLET".equals(bgColor)) {
				return IndexedColors.VIOLET.getIndex();
			} else if("TEAL".equals(bgColor)) {
				return IndexedColors.TEAL.getIndex();
			} else if("GREY_25_PERCENT".equals(bgColor)) {
				return IndexedColors.GREY_25_PERCENT.getIndex();
			} else if("GREY_50_PERCENT".equals(bgColor)) {
				return IndexedColors.GREY_50_PERCENT.getIndex();
			} else if("CORNFLOWER_BLUE".equals(bgColor)) {
				return IndexedColors.CORNFLOWER_BLUE.getIndex();
			} else if("MAROON".equals(bgColor)) {
				return IndexedColors.MAROON.getIndex();
			} else if("LEMON_CHIFFON".equals(bgColor)) {
				return IndexedColors.LEMON_CHIFFON.getIndex();
			} else if("ORCHID".equals(bgColor)) {
				return IndexedColors.ORCHID.getIndex();
			} else if("CORAL".equals(bgColor)) {
				return IndexedColors.CORAL.getIndex();
			} else if("ROYAL_BLUE".equals(bgColor)) {
				return IndexedColors.ROYAL_BLUE.getIndex();
			} else if("LIGHT_CORNFLOWER_BLUE".equals(bgColor)) {
				return IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex();
			} else if("SKY_BLUE".equals(bgColor)) {
				return IndexedColors.SKY_BLUE.getIndex();
			} else if("LIGHT_TURQUOISE".equals(bgColor)) {
				return IndexedColors.LIGHT_TURQUOISE.getIndex();
			} else if("LIGHT_GREEN".equals(bgColor)) {
				return IndexedColors.LIGHT_GREEN.getIndex();
			} else if("LIGHT_YELLOW".equals(bgColor)) {
				return IndexedColors.LIGHT_YELLOW.getIndex();
			} else if("PALE_BLUE".equals(bgColor)) {
				return IndexedColors.PALE_BLUE.getIndex();
			} else if("ROSE".equals(bgColor)) {
				return IndexedColors.ROSE.getIndex();
			} else if("LAVENDER".equals(bgColor)) {
				return IndexedColors.LAVENDER.getIndex();
			} else if("TAN".equals(bgColor)) {
				return IndexedColors.TAN.getIndex();
			} else if("LIGHT_BLUE".equals(bgColor)) {
				return IndexedColors.LIGHT_BLUE.getIndex();
			} else if("AQUA".equals(bgColor)) {
				return IndexedColors.AQUA.getIndex();
			} else if("LIME".equals(bgColor)) {
				return IndexedColors.LIME.getIndex();
			} else if("GOLD".equals(bgColor)) {
				return IndexedColors.GOLD.getIndex();
			} else if("LIGHT_ORANGE".equals(bgColor)) {
				return IndexedColors.LIGHT_ORANGE.getIndex();
			} else if("ORANGE".equals(bgColor)) {
				return IndexedColors.ORANGE.getIndex();
			} else if("BLUE_GREY".equals(bgColor)) {
				return IndexedColors.BLUE_GREY.getIndex();
			} else if("GREY_40_PERCENT".equals(bgColor)) {
				return IndexedColors.GREY_40_PERCENT.getIndex();
			} else if("DARK_TEAL".equals(bgColor)) {
				return IndexedColors.DARK_TEAL.getIndex();
			} else if("SEA_GREEN".equals(bgColor)) {
				return IndexedColors.SEA_GREEN.getIndex();
			} else if("DARK_GREEN".equals(bgColor)) {
				return IndexedColors.DARK_GREEN.getIndex();
			} else if("OLIVE_GREEN".equals(bgColor)) {
				return IndexedColors.OLIVE_GREEN.getIndex();
			} else if("BROWN".equals(bgColor)) {
				return IndexedColors.BROWN.getIndex();
			} else if("PLUM".equals(bgColor)) {
				return IndexedColors.PLUM.getIndex();
			} else if("INDIGO".equals(bgColor)) {
				return IndexedColors.INDIGO.getIndex();
			} else if("GREY_80_PERCENT".equals(bgColor)) {
				return IndexedColors.GREY_80_PERCENT.getIndex();
			} else if("AUTOMATIC".equals(bgColor)) {
				return IndexedColors.AUTOMATIC.getIndex();
			} else {
				return 0;
			}
		}
	}

	/**
	 * body cell style
	 */
	private void setBodyCellStyle(){
		// Builds the base body style the same way as the header's; unlike the header, footer and
		// subtotal setters, it does not re-point cellStyle.
		cellBodyStyle.setBorderBottom(CellStyle.BORDER_THIN);
		cellBodyStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		cellBodyStyle.setBorderLeft(CellStyle.BORDER_THIN);
		cellBodyStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		cellBodyStyle.setBorderRight(CellStyle.BORDER_THIN);
		cellBodyStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		cellBodyStyle.setBorderTop(CellStyle.BORDER_THIN);
		cellBodyStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());

		//채우기 색상
		if(xlsxFlag == 1){
			if(gridXmlInfo.getBodyColor().indexOf("#") == 0){
				((XSSFCellStyle)cellBodyStyle).setFillForegroundColor(getXSSFColor(gridXmlInfo.getBodyColor()));
			}else{
				cellBodyStyle.setFillForegroundColor(getColor(gridXmlInfo.getBodyColor(), 13));
			}

		}else{
			cellBodyStyle.setFillForegroundColor(getColor(gridXmlInfo.getBodyColor(), 13));
		}

		//font setting
		String bodyFontName		= this.gridXmlInfo.getBodyFontName();
		String bodyFontSize		= this.gridXmlInfo.getBodyFontSize();
		String bodyFontColor	= this.gridXmlInfo.getBodyFontColor();

		if( !(bodyFontName.equals("") && bodyFontSize.equals("") && bodyFontColor.equals("")) ){
			setFontStyle( cellBodyStyle, bodyFontName, bodyFontSize, bodyFontColor);
		}

		// Wrapping is turned on only when body word wrap is enabled, which also lets makeBodyRow
		// convert <br> tags into line breaks.
		if(gridXmlInfo.getBodyWordwrap().equals("true")){
			cellBodyStyle.setWrapText(true); //자동 줄 바꿈 
		}

		cellBodyStyle.setFillPattern(CellStyle.SOLID_FOREGROUND); //채우기 색상을 설정해 주어야, 백그라운드 컬러가 들어감.
	}

	/**
	 * footer cell style
	 */
	private void setFooterCellStyle(){
		cellFooterStyle.setBorderBottom(CellStyle.BORDER_THIN);
		cellFooterStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		cellFooterStyle.setBorderLeft(CellStyle.BORDER_THIN);
		cellFooterStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		cellFooterStyle.setBorderRight(CellStyle.BORDER_THIN);
		cellFooterStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		cellFooterStyle.setBorderTop(CellStyle.BORDER_THIN);
		cellFooterStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());	


		if(xlsxFlag == 1){
			if(gridXmlInfo.getFooterColor().indexOf("#") == 0){
				((XSSFCellStyle)cellFooterStyle).setFillForegroundColor(getXSSFColor(gridXmlInfo.getFooterColor()));
			}else{
				// The footer color follows the same xlsx RGB or palette rules as the header color.
				cellFooterStyle.setFillForegroundColor(getColor(gridXmlInfo.getFooterColor(), 14));
			}

		}else{
			cellFooterStyle.setFillForegroundColor(getColor(gridXmlInfo.getFooterColor(), 14));
		}

		//font setting
		String footerFontName	= this.gridXmlInfo.getFooterFontName();
		String footerFontSize	= this.gridXmlInfo.getFooterFontSize();
		String footerFontColor	= this.gridXmlInfo.getFooterFontColor();

		if( !(footerFontName.equals("") && footerFontSize.equals("") && footerFontColor.equals("")) ){
			setFontStyle( cellFooterStyle, footerFontName, footerFontSize, footerFontColor);
		}

		cellFooterStyle.setFillPattern(CellStyle.SOLID_FOREGROUND); //채우기 색상을 설정해 주어야, 백그라운드 컬러가 들어감.

		cellStyle = cellFooterStyle;
	}

	/**
	 * subtotal cell style
	 */
	private void setSubtotalCellStyle(){
		cellSubtotalStyle.setBorderBottom(CellStyle.BORDER_THIN);
		cellSubtotalStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
		cellSubtotalStyle.setBorderLeft(CellStyle.BORDER_THIN);
		cellSubtotalStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
		cellSubtotalStyle.setBorderRight(CellStyle.BORDER_THIN);
		cellSubtotalStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
		cellSubtotalStyle.setBorderTop(CellStyle.BORDER_THIN);
		cellSubtotalStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());	


		if(xlsxFlag == 1){
			if(gridXmlInfo.getSubTotalColor().indexOf("#") == 0){
				((XSSFCellStyle)cellSubtotalStyle).setFillForegroundColor(getXSSFColor(gridXmlInfo.getSubTotalColor()));
			}else{
				// The subtotal color follows the same xlsx RGB or palette rules as the header
				// color.
				cellSubtotalStyle.setFillForegroundColor(getColor(gridXmlInfo.getSubTotalColor(), 14));
			}

		}else{
			cellSubtotalStyle.setFillForegroundColor(getColor(gridXmlInfo.getSubTotalColor(), 14));
		}

		//font setting
		String subTotalFontName	= this.gridXmlInfo.getSubTotalFontName();
		String subTotalFontSize	= this.gridXmlInfo.getSubTotalFontSize();
		String subTotalColor	= this.gridXmlInfo.getSubTotalFontColor();

		if( !(subTotalFontName.equals("") && subTotalFontSize.equals("") && subTotalColor.equals("")) ){
			setFontStyle( cellSubtotalStyle, subTotalFontName, subTotalFontSize, subTotalColor);
		}

		cellSubtotalStyle.setFillPattern(CellStyle.SOLID_FOREGROUND); //채우기 색상을 설정해 주어야, 백그라운드 컬러가 들어감.

		cellStyle = cellSubtotalStyle;
	}

	/**
	 * etc cell style
	 */
	private void setEtcCellStyle(){
		// Each etc entry gets a brand-new style, so its borders, font and background color stay
		// off the other etc cells.
		cellEtcStyle = wb.createCellStyle();

		cellStyle = cellEtcStyle;
	}

	/**
	 * 기본 스타일을 설정한다.
	 * @param cell 셀
	 * @param halign
	 */
	private void setCellStyle(Cell cell, short halign, short valign){
		// Mutates the shared cellStyle, so every cell already using that style object changes
		// alignment too.
		cellStyle.setAlignment(halign);
		cellStyle.setVerticalAlignment(valign);
		cell.setCellStyle(cellStyle);
	}


	/**
	 * subtotal cell의 스타일을 설정한다.
	 * @param cell 셀
	 * @param halign
	 */
	private void setCellSubtotalStyle(Cell cell, CellInfo cellInfo, short halign, short valign, int i, int j, short shortDataFormat ){
		CellStyle cs = null;
		if(!gridXmlInfo.getUseStyle().equals("true")){
			// Non-useStyle path: the style for this position is reset from the base subtotal style
			// on every call, then given this cell's alignment and, when one is set, its number
			// format.
			cs = subtotalColumnStyle[i][j];
			cs.cloneStyleFrom(cellSubtotalStyle);
			cs.setAlignment(halign);
			cs.setVerticalAlignment(valign);

			if(shortDataFormat != -1){
				cs.setDataFormat(shortDataFormat);
			}
			subtotalColumnStyle[i][j].cloneStyleFrom(cs);
			cell.setCellStyle(cs);

		} else {
			// useStyle path: a style without text-align gets one from the cell, defaulting to
			// center; for example "color:#F00" with right alignment becomes
			// "color:#F00;text-align:right;", items are separated by ';', and doubled separators
			// are collapsed.
			String subtotalStyle = cellInfo.getStyle();
			if(subtotalStyle.indexOf("text-align") == -1){
				String textAlign = cellInfo.getTextAlign();
				if(textAlign.length() == 0){
					textAlign = "center";
				}
				if(subtotalStyle.length() == 0){
					subtotalStyle = "text-align:"+textAlign+";";
				}else{
					subtotalStyle += ";text-align:"+textAlign+";";
				}
			}
			subtotalStyle = subtotalStyle.replaceAll(";;", ";");

			// The cache key is the style without commas plus the format index, so the same style
			// with a different number format gets its own CellStyle.
			String csKey = subtotalStyle.replaceAll(",", "");
			csKey += "format:"+shortDataFormat ;

			CellStyle tmpcs = (CellStyle) userCellStyle.get(csKey);

			if(tmpcs == null) {
				cs = getExcelCellStyle(csKey, subtotalStyle, cellSubtotalStyle, halign, valign, shortDataFormat);	
				applyStyle(cs, subtotalStyle, ";");
				
				// With data formatting on, text cells get the built-in "@" text format so Excel
				// keeps them as entered.
				if(gridXmlInfo.getUseDataFormat().equals("true") && "text".equals(cellInfo.getDataType())){
					cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
				}
				
				if( cs != null){
					if(userCellStyle.get(csKey) == null){
						userCellStyle.put(csKey, cs);
					}
				} else {
					cs = cellSubtotalStyle;
					cs.setVerticalAlignment(valign);
					if(shortDataFormat != -1){
						cs.setDataFormat(shortDataFormat);
					}
				}
			} else {
				cs = tmpcs;
			}
			cell.setCellStyle(cs);

		}
	}

	/**
	 * footer cell의 스타일을 설정한다.
	 * @param cell 셀
	 * @param halign
	 */
	private void setCellFooterStyle(Cell cell, CellInfo cellInfo, short halign, short valign, int i, int j, short shortDataFormat ){

		CellStyle cs = null; 
		if(!gridXmlInfo.getUseStyle().equals("true")){
			// Non-useStyle footer styles come from the footer grid, which makeCellStyle allocates
			// only when the footer is enabled.
			cs = footerColumnStyle[i][j];
			cs.cloneStyleFrom(cellFooterStyle);
			cs.setAlignment(halign);
			cs.setVerticalAlignment(valign);

			if(shortDataFormat != -1){
				cs.setDataFormat(shortDataFormat);
			}

			footerColumnStyle[i][j].cloneStyleFrom(cs);

		} else {
			String footerStyle = cellInfo.getStyle();
			if(footerStyle.indexOf("text-align") == -1){
				String textAlign = cellInfo.getTextAlign();
				if(textAlign.length() == 0){
					textAlign = "center";
				}
				if(footerStyle.length() == 0){
					footerStyle = "text-align:"+textAlign+";";
				}else{
					footerStyle += ";text-align:"+textAlign+";";
				}
			}
			// Spaces are removed before building the key, and the "FOOTER:" prefix keeps footer
			// styles apart from header and subtotal entries with the same text.
			footerStyle = footerStyle.replaceAll(" ", "");

			String csKey = footerStyle.replaceAll(",", "");
			csKey += "format:"+shortDataFormat ;
			csKey = "FOOTER:" + csKey;
			CellStyle tmpcs = (CellStyle) userCellStyle.get(csKey);
			if(tmpcs == null) {
				cs = getExcelCellStyle(csKey, footerStyle, cellFooterStyle, halign, valign, shortDataFormat);
				applyStyle(cs, footerStyle, ";");
				
				if(gridXmlInfo.getUseDataFormat().equals("true") && "text".equals(cellInfo.getDataType())){
					cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
				}
				
				if( cs != null){
					if(userCellStyle.get(csKey) == null){
						userCellStyle.put(csKey, cs);
					}
				} else {
					cs = cellFooterStyle;
					cs.setVerticalAlignment(valign);
					if(shortDataFormat != -1){
						cs.setDataFormat(shortDataFormat);
					}
				}
			} else {
				cs = tmpcs;
			}

		}
		cell.setCellStyle(cs); 		
	}

	/**
	 * body cell의 스타일을 설정한다. useStyle이면 cell, column, row 스타일 정보를 합쳐서 적용한다.
	 * @param cell 셀
	 * @param valign
	 * @param i body part 내의 행 위치
	 * @param j body part 내의 열 위치
	 */
	private void setCellBodyStyle(Cell cell, CellInfo cellInfo, short valign, int i, int j, short shortDataFormat, int rowIndex, int colIndex) {
		CellStyle cs = null;
		short halign = cellInfo.getCellTextAlign();
		if(!gridXmlInfo.getUseStyle().equals("true")){
			// Without useStyle, each position's style is built from the base body style only on
			// data row 0 and reused unchanged by later rows, so number and date formats are
			// decided by that first row's cell.
			cs = columnStyle[i][j];
			if(rowIndex == 0){
				cs.cloneStyleFrom(cellBodyStyle);
				cs.setAlignment(halign);
				cs.setVerticalAlignment(valign);

				if(shortDataFormat != -1){
					cs.setDataFormat(shortDataFormat);
				}
				if(gridXmlInfo.getUseDataFormat().equals("true") && "date".equals(cellInfo.getDataType())){

					DataFormat format= null;

					format = wb.createDataFormat();

					// With data formatting on, date cells are shown as "yyyy/mm/dd".
					cs.setDataFormat(format.getFormat("yyyy/mm/dd"));
				}				

				columnStyle[i][j].cloneStyleFrom(cs);
			}
			cell.setCellStyle(cs);
		} else { //개별 셀 스타일 사용하는 부분 
			Hashtable hash = gridXmlInfo.getExcelStyle();
			int maxCol = gridXmlInfo.getBodyInfo().getMaxColumn();

			// Style lookup keys use the flattened part position i * maxCol + j; for example maxCol
			// 4, i = 1 and j = 2 give position 6, so data row 3 reads "CELL3,6", "COL6" and
			// "ROW3".
			String colidx = (i * maxCol + j) + "";
			String cellId = "CELL"+rowIndex+","+colidx;
			String colId = "COL" + colidx;
			String rowId = "ROW" + rowIndex; 

			String cellStyle = (String) hash.get(cellId);
			String colStyle = (String) hash.get(colId);
			String rowStyle = (String) hash.get(rowId);
			String uniqueStyle = "";

			if(cellStyle == null) cellStyle = "";
			if(colStyle == null) colStyle = "";
			if(rowStyle == null) rowStyle = "";

			String[] colArray = null, rowArray = null;

			colArray = colStyle.split(",");
			rowArray = rowStyle.split(",");

			//cell 스타일을 우선하고, 없는 항목만 column, row 스타일에서 추가한다.
			uniqueStyle = cellStyle;
			boolean isApplyStyle = false;


			for (int s = 0; s < colArray.length; s++) {
				String[] colStyleKey = colArray[s].split(":");
				isApplyStyle = getStyleFilter(uniqueStyle, colStyleKey[0]);
				if (!isApplyStyle) {
					if (uniqueStyle.length() > 0)
						uniqueStyle += "," + colArray[s];
					else
						uniqueStyle += colArray[s];
				}
			}
			for (int s = 0; s < rowArray.length; s++) {
				String[] rowStyleKey = rowArray[s].split(":");
				isApplyStyle = getStyleFilter(uniqueStyle, rowStyleKey[0]);
				if (!isApplyStyle) {
					if (uniqueStyle.length() > 0)
						uniqueStyle += "," + rowArray[s];
					else
						uniqueStyle += rowArray[s];
				}
			}

			String csKey = uniqueStyle.replaceAll(",", "");
			csKey += "format:"+shortDataFormat ;
			// The data type is part of the key because the text and date formats below are written
			// onto the cached style.
			csKey += ";dataType:" + cellInfo.getDataType();

			CellStyle tmpcs = (CellStyle) userCellStyle.get(csKey);

			if(tmpcs == null) {
				cs = getExcelCellStyle(csKey, uniqueStyle, cellBodyStyle, halign, valign, shortDataFormat);	
				applyStyle(cs, uniqueStyle, ",");

				if( cs != null){
					if(userCellStyle.get(csKey) == null){
						userCellStyle.put(csKey, cs);
					}
				} else {
					cs = cellBodyStyle;
					cs.setVerticalAlignment(valign);
					if(shortDataFormat != -1){
						cs.setDataFormat(shortDataFormat);
					}
				}

			} else {
				cs = tmpcs;
			}

			// Runs for cached styles too, so each text or date cell reapplies its format onto the
			// shared style object.
			if(gridXmlInfo.getUseDataFormat().equals("true")){
				if("text".equals(cellInfo.getDataType())){
					cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
				} else if("date".equals(cellInfo.getDataType())){

					if(dtFormat == null){
						dtFormat = wb.createDataFormat();
					}
					cs.setDataFormat(dtFormat.getFormat("yyyy/mm/dd"));
				}
			}

			cell.setCellStyle(cs);

		}
	}

	/**
	 * Returns true when the comma-separated applyStyle already has an item named style; for
	 * example ("color:red,font-size:12", "color") is true.
	 */
	public static boolean getStyleFilter(String applyStyle, String style) {

		String[] styleArray = applyStyle.split(",");
		boolean result = false;
		for (int i = 0; i < styleArray.length; i++) {
			String[] StyleKey = styleArray[i].split(":");
			if (StyleKey[0].equals(style)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 개별셀 스타일을 위해 셀스타일을 신규생성하는 method
	 * @param csKey 캐시된 스타일을 찾는 key
	 * @param style
	 * @param defaultCellStyle 복사할 기본 스타일
	 * @param valign
	 * @return
	 */
	private CellStyle getExcelCellStyle(String csKey, String style, CellStyle defaultCellStyle, short halign, short valign, short shortDataFormat){
		// Reuses the cached style for the key if there is one, otherwise creates a new one; either
		// way it is reset from the default style. Horizontal alignment is reset to center here,
		// and a text-align item in the style string sets the real value later in applyStyle.
		CellStyle cs = null;

		CellStyle tmpcs = (CellStyle) userCellStyle.get(csKey);

		if(tmpcs == null) { 
			cs = wb.createCellStyle();
		} else {
			cs = tmpcs;
		}

		cs.cloneStyleFrom(defaultCellStyle);
		cs.setVerticalAlignment(valign);
		cs.setAlignment(CellStyle.ALIGN_CENTER);

		if(shortDataFormat != -1){
			cs.setDataFormat(shortDataFormat);
		}
		return cs;
	}

	/**
	 * style 문자열을 sep으로 나누어 각 항목을 cell style에 적용한다.
	 * @param cs
	 * @param style
	 * @param sep
	 * @return 적용된 항목이 있으면 true
	 */
	private boolean applyStyle(CellStyle cs, String style, String sep){
		Object fontObject = null;
		XSSFFont xfont = null;
		boolean applyStyle = false;
		// Each item is "name:value", separated by sep; the value is trimmed only when the name is
		// not empty.
		String[] styleStr = style.split(sep);
		for (int l = 0; l < styleStr.length; l++) {
			String[] styleValue = styleStr[l].split(":");
			styleValue[0] = styleValue[0].trim();
			if (styleValue[0].length() != 0) {
				styleValue[1] = styleValue[1].trim();
			}

			if (styleValue[0].toLowerCase().equals("background-color") ) {
				if(xlsxFlag == 1){
					// On .xlsx, '#' codes and rgb(r, g, b) become exact RGB colors, so "rgb(255,
					// 0, 0)" becomes "#FF0000"; names use the palette index. On .xls both rgb and
					// names go through getColor.
					if(styleValue[1].indexOf("#") == 0){
						((XSSFCellStyle)cs).setFillForegroundColor(getXSSFColor(styleValue[1].toUpperCase()));
					}else if(styleValue[1].toLowerCase().indexOf("rgb(") > -1){
						String[] rgbcolor = styleValue[1].replaceAll("rgb\\(", "").replaceAll("\\)", "").replaceAll(" ", "").split(",");
						String rgb = getRGBString(rgbcolor);
						((XSSFCellStyle)cs).setFillForegroundColor(getXSSFColor(rgb));
					}else{
						((XSSFCellStyle)cs).setFillForegroundColor(getColor(styleValue[1].toUpperCase(), 8));
					}
				}else{
					if(styleValue[1].toLowerCase().indexOf("rgb(") > -1) {
						String[] rgbcolor = styleValue[1].replaceAll("rgb\\(", "").replaceAll("\\)", "").replaceAll(" ", "").split(",");
						String rgb = getRGBString(rgbcolor);
						cs.setFillForegroundColor(getColor(rgb, 11));
					}else{
						cs.setFillForegroundColor(getColor(styleValue[1].toUpperCase(), 11));
					}
				}
				applyStyle = true;
			}

			if (styleValue[0].toLowerCase().equals("text-align")) {
				String textAlign = styleValue[1].toLowerCase();
				// Unknown text-align values leave center alignment.
				int nTextAlign = CellStyle.ALIGN_CENTER;	 // 1 : left, 2 : center, 3 : right	

				if(textAlign.equals("center")){
					nTextAlign = CellStyle.ALIGN_CENTER;	 
				}else if(textAlign.equals("left")){						
					nTextAlign = CellStyle.ALIGN_LEFT;	 
				}else if(textAlign.equals("right")){
					nTextAlign = CellStyle.ALIGN_RIGHT;	 
				}
				cs.setAlignment((short)nTextAlign);
				applyStyle = true;
			}
			if (styleValue[0].toLowerCase().equals("font-size") || styleValue[0].toLowerCase().equals("font-weight") || styleValue[0].toLowerCase().equals("color") || styleValue[0].toLowerCase().equals("font-family") ) {
				// One font is created lazily per applyStyle call and shared by all font properties
				// in the string, then set on the style after each one.
				if( fontObject == null ) {
					if(xlsxFlag == 1){
						xfont = (XSSFFont)wb.createFont();
						fontObject = xfont;
					}else{
						fontObject = wb.createFont();
					}
				}

				if ( styleValue[0].toLowerCase().equals("font-size") ) {
					// "12px" becomes 12 points; a value that is not an integer after removing "px"
					// throws NumberFormatException.
					int fontsize = Integer.parseInt(styleValue[1].replaceAll("px", ""), 10);
					((Font)fontObject).setFontHeightInPoints((short) fontsize);
					applyStyle = true;
				} else if (styleValue[0].toLowerCase().equals("font-weight")) {
					if (styleValue[1].toLowerCase().equals("bold")) {
						Font fontCopy = (Font) fontObject;
						((Font)fontObject).setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);	
					}
					applyStyle = true;
				} else if (styleValue[0].toLowerCase().equals("color")) {

					if(xlsxFlag == 1){
						if(styleValue[1].indexOf("#") == 0){
							// Font colors pass through getXSSFFontColor, which swaps pure black
							// and white.
							xfont.setColor(getXSSFFontColor(styleValue[1].toUpperCase()));
						}else if(styleValue[1].toLowerCase().indexOf("rgb(") > -1) {
							String[] rgbcolor = styleValue[1].replaceAll("rgb\\(", "").replaceAll("\\)", "").replaceAll(" ", "").split(",");
							String rgb = getRGBString(rgbcolor);
							xfont.setColor(getXSSFFontColor(rgb));
						}else{
							xfont.setColor(getColor(styleValue[1].toUpperCase(), 8));
						}
						cs.setFont((Font)fontObject);
					}else{
						if(styleValue[1].toLowerCase().indexOf("rgb(") > -1) {
							String[] rgbcolor = styleValue[1].replaceAll("rgb\\(", "").replaceAll("\\)", "").replaceAll(" ", "").split(",");
							String rgb = getRGBString(rgbcolor);
							((Font)fontObject).setColor(getColor(rgb, 8));
						}else{
							((Font)fontObject).setColor(getColor(styleValue[1].toUpperCase(), 8));
						}
					}
					applyStyle = true;
				} else if (styleValue[0].toLowerCase().equals("font-family")) {
					if(styleValue[1].indexOf(",") > -1){
						String[] fontArr = styleValue[1].split(",");
						styleValue[1] = fontArr[0].trim();
					}
					styleValue[1] = unicodeTochar(styleValue[1]);

					((Font)fontObject).setFontName(styleValue[1]);
				}
				cs.setFont((Font)fontObject);
			}

		}
		return applyStyle;

	}

	private void setCellHeaderStyle(Cell cell, CellInfo cellInfo, short halign, short valign, int i, int j ) {
		CellStyle cs = null;
		if(!gridXmlInfo.getUseStyle().equals("true")){
			// Non-useStyle path: the per-position header style is reset from the base header style
			// and given this cell's alignment.
			cs = headerColumnStyle[i][j];
			cs.cloneStyleFrom(cellHeadStyle);

			cs.setAlignment(halign);
			cs.setVerticalAlignment(valign);
			headerColumnStyle[i][j].cloneStyleFrom(cs);
			cell.setCellStyle(cs);
		} else {
			short shortDataFormat = -1;
			String headerStyle = cellInfo.getStyle();
			// With useStyle and a non-empty style string, the style is cached under the string
			// without commas; header keys carry no format suffix.
			if ( headerStyle != null && !headerStyle.equals("") )
			{
				String csKey = headerStyle.replaceAll(",", "");
				CellStyle tmpcs = (CellStyle) userCellStyle.get(csKey);
				if(tmpcs == null) {
					cs = getExcelCellStyle(csKey, headerStyle, cellHeadStyle, halign, valign, shortDataFormat);
					applyStyle(cs, headerStyle, ";");
					if( cs != null){
						if(userCellStyle.get(csKey) == null){
							userCellStyle.put(csKey, cs);
						}
					} else {
						cs = cellHeadStyle;
						cs.setVerticalAlignment(valign);
						if(shortDataFormat != -1){
							cs.setDataFormat(shortDataFormat);
						}
					}
				} else {
					cs = tmpcs;
				}
			}
			else {
				// With no style string, the shared base header style itself is used, and its
				// vertical and center alignment are set on it directly.
				cs = cellHeadStyle;
				cs.setVerticalAlignment(valign);
				if(shortDataFormat != -1){
					cs.setDataFormat(shortDataFormat);
				}
				cs.setAlignment(CellStyle.ALIGN_CENTER);
			}
			if(gridXmlInfo.getUseDataFormat().equals("true") && "text".equals(cellInfo.getDataType())){
				cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			}

			cell.setCellStyle(cs);
		}
	}

	/**
	 * groupby cell의 스타일을 설정한다.
	 * @param cell 셀
	 * @param valign
	 */
	private void setCellGroupByStyle(Cell cell, CellInfo cellInfo, short valign, short shortDataFormat, int depth){

		CellStyle cs = null;
		short halign = cellInfo.getCellTextAlign();

		//TYPE_GROUP_BY Style 정보를 가져온다.
		Hashtable hash = gridXmlInfo.getExcelStyle();
		// Group-by cells take their style from the "DEPTH<n>" entry of the excel style table,
		// prefixed with the text-align that the caller passed in valign.
		String cellStyle = (String)hash.get("DEPTH"+depth);

		if(valign == CellStyle.ALIGN_CENTER){
			cellStyle = "text-align:center;"+cellStyle;
		}else if(valign == CellStyle.ALIGN_LEFT){
			cellStyle = "text-align:left;"+cellStyle;
		}else if(valign == CellStyle.ALIGN_RIGHT){
			cellStyle = "text-align:right;"+cellStyle;
		}

		// The key is the full style text plus the format index, and each new style is built from
		// the base body style.
		String csKey = cellStyle;

		csKey += "format:"+shortDataFormat ;

		CellStyle tmpcs = (CellStyle) userCellStyle.get(csKey);

		if(tmpcs == null) {
			cs = getExcelCellStyle(csKey, cellStyle, cellBodyStyle, halign, valign, shortDataFormat);	
			applyStyle(cs, cellStyle, ";");

			if(gridXmlInfo.getUseDataFormat().equals("true") && "text".equals(cellInfo.getDataType())){
				cs.setDataFormat(HSSFDataFormat.getBuiltinFormat("@"));
			}

			if( cs != null){
				if(userCellStyle.get(csKey) == null){
					userCellStyle.put(csKey, cs);
				}
			} 

		} else {
			cs = tmpcs;
		}
		cell.setCellStyle(cs);
	}

	/**
	 * 폰트 스타일을 설정한다.
	 * @param cs 각종 stype
	 * @param fontName
	 * @param fontSize
	 * @param fontColor
	 */
	private void setFontStyle(CellStyle cs, String fontName, String fontSize, String fontColor){

		Font font = null;
		XSSFFont xfont = null;
		Object fontObject;
		// Each call creates a new font; on .xlsx it is kept as an XSSFFont so a '#' color can be
		// set as exact RGB, without the black/white swap that applyStyle uses.
		if(xlsxFlag == 1){
			xfont = (XSSFFont)wb.createFont();
			fontObject = xfont;
		}else{
			fontObject = wb.createFont();
		}

		if(!(fontName.equals(""))){
			((Font)fontObject).setFontName(fontName);
		}

		if(!(fontSize.equals(""))){
			// The size must be a plain integer in points; any other text throws
			// NumberFormatException.
			int nFontSize = Integer.parseInt(fontSize);
			((Font)fontObject).setFontHeightInPoints((short)nFontSize);
		}

		if(!(fontColor.equals(""))){
			if(xlsxFlag == 1){
				if(fontColor.indexOf("#") == 0){
					xfont.setColor(getXSSFColor(fontColor.toUpperCase()));
				}else{
					((Font)fontObject).setColor(getColor(fontColor.toUpperCase(), 8));

				}
			}else{
				((Font)fontObject).setColor(getColor(fontColor.toUpperCase(), 8));
			}
		}

		cs.setFont((Font)fontObject);
	}

	/**
	 * 현재 cellStyle의 배경색을 설정하고 셀에 적용한다.
	 * @param cell 셀
	 * @param color 색상 이름 또는 #색상코드
	 */
	private void setCellColor(Cell cell, String color){

		// Changes the fill of the shared cellStyle, which for etc cells is the entry's own fresh
		// style, and applies it to the cell.
		if(xlsxFlag == 1){
			if(color.indexOf("#") == 0){
				((XSSFCellStyle)cellStyle).setFillForegroundColor(getXSSFColor(color.toUpperCase()));
			}else{
				((XSSFCellStyle)cellStyle).setFillForegroundColor(getColor(color.toUpperCase(), 8));
			}
		}else{	
			cellStyle.setFillForegroundColor(getColor(color, 15));
		}

		cell.setCellStyle(cellStyle);

	}

	/**
	 * 행을 구한다. maxExcelRowSize를 넘는 행은 별도 sheet에 만든다.
	 * @param index
	 * @return row
	 */
	private Row getRow(int index) {
		// Resolving the main sheet first also creates and selects it even when the row lands on an
		// overflow sheet.
		Sheet sheet = getWorkingSheet();

		//maxExcelRowSize(1,000,000) 갯수를 넘으었는지 체크
		int sheetIndex = Math.abs(index/maxExcelRowSize);


		if(sheetIndex > 0){
			sheet = getWorkingSheet(sheetIndex);
			index -= maxExcelRowSize*sheetIndex; //분리된 sheet 안에서의 행 위치를 구한다.
		}
		Row row = sheet.getRow(index);

		if (row == null) {
			row = sheet.createRow(index);
		}
		return row;

	}

	/**
	 * 셀을 구하고, 처음 사용하는 열이면 열 너비를 설정한다.
	 * @param index 열 위치
	 * @return 셀
	 */
	private Cell getCell(Row row, int index, int width) {
		Cell cell = getCell(row, index);
		// The width, in POI's 1/256-character units, is set only the first time a column index is
		// used since usedCol was last reset.
		if (usedCol.get("COL" + index) == null) {
			workingSheet.setColumnWidth(index, width);
			usedCol.put("COL" + index, "");
		}
		return cell;
	}

	/**
	 * cell 데이터를 구한다.
	 * @param row
	 * @param index
	 * @return 셀
	 */
	private Cell getCell(Row row, int index) {
		Cell cell = row.getCell(index);
		if (cell == null) {
			cell = row.createCell(index);
		}

		return cell;
	}

	private Sheet getWorkingSheet() {
		// Each call resolves the sheet by name again, which also re-selects its tab.
		workingSheet = getSheet(sheetName);
		return workingSheet;
	}

	private Sheet getWorkingSheet(int sheetIndex){
		workingSheet = getSheet(sheetName + "_" + sheetIndex);
		return workingSheet;
	}


	/**
	 * Excel document를 출력 stream에 기록한다.
	 * @param os
	 */
	public void write(OutputStream os) {
		// Auto-sizing covers columns 0 to maxCol-1 of workingSheet and adds 512 units, about two
		// characters, to each.
		if(gridXmlInfo.getAutoSizeColumn().equals("true")){
			int maxCol = gridXmlInfo.getBodyInfo().getMaxColumn();
			for (int i = 0; i < maxCol; i++) {
				workingSheet.autoSizeColumn(i);
				workingSheet.setColumnWidth(i,workingSheet.getColumnWidth(i) + (512));
			}
		}

		//freezePane 정보에 따라 틀 고정을 설정한다.
		try{
			String freezePane = gridXmlInfo.getFreezePane();
			// "x,y" freezes x columns and y rows; "x,y,left,top" also sets the first visible
			// column and row of the scrolled pane. Any other count is ignored, and bad numbers are
			// logged without stopping the write.
			String[] freezeArr = freezePane.split(",");
			if(freezeArr.length == 2){
				int x = Integer.parseInt(freezeArr[0].trim());
				int y = Integer.parseInt(freezeArr[1].trim());
				workingSheet.createFreezePane(x, y);

			}else if(freezeArr.length == 4){
				int x = Integer.parseInt(freezeArr[0].trim());
				int y = Integer.parseInt(freezeArr[1].trim());
				int xOffset = Integer.parseInt(freezeArr[2].trim());
				int yOffset = Integer.parseInt(freezeArr[3].trim());
				workingSheet.createFreezePane(x, y, xOffset, yOffset);
			}
		}catch(Exception e){
			LogUtil.exception("[ExcelDocument.write] FreezePane Number parse Error.", e);
		}

		try {
			PrintSetup printSetup = workingSheet.getPrintSetup();


			// Fit-to-page uses the page counts wide and tall; unknown page sizes stay A4. The
			// scale applies only when not fitting and when it differs from "100".
			if(gridXmlInfo.getFitToPage().equals("true")){

				if(xlsxFlag == 1){
					workingSheet.setFitToPage(true);
				}else{
					workingSheet.setAutobreaks(true);
				}

				int fitWidth = Integer.parseInt(gridXmlInfo.getFitWidth());
				int fitHeight = Integer.parseInt(gridXmlInfo.getFitHeight());

				printSetup.setFitWidth((short) fitWidth);
				printSetup.setFitHeight((short) fitHeight);

				String sPageSize = gridXmlInfo.getPageSize();

				int nPageSize = PrintSetup.A4_PAPERSIZE;

				if(sPageSize.equals("A4")){
					nPageSize = PrintSetup.A4_PAPERSIZE;
				}else if(sPageSize.equals("A3")){
					nPageSize = PrintSetup.A3_PAPERSIZE;
				}else if(sPageSize.equals("A5")){
					nPageSize = PrintSetup.A5_PAPERSIZE;
				}else if(sPageSize.equals("B4")){
					nPageSize = PrintSetup.B4_PAPERSIZE;
				}

				printSetup.setPaperSize((short)nPageSize);

			} else {
				if(!gridXmlInfo.getExcelScale().equals("100")){
					int scale = Integer.parseInt(gridXmlInfo.getExcelScale());
					printSetup.setScale((short)scale);
				}
			}

			if( gridXmlInfo.getlandScape().equals("true")){
				printSetup.setLandscape(true);
			}		

			// Only IOException is caught here, so a non-numeric fit size or scale throws before
			// the workbook is written.
			wb.write(os);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param foldColumns 숨길 열 위치 목록
	 */
	public void hideColumns(int[] foldColumns) {
		for (int i = 0; i < foldColumns.length; i++) {
			hideColumn(foldColumns[i]);
		}
	}

	/**
	 * @param i 숨길 열 위치. 음수이면 무시한다.
	 */
	public void hideColumn(int i) {
		// Negative indexes are ignored; others are shifted by stColIndex and hidden on the main
		// sheet, which also becomes workingSheet.
		if (i < 0) return;
		Sheet sheet = getWorkingSheet();
		sheet.setColumnHidden(i + stColIndex, true);
	}

	/**
	 * Excel document의 Etc 부분을 생성한다.
	 * @param etcVector ETC 정보
	 */
	public void makeEtcInfo(Vector etcVector){

		Vector mergeVt = new Vector();

		// Etc entries use absolute sheet rows and columns, not offset by the start indexes.
		// rowIndex, colIndex, rowSpan and colSpan must be numeric strings, so a missing one throws
		// NumberFormatException.
		for (int i = 0; i < etcVector.size(); i++) {
			Hashtable etcHash = (Hashtable) etcVector.elementAt(i);
			int rowIndex = Integer.parseInt((String) etcHash.get("rowIndex"));
			int colIndex = Integer.parseInt((String) etcHash.get("colIndex"));
			int rowSpan  = Integer.parseInt((String) etcHash.get("rowSpan"));
			int colSpan  = Integer.parseInt((String) etcHash.get("colSpan"));
			int height   = 0;
			String textAlign   = (String) etcHash.get("textAlign");
			String text        = (String) etcHash.get("text");
			text = XMLUtil.XMLDecoderExt(text);
			String bgColor     = (String) etcHash.get("bgColor");
			String fontSize    = (String) etcHash.get("fontSize");
			String fontName    = (String) etcHash.get("fontName");
			String color       = (String) etcHash.get("color");
			String fontWeight  = (String) etcHash.get("fontWeight");
			String drawBorder  = (String) etcHash.get("drawBorder");
			String wordWrap    = (String) etcHash.get("wordWrap");
			String heightStr    = (String) etcHash.get("height");

			if (textAlign == null) textAlign = "";
			if (bgColor == null) bgColor = "";
			// Zero spans mean one cell; borders are drawn unless drawBorder is given as something
			// other than "true".
			if (rowSpan == 0) rowSpan = 1;
			if (colSpan == 0) colSpan = 1;
			if (fontSize == null) fontSize = "";
			if (fontName == null) fontName = "";
			if (color == null) color = "";
			if (fontWeight == null) fontWeight = "";
			if (drawBorder == null) drawBorder = "true";
			if (wordWrap == null) wordWrap = "";
			// Row height is in POI's units of twentieths of a point and is applied only when
			// positive.
			if (heightStr != null) height = Integer.parseInt(heightStr);

			setEtcCellStyle();
			if(drawBorder.equals("true")){
				cellStyle.setBorderBottom(CellStyle.BORDER_THIN);
				cellStyle.setBottomBorderColor(IndexedColors.BLACK.getIndex());
				cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
				cellStyle.setLeftBorderColor(IndexedColors.BLACK.getIndex());
				cellStyle.setBorderRight(CellStyle.BORDER_THIN);
				cellStyle.setRightBorderColor(IndexedColors.BLACK.getIndex());
				cellStyle.setBorderTop(CellStyle.BORDER_THIN);
				cellStyle.setTopBorderColor(IndexedColors.BLACK.getIndex());
			}

			// Every etc cell starts white-filled; a bgColor later overrides the fill.
			cellStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
			cellStyle.setFillPattern(CellStyle.SOLID_FOREGROUND); //채우기 색상을 설정해 주어야, 백그라운드 컬러가 들어감.
			if(wordWrap.equals("true")){
				cellStyle.setWrapText(true); //자동 줄 바꿈 
			}

			short textAlignValue = CellStyle.ALIGN_CENTER;	 // 1 : left, 2 : center, 3 : right

			if("right".equals(textAlign.toLowerCase())){
				textAlignValue = CellStyle.ALIGN_RIGHT;	
			}
			if("left".equals(textAlign.toLowerCase())){
				textAlignValue = CellStyle.ALIGN_LEFT;	
			}

			getWorkingSheet();
			Row row = getRow(rowIndex);				
			if(height > 0){
				row.setHeight((short)height);
			}
			Cell cell = getCell(row, colIndex);
			cell.setCellValue(text);

			if(!(color.equals("") && fontSize.equals("") && fontName.equals("") && fontWeight.equals(""))){
				Font font = null;
				XSSFFont xfont = null;

				Object fontObject;
				if(xlsxFlag == 1){
					xfont = (XSSFFont)wb.createFont();
					fontObject = xfont;
				}else{
					fontObject = wb.createFont();
				}

				if(!color.equals("")){
					if(xlsxFlag == 1){
						if(color.indexOf("#") == 0){
							xfont.setColor(getXSSFColor(color.toUpperCase()));
						}else{
							((Font)fontObject).setColor(getColor(color.toUpperCase(), 8));
						}
					}else{
						((Font)fontObject).setColor(getColor(color.toUpperCase(), 8));
					}
				}

				if(!fontSize.equals("")){
					// "14px" becomes 14 points.
					String size = fontSize.replaceAll("px", "");
					int fontsize = Integer.parseInt(size.replaceAll("px", ""), 10);
					((Font)fontObject).setFontHeightInPoints((short) fontsize);
				}

				if(!fontName.equals("")){
					((Font)fontObject).setFontName(fontName);
				}						

				if (!fontWeight.equals("") && fontWeight.toLowerCase().equals("bold")) {
					Font fontCopy = (Font) fontObject;
					((Font)fontObject).setBoldweight(XSSFFont.BOLDWEIGHT_BOLD);
				}	
				cellStyle.setFont((Font)fontObject);
			}
			setCellStyle(cell, textAlignValue, CellStyle.VERTICAL_CENTER);
			if(!"".equals(bgColor)) {
				setCellColor(cell, bgColor.toUpperCase());
			}

			// The covered cells are created and styled now, so borders and fill show across the
			// merged area; the regions themselves are added after all entries are drawn.
			if(rowSpan > 1 || colSpan > 1){

				MergeCellInfo mergeInfo = new MergeCellInfo(colIndex, rowIndex, colSpan, rowSpan);
				initMergeRegion(mergeInfo.getY(), mergeInfo.getX(), mergeInfo.getRowSpan(),mergeInfo.getColSpan(), textAlignValue);
				mergeVt.addElement(mergeInfo);
			}

		}

		for (int i = 0; i < mergeVt.size(); i++) {
			MergeCellInfo mergeInfo = (MergeCellInfo) mergeVt.elementAt(i);
			mergeRegion(mergeInfo.getY(), mergeInfo.getX(), mergeInfo.getRowSpan(), mergeInfo.getColSpan(), CellStyle.ALIGN_CENTER);
		}

	}

	/**
	 * merge할 범위의 Cell들을 미리 만들고, 첫 셀을 제외한 셀에 현재 스타일을 적용한다.
	 * @param rowIndex
	 * @param colIndex
	 * @param rowSpan
	 * @param colSpan
	 */
	private void initMergeRegion(int rowIndex, int colIndex, int rowSpan, int colSpan, short textAlignValue){
		// Styles every cell of the range except the top-left one, which already has the style; for
		// example a 2×2 range styles 3 cells.
		if(rowSpan == 0) rowSpan = 1;
		if(colSpan == 0) colSpan = 1;

		boolean styled = false;

		for(int i = 0; i < rowSpan; i++){
			Row mergeRow = getRow(rowIndex + i);

			for(int j = 0; j < colSpan; j++){
				Cell mergeCell = getCell(mergeRow, colIndex + j);
				if(styled) setCellStyle(mergeCell, textAlignValue, CellStyle.VERTICAL_CENTER);
				styled = true;
			}
		}
	}

	/**
	 * 인자로 받은 범위의 Cell들을 합친다. maxExcelRowSize를 넘는 행은 분리된 sheet 기준의 위치로 바꾼다.
	 * @param rowIndex
	 * @param colIndex
	 * @param rowSpan
	 * @param colSpan
	 */
	private void mergeRegion(int rowIndex, int colIndex, int rowSpan, int colSpan, short textAlignValue){

		// Zero spans mean one row or column.
		if(rowSpan == 0) rowSpan = 1;
		if(colSpan == 0) colSpan = 1;

		Sheet sheet = workingSheet;

		// When the range passes maxExcelRowSize, rowIndex is made relative to its overflow sheet,
		// so 1,000,005 becomes 5; the region goes on workingSheet, which getRow has already moved
		// to that sheet.
		if (rowIndex > maxExcelRowSize || rowIndex + rowSpan - 1 > maxExcelRowSize) {
			int sheetIndex = Math.abs(rowIndex/maxExcelRowSize);
			rowIndex -= sheetIndex*maxExcelRowSize;
		}
		sheet.addMergedRegion(new CellRangeAddress(rowIndex, rowIndex + rowSpan - 1, colIndex, colIndex + colSpan - 1));

	}

	/**
	 * 문자열 안의 \\uXXXX 형식의 escape를 문자로 바꾼다.
	 * @param unicode
	 */
	private String unicodeTochar(String unicode){

		String str = "";
		char ch = '\0';

		try {
			for (int i = unicode.indexOf("\\u"); i > -1; i = unicode.indexOf("\\u")) {
				ch  = (char) Integer.parseInt(unicode.substring(i+2,i+6), 16);
				str += unicode.substring(0, i);
				str += String.valueOf(ch);
				unicode = unicode.substring(i+6);
			}

			str += unicode;
		} catch (Exception e) {
			str = unicode;		
		}

		return str;

	}

	/**
	 * SXSSFWorkbook 클래스가 있으면 대용량 xlsx 생성에 사용한다.
	 */
	static {
		// Any failure, including linkage errors, leaves clazz null, so .xlsx documents use a plain
		// in-memory XSSF workbook.
		try {
			clazz = ClassUtil.get("org.apache.poi.xssf.streaming.SXSSFWorkbook");
		} catch (Throwable e) {
		}
	}
}
