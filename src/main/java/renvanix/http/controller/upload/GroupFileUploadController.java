/*
 * Stores files from a multipart request under the upload base directory, an optional group
 * sub-directory looked up from the subDir value, and a per-upload key. It then answers with a
 * script that calls a parent-window function. uploadAfter picks the key by upload mode, resolves
 * the callback and group, writes each file (renaming it on collision) and collects denied files
 * from the request. It hands the lists to writeCallback or writeException. Unlike the image
 * controller, its reply carries no denied codes, funcNum or document.domain, and the key it
 * reports is rebuilt from base, sub-directory and key.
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

/**
 * Group Directory File upload를 위한 Upload controller
 * 
 */
public class GroupFileUploadController extends DefaultFileUploadController {
	
	
	/**
	 * Parameter holding the group name; the name goes to getUploadSubDir and is not used as a path
	 * itself.
	 */
	private static final String SUBDIR = "subDir";
	
	private static final String CALLBACK_FUNCTION = "callbackFunction";
	
	
	/**
	 * overriding uploadAfter method.
	 */
	@Override
	public void uploadAfter(MultiPartHttpServletRequest multiPartRequest, ByteArrayOutputStream response) throws Exception {
		// Uses the general base directory and upload mode; no image-specific settings apply here.
		String uploadBaseDir = RenvaNixConfig.getInstance().getUploadBaseDir();
		String uploadMode = RenvaNixConfig.getInstance().getUploadMode();
		String firstFilePostFix = RenvaNixConfig.getInstance().getStringValue("//upload/firstFilePostFix/@value","false");
		
		String maxUploadSize = RenvaNixConfig.getInstance().getMaxUploadSize();
		
		// Only reported back in maxUploadSize; a non-numeric setting becomes 1048576.
		long mus = 0;
		try {
			mus = Long.parseLong(maxUploadSize);
		} catch (Exception ex) {
			mus = (1024*1024);
		}
		
		// In 'session' mode the key is derived from the request, otherwise a new key is generated.
		// uploadMode is dereferenced here, outside the try, so a null setting throws to the
		// caller.
		String key = null;

		// 업로드 모드 (session/key)에 따른 처리.
		if (uploadMode.equals("session")) { 
			key = KeyGenerator.getKey(multiPartRequest);
		} else {
			key = KeyGenerator.getKey();
		}
		
		String callbackFunction = null;
		Map<String, Object> params = multiPartRequest.getMultipartParameters();
		
		Object callback = params.get(CALLBACK_FUNCTION);
		
		// Body value first, with the first element if multi-valued. There is no default name, so
		// callbackFunction can stay null, and toCallbackTarget then emits parent["null"].
		if (callback != null) {
			if (callback.getClass().isArray())
				callbackFunction = ((String[])callback)[0];
			else 
				callbackFunction = (String) callback;
		}
		
		if(callbackFunction ==null || callbackFunction.equals("")){
			callbackFunction = multiPartRequest.getParameter(CALLBACK_FUNCTION);
		}
		
		Object groupNameArray = params.get(SUBDIR) ;
		String groupName = "";
		
		
		// The group name follows the same body-then-parameter order and may end up null, which is
		// passed to getUploadSubDir unchanged.
		if ( groupNameArray != null  ) { 
			if (groupNameArray.getClass().isArray())
				groupName = ((String[])groupNameArray)[0];
			else 
				groupName = (String) groupNameArray;  
		}
		
		// 그룹명이 없으면 파라매터에서 가져오고.
		if (groupName == null || groupName.equals(""))
			groupName = multiPartRequest.getParameter(SUBDIR);
		
		// key에 해당하는 그룹명을 추출한다.
		String subDir = RenvaNixConfig.getInstance().getUploadSubDir(groupName);
		
		LogUtil.config("[GroupFileUploadController.uploadAfter] upload key " + key);
		
		// update directory
		String dir = getDirectory(uploadBaseDir, subDir, key);
		// dir is base/subDir/key, or base/key when no sub-directory resolves; mkdirs is called if
		// it is absent, and its result is not checked.
		if (dir != null) {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
		}

		Iterator<String> fileNames = multiPartRequest.getFileNames();
		
		StringBuffer strStoredNames = new StringBuffer();
		StringBuffer strLocalFileNames = new StringBuffer();
		StringBuffer strDeniedFiles = new StringBuffer();
		StringBuffer strFilesSize = new StringBuffer();
		
		boolean isFirst = true;
		
		try {
		 	
			while (fileNames.hasNext()) {
				String fileName = fileNames.next();
				
				if (fileName == null || fileName.equals(""))continue;
				

				FileItem file = multiPartRequest.getFile(fileName);
				// There is no name definer here, so the client's base name is stored as it is
				// unless it collides.
				String name = getName(fileName);
				File f = getWritableFile(dir + File.separator + name);

				// A null from getWritableFile skips the item without adding to any list.
				if (f == null) {
					continue;
				}

				strLocalFileNames.append((isFirst?"":";") + name);

				LogUtil.info("[GroupFileUploadController.uploadAfter] " + name);
				name = f.getName();

				// Collision rule: an existing file, or firstFilePostFix set to 'true', inserts '_'
				// plus a date key before the extension through getUniFileName.
				if (!f.exists() && !firstFilePostFix.equals("true")) {
					strStoredNames.append((isFirst?"":";") + name);
				} else {
					String sUniKey = "_" + KeyGenerator.getDateKey();
					String newName = getUniFileName(name, sUniKey);
					strStoredNames.append((isFirst?"":";") + newName);
					f = new File(dir + File.separator + newName);
				}
				
				file.write(f);
				
				long filesize = f.length();
				strFilesSize.append((isFirst?"":";") + filesize+ "");
				isFirst = false;
				
			}
			
			// Denied files come only from the request; isFirst is reset so the first denied name
			// has no leading ';'.
			List<String> deniedFiles = multiPartRequest.getDeniedFiles();
			
			isFirst = true;
			
			for (int i = 0; i < deniedFiles.size(); i++) {
				String fileName = deniedFiles.get(i);
				if (!isFirst) {
					strDeniedFiles.append(";");
				}
				isFirst = false;
				strDeniedFiles.append(fileName);
			}
			
			// A stored fileUploadException replaces the success reply, even when files were
			// already written.
			PostControllerException exception = (PostControllerException) multiPartRequest.getAttribute("fileUploadException");
			if (exception == null) {
				// The bare key, not dir, is passed; writeCallback rebuilds the full path from the
				// configured base and subDir.
				writeCallback(key, strStoredNames.toString(), strLocalFileNames.toString(), strDeniedFiles.toString(),response, callbackFunction, subDir, strFilesSize.toString(), mus + "");
			} else {
				writeException(exception, response, callbackFunction);
			}
			
		} catch (Exception e) {
			// Failures in the loop or reply become an error reply that carries the exception
			// message.
			LogUtil.exception("[GroupFileUploadController.uploadAfter]", e);
			writeException(new PostControllerException(this.getClass().getName(), e.getMessage()), response, callbackFunction);
		} 
	}
	
	/**
	 * upload된 파일 명의 키값을 추가하는 기능
	 */
	@Override
	protected String getUniFileName(String filename, String unikey) {
		
		// Uses the same splitting as the image controller: 'doc.txt' with '_K' gives 'doc_K.txt'.
		// A name without a dot gets the key appended, and a null name is logged and yields ''.
		int idx =0;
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
			LogUtil.exception("[GroupFileUploadController.getUniFileName]", e);
		}
		return sFileName;
	}
	
	@Override
	protected String getDirectory(String uploadBaseDir, String key) {
		// Two-argument form, used by the three-argument overload when no sub-directory is set.
		return uploadBaseDir + File.separator + key;
	}
	
	
	/**
	 * Builds the upload directory from the base directory, an optional sub directory and the key.
	 */
	protected String getDirectory(String uploadBaseDir, String subDir, String key) {
		// A null or empty subDir gives base/key, so base /data and key K give /data/K with '/' as
		// separator; otherwise the result is base/subDir/key.
		String dir = null;
		
		// When the parameter is delivered,..
		// C:\\Temp\subDir\key
		if (subDir != null && !"".equals(subDir)) {
			dir = uploadBaseDir + File.separator +  subDir + File.separator + key;
		} else {
			// When there is no parameter and no subdirectory is set
			// C:\\Temp\key
			dir = getDirectory(uploadBaseDir, key);
		}
		return dir;
	}	
	
	@Override
	protected File getWritableFile(String filePath) throws Exception {
		// Hook that returns the target File; a null result makes uploadAfter skip the item.
		return new File(filePath);
	}

	private String getName(String fullPath) {
		
		// Keeps only the part after the last separator, checking backslash only when neither the
		// platform separator nor '/' occurs.
		int index = Math.max(fullPath.lastIndexOf(File.separator), fullPath.lastIndexOf('/'));
		if (index < 0) {
			index = fullPath.lastIndexOf("\\");
		}
		
		return fullPath.substring(index + 1);
	}
	
	protected void writeCallback(String key, String strStoredNames, String localFilenames, String deniedFiles, ByteArrayOutputStream baos, String callbackFunction, String subDir, String filesSize, String mus) {
		StringBuffer content = new StringBuffer();
		
		// decode할 때의 문제를 막기위해 \ -> /로 변경시킨다.
		localFilenames = localFilenames.replace('\\', '/');
		deniedFiles = deniedFiles.replace('\\', '/');

		// The key element becomes the full directory path. It is built from getUploadBaseDir,
		// subDir and key, the same inputs getDirectory used for writing.
		if (subDir != null && !"".equals(subDir)) {
			key = RenvaNixConfig.getInstance().getUploadBaseDir() + File.separator + subDir + File.separator + key;
		} else {
			key = RenvaNixConfig.getInstance().getUploadBaseDir() + File.separator + key;
		}
		// decode할 때의 문제를 막기위해 \ -> /로 변경시킨다.
		key = 	key.replace('\\', '/');
		
		// Has no deniedCodeList or funcNum elements, unlike the image controller's reply.
		String retString = "<ret>"
			+ "<key>" 
			+ XmlUtil.XMLEncoder(key) 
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
			+ "</ret>";
		
		content.append("<script>");
		// There is no document.domain line; the parent callback gets the XML as a double-quoted
		// JavaScript string once the page loads.
		content.append("window.onload = doInit;");
		content.append("function doInit() {");
		content.append(toCallbackTarget(callbackFunction) + "(\"" + toJsString(retString) + "\");");
		content.append("}");
		content.append("</script>");
		
		LogUtil.info("[GroupFileUploadController.writeCallback] " + retString);
		
		try {
			// UTF-8 is always available, so only write errors are logged.
			baos.write(content.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			
		} catch (IOException e) {
			LogUtil.exception("[GroupFileUploadController.writeCallback] ", e);
		}
	}	
	
	protected void writeException(PostControllerException exception, ByteArrayOutputStream baos, String callbackFunction) {
		StringBuffer content = new StringBuffer();
		
		// The message is sent single-quoted, with backslashes turned into '/' before escaping.
		String retString = exception.getMessage();
		// decode할 때의 문제를 막기위해 \ -> /로 변경시킨다.
		retString = 	retString.replace('\\', '/');
		
		content.append("<script>");
		content.append("window.onload = doInit;");
		content.append("function doInit() {");
		content.append(toCallbackTarget(callbackFunction) + "('" + toJsString(retString) + "');");
		content.append("}");
		content.append("</script>");

		LogUtil.warning("[" +this.getClass().getName() + "] " + retString );
		
		try {
			baos.write(content.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
				
		} catch (IOException e) {
			LogUtil.exception("[GroupFileUploadController.writeException] ", e);
		}
	}

	private static String toCallbackTarget(String callbackFunction) {
		StringBuilder sb = new StringBuilder("parent");
		// 'a.b' becomes parent["a"]["b"]; empty parts are kept, and null becomes the single part
		// "null".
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
