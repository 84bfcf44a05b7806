package subtitle;

/**
 * One caption of a subtitle file: its text (may hold simple HTML such as &lt;i&gt; or &lt;br&gt;)
 * and the time it is shown, in milliseconds of the video.
 */
public class SubtitleCue {

    private final int startTime;
    private final int endTime;
    private final String text;

    public SubtitleCue(int startTime, int endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return startTime + "-" + endTime + ": " + text;
    }
}
