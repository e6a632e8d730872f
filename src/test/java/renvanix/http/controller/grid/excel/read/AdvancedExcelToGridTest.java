/*
 * Builds one small sheet as both xls and xlsx, with text, decimals, dates, a boolean, a formula,
 * an empty row and a footer row. It reads the sheet back as a flattened string of quoted cells.
 * Some tests upload it to excelToGrid2.wq and cut the rows out of the callback script. Others feed
 * the same FileItem to both AdvancedExcelToGridPOI and AdvancedExcelToGridSAX, which must agree
 * for both formats. The request options covered are footer, skip_space, start row and column,
 * header, hidden and removed columns, spanning columns, quotes and damaged files.
 */
package renvanix.http.controller.grid.excel.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import renvanix.WebTestSupport;
import renvanix.util.XMLUtil;

public class AdvancedExcelToGridTest extends WebTestSupport {

	/**
	 * Grid layout with one header row, one body row of three columns (name, amount, day) and one
	 * footer row. The footer option relies on that footer row count.
	 */
	private static final String STYLE = "<w2:gridView><w2:header><w2:row><w2:column value=\"Name\"/><w2:column value=\"Amount\"/><w2:column value=\"Day\"/></w2:row></w2:header>"
			+ "<w2:gBody><w2:row><w2:column id=\"name\"/><w2:column id=\"amount\"/><w2:column id=\"day\"/></w2:row></w2:gBody>"
			+ "<w2:footer><w2:row><w2:column value=\"Total\"/><w2:column/><w2:column/></w2:row></w2:footer></w2:gridView>";

	/** header row, three data rows (string with a line break, decimal, date, boolean, formula), an empty row, a footer row */
	private static byte[] workbook(Workbook workbook, int startCol) throws Exception {
		// startCol moves every cell right by that many columns. Row 4 is null, so no row object
		// exists there at all. The Total row's Day is null, so that cell is never created.
		Sheet sheet = workbook.createSheet("data");
		CellStyle date = workbook.createCellStyle();
		date.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
		// 45000 and 45001 are date serials shown as 2023-03-15 and 2023-03-16. "=2*" becomes the
		// formula 2*B2 with startCol 0, or 2*D2 with startCol 2, which is 20 in both cases.
		Object[][] rows = { { "Name", "Amount", "Day" }, { "kim", 10.0, 45000.0 }, { "lee\nsecond", 20.5, 45001.0 }, { "park", true, "=2*" }, null, { "Total", 30.5, null } };
		for (int i = 0; i < rows.length; i++) {
			if (rows[i] == null) {
				continue;
			}
			Row row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				Object value = rows[i][j];
				if (value instanceof Double) {
					row.createCell(startCol + j).setCellValue((Double) value);
					// Only numbers in the third column get the date format, which is why the
					// Amount values stay plain numbers.
					if (j == 2) {
						row.getCell(startCol + j).setCellStyle(date);
					}
				} else if (value instanceof Boolean) {
					row.createCell(startCol + j).setCellValue((Boolean) value);
				} else if (value != null && ((String) value).startsWith("=")) {
					row.createCell(startCol + j).setCellFormula(((String) value).substring(1) + (char) ('B' + startCol) + "2");
				} else if (value != null) {
					row.createCell(startCol + j).setCellValue((String) value);
				}
			}
		}
		// Storing the evaluated results lets readers that never evaluate formulas, such as a
		// streaming reader, still see the cached 20.
		workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		workbook.write(baos);
		return baos.toByteArray();
	}

	/**
	 * Defaults describe a three-column grid with a header and skip_space false. Later name/value
	 * pairs override them. For example, fields("footer", "true") adds footer, and a null value is
	 * kept as null.
	 */
	private static Map<String, String> fields(String... extra) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("columnNum", "3");
		fields.put("header", "true");
		fields.put("headerRows", "1");
		fields.put("bodyRows", "1");
		fields.put("gridStartRow", "0");
		fields.put("gridStartCol", "0");
		fields.put("gridSheetNo", "0");
		fields.put("gridStyle", STYLE);
		fields.put("callbackMethod", "gridCallback");
		fields.put("skip_space", "false");
		for (int i = 0; i < extra.length; i += 2) {
			fields.put(extra[i], extra[i + 1]);
		}
		return fields;
	}

	private static String rows(String answer) {
		// 31 is the length of the prefix up to and including the outer "[", so the result is the
		// cell list without its brackets.
		int start = answer.indexOf("gridCallback('<array><![CDATA[[") + 31;
		return answer.substring(start, answer.indexOf("]]]></array>", start));
	}

	/**
	 * The three data rows flattened in order. 10.0 reads as "10", the dates in ISO form, the line
	 * break as \n, the boolean as "true" and the formula as its cached 20.
	 */
	private static final String DATA_ROWS = "\"kim\",\"10\",\"2023-03-15\",\"lee\\nsecond\",\"20.5\",\"2023-03-16\",\"park\",\"true\",\"20\"";

	/**
	 * Adds the empty row as three empty strings and the footer row, whose missing Day gives "".
	 */
	private static final String ALL_ROWS = DATA_ROWS + ",\"\",\"\",\"\",\"Total\",\"30.5\",\"\"";

	@Test
	public void excelToGrid2ReturnsTheRowsOfXlsAndXlsx() throws Exception {
		for (Object[] file : new Object[][] { { "in.xls", workbook(new HSSFWorkbook(), 0) }, { "in.xlsx", workbook(new XSSFWorkbook(), 0) } }) {
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			files.put((String) file[0], (byte[]) file[1]);
			assertEquals(ALL_ROWS, rows(postMultipart("excelToGrid2.wq", fields(), files).text()));
		}
	}

	/** the rows each reader returns for the request: POI, and the SAX reader on the same file */
	private static String[] read(boolean xlsx, int startCol, String... params) throws Exception {
		byte[] bytes = workbook(xlsx ? new XSSFWorkbook() : new HSSFWorkbook(), startCol);
		// The FileItem is built directly so the readers can be called without HTTP. The same item
		// is given to both readers.
		FileItem item = new DiskFileItemFactory().createItem("file", "application/octet-stream", false, xlsx ? "in.xlsx" : "in.xls");
		OutputStream os = item.getOutputStream();
		os.write(bytes);
		os.close();
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, String> entry : fields(params).entrySet()) {
			// Each value is wrapped in a one-element String[], the shape of a servlet parameter
			// map.
			map.put(entry.getKey(), new String[] { entry.getValue() });
		}
		SimpleGridRequestInfo reqInfo = new SimpleGridRequestInfo(map);
		GridInfos gridInfos = new GridInfos(XMLUtil.getDocument(reqInfo.getGridStyle()));
		StringBuffer poi = new StringBuffer();
		new AdvancedExcelToGridPOI().readDocument(poi, item, reqInfo, gridInfos, gridInfos.getBodyInfo());
		StringBuffer sax = new StringBuffer();
		new AdvancedExcelToGridSAX().readDocument(sax, item, reqInfo, gridInfos, gridInfos.getBodyInfo());
		return new String[] { poi.toString(), sax.toString() };
	}

	private static void assertRead(String expected, int startCol, String... params) throws Exception {
		for (boolean xlsx : new boolean[] { false, true }) {
			String[] read = read(xlsx, startCol, params);
			assertEquals("POI " + (xlsx ? "xlsx" : "xls"), expected, read[0]);
			assertEquals("SAX " + (xlsx ? "xlsx" : "xls"), expected, read[1]);
		}
	}

	@Test
	public void footerRowsAreLeftOutWhenAsked() throws Exception {
		assertRead(ALL_ROWS, 0);
		// footer=true drops the single footer row but keeps the empty row. Adding skip_space=true
		// drops that too.
		assertRead(DATA_ROWS + ",\"\",\"\",\"\"", 0, "footer", "true");
		assertRead(DATA_ROWS, 0, "footer", "true", "skip_space", "true");
	}

	@Test
	public void startRowAndStartColumnMoveTheWindow() throws Exception {
		// With start row 2 and one header row, row 2 (lee) is taken as the header, so the data
		// begins with park at row 3.
		assertRead("\"park\",\"true\",\"20\",\"\",\"\",\"\",\"Total\",\"30.5\",\"\"", 0, "gridStartRow", "2");
		// Shifting the workbook two columns right and setting gridStartCol 2 gives the same rows
		// as the unshifted case.
		assertRead(ALL_ROWS, 2, "gridStartCol", "2");
		// With header=false the header row comes back as an ordinary data row.
		assertRead("\"Name\",\"Amount\",\"Day\"," + ALL_ROWS, 0, "header", "false");
	}

	@Test
	public void emptyRowsAreSkippedByDefaultOverTheGridColumns() throws Exception {
		// With skip_space left unset the empty row is skipped, so the default is to skip.
		assertRead(DATA_ROWS + ",\"Total\",\"30.5\",\"\"", 0, "skip_space", null);

		XSSFWorkbook workbook = new XSSFWorkbook();
		Sheet sheet = workbook.createSheet();
		Row first = sheet.createRow(0);
		for (int i = 0; i < 3; i++) {
			first.createCell(2 + i).setCellValue("abc".substring(i, i + 1));
		}
		// Row 1 has only column 4 ("z") inside the window of columns 2 to 4, so it is not empty
		// and comes back as "","","z". The upper-case .XLSX name is accepted too.
		sheet.createRow(1).createCell(4).setCellValue("z");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		workbook.write(baos);
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("IN.XLSX", baos.toByteArray());
		Map<String, String> fields = fields("header", "false", "gridStartCol", "2", "skip_space", "true");
		assertEquals("\"a\",\"b\",\"c\",\"\",\"\",\"z\"", rows(postMultipart("excelToGrid2.wq", fields, files).text()));
	}

	@Test
	public void aDamagedWorkbookIsAnsweredWithAnError() throws Exception {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("in.xls", "not a workbook".getBytes("UTF-8"));
		// Bytes that are not a workbook produce an <Exception> answer.
		assertTrue(postMultipart("excelToGrid2.wq", fields(), files).text().startsWith("<Exception>"));
	}

	@Test
	public void quotesInCellsAndCellsSpanningColumnsAreRead() throws Exception {
		// Column b spans two sheet columns, so the "covered" cell under its second column is
		// skipped and three values come back.
		String style = "<w2:gridView><w2:gBody><w2:row><w2:column id=\"a\"/><w2:column id=\"b\" colSpan=\"2\"/><w2:column id=\"c\"/></w2:row></w2:gBody></w2:gridView>";
		HSSFWorkbook workbook = new HSSFWorkbook();
		Row row = workbook.createSheet().createRow(0);
		String[] values = { "x", "say \"hi\"", "covered", "z" };
		for (int i = 0; i < values.length; i++) {
			row.createCell(i).setCellValue(values[i]);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		workbook.write(baos);
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		files.put("in.xls", baos.toByteArray());
		String answer = postMultipart("excelToGrid2.wq", fields("header", "false", "gridStyle", style), files).text();
		// A quote inside a cell comes back as two backslashes and then the quote.
		assertEquals("\"x\",\"say \\\\\"hi\\\\\"\",\"z\"", rows(answer));
	}

	@Test
	public void hiddenAndRemovedColumns() throws Exception {
		// hiddenColumns 1 with hidden=true keeps column 1 in place but empties it, e.g.
		// "kim","","2023-03-15".
		assertRead("\"kim\",\"\",\"2023-03-15\",\"lee\\nsecond\",\"\",\"2023-03-16\",\"park\",\"\",\"20\",\"Total\",\"\",\"\"", 0,
				"hiddenColumns", "1", "hidden", "true", "skip_space", "true");
		// removeColumns 1 drops the Amount values, so Day moves left and the last grid column is
		// filled with "".
		assertRead("\"kim\",\"2023-03-15\",\"\",\"lee\\nsecond\",\"2023-03-16\",\"\",\"park\",\"20\",\"\",\"Total\",\"\",\"\"", 0,
				"removeColumns", "1", "skip_space", "true");
	}
}
