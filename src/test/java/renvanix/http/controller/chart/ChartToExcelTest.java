/*
 * Posts a vector of two chart hashtables as the xmlValue form field to chartToExcel.wq and opens
 * the answer as an xlsx workbook. Each chart should become its own sheet, named by its id, holding
 * the chart data table, a "Chart Image" label and one PNG picture made from its SVG. The test also
 * checks that the temporary chart folder is empty afterwards.
 */
package renvanix.http.controller.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.apache.poi.ss.usermodel.PictureData;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

import renvanix.WebTestSupport;

public class ChartToExcelTest extends WebTestSupport {

	/**
	 * Both chartId and title get the same id. svg and data are pasted in unescaped, so they must
	 * already be well-formed XML.
	 */
	private static String chart(String id, String svg, String data) {
		return "<data><hashtable><data hashkey=\"chartId\" value=\"" + id + "\"/><data hashkey=\"title\" value=\"" + id + "\"/>"
				+ "<data hashkey=\"engineType\" value=\"1\"/><data hashkey=\"chartType\" value=\"bar\"/>"
				+ "<data hashkey=\"svgXml\">" + svg + "</data><data hashkey=\"dataXML\">" + data + "</data></hashtable></data>";
	}

	@Test
	public void chartsBecomeSheetsWithTheirDataAndThePictureBatikMade() throws Exception {
		String xml = "<vector fileName=\"charts.xlsx\">"
				+ chart("sales", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"120\" height=\"60\"><rect x=\"10\" y=\"10\" width=\"50\" height=\"40\" fill=\"blue\"/></svg>",
						"<chart><series><label value=\"2025\"/><label value=\"2026\"/></series><data><label value=\"Q1\"/><value value=\"10\"/><value value=\"12\"/></data>"
								+ "<data><label value=\"Q2\"/><value value=\"20\"/><value value=\"22\"/></data></chart>")
				+ chart("costs", "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"80\" height=\"80\"><circle cx=\"40\" cy=\"40\" r=\"30\" fill=\"red\"/></svg>",
						"<chart><series><label value=\"2026\"/></series><data><label value=\"Q1\"/><value value=\"5\"/></data></chart>")
				+ "</vector>";
		Response response = postForm("chartToExcel.wq", "xmlValue", xml);
		assertTrue(response.header("Content-Disposition").contains("charts.xlsx"));
		XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.body));

		assertEquals(2, workbook.getNumberOfSheets());
		Sheet sales = workbook.getSheet("sales");
		// Layout traced from sales: row 1 has the data labels from column 1 (Q1 at 1, Q2 at 2).
		// Series rows start at row 2, so 2025 is row 2 and 2026 is row 3, with 22 under Q2.
		assertEquals("Q2", sales.getRow(1).getCell(2).getStringCellValue());
		assertEquals("2026", sales.getRow(3).getCell(0).getStringCellValue());
		assertEquals(22.0, sales.getRow(3).getCell(2).getNumericCellValue(), 0);
		// The image label sits at row 5, after the two series rows; costs, with one series, has
		// its single value 5 at row 2, column 1.
		assertEquals("Chart Image", sales.getRow(5).getCell(0).getStringCellValue());
		assertEquals(5.0, workbook.getSheet("costs").getRow(2).getCell(1).getNumericCellValue(), 0);

		for (int i = 0; i < 2; i++) {
			// Exactly one drawing shape per sheet, which is the chart picture.
			XSSFDrawing drawing = ((XSSFSheet) workbook.getSheetAt(i)).getDrawingPatriarch();
			assertEquals(1, drawing.getShapes().size());
		}
		List<? extends PictureData> pictures = workbook.getAllPictures();
		assertEquals(2, pictures.size());
		for (PictureData picture : pictures) {
			byte[] png = picture.getData();
			// Bytes 1 to 3 of the PNG signature read "PNG", so the SVG was really rasterised.
			assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
			assertEquals("image/png", picture.getMimeType());
		}
		// temp svg and png files are removed
		String[] left = new File("home/temp/chart_temp").list();
		assertEquals(0, left == null ? 0 : left.length);
	}
}
