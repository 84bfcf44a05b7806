/*
 * Holds one process-wide Logger2, a NoOpLogger by default, and hands out per-class loggers from
 * it.
 */
package logging;

public class LoggerFactory {
	public static LoggerFactory instance = new LoggerFactory();

	public Logger2 logger;

	public LoggerFactory() {
		logger = new NoOpLogger();
	}

	public static Logger2 getLogger(Class<?> forClass) {
		return instance.logger.forClass(forClass);
	}
}
