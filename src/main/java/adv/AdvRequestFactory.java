package adv;

import android.util.Log;

/**
 * Builds the requests of the app's own promotion slots: the feedback that a slot was shown, and
 * the pull of slot contents at start-up. There is no ad server behind this build, so both only
 * note the request in the log.
 */
public class AdvRequestFactory {

    public void requestFeedback(int positionId) {
        Log.i("AdvRequestFactory", "feedback for position " + positionId);
    }

    public void requestPull(Object callback) {
        Log.i("AdvRequestFactory", "pull of promotion slots");
    }
}
