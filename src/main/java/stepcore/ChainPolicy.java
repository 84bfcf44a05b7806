package stepcore;

import java.util.List;

/**
 * Decides for a chain of steps which step runs next, whether to go on after each result, and the
 * result of the whole chain.
 */
public interface ChainPolicy {
    void reset(List<Step> steps);

    int takeNextIndex();

    /**
     * True to go on with the next step, false to stop the chain here.
     */
    boolean onStepDone(int index, Step step, boolean result);

    boolean isSucceeded();

    /**
     * The result reported when the chain was stopped by onStepDone.
     */
    boolean canInterrupt();
}
