package renvanix.http.controller.upload;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import renvanix.logging.util.LogUtil;
import renvanix.xml.XMLDocument;
import renvanix.xml.XmlConstants;
import renvanix.xml.util.XmlUtil;

/**
 * 웹스퀘어용 업로드 응답정보(Key) <br>
 * 
 * 웹스퀘어에서 업로드가 완료되면 해당 업로드 파일이 저장된 경로(key) 및 시스템이 저장된 파일명(fileNames)을 응답정보로 internal 방식으로 넘겨 받는다.
 *  이때 형태가 UploadInfo로 생선된다.
 */
public class UploadInfo {

	/**
	 * 업로드 파일 저장 위치 Key
	 */
	private String key;

	/**
	 * 디스크에 저장된 파일명 리스트
	 */
	private List fileNames = new ArrayList(3);
	
	/**
	 * 실제 파일명 리스트로 저장
	 */
	private List localFileNames = new ArrayList(3);
	
	/**
	 * Field initializers run before the constructor body, so this delimiter is already set when
	 * the XML constructor splits.
	 */
	private String delim = ";";

	/**
	 * 업로드 정보 초기화
	 * 
	 * @param key
	 * @param fileNames
	 * @param localFileNames
	 */
	public UploadInfo(String key, List fileNames, List localFileNames) {
		// The given lists are kept by reference, so later add calls change the caller's lists; a
		// null list makes them throw.
		this.key = key;
		this.fileNames = fileNames;
		this.localFileNames = localFileNames;
	}

	/**
	 * XML 문자열로부터 업로드 정보를 생성한다.
	 * 
	 * @param xmlStr
	 * @param encoding
	 * @throws Exception 
	 */
	public UploadInfo(String xmlStr, String encoding) throws Exception {
		// All three elements are required and non-empty; each missing one throws.
		XMLDocument document = new XMLDocument(xmlStr, encoding);
		
		String strKey = (String) document.select("//key/text()", XmlConstants.INSTANCE.STRING);
		if (strKey != null && !strKey.equals("")) {
			this.key = strKey;
		} else {
			throw new Exception("strKey is null");
		}
		String strFileList = (String) document.select("//fileList/text()", XmlConstants.INSTANCE.STRING);
		if (strFileList != null && !strFileList.equals("")) {
			// String.split treats ";" as a regex, which matches it literally; empty entries such
			// as "a;;b" are dropped.
			String[] arrFileNames = strFileList.split(this.delim);
			for (int i = 0; i < arrFileNames.length; i++) {
				if (!arrFileNames[i].equals("")) {
					this.fileNames.add(arrFileNames[i]);
				}				
			}
		} else {
			throw new Exception("strFileList is null");
		}
		
		String strLocalFileList = (String) document.select("//localfileList/text()", XmlConstants.INSTANCE.STRING);
		if (strLocalFileList != null && !strLocalFileList.equals("")) {
			String[] arrLocalFileNames = strLocalFileList.split(this.delim);
			for (int i = 0; i < arrLocalFileNames.length; i++) {
				if (!arrLocalFileNames[i].equals("")) {
					this.localFileNames.add(arrLocalFileNames[i]);
				}				
			}
		} else {
			throw new Exception("strLocalFileList is null");
		}
		
	}

	public void addFileName(String fileName) {
		if (fileName != null && !fileName.equals("")) {
			this.fileNames.add(fileName);			
		}		
	}

	public void addLocalFileName(String localFileName) {
		if (localFileName != null && !localFileName.equals("")) {
			// Local names are stored with '/' separators; stored names are kept unchanged.
			localFileName = localFileName.replace('\\', '/');
			this.localFileNames.add(localFileName);			
		}		
	}
	
	/**
	 * @return 업로드 디렉토리
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return 디스크에 저장된 업로드 파일명
	 */
	public List getFileNames() {
		return fileNames;
	}

	/**
	 * 디스크에 저장된 업로드 파일명 설정
	 * @param fileNames
	 */
	public void setFileNames(List fileNames) {
		this.fileNames = fileNames;
	}

	public List getLocalFileNames() {
		return localFileNames;
	}

	public void setLocalFileNames(List localFileNames) {
		this.localFileNames = localFileNames;
	}
	/**
	 * 업로드 정보를 XML 문자열로 변환
	 */
	@Override
	public String toString() {

		StringBuffer strFileNames = new StringBuffer();
		StringBuffer strLocalFileNames = new StringBuffer();
		boolean isFirst = true;
	
		for (int i = 0; i < fileNames.size(); i++) {
			if (!isFirst) {
				strFileNames.append(this.delim);
			}			
			isFirst = false;
			// Names are encoded one by one and then joined, so a name holding ";" reads back as
			// two entries.
			strFileNames.append(XmlUtil.XMLEncoder((String) fileNames.get(i)));
		}
		
		isFirst = true;
		
		for (int i = 0; i < localFileNames.size(); i++) {
			if (!isFirst) {
				strLocalFileNames.append(this.delim);
			}			
			isFirst = false;
			strLocalFileNames.append(XmlUtil.XMLEncoder((String) localFileNames.get(i)));
		}
		
		return "<ret><key>" + XmlUtil.XMLEncoder(key) + "</key><fileList>" + strFileNames.toString() + "</fileList>" 
		+ "<localfileList>" + strLocalFileNames.toString() + "</localfileList></ret>";
	}

	/**
	 * 업로드 정보를 XML 노드로 변환
	 */
	public Node toNode() {
		// Returns null when the XML cannot be parsed.
		try {
			return XmlUtil.toDocument(toString());
		} catch (Exception e) {
			LogUtil.exception("[UploadInfo.toNode] ", e);
			return null;
		}
	}

}
