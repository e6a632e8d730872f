/*
 * Builds a grid of cell objects from an XML element whose "w2:row" children hold "w2:column"
 * children, and places row and column spans so that every slot a spanning cell covers points to
 * that same cell. The constructor first sizes both tables from the row count and the summed
 * colSpan of the first row, and only then parses rows in order. The rows field tracks the row
 * being written, and colIndex gives each column element a running index across all rows. skip() is
 * meant to be called per grid position, row by row, and keeps span state in rowSpanTable between
 * calls.
 */
package renvanix.http.controller.grid.excel.read;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GridPartInfo {
	/**
	 * Indexed [row][slot]; a cell spanning several slots is stored in every slot it covers, so
	 * later cells must look for the next empty slot.
	 */
	private CellInfo[][] cellTable;
	/**
	 * Rows still left in an active rowspan for each slot, read and updated by skip(); 1 means no
	 * span is in progress.
	 */
	private int[][] rowSpanTable;
	/**
	 * Index of the row being parsed; it is incremented only after all of that row's cells are
	 * placed, so setCellTable writes into the right row.
	 */
	private int rows = 0; 
	private int maxColSize = 0;
	/**
	 * Counts every column element over all rows and is never reset per row; getDataColumnSize()
	 * returns it.
	 */
	private int colIndex = 0;
	
	public GridPartInfo(Element elem ){
		//initializing cell info table
		initialCellInfo(elem);
		startParseRows(elem);
	}
	
	private void initialCellInfo(Element elem){
		int rowSize = 0;
		int colSize = 0;
		boolean isFirst = true;
		NodeList childList = elem.getChildNodes();
		for(int i=0;i<childList.getLength();i++){
			Node childNode = childList.item(i);
			// Only element children with exactly this name count, so whitespace text nodes between
			// rows are ignored.
			if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("w2:row")){
				rowSize++;
				if(isFirst){
					// Width comes from the first row only: colSpan values 1, 2, 1 give 4 slots.
					colSize = getColumnSize((Element)childNode);
					isFirst = false;
				}				
			}
		}
		
		cellTable = new CellInfo[rowSize][colSize];
		rowSpanTable = new int[rowSize][colSize];
		maxColSize = colSize;
		for(int i=0;i<rowSize;i++)
			for(int j=0;j<colSize;j++)
				rowSpanTable[i][j]=1;

	}
	
	private int getColumnSize(Element elem){
		int colSize = 0;
		NodeList childList = elem.getChildNodes();
		for(int i=0;i<childList.getLength();i++){
			Node childNode = childList.item(i);
	 		if(childNode.getNodeType() == Node.ELEMENT_NODE 
			    && childNode.getNodeName().equals("w2:column")){
	 			String colsStr = ((Element) childNode).getAttribute("colSpan");
	 			// A missing colSpan counts as 1, and the catch below also turns a non-numeric
	 			// value into 1.
	 			if(colsStr==null || colsStr=="") colsStr = "1";
	 			int oneCellColSpan = 1;	 			
	 			try {
	 				oneCellColSpan = Integer.parseInt(colsStr);
	 			} catch (Exception ex) {
	 				oneCellColSpan = 1;
	 			}
	 			colSize = colSize + oneCellColSpan;	 			
			}
	 	}
		return colSize;
	}
	
	private void startParseRows(Element elem){
		NodeList childList = elem.getChildNodes();
		for(int i=0;i<childList.getLength();i++){
	 		Node childNode = childList.item(i);
	 		if(childNode.getNodeType() == Node.ELEMENT_NODE 
	 	    	    && childNode.getNodeName().equals("w2:row")){
	 			ArrayList columnList = new ArrayList();
	 			startParseCells((Element)childNode,columnList);
	 			rows++;
	 		}
	 	}
	}
	
	private void startParseCells(Element elem,ArrayList columnList){
		NodeList childList = elem.getChildNodes();
		for(int i=0;i<childList.getLength();i++){
	 		Node childNode = childList.item(i);
	 		if(childNode.getNodeType() == Node.ELEMENT_NODE 
	 	    	    && childNode.getNodeName().equals("w2:column")){
	 			setCellInfo((Element)childNode,columnList);	 			
	 		}
	 	}				
	}
	
	private void setCellInfo(Element element,ArrayList columnList){	
		CellInfo cellInfo = new CellInfo(element);
		// The cell gets the running index before setCellTable assigns its slot position.
		cellInfo.setColIndex(colIndex);
		colIndex++;
		setCellTable(cellInfo,rows);
	}
	
	private void setCellTable(CellInfo cellInfo,int rows){
		// This local shadows the field: here it is the slot position within the current row, not
		// the running count.
		int colIndex = 0;
		boolean isEnd = false;
		// Scans left to right for the first empty slot, stopping at maxColSize. If row 0 slot 0
		// holds a cell with rowspan 2, the first cell of row 1 lands in slot 1.
		while(!isEnd){
			CellInfo cInfo = cellTable[rows][colIndex];
			if(cInfo == null){
				isEnd = true;
			} else {
				colIndex++;
			}					
			if(maxColSize == colIndex){
				isEnd = true;
			}
		}

		cellInfo.setX(colIndex);
		cellInfo.setY(rows);
		int cellRowSpan = cellInfo.getRowSpan();
		int cellColSpan = cellInfo.getColSpan();
					
		// Fills a block colSpan wide and rowSpan tall: a cell placed at row 0, slot 1 with colspan
		// 2 and rowspan 2 fills (0,1), (0,2), (1,1) and (1,2).
		for(int i=0;i<cellColSpan;i++)
			for(int j=0;j<cellRowSpan;j++)
				cellTable[rows + j][colIndex + i] = cellInfo;
	}
	
	public void printInfo(){
		for(int i=0;i<cellTable.length;i++)
			for(int j=0;j<cellTable[i].length;j++){
				System.out.print(" | ["+cellTable[i][j].getX()+","+cellTable[i][j].getY()+","+cellTable[i][j].getValue()+ "] " + " colspan ="+cellTable[i][j].getColSpan() + " rowspan="+cellTable[i][j].getRowSpan());
			}
	}
	
	public CellInfo[][] getInfoTable(){
		return cellTable;
	}
	
	public int getDataColumnSize(){
		return colIndex; 
	}
	

	/**
	 * Tells whether the cell at the given position is covered by the row or column span of another cell.
	 */
	public boolean skip(int row,int col){
		boolean skip = false;
		int rowsize = cellTable.length;
		// The row is taken modulo the table height, so a 2-row template maps row 5 to row 1.
		int realrow = row%rowsize;
		
		int rowspan = cellTable[realrow][col].getRowSpan();
		// For a rowspan-2 cell on rows 0-1: skip(0,c) stores 2; skip(1,c) sees 2 above, stores 1
		// and skips. If the cell starts at row 1 instead, the slot above holds 1, so row 1 stores
		// 2 and is not skipped.
		if(rowspan >1 && realrow != 0) {
			if(rowSpanTable[realrow-1][col] == 1){
				rowSpanTable[realrow][col] = rowspan;
			} else {
				rowSpanTable[realrow][col] = rowSpanTable[realrow-1][col] -1; 
				skip = true;
			}
		} else {
			rowSpanTable[realrow][col] = rowspan;
		}
		
		int colspan = cellTable[realrow][col].getColSpan();
		// Only the cell's leftmost slot (its X) is kept: a cell at X=1 with colspan 2 is reported
		// at column 1 and skipped at column 2.
		if(colspan > 1 && col != cellTable[realrow][col].getX()) {
			skip = true;
		}
		
		return skip;
	}
}
