/*
 * Receives paths of files moved in, created or modified, with a tag.
 */
package backup.condition;

/**
 * 监听文件的变化
 */
public interface FileChangeListener {
	void onFileMovedIn(String path, int realPathType);
	void onFileCreated(String path, int realPathType);
	void onFileModified(String path, int realPathType);
}
