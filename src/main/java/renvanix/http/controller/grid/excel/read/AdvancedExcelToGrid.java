/*
 * Handles an Excel upload for a grid and answers with an HTML script block that, on load, calls a
 * function on the parent window with the result. uploadAfter checks the first uploaded file
 * against the size limit, builds the request settings and grid layout, then has a SAX or POI
 * reader fill a buffer of cell values, or reports a size, extension or decrypt failure. Request
 * settings and the callback name sit in fields that every write method reads, so they must be set
 * before any write; dispose clears them.
 */
package renvanix.http.controller.grid.excel.read;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.w3c.dom.Document;

import renvanix.RenvaNixConfig;
import renvanix.exception.PostControllerException;
import renvanix.http.MultiPartHttpServletRequest;
import renvanix.http.controller.AbstractUploadController;
import renvanix.http.controller.IDisposable;
import renvanix.logging.util.LogUtil;
import renvanix.upload.MultiPartResolver;
import renvanix.util.XMLUtil;
import renvanix.xml.util.XmlUtil;

public class AdvancedExcelToGrid extends AbstractUploadController implements IDisposable {
	private SimpleGridRequestInfo reqInfo;
	private GridInfos gInfos;
	private GridPartInfo body;
	private String callbackMethod;
	
	private IExcelDocument excelDocument = null;
    private FormulaEvaluator evaluator;

	/**
	 * Only the first file name is used; with no files this returns null and uploadAfter falls
	 * through to writeError.
	 */
	private FileItem getFileItem(MultiPartHttpServletRequest multiPartRequest) throws IOException {
		Iterator fileNames = multiPartRequest.getFileNames();

		String fileName = null;

		if (fileNames.hasNext()) {
			fileName = (String) fileNames.next();
		}

		if (fileName == null) {
			return null;
		}

		return multiPartRequest.getFile(fileName);
	}

	/**
	 * Reads the grid style from reqInfo, so reqInfo must already be set; the body part is later
	 * handed to the readers.
	 */
	protected void initRequest(Map params) throws PostControllerException {
		String xml = reqInfo.getGridStyle();
		Document doc;
		try {
			doc = XMLUtil.getDocument(xml);
			gInfos = new GridInfos(doc);
			body = gInfos.getBodyInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Multipart parameters hold arrays, so the first value is taken; a missing parameter
		// leaves the callback null and the write methods fall back to returnData.
		callbackMethod = params.get("callbackMethod") == null ? null : ((String[]) params.get("callbackMethod"))[0];
		// 스크립트에 그대로 출력되므로 함수 이름 형태만 허용한다.
		if (callbackMethod != null && !callbackMethod.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			callbackMethod = null;
		}
	}

	@Override
	public void uploadAfter(MultiPartHttpServletRequest multiPartRequest, ByteArrayOutputStream os) throws Exception {
		String maxUploadSize = RenvaNixConfig.getInstance().getExcelMaxUploadSize();
		long mus = 0;

		// An unset or non-numeric limit falls back to 50 * 1024 * 1024 = 52,428,800 bytes.
		try {
			mus = Long.parseLong(maxUploadSize);
		} catch (Exception e) {
			mus = 50 * 1024 * 1024;
		}

		StringBuffer strDeniedFiles = new StringBuffer();
		StringBuffer strDeniedCodes = new StringBuffer();
		FileItem fileItem = getFileItem(multiPartRequest);
		String fileName = "";
		if (fileItem != null) {
			fileName = fileItem.getName();
		}

		boolean isMaxUploadSize = false;
		long fileSize = 0;

		try {
			if (fileName != null && !(fileName.equals(""))) {
				fileSize = fileItem.getSize();
				// Only a strictly larger file is refused: with a 100-byte limit a 100-byte file
				// passes, while a 101-byte one is deleted and reported.
				if (mus < fileSize) {
					strDeniedFiles.append(fileName);
					strDeniedCodes.append(MultiPartResolver.DENIED_CODE_102);
					fileItem.delete();
					fileItem = null;
					isMaxUploadSize = true;
					LogUtil.severe("[AdvancedExcelToGrid.uploadAfter] [" + fileName + "(" + fileSize
							+ "byte)]This file has been rejected by the server. Please check the settings renvanix.xml[/renvanix/upload/maxUploadSize]");
				}
			}

			// reqInfo must exist before initRequest, and both must run before any write, which
			// reads the domain and callback from them.
			reqInfo = new SimpleGridRequestInfo(multiPartRequest.getMultipartParameters());
			initRequest(multiPartRequest.getMultipartParameters());

			if (fileItem != null) {

				StringBuffer buffer = new StringBuffer();
				readDocument(buffer, fileItem);
				writeContent(os, buffer);
				buffer.delete(0, buffer.length());
			} else if (isMaxUploadSize) {
				writeException(os, strDeniedFiles.toString(), strDeniedCodes.toString(), fileSize + "", mus + "", "", "maxupload");
			} else {
				writeError(os, multiPartRequest.getDeniedFiles());
			}
		} catch (PostControllerException e) {
			String errorCode = e.getErrorCode();

			// Only the decrypt-failure code, which the POI reader raises, gets a response here.
			if (errorCode.equals(MultiPartResolver.DENIED_CODE_200)) {
				strDeniedFiles.append(fileName);
				strDeniedCodes.append(MultiPartResolver.DENIED_CODE_200);
				writeException(os, strDeniedFiles.toString(), strDeniedCodes.toString(), fileSize + "", mus + "", "", "decrypt");
			}
		} catch (Exception e) {
			throw e;
		}
	}

	protected void readDocument(StringBuffer buffer, FileItem file) throws PostControllerException, Exception {
		try {
			String uploadImpl = RenvaNixConfig.getInstance().getExcelUploadLoadingMode();

			// The mode match ignores case; any value other than SAX uses the POI reader.
			if ("SAX".equals(uploadImpl.toUpperCase())) {
				AdvancedExcelToGridSAX saxReadDoc = new AdvancedExcelToGridSAX();
				saxReadDoc.readDocument(buffer,file, this.reqInfo, this.gInfos, this.body);
			} else {
				AdvancedExcelToGridPOI poiReadDoc = new AdvancedExcelToGridPOI();
				poiReadDoc.readDocument(buffer, file, this.reqInfo, this.gInfos, this.body);
			}
		} catch (PostControllerException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}
	
	protected void writeException(ByteArrayOutputStream os, String deniedFiles, String deniedCodes, String filesSize, String mus, String domain, String type) throws IOException, UnsupportedEncodingException {
		// The default is stored in the field, so later writes in the same request use it too.
		if (callbackMethod == null || callbackMethod.equals("")) {
			callbackMethod = "returnData";
		}

		StringBuffer content = new StringBuffer();
		String message = "";

		// An unknown type leaves the message empty.
		if (type.equals("extension")) {
			message = "허용된 파일 확장자자가 아닙니다.(" + deniedFiles + ")";
		} else if (type.equals("maxupload")) {
			message = "파일 사이즈가 제한 용량을 초과 하였습니다.";
		} else if (type.equals("decrypt")) {
			message = "엑셀 업로드 복호화 연계시 오류가 발생하였습니다.";
		}

		// Each part is XML-encoded before it goes inside the double-quoted JavaScript string.
		String retString = "<Exception>" + "<fileSizeList>" + XmlUtil.XMLEncoder(filesSize) + "</fileSizeList>" + "<maxUploadSize>"
				+ XmlUtil.XMLEncoder(mus) + "</maxUploadSize>" + "<deniedList>" + XmlUtil.XMLEncoder(deniedFiles) + "</deniedList>" + "<deniedCodeList>"
				+ XmlUtil.XMLEncoder(deniedCodes) + "</deniedCodeList>" + "<message>" + XmlUtil.XMLEncoder(message) + "</message>" + "</Exception>";

		content.append("<script>");

		// document.domain is written only when a non-blank domain was sent.
		if (reqInfo.getDomain() != null && reqInfo.getDomain().trim().length() > 0) {
			content.append("document.domain = '" + reqInfo.getDomain() + "'; ");
		}

		content.append("window.onload = doInit;");
		content.append("function doInit() {");
		content.append("parent." + callbackMethod + "(\"" + retString + "\")");
		content.append("}");
		content.append("</script>");

		os.write(content.toString().getBytes("UTF-8"));
	}

	protected void writeError(ByteArrayOutputStream os, List deniedList) throws IOException, UnsupportedEncodingException {
		if (callbackMethod == null || callbackMethod.equals("")) {
			callbackMethod = "returnData";
		}

		List content = new ArrayList();
		content.add("<script>");

		if (reqInfo.getDomain() != null && reqInfo.getDomain().trim().length() > 0) {
			content.add("document.domain = '" + reqInfo.getDomain() + "'; ");
		}

		content.add("window.onload = doInit;");
		content.add("function doInit() {");
		// The denied list is printed through its toString inside a single-quoted string.
		content.add("parent." + callbackMethod + "('<Exception><message>See \"//upload/allowedExtension\" --> upload denied:" + deniedList.toString()
				+ "</message></Exception>')");
		content.add("}");
		content.add("</script>");

		for (int i = 0; i < content.size(); i++) {
			os.write(((String) content.get(i)).getBytes("UTF-8"));
		}
	}

	protected void writeContent(ByteArrayOutputStream os, StringBuffer buffer) throws IOException, UnsupportedEncodingException {
		if (callbackMethod == null || callbackMethod.equals("")) {
			callbackMethod = "returnData";
		}

		List content = new ArrayList();
		content.add("<script>");

		if (reqInfo.getDomain() != null && reqInfo.getDomain().trim().length() > 0) {
			content.add("document.domain = '" + reqInfo.getDomain() + "'; ");
		}

		content.add("window.onload = doInit;");
		content.add("function doInit() {");
		// The buffer is wrapped in square brackets inside CDATA: with a comma delimiter, a buffer
		// "a","b" gives <array><![CDATA[["a","b"]]]></array>. The reader already turned single
		// quotes into backticks, so the outer single-quoted string is not cut short.
		content.add("parent." + callbackMethod + "('<array><![CDATA[[" + buffer.toString() + "]]]></array>'); ");
		content.add("}");
		content.add("</script>");

		for (int i = 0; i < content.size(); i++) {
			os.write(((String) content.get(i)).getBytes("UTF-8"));
		}
	}
	

	public SimpleGridRequestInfo getReqInfo() {
		return reqInfo;
	}

	/**
	 * Drops every per-request reference so the instance holds no upload state afterwards.
	 */
	public void dispose() {
		callbackMethod = null;
		reqInfo = null;
		gInfos = null;
		body = null;
		
		excelDocument = null;
	    evaluator = null;
	}
}
