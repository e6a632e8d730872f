/*
 * Turns an HTTP request into an application object by feeding raw text to an IRequestConverter.
 * Every convert overload fills its missing arguments with null and ends in the four-argument form.
 * A non-String request attribute is returned as is. Otherwise the raw text comes, in order of
 * preference, from the plainData argument, a String request attribute, a request parameter, or the
 * request body. Configuration keys are read once per instance, when its fields initialize.
 */
package renvanix.system.adapter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import renvanix.RenvaNixConfig;

public class RequestAdapter {
    protected Log log = LogFactory.getLog(this.getClass());
    private RenvaNixConfig wqConfig = RenvaNixConfig.getInstance();

    private String parameterKey = wqConfig.getStringValue( "//adapter" + AdapterUtil.getID() + "/request/parameterKey/@value" , "xmlValue");
    private String attributeKey = wqConfig.getStringValue( "//adapter" + AdapterUtil.getID() + "/request/attributeKey/@value" , "WQ_VALUE_DATA");
    private String charset = wqConfig.getStringValue("//adapter" + AdapterUtil.getID() + "/request/charset/@value" , "UTF-8");
    private String useNewline = wqConfig.getStringValue("//adapter" + AdapterUtil.getID() + "/request/useNewline/@value" , "false");

    public Object convert(HttpServletRequest request) throws Exception{
        return convert(request,null,null,null);
    }
    public Object convert(HttpServletRequest request,Object beanDef) throws Exception{
    	return convert(request,null,null,beanDef);
    }

    public Object convert(HttpServletRequest request, IRequestConverter converter) throws Exception{
        return convert(request,converter,null,null);
    }
    public Object convert(HttpServletRequest request, IRequestConverter converter,Object beanDef) throws Exception{
    	return convert(request,converter,null,beanDef);
    }

    public Object convert(HttpServletRequest request,String plainData) throws Exception{
        return convert(request,null,plainData,null);
    }
    public Object convert(HttpServletRequest request,String plainData,Object beanDef) throws Exception{
    	return convert(request,null,plainData,beanDef);
    }

    public Object convert(HttpServletRequest request, IRequestConverter converter,String plainData) throws Exception{
        return convert(request,converter,plainData,null);
    }
    public Object convert(HttpServletRequest request, IRequestConverter converter,String plainData,Object beanDef) throws Exception{

        // A non-String attribute under attributeKey is treated as already converted and returned
        // without calling any converter. A String attribute serves as the raw text only when no
        // plainData was passed.
        Object obj = request.getAttribute(attributeKey);
        if(obj != null){
        	if( !(obj instanceof String) ){
                return obj;
            }else{
                if(plainData == null){
                    plainData = (String)obj;
                }
            }
        }

        if(plainData == null){
            plainData = getPlainData(request);
        }
        // With no converter given, RequestConverterFactory picks one from configuration on each
        // call.
        if(converter == null){
            converter = RequestConverterFactory.getInstance();
        }

        return converter.convert(request,plainData,beanDef);
    }

    /**
     * A non-blank parameter is turned into bytes with charset and read back through the same
     * reader as the body, so both sources are split into lines the same way.
     */
    private String getPlainData(HttpServletRequest request) throws Exception{

        BufferedInputStream bin = null;

        String parameter = request.getParameter(parameterKey);
        if(parameter != null && !parameter.trim().equals("")){
            byte[] bytes = parameter.getBytes(charset);
            bin = new BufferedInputStream(new ByteArrayInputStream(bytes));
        }else{
            ServletInputStream is = request.getInputStream();
            bin = new BufferedInputStream(is);
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(bin,charset));
        StringBuffer sb = new StringBuffer();
        String tmp = null;
        String newline = "";
        // Only the exact, untrimmed value true keeps line breaks. In that case every line, the
        // last one included, ends in "\n", so "a\r\nb" gives "a\nb\n"; otherwise it gives "ab".
        if(useNewline.equals("true")){
            newline = "\n";
        }
        while((tmp=br.readLine())!=null){
            sb.append(tmp+newline);
        }
        return new String(sb);
    }
}
