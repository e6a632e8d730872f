package renvanix.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import renvanix.logging.util.LogUtil;

public class FileUtil {

	/**
	 * 공백으로 된 전체 "\", "\\", "/", "//" 를 "/"로 한개로 변환한다.
	 */
	public static String toUnix(String path) {
		if (path == null || path.equals("")) {
			return "";
		}

		// For example, "C:\\a\\\\b\\" becomes "C:/a/b"; a lone "/" keeps its slash.
		path = path.replace('\\', '/');
		path = path.replaceAll("[/]+", "/");

		if (path.startsWith("file:/")) {
			path = path.substring(6);
		}

		if (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}

		return path;
	}

	/**
	 * 공백으로 된 전체 "\", "\\", "/", "//" 를 "\"로 한개로 변환한다.
	 */
	public static String toDos(String path) {
		path = toUnix(path);
		path = path.replace('/', '\\');
		// A leading backslash is dropped only for drive paths, so "/C:/x" becomes "C:\x".
		if (path.length() > 0 && path.charAt(0) == '\\' && path.indexOf(':') > -1) {
			path = path.substring(1);
		}

		if (path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/**
	 * 환경에 따라 알맞는 스타일로 패턴을 변환한다.
	 */
	public static String toPlatform(String path) {
		if (path == null || path.equals("")) {
			return "";
		}

		if (File.separatorChar == '/') {
			path = toUnix(path);
		} else {
			path = toDos(path);
		}

		return path;
	}

	/**
	 * 파일이 없는 경우에는 DIR을 생성하고 파일을 생성한다.
	 * 
	 * @param baseFolder /app/renvanix/repository/data
	 * @param folder /upload
	 * @param fileName 20070627.2.jpg
	 * @param source 바이너리 데이터
	 * @return 파일 생성 여부
	 * @throws Exception
	 */
	public static boolean makeFile(String baseFolder, String folder, String fileName, byte[] source) throws Exception {
		boolean result = false;
		
		try {
			
			// Never overwrites: if the file already exists, createNewFile fails and false is
			// returned without writing.
			result = makeFile(baseFolder, folder, fileName, source, false);
			
		} catch (Exception e) {
			
			LogUtil.exception("[FileUtil.makeFile] Exception occurred.", e);
			throw e;
			
		}
		
		return result;
	}

	/**
	 * 파일이 없는 경우에는 DIR을 생성하고 파일을 생성한다.
	 * 
	 * @param baseFolder /app/renvanix/repository/data
	 * @param folder /upload
	 * @param fileName 20070627.2.jpg
	 * @param source 바이너리 데이터
	 * @return 파일 생성 여부
	 * @throws Exception
	 */
	private static boolean makeFile(String baseFolder, String folder, String fileName, byte[] source, boolean isOverwrite)
		throws Exception {
		
		OutputStream fos = null;
		
		try {
						
			// The return value is ignored; a missing folder makes createNewFile throw, which is
			// logged and rethrown.
			makeDirectory(baseFolder, folder);

			File file = new File(baseFolder + File.separator + folder, fileName);

			if (file.exists() && isOverwrite) {
				if (delete(file)) {
					LogUtil.fine("[FileUtil.makeFile] old file has been deleted.");
				} else {
					LogUtil.severe("[FileUtil.makeFile] Failed to delete old file..");
					return false;
				}
			}

			// The file is created first and written only if it did not exist, so an existing file
			// is never written into.
			if (file.createNewFile()) {
				fos = new BufferedOutputStream(new FileOutputStream(file));
				fos.write(source);
				
			} else {
				LogUtil.severe("[FileUtil.makeFile] Failed to create file. " + baseFolder + File.separator + folder + File.separator + fileName);
				return false;
			}
			
			return true;
			
		} catch (Exception e) {
			
			LogUtil.exception("[FileUtil.makeFile] Exception occurred.", e);
			throw e;
			
		} finally {
			
			// Flush and close are attempted separately, so a flush failure still lets the stream
			// close.
			try {
				if (fos != null) {
					fos.flush();
				}
			} catch (Exception e) {
				LogUtil.exception("[FileUtil.makeFile] Error occurred while executing 'FileOutputStream.flush'.", e);
			}

			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				LogUtil.exception("[FileUtil.makeFile] Error occurred while executing 'FileOutputStream.close'.", e);
			}
			
		}
		
	}

	/**
	 * 폴더가 없는 경우에는 생성한다.
	 * 
	 * @param baseFolder /app/renvanix/repository/data
	 * @param folder /skin/blue
	 * @return 폴더를 새로 생성했으면 true
	 * @throws Exception
	 */
	public static boolean makeDirectory(String baseFolder, String folder) throws Exception {
		boolean result = false;
		
		try {
			
			File dir = new File(baseFolder, folder);

			if (!dir.exists()) {

				if (!dir.mkdirs()) {
					LogUtil.severe("[FileUtil.makeDirectory] [" + 
							baseFolder + File.separator + folder + "] Failed to create folder.");
					result = false;
				} else {
					LogUtil.fine("[FileUtil.makeDirectory] [" + baseFolder + File.separator + folder + "] Folder created.");
					result = true;
				}

			} else if (!dir.isDirectory()) {
				LogUtil.severe("[FileUtil.makeDirectory] A file of the same name exists. Unable to create folder [" + 
						baseFolder + File.separator + folder + "]");
				result = false;
			}			

			return result;
			
		} catch (Exception e) {
			
			LogUtil.exception("[FileUtil.makeDirectory] Exception occurred.", e);
			throw e;
			
		}
	}	

	/**
	 * 하위 디렉토리가 있는 경우에도 재귀적으로 삭제한다.
	 * 
	 * @param dir 삭제하고자 하는 디렉토리(혹은 파일)명
	 * @return 성공 여부
	 * @throws Exception
	 */
	public static boolean delete(File dir) throws Exception {
		
		try {
			
			// 존재하지 않으면 예외를 던진다.
			if (!dir.exists()) {
				throw new Exception(dir.getPath() + " does not exist.");
			}
			
			// 디렉토리인 경우 하위 내용을 먼저 삭제한다.
			if (dir.isDirectory()) {
				LogUtil.fine("[FileUtil.delete(File)] " + dir.getName() + "is a directory. Deleting all sub files and directories...");
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					
					LogUtil.fine("[FileUtil.delete(File)] Deleting file '" + children[i] + "'...");
					
					boolean success = delete(new File(dir, children[i]));
					
					if (!success) {
						LogUtil.fine("[FileUtil.delete(File)] Failed to delete file '" + children[i] + "'...");
						return false;
					}
					
					LogUtil.fine("[FileUtil.delete(File)] File '" + children[i] + "' has been deleted.");					
				}
				
			}
			
			LogUtil.fine("[FileUtil.delete(File)] Deleting '" + dir.getName() +"'...");
			
			return dir.delete();
			
		} catch (Exception e) {
			
			LogUtil.exception("[FileUtil.delete(File)] Exception occurred.", e);
			throw e;
			
		}
	
	}
	
}
