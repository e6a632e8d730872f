package renvanix.http.controller;

/**
 * Disposable 인터페이스
 *
 */
public interface IDisposable {

	/**
	 * 오브젝트가 가지고 있는 자원을 해제하기 위한 메소드
	 */
	public void dispose();
	
}
