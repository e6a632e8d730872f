/*
 * Bridges servlet requests and responses to the dataset map format. read takes its input from the
 * xmlValue parameter or the request body and picks a reader from ReaderFactory according to the
 * WQ_DataType header. It stores that reader in the request attribute WQ_RequestData, so a later
 * read on the same request returns the stored result instead of parsing again. The mapToXml
 * overloads render a map through MapPrinter, log the whole text and stream it as UTF-8. The output
 * is gzip-compressed when a flag or the configuration allows it and the client's Accept-Encoding
 * mentions gzip.
 */
package renvanix.dataset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.dataset.reader.IRequestReader;
import renvanix.dataset.reader.ReaderFactory;
import renvanix.logging.util.LogUtil;
import renvanix.util.StreamUtil;

public class DataSetUtil {
    private static final String XML_VALUE = "xmlValue";
    private static final String VALUE_NODE = "WQ_valueNode";
    private static final String DATA_TYPE = "WQ_DataType";
    /**
     * Request attribute holding the reader that parsed this request; read returns that reader's
     * result whenever the attribute is already set.
     */
    public static final String REQUEST_DATA = "WQ_RequestData";

    public static Map read(HttpServletRequest request) throws Exception {
        return read(request, null);
    }

    /**
     * Parses the request into a map. Errors from choosing or running a reader propagate to the
     * caller, including the NumberFormatException from a non-numeric WQ_DataType header. A log
     * listener, when given, is attached only to the default XML reader.
     */
    public static Map read(HttpServletRequest request, DataSetLogListener logListener) throws Exception {
        String xmlValue = request.getParameter(XML_VALUE);

        BufferedInputStream bin = null;
        // Re-read the parameter bytes in the configured POST encoding as UTF-8
        try {
            if (xmlValue != null) {
                xmlValue = new String(xmlValue.getBytes(RenvaNixConfig.getInstance()
                        .getPostMethodEncoding()), "UTF-8");
            }

        } catch (Exception ex) {
            // A failed conversion, such as an unknown configured encoding, is only logged, and
            // read continues with the unconverted parameter.
            LogUtil.exception(DataSetUtil.class.getName(), ex);
        }

        // An empty parameter counts as absent, so the body is read instead; a present parameter
        // reaches the reader as its UTF-8 bytes.
        if (xmlValue != null && !xmlValue.equals("")) {
            byte[] bytes = xmlValue.getBytes("UTF-8");
            bin = new BufferedInputStream(new ByteArrayInputStream(bytes));
        } else {
            ServletInputStream is = request.getInputStream();
            bin = new BufferedInputStream(is);
        }
        // A stored reader means this request was already parsed, so its result is returned and bin
        // is left unread.
        if (request.getAttribute(REQUEST_DATA) != null) {
            return ((IRequestReader) request.getAttribute(REQUEST_DATA)).getResult();
        }

        String renvaNixDataType = request.getHeader(DATA_TYPE);

        String valueNode = request.getHeader(VALUE_NODE);

        IRequestReader reader = null;
        // Without a WQ_DataType header the input is parsed as XML straight from the stream, with
        // the WQ_valueNode header passed along. With the header, its value must be an integer
        // reader type, and the whole input is first read into a UTF-8 string.
        if (renvaNixDataType == null) {
            reader = ReaderFactory.getReader(ReaderFactory.XML);
            if (logListener != null) {
                reader.addLogListener(logListener);
            }

            reader.read(bin, valueNode);
        } else {
            reader = ReaderFactory.getReader(Integer.parseInt(renvaNixDataType));

            String args = StreamUtil.getString(bin, "UTF-8");
            reader.read(args, null);
        }

        // Storing the reader lets another read on the same request return this result, since a
        // request body can be consumed only once.
        request.setAttribute(REQUEST_DATA, reader);
        return reader.getResult();
    }

    public static void mapToXml(HttpServletRequest request, HttpServletResponse response, Map map, boolean gzip, boolean xmlEncoding) throws Exception {
        mapToXml(request, response, map, gzip, xmlEncoding, null);
    }

    /**
     * Writes the map as XML to the response, gzip-compressed if requested and accepted by the client.
     */
    public static void mapToXml(HttpServletRequest request, HttpServletResponse response, Map map, boolean gzip, boolean xmlEncoding, DataSetLogListener logListener)
            throws Exception {
        // Traversal starts at depth 0 with a null id, so the root renders as <map id='' >. The
        // document is built in memory and logged in full before the output stream is touched, so
        // an Exception thrown by the traversal leaves the response unwritten.
        MapPrinter mapPrinter = new MapPrinter(xmlEncoding);
        mapPrinter.traverse(map, 0, null);

        StringBuffer result = mapPrinter.getResult();

        if (logListener != null)
            logListener.log(result.toString());
        else
            LogUtil.config(result.toString());

        ServletOutputStream os = null;
        BufferedOutputStream bos = null;
        ByteArrayInputStream bais = null;
        try {
            os = response.getOutputStream();
            // Set gzip encoding
            String ae = request.getHeader("Accept-Encoding");
            // Compression needs both the gzip argument and an Accept-Encoding header containing
            // the substring gzip; the content type is set only on this branch.
            if (gzip && (ae != null && ae.indexOf("gzip") != -1)) {

                response.setHeader("Content-Encoding", "gzip");
                response.setContentType("application/xml");

                GZIPOutputStream zipOut = new GZIPOutputStream(os);
                bos = new BufferedOutputStream(zipOut);
            } else {
                bos = new BufferedOutputStream(os);
            }
            // The text is encoded as UTF-8 and copied through a 1024-byte buffer.
            bais = new ByteArrayInputStream(result.toString().getBytes("UTF-8"));
            byte[] buf = new byte[1024];
            int read = -1;
            while ((read = bais.read(buf)) != -1) {
                bos.write(buf, 0, read);
            }

        } catch (UnsupportedEncodingException e) {
            // Encoding and stream errors are logged rather than rethrown, so the caller is not
            // told that the response failed; any other exception propagates.
            LogUtil.exception("[DataSetUtil.mapToXml] ", e);
        } catch (IOException e) {
            LogUtil.exception("[DataSetUtil.mapToXml] Can not acquire stream", e);
        } finally {
            try {
                // Each cleanup error is swallowed so that the later cleanup steps still run.
                if (bos != null)
                    bos.flush();
            } catch (IOException ex) {

            }
            try {
                // Closing the buffered stream also closes the gzip stream, which writes its
                // trailer, and the servlet output stream beneath it; without the close the
                // compressed body would be incomplete.
                if (bos != null)
                    bos.close();
            } catch (IOException ex) {

            }

            try {
                if (bais != null)
                    bais.close();
            } catch (IOException ex) {

            }
        }
    }

    /**
     * Variant whose compression choice comes from the configuration rather than from an argument.
     */
    public static void mapToXml(HttpServletRequest request, HttpServletResponse response, Map map, boolean xmlEncoding) throws Exception {
        mapToXml(request, response, map, xmlEncoding, null);
    }

    /**
     * Writes the map as XML to the response, gzip-compressed if enabled in the configuration and accepted by the
     * client.
     */
    public static void mapToXml(HttpServletRequest request, HttpServletResponse response, Map map, boolean xmlEncoding, DataSetLogListener logListener)
            throws Exception {
        // Same steps as the overload with a gzip argument; only the compression condition differs.
        MapPrinter mapPrinter = new MapPrinter(xmlEncoding);
        mapPrinter.traverse(map, 0, null);

        StringBuffer result = mapPrinter.getResult();

        if (logListener != null)
            logListener.log(result.toString());
        else
            LogUtil.config(result.toString());

        ServletOutputStream os = null;
        BufferedOutputStream bos = null;
        ByteArrayInputStream bais = null;
        try {
            os = response.getOutputStream();
            // Set gzip encoding
            String ae = request.getHeader("Accept-Encoding");
            // Compression requires the configured response-compress flag and a client
            // Accept-Encoding header containing gzip.
            if (RenvaNixConfig.getInstance().isResponseCompress() && (ae != null && ae.indexOf("gzip") != -1)) {

                response.setHeader("Content-Encoding", "gzip");
                response.setContentType("application/xml");

                GZIPOutputStream zipOut = new GZIPOutputStream(os);
                bos = new BufferedOutputStream(zipOut);
            } else {
                bos = new BufferedOutputStream(os);
            }
            bais = new ByteArrayInputStream(result.toString().getBytes("UTF-8"));
            byte[] buf = new byte[1024];
            int read = -1;
            while ((read = bais.read(buf)) != -1) {
                bos.write(buf, 0, read);
            }

        } catch (UnsupportedEncodingException e) {
            LogUtil.exception("[DataSetUtil.mapToXml] ", e);
        } catch (IOException e) {
            LogUtil.exception("[DataSetUtil.mapToXml] Can not acquire stream", e);
        } finally {
            try {
                if (bos != null)
                    bos.flush();
            } catch (IOException ex) {

            }
            try {
                // As above, this close finishes the gzip stream and closes the servlet output
                // stream.
                if (bos != null)
                    bos.close();
            } catch (IOException ex) {

            }

            try {
                if (bais != null)
                    bais.close();
            } catch (IOException ex) {

            }
        }
    }

    public static void main(String[] args) {
    }
}
