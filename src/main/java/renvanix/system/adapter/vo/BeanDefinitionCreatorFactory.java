/*
 * Returns a bean definition creator for a type name, treating a null or blank type as
 * "annotation". The class is loaded by name and built through its public no-argument constructor.
 */
package renvanix.system.adapter.vo;

import java.lang.reflect.Constructor;

public class BeanDefinitionCreatorFactory {
	public static IBeanDefinitionCreator getInstance(String type) throws Exception {
		if(type == null || type.trim().equals("")) 
			type = "annotation";
		
		IBeanDefinitionCreator beanDefCreator = null;
		String className = null;	
		// Only the exact string "annotation" is recognised. Any other value, including a different
		// letter case, throws an Exception that names it.
		if(type.equals("annotation")) {
			className = "renvanix.system.adapter.vo.BeanDefinitionCreatorForAnnotation";
			Class ctrClass = Class.forName(className);
			Constructor constructor = ctrClass.getConstructor();
			beanDefCreator = (IBeanDefinitionCreator) constructor.newInstance();
			return beanDefCreator;
		} else {
			throw new Exception("Undefined bean definition creator id : " + type);
		}
	}
}
