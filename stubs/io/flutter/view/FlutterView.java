// Stand-in for the Flutter engine's view: no engine is built in, so it is an empty view with a registry that has no plugins.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.PluginRegistry;

public class FlutterView extends View {

    public final PluginRegistry pluginRegistry = new PluginRegistry() {
        @Override
        public boolean hasPlugin(String key) {
            return false;
        }

        @Override
        public <T> T valuePublishedByPlugin(String pluginKey) {
            return null;
        }

        @Override
        public Registrar registrarFor(String pluginKey) {
            return new Registrar() {
            };
        }
    };

    public FlutterView(Context context) {
        super(context);
    }

    public PluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }
}
