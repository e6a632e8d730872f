package renvanix.http;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.http.controller.IPostController;
import renvanix.http.util.IPathMatcher;

/**
 * interface IPostController를 상속받은 클래스를 분기하여 실행하도록 합니다.<br/>
 * xxx.wq가 호출될 시 분기처리를 하도록 {@link DefaultRequestDispatcherImpl}를 호출합니다. <br/>
 * <pre>
 * <xxx.wq 호출 시 분기 조건>
 * - 분기 key의 추가<br/>
 * * addDispatcherMap(String key, IPostController controller) 추가 - 매개변수 설명 : key=호출 url, controller=실행하고자 하는 controller instance <br/>
 * - 분기하고자 하는 controller 설정<br/>
 * * setPathMatcher : 기본 근접하는 패턴으로 분기됨.
 * 
 *</pre>
 */
public class DefaultRequestDispatcher extends HttpServlet {
	private static final long serialVersionUID = 1L;	
	
	public DefaultRequestDispatcher() {
		super();
	}

	public void init(ServletConfig config) throws ServletException {
		 super.init(config);
		 // All state lives in the DefaultRequestDispatcherImpl singleton. Every servlet instance
		 // therefore shares one dispatch map, and each servlet's init parameters are added to it.
		 DefaultRequestDispatcherImpl.getInstance().init(config); 
	}
	
	/**
	 * Delegating Dispatcher Implement Class to {@link DefaultRequestDispatcherImpl}
	 * 
	 * 
	 * 
	 */
	protected final void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			DefaultRequestDispatcherImpl.getInstance().service(request,response);
		} finally {
			
			// The stream is closed after every request, even after an exception. Impl.service has
			// already flushed it, and nothing can be written once this returns.
			ServletOutputStream os = response.getOutputStream();
			
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					// ignore
				}
			}
		}
	}
	
	/**
	 * 웹스퀘어 컨트롤러에 대한 직접 호출을 지원합니다. 
	 * 
	 */
	public final void doDispatch(HttpServletRequest request, HttpServletResponse response) throws Exception {
		DefaultRequestDispatcherImpl.getInstance().doDispatch(request,response);
	}
	
	/**
	 * 핸들러 디스패치 Map을 반환합니다.
	 * @return Dispatch Map to Instance of {@link IPostController}
	 */
	public Map getDispatcherMap() {
		// The result is a copy, so changing it does not affect dispatching.
		return DefaultRequestDispatcherImpl.getInstance().getDispatcherMap();
	} 
	
	/**
	 * 멀티파트 요청에 대해서는 실행 후 cleanup 여부를 반환합니다.
	 * 
	 * @param internalRequest
	 * @return true
	 */
	protected boolean isCleanup(MultiPartHttpServletRequest internalRequest) {
		return DefaultRequestDispatcherImpl.getInstance().isCleanup(internalRequest);
	}
	
	/**
	 * 요청 경로에 대해서 Dispatch Map 에서 적당한 실행 핸들러를 찾습니다.
	 * @param request HTTP servlet request, request from client
	 * @return Instance of {@link IPostController}
	 */
	protected IPostController lookupPostHandler(HttpServletRequest request) {
		return DefaultRequestDispatcherImpl.getInstance().lookupPostHandler(request);
	}
	
	/**
	 * 요청 경로에 대해서 Dispatch Map 에서 적당한 실행 핸들러 key 를 찾습니다.
	 * @param request HTTP servlet request, request from client
	 * @return key string
	 */
	protected String findKey(HttpServletRequest request) {
		return DefaultRequestDispatcherImpl.getInstance().findKey(request);
	}
	

	/**
	 * Dispatch Map에 handler가 추가 된다.
	 * @param dispatcherMap Dispatch Map
	 */
	public void addDispatcherMap(Map dispatcherMap) {
		// Keys that are already registered are kept, and the incoming entries for them are
		// ignored.
		DefaultRequestDispatcherImpl.getInstance().addDispatcherMap(dispatcherMap);
	}
	
	/**
	 * Dispatch Map에 handler가 추가 된다.
	 * @param key
	 * @param controller
	 */
	public void addDispatcherMap(String key, IPostController controller) {
		DefaultRequestDispatcherImpl.getInstance().addDispatcherMap(key, controller);	
	}
	
	/**
	 * path matching implement to {@link IPathMatcher}
	 * @param pathMatcher
	 */
	public void setPathMatcher(IPathMatcher pathMatcher) {
		// With a null matcher no key matches, so every request finds no controller.
		DefaultRequestDispatcherImpl.getInstance().setPathMatcher(pathMatcher);	
	}
	
}
