package batch;

import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * base step component provides several instance methods for
 * adding another step into the queue, and cancelling all
 * added substeps
 */
public abstract class BaseStep implements Step {

    // Children step
    public List<Step> steps = new ArrayList<>();

    public String tag = "AbsBatchStep@" + this.hashCode();

    public BaseStep addStep(Step step) {
        // Null steps are logged and ignored, so this method never adds null to steps.
        if (step == null) {
            LogUtils.logWarn(tag, "add null step denied");
            return this;
        }
        LogUtils.logDebug(tag, "add step: " + step.getClass().getSimpleName());
        steps.add(step);
        return this;
    }

    /**
     * cancels every added sub step one by one,
     * then clears the list
     */
    @Override
    public void cancel() {
        for (Step step : steps) {
            if (step != null) {
                LogUtils.logDebug(tag, "cancel step: " + step.getClass().getSimpleName());
                step.cancel();
            }
        }
        // The list is cleared after cancelling, so a second cancel does not reach the earlier
        // steps again.
        steps.clear();
    }
    
    public String buildLogTag(String postfix, Step subStep) {
        // A null subStep adds nothing after the postfix.
        return tag + postfix + (subStep == null ? "" : subStep.hashCode());
    }
}
