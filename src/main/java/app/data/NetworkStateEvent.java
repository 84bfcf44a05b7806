/*
 * Each construction overwrites the static enabled flag shared by all instances.
 */
package app.data;

public class NetworkStateEvent {
    public static boolean enabled;

    public NetworkStateEvent(boolean isConnected){
        enabled = isConnected;
    }
}
