/*
 * Holds the shared upgrade state and drives the step sequence. The constructor loads the saved
 * progress and version info and makes InitStep current. Steps call switchStep from their own
 * callbacks to move on, and proceed enters any recorded next step.
 */
package app.upgrade;

import android.content.Context;
import app.prefs.TransferProgress;
import app.prefs.TransferProgressStore;
import app.prefs.UpgradeInfoStore;
import upgrade.UpgradeInfo;

/**
 * Upgrade step context
 *
 */
public class UpgradeContext {

    public Context context;

    /**
     * Current upgrade step
     */
    public UpgradeStep currentStep;
    /**
     * Previous upgrade step, maybe null
     */
    public UpgradeStep previousStep;

    public TransferProgressStore progressStore;
    public UpgradeInfoStore versionStore;
    public boolean forceUpgrade = false;

    public TransferProgress progress;
    public UpgradeInfo versionInfo;
    public String apkPath;

    public StepListener stepListener;

    /**
     * InitStep is only constructed here; its checks run once something switches to it or calls
     * runCurrentStep, whose InitStep.run switches to itself.
     */
    public UpgradeContext(Context context, boolean forceUpgrade) {
        this.context = context;
        progressStore = new TransferProgressStore(context);
        versionStore = new UpgradeInfoStore(context);

        progress = progressStore.load();
        versionInfo = versionStore.load();

        currentStep = new InitStep(this);
        this.forceUpgrade = forceUpgrade;
    }

    public void cancelStep() {
        currentStep.cancel();
    }

    public Context getContext() {
        return context;
    }

    public String getApkPath() {
        return apkPath;
    }

    public boolean isForceUpgrade() {
        return this.forceUpgrade;
    }

    public UpgradeStep getPreviousStep() {
        return previousStep;
    }

    public TransferProgress getProgress() {
        return progress;
    }

    public UpgradeInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * Order per switch: listener leaving, old onStop, previous and current swapped, new onStart,
     * listener entered, then proceed. Since onStart and proceed may call switchStep again,
     * transitions nest; e.g. InitStep records VerifyStep in onStart, and its proceed switches
     * there before this call returns.
     */
    public void switchStep(UpgradeStep step) {
        if (stepListener != null) {
            stepListener.onStepLeaving(currentStep, step);
        }

        if (currentStep != null) {
            currentStep.onStop();
        }

        UpgradeStep leaving = currentStep;
        previousStep = currentStep;
        currentStep = step;
        currentStep.onStart();

        if (stepListener != null) {
            stepListener.onStepEntered(leaving, step);
        }

        // If onStart already switched again, the nested switch has run proceed on the newest step.
        if (currentStep == step) {
            currentStep.proceed();
        }
    }

    public void runCurrentStep() {
        currentStep.run();
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setStepListener(StepListener stepListener) {
        this.stepListener = stepListener;
    }

    /**
     * Writes the shared progress as it stands; callers reset its fields first, so this persists
     * the cleared values.
     */
    public void clearProgress() {
        progressStore.save(progress);
    }
}
