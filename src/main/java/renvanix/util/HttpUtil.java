/*
 * Reads servlet request parameters, with a default for absent values and Base64 decoding of text
 * sent as UTF-16 bytes.
 */
package renvanix.util;

import javax.servlet.http.HttpServletRequest;

import java.util.Base64;

import renvanix.logging.util.LogUtil;

public class HttpUtil {

	public static String getParameter(HttpServletRequest request, String key){
		return request.getParameter(key);
	}

	public static String getParameter(HttpServletRequest request, String key, String defaultValue){
		String ret = getParameter(request, key);
		if(ret == null) return defaultValue;

		return ret;
	}

	public static String getBase64Parameter(HttpServletRequest request, String key, String defaultValue){
		String ret = getBase64Parameter(request, key);
		if(ret == null) return defaultValue;

		return ret;
	}

	public static String getBase64Parameter(HttpServletRequest request, String key){

		String decodedStr = null;
		
		try{
			String encodedStr = request.getParameter(key);

			if(encodedStr != null){
				// The MIME decoder skips line breaks and other non-Base64 characters; bad input or
				// charset errors are logged and give null, so the default-value overload then
				// returns its default.
				byte [] decodedKey = Base64.getMimeDecoder().decode(encodedStr);
				decodedStr = new String(decodedKey, "UTF-16");
			}
		}catch(Exception e){
			LogUtil.exception("[HttpUtil.getBase64Parameter] Exception occured",e);
		}

		return decodedStr;
	}

}
