/*
 * Base for documents that are built into a byte buffer and sent as a file download. Subclasses
 * handle the request and write the document. writeHttpHeader then sets caching, content type,
 * length and an attachment file name derived from getFileName() and getFileExtensions(). The
 * buffer passed in must already hold the full body, because its size becomes the Content-Length.
 */
package renvanix.http.controller;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.document.IRenvaNixDocument;
import renvanix.document.util.MimeUtil;
import renvanix.exception.PostControllerException;
import renvanix.logging.util.LogUtil;

public abstract class AbstractHttpDocument implements IRenvaNixDocument, IPostController {
    
    public abstract void doHandle(HttpServletRequest request, HttpServletResponse response) throws PostControllerException;

    public abstract void doDocument(OutputStream stream, Map params) throws Exception;
    
    public abstract String[] getParameterNames();
    
    /**
     * 파일명에서 확장자(점 미포함)를 반환한다.
     * 
     * @param fileName
     * @return
     */
    private String getExt(String fileName){
        // Takes the text after the last dot: "a.tar.gz" gives "gz", while "name.", null or a name
        // without a dot all give an empty string.
        if(fileName != null && fileName.lastIndexOf('.') > -1){
            return fileName.substring(fileName.lastIndexOf('.') + 1);
        }
        return "";
    }
    
    /**
     * HTTP Header를 설정.
     */
    public void writeHttpHeader(HttpServletRequest request, HttpServletResponse response, ByteArrayOutputStream baos){
        if(request.getProtocol().equals("HTTP/1.1")){
            response.setHeader("Cache-Control", "private");
        } else{
            response.setHeader("Pragma", "no-cache");
        }

        try {
            request.setCharacterEncoding("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.exception("[AbstractHttpDocument.writeHttpHeader] ", e);
        }
        
        String fileExtensions[] = getFileExtensions();
        String returnExtension = "";
        String fileName = getFileName();
        String requestExtension = getExt(fileName);

        // With no allowed extensions the download falls back to "temp". Otherwise a
        // case-insensitive match keeps the name's own extension as written, and a miss uses the
        // first allowed one: with {"xls","csv"}, "report.CSV" keeps "CSV" and "report" gets "xls".
        if(fileExtensions == null || fileExtensions.length == 0){
            LogUtil.info("[AbstractHttpDocument.writeHttpHeader] file extension is null");
            returnExtension = "temp";
        }else{
            for(int i=0, iLen = fileExtensions.length; i < iLen; i++){
                if(fileExtensions[i].toLowerCase().equals(requestExtension.toLowerCase())){
                    returnExtension = requestExtension;
                    break;
                }
            }
            if(returnExtension.equals(""))
                returnExtension = fileExtensions[0];
        }

        String mimeType = MimeUtil.getMimeTypeFromExt(returnExtension);
        // Mime Type에 따라 contentType 결정하도록 함.
        response.setContentType(mimeType);

        // write in http header before http brank line
        boolean isAccept = false;

        for(int i=0; (fileExtensions != null) && (i < fileExtensions.length); i++){
            if(requestExtension.toLowerCase().equals(fileExtensions[i].toLowerCase())){
                isAccept = true;
            }
        }

        // A name whose extension was not accepted gets the chosen one appended: "report" becomes
        // "report.xls", and with an empty extension list "report.pdf" becomes "report.pdf.temp".
        if(!isAccept){
            if(!fileName.endsWith(".")) fileName += ".";
            fileName += returnExtension;
        }
        
        String headerFileName = fileName;

        try {
            response.setHeader("Content-Length", Integer.toString(baos.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // String.valueOf turns a missing User-Agent into "null", which falls to the second
            // branch instead of failing.
            String userAgent = String.valueOf(request.getHeader("User-Agent"));
            if ((userAgent.indexOf("MSIE") > -1) || (userAgent.indexOf("Windows") > -1  && userAgent.indexOf("Trident/7.0") > -1)) {
                // For Internet Explorer, including version 11, which reports Trident/7.0, the name
                // is URL-encoded as UTF-8 and the plus signs URLEncoder uses for spaces become
                // %20, so "my file.xls" is sent as my%20file.xls.
                headerFileName = URLEncoder.encode(headerFileName, "UTF-8");
                headerFileName=headerFileName.replaceAll("[+]", "%20");
                response.setHeader("Content-Disposition", "attachment;filename=" + headerFileName + ";");
            } else {
                // Other browsers get a quoted name whose UTF-8 bytes are reinterpreted in the
                // configured POST encoding.
                response.setHeader("Content-Disposition", "attachment;filename=" + "\"" + new String(headerFileName.getBytes("UTF-8"), RenvaNixConfig.getInstance().getPostMethodEncoding()) + "\";");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    
    public String getDefaultEncoding() {
        return "UTF-8";
    }
}
