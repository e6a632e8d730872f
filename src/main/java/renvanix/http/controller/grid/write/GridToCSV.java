/*
 * Builds CSV for a grid. The cells that writeGrid passes to writeCell are collected into per-row
 * lists. Every row is then written padded to the widest row's length. initRequestInfo must set
 * reqInfo before writeTo, and writeTo resets the collected rows on each call. The encoding and the
 * optional byte order mark come from RenvaNixConfig.
 */
package renvanix.http.controller.grid.write;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import renvanix.RenvaNixConfig;
import renvanix.xml.XMLDocument;

/**
 * grid(header, body data, footer)를 csv 문서로 변환한다.
 */
public class GridToCSV extends AbstractGridDocument {

    private static final String[] FILE_EXTENSIONS = { "csv" };

    private GridCSVRequestInfo reqInfo;

    private List rows;

    protected void initRequestInfo(XMLDocument xmlDocument) {
        reqInfo = new GridCSVRequestInfo(xmlDocument);
    }

    public void writeTo(OutputStream os) throws Exception {
        rows = new ArrayList();
        // The header is written unless the request asks to ignore it.
        writeGrid(reqInfo, !reqInfo.isIgnoreHeader());

        int width = 0;
        for (int i = 0; i < rows.size(); i++) {
            width = Math.max(width, ((List) rows.get(i)).size());
        }

        Writer writer = new OutputStreamWriter(os, RenvaNixConfig.getInstance().getCSVEncoding());
        if ("true".equals(RenvaNixConfig.getInstance().getCSVBOM())) {
            // The mark goes through the writer, so it is encoded in the configured CSV encoding.
            writer.write('\uFEFF');
        }
        for (int i = 0; i < rows.size(); i++) {
            List line = (List) rows.get(i);
            for (int j = 0; j < width; j++) {
                String value = j < line.size() ? (String) line.get(j) : "";
                if (j > 0) {
                    writer.write(reqInfo.getDelimiter());
                }
                // Unless quotes are removed, each value is quoted with inner quotes doubled, so
                // a"b becomes "a""b".
                writer.write(reqInfo.isRemoveQuotation() ? value : "\"" + value.replace("\"", "\"\"") + "\"");
            }
            writer.write("\r\n");
        }
        // Flushes without closing, so the caller's stream stays open.
        writer.flush();
    }

    protected void writeCell(int row, int col, int colSpan, int rowSpan, CellInfo cell, String value) {
        while (rows.size() <= row) {
            rows.add(new ArrayList());
        }
        List line = (List) rows.get(row);
        // Gaps before col are filled with empty strings. The value lands at index col only if the
        // row has no more than col entries so far; otherwise it is appended at the end.
        while (line.size() < col) {
            line.add("");
        }
        line.add(value);
    }

    public String getFileName() {
        return reqInfo.getFileName();
    }

    public String[] getFileExtensions() {
        return FILE_EXTENSIONS;
    }
}
