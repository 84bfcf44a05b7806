/*
 * Turns server note messages into local NoteItem objects and converts thumbnail lists and speech
 * note messages to and from JSON text. convert copies the basic info, then reads at most one
 * content message chosen by note type; for type 7 it stores the speech note in comment as the JSON
 * from toSpeechNoteJson. Writers and readers share key names: thumbListToJson output is read back
 * by parseThumbList and toSpeechNoteJson output by parseSpeechNote, so renaming a key on one side
 * breaks the other. JSON errors are logged, not thrown.
 */
package app.note2;

import android.text.TextUtils;

import com.qq.qcloud.channel.model.meta.NoteItem;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.util.NoteAttachFileUtil.NoteAttachItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.Schema;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.inode.NoteINode;

public class NoteParser implements Converter<NoteItem, VelneliaClient.NoteItem> {


    private static final String TAG = "NoteParser";
    public static boolean isValidThumbUrl(String url) {
        return !TextUtils.isEmpty(url)
                && Schema.parse(url) != Schema.UNKNOWN
                && !url.equals("https://")
                && !url.equals("http://");
    }

    /**
     * Never returns null: empty input or text the JSONObject constructor rejects gives an empty
     * list, and that constructor is the only JSONException source because the opt calls do not
     * throw. Non-object entries are skipped and a missing one_thumb_url reads as "", which
     * isValidThumbUrl drops; {"thumb_list":[5,{}]} yields an empty list.
     */
    public static List<String> parseThumbList(String thumbListStr) {
        List<String> result = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(thumbListStr)) {
                JSONObject thumbObj = new JSONObject(thumbListStr);
                JSONArray thumbList = thumbObj.optJSONArray("thumb_list");
                if (thumbList != null) {
                    int len = thumbList.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject o = thumbList.optJSONObject(i);
                        if (o == null) {
                            continue;
                        }
                        String url = o.optString("one_thumb_url");
                        if (isValidThumbUrl(url)) {
                            result.add(url);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.logErrorThrowable(TAG, "String2thumbList error ", e);
        }
        return result;
    }

    /**
     * 将 {@link VelneliaClient.SpeechNoteMsg} 序列化成{@link String}
     *
     * @param speechNoteMsg 待序列化
     * @return 序列化后的字符串
     */
    public static String toSpeechNoteJson(VelneliaClient.SpeechNoteMsg speechNoteMsg) {
        if (speechNoteMsg == null) {
            return "";
        }
        long size = speechNoteMsg.size.b();
        long duration = speechNoteMsg.duration.b();
        long ctime = speechNoteMsg.ctime.b();
        // Returns "", as for null input, only when all six conditions hold: frame_list,
        // timestamp_focus_point and attachment_url all report f() true and size, duration and
        // ctime are each zero or negative. A single positive value, such as duration 1, is enough
        // to produce JSON.
        if (speechNoteMsg.frame_list.f() && size <= 0 && duration <= 0
                && ctime <= 0 && speechNoteMsg.timestamp_focus_point.f()
                && speechNoteMsg.attachment_url.f()) {
            //说明没有录音数据
            return "";
        }
        try {
            // size, duration and ctime are always written, while each list key is written only
            // when its f() is false; parseSpeechNote reads a missing number as 0 and leaves a
            // missing list unset.
            JSONObject speechNoteObj = new JSONObject();
            speechNoteObj.put("size", size);
            speechNoteObj.put("duration", duration);
            speechNoteObj.put("ctime", ctime);
            if (!speechNoteMsg.frame_list.f()) {
                JSONArray outerFrameList = new JSONArray();
                for (VelneliaClient.SpeechFrame frameItem : speechNoteMsg.frame_list.e()) {
                    JSONObject frameObj = new JSONObject();
                    frameObj.put("timestamp_offset", frameItem.timestamp_offset.b());
                    frameObj.put("speech_text", frameItem.speech_text.b());
                    outerFrameList.put(frameObj);
                }
                speechNoteObj.put("frame_list", outerFrameList);
            }
            if (!speechNoteMsg.timestamp_focus_point.f()) {
                JSONArray outerTimeList = new JSONArray();
                for (Long timestampItem : speechNoteMsg.timestamp_focus_point.d()) {
                    outerTimeList.put(timestampItem.longValue());
                }
                speechNoteObj.put("timestamp_focus_point", outerTimeList);
            }
            if (!speechNoteMsg.attachment_url.f()) {
                JSONArray outerUrlList = new JSONArray();
                for (String url : speechNoteMsg.attachment_url.d()) {
                    outerUrlList.put(url);
                }
                speechNoteObj.put("attachment_url", outerUrlList);
            }
            return speechNoteObj.toString();
        } catch (JSONException e) {
            LogUtils.logErrorThrowable(TAG, "speechNote2Json error ", e);
        }
        return "";
    }

    /**
     * 将字符串转换成 {@link VelneliaClient.SpeechNoteMsg}
     *
     * @param speechNoteStr 将被转换的字符串
     * @return {@link VelneliaClient.SpeechNoteMsg}
     */
    public static VelneliaClient.SpeechNoteMsg parseSpeechNote(String speechNoteStr) {
        // Null or empty text returns null, so the "" that toSpeechNoteJson gives for an empty
        // recording comes back as null. Malformed text makes the JSONObject constructor throw
        // before any field is set, so the caller then gets a new, unfilled message rather than
        // null.
        if (TextUtils.isEmpty(speechNoteStr)) {
            return null;
        }
        VelneliaClient.SpeechNoteMsg speechNote = new VelneliaClient.SpeechNoteMsg();
        try {
            JSONObject speechNoteObj = new JSONObject(speechNoteStr);
            // optLong yields 0 for a missing or unreadable key, so absent numbers are stored as 0
            // rather than left unset.
            speechNote.size.d(speechNoteObj.optLong("size"));
            speechNote.duration.d(speechNoteObj.optLong("duration"));
            speechNote.ctime.d(speechNoteObj.optLong("ctime"));
            JSONArray outerFrameArray = speechNoteObj.optJSONArray("frame_list");
            if (outerFrameArray != null) {
                int len = outerFrameArray.length();
                List<VelneliaClient.SpeechFrame> outerFrameList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    // Non-object entries are dropped, so the frame list can be shorter than the
                    // JSON array.
                    JSONObject frameObj = outerFrameArray.optJSONObject(i);
                    if (frameObj == null) {
                        continue;
                    }
                    VelneliaClient.SpeechFrame speechFrame = new VelneliaClient.SpeechFrame();
                    speechFrame.timestamp_offset.d(frameObj.optLong("timestamp_offset"));
                    speechFrame.speech_text.d(frameObj.optString("speech_text"));
                    outerFrameList.add(speechFrame);
                }
                speechNote.frame_list.b(outerFrameList);
            }

            JSONArray outerFocusArray = speechNoteObj.optJSONArray("timestamp_focus_point");
            if (outerFocusArray != null) {
                int len = outerFocusArray.length();
                List<Long> outerFocusPointList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    outerFocusPointList.add(outerFocusArray.optLong(i));
                }
                speechNote.timestamp_focus_point.b(outerFocusPointList);
            }

            JSONArray outerUrlArray = speechNoteObj.optJSONArray("attachment_url");
            if (outerUrlArray != null) {
                int len = outerUrlArray.length();
                List<String> outerUrlList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    outerUrlList.add(outerUrlArray.optString(i));
                }
                speechNote.attachment_url.b(outerUrlList);
            }
            return speechNote;
        } catch (JSONException e) {
            LogUtils.logErrorThrowable(TAG, "json2SpeechNote error ", e);
        }
        return speechNote;
    }

    /**
     * When CollectionUtils.isNotEmpty is false the result is "{}" with no thumb_list key.
     * Otherwise each string is wrapped, so ["a"] becomes {"thumb_list":[{"one_thumb_url":"a"}]}.
     * Strings are written as given; parseThumbList filters them on the way back.
     */
    public static String thumbListToJson(List<String> thumbList) {
        try {
            JSONObject thumbObj = new JSONObject();
            if (CollectionUtils.isNotEmpty(thumbList)) {
                JSONArray thumbArray = new JSONArray();
                for (String thumbStr : thumbList) {
                    JSONObject thumbItem = new JSONObject();
                    thumbItem.put("one_thumb_url", thumbStr);
                    thumbArray.put(thumbItem);
                }
                thumbObj.put("thumb_list", thumbArray);
            }
            return thumbObj.toString();
        } catch (JSONException e) {
            LogUtils.logErrorThrowable(TAG, "thumbList2String error ", e);
        }
        return "";
    }


    @Override
    public NoteItem convert(VelneliaClient.NoteItem source){
        VelneliaClient.ItemBasicInfo basicInfo = source.note_basic_info.get();
        NoteItem result = new NoteItem();
        result.mFileId = basicInfo.note_id.b();
        result.mFileName = basicInfo.note_title.b();
        result.mFileCtime = basicInfo.note_ctime.b();
        result.mFileMtime = basicInfo.note_mtime.b();
        result.mAppId = basicInfo.note_src_appid.b();
        result.mStarFlag = basicInfo.star_flag.b();
        // star_time is copied only when present, so an absent one leaves mStarTime at its default.
        if (basicInfo.star_time.has()) {
            result.mStarTime = basicInfo.star_time.b();
        }
        result.mLibId = Category.CategoryKey.NOTE.getKey();
        result.noteType = basicInfo.note_type.b();
        result.noteSubType = basicInfo.note_subtype.b();
        result.summary = basicInfo.note_summary.b();
        result.version = basicInfo.diff_version.b();
        result.has_attach = basicInfo.has_attach.b();
        result.noteGroupId = basicInfo.group_id.b();
        // Only the value 1 marks the note deleted; 0, 2 or any other number reads as not deleted.
        result.isDeleted = basicInfo.deleted.b() == 1;
        result.expiredTime = basicInfo.clear_time.b();
        result.thumbnail = basicInfo.thumb_url.b();
        List<String> pics = new LinkedList<>();
        List<NoteAttachItem> attachs = new LinkedList<>();
        int noteType = result.noteType;
        switch (noteType) {
            case 1:
                if (!source.item_article.has()) {
                    LogUtils.logWarn(TAG, "with type article, but the articleMsg is null!");
                    return result;
                }
                VelneliaClient.ArticleMsg articleMsg = source.item_article.get();
                if (articleMsg.note_comment.has()) {
                    VelneliaClient.HtmlTextMsg textMsg = articleMsg.note_comment.get();
                    result.comment = textMsg.note_html_content.b();
                    // hasComment follows whether note_html_content is present, not its text, so a
                    // present but empty field still counts as a comment.
                    result.hasComment = textMsg.note_html_content.has();
                    pics.addAll(textMsg.note_pics.d());
                }
                result.sourceUrl = articleMsg.note_raw_url.b();
                result.content = articleMsg.note_text_content.b();
                result.serverUrl = articleMsg.note_artcile_url.b();
                break;
            case 2:
            case 3:
            case 4:
                if (!source.item_htmltext.has()) {
                    LogUtils.logWarn(TAG, "with type richText, but the htmlTextMsg is null!");
                    return result;
                }
                // Types 2 to 4 share item_htmltext; summary is recomputed from the title and the
                // HTML just copied into comment, replacing the basic-info value.
                result.hasComment = true;
                VelneliaClient.HtmlTextMsg htmlTextMsg = source.item_htmltext.get();
                result.comment = htmlTextMsg.note_html_content.b();
                result.summary = NoteINode.buildSummary(noteType, result.mFileName, result.comment);
                pics.addAll(htmlTextMsg.note_pics.d());
                // Attachments are read only when has_attach is present on the basic info, checked
                // with has() rather than by its value.
                if (basicInfo.has_attach.has()) {
                    for (VelneliaClient.FileItem item : htmlTextMsg.note_files.e()) {
                        attachs.add(new NoteAttachItem(item.file_id.b(), item
                                .filename.b(), item.file_size.b(), item.file_ctime.b()));
                    }
                }
                break;
            case 7:
                if (!source.item_speech_note.has()) {
                    LogUtils.logWarn(TAG, "with type SPEECH_NOTE, but the item_speech_note is null!");
                    return result;
                }
                // comment holds the JSON from toSpeechNoteJson, which is "" for an empty
                // recording, and the summary is then built from that string.
                result.hasComment = true;
                result.comment = toSpeechNoteJson(source.item_speech_note.get());
                result.summary = NoteINode.buildSummary(noteType, result.mFileName, result.comment);
                break;
            case 6:
                if (!source.item_markdown.has()) {
                    LogUtils.logWarn(TAG, "with type markdown, but the MarkdownMsg is null!");
                    return result;
                }
                // Markdown text goes into comment as is; summary keeps the basic-info value.
                result.hasComment = true;
                result.comment = source.item_markdown.get().markdown_content.b();
                break;
            default:
                // Unrecognized types only log; they still get the basic fields and empty pic and
                // attachment lists.
                LogUtils.logError(TAG,
                        "only support richText,mail,collection,markdown,speechNote and article");
        }
        result.pics = pics;
        result.attachs = attachs;
        return result;
    }
}
