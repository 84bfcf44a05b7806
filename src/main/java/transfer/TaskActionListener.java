package transfer;

/**
 * What the transfer list's rows and header ask of the list that shows them: acting on a task,
 * opening an item, starting, resuming, refreshing and clearing the tasks.
 */
public interface TaskActionListener {
    boolean hasTasksToShow();

    void onTaskAction(int errorCode, int idInList);

    void onTargetSelected(String key, int status);

    void refreshActivityUi();

    void onAutoStartTriggered();

    boolean isSecretTaskList();

    void onResumeAllRequested(int errorCode);

    void onItemOpen(int id);

    void onStartAllRequested();

    void onRefreshRequested();

    void onClearAllRequested();
}
