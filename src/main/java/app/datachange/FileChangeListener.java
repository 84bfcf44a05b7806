/*
 * Receives file add, delete and modify events carrying a parent id, a category and a cloud key.
 */
package app.datachange;

public interface FileChangeListener {
    void fileAdded(String parentId, String categoryKey, String cloudKey);

    void fileDeleted(String parentId, String categoryKey, String cloudKey);

    void fileModified(String parentId, String categoryKey, String cloudKey);
}
