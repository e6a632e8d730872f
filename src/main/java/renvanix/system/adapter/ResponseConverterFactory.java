/*
 * Creates a new response converter on each call. If customConverter names a class, that class is
 * loaded and built through its public no-argument constructor; otherwise a
 * DefaultResponseConverter is used. Lookup, construction and cast failures propagate to the
 * caller.
 */
package renvanix.system.adapter;

import java.lang.reflect.Constructor;

import renvanix.RenvaNixConfig;

public class ResponseConverterFactory {
    public static IResponseConverter getInstance() throws Exception{
        IResponseConverter converter = null;
        RenvaNixConfig wqConfig = RenvaNixConfig.getInstance();

        String converterName = wqConfig.getStringValue("//adapter" + AdapterUtil.getID() + "/response/customConverter/@value","");
        if(converterName != null && !converterName.trim().equals("")){
            Class ctrClass = Class.forName(converterName);
            Constructor constructor = ctrClass.getConstructor(null);
            converter  = (IResponseConverter)constructor.newInstance(null);
        }else{
            converter = new DefaultResponseConverter();
        }

        return converter;
    }
}
