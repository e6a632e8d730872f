/*
 * Parses an XML string or stream into the nested Map built by RenvaNixSAXHandler, using a JAXP SAX
 * parser with external entities turned off. Each parse creates a new handler, and getResult
 * returns that handler's root map once a parse has finished.
 */
package renvanix.system.adapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import renvanix.RenvaNixConfig;

public class RenvaNixSaxParser {
	private RenvaNixConfig wqConfig;
	private String charset;
	private String MAP_NODE;
	
	private RenvaNixSAXHandler handler = null;
	private boolean parseDone = false;
	
	public RenvaNixSaxParser(){
		wqConfig = RenvaNixConfig.getInstance();
		charset = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/request/charset/@value", "UTF-8");
		MAP_NODE = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/xml/mapNode/@value","map");
	}
	
	public void parse(String input) throws ParserConfigurationException, SAXException, IOException{
		if(input == null || input.trim().equals("")) {
			// Blank input becomes an empty root element, "<map></map>" by default, so the result
			// is an empty map instead of a parse error.
			input = "<"+MAP_NODE+"></"+MAP_NODE+">";
		}
		// The string is encoded with the configured request charset, which defaults to UTF-8.
		InputStream is = new ByteArrayInputStream(input.getBytes(charset));
		parse(is);
	}
	
	public void parse(InputStream is) throws ParserConfigurationException, SAXException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 외부 엔티티 해석 차단
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();
		handler = new RenvaNixSAXHandler();
		parser.parse(is, handler);
		// Reached only when parse returns without an exception.
		parseDone = true;
	}
	public Object getResult(){
		if(parseDone){
			return handler.getResult();
		}
		return null;
	}
}
