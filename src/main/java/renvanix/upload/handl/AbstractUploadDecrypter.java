package renvanix.upload.handl;

import java.io.File;

/**
 * Implementations receive the stored upload and return the file to use in its place.
 */
public abstract class AbstractUploadDecrypter {

	/**
	 * 디크립트된 파일 경로를 리턴 하던지 입력 받은 파일 핸들을 리턴 하도록 한다.
	 */
	public abstract File decrypt(File encryptFile) throws Exception;
}
