/*
 * Builds an xls workbook for a grid. writeTo creates a new workbook and has writeGrid call
 * writeCell for each cell, always including the header. It then writes the workbook to the stream.
 * writeDocument sends the finished bytes through the parent's normal path, or through the
 * configured download encrypter when there is one.
 */
package renvanix.http.controller.grid.write;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;

import renvanix.download.handl.AbstractDownloadEncrypter14;
import renvanix.download.handl.DownloadFileManager14;
import renvanix.http.controller.grid.excel.read.ExcelDocumentXLSImpl;
import renvanix.xml.XMLDocument;

/**
 * grid(header, body data, footer)를 xls 문서로 변환한다.
 */
public class GridToExcel extends AbstractGridDocument {

    private static final String[] FILE_EXTENSIONS = { "xls" };

    private GridRequestInfo reqInfo;

    private ExcelDocumentXLSImpl excelDocument;

    protected void initRequestInfo(XMLDocument xmlDocument) {
        reqInfo = new GridRequestInfo(xmlDocument);
    }

    public void writeTo(OutputStream os) throws Exception {
        excelDocument = new ExcelDocumentXLSImpl();
        writeGrid(reqInfo, true);
        excelDocument.write(os);
    }

    protected void writeCell(int row, int col, int colSpan, int rowSpan, CellInfo cell, String value) {
        // The cell is created on demand at this row and column in the workbook that writeTo just
        // created.
        HSSFCell excelCell = excelDocument.getCell(row, (short) col, true);
        // Only cells of a number-typed column whose text parses as a number become numeric. For
        // example, "1.5" becomes 1.5, while "abc" stays text.
        if ("number".equals(cell.getDataType()) && NumberUtils.isNumber(value)) {
            excelCell.setCellValue(Double.parseDouble(value));
        } else {
            excelCell.setCellValue(value);
        }
        // A span above one merges rows row through row+rowSpan-1 and columns col through
        // col+colSpan-1 on the first sheet. For example, col 2 with colSpan 3 covers columns 2 to
        // 4.
        if (colSpan > 1 || rowSpan > 1) {
            excelDocument.setMergeRange((HSSFSheet) excelDocument.getSheet(0), row, (short) col, row + rowSpan - 1, (short) (col + colSpan - 1));
        }
    }

    /**
     * 설정된 암호화 처리기(//excel/download/encrypt14)가 있으면 문서를 넘긴다.
     */
    protected void writeDocument(HttpServletRequest request, HttpServletResponse response, ByteArrayOutputStream baos) throws Exception {
        AbstractDownloadEncrypter14 encrypter = DownloadFileManager14.getInstance().getDownloadEncrypter();
        if (encrypter == null) {
            super.writeDocument(request, response, baos);
        } else {
            // The whole buffered document is wrapped in a new stream for the encrypter, which
            // writes to the response itself instead of the parent path.
            encrypter.encrypt(new BufferedInputStream(new ByteArrayInputStream(baos.toByteArray())), request, response);
        }
    }

    public String getFileName() {
        return reqInfo.getFileName();
    }

    public String[] getFileExtensions() {
        return FILE_EXTENSIONS;
    }
}
