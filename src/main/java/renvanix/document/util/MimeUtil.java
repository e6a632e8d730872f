/*
 * Looks up a MIME type for a file extension in a fixed table and falls back to
 * application/octet-stream.
 */
package renvanix.document.util;

import java.util.HashMap;
import java.util.Map;

public class MimeUtil {

	private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

	private static final Map MIME_TYPES = new HashMap();

	static {
		MIME_TYPES.put("js", "text/javascript");
		MIME_TYPES.put("xml", "text/xml");
		MIME_TYPES.put("html", "text/html");
		MIME_TYPES.put("gif", "image/gif");
		MIME_TYPES.put("xls", "application/vnd.ms-excel");
		MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		MIME_TYPES.put("csv", "text/csv");
	}

	public static String getMimeTypeFromExt(String ext) {
		// The extension is lowercased first, so "XLS" finds the xls entry; a null or unlisted
		// extension such as "pdf" returns the octet-stream default.
		String mimeType = ext == null ? null : (String) MIME_TYPES.get(ext.toLowerCase());
		return mimeType == null ? DEFAULT_MIME_TYPE : mimeType;
	}
}
