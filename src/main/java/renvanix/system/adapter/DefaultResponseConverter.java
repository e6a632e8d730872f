/*
 * Writes a response object as XML or JSON. It either returns the text or writes it straight to a
 * given stream and returns null. Settings come once from RenvaNixConfig under the current thread's
 * adapter path, with the same server and client type rules as the request converter and a charset
 * defaulting to UTF-8. A Map is printed as is, while a bean is first turned into a Map with
 * BeanConverter using the WQ_BEAN_DEF attribute left on the request by DefaultRequestConverter.
 * XML is produced by MapPrinterX, and JSON by json-simple when no stream is given or by
 * MapPrinterJ when one is.
 */
package renvanix.system.adapter;

import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;

import renvanix.RenvaNixConfig;
import renvanix.system.adapter.vo.BeanConverter;

public class DefaultResponseConverter implements IResponseConverter {
	
	protected Log log = LogFactory.getLog(this.getClass());
	private RenvaNixConfig wqConfig;
	private String convertTypeServer;
	private String convertTypeClient;
	private String charset;
	private boolean AUTO_CONVERT_SERVER_TYPE = false;
	private String URI_PATTERN_BEAN;
	private String URI_PATTERN_MAP;
	public DefaultResponseConverter() {
		this.wqConfig=RenvaNixConfig.getInstance	();			
		this.convertTypeServer= wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/response/convertType/@server","map");  // map
		this.convertTypeClient= wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/response/convertType/@client","");
		// MapPrinterJ reads the same path for the bytes it writes, so the header and the encoding
		// agree when both are built under the same thread's id.
		this.charset = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/response/charset/@value", "UTF-8");
		String autoConvertStr = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/extends/autoConvertServerType/@value","false");
		if(autoConvertStr!=null && autoConvertStr.trim().equals("true"))
			this.AUTO_CONVERT_SERVER_TYPE = true;
		if(AUTO_CONVERT_SERVER_TYPE){
			this.URI_PATTERN_BEAN = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/extends/autoConvertServerType/uri-pattern/bean/@value", "adapterServlet.bean");
			this.URI_PATTERN_MAP = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/extends/autoConvertServerType/uri-pattern/map/@value", "adapterServlet.map");
		}
	}

	/**
	 * 설정 정보를 기반해 응답 데이터타입(객체)(Bean/Map)을 문자열로 변환하거나 출력 스트림에 바로 기록한다.
	 * @return String			XML, JSON 등을 담은 문자열
	 */
	public String convert(HttpServletRequest request, HttpServletResponse response, OutputStream os, Object obj) throws Exception {
		
		
		String convertTypeServerFinal = null;
		String requestedConvertTypeServer = this.getRequestedServerObjectType(request);
		if(requestedConvertTypeServer != null){
			convertTypeServerFinal = requestedConvertTypeServer;
		}else{
			convertTypeServerFinal = this.convertTypeServer;
		}
		
		Map omap = null;

		// The server type decision matches the request converter: a URI match when enabled,
		// otherwise the configured value, with anything but "bean" treated as a Map.
		if(convertTypeServerFinal.equals("bean")){

			if(this.convertTypeClient.equals("xml")){
				response.setContentType("application/xml; charset=" + this.charset);
				return this.bean2xmlConvert(request, os, obj);
			}else if(this.convertTypeClient.equals("json")){
				response.setContentType("application/json; charset=" + this.charset);
				return this.bean2jsonConvert(request, os, obj);
			}else{
				// Without a fixed client type the response copies the request Content-Type header
				// unchanged, e.g. "application/json" yields that header and a JSON body with no
				// charset appended; an unrelated type falls back to XML with the configured
				// charset.
				String contentType = request.getContentType();
				if (contentType == null) contentType = "application/xml";
	
				if(contentType.indexOf("xml") > -1){
					response.setContentType(contentType);
					return this.bean2xmlConvert(request, os, obj);
				}else if(contentType.indexOf("json") > -1){
					response.setContentType(contentType);
					return this.bean2jsonConvert(request, os, obj);
				}
				response.setContentType("application/xml; charset=" + this.charset);
				return this.bean2xmlConvert(request, os, obj);
			}
		}else{									// 맵기반 응답 생성  map 설정이 없더라도 default 동작
			// The object must be a Map on this branch or the cast throws ClassCastException.
			omap = (Map)obj;
			if(this.convertTypeClient.equals("xml")){
				response.setContentType("application/xml; charset=" + this.charset);
				return this.map2xmlConvert(os, omap);
			}else if(this.convertTypeClient.equals("json")){
				response.setContentType("application/json; charset=" + this.charset);
				return this.map2jsonConvert(os, omap);
			}else{
				String contentType = request.getContentType();
				if (contentType == null) contentType = "application/xml";
	
				if(contentType.indexOf("xml") > -1){
					response.setContentType(contentType);
					return this.map2xmlConvert(os, omap);
				}else if(contentType.indexOf("json") > -1){
					response.setContentType(contentType);
					return this.map2jsonConvert(os, omap);
				}
				response.setContentType("application/xml; charset=" + this.charset);
				return this.map2xmlConvert(os, omap);
			}
		}
	}

	/**
	 * With a stream the printer writes as it walks the map and null is returned; without one the
	 * buffered result is returned as a String.
	 */
	private String map2xmlConvert(OutputStream os, Map map) throws Exception{

		MapPrinterX mapPrinter = new MapPrinterX();
		if(os != null)
			mapPrinter.setOutputStream(os);			// write directly to the stream
		mapPrinter.traverse(map,0,null);
		if(os == null){	
			StringBuffer result = mapPrinter.getResult();
			return new String(result);
		}
		return null;

	}

	private String map2jsonConvert(OutputStream os, Map map) throws Exception{
	
		MapPrinterJ mapPrinter = new MapPrinterJ();

		// With no stream json-simple builds the whole string; with one, MapPrinterJ writes the
		// JSON piece by piece to the stream.
		if(os == null){			// JSON Library
			return JSONObject.toJSONString(map);
		}

		mapPrinter.setOutputStream(os);		// write directly to the stream
		mapPrinter.writeJSONStringMap(map);
		return null;

	}

	private String bean2xmlConvert(HttpServletRequest request, OutputStream os, Object obj) throws Exception{
		// The definition comes from the bean branch of the request converter for this same
		// request, and is null if that branch did not run.
		Map beanDef = (Map)request.getAttribute("WQ_BEAN_DEF");
		return this.map2xmlConvert(os, new BeanConverter().getComplexVOtoMAP(obj, beanDef));
	}

	private String bean2jsonConvert(HttpServletRequest request, OutputStream os, Object obj) throws Exception{
		Map beanDef = (Map)request.getAttribute("WQ_BEAN_DEF");
		return this.map2jsonConvert(os, new BeanConverter().getComplexVOtoMAP(obj, beanDef));
	}
	
	/**
	 * Same rules as in the request converter: null when disabled or unmatched, and the map pattern
	 * wins when a URI contains both.
	 */
	private String getRequestedServerObjectType(HttpServletRequest request) throws Exception{
		if(!this.AUTO_CONVERT_SERVER_TYPE) return null;
		String uri = request.getRequestURI();
		if(uri.indexOf(this.URI_PATTERN_MAP) > -1){
			return "map";
		}else if(uri.indexOf(this.URI_PATTERN_BEAN) > -1){
			return "bean";
		}
		return null;
	}

}
