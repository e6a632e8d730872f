/*
 * A concrete adapter servlet whose three hooks pass straight through to the controller's
 * preControl, control and postControl. AbstractAdapterServlet calls them in that order, and
 * control's return value becomes the response object.
 */
package renvanix.system.adapter.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefaultAdapterServlet extends AbstractAdapterServlet{

	public void preProcess(HttpServletRequest request, HttpServletResponse response, IAdapterServletController controller) throws Exception {
		controller.preControl(request, response);
	}

	public Object executeProcess(HttpServletRequest request, HttpServletResponse response, IAdapterServletController controller, Object input) throws Exception {
		return controller.control(request, response, input);
	}
	
	public void postProcess(HttpServletRequest request, HttpServletResponse response, IAdapterServletController controller) throws Exception {
		controller.postControl(request, response);
	}
}
