/*
 * Deletes one previously uploaded file named in an XML POST body and writes a short reply to the
 * response. The body is read with the configured POST encoding, and XPath pulls out the key and
 * the file list. Only the first semicolon-separated list entry is kept, and both values are
 * checked for emptiness and "..". The file at base/key/name is then deleted. Success writes a
 * fixed OK XML document, and every failure writes a FileDeleteException message to the same output
 * stream.
 */
package renvanix.http.controller.upload;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.exception.FileDeleteException;
import renvanix.exception.PostControllerException;
import renvanix.http.controller.IPostController;
import renvanix.logging.util.LogUtil;
import renvanix.util.StreamUtil;
import renvanix.xml.XMLDocument;
import renvanix.xml.XmlConstants;

public class DefaultFileDeleteController implements IPostController {

	public DefaultFileDeleteController() {
		
	}
	
	public void doHandle(HttpServletRequest request, HttpServletResponse response)
			throws PostControllerException {
		// Stays null if reading the body throws, because the IOException is only logged; the empty
		// check below then answers with "xml is null".
		String xmlStr = null;
		try {
			ServletInputStream in = request.getInputStream();
			xmlStr = StreamUtil.getString(in, RenvaNixConfig.getInstance().getPostMethodEncoding());
		} catch (IOException e) {
			LogUtil.exception(this.getClass().getName(), e);
		}
		try {
			if (xmlStr == null || xmlStr.equals("")) {
				LogUtil.info("[DefaultFileDeleteController.doHandle] request xml is null");
				writeException(new FileDeleteException(this.getClass().getName(), "FAIL", "xml is null "), response.getOutputStream());
				return;
			}
			XMLDocument doc = new XMLDocument(xmlStr, RenvaNixConfig.getInstance().getPostMethodEncoding());
			String key = (String) doc.select("//key/text()", XmlConstants.INSTANCE.STRING);
			String strFileList = (String) doc.select("//fileList/text()", XmlConstants.INSTANCE.STRING);
			// Only the first entry of a semicolon-separated list is used: "a.txt;b.txt" deletes
			// just a.txt, and text without a semicolon gives a one-element array holding the whole
			// string.
			String[] tmp = strFileList.split(";");
			strFileList = tmp[0];
			if (key == null || key.equals("") || strFileList == null || strFileList.equals("")) {
				writeException(new FileDeleteException(this.getClass().getName(), "FAIL", "key or fileName is null "+key+":"+strFileList), response.getOutputStream());
				return;
			}
			// 업로드 디렉토리 밖의 파일은 삭제하지 않음
			if (key.indexOf("..") > -1 || strFileList.indexOf("..") > -1) {
				writeException(new FileDeleteException(this.getClass().getName(), "FAIL", "invalid path "+key+":"+strFileList), response.getOutputStream());
				return;
			}
			// For example, base "/data/up", key "k1" and name "a.txt" give /data/up/k1/a.txt on a
			// system whose separator is "/".
			File f = new File(RenvaNixConfig.getInstance().getUploadBaseDir()+File.separator+key+File.separator+strFileList);
			LogUtil.config("[DefaultFileDeleteController.doHandle] "+f.getAbsolutePath());
			// delete() returns false both when the file is absent and when it cannot be removed,
			// so both cases get the same "fail to delete" reply.
			if (!f.delete()) {
				writeException(new FileDeleteException(this.getClass().getName(), "FAIL", "fail to delete "+key+":"+strFileList), response.getOutputStream());
				return;
			}
			
			writeResult(response.getOutputStream());
		} catch (Exception e) {
			LogUtil.exception("[DefaultFileDeleteController.doHandle] ", e);
			ServletOutputStream os = null;
			try {
				os = response.getOutputStream();
				writeException(new FileDeleteException(this.getClass().getName(), "FAIL", e.getMessage()), os);
			} catch (IOException ioe) {
				LogUtil.exception("[DefaultFileDeleteController.doHandle] ", ioe);
				throw new PostControllerException(this.getClass().getName() , ioe.getMessage());
			}
		}
	
	}

	/**
	 * The success body is always UTF-8, whatever POST encoding is configured.
	 */
	protected void writeResult(ServletOutputStream sos) throws UnsupportedEncodingException, IOException{
		String msg = "<ret><result>OK</result></ret>";
		sos.write(msg.getBytes("UTF-8"));
	}
	/**
	 * Write failures are logged and not rethrown, so callers simply return after calling this.
	 */
	protected void writeException(FileDeleteException exception, ServletOutputStream sos) {
		try {
			sos.write(exception.getMessage().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
			LogUtil.exception("[DefaultFileDeleteController.writeException] ", e);
		}
	}

}
