package stepcore;

/**
 * One step of a start-up flow: start runs it and reports through the callback once; cancel stops
 * it, after which it may not report.
 */
public interface Step {
    void start(StepCallback callback);

    void cancel();
}
