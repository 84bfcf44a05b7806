/*
 * Contract for an upgrade flow: checking, need test, dialog clicks and teardown.
 */
package app.upgrade.ui;

import android.os.Bundle;

public interface UpgradeController {
    boolean isUpdateNeeded();
    void checkUpdate();
    void onDialogClick(int which, Bundle data);
    void destroy();
}
