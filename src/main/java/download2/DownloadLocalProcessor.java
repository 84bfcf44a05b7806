/*
 * Runs the local checks that come before a download on a dedicated background thread, one job at a
 * time: enqueue posts a job to the handler and handleMessage passes it to processTask. processTask
 * tries each step in turn: a media file already at the job's path with a matching SHA, free space,
 * a writable target directory, then a copy of a finished download or upload with the same hash
 * that findLocalPath looks up in the database. Each outcome goes to
 * LocalProcessListener.onProcessed with one flag set, or with none when the file has to be fetched
 * over the network. A job found canceled between steps is dropped without any callback.
 */
package download2;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;

import app.storage.DatabaseHandle;
import app.storage.DatabaseManager;

import download.DownloadJob;

import core.AppEnvironment;

import log.Logger2;

import app.collect.CursorUtils;

import util.DigestFormatter;
import util.PathUtils;

/**
 * Worker for local file processing
 * 负责本地下载流程处理
 */
public class DownloadLocalProcessor implements Handler.Callback {
    private static final String TAG = "DownloadLocalProcessor";
    public final Handler handler;
    public final LocalProcessListener listener;

    public static final int PROCESS_LOCAL = 1;

    public DownloadLocalProcessor(LocalProcessListener listener) {
        this.listener = listener;
        HandlerThread localProcessHandlerThread = new HandlerThread("download-local-processor");
        localProcessHandlerThread.start();
        this.handler = new Handler(localProcessHandlerThread.getLooper(), this);
    }

    /**
     * Only removes jobs still waiting in the queue; a job already inside processTask keeps running
     * and stops only at its next isCanceled check.
     */
    public void cancelPending() {
        handler.removeMessages(PROCESS_LOCAL);
    }

    public void enqueue(DownloadJob job) {
        if (job == null) {
            return;
        }
        // The job travels as the message object, so jobs are handled in the order they were
        // posted.
        Message.obtain(handler, PROCESS_LOCAL, job).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == PROCESS_LOCAL) {
            processTask((DownloadJob) msg.obj);
        }
        return true;
    }

    public final void processTask(DownloadJob job) {
        if (job == null) {
            return;
        }
        String localPath = job.getFilePath();
        // Lowercased so the case-sensitive TextUtils.equals can match the media SHA string.
        String hexSha = DigestFormatter.toHex(job.getTask().sha).toLowerCase();
        String destDir = job.getDestDir();
        // Bytes still needed, for example a task size of 1000 with 400 bytes already on disk gives
        // 600, which the space check below uses.
        long leftSize = job.getTask().size - job.getLocalFileInfo().size;

        if (job.isCanceled()) {
            return;
        }

        Context context = AppEnvironment.getInstance().getContext();
        //1、本地图库存在此上传文件的备份
        if (CursorUtils.isFileInMedia(context, localPath)) {
            String mediaLocalSha = CursorUtils.getMediaSha(context, localPath);
            if (TextUtils.equals(hexSha, mediaLocalSha)) {
                // A hit on the original path, so nothing is copied and no further check runs.
                listener.onProcessed(job.getDbId(), true, false, false, localPath);
                return; // 已经从本地找到不用下载了
            }
        }

        if (job.isCanceled()) {
            return;
        }

        LogUtils.logInfo(TAG, "destDir:" + destDir + " path:" + CursorUtils.getPathInfo(destDir));

        //2、检查磁盘空间是否足够
        if (!CursorUtils.hasEnoughSpace(destDir, leftSize)) {
            //磁盘满
            listener.onProcessed(job.getDbId(), false, false, true, "");
            // A full disk is reported with an empty path and ends processing before the permission
            // check.
            return;
        }

        if (job.isCanceled()) {
            return;
        }

        //3、检查下载路径是否可写(判断是否有读写权限,有关文件夹重命名、删除等特权)
        if (!CursorUtils.isDirWritable(context, destDir)) {
            //路径不可写
            listener.onProcessed(job.getDbId(), false, true, false, "");
            // An unwritable directory is reported through the permissionDenied flag, also with an
            // empty path.
            return;
        }

        if (job.isCanceled()) {
            return;
        }

        // Only the last name segment of the task's file name is joined to the destination
        // directory.
        String dstFilePath = PathUtils.joinPath(destDir, PathUtils.getFileName(job.getTask().fileName));

        if (job.isCanceled()) {
            return;
        }

        //4、尝试搜索已完成的任务中有没有hash相同的数据，如果存在，直接从文件系统copy
        //先找网络任务目录(如果已下载完成)
        String localPathFromDownloadDb = findLocalPath(hexSha);
        // The match must differ from localPath, which step 1 already checked, and must still exist
        // in the media store.
        if (!TextUtils.isEmpty(localPathFromDownloadDb)
                && !TextUtils.equals(localPath, localPathFromDownloadDb)
                && CursorUtils.isFileInMedia(context, localPathFromDownloadDb)) {
            String mediaLocalSha = CursorUtils.getMediaSha(context, localPathFromDownloadDb);
            if (TextUtils.equals(hexSha, mediaLocalSha)) {
                // The hit flag is the copy result, and the destination path is reported even when
                // the copy failed.
                boolean copied = CursorUtils.copyMediaFile(context, localPathFromDownloadDb, dstFilePath);
                listener.onProcessed(job.getDbId(), copied, false, false, dstFilePath);
                return;
            }
        }

        if (job.isCanceled()) {
            return;
        }

        // No local source was found, so the listener gets a miss together with the destination
        // path for the network download.
        listener.onProcessed(job.getDbId(), false, false, false, dstFilePath);
    }

    public final String findLocalPath(String hexSha) {
        // One session serves both queries and is released after them; a null session makes the
        // lookup return null at once.
        DatabaseHandle jobDb = DatabaseManager.getInstance().openSession(true);
        if (jobDb == null) {
            Logger2.error(TAG, "findLocalInfo: Job db is null.");
            return null;
        }

        String localPath = null;
        Cursor cursor = null;
        try {
            String[] whereArgs;
            StringBuilder clause;

            //下载已经完成的成功任务
            whereArgs = new String[] { hexSha, Integer.toString(4) };
            clause = new StringBuilder();
            clause.append("cloud_sha").append("=? AND ").append("state").append("=? ");

            cursor = jobDb.queryRows("download", new String[] { "local_path" },
                    clause.toString(), whereArgs, null, null, "insert_time DESC limit 1");
            if (cursor != null && cursor.moveToNext()) {
                localPath = cursor.getString(0);
            }
        } catch (Throwable th) {
            // Errors are logged and swallowed; localPath stays null, so the upload table is
            // searched next.
            Logger2.errorWithTag(TAG, th);
        } finally {
            CursorUtils.closeCursor(cursor);
        }

        //没有下载完成的任务，则去查询上传的成功任务
        if (TextUtils.isEmpty(localPath)) {
            cursor = null;
            try {
                String[] whereArgs;
                StringBuilder clause;
                //上传已经完成的任务
                whereArgs = new String[] { hexSha, Integer.toString(5) };
                clause = new StringBuilder();
                clause.append("local_sha").append("=? AND ").append("state").append("=? ");

                cursor = jobDb.queryRows("upload", new String[] { "local_path" },
                        clause.toString(), whereArgs, null, null, "insert_time DESC limit 1");
                if (cursor != null && cursor.moveToNext()) {
                    localPath = cursor.getString(0);
                }
            } catch (Throwable th) {
                Logger2.errorWithTag(TAG, th);
            } finally {
                CursorUtils.closeCursor(cursor);
            }
        }
        DatabaseManager.getInstance().releaseSession(jobDb);

        // Null or empty when neither table has a matching row.
        return localPath;
    }

    public interface LocalProcessListener {
        /**
         * Exactly one of hit, permissionDenied and noEnoughSpace is true, or none of them on a
         * miss; localPath is empty on the two failure cases.
         */
        void onProcessed(long id, boolean hit, boolean permissionDenied, boolean noEnoughSpace, String localPath);
    }
}
