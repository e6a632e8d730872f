package renvanix.upload.handl.impl;

import renvanix.upload.handl.AbstractUploadImageDefiner;

/**
 * 기본 이미지 업로드 정의: 컨트롤러가 정한 저장 경로와 파일명을 그대로 쓴다.
 */
public class DefaultUploadImageDefinerImpl extends AbstractUploadImageDefiner {

	public String getFilePath(String filePath) throws Exception {
		return filePath;
	}

	public String getFileName(String originalFileName, String fileName) throws Exception {
		// originalFileName is ignored. The controller's chosen name is kept unchanged.
		return fileName;
	}
}
