/*
 * Static helpers that derive titles, summaries and attachment lists from note bodies, and that
 * edit those bodies. Rich-text notes are HTML parsed with HtmlCleaner. Its traverse visits nodes
 * depth-first and stops as soon as a visitor returns false, and the title and summary walkers use
 * that to stop early. Speech notes are JSON: their text is the speech_text of each frame_list
 * entry joined together and fed to the plain-text extractors, and their files sit in the
 * attachment_url array. The plain-text extractors skip U+FFFC and U+FFFB, and the title extractor
 * also counts U+FFFC as an image. No method keeps state between calls.
 */
package app.note;

import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.ChineseTextUtils;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.ContentNode;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.HtmlNode;
import org.htmlcleaner.SimpleHtmlSerializer;
import org.htmlcleaner.TagNode;
import org.htmlcleaner.TagNodeVisitor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HtmlNoteUtils {
    private static final String TAG = "HtmlUtils";

    /**
     * 从语音笔记中提取出语音文件的 src
     *
     * @return 有序List，可能size为0
     */
    public static List<String> extractSpeechFileSrcs(String noteBody) {
        // A null or empty body gives an empty list. A body that is not a JSON object is logged and
        // also gives an empty list, since only the JSONObject constructor can throw here.
        if (TextUtils.isEmpty(noteBody)) {
            return new ArrayList<>(0);
        }
        List<String> files = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(noteBody);
            // A missing or non-array attachment_url yields an empty list. Entries are read with
            // optString, so each array position yields one string and the list is as long as the
            // array.
            JSONArray jsonFiles = jsonObject.optJSONArray("attachment_url");
            if (jsonFiles != null) {
                int len = jsonFiles.length();
                List<String> srcs = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    srcs.add(jsonFiles.optString(i));
                }
                files.addAll(srcs);
            }
        } catch (JSONException e) {
            LogUtils.logErrorThrowable(TAG, "extractFileSrc4SpeechNote error ", e);
        }
        return files;
    }

    /**
     * 提取出Html body部分的所有 image 标签的 src
     *
     * @return 有序List，可能size为0
     */
    public static List<String> extractImageSrcs(String html) {
        final List<String> str = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return str;
        }
        // Every node of the cleaned tree is visited because the visitor always returns true, so
        // img tags at any depth are collected in document order. An img without a src attribute is
        // skipped, while an empty src is kept.
        HtmlCleaner cleaner = new HtmlCleaner();
        TagNode node = cleaner.clean(html);
        node.traverse(new TagNodeVisitor() {
            @Override
            public boolean visit(TagNode parentNode, HtmlNode htmlNode) {
                if (htmlNode instanceof TagNode) {
                    TagNode tagNode = (TagNode) htmlNode;
                    if ("img".equalsIgnoreCase(tagNode.getName())) {
                        String src = tagNode.getAttributeByName("src");
                        if (src != null) {
                            str.add(src);
                        }
                    }
                }
                return true;
            }
        });
        return str;
    }

    /**
     * Speech text is the speech_text of each frame_list object joined with no separator, then cut
     * by extractPlainSummary; entries that are not objects are skipped. An empty body, a
     * non-positive maxLength, a missing frame_list or unparsable JSON all give an empty string.
     */
    public static String extractSpeechSummary(String noteBody, String blankTips, int maxLength) {
        if (TextUtils.isEmpty(noteBody) || maxLength <= 0) {
            return "";
        }
        String summary = "";
        if (TextUtils.isEmpty(noteBody)) {
            return summary;
        }
        try {
            JSONObject jsonObject = new JSONObject(noteBody);
            JSONArray jsonArray = jsonObject.optJSONArray("frame_list");
            if (jsonArray != null) {
                int length = jsonArray.length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    JSONObject innerObj = jsonArray.optJSONObject(i);
                    if (innerObj != null) {
                        sb.append(innerObj.optString("speech_text"));
                    }
                }
                summary = extractPlainSummary(sb.toString(), blankTips, maxLength);
            }
        } catch (JSONException e) {
            LogUtils.logErrorThrowable(TAG, "extractSummary4SpeechNote error ", e);
        }
        return summary;
    }

    public static String extractSummary(String html, String blankTips, int maxLength) {
        // A body with no text and no br, img or input tag returns early. A body holding only a br
        // or img still goes through the walk and may come out empty.
        if (isBlankHtml(html) || maxLength <= 0) {
            return "";
        }
        // The text budget is tipsLength + maxLength because a leading copy of blankTips is cut off
        // after the walk. For example, with maxLength 20 and blankTips of GBK length 6, collection
        // stops at GBK length 26, and removing the prefix leaves about 20.
        final int tipsLength = ChineseTextUtils.getGbkLength(blankTips);
        final StringBuffer summary = new StringBuffer();
        HtmlCleaner cleaner = new HtmlCleaner();
        TagNode node = cleaner.clean(html);
        node.traverse(new TagNodeVisitor() {
            @Override
            public boolean visit(TagNode parentNode, HtmlNode htmlNode) {
                if (htmlNode instanceof TagNode) {
                    TagNode tagNode = (TagNode) htmlNode;
                    String tagName = tagNode.getName();
                    if ("br".equalsIgnoreCase(tagName)) {
                        // A br adds one space separator, but not before any text and not once the
                        // char count has reached maxLength.
                        if (summary.length() > 0 && summary.length() < maxLength) {
                            summary.append(" ");
                        }
                    }
                    // Tags check the plain char count against maxLength alone, so the walk can end
                    // at a tag before the larger GBK budget used for text is reached.
                    return summary.length() < maxLength;
                } else if (htmlNode instanceof ContentNode) {
                    ContentNode contentNode = (ContentNode) htmlNode;
                    // The four entities are decoded by hand, so each counts as one char and &nbsp;
                    // is recognised as a space below.
                    String text = contentNode.getContent()
                            .replace("&nbsp;", " ")
                            .replace("&lt;", "<")
                            .replace("&gt;", ">")
                            .replace("&amp;", "&");
                    for (int k = 0; k < text.length(); k++) {
                        char ch = text.charAt(k);
                        // Leading spaces and no-break spaces are dropped so the summary never
                        // starts blank; later ones are kept as they are, runs included.
                        if (ch == ' ' || ch == '\u00a0') {
                            if (summary.length() > 0) {
                                summary.append(ch);
                            } else {
                                continue;
                            }
                        } else {
                            summary.append(ch);
                        }
                        // The check runs on the whole buffer after the append, so the char that
                        // reaches the budget is kept, and returning false ends the traversal.
                        if (ChineseTextUtils.getGbkLength(summary.toString()) >= tipsLength + maxLength) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        String text = summary.toString();
        // blankTips is removed once, by its char length, only when the collected text starts with
        // it. For example, text "ABCdef" starting with tips "ABC" and a positive tipsLength gives
        // "def"; the rest is then trimmed.
        if (!TextUtils.isEmpty(text) && tipsLength > 0 && text.startsWith(blankTips)) {
            text = text.substring(blankTips.length());
        }
        return text.trim();
    }

    /**
     * Copies a plain string char by char, skipping leading blanks and newlines. For example, "ab
     * c\nd" with a large maxLength gives "ab c".
     */
    public static String extractPlainSummary(String html, String blankTips, int maxLength) {
        if (TextUtils.isEmpty(html) || maxLength <= 0) {
            return "";
        }
        final int tipsLength = ChineseTextUtils.getGbkLength(blankTips);
        StringBuffer summary = new StringBuffer();
        for (int i = 0, len = html.length(); i < len; i++) {
            char ch = html.charAt(i);
            if (ch == ' ' || ch == '\u00a0') {
                if (summary.length() <= 0) {
                    continue;
                } else {
                    // A blank right after a Chinese char, as ChineseTextUtils judges it, ends the
                    // summary. After other chars the blank is kept, so "ab c" stays whole.
                    if (ChineseTextUtils.isChineseChar(summary.charAt(summary.length() - 1))) {
                        break;
                    }
                }
            } else if (ch == '\n') {
                // Newlines before any text are skipped; the first one after text ends the summary,
                // so only the first non-empty line is used.
                if (summary.length() > 0) {
                    break;
                } else {
                    continue;
                }
            }
            // U+FFFC and U+FFFB are never copied. The blank and newline branches above fall
            // through to here when they do not stop the loop.
            if (ch != '\ufffc' && ch != '\ufffb') {
                summary.append(ch);
                // The cap counts chars with String length even though tipsLength is a GBK length.
                // For example, maxLength 5 and tipsLength 2 keep at most 7 chars before blankTips
                // is stripped.
                if (summary.length() >= tipsLength + maxLength) {
                    if (summary.length() > tipsLength + maxLength) {
                        summary.delete(summary.length() - 1, summary.length());
                    }
                    break;
                }
            }
        }
        String text = summary.toString();
        if (!TextUtils.isEmpty(text) && tipsLength > 0 && text.startsWith(blankTips)) {
            text = text.substring(blankTips.length());
        }
        return text.trim();
    }

    public static String extractSpeechTitle(String noteBody, int maxLength) {
        // The title comes from the joined speech_text of the frames through extractPlainTitle.
        // When that gives nothing (empty body, bad JSON, no frame_list, or no text), a default
        // title built from the creation time is used instead.
        String title = null;
        long createTime = 0;
        if (!TextUtils.isEmpty(noteBody)) {
            try {
                JSONObject jsonObject = new JSONObject(noteBody);
                // ctime is read before frame_list, so it still drives the default title when the
                // frames give no text; optLong returns 0 when it is missing.
                createTime = jsonObject.optLong("ctime");
                JSONArray jsonArray = jsonObject.optJSONArray("frame_list");
                if (jsonArray != null) {
                    int length = jsonArray.length();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < length; i++) {
                        JSONObject innerObj = jsonArray.optJSONObject(i);
                        if (innerObj != null) {
                            sb.append(innerObj.optString("speech_text"));
                        }
                    }
                    // A null blank sign means text made only of image placeholders returns null,
                    // which the fallback below treats like empty.
                    title = extractPlainTitle(sb.toString(), null, maxLength);
                }
            } catch (JSONException e) {
                LogUtils.logErrorThrowable(TAG, "extractTitle4SpeechNote error ", e);
            }
        }
        if (TextUtils.isEmpty(title)) {
            if (createTime <= 0) {
                createTime = System.currentTimeMillis();
            }
            // The default title formats the creation time, or the current time when ctime is
            // absent, non-positive or unparsable, into the voice_note_default_title string
            // resource.
            title = VelneliaApplication.getInstance().getString(R.string.voice_note_default_title,
                    DateUtils.formatCompactDateTime(createTime));
        }
        return title;
    }

    /**
     * 从笔记正文中提取标题
     */
    public static String extractTitle(String html, final String blankSignStr, int maxLength) {
        // Takes text from the cleaned HTML up to the first line boundary after text, capped at
        // maxLength chars. For example, "<p>Hello world</p><p>next</p>" gives "Hello world",
        // because the second p ends the walk.
        if (TextUtils.isEmpty(html) || maxLength <= 0) {
            return "";
        }
        // A one-element array lets the anonymous visitor set the image flag, since captured locals
        // must be effectively final; 1 means an img tag was seen.
        final int[] hasImage = new int[]{0};
        final StringBuffer title = new StringBuffer();
        HtmlCleaner cleaner = new HtmlCleaner();
        TagNode node = cleaner.clean(html);
        node.traverse(new TagNodeVisitor() {
            @Override
            public boolean visit(TagNode parentNode, HtmlNode htmlNode) {
                if (htmlNode instanceof TagNode) {
                    TagNode tagNode = (TagNode) htmlNode;
                    String tagName = tagNode.getName();
                    // br, p and li tags are passed over before any text and end the walk once text
                    // exists.
                    if ("br".equalsIgnoreCase(tagName)
                            || "p".equalsIgnoreCase(tagName)
                            || "li".equalsIgnoreCase(tagName)) {
                        if (title.length() <= 0) {
                            // 只取第一行
                            return true;
                        } else {
                            return false;
                        }
                    } else if (1 == hasImage[0]) {
                        // 标题后第一个图片，不考虑它与标题之间是否还有其他图片
                        return true;
                    } else if ("img".equalsIgnoreCase(tagName)) {
                        hasImage[0] = 1;
                        return true;
                    }
                } else if (htmlNode instanceof ContentNode) {
                    ContentNode contentNode = (ContentNode) htmlNode;
                    String text = contentNode.getContent()
                            .replace("&nbsp;", " ")
                            .replace("&lt;", "<")
                            .replace("&gt;", ">")
                            .replace("&amp;", "&").trim();
                    for (int k = 0; k < text.length(); k++) {
                        char ch = text.charAt(k);
                        // A blank after a Chinese char ends the title; otherwise it is kept,
                        // unless the title is still empty.
                        if (ch == ' ' || ch == '\u00a0') {
                            if (title.length() > 0
                                    && ChineseTextUtils.isChineseChar(title.charAt(title.length() - 1))) {
                                return false;
                            } else {
                                if (title.length() > 0) {
                                    title.append(ch);
                                }
                            }
                        } else if (ch == '\n') {
                            if (title.length() > 0) {
                                return false;
                            }
                        } else {
                            title.append(ch);
                        }
                        // The limit is checked after each char, so the title holds at most
                        // maxLength chars.
                        if (title.length() >= maxLength) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        String text = title.toString();
        // The blank sign is returned only when no text was found and an img was seen; with no img,
        // an empty string comes back.
        return TextUtils.isEmpty(text) && 1 == hasImage[0] ? blankSignStr : text;
    }

    public static String extractPlainTitle(String html, final String blankSignStr, int maxLength) {
        // Plain-text form of extractTitle: the title is the first non-empty line, cut at a blank
        // after a Chinese char, capped at maxLength chars. For example, "Shopping list\nmilk" with
        // maxLength 8 gives "Shopping", and a lone U+FFFC gives blankSignStr.
        if (TextUtils.isEmpty(html) || maxLength <= 0) {
            return "";
        }
        boolean hasImage = false;
        StringBuffer title = new StringBuffer();
        for (int i = 0, len = html.length(); i < len; i++) {
            char ch = html.charAt(i);
            // U+FFFC is not copied but records that the text held an image; U+FFFB is skipped
            // without effect.
            if (ch == '\ufffc') {
                hasImage = true;
            } else if (ch == ' ' || ch == '\u00a0') {
                if (title.length() <= 0) {
                    continue;
                }
                if (ChineseTextUtils.isChineseChar(title.charAt(title.length() - 1))) {
                    break;
                }
                title.append(ch);
            } else if (ch == '\n') {
                if (title.length() > 0) {
                    break;
                }
            } else if (ch != '\ufffb') {
                title.append(ch);
            }
            if (title.length() >= maxLength) {
                if (title.length() > maxLength) {
                    title.delete(title.length() - 1, title.length());
                }
                break;
            }
        }
        String text = title.toString();
        return TextUtils.isEmpty(text) && hasImage ? blankSignStr : text;
    }

    /**
     * Walks the cleaned body until something is found. A br, img or input tag ends the walk with
     * its string form in the buffer, and so does the first text node that leaves the buffer
     * non-empty. The body is blank when the buffer stays empty.
     */
    public static boolean isBlankHtml(String body) {
        if (TextUtils.isEmpty(body)) {
            return true;
        }
        final StringBuffer sb = new StringBuffer();
        HtmlCleaner cleaner = new HtmlCleaner();
        TagNode node = cleaner.clean(body);
        node.traverse(new TagNodeVisitor() {
            @Override
            public boolean visit(TagNode parentNode, HtmlNode htmlNode) {
                if (htmlNode instanceof TagNode) {
                    TagNode tagNode = (TagNode) htmlNode;
                    String tagName = tagNode.getName();
                    if ("br".equalsIgnoreCase(tagName)
                            || "img".equalsIgnoreCase(tagName)
                            || "input".equalsIgnoreCase(tagName)) {
                        sb.append(tagNode.toString());
                        return false;
                    }
                } else if (htmlNode instanceof ContentNode) {
                    ContentNode contentNode = (ContentNode) htmlNode;
                    sb.append(contentNode.getContent());
                    // Text is appended untrimmed, so whitespace counts as content.
                    return TextUtils.isEmpty(sb);
                }
                return true;
            }
        });
        return TextUtils.isEmpty(sb);
    }

    public static String escapeHtml(CharSequence src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        // CRLF and lone CR become LF first, so each line break yields exactly one <br />; for
        // example, "a\r\nb" gives "<div>a<br />b</div>".
        src = src.toString().replaceAll("\r\n|\r", "\n");
        StringBuilder html = new StringBuilder("<div>");
        for (int i = 0, len = src.length(); i < len; i++) {
            char ch = src.charAt(i);
            // Only <, > and & are escaped; every other char is copied as is.
            if (ch == '<') {
                html.append("&lt;");
            } else if (ch == '>') {
                html.append("&gt;");
            } else if (ch == '&') {
                html.append("&amp;");
            } else if (ch == '\n') {
                html.append("<br />");
            } else if (ch == ' ') {
                // A run of n spaces becomes n-1 nbsp and one plain space. For example, three
                // spaces give "&nbsp;&nbsp; ". This keeps the spacing when shown as HTML and still
                // lets lines wrap.
                while ((i + 1) < len && src.charAt(i + 1) == ' ') {
                    html.append("&nbsp;");
                    i++;
                }
                html.append(' ');

            } else {
                html.append(ch);
            }
        }
        html.append("</div>");
        return html.toString();
    }

    /**
     * Plain text as note HTML; same as escapeHtml.
     */
    public static String textToHtml(CharSequence text) {
        return escapeHtml(text);
    }

    /**
     * 更新语音笔记的文件 src
     */
    public static String updateSpeechFileSrc(String noteBody, String oldSrc, String newSrc) {
        // An empty body or oldSrc returns the body unchanged. Only the first attachment_url entry
        // equal to oldSrc is replaced; unparsable JSON is logged and the original body is
        // returned.
        if (TextUtils.isEmpty(noteBody) || TextUtils.isEmpty(oldSrc)) {
            return noteBody;
        }
        try {
            JSONObject jsonObject = new JSONObject(noteBody);
            JSONArray jsonFiles = jsonObject.optJSONArray("attachment_url");
            if (jsonFiles != null) {
                int len = jsonFiles.length();
                for (int i = 0; i < len; i++) {
                    String tmpOldSrc = jsonFiles.optString(i);
                    if (!TextUtils.isEmpty(tmpOldSrc) && TextUtils.equals(tmpOldSrc, oldSrc)) {
                        jsonFiles.put(i, newSrc);
                        jsonObject.put("attachment_url", jsonFiles);
                        break; // break for
                    }
                }
            }
            // The body is re-serialized even when nothing matched, so its original whitespace and
            // formatting are not kept.
            noteBody = jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.logErrorThrowable(TAG, "updateFileSrc4SpeechNote error ", e);
        }
        return noteBody;
    }

    /**
     * 替换笔记图片的 src
     */
    public static String replaceImageSrc(String noteBody, String oldSrc, String newSrc) {
        // An empty body or oldSrc returns the body unchanged.
        if (TextUtils.isEmpty(noteBody) || TextUtils.isEmpty(oldSrc)) {
            return noteBody;
        }

        // The same properties drive the serializer below, so the body round-trips as a fragment;
        // one effect is that HTML comments in the note are removed.
        CleanerProperties p = new CleanerProperties();
        p.setOmitComments(true);
        p.setOmitDoctypeDeclaration(true);
        p.setOmitXmlDeclaration(true);
        p.setOmitHtmlEnvelope(true);// Not add "html", "head", "body"
        p.setTranslateSpecialEntities(false);// not transform entities, &lt,
        // &gt, etc
        HtmlCleaner cleaner = new HtmlCleaner(p);
        TagNode root = cleaner.clean(noteBody);
        // The search is recursive, and every img whose src equals oldSrc exactly is changed, not
        // just the first.
        TagNode[] imageTagNodes = root.getElementsByName("img", true);

        for (TagNode imageTagNode : imageTagNodes) {
            String imageSrc = imageTagNode.getAttributeByName("src");
            if (oldSrc.equals(imageSrc)) {
                imageTagNode.addAttribute("src", newSrc);
            }
        }
        try {
            // If serialization throws, the error is swallowed and the original body is returned
            // unchanged.
            SimpleHtmlSerializer serializer = new SimpleHtmlSerializer(p);
            noteBody = serializer.getAsString(root);
        } catch (Throwable e) {
        }
        return noteBody;
    }
}
