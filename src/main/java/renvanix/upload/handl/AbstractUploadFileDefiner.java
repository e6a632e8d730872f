package renvanix.upload.handl;

/**
 * UploadFileManager creates subclasses by class name with newInstance, so each needs a public
 * no-argument constructor.
 */
public abstract class AbstractUploadFileDefiner {
	/**
	 * 파일 저장 경로를 리턴한다.
	 */
	public abstract String getFilePath(String fileType) throws Exception;
	
	/**
	 * 실제 파일명을 리턴한다.
	 */
	public abstract String getFileName(String originalFileName, String extension) throws Exception;
	
}
