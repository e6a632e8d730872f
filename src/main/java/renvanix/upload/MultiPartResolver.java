/*
 * Turns a multipart servlet request into a MultiPartHttpServletRequest using Apache Commons
 * FileUpload, keeping form fields and filtering uploaded files. The constructor sets up a
 * disk-backed item factory and the header encoding. resolveMultipart calls setPolicy, which
 * reloads the allowed and denied extension lists from config based on the request path. It then
 * parses the body and sorts each file part into accepted files or rejected names, each rejection
 * with a reason code. Rejected parts have their stored data deleted at once, while accepted items
 * remain until cleanupFileItems deletes them.
 */
package renvanix.upload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.servlet.ServletRequestContext;

import renvanix.RenvaNixConfig;
import renvanix.exception.PostControllerException;
import renvanix.http.MultiPartHttpServletRequest;
import renvanix.logging.util.LogUtil;

/**
 * MultiPartRe이다.
 *
 * @fileoverview	업로드 화일 처리.
 */
public class MultiPartResolver {
	/**
	 * Items up to the size threshold stay in memory, and larger ones are written to the repository
	 * directory.
	 */
	private final DiskFileItemFactory fileItemFactory;
	/**
	 * Always a ServletFileUpload, which resolveMultipart relies on when it casts to call
	 * parseRequest.
	 */
	private final FileUpload fileUpload;
	/**
	 * Set only by setUploadTempDir; the base directory setup in the constructor does not set it.
	 */
	private boolean uploadTempDirSpecified = false;
			
	/**
	 * Trimmed, lowercased entries filled by setPolicy. An empty list applies no filter, and the
	 * entry "none" matches names without an extension.
	 */
	private List allowedUploadExtensions;
	
	private List deniedUploadExtension;
	
	/**
	 * Reason code recorded beside each rejected filename; only 101 is used in this class.
	 */
	public static String DENIED_CODE_101 = "101";
	
	public static String DENIED_CODE_102 = "102";
	
	public static String DENIED_CODE_103 = "103";
	
	public static String DENIED_CODE_200 = "200";
	
	public static String DENIED_CODE_999 = "999";
	/**
	 * MultiPartRe constructor
	 */
	public MultiPartResolver(String defaultEncoding, int maxInMemorySize, long
			maxUploadSize) {
		
		// A null encoding falls back to the configured upload encoding.
		if (defaultEncoding == null) {
			defaultEncoding = RenvaNixConfig.getInstance().getUploadEncoding();
		}
		
		this.fileItemFactory = new DiskFileItemFactory();
       
		String uploadBaseDir = RenvaNixConfig.getInstance().getUploadBaseDir();
    	// Without a base dir the factory keeps its default repository, and the error is only
    	// logged.
    	if(uploadBaseDir == null) {
    		LogUtil.exception(this.getClass().getName(), new Exception("upload base dir is null see renvanix.xml"));
    	} else {
    		File file = new File(uploadBaseDir);
    		if(!file.exists())
    			file.mkdirs();
    		
    		fileItemFactory.setRepository(file);
    	} 
		
    	// The setters below write into fileUpload and the factory, so they must run after both
    	// fields are assigned.
    	this.fileUpload = new ServletFileUpload(this.fileItemFactory);
   
		setDefaultEncoding(defaultEncoding);
		setMaxInMemorySize(maxInMemorySize);
	}
	
	/**
	 * Uses the image-upload settings when the path contains imageupload.wq anywhere and the
	 * general settings otherwise, replacing both instance lists on every call.
	 */
	public void setPolicy(String servletPath){
				
		/* check uploaded file */
		String allowedUploadExtension = "";
		String deniedUploadExtension = "";

 		if(servletPath.lastIndexOf("imageupload.wq") > -1) {/* image upload */
 			allowedUploadExtension = RenvaNixConfig.getInstance().getAllowedImgUploadExtension();
 			deniedUploadExtension = RenvaNixConfig.getInstance().getDeniedImgUploadExtension();
		}
		else {
			allowedUploadExtension = RenvaNixConfig.getInstance().getAllowedUploadExtension();
 			deniedUploadExtension = RenvaNixConfig.getInstance().getDeniedUploadExtension();
		}
		
		// Entries are split on commas, trimmed and lowercased, e.g. "JPG, png" gives [jpg, png].
		// An empty setting gives an empty list, and a blank entry such as " " between commas
		// becomes an empty string.
		StringTokenizer st = new StringTokenizer(allowedUploadExtension, ",");
		ArrayList temp = new ArrayList();
		while(st.hasMoreElements()){
		 String elem = (String) st.nextElement();
		 if(elem != null){
		  elem = elem.trim();
		  elem = elem.toLowerCase();
			 temp.add(elem);
		 }
		}
		
		setAllowedUploadExtension(temp);
		
		st = new StringTokenizer(deniedUploadExtension, ",");
		temp = new ArrayList();
		while(st.hasMoreElements()){
		 String elem = (String) st.nextElement();
		 if(elem != null){
		  elem = elem.trim();
		  elem = elem.toLowerCase();
			 temp.add(elem);
		 }
		}
		
		setDeniedUploadExtension(temp);
	}
	
	public void setAllowedUploadExtension(List extensions) {
		
		this.allowedUploadExtensions = extensions;
	}
	
	public void setDeniedUploadExtension(List extensions) {

		this.deniedUploadExtension = extensions;
	}
	
	/**
	 * 최대 업로드 가능한 byte 크기.
	 */
	public void setMaxUploadSize(long maxUploadSize) {
		this.fileUpload.setSizeMax(maxUploadSize);
	}
	
	/**
	 * 최대 메모리 크기(SizeThreadhold)
	 * @param maxInMemorySize
	 * @see org.apache.commons.fileupload.disk.DiskFileItemFactory#setSizeThreshold(int)
	 */
	public void setMaxInMemorySize(int maxInMemorySize) {
		this.fileItemFactory.setSizeThreshold(maxInMemorySize);
	}
	
	/**
	 * @param defaultEncoding
	 * @see org.apache.commons.fileupload.FileUpload#setHeaderEncoding(String)
	 */
	public void setDefaultEncoding(String defaultEncoding) {
		this.fileUpload.setHeaderEncoding(defaultEncoding);
	}
	
	/**
	 * 임시 파일 생성 디렉토리.
	 * @param uploadTempDir
	 * @throws IOException
	 * @see org.apache.commons.fileupload.disk.DiskFileItemFactory#setRepository(File)
	 */
	public void setUploadTempDir(File uploadTempDir) throws IOException {
		// Creates the directory if it is missing. A path that neither exists nor can be created is
		// rejected before the factory is changed.
		if (!uploadTempDir.exists() && !uploadTempDir.mkdirs()) {
			throw new IllegalArgumentException("Invalid Directory path==>[" + uploadTempDir + "] ");
		}// if
		this.fileItemFactory.setRepository(uploadTempDir);
		this.uploadTempDirSpecified = true;
	}
	
	/**
	 * 임시 업로드 디렉토리 설정 여부
	 * @return
	 */
	protected boolean isUploadTempDirSpecified() {
		return this.uploadTempDirSpecified;
	}
	
	
	/**
	 * Upload 요청 처리. 	
	 * @return MultiPartHttpServletRequest 객체.
	 * @throws Exception 
	 */
	public HttpServletRequest resolveMultipart(HttpServletRequest request) throws Exception {
		// Non-multipart requests pass through unchanged, and no policy is loaded for them.
		if (!isMultiPart(request)) {
			return request;
		} else {
			String servletPath = request.getServletPath();
			// Paths that do not end in .wq fall back to the request URI, so the imageupload.wq
			// check in setPolicy can still match.
			if(servletPath == null || servletPath.endsWith(".wq") == false ) servletPath = request.getRequestURI();
			
			setPolicy(servletPath);

			List fileItems = null;
			List deniedFiles = new ArrayList();
			List deniedCodes = new ArrayList();

			try {
				fileItems = ((ServletFileUpload)this.fileUpload).parseRequest(request);
			} catch (FileUploadException fue) {

				LogUtil.exception("[MultiPartResolver.resolveMultipart] ", fue);
				// On a parse failure the error is stored as a request attribute and a wrapper with
				// empty maps is returned, so callers detect the failure from the attribute rather
				// than from an exception.
				request.setAttribute("fileUploadException", 
						new PostControllerException(this.getClass().getName(), fue.getMessage()));
				
				return new MultiPartHttpServletRequest(request, new HashMap(), new HashMap(), deniedFiles, deniedCodes);
			}
					
			// Accepted files are keyed by their client filename, so two parts with the same name
			// leave only the later one in the map.
			Map multipartFiles = new HashMap();
			Map multipartParameters = new HashMap();
			
			for (Iterator it = fileItems.iterator(); it.hasNext();) {
				FileItem fileItem = (FileItem) it.next();
				if (fileItem.isFormField()) {
					// Field values are decoded as UTF-8 whatever the header encoding. Repeated
					// names grow an array in arrival order, e.g. a=1 then a=2 gives {"1","2"}.
					String value = fileItem.getString("UTF-8");
					String[] curParam = (String[]) multipartParameters.get(fileItem.getFieldName());
					if (curParam == null) {
						// simple form field
						multipartParameters.put(fileItem.getFieldName(),
							new String[] {value});
					}
					else {
						// array of simple form fields
						String[] newParam = new String[curParam.length + 1];
						System.arraycopy(curParam, 0, newParam, 0, curParam.length);
						newParam[curParam.length] = value;
						multipartParameters.put(fileItem.getFieldName(), newParam);
					}
				}
				else {
					/* check uploaded file */
					String filename = fileItem.getName();
					
					
					// Names holding %00, %zz in any letter case, or a semicolon are rejected with
					// code 101 before any extension check, and their stored data is deleted.
					if((filename.indexOf("%00") > -1) ||
						(filename.toLowerCase().indexOf("%zz") > -1) ||
						(filename.indexOf(";") > -1)){
						
						deniedFiles.add(fileItem.getName());
						deniedCodes.add(DENIED_CODE_101);
						fileItem.delete();							
						LogUtil.severe("[MultiPartResolver.resolveMultipart] ["+filename+"]This file has been rejected by the server. please check file name[%00,%zz, ;]");
						continue;
					}

					// The extension is the text after the last dot, lowercased. With no dot, or
					// only a leading dot as in .profile, the whole unchanged name is used, and
					// ext.equals(filename) marks this no-extension case below. For example,
					// photo.JPG gives jpg and README gives README.
					int index = filename.lastIndexOf('.');
					String ext = "";
					if (index > 0) {
						ext = filename.substring(index + 1);
						ext = ext.toLowerCase();
					} else {
						ext = filename;
					}	
						
 					// When both lists are empty, every file is accepted.
 					if((this.deniedUploadExtension.size() == 0) && (this.allowedUploadExtensions.size() == 0)) {
 						multipartFiles.put(fileItem.getName(), fileItem);							
 					}
					else {
						// The deny list is checked first, so an extension that appears in both
						// lists is rejected. The entry "none" rejects files without an extension.
						if((this.deniedUploadExtension.indexOf(ext) > -1)
							|| (ext.equals(filename) && this.deniedUploadExtension.indexOf("none") > -1)){
																						
							deniedFiles.add(fileItem.getName());
							deniedCodes.add(DENIED_CODE_101);
							fileItem.delete();												
							LogUtil.severe("[MultiPartResolver.resolveMultipart] ["+filename+"]This file has been rejected by the server. Please check the settings renvanix.xml[/renvanix/upload/deniedExtension or /renvanix/upload/imgUpload/deniedExtension]");
							continue;
						}
						
						// A non-empty allow list accepts only listed extensions, plus names
						// without an extension when it holds "none". With an empty allow list,
						// anything not denied is accepted.
						if(this.allowedUploadExtensions.size() > 0) {
								
							if(ext.equals(filename) && this.allowedUploadExtensions.indexOf("none") > -1) {
								multipartFiles.put(fileItem.getName(), fileItem);														
							}
							else {
								if(this.allowedUploadExtensions.indexOf(ext) > -1){
									multipartFiles.put(fileItem.getName(), fileItem);														
								}
								else{
									
									deniedFiles.add(fileItem.getName());
									deniedCodes.add(DENIED_CODE_101);
									
									fileItem.delete();												
									LogUtil.severe("[MultiPartResolver.resolveMultipart] ["+filename+"]This file has been rejected by the server. Please check the settings renvanix.xml[/renvanix/upload/allowedExtension or /renvanix/upload/imgUpload/allowedExtension]");									
								}
							}
						} else {
							multipartFiles.put(fileItem.getName(), fileItem);							
						}
					}
				}
			}


			return new MultiPartHttpServletRequest(request, multipartFiles, multipartParameters, deniedFiles, deniedCodes);			
		}
	}
	
	/**
	 * Multipart 요청인지 여부를 판단한다.
	 * @param request 요청
	 * @return true multipart / false 일반 요청 
	 */
	private boolean isMultiPart(HttpServletRequest request) {
		return ServletFileUpload.isMultipartContent(new ServletRequestContext(request));
	}
	
	/**
	 * 업로드 화일정리.
	 * @param multipartFiles 업로드된 FileItem 목록
	 */
	public void cleanupFileItems(Collection multipartFiles) {
		// Deletes each item's stored data, including any temporary file; rejected items were
		// already deleted inside resolveMultipart.
		for (Iterator it = multipartFiles.iterator(); it.hasNext();) {
			FileItem file = (FileItem) it.next();
			file.delete();
		}// for
	}// cleanupFileItems

}// end class MultiPartResolver
