package fragment;

/**
 * Holds the per-user permission entries that the server returns for the action flags query.
 */
public class BaseListFragment {

    /**
     * One permission: its id, whether the user has it, and the message to show when not.
     */
    public static class PermissionInfo {
        public final int id;
        public final boolean permitted;
        public final String message;

        public PermissionInfo(int id, boolean permitted, String message) {
            this.id = id;
            this.permitted = permitted;
            this.message = message;
        }

        public int getId() {
            return id;
        }

        public boolean getPermitted() {
            return permitted;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "PermissionInfo{id=" + id + ", permitted=" + permitted + ", message=" + message + "}";
        }
    }
}
