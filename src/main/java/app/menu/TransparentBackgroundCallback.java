/*
 * Shows a transparent background by resource and hides it by animation type.
 */
package app.menu;

public interface TransparentBackgroundCallback {

	public void showTransparentBackground(int backgroundRes);

	public void hideTransparentBackground(int animType);

}
