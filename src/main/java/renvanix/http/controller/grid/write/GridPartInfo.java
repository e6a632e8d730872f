/*
 * Lays out the w2:row/w2:column children of one grid part as a two-dimensional table, with a
 * spanning cell stored at every position it covers. A first pass counts the rows and takes the
 * width from the first row's colSpan sum. A second pass creates each CellInfo, gives it a running
 * colIndex, and places it at the first free position in its row.
 */
package renvanix.http.controller.grid.write;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GridPartInfo {
	private CellInfo[][] cellTable;
	private int rows = 0;
	/**
	 * The table width comes from the first row only, so later rows must fit within it.
	 */
	private int maxColSize = 0;
	/**
	 * One counter over every column of every row in the part, not reset per row.
	 */
	private int colIndex = 0;//컬럼 UI SELL순서와 동일한 0으로 시작하는 컬럼 인덱스

	public GridPartInfo(Element elem) {
		initialCellInfo(elem);
		startParseRows(elem);
	}

	private void initialCellInfo(Element elem) {
		int rowSize = 0;
		int colSize = 0;
		boolean isFirst = true;

		NodeList childList = elem.getChildNodes();

		for (int i = 0; i < childList.getLength(); i++) {
			Node childNode = (Node) childList.item(i);

			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if (childNode.getNodeName().equals("w2:row")) {
					rowSize++;
					if(isFirst){
						colSize = getColumnSize((Element) childNode);
						isFirst = false;
					}
				}
			}
		}
		cellTable = new CellInfo[rowSize][colSize];
		maxColSize = colSize;
	}

	private int getColumnSize(Element elem) {
		int colSize = 0;

		NodeList childList = elem.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node childNode = (Node) childList.item(i);

			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if (childNode.getNodeName().equals("w2:column")) {
					String colsStr = ((Element) childNode).getAttribute("colSpan");
					
					// colSpan 속성이 없을경우 
					if( colsStr == null || colsStr == "" ){
	                    colsStr = "1";
	                }
	                	                
					int oneCellColSpan = 1;
					try {
						oneCellColSpan = Integer.parseInt(colsStr);
					} catch (Exception e) {
						oneCellColSpan = 1;
					}
					// Sums colSpans, e.g. columns with colSpan 1, 2, 1 give width 4.
					colSize += oneCellColSpan;
				}
			}
		}
		return colSize;
	}

	private void startParseRows(Element elem) {
		NodeList childList = elem.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node childNode = (Node) childList.item(i);

			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if (childNode.getNodeName().equals("w2:row")) {
					
					ArrayList columnList = new ArrayList();
					startParseCells((Element)childNode,columnList);
					// rows is the table row that the next row's cells are placed in.
					rows++;
				}
			}
		}
	}

	private void startParseCells(Element elem,ArrayList columnList) {

		NodeList childList = elem.getChildNodes();
		for (int i = 0; i < childList.getLength(); i++) {
			Node childNode = (Node) childList.item(i);

			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				if (childNode.getNodeName().equals("w2:column")) {
					setCellInfo((Element) childNode,columnList);
				}
			}
		}
	}

	private void setCellInfo(Element element,ArrayList columnList) {
		CellInfo cellInfo = new CellInfo(element);
		// Numbering runs on across rows: if row 0 holds three columns (0, 1, 2), row 1's first
		// column gets 3.
		cellInfo.setColIndex(this.colIndex);
		this.colIndex++;
		setCellTable(cellInfo,rows);
	}

	// 좌표 지정하고, 테이블에 셋팅
	private void setCellTable(CellInfo cellInfo,int rowIndex) {
		int colIndex = 0;
		boolean isEnd = false;

		while (!isEnd) {
			CellInfo cInfo = cellTable[rowIndex][colIndex];
			if (cInfo == null) {
				isEnd = true;
			} else {
				colIndex++;
			}
			if (maxColSize == colIndex) {
				isEnd = true;
			}
		}

		cellInfo.setX(colIndex);
		cellInfo.setY(rowIndex);
		
		int cellRowSpan = cellInfo.getRowSpan();
		int cellColSpan = cellInfo.getColSpan();

		// The same object goes into every covered position; writers find the anchor by comparing a
		// position with the cell's own x and y.
		for(int i=0; i<cellColSpan; i++ ){
			for(int j=0; j<cellRowSpan; j++){
				cellTable[rowIndex + j][colIndex + i] = cellInfo;
			}
		}
	}

	public void printInfo() {
		for (int i = 0; i < cellTable.length; i++) {
			for (int j = 0; j < cellTable[i].length; j++) {
			}
		}
	}

	/**
	 * Returns the internal array itself, so callers share the table.
	 */
	public CellInfo[][] getInfoTable() {
		return cellTable;
	}

	/**
	 * Equals the number of column elements parsed, which writeGrid uses as the width of one body
	 * data record.
	 */
	public int getDataColumnSize() {
		return this.colIndex;
	}

}
