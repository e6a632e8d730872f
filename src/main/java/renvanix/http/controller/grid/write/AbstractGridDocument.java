/*
 * Turns a posted XML grid description into one buffered document and sends it as the HTTP
 * response. doHandle copies the single request parameter into a map and calls doDocument.
 * doDocument parses the XML, selects the grid element, and lets the subclass read its request
 * settings. It then builds GridInfos with this object as parse listener and finally calls writeTo.
 * writeGrid walks the header, each body data record and the footer, and hands every anchor cell to
 * the subclass's writeCell with columns renumbered after excluded ones are dropped.
 */
package renvanix.http.controller.grid.write;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import renvanix.exception.PostControllerException;
import renvanix.http.controller.AbstractHttpDocument;
import renvanix.http.controller.IDisposable;
import renvanix.http.controller.IPostController;
import renvanix.logging.util.LogUtil;
import renvanix.xml.XMLDocument;
import renvanix.xml.XmlConstants;

public abstract class AbstractGridDocument extends AbstractHttpDocument implements IPostController, IGridDocumentListener, IDisposable {
    /**
     * Name of the only request parameter read by doHandle, and the key doDocument looks up in its
     * params map.
     */
    public static final String XML_VALUE = "xmlValue";                
    /**
     * XPath for the element under the data entry keyed 'style'; the result is cast to Node and
     * used as the grid root for GridInfos.
     */
    private static final String DATA_HASHKEY_STYLE                = "//data[@hashkey='style']/*";

    /**
     * Both fields stay null until doDocument runs, so getGridInfos and writeGrid depend on
     * doDocument having completed first.
     */
    private Node style;
    private GridInfos gridInfos;

    
    @Override
    public void doDocument(OutputStream os, Map params) throws Exception {

        String xmlValue = (String) params.get(XML_VALUE);

        // A missing or empty value is rejected before any parsing is tried.
        if(xmlValue==null||"".equals(xmlValue)) {
            throw new PostControllerException(getClass().getName(), "input xml is null");
        }else {
            XMLDocument xmlDocument = new XMLDocument(xmlValue,"UTF-8");
            style = (Node) xmlDocument.select(DATA_HASHKEY_STYLE,XmlConstants.INSTANCE.NODE);
            
            // initRequestInfo runs before GridInfos is built, because the GridInfos constructor
            // immediately calls this object's initHead/initBody/initFooter hooks, and overrides of
            // those may need the request info already in place.
            initRequestInfo(xmlDocument);
            gridInfos = new GridInfos((Element)style, this);
            
            // Output starts only once gridInfos is assigned, since writeGrid reads it.
            writeTo(os);
        }
        

    }


    @Override
    public String[] getParameterNames() {
        return new String[]{XML_VALUE};
    }

    protected abstract void initRequestInfo(XMLDocument xmlDocument);


    public GridInfos getGridInfos() {
        return gridInfos;
    }

    /**
     * xmlValue 를 문서로 변환하여 다운로드로 보낸다.
     */
    public void doHandle(HttpServletRequest request, HttpServletResponse response) throws PostControllerException {
        Map params = new HashMap();
        params.put(XML_VALUE, request.getParameter(XML_VALUE));

        // The whole document is built in memory first, so the headers are written only after
        // conversion has succeeded and no partial body has reached the client.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            doDocument(baos, params);
            writeHttpHeader(request, response, baos);
            writeDocument(request, response, baos);
        } catch (Exception e) {
            LogUtil.exception("[" + getClass().getName() + ".doHandle] ", e);
            // reset clears any headers or status already set before the failure; the cause is only
            // logged and is replaced by a generic PostControllerException.
            response.reset();
            throw new PostControllerException(getClass().getName(), "Document convert fail..");
        }
    }

    /**
     * The default sends the buffer unchanged; subclasses may override it to write the bytes
     * differently.
     */
    protected void writeDocument(HttpServletRequest request, HttpServletResponse response, ByteArrayOutputStream baos) throws Exception {
        baos.writeTo(response.getOutputStream());
    }

    /**
     * The listener hooks do nothing here, so subclasses override only the ones they need.
     */
    public void initAttributes(Map attributeMap) {
    }

    public void initHead(GridPartInfo headInfo) throws Exception {
    }

    public void initBody(GridPartInfo bodyInfo) throws Exception {
    }

    public void initFooter(GridPartInfo footerInfo) throws Exception {
    }

    public void dispose() {
    }

    /**
     * header(header 가 true 일 때), body 의 data 행, footer 를 차례로 writeCell 로 넘긴다.
     * 숨김 컬럼(hidden 이 0)과 체크버튼 컬럼(checkButton 이 0)은 빠지고, 병합 폭은 남은 컬럼 수가 된다.
     */
    protected void writeGrid(GridRequestInfo reqInfo, boolean header) throws Exception {
        // row holds the next output row, carried from one part to the next.
        int row = 0;
        if (header && gridInfos.getHeaderInfo() != null) {
            row = writePart(reqInfo, gridInfos.getHeaderInfo(), null, 0, row);
        }
        GridPartInfo body = gridInfos.getBodyInfo();
        String[] data = reqInfo.getBodyData();
        // Body data is one flat array in which each record takes getDataColumnSize values; e.g. 3
        // columns and 7 values give records at offsets 0 and 3, and the trailing value is not
        // written.
        int columns = body == null ? 0 : body.getDataColumnSize();
        for (int offset = 0; columns > 0 && data != null && offset + columns <= data.length; offset += columns) {
            row = writePart(reqInfo, body, data, offset, row);
        }
        // The footer is written whenever it exists, whatever the header flag, and its values start
        // at offset 0.
        if (gridInfos.getFooterInfo() != null) {
            writePart(reqInfo, gridInfos.getFooterInfo(), reqInfo.getFooterData(), 0, row);
        }
    }

    /**
     * Writes one pass over a part's cell table and returns startRow plus the table's row count.
     * col counts only exported grid positions, so output columns close up around skipped ones. A
     * cell spanning x=1..3 with x=2 excluded gets colSpan 2.
     */
    private int writePart(GridRequestInfo reqInfo, GridPartInfo part, String[] values, int offset, int startRow) throws Exception {
        CellInfo[][] table = part.getInfoTable();
        for (int y = 0; y < table.length; y++) {
            int col = 0;
            for (int x = 0; x < table[y].length; x++) {
                CellInfo cell = table[y][x];
                // Skipped positions do not advance col.
                if (!isExported(reqInfo, x)) {
                    continue;
                }
                // Only the cell's top-left position is written; positions covered by a span, or
                // left empty, still advance col so that later cells keep their place.
                if (cell != null && cell.getX() == x && cell.getY() == y) {
                    int colSpan = 0;
                    for (int k = x; k < x + cell.getColSpan() && k < table[y].length; k++) {
                        if (isExported(reqInfo, k)) {
                            colSpan++;
                        }
                    }
                    String value = cell.getValue();
                    // The value comes from the record at offset plus the cell's colIndex; when
                    // there are no values or the index runs past the array, the template value is
                    // used instead.
                    if (values != null && offset + cell.getColIndex() < values.length) {
                        value = values[offset + cell.getColIndex()];
                    }
                    writeCell(startRow + y, col, colSpan, cell.getRowSpan(), cell, value);
                }
                col++;
            }
        }
        return startRow + table.length;
    }

    /**
     * x is the grid position, not the output column; a position is dropped only if its ignore flag
     * is on and the matching array holds exactly "true" there.
     */
    private boolean isExported(GridRequestInfo reqInfo, int x) {
        return !(reqInfo.isIgnoreHidden() && isTrue(reqInfo.getHiddenArrayInfo(), x))
            && !(reqInfo.isIgnoreCheckButton() && isTrue(reqInfo.getCheckButtonArr(), x));
    }

    /**
     * A null array or an out-of-range index counts as not flagged.
     */
    private boolean isTrue(String[] array, int index) {
        return array != null && index < array.length && "true".equals(array[index]);
    }

    protected abstract void writeCell(int row, int col, int colSpan, int rowSpan, CellInfo cell, String value) throws Exception;

}
