/*
 * Keeps one RenvaNixContext per thread, holding the request, response, servlet config and servlet
 * context, so other code can read them through the static getContext() instead of passing them
 * along. A thread gets an empty context on its first lookup. setWebInfo fills that context. Either
 * setContext overload replaces it: one with a given object, the other with a context taken out of
 * the shared contextMap by the contextID attribute of an XML document.
 */
package renvanix.http;

import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

import renvanix.logging.Logger;
import renvanix.util.XMLUtil;

/**
 * RenvaNix Context
 * 웹스퀘어엔진과 함께 사용되는 가공된 HttpServletRequest HttpServletResponse ServletContext ServletConfig를 가지고 있습니다.
 */

public class RenvaNixContext {

    /** *********************************************** */
    /** 정적 영역 시작 */
    /** *********************************************** */
    // 현 thread에 세팅된 renvaNixContext
    private static ThreadLocal info = new RenvaNixContextThreadLocal();
    // RenvaNixContext 계속사용시
    private static Hashtable contextMap = new Hashtable();

    /**
     * Supplies each thread's first value, so getContext() never returns null; until setWebInfo
     * runs, all four fields of that context are null.
     */
    private static class RenvaNixContextThreadLocal extends ThreadLocal {
        public Object initialValue() {
            return new RenvaNixContext();
        }
    }

    public static RenvaNixContext getContext() {
        return (RenvaNixContext) info.get();
    }

    public static void setContext(RenvaNixContext fc) {
        Logger.info("[RenvaNixContext.setContext] RenvaNixContext를 설정한다.");
        // Replaces only the calling thread's context; every other thread keeps its own.
        info.set(fc);
    }
    
    /** 이미 처리했던 context를 가져와서 세팅함 */
    public static void setContext(Document doc) {
        String key = XMLUtil.getAttribute(doc, "contextID");
        // Using remove rather than get means a stored context can be restored once per key; a
        // later document with the same contextID finds nothing and only logs.
        RenvaNixContext fc = (RenvaNixContext) contextMap.remove(key);
        if (fc != null) {
            Logger.info("[RenvaNixContext.setContext] contextID[" + key + "]로 저장된 HTTPContext를 설정한다.");
            info.set(fc);
        }
        else{
            // When no entry matches, the thread keeps whatever context it already had.
            Logger.info("[RenvaNixContext.setContext] XML에 contextID[" + key +"]가 정상적으로 설정되어 있지 않습니다.");
        }

    }

    /** *********************************************** */
    /** 멤버 영역 시작 */
    /** *********************************************** */

    // RenvaNixContext(생성자)
    private RenvaNixContext() {
    }

    // HTTPServletRequest
    private HttpServletRequest request = null;

    // HTTPServletResponse
    private HttpServletResponse response = null;

    // ServletConfig
    private ServletConfig servletConfig = null;

    // ServletContext
    private ServletContext servletContext = null;

    public HttpSession getSession(boolean create) {
        // Delegates to the stored request, so setWebInfo must have run on this context first; with
        // create false the servlet API returns null when no session exists.
        return request.getSession(create);
    }

    /**
     * @return response
     */
    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * @return request
     */
    public HttpServletRequest getRequest() {
        return request;
    }

    /**
     * @return servletContext
     */
    public ServletContext getServletContext() {
        return servletContext;
    }

    /**
     * @return servletConfig
     */
    public ServletConfig getServletConfig() {
        return servletConfig;
    }

    public void setWebInfo(HttpServletRequest request, HttpServletResponse response, ServletConfig servletConfig, ServletContext servletContext) {
        this.request = request;
        this.response = response;
        this.servletConfig = servletConfig;
        this.servletContext = servletContext;
    }
}
