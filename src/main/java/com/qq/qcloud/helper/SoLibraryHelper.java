/*
 * Makes native libraries available from a downloadable zip. loadSoLibraries first looks for each
 * library in the app's files directory, and accepts a copy only when the version stored under the
 * preference key matches. Otherwise it queues a download of name_version.zip into the download
 * directory. The download callback is given the caller's callback, the txt file name and the
 * install details. unzipAndVerify, also reached through installSo, checks the zip's length against
 * the number in the txt file, unpacks into the files directory, records the version and reports
 * the library paths. One stored version under a preference key covers every library of a set.
 */
package com.qq.qcloud.helper;

import android.content.Context;
import android.text.TextUtils;

import app.collect.CursorUtils;
import app.download.DownloadRequest;
import app.provider.ProcessRunner;
import download.DownloadStatusHelper;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ZipUtils;
import download.DownloadManager2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SoLibraryHelper {
    /**
     * The cached result of detectArchType, shared by all callers; detection runs only while this
     * is null.
     */
    public static ArchType archType = ArchType.unknown;

    /**
     * Does no work beyond unzipAndVerify, so the same size check, cleanup and callbacks apply.
     */
    public static void installSo(Context context, final String name,
                                  final List<String> soNames, final String prefKey, final int version, SoLoadCallback callback,
                                  final String zipFilePath, final String txtFilePath) {
        unzipAndVerify(context, name, soNames, prefKey, version, callback, zipFilePath, txtFilePath);
    }

    /**
     * Returns the path only when the file exists and its stored version equals version. A file
     * with another stored version is deleted so that a fresh copy is fetched. Example: stored 3
     * and asked for 4 deletes the file and returns null.
     */
    public static String getCachedFilePath(Context context, String sName, String prefKey, int version) {
        File filesDir = context.getFilesDir();
        File soFile = new File(filesDir, sName + "");

        if (soFile.exists()) {
            int localSoVersion = PreferenceUtil.getIntByKey(prefKey, false, -1);
            if (localSoVersion == version) {
                return soFile.getAbsolutePath();
            } else {
                soFile.delete();
            }
        }
        return null;
    }

    public static ArchType detectArchType() {
        if (archType == null) {
            try {
                Process p = ProcessRunner.exec(Runtime.getRuntime(), "getprop ro.product.cpu.abi");
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(p.getInputStream()));
                // readLine gives null on empty output; the NullPointerException that follows is
                // caught below and yields unknown.
                String abi = reader.readLine();
                if (abi.contains("")) {
                    archType = ArchType.arm64_v8a;
                } else if (abi.contains("armeabi-v7a")) {
                    archType = ArchType.armeabi_v7a;
                } else if (abi.contains("armeabi")) {
                    archType = ArchType.armeabi;
                } else {
                    archType = ArchType.unknown;
                }
            } catch (Exception e) {
                archType = ArchType.unknown;
            }
        }
        return archType;
    }

    /**
     * Joins all lines without separators and parses the result as an int, so a file holding "12"
     * and "34" on two lines gives 1234. A missing file, a read error, empty content or a
     * non-number all give 0, which unzipAndVerify treats as invalid.
     */
    public static int readIntFromFile(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) return 0;

        StringBuilder stringBuilder = new StringBuilder();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = reader.readLine()) != null)
                stringBuilder.append(line);
        } catch (Throwable e) {
            Logger2.logErrorThrowable("SoHelper", "readLine error", e);
        } finally {
            // Runs in finally so the stream is closed after a failed read too.
            CursorUtils.closeQuietly(reader);
        }

        if (stringBuilder.length() > 0) {
            try {
                return Integer.parseInt(stringBuilder.toString());
            } catch (Throwable e) {
                Logger2.logErrorThrowable("SoHelper", "parseInt error", e);
            }
        }

        return 0;
    }

    public static void unzipAndVerify(Context context, final String name, final List<String> soNames,
                                       final String prefKey, int version, SoLoadCallback callback, String zipFilePath,
                                       String txtFilePath) {
        // The txt file holds the expected size of the zip file.
        int fileLength = readIntFromFile(txtFilePath);

        // 0 means the size record is missing or unreadable: both files are removed so the next
        // load downloads again, and the callback gets an error.
        if (fileLength == 0) {
            new File(zipFilePath).delete();
            new File(txtFilePath).delete();
            if (callback != null) callback.onError(name, "");
        } else {
            File zipFile = new File(zipFilePath);

            // Accepts the zip only when its byte length equals the recorded size exactly, for
            // example 1048576 against a txt of 1048576; a shorter partial file fails here.
            if (zipFile.exists() && zipFile.length() == fileLength) {
                File filesDir = context.getFilesDir();
                String absolutePath = filesDir.getAbsolutePath();

                try {
                    // An unzip failure is only logged; the existence check below decides the
                    // outcome.
                    ZipUtils.unzip(zipFilePath, absolutePath + File.separator);
                } catch (Throwable e) {
                    Logger2.logErrorThrowable("SoHelper", "UnZipFolder failed", e);
                }

                // Both files are deleted whether or not the unzip worked, so a bad archive is
                // fetched anew next time.
                zipFile.delete();
                new File(txtFilePath).delete();

                Map<String, String> soPaths = new HashMap<>();

                for (String sName : soNames) {
                    File soFile = new File(filesDir, sName + "");

                    if (soFile.exists()) {
                        soPaths.put(sName, soFile.getAbsolutePath());
                    }
                }

                // The version is stored only when every requested library was unpacked. Otherwise
                // the stored version stays as it was, and getCachedFilePath deletes the mismatched
                // files on the next load.
                if (soPaths.size() == soNames.size()) {
                    PreferenceUtil.setIntByKeyOrRaw(prefKey, false, version);
                    if (callback != null) callback.onSuccess(name, soPaths);
                } else {
                    if (callback != null) callback.onError(name, "");
                }
            } else {
                zipFile.delete();
                new File(txtFilePath).delete();
                if (callback != null) callback.onError(name, "");
            }

        }
    }

    /**
     * One required name: a missing or outdated cached copy starts a download.
     */
    public static void loadSingleSo(Context context, final String name, final String soName,
                                     final String prefKey, final int version, final SoLoadCallback callback) {
        List<String> list = new ArrayList<>();
        list.add(soName);
        loadSoLibraries(context, name, list, prefKey, version, callback, true);
    }

    public static void loadSoLibraries(Context context, final String name, final List<String> soNames,
                                     final String prefKey, final int version, final SoLoadCallback callback,
                                     boolean allRequired) {
        // Returns without calling the callback when context, list, name or prefKey is missing.
        if (context == null || soNames == null || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(prefKey))
            return;

        Map<String, String> soPaths = new HashMap<>();

        for (String sName : soNames) {
            String cachedFilePath = getCachedFilePath(context, sName, prefKey, version);

            if (!TextUtils.isEmpty(cachedFilePath)) soPaths.put(sName, cachedFilePath);
        }

        // Downloads only when some library is not cached and allRequired is set. With allRequired
        // false the callback gets just the cached subset, possibly an empty map.
        boolean download = soPaths.size() != soNames.size() && allRequired;

        if (download) {
            soPaths.clear();

            String tempDirPath = FileUtils2.getDownloadDir();
            // Example: name "ocr" with version 5 gives ocr_5.zip and ocr_5.txt, so each version
            // has its own file names.
            String zipFileName = name + '_' + version + ".zip";
            String txtFileName = name + '_' + version + ".txt";

            String dirPrefix = "";
            // The ABI chooses the directory prefix that goes before the zip name in the request.
            switch (detectArchType()) {
                case arm64_v8a:
                    dirPrefix = "";
                    break;
                case armeabi_v7a:
                    dirPrefix = "";
                    break;
                case armeabi:
                    dirPrefix = "";
                    break;
                default:
                    break;
            }

            DownloadRequest request = DownloadStatusHelper.createRequest(dirPrefix +
                    zipFileName, null, tempDirPath, zipFileName, false,
                    new SoZipDownloadCallback(callback, name, dirPrefix, txtFileName,
                            tempDirPath, context, soNames, prefKey, version));
            DownloadManager2.getInstance().enqueue(request, false);
        } else {
            // All libraries are cached, or not all are required: the callback runs at once on the
            // caller's thread.
            if (callback != null) callback.onSuccess(name, soPaths);
        }

    }

    /**
     * onSuccess maps each library name to its absolute path; onSuccess and onError both carry the
     * set's name.
     */
    public interface SoLoadCallback {
        void onSuccess(String name, Map<String, String> soPaths);
        void onProgress(String name, long bytes, float progress);
        void onError(String name, String msg);
    }

}
