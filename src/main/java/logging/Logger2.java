/*
 * Logging interface with a level check, info and error output, and per-class loggers.
 */
package logging;

import com.itextpdf.text.log.Level;

public interface Logger2 {

	public boolean isEnabled(Level level);

	public void info(String message);

	public void error(String message, Exception e);

	public Logger2 forClass(Class<?> sender);
}
