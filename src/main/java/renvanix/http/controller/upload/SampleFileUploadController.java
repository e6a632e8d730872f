/*
 * Handles a finished multipart upload by choosing a storage key, creating a directory for that key
 * under the upload base directory, and writing each uploaded item into it. An item is renamed with
 * a date-key suffix when its target already exists or when the config asks for it. Afterwards an
 * HTML script is written into the response buffer that calls a parent-window function with either
 * an XML summary or an error message. The callback name is taken from the multipart parameters,
 * then the plain request parameter, then a default, and is checked against an identifier pattern
 * before use.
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
import renvanix.logging.util.LogUtil;
import renvanix.upload.KeyGenerator;
import renvanix.xml.util.XmlUtil;

public class SampleFileUploadController extends DefaultFileUploadController {

	/**
	 * Names the request parameter that carries the callback function name, and is also the
	 * function name used when none is given or the given one fails the pattern check.
	 */
	private static final String	CALLBACK_FUNCTION	= "callbackFunction";	/* 콜백함수 매개변수명 */
	
	@Override
	public void uploadAfter(MultiPartHttpServletRequest multiPartRequest, ByteArrayOutputStream response) throws Exception {
		
		String uploadBaseDir = RenvaNixConfig.getInstance().getUploadBaseDir();
		String uploadMode =  RenvaNixConfig.getInstance().getUploadMode();
		// Read as a string and compared with "true" below; any other value, including the default
		// "false", keeps the first copy of a name unrenamed.
		String firstFilePostFix = RenvaNixConfig.getInstance().getStringValue("//upload/firstFilePostFix/@value", "false");
		
		String key = null;
		// Only the exact mode "session" derives the key from the request; every other mode uses a
		// key that does not depend on the request.
		if (uploadMode.equals("session")){
			key = KeyGenerator.getKey(multiPartRequest);			
		} else {
			key = KeyGenerator.getKey();
		}
		LogUtil.config("[SampleFileUploadController.uploadAfter] upload key " + key);

		String dir = getDirectory(uploadBaseDir, key);
		// mkdirs also creates any missing parent directories under the base directory.
		if (dir != null) {
			File  dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		}

		Iterator  fileNames = multiPartRequest.getFileNames();
		StringBuffer strStoredNames = new StringBuffer();
		StringBuffer strLocalFileNames = new StringBuffer();
		StringBuffer strDeniedFiles = new StringBuffer();
		boolean isFirst = true;
		String callbackFunction = null;
		
		Map params = multiPartRequest.getMultipartParameters();
		Object callback = params.get(CALLBACK_FUNCTION);
		if ( callback!= null ) {
			// A multipart parameter may map to a String array, and only its first value is used.
			if ( callback.getClass().isArray() ) {
				callbackFunction = ((String[]) callback)[0];
			} else {
				callbackFunction = (String) callback;
			}
		}
		
		if (callbackFunction == null || callbackFunction.equals("")) {
			callbackFunction = multiPartRequest.getParameter(CALLBACK_FUNCTION);
			if (callbackFunction == null || callbackFunction.equals("")) { 
				callbackFunction = CALLBACK_FUNCTION;
			}
		}		
		
		// only plain (dotted) function names may be written into the script
		if (!callbackFunction.matches("[A-Za-z_$][\\w$.]*")) {
			// For example "cb.done" passes unchanged, while "alert(1)" fails and is replaced by
			// the default name.
			callbackFunction = CALLBACK_FUNCTION;
		}
		
		try {
			String fileName = null;
			while (fileNames.hasNext()) {
				fileName = (String) fileNames.next();
				if(fileName == null || fileName.equals("")) {
					continue;	/* 파일명이 없으면 skip */
				}
				FileItem file = multiPartRequest.getFile(fileName);
				
				// Keeps only the last path segment of the client-supplied name, so no client
				// directory part is joined to the storage directory.
				String name = getName(fileName);
				
				File f = getWritableFile(dir + File.separator + name);
				
				// A null file skips the item, and it is recorded in neither name list.
				if ( f == null ) {
					continue;
				} 
				
				// The local list keeps the client base name from before any renaming, and both
				// lists are appended in the same iteration, so entries line up by position.
				strLocalFileNames.append( (isFirst?"":";") + name );
				LogUtil.info("[SampleFileUploadController.uploadAfter] " + name );	
				
				name = f.getName();
				
				// Example: if "a.txt" already exists and getDateKey returns K, the item is stored
				// as "a_K.txt" and that name goes into the stored list.
				if (f.exists() || firstFilePostFix.equals("true")) {
					String sUniKey = "_" + KeyGenerator.getDateKey();
					String newName = getUniFileName(name, sUniKey);
					strStoredNames.append((isFirst?"":";") + newName );
					f = new File(dir + File.separator + newName);
				} else {
					strStoredNames.append((isFirst?"":";") + name );
				}
				
				file.write(f);
				
				// Cleared only after a write completes, so skipped items do not use up the
				// first-entry flag.
				isFirst = false;
			}
			
			List deniedFiles = multiPartRequest.getDeniedFiles();

			isFirst = true;
			
			for (int i = 0; i < deniedFiles.size(); i++) {
				String fileName2 = (String) deniedFiles.get(i);
				if (!isFirst) {
					strDeniedFiles.append(";");				
				}
				isFirst = false;
				strDeniedFiles.append(fileName2);
			}
			
			// An exception stored under this attribute during request parsing replaces the success
			// callback with an error callback.
			PostControllerException exception = (PostControllerException)multiPartRequest.getAttribute("fileUploadException");
			if (exception == null) {
				writeCallback(key, strStoredNames.toString(), strLocalFileNames.toString(), strDeniedFiles.toString(), response, callbackFunction);
			}
			else {
				writeException(exception, response, callbackFunction);
			}
		} catch (Exception e) {
			LogUtil.exception("[SampleFileUploadController.uploadAfter] ", e);
			// Any failure while writing is reported through the same callback, using the exception
			// message.
			writeException(new PostControllerException(getClass().getName(), e.getMessage()), response, callbackFunction);
		}
	}

	/**
	 * 실제로 사용자가 업로드한 파일명에 unikey 추가된 파일명을 넘겨준다</br>
	 * 
	 * @param filename 원본화일명
	 * @param unikey 유일키
	 * @return 실제 디스크에 저장된 타입 파일이름
	 */
	@Override
	protected String getUniFileName(String filename, String unikey) {
		// Inserts unikey before the last dot, so "report.v2.pdf" with "_K" gives "report.v2_K.pdf"
		// and ".bashrc" gives "_K.bashrc"; without a dot the key is appended; a null filename is
		// caught and yields "".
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
			LogUtil.exception("[SampleFileUploadController.getUniFileName] ", e);
		}
		return sFileName;
	}
	
	@Override
	protected String getDirectory(String uploadBaseDir, String key) {
		return uploadBaseDir + File.separator + key;
	}

	@Override
	protected File getWritableFile(String filePath) throws Exception {
		return new File(filePath);
	}

	/**
	 * The later of the platform separator and '/' wins, and '\\' is tried only when neither
	 * occurs; for example "C:\\docs\\a.txt" on a '/' platform yields "a.txt".
	 */
	private String getName(String fullPath) {
		// platform path separator
		int index = Math.max(fullPath.lastIndexOf(File.separator), fullPath.lastIndexOf('/'));

		// windows path separator '\'
		if (index < 0) {
			index = fullPath.lastIndexOf("\\");
		}
		return fullPath.substring(index + 1);
	}
	
	protected void writeCallback(String key, String strStoredNames, String localFilenames, String deniedFiles, ByteArrayOutputStream baos, String callbackFunction) {
		StringBuffer content = new StringBuffer();
		localFilenames = localFilenames.replace('\\','/');
		deniedFiles = deniedFiles.replace('\\','/');
		// logical path
		key = RenvaNixConfig.getInstance().getUploadBaseDir() + File.separator + key;
		key = key.replace('\\','/');
		// Each value is XML-encoded, and the whole XML is passed as a single double-quoted script
		// argument.
		String retString = "<ret><key>" + XmlUtil.XMLEncoder(key) + "</key>"
				+ "<storedFileList>" + XmlUtil.XMLEncoder(strStoredNames) + "</storedFileList>"
				+ "<localfileList>" + XmlUtil.XMLEncoder(localFilenames) + "</localfileList>"
				+ "<deniedList>" + XmlUtil.XMLEncoder(deniedFiles) + "</deniedList>"	
				+ "</ret>";

		content.append("<script>");
		content.append("window.onload = doInit;");
		content.append("function doInit() {");
		content.append("parent." + callbackFunction + "(\"" + retString + "\");");
		content.append("}");
		content.append("</script>");
		LogUtil.info("[SampleFileUploadController.writeCallback]" + retString);

		try {
			// UTF-8 is a charset every Java runtime must support, so the encoding catch is left
			// empty.
			baos.write(content.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
			LogUtil.exception("[SampleFileUploadController.writeCallback]", e);
		}
	}

	protected void writeException(PostControllerException exception, ByteArrayOutputStream baos, String callbackFunction) {
		StringBuffer content = new StringBuffer();
		String retString = exception.getMessage();
		retString = retString.replace('\\','/');
		
		content.append("<script>");
		content.append("window.onload = doInit;");
		content.append("function doInit() {");	
		// Single quotes are escaped and '<' becomes \x3c, so a "</script>" inside the message is
		// not read as the closing tag.
		content.append("parent." + callbackFunction + "('" + retString.replace("'", "\\'").replace("<", "\\x3c") + "');");
		content.append("}");
		content.append("</script>");
		LogUtil.warning("[" + getClass().getName() + "] " + retString);
		try {
			baos.write(content.toString().getBytes("UTF-8"));
		} catch(UnsupportedEncodingException e) {
		} catch (IOException e) {
			LogUtil.exception("[SampleFileUploadController.writeException] ", e);
		}
	}
	
}
