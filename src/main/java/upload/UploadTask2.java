/*
 * Describes one upload and is filled in stages. create() sets the target, name and batch data,
 * then readLocalFile() reads the size, times, MIME type, SHA-1 and MD5, plus dimensions and
 * duration for images, audio and video. setServerInfo() later stores the server's answer to the
 * upload request. The fields are public and have no synchronization.
 */
package upload;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.weiyun.lite.upload.UploadType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import util.DigestFormatter;

/**
 * 上传任务描述：本地文件及其摘要、媒体信息，目标目录，以及向服务器申请上传后得到的上传地址。
 */
public class UploadTask2 {
    /**
     * 命令字类型，见 UDCmdChannelImpl.UDCmdType
     */
    public int cmdType;
    /**
     * 加入上传队列时所用的分组 key
     */
    public String key;
    public String ownerUin;
    public String fileName;
    /**
     * 目标目录与其父目录的 key（十六进制）
     */
    public String pdirKey;
    public String ppdirKey;
    public String localPath;
    public UploadType uploadType;

    public long fileSize;
    public String fileSha;
    public String fileMd5;
    public String mimeType;
    public long createTime;
    public long modifyTime;
    public int width;
    public int height;
    public long takeTime;
    public double latitude;
    public double longitude;
    public long duration;
    public String singer;
    public String album;

    /**
     * 备用来源（例如压缩后的文件）：useAltSource 时上传它
     */
    public boolean useAltSource;
    /**
     * altPath, altFileSize, altFileSha and altFileMd5 describe the alternative source; nothing in
     * this class fills them.
     */
    public String altPath;
    public long altFileSize;
    public String altFileSha;
    public String altFileMd5;

    public String batchId;
    public int batchTotal;
    public String batchDesc;
    public int currentIndex;

    public boolean autoBackup;
    public boolean autoFlag;
    public int backupType;
    public String backupPath;
    public String shareRootDirKey;
    public String groupDirKey;
    public String coverVersion;
    public String songId;
    public String albumId;
    public String existVelneliaPath;

    /**
     * 服务器返回的上传信息
     */
    public boolean fileExist;
    public String fileId;
    public String serverName;
    public int serverIp;
    public int serverPort;
    public String checkKey;
    public int channelCount;
    public String extChannelCount;
    public String uploadExtInfo;
    public String fileVersion;

    public static UploadParams createParams(int batchId, String batchDesc) {
        UploadParams params = new UploadParams();
        // The numeric batch id is stored as its decimal string.
        params.batchId = Integer.toString(batchId);
        params.batchDesc = batchDesc;
        return params;
    }

    /**
     * @param syncIfHasExist 云端已有同名文件时覆盖，否则改名续传
     * @param index          任务在本批中的序号
     */
    public static UploadTask2 create(int cmdType, String ownerUin, String fileName, String pdirKey, String ppdirKey,
                                     String localPath, boolean syncIfHasExist, UploadParams params, int index) {
        UploadTask2 task = new UploadTask2();
        task.cmdType = cmdType;
        task.ownerUin = ownerUin;
        // A null or empty fileName falls back to the last part of localPath, e.g.
        // /sdcard/DCIM/a.jpg gives a.jpg.
        task.fileName = TextUtils.isEmpty(fileName) ? new File(localPath).getName() : fileName;
        task.pdirKey = pdirKey;
        task.ppdirKey = ppdirKey;
        task.localPath = localPath;
        task.uploadType = syncIfHasExist ? UploadType.EXIST_COVER : UploadType.EXIST_RESUME_RENAME;
        task.currentIndex = index;
        if (params != null) {
            task.batchId = params.batchId;
            task.batchTotal = params.batchTotal;
            task.batchDesc = params.batchDesc;
            // A positive index in the shared params overrides the index argument; 0 or less keeps
            // the argument.
            if (params.currentIndex > 0) {
                task.currentIndex = params.currentIndex;
            }
        }
        // Runs synchronously and reads the whole file for its digests, so create() takes time in
        // proportion to the file size.
        task.readLocalFile();
        return task;
    }

    /**
     * 读出本地文件的大小、时间、类型、摘要，图片与音视频再读出尺寸和时长
     */
    private void readLocalFile() {
        File file = new File(localPath);
        // File.length() and lastModified() return 0 for a missing file, so such a task gets size 0
        // and time 0.
        fileSize = file.length();
        modifyTime = file.lastModified();
        // Creation and taking time default to the modification time; the media metadata below does
        // not change them.
        createTime = modifyTime;
        takeTime = modifyTime;
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        // When the URL-based lookup rejects the name, the text after the last dot is used, and a
        // name without a dot gives an empty extension. For example, "my photo.JPG" falls back to
        // "JPG", which is lowercased below to "jpg".
        if (TextUtils.isEmpty(ext)) {
            int dot = file.getName().lastIndexOf('.');
            ext = dot >= 0 ? file.getName().substring(dot + 1) : "";
        }
        // Lowercased because MimeTypeMap matches lowercase extensions.
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mimeType == null) {
            // Unknown extensions fall back to the generic binary type, so mimeType is never null
            // after this point.
            mimeType = "application/octet-stream";
        }
        // Only regular files are hashed; a directory or a missing path leaves fileSha and fileMd5
        // null.
        if (file.isFile()) {
            String[] digests = digest(file);
            fileSha = digests[0];
            fileMd5 = digests[1];
        }
        if (mimeType.startsWith("image")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the header, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, options);
            // A failed decode leaves outWidth and outHeight at -1, which is clamped here to 0.
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        } else if (mimeType.startsWith("video") || mimeType.startsWith("audio")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(localPath);
                // A missing or non-numeric value becomes 0 through parseLong; an audio file has no
                // video size, so its width and height stay 0.
                duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                singer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            } catch (RuntimeException e) {
                // 读不出媒体信息时按普通文件上传
            } finally {
                try {
                    // The retriever is released on every path, and a failure while releasing is
                    // ignored.
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static long parseLong(String value) {
        // Null, empty or unparsable text gives 0; " 1500 " gives 1500 after trim.
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * 文件的 sha1 与 md5（小写十六进制）；读不了时为 null
     */
    private static String[] digest(File file) {
        InputStream in = null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // 64 KB chunks feed both digests from a single pass over the file.
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                sha.update(buffer, 0, n);
                md5.update(buffer, 0, n);
            }
            // Index 0 holds SHA-1 and index 1 holds MD5, the order readLocalFile expects.
            return new String[]{DigestFormatter.toHex(sha.digest()).toLowerCase(), DigestFormatter.toHex(md5.digest()).toLowerCase()};
        } catch (IOException | NoSuchAlgorithmException e) {
            // A read error yields two nulls instead of throwing, so the task is still created,
            // only without digests.
            return new String[]{null, null};
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 记录服务器对上传申请的答复
     */
    public void setServerInfo(boolean fileExist, String fileId, String serverName, int serverIp, int serverPort,
                              String checkKey, int channelCount, String extChannelCount, String uploadExtInfo, String fileVersion) {
        // Overwrites every server field at once; nothing is checked or derived here.
        this.fileExist = fileExist;
        this.fileId = fileId;
        this.serverName = serverName;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.checkKey = checkKey;
        this.channelCount = channelCount;
        this.extChannelCount = extChannelCount;
        this.uploadExtInfo = uploadExtInfo;
        this.fileVersion = fileVersion;
    }

    /**
     * 一批上传共用的批次信息
     */
    public static class UploadParams {
        /**
         * currentIndex takes effect only when positive, as create() checks.
         */
        public String batchId;
        public int batchTotal;
        public String batchDesc;
        public int currentIndex;
    }
}
