/*
 * In-memory model of a voice note: a full text plus a list of SpeechFrames that split it into
 * timed segments. It also holds size, duration, creation time, focus timestamps and attachment
 * URLs, all read from and written to one JSON object. appendFrame, insertText, removeRange and
 * replaceLastFrame each change both the full text and the frame texts, keeping them in step. The
 * frames in the list share one wordLengths list, so their ranges follow each other. Each frame's
 * end timestamp is the next frame's start, and the last one is open-ended.
 */
package voicenote;

import android.graphics.Point;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VoiceNoteItem {
    public long size;

    public long duration;

    public long ctime;

    /**
     * In text order; each frame's slot in the shared lengths list matches its position when it was
     * created.
     */
    public final List<SpeechFrame> frames = new ArrayList<>();

    public final List<Long> focusPoints = new ArrayList<>();

    /**
     * setAttachmentUrl keeps at most one URL here, though parseText can load several.
     */
    public final List<String> attachmentUrls = new ArrayList<>();

    /**
     * Concatenation of all frame texts, edited together with the frames.
     */
    public StringBuilder text;

    public VoiceNoteItem(String jsonText) {
        this.text = new StringBuilder();

        parseText(jsonText);
    }

    public void setAttachmentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only slot 0 is used: the first call adds, and later calls overwrite.
        if (attachmentUrls.isEmpty()) {
            attachmentUrls.add(url);
        } else {
            attachmentUrls.set(0, url);
        }
    }

    public int appendFrame(long timestamp, String text) {
        // Negative timestamps and empty text are rejected with -1; otherwise the return is the
        // offset where the new text starts in the full text.
        if (timestamp < 0 || TextUtils.isEmpty(text)) {
            return -1;
        }

        List<Integer> wordLengths;
        int index = 0;
        // The first frame creates the shared lengths list. Later frames reuse the last frame's
        // list, take the next slot, and close the last frame at the new timestamp. For example,
        // lengths [3,4] plus "ab" give index 2, lengths [3,4,2] and a return of 7.
        if (this.frames.isEmpty()) {
            wordLengths = new ArrayList<>();
        } else {
            SpeechFrame lastFrame = this.frames.get(this.frames.size() - 1);
            wordLengths = lastFrame.wordLengths;
            index = wordLengths.size();
            lastFrame.setEndTimestamp(timestamp);
        }

        int start = this.text.length();
        this.text.append(text);

        wordLengths.add(text.length());
        this.frames.add(new SpeechFrame(timestamp, text, wordLengths, index));

        return start;
    }

    public void addFocusPoints(List<Long> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        focusPoints.addAll(points);
    }

    public String getAttachmentUrl() {
        return attachmentUrls.isEmpty() ? "" : attachmentUrls.get(0);
    }

    public long getCtime() {
        return ctime;
    }

    public void removeRange(int offset, int length) {
        // offset and length are full-text positions; the range is cut from each overlapping frame
        // in turn, then from the full text once.
        int start = offset;
        int end = offset + length;

        Iterator<SpeechFrame> iterator = frames.iterator();

        // 逐帧删除范围内的文字，删空的帧一并移除
        boolean isCheckLast = true;
        while (iterator.hasNext() && isCheckLast) {
            SpeechFrame frame = iterator.next();

            int candidateEnd;
            // For the last frame, findOverlapEnd is skipped and the remaining end is used as is,
            // and the loop stops after it.
            if (!iterator.hasNext()) {
                candidateEnd = end;
                isCheckLast = false;
            } else {
                candidateEnd = frame.findOverlapEnd(offset, end);
            }

            if (candidateEnd < 0) {
                continue;
            }

            int oldTextLength = frame.getTextLength();

            int newTextLength = frame.replaceText("", offset, candidateEnd);
            // An emptied frame is dropped from frames, but its slot stays in the shared list with
            // value 0, so later frames keep their index and range.
            if (newTextLength == 0) {
                iterator.remove();
            }

            // When the range runs past this frame, later frames have moved left by the removed
            // count, so end and offset move too. For example, frame (0,5) and cut 3..8: two
            // characters go, end becomes 6, and offset becomes 3, the next frame's new start.
            if (candidateEnd < end) {
                int increment = oldTextLength - newTextLength;
                end -= increment;
                offset = candidateEnd - increment;
            } else {
                break;
            }
        }

        // The full text is cut with the original start and length, after the frames are done.
        if (text.length() > 0) {
            text.delete(start, start + length);
        }
    }

    public long getDuration() {
        return duration;
    }

    public SpeechFrame findFrameAtPosition(int start, int end) {
        // Returns the first frame whose range holds start, given start is below end, or null if
        // there is none.
        for (SpeechFrame frame : frames) {
            if (frame.findOverlapEnd(start, end) >= 0) {
                return frame;
            }
        }

        return null;
    }

    public SpeechFrame findFrameAtTimestamp(long timestamp) {
        // Returns the first frame whose [start, end) time span holds the timestamp, or null.
        for (SpeechFrame frame : frames) {
            if (frame.containsTimestamp(timestamp)) {
                return frame;
            }
        }

        return null;
    }

    public String toJsonText() {
        // A note with nothing set serializes to an empty string, not to an object of zeros.
        if (text.length() <= 0 &&
                frames.isEmpty() &&
                size <= 0 &&
                duration <= 0 &&
                ctime <= 0 &&
                focusPoints.isEmpty() &&
                attachmentUrls.isEmpty()) {
            return "";
        }

        try {
            // size, duration and ctime are always written, and the three arrays only when they are
            // non-empty. Frame end timestamps and lengths are not stored; parseText rebuilds them.
            JSONObject jsonRoot = new JSONObject();

            jsonRoot.put("size", size);
            jsonRoot.put("duration", duration);
            jsonRoot.put("ctime", ctime);

            if (!frames.isEmpty()) {
                JSONArray jsonFrames = new JSONArray();
                for (SpeechFrame frame : frames) {
                    jsonFrames.put(frame.toJson());
                }

                jsonRoot.put("frame_list", jsonFrames);
            }

            if (!focusPoints.isEmpty()) {
                JSONArray jsonPoints = new JSONArray();
                for (long point : focusPoints) {
                    jsonPoints.put(point);
                }

                jsonRoot.put("timestamp_focus_point", jsonPoints);
            }

            if (!attachmentUrls.isEmpty()) {
                JSONArray jsonUrls = new JSONArray();
                for (String url : attachmentUrls) {
                    jsonUrls.put(url);
                }

                jsonRoot.put("attachment_url", jsonUrls);
            }

            return jsonRoot.toString();
        } catch (JSONException e) {
            LogUtils.logErrorThrowable("VoiceNoteItem", "getJsonText error ", e);
        }

        return "";
    }

    public void insertText(int offset, String text) {
        // An empty note accepts its first insert only at offset 0, which becomes a frame at
        // timestamp 0; with no frames and a nonzero offset, nothing is inserted.
        if (frames.isEmpty() && offset == 0) {
            appendFrame(0, text);
            return;
        }

        int i = 0;
        for (SpeechFrame frame : frames) {
            i++;

            // The text goes into the first frame whose range holds offset; if none does, the last
            // frame takes it, so an insert at the very end extends the last frame. For example,
            // with ranges (0,3) and (3,5), offset 3 and offset 5 both go into the second frame.
            int endOffset = frame.findOverlapEnd(offset, offset + 1);
            if (endOffset >= 0 || i == frames.size()) {
                frame.replaceText(text, offset, offset);
                this.text.insert(offset, text);
                break;
            }
        }
    }

    public List<Long> getFocusPoints() {
        // Returns a new list each time, so callers cannot change the stored points.
        return new ArrayList<>(focusPoints);
    }

    public final void parseText(String jsonText) {
        if (TextUtils.isEmpty(jsonText)) {
            return;
        }

        // Only the JSONObject constructor can throw here, since the rest uses opt calls, so an
        // unparseable string leaves every field as it was. Missing keys read as 0 or an empty
        // string.
        try {
            JSONObject jsonRoot = new JSONObject(jsonText);

            size = jsonRoot.optLong("size");
            duration = jsonRoot.optLong("duration");
            ctime = jsonRoot.optLong("ctime");

            JSONArray jsonFrames = jsonRoot.optJSONArray("frame_list");
            if (jsonFrames != null) {
                int length = jsonFrames.length();
                List<SpeechFrame> frames = new ArrayList<>(length);
                List<Integer> wordLengths = new ArrayList<>(length);

                long timestamp;
                String text;
                SpeechFrame lastFrame = null;
                for (int i = 0, wordIndex = 0; i < length; i++) {
                    JSONObject jsonFrame = jsonFrames.optJSONObject(i);
                    // Items that are not objects are skipped without taking a slot, so wordIndex
                    // counts only the frames kept.
                    if (jsonFrame != null) {
                        timestamp = jsonFrame.optLong("timestamp_offset");
                        text = jsonFrame.optString("speech_text");
                        this.text.append(text);

                        wordLengths.add(text.length());
                        // Each parsed frame closes the previous one at its own start; after the
                        // loop, the last frame is set back to Long.MAX_VALUE.
                        if (lastFrame != null) {
                            lastFrame.setEndTimestamp(timestamp);
                        }

                        lastFrame = new SpeechFrame(timestamp, text, wordLengths, wordIndex++);
                        frames.add(lastFrame);
                    }
                }

                if (lastFrame != null) {
                    lastFrame.setEndTimestamp(Long.MAX_VALUE);
                }

                this.frames.addAll(frames);
            }

            JSONArray jsonPoints = jsonRoot.optJSONArray("timestamp_focus_point");
            if (jsonPoints != null) {
                int length = jsonPoints.length();
                List<Long> focusPoints = new ArrayList<>(length);

                for (int i = 0; i < length; i++) {
                    focusPoints.add(jsonPoints.optLong(i));
                }

                this.focusPoints.addAll(focusPoints);
            }

            JSONArray jsonUrls = jsonRoot.optJSONArray("attachment_url");
            if (jsonUrls != null) {
                int length = jsonUrls.length();
                List<String> urls = new ArrayList<>(length);

                for (int i = 0; i < length; i++) {
                    urls.add(jsonUrls.optString(i));
                }

                this.attachmentUrls.addAll(urls);
            }
        } catch (JSONException e) {
            LogUtils.logErrorThrowable("VoiceNoteItem", "parseText error ", e);
        }
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getText() {
        return text.toString();
    }

    public void replaceLastFrame(String text, Point out) {
        if (TextUtils.isEmpty(text)) {
            out.x = -1;
            out.y = -1;
        }

        // Replaces the whole text of the last frame; with no frames, the method returns without
        // any edit.
        SpeechFrame lastFrame = this.frames.isEmpty() ? null : this.frames.get(this.frames.size() - 1);

        if (lastFrame == null) {
            return;
        }

        int oldTextLength = lastFrame.getTextLength();
        // The last frame's text is always the tail of the full text, so its start is the total
        // length minus its own length. For example, total length 10 with a last frame "abc" gives
        // offset 7 and out (7,3).
        int offset = this.text.length() - oldTextLength;
        lastFrame.replaceText(text, offset, this.text.length());
        this.text.replace(offset, this.text.length(), text);

        out.x = offset;
        out.y = oldTextLength;
    }
}
