/*
 * Adds the caller's class, method and line to ThreadLoggingFormatter output through its
 * appendSource hook.
 */
package renvanix.logging;

/**
 * ThreadLoggingFormatter 형식에 로그를 남긴 호출 위치(클래스.메소드:줄)를 더한다.
 */
public class LineNumberLoggingFormatter extends ThreadLoggingFormatter {

	protected void appendSource(StringBuffer sb) {
		// Walks the stack from the top and records the first frame outside the logging package and
		// the JDK packages; if every frame is excluded, nothing is added.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		for (int i = 0; i < trace.length; i++) {
			String className = trace[i].getClassName();
			if (!className.startsWith("renvanix.logging.") && !className.startsWith("java.") && !className.startsWith("jdk.") && !className.startsWith("sun.")) {
				sb.append("[").append(className).append(".").append(trace[i].getMethodName()).append(":").append(trace[i].getLineNumber()).append("]");
				return;
			}
		}
	}
}
