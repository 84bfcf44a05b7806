package datachange;

import app.datachange.GroupChangeListener;

/**
 * Takes the changes of photo groups that the app made itself, so the lists showing them refresh.
 */
public interface DataUploader extends GroupChangeListener {

    default void onGroupAdded(String cloudKey) {
        groupAdded(cloudKey);
    }

    default void onGroupCreated(String cloudKey) {
        groupAdded(cloudKey);
    }

    default void notifyGroupInserted(String cloudKey) {
        groupAdded(cloudKey);
    }

    default void onGroupChanged(String cloudKey) {
        groupModified(cloudKey);
    }

    default void notifyGroupUpdated(String cloudKey) {
        groupModified(cloudKey);
    }

    default void refreshGroup(String cloudKey) {
        groupModified(cloudKey);
    }

    default void notifyGroupDeleted(String cloudKey) {
        groupDeleted(cloudKey);
    }
}
