/*
 * Creates a new request converter on each call. If customConverter names a class, that class is
 * loaded and built through its public no-argument constructor; otherwise a DefaultRequestConverter
 * is used. Lookup, construction and cast failures propagate to the caller.
 */
package renvanix.system.adapter;

import java.lang.reflect.Constructor;

import renvanix.RenvaNixConfig;

public class RequestConverterFactory {
    public static IRequestConverter getInstance() throws Exception{
        IRequestConverter converter = null;
        RenvaNixConfig wqConfig = RenvaNixConfig.getInstance();
        String converterName = wqConfig.getStringValue("//adapter" + AdapterUtil.getID() + "/request/customConverter/@value","");
        if(converterName != null && !converterName.trim().equals("")){
            Class ctrClass = Class.forName(converterName);
            Constructor constructor = ctrClass.getConstructor(null);
            converter  = (IRequestConverter)constructor.newInstance(null);
        }else{
            converter = new DefaultRequestConverter();
        }

        return converter;
    }
}
