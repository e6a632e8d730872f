/*
 * Renders a throwable's stack trace as text, optionally followed by its chain of causes.
 */
package renvanix.util;

public class SystemUtil {

	public static String getStackTrace(Throwable thrown) {
		return getStackTrace(new StringBuffer(), thrown, true).toString();
	}

	/**
	 * thrown 의 stack trace 를 sb 에 추가한다. withCause 이면 원인 예외도 추가한다.
	 */
	public static StringBuffer getStackTrace(StringBuffer sb, Throwable thrown, boolean withCause) {
		if (thrown == null) {
			return sb;
		}
		sb.append(thrown.toString()).append("\n");
		StackTraceElement[] trace = thrown.getStackTrace();
		for (int i = 0; i < trace.length; i++) {
			sb.append("\tat ").append(trace[i]).append("\n");
		}
		// Each cause follows "Caused by: " with every one of its frames listed in full, and
		// recursion stops at a throwable that is its own cause.
		if (withCause && thrown.getCause() != null && thrown.getCause() != thrown) {
			sb.append("Caused by: ");
			getStackTrace(sb, thrown.getCause(), true);
		}
		return sb;
	}
}
