/*
 * Shared base for upgrade steps: holds the UpgradeContext and an optional next step, which proceed
 * hands to context.switchStep after onStart.
 */
package app.upgrade;

public abstract class BaseStep implements UpgradeStep {

    public UpgradeContext context;

    public UpgradeStep nextStep;

    public BaseStep(UpgradeContext context) {
        this.context = context;
    }

    @Override
    public void proceed() {
        if (nextStep != null) {
            context.switchStep(nextStep);
        }
    }

    public void setNextStep(UpgradeStep step) {
        this.nextStep = step;
    }
}
