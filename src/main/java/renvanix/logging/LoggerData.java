/*
 * Plain holder for one namespace's logger and its settings, read and written directly through
 * package-visible fields.
 */
package renvanix.logging;

import java.util.logging.Level;

/**
 * namespace 별 Logger 와 그 설정
 */
class LoggerData {
	String strNameSpace;
	String logDate;
	String strDir;
	String strFormatterType;
	String strFilePrefix;
	String strFileName;
	int retentionPeriod;
	int logSize;
	int logCount;
	Level level;
	java.util.logging.Logger logger;
	boolean lineNumber;
	boolean out;
}
