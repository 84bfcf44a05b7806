package app.group.ui;

/**
 * Events about groups as a whole.
 */
public class GroupEvents {

    /**
     * The group with this directory key is gone for the user (left or removed); screens showing it
     * close.
     */
    public static class GroupKeyEvent {
        public String dirKey;

        public GroupKeyEvent(String dirKey) {
            this.dirKey = dirKey;
        }
    }
}
