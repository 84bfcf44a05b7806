/*
 * Holds one process-wide Ticker, a ThrottledTicker by default, and looks up per-class tickers from
 * it.
 */
package logging;

public class TickerHolder {
	public static TickerHolder instance = new TickerHolder();

	public Ticker ticker;

	public TickerHolder() {
		ticker = new ThrottledTicker();
	}

	public static Ticker tickerFor(Class<?> sender) {
		return instance.ticker.forClass(sender);
	}

}
