// Stand-in for the mosaic ad SDK's JS engine (no JS engine here): the context an engine shares with its components.
package re;

public interface EngineContext {
}
