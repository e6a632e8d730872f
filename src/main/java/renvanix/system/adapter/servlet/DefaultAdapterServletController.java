/*
 * A controller with empty pre and post hooks whose control returns the converted request
 * unchanged, so the response echoes the request data.
 */
package renvanix.system.adapter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultAdapterServletController implements IAdapterServletController{

	public DefaultAdapterServletController(){
	}
	
	public void preControl(HttpServletRequest request, HttpServletResponse response) throws Exception {
	
	}

	public Object control(HttpServletRequest request, HttpServletResponse response, Object input) throws Exception {
		return input;
	}

	public void postControl(HttpServletRequest request, HttpServletResponse response) throws Exception {
	
	}
}
