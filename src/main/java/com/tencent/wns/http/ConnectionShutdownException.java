package com.tencent.wns.http;

import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

/**
 * Thrown to indicate that the connection has been shut down.
 */

public class ConnectionShutdownException extends IllegalStateException {

    /**
     * Fixed so serialized instances stay compatible across builds.
     */
    private static final long serialVersionUID = 5868657401162844497L;

    /** Creates a ConnectionShutdownException without a detail message. */
    public ConnectionShutdownException() {
        // No detail message is set; getMessage() returns null.
        super();
        // Printing runs only when PatchDumb.Dumb is true.
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }

}
