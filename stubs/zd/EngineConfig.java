// Stand-in for the mosaic ad SDK's JS engine (no JS engine here): an engine's settings and state.
package zd;

public class EngineConfig {
    /** Where an engine stands in its life. */
    public static class State {
    }

    /** The image loader an engine's components use. */
    public static class ImageLoaderHolder {
    }
}
