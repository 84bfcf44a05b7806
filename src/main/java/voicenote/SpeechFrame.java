/*
 * One recognized speech segment of a voice note, holding its own text and its start and end
 * timestamps. All frames of one note share a single wordLengths list, and index picks this frame's
 * slot. Its character range in the full text is therefore computed by summing earlier slots, not
 * stored. replaceText edits the frame's text using full-text offsets and writes the new length
 * back into the shared list, which shifts the computed ranges of every later frame.
 */
package voicenote;

import android.graphics.Point;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechFrame {
    public final long startTimestamp;

    /**
     * Long.MAX_VALUE until a later frame's start is set as this end, so the last frame covers
     * every later time.
     */
    public long endTimestamp = Long.MAX_VALUE;

    public StringBuilder text;

    public int index;

    public List<Integer> wordLengths;

    public SpeechFrame(long timestamp, String text, @NonNull List<Integer> wordLengths, int index) {
        this.startTimestamp = timestamp;
        this.wordLengths = wordLengths;
        this.index = index;
        this.text = new StringBuilder();
        if (text != null)
            this.text.append(text);
    }

    /**
     * start and end are full-text positions; equal values insert, others replace. For example,
     * range (10,15) with start 12 and end 14 edits local characters 2 to 4. Returns the frame's
     * new length.
     */
    public int replaceText(String str, int start, int end) {
        final Point range = getRange();
        start -= range.x;
        end -= range.x;

        if (start == end) {
            text.insert(start, str);
        } else {
            text.replace(start, end, str);
        }

        int length = text.length();
        wordLengths.set(index, length);

        return length;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .put("timestamp_offset", startTimestamp)
                .put("speech_text", text.toString());
    }

    public int getStartOffset() {
        return getRange().x;
    }

    public int findOverlapEnd(int start, int end) {
        // Returns -1 for an empty request or a start outside [x, y), and otherwise end clipped to
        // y; for example, range (5,9) gives 9 for (6,12) and -1 for (9,12).
        if (start >= end) {
            return -1;
        }

        final Point range = getRange();
        if (start < range.x || start >= range.y) {
            return -1;
        }

        return end < range.y ? end : range.y;
    }

    public boolean containsTimestamp(long timestamp) {
        return timestamp >= startTimestamp && timestamp < endTimestamp;
    }

    public int getTextLength() {
        return text.length();
    }

    // 本帧文字在全文中的起止位置
    public final Point getRange() {
        // Sums the shared lengths before index, so the cost grows with index; for example, lengths
        // [3,4,2] with index 2 give (7,9).
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += wordLengths.get(i);
        }

        int end = offset + wordLengths.get(index);

        return new Point(offset, end);
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }
}
