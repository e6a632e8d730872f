/*
 * Posts grid hashtables as xmlValue to xmlToExcel.wq, which answers with an xls workbook, and to
 * xmlToCSV.wq. It checks content types, header merges, body and footer cells, CSV quoting, header
 * and delimiter options, and hidden and check-button columns. It also checks that the footer falls
 * back to the style's own values and that a request without xmlValue gets an exception answer.
 */
package renvanix.http.controller.grid.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.junit.Test;

import renvanix.WebTestSupport;

public class GridWriteTest extends WebTestSupport {

	/**
	 * Amount spans two columns, so the header gives the merge B1:C1. The footer's first column has
	 * its own value, Total.
	 */
	private static final String STYLE = "<data hashkey=\"style\"><w2:gridView id=\"grid1\">"
			+ "<w2:header><w2:row><w2:column id=\"h1\" value=\"Name\"/><w2:column id=\"h2\" value=\"Amount\" colSpan=\"2\"/></w2:row></w2:header>"
			+ "<w2:gBody><w2:row><w2:column id=\"name\"/><w2:column id=\"amount\" dataType=\"number\"/><w2:column id=\"note\"/></w2:row></w2:gBody>"
			+ "<w2:footer><w2:row><w2:column id=\"f1\" value=\"Total\"/><w2:column id=\"f2\"/><w2:column id=\"f3\"/></w2:row></w2:footer>"
			+ "</w2:gridView></data>";

	private static String grid(String fileName, String extra) {
		// The array is not in CDATA, and the last value holds unescaped inner quotes that must
		// still arrive as b "q".
		return "<hashtable>" + STYLE
				+ "<data hashkey=\"data\"><array>[\"kim\",\"10\",\"a\",\"lee\",\"20\",\"b \"q\"\"]</array></data>"
				+ "<data hashkey=\"footer_data\"><array>[\"Total\",\"30\",\"\"]</array></data>"
				+ "<data hashkey=\"fileName\" value=\"" + fileName + "\"/>" + extra + "</hashtable>";
	}

	private static HSSFSheet excel(String xml) throws Exception {
		Response response = postForm("xmlToExcel.wq", "xmlValue", xml);
		assertEquals(200, response.status);
		return new HSSFWorkbook(new ByteArrayInputStream(response.body)).getSheetAt(0);
	}

	@Test
	public void xmlToExcelWritesHeaderBodyAndFooter() throws Exception {
		Response response = postForm("xmlToExcel.wq", "xmlValue", grid("grid.xls", ""));
		assertEquals("application/vnd.ms-excel", response.header("Content-Type"));
		assertTrue(response.header("Content-Disposition").contains("grid.xls"));
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.body)).getSheetAt(0);

		assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Amount", sheet.getRow(0).getCell(1).getStringCellValue());
		CellRangeAddress merged = sheet.getMergedRegion(0);
		assertEquals("B1:C1", merged.formatAsString());
		assertEquals("kim", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals(10.0, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		assertEquals("b \"q\"", sheet.getRow(2).getCell(2).getStringCellValue());
		assertEquals("Total", sheet.getRow(3).getCell(0).getStringCellValue());
		// The footer value is a text cell "30", although amount is declared as a number.
		assertEquals("30", sheet.getRow(3).getCell(1).getStringCellValue());
		// Four rows: one header, two body rows and one footer.
		assertEquals(3, sheet.getLastRowNum());
	}

	@Test
	public void xmlToCsvWritesTheRows() throws Exception {
		Response response = postForm("xmlToCSV.wq", "xmlValue", grid("grid.csv", "<data hashkey=\"delim\" value=\",\"/>"));
		assertEquals("text/csv", response.header("Content-Type"));
		// Every field is quoted, inner quotes are doubled and rows end with CR LF. The footer is
		// included and no header row is written by default.
		assertEquals("\"kim\",\"10\",\"a\"\r\n\"lee\",\"20\",\"b \"\"q\"\"\"\r\n\"Total\",\"30\",\"\"\r\n", response.text());
	}

	@Test
	public void csvHeaderDelimiterAndQuotationFollowTheRequest() throws Exception {
		String csv = postForm("xmlToCSV.wq", "xmlValue", grid("grid.csv",
				"<data hashkey=\"delim\" value=\" \"/><data hashkey=\"header\" value=\"1\"/><data hashkey=\"removeQuotation\" value=\"1\"/>")).text();
		// header=1 puts the header row first, and Amount's span leaves an empty third cell.
		// removeQuotation=1 drops the quotes, and the fields are separated by tabs.
		assertTrue(csv, csv.startsWith("Name\tAmount\t\r\nkim\t10\ta\r\n"));
	}

	@Test
	public void hiddenAndCheckButtonColumnsAreLeftOutUnlessAsked() throws Exception {
		// hidden=0 leaves out the hidden third column, so the body rows have two cells and the
		// B1:C1 merge disappears.
		HSSFSheet hidden = excel(grid("grid.xls", "<data hashkey=\"hiddenArr\"><array>[\"false\",\"false\",\"true\"]</array></data><data hashkey=\"hidden\" value=\"0\"/>"));
		assertEquals(0, hidden.getNumMergedRegions());
		assertEquals(2, hidden.getRow(1).getLastCellNum());

		HSSFSheet kept = excel(grid("grid.xls", "<data hashkey=\"hiddenArr\"><array>[\"false\",\"false\",\"true\"]</array></data><data hashkey=\"hidden\" value=\"1\"/>"));
		// hidden=1 keeps the hidden column and its values.
		assertEquals("a", kept.getRow(1).getCell(2).getStringCellValue());

		// checkButton=0 leaves out the first column, so Amount moves to A with merge A1:B1 and the
		// numbers move to column 0.
		HSSFSheet check = excel(grid("grid.xls", "<data hashkey=\"checkButtonArr\"><array>[\"true\",\"false\",\"false\"]</array></data><data hashkey=\"checkButton\" value=\"0\"/>"));
		assertEquals("Amount", check.getRow(0).getCell(0).getStringCellValue());
		assertEquals("A1:B1", check.getMergedRegion(0).formatAsString());
		assertEquals(10.0, check.getRow(1).getCell(0).getNumericCellValue(), 0);
	}

	@Test
	public void withoutFooterDataTheFooterKeepsItsOwnValues() throws Exception {
		// The regex removes the footer_data entry, so the footer row keeps the Total from the
		// style.
		HSSFSheet sheet = excel(grid("grid.xls", "").replaceFirst("<data hashkey=\"footer_data\">.*?</data>", ""));
		assertEquals("Total", sheet.getRow(3).getCell(0).getStringCellValue());
	}

	@Test
	public void missingXmlValueIsAnExceptionAnswer() throws Exception {
		// The form field has the wrong name, so xmlValue is missing and the answer starts with
		// <Exception>.
		assertTrue(postForm("xmlToExcel.wq", "other", "x").text().startsWith("<Exception>"));
	}
}
