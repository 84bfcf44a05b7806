package app.upgrade;

/**
 * Lifecycle of one step: UpgradeContext.switchStep calls onStop on the old step, then onStart and
 * proceed on the new one.
 */
public interface UpgradeStep {

    /**
     * run current upgrade step. For all steps, except Init and Finish steps, do nothing
     */
    void run();

    /**
     * cancel current upgrade step
     */
    void cancel();

    /**
     * switch to the next step, if one was set. Called after onStart method invoked.
     */
    void proceed();

    /**
     * Perform some clean up work. Called before switch to next step and after current step start method invoked.
     * For all steps, do nothing.
     */
    void onStop();

    /**
     * called when this step becomes the current one, after the previous step's onStop method invoked.
     */
    void onStart();
}
