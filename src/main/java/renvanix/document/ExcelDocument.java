/*
 * Reads an uploaded xls file through the inherited HSSF reader; getSheet narrows the returned
 * sheet to HSSFSheet so callers can use HSSF-specific calls.
 */
package renvanix.document;

import java.io.IOException;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.hssf.usermodel.HSSFSheet;

import renvanix.http.controller.grid.excel.read.ExcelDocumentXLSImpl;

/**
 * 업로드된 xls 파일을 읽는 HSSF 문서
 */
public class ExcelDocument extends ExcelDocumentXLSImpl {

	public ExcelDocument(FileItem file) throws IOException {
		super(file);
	}

	public HSSFSheet getSheet(int sheetIndex) {
		return (HSSFSheet) super.getSheet(sheetIndex);
	}
}
