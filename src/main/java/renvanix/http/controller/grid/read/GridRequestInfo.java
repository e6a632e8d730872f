/*
 * Holds the grid layout and reading options for an upload, parsed from multipart parameters in
 * which a value may be a String array whose first element counts. The map constructor turns the
 * comma-separated hiddenColumns list of column indexes and the expressionColumns list of
 * true/false flags into boolean arrays sized from columnNum. It also drops any domain that is not
 * host-like before the readers write it into a script.
 */
package renvanix.http.controller.grid.read;

import java.util.Map;

import renvanix.logging.util.LogUtil;

public class GridRequestInfo {

	private boolean header;
	private boolean hidden;
	private boolean skipEmpty;
	private boolean fillHidden;
	
	private int columnNum;
	private int headerRows;
	private int gridStartRow;
	
	private boolean[] hiddenColumns;
	private boolean[] expressionColumns;
	
	/**
	 * Value written into document.domain by the readers; it is null when absent or when it
	 * contains characters other than letters, digits, dots, hyphens and whitespace.
	 */
	private String domain;
	
	public GridRequestInfo() {
		
	}

	/**
	 * columnNum, headerRows and gridStartRow are required, since a missing or non-numeric value
	 * makes parseInt throw; that failure, like any other here, is logged and rethrown as
	 * IllegalArgumentException. skip_space defaults to true, and the other flags default to false.
	 */
	public GridRequestInfo(Map params) {
		
		try {

			header = parseBoolean(getSingleParam(params,"header"), false);
			hidden = parseBoolean(getSingleParam(params,"hidden"), false);
			skipEmpty = parseBoolean(getSingleParam(params, "skip_space"), true);
			fillHidden = parseBoolean(getSingleParam(params, "fillHidden"), false);	
			
			columnNum = Integer.parseInt(getSingleParam(params,"columnNum"));
			headerRows = Integer.parseInt(getSingleParam(params,"headerRows"));
			gridStartRow = Integer.parseInt(getSingleParam(params,"gridStartRow"));
			
			String[] temp = parseArrayData(getSingleParam(params,"hiddenColumns"));
			
			domain = getSingleParam(params,"domain");
			// 스크립트에 그대로 출력되므로 도메인 형태만 허용한다.
			if(domain != null && !domain.matches("[A-Za-z0-9.\\-\\s]*")) {
				domain = null;
			}
			
			// Holds one slot more than columnNum because the readers can advance the grid index to
			// columnNum while padding hidden columns. Entries are column indexes: "1,3" marks
			// columns 1 and 3, empty entries are skipped, and indexes past the array are ignored.
			hiddenColumns = new boolean[columnNum+1];
			for(int i=0; i<temp.length; i++) {
				if(temp[i] != null && !temp[i].equals("")) {
					int parseInt = Integer.parseInt(temp[i]);
					if(parseInt < hiddenColumns.length)
						hiddenColumns[parseInt] = true;
				}
			}
			
			temp = parseArrayData(getSingleParam(params, "expressionColumns"));
			// Entries are positional flags: "false,true" marks column 1 as an expression column.
			// Any text other than "true" counts as false, and an empty entry leaves false.
			expressionColumns = new boolean[columnNum];
			for(int i=0; i<temp.length; i++) {
				if(temp[i] != null && !temp[i].equals("")) {
					if(temp[i].equals("true")) {
						expressionColumns[i] = true;
					} else {
						expressionColumns[i] = false;
					}
				}
			}		
		
		} catch(Exception e) {
			LogUtil.exception("[GridRequestInfo]", e);
			throw new IllegalArgumentException("[GridRequestInfo] " + e.getMessage(), e);
		}
		
	}

	private String getSingleParam(Map params, String key) {
		Object object = params.get(key);
		if(object instanceof String[]) {
			return ((String[])object)[0]; 
		} else {
			return (String) object;
		}
	}

	/**
	 * Only the exact text "true" gives true; any other non-null text, including "TRUE", gives
	 * false, and null gives defaultValue.
	 */
	private boolean parseBoolean(String data, boolean defaultValue) {
		if(data==null)
			return defaultValue;
		if(data.equals("true"))
			return true;
		return false;
	}	
	
	public GridRequestInfo(boolean header, boolean hidden, boolean checkButton, boolean skipEmpty, int columnNum, int headerRows, int gridStartRow, boolean[] hiddenColumns, boolean[] expressionColumns) {
		
		this.header = header;
		this.hidden = hidden;
		this.skipEmpty = skipEmpty;
		this.columnNum = columnNum;
		this.headerRows = headerRows;
		this.gridStartRow = gridStartRow;
		this.hiddenColumns = hiddenColumns;	
		this.expressionColumns = expressionColumns;
	}
	
	public int getColumnNum() {
		return columnNum;
	}
	
	public boolean getHeader() {
		return header;
	}

	public int getHeaderRows() {
		return headerRows;
	}
	
	public boolean getHidden() {
		return hidden;
	}
	
	public boolean getFillHidden(){
		return fillHidden;
	}

	public boolean[] getHiddenColumns() {
		return hiddenColumns;
	}

	public boolean getSkipEmpty() {
		return skipEmpty;
	}

	/**
	 * Splits on commas and keeps inner empty entries, so "1,,3" gives three parts; null or empty
	 * input yields an empty array.
	 */
	private String[] parseArrayData(String array) {
		String[] aData  = null;
		if(array == null || "".equals(array)) {
			return new String[0];
		}
		
		try {
			aData = array.split(",");
		} catch(Exception e) {
			LogUtil.info("parseArrayData ==> [" +array +"]");
		}
		return aData;
	}
	
	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public void setHeaderRows(int headerRows) {
		this.headerRows = headerRows;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setHiddenColumns(boolean[] hiddenColumns) {
		this.hiddenColumns = hiddenColumns;
	}
	
	
	public void setSkipEmpty(boolean skipEmpty) {
		this.skipEmpty = skipEmpty;
	}
	
	public void setGridStartRow(int gridStartRow) {
		this.gridStartRow = gridStartRow;
	}
	
	public int getGridStartRow(){
		return this.gridStartRow;
	}
	
	public boolean[] getExpressionColumns() {
		return expressionColumns;
	}

	

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}	
}
