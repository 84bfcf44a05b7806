/*
 * Converts between the old notes' html and the editor's rich text, and sets checkbox state
 * straight in the html. toHtml walks the text line by line, grouping lines under list spans into
 * ul or ol and writing each character's bold, italic and underline as tags. toSpanned renames
 * lists, items and checkboxes to private tags, lets Html.fromHtml parse them while ListTagHandler
 * marks positions, then swaps Html's spans and those marks for the editor's own span types. The
 * other helpers pass straight through to HtmlNoteUtils and UrlHelper.
 */
package com.qq.qcloud.note;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.qq.qcloud.note.style.CheckboxClickSpan;
import com.qq.qcloud.note.style.CheckboxSpan;
import com.qq.qcloud.note.style.ImageClickSpan;
import com.qq.qcloud.note.style.ImageSpan2;
import com.qq.qcloud.note.style.NoteObjectSpan;
import com.qq.qcloud.note.text.BulletListSpan;
import com.qq.qcloud.note.text.NumberListSpan;
import com.qq.qcloud.note.text.TextStyleSpan;
import com.qq.qcloud.note.text.UnderliningSpan;
import com.qq.qcloud.utils.Schema;
import com.qq.qcloud.utils.UrlHelper;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.note.HtmlNoteUtils;
import imaging.ImageSizeUtils;

/**
 * The html of the old text notes and the rich text of their editor. The html holds b/i/u/strong/em
 * styles, br/div/p lines, ul/ol lists of li items, img images and input checkboxes; in the editor
 * an image is the character U+FFFC under an ImageSpan2 and a checkbox U+FFFB under a CheckboxSpan.
 */
public class NoteContent {

    /**
     * toHtml turns these characters back into img and input tags.
     */
    private static final char IMAGE_CHAR = '\ufffc';
    private static final char CHECKBOX_CHAR = '\ufffb';

    /**
     * Matches a whole input tag whose type is checkbox, quoted or not, in any letter case, e.g.
     * <INPUT type='checkbox' checked>.
     */
    private static final Pattern CHECKBOX_TAG = Pattern.compile(
            "<input\\b[^>]*\\btype\\s*=\\s*[\"']?checkbox[\"']?[^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * Matches a checked attribute with its leading spaces, bare or with a quoted or unquoted
     * value, so removing it leaves the rest of the tag whole.
     */
    private static final Pattern CHECKED_ATTR = Pattern.compile(
            "\\s+checked(\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s/>]+))?", Pattern.CASE_INSENSITIVE);

    /** The title the text gives: its first line, at most maxLength chars (see HtmlNoteUtils). */
    public static String extractTitle(String text, String blankSignStr, int maxLength) {
        return HtmlNoteUtils.extractPlainTitle(text, blankSignStr, maxLength);
    }

    /** True when the html shows no text, image or checkbox. */
    public static boolean isEmpty(String html) {
        return HtmlNoteUtils.isBlankHtml(html);
    }

    /** The src of every image of the html, in order. */
    public static List<String> getImageUrls(String html) {
        return HtmlNoteUtils.extractImageSrcs(html);
    }

    public static String normalizeUrl(String url) {
        return UrlHelper.normalize(url);
    }

    /**
     * The html with its index-th checkbox (from 0) checked or not; unchanged when it has fewer.
     */
    public static String setCheckboxState(String html, int index, boolean checked) {
        // A null html or a negative index is returned as it is.
        if (html == null || index < 0) {
            return html;
        }
        Matcher m = CHECKBOX_TAG.matcher(html);
        int i = 0;
        while (m.find()) {
            // Counting from 0, only the index-th match is rewritten; any checked attribute is
            // stripped first, so the tag never carries two.
            if (i++ == index) {
                String tag = CHECKED_ATTR.matcher(m.group()).replaceAll("");
                if (checked) {
                    // end points at the closing > or at the / of />, so the attribute lands before
                    // it: <input type="checkbox"/> becomes <input type="checkbox"
                    // checked="checked"/>.
                    int end = tag.endsWith("/>") ? tag.length() - 2 : tag.length() - 1;
                    tag = tag.substring(0, end).replaceAll("\\s+$", "") + " checked=\"checked\""
                            + tag.substring(end);
                }
                // Only the matched tag changes; the html before and after it is kept.
                return html.substring(0, m.start()) + tag + html.substring(m.end());
            }
        }
        return html;
    }

    // ---------------------------------------------------------------- rich text -> html

    public static String toHtml(Spanned text) {
        StringBuilder html = new StringBuilder();
        String openList = null;
        int len = text.length();
        int ps = 0;
        // Each pass handles one line, from ps to the next newline or the end. For "a\n" the second
        // pass has ps == len and stops, giving "a<br/>" with no empty last line; an empty text
        // still runs once and gives "".
        while (ps <= len) {
            int nl = indexOf(text, '\n', ps);
            int pe = nl < 0 ? len : nl;
            if (nl < 0 && ps == len && ps > 0) {
                break;
            }
            // A list tag that differs from the open one closes it first, so bullet lines followed
            // by a numbered line give <ul>…</ul><ol>…</ol>.
            String list = listTagAt(text, ps, pe);
            if (openList != null && !openList.equals(list)) {
                html.append("</").append(openList).append('>');
                openList = null;
            }
            if (list != null && openList == null) {
                html.append('<').append(list).append('>');
                openList = list;
            }
            if (list != null) {
                html.append("<li>");
                appendInline(html, text, ps, pe);
                html.append("</li>");
            } else {
                // A plain line gets <br/> only when a newline ended it; a list item is ended by
                // </li> instead.
                appendInline(html, text, ps, pe);
                if (nl >= 0) {
                    html.append("<br/>");
                }
            }
            if (nl < 0) {
                break;
            }
            ps = nl + 1;
        }
        // A list still open at the end of the text is closed here.
        if (openList != null) {
            html.append("</").append(openList).append('>');
        }
        return html.toString();
    }

    /**
     * The first position of ch at or after from in any CharSequence, or -1.
     */
    private static int indexOf(CharSequence text, char ch, int from) {
        for (int i = from, len = text.length(); i < len; i++) {
            if (text.charAt(i) == ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the list span covering the line's start: one starting at or before ps and ending after
     * it, or an empty span sitting exactly at ps, as an empty list line may carry. The search
     * reaches one past pe to take in the line's newline; the first such span decides, ol for
     * numbered, ul for bulleted, null for none.
     */
    private static String listTagAt(Spanned text, int ps, int pe) {
        int end = Math.min(pe + 1, text.length());
        for (Object span : text.getSpans(ps, end, Object.class)) {
            int s = text.getSpanStart(span);
            int e = text.getSpanEnd(span);
            if (s > ps || e <= ps && !(s == e && s == ps)) {
                continue;
            }
            if (span instanceof NumberListSpan) {
                return "ol";
            }
            if (span instanceof BulletListSpan) {
                return "ul";
            }
        }
        return null;
    }

    /**
     * For each character it reads which of bold, italic and underline cover it; when that set
     * differs from the previous character's, the open tags close and the new set opens in b, i, u
     * order, keeping them nested. For "ab" with a bold and b bold italic: <b>a</b><b><i>b</i></b>.
     */
    private static void appendInline(StringBuilder html, Spanned text, int ps, int pe) {
        int bold = 0, italic = 0, underline = 0;
        for (int i = ps; i < pe; i++) {
            int b = 0, it = 0, u = 0;
            for (Object span : text.getSpans(i, i + 1, Object.class)) {
                // Only spans starting at or before i and ending after it style the character.
                if (text.getSpanStart(span) > i || text.getSpanEnd(span) <= i) {
                    continue;
                }
                if (span instanceof TextStyleSpan) {
                    int style = ((TextStyleSpan) span).getStyle();
                    if ((style & Typeface.BOLD) != 0) {
                        b = 1;
                    }
                    if ((style & Typeface.ITALIC) != 0) {
                        it = 1;
                    }
                } else if (span instanceof UnderliningSpan) {
                    u = 1;
                }
            }
            if (b != bold || it != italic || u != underline) {
                closeTags(html, bold, italic, underline);
                if (b == 1) {
                    html.append("<b>");
                }
                if (it == 1) {
                    html.append("<i>");
                }
                if (u == 1) {
                    html.append("<u>");
                }
                bold = b;
                italic = it;
                underline = u;
            }
            char ch = text.charAt(i);
            // An image character becomes an img tag only when a NoteObjectSpan with a source sits
            // on it; otherwise nothing is written for it.
            if (ch == IMAGE_CHAR) {
                NoteObjectSpan[] images = text.getSpans(i, i + 1, NoteObjectSpan.class);
                if (images.length > 0 && images[0].getSource() != null) {
                    html.append("<img src=\"").append(escape(images[0].getSource())).append("\"/>");
                }
            } else if (ch == CHECKBOX_CHAR) {
                // A checkbox character with no CheckboxSpan is written unchecked.
                CheckboxSpan[] boxes = text.getSpans(i, i + 1, CheckboxSpan.class);
                boolean checked = boxes.length > 0 && boxes[0].isChecked();
                html.append(checked ? "<input type=\"checkbox\" checked=\"checked\"/>" : "<input type=\"checkbox\"/>");
            } else {
                html.append(escape(String.valueOf(ch)));
            }
        }
        closeTags(html, bold, italic, underline);
    }

    /**
     * Closes in u, i, b order, the reverse of opening, so the tags nest.
     */
    private static void closeTags(StringBuilder html, int bold, int italic, int underline) {
        if (underline == 1) {
            html.append("</u>");
        }
        if (italic == 1) {
            html.append("</i>");
        }
        if (bold == 1) {
            html.append("</b>");
        }
    }

    /**
     * & is replaced first, so the & of the entities added after it is not escaped again.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- html -> rich text

    /** Marks where a list item starts while the html is read. */
    private static class ItemMark {
        /**
         * Whether the enclosing list is ol, and the item's place in it from 1; 0 when no list was
         * open.
         */
        final boolean numbered;
        final int number;

        ItemMark(boolean numbered, int number) {
            this.numbered = numbered;
            this.number = number;
        }
    }

    /** Marks where a checkbox stands while the html is read. */
    private static class CheckMark {
        final boolean checked;

        CheckMark(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Html.fromHtml hands the renamed tags of prepareHtml to this handler. lists and counters are
     * stacks with one entry per open list: whether it is numbered and how many items it has had,
     * so a nested list counts on its own.
     */
    private static class ListTagHandler implements Html.TagHandler {
        private final List<Boolean> lists = new ArrayList<Boolean>();
        private final List<Integer> counters = new ArrayList<Integer>();

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if ("nul".equalsIgnoreCase(tag) || "nol".equalsIgnoreCase(tag)) {
                if (opening) {
                    lists.add("nol".equalsIgnoreCase(tag));
                    counters.add(0);
                } else if (!lists.isEmpty()) {
                    lists.remove(lists.size() - 1);
                    counters.remove(counters.size() - 1);
                }
            } else if ("nli".equalsIgnoreCase(tag)) {
                if (opening) {
                    // An item starts on a new line unless it is the first text.
                    if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                        output.append('\n');
                    }
                    boolean numbered = !lists.isEmpty() && lists.get(lists.size() - 1);
                    int number = 0;
                    if (!counters.isEmpty()) {
                        number = counters.get(counters.size() - 1) + 1;
                        counters.set(counters.size() - 1, number);
                    }
                    // A zero-length SPAN_MARK_MARK span stays at its position while text is
                    // appended after it, so the item's start is remembered.
                    output.setSpan(new ItemMark(numbered, number), output.length(), output.length(),
                            Spannable.SPAN_MARK_MARK);
                } else {
                    // Each mark still flagged SPAN_MARK_MARK is stretched from its start past a
                    // new newline and reflagged INCLUSIVE_EXCLUSIVE, so it is not taken again; an
                    // item with no text gets a space first so it is not empty.
                    ItemMark[] marks = output.getSpans(0, output.length(), ItemMark.class);
                    for (ItemMark mark : marks) {
                        if (output.getSpanFlags(mark) == Spannable.SPAN_MARK_MARK) {
                            int start = output.getSpanStart(mark);
                            output.removeSpan(mark);
                            if (output.length() == start) {
                                output.append(' ');
                            }
                            output.append('\n');
                            output.setSpan(mark, start, output.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } else if ("ncheckon".equalsIgnoreCase(tag) || "ncheckoff".equalsIgnoreCase(tag)) {
                if (opening) {
                    int pos = output.length();
                    // A checkbox becomes one CHECKBOX_CHAR carrying a CheckMark; its closing tag
                    // adds nothing.
                    output.append(CHECKBOX_CHAR);
                    output.setSpan(new CheckMark("ncheckon".equalsIgnoreCase(tag)), pos, pos + 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Renames ul, ol and li, with any attributes, to nul, nol and nli so Html passes them to
     * ListTagHandler, and replaces each checkbox input with an empty ncheckon or ncheckoff pair
     * chosen by whether it has a checked attribute.
     */
    private static String prepareHtml(String html) {
        String s = html;
        s = s.replaceAll("(?i)<ul\\b[^>]*>", "<nul>").replaceAll("(?i)</ul\\s*>", "</nul>");
        s = s.replaceAll("(?i)<ol\\b[^>]*>", "<nol>").replaceAll("(?i)</ol\\s*>", "</nol>");
        s = s.replaceAll("(?i)<li\\b[^>]*>", "<nli>").replaceAll("(?i)</li\\s*>", "</nli>");
        StringBuffer sb = new StringBuffer();
        Matcher m = CHECKBOX_TAG.matcher(s);
        while (m.find()) {
            boolean checked = CHECKED_ATTR.matcher(m.group()).find();
            m.appendReplacement(sb, checked ? "<ncheckon></ncheckon>" : "<ncheckoff></ncheckoff>");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * The editor's rich text for the html: styles, list items, images and checkboxes become the
     * editor's spans, with click spans that hand taps to the listener.
     */
    public static Spanned toSpanned(RichTextBox box, String html, OnSpanClickListener listener) {
        // A null html reads as empty.
        if (html == null) {
            html = "";
        }
        // Html.fromHtml only needs some drawable to place an ImageSpan carrying the img's source;
        // a 1×1 transparent one serves, as each ImageSpan is replaced below.
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public android.graphics.drawable.Drawable getDrawable(String source) {
                android.graphics.drawable.ColorDrawable d = new android.graphics.drawable.ColorDrawable(0);
                d.setBounds(0, 0, 1, 1);
                return d;
            }
        };
        Spanned parsed;
        // Android N added the flags argument; FROM_HTML_MODE_LEGACY keeps the parsing of the older
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            parsed = Html.fromHtml(prepareHtml(html), Html.FROM_HTML_MODE_LEGACY, imageGetter, new ListTagHandler());
        } else {
            parsed = Html.fromHtml(prepareHtml(html), imageGetter, new ListTagHandler());
        }
        SpannableStringBuilder out = new SpannableStringBuilder(parsed);
        // drop the blank lines Html leaves at the end
        while (out.length() > 0 && out.charAt(out.length() - 1) == '\n'
                && out.getSpans(out.length() - 1, out.length(), ItemMark.class).length == 0) {
            // A trailing newline under an ItemMark stays, since it ends the last list item.
            out.delete(out.length() - 1, out.length());
        }
        // StyleSpans become TextStyleSpans and UnderlineSpans UnderliningSpans,
        // EXCLUSIVE_INCLUSIVE so text typed at a style's end takes it on; empty ones are dropped.
        for (StyleSpan span : out.getSpans(0, out.length(), StyleSpan.class)) {
            int s = out.getSpanStart(span), e = out.getSpanEnd(span);
            out.removeSpan(span);
            if (s < e) {
                out.setSpan(new TextStyleSpan(span.getStyle(), s, e, Spanned.SPAN_EXCLUSIVE_INCLUSIVE), s, e,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        for (UnderlineSpan span : out.getSpans(0, out.length(), UnderlineSpan.class)) {
            int s = out.getSpanStart(span), e = out.getSpanEnd(span);
            out.removeSpan(span);
            if (s < e) {
                out.setSpan(new UnderliningSpan(s, e, Spanned.SPAN_EXCLUSIVE_INCLUSIVE), s, e,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        for (ImageSpan span : out.getSpans(0, out.length(), ImageSpan.class)) {
            int s = out.getSpanStart(span), e = out.getSpanEnd(span);
            out.removeSpan(span);
            String source = span.getSource();
            // Only a FILE source counts as local and has its size read from the file; any other
            // source gets an empty Rect, width and height 0.
            String local = Schema.parse(source) == Schema.FILE ? source : null;
            Rect rc = local != null ? ImageSizeUtils.getImageBounds(local) : new Rect();
            ImageSpan2 image = new ImageSpan2(box, source, local, rc.width(), rc.height());
            out.setSpan(image, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each image, and below each checkbox, also gets a click span over the same character
            // that hands taps to the listener.
            out.setSpan(new ImageClickSpan(listener, image), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (CheckMark mark : out.getSpans(0, out.length(), CheckMark.class)) {
            int s = out.getSpanStart(mark), e = out.getSpanEnd(mark);
            out.removeSpan(mark);
            CheckboxSpan checkbox = new CheckboxSpan(box, mark.checked);
            out.setSpan(checkbox, s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            out.setSpan(new CheckboxClickSpan(listener, checkbox), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (ItemMark mark : out.getSpans(0, out.length(), ItemMark.class)) {
            int s = out.getSpanStart(mark), e = out.getSpanEnd(mark);
            out.removeSpan(mark);
            // Marks still zero-length are dropped; the rest become NumberListSpan with their
            // number, or BulletListSpan.
            if (s < e) {
                Object item = mark.numbered
                        ? new NumberListSpan(s, e, mark.number, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        : new BulletListSpan(s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                out.setSpan(item, s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }
}
