/*
 * Sends the feedback text with up to the last 16 KiB of the most recently modified file in the
 * app's log folder, on the AsyncTask's background thread. The first execute argument is the user's
 * text. When no log can be read, the text goes alone without the blank-line separator.
 */
package com.qq.qcloud.pref;

import android.os.AsyncTask;
import android.os.Handler;

import com.qq.qcloud.utils.StorageUtils;

import java.io.File;
import java.io.RandomAccessFile;

import org.slf4j.LoggerFactory;

/**
 * Sends the feedback with the end of the app's newest log appended, off the main thread; the
 * answer reaches the screen through its feedback callback.
 */
class SendLogTask extends AsyncTask<String, Void, Void> {

    /** How much of the log's end goes along. */
    private static final int LOG_TAIL_BYTES = 16 * 1024;

    private final QQDiskFeedbackActivity activity;
    private final Handler handler;

    SendLogTask(QQDiskFeedbackActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(String... params) {
        // Called with no argument, the content is the empty string; it is not trimmed or checked
        // here.
        String content = params.length > 0 ? params[0] : "";
        String log = readNewestLogTail();
        QQDiskFeedbackActivity.sendFeedback(activity, log.isEmpty() ? content : content + "\n\n" + log);
        return null;
    }

    private static String readNewestLogTail() {
        File dir = StorageUtils.getLogDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return "";
        }
        File newest = null;
        for (File f : files) {
            // Only regular files count, so subfolders are skipped; on equal modification times the
            // file listed first is kept.
            if (f.isFile() && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        if (newest == null) {
            return "";
        }
        try (RandomAccessFile in = new RandomAccessFile(newest, "r")) {
            // Example: a 40000-byte log gives start 40000 - 16384 = 23616, so 16384 bytes are
            // read; a 5000-byte log gives start 0 and all 5000 bytes.
            long start = Math.max(0, in.length() - LOG_TAIL_BYTES);
            byte[] data = new byte[(int) (in.length() - start)];
            in.seek(start);
            in.readFully(data);
            // The tail can begin inside a multi-byte UTF-8 character, which decoding turns into a
            // replacement character.
            return new String(data, "UTF-8");
        } catch (Exception e) {
            LoggerFactory.getLogger("SendLogTask").warn("log not read", e);
            return "";
        }
    }
}
