// Stand-in for the mosaic ad SDK's JS engine (no JS engine here): the engine context that components are given.
package zd;

import re.EngineContext;

public class CloudClient implements EngineContext {
}
