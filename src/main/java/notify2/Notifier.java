/*
 * Receiver of a boolean notification; ListenerList and OnceListener implement it.
 */
package notify2;

/**
 * 
 * 可以获得通知的对象
 */
public interface Notifier 
{
	void onNotify(boolean result);
}
