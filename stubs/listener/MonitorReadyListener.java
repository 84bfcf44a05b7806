// Stand-in for the privacy monitor's ready listener.
package listener;

public interface MonitorReadyListener {
    void onReady(boolean success);
}
