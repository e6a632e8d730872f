/*
 * Routes each .wq request to a controller picked from an ordered key-to-controller map. The single
 * instance builds that map and an optional multipart resolver in its private constructor.
 * init(ServletConfig) then adds or replaces controllers and registers extension classes from
 * servlet init parameters. service wraps doDispatch and turns failures into a script or XML error
 * body. doDispatch resolves multipart bodies, finds the first matching key, may create a fresh
 * controller and inject an extension, runs the controller, then disposes of it and cleans up
 * uploaded files.
 */
package renvanix.http;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.document.IRenvaNixDocument;
import renvanix.document.util.MimeUtil;
import renvanix.exception.PostControllerException;
import renvanix.http.controller.IDisposable;
import renvanix.http.controller.IPostController;
import renvanix.http.controller.JavascriptAllPluginResourceController;
import renvanix.http.controller.JavascriptEngineResourceController;
import renvanix.http.controller.JavascriptPluginResourceController;
import renvanix.http.controller.JavascriptResourceController;
import renvanix.http.controller.PreviewController;
import renvanix.http.controller.ResourceController;
import renvanix.http.controller.RenvaNixController;
import renvanix.http.controller.grid.read.CSVToGrid;
import renvanix.http.controller.grid.read.ExcelToGrid;
import renvanix.http.controller.grid.write.GridToCSV;
import renvanix.http.controller.grid.write.GridToExcel;
import renvanix.http.controller.upload.DefaultFileDeleteController;
import renvanix.http.controller.upload.DefaultFileUploadController;
import renvanix.http.controller.upload.DefaultImageFileUploadController;
import renvanix.http.util.IPathMatcher;
import renvanix.http.util.SimplePathMatcher;
import renvanix.logging.util.LogUtil;
import renvanix.upload.MultiPartResolver;

public class DefaultRequestDispatcherImpl {
	private static DefaultRequestDispatcherImpl defaultRequestDispatcher = new DefaultRequestDispatcherImpl();
	private static final long serialVersionUID = 12310091L;
	private MultiPartResolver multiPartResolver;
	/**
	 * Insertion order matters: lookupPostHandler and findKey return the first key the path matcher
	 * accepts, so earlier entries win over later ones.
	 */
	private Map dispatcherMap;
	/**
	 * Maps a controller key to one Pair; a later init parameter for the same key replaces the
	 * earlier one.
	 */
	private Map extensionMap;
	/**
	 * When null, no key matches and no request finds a controller.
	 */
	private IPathMatcher pathMatcher;

	public static DefaultRequestDispatcherImpl getInstance() {
		return defaultRequestDispatcher;
	}

	private void init() {
		
		System.err.println("Initialize RenvaNix DefaultRequestDispatcher");

		try {
			if (RenvaNixConfig.getInstance().supportUpload()) {
				String maxUploadSize = RenvaNixConfig.getInstance().getMaxUploadSize();				
				long mus = 0;
				try {
					// A value that fails to parse, such as an empty string, falls back to 1048576.
					mus = Long.parseLong(maxUploadSize);
				} catch (Exception e) {
					mus = 1048576;
				}				
				// Stays null if upload support is off or construction fails; doDispatch then skips
				// multipart POSTs.
				multiPartResolver = new MultiPartResolver(null, 5 * 1048576, mus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			System.err.println("Upload library(commons-fileupload-1.2.jar) loading error occurred. If file upload wasn't needed, turn off file upload in configuration file(renvanix.xml).");
			e.printStackTrace();
		}
		
		pathMatcher = new SimplePathMatcher();
		dispatcherMap = new LinkedHashMap();
		dispatcherMap.put("renvanix.wq", new RenvaNixController());
		dispatcherMap.put("javascript.wq", new JavascriptResourceController());
		dispatcherMap.put("javascriptEngine.wq",new JavascriptEngineResourceController());
		dispatcherMap.put("javascriptPlugin.wq",new JavascriptPluginResourceController());
		dispatcherMap.put("javascriptPluginAll.wq",new JavascriptAllPluginResourceController());
		dispatcherMap.put("resource.wq", new ResourceController());
		
		dispatcherMap.put("xmlToExcel.wq", new GridToExcel());
		
		// Keeps the leading number and at most one dotted digit: "1.8.0_292" gives 1.8, "11.0.2"
		// gives 11.0, "17" gives 17, and "1.4.2" gives 1.4, which fails the test below.
		String versionString = System.getProperty("java.version").replaceAll("^(\\d+(\\.\\d)?).*", "$1");
		double version = Double.parseDouble(versionString);
		if (version > 1.4) {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			// All three classes are loaded before any put, so if one of them fails, none of the
			// three keys is registered.
			try {
				Class c = cl.loadClass("renvanix.http.controller.grid.excel.write.GridToExcel2");
				Object gridToExcel2 = c.newInstance();
				c = cl.loadClass("renvanix.http.controller.grid.excel.read.AdvancedExcelToGrid");
				Object excelToGrid2 = c.newInstance();
				
				c = cl.loadClass("renvanix.http.controller.chart.ChartToExcel");
				Object chartToExcel = c.newInstance();
				
				dispatcherMap.put("xmlToExcel2.wq", gridToExcel2);
				dispatcherMap.put("excelToGrid2.wq", excelToGrid2);
				dispatcherMap.put("chartToExcel.wq", chartToExcel);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		
		dispatcherMap.put("excelToGrid.wq", new ExcelToGrid());
		dispatcherMap.put("xmlToCSV.wq", new GridToCSV());
		dispatcherMap.put("csvToXML.wq", new CSVToGrid());

		dispatcherMap.put("upload.wq", new DefaultFileUploadController());
		dispatcherMap.put("imageupload.wq", new DefaultImageFileUploadController());
		dispatcherMap.put("delete.wq", new DefaultFileDeleteController());
		dispatcherMap.put("preview.wq", new PreviewController());
		
		extensionMap=new HashMap();
	}

	/**
	 * Each init parameter name is a key and its value a class name; empty values are skipped. A
	 * plain key replaces any built-in controller with the same key, because put overwrites, unlike
	 * addDispatcherMap.
	 */
	public void init(ServletConfig config) throws ServletException {
		System.err.println("################INIT-POST-HANDLER###################");

		Enumeration params = config.getInitParameterNames();
		while (params.hasMoreElements()) {
			String alias = (String) params.nextElement();

			String strClass = config.getInitParameter(alias);
			if (strClass == null || strClass.equals(""))
				continue;

			System.err.println(alias + ":" + strClass);

			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			
			// "key#extension" registers an extension class for an existing controller key
			int extensionIdx=alias.indexOf("#");
			// For a name such as "abc.wq#helper" the key is "abc.wq" and the extension is
			// "helper". The key must already be in dispatcherMap when this parameter is read,
			// otherwise it is skipped.
			if(extensionIdx>-1){
				String key=alias.substring(0,extensionIdx);
				String extension=alias.substring(extensionIdx+1);
				alias=key;
				
				try {
					Object object = dispatcherMap.get(alias);
					if(object==null){
						System.err.println(alias + "-> IPostController is null");
						continue;
					}
					
					// Only the class is loaded here; doDispatch creates a new instance of it for
					// each request.
					Class clazz = classLoader.loadClass(strClass);
					
					
					this.extensionMap.put(alias, new Pair(extension, clazz));
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				continue;
			}
			
			try {
				Class clazz = classLoader.loadClass(strClass);
				Object postHandler = clazz.newInstance();
				// Objects that are not IPostController are reported and left out of the map.
				if (postHandler instanceof IPostController)
					dispatcherMap.put(alias, postHandler);
				else
					System.err.println(postHandler.getClass().getName() + " must be IPostController");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Pairs a setter name with an extension class. The constructor turns the extension name into a
	 * setter name, so "helper" becomes "setHelper". An empty name throws at charAt(0), and the
	 * catch in init reports it.
	 */
	class Pair{
		String method;
		Class c;
		public Pair(String method,Class c){
			this.method="set"+String.valueOf(method.charAt(0)).toUpperCase()+method.substring(1);
			this.c=c;
		}
		
	}

	private DefaultRequestDispatcherImpl() {
		init();
	}

	/**
	 * No handler exception escapes this method. The body becomes ";" served as JavaScript for URIs
	 * containing "javascript", and an XML error otherwise. A PostControllerException replaces
	 * either text with its own XML message. The stream is flushed in every case but not closed
	 * here.
	 */
	public final void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		try {
			try {
				doDispatch(request, response);
			} catch (Exception e) {
				String message = null;
				if(request.getRequestURI().indexOf("javascript")>-1){
					message = ";";
					response.setContentType(MimeUtil.getMimeTypeFromExt("js"));
				}else{
					message = "<Exception>UnKnown Error..</Exception>";
					response.setContentType(MimeUtil.getMimeTypeFromExt("xml") + "; charset=" + "UTF-8");
				}

				if (!(e instanceof PostControllerException)) {
					// Only unexpected exceptions are logged; PostControllerException text goes to
					// the client as is.
					LogUtil.exception("[DefaultRequestDispatcherImpl.service] UnKnown Error", e);
				} else {
					PostControllerException pe = (PostControllerException) e;
					message = pe.getMessage();
				}
					
				ServletOutputStream os = response.getOutputStream();
				os.write(message.getBytes("UTF-8"));				
			}
		} finally {
			
			ServletOutputStream os = response.getOutputStream();
			
			if (os != null) {
				try {
					os.flush();
				} catch (IOException ioe) {
					// ignore
				}
			}
		}
	}
	
	/**
	 * Non-multipart POSTs and other methods pass the original request through.
	 */
	public final void doDispatch(HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequest internalRequest = request;
		LogUtil.config("Start Request : "+request.getRequestURI() + "?" + request.getQueryString());

		IPostController postController = null;
		try {
			if ("post".equals(request.getMethod().toLowerCase())) {
				String contentType = request.getContentType();
				if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
					if (multiPartResolver == null) {
						LogUtil.severe("[DefaultRequestDispatcherImpl.doDispatch] multipartResolver is null..." );
						// Returns with no controller run and an empty body; the finally block
						// still logs the end of the request.
						return;
					}
					internalRequest = multiPartResolver.resolveMultipart(request);
				} else {
					internalRequest = request;
				}
			}
			RenvaNixContext renvanixContext = RenvaNixContext.getContext();
			renvanixContext.setWebInfo(internalRequest, response, null, null);
			
			postController = lookupPostHandler(internalRequest);
			
			if (postController != null) {
				// A controller that is an IRenvaNixDocument is replaced by a fresh instance from
				// its no-argument constructor, so the map entry serves only as a template and
				// per-request state stays in the copy.
				if(postController instanceof IRenvaNixDocument){
					postController=(IPostController) postController.getClass().newInstance();
					
					
					// findKey repeats the lookup to get the matched key, which is the index into
					// extensionMap.
					String key = findKey(internalRequest);
					
					Object object = this.extensionMap.get(key);
					
					if(object!=null){
						Pair p= (Pair)object;
						
						// Looks up a public one-argument setter taking Object, such as
						// setHelper(Object). getMethod throws if the setter is absent, and that
						// exception reaches service.
						Method method = postController.getClass().getMethod(p.method, new Class[]{Object.class});
						
						if(method!=null){
							// Each request gets a new extension instance.
							method.invoke(postController, new Object[]{p.c.newInstance()});
						}
					}
				}
				postController.doHandle(internalRequest, new RenvaNixResponseWrapper(response));
			}
		} finally {
			// Runs even when the handler throws, and disposes of the same per-request instance
			// that handled the request.
			if(postController != null && postController instanceof IDisposable)
				((IDisposable)postController).dispose();
			// Only requests that the multipart resolver replaced are cleaned up; their file items
			// go to cleanupFileItems after the handler has finished.
			if (internalRequest != request && internalRequest instanceof MultiPartHttpServletRequest
					&& isCleanup((MultiPartHttpServletRequest) internalRequest)) {
				MultiPartHttpServletRequest mr = (MultiPartHttpServletRequest) internalRequest;
				Collection values = mr.getMultipartFiles().values();
				if (multiPartResolver != null) {
					multiPartResolver.cleanupFileItems(values);
				}
				else {
					LogUtil.severe("[DefaultRequestDispatcherImpl.doDispatch] multipartResolver is null..." );
				}
				LogUtil.config("cleanup done.");
			}		
			LogUtil.config("End Request : "+request.getRequestURI() + "?" + request.getQueryString());
		}
	}
	
	public Map getDispatcherMap() {
		// Returns a copy, so callers can't add keys through it; the controller objects themselves
		// are shared.
		return  new LinkedHashMap(dispatcherMap);
	} 
	
	protected boolean isCleanup(MultiPartHttpServletRequest internalRequest) {
		Map multipartParameters = internalRequest.getMultipartParameters();
		
		// The uploadClean value does not affect the result; true is returned for every request, so
		// doDispatch cleans up each resolved multipart request.
		String uploadClean = multipartParameters.get("uploadClean") == null ? null : ((String[]) multipartParameters.get("uploadClean"))[0];
		if (uploadClean != null && !uploadClean.equals("true")) {
		}
		return true;
	}
	
	/**
	 * Uses the servlet path when it ends with .wq, else the full request URI. Returns null when
	 * nothing matches, and doDispatch then runs no handler.
	 */
	protected IPostController lookupPostHandler(HttpServletRequest request) {
		String servletPath = request.getServletPath();
		if (servletPath == null || !servletPath.endsWith(".wq")) {
			servletPath = request.getRequestURI();
		}
		String key = null;
		for (Iterator iterator = dispatcherMap.keySet().iterator(); iterator.hasNext(); ) {
			key = (String)iterator.next();
			if (this.pathMatcher != null && pathMatcher.match(key, servletPath)) {
				return (IPostController)dispatcherMap.get(key);
			}
		}
		return null;
	}
	
	
	/**
	 * Walks the map exactly as lookupPostHandler does, so the returned key names the same
	 * controller; the two must change together.
	 */
	protected String findKey(HttpServletRequest request) {
		String servletPath = request.getServletPath();
		if (servletPath == null || !servletPath.endsWith(".wq")) {
			servletPath = request.getRequestURI();
		}
		String key = null;
		for (Iterator iterator = dispatcherMap.keySet().iterator(); iterator.hasNext(); ) {
			key = (String)iterator.next();
			if (this.pathMatcher != null && pathMatcher.match(key, servletPath)) {
				return key;
			}
		}
		return null;
	}
	
	/**
	 * Keys already present keep their controller and the new value is ignored, so the first
	 * registration wins.
	 */
	public void addDispatcherMap(Map dispatcherMap) {
		Iterator iterator = dispatcherMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (!this.dispatcherMap.containsKey(key)) {
				this.dispatcherMap.put(key, dispatcherMap.get(key));
			} else {
				LogUtil.info("[DefaultRequestDispatcherImpl.addDispatcherMap] ignored key : "+key);
			}
		}
	}
	
	
	public void addDispatcherMap(String key, IPostController controller) {
		// Null and empty keys are rejected. New keys go to the end of the map, so any earlier key
		// that also matches a path still takes precedence.
		if (key == null || key.equals("")) {
			LogUtil.info("[DefaultRequestDispatcherImpl.addDispatcherMap] null key");
			return ;
		}
		if (!this.dispatcherMap.containsKey(key)) {
			this.dispatcherMap.put(key, controller);
		} else {
			LogUtil.info("[DefaultRequestDispatcherImpl.addDispatcherMap] ignored key : "+key);
		}
	}
	
	/**
	 * A null matcher makes every lookup return null.
	 */
	public void setPathMatcher(IPathMatcher pathMatcher) {
		this.pathMatcher = pathMatcher;
	}

}
