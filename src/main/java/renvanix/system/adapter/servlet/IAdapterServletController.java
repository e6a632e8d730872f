/*
 * The request-handling contract: control receives the converted request object, and the object it
 * returns is converted and sent.
 */
package renvanix.system.adapter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IAdapterServletController {

	public void preControl(HttpServletRequest request, HttpServletResponse response) throws Exception;
	public Object control(HttpServletRequest request, HttpServletResponse response, Object input) throws Exception;
	public void postControl(HttpServletRequest request, HttpServletResponse response) throws Exception;

}
