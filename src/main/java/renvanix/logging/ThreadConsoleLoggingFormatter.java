/*
 * Prefixes the bracketed logger name to the thread log format for console output.
 */
package renvanix.logging;

import java.util.logging.LogRecord;

/**
 * 콘솔용: 로거 이름을 앞에 붙인다.
 */
public class ThreadConsoleLoggingFormatter extends ThreadLoggingFormatter {

	public String format(LogRecord record) {
		return "[" + record.getLoggerName() + "]" + super.format(record);
	}
}
