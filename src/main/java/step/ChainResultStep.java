/*
 * Chain step that also passes an activity result, with its request code, result code and data, to
 * StepResults.dispatchResult along with its child steps.
 */
package step;

import android.content.Intent;

import app.launch.StepResults;
import stepcore.ActivityStep;

public class ChainResultStep extends ChainStep implements ActivityStep {
    @Override
    public void onStepResult(int requestCode, int resultCode, Intent data) {
        StepResults.dispatchResult("ChainResultStep", steps, requestCode, resultCode, data);
    }
}
