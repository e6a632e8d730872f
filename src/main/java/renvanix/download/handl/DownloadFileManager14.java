/*
 * Follows the same lifecycle as DownloadFileManager, but for a separately configured
 * AbstractDownloadEncrypter14. The single instance is built during class loading, takes its class
 * name from getEncryptDefiner14 and instantiates that class reflectively. Each manager holds its
 * own encrypter, so configuring one leaves the other null.
 */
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
	
	/**
	 * Null when no class name is configured or setup threw; getDownloadEncrypter returns it as is.
	 */
	private AbstractDownloadEncrypter14 downloadEncrypter14;

	private DownloadFileManager14() {
		initialize();
	}

	private void initialize() {
		String downloadEncrypterName="";
		 Class c = null;
		  try {
			  downloadEncrypterName = RenvaNixConfig.getInstance().getEncryptDefiner14();
			  LogUtil.severe("[DownloadFileManager14.initialize] ##################initialize DownloadFileManager14####################");
			  LogUtil.severe("[DownloadFileManager14.initialize] DownloadFileManager14.downloadEncrypterName : "+ downloadEncrypterName);
		
			  // An empty name skips loading entirely, and the closing log line still runs.
			  if (downloadEncrypterName.length() > 0) {
				  c = ClassUtil.get(downloadEncrypterName);
				  downloadEncrypter14 = (AbstractDownloadEncrypter14) c.newInstance();
			  }
			  
			  LogUtil.severe("[DownloadFileManager14.initialize] ################################################################");
		  } catch (Exception e) {
			  LogUtil.exception("[DownloadFileManager14.initialize] Exception Occurs!", e);
		  }
		
	}
	
	public static DownloadFileManager14 getInstance() {
		return manager14;
	}
	
	public AbstractDownloadEncrypter14 getDownloadEncrypter() {
		return this.downloadEncrypter14;
	}
	
}
