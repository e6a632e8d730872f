/*
 * Wraps a request with the results of parsing a multipart body: uploaded file items by field name,
 * form parameters, and lists of denied files and denied codes, all available to controllers.
 */
package renvanix.http;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;

public class MultiPartHttpServletRequest extends HttpServletRequestWrapper {
	
	private Map multipartFiles;
	private Map multipartParameters;
	private List deniedFiles;
	private List deniedCodes;

	public MultiPartHttpServletRequest(HttpServletRequest request, Map multipartFiles, Map multipartParameters, List deniedFiles, List deniedCodes) {
		super(request);
		// Files are held in an unmodifiable view, so callers of getMultipartFiles and getFileNames
		// can't add, remove or replace items; the other collections are kept as passed in.
		this.multipartFiles = Collections.unmodifiableMap(multipartFiles);
		this.multipartParameters = multipartParameters;
		this.deniedFiles = deniedFiles;
		this.deniedCodes = deniedCodes;
	}
	
	public Map getMultipartFiles() {
		return multipartFiles;
	}
	
	/**
	 * isCleanup in DefaultRequestDispatcherImpl reads the values of this map as String arrays.
	 */
	public Map getMultipartParameters() {
		return multipartParameters;
	}
	
	public Iterator getFileNames() {
		return multipartFiles.keySet().iterator();
	}
	
	/**
	 * Returns null for an unknown field name.
	 */
	public FileItem getFile(String name) {
		return (FileItem) multipartFiles.get(name);
	}

	public List getDeniedFiles() {
		return deniedFiles;
	}

	public List getDeniedCodes() {
		return deniedCodes;
	}

}
