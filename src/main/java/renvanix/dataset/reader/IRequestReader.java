/*
 * Contract for reading request data into a Map: register log listeners, call one of the read
 * methods, then fetch the Map with getResult.
 */
package renvanix.dataset.reader;

import java.io.InputStream;
import java.util.Map;

import renvanix.dataset.DataSetLogListener;

/**
 * 요청 데이터를 Map 으로 읽는다.
 */
public interface IRequestReader {

	public void addLogListener(DataSetLogListener logListener);

	public void read(InputStream is, String valueNode) throws Exception;

	public void read(String input, String valueNode) throws Exception;

	public Map getResult();
}
