package app.velrato;

/**
 * Event posted on the event bus once the independent password has been set, so that the bars
 * depending on it are checked again. It carries no data.
 */
public class BackupDatabaseHelper {
}
