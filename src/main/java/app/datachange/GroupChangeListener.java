/*
 * Receives add, delete and modify events for a group's cloud key.
 */
package app.datachange;

public interface GroupChangeListener {
    void groupAdded(String cloudKey);
    void groupDeleted(String cloudKey);
    void groupModified(String cloudKey);
}
