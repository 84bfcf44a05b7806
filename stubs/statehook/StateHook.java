// Stand-in for the privacy monitor's state hook: off unless enabled; notes the app's last foreground state.
package statehook;

public final class StateHook {
    public static volatile boolean enabled = false;
    public static volatile boolean foreground = true;

    private StateHook() {
    }

    public static void onBackground() {
        foreground = false;
    }

    public static void onForeground() {
        foreground = true;
    }
}
