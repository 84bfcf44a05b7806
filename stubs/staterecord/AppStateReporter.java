// Stand-in for the privacy monitor's app state reporter: there is no report server here, so the switches are dropped.
package staterecord;

public final class AppStateReporter {
    private AppStateReporter() {
    }

    public static void onBackground() {
    }

    public static void onForeground() {
    }
}
