package renvanix.http.controller.grid.excel.write;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import renvanix.util.XMLUtil;

/**
 * 그리드 생성엑셀 로직
 */
public class GridGenerator {
	private GridXmlInfo gridXmlInfo = null;
	private ExcelDocument excelDoc = null;

	/**
	 * 생성자.
	 * 
	 * @param xmlValue
	 * @throws Exception
	 */
	public GridGenerator(String xmlValue) throws Exception {
			doExcel(xmlValue);
	}
	
	public GridGenerator(String xmlValue, boolean isTest) throws Exception{
		doExcel(xmlValue);
	}
	
	/**
	 * 엑셀 생성.
	 * 루트 노드가 vector이면 멀티시트엑셀 생성
	 * 
	 * @param xmlValue
	 */
	public void doExcel(String xmlValue) {
		Document doc = XMLUtil.getDocument(xmlValue);
		Node node = doc.getDocumentElement();
		// The XML root decides the mode: a vector root yields one sheet per element, and any other
		// root yields a single sheet 0.
		if ("vector".equals(node.getNodeName())) {
			Vector vt = XMLUtil.toVector(doc);
			//멀티시트 엑셀 생성
			doMultiSheetExcel(vt);
		} else {
			// grid 정보를 parsing하여 변수에 엑셀 데이터 입력
			initGridXmlInfo(doc, 0);
			// 엑셀 생성
			startExcelMaking();
		}
	}
	
	/**
	 * Vector로 들어온 그리드 정보를 바탕으로 멀티시트 엑셀 생성
	 * -- Vector : 하나의 파일에 들어갈 다중 시트를 설정하는 Vector
	 * 				Vector.size() = 시트의 개수 정보
	 * -- Hashtable : gridXmlInfo와 연관있는 Hashtable
	 * @param gridInfoVt
	 */
	private void doMultiSheetExcel(Vector gridInfoVt) {
		// Each pass replaces gridXmlInfo, so after the loop getGridXmlInfo returns only the last
		// sheet's info, while all sheets go into the same excelDoc.
		for (int i = 0; i < gridInfoVt.size(); i++) {
			Hashtable gridInfoHash = (Hashtable) gridInfoVt.elementAt(i);
			
			// grid 정보를 parsing하여 변수에 엑셀 데이터 입력
			initGridXmlInfo(gridInfoHash, i);
			// 엑셀 생성
			startExcelMaking();
		}
	}
	
	/** grid 정보를 parsing하여 변수에 엑셀 데이터 입력 **/
	private void initGridXmlInfo(Document xmlDocument, int sheetIndex) {
		this.gridXmlInfo = new GridXmlInfo(xmlDocument, sheetIndex);
	}
	
	private void initGridXmlInfo(Hashtable gridInfoHash, int sheetIndex) {
		this.gridXmlInfo = new GridXmlInfo(gridInfoHash, sheetIndex);
	}

	public GridXmlInfo getGridXmlInfo() {
		return this.gridXmlInfo;
	}

	/**
	 * info 출력
	 */
	public void printGridXmlInfo() {
		gridXmlInfo.getHeaderInfo().printInfo();
		gridXmlInfo.getBodyInfo().printInfo();
		gridXmlInfo.getFooterInfo().printInfo();
	}

	/**
	 * 엑셀 document 생성
	 * 
	 * @param fileName
	 */
	private void initExcelDocument(String fileName)
	{
		// The document is created once, so the extension comes from the first sheet's file name. A
		// name without a dot yields the whole name as the extension.
		if(excelDoc == null) {
			String extension = fileName.substring(fileName.lastIndexOf(".")+1);
			excelDoc = new ExcelDocument(extension);	
		}
		
	}

	/**
	 * 엑셀 생성
	 */
	/** 엑셀 생성 Main Logic **/
	private void startExcelMaking() {
		// 제외할 컬럼 제거
		gridXmlInfo.removeColumns();
		
		// groupby 값이 true일경우 groupby 컬럼을 설정한다
		if(gridXmlInfo.getGroupby().equals("true"))
			gridXmlInfo.initGroupbyColumn();
		
		// 병합 정보 설정
		gridXmlInfo.setMergeInfo();

		// 엑셀파일 정보를 초기화
		initExcelDocument(gridXmlInfo.getFileName());
		
		// 엑셀 메이킹을 위한 필요 옵션들을 저장해놓은 정보의 참조객체(포인터) 전달
		excelDoc.initExcelInfo(gridXmlInfo);
		
		// Only the exact string "true" selects group-by output, matching the check above.
		if(gridXmlInfo.getGroupby().equals("true"))
			excelDoc.makeGroupbyExcel();
		else
			excelDoc.makeExcel();
		
		// Folded columns are hidden after the rows are written.
		excelDoc.hideColumns(gridXmlInfo.getFoldColumns());
	}

	/**
	 * 엑셀 파일 출력
	 * 
	 * @param os
	 */
	public void writeTo(OutputStream os) {
		// excelDoc is still null if the vector root had no elements.
		excelDoc.write(os);
	}

	public void dispose() {
		excelDoc.dispose();
	}
}
