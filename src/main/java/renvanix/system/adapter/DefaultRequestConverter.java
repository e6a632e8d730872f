/*
 * Turns a request body string into a Map or a bean according to adapter settings read once from
 * RenvaNixConfig in the constructor. The server type chooses the result, and the client type fixes
 * the parser; when the client type is neither "xml" nor "json", the request Content-Type header
 * decides. XML goes through RenvaNixSaxParser and JSON through json-simple's JSONParser, both into
 * a Map. For beans that Map is passed with a resolved bean definition to BeanConverter, and the
 * definition is stored as request attribute WQ_BEAN_DEF for the response side. When
 * autoConvertServerType is enabled, substrings of the request URI can override the server type per
 * request.
 */
package renvanix.system.adapter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import renvanix.RenvaNixConfig;
import renvanix.system.adapter.vo.BeanConverter;
import renvanix.system.adapter.vo.BeanDefinitionCreatorFactory;
import renvanix.system.adapter.vo.IBeanDefinitionCreator;

public class DefaultRequestConverter implements IRequestConverter {

	protected Log log = LogFactory.getLog(this.getClass());
	private RenvaNixConfig wqConfig;
	private String convertTypeServer;
	private String convertTypeClient;
	private boolean AUTO_CONVERT_SERVER_TYPE = false;
	private String URI_PATTERN_BEAN;
	private String URI_PATTERN_MAP;
	public DefaultRequestConverter() {
		this.wqConfig=RenvaNixConfig.getInstance	();			
		// AdapterUtil.getID() is read here, so the thread's adapter id must already be set when
		// this object is built; the server type defaults to "map".
		this.convertTypeServer= wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/request/convertType/@server","map"); // map
		// The empty default means no fixed client format, which sends convert into Content-Type
		// detection.
		this.convertTypeClient= wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/request/convertType/@client","");
		String autoConvertStr = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/extends/autoConvertServerType/@value","false");
		// Only the exact text "true" after trimming turns the feature on; "TRUE" leaves it off.
		if(autoConvertStr!=null && autoConvertStr.trim().equals("true"))
			this.AUTO_CONVERT_SERVER_TYPE = true;
		if(AUTO_CONVERT_SERVER_TYPE){
			// The patterns stay null when the feature is off, and getRequestedServerObjectType
			// returns before reading them in that case.
			this.URI_PATTERN_BEAN = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/extends/autoConvertServerType/uri-pattern/bean/@value", "adapterServlet.bean");
			this.URI_PATTERN_MAP = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/extends/autoConvertServerType/uri-pattern/map/@value", "adapterServlet.map");
		}
	}

	/**
	 * 설정 정보를 기반해 요청 데이터타입(문자열)을 객체(Bean/Map)로 변환한다.
	 * @return Object			Bean/Map
	 */
	public Object convert(HttpServletRequest request, String plainData, Object beanDef) throws Exception {
		
		String convertTypeServerFinal = null;
		String requestedConvertTypeServer = this.getRequestedServerObjectType(request);
		if(requestedConvertTypeServer != null){
			convertTypeServerFinal = requestedConvertTypeServer;
		}else{
			convertTypeServerFinal = this.convertTypeServer;
		}
		
		// Any server type other than "bean", including an unknown value, takes the Map branch.
		if(convertTypeServerFinal.equals("bean")){ // 서버 바인드 VO

			if(this.convertTypeClient.equals("xml")){
				return this.xml2beanConvert(request, plainData, beanDef);
			}else if(this.convertTypeClient.equals("json")){
				return this.json2beanConvert(request, plainData, beanDef);
			}else{
				// Substring test on the header: "application/json; charset=UTF-8" selects JSON.
				// "xml" is tested first, so a type containing both words goes to XML, and a
				// missing or unrelated type also ends in XML.
				String contentType = request.getContentType();
				if (contentType == null) contentType = "application/xml";
	
				if(contentType.indexOf("xml") > -1){
					return this.xml2beanConvert(request, plainData, beanDef);
				}else if(contentType.indexOf("json") > -1){
					return this.json2beanConvert(request, plainData, beanDef);
				}
				return this.xml2beanConvert(request, plainData, beanDef);
			}
		}else{						// 서버 맵을 기반 HashMap/List
			
			Map imap = null;
			if(this.convertTypeClient.equals("xml")){
				imap = this.xml2mapConvert(plainData);
			}else if(this.convertTypeClient.equals("json")){
				imap = this.json2mapConvert(plainData);
			}else{
				String contentType = request.getContentType();
				if (contentType == null) contentType = "application/xml";
	
				if(contentType.indexOf("xml") > -1){
					imap = this.xml2mapConvert(plainData);
				}else if(contentType.indexOf("json") > -1){
					imap = this.json2mapConvert(plainData);
				}else{
					imap = this.xml2mapConvert(plainData);
				}
			}
			return imap;
		}
	}

	private Map xml2mapConvert(String plainData) throws Exception{
		RenvaNixSaxParser parser = new RenvaNixSaxParser();
		parser.parse(plainData);
		return (Map)parser.getResult();

	}

	private Map json2mapConvert(String plainData) throws ParseException{
		// A blank body becomes an empty object and so an empty Map; otherwise the JSON must be an
		// object at top level for the Map cast to succeed.
		if(plainData == null || plainData.trim().equals("")) plainData = "{}";
		JSONParser jsonParser = new JSONParser();
		return (Map)jsonParser.parse(plainData);
	}


	private Object xml2beanConvert(HttpServletRequest request, String plainData, Object obeanDef) throws Exception{

		Map inMap = this.xml2mapConvert(plainData);
		Map beanDef = this.getBeanDefinition(inMap, obeanDef);
		// Stored on the request so the response converter can map the returned bean back using the
		// same definition.
		request.setAttribute("WQ_BEAN_DEF", beanDef);
		return new BeanConverter().getComplexMAPtoVO(inMap, beanDef);

	}

	private Object json2beanConvert(HttpServletRequest request, String plainData, Object obeanDef) throws Exception{
		Map inMap = this.json2mapConvert(plainData);
		Map beanDef = this.getBeanDefinition(inMap, obeanDef);
		request.setAttribute("WQ_BEAN_DEF", beanDef);
		return new BeanConverter().getComplexMAPtoVO(inMap, beanDef);

	}


	/**
	 * Returns null when the feature is off or neither pattern matches, leaving the configured type
	 * in force; the map pattern is checked first, so with the defaults "/ctx/adapterServlet.map"
	 * gives "map".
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


	/**
	 * Resolution order: a non-empty definition embedded in the data, then a non-empty Map
	 * argument, then an object whose toString names the annotation type, which goes to the
	 * annotation creator; anything else throws.
	 */
	private Map getBeanDefinition(Map map, Object obeanDef) throws Exception{

		Map beanDef = null;

		// remove takes the embedded definition out of the input map, so it is not converted as
		// data; the value must be a Map for the cast.
		Map defInMap = (Map)map.remove("BEAN_DEF");

		if(defInMap != null && !defInMap.isEmpty()) return defInMap; // defined in request data

		if(obeanDef == null) throw new Exception("Undefined Bean Definition");

		if(obeanDef instanceof Map){
			beanDef = (Map)obeanDef;
			if(beanDef.isEmpty()) throw new Exception("Undefined Bean Definition");
			return beanDef;
		}else{
			if(obeanDef.toString().indexOf("renvanix.system.adapter.annotation.BEAN_DEF") > -1){
				IBeanDefinitionCreator beanDefCreator = BeanDefinitionCreatorFactory.getInstance("annotation");
				return beanDefCreator.create(obeanDef);
			}
		}
		throw new Exception("Unidentified type of Bean Definition Object : [" + obeanDef.getClass().toString() + "]");
	}
}
