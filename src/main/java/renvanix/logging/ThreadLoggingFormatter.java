/*
 * Formats each record as one line: bracketed time, level, optional first parameter and source,
 * then the message.
 */
package renvanix.logging;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * [시각][레벨][스레드] 메시지 형식. 스레드 이름은 Logger 가 parameter 0 으로 넘긴다.
 */
public class ThreadLoggingFormatter extends Formatter {

	public String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		// A new SimpleDateFormat is made per record because that class is not thread-safe.
		sb.append("[").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis()))).append("]");
		sb.append("[").append(record.getLevel().getName()).append("]");
		Object[] params = record.getParameters();
		if (params != null && params.length > 0) {
			sb.append("[").append(params[0]).append("]");
		}
		appendSource(sb);
		// The raw message is used, so parameters are not substituted into it.
		sb.append(" ").append(record.getMessage()).append("\n");
		return sb.toString();
	}

	/**
	 * Empty here; subclasses override it to add the source location.
	 */
	protected void appendSource(StringBuffer sb) {
	}
}
