/*
 * Applies note items pulled from the cloud to the local node database. handleNoteItems sends each
 * item either to handleDeletedNote, which removes the matching local node, or to handleCloudNote.
 * handleCloudNote loads the local node with the same cloud key, checks it against the cloud copy
 * when it has unsynced edits, and passes it to saveNote. saveNote copies the cloud fields and the
 * body for the note's type onto the node, then updates or inserts it. When local and cloud
 * contents conflict, moveToLocal rekeys the local node so it survives while the cloud version is
 * saved as a new node.
 */
package app.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.inode.NoteINode;
import app.note2.NoteParser;
import app.scan2.ScanDocumentConverter;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.util.NoteAttachFileUtil.NoteAttachItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ItemCache;
import com.qq.qcloud.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 便签数据处理器
 *
 */
public class NoteSyncHandler {
    /**
     * Becomes true once any saved note is a favorite; saveNote only ORs into it, so nothing here
     * resets it.
     */
    public boolean hasChanges = false;
    public Context context = VelneliaApplication.getInstance();

    /**
     * Splits a conflicting local note away from its cloud record: the basic-meta row for its
     * current cloud key is removed and the node is rekeyed as "LOCAL_" plus its creation time,
     * e.g. creation time 12345 gives "LOCAL_12345". A failed update is only logged, so the caller
     * carries on either way.
     */
    public void moveToLocal(NoteINode noteINode) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(FileSystemContract.BaseBasicMetas.contentUri,
                "cloud_key = ?",
                new String[]{noteINode.getCloudKey()});
        // This must come after the delete above, whose selection uses the old cloud key.
        noteINode.setCloudKey("LOCAL_" + noteINode.getCreateTime());
        NodeProviderHelper  providerHelper = new NodeProviderHelper();
        if (!providerHelper.updateNode(noteINode)) {
            LogUtils.logWarn("NoteSyncHandle:", "update note failed. id=" + noteINode.getId());
        }
    }

    /**
     *  同步非删除的笔记
     *
     * @param uin 用户uin
     * @param item 同步到的数据
     * @return 是否同步成功
     */
    public boolean handleCloudNote(long uin, VelneliaClient.NoteItem item) {

        VelneliaClient.ItemBasicInfo basicInfo = item.note_basic_info.get();
        INodeFactory factory = INodeFactory.getInstance(context);
        // Looks for a stored node that already carries this cloud note id.
        CloudNode existNode = factory.loadByCloudKey(uin, basicInfo.note_id.b());
        NoteINode noteINode;
        if (existNode != null) {
            NoteINode node = factory.loadNoteDetail(existNode);
            // A stored node whose note detail cannot be loaded is deleted and the item reported as
            // failed, so nothing is saved over bad data.
            if (node == null) {
                LogUtils.logError("NoteSyncHandle:", "data error. note id:" + existNode.getCloudKey());
                existNode.delete(context.getContentResolver());
                return false;
            }
            noteINode = node;
            noteINode.snapshot2();
        } else {
            // A new node has no id and dirty 0, so the conflict check below is skipped for it.
            noteINode = new NoteINode(uin);
            noteINode.setDirty(0);
        }

        // 当有修改的时候才需要对本地数据进行合法性的判定
        if (noteINode.getId() != null && noteINode.getDirty() > 0) {
            LogUtils.logDebug("devtrace", "NoteSyncHandle:handleCloudNote," + noteINode.getId() + "," + noteINode.getName() + ",local changed");
            // Local edits at least as new as the cloud copy win: e.g. local 200 against cloud 150
            // returns true without saving, so the item counts as synced.
            if (noteINode.getModifyTime() >= basicInfo.note_mtime.b()) {
                LogUtils.logInfo("NoteSyncHandle:", "cloud sync a old data. id=" + basicInfo.note_id.b() + " modify time:" + basicInfo.note_mtime.b());
                return true;
            }

            // For HTML text, both contents are normalized before comparing; only a real difference
            // splits the note, while equal content lets the cloud data overwrite the existing
            // node. Items with neither HTML text nor a scan document overwrite local edits with no
            // check.
            if (item.item_htmltext.has()) {
                String localContent = ItemCache.normalize(noteINode.getComment());
                String noteContent = ItemCache.normalize(item.item_htmltext.get().note_html_content.b());
                if (!localContent.equals(noteContent)) {
                    LogUtils.logInfo("NoteSyncHandle:", "local has changed. id=" + basicInfo.note_id.b());
                    LogUtils.logInfo("NoteSyncHandle:", "local mt:" + noteINode.getModifyTime() + ", cloud mt:" + basicInfo.note_mtime.b());
                    moveToLocal(noteINode);
                    noteINode = new NoteINode(uin);
                    noteINode.setDirty(0);
                } else {
                    LogUtils.logInfo("NoteSyncHandle:", "content is the same, donot divide. id=" + basicInfo.note_id.b());
                }
            } else if (item.item_scan_doc.has()) {
                // Scan documents are compared as messages, decoding the local copy from the node's
                // comment.
                VelneliaClient.ScanDocumentMsg localMsg = ScanDocumentConverter.deserializeMsg(noteINode.getComment());
                if (!ScanDocumentConverter.isSameDocument(item.item_scan_doc.get(), localMsg)) {
                    moveToLocal(noteINode);
                    noteINode = new NoteINode(uin);
                    noteINode.setDirty(0);
                } else {
                    LogUtils.logInfo("NoteSyncHandle:", "content is the same, donot divide. id=" + basicInfo.note_id.b());
                }
            }
        }

        // The result comes from saveNote, whichever node was chosen above.
        return saveNote(uin, item, noteINode);
    }

    /**
     * Removes the local copy of a note deleted in the cloud and always returns true, even when no
     * node is found or its detail cannot be loaded.
     */
    public boolean handleDeletedNote(long uin, VelneliaClient.NoteItem item) {
        VelneliaClient.ItemBasicInfo basicInfo = item.note_basic_info.get();
        INodeFactory factory = INodeFactory.getInstance(context);
        CloudNode existNode = factory.loadByCloudKey(uin, basicInfo.note_id.b());
        if (existNode != null) {
            CloudNode node = factory.loadNoteDetail(existNode);
            // With no detail, the bare node found by cloud key is deleted instead.
            if (node == null) {
                LogUtils.logError("NoteSyncHandle:", "data error. note id:" + existNode.getCloudKey());
                existNode.delete(context.getContentResolver());
                return true;
            }
            node.delete(context.getContentResolver());
        } else {
            LogUtils.logInfo("NoteSyncHandle:", "can't find the inode from db!");
        }
        return true;
    }

    /**
     * Writes the cloud item onto the node and persists it, returning the insert or update result.
     * An unsupported content type returns false before any database write, though the node's
     * fields have already been changed by then.
     */
    public boolean saveNote(long uin, VelneliaClient.NoteItem item, NoteINode noteINode) {
        VelneliaClient.ItemBasicInfo basicInfo = item.note_basic_info.get();
        noteINode.setCreateTime(basicInfo.note_ctime.b());
        noteINode.setFavorite(basicInfo.star_flag.b() == 1);
        hasChanges |= noteINode.isFavorite();
        // Favorite time is only overwritten when the cloud sends one; otherwise the node keeps its
        // earlier value.
        if(basicInfo.star_time.has()) {
            noteINode.setFavoriteTime(basicInfo.star_time.b());
        }
        noteINode.setCloudKey(basicInfo.note_id.b());
        noteINode.setParentKey(""); // 便签目录为空
        noteINode.setModifyTime(basicInfo.note_mtime.b());
        noteINode.setName(basicInfo.note_title.b());
        noteINode.setContentType(basicInfo.note_type.b());
        noteINode.setContentSubType(basicInfo.note_subtype.b());
        noteINode.setSummary(basicInfo.note_summary.b());
        noteINode.setVersion(basicInfo.diff_version.b());
        noteINode.setHasAttach(basicInfo.has_attach.b());
        noteINode.setGroupId(basicInfo.group_id.b());
        String iconUrl = basicInfo.thumb_url.b();
        boolean isChanged = false;
        // The icon counts as changed only for a stored node whose new thumb URL is not null and
        // differs; e.g. stored "a" and cloud "b" leaves extra "a", icon "b" and pinned true, while
        // a new node always gets pinned false.
        if (noteINode.getId() != null && iconUrl != null && !iconUrl.equals(noteINode.getIconUrl())) {
            isChanged = true;
        }
        noteINode.setExtra(noteINode.getIconUrl()); // 暂存原来的ICON
        noteINode.setIconUrl(iconUrl);
        noteINode.setPinned(isChanged);
        noteINode.setThumbList(NoteParser.thumbListToJson(basicInfo.thumb_url_list.d()));

        List<String> labels = new LinkedList<String>();
        List<NoteAttachItem> attachItems = new LinkedList<NoteAttachItem>();
        // Except for type 5, a missing body is logged and the branch's flag set false, with the
        // comment left as it was.
        switch (noteINode.getContentType()) {
            case 2:
            case 3:
            case 4:
                if (item.item_htmltext.has()) {
                    noteINode.setCommentSet(true);
                    VelneliaClient.HtmlTextMsg htmlTextMsg = item.item_htmltext.get();
                    noteINode.setComment(htmlTextMsg.note_html_content.b());
                    labels.addAll(htmlTextMsg.note_pics.d());
                    // Attachments are read only when the has_attach field is present, whatever its
                    // value.
                    if (basicInfo.has_attach.has()) {
                        for (VelneliaClient.FileItem fileItem : htmlTextMsg.note_files.e()) {
                            attachItems.add(new NoteAttachItem(fileItem.file_id.b(), fileItem.filename.b(), fileItem.file_size.b(), fileItem.file_ctime.b()));
                        }
                    }
                } else {
                    noteINode.setCommentSet(false);
                    LogUtils.logWarn("NoteSyncHandle:", "with type richText, but the htmlTextMsg is null!");
                }
                // This rewrites the summary with the same field already set above.
                noteINode.setSummary(item.note_basic_info.note_summary.b());
                break;
            case 6:
                if (item.item_markdown.has()) {
                    noteINode.setCommentForced(true);
                    noteINode.setComment(item.item_markdown.get().markdown_content.b());
                } else {
                    noteINode.setCommentForced(false);
                    LogUtils.logWarn("NoteSyncHandle:", "with type MARKDOWN, but the markdownMsg is null!");
                }
                noteINode.setSummary(item.note_basic_info.note_summary.b());
                break;
            case 1:
                if (item.item_article.has()) {
                    noteINode.setContentSet(true);
                    VelneliaClient.ArticleMsg articleMsg = item.item_article.get();
                    if (articleMsg.note_comment.has()) {
                        noteINode.setCommentSet(true);
                        VelneliaClient.HtmlTextMsg htmlTextMsg1 = articleMsg.note_comment.get();
                        noteINode.setComment(htmlTextMsg1.note_html_content.b());
                        labels.addAll(htmlTextMsg1.note_pics.d());
                    } else {
                        noteINode.setCommentSet(false);
                    }
                    noteINode.setSourceUrl(articleMsg.note_raw_url.b());
                    noteINode.setContent(articleMsg.note_text_content.b());
                    noteINode.setServerUrl(articleMsg.note_artcile_url.b());
                } else {
                    noteINode.setContentSet(false);
                    LogUtils.logWarn("NoteSyncHandle:", "with type article, but the articleMsg is null!");
                }
                break;
            case 7: {
                if (item.item_speech_note.has()) {
                    noteINode.setCommentRequired(true);
                    noteINode.setComment(NoteParser.toSpeechNoteJson(item.item_speech_note.get()));
                } else {
                    noteINode.setCommentRequired(false);
                    LogUtils.logWarn("NoteSyncHandle:", "with type SPEECH_NOTE, but the item_speech_note is null!");
                }
                noteINode.setSummary(item.note_basic_info.note_summary.b());
                break;
            }
            // An empty local comment takes the serialized cloud document; otherwise the local
            // comment is decoded, its local paths merged into the cloud document, and the result
            // encoded back.
            case 5: {
                if (item.item_scan_doc.has()) {
                    String comment = noteINode.getComment();
                    if (TextUtils.isEmpty(comment)) {
                        LogUtils.logDebug("devtrace", "NoteSyncHandle:" + ",divide");
                        noteINode.setComment(ScanDocumentConverter.serializeMsg(item.item_scan_doc.get()));
                    } else {
                        LogUtils.logDebug("devtrace", "NoteSyncHandle:" + ",merge local path to cloud");
                        noteINode.setComment(ScanDocumentConverter.encodeLocal(ScanDocumentConverter.mergeLocalPaths(ScanDocumentConverter.decodeLocal(comment), item.item_scan_doc.get())));
                    }
                    noteINode.setCommentPending(true);
                }
                break;
            }
            default://目前不能支持其它类型便签
                LogUtils.logError("NoteSyncHandle:", "only support richText,mail,collection,MARKDOWN,speechNote and article");
                return false;
        }

        // Labels and attachments are replaced on every save, so a missing body leaves both empty.
        noteINode.setLabels(labels);
        noteINode.setAttachItems(attachItems);
        // A node without an id is matched by cloud key once more: no row (id 0 or less) means
        // insert, otherwise it takes that id and is updated.
        if (noteINode.getId() == null) {
            long id = INodeFactory.getInstance(context).getIdByCloudKey(uin, noteINode.getCloudKey());
            if (id <= 0) {
                NodeProviderHelper helper = new NodeProviderHelper();
                return helper.insertNode(noteINode);
            } else {
                noteINode.setId(id);
            }
        }

        NodeProviderHelper helper = new NodeProviderHelper();
        return helper.updateNode(noteINode);
    }

    /**
     *  同步便签
     *
     * @param uin 用户uin
     * @param items 同步到的NoteItem
     * @return 是否同步成功
     */
    public boolean handleNoteItems(long uin, List<VelneliaClient.NoteItem> items) {
        // Empty or null input counts as success. A failing item does not stop the loop; the result
        // is false if any non-deleted item failed, and delete results are not counted.
        LogUtils.logDebug("devtrace", "NoteSyncHandle:onPullSucceed," + (CollectionUtils.isEmpty(items) ? 0 : items.size()));
        if (CollectionUtils.isEmpty(items)) {
            return true;
        }

        boolean isSuccess = true;
        for (VelneliaClient.NoteItem item : items) {
            if (item.note_basic_info.get().deleted.b() == 1) {
                handleDeletedNote(uin, item);
            } else {
                isSuccess &= handleCloudNote(uin, item);
            }
        }

        return isSuccess;
    }

}
