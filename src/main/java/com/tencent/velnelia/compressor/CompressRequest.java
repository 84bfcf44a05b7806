/*
 * Describes one compression or decompression task as a task id, a type and an immutable argument
 * set, and carries it across processes as a Parcelable. Identity is the task id alone: equals and
 * hashCode ignore type, args and the reply Messenger, so any two requests with the same id compare
 * equal. The reply Messenger is never written to the Parcel, so the receiving side must attach it
 * after unparceling. CompressArgs is built through CompressArgsBuilder, whose build checks the
 * three required strings before every field is copied into the immutable result.
 */
package com.tencent.velnelia.compressor;

import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class CompressRequest implements Parcelable {

    /**
     * Chosen by the caller and never validated, so zero or negative ids are accepted.
     */
    public final long taskId;

    /**
     * The factories set TYPE_COMPRESS or TYPE_DECOMPRESS, but the public constructor accepts any
     * int.
     */
    public final int type;

    /**
     * Never null when built through the factories; the public constructors do no check.
     */
    public final CompressArgs args;

    /**
     * Because it is not parceled, any copy read from a Parcel starts with this null until
     * setReplyMessenger is called.
     */
    public Messenger replyMessenger;

    public CompressRequest(long taskId, int type, CompressArgs args) {
        this.taskId = taskId;
        this.type = type;
        this.args = args;
    }

    public static CompressRequest createCompress(long taskId, CompressArgs args) {
        // A null args throws IllegalArgumentException here rather than failing later.
        if (args == null) {
            throw new IllegalArgumentException("The param args should be no-null.");
        }
        return new CompressRequest(taskId, TYPE_COMPRESS, args);
    }

    public static CompressRequest createDecompress(long taskId, CompressArgs args) {
        // Same check as createCompress; only the type tag differs.
        if (args == null) {
            throw new IllegalArgumentException("The param args should be no-null.");
        }
        return new CompressRequest(taskId, TYPE_DECOMPRESS, args);
    }

    public long getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public CompressArgs getArgs() {
        return args;
    }

    public boolean isCompress() {
        // Any type other than TYPE_COMPRESS, including unknown values, counts as not a compress
        // request.
        return type == TYPE_COMPRESS;
    }

    public Messenger getReplyMessenger() {
        return replyMessenger;
    }

    public void setReplyMessenger(Messenger messenger) {
        // A null argument is ignored, so once a Messenger is set this method cannot clear it.
        if (messenger == null) {
            return;
        }
        this.replyMessenger = messenger;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and every other type; subclasses cannot exist because the class
        // is final.
        if (!(o instanceof CompressRequest)) return false;

        CompressRequest request = (CompressRequest) o;

        return taskId == request.taskId;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 bits before truncating. For example, taskId
        // 0x100000002 gives 0x100000002 XOR 1, which truncates to 3.
        return (int) (taskId ^ (taskId >>> 32));
    }

    public static final int TYPE_COMPRESS = 0;
    public static final int TYPE_DECOMPRESS = 1;

    public static final Creator<CompressRequest> CREATOR = new Creator<CompressRequest>() {
        @Override public CompressRequest createFromParcel(Parcel source) {
            return new CompressRequest(source);
        }

        @Override public CompressRequest[] newArray(int size) {
            return new CompressRequest[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order taskId, type, args must match the reads in the Parcel constructor. replyMessenger
     * is left out on purpose of the wire format shown here.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(taskId);
        dest.writeInt(type);
        dest.writeParcelable(args, flags);
    }

    public CompressRequest(Parcel in) {
        taskId = in.readLong();
        type = in.readInt();
        // CompressArgs' class loader is needed to resolve its CREATOR. An args written as null
        // reads back as null.
        args = in.readParcelable(CompressArgs.class.getClassLoader());
    }

    /**
     * Immutable set of processing options; every field is final and is filled either from a
     * builder or from a Parcel.
     */
    public static final class CompressArgs implements Parcelable {
        public final String inputPath;
        public final String outputPath;
        public final long durationMs;
        public final String mediaType;
        public final int maxSize;
        public final int quality;
        public final boolean keepOriginal;
        public final boolean overwrite;
        public final int frameRate;
        public final long bitrate;
        public final int width;
        public final int height;
        public final int sourceWidth;
        public final int sourceHeight;
        public final boolean autoRotate;
        public final boolean webp;

        public String getInputPath() {
            return inputPath;
        }

        public String getOutputPath() {
            return outputPath;
        }

        public long getDurationMs() {
            return durationMs;
        }

        public String getMediaType() {
            return mediaType;
        }

        public int getMaxSize() {
            return maxSize;
        }

        public int getQuality() {
            return quality;
        }

        public boolean isKeepOriginal() {
            return keepOriginal;
        }

        public boolean isOverwrite() {
            return overwrite;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public long getBitrate() {
            return bitrate;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getSourceWidth() {
            return sourceWidth;
        }

        public int getSourceHeight() {
            return sourceHeight;
        }

        public boolean isAutoRotate() {
            return autoRotate;
        }

        public boolean isWebp() {
            return webp;
        }

        /**
         * Takes a snapshot of the builder, so later changes to the builder do not affect this
         * instance. Some fields come through the builder's static getters and others are read
         * directly, with the same result.
         */
        public CompressArgs(CompressArgsBuilder builder) {
            inputPath = CompressArgsBuilder.getInputPath(builder);
            mediaType = CompressArgsBuilder.getMediaType(builder);
            durationMs = CompressArgsBuilder.getDurationMs(builder);
            quality = CompressArgsBuilder.getQuality(builder);
            maxSize = CompressArgsBuilder.getMaxSize(builder);
            outputPath = CompressArgsBuilder.getOutputPath(builder);
            keepOriginal = CompressArgsBuilder.getKeepOriginal(builder);
            overwrite = CompressArgsBuilder.getOverwrite(builder);
            frameRate = CompressArgsBuilder.getFrameRate(builder);
            bitrate = CompressArgsBuilder.getBitrate(builder);
            width = CompressArgsBuilder.getWidth(builder);
            height = CompressArgsBuilder.getHeight(builder);
            sourceWidth = builder.sourceWidth;
            sourceHeight = builder.sourceHeight;
            autoRotate = builder.autoRotate;
            webp = builder.webp;
        }

        public static final Creator<CompressArgs> CREATOR = new Creator<CompressArgs>() {
            @Override public CompressArgs createFromParcel(Parcel source) {
                return new CompressArgs(source);
            }

            @Override public CompressArgs[] newArray(int size) {
                return new CompressArgs[size];
            }
        };

        @Override public int describeContents() {
            return 0;
        }

        /**
         * The write order differs from the declaration order and must stay in step with the Parcel
         * constructor below. Booleans are sent as int 1 or 0.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.inputPath);
            dest.writeString(this.mediaType);
            dest.writeLong(this.durationMs);
            dest.writeInt(this.quality);
            dest.writeInt(this.maxSize);
            dest.writeString(this.outputPath);
            dest.writeInt(this.keepOriginal ? 1 : 0);
            dest.writeInt(this.overwrite ? 1 : 0);
            dest.writeInt(this.frameRate);
            dest.writeLong(this.bitrate);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeInt(this.sourceWidth);
            dest.writeInt(this.sourceHeight);
            dest.writeInt(this.autoRotate ? 1 : 0);
            dest.writeInt(this.webp ? 1 : 0);
        }

        public CompressArgs(Parcel in) {
            this.inputPath = in.readString();
            this.mediaType = in.readString();
            this.durationMs = in.readLong();
            this.quality = in.readInt();
            this.maxSize = in.readInt();
            this.outputPath = in.readString();
            // Any int other than 1 reads back as false.
            this.keepOriginal = in.readInt() == 1;
            this.overwrite = in.readInt() == 1;
            this.frameRate = in.readInt();
            this.bitrate = in.readLong();
            this.width = in.readInt();
            this.height = in.readInt();
            this.sourceWidth = in.readInt();
            this.sourceHeight = in.readInt();
            this.autoRotate = in.readInt() == 1;
            this.webp = in.readInt() == 1;
        }

        /**
         * Mutable builder with public fields. Numbers default to zero and flags to false.
         * keepOriginal, overwrite, sourceWidth, sourceHeight, autoRotate and webp have no setters,
         * so callers must assign those fields directly before build.
         */
        public static class CompressArgsBuilder {

            public String inputPath;
            public String mediaType;
            public long durationMs;
            public int quality;
            public int maxSize;
            public String outputPath;
            public boolean keepOriginal;
            public boolean overwrite;
            public int frameRate;
            public long bitrate;
            public int width;
            public int height;
            public int sourceWidth;
            public int sourceHeight;
            public boolean autoRotate;
            public boolean webp;

            public CompressArgs build() {
                // TextUtils.isEmpty treats null and an empty string alike, so either one in a path
                // or the media type throws. Numeric fields are not range-checked, so zero or
                // negative sizes, quality or bitrate pass.
                if (TextUtils.isEmpty(inputPath)
                    || TextUtils.isEmpty(outputPath)
                    || TextUtils.isEmpty(mediaType)) {
                    throw new IllegalArgumentException(
                        "The inputPath, outputPath and mediaType should be valid.");
                }
                return new CompressArgs(this);
            }

            public CompressArgsBuilder setDurationMs(long durationMs) {
                // Each setter returns this so calls can be chained before build.
                this.durationMs = durationMs;
                return this;
            }

            public CompressArgsBuilder setInputPath(String inputPath) {
                this.inputPath = inputPath;
                return this;
            }

            public CompressArgsBuilder setOutputPath(String outputPath) {
                this.outputPath = outputPath;
                return this;
            }

            public CompressArgsBuilder setMediaType(String mediaType) {
                this.mediaType = mediaType;
                return this;
            }

            public CompressArgsBuilder setQuality(int quality) {
                this.quality = quality;
                return this;
            }

            public CompressArgsBuilder setMaxSize(int maxSize) {
                this.maxSize = maxSize;
                return this;
            }

            public CompressArgsBuilder setFrameRate(int frameRate) {
                this.frameRate = frameRate;
                return this;
            }

            public CompressArgsBuilder setBitrate(long bitrate) {
                this.bitrate = bitrate;
                return this;
            }

            public CompressArgsBuilder setWidth(int width) {
                this.width = width;
                return this;
            }

            public CompressArgsBuilder setHeight(int height) {
                this.height = height;
                return this;
            }

            public static boolean getKeepOriginal(CompressArgsBuilder builder) {
                // These static accessors only read the builder's public fields, and the
                // CompressArgs constructor uses them to copy values.
                return builder.keepOriginal;
            }

            public static boolean getOverwrite(CompressArgsBuilder builder) {
                return builder.overwrite;
            }

            public static int getFrameRate(CompressArgsBuilder builder) {
                return builder.frameRate;
            }

            public static long getBitrate(CompressArgsBuilder builder) {
                return builder.bitrate;
            }

            public static String getMediaType(CompressArgsBuilder builder) {
                return builder.mediaType;
            }

            public static long getDurationMs(CompressArgsBuilder builder) {
                return builder.durationMs;
            }

            public static int getQuality(CompressArgsBuilder builder) {
                return builder.quality;
            }

            public static String getInputPath(CompressArgsBuilder builder) {
                return builder.inputPath;
            }

            public static int getMaxSize(CompressArgsBuilder builder) {
                return builder.maxSize;
            }

            public static String getOutputPath(CompressArgsBuilder builder) {
                return builder.outputPath;
            }

            public static int getWidth(CompressArgsBuilder builder) {
                return builder.width;
            }

            public static int getHeight(CompressArgsBuilder builder) {
                return builder.height;
            }
        }
    }
}
