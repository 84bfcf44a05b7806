package stepcore;

/**
 * Told once when a step has finished, with whether it succeeded.
 */
public interface StepCallback {
    void onResult(boolean result);
}
