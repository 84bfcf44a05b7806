/*
 * Scores images with a TensorFlow graph read from app assets and groups images by brightness
 * histogram. create loads the graph and allocates the 224x224 pixel, input and 10-value output
 * buffers. scoreBitmap crops or scales to 224x224, feeds RGB values scaled to [-1,1], runs the
 * graph and builds an ImageScore, optionally filling a grey-level histogram. groupSimilar calls
 * scoreFile, and scoreFile calls scoreBitmap. The buffers are fields reused by every call, so
 * outputScores holds the latest call's scores and overlapping calls on one instance would share
 * them.
 */
package app.rating;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.util.BitmapUtils2;
import app.util.LogSwitch;
import app.util.Logger2;

import com.tencent.velnelia.ai.picker.ImageScore;
import com.tencent.velnelia.ai.picker.RatingResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.tensorflow.contrib.android.TensorFlowInferenceInterface;

public final class ImageRatingModel {

    public TensorFlowInferenceInterface inferenceInterface;
    /**
     * Passed as run's second argument, which this library treats as whether to collect run
     * statistics; nothing shown sets it to true.
     */
    public boolean ready;
    public String inputName;
    public String[] outputNames;
    public int[] pixels;
    public float[] inputBuffer;    // inputSize * inputSize * 3
    public float[] outputScores;   // 10 classes

    /**
     * Building the inference interface loads the graph. The buffers and tensor names stay null
     * until create fills them, and scoreBitmap needs them.
     */
    public ImageRatingModel(AssetManager assets, String modelFilename) {
        inferenceInterface = new TensorFlowInferenceInterface(assets, modelFilename);
        ready = false;
    }

    // Bhattacharyya distance between two normalized histograms
    public static double bhattacharyyaDistance(float[] hist1, float[] hist2) {
        // Sums sqrt(h1[i]*h2[i]) over the shorter length and returns its negative log. Identical
        // normalized histograms give 0, and histograms sharing no bins give a sum of 0 and a
        // distance of positive infinity. Example: {0.5, 0.5} against {1, 0} sums to 0.707, a
        // distance of about 0.347.
        int size = Math.min(hist1.length, hist2.length);
        double score = 0d;
        for (int i = 0; i < size; i++) {
            score += Math.sqrt((double) hist1[i] * hist2[i]);
        }
        return Math.log(score) * (-1);
    }

    public static ImageRatingModel create(AssetManager assets, String modelFilename,
                                          String inputName, String outputName) {
        if (assets == null || TextUtils.isEmpty(modelFilename)) {
            return null;
        }

        final int WIDTH = 224;
        final int HEIGHT = 224;

        ImageRatingModel model = new ImageRatingModel(assets, modelFilename);

        model.pixels = new int[WIDTH * HEIGHT];
        model.inputBuffer = new float[WIDTH * HEIGHT * 3];
        model.outputNames = new String[1];
        model.outputScores = new float[10];

        model.inputName = TextUtils.isEmpty(inputName) ? "input_1" : inputName;
        model.outputNames[0] = TextUtils.isEmpty(outputName) ? "output_0" : outputName;

        return model;
    }

    public void close() {
        inferenceInterface.close();
        ready = false;
    }

    /**
     * Scores a bitmap; when hist has at least 256 bins it is filled with the
     * normalized grey-level histogram of the scored pixels.
     */
    public ImageScore scoreBitmap(Bitmap origin, boolean needRecycle, float[] hist) {
        if (origin == null) {
            return new ImageScore();
        }
        Bitmap bitmap = origin;
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();

        final int WIDTH = 224;
        final int HEIGHT = 224;
        // Scaling happens when both sides differ from 224 or either side is shorter than 224; a
        // bitmap with exactly one side at 224 and the other longer is cropped as is.
        if ((originWidth != WIDTH && originHeight != HEIGHT)
                || originWidth < WIDTH || originHeight < HEIGHT) {
            Bitmap targetBitmap = BitmapUtils2.scaleBitmap(origin, WIDTH, HEIGHT, false);
            if (targetBitmap != null) {
                if (origin != targetBitmap) {
                    if (needRecycle) {
                        origin.recycle();
                    }
                    // A new bitmap was made here, so this method owns it and recycles it after
                    // reading the pixels; the original is recycled only when the caller asked for
                    // that.
                    needRecycle = true;
                }
                bitmap = targetBitmap;
            }
        }
        // The 224x224 window is centred. A 300x224 bitmap, which is not scaled, gives startX 38
        // and startY 0.
        int startX = bitmap.getWidth() / 2 - WIDTH / 2;
        int startY = bitmap.getHeight() / 2 - HEIGHT / 2;
        bitmap.getPixels(pixels, 0, WIDTH, startX, startY, WIDTH, HEIGHT);

        // NOTE: 图像在张量流图中的预处理方式：
        // NOTE: 图像的RGB三通道转为浮点型（0到255）
        // NOTE: 每个数值转为 value/127.5-1. 即区间为[-1,1]
        for (int i = 0; i < pixels.length; ++i) {
            // Pixels are packed ARGB. Alpha is ignored and the channels are stored interleaved as
            // R, G, B, mapping 0 to -1 and 255 to 1.
            final int val = pixels[i];
            // rgb 三个通道
            inputBuffer[3 * i + 0] = ((float) ((val >> 16) & 0xFF) - 127.5f) / 127.5f;
            inputBuffer[3 * i + 1] = ((float) ((val >> 8) & 0xFF) - 127.5f) / 127.5f;
            inputBuffer[3 * i + 2] = ((float) (val & 0xFF) - 127.5f) / 127.5f;
            // hist
            if (hist != null && hist.length >= 256) {
                // Grey level uses the 0.299/0.587/0.114 luma weights. Clamping and rounding keep
                // the index in 0..255, hence the 256-bin minimum. Pure red gives 76.245, counted
                // in bin 76.
                float sGrey = 0.299f * ((val >> 16) & 0xFF) +
                        0.587f * ((val >> 8) & 0xFF) + 0.114f * (val & 0xFF);
                if (sGrey < 0) {
                    sGrey = 0;
                }
                if (sGrey > 255) {
                    sGrey = 255;
                }
                // Counts add to whatever hist already holds, so after dividing every bin by the
                // 50176 crop pixels the bins sum to 1 only if the caller passed zeroed bins.
                hist[Math.round(sGrey)] += 1;
            }
        }

        if (needRecycle) {
            bitmap.recycle();
        }
        // histogram
        if (hist != null && hist.length >= 256) {
            for (int ix = 0; ix < hist.length; ix++) {
                hist[ix] /= pixels.length; // 归一化
            }
        }

        // Copy the input data into TensorFlow
        inferenceInterface.feed(inputName, inputBuffer, 1, WIDTH, HEIGHT, 3);

        // Run the inference call
        inferenceInterface.run(outputNames, ready);

        // Copy the output Tensor back into the output array
        inferenceInterface.fetch(outputNames[0], outputScores);

        ImageScore score = new ImageScore();
        score.computeScore(outputScores);
        // Level drops by one for each side of the original bitmap shorter than 224: 100x300 gives
        // -1, and 100x100 gives -2.
        score.setLevel((originWidth < WIDTH ? -1 : 0) + (originHeight < HEIGHT ? -1 : 0));
        return score;
    }

    public ImageScore scoreFile(String srcPath, float[] hist) {
        final int size = 256;
        // The decoded bitmap belongs to this method, hence needRecycle true when it is scored.
        Bitmap scaledBitmap = BitmapUtils2.createBitmap(srcPath, size, size, false);
        if (scaledBitmap == null) {
            return new ImageScore();
        }
        ImageScore score = scoreBitmap(scaledBitmap, true, hist);
        Logger2.debug("ImageRating", "filePath=" + srcPath + ", probability distribution="
                + Arrays.toString(outputScores));
        return score;
    }

    /**
     * Scores each path and groups those whose grey-level histograms lie within a
     * Bhattacharyya distance of 0.03 of an existing group. Returns null as soon as
     * logSwitch reports enabled.
     */
    public List<List<RatingResult>> groupSimilar(List<String> srcPaths, LogSwitch logSwitch) {
        // Sorts the caller's list in place, so paths are scored in lexicographic order, which
        // decides which histogram founds each group.
        Collections.sort(srcPaths);
        // Keys are histogram arrays hashed by identity. Each key is its group's first histogram,
        // and later paths are compared only against these founders.
        HashMap<float[], List<RatingResult>> histMap = new HashMap<>();
        float[] matchHist;
        for (String srcPath : srcPaths) {
            if (logSwitch != null && logSwitch.isEnabled()) {
                return null;
            }
            if (TextUtils.isEmpty(srcPath)) {
                continue;
            }
            float[] hist = new float[256];
            ImageScore score = scoreFile(srcPath, hist);
            double bestDist = Double.MAX_VALUE;
            matchHist = null;
            for (float[] histIx : histMap.keySet()) {
                double distance = bhattacharyyaDistance(histIx, hist);
                if (bestDist > distance) {
                    bestDist = distance;
                    matchHist = histIx;
                }
            }
            // A nearest distance above 0.03 starts a new group. A file that failed to decode
            // leaves hist all zeros; its distance to every founder is infinite, so it forms its
            // own group.
            if (bestDist > 0.03D) {
                matchHist = null;
            }
            if (matchHist == null) {
                List<RatingResult> group = new ArrayList<>();
                group.add(new RatingResult(srcPath, score));
                histMap.put(hist, group);
            } else {
                List<RatingResult> group = histMap.get(matchHist);
                group.add(new RatingResult(srcPath, score));
            }
        }
        List<List<RatingResult>> groups = new ArrayList<>(histMap.size());
        // Group order follows HashMap iteration, not path order; within a group, paths keep sorted
        // order.
        groups.addAll(histMap.values());
        return groups;
    }

}
