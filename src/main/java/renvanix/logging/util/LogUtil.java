/*
 * Routes logging through a logger class found by reflection when the class is loaded, falling back
 * to System.err when none can be used. The static block reads the RENVANIX_LOG_TYPE system
 * property to pick the lookup order, stores the class and its two static log methods in shared
 * fields, and records the result in logType. The public methods attach a java.util.logging Level,
 * and the default namespace "renvanix" when none is given. They then pass the call to one of the
 * two private log methods, which invoke the stored method or print to System.err.
 */
package renvanix.logging.util;

import java.lang.reflect.Method;
import java.util.logging.Level;

public class LogUtil {

	private static final String DEFAULT_NAMESPACE = "renvanix";

	/**
	 * Parameter types (namespace, Level, message) used to look up the three-argument log method by
	 * reflection.
	 */
	private static final Class[] CLASS_STRING_STRING = new Class[] {
		String.class, Level.class, String.class };
	private static final Class[] CLASS_STRING_STRING_THROWABLE = new Class[] {
		String.class, Level.class, String.class, Throwable.class };
	/**
	 * Shared state written only by the static block and read by every log call; logType becomes 1
	 * or 2 when a logger class and both methods resolved, or -1 for System.err.
	 */
	private static Class clazz = null;
	private static Method log = null;
	private static Method exceptionLog = null;
	private static int logType = 0;

	// <synchronized block for static code>
	static {

		synchronized (LogUtil.class) {

			// An unset property tries the first class and then renvanix.logging.Logger. The one
			// value tested below keeps that order, and any other value tries only
			// renvanix.logging.Logger.
			String type = System.getProperty("RENVANIX_LOG_TYPE");

			if (type == null) {

				ClassLoader classLoader = LogUtil.class.getClassLoader();

				try {

					/** Logger Type - ProWorks */
					clazz = classLoader.loadClass("com.inswave.admin.Logger");

					// If either getMethod fails after loadClass succeeded, the catch still moves
					// on to the next candidate, so logType is only set to 1 when the class and
					// both overloads were found.
					log = clazz .getMethod("log", CLASS_STRING_STRING);
					exceptionLog = clazz.getMethod("log", CLASS_STRING_STRING_THROWABLE);
					System.err.println("[LogUtil.static] Initialize LogUtil [use ProWorks Logger]");
					logType = 1;
				}
				catch (Exception e) {

					try {

						/** Logger Type - RenvaNix */
						clazz = classLoader.loadClass( "renvanix.logging.Logger");

						log = clazz.getMethod("log", CLASS_STRING_STRING);
						exceptionLog = clazz.getMethod("log", CLASS_STRING_STRING_THROWABLE);
						System.err.println("[LogUtil.static] Initialize LogUtil [use RenvaNix Logger]");
						logType = 2;
					}
					catch (Exception ee) {

						logType = -1;
						System.err.println("[LogUtil.static] Initialize LogUtil [use System.err]");
					}
				}
			}
			else {

				ClassLoader classLoader = LogUtil.class.getClassLoader();

				// Case-sensitive exact match; any other value, including a different casing, falls
				// to the else branch below.
				if (type.equals("proworks")) {

					try {
						/** Logger Type - ProWorks */
						clazz = classLoader.loadClass( "com.inswave.admin.Logger");

						log = clazz.getMethod("log", CLASS_STRING_STRING);
						exceptionLog = clazz.getMethod("log", CLASS_STRING_STRING_THROWABLE);
						System.err.println("[LogUtil.static] Initialize LogUtil [use ProWorks Logger]");
						logType = 1;
					}
					catch (Exception e) {

						try {

							/** Logger Type - RenvaNix */
							clazz = classLoader.loadClass( "renvanix.logging.Logger");

							log = clazz.getMethod("log", CLASS_STRING_STRING);
							exceptionLog = clazz.getMethod("log", CLASS_STRING_STRING_THROWABLE);
							System.err .println("[LogUtil.static] Initialize LogUtil [use RenvaNix Logger]");
							logType = 2;
						}
						catch (Exception ee) {

							logType = -1;
							System.err.println("[LogUtil.static] Initialize LogUtil [use System.err]");
						}
					}
				}
				else {

					// Here the first candidate class is never tried.
					try {

						/** Logger Type - RenvaNix */
						clazz = classLoader.loadClass("renvanix.logging.Logger");

						log = clazz.getMethod("log", CLASS_STRING_STRING);
						exceptionLog = clazz.getMethod("log", CLASS_STRING_STRING_THROWABLE);
						System.err.println("[LogUtil.static] Initialize LogUtil [use RenvaNix Logger]");
						logType = 2;
					}
					catch (Exception ee) {

						logType = -1;
						System.err.println("[LogUtil.static] Initialize LogUtil [use System.err]");
					}
				}
			}
		}
	}

	/**
	 * When a logger was resolved the call is delegated; if invoke throws, the line is printed
	 * instead as "[namespace]message", e.g. namespace "renvanix" and message "ready" give
	 * "[renvanix]ready".
	 */
	private static void log(String strNameSpace, Level level, String msg) {

		if (logType == 1 || logType == 2) {

			try {

				log.invoke(clazz, strNameSpace, level, msg);
			}
			catch (Exception e) {

				System.err.println("[" + strNameSpace + "]" + msg);
			}
		}
		else {

			System.err.println("[" + strNameSpace + "]" + msg);
		}
	}

	/**
	 * Same routing as the three-argument form, using the overload that also takes the throwable;
	 * the System.err branch prints the stack trace only when th is not null.
	 */
	private static void log(String strNameSpace, Level level, String msg,
			Throwable th) {

		if (logType == 1 || logType == 2) {

			try {

				exceptionLog.invoke(clazz, strNameSpace, level, msg, th);
			}
			catch (Exception e) {

				System.err.println("[" + strNameSpace + "]" + msg);
				th.printStackTrace();
			}
		}
		else {

			System.err.println("[" + strNameSpace + "]" + msg);
			if (th != null) th.printStackTrace();
		}
	}

	public static void config(String msg) {

		config(DEFAULT_NAMESPACE, msg);
	}

	public static void config(String strNameSpace, String msg) {

		log(strNameSpace, Level.CONFIG, msg);
	}

	public static void exception(String msg, Throwable thrown) {

		exception(DEFAULT_NAMESPACE, msg, thrown);
	}

	/**
	 * Logged at WARNING, the same level as warning(), so the two differ only in passing the
	 * throwable along.
	 */
	public static void exception(String strNameSpace, String msg,
			Throwable thrown) {

		log(strNameSpace, Level.WARNING, msg, thrown);
	}

	public static void fine(String msg) {

		fine(DEFAULT_NAMESPACE, msg);
	}

	public static void fine(String strNameSpace, String msg) {

		log(strNameSpace, Level.FINE, msg);
	}

	public static void info(String msg) {

		info(DEFAULT_NAMESPACE, msg);
	}

	public static void info(String strNameSpace, String msg) {

		log(strNameSpace, Level.INFO, msg);
	}

	public static void severe(String msg) {

		severe(DEFAULT_NAMESPACE, msg);
	}

	public static void severe(String strNameSpace, String msg) {

		log(strNameSpace, Level.SEVERE, msg);
	}

	public static void warning(String msg) {

		warning(DEFAULT_NAMESPACE, msg);
	}

	public static void warning(String strNameSpace, String msg) {

		log(strNameSpace, Level.WARNING, msg);
	}
}
