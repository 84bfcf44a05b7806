/*
 * Finds existing regular files whose path ends in a given extension by querying the Android
 * MediaStore files table, first on the external volume and then on the internal one. Each volume
 * query filters paths with a LIKE pattern, sorts by date added with the newest first, and keeps
 * only entries that still exist on disk and are not directories.
 */
package app.filepicker;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Files;

import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.collect.CursorUtils;
import app.provider.ContentQueryHelper;

@TargetApi(11)
public class MediaStoreFileSource implements FileSource {

	@Override
	public List<FileInfo> getFilesByExt(Context context, String fileExt) {
		List<FileInfo> values = new ArrayList<FileInfo>();
		// External results come before internal ones in the combined list, each group in
		// newest-first order.
		values.addAll(queryFiles(context, fileExt, Files.getContentUri("external")));
		values.addAll(queryFiles(context, fileExt, Files.getContentUri("internal")));
		return values;
	}
	
	public final List<FileInfo> queryFiles(Context context, String fileExt, Uri uri) {
		List<FileInfo> result = new ArrayList<FileInfo>();
		ContentResolver cr = context.getContentResolver();
		
		String[] projection = { Files.FileColumns.DATA};
        String selection = Files.FileColumns.DATA + " LIKE ?";
        // For fileExt "mp4" the bound argument is "%.mp4", which matches any path ending in
        // ".mp4". The value is passed as a selection argument rather than spliced into the SQL
        // text.
        String[] selectionArgs = { "%" + "." + fileExt };

        Cursor cur = null;
        try {
            cur = ContentQueryHelper.query(cr, uri, projection, selection, selectionArgs, Files.FileColumns.DATE_ADDED + " DESC");
            if (null != cur) {
                while (cur.moveToNext()) {
                    String path = cur.getString(0);
                    if (path == null)
                        continue;
                    File file = new File(path);
                    // A MediaStore row can name a path that is missing or is a directory, so those
                    // rows are skipped here.
                    if(file.exists() && !file.isDirectory()) {
					    result.add(new FileInfo(file));
                    }
                }
            }

        } catch (Throwable e) {
            // Any failure, including one from the query itself, is logged and swallowed. The
            // caller then gets whatever was collected before it, possibly an empty list, and never
            // an exception.
            LogUtils.logErrorThrowable("AndroidMediaStoreProvider", "getAllFilesByExtName error", e);
        } finally {
            // Runs on both the success and failure paths; cur is still null here if the query
            // threw or returned nothing.
            CursorUtils.closeQuietly(cur);
        }
		return result;
	}
}
