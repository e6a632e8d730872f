package renvanix.http.controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.document.util.MimeUtil;
import renvanix.exception.PostControllerException;
import renvanix.http.util.ServletUtil;
import renvanix.logging.util.LogUtil;

/**
 * Serves classpath resources under /renvanix/ named by "q", with ETag support.
 */
public class ResourceController implements IPostController {
	private final static String REQUEST = "q";

	private Hashtable eTagsHash = new Hashtable();

	/**
	 * eTagsHash is keyed by the raw "q" value, while byteCache is keyed with the "/renvanix/"
	 * prefix.
	 */
	private Hashtable byteCache = new Hashtable(); // <- [ resourcePath, byte[] ], for performance

	/**
	 * Copy bytes from a large (over 2GB) <code>InputStream</code> to an
	 * <code>OutputStream</code>.
	 * <p>
	 * This method buffers the input internally, so there is no need to use a
	 * <code>BufferedInputStream</code>.
	 * </p>
	 * 
	 * @param input
	 *            the <code>InputStream</code> to read from
	 * @param output
	 *            the <code>OutputStream</code> to write to
	 * @return the number of bytes copied
	 * @throws NullPointerException
	 *             if the input or output is null
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public static long copyLarge(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[ 1024 * 4 ];
		long count = 0;
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * Copy bytes from an <code>InputStream</code> to an
	 * <code>OutputStream</code>.
	 * <p>
	 * This method buffers the input internally, so there is no need to use a
	 * <code>BufferedInputStream</code>.
	 * </p>
	 * 
	 * @param input
	 *            the <code>InputStream</code> to read from
	 * @param output
	 *            the <code>OutputStream</code> to write to
	 * @return the number of bytes copied, or -1 if more than
	 *         <code>Integer.MAX_VALUE</code> bytes were copied
	 * @throws NullPointerException
	 *             if the input or output is null
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	public static int copy(InputStream input, OutputStream output) throws IOException {
		// Returns -1 instead of letting the cast wrap for streams over Integer.MAX_VALUE bytes.
		long count = copyLarge(input, output);
		if (count > Integer.MAX_VALUE) {
			return -1;
		}
		return (int)count;
	}

	public void doHandle(HttpServletRequest request, HttpServletResponse response) throws PostControllerException {
		String resourceUrl = request.getParameter(REQUEST);
		// Rejects any ".." path segment with either slash, e.g. "a/../b" or "..\x", but allows
		// names like "a..b".
		if (resourceUrl != null && resourceUrl.matches("(.*[/\\\\])?\\.\\.([/\\\\].*)?")) {
			throw new PostControllerException(this.getClass().getName(), "Resource path is not allowed");
		}
		boolean supportEtag = RenvaNixConfig.getInstance().supportEtag();

		String eTag = (String) eTagsHash.get(resourceUrl);
		String previousToken = ServletUtil.getEtag(request);

		// A 304 response needs ETags enabled in config and a client token equal to the stored one.
		// A token is stored only after the first body load.
		if (supportEtag && previousToken != null && eTag != null && eTag.equals(previousToken)) {
			LogUtil.config("[ResourceController.doHandle] ETag match: returning 304 Not Modified : " + resourceUrl);
			ServletUtil.setNotModifiedHeader(response, request);
		} else {
			LogUtil.config("[ResourceController.doHandle] Writing body content : " + resourceUrl);
			byte[] bytes = null;
			
			if(byteCache.containsKey("/renvanix/" + resourceUrl)){
				LogUtil.config("[ResourceController.doHandle] readCache body content : " + resourceUrl);
				bytes = (byte[])byteCache.get("/renvanix/" + resourceUrl);
			} else{
				InputStream inputStream = this.getClass().getResourceAsStream("/renvanix/" + resourceUrl);
				if (inputStream == null) {
					throw new PostControllerException(this.getClass().getName(), "Resource byte is null");
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// A copy failure is only logged, and whatever was read so far is still used.
				try {
					copy(inputStream, baos);
				} catch (IOException e) {
					LogUtil.exception("[ResourceController.doHandle] fail to copy : resource [" + resourceUrl + "]", e);
				}
	
				bytes = baos.toByteArray();
				
				// set cache header and generate etag
				String token = ServletUtil.setCacheHeader(response, bytes);
	
				eTagsHash.put(resourceUrl, token);
				
			}
			
			if (bytes != null && bytes.length != 0) {
				try {
					// Every resource is sent with the MIME type for "gif".
					response.setContentType(MimeUtil.getMimeTypeFromExt("gif"));
					ServletOutputStream sos = response.getOutputStream();
					sos.write(bytes);
				} catch (IOException e) {
					LogUtil.exception("[ResourceController.doHandle] fail to writ : resource [" + resourceUrl + "]", e);
				}
			} else {
				// An empty resource is rejected the same way as a missing one.
				throw new PostControllerException(this.getClass().getName(), "Resource byte is null");
			}
		}
	}
}
