/*
 * Lays out one grid part as a row-by-column table of CellInfo, from a DOM element whose w2:row
 * children hold w2:column children. The constructor first sizes the table from the number of rows
 * and the colSpan total of the first row. It then places each column's cell into the first empty
 * slot of its row and fills every slot its rowSpan and colSpan cover with the same object, so
 * later rows skip slots already taken. setMergeInfo then records each multi-slot cell as a
 * MergeCellInfo at its top-left slot, and removeColumn narrows the table and the spans that cross
 * the removed column.
 */
package renvanix.http.controller.grid.excel.write;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GridPartInfo
{
  /** grid part가 실제 존재하지는 여부이다 */
  private boolean isExist = true;
  
  /** column ID */
  private String targetColumnID="";
  
  /** column index */
  private int targetIndex=0;

  /** cell 정보 */
  public CellInfo cellTable[][];

  /** row rowSpan*/
  private int rows = 0;
  
  /** max columSpan count */
  private int maxColSize = 0;
  
  /** max row count */
  private int maxRowSize = 0;
  
  /** 합쳐진 column 정보 */
  private Vector mergeInfoVt = new Vector();      

  /**
   * Stands for an absent grid part: an empty 0×0 table with isExist false, so callers can tell it
   * apart from a parsed one.
   */
  public GridPartInfo()
  {    
    cellTable = new CellInfo[0][0];
    isExist  =  false;
  }
  /**
   * Sizing must run before placement, since startParseRows writes into the array that
   * initialCellInfo allocates.
   */
  public GridPartInfo(Element elem)
  {    
    initialCellInfo(elem);  //cell 정보를 처리       
    startParseRows(elem);   //colums 정보를 처리
  }  
  
  /**
   * CellInfo배열의 최대값을 계산한다.
   * @param elem : row 노드들을 가진 grid part 노드
   */
  private void initialCellInfo(Element elem)
  {
    // 1. Row Size를 구한다.
    int rowSize = 0;
    int colSize = 0;
    
    boolean isFirst = true;
    NodeList childList = elem.getChildNodes();
    Node childNode;
    for(int i = 0; i < childList.getLength(); i++)
    {
      childNode = (Node)childList.item(i);
      if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("w2:row"))
      {
        rowSize++;  
        if(isFirst)
        {
          // The table width comes from the first w2:row only, so every later row is placed within
          // that many slots.
          colSize = getColumnSize((Element) childNode);   
          isFirst = false;
        }
      }
    }
    cellTable = new CellInfo[rowSize][colSize];
    
    maxRowSize = rowSize;
    maxColSize = colSize;
  }    
  
  /**
   * CellInfo배열의 최대값을 계산한다.
   * @param elem
   * @return
   */
  private int getColumnSize(Element elem)     
  {    
    // Sums colSpan over the row's w2:column children, and an empty or non-numeric colSpan counts
    // as 1: spans "2", "" and "x" give 2+1+1 = 4.
    int colSize     = 0;
    int oneCellColSpan = 0;  //한셀에서 차지하는 ColSpan크기
    
    //각 row안의 colum별로 총 cell size계산하여 Colum배열 크기를정함
    NodeList childList = elem.getChildNodes();
    Node childNode;
    
    for(int i = 0; i < childList.getLength(); i++)
    {
      childNode = (Node)childList.item(i);
      if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("w2:column"))
      {
        //colum의 ColSpan 파싱
        String colsStr  = ((Element) childNode).getAttribute("colSpan");

        if(colsStr == null || colsStr == "") 
        {
           colsStr = "1";
        }     

        //integer로 변환
        oneCellColSpan = 1;
        try
        {
          oneCellColSpan = Integer.parseInt(colsStr);
        }
        catch (Exception e)
        {
           oneCellColSpan = 1;
        } 
        
        //인식된 컬럼갯수 총합            
        colSize += oneCellColSpan;
      }        
    }
    
    return colSize;
  }
   
  private void startParseRows(Element elem)
  {
    NodeList childList = elem.getChildNodes();
    Node childNode;
    for(int i = 0; i < childList.getLength(); i++)
    {
      childNode = (Node)childList.item(i);
      if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals ("w2:row"))
      {
        //row단위 column정보 분석
        ArrayList columnList = new ArrayList();
        startParseCells((Element) childNode, columnList);        
        // rows is advanced only after a row's cells are placed, so setCellInfo reads it as the
        // current row index.
        rows++;
      }
    }
  }  
  
  /**
   * This counter is never reset between rows, so each cell gets a running number and
   * getDataColumnSize returns the count of w2:column elements across all rows.
   */
  private int colIndex = 0;
  private void startParseCells(Element elem, ArrayList columnList)
  {
    NodeList childList = elem.getChildNodes();
    Node childNode;
    for(int i = 0; i < childList.getLength(); i++)
    {
      childNode = (Node)childList.item(i);
      if(childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("w2:column"))
      {
        setCellInfo((Element) childNode, columnList);
      }
    }
  }

  private void setCellInfo(Element element, ArrayList columnList)
  {
    CellInfo cellInfo = new CellInfo(element);
    cellInfo.setColIndex(colIndex);
    colIndex++;
    setCellTable(cellInfo, rows);    
    }  
  
  public CellInfo getCellInfo(int row, int col)
  {
    return cellTable[row][col];
  }
  
  private void setCellTable(CellInfo cellInfo, int row)
  {
    // This local shadows the colIndex field and holds the slot position instead. It scans from 0
    // to the first empty slot in the row or to the table width, and slots already taken by a
    // rowSpan cell from an earlier row are non-null, so they are passed over.
    int colIndex  = 0;
    boolean isEnd = false;

    while(!isEnd)
    {
      CellInfo cInfo = cellTable[row][colIndex];

      if(cInfo == null)
      {
        isEnd = true;        
      }
      else
      {
        colIndex++;
      }

      //테이블 최대 값에 도달하면 종료한다.
      if(maxColSize == colIndex)
      {
        isEnd = true;
      }
    }
    
    //셀들이 합쳐진 경우  
    cellInfo.setX(colIndex);
    cellInfo.setY(row);

    int cellRowSpan = cellInfo.getRowSpan();        
    int cellColSpan = cellInfo.getColSpan();

    // The same CellInfo fills every slot its spans cover: a cell with rowSpan 2 and colSpan 1
    // placed at (0,0) fills (0,0) and (1,0), which pushes row 1's first cell to (1,1).
    for(int i = 0; i < cellColSpan; i++)
    {
      for(int j = 0; j < cellRowSpan; j++)
      {
        cellTable[row+j][colIndex+i] = cellInfo;        
      }
    }
  }
  
  private void addMergeInfo(int x, int y, int colSpan, int rowSpan)
  {
    MergeCellInfo mergeInfo = new MergeCellInfo(x, y, colSpan, rowSpan);    
    mergeInfoVt.addElement(mergeInfo);
  }
    
  /**
   * Rebuilds the list from the current table, so call it after construction and again after
   * removeColumn. Every slot must hold a CellInfo, because Hashtable refuses null keys.
   */
  public void setMergeInfo()      
  {
    mergeInfoVt = new Vector();
    Hashtable usedCellInfo = new Hashtable();
    
    int rowSpan = 1;        
    int colSpan = 1;        
    
    for(int i = 0; i < cellTable.length; i++)
    {
      for(int j = 0; j < cellTable[i].length; j++)
      {
        CellInfo cellInfo = cellTable[i][j];

        // A spanning cell appears in several slots. Its first row-major hit is its top-left
        // corner, and after that the same object is found here and skipped, so one MergeCellInfo
        // is added per cell, with x = column j and y = row i.
        if(usedCellInfo.get(cellInfo) == null)
        {
          usedCellInfo.put(cellInfo, "");

          rowSpan = cellInfo.getRowSpan();        
          colSpan = cellInfo.getColSpan();        
          
          //지정값이 1이상일 경우 merge 정보 추가
          if(rowSpan > 1 || colSpan > 1) 
          {
            if(rowSpan < 0) rowSpan = 1;  //Span 값이 음수인 경우 예외처리
            if(colSpan < 0) colSpan = 1;
            addMergeInfo(j, i, colSpan, rowSpan);  //가장처음 출현한 셀에 merge 시킴            
          }

        }
      }
    }
  }
  
  public Vector getMergeInfo()
  {
    return mergeInfoVt;
  }      
  
  /**
   * 디버깅 용
   */
  public void printInfo()
  {
    for(int i = 0; i < cellTable.length; i++)
    {
      for(int j = 0; j < cellTable[i].length; j++)
      {
      }    
    }    
  }        
  
  public CellInfo[][] getInfoTable()
  {
    return cellTable;
  }

  public void setInfoTable(CellInfo[][] table)
  {
    cellTable = table;
  }

  public int getDataColumnSize()
  {
    return colIndex;
  }

  /**
   * @return rows을 반환합니다.
   */
  public int getMaxRow()
  {
    // After construction this equals the number of w2:row elements.
    return rows;
  }

  public int getMaxColumn()
  {
    return maxColSize;
  }

  public void setMaxColumn(int maxColumn)
  {
    this.maxColSize = maxColumn;
  }

  
  /**
   * Copies every row into a table one slot narrower, leaving out column col; a col at or beyond
   * the width changes nothing.
   */
  public void removeColumn(int col)
  {
    if(col >= maxColSize) return;
    
    CellInfo[][] tmpTable = new CellInfo[maxRowSize][maxColSize - 1];
    for(int i=0; i<maxRowSize; i++){
      int colIdx = 0;
      for(int j=0; j<col; j++)
      {
        tmpTable[i][colIdx] = cellTable[i][j];
        colIdx++;
      }
      CellInfo targetCell = cellTable[i][col];
      // The colSpan is cut only in the row where the cell first appears in this column, so a cell
      // with rowSpan 2 and colSpan 3 that covers col ends with colSpan 2, not 1.
      if(targetCell != null && (i == 0 || cellTable[i-1][col] != targetCell))
        targetCell.setColSpan(targetCell.getColSpan()-1);
      for(int j=col+1; j<maxColSize; j++)
      {
        tmpTable[i][colIdx] = cellTable[i][j];
        colIdx++;
      }
    }
    cellTable = tmpTable;
    maxColSize--;
  }

  public boolean isExist()
  {
    return isExist;
  }
  
  public void setTargetColumnID(String targetColumnID)
  {
    this.targetColumnID = targetColumnID;
  }
  
  public String getTargetColumnID()
  {
    return targetColumnID;
  }

  public void setTargetIndex(int targetIndex)
  {
    this.targetIndex = targetIndex;
  }

  public int getTargetIndex()
  {
    return targetIndex;
  }
  
  
}
