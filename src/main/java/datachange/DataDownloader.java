package datachange;

import app.datachange.GroupIdChangeListener;

/**
 * Takes the items that came into or left a photo group, so the group's list refreshes.
 */
public interface DataDownloader extends GroupIdChangeListener {

    default void addGroupItem(String groupId, String cloudKey) {
        groupIdAdded(groupId, cloudKey);
    }

    default void removeGroupItem(String groupId, String cloudKey) {
        groupIdDeleted(groupId, cloudKey);
    }
}
