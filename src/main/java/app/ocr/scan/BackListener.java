package app.ocr.scan;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Host-side callbacks the scan camera presenter drives; getActivity() is what the camera is opened
 * and released against.
 */
public interface BackListener {
    Activity getActivity();
    int getMaxCount();
    void setMaxCount(int maxCount);
    void onTextLoaded(String text);
    void onShowLoading(boolean load);
    void onCropStart();
    void onPreviewImage(Bitmap bitmap);
    void onError(String error, boolean finish);
    void onBack(boolean ok);
    void onPageSelected(int position);
    void onAddPage();

}
