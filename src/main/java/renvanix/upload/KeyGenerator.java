package renvanix.upload;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 업로드 폴더 key 와 이름 충돌 시 붙일 시각 key 를 만든다. key 는 경로 한 단계에 쓸 수 있는 문자만 가진다.
 */
public class KeyGenerator {

	private static final String SESSION_KEY = "renvanix.upload.key";

	/**
	 * 세션마다 하나의 폴더 key
	 */
	public static String getKey(HttpServletRequest request) {
		HttpSession session = request.getSession();
		// Locking the session keeps two concurrent requests of one session from storing different
		// keys.
		synchronized (session) {
			String key = (String) session.getAttribute(SESSION_KEY);
			if (key == null) {
				key = getKey();
				session.setAttribute(SESSION_KEY, key);
			}
			return key;
		}
	}

	/**
	 * 새로운 고유 key
	 */
	public static String getKey() {
		// Gives 32 hex digits with the hyphens removed, so the key fits in one path segment.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 현재 시각 key (yyyyMMddHHmmssSSS)
	 */
	public static String getDateKey() {
		// Calls within the same millisecond return the same key.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}
}
