/*
 * Represents a note: a CloudNode plus extra fields (summary, content, comment, URLs, content type,
 * group and thumbnail list) kept in NoteExtraInfos and linked to the base row by _id.
 * buildInsertOperations adds an extra-info insert that takes its _id from the base insert in the
 * same batch. buildUpdateOperations compares the current fields with snapshot3, which snapshot2
 * must capture before any edits, and writes only the columns that differ. The boolean flags decide
 * whether comment and content columns are compared or written at all. Static helpers convert scan
 * results to and from an encoded string and build a display summary.
 */
package app.inode;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import app.scan2.ScanDocumentConverter;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.util.NoteAttachFileUtil;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.ChineseTextUtils;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;

import app.note.HtmlNoteUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteINode extends CloudNode {

    // ====内容类型=====
    public static final int CONTENT_TYPE_RICH_TEXT = 2;
    /** 语音笔记 */
    public static final int CONTENT_TYPE_SPEECH = 7;

    // ====groupid 类型=====
    public static final int GROUPID_DEFAULT = 1;

    public String iconUrl;
    public String summary; // 摘要
    public String content;
    public String comment; // comment
    public String serverUrl;
    public String sourceUrl;
    public int contentType; // content_type

    public int contentSubType; // content_sub_type

    /**
     * The note's group, written to the group_id column of NoteExtraInfos and set through
     * setNoteGroupId.
     */
    public int groupId2; // group_id

    /**
     * Stored in the dirty column; buildNote sets it to 1, and a change from the snapshot is
     * written on update.
     */
    public int dirty;
    public int hasAttach; // has_attach
    public String extra;
    public String thumbList;

    public List<String> labels;
    public boolean pinned;

    // 为 true 时在更新中比较对应字段
    public boolean commentRequired;
    /**
     * Gates the content, source_url and server_url comparisons in buildUpdateOperations.
     */
    public boolean contentSet;
    /**
     * Gates the comment comparison in buildUpdateOperations.
     */
    public boolean commentSet;

    /**
     * When true, a comment that differs from the snapshot is written.
     */
    public boolean commentForced;
    /**
     * When true, a non-empty comment is written on update even if it is unchanged.
     */
    public boolean commentPending;

    public List<NoteAttachFileUtil.NoteAttachItem> attachItems;

    /**
     * The baseline captured by snapshot2; while it is null, buildUpdateOperations adds no
     * note-extra update.
     */
    public NoteINode snapshot3;

    public NoteINode(final long uin) {
        super(uin);
        // New notes get the NOTE category; the copy constructor instead keeps the category copied
        // from the source node.
        categoryKey = Category.CategoryKey.NOTE.getKey();
    }

    public NoteINode(final CloudNode node) {
        super(node.uin);
        // Only the base fields are copied, so all note fields start at their defaults.
        super.copyFrom(node);
    }

    /**
     * Returns null for empty input or a string that cannot be decoded; items whose fromProto gives
     * null are dropped, so the list can be shorter than the decoded items.
     */
    public static ArrayList<ScanResult> parseScanResults(String strDocs) {
        if (TextUtils.isEmpty(strDocs)) {
            return null;
        }

        VelneliaClient.ScanDocumentMsgLocal scanLocal = ScanDocumentConverter.decodeLocal(strDocs);
        if (scanLocal == null) {
            return null;
        }

        List<VelneliaClient.ScanDocumentItemLocal> docItems = scanLocal.scan_doc_items.e();

        ArrayList<ScanResult> docs = new ArrayList<>(scanLocal.scan_doc_items.i());
        VelneliaClient.ScanDocumentItemLocal docItem;
        for (int i = 0; i < docItems.size(); i++) {
            docItem = docItems.get(i);

            ScanResult doc = ScanResult.fromProto(docItem);
            if (doc == null) {
                continue;
            }
            docs.add(doc);
        }

        return docs;
    }

    /**
     * Returns null for a null or empty list; items whose toProto gives null are skipped, so an
     * all-skipped list still encodes an empty message.
     */
    public static String encodeScanResults(List<ScanResult> docs) {
        if (CollectionUtils.isEmpty(docs)) {
            return null;
        }

        VelneliaClient.ScanDocumentMsgLocal scanLocal = new VelneliaClient.ScanDocumentMsgLocal();

        List<VelneliaClient.ScanDocumentItemLocal> docItems = new ArrayList<>(docs.size());
        for (int i = 0; i < docs.size(); i++) {
            ScanResult doc = docs.get(i);

            VelneliaClient.ScanDocumentItemLocal docItem = ScanResult.toProto(doc);
            if (docItem == null) {
                continue;
            }

            docItems.add(docItem);
        }
        scanLocal.scan_doc_items.h(docItems);

        return ScanDocumentConverter.encodeLocal(scanLocal);
    }

    public String getComment() {
        return comment;
    }

    public int getDirty() {
        return dirty;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getContentType() {
        return contentType;
    }

    public String getThumbList() {
        return thumbList;
    }

    public void setAttachItems(List<NoteAttachFileUtil.NoteAttachItem> attachItems) {
        this.attachItems = attachItems;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCommentForced(final boolean commentForced) {
        this.commentForced = commentForced;
    }

    public void setCommentPending(final boolean commentPending) {
        this.commentPending = commentPending;
    }

    public void setCommentRequired(final boolean commentRequired) {
        this.commentRequired = commentRequired;
    }

    public void setCommentSet(final boolean commentSet) {
        this.commentSet = commentSet;
    }

    public void setContentSet(final boolean contentSet) {
        this.contentSet = contentSet;
    }

    public void setDirty(final int dirty) {
        this.dirty = dirty;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setServerUrl(final String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setSourceUrl(final String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Null or empty names pass through unchanged; for example, a 25-character name keeps its first
     * 20 characters.
     */
    @Override
    public void setName(String name) {
        // 名称最多保留 20 个字符
        super.setName(!TextUtils.isEmpty(name) && name.length() > 20 ? name.substring(0, 20) : name);
    }

    public void setSummary(String summary) {
        // The limit is measured with ChineseTextUtils.getGbkLength, and longer text goes through
        // StringUtil.truncate with 100.
        this.summary = ChineseTextUtils.getGbkLength(summary) > 100 ? StringUtil.truncate(summary, 100) : summary;
    }

    public void setNoteGroupId(final int groupId) {
        this.groupId2 = groupId;
    }

    public void setContentSubType(final int contentSubType) {
        this.contentSubType = contentSubType;
    }

    public void setHasAttach(final int hasAttach) {
        this.hasAttach = hasAttach;
    }

    public void setContentType(final int contentType) {
        this.contentType = contentType;
    }

    public void setThumbList(final String thumbList) {
        this.thumbList = thumbList;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    /**
     * Speech notes return the speech extraction as it is, while other types fall back to the
     * localized placeholder string when extraction gives an empty result; both use a limit of 100.
     */
    public static String buildSummary(int noteContentType, String summary, String content) {
        if (noteContentType == NoteINode.CONTENT_TYPE_SPEECH) {
            return HtmlNoteUtils.extractSpeechSummary(content,
                    summary, 100);
        }

        String summaryStr = HtmlNoteUtils.extractSummary(content,
                summary, 100);

        if (TextUtils.isEmpty(summaryStr)) {
            summaryStr = VelneliaApplication.getInstance().getString(
                    com.qq.qcloud.R.string.no_more_summary);
        }

        return summaryStr;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public ArrayList<ContentProviderOperation> buildInsertOperations(int backRef) {
        // The base-row operations come first; backRef is the batch index whose result id becomes
        // this extra row's _id, so it must point to the base insert.
        ArrayList<ContentProviderOperation> ops = super.buildInsertOperations(backRef);

        final ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(FileSystemContract.NoteExtraInfos.contentUri)
                .withValueBackReference(
                        "_id",
                        backRef)
                .withValue("summary", summary)
                .withValue("icon_url", iconUrl)
                .withValue("comment", comment)
                .withValue("content", content)
                .withValue("source_url", sourceUrl)
                .withValue("server_url", serverUrl)
                .withValue("content_type", contentType)
                .withValue("content_sub_type", contentSubType)
                .withValue("dirty", dirty)
                .withValue("has_attach", hasAttach)
                .withValue("group_id", groupId2)
                .withValue("thumb_list", thumbList);
        ops.add(builder.build());
        return ops;
    }


    @Override
    public ArrayList<ContentProviderOperation> buildUpdateOperations() {
        boolean needUpdate = false;
        // The base update operations are returned even when the note extras cannot be compared.
        ArrayList<ContentProviderOperation> ops = super.buildUpdateOperations();

        if (snapshot3 == null) {
            LogUtils.logError("NoteINode:", "snapshot() must be called before updateWork");
            return ops;
        }

        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newUpdate(FileSystemContract.NoteExtraInfos.contentUri);
        // Since && binds tighter than ||, the summary is written when it differs from the snapshot
        // or when it is null or empty; an empty or null summary is replaced by a single space, for
        // example "" becomes " " in both the field and the column.
        if (summary != null && !summary.equals(snapshot3.summary) || TextUtils.isEmpty(summary)) {
            needUpdate = true;
            if (TextUtils.isEmpty(summary)) {
                summary = " ";
            }
            builder.withValue("summary", summary);
        }

        // Null-aware comparison: a change from null or to null also counts, and iconUrl is
        // compared whatever flags are set.
        if (iconUrl != null && !iconUrl.equals(snapshot3.iconUrl) || iconUrl == null
                && snapshot3.iconUrl != null) {
            needUpdate = true;
            builder.withValue("icon_url", iconUrl);
        }

        // The comment can be added by several blocks below; each one adds the same current value,
        // so the column receives that value once.
        if (commentSet && (comment != null && !comment.equals(snapshot3.comment) || comment == null
                && snapshot3.comment != null)) {
            needUpdate = true;
            builder.withValue("comment", comment);
        }

        // Content, source_url and server_url are compared only when contentSet is true.
        if (contentSet && (content != null && !content.equals(snapshot3.content) || content == null
                && snapshot3.content != null)) {
            needUpdate = true;
            builder.withValue("content", content);
        }

        if (contentSet && (sourceUrl != null && !sourceUrl.equals(snapshot3.sourceUrl)
                || sourceUrl == null && snapshot3.sourceUrl != null)) {
            needUpdate = true;
            builder.withValue("source_url", sourceUrl);
        }
        if (contentSet && (serverUrl != null && !serverUrl.equals(snapshot3.serverUrl)
                || serverUrl == null && snapshot3.serverUrl != null)) {
            needUpdate = true;
            builder.withValue("server_url", serverUrl);
        }
        // Adds the comment without comparing it with the snapshot.
        if (commentPending && !TextUtils.isEmpty(comment)) {
            needUpdate = true;
            builder.withValue("comment", comment);
        }
        if (commentForced && (comment != null && !comment.equals(snapshot3.comment)
                || comment == null && snapshot3.comment != null)) {
            needUpdate = true;
            builder.withValue("comment", comment);
        }

        if (commentRequired && (comment != null && !comment.equals(snapshot3.comment)
                || comment == null && snapshot3.comment != null)) {
            needUpdate = true;
            builder.withValue("comment", comment);
        }
        // The int fields are always compared with the snapshot.
        if (contentType != snapshot3.contentType) {
            needUpdate = true;
            builder.withValue("content_type", contentType);
        }
        if (contentSubType != snapshot3.contentSubType) {
            needUpdate = true;
            builder.withValue("content_sub_type", contentSubType);
        }
        if (dirty != snapshot3.dirty) {
            needUpdate = true;
            builder.withValue("dirty", dirty);
        }
        if (hasAttach != snapshot3.hasAttach) {
            needUpdate = true;
            builder.withValue("has_attach", hasAttach);
        }
        if (groupId2 != snapshot3.groupId2) {
            needUpdate = true;
            builder.withValue("group_id", groupId2);
        }
        if (thumbList != null && !thumbList.equals(snapshot3.thumbList)
                || thumbList == null && snapshot3.thumbList != null) {
            needUpdate = true;
            builder.withValue("thumb_list", thumbList);
        }

        // The extra-info update is added only if some column changed, and it targets the row whose
        // _id equals this node's id.
        if (needUpdate) {
            builder.withSelection(
                    "_id = ?",
                    new String[] {
                            String.valueOf(id)
                    });
            ops.add(builder.build());
        }
        return ops;
    }

    @Override
    public synchronized void snapshot2() {
        super.snapshot2();
        snapshot3 = (NoteINode) clone();
    }

    @Override
    public long insertRecord(ContentResolver resolver) {
        // The parent key is forced to "" before the base row is inserted.
        this.parentKey = "";
        long newId = super.insertRecord(resolver);
        // -1 from the base insert means no row was written, so no extra-info row is added.
        if (newId == -1) {
            return newId;
        }
        // Only cloud_key, comment and group_id go into BaseNoteExtraInfos; the returned id is the
        // base row's id.
        ContentValues values = new ContentValues();
        values.put("cloud_key", cloudKey);
        values.put("comment", comment);
        values.put("group_id", groupId2);
        Uri uri = resolver.insert(FileSystemContract.BaseNoteExtraInfos.contentUri, values);
        return newId;
    }
}
