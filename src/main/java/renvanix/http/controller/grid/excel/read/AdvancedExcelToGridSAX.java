/*
 * Reads one worksheet of an xlsx upload by streaming its sheet XML through a SAX handler instead
 * of building a workbook. It then answers the parent's row and cell queries from the collected
 * values. openSheet must run first. For xlsx it fills rows and lastRowNum. For other files it
 * defers to the parent and leaves rows null, which makes every query method fall back to the
 * parent. The handler turns each cell element into a display string, using the package's shared
 * strings and styles.
 */
package renvanix.http.controller.grid.excel.read;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;

import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.model.StylesTable;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * xlsx sheet 를 workbook 으로 만들지 않고 POI event API(XSSFReader)의 SAX 이벤트로 읽는다.
 * 셀 값은 AdvancedExcelToGridPOI.getValue 와 같은 형식으로 만들고, 행 처리는 AdvancedExcelToGridPOI 를 따른다.
 * xls 는 XML 이 아니므로 POI 로 읽는다.
 */
public class AdvancedExcelToGridSAX extends AdvancedExcelToGridPOI {

	/** 행 번호 -> (열 번호 -> 값) */
	private Map rows;

	/**
	 * Highest zero-based row index seen; it stays -1 when the sheet has no row elements.
	 */
	private int lastRowNum = -1;

	protected void openSheet(FileItem file, File decryptedFile, int sheetNo) throws Exception {
		if (!isXlsx(file)) {
			super.openSheet(file, decryptedFile, sheetNo);
			return;
		}
		// A decrypted copy, when given, is read instead of the uploaded stream.
		InputStream is = decryptedFile != null ? new FileInputStream(decryptedFile) : file.getInputStream();
		OPCPackage pkg = null;
		try {
			pkg = OPCPackage.open(is);
			XSSFReader reader = new XSSFReader(pkg);
			Iterator sheets = reader.getSheetsData();
			InputStream sheet = null;
			// The loop advances the sheet iterator sheetNo+1 times and closes each sheet it skips.
			// For example, sheetNo 2 opens and closes sheets 0 and 1 and keeps sheet 2. Running
			// out of sheets throws IllegalArgumentException.
			for (int i = 0; i <= sheetNo; i++) {
				if (sheet != null) {
					sheet.close();
				}
				if (!sheets.hasNext()) {
					throw new IllegalArgumentException("Sheet index (" + sheetNo + ") is out of range");
				}
				sheet = (InputStream) sheets.next();
			}
			// A fresh map for each open discards rows from any earlier sheet.
			rows = new HashMap();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// Sheet XML that contains a DOCTYPE declaration makes the parse fail.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			try {
				factory.newSAXParser().parse(new InputSource(sheet), new SheetHandler(reader.getSharedStringsTable(), reader.getStylesTable()));
			} finally {
				sheet.close();
			}
		} finally {
			if (pkg != null) {
				// revert closes the package without writing anything back to its source.
				pkg.revert();
			}
			is.close();
		}
	}

	protected int getLastRowNum() {
		return rows == null ? super.getLastRowNum() : lastRowNum;
	}

	protected int getLastCellNum(int rowIndex) {
		if (rows == null) {
			return super.getLastCellNum(rowIndex);
		}
		TreeMap row = (TreeMap) rows.get(Integer.valueOf(rowIndex));
		// The cell count is one past the highest column key; for example, cells in columns 0 and 4
		// give 5. A missing or empty row gives -1.
		return row == null ? -1 : row.isEmpty() ? -1 : ((Integer) row.lastKey()).intValue() + 1;
	}

	protected String getCellValue(int rowIndex, int colIndex) {
		if (rows == null) {
			return super.getCellValue(rowIndex, colIndex);
		}
		Map row = (Map) rows.get(Integer.valueOf(rowIndex));
		// Columns with no cell element return null.
		return row == null ? null : (String) row.get(Integer.valueOf(colIndex));
	}

	private class SheetHandler extends DefaultHandler {
		private SharedStringsTable sharedStrings;
		private StylesTable styles;
		private TreeMap row;
		/**
		 * Starts at -1 so that a first row without an r attribute becomes row 0.
		 */
		private int rowIndex = -1;
		private int colIndex;
		private String type;
		private String style;
		private boolean formula;
		private StringBuffer text = new StringBuffer();
		private boolean inText;

		SheetHandler(SharedStringsTable sharedStrings, StylesTable styles) {
			this.sharedStrings = sharedStrings;
			this.styles = styles;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			if ("row".equals(localName)) {
				String r = attributes.getValue("r");
				// The r attribute is one-based, so r="3" is stored as row 2; without it the row
				// follows the previous one.
				rowIndex = r == null ? rowIndex + 1 : Integer.parseInt(r) - 1;
				lastRowNum = Math.max(lastRowNum, rowIndex);
				row = new TreeMap();
				// Rows without cells still get an empty map, so getLastCellNum reports -1 for
				// them.
				rows.put(Integer.valueOf(rowIndex), row);
				colIndex = -1;
			} else if ("c".equals(localName)) {
				String r = attributes.getValue("r");
				// CellReference turns "C5" into column 2; a cell without r takes the column after
				// the previous cell.
				colIndex = r == null ? colIndex + 1 : new CellReference(r).getCol();
				type = attributes.getValue("t");
				style = attributes.getValue("s");
				formula = false;
				// The buffer is reset for each cell, so only this cell's v or t text is collected.
				text.setLength(0);
			} else if ("f".equals(localName)) {
				formula = true;
			} else if ("v".equals(localName) || "t".equals(localName)) {
				inText = true;
			}
		}

		public void characters(char[] ch, int start, int length) {
			if (inText) {
				text.append(ch, start, length);
			}
		}

		public void endElement(String uri, String localName, String qName) {
			if ("v".equals(localName) || "t".equals(localName)) {
				inText = false;
			} else if ("c".equals(localName)) {
				// The value is converted when the cell closes, once its type, style, formula flag
				// and text are all known.
				row.put(Integer.valueOf(colIndex), getValue(text.toString()));
			}
		}

		/**
		 * AdvancedExcelToGridPOI.getValue 와 같은 형식의 값
		 */
		private String getValue(String raw) {
			// Error cells become empty strings; boolean cells store 1 for true, so "1" gives
			// "true" and anything else gives "false".
			if ("e".equals(type)) {
				return "";
			}
			if ("b".equals(type)) {
				return String.valueOf("1".equals(raw));
			}
			// For formula cells, string results are kept raw. Numeric results get at most four
			// decimals and no grouping: 3.14159 gives 3.1416, and an empty cached value gives 0.
			if (formula) {
				if ("str".equals(type)) {
					return raw;
				}
				return new DecimalFormat("#############.####").format(raw.length() == 0 ? 0 : Double.parseDouble(raw));
			}
			if ("s".equals(type) || "inlineStr".equals(type) || "str".equals(type)) {
				// Shared-string cells hold an index into the shared strings table. Every line
				// break style becomes a literal backslash followed by n, so "a\r\nb" becomes a,
				// backslash, n, b.
				String value = "s".equals(type) ? new XSSFRichTextString(sharedStrings.getEntryAt(Integer.parseInt(raw))).toString() : raw;
				return value.replaceAll("(\\r\\n)|(\\r)|(\\n)", Matcher.quoteReplacement("\\n"));
			}
			if (raw.length() == 0) {
				return "";
			}
			double d = Double.parseDouble(raw);
			// A cell without an s attribute uses style 0.
			XSSFCellStyle cellStyle = styles.getStyleAt(style == null ? 0 : Integer.parseInt(style));
			// A number in valid Excel date range with a date format becomes yyyy-MM-dd. A whole
			// number prints without decimals, so 42.0 gives 42. Anything else gets up to 13
			// decimals, so 0.5 gives 0.5.
			if (DateUtil.isValidExcelDate(d) && DateUtil.isADateFormat(cellStyle.getDataFormat(), cellStyle.getDataFormatString())) {
				return new SimpleDateFormat("yyyy-MM-dd").format(DateUtil.getJavaDate(d));
			} else if ((int) d == d) {
				return (int) d + "";
			}
			return new DecimalFormat("#.#############").format(d);
		}
	}
}
