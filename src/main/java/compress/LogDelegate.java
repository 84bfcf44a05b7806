/*
 * Routes log calls at five levels, each taking a tag, a message and a throwable, and reports a
 * level value.
 */
package compress;

public interface LogDelegate {
	public void d(String tag, String msg, Throwable t);

	public void e(String tag, String msg, Throwable t);

	public void v(String tag, String msg, Throwable t);

	public void w(String tag, String msg, Throwable t);

	public void i(String tag, String msg, Throwable t);

	public int getLevel();
}
