/*
 * Loads classes by name and calls methods by reflection, caching each looked-up Method under its
 * signature text so later calls skip the lookup.
 */
package renvanix.util;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class ClassUtil {
	private static Hashtable methodList = new Hashtable();
	private static Hashtable notExistMethodList = new Hashtable();

	@SuppressWarnings({"rawtypes","unchecked"})
	public static Object invoke(String classURI, String method, Class[] paramTypes, Object obj, Object[] args)
			 throws Exception {
		// Key example: classURI "a.B", method "run" and types {String.class, int.class} give
		// "a.B.run(java.lang.String,int)". A failed lookup is cached too, so from then on that
		// signature returns null without another lookup, the same result as a method that returns
		// void or null.
		StringBuffer sb = new StringBuffer(classURI);

		sb.append(".").append(method).append("(");
		for( int i = 0; i < paramTypes.length; i++ ) {
			if( i > 0 ) {
				sb.append(",");
			}
			sb.append(paramTypes[i].getName());
		}
		sb.append(")");

		String qualifiedName = sb.toString();

		Method m = (Method)methodList.get(qualifiedName);
		if (m == null) {
			if (notExistMethodList.containsKey(qualifiedName)) {
				return null;
			}
			try {
				Class c = get(classURI);
				m = c.getMethod(method, paramTypes);
			} catch (Exception ex) {
				// Error Message를 Return할 수 있도록 별도의 조치가 필요함.
			}

			if (m == null) {
				notExistMethodList.put(qualifiedName, qualifiedName);
				return null;
			}

			methodList.put(qualifiedName, m);
		}

		// An exception thrown inside the target arrives wrapped; its cause is rethrown when it is
		// an Exception, otherwise the wrapper is.
		try {
			return m.invoke(obj, args);
		} catch (Exception ex) {
			Throwable th = ex.getCause();
			if (th != null && th instanceof Exception) {
				throw (Exception) th;
			}
			throw ex;
		}
	}

	@SuppressWarnings({"rawtypes"})
	public static Class get(String classURI) throws Exception {
		Class c = null;

		// The thread's context class loader is tried first, then Class.forName with this class's
		// own loader.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			c = Class.forName(classURI);
		} else {
			try {
				c = cl.loadClass(classURI);
			} catch (ClassNotFoundException e) {
				c = Class.forName(classURI);
			}
		}

		return c;
	}
	
	@SuppressWarnings({"rawtypes"})
	public static Class get(String classURI, ClassLoader cl) throws Exception {
		Class c = null;
		try {
			c = cl.loadClass(classURI);
		} catch (ClassNotFoundException e) {
			c = Class.forName(classURI);
		}
		return c;
	}
}
