package renvanix.http.controller.grid.excel.read;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel 2007 (xlsx) 을 읽는 XSSF Excel Document 구현체
 */
public class ExcelDocumentXLSXImpl implements IExcelDocument {

	private XSSFWorkbook workbook;

	/**
	 * 서버 상의 파일(복호화된 사본 등)을 읽는다. 스트림으로 읽어 파일은 이후 지울 수 있다.
	 */
	public ExcelDocumentXLSXImpl(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			workbook = new XSSFWorkbook(is);
		} finally {
			is.close();
		}
	}

	/**
	 * 업로드된 엑셀 파일(FileItem)을 읽는다.
	 */
	public ExcelDocumentXLSXImpl(FileItem file) throws IOException {
		// The upload stream is closed after loading, whether or not loading succeeds.
		InputStream is = file.getInputStream();
		try {
			workbook = new XSSFWorkbook(is);
		} finally {
			is.close();
		}
	}

	public Sheet getSheet(int sheetIndex) {
		return workbook.getSheetAt(sheetIndex);
	}

	public Sheet getSheet(String sheetName) {
		// Returns null for an unknown name. Unlike the XLS version, no sheet is created.
		return workbook.getSheet(sheetName);
	}

	public FormulaEvaluator getEvaluator() {
		return workbook.getCreationHelper().createFormulaEvaluator();
	}
}
