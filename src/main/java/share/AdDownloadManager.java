package share;

/**
 * Holds the event that switches file names between one line and their usual line limit.
 */
public class AdDownloadManager {

    /**
     * Posted on the event bus when file names are to show on a single line, or no longer.
     */
    public static class SingleLineEvent {
        public boolean singleLine;
    }
}
