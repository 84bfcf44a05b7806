/*
 * Compresses a video to a requested bitrate by re-encoding it with VideoTrimmer, and skips the
 * work when the input's bitrate is already low enough. fillResponse does the whole job and records
 * the outcome in the response's ProcessInfo: state 1 with the resulting path, or state 2 with an
 * errorCode. The volatile compressing flag is true only while trim runs, which lets doCompress
 * cancel that trim. getProgress estimates progress from the growing size of the output file.
 */
package app.compress;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;


import com.tencent.velnelia.compressor.CompressRequest;
import com.tencent.velnelia.compressor.CompressResponse;
import com.tencent.velnelia.compressor.CompressTask;

import java.io.File;
import java.io.FileNotFoundException;

import log.CompressLog;
import threadpool.ThreadPool;
import app.collect.CursorUtils;
import trim.TrimParams;
import trim.VideoTrimmer;

public class VideoCompressTask extends CompressTask {

    public volatile boolean compressing = false;

    public final String sourcePath;
    public final long totalSize;

    public VideoTrimmer trimmer;
    public Context context;

    public VideoCompressTask(Context context, CompressRequest request, ProgressListener impl) {
        super(request, impl);
        CompressRequest.CompressArgs args = request.getArgs();
        // sourcePath holds the request's output path, not the input, so getProgress measures the
        // output file as it is written.
        sourcePath = args.getOutputPath();
        // Expected output size is bitrate × seconds ÷ 8. For example, a bitrate of 2,000,000 over
        // 10,000 ms gives 2,500,000, the value getProgress compares file.length() against.
        totalSize = (long) ((double) args.getBitrate() * args.getDurationMs() / 1000) / 8;
        this.context = context;

        trimmer = new VideoTrimmer();
        trimmer.setMode(1);
    }

    @Override
    public void doCompress() {
        // Only cancels a running trim; with no trim in progress the call does nothing.
        if (compressing) {//需要处理停止的情况
            trimmer.cancel();
        }
    }

    @Override
    public void fillResponse(ThreadPool.Worker worker, CompressResponse response) {
        final CompressResponse.ProcessInfo state = response.getProcessInfo();
        final CompressRequest.CompressArgs args = response.getRequest().getArgs();
        String path = args.getInputPath();
        final String outputPath = args.getOutputPath();
        final File file = new File(path != null ? path : "");
        // errorCode 4 means the input is not an existing regular file or no output path is given;
        // a null input path becomes "" so the File can still be built.
        if (!file.exists() || !file.isFile() || TextUtils.isEmpty(outputPath)) {
            state.state = 2;
            state.errorCode = 4;
            return;
        }
        long size = file.length();
        long duration = args.getDurationMs();
        long assignBitrate = args.getBitrate();
        // Measured bitrate is bytes × 8 ÷ seconds. A 5,000,000-byte file of 10,000 ms gives
        // 4,000,000, which is above an assigned 2,000,000, so it is compressed. A zero or negative
        // duration uses the assigned bitrate, which passes the check below and skips compression.
        long bitrate = duration <= 0 ? assignBitrate : (long) (size * 8 / ((double) duration / 1000));
        // The input is already within the target: report success with the input path and write no
        // output file.
        if (bitrate <= assignBitrate) {
            state.state = 1;
            response.getContentInfo().path = path;
            return;
        }
        final File outputFile = new File(outputPath);
        // A leftover output file is removed first, because success is later judged partly by the
        // output file existing.
        if (outputFile.exists()) {
            CursorUtils.deleteFile(outputFile, true);
        }
        //检查空间
        long totalSize = (long) ((double) assignBitrate * duration / 1000) / 8;
        File cacheDir = CursorUtils.getStorageRoot(outputPath);
        // errorCode 2 when the storage holding the output path lacks room for the expected size.
        if (!CursorUtils.hasEnoughSpace(cacheDir, totalSize)) {
            state.state = 2;
            state.errorCode = 2;
            return;
        }
        //开始压缩
        final float scale = (float) computeScale(args.getSourceWidth(), args.getSourceHeight(), args.getWidth(), args.getHeight());
        compressing = true;
        CompressLog.info("start trim.. output=" + outputPath);
        // The outcome comes from the int returned by trim, where 0 counts as success; the listener
        // callbacks are empty and only createParams supplies settings.
        int succeed = trimmer.trim(context, path, new VideoTrimmer.Listener() {
            @Override
            public void onProgress(int progress) {// Progress

            }

            @Override
            public void onSuccess() {// complete compression

            }

            @Override
            public void onCancel() {// cancel

            }

            @Override
            public void onError(Throwable failureException) {// error

            }

            @Override
            public TrimParams createParams(int videoWidth, int videoHeight) {
                // The video dimensions passed in are unused; resizing comes from the scale
                // computed before trim.
                TrimParams params = new TrimParams();
                params.outputPath = outputPath;
                params.bitrate = (int) assignBitrate;
                params.scale = scale;
                params.frameRate = 60;
                params.useHardwareEncoder = true;
                params.bitDepth = 8;
                params.audioBitrate = 256;
                return params;
            }
        }, true);
        CompressLog.info("stop trim.. succeed=" + succeed);
        compressing = false;
        // errorCode 1 for a non-zero trim result, and any partial output is deleted.
        if (succeed != 0) {
            state.state = 2;
            state.errorCode = 1;
            if (outputFile.exists()) {
                CursorUtils.deleteFile(outputFile, true);//压缩失败则删除已压缩生成的目标文件
            }
            return;
        }
        if (!outputFile.exists()) {
            state.state = 2;
            state.errorCode = 3;
            state.error = new FileNotFoundException("output file no found.");
            return;
        }
        response.getContentInfo().path = outputPath;
        response.getContentInfo().size = outputFile.length();
        CompressLog.info("execCompress: path=" + response.getContentInfo().path + ", size=" + response.getContentInfo().size);
        state.state = 1;
        // On success, processed and total sizes are both set to the final output length.
        state.processedSize = state.totalSize = response.getContentInfo().size;
    }

    @Override
    public Pair<Long, Float> getProgress() {
        // With no expected size, progress reports 1. Otherwise it stays 0 until the output file
        // exists and is capped at 1; for example, 1,000,000 of 2,500,000 bytes gives 0.4.
        float progress = totalSize > 0 ? 0 : 1f;
        if (!TextUtils.isEmpty(sourcePath) && totalSize > 0) {
            File file = new File(sourcePath);
            if (file.exists()) {
                long size = file.length();
                progress = size < totalSize ? size * 1f / totalSize : 1f;
                CompressLog.debug("getProgress: path=" + sourcePath + ", totalSize=" + totalSize + ", currentSize=" + size + ", progress=" + progress);
            }
        }
        return new Pair<>(totalSize, progress);
    }


    /**
     * 获取尺寸缩放比例
     */
    public final double computeScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // Only ever scales down, keeping the aspect ratio by taking the smaller ratio: 1920×1080
        // to 960×1080 gives min(0.5, 1.0) = 0.5. A target at or above the source on both sides
        // gives 1.0, as does any non-positive dimension.
        if (srcWidth > 0 && srcHeight > 0 && dstWidth > 0 && dstHeight > 0) {
            double widthScale = dstWidth * 1.0 / srcWidth;
            double heightScale = dstHeight * 1.0 / srcHeight;
            if (widthScale < 1.0 || heightScale < 1.0) {
                return Math.min(widthScale, heightScale);
            }
            return 1.0d;
        }
        return 1.0d;
    }

}
