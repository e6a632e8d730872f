/*
 * Wraps java.util.logging behind static methods that send messages to per-namespace loggers
 * configured from XML target entries. The first call for a namespace, usually through isLog, has
 * getLogger build a java.util.logging.Logger. That build resolves settings in
 * getParentLoggerConfig by walking up the dotted name, attaches a date-stamped FileHandler and
 * optionally a console handler, and stores the result in the shared hashLoggers table. Each write
 * then checks the stored threshold in isLog, calls checkDateChange to reopen the file when the day
 * changes, and passes the thread name as the record parameter. Calls that carry a Throwable also
 * copy their text to the separate exception logger, and old files are pruned by
 * manageRetentionPeriod whenever an existing log directory is reopened.
 */
package renvanix.logging;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;

import renvanix.util.DateUtil;
import renvanix.util.FileUtil;
import renvanix.util.SystemUtil;
import renvanix.util.config.XMLConfiguration;

public class Logger {
	private static String version = "1.02";
	private static String buildDate = "2008-01-29";

	public static String getVersion() {
		return version;
	}

	public static String getBuildDate() {
		return buildDate;
	}

	/**
	 * Maps each logKey, the namespace exactly as passed to getLogger, to its LoggerData. That
	 * holds the live logger plus the threshold, directory, file prefix and rotation settings that
	 * isLog and checkDateChange read. The table is also the monitor that guards logger creation.
	 */
	private static Hashtable hashLoggers = new Hashtable();
	private static String strDefaultNameSpace = "renvanix";
	private static String strExceptionNameSpace = "exception";
	/**
	 * Cached loggers for the default and exception namespaces, filled by getLogger when each is
	 * first built, so the methods without a namespace can write without a table lookup.
	 */
	private static java.util.logging.Logger objDefault;
	private static java.util.logging.Logger objException;

	/**
	 * Extra directory level placed between the configured dir and the namespace sub-directories;
	 * it stays empty when the log-space system property is unset.
	 */
	private static String processNameDir = null;
	static {
		try {
			processNameDir = System.getProperty("com.inswave.logSpace");
			if(  processNameDir == null ) {
				processNameDir = "";
			} else {
				// Turns a dotted property value into a relative path with a trailing separator,
				// e.g. x.y becomes x/y/ on a slash platform, so getLogger can concatenate it
				// straight onto the log directory.
				processNameDir = processNameDir.replace('.', File.separatorChar);
				processNameDir = processNameDir + File.separator;
			}
		} catch (Exception e) {
			printLog("[Logger.static] failure to initialize !!", e);
		}
	}

	/**
	 * namespace에 대한 LoggerConfig를 리턴하는 Method
	 * 해당 명이 없다면 상위(parent) 계층을 검색하고 최종적으로 Default 설정을 리턴한다.
	 */
	private static Hashtable getParentLoggerConfig(String fullNamespace, String namespace) {
		try {
			// Looks up the target entry whose name attribute equals namespace; an empty table
			// means there is no such entry, which starts the walk toward the root.
			Hashtable hash = (Hashtable) XMLConfiguration.getInstance().getAll("/renvanix/log/target[@name='" + namespace + "']");
			if (hash.size() == 0) {
				// Drops the last dotted segment and retries, e.g. a.b.c, then a.b, then a. The
				// walk stops when no dot remains after position 0, so a single segment or a name
				// such as .x goes straight to the default entry.
				int idx = namespace.lastIndexOf(".");
				if (idx > 0) {
					return getParentLoggerConfig(fullNamespace, namespace.substring(0, idx));
				}

				// Cloned so the filename and @subDir puts below change a copy rather than the
				// table getAll returned.
				hash = (Hashtable) ((Hashtable) XMLConfiguration.getInstance().getAll("/renvanix/log/target[@name='" + strDefaultNameSpace + "']")).clone();
				if (hash.size() == 0) {
					// With no default entry either, RENVANIX_HOME and then osgi.install.area
					// supply a log directory. If both are missing, the table gets no dir key and
					// getLogger falls back to console-only output.
					String renvanixHome = FileUtil.toPlatform(System.getProperty("RENVANIX_HOME"));
					if( renvanixHome == null  ) {
						renvanixHome = FileUtil.toPlatform(System.getProperty("osgi.install.area"));
					}
					if( renvanixHome != null ) {
						hash.put("dir", renvanixHome + File.separator + "log");
						hash.put("console", "true"); //설정이 없을 경우 Default log 경로를 강제 설정하고 console에도 출력하도록 설정한다.
					}
				}
				// For a name with no matching entry, the file is named after the full namespace
				// and placed under a path built from all its segments, e.g. a.b.c gives filename
				// a.b.c and @subDir a/b/c.
				hash.put("filename", fullNamespace);
				hash.put("@subDir", fullNamespace.replace('.', File.separatorChar));
				return hash;
			}

			// 최종 노드에 대한 설정이 아니면, 최종 네임스페이스를 Filename으로 설정하고 Parent설정을 리턴한다.
			if (! fullNamespace.equals(namespace)) {
				// Matched an ancestor: full name a.b.c matched at a gives filename a.b.c and
				// @subDir .b.c, turned into /b/c, so the child's files sit beneath the ancestor's
				// directory. An exact match skips this and is returned as configured, with its own
				// filename and no @subDir.
				hash = (Hashtable) ((Hashtable) XMLConfiguration.getInstance().getAll("/renvanix/log/target[@name='" + namespace + "']")).clone();
				hash.put("filename", fullNamespace);
				hash.put("@subDir", fullNamespace.substring(namespace.length()).replace('.', File.separatorChar));
			}

			return hash;
		} catch (Exception ex) {
			// Any lookup failure prints a trace and yields an empty table, which getLogger treats
			// like missing configuration.
			ex.printStackTrace();
		}

		return new Hashtable();
	}

	/**
	 * 해당 Namespace의 Logger 객체를 리턴한다.
	 * 만약 Logger가 없다면 생성하고 생성된 Logger를 리턴한다.
	 */
	private static java.util.logging.Logger getLogger(String strNameSpace) {

		java.util.logging.Logger logger = null;

		// logKey keeps the caller's original value as the table key and the java.util.logging
		// name. strNameSpace is swapped for the default name when null, for configuration lookup.
		String logKey = strNameSpace;

		if (strNameSpace == null) {
			strNameSpace = strDefaultNameSpace;
		}

		// Fast path: the two cached loggers skip the table and the lock entirely.
		if ((strNameSpace.equals(strDefaultNameSpace)) && (objDefault != null)) {
			return objDefault;
		}
		if ((strNameSpace.equals(strExceptionNameSpace)) && (objException != null)) {
			return objException;
		}

		if (hashLoggers == null) {
			hashLoggers = new Hashtable();
		}
		// Unlocked read first; the same lookup is repeated inside the synchronized block, so two
		// threads racing on a new namespace build its logger only once.
		LoggerData loggerData = (LoggerData) hashLoggers.get(logKey);

		//Thread Safe를 위해 hashLoggers를 synchronized 한다.
		if (loggerData == null) {
			synchronized (hashLoggers) {
				loggerData = (LoggerData) hashLoggers.get(logKey);
				if (loggerData == null) {
					String strFilePrefix = "";
					String logDate = "";
					String strDir = "";
					String strFileName = "";
					String strFormatterType = "";
					String strRetentionPeriod = "";
					int logSize = 0;
					int logCount = 0;
					int retentionPeriod = 0;
					try {
						// LogManager returns the same named logger on every call, so handlers
						// attached by an earlier build of this name are still there. They are
						// detached and closed first so output is not duplicated and old files are
						// not held open.
						logger = java.util.logging.Logger.getLogger(logKey);

						Handler[] handler = logger.getHandlers();
						for (int i = 0; (handler != null && i < handler.length); i++) {
							try {
								logger.removeHandler(handler[i]);
								handler[i].close();
							} catch (Exception ee) {}
						}

						// Defaults used when configuration is missing or unreadable: INFO
						// threshold, no console copy, no line numbers. The date stamp is fixed
						// here and compared later by checkDateChange.
						Level level = Level.INFO;
						logDate = DateUtil.getCurrentDate("yyyyMMdd");
						boolean out = false;
						boolean lineNumber = false;
						try {
							// Both arguments are the same so the parent walk starts at the full
							// name; a hit on an ancestor adds filename and @subDir to the result.
							Hashtable hash = getParentLoggerConfig(strNameSpace, strNameSpace);
							String strLogFileName = (String) hash.get("filename"); 
							strDir = (String) hash.get("dir");
							strRetentionPeriod = (String) hash.get("retentionPeriod");
							String strSubDir = (String) hash.get("subDir");
							// A file handler is built only when the resolved table has a dir;
							// otherwise the else branch forces console output.
							if (hash.size() != 0 && strDir != null) {
								File dir = null;
								// Directory layout is dir/ + processNameDir + subDir/ + @subDir/.
								// For example, dir logs, subDir app and @subDir b give logs/app/b/
								// when processNameDir is empty.
								strDir = strDir + File.separator ;
								if ( strSubDir == null || strSubDir.trim().length() == 0) {
									strSubDir = "";
								} else {
									strSubDir += File.separator;
								}
								String strSubDir1 = (String) hash.get("@subDir");
								if ( strSubDir1 != null) {
									strSubDir += strSubDir1 + File.separator;
								}

								// A non-numeric retentionPeriod is ignored and leaves 0, which
								// turns pruning off in manageRetentionPeriod.
								if (strRetentionPeriod != null) {
									try {
										retentionPeriod = Integer.parseInt(strRetentionPeriod);
									} catch (NumberFormatException nfe) {}
								}

								strDir += processNameDir + strSubDir;
								dir = new File(strDir);

								// The prefix ends with a dot so the date text follows directly,
								// e.g. filename a.b gives files named a.b.<yyyyMMdd>.log.
								strFilePrefix = strLogFileName + ".";
								strFormatterType = (String) hash.get("formatterType");
								if (strFormatterType == null) {
									strFormatterType = "renvanix";
								}
								// lineNumber turns on only for the text true in any letter case;
								// any other value, or none, keeps the thread formatters.
								String sLineNumber = (String) hash.get("lineNumber");
								if (sLineNumber != null && sLineNumber.toLowerCase().equals("true"))
									lineNumber = true;
								String strLevel = (String) hash.get("level");
								if (strLevel == null || strLevel.length() == 0) {
									strLevel = "INFO";
								}

								// Level.parse accepts a name such as FINE or a numeric value. An
								// unknown name throws IllegalArgumentException, caught below,
								// which keeps the INFO default and forces console output before
								// any file handler is attached.
								level = Level.parse(strLevel);

								// Boolean.parseBoolean gives false for null and for anything but
								// true, ignoring case.
								out = Boolean.parseBoolean((String) hash.get("console"));

								// For an existing directory, files ending in .lck are deleted and
								// old logs pruned before the new handler opens; a missing
								// directory is simply created.
								if (dir.exists()) {
									try {
										File[] lockList = dir.listFiles(new FilenameFilter() {
											public boolean accept(File directory, String name) {
												if (name.endsWith(".lck")) {
													return true;
												}
												return false;
											}
										});

										for (int i = 0; (lockList != null && i < lockList.length); i++) {
											lockList[i].delete();
										}
										manageRetentionPeriod(dir, strFilePrefix, retentionPeriod);
									} catch (Exception e) {
										System.err.println("[Logger.getLogger]Exception while delete Lock Files.");
										e.printStackTrace();
									}

								} else {
									dir.mkdirs();
								}

								FileHandler fh = null;
								String strLogSize = (String) hash.get("logSize");
								String strLogCount = (String) hash.get("logCount");
								// Without logSize, one unbounded file per day is opened in append
								// mode, so a restart on the same day continues writing the same
								// file.
								if (strLogSize == null || strLogSize.length() == 0) {
									strFileName = strDir + strFilePrefix + logDate + ".log";
									strFileName = FileUtil.toPlatform(strFileName);
									fh = new FileHandler(strFileName, true);
								} else {
									// %g is FileHandler's generation number, so with logCount 3
									// the handler rotates among files ending .0.log, .1.log and
									// .2.log, each capped at logSize bytes.
									strFileName = strDir + strFilePrefix + logDate + ".%g.log";
									if (strLogCount == null || strLogCount.length() == 0) {
										// An empty logCount defaults to a single generation.
										strLogCount = "1";
									}
									
									// logSize is given in megabytes: 10 becomes 10 * 1048576 =
									// 10485760 bytes. A non-numeric logSize or logCount throws
									// NumberFormatException, a kind of IllegalArgumentException,
									// so it lands in the catch below and the logger goes
									// console-only. A value of 2048 or more overflows int to a
									// negative limit, which FileHandler rejects the same way.
									logSize = Integer.parseInt(strLogSize) * 1048576;
									logCount = Integer.parseInt(strLogCount);

									strFileName = FileUtil.toPlatform(strFileName);
									fh = new FileHandler(strFileName, logSize, logCount, true);
								}
								// lineNumber chooses between the two file formatters, and the same
								// choice is repeated for the console handler and in
								// checkDateChange.
								if (lineNumber) {
									fh.setFormatter(new LineNumberLoggingFormatter());
								} else {
									fh.setFormatter(new ThreadLoggingFormatter());
								}
								logger.addHandler(fh);
								
							} else {
								// No directory was resolved. strDir is set to null so
								// checkDateChange never tries to open a file for this logger and
								// only advances its date.
								printLog("[Logger.getLogger] Logger information does not exist. Logger uses System Console. [" + strNameSpace + "]" );
								strDir = null;
								// 경로정보가 비정상인 경우 콘솔로 강제오픈한다.				
								out = true;
							}
						} catch (NullPointerException en) {
							// A NullPointerException anywhere in configuration ends here. Handlers
							// added so far stay, and console output is forced on so messages are
							// not lost.
							out = true;
							System.err.println("[Logger.getLogger] NullPointer Exception occurs. " + en.getMessage()); 
							en.printStackTrace();
						} catch (IllegalArgumentException eia) {
							out = true;
							System.err.println("[Logger.getLogger]Illegal Log Level Name.");
							eia.printStackTrace();
						}

						// The exception namespace never gets a console handler, even when console
						// is true; its output goes only to its file, if it has one.
						if (strNameSpace.equals(strExceptionNameSpace) == false && out == true) {
							ConsoleHandler ch = new ConsoleHandler();
							if (lineNumber) {
								ch.setFormatter(new LineNumberConsoleLoggingFormatter());
							} else {
								ch.setFormatter(new ThreadConsoleLoggingFormatter());
							}
							// A ConsoleHandler's own level defaults to INFO, which would hide FINE
							// and lower records that already passed isLog.
							ch.setLevel(Level.ALL);
							logger.addHandler(ch);
						}

						// Parent Logger에 의존하지 않도록 한다.
						logger.setUseParentHandlers(false);
						// The java.util.logging level stays ALL. The real threshold is
						// loggerData.level, checked by isLog before every write, which is why
						// setLevel can change it without touching handlers.
						logger.setLevel(Level.ALL);

						// Saved so checkDateChange can reopen the same layout under a new date and
						// removeLoggerHandler can find the directory again.
						loggerData = new LoggerData();
						loggerData.strNameSpace = strNameSpace;
						loggerData.logDate = logDate;
						loggerData.strDir = strDir;
						loggerData.strFormatterType = strFormatterType;
						loggerData.strFilePrefix = strFilePrefix;
						loggerData.strFileName = strFileName;
						loggerData.retentionPeriod = retentionPeriod;
						loggerData.logSize = logSize;
						loggerData.logCount = logCount;
						loggerData.level = level;
						loggerData.logger = logger;
						loggerData.lineNumber = lineNumber;
						loggerData.out = out;

						// 해당 nameSpace에 대하여 Logger 객체가 이미 존재하는 경우에 대한 처리 logKey 
						Object oldLoggerData = hashLoggers.put(logKey, loggerData);
						if (oldLoggerData != null) {
							System.err.println("[Logger.getLogger] 동일한 이름(" + logKey + ")의 로거가 이미 존재합니다. 경로:[" + strFileName + "]");
						}
						
						// The cached references are set here, under the lock, once their entry is
						// already in the table.
						if (logKey.equals(strDefaultNameSpace)) {
							objDefault = logger;
						}

						if (logKey.equals(strExceptionNameSpace)) {
							objException = logger;
						}
					} catch (IOException ei) {
						// On IOException or SecurityException nothing is stored, so the next call
						// for this namespace tries again. This call gets the emergency logger
						// below, and isLog, finding no entry, treats the level as off.
						System.err.println("[Logger.getLogger]Cannot get Logger Object. strNameSpace:" + strNameSpace + " strFileName:" + strFileName);
						ei.printStackTrace();
					} catch (SecurityException es) {
						System.err.println("[Logger.getLogger]Check your LoggingPermission(\"control\"). strNameSpace:" + strNameSpace + " strFileName:" + strFileName);
						es.printStackTrace();
					}
				}
			}
		}
		if (loggerData != null && loggerData.logger != null) {
			return loggerData.logger;
		} else {
			// Logger가 생성되지 않은 경우 emergencyLogger는 강제로 생성해서 넘겨준다. 
			printLog("[Logger.getLogger] Create Emergency Logger");
			// The emergency logger is a plain LogManager logger with no handlers added here, so
			// its records go wherever its parent handlers send them. It is neither cached nor
			// stored in hashLoggers.
			return java.util.logging.Logger.getLogger("emergencyLogger");
		}
	}

	//Logger의 핸들러를 제거한다.
	public static void removeLoggerHandler(String strNameSpace) {
		if (hashLoggers == null) { return; }
		try {
			// Unregisters the namespace and closes every handler, console included, so its files
			// and lock files are released.
			LoggerData loggerData = (LoggerData) hashLoggers.remove(strNameSpace);
			if (loggerData != null) {
				Handler[] handler = loggerData.logger.getHandlers();
				for (int i = 0; i < handler.length; i++) {
					try {
						loggerData.logger.removeHandler(handler[i]);
						handler[i].close();
					} catch (Exception ee) {}
				}

				// Lock files are cleared and retention applied only after the handlers are closed;
				// a missing directory is recreated.
				if (loggerData.strDir != null) {
					File dir = new File(loggerData.strDir);
					if (dir.exists()) {
						try {
							File[] lockList = dir.listFiles(new FilenameFilter() {
								public boolean accept(File directory, String name) {
									if (name.endsWith(".lck")) { return true; }
									return false;
								}
							});
							for (int i = 0; (lockList != null && i < lockList.length); i++) {
								lockList[i].delete();
							}
							manageRetentionPeriod(dir, loggerData.strFilePrefix, loggerData.retentionPeriod);
						} catch (Exception e) {
							System.err.println("[Logger.removeLoggerHandler]Exception while delete Lock Files.");
							e.printStackTrace();
						}
					} else {
						dir.mkdirs();
					}
				}
			}
		} catch (SecurityException es) {
			System.err.println("[Logger.removeLoggerHandler]Check your LoggingPermission(\"control\"). strNameSpace:" + strNameSpace);
			es.printStackTrace();
		}		
	}

	/**
	 * Returns the path last handed to FileHandler: a plain .log path, or a pattern still holding
	 * %g when rotation is on. It is empty for an unknown namespace or a logger that writes only to
	 * the console, and checkDateChange updates it each day.
	 */
	public static String getLogFileName(String strNameSpace) {
		String strFileName = "";
		if (hashLoggers == null) { 			
			return strFileName;
		}
		try {
			LoggerData loggerData = (LoggerData) hashLoggers.get(strNameSpace);
			if (loggerData == null) { return strFileName; }
			strFileName = loggerData.strFileName;
		} catch (Exception ei) {
			System.err.println("[Logger.getLogFileName]Cannot get Logger Object. strNameSpace:" + strNameSpace);
			ei.printStackTrace();
		}
		return strFileName;	
	}
	
	
	/**
	 * Changes only the threshold stored in LoggerData, which isLog reads; the logger itself stays
	 * at ALL. It returns false for a namespace not built yet, so it takes effect only after a
	 * first isLog or log call has created the entry.
	 */
	public static synchronized boolean setLevel(String strNameSpace, Level level) {
		if (hashLoggers == null) { return false; }
		try {
			LoggerData loggerData = (LoggerData) hashLoggers.get(strNameSpace);
			if (loggerData == null) { return false; }
			loggerData.logger.setLevel(Level.ALL);
			loggerData.level = level;
			hashLoggers.put(strNameSpace, loggerData);
			return true;
		} catch (SecurityException es) {
			System.err.println("[Logger.setLevel]Check your LoggingPermission(\"control\"). strNameSpace:" + strNameSpace + " level:" + level);
			es.printStackTrace();
			return false;
		}
	}

	public static boolean isConfig() {
		// The checks without a namespace test the default one; each builds that logger on first
		// use, because isLog does.
		return (isLevel(strDefaultNameSpace, Level.CONFIG));
	}

	public static boolean isException() {
		// isException tests WARNING, the level the exception methods write at.
		return (isLevel(strDefaultNameSpace, Level.WARNING));
	}

	public static boolean isFine() {
		return (isLevel(strDefaultNameSpace, Level.FINE));
	}

	public static boolean isFiner() {
		return (isLevel(strDefaultNameSpace, Level.FINER));
	}

	public static boolean isFinest() {
		return (isLevel(strDefaultNameSpace, Level.FINEST));
	}

	public static boolean isInfo() {
		return (isLevel(strDefaultNameSpace, Level.INFO));
	}

	public static boolean isSevere() {
		return (isLevel(strDefaultNameSpace, Level.SEVERE));
	}

	public static boolean isWarning() {
		return (isLevel(strDefaultNameSpace, Level.WARNING));
	}

	public static boolean isConfig(String nameSpace) {
		// Same checks for a named namespace; asking for a level is enough to create the logger,
		// its directory and files.
		return (isLevel(nameSpace, Level.CONFIG));
	}

	public static boolean isException(String nameSpace) {
		return (isLevel(nameSpace, Level.WARNING));
	}

	public static boolean isFine(String nameSpace) {
		return (isLevel(nameSpace, Level.FINE));
	}

	public static boolean isFiner(String nameSpace) {
		return (isLevel(nameSpace, Level.FINER));
	}

	public static boolean isFinest(String nameSpace) {
		return (isLevel(nameSpace, Level.FINEST));
	}

	public static boolean isInfo(String nameSpace) {
		return (isLevel(nameSpace, Level.INFO));
	}

	public static boolean isSevere(String nameSpace) {
		return (isLevel(nameSpace, Level.SEVERE));
	}

	public static boolean isWarning(String nameSpace) {
		return (isLevel(nameSpace, Level.WARNING));
	}

	private static boolean isLevel(String nameSpace, Level level) {
		// True when isLog finds an entry whose threshold lets level through.
		return isLog(nameSpace, level) != 0;
	}

	/**
	 * Log printing methods for renvanix logger used as default.
	 */

	public static void log(Level level, String msg) {
		// isLog returns 1 only when the entry exists and level reaches its threshold. With an INFO
		// threshold (800), WARNING (900) passes and FINE (500) is dropped.
		int i = isLog(strDefaultNameSpace, level);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			// Runs before the write so a record made after midnight goes to the new day's file.
			checkDateChange(strDefaultNameSpace);
			// The thread name goes in as the record's single parameter, so every record carries
			// the calling thread's name.
			objDefault.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(Level level, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strDefaultNameSpace, level);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			// generateMsg adds a [class.method] prefix when either part is non-blank.
			msg = generateMsg(sourceClass, sourceMethod, msg);
			objDefault.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(String strNameSpace, Level level, String msg) {
		int i = isLog(strNameSpace, level);
		if (i >= 1) {
			// getLogger returns the cached logger, the one isLog has just built, or the emergency
			// logger.
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			logger.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(String strNameSpace, Level level, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strNameSpace, level);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			logger.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(Level level, String sourceClass, String sourceMethod, String msg, Object param1) {
		int i = isLog(strDefaultNameSpace, level);
		if (i >= 1) {
			if (objDefault == null) {
				getLogger(strDefaultNameSpace);
			}

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			// MessageFormat runs only when the text contains {0 through {3, so plain messages keep
			// quotes and braces as written. For example, [C.m] n={0} with param1 5 becomes [C.m]
			// n=5. The prefix is already in place, so any brace or quote in it is parsed too.
			if (msg.indexOf("{0") >= 0 || msg.indexOf("{1") >= 0 || msg.indexOf("{2") >= 0 || msg.indexOf("{3") >= 0) {
				Object[] params = { param1};
				msg = MessageFormat.format(msg, params);
			}
			objDefault.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(String strNameSpace, Level level, String sourceClass, String sourceMethod, String msg, Object param1) {
		int i = isLog(strNameSpace, level);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);
			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			if (msg.indexOf("{0") >= 0 || msg.indexOf("{1") >= 0 || msg.indexOf("{2") >= 0 || msg.indexOf("{3") >= 0) {
				Object[] params = { param1};
				msg = MessageFormat.format(msg, params);
			}
			logger.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(Level level, String sourceClass, String sourceMethod, String msg, Object[] params) {
		int i = isLog(strDefaultNameSpace, level);
		if (i >= 1) {
			if (objDefault == null) {
				getLogger(strDefaultNameSpace);
			}

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			if (msg.indexOf("{0") >= 0 || msg.indexOf("{1") >= 0 || msg.indexOf("{2") >= 0 || msg.indexOf("{3") >= 0) {
				// Same test with the whole params array; placeholders from {4} upward are filled
				// only when one of {0 to {3 is also present.
				msg = MessageFormat.format(msg, params);
			}
			objDefault.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(String strNameSpace, Level level, String sourceClass, String sourceMethod, String msg, Object[] params) {
		int i = isLog(strNameSpace, level);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			if (msg.indexOf("{0") >= 0 || msg.indexOf("{1") >= 0 || msg.indexOf("{2") >= 0 || msg.indexOf("{3") >= 0) {
				msg = MessageFormat.format(msg, params);
			}
			logger.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(Level level, String msg, Throwable thrown) {
		int i = isLog(strDefaultNameSpace, level);
		if (i >= 1) {
			if (objDefault == null) {
				getLogger(strDefaultNameSpace);
			}

			checkDateChange(strDefaultNameSpace);
			// The message, a newline and the stack text from SystemUtil.getStackTrace form one
			// record.
			StringBuffer sb = new StringBuffer();
			sb.append(msg).append("\n");
			sb = SystemUtil.getStackTrace(sb, thrown, true);
			msg = sb.toString();
			objDefault.log(level, msg, Thread.currentThread().getName());

			// The same text is copied to the exception logger without checking that namespace's
			// own threshold. objException stays null if it could not be built, which is why the
			// write is guarded.
			if (objException == null)
				getLogger(strExceptionNameSpace);

			checkDateChange(strExceptionNameSpace);
			if (objException != null) objException.log(level, msg, Thread.currentThread().getName());

		}
	}

	public static void log(Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
		int i = isLog(strDefaultNameSpace, level);
		if (i >= 1) {
			if (objDefault == null) {
				getLogger(strDefaultNameSpace);
			}

			checkDateChange(strDefaultNameSpace);
			StringBuffer sb = new StringBuffer();
			// The buffer form of generateMsg lets the stack trace be appended after the prefix and
			// message in the same buffer.
			sb = generateMsg(sb, sourceClass, sourceMethod, msg);
			sb.append("\n");
			sb = SystemUtil.getStackTrace(sb, thrown, true);
			msg = sb.toString();

			objDefault.log(level, msg, Thread.currentThread().getName());

			if (objException == null)
				getLogger(strExceptionNameSpace);

			checkDateChange(strExceptionNameSpace);
			if (objException != null) objException.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(String strNameSpace, Level level, String msg, Throwable thrown) {
		int i = isLog(strNameSpace, level);
		if (i >= 1) {
			// The exception copy is made whichever namespace the original record went to.
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			StringBuffer sb = new StringBuffer();
			sb.append(msg).append("\n");
			sb = SystemUtil.getStackTrace(sb, thrown, true);
			msg = sb.toString();

			logger.log(level, msg, Thread.currentThread().getName());

			if (objException == null)
				getLogger(strExceptionNameSpace);

			checkDateChange(strExceptionNameSpace);
			if (objException != null) objException.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void log(String strNameSpace, Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
		int i = isLog(strNameSpace, level);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			StringBuffer sb = new StringBuffer();
			sb = generateMsg(sb, sourceClass, sourceMethod, msg);
			sb.append("\n");
			sb = SystemUtil.getStackTrace(sb, thrown, true);
			msg = sb.toString();

			logger.log(level, msg, Thread.currentThread().getName());

			if (objException == null)
				getLogger(strExceptionNameSpace);

			checkDateChange(strExceptionNameSpace);
			if (objException != null) objException.log(level, msg, Thread.currentThread().getName());
		}
	}

	public static void severe(String msg) {
		// The severe shorthands fix the level and follow the same order as log: threshold check,
		// date check, write.
		int i = isLog(strDefaultNameSpace, Level.SEVERE);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			objDefault.log(Level.SEVERE, msg, Thread.currentThread().getName());
		}
	}

	public static void severe(String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strDefaultNameSpace, Level.SEVERE);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			objDefault.log(Level.SEVERE, msg, Thread.currentThread().getName());
		}
	}

	public static void severe(String strNameSpace, String msg) {
		int i = isLog(strNameSpace, Level.SEVERE);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			logger.log(Level.SEVERE, msg, Thread.currentThread().getName());
		}
	}

	public static void severe(String strNameSpace, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strNameSpace, Level.SEVERE);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			logger.log(Level.SEVERE, msg, Thread.currentThread().getName());
		}
	}

	public static void warning(String msg) {
		// Warning shorthands; a namespace with a threshold above WARNING, such as SEVERE, drops
		// these.
		int i = isLog(strDefaultNameSpace, Level.WARNING);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			objDefault.log(Level.WARNING, msg, Thread.currentThread().getName());
		}
	}

	public static void warning(String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strDefaultNameSpace, Level.WARNING);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			objDefault.log(Level.WARNING, msg, Thread.currentThread().getName());
		}
	}

	public static void warning(String strNameSpace, String msg) {
		int i = isLog(strNameSpace, Level.WARNING);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			logger.log(Level.WARNING, msg, Thread.currentThread().getName());
		}
	}

	public static void warning(String strNameSpace, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strNameSpace, Level.WARNING);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			logger.log(Level.WARNING, msg, Thread.currentThread().getName());
		}
	}

	public static void info(String msg) {
		// Info shorthands; INFO is also the default threshold, so these are the lowest level
		// written without configuration.
		int i = isLog(strDefaultNameSpace, Level.INFO);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			objDefault.log(Level.INFO, msg, Thread.currentThread().getName());
		}
	}

	public static void info(String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strDefaultNameSpace, Level.INFO);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			objDefault.log(Level.INFO, msg, Thread.currentThread().getName());
		}
	}

	public static void info(String strNameSpace, String msg) {
		int i = isLog(strNameSpace, Level.INFO);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			logger.log(Level.INFO, msg, Thread.currentThread().getName());
		}
	}

	public static void info(String strNameSpace, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strNameSpace, Level.INFO);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			logger.log(Level.INFO, msg, Thread.currentThread().getName());
		}
	}

	public static void config(String msg) {
		// Config shorthands; CONFIG (700) sits below the INFO default, so they need a lower
		// configured level.
		int i = isLog(strDefaultNameSpace, Level.CONFIG);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			objDefault.log(Level.CONFIG, msg, Thread.currentThread().getName());
		}
	}

	public static void config(String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strDefaultNameSpace, Level.CONFIG);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			objDefault.log(Level.CONFIG, msg, Thread.currentThread().getName());
		}
	}

	public static void config(String strNameSpace, String msg) {
		int i = isLog(strNameSpace, Level.CONFIG);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			logger.log(Level.CONFIG, msg, Thread.currentThread().getName());
		}
	}

	public static void config(String strNameSpace, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strNameSpace, Level.CONFIG);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			logger.log(Level.CONFIG, msg, Thread.currentThread().getName());
		}
	}

	public static void fine(String msg) {
		// Fine shorthands; FINE is 500 and needs a level of FINE or lower in the target entry.
		int i = isLog(strDefaultNameSpace, Level.FINE);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			objDefault.log(Level.FINE, msg, Thread.currentThread().getName());
		}
	}

	public static void fine(String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strDefaultNameSpace, Level.FINE);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			objDefault.log(Level.FINE, msg, Thread.currentThread().getName());
		}
	}

	public static void fine(String strNameSpace, String msg) {
		int i = isLog(strNameSpace, Level.FINE);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			logger.log(Level.FINE, msg, Thread.currentThread().getName());
		}
	}

	public static void fine(String strNameSpace, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strNameSpace, Level.FINE);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			logger.log(Level.FINE, msg, Thread.currentThread().getName());
		}
	}

	public static void finer(String msg) {
		// Finer shorthands; FINER is 400.
		int i = isLog(strDefaultNameSpace, Level.FINER);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			objDefault.log(Level.FINER, msg, Thread.currentThread().getName());
		}
	}

	public static void finer(String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strDefaultNameSpace, Level.FINER);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			objDefault.log(Level.FINER, msg, Thread.currentThread().getName());
		}
	}

	public static void finer(String strNameSpace, String msg) {
		int i = isLog(strNameSpace, Level.FINER);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			logger.log(Level.FINER, msg, Thread.currentThread().getName());
		}
	}

	public static void finer(String strNameSpace, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strNameSpace, Level.FINER);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			logger.log(Level.FINER, msg, Thread.currentThread().getName());
		}
	}

	public static void finest(String msg) {
		// Finest shorthands; FINEST is 300, the lowest named level, so only a FINEST or ALL
		// threshold lets them through.
		int i = isLog(strDefaultNameSpace, Level.FINEST);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			objDefault.log(Level.FINEST, msg, Thread.currentThread().getName());
		}
	}

	public static void finest(String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strDefaultNameSpace, Level.FINEST);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			objDefault.log(Level.FINEST, msg, Thread.currentThread().getName());
		}
	}

	public static void finest(String strNameSpace, String msg) {
		int i = isLog(strNameSpace, Level.FINEST);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			logger.log(Level.FINEST, msg, Thread.currentThread().getName());
		}
	}

	public static void finest(String strNameSpace, String sourceClass, String sourceMethod, String msg) {
		int i = isLog(strNameSpace, Level.FINEST);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);

			checkDateChange(strNameSpace);
			msg = generateMsg(sourceClass, sourceMethod, msg);
			logger.log(Level.FINEST, msg, Thread.currentThread().getName());
		}
	}

	/**
	 * Exception logger methods for Exception logging only.
	 */

	public static void exception(String msg, Throwable thrown) {
		// Writes at WARNING to the default logger and copies the text to the exception logger;
		// only the default namespace's threshold gates both writes.
		int i = isLog(strDefaultNameSpace, Level.WARNING);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			StringBuffer sb = new StringBuffer();
			sb.append(msg).append("\n");
			sb = SystemUtil.getStackTrace(sb, thrown, true);
			msg = sb.toString();
			objDefault.log(Level.WARNING, msg, Thread.currentThread().getName());

			if (objException == null)
				getLogger(strExceptionNameSpace);

			checkDateChange(strExceptionNameSpace);
			if (objException != null) objException.log(Level.WARNING, msg, Thread.currentThread().getName());
		}
	}

	public static void exception(String sourceClass, String sourceMethod, String msg, Throwable thrown) {
		int i = isLog(strDefaultNameSpace, Level.WARNING);
		if (i >= 1) {
			if (objDefault == null)
				getLogger(strDefaultNameSpace);

			checkDateChange(strDefaultNameSpace);
			StringBuffer sb = new StringBuffer();
			sb = generateMsg(sb, sourceClass, sourceMethod, msg);
			sb.append("\n");
			sb = SystemUtil.getStackTrace(sb, thrown, true);
			msg = sb.toString();
			objDefault.log(Level.WARNING, msg, Thread.currentThread().getName());

			if (objException == null)
				getLogger(strExceptionNameSpace);

			checkDateChange(strExceptionNameSpace);
			if (objException != null) objException.log(Level.WARNING, msg, Thread.currentThread().getName());
		}
	}

	public static void exception(String strNameSpace, String msg, Throwable thrown) {
		// Same as above for a named namespace; the copy always goes to the exception logger.
		int i = isLog(strNameSpace, Level.WARNING);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);
			checkDateChange(strNameSpace);
			StringBuffer sb = new StringBuffer();
			sb.append(msg).append("\n");
			sb = SystemUtil.getStackTrace(sb, thrown, true);
			msg = sb.toString();
			logger.log(Level.WARNING, msg, Thread.currentThread().getName());

			if (objException == null)
				getLogger(strExceptionNameSpace);

			checkDateChange(strExceptionNameSpace);
			if (objException != null) objException.log(Level.WARNING, msg, Thread.currentThread().getName());
		}
	}

	public static void exception(String strNameSpace, String sourceClass, String sourceMethod, String msg, Throwable thrown) {
		int i = isLog(strNameSpace, Level.WARNING);
		if (i >= 1) {
			java.util.logging.Logger logger = getLogger(strNameSpace);
			checkDateChange(strNameSpace);
			StringBuffer sb = new StringBuffer();
			sb = generateMsg(sb, sourceClass, sourceMethod, msg);
			sb.append("\n");
			sb = SystemUtil.getStackTrace(sb, thrown, true);
			msg = sb.toString();
			logger.log(Level.WARNING, msg, Thread.currentThread().getName());

			if (objException == null)
				getLogger(strExceptionNameSpace);

			checkDateChange(strExceptionNameSpace);
			if (objException != null) objException.log(Level.WARNING, msg, Thread.currentThread().getName());
		}
	}

	/**
	 * private methods
	 */

	private static String generateMsg(String sourceClass, String sourceMethod, String msg) {
		// Builds the prefix from non-blank parts: (Foo, bar, hi) gives [Foo.bar] hi, (null, bar,
		// hi) gives [bar] hi, (Foo, null, hi) gives [Foo] hi. With both blank the result is a
		// space then hi.
		StringBuffer sb = new StringBuffer();
		boolean bFlag = false;
		if (sourceClass != null && sourceClass.trim().length() > 0) {
			sb.append("[");
			sb.append(sourceClass);
			bFlag = true;
		}
		if (sourceMethod != null && sourceMethod.trim().length() > 0) {
			// source class 정보가 없을 경우, "[" append
			if (bFlag) {
				sb.append(".");
			} else {
				sb.append("[");
			}
			sb.append(sourceMethod);
			bFlag = true;
		}
		if (bFlag) {
			sb.append("] ");
		} else {
			sb.append(" ");
		}
		sb.append(msg);
		return sb.toString();
	}

	/**
	 * Appends to the caller's buffer and returns it, so the stack trace can follow without another
	 * copy.
	 */
	private static StringBuffer generateMsg(StringBuffer sb, String sourceClass, String sourceMethod, String msg) {
		boolean bFlag = false;
		if (sourceClass != null && sourceClass.trim().length() > 0) {
			sb.append("[");
			sb.append(sourceClass);
			bFlag = true;
		}
		if (sourceMethod != null && sourceMethod.trim().length() > 0) {
			// source class 정보가 없을 경우, "[" append
			if (bFlag) {
				sb.append(".");
			} else {
				sb.append("[");
			}
			sb.append(sourceMethod);
			bFlag = true;
		}
		if (bFlag) {
			sb.append("] ");
		} else {
			sb.append(" ");
		}
		sb.append(msg);
		return sb;
	}

	/**
	 * Creates the logger on first use. Any exception, such as the NullPointerException
	 * Hashtable.get throws for a null namespace or a null level, yields 0, and the caller then
	 * writes nothing.
	 */
	private static int isLog(String strNameSpace, Level level) {
		if (hashLoggers == null) {
			hashLoggers = new Hashtable();
		}
		try {
			LoggerData loggerData = (LoggerData) hashLoggers.get(strNameSpace);

			if (loggerData == null) {
				getLogger(strNameSpace);
				// Read again because getLogger stores the entry but returns only the logger; a
				// failed build leaves it null.
				loggerData = (LoggerData) hashLoggers.get(strNameSpace);
			}

			if (loggerData == null) { return 0; }
			if (level.intValue() < loggerData.level.intValue()) { return 0; }

			return 1;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 날짜가 변경되었는지 여부를 체크해서, 
	 * 날짜가 변경된 경우, FileHandler의 객체를 새롭게 할당한다.
	 * 그리고, oldFileHandler를 close 한다.
	 */
	private static void checkDateChange(String strNameSpace) {
		if (hashLoggers == null) { return; }
		try {
			LoggerData loggerData = (LoggerData) hashLoggers.get(strNameSpace);
			if (loggerData == null) { return; }
			String currentDate = DateUtil.getCurrentDate("yyyyMMdd");
			String logDate = loggerData.logDate;
			// A cheap unlocked comparison runs on every write; only a day change takes the class
			// lock. The second comparison inside lets just one thread reopen the file while
			// threads arriving later see the updated logDate. The same lock is held by setLevel.
			if (!currentDate.equals(logDate)) {
				synchronized (Logger.class) {
					if (!currentDate.equals(loggerData.logDate)) {

						// Loggers that write only to the console have no directory, so only their
						// logDate is advanced.
						if (loggerData.strDir != null) {
							File dir = new File(loggerData.strDir);
							if (dir.exists()) {
								try {
									File[] lockList = dir.listFiles(new FilenameFilter() {
										public boolean accept(File directory, String name) {
											if (name.endsWith(".lck")) { return true; }
											return false;
										}
									});
									for (int i = 0; (lockList != null && i < lockList.length); i++) {
										lockList[i].delete();
									}
									manageRetentionPeriod(dir, loggerData.strFilePrefix, loggerData.retentionPeriod);
								} catch (Exception e) {
									System.err.println("[Logger.checkDateChange]Exception while delete Lock Files.");
									e.printStackTrace();
								}
							} else {
								dir.mkdirs();
							}

							FileHandler fh = null;
							// A positive logSize marks a logger built with rotation; the pattern
							// mirrors the one getLogger used, with the new date.
							if (loggerData.logSize > 0) {
								loggerData.strFileName = loggerData.strDir + loggerData.strFilePrefix + currentDate + ".%g.log";
								fh = new FileHandler(loggerData.strFileName, loggerData.logSize, loggerData.logCount, true);
							} else {
								loggerData.strFileName = loggerData.strDir + loggerData.strFilePrefix + currentDate + ".log";
								fh = new FileHandler(loggerData.strFileName, true);
							}

							// 1. Remove Handlers : 새 파일을 연 뒤에 이전 handler 를 닫는다
							Handler[] handler = loggerData.logger.getHandlers();
							// Every handler, console included, is removed, which is why the
							// console handler is rebuilt below from the stored out flag.
							for (int i = 0; i < handler.length; i++) {
								try {
									loggerData.logger.removeHandler(handler[i]);
									handler[i].close();
								} catch (Exception ee) {}
							}
							if( loggerData.lineNumber ) {
								fh.setFormatter(new LineNumberLoggingFormatter());
							} else {
								fh.setFormatter(new ThreadLoggingFormatter());
							}
							loggerData.logger.addHandler(fh);

							if (strNameSpace.equals(strExceptionNameSpace) == false && loggerData.out == true) {
								ConsoleHandler ch = new ConsoleHandler();
								if( loggerData.lineNumber ) {
									ch.setFormatter(new LineNumberConsoleLoggingFormatter());
								} else {
									ch.setFormatter(new ThreadConsoleLoggingFormatter());
								}
								ch.setLevel(Level.ALL);
								loggerData.logger.addHandler(ch);
							}
						}
						// Reached only when the reopen succeeded; an IOException leaves the old
						// date and handlers in place, so the next write tries again.
						loggerData.logDate = currentDate;
					}
				} // end synchronized
			}
		} catch (IOException ei) {
			System.err.println("[Logger.checkDateChange]Cannot get Logger Object. strNameSpace:" + strNameSpace);
			ei.printStackTrace();
		} catch (SecurityException es) {
			System.err.println("[Logger.checkDateChange]Check your LoggingPermission(\"control\"). strNameSpace:" + strNameSpace);
			es.printStackTrace();
		}
	}

	/**
	 * Log 관리 정책에 따라, 경과된 log를 삭제한다.
	 */
	private static void manageRetentionPeriod(File dir, String prefix, int retentionPeriod) {
		try {
			// Zero or negative, also the value when retentionPeriod is missing or unreadable,
			// turns pruning off.
			if (retentionPeriod <= 0) { return; }
			// Reference name built from the date retentionPeriod days back, in the text form
			// DateUtil.addCurrentDate returns.
			String refFileName = prefix + DateUtil.addCurrentDate(retentionPeriod * -1) + ".log";

			File[] logList = dir.listFiles(new FilenameFilter() {
				public boolean accept(File directory, String name) {
					// Any name containing .log passes, rotated .0.log files included; the prefix
					// test is in the loop.
					if (name.indexOf(".log") > -1) { return true; }
					return false;
				}
			});

			for (int i = 0; (logList != null && i < logList.length); i++) {

				// Names are compared as strings, not as dates: a file is deleted when it starts
				// with prefix and sorts before the reference. With equal date text D, prefix D
				// .0.log sorts below prefix D .log because '0' comes before 'l', so it is removed,
				// while the plain file of day D compares equal and stays.
				if (logList[i].getName().startsWith(prefix) && refFileName.compareTo(logList[i].getName()) > 0) {
					System.err.println("Log Management : RetentionPeriod[" + retentionPeriod + "], DeletedFile [" + logList[i].getAbsolutePath() + "]");
					logList[i].delete();
				}
			}
		} catch (Exception e) {
			// Failures are printed and swallowed, so pruning never stops a logger from opening or
			// a date change from completing.
			System.err.println("[Logger.manageRetentionPeriod]Exception while manage retentaion period. prefix:" + prefix + " retentionPeriod:" + retentionPeriod);
			e.printStackTrace();
		}
	}

	public static void printLog(String s) {
		// Writes straight to standard error, bypassing the loggers, so it also works inside the
		// static initializer and getLogger.
		System.err.println(s);
	}

	public static void printLog(String s, Exception e) {
		System.err.println(s);
		e.printStackTrace();
	}
}
