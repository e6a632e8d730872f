/*
 * Builds a spreadsheet workbook that holds one sheet per chart, laying out each chart's XML data
 * as a table and optionally embedding a PNG image of the chart below it. The constructor picks the
 * file format and creates the three shared cell styles; makeExcel then parses each chart's DOM
 * with makeExcelRowData and writes title, header and data rows, calling addImage when an image
 * file is named. write streams the finished workbook out and should come after makeExcel. The
 * colour helpers translate a "#RRGGBB" string or an IndexedColors name into something the chosen
 * format accepts.
 */
package renvanix.http.controller.chart;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import renvanix.logging.util.LogUtil;

public class ExcelDocument {

	/**
	 * Either an XSSFWorkbook (.xlsx) or an HSSFWorkbook (.xls); every style, sheet and picture is
	 * created through it, so all of them belong to this one workbook.
	 */
	private Workbook workbook;
	private CreationHelper createHelper;
	CellStyle labelStyle;
	CellStyle dataStyle;
	CellStyle titleStyle;
	/**
	 * 1 when the workbook is XSSF; getColor reads it to decide whether the HSSF palette can be
	 * edited.
	 */
	private int xlsxFlag = 0;


	/**
	 * Any casing of "xlsx" selects the XML format, and every other value falls back to the binary
	 * .xls format; a null argument fails at toLowerCase.
	 */
	public ExcelDocument(String extend) {

		if ("xlsx".equals(extend.toLowerCase())) {
			xlsxFlag = 1;
			workbook = new XSSFWorkbook();
		} else {
			workbook = new HSSFWorkbook();
		}

		// The styles are built only after the workbook exists, because each setter asks the
		// workbook to create the style and font objects.
		createHelper = workbook.getCreationHelper();

		setLabelStyle();
		setDataStyle();
		setTitleStyle();
	}

	/**
	 * Writes one sheet per ChartInfo, in list order. Any failure, such as a non-numeric value or
	 * an unreadable image file, is logged and rethrown, so the workbook may be left with the
	 * sheets already written.
	 */
	public void makeExcel(ArrayList<ChartInfo> chartInfos) throws Exception {

		try {

			for (ChartInfo ci : chartInfos) {

				String imageFile = ci.getImageFileName();

				// The chart id becomes the sheet name, so two charts with the same id make POI
				// reject the second sheet.
				Sheet sheet = workbook.createSheet(ci.getChartId());

				// With series A,B, labels Jan,Feb and data [[1,3],[2,4]], the sheet gets a merged
				// title in row 0, the header row (blank, Jan, Feb) in row 1, then rows 2 and 3 as
				// (A, 1, 3) and (B, 2, 4).
				HashMap<String, ArrayList> excelData = makeExcelRowData(ci.getData());

				ArrayList<String> seriesArray = excelData.get("series");
				ArrayList<String> labelArray = excelData.get("label");
				ArrayList<ArrayList<String>> dataArray = excelData.get("data");

				int excelRow = 0;

				// Create Excel Chart Data Title
				Row titleRow = sheet.createRow(excelRow++);
				Cell titleCell = titleRow.createCell(0);

				titleCell.setCellStyle(titleStyle);
				titleCell.setCellValue("Chart Data");
				// The merge spans column 0 plus one column per label, matching the width of the
				// header row below it.
				sheet.addMergedRegion((new CellRangeAddress(0, 0, 0, labelArray.size())));

				// Create Label
				Row row = sheet.createRow(excelRow++); // Create label row
				// Column 0 stays empty in the header because it lines up with the series names
				// written in the data rows.
				for (int i = 0; i < labelArray.size() + 1; i++) {
					Cell cell = row.createCell(i); // Create cell with columns
					cell.setCellStyle(labelStyle);
					if (i > 0) {
						cell.setCellValue(labelArray.get(i - 1));
					}
				}

				// Create Data Rows
				for (int i = 0; i < dataArray.size(); i++) {

					// Row i of dataArray belongs to the i-th series, so seriesArray needs at least
					// as many entries as dataArray has rows.
					ArrayList<String> rowData = dataArray.get(i);
					row = sheet.createRow(excelRow++); // Create data row

					int excelCell = 0;

					for (int j = 0; j < rowData.size() + 1; j++) {

						if (j == 0) {
							Cell cell = row.createCell(excelCell++); // Create cell with columns
							cell.setCellValue(seriesArray.get(i));
							cell.setCellStyle(labelStyle); // Set Style
						} else {
							Cell cell = row.createCell(excelCell++); // Create cell with columns
							// Values are stored as numbers, not text, so a value that is not a
							// valid double throws NumberFormatException and stops the whole
							// export.
							cell.setCellValue(Double.parseDouble(rowData.get(j - 1)));
							cell.setCellStyle(dataStyle); // Set Style
						}
					}
				}

				// Widths are adjusted for as many columns as there are data rows, counting from
				// column 0.
				for (int i = 0; i < dataArray.size(); i++) {
					sheet.autoSizeColumn(i);
					// Column width is in units of 1/256 of a character, so adding 1024 widens each
					// auto-sized column by four characters.
					sheet.setColumnWidth(i, (sheet.getColumnWidth(i)) + 1024);
				}

				if (ci.getImageFileName() != null) {
					// Skipping one row leaves a blank row between the data table and the image
					// section.
					excelRow++;
					// Create Excel Chart Image Title
					Row titleRow1 = sheet.createRow(excelRow++);
					Cell titleCell1 = titleRow1.createCell(0);
					titleCell1.setCellStyle(titleStyle);
					titleCell1.setCellValue("Chart Image");
					sheet.addMergedRegion(
							(new CellRangeAddress(excelRow - 1, excelRow - 1, 0, labelArray.size())));

					if (imageFile != null) {
						// excelRow now points to the row just under the "Chart Image" title, where
						// the picture's top-left corner is anchored.
						addImage(sheet, imageFile, excelRow++, 0);
					}
				}
			}

		} catch (Exception e) {
			LogUtil.exception("Exception occurs!", e);
			throw e;
		}
	}

	/**
	 * Turns "#FF8000" into {255, 128, 0} by reading three two-digit hex pairs after the '#'. A
	 * string without a leading '#' yields {0, 0, 0}, and one shorter than seven characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private int[] colorToByte(String bgColor) {

		int[] intArr = { 0, 0, 0 };

		if (bgColor.indexOf("#") == 0) {

			String colorString = bgColor.substring(1);
			String redColor = colorString.substring(0, 2);
			String greenColor = colorString.substring(2, 4);
			String blueColor = colorString.substring(4, 6);

			intArr[0] = Integer.valueOf(redColor, 16);
			intArr[1] = Integer.valueOf(greenColor, 16);
			intArr[2] = Integer.valueOf(blueColor, 16);
		}

		return intArr;
	}

	/**
	 * Wraps the parsed RGB triple in an XSSFColor, which only XSSF styles accept.
	 */
	private XSSFColor getXSSFColor(String bgColor) {

		int[] colorArr = colorToByte(bgColor);
		return new XSSFColor(new Color(colorArr[0], colorArr[1], colorArr[2]));
	}

	/**
	 * Returns a colour index for a style. A "#RRGGBB" string returns 11 for .xlsx; for .xls it
	 * overwrites palette slot colorCode with that RGB value and returns colorCode, so any other
	 * style using the same slot changes colour too. Otherwise the string must exactly match an
	 * upper-case IndexedColors name.
	 */
	private short getColor(String bgColor, int colorCode) {

		if (bgColor.indexOf("#") == 0) {

			if (xlsxFlag == 1) {
				return 11;
			} else {
				
				int[] colorArr = colorToByte(bgColor);
				HSSFPalette pallet = ((HSSFWorkbook) workbook).getCustomPalette();
	            // Casting to byte keeps the low eight bits, so 255 is passed as -1, which the
	            // palette reads back as the unsigned value 255.
	            pallet.setColorAtIndex((short) colorCode, (byte) colorArr[0], (byte) colorArr[1], (byte) colorArr[2]);
				
				return (short)colorCode;
			}

		} else if ("BLACK".equals(bgColor)) {
			return IndexedColors.BLACK.getIndex();
		} else if ("WHITE".equals(bgColor)) {
			return IndexedColors.WHITE.getIndex();
		} else if ("RED".equals(bgColor)) {
			return IndexedColors.RED.getIndex();
		} else if ("BRIGHT_GREEN".equals(bgColor)) {
			return IndexedColors.BRIGHT_GREEN.getIndex();
		} else if ("BLUE".equals(bgColor)) {
			return IndexedColors.BLUE.getIndex();
		} else if ("YELLOW".equals(bgColor)) {
			return IndexedColors.YELLOW.getIndex();
		} else if ("PINK".equals(bgColor)) {
			return IndexedColors.PINK.getIndex();
		} else if ("TURQUOISE".equals(bgColor)) {
			return IndexedColors.TURQUOISE.getIndex();
		} else if ("DARK_RED".equals(bgColor)) {
			return IndexedColors.DARK_RED.getIndex();
		} else if ("GREEN".equals(bgColor)) {
			return IndexedColors.GREEN.getIndex();
		} else if ("DARK_BLUE".equals(bgColor)) {
			return IndexedColors.DARK_BLUE.getIndex();
		} else if ("DARK_YELLOW".equals(bgColor)) {
			return IndexedColors.DARK_YELLOW.getIndex();
		} else if ("VIOLET".equals(bgColor)) {
			return IndexedColors.VIOLET.getIndex();
		} else if ("TEAL".equals(bgColor)) {
			return IndexedColors.TEAL.getIndex();
		} else if ("GREY_25_PERCENT".equals(bgColor)) {
			return IndexedColors.GREY_25_PERCENT.getIndex();
		} else if ("GREY_50_PERCENT".equals(bgColor)) {
			return IndexedColors.GREY_50_PERCENT.getIndex();
		} else if ("CORNFLOWER_BLUE".equals(bgColor)) {
			return IndexedColors.CORNFLOWER_BLUE.getIndex();
		} else if ("MAROON".equals(bgColor)) {
			return IndexedColors.MAROON.getIndex();
		} else if ("LEMON_CHIFFON".equals(bgColor)) {
			return IndexedColors.LEMON_CHIFFON.getIndex();
		} else if ("ORCHID".equals(bgColor)) {
			return IndexedColors.ORCHID.getIndex();
		} else if ("CORAL".equals(bgColor)) {
			return IndexedColors.CORAL.getIndex();
		} else if ("ROYAL_BLUE".equals(bgColor)) {
			return IndexedColors.ROYAL_BLUE.getIndex();
		} else if ("LIGHT_CORNFLOWER_BLUE".equals(bgColor)) {
			return IndexedColors.LIGHT_CORNFLOWER_BLUE.getIndex();
		} else if ("SKY_BLUE".equals(bgColor)) {
			return IndexedColors.SKY_BLUE.getIndex();
		} else if ("LIGHT_TURQUOISE".equals(bgColor)) {
			return IndexedColors.LIGHT_TURQUOISE.getIndex();
		} else if ("LIGHT_GREEN".equals(bgColor)) {
			return IndexedColors.LIGHT_GREEN.getIndex();
		} else if ("LIGHT_YELLOW".equals(bgColor)) {
			return IndexedColors.LIGHT_YELLOW.getIndex();
		} else if ("PALE_BLUE".equals(bgColor)) {
			return IndexedColors.PALE_BLUE.getIndex();
		} else if ("ROSE".equals(bgColor)) {
			return IndexedColors.ROSE.getIndex();
		} else if ("LAVENDER".equals(bgColor)) {
			return IndexedColors.LAVENDER.getIndex();
		} else if ("TAN".equals(bgColor)) {
			return IndexedColors.TAN.getIndex();
		} else if ("LIGHT_BLUE".equals(bgColor)) {
			return IndexedColors.LIGHT_BLUE.getIndex();
		} else if ("AQUA".equals(bgColor)) {
			return IndexedColors.AQUA.getIndex();
		} else if ("LIME".equals(bgColor)) {
			return IndexedColors.LIME.getIndex();
		} else if ("GOLD".equals(bgColor)) {
			return IndexedColors.GOLD.getIndex();
		} else if ("LIGHT_ORANGE".equals(bgColor)) {
			return IndexedColors.LIGHT_ORANGE.getIndex();
		} else if ("ORANGE".equals(bgColor)) {
			return IndexedColors.ORANGE.getIndex();
		} else if ("BLUE_GREY".equals(bgColor)) {
			return IndexedColors.BLUE_GREY.getIndex();
		} else if ("GREY_40_PERCENT".equals(bgColor)) {
			return IndexedColors.GREY_40_PERCENT.getIndex();
		} else if ("DARK_TEAL".equals(bgColor)) {
			return IndexedColors.DARK_TEAL.getIndex();
		} else if ("SEA_GREEN".equals(bgColor)) {
			return IndexedColors.SEA_GREEN.getIndex();
		} else if ("DARK_GREEN".equals(bgColor)) {
			return IndexedColors.DARK_GREEN.getIndex();
		} else if ("OLIVE_GREEN".equals(bgColor)) {
			return IndexedColors.OLIVE_GREEN.getIndex();
		} else if ("BROWN".equals(bgColor)) {
			return IndexedColors.BROWN.getIndex();
		} else if ("PLUM".equals(bgColor)) {
			return IndexedColors.PLUM.getIndex();
		} else if ("INDIGO".equals(bgColor)) {
			return IndexedColors.INDIGO.getIndex();
		} else if ("GREY_80_PERCENT".equals(bgColor)) {
			return IndexedColors.GREY_80_PERCENT.getIndex();
		} else if ("AUTOMATIC".equals(bgColor)) {
			return IndexedColors.AUTOMATIC.getIndex();
		}

		// Names that match nothing, including lower-case spellings, fall through to index 0.
		return 0;
	}

	/**
	 * An IOException is only printed, so the caller is not told when the write fails. The stream
	 * is left open for the caller to close.
	 */
	public void write(OutputStream os) {
		try {
			this.workbook.write(os);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public CellStyle getLabelStyle() {
		return labelStyle;
	}

	/**
	 * Header style: bold 12-point white text, centred, on a solid 50% grey fill with thin borders
	 * on all sides. Each call adds a new style and font to the workbook.
	 */
	public void setLabelStyle() {

		CellStyle labelStyle = workbook.createCellStyle();
		labelStyle.setFillForegroundColor(IndexedColors.GREY_50_PERCENT.getIndex());
		labelStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

		labelStyle.setBorderLeft(CellStyle.BORDER_THIN);
		labelStyle.setBorderRight(CellStyle.BORDER_THIN);
		labelStyle.setBorderTop(CellStyle.BORDER_THIN);
		labelStyle.setBorderBottom(CellStyle.BORDER_THIN);

		labelStyle.setAlignment(CellStyle.ALIGN_CENTER);

		Font font = workbook.createFont();
		font.setFontHeightInPoints((short) 12);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setColor(IndexedColors.WHITE.getIndex());

		labelStyle.setFont(font);

		this.labelStyle = labelStyle;
	}

	public CellStyle getDataStyle() {
		return dataStyle;
	}

	/**
	 * Style for numeric cells: right-aligned on a white fill with thin borders and the workbook's
	 * default font.
	 */
	public void setDataStyle() {

		CellStyle dataStyle = workbook.createCellStyle();
		dataStyle.setFillForegroundColor(IndexedColors.WHITE.getIndex());
		dataStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

		dataStyle.setBorderLeft(CellStyle.BORDER_THIN);
		dataStyle.setBorderRight(CellStyle.BORDER_THIN);
		dataStyle.setBorderTop(CellStyle.BORDER_THIN);
		dataStyle.setBorderBottom(CellStyle.BORDER_THIN);

		dataStyle.setAlignment(CellStyle.ALIGN_RIGHT);

		this.dataStyle = dataStyle;
	}

	public CellStyle getTitleStyle() {
		return titleStyle;
	}

	/**
	 * Title style: bold italic 18-point white text, centred, on solid black; it is used for the
	 * merged "Chart Data" and "Chart Image" rows.
	 */
	public void setTitleStyle() {

		CellStyle titleStyle = workbook.createCellStyle();
		titleStyle.setFillForegroundColor(IndexedColors.BLACK.getIndex());
		titleStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

		titleStyle.setBorderLeft(CellStyle.BORDER_THIN);
		titleStyle.setBorderRight(CellStyle.BORDER_THIN);
		titleStyle.setBorderTop(CellStyle.BORDER_THIN);
		titleStyle.setBorderBottom(CellStyle.BORDER_THIN);

		titleStyle.setAlignment(CellStyle.ALIGN_CENTER);

		Font font = workbook.createFont();
		font.setFontHeightInPoints((short) 18);
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		font.setItalic(true);
		font.setColor(IndexedColors.WHITE.getIndex());

		titleStyle.setFont(font);

		this.titleStyle = titleStyle;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private HashMap<String, ArrayList> makeExcelRowData(Document doc) throws Exception {

		HashMap<String, ArrayList> excelData = new HashMap<String, ArrayList>();

		ArrayList<String> seriesArray = new ArrayList<String>();
		ArrayList<String> labelArray = new ArrayList<String>();
		ArrayList<ArrayList<String>> dataArray = new ArrayList<ArrayList<String>>();

		try {
			NodeList nodeList = doc.getDocumentElement().getChildNodes();

			for (int k = 0; k < nodeList.getLength(); k++) {

				Node node = nodeList.item(k);

				// Reset for every top-level node, so the n-th value inside each data element
				// always lands in row n, which transposes the column-wise XML into series rows.
				int valueKey = 0;

				if ("series".equals(node.getNodeName())) {

					NodeList dataList = node.getChildNodes();

					for (int i = 0; i < dataList.getLength(); i++) {

						Node dataNode = dataList.item(i);

						// Text and whitespace nodes between elements are skipped; only element
						// children are read.
						if (dataNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("label".equals(dataNode.getNodeName())) {
								if (((Element) dataNode).getAttribute("value") != null
										&& !"".equals(((Element) dataNode).getAttribute("value"))) {
									seriesArray.add(((Element) dataNode).getAttribute("value"));
								}
							}
						}
					}
				} else if ("data".equals(node.getNodeName())) {

					NodeList dataList = node.getChildNodes();

					for (int i = 0; i < dataList.getLength(); i++) {

						Node dataNode = dataList.item(i);

						if (dataNode.getNodeType() == Node.ELEMENT_NODE) {

							if ("label".equals(dataNode.getNodeName())) {

								if (((Element) dataNode).getAttribute("value") != null
										&& !"".equals(((Element) dataNode).getAttribute("value"))) {
									labelArray.add(((Element) dataNode).getAttribute("value"));
								}
							} else if (dataNode.getNodeType() == Node.ELEMENT_NODE && "value".equals(dataNode.getNodeName())) {

								// A row list is created the first time a data element reaches this
								// value position, so the first data element fixes how many rows
								// exist.
								if (dataArray.size() - 1 < valueKey) {
									dataArray.add(new ArrayList<String>());
								}

								// An empty value attribute adds nothing to the row but still
								// advances valueKey, so that row ends up one entry shorter than
								// the others.
								if (((Element) dataNode).getAttribute("value") != null && !"".equals(((Element) dataNode).getAttribute("value"))) {
									dataArray.get(valueKey).add(((Element) dataNode).getAttribute("value"));
								}
								valueKey++;
							}
						}
					}
				}
			}

			excelData.put("series", seriesArray);
			excelData.put("label", labelArray);
			excelData.put("data", dataArray);

		} catch (Exception ex) {
			LogUtil.exception("Exception occurs!", ex);
		}

		return excelData;
	}

	/**
	 * Reads the whole file into memory and embeds it as a PNG whatever its real format. Only the
	 * top-left corner is anchored, at (rowIndex, cellIndex).
	 */
	public void addImage(Sheet sheet, String fileName, int rowIndex, int cellIndex) throws Exception {

		InputStream is = new FileInputStream(fileName);
		byte[] bytes = IOUtils.toByteArray(is);

		if (is != null) {
			is.close();
		}

		// addPicture stores the bytes in the workbook and returns the index the drawing uses to
		// refer to them.
		int pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);

		// The drawing layer is requested for each image placed on this sheet.
		Drawing drawing = sheet.createDrawingPatriarch();

		ClientAnchor anchor = createHelper.createClientAnchor();

		anchor.setCol1(cellIndex);
		anchor.setRow1(rowIndex);

		Picture pict = drawing.createPicture(anchor, pictureIdx);
		// A scale of 1.0 sizes the picture to its own pixel dimensions, so the number of cells it
		// covers follows the image size.
		pict.resize(1.0);

	}

}
