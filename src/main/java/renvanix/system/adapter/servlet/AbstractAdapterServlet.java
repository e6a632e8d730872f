package renvanix.system.adapter.servlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.system.adapter.AdapterUtil;
import renvanix.system.adapter.RequestAdapter;
import renvanix.system.adapter.ResponseAdapter;

/**
 * Runs one request through: set the adapter ID, obtain a controller, call the subclass hooks,
 * convert the request, and send the response.
 */
abstract public class AbstractAdapterServlet extends HttpServlet implements IAdapterServlet{

	private String initParamControllerClassDefinition;
	private boolean controllerSingleton = false;
	private IAdapterServletController scontroller;
	private Class controllerClass;
	private String adapterID;
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
		// The init parameter here is "adapterID", not the "adapter" used by AdapterFilter.
		String sAdapterID = config.getInitParameter("adapterID");
		if(sAdapterID == null){
			sAdapterID = "";
		}
		adapterID = sAdapterID;
		AdapterUtil.setID(sAdapterID);
		
		initParamControllerClassDefinition = config.getInitParameter("controller");

		String initParamInstanceDefinition = config.getInitParameter("instance");
		// Only "singleton" after trimming shares one controller; anything else creates a new
		// controller per request.
		if(initParamInstanceDefinition != null && initParamInstanceDefinition.trim().equals("singleton")){
			this.controllerSingleton = true;
		}
		
		try{
			// A missing or blank controller parameter falls back to config. If neither names a
			// class, this is null and the default controller is used.
			controllerClass = AdapterServletControllerFactory.getClazz(initParamControllerClassDefinition);
		}catch(Exception e){
			throw new ServletException(e);
		}

	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		AdapterUtil.setID(adapterID);
		
		RequestAdapter reqAdapter = new RequestAdapter();
		ResponseAdapter resAdapter = new ResponseAdapter();
		
		try{

			// 엔진설정의 컨트롤러 클래스 정의값 또는 Servlet 초기화 파라미터를 통해 넘어온 컨트롤러 클래스 정의값을 이용해 AdapterServletController 인터페이스를 구현(상속) 받은 서블릿 요청처리 컨트롤러를 클래스 객체로 얻기 위한 로직 시작.
			// 초기화 파라미터로 "singleton" 값이 넘어와서 "controllerSingleton" 변수값이 true 일 경우는 최초 요청시 하나의 컨트롤러 클래스만 객체로 생성후 서블릿에서 사용.
			IAdapterServletController controller = null;
			if(controllerSingleton){
				// Lazy creation and the read both happen under the lock, so concurrent first
				// requests still create only one instance.
				synchronized(this){
					if(scontroller == null){
						scontroller = AdapterServletControllerFactory.getInstance(controllerClass);
					}
					controller = scontroller;
				}
			}else{
				//매 요청에 있을때마다 단일 컨트르롤러 객체로 생성하여 서블릿에서 사용.
				controller = AdapterServletControllerFactory.getInstance(controllerClass);
			}
			
			// preProcess runs before the BEAN_DEF attribute is read, so preControl can set it to
			// steer conversion.
			preProcess(request, response, controller);
			// 1. 서블릿 요청처리전 특정 비지니스 로직 수행(IAdapterServletController 객체의 preControl()메서드 호출 및 수행함.)
			
			Object beanDef = request.getAttribute("BEAN_DEF");	
			
			Object reqObj = reqAdapter.convert(request,beanDef);
			// 2. 서블릿 요청정보를 엔진설정에 설정된 사용자 요청 데이터 구조 정의방식을 통해 정의된 객체(Object)로 변환. 

			Object resObj = executeProcess(request, response, controller, reqObj);
			// 3. 특정 비지니스 로직 수행(IAdapterServletController 객체의 control()메서드 호출 및 수행함.)
			
			postProcess(request, response, controller);
			// 4. 서블릿 응답처리후 특정 비지니스 로직 수행(IAdapterServletController 객체의 postControl()메서드 호출 및 수행함.)
			
			resAdapter.convertAndSend(request, response, resObj);
    		// 5. 응답 객체를 엔진설정에 설정된 사용자 응답 데이터 구조 정의방식을 통해 변환 및 응답 전송
			
		}catch(Exception e){
			// Every failure, from controller creation to sending, is rethrown as a
			// ServletException.
			throw new ServletException(e);
		}finally{
			// The adapter ID is cleared even when the request fails.
			AdapterUtil.removeID();
		}

	}
}
