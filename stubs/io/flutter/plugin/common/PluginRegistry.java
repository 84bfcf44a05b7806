// Stand-in for the Flutter engine's plugin registry: the lookups a host forwards to its view.
package io.flutter.plugin.common;

public interface PluginRegistry {

    /**
     * What a plugin is registered with.
     */
    interface Registrar {
    }

    boolean hasPlugin(String key);

    <T> T valuePublishedByPlugin(String pluginKey);

    Registrar registrarFor(String pluginKey);
}
