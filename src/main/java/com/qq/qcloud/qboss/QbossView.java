/*
 * A FrameLayout for the splash screen that holds a still image view, a gif image view and a skip
 * countdown text. The caller sets the files, the show type and the listeners, then calls
 * showSplash. showSplash builds a SequentialStepChain whose steps load the files into the matching
 * views and report through the given StepCallback. A tap on the image reaches the listener once,
 * and each tap on the skip text reaches it.
 */
package com.qq.qcloud.qboss;

import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.splash.task.chain.SequentialStepChain;
import com.qq.qcloud.activity.splash.task.chain.base.Step;
import com.qq.qcloud.activity.splash.task.chain.base.StepCallback;
import com.qq.qcloud.activity.splash.task.chain.base.StepChain;
import com.qq.qcloud.helper.ScreenHelper;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.qboss.image.SplashImageLoader;
import com.qq.qcloud.qboss.model.QbossData;
import com.qq.qcloud.utils.FileUtils;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.utils.image.MatrixUtils;
import com.qq.qcloud.widget.SkipTextView;

import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import java.io.File;
import java.lang.ref.WeakReference;

public class QbossView extends FrameLayout {

    private ImageBox splashImage;
    private ImageBox gifImage;
    private SkipTextView skipText;

    private File imageFile = null;
    private File gifFile = null;

    private int showType = 0;   // 0: 只显示图片  1: 只有gif  2: 两张都显示

    private OperationViewListener operationViewListener;

    public QbossView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_operation_view, this);

        splashImage = (ImageBox) findViewById(R.id.ib_splash);
        gifImage = (ImageBox) findViewById(R.id.ib_gif_splash);
        skipText = (SkipTextView) findViewById(R.id.stv_skip_splash);

        // The show type is reset to 0 on each inflate, so a new view always starts in image-only
        // mode.
        showType = 0;
    }

    public void setOperationViewListener(OperationViewListener operationViewListener) {
        this.operationViewListener = operationViewListener;
    }

    public void setSkipTextCount(int delayCount) {
        skipText.setCountManually(delayCount);
    }

    public int getSplashType() {
        return showType;
    }

    // 0: 只显示图片  1: 只有gif  2: 两张都显示
    public void setShowType(int showType) {
        // The value is not checked: showSplash treats anything other than 1 or 2 like 0.
        this.showType = showType;
    }

    public void setClickListeners(final QbossData data) {
        // Nothing is wired when data is null, so taps on the image and on the skip text then do
        // nothing here.
        if (data == null)
            return;
        splashImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler removes itself first, so repeated taps call onSplashClicked at most
                // once.
                splashImage.setOnClickListener(null);
                if (operationViewListener != null) {
                    operationViewListener.onSplashClicked();
                }
            }
        });
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is not removed after a click, so every tap on the skip text calls
                // onSkipClicked.
                if (operationViewListener != null) {
                    operationViewListener.onSkipClicked();
                }
            }
        });

    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public void setGifFile(File gifFile) {
        this.gifFile = gifFile;
    }

    public void showSplash(StepCallback callback) {
        // Without a callback nothing loads and view visibility is left as it was.
        if (callback == null) {
            return;
        }
        LogUtil.warn("OperationalView", "splash type: " + showType);
        StepChain chain = new SequentialStepChain();
        switch (showType) {
            case 1:     // gif
                chain.addStep(new SplashImageStep(gifImage, gifFile));
                splashImage.setVisibility(GONE);
                gifImage.setVisibility(VISIBLE);
                break;
            case 2:     // image and gif
                // In type 2 the gif view's step is queued first and the still image's step second,
                // and both views are made visible.
                chain.addStep(new SplashImageStep(gifImage, gifFile)).addStep(new SplashGifStep(splashImage, imageFile));
                splashImage.setVisibility(VISIBLE);
                gifImage.setVisibility(VISIBLE);
                break;
            case 0:     // image
            default:
                chain.addStep(new SplashGifStep(splashImage, imageFile));
                splashImage.setVisibility(VISIBLE);
                gifImage.setVisibility(GONE);
                break;
        }
        // The chain's outcome is delivered to the caller's callback.
        chain.execute(callback);
    }


    /**
     * Loads a file through SplashImageLoader with R.drawable.splash and 0 as the other arguments.
     * It reports false at once when the view is null or the file does not exist.
     */
    private static class SplashGifStep implements Step {

        private ImageBox imageView;
        private File file;

        SplashGifStep(ImageBox imageView, File file) {
            this.imageView = imageView;
            this.file = file;
        }

        @Override
        public void execute(@NonNull StepCallback callback) {
            if (imageView == null) {
                callback.onResult(false);
                return;
            }
            if (!FileUtils.exists(file)) {
                callback.onResult(false);
                return;
            }
            SplashImageLoader.load(imageView, R.drawable.splash, file, 0, callback);
        }

        @Override
        public void cancel() {

        }
    }

    /**
     * Fits the view to the screen with a scale matrix, then loads the file and reports the load
     * outcome through ImageLoadCallback.
     */
    private static class SplashImageStep implements Step {

        private ImageBox imageView;
        private File file;

        SplashImageStep(ImageBox imageView, File file) {
            this.imageView = imageView;
            this.file = file;
        }

        @Override
        public void execute(@NonNull final StepCallback callback) {
            if (imageView == null) {
                callback.onResult(false);
                return;
            }
            if (!FileUtils.exists(file)) {
                callback.onResult(false);
                return;
            }

            adjustImageScale();
            // The observer is attached before the file is set, so the load's outcome reaches it.
            imageView.setObserver(new ImageLoadCallback(callback));
            imageView.setImageFile(file);
        }

        @Override
        public void cancel() {

        }

        private void adjustImageScale() {
            Matrix matrix;
            Context context;
            // The application context is used as a fallback when the view has no context.
            if (imageView.getContext() == null) {
                context = VelneliaApplication.getInstance();
            } else {
                context = imageView.getContext();
            }
            int displayWidth = ScreenHelper.getScreenWidth(context);
            // The status bar is excluded from the height. Example: a screen of 1080 by 2340 with
            // an 80 status bar gives a target of 1080 by 2260, while 1080 by 1920 is passed as the
            // reference size.
            int displayHeight = ScreenHelper.getScreenHeight(context) - ScreenHelper.getStatusBarHeight(context);
            matrix = MatrixUtils.createScaleMatrix(displayWidth, displayHeight, 1080, 1920);
            // When no matrix comes back, CENTER_CROP is used instead of a matrix scale.
            if (matrix == null) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);
            }
        }
    }


    /**
     * Holds the step callback only weakly. If nothing else keeps the callback, it can be collected
     * and the load result is then dropped.
     */
    private static class ImageLoadCallback implements LoadObserver {
        private WeakReference<StepCallback> callbackRef;

        ImageLoadCallback(StepCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onLoadStarted(long loadId, Object key) {

        }

        @Override
        public void onLoadProgress(long loadId, Object key, Object from, float fraction, float total, DataUnit unit) {

        }

        @Override
        public void onLoadCompleted(long loadId, Object key, Image<?> image, DataFrom from) {
            // Completion reports true, cancel and failure report false, and start and progress
            // events are ignored.
            notifyResult(true);
        }

        @Override
        public void onLoadCancelled(long loadId, Object key) {
            notifyResult(false);
        }

        @Override
        public void onLoadFailed(long loadId, Object key, Throwable ex) {
            notifyResult(false);
        }

        private void notifyResult(boolean result) {
            StepCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    public interface OperationViewListener {
        void onSkipClicked();

        void onSplashClicked();
    }
}
