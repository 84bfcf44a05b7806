/*
 * Receives add and delete events pairing a group id with a cloud key.
 */
package app.datachange;

public interface GroupIdChangeListener {
    void groupIdAdded(String groupId, String cloudKey);
    void groupIdDeleted(String groupId, String cloudKey);
}
