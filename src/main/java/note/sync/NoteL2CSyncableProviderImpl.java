/*
 * Builds the list of local notes that must be pushed to the cloud, as modify or add requests.
 * getL2CSyncables scans the joined work and base rows for the current uin and turns each row that
 * differs into a modify item through buildModifySyncable. Only when that yields nothing does it
 * fall back to getCreateSyncables, which covers notes with no cloud key or a LOCAL_ key. Notes
 * whose comment still points at local image, speech or scan files are handed to pendingUploader
 * and left out of the batch. Rows whose work and base copies match put their cloud key into the
 * shared baseCloudKeys set, and deleteDuplicateBaseNotes drains that set and deletes those base
 * rows.
 */
package note.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.ItemCache;
import com.qq.qcloud.utils.LogUtils;

import app.config.PathUris;

import app.l2c.NoteImageUploadListener;
import app.l2c.NoteListCallback;
import app.l2c.NoteUploadListener;
import app.l2c.ScanDocUploadListener;

import app.note.HtmlNoteUtils;
import app.note2.NoteParser;
import app.scan2.ScanDocumentConverter;
import app.inode.NoteINode;
import app.provider.ContentQueryHelper;
import app.collect.CursorUtils;
import noteimage.NoteImageUploader;

import note.sync2.NoteLocalToCloudItem;
import note.sync2.NoteSyncItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class NoteL2CSyncableProviderImpl implements L2CSyncableProvider {

    /**
     * Source of the current uin, and the context passed to each built sync item.
     */
    public final VelneliaApplication app;

    /**
     * 有本地图片待上传的笔记，先交给这个uploader
     */
    public final NoteListCallback pendingUploader;
    public final NoteUploadListener localImageUploader;
    /**
     * Passed to pendingUploader for scanned-document notes that have local scan files with no
     * cloud URL yet.
     */
    public final NoteUploadListener scanImageUploader;

    // Base表中与Work表内容一致、待删除的笔记的cloud key
    public final Set<String> baseCloudKeys = new HashSet<>();

    /**
     * Each provider gets its own uploader and listeners; pendingUploader is always a
     * NoteImageUploader.
     */
    public NoteL2CSyncableProviderImpl(VelneliaApplication application) {
        app = application;
        pendingUploader = new NoteImageUploader();
        localImageUploader = new NoteImageUploadListener(app);
        scanImageUploader = new ScanDocUploadListener(app);
    }

    /**
     * buildModifySyncable reads these columns by index, so reordering or inserting an entry shifts
     * every cur.get call there. Work columns hold the local edit and base columns hold the last
     * synced copy.
     */
    public String[] projection = new String[]{
            "work_basic_meta_big.valid",                //.0
            "work_basic_meta_big.favorite",            //.1
            "base_basic_meta.favorite",            //.2
            "work_note_extra.comment",            //.3
            "base_note_extra.comment",                //.4
            "work_basic_meta_big.cloud_key",            //.5
            "work_basic_meta_big._id",                //.6
            "work_note_extra.content_type",        //.7
            "work_note_extra.content_sub_type",    //.8
            "work_basic_meta_big.name",                //.9
            "work_note_extra.summary",            //.10
            "work_note_extra.source_url",            //.11
            "work_basic_meta_big.modify_time",        //.12
            "base_basic_meta.name",                //.13
            "work_note_extra.group_id",//.14
            "base_note_extra.group_id",//.15
    };

    /**
     * Modify candidates take priority: create candidates are fetched only if no modify item was
     * built. exceptIds must be non-null, because contains is called on it for every row.
     */
    @Override
    public List<NoteSyncItem> getL2CSyncables(int maxTaskSize, Set<Long> exceptIds) {
        List<NoteSyncItem> items = new LinkedList<>();

        Cursor cur = null;
        try {
            // Rows are limited to the current account's uin; every joined row is a modify
            // candidate, and the filtering happens in buildModifySyncable.
            cur = ContentQueryHelper.query(
                    VelneliaApplication.getInstance().getContentResolver(),
                    PathUris.noteWorkBasePathUri,
                    projection,
                    "work_basic_meta_big.uin = ? ",
                    new String[]{String.valueOf(getCurrentUin())},
                    null);
            LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "getL2CSyncable," + (exceptIds != null ? exceptIds.size() : 0) + ","
                    + cur.getCount());
            while (cur.moveToNext()) {
                // Column 6 is work_basic_meta_big._id, the local row id that is checked against
                // exceptIds.
                long _id = cur.getLong(6);

                if (exceptIds.contains(_id)) {
                    LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "getL2CSyncable, except items contains id, id=" + _id);
                    continue;
                }

                // A null result means the row was skipped: it is unchanged, has a local-only key,
                // or is deferred for a file upload.
                final NoteSyncItem noteSyncItem = buildModifySyncable(_id, null, cur);
                if (noteSyncItem != null) {
                    items.add(noteSyncItem);
                }
            }
        } catch (Throwable e) {
            // Any failure, including one from buildModifySyncable, ends the scan early but keeps
            // the items gathered so far.
            LogUtils.logErrorThrowable("NoteL2CSyncableProviderImpl:", "getL2CSyncable error", e);
        } finally {
            // Closing in finally releases the cursor even after an exception.
            CursorUtils.closeQuietly(cur);
        }
        LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "getL2CSyncable, syncables size:" + items.size());

        /**
         * 如果这里获取到的L2CSyncable为空，则按照数据库中数据查询其他可以上传的。
         */
        if (items.isEmpty()) {
            // Add requests are collected only when no modify request came out of this pass.
            items.addAll(getCreateSyncables(exceptIds));
        }

        /**
         * 如果没有变更需要上传，baseDB中笔记记录为脏数据，直接删除；
         * 删除数量达到 maxTaskSize 且本次未取到可上传的笔记时，重新获取。
         */
        int clearSize;
        synchronized (baseCloudKeys) {
            // The size is read before deleteDuplicateBaseNotes clears the set, so it counts the
            // base rows this pass found identical.
            clearSize = baseCloudKeys.size();
        }
        // Runs on every call, whether or not items were found.
        deleteDuplicateBaseNotes();
        // Example: with maxTaskSize 20, 25 identical rows deleted and nothing to upload, the whole
        // lookup repeats; with only 5 deleted, the empty list is returned. Repetition continues as
        // long as each pass deletes at least maxTaskSize rows and finds nothing to upload.
        if (clearSize >= maxTaskSize && items.isEmpty()) {
            LogUtils.logInfo("NoteL2CSyncableProviderImpl:", "items is empty. clearSize = " + clearSize);
            return getL2CSyncables(maxTaskSize, exceptIds);
        }
        return items;
    }

    /**
     * Copies the pending keys under the lock and clears the set, so the deletes run without
     * holding the lock and any keys added meanwhile wait for the next call.
     */
    public final void deleteDuplicateBaseNotes() {
        HashSet<String> tmp = new HashSet<>();
        synchronized (baseCloudKeys) {
            tmp.addAll(baseCloudKeys);
            baseCloudKeys.clear();
        }
        for (String cloudKey : tmp) {
            LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "the Base is equal with the Work, so delete the Base: " + cloudKey);
            // Deletes base meta rows by cloud key, with one delete per key.
            VelneliaApplication.getInstance().getContentResolver().delete(FileSystemContract.BaseBasicMetas.contentUri,
                    "cloud_key = ?", new String[]{cloudKey});
        }
    }

    /**
     * Returns a modify item, or null when the row is skipped or handed to pendingUploader. It
     * reads the cursor's current row by projection index, so the cursor must already be positioned
     * and built from this class's projection.
     */
    public final NoteSyncItem buildModifySyncable(long itemId, SQLiteDatabase database, Cursor cur) {
        /**
         * 笔记只要关键数据不一致，就标记为修改
         */
        cur.getShort(0);
        String cloudKey = cur.getString(5);
        String title = cur.getString(9);
        String summary = cur.getString(10);
        long modifyTime = cur.getLong(12);
        String comment = cur.getString(3);
        String baseComment = cur.getString(4);
        String baseTitle = cur.getString(13);
        cur.getInt(1);
        cur.getInt(2);
        int contentType = cur.getInt(7);
        int contentSubType = cur.getInt(8);
        int gid = cur.getInt(14);
        int bgid = cur.getInt(15);

        // 将非法数据过滤掉
        if (!TextUtils.isEmpty(cloudKey) && cloudKey.startsWith("LOCAL_")) {
            LogUtils.logWarn("NoteL2CSyncableProviderImpl:", "local note can't modify" + cloudKey);
            return null;
        }

        // Only comment, title and group id decide whether a note changed; favorite and valid are
        // read but never compared.
        if (TextUtils.equals(comment, baseComment) && TextUtils.equals(title, baseTitle) && gid == bgid) {
            LogUtils.logError("NoteL2CSyncableProviderImpl:", "title:" + title + "   base:" + baseTitle);
            LogUtils.logInfo("NoteL2CSyncableProviderImpl:", "comment is equal. id=" + cloudKey);
            LogUtils.logError("NoteL2CSyncableProviderImpl:", "group id is equal. groupId=" + gid);
            // The key is queued here, and deleteDuplicateBaseNotes removes the matching base row
            // after the scan.
            synchronized (baseCloudKeys) {
                baseCloudKeys.add(cloudKey);
            }
            return null;
        }

        /**
         * 这里去查找图片，发现本地未上传的笔记，需要优先上传本地图片，然后再上传备注。
         */
        List<String> urls;
        // Type 5 is handled as a scanned document: if any scan or raw image has a local path but
        // no URL, those files go to pendingUploader and no item is returned for the note in this
        // pass.
        if (contentType == 5) {
            urls = getScanFileUrlsToUpload(comment);
            if (CollectionUtils.isNotEmpty(urls)) {
                LogUtils.logInfo("NoteL2CSyncableProviderImpl:", "scan doc image is note upload. files:" + urls.size());
                pendingUploader.onLoaded(itemId, urls, scanImageUploader);
                return null;
            }
        } else {
            if (contentType == 7) {
                urls = HtmlNoteUtils.extractSpeechFileSrcs(comment);
            } else {
                urls = HtmlNoteUtils.extractImageSrcs(comment);
            }
            /*
             * 此处只检查本地未上传的图片，对于网络图片略过
             */
            List<String> localFileUrls = filterLocalFileUrls(urls);
            // The note is deferred: only its local files go to pendingUploader, and no modify item
            // is returned for it in this pass.
            if (!localFileUrls.isEmpty()) {
                LogUtils.logInfo("NoteL2CSyncableProviderImpl:", "some local image is note upload. files:" + localFileUrls.size());
                pendingUploader.onLoaded(itemId, localFileUrls, localImageUploader);
                return null;
            }
        }

        // An empty comment or title is only logged; the request is still built.
        if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(title)) {
            LogUtils.logError("NoteL2CSyncableProviderImpl:", "modify note, comment or title is invalid, noteKey=" + cloudKey + ", comment="
                    + comment + ", title=" + title + ", " + "summary=" + summary + ", modifyTime=" + modifyTime);
        }

        QQDiskReqArg.NoteModifyReq_Arg arg = new QQDiskReqArg.NoteModifyReq_Arg();
        NoteLocalToCloudItem item = new NoteLocalToCloudItem(app, getCurrentUin());

        arg.setId(itemId);
        arg.setNoteId(cloudKey);
        arg.setNoteTitle(title);
        arg.setNoteSummary(summary);
        arg.setModifyTime(modifyTime);
        // The MD5 is taken over the whole comment string.
        String md5 = ItemCache.hash(comment, "MD5");
        arg.setNoteMd5(md5);
        if (contentType == 2 || contentType == 4 ||
                contentType == 3) {
            if (urls.size() > 0) {
                arg.setThumbnailUrl(urls.get(0));
            } else {
                arg.setThumbnailUrl("http://");
            }
        }

        // The note type mirrors contentType for the kinds handled here. For types 1 to 4 and 7,
        // the body is attached only when the comment differs from the base copy, so a change to
        // the title or group alone sends metadata only. Type 5 always attaches its scan document
        // when it parses.
        switch (contentType) {
            case 1:
                arg.setNoteType(1);
                if (!TextUtils.equals(comment, baseComment)) {
                    VelneliaClient.ArticleMsg articleMsg = new VelneliaClient.ArticleMsg();
                    // Column 11 is the work source_url, which is sent as the article's raw URL.
                    articleMsg.note_raw_url.setValue(cur.getString(11));
                    VelneliaClient.HtmlTextMsg html = new VelneliaClient.HtmlTextMsg();
                    html.note_html_content.setValue(comment);
                    articleMsg.note_comment.set(html);
                    arg.setItemArticle(articleMsg);

                    LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "find one note to modify, Key: " + cloudKey);
                }
                break;
            case 2:
            case 3:
            case 4:
                if (contentType == 2) {
                    arg.setNoteType(2);
                } else if (contentType == 4) {
                    arg.setNoteType(4);
                } else {
                    arg.setNoteType(3);
                }
                if (!TextUtils.equals(comment, baseComment)) {
                    VelneliaClient.HtmlTextMsg htmlTextMsg = new VelneliaClient.HtmlTextMsg();
                    htmlTextMsg.note_html_content.setValue(comment);
                    for (String url : urls) {
                        htmlTextMsg.note_pics.add(url);
                    }
                    arg.setItemHtmlText(htmlTextMsg);
                    // Unless the sub type is 1, the title is rebuilt from the HTML with a limit of
                    // 40, and the pure-image string is the fallback.
                    if (contentSubType != 1) {
                        arg.setNoteTitle(HtmlNoteUtils.extractTitle(comment, VelneliaApplication.getInstance().getString(R.string
                                        .note_pure_image_str)
                                , 40));
                    }

                    LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "find one note to modify, Key: " + cloudKey + ", mt: " + modifyTime);
                }
                break;
            case 5:
                // If deserializeMsg returns null, the scan body is left unset but type 5 is still
                // sent.
                VelneliaClient.ScanDocumentMsg itemScanDocument = ScanDocumentConverter.deserializeMsg(comment);
                if (itemScanDocument != null) {
                    arg.setItemScanDocument(itemScanDocument);
                }
                arg.setNoteType(5);
                break;
            case 7:
                arg.setNoteType(7);
                if (!TextUtils.equals(comment, baseComment)) {
                    VelneliaClient.SpeechNoteMsg speechNote = NoteParser.parseSpeechNote(comment);
                    if (speechNote != null) {
                        arg.setSpeechNoteMsg(speechNote);
                    }
                    // When the comment changed, the speech title is always rebuilt from it.
                    arg.setNoteTitle(HtmlNoteUtils.extractSpeechTitle(comment, 40));
                    LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "find one speech note to modify, Key: " + cloudKey + ", mt: "
                            + modifyTime);
                }
                break;
            default:
                // An unknown type gets no note type or body, but an item is still returned with
                // the sub type and group id set.
                LogUtils.logError("NoteL2CSyncableProviderImpl:", "only support richText,mail,collection and article");
                break;
        }
        // The sub type and group id are set for every type, so moving a note to another group is
        // enough to produce a request.
        arg.setNoteSubType(contentSubType);
        arg.setNoteGroupId(gid);
        item.setModifyArg(arg);

        return item;
    }

    /**
     * Returns null for an empty comment or when no scan results parse, and otherwise a list that
     * may be empty; callers use isNotEmpty, so both cases mean nothing to upload. A result
     * contributes its scanned image and its raw image separately, each when it has a local path
     * and no URL. For example, a result with both local paths and neither URL adds two paths.
     */
    public final List<String> getScanFileUrlsToUpload(String comment) {
        if (TextUtils.isEmpty(comment)) {
            return null;
        }
        List<ScanResult> scanResults = NoteINode.parseScanResults(comment);
        if (CollectionUtils.isEmpty(scanResults)) {
            return null;
        }
        List<String> files = new ArrayList<>();
        for (ScanResult result : scanResults) {
            if (!TextUtils.isEmpty(result.getScannedLocalPath()) && TextUtils.isEmpty(result.getScannedUrl())) {
                files.add(result.getScannedLocalPath());
            }
            if (!TextUtils.isEmpty(result.getRawLocalPath()) && TextUtils.isEmpty(result.getRawUrl())) {
                files.add(result.getRawLocalPath());
            }
        }
        LogUtils.logDebug("notedev", "NoteL2CSyncableProviderImpl:getFileUrlToUpload," + files.size());
        return files;
    }

    public final List<String> filterLocalFileUrls(final List<String> urls) {
        final List<String> localFileUrls = new LinkedList<>();
        for (String url : urls) {
            if (url.startsWith("file://")) {
                localFileUrls.add(url);
            }
        }
        return localFileUrls;
    }

    /**
     * The uin is read on each call, so queries and items follow the app's current account.
     */
    public final long getCurrentUin() {
        return app.getUin();
    }

    /**
     * Builds add requests for notes with no cloud key or only a LOCAL_ one. A row is skipped when
     * its id is in exceptIds, when its comment is null or its id is 0, when dirty equals the
     * failed state, or when local files still need uploading.
     */
    public final List<NoteSyncItem> getCreateSyncables(Set<Long> exceptIds) {
        List<NoteSyncItem> noteLocalToCloudItems = new LinkedList<>();

        // This local projection shadows the field of the same name, and the cursor indexes below
        // follow its order.
        String[] projection = {
                "work_note_extra._id",                //.0
                "name",                //.1
                "summary",            //.2
                "comment",            //.3
                "dirty",                //.4
                "content_sub_type",    //.5
                "work_note_extra.group_id",    //.6
                "content_type"    //.7
        };

        Cursor cursor = ContentQueryHelper.query(
                VelneliaApplication.getInstance().getContentResolver(),
                PathUris.workbaseNotePathUri,
                projection,
                "uin = ? AND (cloud_key IS NULL OR cloud_key like 'LOCAL_%')",
                new String[]{String.valueOf(getCurrentUin())},
                null);

        LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "getNoteL2CSyncableToCreate，count:" + cursor.getCount());
        while (cursor.moveToNext()) {
            long noteKey = cursor.getLong(0);


            if (exceptIds.contains(noteKey)) {
                continue;
            }

            String title = cursor.getString(1);
            String summary = cursor.getString(2);
            String comment = cursor.getString(3);
            int dirty = cursor.getInt(4);
            int subType = cursor.getInt(5);
            int contentType = cursor.getInt(7);
            // The title comes from the stored name for type 2 with sub type 1 and for type 5, from
            // the speech markup for type 7, and otherwise from the HTML with a limit of 40.
            if ((contentType == 2 && subType == 1) || contentType == 5) {
                //NOOP 拿DB里的Title
            } else if (contentType == 7) {
                title = HtmlNoteUtils.extractSpeechTitle(comment, 40);
            } else {
                title = HtmlNoteUtils.extractTitle(comment, VelneliaApplication.getInstance().getString(R.string.note_pure_image_str), 40);
            }

            if (comment == null || noteKey == 0) {
                // 这里是无法转成合法IN_Item
                LogUtils.logError("NoteL2CSyncableProviderImpl:", "comment or noteID is invalid, comment:" + comment + ", noteID:" + noteKey);
                continue;
            }
            // Notes marked with the failed upload state are not retried here.
            if (dirty == FileSystemContract.NoteState.NOTE_STATE_FAILED.getValue()) {
                LogUtils.logError("NoteL2CSyncableProviderImpl:", "upload state is failed");
                continue;
            }

            List<String> urls;
            if (contentType == 5) {
                urls = getScanFileUrlsToUpload(comment);
                if (CollectionUtils.isNotEmpty(urls)) {
                    LogUtils.logInfo("NoteL2CSyncableProviderImpl:", "getNoteL2CSyncableToCreate，scan doc image is note upload. files:"
                            + urls.size());
                    pendingUploader.onLoaded(noteKey, urls, scanImageUploader);
                    continue;
                }
            } else {
                if (contentType == 7) {
                    urls = HtmlNoteUtils.extractSpeechFileSrcs(comment);
                } else {
                    urls = HtmlNoteUtils.extractImageSrcs(comment);
                }
                List<String> localFileUrls = filterLocalFileUrls(urls);
                if (CollectionUtils.isNotEmpty(localFileUrls)) {
                    LogUtils.logInfo("NoteL2CSyncableProviderImpl:", "getNoteL2CSyncableToCreate，some local image is note upload. files:"
                            + localFileUrls.size());
                    pendingUploader.onLoaded(noteKey, localFileUrls, localImageUploader);
                    continue;
                }
            }

            if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(title)) {
                LogUtils.logError("NoteL2CSyncableProviderImpl:", "add note, comment or title is invalid, noteKey=" + noteKey + ", " +
                        "comment=" + comment + ", title=" + title + ", summary=" + summary);
            }

            QQDiskReqArg.NoteAddReq_Arg arg = new QQDiskReqArg.NoteAddReq_Arg();

            // Every type other than 5 and 7 is sent as type 2, whatever its stored value.
            if (contentType == 5) {
                arg.setNoteType(5);
            } else if (contentType == 7) {
                arg.setNoteType(7);
            } else {
                arg.setNoteType(2);
            }
            arg.setNoteSubType(subType);
            int gid = cursor.getInt(6);
            arg.setNoteGroupId(gid);
            arg.setNoteTitle(title);
            arg.setNoteSummary(summary);
            arg.setNoteMd5(ItemCache.hash(comment, "MD5"));

            // Speech notes get no thumbnail. For type 5, urls is null or empty at this point, so
            // only HTML notes set one, using the first source.
            if (contentType != 7 && CollectionUtils.isNotEmpty(urls)) {
                arg.setThumbnailUrl(urls.get(0));
            }

            if (contentType == 5) {
                VelneliaClient.ScanDocumentMsg itemScanDocument = ScanDocumentConverter.deserializeMsg(comment);
                if (itemScanDocument != null) {
                    arg.setItemScanDocument(itemScanDocument);
                }
            } else if (contentType == 7) {
                VelneliaClient.SpeechNoteMsg speechNote = NoteParser.parseSpeechNote(comment);
                if (speechNote != null) {
                    arg.setSpeechNoteMsg(speechNote);
                }
            } else {
                VelneliaClient.HtmlTextMsg htmlTextMsg = new VelneliaClient.HtmlTextMsg();
                htmlTextMsg.note_html_content.setValue(comment);
                if (CollectionUtils.isNotEmpty(urls)) {
                    for (String url : urls) {
                        // Empty sources are skipped here, whereas the modify path adds every
                        // entry.
                        if (!TextUtils.isEmpty(url)) {
                            htmlTextMsg.note_pics.add(url);
                        }
                    }
                }
                arg.setItemHtmlText(htmlTextMsg);
            }

            // The local row id is the same value that was checked against exceptIds.
            arg.setDbId(noteKey);
            NoteLocalToCloudItem item = new NoteLocalToCloudItem(app, getCurrentUin());
            item.setAddArg(arg);
            noteLocalToCloudItems.add(item);
        }
        cursor.close();
        LogUtils.logDebug("NoteL2CSyncableProviderImpl:", "getNoteL2CSyncableToCreate, syncables:" + noteLocalToCloudItems.size());

        return noteLocalToCloudItems;
    }

}
