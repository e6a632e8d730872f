/*
 * Renders an HTML page through RenvaNixTemplate, filling it from the body of a POST request. The
 * URL-decoded body is split into a target instance name and an instance value. A value starting
 * with < is passed as XML, and anything else as JSON. Other HTTP methods render the template with
 * every argument empty, and failures are rethrown as PostControllerException.
 */
package renvanix.http.controller;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.document.util.MimeUtil;
import renvanix.exception.PostControllerException;
import renvanix.logging.util.LogUtil;
import renvanix.template.RenvaNixTemplate;
import renvanix.util.StreamUtil;

public class RenvaNixController implements IPostController {
	public void doHandle(HttpServletRequest request,
						 HttpServletResponse response)
	  throws PostControllerException {
		PrintWriter pw = null;
		
		try {
			String httpMethod = request.getMethod();
			String renvanixExternal = "";
			String jsonInstance = "";
			String xmlInstance = "";
			String targetInstance = "";
			String configStr = "";

			// check HTTP method of request
			
			if (httpMethod.equals("POST")) {
				String instanceValue = "";
				String requestString = "";
				String ret = "";
				
				try {
					// The whole body is read as UTF-8 and then URL-decoded; if reading fails,
					// requestString stays empty and every instance argument stays empty.
					ret = StreamUtil.getString(request.getInputStream(), "UTF-8");
					requestString = URLDecoder.decode(ret, "UTF-8");
				} catch (IOException e) {
					LogUtil.exception(getClass().getName(), e);
				}
				
				// For "targetInstance=t\ndata=1" the name is t, and the value runs from the first
				// = after the newline to the end. For "data=1\ntargetInstance=t" the value is 1,
				// ending at the newline before targetInstance, and the name runs to the end.
				int idx1 = requestString.indexOf("targetInstance=");
				int idx2 = -1;
				int beginIndex = -1;
				int endIndex = requestString.length();

				if (idx1 == 0) {
					idx2 = requestString.indexOf("\n");

					if (idx2 > -1) {
						beginIndex = requestString.indexOf("=", idx2);
					}
				} else if (idx1 == -1) {
					// With no targetInstance key, the value is everything after the first =.
					beginIndex = requestString.indexOf("=");
				} else {
					idx2 = requestString.length();
					beginIndex = requestString.indexOf("=");
					endIndex = requestString.lastIndexOf("\n", idx1);
				}

				if (idx1 > -1 && idx2 > -1) {
					// The offset 15 is the length of "targetInstance=".
					targetInstance = requestString.substring(idx1 + 15, idx2).trim();
				}

				if (beginIndex > -1 && endIndex > -1) {
					instanceValue = requestString.substring(beginIndex + 1, endIndex).trim();
				}

				// A value beginning with < goes to xmlInstance; anything else, including an empty
				// value, goes to jsonInstance.
				if (instanceValue != null && instanceValue.indexOf("<") == 0) {
					xmlInstance = instanceValue;
				} else {
					jsonInstance = instanceValue;
				}

			}
			String htmlStr = RenvaNixTemplate.getInstance().getRenvaNixOutput(renvanixExternal, targetInstance, jsonInstance, xmlInstance, configStr);

			// The declared charset matches the UTF-8 encoding used for the bytes written next.
			response.setContentType(MimeUtil.getMimeTypeFromExt("html") + "; charset=" + "UTF-8");
			response.getOutputStream().write( htmlStr.getBytes("UTF-8") );
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new PostControllerException(getClass().getName(), e.getMessage());
		} finally {

			try {
				if (pw != null) {
					pw.close();
				}
			} catch (Exception e) {
			}

		}

	}

}
