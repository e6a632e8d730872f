/*
 * Holds one process-wide download encrypter that is created once, when the class loads. The
 * private constructor reads the encrypter class name from RenvaNixConfig, resolves it through
 * ClassUtil.get and instantiates it with its no-argument constructor. Callers then fetch it with
 * getInstance().getDownloadEncrypter().
 */
package renvanix.download.handl;

import renvanix.RenvaNixConfig;
import renvanix.logging.util.LogUtil;
import renvanix.util.ClassUtil;

/**
 * 
 * 다운로드 데이터에 대한 암호화 처리 엔진을 제공하는 클래스 <br/>
 * <pre>
 * - <b>DownloadFileManager</b> : 설정에 지정된 이름을 기준으로 로딩된 클래스의 인스턴스를 제공한다.
 * </pre>
 * 
 */
public class DownloadFileManager {

	private static DownloadFileManager manager =  new DownloadFileManager();
	
	/**
	 * Stays null when the configured name is empty or when loading or instantiation fails, so
	 * callers must check for null before encrypting.
	 */
	private AbstractDownloadEncrypter downloadEncrypter;

	private DownloadFileManager() {
		initialize();
	}

	private void initialize() {
		String downloadEncrypterName="";
		 Class c = null;
		  try {
			  downloadEncrypterName = RenvaNixConfig.getInstance().getEncryptDefiner();
			  LogUtil.severe("[DownloadFileManager.initialize] ###################initialize DownloadFileManager#####################");
			  LogUtil.severe("[DownloadFileManager.initialize] DownloadFileManager.downloadEncrypterName : "+ downloadEncrypterName);
		
			  if (downloadEncrypterName.length() > 0) {
				  c = ClassUtil.get(downloadEncrypterName);
				  // A class that is not an AbstractDownloadEncrypter subtype fails this cast, and
				  // the catch below only logs the failure.
				  downloadEncrypter = (AbstractDownloadEncrypter) c.newInstance();
			  }
			  
			  LogUtil.severe("[DownloadFileManager.initialize] ##################################################################");
		  } catch (Exception e) {
			  LogUtil.exception("[DownloadFileManager.initialize] Exception Occurs!", e);
		  }
		
	}
	
	public static DownloadFileManager getInstance() {
		return manager;
	}
	
	public AbstractDownloadEncrypter getDownloadEncrypter() {
		return this.downloadEncrypter;
	}
	
}
