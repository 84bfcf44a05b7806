/*
 * Process-wide wrapper around one ImageRatingModel. Loading the class tries to load the native
 * tensorflow_inference library. init builds the model from the context's assets, rateFile and
 * rateFiles delegate to it under the instance lock, and release closes it. Rating before init, or
 * after release, throws IllegalStateException.
 */
package app.rating;

import android.content.Context;
import android.text.TextUtils;

import app.util.LogSwitch;
import app.util.Logger2;

import com.tencent.velnelia.ai.picker.ImageScore;
import com.tencent.velnelia.ai.picker.RatingResult;

import java.io.File;
import java.util.List;

import app.collect.SingletonFactory;

public final class RatingProcessor {

    static {
        // Runs at class load, so loading by library name is tried before any instance exists; a
        // failure is only logged and leaves libraryLoaded false.
        loadLibrary(null);
    }

    public static boolean libraryLoaded;

    public static SingletonFactory<RatingProcessor, Void> instanceHolder =
            new SingletonFactory<RatingProcessor, Void>() {
                @Override
                public RatingProcessor create(Void ignored) {
                    return new RatingProcessor();
                }
            };
    public ImageRatingModel model;

    public static RatingProcessor getInstance() {
        return instanceHolder.get(null);
    }

    public RatingProcessor() {}

    /**
     * After one successful load, later calls return true without loading again. An empty path
     * loads by library name and any other path loads as an absolute file; every failure is caught
     * and logged, and the call returns false.
     */
    public static boolean loadLibrary(String path) {
        if (libraryLoaded) {
            return true;
        }
        boolean result = false;
        try {
            if (TextUtils.isEmpty(path)) {
                System.loadLibrary("tensorflow_inference");
            } else {
                System.load(path);
            }
            result = true;
            Logger2.verbose("RatingProcessor", "System.loadLibrary finish, tensorflow_inference");
        } catch (UnsatisfiedLinkError e) {
            Logger2.error("RatingProcessor", "System.loadLibrary failed, tensorflow_inference", e);
        } catch (Throwable e) {
            Logger2.error("RatingProcessor", "System.loadLibrary failed, tensorflow_inference", e);
        }
        Logger2.info("RatingProcessor",
                "loadLibrary tensorflow_inference result " + result + ", path=" + path);
        libraryLoaded = result;
        return libraryLoaded;
    }

    public synchronized boolean init(Context context, String modelFileName, String inputName,
                                     String outputName) {
        if (context == null || TextUtils.isEmpty(modelFileName)) {
            return false;
        }
        // An existing model is kept even if different names are passed; release has to run first
        // for a new model to be built.
        if (model == null) {
            model = ImageRatingModel.create(context.getAssets(), modelFileName, inputName,
                    outputName);
        }
        return true;
    }

    public synchronized boolean release() {
        if (model == null) {
            return false;
        }
        // The model is cleared after close, so a later init creates a new one.
        model.close();
        model = null;
        return true;
    }

    public boolean isLoaded() {
        return libraryLoaded;
    }

    public boolean ensureLoaded(String path) {
        // Unlike loadLibrary, an empty path here returns false without trying the load by name.
        return libraryLoaded || (!TextUtils.isEmpty(path) && loadLibrary(path));
    }

    public synchronized ImageScore rateFile(String srcPath) {
        if (model == null) {
            throw new IllegalStateException("should call create first");
        }
        if (TextUtils.isEmpty(srcPath) || !new File(srcPath).exists()) {
            return null;
        }
        // Passing null skips the histogram.
        return model.scoreFile(srcPath, null);
    }

    public synchronized List<List<RatingResult>> rateFiles(List<String> srcPaths,
                                                           LogSwitch logSwitch) {
        if (model == null) {
            throw new IllegalStateException("should call create first");
        }
        // A null or empty list returns null rather than an empty grouping.
        if (srcPaths == null || srcPaths.isEmpty()) {
            return null;
        }
        return model.groupSimilar(srcPaths, logSwitch);
    }
}
