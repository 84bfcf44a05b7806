/*
 * Implements a note editor as an EditText that stores inline styles (bold, italic, underline) and
 * list paragraphs (bullet and numbered) as spans, and places checkboxes and images in the text as
 * spanned placeholder characters. Text edits arrive as callbacks from the NoteEditable that its
 * factory creates. Before a change, the spans touching the edit are marked active and list
 * deletions are handled; after an insertion, the FormatState toggles are applied to the new text
 * and newlines split or end list items. Selection changes write the style found at the caret back
 * into FormatState. Image bitmaps are loaded lazily: a Timer-run check posts delayed loads for
 * images in or near the visible area and releases the others.
 */
package com.qq.qcloud.note;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.qq.qcloud.note.style.CheckboxClickSpan;
import com.qq.qcloud.note.style.CheckboxSpan;
import com.qq.qcloud.note.style.ImageClickSpan;
import com.qq.qcloud.note.style.ImageSpan2;
import com.qq.qcloud.note.style.NoteObjectSpan;
import com.qq.qcloud.note.text.BulletListSpan;
import com.qq.qcloud.note.text.FormatState;
import com.qq.qcloud.note.text.NoteEditable;
import com.qq.qcloud.note.text.NoteListSpan;
import com.qq.qcloud.note.text.NoteTextSpan;
import com.qq.qcloud.note.text.NumberListSpan;
import com.qq.qcloud.note.text.SpanHelper;
import com.qq.qcloud.note.text.TextStyleSpan;
import com.qq.qcloud.note.text.UnderliningSpan;
import com.qq.qcloud.utils.LogUtil;
import imaging.ImageSizeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RichTextBox extends ToggableEditText implements TextChangeListener {
    
    /**
     * Spans found at the last caret position or range by applySpansAt or applySpansInRange; the
     * list is cleared on every such call and is then read by applyStyle and applyInsertedFormat.
     */
    private List<NoteTextSpan> activeSpans = new ArrayList<NoteTextSpan>();
    private OnSpanClickListener spanClickListener;
    
    /**
     * True between onTextChangeStart and onTextChangeEnd, so that selection moves caused by the
     * edit itself do not overwrite the recorded selection or FormatState.
     */
    private boolean textChanging = false;
    /**
     * Set only while insertImageAt runs, so that the newlines it inserts do not open a new list
     * item in handleListItemEdit.
     */
    private boolean inserting = false; //是否正在插入图片
    private boolean hasSelection = false;
    /**
     * Recorded only for a non-empty selection; applyFormat uses them only while hasSelection is
     * true.
     */
    private int selectionStart, selectionEnd;
    
    /**
     * Result of the last loadSpansInRange call, with bounds already refreshed; applyStyle scans it
     * for a same-type span that can be extended.
     */
    private NoteTextSpan[] cachedSpans;
    /**
     * Must be set through setFormatOperation before typing reaches applyInsertedFormat, because
     * that path reads it without a null check.
     */
    private FormatState formatState;
    
    private Timer checkTimer;
    private ImageCheckTask checkTask;
    private DelayedImageTasks delayedImageTasks = new DelayedImageTasks();
    private Handler handler;
    
    public RichTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The movement method gets a reference back to this view before it is installed.
        NoteMovementMethod movementMethod = new NoteMovementMethod();
        movementMethod.attach(this);
        setMovementMethod(movementMethod);
        
        // Every Editable this view creates becomes a NoteEditable that reports edits back to this
        // class, so the factory has to be set before any text is set.
        setEditableFactory(new NoteEditableFactory());
    }
    
    public void setOnSpanClickListener(OnSpanClickListener listener) {
        spanClickListener = listener;
    }
    
    public OnSpanClickListener getOnSpanClickListener() {
        return spanClickListener;
    }
    
    public void setFormatOperation(FormatState operation) {
        formatState = operation;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        
        if (textChanging) {
            LogUtil.d("Note:RichTextBox", "The Text is changing while selection changed.");
            return;
        }
        
        // A zero-length range is a plain caret, so it clears hasSelection instead of storing a
        // range.
        if (selEnd - selStart != 0) {
            hasSelection = true;
            selectionStart = selStart;
            selectionEnd = selEnd;
        } else {
            hasSelection = false;
        }

        if (null != formatState) {
            refreshFormatState(selStart, selEnd);
        }
    }
    
    @Override
    public void beforeTextChanged(int start, int count, CharSequence s, int after, int dest) {
        // Marks the spans at the edited range active before the text moves, so applyInsertedFormat
        // can refresh their bounds afterwards.
        applySpansInRange(start, count);
        
        handleDeletion(start, count);
    }

    @Override
    public void onTextChanged(int start, int count, CharSequence s, int after, int dest) {
        // dest minus after is the number of characters added; for example, replacing 2 characters
        // with 5 formats the 3-character range [start, start+3).
        if (dest - after != 0) {
            applyInsertedFormat(start, start + dest - after);

            handleNewlines(start, s);
        }
    }
    
    @Override
    public void beforeTextInserted(int destpos, CharSequence source, int srcstart, int srcend) {
        applySpansAt(destpos);
    }
    
    @Override
    public void onTextInserted(int destpos, CharSequence source, int srcstart, int srcend) {
        if (srcend - srcstart != 0) {
            applyInsertedFormat(destpos, destpos + srcend - srcstart);
            
            handleNewlines(destpos, source);
        }
    }
    
    @Override
    public void afterTextInserted(int destpos, CharSequence source, int srcstart, int srcend) {
        applySpansAt(destpos);
    }
    
    @Override
    public void onTextRemoved(int startPos, CharSequence text, int count, int after) {
        // The range end here is startPos plus after minus count, so it is formatted only when the
        // two lengths differ.
        if (count != after) {
            applyInsertedFormat(startPos, startPos + after - count);
            
            handleNewlines(startPos, text);
        }
    }

    @Override
    public void beforeTextDeleted(int start, int end) {
        handleDeletion(start, end);
    }
    
    @Override
    public void afterTextDeleted(int start, int end) {
        // After a deletion both FormatState ends are refreshed from the caret, which also updates
        // the list state because start equals end.
        int selectionEnd = Selection.getSelectionEnd(getText());
        refreshFormatState(selectionEnd, selectionEnd);
    }

    @Override
    public void onCursorChanged(int position) {
    	//NOOP
    }
    
    @Override
    public void onTextChangeStart(int selectionStart, int selectionEnd, CharSequence rawText, int start, int count) {
        // Both start and end clear hasSelection, so a selection survives an edit only if
        // onSelectionChanged runs again after onTextChangeEnd.
        hasSelection = false;
        textChanging = true;
    }
    
    @Override
    public void onTextChangeEnd(int selectionStart, int selectionEnd, CharSequence rawText, int start, int count) {
        hasSelection = false;
        textChanging = false;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {

    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {

    }

    /**
     * Has no effect with a bare caret; styles typed at a caret come from FormatState in
     * applyInsertedFormat instead.
     */
    public void applyFormat(int style, boolean apply) {
        if (hasSelection) {
            applySpansInRange(selectionStart, selectionEnd);

            applyStyle(style, selectionStart, selectionEnd, apply);
        }
    }

    /**
     * The list state is read only for a caret, because a selection can span several paragraphs.
     */
    private void refreshFormatState(int start, int end) {
        updateToggleStates(start, end);
        
        if (start == end) {
            updateBulletState(end);
        }
    }
    
    /**
     * Resets all three toggles first, so a toggle stays on only if a covering span of its type is
     * found.
     */
    private void updateToggleStates(int start, int end) {
        formatState.setBold(false);
        formatState.setItalic(false);
        formatState.setUnderline(false);

        int tmpStart = -1, tmpEnd = -1, pos = -1;

        // At a caret, the window [start-1, start+1) takes in the characters on both sides, but the
        // check below counts a span only when the character before the caret lies inside it.
        if (start == end) {
            //如果start == end，则是插入点定样式：取插入点之前字符的样式
            pos = start;
            tmpStart = start < 1? 0: start - 1;
            tmpEnd = start + 1;
        } else {
            //否则是选择文字定样式：取覆盖整个选择范围的样式
            tmpStart = start;
            tmpEnd = end;
        }

        // Spans cache their own bounds, so they are re-read from the text before the positions are
        // compared.
        NoteTextSpan[] spans = getText().getSpans(tmpStart, tmpEnd, NoteTextSpan.class);

        if (spans == null || spans.length < 1) {
            return;
        }

        refreshSpanBounds(spans);

        boolean bold = false, italic = false, underline = false;

        for (NoteTextSpan span : spans) {
            // Caret case: the position must be in (spanStart, spanEnd]; with a bold span [3,6), a
            // caret at 6 reads bold and a caret at 3 does not. Selection case: the span must cover
            // the whole selection.
            if ((pos != -1 && (pos > span.getStart() && pos <= span.getEnd())) 
                    || (pos == -1 && (tmpStart >= span.getStart() && tmpEnd <= span.getEnd()))) {
                // Type 1 sets bold, type 2 italic and type 10 underline; other span types are
                // ignored here.
                switch (span.getType()) {
                case 1:
                    bold = true;
                    break;
                case 2:
                    italic = true;
                    break;
                case 10:
                    underline = true;
                    break;
                default:
                    break;
                }
            }
        }

        if (bold) {
            formatState.setBold(bold);
        }
        if (italic) {
            formatState.setItalic(italic);
        }
        if (underline) {
            formatState.setUnderline(underline);
        }
    }
    
    /**
     * Finds the paragraph that holds the caret, running from after the previous newline to just
     * after the next newline (or to the end of the text), and reports which list kind is present
     * there.
     */
    private void updateBulletState(int selectionEnd) {
        int start = getEditableText().toString().lastIndexOf('\n', selectionEnd - 1);
        int end = getEditableText().toString().indexOf('\n', selectionEnd);

        start++;

        if (end < 0) {
            end = length();
        } else {
            end++;
        }

        if (start > end) {
            int temp = end;
            end = start;
            start = temp;
        }

        List<NoteListSpan> spans = getSpansInRange(start, end, NoteListSpan.class);
        // Only the first list span returned is used; with no span both list toggles turn off.
        NoteListSpan span = spans.size() > 0 ? spans.get(0) : null;

        formatState.setRoundBullet(span instanceof BulletListSpan);
        formatState.setNumberBullet(span instanceof NumberListSpan);
    }
    
    private void applySpansAt(int position) {
        // The window [position-1, position+1) loads spans that end or start exactly at the
        // position, and isPositionInSpan then decides whether they count.
        int start = position < 1? 0: position - 1;
        int end = position + 1;
        
        loadSpansInRange(start, end);
        
        activeSpans.clear();
        if (null == cachedSpans || cachedSpans.length < 1) {
            LogUtil.d("Note:RichTextBox", String.format("Not any span in position:%d", position));
            return;
        }

        // A span is kept only if the position lies strictly inside it or on an edge that the span
        // includes.
        for (NoteTextSpan span : cachedSpans) {
            if (!isPositionInSpan(span, position)) {
                continue;
            }

            activeSpans.add(span);
        }

        if (activeSpans.size() > 0) {
            LogUtil.d("Note:RichTextBox", String.format("Applied spans on position:%d", position));
            
            for (NoteTextSpan span : activeSpans) {
                span.markActive();
            }
        }
    }
    
    private void applySpansInRange(int start, int end) {
        if (start == end) {
            applySpansAt(start);
            return;
        }
        
        // Clamps a negative start to 0; a reversed range is logged and leaves activeSpans and
        // cachedSpans unchanged.
        if (start < 1) {
            start = 0;
        }
        
        if (end < start) {
            LogUtil.e("Note:RichTextBox", "The range end is less than the range start!");
            return;
        }
        
        loadSpansInRange(start, end);
        
        activeSpans.clear();
        if (null == cachedSpans || cachedSpans.length < 1) {
            LogUtil.d("Note:RichTextBox", String.format("No any span in range(%d,%d)", start, end));
            return;
        }

        for (NoteTextSpan span : cachedSpans) {
            if (!isRangeTouchingSpan(span, start, end)) {
                continue;
            }
            activeSpans.add(span);
        }
        
        if (activeSpans.size() > 0) {
            LogUtil.d("Note:RichTextBox", String.format("Applied spans in range(%d,%d)", start, end));
            
            for (NoteTextSpan span : activeSpans) {
                span.markActive();
            }
        }
    }
    
    private boolean isPositionInSpan(NoteTextSpan span, int position) {
        // For a span [3,6) that includes its end, positions 4, 5 and 6 match and 3 does not; 3
        // would match only if the span included its start.
        return (position > span.getStart() && position < span.getEnd())
                || (position == span.getStart() && span.includesStart())
                || (position == span.getEnd() && span.includesEnd());
    }

    private boolean isRangeTouchingSpan(NoteTextSpan span, int start, int end) {
        // Matches real overlap, or a range that only touches the span at an edge the span
        // includes, so typing at that edge continues the style.
        return (start < span.getEnd() && end > span.getStart())
                || (start == span.getEnd() && span.includesEnd())
                || (end == span.getStart() && span.includesStart());
    }
    
    private void loadSpansInRange(int start, int end) {
        cachedSpans = getText().getSpans(start, end, NoteTextSpan.class);
        refreshSpanBounds(cachedSpans);
    }
    
    /**
     * Copies each span's current start and end from the text into its cached fields; every
     * comparison of cached bounds in this class relies on this having been done first.
     */
    private void refreshSpanBounds(NoteTextSpan[] spans) {
        if (spans == null || spans.length < 1) {
            return;
        }

        for (NoteTextSpan span : spans) {
            span.setStart(getText().getSpanStart(span));
            span.setEnd(getText().getSpanEnd(span));
        }
    }
    
    private void refreshSpanBounds(List<NoteTextSpan> spans) {
        if (spans == null || spans.size() <= 0) {
            return;
        }
    
        for (NoteTextSpan span : spans) {
            span.setStart(getText().getSpanStart(span));
            span.setEnd(getText().getSpanEnd(span));
        }
    }

    /**
     * The second argument is the end position of the inserted text, not a length. Each of the
     * three styles is applied to or removed from the new text according to FormatState.
     */
    private void applyInsertedFormat(int curPos, int afterLen) {
        if (activeSpans.size() > 0) {
            refreshSpanBounds(activeSpans);
        }

        addSpan(1, curPos, afterLen, formatState.isBold());
        addSpan(2, curPos, afterLen, formatState.isItalic());
        addSpan(10, curPos, afterLen, formatState.isUnderline());
    }

    private void applyStyle(int style, int start, int end, boolean applied) {
        // Works only on the active spans of the requested type; overlapping ones are merged first,
        // so each stretch of that style is one span.
        List<NoteTextSpan> targetSpans = SpanHelper.filterByType(activeSpans, style);
        if (targetSpans.size() > 1) {
            targetSpans = mergeOverlappingSpans(targetSpans);
        }
        // When applying over a selection, the candidates are narrowed by SpanHelper.filterInRange;
        // any that remain mean the style is treated as already present.
        if (hasSelection && applied) {
            targetSpans = SpanHelper.filterInRange(targetSpans, style, start, end);
        }

        boolean alreadyApplied = targetSpans.size() > 0;

        if (applied && !alreadyApplied) {
            boolean extended = false;
            // A same-type span ending exactly at start is stretched. Because its end equals start,
            // the new end works out to end: a span [2,5) with range [5,9) gets end 9 - 5 + 5 = 9.
            for (NoteTextSpan span : cachedSpans) {
                if (span.getType() == style && (span.getEnd() == start)) {
                    int len = span.getEnd();
                    len = end - len;
                    len = len + start;
                    span.setEnd(len);
                    SpanHelper.refreshSpan(span, getText());

                    extended = true;
                }
            }

            if (!extended) {
                addSpan(style, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        } else if (!applied && alreadyApplied) {
            // Removal handles each span case by case: fully inside the range it is dropped,
            // starting at the range end it has its start detached, ending at the range start it
            // has its end detached, and anything else is split around the range.
            for (NoteTextSpan span : targetSpans) {

                if (span.getStart() >= start && span.getEnd() <= end) {
                    span.remove(getText());

                } else if (span.getStart() >= start && span.getStart() == end) {
                    SpanHelper.detachStart(span);
                    SpanHelper.refreshSpan(span, getText());

                } else if (span.getEnd() == start) {
                    SpanHelper.detachEnd(span);
                    SpanHelper.refreshSpan(span, getText());

                } else {
                    splitSpan(span, start, end);
                }
            }
        }
    }
    
    /**
     * Replaces each overlapping pair that SpanHelper reports with one merged span, in the list and
     * in the text, and repeats until no pair is left; the two originals are also dropped from
     * activeSpans.
     */
    private List<NoteTextSpan> mergeOverlappingSpans(List<NoteTextSpan> targetSpans) {
        if (targetSpans != null && targetSpans.size() > 0) {

            NoteTextSpan[] mergedSpans = SpanHelper.findOverlappingPair(targetSpans);

            while (mergedSpans != null) {
                targetSpans.remove(mergedSpans[0]);
                targetSpans.remove(mergedSpans[1]);

                activeSpans.remove(mergedSpans[0]);
                activeSpans.remove(mergedSpans[1]);

                NoteTextSpan merged = mergeSpans(mergedSpans[0], mergedSpans[1]);
                targetSpans.add(merged);

                getText().removeSpan(mergedSpans[0]);
                getText().removeSpan(mergedSpans[1]);
                merged.apply(getText());

                mergedSpans = SpanHelper.findOverlappingPair(targetSpans);
            }
        }

        return targetSpans;
    }
    
    /**
     * The result runs from the lower start to the higher end. Each edge keeps the inclusion of the
     * span that supplies it, and the inclusions are combined with OR when both edges are equal.
     * For example, left [2,6) including its start and right (4,9] including its end give [2,9]
     * with SPAN_INCLUSIVE_INCLUSIVE.
     */
    private NoteTextSpan mergeSpans(NoteTextSpan leftSpan, NoteTextSpan rightSpan) {
        int start, end, flags, type;
        type = leftSpan.getType();

        // A type mismatch is only logged; the merged span takes the left span's type.
        if (leftSpan.getType() != rightSpan.getType()) {
            LogUtil.e("Note:RichTextBox", "Cannot combineOverlappingSpans because of different types.");
        }

        start = leftSpan.getStart();
        end = rightSpan.getEnd();
        boolean startClosed = false;
        boolean endClosed = false;

        if (leftSpan.getStart() < rightSpan.getStart()) {
            start = leftSpan.getStart();
            startClosed = leftSpan.includesStart();
        } else if (leftSpan.getStart() == rightSpan.getStart()) {
            start = leftSpan.getStart();
            startClosed = leftSpan.includesStart() || rightSpan.includesStart();
        } else {
            startClosed = rightSpan.includesStart();
            start = rightSpan.getStart();
        }

        if (leftSpan.getEnd() > rightSpan.getEnd()) {
            end = leftSpan.getEnd();
            endClosed = leftSpan.includesEnd();
        } else if (leftSpan.getEnd() == rightSpan.getEnd()) {
            end = leftSpan.getEnd();
            endClosed = leftSpan.includesEnd() || rightSpan.includesEnd();
        } else {
            end = rightSpan.getEnd();
            endClosed = rightSpan.includesEnd();
        }

        flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (!startClosed && endClosed) {
            flags = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
        } else if (startClosed && !endClosed) {
            flags = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
        } else if (startClosed && endClosed) {
            flags = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
        }

        return createSpan(type, start, end, flags);
    }
    
    /**
     * Applies or removes an inline style over the range, as the format toggle says.
     */
    private void addSpan(int type, int start, int end, boolean apply) {
        applyStyle(type, start, end, apply);
    }

    private void addSpan(int type, int start, int end, int flags) {
        NoteTextSpan span = createSpan(type, start, end, flags);

        // createSpan returns null for types it does not know, and those are skipped.
        if (null != span) {
            span.apply(getText());
        }
    }
    
    private NoteTextSpan createSpan(int type, int start, int end, int flags) {
        NoteTextSpan span = null;

        // Types 1, 2 and 3 become TextStyleSpan and type 10 becomes UnderliningSpan; any other
        // type yields null.
        switch (type) {
        case 1:
        case 2:
        case 3:
            span = new TextStyleSpan(type, start, end, flags);
            break;
        case 10:
            span = new UnderliningSpan(start, end, flags);
            break;
        default:
            break;
        }

        return span;
    }
    
    private void splitSpan(NoteTextSpan span, int start, int end) {
        if (null == span) {
            LogUtil.e("Note:RichTextBox", "Cannot split a null span.");
            return;
        }
        
        // The original span is removed before any pieces are added, so on the early return below
        // it is simply gone from the text.
        getText().removeSpan(span);
        
        if (span.getStart() >= start && span.getEnd() <= end) {
            LogUtil.e("Note:RichTextBox", "A span that should be removed was sent to split");
            return;
        }
        
        // A span that reaches past both edges leaves two pieces: for [2,10) and range [4,6) they
        // are [2,4) and [6,10). The left piece keeps the original start inclusion and the right
        // piece keeps the original end inclusion.
        if (span.getStart() < start && span.getEnd() > end) {
            int left = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (span.includesStart()) {
                left = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
            }
            
            addSpan(span.getType(), span.getStart(), start, left);
            
            int right = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (span.includesEnd()) {
                right = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
            }
            
            addSpan(span.getType(), end, span.getEnd(), right);
        
        } else if (span.getStart() >= start) {
            addSpan(span.getType(), end, span.getEnd(), span.getFlags());
        
        } else if (span.getStart() < start) {
            addSpan(span.getType(), span.getStart(), start, span.getFlags());
        }
    }
    
    /**
     * Sets or clears a list type on the caret's paragraph. For "ab\ncd\nef" with the caret at 4,
     * start = 2 + 1 = 3 and end = 5 + 1 = 6, so the range is "cd\n".
     */
    public void applyStyleToLine(int type, boolean apply) {
        if (hasSelection) {
            // Does nothing while text is selected.
            return;
        }

        int selectionEnd = getSelectionStart();

        int start = getEditableText().toString().lastIndexOf('\n', selectionEnd - 1); //不能包含\n
        int end = getEditableText().toString().indexOf('\n', selectionEnd);

        start++;

        if (end < 0) {
            end = length();
        } else {
            end++;
        }

        if (start > end) {
            int temp = end;
            end = start;
            start = temp;
        }

        reapplyParagraphs(type, start, end, apply);//按照当前选择的类型覆盖选择的段落
    }
    
    /**
     * Walks only the leading run of newlines in s, with i + after giving each newline's position
     * in the text; the loop stops at the first other character.
     */
    private void handleNewlines(int after, CharSequence s) {
        for (int i = 0; i < s.length() && s.charAt(i) == '\n'; i++) {
            int curPos = i + after;
            
            // The list spans at the newline are sorted by start, and only those whose range
            // [start, end-1] holds the newline are handled.
            List<NoteListSpan> spans = getSpansSorted(curPos, curPos, NoteListSpan.class, true);
            
            for (NoteListSpan span : spans) {
                int start = span.getStart();
                int end = span.getEnd() - 1;
                if (curPos < start || curPos > end) {
                    continue;
                }

                if (isEmptyListItem(span)) {
                    // Pressing Enter on an empty list item ends the list: the span is removed, one
                    // of its two newlines is deleted and the caret goes to where the item started.
                    removeParagraph(span);
                    getEditableText().delete(start, start + 1);
                    setSelection(start);
                    
                } else {
                    handleListItemEdit(span, curPos);
                }
            }
            
            // refresh the bullet state after the last newline
            if (i == s.length() - 1) {
                updateBulletState(curPos);
            }
        }
    }
    
    /**
     * An item is empty when its span is exactly two characters and both of them are newlines.
     */
    private boolean isEmptyListItem(NoteListSpan span) {
        int start = span.getStart();
        int end = span.getEnd();
        
        if ((end - start) == 2 && getText().charAt(start) == '\n'
                && getText().charAt(start + 1) == '\n') {
            return true;
        }
        
        return false;
    }
    
    /**
     * A newline inside an item splits it: for a span [10,20) and a newline at 14, [10,15) keeps
     * the type and [15,20) becomes a new item with the old flags.
     */
    private void handleListItemEdit(NoteListSpan span, int curPos) {
        int start = span.getStart();
        int end = span.getEnd();
        
        if (curPos == start || (curPos > start && curPos < end - 1)) {
            reapplyParagraphs(span.getType(), start, curPos + 1, true);

            if (!inserting) {
                applyParagraphSpan(span.getType(), curPos + 1, end, span.getFlags());
            }

        } else if (curPos == end - 1 && end == length()) {
            getEditableText().insert(end, " ");
            
            reapplyParagraphs(span.getType(), start, curPos + 1, true);
            
            if (!inserting) {
                applyParagraphSpan(span.getType(), curPos + 1, curPos + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }
    
    /**
     * The second argument is treated as an end position. Positions are walked backwards from end-1
     * down to start, and the walk stops at the first position that has no list span.
     */
    private void handleDeletion(int start, int end) {
        int count = end - start - 1;
        for (int i = count; i >= 0; i--) {
            int curPos = start + i;
            
            if (curPos < 0 || curPos >= length()) {
                LogUtil.e("Note:RichTextBox", "curPos not in range[0,length()) when handle before delete");
                return;
            }
            
            List<NoteListSpan> spans = getSpansInRange(curPos, curPos + 1, NoteListSpan.class);

            if (spans.size() > 0) {
                for (NoteListSpan span : spans) {
                    // If the position is 0 at a span's start, the first branch is taken, so the
                    // next branch reads charAt(curPos - 1) only when curPos is at least 1.
                    if (curPos == span.getStart() && curPos == 0) {
                        removeParagraph(span);
                        
                    } else if (curPos == span.getStart() && getText().charAt(curPos - 1) == '\n' && getText().charAt(curPos) == ' ') {
                        removeParagraph(span);
                        
                    } else if (curPos == span.getEnd() - 1 && getText().charAt(curPos) == '\n') {
                        handleListItemDelete(span);
                        
                    } else if (curPos == span.getStart() && curPos == span.getEnd() - 1) {
                        removeParagraph(span);
                    }
                }
            } else {
                return;
            }
        }
        
    }
    
    /**
     * Runs when the newline ending an item is about to be deleted.
     */
    private void handleListItemDelete(NoteListSpan span) {
        NoteListSpan nextSpan = findParagraphAt(span.getEnd(), NoteListSpan.class);

        // If the next line is itself a list item, that item loses its span and a space is inserted
        // before the newline.
        if (nextSpan != null) {
            removeParagraph(nextSpan);

            getEditableText().insert(span.getEnd() - 1, " ");
        
        } else {
            // Otherwise the item is re-created to cover its own text plus the following plain
            // line, up to just after that line's newline or to the end of the text.
            int start = span.getStart();
            int end = span.getEnd();

            int nextLineEnd = getText().toString().indexOf('\n', end);

            if (nextLineEnd < 0) {
                nextLineEnd = length();
            } else {
                nextLineEnd++;
            }

            removeParagraph(span);

            int parapraphFlag = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

            // The merged span includes its end only when it reaches the end of the text, so typing
            // there extends it.
            if (nextLineEnd == length()) {
                parapraphFlag = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
            }

            applyParagraphSpan(span.getType(), start, nextLineEnd, parapraphFlag);
        }
    }
    
    /**
     * Every list span in the range is removed before the new one is applied, so a paragraph never
     * keeps two list spans from this path.
     */
    private void reapplyParagraphs(int paragraphType, int start, int end, boolean apply) {
        List<NoteListSpan> applied = getSpansInRange(start, end, NoteListSpan.class);
        
        for (NoteListSpan span : applied) {
            removeParagraph(span);
        }
        
        if (apply) {
            // An empty range gets a space, because a zero-length span could not mark the
            // paragraph.
            if (start == end) {
                getEditableText().insert(end, " ");
                end++;
            }

            applyParagraphSpan(paragraphType, start, end, getParagraphFlag(end));
        }
    }
    
    /**
     * A paragraph that ends in a newline gets SPAN_INCLUSIVE_EXCLUSIVE, so text typed after the
     * newline does not join it; otherwise it is SPAN_INCLUSIVE_INCLUSIVE, so the last paragraph
     * grows as the user types.
     */
    private int getParagraphFlag(int end) {
        int flag = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
        if (length() > 0 && end > 0 && getEditableText().charAt(end - 1) == '\n') {
            flag = Spanned.SPAN_INCLUSIVE_EXCLUSIVE;
        }
        return flag;
    }
    
    private void removeParagraph(NoteListSpan span) {
        span.remove(getEditableText());
        // When a numbered item is removed, the numbered run right after it restarts at 1.
        if (21 == span.getType()) {
            renumberList(span.getEnd(), 1);
        }
    }
    
    private void applyParagraphSpan(int type, int start, int end, int flags) {
        switch (type) {
        // A bullet item breaks the numbering, so a numbered run that follows it restarts at 1.
        case 20:
            addBulletList(start, end, flags);
            renumberList(end, 1);
            break;

        case 21:
            // The numbered items that follow continue from the new item's number.
            int number = addNumberList(start, end, flags);
            renumberList(end, ++number);
            break;

        default:
            LogUtil.e("Note:RichTextBox", String.format("Type:%d is invalid paragraph span", type));
        }
    }
    
    private <T extends NoteTextSpan> List<T> getSpansInRange(int start, int end, Class<T> kind) {
        return getSpansSorted(start, end, kind, false);
    }

    /**
     * Bounds are refreshed before the list is built, so the start-based sort and the callers'
     * comparisons use current positions.
     */
    private <T extends NoteTextSpan> List<T> getSpansSorted(int start, int end, Class<T> kind, boolean sort) {
        T[] spans = getText().getSpans(start, end, kind);
        refreshSpanBounds(spans);
        
        List<T> result = new ArrayList<T>(spans.length);
        for (T span : spans) {
            result.add(span);
        }

        if (sort && result.size() > 1) {
            Collections.sort(result, new Comparator<T>() {
                @Override
                public int compare(T lhs, T rhs) {
                    return compareStart(lhs, rhs);
                }
        
                public int compareStart(T lhs, T rhs) {
                    return lhs.getStart() - rhs.getStart();
                }
            });
        }

        return result;
    }

    private void addBulletList(int start, int end, int flags) {
        NoteTextSpan span = new BulletListSpan(start, end, flags);
        span.apply(getText());
    }
    
    /**
     * Numbering continues from a numbered item on the previous line if one is found, and otherwise
     * starts at 1.
     */
    private int addNumberList(int start, int end, int flags) {
        int number = 1;
        NumberListSpan prevPara = findParagraphBefore(start, NumberListSpan.class);

        if (prevPara != null) {
            number = prevPara.getNumber() + 1;
        }

        NumberListSpan span = new NumberListSpan(start, end, number, flags);
        span.apply(getText());

        return number;
    }
    
    /**
     * Numbers the run of adjacent numbered items starting at the given position upward from
     * number, and stops at the first item that already has the expected number, on the basis that
     * the items after it are in order. For example, items numbered 3, 4, 5 renumbered from 1
     * become 1, 2, 3.
     */
    private void renumberList(int start, int number) {
        List<NumberListSpan> applied = collectNumberListFrom(start);
        if (applied.size() > 0) {
            for (NumberListSpan span : applied) {
                if (span.getNumber() != number) {
                    span.setNumber(number);
                    SpanHelper.refreshSpan(span, getEditableText());
                    number++;
                } else {
                    break;
                }
            }
        }
    }
    
    /**
     * Returns a list span only if it starts exactly at the position; the search range ends just
     * after the line's newline, or at the end of the text.
     */
    private <T extends NoteListSpan> T findParagraphAt(int position, Class<T> type) {
        int end = getText().toString().indexOf('\n', position);

        if (end < 0) {
            end = length();
        } else {
            end++;
        }

        T foundT = null;

        List<T> spans = getSpansInRange(position, end, type);

        if (spans.size() > 0) {
            T span = spans.get(0);
            if (null != span && span.getStart() == position) {
                foundT = span;
            }
        }

        return foundT;
    }
    
    /**
     * position-2 steps over the newline that ends the previous line, so the search covers only
     * that line. For "a\nb\n" and position 4, lastIndexOf('\n', 2) is 1, which gives the range
     * [2,4).
     */
    private <T extends NoteListSpan> T findParagraphBefore(int position, Class<T> type) {
        List<T> spans = null;

        if (position > 1) {
            int preChar = position - 1 - 1;
            int start = getEditableText().toString().lastIndexOf('\n', preChar) + 1;
            spans = getSpansInRange(start, position, type);
        }
        
        T foundT = null;

        if (spans != null && spans.size() > 0) {
            foundT = spans.get(0);
        }

        return foundT;
    }
    
    /**
     * Returns numbered items, in start order, that form an unbroken chain starting exactly at
     * position, each one starting where the previous one ends.
     */
    private List<NumberListSpan> collectNumberListFrom(int position) {
        List<NumberListSpan> applied = new ArrayList<NumberListSpan>();
        List<NumberListSpan> spans = getSpansSorted(position, length(), NumberListSpan.class, true);

        if (spans.size() > 0) {
            // collect the spans that follow each other without a gap
            int start = position;
            for (NumberListSpan span : spans) {
                if (span.getStart() != start) {
                    break;
                }
                applied.add(span);
                start = span.getEnd();
            }

            LogUtil.d("Note:RichTextBox", "Next sequential number spans from:" + position);
            LogUtil.d("Note:RichTextBox", "--- spans start ---");
            for (NoteTextSpan span : spans) {
                SpanHelper.logSpan(span);
            }
            LogUtil.d("Note:RichTextBox", "--- spans   end ---");
        }

        return applied;
    }
    
    /**
     * 插入一个checkbox
     */
    public void insertCheckbox(CheckboxSpan checkboxSpan, int offset) {
        int oldLen = getEditableText().length();

        // A marker character followed by a space; the checkbox span covers only the marker.
        String insertStr = "\ufffb" + " ";

        getEditableText().insert(offset, insertStr);

        // If the text did not grow by the full two characters, no spans are attached.
        if (getEditableText().length() - oldLen < insertStr.length()) {
            LogUtil.e("Note:RichTextBox", "add checkbox failed!");
            return;
        }
        
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed next to the marker out of the checkbox span;
        // the click span wraps the current listener around the same character.
        getEditableText().setSpan(checkboxSpan, offset, offset + "\ufffb".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CheckboxClickSpan checkboxClickSpan = new CheckboxClickSpan(spanClickListener, checkboxSpan);
        getEditableText().setSpan(checkboxClickSpan, offset, offset + "\ufffb".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    public void appendText(String tag) {
        // A null or empty string is ignored; otherwise the caret moves to the new end of the text.
        if (!TextUtils.isEmpty(tag)) {
            Editable editable = getEditableText();
            editable.append(tag);
            setSelection(editable.length());
        }
    }
    
    public ImageSpan2[] getImageSpans() {
        ImageSpan2[] spans = getText().getSpans(0, getText().length(), ImageSpan2.class);
        // Callers always get an array and never null.
        if (spans == null) {
            return new ImageSpan2[0];
        }
        return spans;
    }

    public void addImage(String localThumbName) {
        LogUtil.i("Note:RichTextBox", "add image for uri" + localThumbName);
        if (!TextUtils.isEmpty(localThumbName)) {
            // The image bounds are measured from the local thumbnail before the span is built, and
            // the same name is passed for both of the span's source arguments.
            Rect rc = ImageSizeUtils.getImageBounds(localThumbName);
            int w1 = rc.width(), h1 = rc.height();
            afterImageInserted(new ImageSpan2(this, localThumbName, localThumbName, w1, h1));
        }
    }

    private void afterImageInserted(NoteObjectSpan span) {
        // The image goes at the caret's end, and the caret then moves past the newline that
        // follows it, if the returned position lies within the text.
        int len = insertImageAt(span, getSelectionEnd(), spanClickListener);

        if( len > 0 && len <= getText().length()){//插入图片后,光标移到图片后的换行符之后
            setSelection(len);
            requestFocus();
        }

        // Triggers a deferred visibility check so that the new image is loaded when it is in view.
        scheduleImageCheck();

    }
    
    /**
     * 删除一个图片
     */
    public void removeImage(NoteObjectSpan span) {
        if (span == null) {
            return;
        }
        // Deletes the span's text range first, then releases an image span's loaded resources.
        int start = getText().getSpanStart(span);
        int endPos = getText().getSpanEnd(span);
        
        getText().delete(start, endPos);
        
        if (span instanceof ImageSpan2) {
            ((ImageSpan2) span).release();
        }
        
       if(!TextUtils.isEmpty(getEditableText())){
            getEditableText().removeSpan(span);
       }
    }
    
    /**
     * 插入图片
     * @return 图片插入后的最后位置
     */
    public int insertImageAt(NoteObjectSpan span, int offset, OnSpanClickListener listener) {
        Editable editable = getEditableText();
        int pos = offset;
        
        // Raised for the whole insertion, so that the newlines added here are not treated as a
        // user splitting a list item.
        inserting = true;
        
        // Puts the image on its own line by adding a newline before it unless the caret is already
        // at the start of a line. For "ab" and offset 2: newline at 2, placeholder at 3, and a
        // newline at 4 because pos reaches the end, giving the return value 5.
        if (pos >= 1) {
            char lastChar = editable.charAt(pos - 1);
            if (lastChar != '\n') {
                editable.insert(pos, "\n");
                pos++;
            }
        }
        
        /** 在插入imagespan后，其范围是[start, start + 占位符长度) */
        editable.insert(pos, "\ufffc");
        // The image span and its click span both cover only the placeholder, with exclusive edges
        // so that neighbouring text is not absorbed.
        editable.setSpan(span, pos, pos + "\ufffc".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ImageClickSpan imageClickSpan = new ImageClickSpan(listener, span);
        editable.setSpan(imageClickSpan, pos, pos + "\ufffc".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        pos += "\ufffc".length();
        
        // This tests the character at pos. At the end of the text a newline
        // is always added.
        if (pos >= editable.length() || editable.charAt(pos) != '\n') {
            editable.insert(pos, "\n");
            pos++;
        }
        
        inserting = false;
        
        return pos;
    }
    
    /**
     * Emptiness is judged on the HTML form of the note, not on the raw text.
     */
    public boolean isContentEmpty() {
        return NoteContent.isEmpty(getContent());
    }

    public String getContent() {
        // Empty text gives an empty string; otherwise the text is converted to HTML by
        // NoteContent, and non-breaking spaces are then written as the HTML entity.
        String content = TextUtils.isEmpty(getText().toString()) ? "" : NoteContent.toHtml(getText());

        final String NBSP    = "\u00A0";
        final String NBSP_CODE = "&nbsp;";
        content = content.replace(NBSP, NBSP_CODE);
        
        return content;
    }

    public void setContent(Spanned spanned){
        // Images in the new content are loaded by a check deferred for 300 ms.
        setText(spanned);
        scheduleImageCheck();
    }
    
    public void setHandler(Handler h) {
        handler = h;
    }

    public Handler getFragmentHandler() {
        // An injected Handler takes precedence over the view's own handler; image loads and
        // cancellations go through this one.
        return handler != null ? handler : this.getHandler();
    }
    
    private class ImageCallback implements Runnable {
        private ImageSpan2 span;

        public ImageCallback(ImageSpan2 s) {
            span = s;
        }

        @Override
        public void run() {
            // Runs on the Handler after the delay set by DelayedImageTasks.
            span.load();
        }
    };
    
    /**
     * Runs on a Timer thread. The canceled flag lets a check that has been replaced stop between
     * steps instead of releasing or scheduling images on stale data.
     */
    private class ImageCheckTask extends TimerTask {
        private volatile boolean canceled = false;

        @Override
        public boolean cancel() {
            canceled = true;
            return super.cancel();
        }
        
        public boolean isCanceled() {
            if (canceled) {
                LogUtil.i("Note:RichTextBox", "checkImagesInternal is canceled.");
            }

            return canceled;
        }

        @Override
        public void run() {
            // Exceptions are caught and logged so that a failed check does not escape from the
            // Timer thread.
            try {
                checkVisibleImages();
            } catch (Exception e) {
                LogUtil.e("Note:RichTextBox", "Image check task exception", e);
            }
        }
        
        private void checkVisibleImages() {
            // The window runs from one visible height above the visible top to two heights below
            // it: with top 1000 and height 500 it covers 500 to 2000, which is the visible area
            // plus one screen on each side.
            Rect rc = new Rect();
            getLocalVisibleRect(rc);
            int height = rc.height();
            int top = rc.top - height;
            if (top < 0) {
                top = 0;
            }
            int bottom = rc.top + height * 2;
            
            Layout layout = getLayout();
            if (layout == null) {
                return;
            }
            int topLine = layout.getLineForVertical(top);
            int topOffset = 0;
            if (topLine != 0) {
                topOffset = layout.getOffsetForHorizontal(topLine, 0);
                // Backs the start up by two characters, clamped at 0, so that an image just before
                // the first line's offset is still counted.
                topOffset -= 2;
                if (topOffset < 0) {
                    topOffset = 0;
                }
            }
            int bottomLine = layout.getLineForVertical(bottom);
            int bottomOffset = layout.getOffsetForHorizontal(bottomLine, getRight());
            if (isCanceled()){
                return;
            }

            ImageSpan2[] spans = getText().getSpans(topOffset, bottomOffset, ImageSpan2.class);
            ImageSpan2[] allSpans = getText().getSpans(0, getText().length(),ImageSpan2.class);
            if (null == spans || null == allSpans || allSpans.length <= 0) {
                LogUtil.i("Note:RichTextBox", "checkImagesInternal: no image found in this note");
                return;
            }

            StringBuilder log = new StringBuilder();
            log.append("visibleImages:" + spans.length);
            log.append(",");
            log.append("allImages:" + allSpans.length);
            LogUtil.i("Note:RichTextBox", log.toString());

            // Images outside the window have their pending loads cancelled and their resources
            // released.
            for (ImageSpan2 s : allSpans) {
                if (isCanceled()) {
                    return;
                }
                boolean visibled = false;
                for (ImageSpan2 vs : spans) {
                    if (s == vs) {
                        visibled = true;
                    }
                }
                if (!visibled) {
                    delayedImageTasks.cancelImage(s);
                    s.release();
                }
            }

            // Images inside the window are (re)scheduled for loading, which also replaces any load
            // already pending for them.
            for (ImageSpan2 s : spans) {
                if (isCanceled()) {
                    return;
                }
                delayedImageTasks.scheduleImage(s);
            }
        }
    };

    private class DelayedImageTasks {
        private final int delayMs = 100;

        /**
         * Maps each image to its pending load callback, so a later schedule or cancel can remove
         * the exact Runnable.
         */
        private Map<ImageSpan2, Runnable> pendingTasks = new LinkedHashMap<ImageSpan2, Runnable>();
        /**
         * Every post is tagged with this token, so cancelAll can drop all of them in one call.
         */
        private Object token = new Object();

        public void scheduleImage(ImageSpan2 s) {
            // At most one pending load is kept per image; a repeat request cancels the earlier one
            // first.
            if (pendingTasks.containsKey(s)) {
                cancelImage(s);
            }

            // 默认加载图片动作
            Runnable callback = new ImageCallback(s);
            pendingTasks.put(s, callback);
            Handler h = getFragmentHandler();
            if (null != h) {
                // If no Handler is available, the callback is recorded but never posted.
                h.postAtTime(callback, token, SystemClock.uptimeMillis() + delayMs);
            }
        }

        public void cancelImage(ImageSpan2 s) {
            Runnable task = pendingTasks.remove(s);
            if (task != null) {
                Handler h = getFragmentHandler();
                if (null != h) {
                    h.removeCallbacks(task);
                }
            }
        }

        public void cancelAll() {
            pendingTasks.clear();
            Handler h = getFragmentHandler();
            if (null != h) {
                h.removeCallbacksAndMessages(token);
            }
        }
    }

    /**
     * Stops the timer, the task and all pending loads, then releases every image and deletes its
     * placeholder from the text.
     */
    public void cancelImageChecks() {
        if (null != checkTimer) {
            checkTimer.cancel();
            checkTimer = null;
        }

        if (null != checkTask) {
            checkTask.cancel();
            checkTask = null;
        }

        delayedImageTasks.cancelAll();
        // 释放已经加载的图片
        ImageSpan2[] allSpans = getImageSpans();
        for (ImageSpan2 span : allSpans) {
            span.release();
            removeImage(span);
        }
    }

    /**
     * Each call replaces the previous timer and task, so a burst of calls produces a single check
     * 300 ms after the last one; a note with empty content schedules nothing.
     */
    public void scheduleImageCheck() {
        if (isContentEmpty()) {
            LogUtil.i("Note:RichTextBox", "checkImagesDelay：content is empty, just return");
            return;
        }

        if (null != checkTimer) {
            checkTimer.cancel();
        }

        if (null != checkTask) {
            checkTask.cancel();
        }

        checkTimer = new Timer();
        checkTask = new ImageCheckTask();
        checkTimer.schedule(checkTask, 300);
    }
    
    /**
     * Hands the editor itself to each NoteEditable as its listener; this is how the
     * before/on/after text callbacks reach this class.
     */
    public class NoteEditableFactory extends Editable.Factory {
        @Override
        public Editable newEditable(CharSequence source) {
            return new NoteEditable(source, RichTextBox.this);
        }
    }
}
