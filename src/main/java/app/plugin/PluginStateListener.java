/*
 * Callbacks the factory fires after starting or stopping a plugin type.
 */
package app.plugin;

public interface PluginStateListener {

	void onPluginStarted(int type);

	void onPluginStopped(int type);
}
