/*
 * Forwards an activity result to each step in a list that implements ActivityStep, so each step
 * can match its own request code.
 */
package app.launch;

import android.content.Intent;

import stepcore.ActivityStep;
import stepcore.Step;

import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class StepResults {
    /**
     * 让各个步骤处理onStepResult
     *
     * @param steps 各个状态步骤
     */
    public static void dispatchResult(String tag, List<Step> steps, int requestCode, int resultCode, Intent data) {
        if (CollectionUtils.isEmpty(steps)) {
            return;
        }
        // Iterating a copy keeps the loop valid if the passed list changes while steps handle the
        // result.
        List<Step> copy = new ArrayList<>(steps);
        for (Step step : copy) {
            if (step instanceof ActivityStep) {
                LogUtils.logDebug(tag, "handle result step: " + step.getClass().getSimpleName());
                ((ActivityStep) step).onStepResult(requestCode, resultCode, data);
            }
        }
    }
}
