package renvanix.http.controller.grid.excel.write;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Test;

import renvanix.WebTestSupport;

public class GridToExcel2Test extends WebTestSupport {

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
		return WorkbookFactory.create(new ByteArrayInputStream(response.body));
	}

	private static void assertGrid(Sheet sheet, String firstName) {
		assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Amount", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("Q2", sheet.getRow(1).getCell(2).getStringCellValue());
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
		Workbook workbook = excel("<vector><data>" + grid("two.xlsx", "kim") + "</data><data>" + grid("two.xlsx", "park") + "</data></vector>");
		assertEquals(2, workbook.getNumberOfSheets());
		assertGrid(workbook.getSheetAt(0), "kim");
		assertGrid(workbook.getSheetAt(1), "park");
	}
}
