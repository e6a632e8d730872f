/*
 * Produces HTML output from one of two StringTemplate texts that use $ as the attribute delimiter.
 * A single eagerly created instance reads the HTML4 and HTML5 template files under the configured
 * home directory once and keeps their text in memory, so later edits to those files are not seen.
 * Callers pick a template type or fall back to the configured default. Each non-empty argument
 * becomes a JavaScript statement, wrapped in try/catch, that is added to a named template
 * attribute before the template is rendered to a string.
 */
package renvanix.template;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.stringtemplate.v4.ST;

import renvanix.RenvaNixConfig;
import renvanix.util.FileUtil;
import renvanix.util.StreamUtil;

/**
 * Template 렌더링 처리를 담당하는 클래스
 *
 * @fileoverview Template 처리.
 */
public class RenvaNixTemplate {

	public static final int HTML4 = 1;
	public static final int HTML5 = 2;
	
	private int defaultHTMLType = HTML4;
	
	/**
	 * These stay empty when the matching file does not exist or reading fails, and that type then
	 * renders from an empty template.
	 */
	private String html4Str = "";
	private String html5Str = "";

	/**
	 * Created during class initialization, so the config lookups and file reads in the constructor
	 * happen on first use of the class.
	 */
	private static RenvaNixTemplate instance = new RenvaNixTemplate();
	/**
	 * @return RenvaNixTemplate singleton 객체. 
	 */
	public static RenvaNixTemplate getInstance() {
		return instance;
	}
	
	/**
	 * Template Read
	 */
	private RenvaNixTemplate() {
			// directory path to be seperator
		RenvaNixConfig.getInstance();
		String renvanixHome = FileUtil.toPlatform(RenvaNixConfig.RENVANIX_HOME);
		String html4Path = RenvaNixConfig.getInstance().getHTML4TemplatePath();
		String html5Path = RenvaNixConfig.getInstance().getHTML5TemplatePath();
		String strDefaultHTMLType = RenvaNixConfig.getInstance().getDefaultHTMLTemplate();
		
		// The match ignores case, so "HTML5" or "Html5" also select HTML5, and any other value
		// leaves HTML4.
		if(strDefaultHTMLType.equalsIgnoreCase("html5")){
			defaultHTMLType = HTML5; 
		}
		
		FileInputStream fis4 = null;
		FileInputStream fis5 = null;
		try {
			
			// Configured paths are relative to the home directory, e.g. home /opt/rx and path
			// tpl/h4.html give /opt/rx/tpl/h4.html on a Unix-like platform.
			File f4 = new File(renvanixHome + File.separator + html4Path);
			if(f4.exists()){
				fis4 = new FileInputStream(f4);
				html4Str = StreamUtil.getString(fis4, "UTF-8");
			}
			File f5 = new File(renvanixHome + File.separator + html5Path);
			if(f5.exists()){
				fis5 = new FileInputStream(f5);
				html5Str = StreamUtil.getString(fis5, "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (fis4 != null) fis4.close();
			}
			catch (IOException e) {
			}
			try {
				if (fis5 != null) fis5.close();
			}
			catch (IOException e) {
			}
		}
		
	}
	

	public String getRenvaNixOutput(String renvanixExternal, 
			String targetInstance, 
			String jsonInstance, 
			String xmlInstance, 
			String configStr){
	      return getRenvaNixOutput(defaultHTMLType, renvanixExternal, targetInstance, jsonInstance, xmlInstance, configStr);
	}
	
	/**
	 * 컨텐츠 생성.
	 * @param renvanixExternal behavior가 동작하는 수짐 정보.
	 * @return 처리 결과
	 */
	public String getRenvaNixOutput(int type, String renvanixExternal, 
			String targetInstance, 
			String jsonInstance, 
			String xmlInstance,
			String configStr) {
		ST wqTemplate = null;
		// Any type other than HTML4 selects the HTML5 text, e.g. passing 3 still renders HTML5.
		if(type == HTML4){
			// A new ST is built on each call from the cached text, so attributes added below never
			// carry over between calls.
			wqTemplate = new ST(html4Str, '$', '$');
		}else{
			wqTemplate = new ST(html5Str, '$', '$');
		}
		// Tracks whether any RenvaNixExternal property was assigned, so that an empty object can
		// be declared when the caller supplied no declaration.
		boolean templateAdd = false;
		if (targetInstance != null && !targetInstance.equals("")) {
			wqTemplate.add("target_instance", "try { RenvaNixExternal.targetInstance = \""+targetInstance+"\"; } catch(e) {}");
			templateAdd = true;
		}
		if (jsonInstance != null && !jsonInstance.equals("")) {
			// jsonInstance is inserted unquoted, so it must already be a valid JavaScript
			// expression such as an object literal.
			wqTemplate.add("json_instance", "try { RenvaNixExternal.jsonInstance = "+jsonInstance+"; } catch(e) {}");
			templateAdd = true;
		}
		if (xmlInstance != null && !xmlInstance.equals("")) {
			// Prepares the text for a double-quoted JavaScript string. Backslashes are doubled
			// first so that the ones added next are not doubled again. Newline and CR then become
			// \n and \r, and quotes become \", e.g. a"b becomes a\"b.
			xmlInstance = xmlInstance.replaceAll("\\\\", "\\\\\\\\");
			xmlInstance = xmlInstance.replaceAll("\\\n", "\\\\n");
			xmlInstance = xmlInstance.replaceAll("\\\r", "\\\\r");
			xmlInstance = xmlInstance.replaceAll("\\\"", "\\\\\"");
			wqTemplate.add("xml_instance", "try { RenvaNixExternal.xmlInstance = \""+xmlInstance+"\"; } catch(e) {}");
			templateAdd = true;
		}
		if(configStr != null && !configStr.equals("")) {
			wqTemplate.add("external_configuration", "try { RenvaNixExternal.configJSON = \""+configStr+"\"; } catch(e) {}");
			templateAdd = true;
		}
		
		// A caller-supplied declaration takes priority and gets a trailing semicolon; otherwise
		// the fallback declaration is added only when an assignment above needs the object.
		if (renvanixExternal != null && !renvanixExternal.equals("")) {
			wqTemplate.add("renvanix_external", renvanixExternal + ";");
		}
		else if(templateAdd){
			wqTemplate.add("renvanix_external", "var RenvaNixExternal = {};");
		}
		
		return wqTemplate.render();
	}
}
