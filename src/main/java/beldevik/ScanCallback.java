/*
 * Declares the callbacks through which the scan views hand user actions, captured and cropped
 * images, chosen files and loaded results back to their presenter; AddAIPresenter implements them
 * all.
 */
package beldevik;

import android.graphics.Bitmap;

import com.qq.qcloud.ai.scan.presenter.ScanResult;

import java.util.ArrayList;

public interface ScanCallback {
    void onBack(boolean ok);

    void onReset();

    void onFilter(int mode);

    void onRotate(int orientation);

    void onRetake();

    void onFlashSwitched(boolean open);

    void onImageCaptured(Bitmap bmp, float[] vertices, int iType);

    void onCropApplied(Bitmap source, Bitmap cropped, float[] vertices, int iType);

    void onResume();

    void onImageSelected(String filepath);

    void onScanResultsLoaded(ArrayList<ScanResult> items);

    void deleteScanFiles();

    void onFileNameChanged(String name);

    void onTorchToggled();
}
