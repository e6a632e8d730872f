/*
 * Converts an uploaded CSV file into a script page that passes the cell texts to a callback on the
 * parent window, as a flat array inside a CDATA block. uploadAfter first runs initRequest, which
 * fills the per-request fields (layout info, callback name, delimiter, escape character) that
 * every later step reads. With a file, writeContentHead, readDocument and writeContentTail write
 * to the same stream in that order, because the head opens the script string, the array and the
 * CDATA section that the tail closes. Without a file, writeError reports the denied files instead,
 * and dispose clears most of those fields afterwards.
 */
package renvanix.http.controller.grid.read;

import au.com.bytecode.opencsv.CSVReader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

import renvanix.RenvaNixConfig;
import renvanix.exception.PostControllerException;
import renvanix.http.MultiPartHttpServletRequest;
import renvanix.http.controller.AbstractUploadController;
import renvanix.http.controller.IDisposable;

public class CSVToGrid extends AbstractUploadController implements IDisposable {

	/**
	 * Field delimiter; only its first character is used, and it defaults to a comma when the
	 * parameter is missing or blank.
	 */
	private String delim;
	/**
	 * Escape character for the CSV reader; an empty string selects the reader constructor that
	 * takes no escape argument.
	 */
	private String escapeChar;
	private GridRequestInfo reqInfo;
	/**
	 * Name of the parent-window function the output script calls; it is null when missing or not
	 * shaped like a script identifier, and the writers then fall back to returnData.
	 */
	private String callbackMethod;
	
	@Override
	public void uploadAfter(MultiPartHttpServletRequest multiPartRequest, ByteArrayOutputStream os) throws Exception {
		
		// Must run before anything else, because every writer reads reqInfo and callbackMethod.
		initRequest(multiPartRequest.getMultipartParameters());
		
		StringBuffer buffer = new StringBuffer();
		// Only the first uploaded file is used; null here means the request reported no file name.
		FileItem fileItem = getFileItem(multiPartRequest);
		
		
		if(fileItem != null) {
			
			writeContentHead(os);
			readDocument(buffer, fileItem, os);
			writeContentTail(os);
			
		} else {
			
			writeError(os, multiPartRequest.getDeniedFiles());
			
		}
		
	}	
	
	/**
	 * Parameter values arrive as String arrays, and only their first element counts;
	 * GridRequestInfo throws IllegalArgumentException when its numeric parameters are missing or
	 * malformed.
	 */
	protected void initRequest(Map params) throws PostControllerException {
		
		reqInfo = new GridRequestInfo(params);
		callbackMethod = params.get("callbackMethod") == null ? null : ((String[]) params.get("callbackMethod"))[0];
		// 스크립트에 그대로 출력되므로 함수 이름 형태만 허용한다.
		if(callbackMethod != null && !callbackMethod.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			callbackMethod = null;
		}
		
		delim = getSingleParam(params,"delim",",");
		escapeChar = getSingleParam(params,"escapeChar","");
		
	}
	
	/**
	 * Returns the item for the first name the request reports, or null if there is none; any
	 * further files are ignored.
	 */
	private FileItem getFileItem(MultiPartHttpServletRequest multiPartRequest) throws IOException {
		
		Iterator fileNames = multiPartRequest.getFileNames();
		String fileName = null;
		
		if(fileNames.hasNext()) {
			fileName = (String) fileNames.next();
		}
		
		if(fileName == null) {
			return null;
		}
		
		return multiPartRequest.getFile(fileName);

	}	
	/**
	 * Appends each record after the skipped leading ones to buffer as comma-joined quoted strings,
	 * one per non-expression grid column; isFirst spans all rows, so every row ends up in one flat
	 * list. Any failure is printed and rethrown as an IOException, and both readers are closed in
	 * the finally block.
	 */
	protected void readDocument(StringBuffer buffer, FileItem file, ByteArrayOutputStream os) throws IOException {
	
	
		BufferedReader br = null;
		CSVReader reader = null;
		
		try {
		
		boolean isFirst = true;
		
		/** 처리할 Grid의 레이아웃 정보를 Array로 가져온다. true:Expression, false:텍스트 */
		boolean[] expColumns = reqInfo.getExpressionColumns();
		boolean[] hiddenColumns = reqInfo.getHiddenColumns();
		boolean existHidden = reqInfo.getHidden();
		boolean fillHidden = reqInfo.getFillHidden();
		
		// Number of leading records to skip: headerRows when header is on, but a positive
		// gridStartRow replaces it; e.g. header true, headerRows 1, gridStartRow 0 skips 1 record,
		// and gridStartRow 3 skips 3.
		int start = reqInfo.getHeader()?reqInfo.getHeaderRows():0;
		
		int startRowIndex = reqInfo.getGridStartRow();
		
		if(startRowIndex>0){
			start = startRowIndex;
		}
	
		// The input encoding comes from the configuration, while the output below is always
		// written as UTF-8.
		br = new BufferedReader(new InputStreamReader(file.getInputStream(),RenvaNixConfig.getInstance().getCSVEncoding()));
		
		
		
		if(escapeChar.equals("")){
			reader = new CSVReader(br,delim.charAt(0));
		}
		else{
			reader = new CSVReader(br,delim.charAt(0),escapeChar.charAt(0));
		}
		
		String [] read = null;
		
		int count=0; 
		while((read = reader.readNext())!=null) {
			// Skipped leading records are discarded before the emptiness check and are not counted
			// toward the flush batch.
			if(start>0) {
				start--;
				continue;
			}
			
			// With skipEmpty on (the default), a record whose cells are all empty strings produces
			// no output.
			if(reqInfo.getSkipEmpty() && isEmptyRow(read, delim)){
				continue;
			}
			
			
			
			int j=0, gridColumnIndex =0;
			// j walks the CSV cells and gridColumnIndex the grid columns; they drift apart only
			// when hidden columns are padded, and cells past the last grid column are dropped.
			for(j=0, gridColumnIndex=0;j<read.length;j++) {
				if(gridColumnIndex>=expColumns.length) break;	
				
				String value = "";
				if(hiddenColumns[gridColumnIndex]) { // 히든컬럼이면
					// hidden=true means the file contains the hidden columns, so this cell is
					// consumed for the hidden column and its text is kept only when fillHidden is
					// set.
					if(existHidden){ 
						if(!fillHidden){
							value = "";
						}else{
							value = read[j];	
						}
					}else{// 히든컬럼이 없으면 		
						// 값을 채워야 하므로 히든컬럼이 있으면 ','를 먼저 뿌려준다.
						while(gridColumnIndex<hiddenColumns.length && hiddenColumns[gridColumnIndex]) {													
							String tmpValue = "\"\"";
							buffer.append((isFirst? "":",") + tmpValue);
							isFirst = false;
							gridColumnIndex++;
						}						
						// The cell lands on the first visible column after the padded run; e.g.
						// with hidden columns 1 and 2 and j=1, two "" entries are written and the
						// cell goes to column 3. The index can reach columnNum here, which is why
						// hiddenColumns has one extra slot and the next check tests the bound
						// again.
						value = read[j]; 
					}
				}
				else {
					value = read[j];
				}
				// Expression columns are left out entirely. Single quotes become backticks, and
				// backslashes and double quotes are escaped for the array text before
				// toScriptString escapes again for the single-quoted script string; e.g. a"b
				// becomes "a\\"b" here, which the script reads as "a\"b".
				if(gridColumnIndex<expColumns.length && !expColumns[gridColumnIndex]) {
					value = ("\"" + toScriptString(value.replace('\'','`').replace("\\", "\\\\").replace("\"", "\\\"")) + "\"");
					buffer.append((isFirst? "":",") + value);
					isFirst = false;
				} 
			
				gridColumnIndex++;	
			}//for
			
			
			// Pads the grid columns this record did not reach with "", again leaving out
			// expression columns.
			for(;gridColumnIndex<expColumns.length; gridColumnIndex++) {
				String value = "\"\"";
				if(gridColumnIndex<expColumns.length && !expColumns[gridColumnIndex]) { 
					buffer.append((isFirst? "":",") + value);
					isFirst = false;
				}
			}
			
			count++;
			
			// Writing out and clearing the buffer every 1000 output rows keeps its size bounded on
			// large files.
			if(count % 1000 == 0){
				
				os.write(buffer.toString().getBytes("UTF-8"));
				
				buffer.delete(0, buffer.length());
			}
			
		}//while	
		
		// Writes whatever is left after the last full batch; writeContentTail must follow to close
		// the array.
		os.write(buffer.toString().getBytes("UTF-8"));
		buffer.delete(0, buffer.length());
		
		
		
		} catch(Exception e) {
			
			e.printStackTrace();
			throw new IOException("[CSVToGrid.readDocument] " + e.getMessage(), e);
		}
		finally {
			if(br!=null)br.close();
			if(reader!=null)reader.close();
			
		}
	
	}
	
	/**
	 * A record counts as empty only when every cell is a non-null empty string; a null cell counts
	 * as content, and a record with no cells counts as empty.
	 */
	private boolean isEmptyRow(String[] read, String delim) {
		
		for(int i=0; i<read.length; i++) {
			String value = read[i];
			if(value==null || !value.equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the first element of a String[] parameter, or a plain String; a null, empty or
	 * whitespace-only value yields defaultValue.
	 */
	private String getSingleParam(Map params, String key, String defaultValue) {
		Object object = params.get(key);
		String retValue = "";
		if(object instanceof String[]) {
			retValue = ((String[])object)[0];
		} else {
			retValue = (String)object;
		}
		
		if(retValue == null || retValue.trim().equals("")) {
			retValue = defaultValue;
		}
		
		
		return retValue;
		
	}	
	
	/**
	 * Uses the same script wrapper as the head, but the callback receives an Exception XML message
	 * that lists the denied files, escaped by toScriptString.
	 */
	protected void writeError(ByteArrayOutputStream os, List deniedList) throws IOException, UnsupportedEncodingException {
		
		if(callbackMethod == null || callbackMethod.equals("")) {
			callbackMethod = "returnData";
		}

		List content = new ArrayList();
		
		content.add("<script>");
		// GridRequestInfo has already limited domain to a host-like pattern before it is written
		// into the script.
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
	
	protected void writeContentHead( ByteArrayOutputStream os) throws IOException, UnsupportedEncodingException {

		if(callbackMethod == null || callbackMethod.equals("")) {
			callbackMethod = "returnData";
		}
		StringBuffer sb = new StringBuffer();
		
		sb.append("<script>");
		if(reqInfo.getDomain() != null && reqInfo.getDomain().trim().length()>0) {
			sb.append( "document.domain = '" + reqInfo.getDomain() + "'; ");
		}
		sb.append("window.onload = doInit;");
		sb.append("function doInit() {");
		// Leaves the script string, the array and the CDATA section open; readDocument fills them
		// and writeContentTail closes them, so the three calls must run in that order on the same
		// stream.
		sb.append("parent." + callbackMethod + "('<array><![CDATA[[" );
		
		os.write(sb.toString().getBytes("UTF-8"));
	}
	
	protected void writeContentTail( ByteArrayOutputStream os) throws IOException, UnsupportedEncodingException {
		
		
		StringBuffer sb = new StringBuffer();
		sb.append("]]]></array>');");
		sb.append("}");
		sb.append("</script>");
		os.write(sb.toString().getBytes("UTF-8"));
	}		

	/**
	 * Clears the callback, layout info and delimiter after a request.
	 */
	public void dispose() {
		callbackMethod = null;
		reqInfo 	= null;
		delim 		= null;
	}

}
