package renvanix.download.handl;

import renvanix.RenvaNixConfig;
import renvanix.logging.util.LogUtil;
import renvanix.util.ClassUtil;

/**
 * {@link AbstractDownloadEncrypter14} 인스턴스를 제공하는 DownloadFileManager 클래스 입니다
 * 
 */
public class DownloadFileManager14 {

	private static DownloadFileManager14 manager14 =  new DownloadFileManager14();
	
	private AbstractDownloadEncrypter14 downloadEngrypter14;

	private DownloadFileManager14() {
		initialize();
	}

	private void initialize() {
		String downloadEngrypterName="";
		 Class c = null;
		  try {
			  downloadEngrypterName = RenvaNixConfig.getInstance().getEncryptDefiner14();
			  LogUtil.severe("[DownloadFileManager.initialize] ##################initialize DownloadFileManager14####################");
			  LogUtil.severe("[DownloadFileManager.initialize] DownloadFileManager.downloadEngrypterName : "+ downloadEngrypterName);
		
			  if (downloadEngrypterName.length() > 0) {
				  c = ClassUtil.get(downloadEngrypterName);
				  downloadEngrypter14 = (AbstractDownloadEncrypter14) c.newInstance();
			  }
			  
			  LogUtil.severe("[DownloadFileManager.initialize] ################################################################");
		  } catch (Exception e) {
			  LogUtil.exception("[DownloadFileManager.initialize] Exception Occurs!", e);
		  }
		
	}
	
	public static DownloadFileManager14 getInstance() {
		return manager14;
	}
	
	public AbstractDownloadEncrypter14 getDownloadEncrypter() {
		return this.downloadEngrypter14;
	}
	
}
