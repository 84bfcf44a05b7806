/*
 * Type-keyed control: start, stop, fetch and support check for plugins.
 */
package app.plugin;

public interface PluginFactory {
	void startPlugin(int type);

	void stopPlugin(int type);

	Plugin getPlugin(int pluginType);

	boolean isSupported(int pluginType);
}
