/*
 * Resolves a controller class name, either passed in or read from the adapter's servlet/controller
 * setting, and loads that class. getInstance then builds the controller through the class's public
 * no-argument constructor, or returns DefaultAdapterServletController when no class was resolved.
 */
package renvanix.system.adapter.servlet;

import java.lang.reflect.Constructor;

import renvanix.RenvaNixConfig;
import renvanix.system.adapter.AdapterUtil;

public class AdapterServletControllerFactory {
	public static Class getClazz() throws Exception{
		return getClazz(null, null);
	}
	
	public static Class getClazz(String controllerClassDefinition) throws Exception{
		return getClazz(controllerClassDefinition, null);
	}
	
	public static Class getClazz(ClassLoader loader) throws Exception{
		return getClazz(null, loader);
	}
	
	public static Class getClazz(String controllerClassDefinition, ClassLoader loader) throws Exception{

		String controllerName = null;
		// A blank argument falls back to configuration, whose default is an empty name.
		if(controllerClassDefinition != null && !controllerClassDefinition.trim().equals("")){
			controllerName = controllerClassDefinition;
		}else{
			RenvaNixConfig wqConfig = RenvaNixConfig.getInstance();
			controllerName = wqConfig.getStringValue("//adapter"+AdapterUtil.getID()+"/servlet/controller/@value","");
		}
		
		// A blank name returns null, and getInstance then supplies the default controller.
		if(controllerName != null && !controllerName.trim().equals("")) {
			
			Class ctrClass = null;
			// Without a loader, Class.forName is tried first and then the thread's context class
			// loader. With a loader, the given loader is tried first and then Class.forName.
			if(loader == null){
				
				try{
					ctrClass = Class.forName(controllerName);
				}catch(ClassNotFoundException e){
					try {
						//context 로더를 이용해서 클래스 로더를 획득
						ClassLoader contextLoader = Thread.currentThread().getContextClassLoader();
						ctrClass = Class.forName(controllerName, true, contextLoader);
					} catch (ClassNotFoundException e2) {
						throw e2;
					}	        	
				}
				
			} else {
				
				try {
					ctrClass = Class.forName(controllerName, true, loader); // 클래스로더를 이용해서 클래스를 로딩한다.
				} catch (ClassNotFoundException e) {
					try{
						ctrClass = Class.forName(controllerName);
					}catch(ClassNotFoundException e2){
						throw e2;
					}					
				}
			}
			
			return ctrClass;
		}
		
		return null;

	}
	
    public static IAdapterServletController getInstance(Class ctrClass) throws Exception {
    	
    	if (ctrClass == null){ // default 생성자 및 control() 메서드를 구현한 반환 객체를 얻기 위함.
    		return new DefaultAdapterServletController();
    	}else{
    		// The class needs a public no-argument constructor, otherwise NoSuchMethodException is
    		// thrown. A class that does not implement IAdapterServletController fails at the cast.
    		Constructor constructor = ctrClass.getConstructor(new Class[]{});
    		return (IAdapterServletController)constructor.newInstance(new Object[]{});
    	}
 
    }

}
