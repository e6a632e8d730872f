/*
 * Reads the first sheet of an uploaded workbook, obtained as a POI HSSFSheet, and returns a script
 * page that passes the cell texts to a callback on the parent window as a flat array inside a
 * CDATA block. uploadAfter calls initRequest first. If a file name is present, it then calls
 * readDocument, which builds the whole array text in memory, and writeContent, which wraps that
 * text in a single write; otherwise it calls writeError. getValue turns each cell into text, and
 * isEmptyRow also uses it to decide which rows to skip. Unlike the CSV reader, this reader writes
 * expression columns as empty strings instead of leaving them out.
 */
package renvanix.http.controller.grid.read;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

import renvanix.document.ExcelDocument;
import renvanix.exception.PostControllerException;
import renvanix.http.MultiPartHttpServletRequest;
import renvanix.http.controller.AbstractUploadController;
import renvanix.http.controller.IDisposable;

/**
 * <pre>
 * &lt;엑셀 업로드&gt;
 * 엑셀 첫 번째 시트의 값을 읽어서 cdata로 감싸서 브라우저로 전송
 * </pre>
 * */
public class ExcelToGrid extends AbstractUploadController implements IDisposable {

	/**
	 * Layout and option values parsed from the request; every step reads them, so initRequest must
	 * run first.
	 */
	private GridRequestInfo reqInfo;
	/**
	 * Callback name; it is null when missing or not shaped like an identifier, and the writers
	 * then use returnData.
	 */
	private String callbackMethod;


	/**
	 * Returns the first uploaded file, or null when the request reports no file name; any further
	 * files are ignored.
	 */
	private FileItem getFileItem(MultiPartHttpServletRequest multiPartRequest) throws IOException {

		Iterator fileNames = multiPartRequest.getFileNames();
		String fileName = null;

		if (fileNames.hasNext()) {
			fileName = (String) fileNames.next();
		}

		if (fileName == null) {
			return null;
		}

		return multiPartRequest.getFile(fileName);

	}

	/**
	 * Returns a cell's text: dates as yyyy-MM-dd, whole numbers without a fraction (3.0 gives 3),
	 * other numbers with up to 13 fraction digits (2.5 gives 2.5), booleans as true or false,
	 * formulas as their formula text rather than their result, and blank, error or other cells as
	 * "". A whole number outside int range fails the cast comparison and goes through
	 * DecimalFormat, so 1e10 gives 10000000000.
	 */
	public String getValue(HSSFCell cell) {
		String value = "";

		int cellType = cell.getCellType();

		if (cellType == HSSFCell.CELL_TYPE_NUMERIC) {
			if (HSSFDateUtil.isCellDateFormatted(cell)) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				return formatter.format(HSSFDateUtil.getJavaDate(cell.getNumericCellValue())) ;
				
			} else if ((int) cell.getNumericCellValue() == cell
					.getNumericCellValue()) {
				return (int) cell.getNumericCellValue() + "";
			} else {
				DecimalFormat excelPlace = new DecimalFormat("#.#############");
				return excelPlace.format(cell.getNumericCellValue());

			}
		} else if (cellType == HSSFCell.CELL_TYPE_BOOLEAN) {
			return cell.getBooleanCellValue() + "";
		} else if (cellType == HSSFCell.CELL_TYPE_BLANK) {
			return "";
		} else if (cellType == HSSFCell.CELL_TYPE_STRING) {
			// Windows line breaks become a single \n, which toScriptString later turns into one
			// escape; a lone \r is kept.
			return cell.getRichStringCellValue().toString().replaceAll("(\\r\\n)|(\\n)", "\n");
		} else if (cellType == HSSFCell.CELL_TYPE_FORMULA ) {
			return cell.getCellFormula();
		} else if(cellType == HSSFCell.CELL_TYPE_ERROR ){
			return "";
		}else {
			return value;
		}

	}

	/**
	 * Besides the layout info, only the callback name is read; this reader takes no delimiter
	 * parameters.
	 */
	protected void initRequest(Map params) throws PostControllerException {

		reqInfo = new GridRequestInfo(params);
		callbackMethod = params.get("callbackMethod") == null ? null : ((String[]) params.get("callbackMethod"))[0];
		// 스크립트에 그대로 출력되므로 함수 이름 형태만 허용한다.
		if(callbackMethod != null && !callbackMethod.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			callbackMethod = null;
		}

	}

	/**
	 * A missing row counts as empty; otherwise the row is empty only when each of its first
	 * columnNum cells is absent or has empty text from getValue. Cells past columnNum are not
	 * checked, and formula cells count as content because getValue returns the formula text.
	 */
	private boolean isEmptyRow(HSSFSheet sheet, HSSFRow row) {

		if (row == null) {
			return true;
		}

		for (int i = 0; i < reqInfo.getColumnNum(); i++) {

			HSSFCell cell = row.getCell(i);
			if (cell != null && !getValue(cell).equals("")) {
				return false;
			}

		}

		return true;

	}
	
	/**
	 * Nothing is written until the whole sheet has been read, so a read failure propagates before
	 * this method writes anything to os.
	 */
	@Override
	public void uploadAfter(MultiPartHttpServletRequest multiPartRequest, ByteArrayOutputStream os) throws Exception {
		
		initRequest(multiPartRequest.getMultipartParameters());
		
		StringBuffer buffer = new StringBuffer();
		FileItem fileItem = getFileItem(multiPartRequest);
		
		if(fileItem != null) {

			readDocument(buffer, fileItem);
			writeContent(os, buffer);

		} else {
			
			writeError(os, multiPartRequest.getDeniedFiles());
			
		}
		
	}
	/**
	 * 첫 번째 시트의 행을 읽어 그리드 컬럼 순서대로 값을 buffer 에 추가함.
	 * Expression 컬럼은 빈 값으로 출력함.
	 */
	protected void readDocument(StringBuffer buffer, FileItem file) throws IOException {
		
		// Any exception, including one from ExcelDocument, is printed and rethrown as an
		// IOException that carries the class name.
		try {
		
    		ExcelDocument excelDocument = new ExcelDocument(file);
    		HSSFSheet sheet = excelDocument.getSheet(0);
    
            // Zero-based index of the first row to read: headerRows when header is on, plus
            // gridStartRow minus 1, where a gridStartRow of 0 or less counts as 1. For example,
            // header true, headerRows 1 and gridStartRow 3 give start 3, so sheet rows 0 to 2 are
            // skipped; unlike the CSV reader, the two settings add up instead of one replacing the
            // other.
            int start = reqInfo.getHeader()?reqInfo.getHeaderRows() : 0;
              
            int startRow = reqInfo.getGridStartRow();
            if(startRow <=0) { startRow =1; }
            start += startRow -1 ;
            
            boolean isFirst = true;
    
            /** 처리할 Grid의 레이아웃 정보를 Array로 가져온다. true:Expression, false:텍스트 */
            boolean[] expColumns = reqInfo.getExpressionColumns();
            boolean[] hiddenColumns = reqInfo.getHiddenColumns();
            boolean existHidden = reqInfo.getHidden();
            boolean fillHidden = reqInfo.getFillHidden();
            
            // getLastRowNum is inclusive, and getRow returns null for rows that are absent from
            // the sheet.
            for (int i = start;  i <= sheet.getLastRowNum(); i++) {
                
        		    HSSFRow row = sheet.getRow(i);
                
                // 빈 라인 처리함
    			if(reqInfo.getSkipEmpty() && isEmptyRow(sheet, row)) {
    					continue;
    			}

                // A missing row that was kept because skipEmpty is off gets replaced by a new
                // empty row; since that row has no cells, only the padding loop writes for it,
                // giving "" for every column.
                if(row == null) { row = sheet.createRow(i); }

                int j=0, gridColumnIndex =0;
                // j is the sheet column and gridColumnIndex the grid column; they diverge only
                // when hidden columns are padded, and sheet columns past the last grid column are
                // dropped. getLastCellNum is one past the last cell, and gaps inside the row come
                // back null and yield "".
                for(j=0, gridColumnIndex=0;j<row.getLastCellNum();j++) {
                	if(gridColumnIndex>=expColumns.length) break;
                	
                	String value = "";
                	HSSFCell cell = null;

                	// cell 이 hidden 인 경우
                	if(hiddenColumns[gridColumnIndex]) {
                		// hidden=true means the sheet contains the hidden columns; their cell is
                		// read only when fillHidden is set, and "" is written otherwise.
                		if(existHidden){
                			if(!fillHidden){
                				value = "";
                			}else{
                				cell = row.getCell(j);
                	        	if (cell != null) {
                	                value = getValue(cell);    
                	            }
                			}
                		}else{
                			// 값을 채워야 하므로 히든컬럼이 있으면 ','를 먼저 뿌려준다.
                			while(gridColumnIndex<hiddenColumns.length && hiddenColumns[gridColumnIndex]) {	
                				String tmpValue = "\"\"";
                				buffer.append((isFirst? "":",") + tmpValue);
                				isFirst = false;
                				gridColumnIndex++;
                			}
                			// This cell lands on the first visible column after the padded run;
                			// e.g. with hidden columns 1 and 2 and j=1, two "" entries are written
                			// and the cell goes to column 3. The index can reach columnNum during
                			// the run, which the extra slot in hiddenColumns and the bound check
                			// below allow for.
                			cell = row.getCell(j);
                        	if (cell != null) {
                        		value = getValue(cell);    
                            }
                		}
                	}
                	else {
                	
	                	// cell 의 값을 가져옴
	                	cell = row.getCell(j);
	                	if (cell != null) {
	                		value = getValue(cell);    
	                	
	                	}
	                					
	               
	                	
                	}
                	
                	// 처리 대상 컬럼
                	if(gridColumnIndex<expColumns.length) {
                		// 수식 대상 컬럼은 값을 "" 로 변경함	
	            		if(!expColumns[gridColumnIndex]) { // 수식적용대상아님
	            			// Single quotes become backticks, and backslashes and double quotes
	            			// are escaped for the array text before toScriptString escapes again
	            			// for the single-quoted script string; e.g. a\b becomes "a\\\\b" here,
	            			// which the script reads as "a\\b".
	            			value = ("\""+toScriptString(value.replace('\'', '`').replace("\\", "\\\\").replace("\"", "\\\"")) +"\"");
	            		}else{ // 수식 적용 대상
	            			value = "\"\"";
	            		}
	            		
	            		buffer.append((isFirst? "":",")+value);
	            		
                	    isFirst = false;
                	}
                	gridColumnIndex++;
                }//for
           
                
                // Pads the grid columns the row did not reach with "", expression columns
                // included, matching how the body writes them.
                for(;gridColumnIndex<expColumns.length; gridColumnIndex++) {
                	String value = "\"\"";
                	if(gridColumnIndex<expColumns.length) { 
                		{ // 수식 대상 컬럼도 본문처럼 "" 로 채움
	                		buffer.append((isFirst? "":",")+value);
	                		isFirst = false;
                		}
                	}
                }
                
            }//for row  
            
		} catch(Exception e) {
			e.printStackTrace();
			throw new IOException("[ExcelToGrid.readDocument] " + e.getMessage(), e);
		}	
		
	}
	
	/**
	 * Writes an error page with the same wrapper, where the callback receives an Exception XML
	 * message that names the denied files.
	 */
	protected void writeError(ByteArrayOutputStream os, List deniedList) throws IOException, UnsupportedEncodingException {
		
		if(callbackMethod == null || callbackMethod.equals("")) {
			callbackMethod = "returnData";
		}

		List content = new ArrayList();
		
		content.add("<script>");
		if(reqInfo.getDomain() != null && reqInfo.getDomain().trim().length()>0) {
			content.add( "document.domain = '" + reqInfo.getDomain() + "'; ");
			
		}
		content.add("window.onload = doInit;");
		content.add("function doInit() {");
		content.add("parent." + callbackMethod + "('<Exception><message>See \"//upload/allowedExtension\" --> upload denied:" + toScriptString(deniedList.toString()) +"</message></Exception>')");
		content.add("}");
		content.add("</script>");
		for(int i=0; i<content.size(); i++) {
			os.write(((String)content.get(i)).getBytes("UTF-8"));
		}		

	}
	
	private static String toScriptString(String text) {
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			switch(c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '<': sb.append("\\u003C"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Writes the script opening, the whole buffered array and the closing as one page, so
	 * readDocument must have filled buffer before this call.
	 */
	protected void writeContent( ByteArrayOutputStream os, StringBuffer buffer) throws IOException, UnsupportedEncodingException {

		if(callbackMethod == null || callbackMethod.equals("")) {
			callbackMethod = "returnData";
		}
		
		List content = new ArrayList();
		
		content.add("<script>");
		// GridRequestInfo has already matched domain against a host-like pattern.
		if(reqInfo.getDomain() != null && reqInfo.getDomain().trim().length()>0) {
			content.add( "document.domain = '" + reqInfo.getDomain() + "'; ");
			
		}
		content.add("window.onload = doInit;");
		content.add("function doInit() {");
		content.add("parent." + callbackMethod + "('<array><![CDATA[[" + buffer.toString() + "]]]></array>'); ");
		content.add("}");
		content.add("</script>");
		for(int i=0; i<content.size(); i++) {
			
			os.write(((String)content.get(i)).getBytes("UTF-8"));
		}

	}

	/**
	 * Returns the layout info of the last request; it is null before any upload and after dispose.
	 */
	public GridRequestInfo getReqInfo() {
		return reqInfo;
	}
	/**
	 * Clears the per-request fields after use.
	 */
	public void dispose() {
		callbackMethod = null;
		reqInfo 	= null;
	}

}
