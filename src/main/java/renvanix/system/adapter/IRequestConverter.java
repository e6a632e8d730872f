package renvanix.system.adapter;

import javax.servlet.http.HttpServletRequest;

/**
 * The result may be a Map or a bean. beanDef describes the bean structure when beans are used.
 */
public interface IRequestConverter {
	/**
	 * 설정 정보를 기반해  요청정보가 XML, JSON 이라면 공통 객체인 MAP(HashMap/ArrayList) 등으로 변환하고
	 * VO와 빈 컨버터 등 관련 기술을 활용한다면 VO 등으로 변환해서 객체를 반환한다.
	 * @param String plainData				요청정보
	 * @param Object beanDef			요청정보 VO 구조 정보
	 * @return Object						VO 등 객체
	 */
	public Object convert(HttpServletRequest request, String plainData, Object beanDef) throws Exception;
}
