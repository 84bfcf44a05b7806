package core;

import android.content.Context;

/**
 * A service that is handed the application context when the registry creates it.
 */
public interface ContextAware {
    void setContext(Context context);
}
