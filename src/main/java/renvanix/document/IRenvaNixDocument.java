package renvanix.document;

import java.io.OutputStream;

/**
 * 다운로드 문서 (파일 이름, 허용 확장자, 내용)
 */
public interface IRenvaNixDocument {

	public String getFileName();

	/**
	 * Extensions the download file name is allowed to carry.
	 */
	public String[] getFileExtensions();

	public void writeTo(OutputStream os) throws Exception;
}
