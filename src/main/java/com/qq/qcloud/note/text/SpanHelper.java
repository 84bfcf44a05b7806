package com.qq.qcloud.note.text;

import android.text.Editable;
import android.text.Spanned;

import com.qq.qcloud.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers for the note spans: checking and re-setting them on their editable, and picking them by
 * type and range.
 */
public final class SpanHelper {

    /** The editable each span was last applied to, so a span can be refreshed by itself. */
    private static final Map<NoteTextSpan, Editable> OWNERS = new WeakHashMap<NoteTextSpan, Editable>();

    private SpanHelper() {
    }

    /**
     * @return True if the span's range lies within the editable's text and is not reversed; the
     * editable is then remembered as the span's own
     */
    public static boolean isValidSpan(Editable editable, NoteTextSpan span) {
        if (editable == null || span == null) {
            return false;
        }
        int start = span.getStart();
        int end = span.getEnd();
        if (start < 0 || end < start || end > editable.length()) {
            return false;
        }
        synchronized (OWNERS) {
            OWNERS.put(span, editable);
        }
        return true;
    }

    /**
     * Set the span again on the editable it was last applied to.
     */
    public static void refreshSpan(NoteTextSpan span) {
        Editable editable;
        synchronized (OWNERS) {
            editable = OWNERS.get(span);
        }
        if (editable != null) {
            refreshSpan(span, editable);
        }
    }

    /**
     * Set the span again on the editable, with its current range and flags.
     */
    public static void refreshSpan(NoteTextSpan span, Editable editable) {
        if (span == null || editable == null) {
            return;
        }
        editable.removeSpan(span);
        span.apply(editable);
    }

    /**
     * @return The spans of the given type
     */
    public static List<NoteTextSpan> filterByType(List<NoteTextSpan> spans, int type) {
        List<NoteTextSpan> result = new ArrayList<NoteTextSpan>();
        if (spans == null) {
            return result;
        }
        for (NoteTextSpan span : spans) {
            if (span.getType() == type) {
                result.add(span);
            }
        }
        return result;
    }

    /**
     * @return The spans of the given type that cover the whole range
     */
    public static List<NoteTextSpan> filterInRange(List<NoteTextSpan> spans, int type, int start, int end) {
        List<NoteTextSpan> result = new ArrayList<NoteTextSpan>();
        if (spans == null) {
            return result;
        }
        for (NoteTextSpan span : spans) {
            if (span.getType() == type && span.getStart() <= start && span.getEnd() >= end) {
                result.add(span);
            }
        }
        return result;
    }

    /**
     * Make the start of the span exclusive, so text typed there no longer joins it.
     */
    public static void detachStart(NoteTextSpan span) {
        span.setFlags(flagsOf(false, span.includesEnd()));
    }

    /**
     * Make the end of the span exclusive, so text typed there no longer joins it.
     */
    public static void detachEnd(NoteTextSpan span) {
        span.setFlags(flagsOf(span.includesStart(), false));
    }

    /**
     * @return The first two spans of the list that overlap or touch, or null if none do
     */
    public static NoteTextSpan[] findOverlappingPair(List<NoteTextSpan> spans) {
        if (spans == null) {
            return null;
        }
        for (int i = 0; i < spans.size(); i++) {
            NoteTextSpan a = spans.get(i);
            for (int j = i + 1; j < spans.size(); j++) {
                NoteTextSpan b = spans.get(j);
                if (a.getStart() <= b.getEnd() && b.getStart() <= a.getEnd()) {
                    return new NoteTextSpan[]{a, b};
                }
            }
        }
        return null;
    }

    /**
     * Writes the span's type, range and flags to the debug log.
     */
    public static void logSpan(NoteTextSpan span) {
        LogUtil.d("Note:SpanHelper", String.format("span type:%d [%d,%d) flags:%d", span.getType(),
                span.getStart(), span.getEnd(), span.getFlags()));
    }

    private static int flagsOf(boolean startInclusive, boolean endInclusive) {
        if (startInclusive) {
            return endInclusive ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
        }
        return endInclusive ? Spanned.SPAN_EXCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
    }
}
