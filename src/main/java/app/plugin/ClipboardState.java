package app.plugin;

/**
 * The state a plugin keeps while it is loaded, handed out by Plugin.getInfo (null for plugins
 * without one).
 */
public interface ClipboardState {
}
