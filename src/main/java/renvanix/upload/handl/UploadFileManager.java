/*
 * Holds one process-wide set of upload helpers: a file definer, an image definer and an optional
 * decrypter. Each is created by reflection from a class name read from RenvaNixConfig when the
 * class is first loaded. Callers go through getInstance and the three getters. Nothing reloads the
 * helpers afterwards, so a configuration change needs a new class load.
 */
package renvanix.upload.handl;

import renvanix.RenvaNixConfig;
import renvanix.logging.util.LogUtil;
import renvanix.util.ClassUtil;

/**
 * 파일의 저장 경로와 파일 명을 관리 하고 Return 해준다.
 */
public class UploadFileManager {
	public static String DEFAULT_UPLOAD_FILE_DEFINER = "renvanix.upload.handl.impl.DefaultUploadFileDefinerImpl";
	public static String DEFAULT_UPLOAD_IMAGE_DEFINER = "renvanix.upload.handl.impl.DefaultUploadImageDefinerImpl";

	private AbstractUploadFileDefiner uploadFileDefiner;
	private AbstractUploadImageDefiner uploadImageDefiner;
	private AbstractUploadDecrypter uploadDecryptDefiner;
	
	/** 
	 * Instance 
	 */
	private static UploadFileManager manager = new UploadFileManager();
	
	/**
	 * Runs once, from the static field initializer, so the helpers exist before getInstance can
	 * return.
	 */
	private UploadFileManager() {
		initialize();
	}
	
	@SuppressWarnings({"rawtypes"})
	private void initialize(){
		String uploadFileDefinerName ="";
		String uploadImageDefinerName="";
		String uploadDecryptDefinerName="";
		try {
			uploadFileDefinerName = RenvaNixConfig.getInstance().getUploadFileDefiner();
			uploadImageDefinerName = RenvaNixConfig.getInstance().getUploadImageDefiner();
			uploadDecryptDefinerName = RenvaNixConfig.getInstance().getDecryptDefiner();
			
			LogUtil.severe("[UploadFileManager.initialize] ###################initialize UploadFileManager#####################");
			LogUtil.severe("[UploadFileManager.initialize] UploadFileManager.uploadFileDefiner        : " + uploadFileDefinerName);
			LogUtil.severe("[UploadFileManager.initialize] UploadFileManager.uploadImageDefiner       : " + uploadImageDefinerName);
			LogUtil.severe("[UploadFileManager.initialize] UploadFileManager.uploadDecryptDefinerName : " + uploadDecryptDefinerName);
			
			// Each class is loaded through ClassUtil.get and built with its no-argument
			// constructor. The steps run in order inside one try, so a failure at any step leaves
			// that helper and every later one null; the catch only logs.
			Class c = ClassUtil.get(uploadFileDefinerName);
			uploadFileDefiner = (AbstractUploadFileDefiner)c.newInstance();
			
			c = ClassUtil.get(uploadImageDefinerName);
			uploadImageDefiner = (AbstractUploadImageDefiner)c.newInstance();
			
			// An empty name means no decrypter, and getUploadDecryptDefiner then returns null; a
			// null name throws here and ends in the same logged catch.
			if(uploadDecryptDefinerName.length() > 0){
				c = ClassUtil.get(uploadDecryptDefinerName);
				uploadDecryptDefiner = (AbstractUploadDecrypter)c.newInstance();
			}
			
			LogUtil.severe("[UploadFileManager.initialize] ##################################################################");
		} catch(Exception e) {
			LogUtil.exception("[UploadFileManager.initialize] Can't load class AbstractUploadFileDefiner[" +uploadFileDefinerName+ "]", e);			
		}
	}
	
	public static UploadFileManager getInstance() {
		return manager;
	}

	public AbstractUploadFileDefiner getUploadFileDefiner() {
		return uploadFileDefiner;
	}
	public AbstractUploadImageDefiner getUploadImageDefiner() {
		return uploadImageDefiner;
	}
	public AbstractUploadDecrypter getUploadDecryptDefiner() {
		return uploadDecryptDefiner;
	}
	
	
}
