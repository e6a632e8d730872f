/*
 * Uploads an xls or csv file with form fields to excelToGrid.wq or csvToXML.wq. It checks the
 * flattened, quoted rows passed to parent.gridCallback. Covered are refused extensions, hidden and
 * expression columns, header and start row skipping, fitting rows to columnNum, script escaping,
 * and error answers for damaged files or a missing column count.
 */
package renvanix.http.controller.grid.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

import renvanix.WebTestSupport;

public class GridReadTest extends WebTestSupport {

	/**
	 * One header row and three data rows. The integers are written as doubles by xls but still
	 * come back as "10" and "30".
	 */
	private static final Object[][] ROWS = { { "Name", "Amount", "Note" }, { "kim", 10, "a" }, { "lee", 20.5, "b" }, { "park", 30, "c" } };

	private static byte[] xls(Object[][] rows) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet();
		for (int i = 0; i < rows.length; i++) {
			HSSFRow row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				if (rows[i][j] instanceof Number) {
					row.createCell(j).setCellValue(((Number) rows[i][j]).doubleValue());
				} else {
					row.createCell(j).setCellValue((String) rows[i][j]);
				}
			}
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		workbook.write(baos);
		return baos.toByteArray();
	}

	private static byte[] csv() throws Exception {
		// The same table as ROWS, as CRLF-separated CSV.
		return "Name,Amount,Note\r\nkim,10,a\r\nlee,20.5,b\r\npark,30,c\r\n".getBytes("UTF-8");
	}

	/**
	 * columnNum sets the grid width to 3. No grid style is sent to these keys.
	 */
	private static Map<String, String> fields(String... extra) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("columnNum", "3");
		fields.put("header", "true");
		fields.put("headerRows", "1");
		fields.put("gridStartRow", "0");
		fields.put("callbackMethod", "gridCallback");
		for (int i = 0; i < extra.length; i += 2) {
			fields.put(extra[i], extra[i + 1]);
		}
		return fields;
	}

	private static String upload(String key, String fileName, byte[] content, Map<String, String> fields) throws Exception {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put(fileName, content);
		return postMultipart(key, fields, files).text();
	}

	private static String rows(String answer) {
		// 10 is the length of "<![CDATA[[", so the result is the cell list without its outer
		// brackets.
		int start = answer.indexOf("<![CDATA[[") + 10;
		return answer.substring(start, answer.indexOf("]]]>", start));
	}

	@Test
	public void excelToGridReturnsTheRowsToTheNamedCallback() throws Exception {
		String answer = upload("excelToGrid.wq", "grid.xls", xls(ROWS), fields());
		assertTrue(answer, answer.contains("parent.gridCallback('<array><![CDATA[["));
		assertEquals("\"kim\",\"10\",\"a\",\"lee\",\"20.5\",\"b\",\"park\",\"30\",\"c\"", rows(answer));
	}

	@Test
	public void csvToXmlReturnsTheRowsToTheNamedCallback() throws Exception {
		String answer = upload("csvToXML.wq", "grid.csv", csv(), fields());
		assertTrue(answer, answer.contains("parent.gridCallback('<array><![CDATA[["));
		assertEquals("\"kim\",\"10\",\"a\",\"lee\",\"20.5\",\"b\",\"park\",\"30\",\"c\"", rows(answer));
	}

	@Test
	public void aDeniedExtensionIsRefused() throws Exception {
		// The refused file name appears in an error that is still delivered through the callback.
		String answer = upload("excelToGrid.wq", "grid.exe", xls(ROWS), fields());
		assertTrue(answer, answer.contains("parent.gridCallback('<Exception><message>"));
		assertTrue(answer, answer.contains("grid.exe"));
		assertTrue(upload("csvToXML.wq", "grid.jsp", csv(), fields()).contains("<Exception>"));
	}

	@Test
	public void hiddenAndExpressionColumnsAreFilledEmpty() throws Exception {
		Object[][] twoColumns = { { "kim", "a" }, { "lee", "b" } };
		// Column 1 is hidden and column 2 is an expression column, so both come back empty and the
		// source value "a" is dropped for xls.
		Map<String, String> fields = fields("header", "false", "hiddenColumns", "1", "expressionColumns", "false,false,true");
		fields.put("columnNum", "3");
		assertEquals("\"kim\",\"\",\"\",\"lee\",\"\",\"\"", rows(upload("excelToGrid.wq", "grid.xls", xls(twoColumns), fields)));

		String csv = rows(upload("csvToXML.wq", "grid.csv", "kim,a\r\nlee,b\r\n".getBytes("UTF-8"), fields));
		// For CSV the same fields give only two values per row: the name and the empty hidden
		// column.
		assertEquals("\"kim\",\"\",\"lee\",\"\"", csv);
	}

	@Test
	public void headerRowsAndStartRowAreSkipped() throws Exception {
		assertEquals("\"lee\",\"20.5\",\"b\",\"park\",\"30\",\"c\"", rows(upload("excelToGrid.wq", "grid.xls", xls(ROWS), fields("gridStartRow", "2"))));
		assertEquals("\"Name\",\"Amount\",\"Note\",\"kim\",\"10\",\"a\",\"lee\",\"20.5\",\"b\",\"park\",\"30\",\"c\"",
				rows(upload("excelToGrid.wq", "grid.xls", xls(ROWS), fields("header", "false"))));
		assertEquals("\"park\",\"30\",\"c\"", rows(upload("csvToXML.wq", "grid.csv", csv(), fields("gridStartRow", "3"))));
	}

	@Test
	public void rowsLongerOrShorterThanTheGridAreFitted() throws Exception {
		Object[][] rows = { { "a", "b", "c", "d" } };
		String expected = "\"a\",\"\",\"b\"";
		// A hidden column is filled with "" without using up a source cell, so b moves to column
		// 2, and c and d, beyond the three grid columns, are dropped.
		assertEquals(expected, rows(upload("excelToGrid.wq", "grid.xls", xls(rows), fields("header", "false", "hiddenColumns", "1"))));
		assertEquals(expected, rows(upload("csvToXML.wq", "grid.csv", "a,b,c,d\r\n".getBytes("UTF-8"), fields("header", "false", "hiddenColumns", "1"))));

		Object[][] shortRow = { { "kim" } };
		// A row shorter than columnNum is padded with "" up to three values.
		assertEquals("\"kim\",\"\",\"\"", rows(upload("excelToGrid.wq", "grid.xls", xls(shortRow), fields("header", "false", "expressionColumns", "false,false,true"))));
	}

	@Test
	public void quotesBackslashesAndLineBreaksAreEscapedForTheScript() throws Exception {
		Object[][] rows = { { "a\"b\\c\r\nd" } };
		// In the answer a quote becomes \\", a backslash becomes \\\\ and CR LF becomes \n.
		String expected = "\"a\\\\\"b\\\\\\\\c\\nd\",\"\",\"\"";
		assertEquals(expected, rows(upload("excelToGrid.wq", "grid.xls", xls(rows), fields("header", "false"))));
		// The CSV field is quoted, with a doubled quote and a line break inside. Its source has
		// two backslashes where the cell has one, and both must give the same answer.
		assertEquals(expected, rows(upload("csvToXML.wq", "grid.csv", "\"a\"\"b\\\\c\r\nd\"\r\n".getBytes("UTF-8"), fields("header", "false"))));
	}

	@Test
	public void aDamagedFileOrAMissingColumnCountIsAnsweredWithAnError() throws Exception {
		// These errors start the answer with <Exception> directly, not wrapped in the callback as
		// the refused extension is.
		assertTrue(upload("excelToGrid.wq", "grid.xls", "not a workbook".getBytes("UTF-8"), fields()).startsWith("<Exception>"));
		Map<String, String> fields = fields();
		fields.remove("columnNum");
		assertTrue(upload("excelToGrid.wq", "grid.xls", xls(ROWS), fields).startsWith("<Exception>"));
		assertTrue(upload("csvToXML.wq", "grid.csv", csv(), fields).startsWith("<Exception>"));
	}
}
