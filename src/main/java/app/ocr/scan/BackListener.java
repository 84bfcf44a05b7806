package app.ocr.scan;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Host-side callbacks CameraPresenter drives; getActivity() is what the camera is opened and
 * released against.
 */
public interface BackListener {
    Activity getActivity();
    boolean isReady();
    void onBitmapReady(Bitmap bitmap);
    int getType();
    void onTypeChanged(int type);
    void onQuadDetected(boolean detected);
    void showText(String text);
    void setLoading(boolean loading);
    void onStateChanged(int state);
    void onBack();
    void showError(String message, boolean vibrate);
    void onPreviewReady();

}
