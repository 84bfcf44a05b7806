package subtitle;

import java.util.TreeMap;

/**
 * A parsed subtitle file: its name, its text and its captions by start time.
 */
public class SubtitleFile {

    public String fileName;

    /** The text of the file as read. */
    public String content;

    /** Captions keyed by their start time in milliseconds, in time order. */
    public final TreeMap<Integer, SubtitleCue> cues = new TreeMap<Integer, SubtitleCue>();

    /**
     * Add a caption; a caption starting at the same time as another is kept one millisecond
     * later, so none is lost.
     */
    public void addCue(SubtitleCue cue) {
        int key = cue.getStartTime();
        while (cues.containsKey(key)) {
            key++;
        }
        cues.put(key, cue);
    }
}
