package permission;

/**
 * Says whether an info id may be gathered on the device (local) or taken from the server
 * (remote). No info is barred.
 */
public class PermissionGate {
    private static final PermissionGate INSTANCE = new PermissionGate();

    public static PermissionGate getInstance() {
        return INSTANCE;
    }

    public boolean isAllowedLocal(int infoId) {
        return true;
    }

    public boolean isAllowedRemote(int infoId) {
        return true;
    }
}
