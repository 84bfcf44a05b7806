package stepcore;

import android.content.Intent;

/**
 * A step that starts an activity for a result and is handed that result by its host.
 */
public interface ActivityStep extends Step {
    void onStepResult(int requestCode, int resultCode, Intent data);
}
