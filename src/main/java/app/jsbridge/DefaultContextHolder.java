/*
 * Context holder that keeps only CloudClient contexts and returns them typed as CloudClient.
 */
package app.jsbridge;

import re.EngineContext;

import zd.CloudClient;

public class DefaultContextHolder implements ContextHolder {
    public CloudClient context;

    @Override
    public void setContext(EngineContext value) {
        // Other values, including null, are ignored and keep any earlier context.
        if (value instanceof CloudClient) {
            this.context = (CloudClient) value;
        }
    }

    @Override
    public CloudClient getContext() {
        return context;
    }
}
