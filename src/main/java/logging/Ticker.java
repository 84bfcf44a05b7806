/*
 * Counts events, with per-class instances provided through forClass.
 */
package logging;

public interface Ticker {

	public void tick(long count);

	public Ticker forClass(Class<?> sender);
}
