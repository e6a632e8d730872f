/*
 * Maps a request data type constant to a new reader; XML is the only accepted type, and any other
 * value throws IllegalArgumentException.
 */
package renvanix.dataset.reader;

public class ReaderFactory {

	/** MapPrinter 형식(map, vector, value 속성)의 XML */
	public static final int XML = 1;

	public static IRequestReader getReader(int type) {
		if (type == XML) {
			return new XMLRequestReader();
		}
		throw new IllegalArgumentException("Unknown request data type : " + type);
	}
}
