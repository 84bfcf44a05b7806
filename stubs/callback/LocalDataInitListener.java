// Stand-in for the remote-config SDK's listener: told once the client's locally stored data is ready.
package callback;

public interface LocalDataInitListener {
    void onInitFinish();
}
