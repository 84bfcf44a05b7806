/*
 * Fetches subtitle files for video playback, works out their text encoding and parses them into
 * SubtitleFile objects that are handed to a FetchCallback. One shared instance comes from
 * getInstance, and init must run before any fetch, because it creates encodingCache and cacheDir,
 * which detectEncoding and downloadToCache use without null checks. For a local item,
 * fetchSubtitle either reuses the file already in cacheDir or starts a download task whose
 * callback yields a URL that downloadToCache saves; for other items the file path comes back from
 * FileSystemServiceHelper. Every path then runs detectEncoding followed by parseSubtitleFile.
 * detectEncoding writes the instance field encoding and the static DetectorState.found flag, so
 * overlapping calls share that state.
 */
package com.qq.qcloud.media.subtitles;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.lite.UDCmdChannelImpl;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.StorageUtils;
import com.tencent.weiyun.lite.download.DownloadType;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.boot.WeakTransferListener;
import transfer.DownloadCmdChannel.DownloadCallback;
import download.DownloadTask;
import app.provider.ConnectionFactory;
import app.collect.CursorUtils;

import subtitle.SubtitleFile;
import subtitle.SubtitleFileParser;

import http.HttpsUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import charset.CharsetDetector;
import charset.DetectListener;
import charset.DetectorState;

import singleton.SingletonHolder;

import subtitle.model.SubtitleItem;

/** 视频播放字幕相关类 */
public class SubtitleManager {
    /**
     * The holder's create ignores its parameter and builds a SubtitleManager with no setup, so
     * getInstance can pass null.
     */
    public static final SingletonHolder<SubtitleManager, Void> factory = new SingletonHolder<SubtitleManager, Void>() {
        @Override
        public SubtitleManager create(Void params) {
            return new SubtitleManager();
        }
    };
    /**
     * Returns the shared instance without calling init, so the caller that first obtains it must
     * call init before fetching.
     */
    public static SubtitleManager getInstance() {
        return factory.get(null);
    }
    public Context context;
    /**
     * Set while a download for an uncached local subtitle is pending and reset to null at the end
     * of its onResult; a second such fetch before that replaces it.
     */
    public DownloadCallback downloadListener;
    /**
     * Holds the result of the most recent detectEncoding call; the detector listener also writes
     * it from inside that call.
     */
    public String encoding = null;// 字幕编码方式
    /**
     * Keyed by file name only, so two files with the same name in different directories share one
     * entry; created by init and emptied by clearCache.
     */
    public Map<String, String> encodingCache;
    public File cacheDir;

    public void clearCache() {
        if (encodingCache != null) {
            encodingCache.clear();
        }
    }

    /**
     * The file in cacheDir named fileName is created or overwritten before the connection opens,
     * and it is deleted again when the download fails. Because fetchSubtitle treats an
     * existing file as cached, only a complete download is left there.
     */
    public final File downloadToCache(URL url, String cookie, String fileName) throws IOException {
        byte[] buffer = new byte[4096];
        File cache = new File(cacheDir, fileName);
        OutputStream outstream = null;
        InputStream instream = null;
        BufferedInputStream bufferIn = null;
        HttpURLConnection connection = null;
        try {
            // The output file is opened before the connection, so a failure to connect still
            // leaves an empty file, which the catch block deletes.
            outstream = new BufferedOutputStream(new FileOutputStream(cache));
            connection = (HttpURLConnection) ConnectionFactory.openConnection(url);
            HttpsUtils.applyTls(connection, false);
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }
            instream = connection.getInputStream();
            bufferIn = new BufferedInputStream(instream);
            int read = 0;
            // Copies 4096-byte chunks until read returns -1 at end of stream; the > 0 test also
            // ends the loop on a zero-length read.
            while ((read = bufferIn.read(buffer, 0, buffer.length)) > 0) {
                outstream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e("SubtitleManager", Log.getStackTraceString(e));
            // Closed before the delete so that buffered bytes are released and the file handle is
            // freed first; the finally block then closes it a second time quietly.
            CursorUtils.closeQuietly(outstream);
            cache.delete();
            throw e;
        } finally {
            CursorUtils.closeQuietly(bufferIn);
            CursorUtils.closeQuietly(instream);
            CursorUtils.closeQuietly(outstream);
            if (connection != null) {
                connection.disconnect();
            }
        }
        Log.i("SubtitleManager", "suc in download sub. The path of the sub is: " + cache.getPath());
        return cache;
    }

    /**
     * 获取字幕
     *
     * @param item SubtitleItem
     * @param callback fetchCallback
     */
    public void fetchSubtitle(final SubtitleItem item, final FetchCallback callback) {
        // Local items are cached under their title in cacheDir, so a later fetch of the same title
        // skips the download entirely.
        if (item.local) {
            final File cache = new File(cacheDir, item.getTitle());
            if (!cache.exists()) {
                downloadListener = new DownloadCallback() {
                    @Override
                    public void onResult(DownloadTask downloadTask, boolean success, final int errCode, final String errMsg) {
                        // Results for tasks whose filePath differs from the callback request's
                        // path are ignored, but the listener field is still cleared at the end.
                        if (TextUtils.equals(downloadTask.filePath,
                                callback.getRequest().commonItem.getPath())) {
                            // A task with no urlInfo or an empty URL is reported with the task's
                            // own error code and message instead of -1.
                            final String subtitleUrl = (downloadTask.urlInfo == null ? null : downloadTask
                                    .urlInfo.url);
                            if (TextUtils.isEmpty(subtitleUrl)) {
                                Log.e("SubtitleManager", "Subtitle Url fetched error, err Code: " + errCode);
                                callback.onResult(null, errCode, errMsg);
                            } else {
                                Log.d("SubtitleManager", "Subtitle Url fetched suc, Url: " + subtitleUrl
                                        + ", start download.");
                                try {
                                    // The download, detection and parsing run inside onResult, on
                                    // whatever thread the transfer channel uses to deliver it.
                                    File subFile = downloadToCache(new URL(subtitleUrl), downloadTask.urlInfo.cookie, item
                                            .getTitle());
                                    String encodeFormat = detectEncoding(subFile);
                                    Log.d("SubtitleManager", "encode format: " + encodeFormat);
                                    SubtitleFile subFileInfo = parseSubtitleFile(subFile, encodeFormat);
                                    callback.onResult(subFileInfo, 0, "success in fetching subtitle");
                                } catch (Exception e) {
                                    Log.e("SubtitleManager", Log.getStackTraceString(e));
                                    e.printStackTrace();
                                    // Any exception here, whether a malformed URL, an I/O failure
                                    // or a parsing error, reaches the caller as code -1.
                                    callback.onResult(null, -1, "fail in fetching url, IO or MalformedURL Exception.");
                                }
                            }
                        }
                        downloadListener = null;
                    }
                };
                if (item.commonItem instanceof FileItem) {
                    String path = item.commonItem.getPath();
                    ((FileItem) item.commonItem).setPath(path);
                }
                DownloadTask downloadTask = TransferCmdFactory.createDownloadCmd(item.commonItem);
                // When createDownloadCmd returns null no download starts, and the callback is
                // never invoked for this request.
                if (downloadTask != null) {
                    UDCmdChannelImpl.getInstance().download(downloadTask, DownloadType.FILE_ORDINARY,
                            new WeakTransferListener<>(downloadListener));
                }
                return;
            } else {
                Log.i("SubtitleManager", "suc in fetch subtitle in cache dir.");
                try {
                    String encodeFormat = detectEncoding(cache);
                    Log.d("SubtitleManager", "encode format: " + encodeFormat);
                    SubtitleFile subFileInfo = parseSubtitleFile(cache, encodeFormat);
                    callback.onResult(subFileInfo, 0, "success in fetching subtitle");
                } catch (IOException e) {
                    // Only IOException is turned into a -1 result; other exceptions from detection
                    // or parsing propagate to the caller of fetchSubtitle.
                    callback.onResult(null, -1, "fail in fetching subtitle, IO Exception.");
                }
            }
            return;
        } else {
            // Non-local items are looked up by item.indexInfo; the result is delivered to
            // onReceiveResult through a callback bound to this manager.
            FileSystemServiceHelper.getVideoDetailSubtitle(item.indexInfo, new WeakResultCallback<SubtitleManager>(
                    this) {
                @Override
                public void onReceiveResult(SubtitleManager manager, int code, PackMap packMap) {
                    Log.e("SubtitleManager", "call back success 2");
                    if (code == 0) {
                        try {
                            // A missing path entry yields a null path, and the resulting exception
                            // is caught below and turned into code -1.
                            String path = (String) packMap.get("com.qq.qcloud.filesystem.FILESYSTEM_SUBTITLE_FILE_PATH");
                            File subFile = new File(path);
                            String encodeFormat = detectEncoding(subFile);
                            SubtitleFile subFileInfo = parseSubtitleFile(subFile, encodeFormat);
                            callback.onResult(subFileInfo, 0, "success in fetching subtitle");
                            return;
                        } catch (Exception e) {
                            Log.e("SubtitleManager", "renren subtitle error", e);
                            code = -1;
                        }
                    }
                    // Reached both when code is non-zero and when parsing fails; in the failure
                    // case an error code of -1 is passed on together with a
                    // load-failed message.
                    callback.onResult(null, code,
                            VelneliaApplication.getInstance().getString(R.string.load_failed));
                }
            });
        }
    }

    /**
     * Returns the cached encoding for the file name if one exists; otherwise a byte-order mark in
     * the first 1024 bytes decides it, and failing that the content is run through the charset
     * detector.
     */
    public final String detectEncoding(final File file) throws IOException {
        if (file == null) {
            Log.e("SubtitleManager", "file is null.");
            return null;
        }
        if (encodingCache.containsKey(file.getName())) {
            return encodingCache.get(file.getName());
        }
        // Reset so that a value left over from an earlier file cannot be returned for this one.
        encoding = null;
        // step 1: detector
        int lang = 0x00;
        CharsetDetector cdet = new CharsetDetector(lang);
        // Cleared before detection; the listener, the BOM checks and the ASCII result set it, and
        // it decides whether the candidate fallback runs.
        DetectorState.found = false;
        cdet.setListener(new DetectListener() {

            @Override
            public void onFound(String charset) {
                DetectorState.found = true;
                encoding = charset;
                Log.d("SubtitleManager", "found in notify: " + encoding);
            }
        });

        // step 2: check for a BOM, then feed the detector
        int bufsize = 1024;
        byte[] buf = new byte[bufsize];
        InputStream is = new FileInputStream(file);

        int num = is.read(buf, 0, bufsize);
        if (num != -1) {
            // UTF-32LE is tested before UTF-16LE because its mark starts with the same FF FE
            // bytes: a file starting FF FE 00 00 is reported as UTF-32LE, while FF FE 41 00 falls
            // through to UTF-16LE.
            if ((buf[0] & 0xff) == 0 && (buf[1] & 0xff) == 0 && (buf[2] & 0xff) == 0xfe
                    && (buf[3] & 0xff) == 0xff) {
                DetectorState.found = true;
                encoding = "UTF-32BE";
                CursorUtils.closeQuietly(is);
                // Encodings found from a byte-order mark are returned without being stored in
                // encodingCache, so the file is read again on the next call.
                return encoding;
            } else if ((buf[0] & 0xff) == 0xff && (buf[1] & 0xff) == 0xfe && (buf[2] & 0xff) == 0
                    && (buf[3] & 0xff) == 0) {
                DetectorState.found = true;
                encoding = "UTF-32LE";
                CursorUtils.closeQuietly(is);
                return encoding;
            } else if ((buf[0] & 0xff) == 0xef && (buf[1] & 0xff) == 0xbb
                    && (buf[2] & 0xff) == 0xbf) {
                DetectorState.found = true;
                encoding = "UTF-8";
                CursorUtils.closeQuietly(is);
                return encoding;
            } else if ((buf[0] & 0xff) == 0xFE && (buf[1] & 0xff) == 0xFF) {
                DetectorState.found = true;
                encoding = "UTF-16BE";
                CursorUtils.closeQuietly(is);
                return encoding;
            } else if ((buf[0] & 0xff) == 0xFF && (buf[1] & 0xff) == 0xFE) {
                DetectorState.found = true;
                encoding = "UTF-16LE";
                CursorUtils.closeQuietly(is);
                return encoding;
            }
        }

        // For a file made only of ASCII bytes, every chunk passes checkAscii, feed is never
        // called, and the result below is "ASCII".
        boolean checkLatin = true;
        boolean feedDone = false;
        // The first chunks go through checkAscii until one fails; after that, chunks go to feed
        // until feed reports it is done, and the rest of the file is only read. The chunk that
        // failed the ASCII check is itself fed.
        while (num != -1) {
            if (checkLatin) {
                checkLatin = cdet.checkAscii(buf, num);
            }
            if (!checkLatin && !feedDone) {
                feedDone = cdet.feed(buf, num, false);
            }
            num = is.read(buf, 0, bufsize);
        }
        cdet.finish();
        if (checkLatin) {
            encoding = "ASCII";
            DetectorState.found = true;
            Log.d("SubtitleManager", "found in ascii: " + encoding);
        }
        // When neither the listener, a BOM nor the ASCII check settled the encoding, the
        // detector's first candidate is used.
        if (!DetectorState.found) {
            String[] encProber = cdet.getCandidates();
            encoding = encProber[0];
            Log.d("SubtitleManager", "to find most posible. " + encoding);
        }
        is.close();
        // -- End step 2
        if (!TextUtils.isEmpty(encoding)) {
            encodingCache.put(file.getName(), encoding);
        }
        Log.d("SubtitleManager", "found? : " + DetectorState.found);
        return encoding;
    }

    /**
     * Must run before fetchSubtitle or detectEncoding; mkdir creates only the last directory
     * level, so it relies on the parent path existing.
     */
    public void init(Context context) {
        this.context = context;
        encodingCache = new HashMap<String, String>();
        cacheDir = new File(StorageUtils.getSubtitleCachePath());
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
    }

    /**
     * The format is normally the charset name from detectEncoding, and the file name is passed to
     * the parser with it; I/O errors are logged and rethrown to the caller.
     */
    public final SubtitleFile parseSubtitleFile(File file, String format) throws IOException {
        InputStream in = null;
        BufferedInputStream bufIn = null;
        try {
            in = new FileInputStream(file);
            bufIn = new BufferedInputStream(in);
            SubtitleFileParser parser = new SubtitleFileParser();
            return parser.parse(file.getName(), bufIn, format);
        } catch (IOException e) {
            Log.e("SubtitleManager", Log.getStackTraceString(e));
            throw e;
        } finally {
            CursorUtils.closeQuietly(bufIn);
            CursorUtils.closeQuietly(in);
        }
    }

    /**
     * onResult gets a parsed file with code 0 on success, or null with a non-zero code on failure;
     * getRequest supplies the item whose path is compared with the finished download task's
     * filePath.
     */
    public interface FetchCallback {
        void onResult(SubtitleFile subtitleFile, int code, String msg);

        SubtitleItem getRequest();
    }

}
