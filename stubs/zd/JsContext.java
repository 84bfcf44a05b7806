// Stand-in for the mosaic ad SDK's JS engine (no JS engine here): the modules an engine exposes to scripts.
package zd;

public class JsContext {
}
