package renvanix.http.controller.grid.excel.read;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.hssf.util.Region;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel 2003 (xls) 을 생성하고, 조작하고, 읽을 수 있는 객체를 구현한 HSSF Excel Document 구현체
 */
public class ExcelDocumentXLSImpl implements IExcelDocument {

	private HSSFWorkbook workbook;
	
	/**
	 * Decremented after each custom color is added, so every document instance keeps its own
	 * countdown.
	 */
	private int colorIdx = 0x3F; // 사용자 색은 팔레트 끝에서부터 채운다
	
	/**
	 * One style per column index. The list grows in getCell only when a new cell is created past
	 * its current size.
	 */
	private List cellStyles = new ArrayList();
	
	/**
	 * Excel문서를 생성하는 생성자
	 */
	public ExcelDocumentXLSImpl() {
		workbook = new HSSFWorkbook();

	}

	/**
	 * @param file
	 * 서버 상의 경로를 통해 엑셀 파일을 읽을 수 있는 생성자
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	public ExcelDocumentXLSImpl(File file) throws FileNotFoundException, IOException {
		workbook = new HSSFWorkbook(new FileInputStream(file));
	}
	
	/**
	 * @param file
	 * 업로드된 엑셀 파일(FileItem)을 읽을 수 있는 생성자
	 * @throws IOException 
	 */
	public ExcelDocumentXLSImpl(FileItem file) throws IOException {
		workbook = new HSSFWorkbook(file.getInputStream());
	}
	
	/**
	 * RowIndex와 ColumnIndex를 이용해서 셀을 가져오는 메소드
	 * @param rowIndex
	 * @param colIndex (IExcelDocument 
	 */
	public HSSFCell getCell(int rowIndex, short colIndex, boolean createNew) {
		// getRow creates a missing row, so only the cell can be null here, and only when createNew
		// is false.
		HSSFCell cell = getRow(rowIndex).getCell(colIndex);
		if (cell == null && createNew) {
			cell = getRow(rowIndex).createCell(colIndex);
			// Pads cellStyles to colIndex + 1 entries so getCellStyle(colIndex) can succeed. For
			// example, with 2 styles and colIndex 4, three are added, giving 5. Cells that already
			// exist never trigger padding.
			if(cellStyles.size()-1 < colIndex){
				for(int i=(cellStyles.size()-1); i <colIndex; i++){
					HSSFCellStyle cellStyle=workbook.createCellStyle();
					cellStyles.add(cellStyle);
				}
			} 
		}
		
		return cell;
	}

	/**
	 * Columns that getCell has not padded yet throw IndexOutOfBoundsException.
	 */
	public HSSFCellStyle getCellStyle(int colIndex) {
		return (HSSFCellStyle)cellStyles.get(colIndex);
	}
	/**
	 * Color 명(예 : "red")을 가지고 index를 얻기 위한 메소드
	 * 
	 * @param palette
	 * @param colorName
	 * @return index
	 */
	public short getNormalColorName(HSSFPalette palette, String colorName){
		// Matching ignores case, and an empty name means white. Unknown names give 0. colorName
		// must be non-null. Each known name resolves through getUserColor, so it may take a custom
		// palette slot.
		short retIndex=0;
		if("white".equals(colorName.toLowerCase())||	"".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#FFFFFF");}
		if("orange".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#FFA500");}
		if("black".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#000000");}
		if("blue".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#0000FF");}
		if("brown".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#A52A2A");}
		if("coral".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#FF7F50");}
		if("gold".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#FFD700");}
		if("green".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#00FF00");}
		if("pink".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#FFC0CB");}
		if("red".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#FF0000");}
		if("indigo".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#4B0082");}
		if("violet".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#EE82EE");}
		if("yellow".equals(colorName.toLowerCase())){retIndex=getUserColor(palette,"#FFFF00");}
		return retIndex;
	}
	/**
	 * rowIndex 를 이용해서 하나의 Row를 가져오도록하는 메소드
	 * @param rowIndex
	 * @return HSSFRow (표현하고자 하는 row
	 */
	public HSSFRow getRow(int rowIndex) {
		
		// Rows always come from the selected tab. If no sheet exists at that index, a new sheet is
		// created.
		short selectedTab = workbook.getSelectedTab();
		HSSFSheet sheet = null;
		try{
			sheet = workbook.getSheetAt(selectedTab);
		}catch(Exception ex){
			sheet = workbook.createSheet();
		}
		
		// A missing row is created, so this never returns null.
		HSSFRow row = sheet.getRow(rowIndex);
		if (row == null) {
			row = sheet.createRow(rowIndex);
		}

		return row;
	}

	/**
	 * 이름을 갖정하는 Sheet를 이름으로 검색하고, 없을경우 생성하는
	 * @param  sheetName : Sheet 이름
	 * @return Sheet
	 */
	public Sheet getSheet(String sheetName) {
		// Creates the sheet if it is missing and selects it, so later getRow and getCell calls
		// work on it.
		HSSFSheet sheet = workbook.getSheet(sheetName);
		if(sheet == null){
			sheet = workbook.createSheet(sheetName);
		}
		int sheetIndex = workbook.getSheetIndex(sheetName);
		workbook.setSelectedTab(sheetIndex);
		return sheet;
	}

	/**
	 * Sheet 의 Index 를 지정해주면, 그 순서와 일치하는 Sheet 가져오게하는
	 * @param sheetIndex (0-N)
	 * @return Sheet
	 */
	public Sheet getSheet(int sheetIndex) {
		// Unlike getSheet(String), this does not change the selected tab, so getRow keeps using
		// the previously selected sheet.
		HSSFSheet sheet = workbook.getSheetAt(sheetIndex);
		if(sheet == null){
			sheet = workbook.createSheet();
		}
		return sheet;
	}

	/**
	 * 수식을 평가하기 위한 FormulaEvaluator를 얻어오기 위한 메소드
	 * @return FormulaEvaluator
	 */
	public FormulaEvaluator getEvaluator() {
		// A new evaluator is created on every call.
		return workbook.getCreationHelper().createFormulaEvaluator();
	}

	/**
	 * USER_DEFINED 색지정을 지원하는 매소드 
	 * @param sHexColor : HTML hexcode("#FF0000" 등) 또는 색상명("red" 등)
	 */
	public short getUserColor(HSSFPalette palette, String sHexColor)
	{
		//result color
		short retIndex=0;
		// A hex value must be '#' followed by six hex digits. Anything else is treated as a color
		// name. Any exception, including the one from an empty string at charAt, returns 0.
		try{
		    //RGB value
		    byte[] bRGBColor = new byte[3];
		    
		    if( sHexColor.charAt(0) == '#')
		    {
		    	// color string
			    sHexColor = sHexColor.substring(1); 
			
			    // RGB color split
			    int parseInt = Integer.parseInt( sHexColor.substring(0, 2), 16 );
			    // The cast keeps the low eight bits, so FF is stored as byte -1.
			    bRGBColor[0] = (byte)parseInt;
			    parseInt = Integer.parseInt( sHexColor.substring(2, 4), 16 );
			    bRGBColor[1] = (byte)parseInt;
			    parseInt = Integer.parseInt( sHexColor.substring(4, 6), 16 );
			    bRGBColor[2] = (byte)parseInt;
			    
				// An exact palette match is reused. A similar color is searched for only once
				// colorIdx has dropped below 0x10. Before that, each unmatched color takes index
				// colorIdx, first 0x3F, then 0x3E, and so on.
				HSSFColor retColor = palette.findColor(bRGBColor[0], bRGBColor[1], bRGBColor[2]);
					if(retColor==null && colorIdx < 0x10) retColor = palette.findSimilarColor(bRGBColor[0], bRGBColor[1], bRGBColor[2]);
					if(retColor==null){
						palette.setColorAtIndex((short)colorIdx , bRGBColor[0], bRGBColor[1], bRGBColor[2]);
						retColor = palette.getColor((short)colorIdx); 
						retIndex = (short)colorIdx;
						colorIdx--;
					}else{
						retIndex=retColor.getIndex();
					}
		    }else{
		    	// getNormalColorName converts the name to a hex value and calls back into this
		    	// method.
		    	retIndex=getNormalColorName(palette, sHexColor);
		    }

		}catch(Exception ex){
			
		}
		return retIndex;
	}

	/**
	 * 연결된 Workbook 을 가져오는 메소드
	 * @return Workbook
	 */
	public Workbook getWorkbook() {
			return workbook;
		}

	/**
	 * 해당스타일에서 AignMent 속성을 적용하기 위한 매소드
	 * @param cellStyle
	 * @param textAlign : 말그대로 align
	 */
	public void setAlignment(HSSFCellStyle cellStyle , String textAlign)
	{
		//Justify
		if(textAlign.equals("justify"))
		{
			// Any textAlign other than justify, left or right falls through to center. textAlign
			// must be non-null. Vertical alignment is always set to center.
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
		}
		//Left
		else if(textAlign.equals("left"))
		{
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		}
		//Right
		else if(textAlign.equals("right"))
		{
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		}
		//default center
		else
		{
			cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		}
		//VerticalAlignment center
		cellStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		
	}

	public void copyStyle(HSSFCellStyle from, HSSFCellStyle to){
			// Font, rotation and top border color are not copied and keep their values on to.
			to.setAlignment(from.getAlignment());
			//Bottom
			to.setBorderBottom(from.getBorderBottom());
			//Left
			to.setBorderLeft(from.getBorderLeft());
			//Reight
			to.setBorderRight(from.getBorderRight());
			//Top
			to.setBorderTop(from.getBorderTop());
			//Bottom Color
			to.setBottomBorderColor(from.getBottomBorderColor());
			//DataType
			to.setDataFormat(from.getDataFormat());
			//Background fill color
			to.setFillBackgroundColor(from.getFillBackgroundColor());
			//Foreground Fill Color
			to.setFillForegroundColor(from.getFillForegroundColor());
			//Fill Pattern
			to.setFillPattern(from.getFillPattern());
			//Hidden
			to.setHidden(from.getHidden());
			//Indention
			to.setIndention(from.getIndention());
			//Left Border
			to.setLeftBorderColor(from.getLeftBorderColor());
			//Locked
			to.setLocked(from.getLocked());
			//Right Border
			to.setRightBorderColor(from.getRightBorderColor());
			//Vertical
			to.setVerticalAlignment(from.getVerticalAlignment());
			//Wrap Text
			to.setWrapText(from.getWrapText());
			
	}
	/**
	 * 셀의 Style 을 설정하기 위한 메소드 
	 * @param cell
	 * @param textAlign
	 * @param backgroundColor
	 * @param cellStyle
	 */
	public void setCellStyle(HSSFCell cell, String textAlign,
			String backgroundColor, HSSFCellStyle cellStyle) {
		// The passed style is changed in place, so every cell sharing it changes too. Any
		// exception is printed, and the cell may keep its previous style.
		try{
			HSSFPalette palette = workbook.getCustomPalette();
			
			setAlignment(cellStyle, textAlign);
			
			// A null or blank background is replaced by white before the color lookup.
			if(backgroundColor==null|| "".equals(backgroundColor.trim())){
				backgroundColor = "#FFFFFF";
			}
			
			short colorIndex = getUserColor(palette, backgroundColor);
			
			cellStyle.setFillForegroundColor(colorIndex);
			cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

			cell.setCellStyle(cellStyle);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 셀의 Style 을 설정하기 위한 메소드 
	 * @param cell
	 * @param cellStyle
	 */
	public void setCellStyle(HSSFCell cell, HSSFCellStyle cellStyle) {
		cell.setCellStyle(cellStyle);
	}

	/**
	 * CellStyle 값 두개를 비교하는 메소드 
	 * @param cs1
	 * @param cs2
	 * @return
	 */
	public boolean isCellStyleEquals(HSSFCellStyle cs1, HSSFCellStyle cs2) {
		// The style index is compared as well, so styles at different workbook indexes never
		// compare equal, even with identical settings.
		return cs1.getAlignment() == cs2.getAlignment() &&
			   cs1.getHidden() == cs2.getHidden() &&
			   cs1.getLocked() == cs2.getLocked() &&
			   cs1.getBorderBottom() == cs2.getBorderBottom() &&
			   cs1.getBorderLeft() == cs2.getBorderLeft() &&
			   cs1.getBorderRight() == cs2.getBorderRight() &&
			   cs1.getBorderTop() == cs2.getBorderTop() &&
			   cs1.getBottomBorderColor() == cs2.getBottomBorderColor() &&
			   cs1.getDataFormat() == cs2.getDataFormat() &&
			   cs1.getFillBackgroundColor() == cs2.getFillBackgroundColor() &&
			   cs1.getFillForegroundColor() == cs2.getFillForegroundColor() &&
			   cs1.getFillPattern() == cs2.getFillPattern() &&
			   cs1.getFontIndex() == cs2.getFontIndex() &&
			   cs1.getIndention() == cs2.getIndention() &&
			   cs1.getIndex() == cs2.getIndex() &&
			   cs1.getLeftBorderColor() == cs2.getLeftBorderColor() &&
			   cs1.getRightBorderColor() == cs2.getRightBorderColor() &&
			   cs1.getRotation() == cs2.getRotation() &&
			   cs1.getTopBorderColor() == cs2.getTopBorderColor() &&
			   cs1.getVerticalAlignment() == cs2.getVerticalAlignment();

	}

	/**
	 * 기본경계지정 스타일 
	 */
	public void setDefaultBorderStyle(HSSFCellStyle cellStyle){
		// Changes the given style in place. getDefaultCellStyle applies the same settings to a
		// newly created style.
		HSSFPalette palette = workbook.getCustomPalette();
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBottomBorderColor(getUserColor(palette,"black"));
		cellStyle.setLeftBorderColor(getUserColor(palette,"black"));
		cellStyle.setRightBorderColor(getUserColor(palette,"black"));
		cellStyle.setTopBorderColor(getUserColor(palette,"black"));
		
	}
	/**
	 * 기본 경계선 스타일이 적용된 CellStyle을 새로 만들어 얻기 위한 메소드
	 * @return
	 */
	public HSSFCellStyle getDefaultCellStyle(){
		HSSFPalette palette = workbook.getCustomPalette();
		// A new workbook style is created on every call.
		HSSFCellStyle cellStyle= workbook.createCellStyle();
		cellStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		
		cellStyle.setBottomBorderColor(getUserColor(palette,"black"));
		cellStyle.setLeftBorderColor(getUserColor(palette,"black"));
		cellStyle.setRightBorderColor(getUserColor(palette,"black"));
		cellStyle.setTopBorderColor(getUserColor(palette,"black"));
		return cellStyle;
	}
	/**
	 * @param sheet Sheet
	 * @param hiddenArrayInfo Sheet string info 
	 * 
	 */
	public void setColumnHidden(HSSFSheet sheet, String[] hiddenArrayInfo) {
		// Entry i applies to column i. Only "true", in any case, hides the column. Every other
		// value shows it.
		for(int i=0;i<hiddenArrayInfo.length;i++){
			sheet.setColumnHidden(i, Boolean.parseBoolean(hiddenArrayInfo[i]));
		}
	}
	
	public void setColumnHidden(HSSFSheet sheet, int[] hiddenIndex) {
		for(int i=0;i<hiddenIndex.length;i++){
			// Negative indexes are skipped.
			if(hiddenIndex[i] < 0){
				continue;
			}
			sheet.setColumnHidden(hiddenIndex[i], true);
		}

	}
	public void setColumnHidden(HSSFSheet sheet, int hiddenIndex) {
		sheet.setColumnHidden(hiddenIndex, true);

	}
	/**
	 * columnWidth 지정
	 * @param column sheet, width ArrayList
	 */
	public void setColumnWidth(HSSFSheet sheet, List widthArray) {
		// A null list leaves the column widths unchanged.
		if(widthArray == null){
			return;
		}
		for(int i=0;i<widthArray.size();i++){
			int width = ((Integer)widthArray.get(i)).intValue();
			// Entries must be Integers. Each is multiplied by 48 and cast to short, so 100 gives
			// 4800. Widths must stay at or below 682 for the product to fit in a short.
			sheet.setColumnWidth(i, (short) (48 * width ));
		}
	}

	/**
	 * rowFrom : Merge를 시작할 Row,
	 * colFrom : Merge를 시작할 Col,
	 * rowTo	: Merge를 끝낼 Row,
	 * colTo : Merge를 끝낼 Col
	 */
	public void setMergeRange(HSSFSheet sheet, int rowFrom, short colFrom,
			int rowTo, short colTo) {
		Region region = new Region(rowFrom, colFrom, rowTo, colTo);
		sheet.addMergedRegion(region);
	}

	public void write(OutputStream os) throws IOException {
		
		workbook.write(os);
	}

}
