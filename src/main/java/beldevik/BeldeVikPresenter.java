/*
 * Drives the two scan pages of the add-AI screen, a document scan page (mode 1) and an image
 * recognition page (any other mode). Each page is created on first use and reused later, and every
 * ScanCallback event is forwarded to the page that the current mode selects. enterMode or
 * switchMode has to run before any event is delivered. After release, the activity reference is
 * gone and the methods that need it return at once.
 */
package beldevik;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.AddAIActivity;
import com.qq.qcloud.ai.ocr.ui.CameraLayout;
import com.qq.qcloud.ai.scan.presenter.ScanResult;

import java.util.ArrayList;

public final class BeldeVikPresenter implements ScanCallback {

    /**
     * 0 by default, which selects the image page; only 1 selects the document scan page.
     */
    public volatile int mode;
    public AiOcrFlow imagePage;
    public AddAIPresenter qrPage;

    public String content;
    public ListItems.ImageItem imageItem;
    public AddAIActivity activity;
    /**
     * Null until enterMode or switchMode runs; until then every forwarded callback is dropped.
     */
    public ScanCallback delegate;

    public BeldeVikPresenter(String searchText, ListItems.ImageItem showItem, AddAIActivity ongoing) {
        content = searchText;
        imageItem = showItem;
        activity = ongoing;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The first call creates and starts the page, flagging content when there is search text or an
     * image item; empty text with no item gives false. Later calls rebind the existing page, and a
     * true argument also resumes it.
     */
    public final AiOcrFlow getImagePage(boolean start) {
        if (imagePage == null) {
            imagePage = new AiOcrFlow(activity);
            boolean isImageContent = !(TextUtils.isEmpty(content) && imageItem == null);
            imagePage.start(isImageContent, null);
        } else {
            imagePage.rebind();
        }
        if(start){
            imagePage.onResume();
        }
        return imagePage;
    }

    /**
     * Follows the same create-or-restore-then-resume pattern as getImagePage, for the document
     * scan page.
     */
    public final AddAIPresenter getQrPage(boolean start) {
        if (qrPage == null) {
            qrPage = new AddAIPresenter(activity);
            qrPage.onCreate(!(TextUtils.isEmpty(content) && imageItem == null), null);
        } else {
            qrPage.restoreViews();
        }
        if(start){
            qrPage.onResume();
        }
        return qrPage;
    }

    /**
     * The boolean goes straight to the getter as its start flag, so it decides whether the chosen
     * page is resumed.
     */
    public void enterMode(int mode, boolean delayed) {
        if (mode == 1) {
            delegate = getQrPage(delayed);
        } else {
            delegate = getImagePage(delayed);
        }
        this.mode = mode;
    }

    /**
     * Neither page is resumed here.
     */
    public void switchMode(int mode) {
        // Both pages are prepared; only the one for the new mode receives the callbacks.
        if (mode == 1) {
            getImagePage(false);
            delegate = getQrPage(false);
        } else {
            getQrPage(false);
            delegate = getImagePage(false);
        }
        this.mode = mode;
    }


    /**
     * The pages are kept rather than cleared, so a later getter call restores them instead of
     * creating new ones; delegate is left unchanged.
     */
    public void release() {
        if (imagePage != null) {
            imagePage.reset();
        }
        if (qrPage != null) {
            qrPage.onDestroy();
        }
        activity = null;
    }

    /**
     * Both existing pages are paused regardless of mode.
     */
    public void pauseAll() {
        if (imagePage != null) {
            imagePage.onBack();
        }
        if (qrPage != null) {
            qrPage.onStateChanged();
        }
    }


    /**
     * Like the forwarders below, this does nothing while no mode has been entered.
     */
    @Override
    public void onFlashSwitched(boolean on) {
        if (delegate == null) {
            return;
        }
        delegate.onFlashSwitched(on);
    }

    @Override
    public void onImageSelected(String path) {
        if (delegate == null) {
            return;
        }
        delegate.onImageSelected(path);
    }

    @Override
    public void onScanResultsLoaded(ArrayList<ScanResult> results) {
        if (delegate == null) {
            return;
        }
        delegate.onScanResultsLoaded(results);
    }

    @Override
    public void deleteScanFiles() {
        if (delegate == null) {
            return;
        }
        delegate.deleteScanFiles();
    }

    @Override
    public void onResume() {
        if (delegate == null) {
            return;
        }
        delegate.onResume();
    }

    @Override
    public void onBack(boolean imageRecognitionFailed) {
        if (delegate == null) {
            return;
        }
        delegate.onBack(imageRecognitionFailed);
    }

    @Override
    public void onImageCaptured(Bitmap bitmap, float[] triggeredEdge, int currentFilterCode) {
        if (delegate == null) {
            return;
        }
        delegate.onImageCaptured(bitmap, triggeredEdge, currentFilterCode);
    }

    @Override
    public void onFileNameChanged(String name) {
        if (delegate == null) {
            return;
        }
        delegate.onFileNameChanged(name);
    }

    @Override
    public void onCropApplied(Bitmap b, Bitmap mBitmap, float[] triggeredEdge, int currentFilterCode) {
        if (delegate == null) {
            return;
        }
        delegate.onCropApplied(b, mBitmap, triggeredEdge, currentFilterCode);
    }

    @Override
    public void onTorchToggled() {
        if (delegate == null) {
            return;
        }
        delegate.onTorchToggled();
    }

    @Override
    public void onRetake() {
        if (delegate == null) {
            return;
        }
        delegate.onRetake();
    }

    @Override
    public void onRotate(int i) {
        if (delegate == null) {
            return;
        }
        delegate.onRotate(i);
    }

    @Override
    public void onFilter(int code) {
        if (delegate == null) {
            return;
        }
        delegate.onFilter(code);
    }

    @Override
    public void onReset() {
        if (delegate == null) {
            return;
        }
        delegate.onReset();
    }

    // ---- what the scan screen asks of the presenter ----

    /**
     * (Re)starts the page of the current mode; the recognition type stays the one the screen set
     * from its intent (setting it from this number sent the document scan to the text page), and
     * it becomes the camera's type, so the type bar marks it and a tap on another type switches.
     */
    public void start(int type) {
        // The type argument is not read. The stored mode is re-entered with a resume, then the
        // activity's type goes to the current page through onRotate.
        if (activity == null) {
            return;
        }
        enterMode(mode, true);
        onRotate(activity.type);
    }

    /**
     * Camera permission was just granted: the current page restarts its camera.
     */
    public void onPermissionGranted() {
        if (delegate != null) {
            delegate.onReset();
        }
    }

    /**
     * The system picker covers the screen next; the document scan page lets its camera go.
     */
    public void beforePickImage() {
        if (mode == 1 && qrPage != null) {
            qrPage.closeCamera();
        }
    }

    /**
     * The detect result reaches the current page as a crop-applied event.
     */
    public void showDetectResult(Bitmap image, Bitmap result, float[] quad, int id) {
        onCropApplied(image, result, quad, id);
    }

    /**
     * The points result reaches the current page as an image-captured event.
     */
    public void showPointsResult(Bitmap image, float[] quad, int id) {
        onImageCaptured(image, quad, id);
    }

    /**
     * Looks up the camera view on every call; gives null after release.
     */
    private CameraLayout cameraLayout() {
        return activity == null ? null : (CameraLayout) activity.findViewById(R.id.camera_layer);
    }

    public void showTip(String tip) {
        CameraLayout layout = cameraLayout();
        if (layout != null) {
            layout.setTips(tip);
        }
    }

    public void hideTip() {
        CameraLayout layout = cameraLayout();
        if (layout != null) {
            layout.hideTips();
        }
    }

    /**
     * Takes one recognition type (1 text, 2 card, 3 face, 4 word) off the camera's type bar.
     */
    public void removeTab(int type) {
        CameraLayout layout = cameraLayout();
        if (layout != null) {
            layout.hideTypeView(type);
        }
    }
}
