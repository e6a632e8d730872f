package renvanix.util;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 엔진 로딩 실패 시 클라이언트에 보낼 안내 메시지를 만든다.
 */
public class RenvaNixHTMLTemplate {

	public static String generateSystemInfo(String message) {
		// Escaping keeps the message from being read as markup.
		return "<div class=\"renvanix_system_info\">" + StringEscapeUtils.escapeHtml(message) + "</div>";
	}

	/**
	 * html 안내문을 문서에 쓰고 script 를 실행하는 javascript 를 encoding 으로 반환한다.
	 */
	public static byte[] getClientMessage(HttpServletRequest request, String html, String script, String encoding) {
		// html is escaped to fit inside the double-quoted literal. script is appended exactly as
		// given.
		String message = "document.write(\"" + StringEscapeUtils.escapeJavaScript(html) + "\");" + script;
		try {
			return message.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding falls back to the platform default.
			return message.getBytes();
		}
	}
}
