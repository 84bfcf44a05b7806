package step;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stepcore.Step;
import stepcore.StepCallback;

/** The main screen's splash flow: a step that ends after the timeout must not end the flow a second time. */
@RunWith(RobolectricTestRunner.class)
public class TimeoutConcurrentResultStepTest {

    /** A step that ends only when the test says so. */
    private static class SlowStep implements Step {
        StepCallback callback;

        @Override
        public void start(StepCallback callback) {
            this.callback = callback;
        }

        @Override
        public void cancel() {
        }
    }

    /** Held here as the main screen holds its splash controller: the timer only keeps it weakly. */
    private TimeoutConcurrentResultStep step;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void stepEndingAfterTimeoutGivesOneResult() {
        SlowStep slow = new SlowStep();
        final List<Boolean> results = new ArrayList<>();
        step = new TimeoutConcurrentResultStep();
        step.setTimeout(1000L).setTimeoutResult(false).addStep(slow)
                .start(new StepCallback() {
                    @Override
                    public void onResult(boolean result) {
                        results.add(result);
                    }
                });

        ShadowLooper.idleMainLooper(2000L, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList(false), results);

        slow.callback.onResult(true);
        assertEquals(Collections.singletonList(false), results);
    }
}
