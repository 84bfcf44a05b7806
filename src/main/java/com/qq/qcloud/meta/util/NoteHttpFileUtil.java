/*
 * Keeps a note's embedded file references in step with its rows in the NoteHttpFiles content
 * table, and caches or deletes local cover thumbnails. queryNoteFiles reads a note's rows into
 * NoteFileRecord objects. updateNoteFiles matches those records against the sources found in the
 * note content. It then swaps local file URLs that already have an uploaded http URL, inserts rows
 * for new sources and deletes rows that no source refers to any more.
 */
package com.qq.qcloud.meta.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.provider.ContentQueryHelper;
import app.note.HtmlNoteUtils;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ThumbnailUtils;
import media.IOUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NoteHttpFileUtil {
    /**
     * One row of the NoteHttpFiles table: its row id plus the http and file URL columns. Either
     * URL may be null, since updateNoteFiles inserts rows that hold only one of them.
     */
    public static class NoteFileRecord {
        public final long id;

        public final String httpUrl;

        public final String fileUrl;

        public NoteFileRecord(long id, String httpUrl, String fileUrl) {
            this.id = id;
            this.httpUrl = httpUrl;
            this.fileUrl = fileUrl;
        }
    }

    /*
     * 将本地文件用作笔记的封面
     */
    public static void setLocalCover(long noteId, String cover) {
        if (cover.startsWith("file://")) {
            String path = cover.substring("file://".length());
            ThumbnailUtils.cacheThumbnailAsync(noteId, cover, path);
        } else {
            LogUtils.logInfo("NoteHttpFileUtil","cover is not a local file. cover:" + cover);
        }
    }


    /**
     * Deletes the cached thumbnail whose file name ThumbnailUtils derives from the key and path;
     * when that name comes back empty, nothing is deleted.
     */
    public static void deleteLocalCover(long key, String path) {
        String fileName = ThumbnailUtils.buildCacheFileName(key, path);
        if (!TextUtils.isEmpty(fileName)) {
            IOUtils.delete(new File(fileName), false);
        }
    }

    /*
     * 从本地数据库中查询笔记的文件记录
     */
    public static List<NoteFileRecord> queryNoteFiles(Context context, long noteID) {
        // Returns one record per row with this note_id, in cursor order, or an empty list when
        // there are none. Column indexes 0, 1 and 2 follow the order of the projection array, and
        // the cursor is closed after the last row.
        List<NoteFileRecord> files = new LinkedList<>();
        String[] cs = new String[]{ "_id", "http_url", "file_url" };
        String se = "note_id = ? ";
        String[] args = new String[] { Long.toString(noteID) };

        Cursor c = ContentQueryHelper.query(context.getContentResolver(),
                FileSystemContract.NoteHttpFiles.contentUri, cs, se, args, null);
        while (c.moveToNext()) {
            long id = c.getLong(0);
            String httpFile = c.getString(1);
            String fileUrl = c.getString(2);

            files.add(new NoteFileRecord(id, httpFile, fileUrl));
        }
        IOUtils.close(c);

        return files;
    }

    /*
     * 更新笔记中的文件与本地文件记录的对应关系，并按照新的URL替换content中的内容
     * 当本地文件记录中的file url已有对应的http url时，在content中将该file url替换为http url
     * 返回新的content
     */
    public static String updateNoteFiles(Context context, int type, long noteID, String content,
                                         List<String> srcSet) {

        // The records list works as a to-do list: each record that a source matches is removed
        // from it, so whatever is left after the loop is no longer referenced and its row is
        // deleted at the end. Example: rows A (file f1, http h1), B (http h2) and C (file f3) with
        // srcSet [f1, h4]. f1 matches A and becomes h1 in the content, h4 gets a new http-only
        // row, and B and C are deleted. A source listed twice matches its record only the first
        // time, and sources with other schemes are ignored.
        List<NoteFileRecord> records = queryNoteFiles(context, noteID);
        List<String> newFiles = new LinkedList<>(), newHttpFiles = new LinkedList<>();

        for (String src : srcSet) {
            LogUtils.logDebug("NoteHttpFileUtil",src);
            boolean find = false;
            if (src.startsWith("http://") || src.startsWith("https://")) {
                for (Iterator<NoteFileRecord> iterator = records.iterator(); iterator.hasNext(); ) {
                    NoteFileRecord r = iterator.next();
                    if (src.equals(r.httpUrl)) {
                        find = true;
                        iterator.remove();
                        break;
                    }
                }
                if (!find) {
                    newHttpFiles.add(src);
                }
            } else if (src.startsWith("file://")) {
                NoteFileRecord record = null;
                for (Iterator<NoteFileRecord> iterator = records.iterator(); iterator.hasNext(); ) {
                    NoteFileRecord r = iterator.next();
                    if (src.equals(r.fileUrl)) {
                        find = true;
                        record = r;
                        iterator.remove();
                        break;
                    }
                }
                // A local source without a record gets a new file_url-only row. One whose record
                // already has an http URL is swapped for it in the content, using the speech-file
                // replacement for type 7 and the image replacement otherwise.
                if (!find) {
                    newFiles.add(src);
                } else if (!TextUtils.isEmpty(record.httpUrl)) {
                    // 按笔记类型选择替换方式
                    if (type == 7) {
                        content = HtmlNoteUtils.updateSpeechFileSrc(content, src, record.httpUrl);
                    } else {
                        content = HtmlNoteUtils.replaceImageSrc(content, src, record.httpUrl);
                    }
                }
            }
        }

        for (String file : newFiles) {
            ContentValues values = new ContentValues();
            values.put("note_id", noteID);
            values.put("file_url", file);
            context.getContentResolver().insert(FileSystemContract.NoteHttpFiles.contentUri, values);
        }

        for (String file : newHttpFiles) {
            ContentValues values = new ContentValues();
            values.put("note_id", noteID);
            values.put("http_url", file);
            context.getContentResolver().insert(FileSystemContract.NoteHttpFiles.contentUri, values);
        }

        for (NoteFileRecord record : records) {
            String se = "_id = ? ";
            String[] args = new String[] { Long.toString(record.id) };
            context.getContentResolver().delete(FileSystemContract.NoteHttpFiles.contentUri, se, args);
        }

        // The caller has to keep this returned content, because the string passed in is not
        // changed.
        return content;
    }
}
