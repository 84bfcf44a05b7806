/*
 * Callback that receives a boolean result through onNotify.
 */
package notify2;

public interface Listener
{
	void onNotify(boolean result);
}
