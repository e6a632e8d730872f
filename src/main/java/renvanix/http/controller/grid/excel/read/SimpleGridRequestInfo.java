/*
 * Turns the parameter map of a grid Excel read request into typed settings: flags, row and column
 * counts, the sheet and start cell, per-column hidden and expression masks, columns to remove or
 * insert, a filtered domain, an end column and a delimiter. The map constructor parses everything
 * at once through getSingleParam, parseBoolean and parseArrayData, and rethrows any failure as one
 * IllegalArgumentException. The other constructor and the setters assign fields with no checks.
 */
package renvanix.http.controller.grid.excel.read;

import java.util.Hashtable;
import java.util.Map;

import renvanix.logging.util.LogUtil;

public class SimpleGridRequestInfo {

	private boolean header;
	private boolean footer;
	private boolean hidden;
	/**
	 * Read from the key skip_space and, unlike the other flags, defaults to true when that key is
	 * absent.
	 */
	private boolean skipEmpty;
	private boolean fillHidden;

	private int columnNum;
	private int headerRows;
	private int bodyRows;
	private int gridStartRow;
	private int gridStartCol;
	private int gridSheetNo;

	private boolean[] hiddenColumns;
	private boolean[] expressionColumns;
	private String removeColumns;
	private String domain;

	/**
	 * Null unless insertColumns was given; keys are the text SKIP followed by the first item of
	 * each pair, and values are the second item.
	 */
	private Hashtable insertColumns;
	/**
	 * Stays -1 when gridEndCol is missing or not a number; otherwise it holds one more than the
	 * given index, so 7 becomes 8.
	 */
	private int gridEndCol = -1;
	private String delim = "";
	private String gridStyle;

	public SimpleGridRequestInfo() {
	};

	/**
	 * A missing or non-numeric columnNum, headerRows, bodyRows, gridStartRow, gridStartCol or
	 * gridSheetNo makes Integer.parseInt throw, which fails the whole construction.
	 */
	public SimpleGridRequestInfo(Map params) 
	{		
		try {

			header = parseBoolean(getSingleParam(params, "header"), false);
			footer = parseBoolean(getSingleParam(params, "footer"), false);
			hidden = parseBoolean(getSingleParam(params, "hidden"), false);
			skipEmpty = parseBoolean(getSingleParam(params, "skip_space"), true);
			fillHidden = parseBoolean(getSingleParam(params, "fillHidden"), false);

			columnNum = Integer.parseInt(getSingleParam(params, "columnNum"));
			headerRows = Integer.parseInt(getSingleParam(params, "headerRows"));
			bodyRows = Integer.parseInt(getSingleParam(params, "bodyRows"));
			
			gridStartRow = Integer.parseInt(getSingleParam(params,"gridStartRow"));
			gridStartCol = Integer.parseInt(getSingleParam(params,"gridStartCol"));
			gridSheetNo = Integer.parseInt(getSingleParam(params,"gridSheetNo"));
			gridStyle = getSingleParam(params,"gridStyle"); 

			String temp[] = parseArrayData(getSingleParam(params, "hiddenColumns"));
			
			// List items are column indices: with columnNum 4 and "0,3" the array has length 5
			// with entries 0 and 3 true, while empty items and indices of 5 or more are ignored.
			hiddenColumns = new boolean[columnNum + 1];
			if (temp != null) {
				for (int i = 0; i < temp.length; i++) {
					if (temp[i] != null && !temp[i].equals("")) {
						int parseInt = Integer.parseInt(temp[i]);
						if (parseInt < hiddenColumns.length) {
							hiddenColumns[parseInt] = true;
						}
					}
				}
			}
		
			temp = parseArrayData(getSingleParam(params, "expressionColumns"));
			
			// Positional rather than indexed: item i of the list sets column i, so "false,true"
			// marks only column 1, and empty items leave the default false.
			expressionColumns = new boolean[columnNum];
			if (temp != null) {
				for (int i = 0; i < temp.length; i++) {
					if (temp[i] != null && !temp[i].equals("")) {
						if (temp[i].equals("true"))
							expressionColumns[i] = true;
						else
							expressionColumns[i] = false;
					}
				}
			}
			
			String removeCol = getSingleParam(params,"removeColumns");
			
			if (removeCol == null) {
				removeCol = "";
			} else {
				// Spaces are stripped so "1, 2" is stored as "1,2"; an absent value becomes an
				// empty string rather than null.
				removeCol = removeCol.replaceAll(" ", "");
			}
			removeColumns = removeCol;
			
			domain = getSingleParam(params,"domain");
			// 스크립트에 그대로 출력되므로 도메인 형태만 허용한다.
			if(domain != null && !domain.matches("[A-Za-z0-9.\\-\\s]*")) {
				// A rejected domain is dropped to null instead of failing the request, and an
				// empty string still matches and is kept.
				domain = null;
			}
			String insertColumn = getSingleParam(params,"insertColumns");
			if (insertColumn != null && !insertColumn.equals("")) {
				insertColumns = new Hashtable();
				// Expected form is pairs joined by bars, such as "2,A|5,B", which yields SKIP2
				// mapped to A and SKIP5 mapped to B.
				String[] insertArr = insertColumn.split("\\|");
				if (insertArr != null) {
					for (int i = 0; i < insertArr.length; i++) {
						String[] insertPairArr = parseArrayData(insertArr[i]);
						if (insertPairArr != null) {
							insertColumns.put("SKIP" + insertPairArr[0], insertPairArr[1]);
						}
					}
				}
			}
			
			String gridEndColIndex = getSingleParam(params,"gridEndCol");
			delim = getSingleParam(params,"delim");
			if (delim == null || delim.equals(""))
				delim = ",";
			try {
				gridEndCol = Integer.parseInt(gridEndColIndex) + 1;
			} catch (Exception e) {
				gridEndCol = -1;
			}
		} catch (Exception e) {
			LogUtil.info("[SimpleGridRequestInfo] initialize fail.");
			throw new IllegalArgumentException("[SimpleGridRequestInfo] initialize fail : " + e.getMessage(), e);
		}
	}
	
	public String getGridStyle() {
		return gridStyle;
	}

	/**
	 * Servlet-style maps hold String arrays, so only the first value is used; a plain String is
	 * returned as is and an absent key gives null.
	 */
	private String getSingleParam(Map params, String key) {
		Object object = params.get(key);
		if (object instanceof String[]) {
			return ((String[]) object)[0];
		} else {
			return (String) object;
		}
	}

	/**
	 * Only the exact text true gives true; any other present value, such as TRUE or 1, gives
	 * false, and only null uses the default.
	 */
	private boolean parseBoolean(String data, boolean defaultValue) {
		if (data != null){
			return data.equals("true");
		}
		return defaultValue;
	}

	/**
	 * Only the listed fields are set; gridEndCol stays -1, delim stays empty instead of getting
	 * the comma default, and insertColumns, removeColumns and domain stay null.
	 */
	public SimpleGridRequestInfo(boolean header, boolean footer, boolean hidden, boolean checkButton, boolean skipEmpty,
	int columnNum, int headerRows, int gridStartRow, boolean[] hiddenColumns, boolean[] expressionColumns) {
		this.header = header;
		this.footer = footer;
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

	public boolean getFooter() {
		return footer;
	}

	public int getHeaderRows() {
		return headerRows;
	}

	public boolean getHidden() {
		return hidden;
	}

	public boolean getFillHidden() {
		return fillHidden;
	}


	public boolean[] getHiddenColumns() {
		return hiddenColumns;
	}
	
	public boolean getSkipEmpty() {
		return skipEmpty;
	}

	public String getRemoveColumns() {
		return removeColumns;
	}

	private String[] parseArrayData(String array) 
	{
		String aData[] = null;
		if (array == null || "".equals(array)) {
			return aData;
		}
		try {
			// The -1 limit keeps trailing empty items, so "1,2," gives three items with the last
			// one empty, which the callers skip.
			aData = array.split(",", -1);
		} catch (Exception e) {
			LogUtil.info("parseArrayData ==> [" + array + "]");
		}
		return aData;
	}

	public void setColumnNum(int columnNum) {
		this.columnNum = columnNum;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public void setFooter(boolean footer) {
		this.footer = footer;
	}

	public void setHeaderRows(int headerRows) {
		this.headerRows = headerRows;
	}

	public void setBodyRows(int bodyRows) {
		this.bodyRows = bodyRows;
	}
	
	public int getBodyRows() {
		return bodyRows;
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

	public int getGridStartRow() {
		return this.gridStartRow;
	}

	public void setGridStartCol(int gridStartCol) {
		this.gridStartCol = gridStartCol;
	}

	public int getGridStartCol() {
		return this.gridStartCol;
	}

	public void setGridSheetNo(int gridSheetNo) {
		this.gridSheetNo = gridSheetNo;
	}

	public int getGridSheetNo() {
		return this.gridSheetNo;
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

	public Hashtable getInsertColumns() {
		return insertColumns;
	}

	public int getGridEndCol() {
		return gridEndCol;
	}

	public String getDelim() {
		return delim;
	}
}
