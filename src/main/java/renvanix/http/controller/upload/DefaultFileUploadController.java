/*
 * Stores the files of an already parsed multipart request and answers with an HTML script that
 * calls a JavaScript function in the parent window with an XML summary. uploadAfter first resolves
 * the base directory and size limit, which the config may override for given subDir and subSize
 * parameters. It then takes a key from KeyGenerator, passing the request only in "session" mode,
 * and builds the target directory through getDirectory and the file definer. Files are written in
 * a loop that stops at the first rejection, and the loop builds aligned semicolon-separated lists
 * of stored names, original names and sizes. The resolver's own denied files and codes are merged
 * in, and writeCallback or writeException puts the script into the response buffer, escaped by
 * escapeScriptString.
 */
package renvanix.http.controller.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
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

public class DefaultFileUploadController  extends AbstractUploadController {
	/**
	 * Request parameter naming the parent-window function; the same text is the fallback function
	 * name when none is given or the given one fails the pattern check.
	 */
	private static final String CALLBACK_FUNCTION = "callbackFunction";

	public DefaultFileUploadController() {
		
	}
	
	@Override
	public void uploadAfter(MultiPartHttpServletRequest multiPartRequest, ByteArrayOutputStream response) throws Exception {
		
		String uploadBaseDir = RenvaNixConfig.getInstance().getUploadBaseDir();
		String uploadMode = RenvaNixConfig.getInstance().getUploadMode();
		// Only the exact string "true" makes every stored name get a date suffix; any other value
		// adds it only when the target file already exists.
		String firstFilePostFix = RenvaNixConfig.getInstance().getStringValue("//upload/firstFilePostFix/@value", "false") ;
		String maxUploadSize = RenvaNixConfig.getInstance().getMaxUploadSize();
		String key = null;
		String subDir = null;
		Map parameterMap = multiPartRequest.getMultipartParameters();
		// Multipart parameter values are read as String arrays, and only the first value is used.
		String[] subDirObject = (String[])parameterMap.get("subDir");
		
		if ( subDirObject != null ) {
			subDir = subDirObject[0];
			// Only a non-null, non-empty result from the config lookup replaces the base
			// directory; otherwise the configured base stays.
			subDir = RenvaNixConfig.getInstance().getUploadSubDir( subDir );
			
			if ( subDir != null && subDir != "" ) {
				uploadBaseDir = subDir;
			}
		}
		
		String subSize = null;
		String[] subSizeObject = (String[])parameterMap.get("subSize");
		if( subSizeObject != null ) {
			subSize = subSizeObject[0];
			subSize = RenvaNixConfig.getInstance().getSubMaxUploadSize(subSize);
			if(subSize != null && subSize != "") {
				maxUploadSize = subSize;
			}
		}
				
		long mus = 0;
		try {
			// Long.parseLong throws on null or on text such as "10MB", so such limits fall back to
			// the default.
			mus = Long.parseLong(maxUploadSize);
		} catch(Exception e) {
			mus = 1048576;//기본값(1MB)
		}
		if(uploadMode.equals("session")) {			
			key = KeyGenerator.getKey(multiPartRequest);
		} else {
			key = KeyGenerator.getKey();
		}
		
		LogUtil.config("[DefaultFileUploadController.uploadAfter] upload key " + key);
		String dir = getDirectory(uploadBaseDir, key);				
		dir = UploadFileManager.getInstance().getUploadFileDefiner().getFilePath(dir);
		
		Iterator fileNames = multiPartRequest.getFileNames();
		StringBuffer strStoredNames = new StringBuffer();
		StringBuffer strLocalFileNames = new StringBuffer(); 
		StringBuffer strDeniedFiles = new StringBuffer();
		StringBuffer strDeniedCodes = new StringBuffer();
		StringBuffer strFilesSize = new StringBuffer();
		boolean isFirst = true;
		
		String callbackFunction = null;
		String domain = null;
		
		Map params = multiPartRequest.getMultipartParameters();
		// The value may be stored as an array or as a single string, so both shapes are accepted.
		Object callback =  params.get(CALLBACK_FUNCTION);
		if (callback != null) {
			if( callback.getClass().isArray() ) {
				callbackFunction = ((String[])callback)[0];
			} else {
				callbackFunction = (String)callback;
			}
		}
		
		domain = multiPartRequest.getParameter("domain");
		
		// Lookup order is the multipart parameter, then the plain request parameter, then the
		// literal "callbackFunction".
		if(callbackFunction == null || callbackFunction.equals("") ) {
			callbackFunction = multiPartRequest.getParameter(CALLBACK_FUNCTION);
			if(callbackFunction == null || callbackFunction.equals("") ) {
				callbackFunction = CALLBACK_FUNCTION;	
			}
			
		}
		
		// 스크립트에 그대로 출력되므로 허용된 문자만 사용
		if (!callbackFunction.matches("[A-Za-z0-9_$.]+")) {
			callbackFunction = CALLBACK_FUNCTION;
		}
		// A domain with any character other than letters, digits, dots and hyphens is dropped.
		// writeCallback and writeException copy it into the script unescaped, so they depend on
		// this check.
		if (domain != null && !domain.matches("[A-Za-z0-9.-]*")) {
			domain = null;
		}
		
		try {				
			while(fileNames.hasNext()) {
				
				// The subDir check sits inside the loop. A value containing ".." stops the upload
				// before any file is written, with code 103 and an empty denied name. With no
				// files at all the check never runs.
				if ( subDirObject != null ) {
					subDir = subDirObject[0];
					
					if ( subDir != null && subDir.indexOf("..") > -1 ) {
						strDeniedFiles.append("");
						strDeniedCodes.append(MultiPartResolver.DENIED_CODE_103);
						LogUtil.severe("[DefaultFileUploadController.uploadAfter] Invalid path request. Please check subDir.");
						break;
					}
				}
				
				String fileName = (String)fileNames.next();						
				// Blank field names are skipped without touching any list.
				if(fileName == null || fileName.equals("")) continue;
				
				FileItem file = multiPartRequest.getFile(fileName);
								
				long fsize = file.getSize();
				
				String name = getName(fileName);
				
				name = UploadFileManager.getInstance().getUploadFileDefiner().getFileName(getName(fileName), name);				
				
				// Even one byte over the limit rejects the file: with the 1048576 default, a
				// 1048577-byte file stops the loop with code 102. Files written earlier stay on
				// disk and in the lists.
				if(mus < fsize) {	
					strDeniedFiles.append(fileName);
					strDeniedCodes.append(MultiPartResolver.DENIED_CODE_102);			
					LogUtil.severe("[DefaultFileUploadController.uploadAfter] [" + fileName + "(" + fsize + "byte)]This file has been rejected by the server. Please check the settings renvanix.xml[/renvanix/upload/maxUploadSize]");
					break;
				}
				
				// mkdirs' result is not checked; a directory that cannot be created shows up later
				// when file.write fails.
				if(dir != null) {
					File dirFile = new File(dir);
					if(!dirFile.exists()) {
						dirFile.mkdirs();
					}
				}
				
				File f = getWritableFile( dir + File.separator + name);
				
				// 디렉토리명만 생성하고 파일명이 없을경우 해당 파일명을 무시함.
				if ( f == null ) {
					continue;
				}
				
				// The original name is recorded before the collision check, so entry n of every
				// list refers to the same upload. isFirst keeps a ';' off the first entry.
				strLocalFileNames.append((isFirst ? "" : ";") + getName(fileName));				
				LogUtil.info("[DefaultFileUploadController.uploadAfter] :" + name);	
					
				name = f.getName();
				//파일이 없고 firstFilePostFix가 true가 아니면 그대로 진행.
				if(!f.exists() && !firstFilePostFix.equals("true")) {					
					strStoredNames.append((isFirst ? "" : ";") + name);
				} else {
					//그 외에는 파일명 뒤에 날짜 키를 붙여 업로드
					String sUniKey = "_"+KeyGenerator.getDateKey();
					// For example, "report.pdf" with suffix "_K" becomes "report_K.pdf", and the
					// definer may then rename it again.
					String newName = getUniFileName(name, sUniKey);
					newName = UploadFileManager.getInstance().getUploadFileDefiner().getFileName(getName(fileName), newName);				
					strStoredNames.append((isFirst ? "" : ";") + newName);
					
					f = new File(dir + File.separator + newName);
				}
				try {			
					file.write(f);				
				} catch(FileNotFoundException fe) {								
					// A FileNotFoundException clears every stored name collected so far, records
					// the file with code 999 and ends the loop.
					strStoredNames.delete(0, strStoredNames.capacity());
					strDeniedFiles.append(fileName);
					strDeniedCodes.append(MultiPartResolver.DENIED_CODE_999);
					break;
				}
				
				// The size is read back from the written file on disk, not taken from the upload
				// item.
				long filesize = f.length();
				
				strFilesSize.append((isFirst ? "" : ";") + filesize + "");
				
				// Cleared only after a successful write, so skipped entries never produce a
				// leading separator.
				isFirst = false;
			}
			
			List deniedFiles = multiPartRequest.getDeniedFiles();
			// A ';' goes before each resolver-denied name unless it is the first one and the loop
			// recorded no code. For example, a loop rejection "big.zip" plus a resolver rejection
			// "x.exe" gives "big.zip;x.exe".
			for (int i=0;i<deniedFiles.size();i++) {
				String fileName = (String)deniedFiles.get(i);
				if (i > 0 || strDeniedCodes.length() > 0) {
					strDeniedFiles.append(";");
				}
				strDeniedFiles.append(fileName);
			}
			
			List deniedCodes = multiPartRequest.getDeniedCodes();
			for (int i=0;i<deniedCodes.size();i++) {
				String code = (String)deniedCodes.get(i);
				if (strDeniedCodes.length() > 0) {
					strDeniedCodes.append(";");
				}
				strDeniedCodes.append(code);
			}
			
			// An exception stored on the request during earlier parsing replaces the normal
			// summary with an error callback.
			PostControllerException exception = (PostControllerException)multiPartRequest.getAttribute("fileUploadException");
			if(exception == null) {								
				writeCallback(dir, strStoredNames.toString() , strLocalFileNames.toString(), strDeniedFiles.toString(), strDeniedCodes.toString(), response, callbackFunction, strFilesSize.toString(), mus + "", domain);
			} else {								
				writeException(exception, response, callbackFunction, domain);
			}
		} catch (Exception e) {		
			LogUtil.exception("[DefaultFileUploadController.uploadAfter] ", e);
			writeException(new PostControllerException(this.getClass().getName(), e.getMessage()), response, callbackFunction, domain);
		}
	}

	/**
	 * Inserts the suffix before the last dot: "a.tar.gz" with "_K" gives "a.tar_K.gz", and
	 * "README" gives "README_K". If the name is null, the exception is logged and an empty string
	 * is returned.
	 */
	protected String getUniFileName(String filename, String unikey){
		int idx = 0;
		String sPreName = "";
		String sPostName = "";
		String sFileName = "";
		try {
			idx = filename.lastIndexOf(".");
			
			if ( idx > -1 ) {
				sPreName = filename.substring(0, idx);
				sPostName = filename.substring(idx);
				sFileName = sPreName + unikey + sPostName;
			} else {
				sFileName = filename + unikey;
			}
		} catch(Exception e){
			LogUtil.exception("[DefaultFileUploadController.getUniFileName] ", e);
		}
		
		return sFileName;
	}
	
	/**
	 * Default layout is base + separator + key; subclasses may change the per-upload directory.
	 */
	protected String getDirectory(String uploadBaseDir, String key) {
		return uploadBaseDir + File.separator + key;
	}

	/**
	 * Extension point for choosing the target file. This default never returns null, so the null
	 * skip in uploadAfter matters only for overrides.
	 */
	protected File getWritableFile(String filePath) throws Exception {
		return new File(filePath);
	}
	
	private static String escapeScriptString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c == '&' || c == '/' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private String getName(String fullPath) {
		// Takes the larger of the platform separator and '/' positions, and falls back to a
		// backslash only if neither is found. For example, "C:\dir\a.txt" gives "a.txt", and a
		// bare name gives itself because index -1 becomes 0.
		int index = Math.max(fullPath.lastIndexOf(File.separator), fullPath.lastIndexOf('/'));
		if (index < 0) {
			index = fullPath.lastIndexOf("\\");
		}
		return fullPath.substring(index+1);
	}
	
	/**
	 * Backslashes in the directory, original names and denied names become '/'. Each value is
	 * XML-encoded into its element, and the whole XML is escaped and passed in double quotes to
	 * parent.<callback> once the frame's window loads.
	 */
	protected void writeCallback(String dir, String strStoredNames, String localFilenames, String deniedFiles, String deniedCodes, ByteArrayOutputStream baos, String callbackFunction, String filesSize, String mus, String domain) {		
			StringBuffer content = new StringBuffer();						
			
			localFilenames = localFilenames.replace('\\', '/');
			deniedFiles = deniedFiles.replace('\\', '/');
			dir = dir.replace('\\', '/');
			
			String retString = new StringBuilder().append("<ret><key>").append(XmlUtil.XMLEncoder(dir)).append("</key>").
				append("<storedFileList>").append(XmlUtil.XMLEncoder ( strStoredNames)).append("</storedFileList>").
				append("<localfileList>").append(XmlUtil.XMLEncoder ( localFilenames)).append("</localfileList>").		
				append("<fileSizeList>").append(XmlUtil.XMLEncoder ( filesSize)).append("</fileSizeList>").	
				append("<maxUploadSize>").append(XmlUtil.XMLEncoder ( mus)).append("</maxUploadSize>").
				append("<deniedList>").append(XmlUtil.XMLEncoder ( deniedFiles)).append("</deniedList>").
				append("<deniedCodeList>").append(XmlUtil.XMLEncoder ( deniedCodes)).append("</deniedCodeList>").
				append("</ret>").toString();	
				
			content.append("<script>");
			
			if ( domain != null && domain.trim().length() > 0 ) {
				content.append("document.domain = '" + domain + "'; ");
			}
			
			content.append("window.onload = doInit;");
			content.append("function doInit() {");
			content.append("parent." + callbackFunction + "(\"" + escapeScriptString(retString) + "\");");
			content.append("}");
			content.append("</script>");
			LogUtil.info("[DefaultFileUploadController.writeCallback] " + retString);
			try {	
				baos.write(content.toString().getBytes("UTF-8"));

			} catch(UnsupportedEncodingException e) {
			} catch (IOException e) {
				LogUtil.exception("[DefaultFileUploadController.writeCallback] ", e);
			}
	}
	
	/**
	 * Builds the same script shape as writeCallback, but passes the raw exception message, with
	 * backslashes turned into slashes, in single quotes instead of an XML summary.
	 */
	protected void writeException(PostControllerException exception, ByteArrayOutputStream baos, String callbackFunction, String domain) {
		StringBuffer content = new StringBuffer();
					
			String retString = exception.getMessage();
			retString = retString.replace('\\', '/');
			
			content.append("<script>");
			
			if ( domain != null && domain.trim().length() > 0 ) {
				content.append("document.domain = '" + domain + "'; ");
			}
			
			content.append("window.onload = doInit;");
			content.append("function doInit() {");
			content.append("parent." + callbackFunction + "('" + escapeScriptString(retString) + "');");
			content.append("}");
			content.append("</script>");
		
			LogUtil.warning("[" + this.getClass().getName() + "] " + retString);
			
			try {	
				baos.write(content.toString().getBytes("UTF-8"));
			} catch(UnsupportedEncodingException e) {
			} catch (IOException e) {
				LogUtil.exception("[DefaultFileUploadController.writeException] ", e);
			}
	}
}
