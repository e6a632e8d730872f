/*
 * Reads a stream to its end in memory and decodes the bytes with the given charset; the stream is
 * left open for the caller.
 */
package renvanix.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/**
	 * 스트림을 끝까지 읽어 charset 으로 변환한 문자열을 반환한다.
	 */
	public static String getString(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int read;
		while ((read = is.read(buf)) != -1) {
			baos.write(buf, 0, read);
		}
		return baos.toString(charset);
	}
}
