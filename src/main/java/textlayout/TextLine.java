/*
 * Turns positioned lines of text into reading order and inserts indents and newlines so their
 * joined text resembles the layout. Each TextLine keeps its text, its rectangle and a list of line
 * lengths shared with its neighbours; its character span in the joined text is the sum of earlier
 * lengths. arrangeLines either buckets lines into columns by group key, or splits them into
 * sections at the widest vertical or horizontal gap larger than the average line height. Each
 * column or leaf section is then ordered with the overlap comparator and formatted. Both paths
 * refill the caller's list and give every line one new shared offsets list and its new index.
 * Every text edit writes the line's new length back into that list.
 */
package textlayout;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.qq.qcloud.utils.ChineseTextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Queue;

public class TextLine {

    public final Rect bounds;
    public final int columnIndex;
    public final int group;
    /**
     * Lengths of all lines in joined order, shared among lines; entry index is this line's length,
     * so the sum of earlier entries is where it starts.
     */
    public List<Integer> offsets;
    public int index;
    public StringBuilder text;

    /**
     * Null text becomes an empty builder; the entry at index in offsets is not written here, so
     * callers supply a list that already matches.
     */
    public TextLine(@NonNull Rect bounds, String text, @NonNull List<Integer> offsets, int index, int columnIndex, int group) {
        this.bounds = bounds;
        this.offsets = offsets;
        this.index = index;
        this.columnIndex = columnIndex;
        this.group = group;
        this.text = new StringBuilder();
        if (text != null) {
            this.text.append(text);
        }
    }

    public String getText() {
        return text.toString();
    }

    public int getLength() {
        return text.length();
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Start is the sum of earlier lengths and end is exclusive, e.g. offsets [5,3,4] with index 2
     * gives (8,12); the cost grows with index.
     */
    public final Point getSpan() {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += offsets.get(i);
        }
        return new Point(offset, offset + offsets.get(index));
    }

    /**
     * Returns the end of [min,max) clipped to this line when min lies inside the span, else -1;
     * with span (8,12), (9,20) gives 12, (9,10) gives 10, and (12,20) gives -1 because the end is
     * exclusive.
     */
    public int clampToLine(int min, int max) {
        if (min >= max) {
            return -1;
        }
        Point span = getSpan();
        if (min >= span.x && min < span.y) {
            return max >= span.y ? span.y : max;
        }
        return -1;
    }

    /**
     * start and end are positions in the joined text, shifted here to positions in this line;
     * equal positions insert. With span (8,12), replacing 9..11 with "xyz" edits local 1..3, so
     * the length becomes 5 and the next line's start moves from 12 to 13. Returns the new length,
     * not an offset.
     */
    public int replaceText(CharSequence newText, int start, int end) {
        Point span = getSpan();
        start = start - span.x;
        end = end - span.x;
        if (start == end) {
            text.insert(start, newText);
        } else {
            text.replace(start, end, newText.toString());
        }
        int offset = text.length();
        offsets.set(index, offset);
        return offset;
    }

    /**
     * Returns on the first character the helper reports as Chinese; empty text gives false.
     */
    public final boolean containsWideChar() {
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (ChineseTextUtils.isChineseChar(c)) {
                return true;
            }
        }
        return false;
    }

    public static Rect boundsOf(TextLine line) {
        return line.bounds;
    }

    /**
     * Prepends count ideographic spaces (U+3000) when wideChar is set, otherwise ASCII spaces,
     * then stores the new length; a count of zero or less only rewrites the length.
     */
    public final void addIndent(int count, boolean wideChar) {
        for (int i = 0; i < count; i++) {
            text.insert(0, wideChar ? '\u3000' : ' ');
        }
        int offset = text.length();
        offsets.set(index, offset);
    }

    /**
     * A newline already at the chosen end counts toward count, so asking for one newline on text
     * that already ends in '\n' changes nothing; otherwise count newlines are added at that end
     * and the length is stored.
     */
    public final void addNewlines(int count, boolean append) {
        int offset = text.length();
        if (append) {
            if (offset > 0 && text.charAt(offset - 1) == '\n') {
                count--;
                if (count <= 0) {
                    return;
                }
            }
            for (int i = 0; i < count; i++) {
                text.append('\n');
            }
        } else {
            if (offset > 0 && text.charAt(0) == '\n') {
                count--;
                if (count <= 0) {
                    return;
                }
            }
            for (int i = 0; i < count; i++) {
                text.insert(0, '\n');
            }
        }
        offset = text.length();
        offsets.set(index, offset);
    }
    

    public static Comparator<TextLine> byLeft = new Comparator<TextLine>() {
        @Override
        public int compare(TextLine line0, TextLine line1) {
            if (boundsOf(line0).left < boundsOf(line1).left)
                return -1;
            if (boundsOf(line0).left > boundsOf(line1).left)
                return 1;
            return 0;
        }
    };

    /**
     * Ascending top edge; equal tops keep their order because Collections.sort is stable.
     */
    public static Comparator<TextLine> byTop = new Comparator<TextLine>() {
        @Override
        public int compare(TextLine line0, TextLine line1) {
            if (boundsOf(line0).top < boundsOf(line1).top)
                return -1;
            if (boundsOf(line0).top > boundsOf(line1).top)
                return 1;
            return 0;
        }
    };

    /**
     * Treats two lines as level unless their tops differ by more than their average height, then
     * compares left edges with the same tolerance. With heights 20 and 30 (tolerance 25), tops 100
     * and 120 differ by only 20, so lefts 10 and 200 decide: -190 < -25, so the first line comes
     * first.
     */
    public static Comparator<TextLine> byOverlap = new Comparator<TextLine>() {
        @Override
        public int compare(TextLine line0, TextLine line1) {
            float avgHeight = (boundsOf(line0).height() + boundsOf(line1).height()) / 2.0F;
            float compensation = -1 * avgHeight;
            int diff = boundsOf(line0).top - boundsOf(line1).top;
            if (diff < 0 && diff < compensation)
                return -1;
            if (diff > 0 && diff > avgHeight)
                return 1;
            diff = boundsOf(line0).left - boundsOf(line1).left;
            if (diff < 0 && diff < compensation)
                return -1;
            if (diff > 0 && diff > avgHeight)
                return 1;
            return 0;
        }
    };

    public static int getGroup(TextLine line) {
        return line.group;
    }

    public static void addNewlinesTo(TextLine line, int count, boolean append) {
        line.addNewlines(count, append);
    }

    public static boolean hasWideChar(TextLine line) {
        return line.containsWideChar();
    }

    public static void addIndentTo(TextLine line, int count, boolean wideChar) {
        line.addIndent(count, wideChar);
    }

    public static void sortLinesByTop(List<TextLine> lines) {
        Collections.sort(lines, byTop);
    }

    public static void sortLinesByLeft(List<TextLine> lines) {
        Collections.sort(lines, byLeft);
    }

    public static void sortLinesByOverlap(List<TextLine> lines) {
        // Stable insertion sort, since byOverlap is not transitive and the library sort may
        // reject it.
        for (int i = 1; i < lines.size(); i++) {
            // Earlier lines shift right only while they compare strictly greater, so lines within
            // tolerance of each other keep their input order; the cost is quadratic in the list
            // size.
            TextLine line = lines.get(i);
            int j = i - 1;
            while (j >= 0 && byOverlap.compare(lines.get(j), line) > 0) {
                lines.set(j + 1, lines.get(j));
                j--;
            }
            lines.set(j + 1, line);
        }
    }

    /**
     * Null lines are skipped, and because the list is refilled only from the columns, they are
     * dropped from it. Lists with fewer than two entries are left untouched, offsets included.
     */
    public static void arrangeByGroup(List<TextLine> lines) {
        if (lines == null || lines.size() < 2) {
            return;
        }

        Map<Integer, Column> columns = new HashMap<>();
        for (TextLine line : lines) {
            if (line == null) {
                continue;
            }
            Column column = columns.get(line.group);
            if (column == null) {
                column = new Column(line.group);
                columns.put(line.group, column);
            }
            column.addLine(line);
        }

        // This is empty only when every entry was null, in which case the list is kept as is.
        List<Column> sortedColumns = new ArrayList<>(columns.values());
        if (sortedColumns.isEmpty()) {
            return;
        }

        // Columns come out in ascending group key, whatever their position on the page.
        Column.sortColumns(sortedColumns);

        List<TextLine> alignedLines = new ArrayList<>(lines.size());
        for (Column column : sortedColumns) {
            alignedLines.addAll(column.alignLines());
        }

        // The list is refilled in place so the caller's reference sees the new order.
        lines.clear();
        lines.addAll(alignedLines);

        // One new list is shared by all lines and filled with lengths taken after indents and
        // newlines were added, so spans match the arranged text.
        List<Integer> offsets = new ArrayList<>(lines.size());
        int lineIndex = 0;
        for (TextLine line : lines) {
            offsets.add(line.getLength());
            line.offsets = offsets;
            line.index = lineIndex++;
        }
    }

    public static void arrangeLines(boolean byGroup, List<TextLine> lines) {
        if (lines == null || lines.size() < 2) {
            return;
        }

        if (byGroup) {
            arrangeByGroup(lines);
            return;
        }

        // Both copies hold the same lines; sections keep them in top order and left order so each
        // gap search is a single pass.
        List<TextLine> orderByTop = new ArrayList<>(lines);
        List<TextLine> orderByLeft = new ArrayList<>(lines);

        sortLinesByTop(orderByTop);
        sortLinesByLeft(orderByLeft);

        List<Section> sections = new ArrayList<>();
        Queue<Section> queue = new LinkedList<>();
        // The root section has zero gaps, so it never gets leading blank lines.
        queue.add(new Section(orderByTop, orderByLeft, 0, 0));
        // Breadth-first splitting. Each split yields two non-empty sections smaller than their
        // parent, so the loop ends; sections that cannot split become leaves.
        do {
            Section section = queue.poll();
            Pair<Section, Section> result = section.split();
            if (result == null) {
                sections.add(section);
            } else {
                queue.offer(result.first);
                queue.offer(result.second);
            }
        } while (!queue.isEmpty());

        // Leaves are read top to bottom, with ties broken by left edge.
        Section.sortSections(sections);

        List<TextLine> alignedLines = new ArrayList<>(lines.size());
        for (Section section : sections) {
            alignedLines.addAll(section.layoutLines());
        }

        lines.clear();
        lines.addAll(alignedLines);

        List<Integer> offsets = new ArrayList<>(lines.size());
        int lineIndex = 0;
        for (TextLine line : lines) {
            offsets.add(line.getLength());
            line.offsets = offsets;
            line.index = lineIndex++;
        }
    }

    /**
     * Accumulates the bounding box and total height of one group's lines through addLine;
     * alignLines then derives averageHeight and formats the lines.
     */
    public static class Column {

        public final int group;
        public int minLeft = Integer.MAX_VALUE;
        public int minTop = Integer.MAX_VALUE;
        public int maxRight = Integer.MIN_VALUE;
        public int maxBottom = Integer.MIN_VALUE;
        public float totalHeight;
        public float averageHeight;

        public final List<TextLine> lines;

        public Column(int group) {
            this.group = group;
            this.lines = new ArrayList<>();
        }

        public static Comparator<Column> byGroupKey = new Comparator<Column>() {
            @Override
            public int compare(Column first, Column second) {
                if (first.group < second.group) {
                    return -1;
                }
                if (first.group > second.group) {
                    return 1;
                }
                return 0;
            }
        };

        public static void sortColumns(List<Column> columns) {
            Collections.sort(columns, byGroupKey);
        }

        /**
         * Returns false and changes nothing for null or for a line of another group; otherwise it
         * widens the box, adds the line's height and keeps the line.
         */
        public final boolean addLine(TextLine line) {
            if (line == null || TextLine.getGroup(line) != this.group) {
                return false;
            }

            Rect bounds = line.getBounds();
            if (minLeft > bounds.left)
                minLeft = bounds.left;
            if (minTop > bounds.top)
                minTop = bounds.top;
            if (maxRight < bounds.right)
                maxRight = bounds.right;
            if (maxBottom < bounds.bottom)
                maxBottom = bounds.bottom;

            totalHeight += bounds.height();

            lines.add(line);
            return true;
        }

        /**
         * Sorts the column's own list in place and returns that same list. A line whose left edge
         * is at least two average character widths right of the column's left edge is indented:
         * left 130, column left 100, width 200 and 20 characters give a width of 10 and an inset
         * of 30, so 3 spaces. Only the last line gets a trailing newline.
         */
        public List<TextLine> alignLines() {
            if (lines.isEmpty()) {
                return lines;
            }

            int lineCount = lines.size();

            averageHeight = totalHeight / lineCount;

            sortLinesByOverlap(lines);

            for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
                TextLine line = lines.get(lineIndex);

                int startIndented = TextLine.boundsOf(line).left - minLeft;

                int length = line.getLength();
                float avgCharWidth = length == 0 ? 0 : ((float) TextLine.boundsOf(line).width() / length);

                if (length > 0 && startIndented >= 2 * avgCharWidth) {
                    int count = Math.round(startIndented / avgCharWidth);
                    addIndentTo(line, count, hasWideChar(line));
                }

                if (lineCount - 1 == lineIndex) {
                    addNewlinesTo(line, 1, true);
                }
            }

            return lines;
        }
    }

    /**
     * A rectangular group of lines kept in top and left order, plus the gap that separated it from
     * its sibling. The box and average height are computed once, from linesByTop, in the
     * constructor.
     */
    public static class Section {

        public static Comparator<Section> byMinTop = new Comparator<Section>() {
            @Override
            public int compare(Section first, Section second) {
                if (first.minTop < second.minTop)
                    return -1;
                if (first.minTop > second.minTop)
                    return 1;
                if (first.minLeft < second.minLeft)
                    return -1;
                if (first.minLeft > second.minLeft)
                    return 1;
                return 0;
            }
        };

        public final List<TextLine> linesByTop;
        public final List<TextLine> linesByLeft;
        /**
         * Gap above this section when a vertical split made it, or left of it for a horizontal
         * one; blankLineCount turns it into leading blank lines.
         */
        public final float topGap;
        public final float leftGap;
        public final float averageHeight;
        public int minLeft = Integer.MAX_VALUE;
        public int minTop = Integer.MAX_VALUE;
        public int maxRight = Integer.MIN_VALUE;
        public int maxBottom = Integer.MIN_VALUE;

        /**
         * An empty list leaves averageHeight at 0 and the box fields at their sentinels.
         */
        public Section(List<TextLine> linesByTop, List<TextLine> linesByLeft, float topGap, float leftGap) {
            this.linesByTop = linesByTop;
            this.linesByLeft = linesByLeft;
            this.topGap = topGap;
            this.leftGap = leftGap;

            int totalHeight = 0;
            for (TextLine line : linesByTop) {
                Rect bounds = line.getBounds();
                if (minLeft > bounds.left)
                    minLeft = bounds.left;
                if (minTop > bounds.top)
                    minTop = bounds.top;
                if (maxRight < bounds.right)
                    maxRight = bounds.right;
                if (maxBottom < bounds.bottom)
                    maxBottom = bounds.bottom;
                totalHeight += bounds.height();
            }

            if (linesByTop.size() > 0) {
                averageHeight = (float) totalHeight / linesByTop.size();
            } else {
                averageHeight = 0;
            }
        }

        public static void sortSections(List<Section> sections) {
            Collections.sort(sections, byMinTop);
        }

        /**
         * A vertical split wins when its gap is positive, larger than the average height and
         * larger than the horizontal gap; otherwise a horizontal gap larger than the average
         * height is tried. With average height 20 and lines A (0-20), B (25-45), C (100-120), the
         * gaps are 5 and 55, so lines with top below 45 (only C) move to the second section, whose
         * topGap becomes 55. The first section reuses this section's mutated lists.
         */
        public Pair<Section, Section> split() {
            Pair<Float, Integer> vGap = maxVerticalGap(linesByTop);
            Pair<Float, Integer> hGap = maxHorizontalGap(linesByLeft);

            Section first = null, second = null;
            if (vGap.first > 0 && vGap.first > averageHeight && vGap.first > hGap.first) {
                List<TextLine> targetLines = null;
                for (Iterator<TextLine> iterator = linesByTop.iterator(); iterator.hasNext(); ) {
                    TextLine line = iterator.next();
                    if (TextLine.boundsOf(line).top <= vGap.second) {
                        continue;
                    }
                    if (targetLines == null) {
                        targetLines = new ArrayList<>();
                    }
                    targetLines.add(line);
                    iterator.remove();
                }
                if (targetLines != null && !targetLines.isEmpty()) {
                    List<TextLine> orderByLeft = new ArrayList<>(targetLines);
                    TextLine.sortLinesByLeft(orderByLeft);
                    // If every line would move, the removed lines are put back in their original
                    // order and no split happens, so neither section is ever empty.
                    if (linesByLeft.size() != orderByLeft.size()) {
                        linesByLeft.removeAll(orderByLeft);
                        first = new Section(linesByTop, linesByLeft, topGap, leftGap);
                        second = new Section(targetLines, orderByLeft, vGap.first, 0);
                    } else {
                        linesByTop.addAll(targetLines);
                    }
                }
            } else if (hGap.first > 0 && hGap.first > averageHeight) {
                List<TextLine> targetLines = null;
                for (Iterator<TextLine> iterator = linesByLeft.iterator(); iterator.hasNext(); ) {
                    TextLine line = iterator.next();
                    if (TextLine.boundsOf(line).left <= hGap.second) {
                        continue;
                    }
                    if (targetLines == null) {
                        targetLines = new ArrayList<>();
                    }
                    targetLines.add(line);
                    iterator.remove();
                }
                if (targetLines != null && !targetLines.isEmpty()) {
                    List<TextLine> orderByTop = new ArrayList<>(targetLines);
                    TextLine.sortLinesByTop(orderByTop);
                    if (linesByTop.size() != orderByTop.size()) {
                        linesByTop.removeAll(orderByTop);
                        first = new Section(linesByTop, linesByLeft, topGap, leftGap);
                        second = new Section(orderByTop, targetLines, 0, hGap.first);
                    } else {
                        linesByLeft.addAll(targetLines);
                    }
                }
            }

            if (first == null || second == null) {
                return null;
            }
            return new Pair<>(first, second);
        }

        /**
         * Orders a copy of the lines by overlap and visits them from last to first. A line ends
         * with a newline when it is the first visited, or when it stops at least averageHeight
         * short of the section's right edge and its top is more than 0.8 average heights away from
         * the line visited just before it.
         */
        public List<TextLine> layoutLines() {
            final List<TextLine> orderByOverlap = new ArrayList<>(linesByTop);

            TextLine.sortLinesByOverlap(orderByOverlap);

            ListIterator<TextLine> iterator = orderByOverlap.listIterator(orderByOverlap.size());
            TextLine prevLine = null;
            while (iterator.hasPrevious()) {
                TextLine line = iterator.previous();

                if (prevLine == null ||
                        maxRight - TextLine.boundsOf(line).right >= averageHeight &&
                        Math.abs(TextLine.boundsOf(line).top - TextLine.boundsOf(prevLine).top) > averageHeight * 0.8f) {
                    TextLine.addNewlinesTo(line, 1, true);
                }

                int startIndented = TextLine.boundsOf(line).left - minLeft;
                int length = line.getLength();
                float avgCharWidth = length == 0 ? 0 : ((float) TextLine.boundsOf(line).width() / length);
                // The line before this one in reading order; if it sits on the same row (tops
                // within half an average height) and further left, this line continues that row
                // and is not indented.
                int prevIndex = iterator.hasPrevious() ? iterator.previousIndex() : -1;
                TextLine prevSubling = prevIndex != -1 ? orderByOverlap.get(prevIndex) : null;
                boolean prevSublingOnSameRow = false;
                if (prevSubling != null &&
                        Math.abs(TextLine.boundsOf(line).top - TextLine.boundsOf(prevSubling).top) < averageHeight * 0.5f &&
                        TextLine.boundsOf(line).left > TextLine.boundsOf(prevSubling).left) {
                    prevSublingOnSameRow = true;
                }
                // Only insets between 1.3 and 2.7 character widths count as indents, so count
                // rounds to 1 to 3; an inset of 20 with a character width of 10 adds 2 spaces.
                if (length > 0 && startIndented > 1.3f * avgCharWidth && startIndented < 2.7f * avgCharWidth && !prevSublingOnSameRow) {
                    int count = Math.round(startIndented / avgCharWidth);
                    TextLine.addIndentTo(line, count, TextLine.hasWideChar(line));
                    // the line before an indented one always ends with a newline
                    prevLine = null;
                    continue;
                }
                prevLine = line;
            }

            // Leading blank lines come from the separating gap; a newline already at the start
            // counts as one of them.
            if (orderByOverlap.size() > 0) {
                int blankLineCount = blankLineCount();
                TextLine.addNewlinesTo(orderByOverlap.get(0), blankLineCount, false);
            }

            return orderByOverlap;
        }

        /**
         * The top gap is used first: topGap 55 with average height 20 rounds 2.75 to 3; zero
         * height or zero gaps give 0.
         */
        public int blankLineCount() {
            if (averageHeight > 0) {
                if (topGap > 0) {
                    return Math.round(topGap / averageHeight);
                }
                if (leftGap > 0) {
                    return Math.round(leftGap / averageHeight);
                }
            }
            return 0;
        }


        /**
         * Measures from each line's top to the bottom of the line before it in top order. Returns
         * the largest positive gap, with the earlier of equal gaps winning, and that earlier
         * line's bottom as the cut; fewer than two lines or no positive gap gives (0, 0), which
         * split treats as no gap.
         */
        public static Pair<Float, Integer> maxVerticalGap(List<TextLine> linesByTop) {
            float maxGap = 0;
            int bottom = 0;
            TextLine prevLine = null;
            for (TextLine line : linesByTop) {
                if (prevLine != null) {
                    float gap = TextLine.boundsOf(line).top - TextLine.boundsOf(prevLine).bottom;
                    if (gap > maxGap) {
                        maxGap = gap;
                        bottom = TextLine.boundsOf(prevLine).bottom;
                    }
                }
                prevLine = line;
            }
            return new Pair<>(maxGap, bottom);
        }

        /**
         * Same measurement across the left order: from each line's left edge to the right edge of
         * the line before it; the cut is that line's right edge.
         */
        public static Pair<Float, Integer> maxHorizontalGap(List<TextLine> linesByLeft) {
            float maxGap = 0;
            int right = 0;
            TextLine prevLine = null;
            for (TextLine line : linesByLeft) {
                if (prevLine != null) {
                    float gap = TextLine.boundsOf(line).left - TextLine.boundsOf(prevLine).right;
                    if (gap > maxGap) {
                        maxGap = gap;
                        right = TextLine.boundsOf(prevLine).right;
                    }
                }
                prevLine = line;
            }
            return new Pair<>(maxGap, right);
        }
    }
}
