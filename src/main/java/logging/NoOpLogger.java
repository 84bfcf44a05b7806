/*
 * A Logger2 that writes nothing, reports every level as disabled and returns itself for every
 * class.
 */
package logging;

import com.itextpdf.text.log.Level;

public final class NoOpLogger implements Logger2 {

	@Override
	public boolean isEnabled(Level level) {
		return false;
	}

	@Override
	public void info(String message) {
	}

	@Override
	public void error(String message, Exception e) {
	}

	@Override
	public Logger2 forClass(Class<?> sender) {
		return this;
	}

}
