/*
 * Stores images sent in a multipart request and answers with an HTML script that calls a named
 * function on the parent window. uploadAfter first settles the target directory from configuration
 * and the request's subDir, the collision policy and the reported size limit. It then writes each
 * file item, building semicolon-joined lists of local names, stored names and sizes, and appends
 * the denied files and codes held by the request. Those lists go to writeCallback as an XML
 * string, or writeException sends an error message instead. Both pass their text through
 * toJsString and toCallbackTarget before writing UTF-8 bytes into the response buffer.
 */
package renvanix.http.controller.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;

import renvanix.RenvaNixConfig;
import renvanix.exception.PostControllerException;
import renvanix.http.MultiPartHttpServletRequest;
import renvanix.http.controller.AbstractUploadController;
import renvanix.logging.util.LogUtil;
import renvanix.upload.KeyGenerator;
import renvanix.upload.MultiPartResolver;
import renvanix.upload.handl.UploadFileManager;
import renvanix.xml.util.XmlUtil;

/**
 * Default image upload controller
 *
 */
public class DefaultImageFileUploadController extends AbstractUploadController {

    /**
     * Name of the parameter that carries the dotted path of the parent-window callback; it is also
     * the callback name used when the request gives none.
     */
    private static final String CALLBACK_FUNCTION = "callbackFunction";

    /**
     * The funcNum read first is only echoed back in the reply's funcNum element. Failures inside
     * the try below are logged and turned into a writeException reply, while failures in the
     * config and directory steps before it propagate to the caller.
     */
    @Override
    public void uploadAfter(MultiPartHttpServletRequest multiPartRequest, ByteArrayOutputStream response) throws Exception {
        // 가장 먼저 CKEditor 함수번호를 추출한다.
        String funcNum = multiPartRequest.getParameter("CKEditorFuncNum");
        /*-----------------------
         * 업로드 베이스 디렉토리 결정
         -----------------------*/
        String uploadBaseDir = RenvaNixConfig.getInstance().getStringValue("//upload/imgUpload/baseDir/@value", "");

        // A missing or empty image baseDir setting is logged, and the general upload base
        // directory is used instead.
        if (uploadBaseDir == null || uploadBaseDir.equals("")) {
            LogUtil.severe("[DefaultImageFileUploadController.uploadAfter] Please check the settings renvanix.xml[/renvanix/upload/imgUpload/baseDir]");
            uploadBaseDir = RenvaNixConfig.getInstance().getUploadBaseDir();
        }

        // subDir is treated as a configuration key, not a path, and it takes precedence over both
        // configured sub-directory settings.
        String subDir = multiPartRequest.getParameter("subDir");

        // Two locations for a fixed sub-directory; the one directly under imgUpload wins when both
        // are set.
        String uploadSubDirOld = RenvaNixConfig.getInstance().getStringValue("//upload/imgUpload/subDir/@value", "");
        String uploadSubDir = RenvaNixConfig.getInstance().getStringValue("//upload/imgUpload/baseDir/subDir/@value", "");

        // Only one branch runs. A subDir value replaces the base directory, rather than extending
        // it, with //upload/imgUpload/<subDir>/@value. For example, subDir=banner reads
        // //upload/imgUpload/banner/@value. If that value is empty, the base directory stays as it
        // is and neither configured sub-directory is applied.
        if (subDir != null && !subDir.equals("")) {

            // 01. 웹스퀘어에서 지정한 디렉토리 처리 로직
            // 사용자가 사전 정의된 업로드 path를 지정하였다면, 해당 path 사용
            String userDir = !subDir.matches("[A-Za-z0-9_-]+") ? "" : RenvaNixConfig.getInstance().getStringValue("//upload/imgUpload/" + subDir + "/@value", "");

            if (userDir != null && !userDir.equals("")) {
                uploadBaseDir = userDir;
            }

        } else if (uploadSubDirOld != null && !uploadSubDirOld.equals("")) {
            // 02. 웹스퀘어에서 지정한 디렉토리 처리 로직
            uploadBaseDir = uploadBaseDir + File.separator + uploadSubDirOld;
        } else if (uploadSubDir != null && !uploadSubDir.equals("")) {
            // 03. 웹스퀘어에서 지정한 디렉토리 처리 로직
            uploadBaseDir = uploadBaseDir + File.separator + uploadSubDir;
        }

        /*-----------------------
         * 같은 파일이 업로드 될 경우 일련번호 부여
         -----------------------*/
        // 01. 같은 파일이 업로드 될 경우의 키값 처리를 위한 로직 : 기본값은 false
        String firstFilePostFix = RenvaNixConfig.getInstance().getStringValue("//upload/firstFilePostFix/@value", "false");

        /*-----------------------
         * max upload size 를 설정
         -----------------------*/
        String maxUploadSize = RenvaNixConfig.getInstance().getMaxUploadSize();
        // The limit is only reported back in maxUploadSize and is not checked in this method. A
        // missing or non-numeric setting becomes 1048576 bytes.
        long mus = 0;
        try {
            mus = Long.parseLong(maxUploadSize);
        } catch (Exception ex) {
            mus = (1024 * 1024); // 1mega
        }

        // 01. upload directory update
        String dir = uploadBaseDir;

        // 05. 처리를 위한 사용자 정의 처리  
        dir = UploadFileManager.getInstance().getUploadImageDefiner().getFilePath(dir);

        // Creates the directory tree on first use; the boolean result of mkdirs is not checked, so
        // a failure would first surface when a file is written.
        if (dir != null) {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }

        // 02 업로드 처리 로직 
        Iterator<String> fileNames = multiPartRequest.getFileNames();
        // Parallel lists: the n-th entries of stored names, local names and sizes describe the
        // same written file, while the two denied lists are filled separately.
        StringBuffer strStoredNames = new StringBuffer();
        StringBuffer strLocalFileNames = new StringBuffer();
        StringBuffer strDeniedFiles = new StringBuffer();
        StringBuffer strDeniedCodes = new StringBuffer();
        StringBuffer strFilesSize = new StringBuffer();

        // isFirst suppresses the leading ';' and turns false only after a file is written, so
        // skipped items add no separator.
        boolean isFirst = true;

        // 03 파라미터 사용을 위한 처리.
        String callbackFunction = null;
        String domain = null;
        Map<String, Object> params = multiPartRequest.getMultipartParameters();

        // The multipart body value is preferred over the plain parameter; a multi-valued field
        // arrives as a String[] and only its first element is used.
        Object callback = params.get(CALLBACK_FUNCTION);

        if (callback != null) {

            if (callback.getClass().isArray()) {
                callbackFunction = ((String[]) callback)[0];
            } else {
                callbackFunction = (String) callback;
            }
        }
        // When non-blank, domain becomes a document.domain assignment at the start of the reply
        // script.
        domain = multiPartRequest.getParameter("domain");

        // Falls back to the plain request parameter, then to the literal name 'callbackFunction',
        // so the callback name is never null or empty past this point.
        if (callbackFunction == null || callbackFunction.equals("")) {
            callbackFunction = multiPartRequest.getParameter(CALLBACK_FUNCTION);
            if (callbackFunction == null || callbackFunction.equals("")) {
                callbackFunction = CALLBACK_FUNCTION;
            }
        }

        try {

            while (fileNames.hasNext()) {

                // The check sits inside the loop, so a subDir containing '..' stops processing on
                // the first iteration. No file is written, code 103 is recorded and an empty entry
                // goes into the denied files. With no file names at all, the check never runs.
                if (subDir != null && subDir.indexOf("..") > -1) {
                    strDeniedFiles.append("");
                    strDeniedCodes.append(MultiPartResolver.DENIED_CODE_103);
                    LogUtil.severe("[DefaultFileUploadController.uploadAfter] Invalid path request. Please check subDir.");
                    break;
                }

                String fileName = fileNames.next();

                // Empty or null field names are skipped without touching any list or isFirst.
                if (fileName == null || fileName.equals("")) {
                    continue;
                }

                FileItem file = multiPartRequest.getFile(fileName);
                // getName reduces a client path to its base name, which is the name recorded in
                // the local list.
                String name = getName(fileName);

                // 04 업로드 파일명 변경-
                name = UploadFileManager.getInstance().getUploadImageDefiner().getFileName(getName(fileName), name);

                File f = getWritableFile(dir + File.separator + name);

                // A null from getWritableFile skips the item without adding it to any list.
                if (f == null) {
                    continue;
                }

                strLocalFileNames.append((isFirst ? "" : ";") + getName(fileName));

                LogUtil.info("[DefaultImageFileUploadController.uploadAfter] " + name);
                // From here name is the on-disk name taken from the File, which the collision
                // branch may replace.
                name = f.getName();

                // The plain name is kept only when no file by that name exists and
                // firstFilePostFix is not 'true'. Otherwise '_' plus a date key is inserted before
                // the extension, so photo.jpg with key K becomes photo_K.jpg, and the definer is
                // applied again to that new name.
                if (!f.exists() && !firstFilePostFix.equals("true")) {
                    strStoredNames.append((isFirst ? "" : ";") + name);
                } else {
                    String sUniKey = "_" + KeyGenerator.getDateKey();
                    String newName = getUniFileName(name, sUniKey);

                    // 04 업로드 파일명 변경-
                    newName = UploadFileManager.getInstance().getUploadImageDefiner().getFileName(getName(fileName), newName);

                    strStoredNames.append((isFirst ? "" : ";") + newName);
                    // The renamed target is joined straight to dir without going through
                    // getWritableFile.
                    f = new File(dir + File.separator + newName);
                }

                // FileItem.write copies the uploaded content to f; the size is then read back from
                // the file on disk.
                file.write(f);

                long filesize = f.length();
                strFilesSize.append((isFirst ? "" : ";") + filesize + "");
                isFirst = false;

            }
            List<String> deniedFiles = multiPartRequest.getDeniedFiles();

            for (int i = 0; i < deniedFiles.size(); i++) {
                String fileName = deniedFiles.get(i);

                // A separator is also added when the loop already recorded a denial. This keeps
                // the loop's empty entry first, so a later denied big.png gives ';big.png'.
                if (i > 0 || strDeniedCodes.length() > 0)
                    strDeniedFiles.append(";");

                strDeniedFiles.append(fileName);
            }

            List<String> deniedCodes = multiPartRequest.getDeniedCodes();

            for (int i = 0; i < deniedCodes.size(); i++) {
                String code = deniedCodes.get(i);

                // Codes are joined after any code the loop recorded, separated by ';'.
                if (strDeniedCodes.length() > 0)
                    strDeniedCodes.append(";");

                strDeniedCodes.append(code);
            }

            // An exception stored on the request under fileUploadException replaces the success
            // reply, even if some files were already written.
            PostControllerException exception = (PostControllerException) multiPartRequest.getAttribute("fileUploadException");
            if (exception == null) {
                // The dir sent as the key is the final directory after the definer, not the
                // configured base directory.
                writeCallback(dir, strStoredNames.toString(), strLocalFileNames.toString(), strDeniedFiles.toString(), strDeniedCodes.toString(), response, callbackFunction, strFilesSize.toString(), mus + "", funcNum, domain);
            } else {
                writeException(exception, response, callbackFunction, domain);
            }
        } catch (Exception e) {
            // Any failure in the loop or while building the reply becomes an error reply carrying
            // the exception message.
            LogUtil.exception("[DefaultImageFileUploadController.uploadAfter] ", e);
            writeException(new PostControllerException(this.getClass().getName(), e.getMessage()), response, callbackFunction, domain);
        }
    }

    /**
     * upload된 파일 명의 키값을 추가하는 기능
     */
    protected String getUniFileName(String filename, String unikey) {

        // Splits at the last dot so the key lands before the extension: 'a.b.png' with '_K' gives
        // 'a.b_K.png', and '.png' gives '_K.png'. A name with no dot gets the key appended. A null
        // name is caught and logged, and the method returns an empty string.
        int idx = 0;
        String sPreName = "";
        String sPostName = "";
        String sFileName = "";

        try {
            idx = filename.lastIndexOf(".");
            if (idx > -1) {
                sPreName = filename.substring(0, idx);
                sPostName = filename.substring(idx);
                sFileName = sPreName + unikey + sPostName;
            } else {
                sFileName = filename + unikey;
            }
        } catch (Exception e) {
            LogUtil.exception("[DefaultImageFileUploadController.getUniFileName] ", e);
        }
        return sFileName;
    }

    /**
     * Joins base and key with the platform separator; uploadAfter in this class does not call it.
     */
    protected String getDirectory(String uploadBaseDir, String key) {
        return uploadBaseDir + File.separator + key;
    }

    /**
     * Hook for subclasses that returns the target File; a null result tells uploadAfter to skip
     * the item.
     */
    protected File getWritableFile(String filePath) throws Exception {
        return new File(filePath);
    }

    /**
     * Uses the later of the platform separator and '/', and looks for a backslash only if both are
     * absent. With '/' as the separator, 'C:\img\a.png' finds the backslash at index 6 and returns
     * 'a.png'. A name with no separator is returned whole.
     */
    private String getName(String fullPath) {

        int index = Math.max(fullPath.lastIndexOf(File.separator), fullPath.lastIndexOf('/'));
        if (index < 0) {
            index = fullPath.lastIndexOf("\\");
        }

        return fullPath.substring(index + 1);
    }

    protected void writeCallback(String dir, String strStoredNames, String localFilenames, String deniedFiles, String deniedCodes, ByteArrayOutputStream baos, String callbackFunction, String filesSize, String mus, String funcNum, String domain) {
        StringBuffer content = new StringBuffer();

        // decode할 때의 문제를 막기위해 \ -> /로 변경시킨다.
        localFilenames = localFilenames.replace('\\', '/');
        deniedFiles = deniedFiles.replace('\\', '/');
        dir = dir.replace('\\', '/');

        // Every value is XML-encoded, so names containing '<' or '&' do not break the element
        // structure the callback receives.
        String retString = "<ret>"
                + "<key>"
                + XmlUtil.XMLEncoder(dir)
                + "</key>"
                + "<storedFileList>"
                + XmlUtil.XMLEncoder(strStoredNames)
                + "</storedFileList>"
                + "<localfileList>"
                + XmlUtil.XMLEncoder(localFilenames)
                + "</localfileList>"
                + "<fileSizeList>"
                + XmlUtil.XMLEncoder(filesSize)
                + "</fileSizeList>"
                + "<maxUploadSize>"
                + XmlUtil.XMLEncoder(mus)
                + "</maxUploadSize>"
                + "<deniedList>"
                + XmlUtil.XMLEncoder(deniedFiles)
                + "</deniedList>"
                + "<deniedCodeList>"
                + XmlUtil.XMLEncoder(deniedCodes)
                + "</deniedCodeList>"
                + "<funcNum>"
                + XmlUtil.XMLEncoder(funcNum)
                + "</funcNum>"
                + "</ret>";

        // The reply is a script that runs once the page loads, for example
        // parent["up"]["done"]("<ret>...</ret>"), with document.domain set first when a domain was
        // given.
        content.append("<script>");
        if (domain != null && domain.trim().length() > 0) {
            content.append("document.domain = '" + toJsString(domain) + "'; ");
        }
        content.append("window.onload = doInit;");
        content.append("function doInit() {");
        content.append(toCallbackTarget(callbackFunction) + "(\"" + toJsString(retString) + "\");");
        content.append("}");
        content.append("</script>");

        LogUtil.info("[DefaultImageFileUploadController.writeCallback] " + retString);

        // Encoding as UTF-8 cannot fail on a standard JVM, so that catch is empty; write errors
        // are only logged.
        try {
            baos.write(content.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
            LogUtil.exception("[DefaultImageFileUploadController.writeCallback] ", e);
        }
    }

    /**
     * Uses the same script shape as writeCallback, but passes the exception message as a
     * single-quoted string after turning backslashes into '/'.
     */
    protected void writeException(PostControllerException exception, ByteArrayOutputStream baos, String callbackFunction, String domain) {
        StringBuffer content = new StringBuffer();

        String retString = exception.getMessage();
        // decode할 때의 문제를 막기위해 \ -> /로 변경시킨다.
        retString = retString.replace('\\', '/');

        content.append("<script>");
        if (domain != null && domain.trim().length() > 0) {
            content.append("document.domain = '" + toJsString(domain) + "'; ");
        }
        content.append("window.onload = doInit;");
        content.append("function doInit() {");
        // Quotes in the message are escaped by toJsString, so they do not end the single-quoted
        // literal.
        content.append(toCallbackTarget(callbackFunction) + "('" + toJsString(retString) + "');");
        content.append("}");
        content.append("</script>");

        LogUtil.warning("[" + this.getClass().getName() + "] " + retString);

        try {
            baos.write(content.toString().getBytes("UTF-8"));
        } catch ( UnsupportedEncodingException e ) {

        } catch (IOException e) {
            LogUtil.exception("[DefaultImageFileUploadController.writeException] ", e);
        }
    }

    /**
     * Turns a dotted name into bracket lookups on parent: 'a.b' becomes parent["a"]["b"].
     * Splitting with limit -1 keeps empty parts, so 'a.' gives parent["a"][""], and String.valueOf
     * turns null into the text "null".
     */
    private static String toCallbackTarget(String callbackFunction) {
        StringBuilder sb = new StringBuilder("parent");
        for (String part : String.valueOf(callbackFunction).split("\\.", -1)) {
            sb.append("[\"").append(toJsString(part)).append("\"]");
        }
        return sb.toString();
    }

    private static String toJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

}
