package transfer;

/**
 * Callback of a queued transfer-list action: onDataChanged when the action starts changing the
 * task data, onLoadingDone when it has finished.
 */
public interface TaskCallback {
    void onDataChanged();

    void onLoadingDone();
}
