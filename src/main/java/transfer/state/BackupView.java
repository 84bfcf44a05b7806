/*
 * Declares what a backup screen exposes: progress and messages, refreshing, selection, sort mode,
 * and starting or cancelling a backup.
 */
package transfer.state;

public interface BackupView {
    boolean isEditing();

    void updateProgress(int i, int j);

    void showMessage(String str, int topToast);

    void hideProgress();

    void refresh();

    boolean canBackup();

    void setSortMode(int mode);

    void selectItem(int position);

    void clearSelection();

    void startBackup();

    void cancel();
}
