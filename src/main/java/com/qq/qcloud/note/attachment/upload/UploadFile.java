/*
 * Holds one queued attachment upload: its identity (file id and local path), its creation time
 * used for queue order, file metadata and hashes, upload server details and per-stage timings. It
 * is Parcelable so NoteUploadManager can put it in an intent for UploadPreprocessService and
 * receive the filled-in copy back. The nested UploadServerInfo and StatisticsTimes are parceled
 * inside it. Each Parcel constructor must read fields in exactly the order its writeToParcel
 * writes them.
 */
package com.qq.qcloud.note.attachment.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;

/**
 * 附件信息
 */
final class UploadFile implements Parcelable, Comparable<UploadFile> {

    /**
     * 创建任务的时间
     */
    public long createTime;
    /**
     * 附件文件id
     */
    public final long fileId;
    /**
     * 文件本地路径
     */
    public final String filePath;
    /**
     * 已上传文件大小
     */
    public long uploadedBytes;

    //==========与后台请求相关的属性==========

    /**
     * 后台上传服务请求ID
     */
    public String uploadId;
    /**
     * 文件大小
     */
    public long fileSize;
    /**
     * 文件类型
     */
    public int fileType;
    /**
     * 文件sha
     */
    public String fileSha1;
    /**
     * 文件crc
     */
    public String fileCrc;
    /**
     * 文件多维sha
     */
    public String[] fileHashes;
    /**
     * 文件mime类型
     */
    public String mimeType;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 时长
     */
    public long duration;
    /**
     * 图片/视频宽
     */
    public int width;
    /**
     * 图片/视频高
     */
    public int height;
    /**
     * bit率
     */
    public long bitrate;
    /**
     * exif扩展信息
     */
    public String exifInfo;
    /**
     * 图片/视频缩略图
     */
    public String thumbPath;

    /**
     * 上传当前附件的上传服务器返回URL
     */
    public String fileUrl;
    /**
     * 修改时间
     */
    public long lastModified;
    /**
     * 上传需要使用的上传服务器信息
     */
    public UploadServerInfo serverInfo;
    /**
     * 文件名
     */
    public String name;
    /**
     * 文件md5
     */
    public String md5;
    /**
     * 计算分块sha的块大小
     */
    public int sliceSize;
    /**
     * 拍摄时间
     */
    public long takenTime;
    /**
     * 音频专辑
     */
    public String album;
    /**
     * 音频歌手
     */
    public String artist;

    /**
     * 本地统计用
     */
    public final StatisticsTimes statisticsTimes;

    /**
     * 创建一个对象
     *
     * @param fileId   本地任务id
     * @param filePath 本地文件路径
     */
    public UploadFile(long fileId, String filePath) {
        // createTime comes from the wall clock at construction and is what compareTo orders by;
        // the other metadata keeps default values until preprocessing fills it.
        this.createTime = System.currentTimeMillis();
        this.fileId = fileId;
        this.filePath = filePath;
        // The timings object is created here so stage marks and getStageDurations work on a newly
        // built file without a null check.
        this.statisticsTimes = new StatisticsTimes();
    }

    @Override
    public int compareTo(UploadFile another) {
        // The order is ascending by createTime: 100 against 200 gives -1, so the oldest sorts
        // first. Equal times give 0, and because Collections.sort is stable, such files keep the
        // order they were collected in.
        if (createTime < another.createTime) {
            return -1;
        } else if (this.createTime > another.createTime) {
            return 1;
        }
        return 0;
    }

    public void setServerInfo(boolean isDirect, String serverName, String serverIp, String serverHost, int port, String path,
                              int protocol, int ttl, String token, String md5Token) {
        // A non-direct server needs at least an IP or a host. Otherwise serverInfo keeps its
        // previous value, possibly null, which NoteUploadManager.onPreprocessFinished then treats
        // as an error.
        if (!isDirect && TextUtils.isEmpty(serverIp) && TextUtils.isEmpty(serverHost)) {
            LogUtils.logWarn("UploadFile", "UploadServerInfo create error: the params serverName and serverIp are all empty.");
            return;
        }
        // md5Token is stored in the key field.
        this.serverInfo = new UploadServerInfo(isDirect, serverName, serverIp, serverHost, port, path, protocol, ttl, token, md5Token);
    }

    /**
     * 上传服务器信息
     */
    public static final class UploadServerInfo implements Parcelable {
        /**
         * With isDirect set, no transfer task is built: NoteUploadManager reports success right
         * after preprocessing.
         */
        public boolean isDirect;
        public String serverName;

        public String serverIp;
        public String path;
        public int port;
        public int protocol;
        public int ttl;
        public String token;
        public String key;
        public String serverHost;

        public UploadServerInfo(boolean isDirect, String serverName, String serverIp, String serverHost,
                                int port, String path, int protocol, int ttl, String token, String key) {
            this.isDirect = isDirect;
            this.serverName = serverName;
            this.serverIp = serverIp;
            this.serverHost = serverHost;
            this.port = port;
            this.path = path;
            this.protocol = protocol;
            this.ttl = ttl;
            this.token = token;
            this.key = key;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The flag is written as one byte, 1 or 0, and the reader treats any non-zero byte as
            // true.
            dest.writeByte((byte) (this.isDirect ? 1 : 0));
            dest.writeString(this.serverName);
            dest.writeString(this.serverIp);
            dest.writeString(this.serverHost);
            dest.writeInt(this.port);
            dest.writeString(this.path);
            dest.writeInt(this.protocol);
            dest.writeInt(this.ttl);
            dest.writeString(this.token);
            dest.writeString(this.key);
        }

        /**
         * Fields are read in the same order as writeToParcel; changing one method without the
         * other shifts every later field.
         */
        public UploadServerInfo(Parcel in) {
            this.isDirect = in.readByte() != 0;
            this.serverName = in.readString();
            this.serverIp = in.readString();
            this.serverHost = in.readString();
            this.port = in.readInt();
            this.path = in.readString();
            this.protocol = in.readInt();
            this.ttl = in.readInt();
            this.token = in.readString();
            this.key = in.readString();
        }

        public static final Parcelable.Creator<UploadServerInfo> CREATOR = new Parcelable.Creator<UploadServerInfo>() {
            @Override
            public UploadServerInfo createFromParcel(Parcel source) {
                return new UploadServerInfo(source);
            }

            @Override
            public UploadServerInfo[] newArray(int size) {
                return new UploadServerInfo[size];
            }
        };
    }

    /**
     * 耗时统计
     */
    public static final class StatisticsTimes implements Parcelable {

        /**
         * 第1阶段开始时间
         */
        public long stage1Begin;
        /**
         * 第1阶段结束时间
         */
        public long stage1End;

        /**
         * 第2阶段开始时间
         */
        public long stage2Begin;
        /**
         * 第2阶段结束时间
         */
        public long stage2End;

        /**
         * 第3阶段开始时间
         */
        public long stage3Begin;
        /**
         * 第3阶段结束时间
         */
        public long stage3End;

        public long[] getStageDurations() {
            // Each duration is end minus begin, clamped to 0 when the end is not after the begin.
            // Begin 1000 and end 1350 give 350, while an unset end of 0 gives 0.
            long stage1Duration = (stage1End <= stage1Begin) ? 0 : (stage1End - stage1Begin);
            long stage2Duration = (stage2End <= stage2Begin) ? 0 : (stage2End - stage2Begin);
            long stage3Duration = (stage3End <= stage3Begin) ? 0 : (stage3End - stage3Begin);

            // The order is stage 1, 2, 3; NoteUploadManager passes indexes 0 to 2 to the transfer
            // task in that order.
            return new long[] { stage1Duration, stage2Duration, stage3Duration };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.stage1Begin);
            dest.writeLong(this.stage1End);
            dest.writeLong(this.stage2Begin);
            dest.writeLong(this.stage2End);
            dest.writeLong(this.stage3Begin);
            dest.writeLong(this.stage3End);
        }

        /**
         * All six times start at 0, so every duration is 0 until marks are set.
         */
        public StatisticsTimes() {

        }

        public StatisticsTimes(Parcel in) {
            this.stage1Begin = in.readLong();
            this.stage1End = in.readLong();
            this.stage2Begin = in.readLong();
            this.stage2End = in.readLong();
            this.stage3Begin = in.readLong();
            this.stage3End = in.readLong();
        }

        public static final Parcelable.Creator<StatisticsTimes> CREATOR = new Parcelable.Creator<StatisticsTimes>() {
            @Override
            public StatisticsTimes createFromParcel(Parcel source) {
                return new StatisticsTimes(source);
            }

            @Override
            public StatisticsTimes[] newArray(int size) {
                return new StatisticsTimes[size];
            }
        };

        public void markStage2Begin() {
            // Times are wall-clock milliseconds, the same clock as createTime.
            stage2Begin = System.currentTimeMillis();
        }

        public void markStage2End() {
            stage2End = System.currentTimeMillis();
        }

        public void markStage3Begin() {
            stage3Begin = System.currentTimeMillis();
        }

        public void markStage3End() {
            stage3End = System.currentTimeMillis();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createTime);
        dest.writeLong(this.fileId);
        dest.writeString(this.filePath);
        dest.writeLong(this.uploadedBytes);
        dest.writeString(this.uploadId);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.fileType);
        dest.writeString(this.fileSha1);
        dest.writeString(this.fileCrc);
        // writeStringArray records a null array as a length of -1, which createStringArray reads
        // back as null, so a missing hash list survives the round trip.
        dest.writeStringArray(this.fileHashes);
        dest.writeString(this.mimeType);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.duration);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.bitrate);
        dest.writeString(this.exifInfo);
        dest.writeString(this.thumbPath);
        dest.writeString(this.fileUrl);
        dest.writeLong(this.lastModified);
        dest.writeString(this.name);
        dest.writeString(this.md5);
        dest.writeInt(this.sliceSize);
        dest.writeLong(this.takenTime);
        dest.writeString(this.album);
        dest.writeString(this.artist);
        // A null serverInfo is written as a null marker and read back as null.
        dest.writeParcelable(this.serverInfo, flags);
        dest.writeParcelable(this.statisticsTimes, flags);
    }

    /**
     * Fields are read in the same order as writeToParcel: 27 plain fields, then serverInfo, then
     * statisticsTimes.
     */
    public UploadFile(Parcel in) {
        this.createTime = in.readLong();
        this.fileId = in.readLong();
        this.filePath = in.readString();
        this.uploadedBytes = in.readLong();
        this.uploadId = in.readString();
        this.fileSize = in.readLong();
        this.fileType = in.readInt();
        this.fileSha1 = in.readString();
        this.fileCrc = in.readString();
        this.fileHashes = in.createStringArray();
        this.mimeType = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.duration = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.bitrate = in.readLong();
        this.exifInfo = in.readString();
        this.thumbPath = in.readString();
        this.fileUrl = in.readString();
        this.lastModified = in.readLong();
        this.name = in.readString();
        this.md5 = in.readString();
        this.sliceSize = in.readInt();
        this.takenTime = in.readLong();
        this.album = in.readString();
        this.artist = in.readString();
        // Each nested type's own class loader is passed so that type's CREATOR can be found.
        this.serverInfo = in.readParcelable(UploadServerInfo.class.getClassLoader());
        // The final field takes the unparceled object, so timings recorded before parceling carry
        // over.
        this.statisticsTimes = in.readParcelable(StatisticsTimes.class.getClassLoader());
    }

    public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel source) {
            // The file is rebuilt from a Parcel, as happens when it is taken out of an intent
            // extra.
            return new UploadFile(source);
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };

}
