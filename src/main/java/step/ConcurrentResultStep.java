/*
 * Concurrent step that also passes an activity result, with its request code, result code and
 * data, to StepResults.dispatchResult together with its child steps.
 */
package step;

import android.content.Intent;

import app.launch.StepResults;
import stepcore.ActivityStep;

public class ConcurrentResultStep extends ConcurrentStep implements ActivityStep {
    @Override
    public void onStepResult(int requestCode, int resultCode, Intent data) {
        StepResults.dispatchResult("ConcurrentResultStep",
                steps, requestCode, resultCode, data);
    }
}
