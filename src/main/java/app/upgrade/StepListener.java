/*
 * Notified by UpgradeContext.switchStep before leaving and after entering each step.
 */
package app.upgrade;

public interface StepListener {
    void onStepEntered(UpgradeStep previous, UpgradeStep next);

    void onStepLeaving(UpgradeStep previous, UpgradeStep next);
}
