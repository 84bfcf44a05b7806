package feature;

/**
 * Switch of the app-list look-ups made on behalf of the sign-in and payment SDKs; they stay on,
 * the privacy consent being checked by the caller first.
 */
public class FeatureSwitch {

    private FeatureSwitch() {
    }

    public static boolean isEnabled() {
        return true;
    }
}
