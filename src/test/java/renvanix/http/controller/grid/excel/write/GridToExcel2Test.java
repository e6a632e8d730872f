/*
 * Posts grid hashtables (style, flat data array, footer data and file name) as xmlValue to
 * xmlToExcel2.wq and opens the answer with WorkbookFactory. The file name extension decides
 * between xlsx and xls. A vector of grids gives one sheet per grid. Subtotal expressions are
 * computed per group. Removing a column narrows a header merge that spans it.
 */
package renvanix.http.controller.grid.excel.write;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

import renvanix.WebTestSupport;

public class GridToExcel2Test extends WebTestSupport {

	/**
	 * Two header rows: Name spans two rows (A1:A2) and Amount spans two columns (B1:C1). The six
	 * data values fill two body rows of three, so body rows are 2 and 3 and the footer is row 4.
	 */
	private static String grid(String fileName, String firstName) {
		return "<hashtable><data hashkey=\"style\"><w2:gridView>"
				+ "<w2:header><w2:row><w2:column value=\"Name\" rowSpan=\"2\"/><w2:column value=\"Amount\" colSpan=\"2\"/></w2:row>"
				+ "<w2:row><w2:column value=\"Q1\"/><w2:column value=\"Q2\"/></w2:row></w2:header>"
				+ "<w2:gBody><w2:row><w2:column id=\"name\"/><w2:column id=\"q1\" dataType=\"number\"/><w2:column id=\"q2\" dataType=\"number\"/></w2:row></w2:gBody>"
				+ "<w2:footer><w2:row><w2:column value=\"Total\"/><w2:column/><w2:column/></w2:row></w2:footer></w2:gridView></data>"
				+ "<data hashkey=\"data\"><array><![CDATA[[\"" + firstName + "\",\"10\",\"20\",\"lee\",\"30\",\"40\"]]]></array></data>"
				+ "<data hashkey=\"footer_data\"><array><![CDATA[[\"Total\",\"40\",\"60\"]]]></array></data>"
				+ "<data hashkey=\"fileName\" value=\"" + fileName + "\"/></hashtable>";
	}

	private static Workbook excel(String xml) throws Exception {
		Response response = postForm("xmlToExcel2.wq", "xmlValue", xml);
		assertEquals(200, response.status);
		// WorkbookFactory detects the format from the bytes, so the class checks below test the
		// real format, not just the file name.
		return WorkbookFactory.create(new ByteArrayInputStream(response.body));
	}

	private static void assertGrid(Sheet sheet, String firstName) {
		assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Amount", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("Q2", sheet.getRow(1).getCell(2).getStringCellValue());
		// Merged regions come in header order: first the row span, then the column span.
		assertEquals("A1:A2", sheet.getMergedRegion(0).formatAsString());
		assertEquals("B1:C1", sheet.getMergedRegion(1).formatAsString());
		assertEquals(firstName, sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals(10.0, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
		assertEquals(40.0, sheet.getRow(3).getCell(2).getNumericCellValue(), 0);
		assertEquals("Total", sheet.getRow(4).getCell(0).getStringCellValue());
	}

	@Test
	public void xmlToExcel2WritesXlsxAndXls() throws Exception {
		Workbook xlsx = excel(grid("grid.xlsx", "kim"));
		assertEquals("org.apache.poi.xssf.usermodel.XSSFWorkbook", xlsx.getClass().getName());
		assertGrid(xlsx.getSheetAt(0), "kim");

		Workbook xls = excel(grid("grid.xls", "kim"));
		assertEquals("org.apache.poi.hssf.usermodel.HSSFWorkbook", xls.getClass().getName());
		assertGrid(xls.getSheetAt(0), "kim");
	}

	@Test
	public void aVectorOfGridsGivesOneSheetEach() throws Exception {
		// Both grids carry the same file name; only the first value, kim or park, tells the two
		// sheets apart.
		Workbook workbook = excel("<vector><data>" + grid("two.xlsx", "kim") + "</data><data>" + grid("two.xlsx", "park") + "</data></vector>");
		assertEquals(2, workbook.getNumberOfSheets());
		assertGrid(workbook.getSheetAt(0), "kim");
		assertGrid(workbook.getSheetAt(1), "park");
	}

	private static String cell(Sheet sheet, int row, int col) {
		// DataFormatter gives the text a cell shows in Excel, so numbers are compared as displayed
		// strings.
		return new org.apache.poi.ss.usermodel.DataFormatter().formatCellValue(sheet.getRow(row).getCell(col));
	}

	@Test
	public void subtotalsTakeMinMaxAverageAndDivisionOverTheGroup() throws Exception {
		// Grouped by name: kim has three rows (a = 2.5, 10, 4 and b = 1, 1, 2), so its subtotal
		// follows header row 0 and rows 1 to 3, at row 4. Expected values: max a = 10, avg b =
		// 4/3, min a = 2.5 and sum b / 0.5 = 4 / 0.5 = 8.
		String xml = "<hashtable><data hashkey=\"style\"><w2:gridView>"
				+ "<w2:header><w2:row><w2:column value=\"Name\"/><w2:column value=\"A\"/><w2:column value=\"B\"/><w2:column value=\"C\"/><w2:column value=\"D\"/></w2:row></w2:header>"
				+ "<w2:gBody><w2:row><w2:column id=\"name\"/><w2:column id=\"a\" dataType=\"number\"/><w2:column id=\"b\" dataType=\"number\"/><w2:column id=\"c\"/><w2:column id=\"d\"/></w2:row></w2:gBody>"
				+ "<w2:subTotal targetColumnID=\"name\"><w2:row><w2:column value=\"Sub\"/><w2:column expression=\"max('a')\"/><w2:column expression=\"avg('b')\"/>"
				+ "<w2:column expression=\"min('a')\"/><w2:column expression=\"sum('b')/0.5\"/></w2:row></w2:subTotal></w2:gridView></data>"
				+ "<data hashkey=\"data\"><array><![CDATA[[\"kim\",\"2.5\",\"1\",\"\",\"\",\"kim\",\"10\",\"1\",\"\",\"\",\"kim\",\"4\",\"2\",\"\",\"\",\"lee\",\"1\",\"1\",\"\",\"\"]]]></array></data>"
				+ "<data hashkey=\"useSubTotal\" value=\"true\"/><data hashkey=\"removeHeaderRows\" value=\"\"/><data hashkey=\"fileName\" value=\"sub.xlsx\"/></hashtable>";
		Sheet sheet = excel(xml).getSheetAt(0);
		StringBuilder text = new StringBuilder();
		// The whole sheet is dumped as text only to serve as the failure message of the asserts
		// below.
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			for (int c = 0; sheet.getRow(r) != null && c < 5; c++) {
				text.append(sheet.getRow(r).getCell(c) == null ? "-" : cell(sheet, r, c)).append('|');
			}
			text.append('\n');
		}
		assertEquals(text.toString(), "Sub", cell(sheet, 4, 0));
		assertEquals(text.toString(), "10", cell(sheet, 4, 1));
		// The average is expected as text with 33 decimal threes, not as a rounded double.
		assertEquals(text.toString(), "1.333333333333333333333333333333333", cell(sheet, 4, 2));
		assertEquals(text.toString(), "2.5", cell(sheet, 4, 3));
		// The division result is expected formatted with four decimals.
		assertEquals(text.toString(), "8.0000", cell(sheet, 4, 4));
	}

	@Test
	public void aRemovedColumnNarrowsTheHeaderCellThatSpansIt() throws Exception {
		// Info spans columns a, b and c over two rows. Removing column 1 (b) narrows it to two
		// columns, A1:B2. The data w, x, y, z becomes w, y, z, so z lands in column 2.
		String xml = "<hashtable><data hashkey=\"style\"><w2:gridView>"
				+ "<w2:header><w2:row><w2:column value=\"Info\" colSpan=\"3\" rowSpan=\"2\"/><w2:column value=\"C\"/></w2:row><w2:row><w2:column value=\"D\"/></w2:row></w2:header>"
				+ "<w2:gBody><w2:row><w2:column id=\"a\"/><w2:column id=\"b\"/><w2:column id=\"c\"/><w2:column id=\"d\"/></w2:row></w2:gBody></w2:gridView></data>"
				+ "<data hashkey=\"data\"><array><![CDATA[[\"w\",\"x\",\"y\",\"z\"]]]></array></data>"
				+ "<data hashkey=\"removeColumns\" value=\"1\"/><data hashkey=\"fileName\" value=\"cut.xlsx\"/></hashtable>";
		Sheet sheet = excel(xml).getSheetAt(0);
		assertEquals("Info", cell(sheet, 0, 0));
		assertEquals("A1:B2", sheet.getMergedRegion(0).formatAsString());
		assertEquals("z", cell(sheet, 2, 2));
	}
}

