package renvanix.download.handl;

import java.io.BufferedInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 다운로드 데이터를 클라이언트에 전송하기 전에 암호화 처리를 위한 클래스 입니다.
 * 
 */
public abstract class AbstractDownloadEncrypter14 {
	
	/**
	 * DownloadFileManager14 creates instances reflectively with no arguments, so subclasses need a
	 * public no-arg constructor.
	 */
	public abstract void encrypt(BufferedInputStream is, HttpServletRequest request, HttpServletResponse response) throws Exception;

}
