/*
 * The three hooks AbstractAdapterServlet calls for each request in order: pre, execute, post.
 * executeProcess receives the converted request, and its result is sent as the response.
 */
package renvanix.system.adapter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IAdapterServlet {
	public void preProcess(HttpServletRequest request, HttpServletResponse response, IAdapterServletController controller) throws Exception; 
	public Object executeProcess(HttpServletRequest request, HttpServletResponse response, IAdapterServletController controller, Object input) throws Exception;
	public void postProcess(HttpServletRequest request, HttpServletResponse response, IAdapterServletController controller) throws Exception;
}
