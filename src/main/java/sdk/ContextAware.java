package sdk;

import android.content.Context;

/**
 * A service that is handed the context when the registry makes it.
 */
public interface ContextAware {
    void attach(Context context);
}
