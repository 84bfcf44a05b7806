package stepcore;

import java.util.ArrayList;
import java.util.List;

/**
 * A step made of child steps, run in the order or manner the subclass decides. cancel cancels
 * every child.
 */
public abstract class BaseStep implements Step {
    public final List<Step> steps = new ArrayList<Step>();

    /**
     * Adds a child step after the ones added before; returns this step for chaining.
     */
    public BaseStep addStep(Step step) {
        steps.add(step);
        return this;
    }

    /**
     * The timing key of one child step: its name and identity, so equal step classes in one flow
     * are timed apart.
     */
    public String timeKey(String name, Step step) {
        return name + "@" + System.identityHashCode(step);
    }

    @Override
    public void cancel() {
        for (Step step : new ArrayList<Step>(steps)) {
            if (step != null) {
                step.cancel();
            }
        }
    }
}
