/*
 * Interface for getting and setting a shared engine context.
 */
package app.jsbridge;

import re.EngineContext;

public interface ContextHolder {
    EngineContext getContext();
    void setContext(EngineContext context);
}
