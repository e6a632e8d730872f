package renvanix.download.handl;

import java.io.BufferedInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 데이터를 클라이언트에 전송하기전에 웹스퀘어 내부적으로 데이터를 암호화/복호화 처리를 위한 클래스 <br/>
 * 
 */
public abstract class AbstractDownloadEncrypter {
	
	/**
	 * Instances are created reflectively with no arguments by DownloadFileManager, so subclasses
	 * need a public no-arg constructor.
	 */
	public abstract void encrypt(BufferedInputStream is, HttpServletRequest request, HttpServletResponse response) throws Exception;

}
