/*
 * Handles multipart upload requests. doHandle accepts only a MultiPartHttpServletRequest and sets
 * cache and HTML content-type headers. It then lets the subclass's uploadAfter write its reply
 * into a memory buffer, which is copied to the response only after uploadAfter returns. Any
 * failure in uploadAfter or in the copy is logged and rethrown as a PostControllerException with a
 * fixed message.
 */
package renvanix.http.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.document.util.MimeUtil;
import renvanix.exception.PostControllerException;
import renvanix.http.MultiPartHttpServletRequest;
import renvanix.logging.util.LogUtil;

public abstract class AbstractUploadController implements IPostController {
    public void doHandle(HttpServletRequest request, HttpServletResponse response) throws PostControllerException {
        if (request instanceof MultiPartHttpServletRequest) {
            MultiPartHttpServletRequest multiPartRequest = (MultiPartHttpServletRequest)request;
            // http header를 먼저 셋팅
            writeHttpHeader(request, response);
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                uploadAfter(multiPartRequest, baos);
                // Buffering means a reply that fails midway inside uploadAfter sends no body at
                // all.
                baos.writeTo(response.getOutputStream());
            }
            catch (Exception e) {
                LogUtil.exception("[AbstractUploadController.doHandle] ", e);
                // The original exception is only logged; callers see just the class name and a
                // fixed message.
                throw new PostControllerException(this.getClass().getName(), "Exception during uploadAfter..");
            } finally {
                if(baos != null){
                    try {
                        baos.close();
                    } catch (IOException e) {
                        // ignore;
                    }
                }
            }
            
        }
        else {
            throw new PostControllerException(this.getClass().getName(), "reuqest is not MultiPartHttpServletRequest.");
        }
    }   
    
    

    /**
     * request parsing 후 처리
     * @param request
     * @param baos OutputStream
     */
    public abstract void uploadAfter(MultiPartHttpServletRequest request, ByteArrayOutputStream baos) throws Exception;
    
    /**
     * HTTP Header를 설정. 
     * Chrome은 XSS protection을 해제.
     */
    protected void writeHttpHeader(HttpServletRequest request, HttpServletResponse response) {
        if(request.getProtocol().equals("HTTP/1.1")){
            response.setHeader("Cache-Control", "private");
        } else{
            response.setHeader("Pragma", "no-cache");
        }
        
        String userAgent = String.valueOf(request.getHeader("User-Agent"));
        
        // Any User-Agent containing "Chrome" gets X-XSS-Protection 0; a missing header becomes
        // "null" and gets nothing.
        if(userAgent.indexOf("Chrome") > -1){
	        //XSS protection 을 해제하는 부분
	        response.setHeader("X-XSS-Protection","0");
        }
        
        
        String mimeType = MimeUtil.getMimeTypeFromExt("html");
        
        // The HTML MIME type from MimeUtil gets a UTF-8 charset appended; for example, text/html
        // becomes text/html; charset=UTF-8.
        response.setContentType(new StringBuilder().append(mimeType).append("; charset=").append("UTF-8").toString());
    }

}
