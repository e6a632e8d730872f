/*
 * A servlet filter that converts each request into an object with RequestAdapter and stores it as
 * a request attribute. It then runs the rest of the chain, reads the same attribute back and sends
 * it through ResponseAdapter. The "adapter" init parameter selects which configuration section
 * every step reads.
 */
package renvanix.system.adapter.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import renvanix.RenvaNixConfig;
import renvanix.system.adapter.AdapterUtil;
import renvanix.system.adapter.RequestAdapter;
import renvanix.system.adapter.ResponseAdapter;

public class AdapterFilter implements Filter{
	private RenvaNixConfig wqConfig;
	private String attributeKey;
	private String adapterID;
	
	public void init(FilterConfig filterConfig) throws ServletException {
		String sAdapterID = filterConfig.getInitParameter("adapter");
		if(sAdapterID == null){
			sAdapterID = "";
		}		
		adapterID = sAdapterID;
		// The ID is set during init so the attributeKey lookup below reads this adapter's section.
		AdapterUtil.setID(sAdapterID);
		wqConfig = RenvaNixConfig.getInstance();	
		attributeKey = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/request/attributeKey/@value", "WQ_VALUE_DATA");
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The ID is set again for each request so the adapters read this filter's section, and it
		// is removed in the finally block.
		AdapterUtil.setID(adapterID);

		RequestAdapter reqAdapter = new RequestAdapter();
		ResponseAdapter resAdapter = new ResponseAdapter();	
		try{
			
			Object reqObj = reqAdapter.convert((HttpServletRequest) request);		
			request.setAttribute(attributeKey, reqObj);			
			chain.doFilter(request, response);
			// Downstream code may replace the attribute to choose the response. If the attribute
			// is null afterwards, nothing is sent.
			Object resObj = request.getAttribute(attributeKey);
			
			if(resObj != null){
			resAdapter.convertAndSend((HttpServletRequest) request, (HttpServletResponse) response, resObj);
			}
			
		} catch (Exception e){
    		// Every failure, including checked exceptions from the adapters, is rethrown wrapped
    		// in a ServletException.
    		throw new ServletException(e);
    	}finally{
    		//어뎁터 아이디 초기화 작업.
    		AdapterUtil.removeID();
    	}
	}

	public void destroy() {}

}
