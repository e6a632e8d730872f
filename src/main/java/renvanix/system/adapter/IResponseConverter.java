package renvanix.system.adapter;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Returns the converted text, or null when output was written straight to the stream.
 */
public interface IResponseConverter {

	/**
	 * 응답으로 반환하고자 하는 객체 즉 HashMap/ArrayList, VO 등을  설정 정보를 기반해  응답정보인 XML, JSON 등의 문자열로 변환하거나
	 * 바로 출력 스트림에 기록한다.
	 * @param Object obj	응답데이터
	 * @return String	변환된 문자열, 출력 스트림에 바로 기록한 경우 null
	 */
	public String convert(HttpServletRequest request, HttpServletResponse response, OutputStream os, Object obj) throws Exception;
}
