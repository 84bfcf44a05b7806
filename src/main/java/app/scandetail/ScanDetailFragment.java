/*
 * Shows one document scan and lets the user crop it, apply an enhancement filter, and save or
 * share the enhanced image. The fragment reads a ScanResult and an index from its arguments. It
 * displays the enhanced, scanned or raw file, switching between a zoomable ImageViewTouch in edit
 * mode and a CropLayout in crop or enhance mode. As the layout's image handler, it loads images
 * through the image loader with a LoadListener, corrects and enhances bitmaps with OpenCvNative,
 * and writes new scanned and enhanced files to cache paths stored back on the ScanResult. The
 * volatile enhancingIndex is a busy flag shared by the UI thread, worker threads and the listener,
 * and a new filter can be chosen only while it is -1.
 */
package app.scandetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scan.ui.ScanEnhanceAdapter;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.ocr.ui.CropLayout;
import com.qq.qcloud.ai.scan.ScanDetailActivity;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.bitmap.BitmapUtils;
import com.qq.qcloud.widget.ItemClickListener;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.tencent.weiyun.lite.utils.UIHelper;
import com.tencent.weiyun.opencv.OpenCvNative;

import corona.graffito.Graffito;
import corona.graffito.cache.DiskCachePolicy;
import corona.graffito.cache.MemoryCachePolicy;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.LoadOptions;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;

import app.scan2.EnhanceProcessor;
import app.scan2.EnhanceTypes;

import app.collect.CursorUtils;

import app.image4.ImageUtils;
import app.image4.ThumbnailOptions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.menu.ItemIdListener;
import app.menu.MenuItem2;

import app.dialog.PopupMenuDialog;

import task.TaskRunner;

import app.thread.ThreadUtil2;

/**
 * Implements CropLayout.ImageHandler so the layout hands image loading, recognizing and releasing
 * to this fragment, and ItemIdListener so popup menu choices come back here.
 */
public class ScanDetailFragment extends BaseFragment implements CropLayout.ImageHandler, ItemIdListener {

    /**
     * Keys written by newInstance and read back in initData, which expects both to be present.
     */
    public static final String EXTRA_SCAN_RESULT = "com.qq.qcloud.EXTRA_SCAN_RESULT";
    public static final String EXTRA_SCAN_INDEX = "com.qq.qcloud.EXTRA_SCAN_INDEX";

    /**
     * Item ids given to the popup menu entries and matched again in onItemClick3.
     */
    private static final int MENU_SAVE = 1;
    private static final int MENU_SHARE = 2;

    /**
     * MODE_EDIT shows the touch view, and the other two modes show the CropLayout. Only
     * enterCropMode and enterEnhanceMode leave MODE_EDIT, and resetMode returns to it.
     */
    private static final int MODE_EDIT = 0;
    private static final int MODE_CROP = 1;
    private static final int MODE_ENHANCE = 2;
    private int mode = MODE_EDIT;

    private RecyclerView enhanceGallery;
    private CropLayout cropLayout;
    private ImageViewTouch touchImage;

    /**
     * -1 means no filtered load is pending. loadImage sets it to the filter id when it loads a
     * ScanResult, and LoadListener or hideEnhanceLoading sets it back. It is written from worker
     * threads and from the UI thread.
     */
    private volatile int enhancingIndex = -1;

    /**
     * Built on the first loadImage call and reused for every later load.
     */
    private LoadOptions loadOptions;

    private ScanResult scanResult;
    private int scanIndex;
    private ScanEnhanceAdapter imageAdapter;

    /**
     * Set only in crop mode by applyPreview. detectEdges runs quad detection on it.
     */
    private Bitmap previewBitmap;
    /**
     * The Image currently shown in the touch view. applyPreview closes the previous one when
     * replacing it, and onDestroy closes the last one.
     */
    private Image scanImage;

    /**
     * Set the first time the user zooms past scale 1 and cleared by resetMode. While it is false,
     * selectEnhanceMode delays its reload by 100 ms.
     */
    private volatile boolean zoomed;

    /**
     * Supplied by the layout through setCallback. LoadListener hands loaded images to it.
     */
    private CropLayout.LayoutCallback cropCallback;

    public static ScanDetailFragment newInstance(ScanResult scanResult, int index) {
        ScanDetailFragment fragment = new ScanDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SCAN_RESULT, scanResult);
        args.putInt(EXTRA_SCAN_INDEX, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_detail, null);

        enhanceGallery = (RecyclerView) view.findViewById(R.id.enhance_gallery);

        // A horizontal strip of filter thumbnails. Its adapter is attached only after initData's
        // background job finishes.
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        enhanceGallery.setLayoutManager(llm);

        // The crop layout starts with its type bar, camera bar and crop box hidden. enterCropMode
        // turns cropping on later.
        cropLayout = (CropLayout) view.findViewById(R.id.image_layer);
        cropLayout.setImageHandler(this);
        cropLayout.hideTypeBar();
        cropLayout.hideCameraBar();
        cropLayout.hideCropBox();
        // A long press on either the crop layout or the touch view opens the save/share menu.
        cropLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOperateMenu();
                return true;
            }
        });

        touchImage = (ImageViewTouch) view.findViewById(R.id.touch_image);
        touchImage.setOnImageScaleChangeListener(new ImageViewTouch.ScaleChangeListener() {
            @Override
            public void onScaleChanged(float scale) {
                // Only the first zoom past 1 reloads the scanned file. Later scale events do
                // nothing until resetMode clears the flag.
                if (!zoomed && scale > 1) {
                    zoomed = true;
                    showScanFile(true);
                }
            }
        });

        touchImage.setSingleTapListener(new ImageViewTouch.SingleTapListener() {
            @Override
            public void onSingleTap() {
                // The tap toggles the host's chrome only when the host is a ScanDetailActivity
                // that is not finishing.
                Activity activity = getActivity();
                if (activity instanceof ScanDetailActivity && !activity.isFinishing()) {
                    ((ScanDetailActivity) activity).toggleChrome();
                }
            }
        });

        touchImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOperateMenu();
                return true;
            }
        });

        // initData loads images into the views bound above, so it must run after they are found.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each field is null-checked because it stays null if onCreateView or initData's job never
        // ran.
        if (imageAdapter != null) {
            imageAdapter.release();
        }

        if (scanImage != null && !scanImage.isClosed()) {
            scanImage.close();
        }

        if (cropLayout != null) {
            cropLayout.reset();
        }
    }

    @Override
    public void onItemClick3(int id) {
        // Menu callbacks that arrive while the fragment is detached, not added or hidden are
        // dropped.
        if (isDetached() || !isAdded() || isHidden()) {
            return;
        }

        switch (id) {
            case MENU_SAVE:
                // Each action is reported by id before it runs.
                ReportDispatcher.reportById(45040);
                download();
                break;
            case MENU_SHARE:
                ReportDispatcher.reportById(45039);
                shareImage();
                break;
        }
    }

    @Override
    public void setCallback(CropLayout.LayoutCallback callback) {
        // Stored for LoadListener. Only the value present at the first loadImage call is captured,
        // because loadOptions is built once.
        cropCallback = callback;
    }

    @Override
    public void loadImage(Activity activity, ImageView imageView, Object data, boolean showFade) {
        // Thumbnail, memory and disk caching are all turned off, so every load decodes its source
        // again instead of reusing an earlier filtered result. The listener holds weak references
        // so a pending load does not keep the fragment or the callback alive.
        if (loadOptions == null) {
            loadOptions = new LoadOptions()
                    .thumbnail(ThumbnailCachePolicy.NEVER)
                    .cachePolicy(MemoryCachePolicy.NEVER)
                    .cachePolicy(DiskCachePolicy.NEVER)
                    .observeBy(new LoadListener(new WeakReference<ScanDetailFragment>(this),
                            new WeakReference<>(cropCallback)));
            loadOptions.atMost(2048)
                    .set(ThumbnailOptions.THUMBNAIL_SPEC_OPTION, UIHelper.ThumbnailSpec.XXLARGE);
        }

        // A ScanResult is decoded from its scanned file, or from its raw file if there is none,
        // and filtered by EnhanceProcessor with its filter id. Storing that id in enhancingIndex
        // marks a filtered load as pending. Any other data is loaded as it is, without a
        // processor.
        if (data instanceof ScanResult) {
            ScanResult scanResult = (ScanResult) data;
            enhancingIndex = scanResult.getFilterIdInt();
            String source = scanResult.getScannedLocalPath();
            if (TextUtils.isEmpty(source)) {
                source = scanResult.getRawLocalPath();
            }

            if (!TextUtils.isEmpty(source)) {
                Graffito.with(activity).from(source)
                        .apply(loadOptions)
                        .process(new EnhanceProcessor(scanResult.getFilterIdInt()))
                        .into(imageView);
            }
        } else {
            Graffito.with(activity).from(data).apply(loadOptions).into(imageView);
        }
    }

    @Override
    public void recognize(final Object data) {
        // Work is sent to the short UI executor because cropAndEnhance does file I/O and OpenCV
        // work. The data may be a Bitmap or a loader Image. Null data, or an Image with no bitmap,
        // passes a null bitmap on.
        getApp().getUiShortThread().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                if (data != null) {
                    if (data instanceof Bitmap) {
                        bmp = ((Bitmap) data);
                    } else {
                        Image image = (Image) data;
                        if (image != null && image.hasBitmap()) {
                            bmp = image.asBitmap();
                        }
                    }
                }

                cropAndEnhance(bmp);
            }
        });
    }

    @Override
    public void restoreImage(Object data) {
    }

    @Override
    public void refreshOcr() {
        // do nothing
    }

    /**
     * Closes Images handed back by the layout. Other data types are left alone.
     */
    @Override
    public void releaseImage(Object data) {
        if (data instanceof Image) {
            ((Image) data).close();
        }
    }

    /**
     * Shows the enhanced or scanned file at once, falling back to the raw capture, and then builds
     * the filter strip in the background.
     */
    private void initData() {
        Bundle args = getArguments();
        scanResult = args.getParcelable(EXTRA_SCAN_RESULT);
        scanIndex = args.getInt(EXTRA_SCAN_INDEX);
        if (!showScanFile(false)) {
            showOriginal(false);
        }

        // Decodes the scanned file (or the raw capture) at the LARGE spec as the thumbnail source
        // for every filter type in the strip.
        AsyncJob.execute(new AsyncJob<List<Integer>>() {
            @Override
            public List<Integer> doInBackground(TaskRunner.TaskContext taskContext) {
                String path = scanResult.getScannedLocalPath();
                if (TextUtils.isEmpty(path)) {
                    path = scanResult.getRawLocalPath();
                }

                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(path)) {
                    bitmap = BitmapUtils.decodeBitmap(path, ImageSpec.LARGE.getWidth(), ImageSpec.LARGE.getHeight());
                }

                List<Integer> types = EnhanceTypes.getTypeList();

                imageAdapter = new ScanEnhanceAdapter(getApp(),
                        bitmap, types, scanResult.getFilterId(), true);

                return types;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, List<Integer> result) {
                // The UI work is skipped if the fragment went away while decoding.
                if (isAdded() && !isDetached() && !isRemoving()) {

                    // If no enhanced file exists yet, the current filter is applied once, forced
                    // so it runs even though the id matches. The strip index comes from looking up
                    // the parsed id in the type list. For example, id "3" in [0, 3, 5] gives index
                    // 1. An empty, unparsable or absent id falls back to 0.
                    if (TextUtils.isEmpty(scanResult.getEnhancedLocalPath())) {
                        int index = 0;
                        String currentId = scanResult.getFilterId();
                        if (!TextUtils.isEmpty(currentId)) {
                            try {
                                index = result.indexOf(Integer.parseInt(currentId));
                            } catch (Throwable t) {
                                // ignore
                            }
                        }
                        if (index < 0) {
                            index = 0;
                        }
                        selectEnhanceMode(index, true);
                    }

                    // Strip positions line up with EnhanceTypes.getTypeList(), the same list that
                    // selectEnhanceMode indexes.
                    imageAdapter.setOnItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int position, long id) {
                            selectEnhanceMode(position, false);
                        }
                    });
                    enhanceGallery.setAdapter(imageAdapter);
                }
            }
        });
    }

    /**
     * Prefers the enhanced file, then the scanned one. It returns false when neither exists, so
     * the caller can fall back to the raw capture.
     */
    private boolean showScanFile(boolean animated) {
        String path = scanResult.getEnhancedLocalPath();
        if (TextUtils.isEmpty(path)) {
            path = scanResult.getScannedLocalPath();
        }
        if (!TextUtils.isEmpty(path)) {
            cropLayout.loadImageAnimated(getActivity(), path, animated);
            return true;
        }

        return false;
    }

    /**
     * Crop mode starts from this raw capture rather than from a processed file.
     */
    private void showOriginal(boolean animated) {
        String path = scanResult.getRawLocalPath();
        if (!TextUtils.isEmpty(path)) {
            cropLayout.loadImageAnimated(getActivity(), path, animated);
        }
    }

    /**
     * A tap while a filtered load is pending only shows the in-progress bubble. index must be a
     * valid position in the type list.
     */
    private void selectEnhanceMode(int index, boolean force) {
        if (enhancingIndex != -1) {
            showBubble(R.string.scan_enhance_running);
            return;
        }

        int filterId = EnhanceTypes.getTypeList().get(index);
        // Tapping the current filter again is ignored unless forced, as initData does for the
        // first application.
        if (!force && filterId == scanResult.getFilterIdInt()) {
            return;
        }
        // The result's filter id and the strip selection change before the new image exists, and
        // loadImage and cropAndEnhance read that id.
        scanResult.setFilterId(String.valueOf(filterId));
        imageAdapter.setSelectedType(filterId);

        // With no filter, the scanned file (or the raw capture when no scan exists) is copied as
        // the enhanced result instead of being run through the processor. The copy runs off the
        // UI thread, and the display is refreshed afterwards.
        if (EnhanceTypes.isNoEnhance(filterId)) {
            getApp().getUiShortThread().getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    Pair<String, String> pair = ScanResult.newCachePaths(getContext());
                    String source = scanResult.getScannedLocalPath();
                    if (TextUtils.isEmpty(source)) {
                        source = scanResult.getRawLocalPath();
                    }
                    CursorUtils.copyPath(VelneliaApplication.getInstance(), source, pair.second);

                    scanResult.setEnhancedLocalPath(pair.second);
                    scanResult.setChecked(false);

                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showScanFile(false);
                        }
                    });
                }
            });
        } else {
            // A real filter is applied by passing the ScanResult itself to the crop layout as
            // image data, for loadImage's ScanResult branch to decode through EnhanceProcessor.
            // The dialog stays up until LoadListener saves the output or reports a failure. The
            // reload waits 100 ms unless the user has zoomed.
            showLoadingDialog(getString(R.string.scan_enhance_running));
            if (!zoomed) {
                ThreadUtil2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropLayout.loadImageAnimated(getActivity(), scanResult, true);
                    }
                }, 100);
            } else {
                cropLayout.loadImageAnimated(getActivity(), scanResult, true);
            }
        }
    }

    /**
     * The menu items carry this fragment as their listener, so a choice comes back through
     * onItemClick3 as MENU_SAVE or MENU_SHARE.
     */
    private void showOperateMenu() {
        ReportDispatcher.reportById(4541);
        List<MenuGroup> menuGroups = new ArrayList<>(2);
        MenuGroup menuGroup = new MenuGroup();
        menuGroup.add(new MenuItem2(MENU_SAVE, 1, getString(R.string.save), "", 0, 0, this));
        menuGroup.add(new MenuItem2(MENU_SHARE, 1, getString(R.string.share), "", 0, 0, this));
        menuGroups.add(menuGroup);

        PopupMenuDialog menu = new PopupMenuDialog(true);
        menu.setMenuWidth(-1);
        menu.addMenuGroups(menuGroups);
        menu.setCenterAligned(true);
        menu.setShowDivider(false);
        menu.setDismissListener(new PopupMenuDialog.OnMenuDismissListener() {

            @Override
            public void onDismiss() {
                // do nothing
            }
        });

        // The menu is anchored on whichever view currently has focus in the activity.
        menu.showAsAnchored(getFragmentManager().beginTransaction(),
                "operate_tag", getActivity().getCurrentFocus(), 0);
    }

    private void shareImage() {

        // Sharing needs an enhanced file, and without one the in-progress bubble is shown.
        // FileIntent builds a send intent with the file as the stream extra, and a null intent
        // means nothing is started.
        ScanResult result = this.scanResult;
        if (TextUtils.isEmpty(result.getEnhancedLocalPath())) {
            showBubble(R.string.scan_enhance_running);
            return;
        }
        Intent it = FileIntent.getOutFileIntent("android.intent.action.SEND",
                null, "image/*", "android.intent.extra.STREAM", new File(result.getEnhancedLocalPath()));
        if (it == null) {
            return;
        }
        startActivity(Intent.createChooser(it, getResources().getText(R.string.send_to)));
    }

    private void download() {
        // Returns without saving if storage permission is not granted at this moment.
        if (!checkAndRequestStoragePermissions()) {
            return;
        }

        final ScanResult result = this.scanResult;
        if (TextUtils.isEmpty(result.getEnhancedLocalPath())) {
            showBubble(R.string.scan_enhance_running);
            return;
        }

        showLoadingDialog(getString(R.string.loading_data));
        AsyncJob.execute(new AsyncJob<File>() {

            @Override
            public File doInBackground(TaskRunner.TaskContext taskContext) {
                // The index is added to the timestamp as a number before the string is joined. For
                // example, 1000 + 2 gives "1002.jpg". An existing file with that name is replaced.
                File targetFile = new File(StorageUtils.getSaveDir(), System.currentTimeMillis() + scanIndex + ".jpg");
                if (targetFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    targetFile.delete();
                }
                CursorUtils.copyFile(new File(result.getEnhancedLocalPath()), targetFile);
                return targetFile;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, File result) {
                // Registers the copy with the media scanner so it shows up in gallery apps, then
                // confirms and closes the dialog.
                CursorUtils.notifyMediaScanner(VelneliaApplication.getInstance(), result.getAbsolutePath());
                showBubble(R.string.save_success);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The rotation is kept by the crop layout and read back through getDegreesRotated in
     * cropAndEnhance.
     */
    public void rotateLeft() {
        cropLayout.rotateLeft();
    }

    public void detectEdges() {
        // Needs a preview bitmap, which exists only after an image has loaded in crop mode.
        if (previewBitmap == null || previewBitmap.isRecycled() || !isAdded()
                || isDetached() || isRemoving()) {
            return;
        }

        showLoadingDialog(getString(R.string.note_group_doing));
        AsyncJob.execute(new AsyncJob<float[]>() {

            @Override
            public float[] doInBackground(TaskRunner.TaskContext taskContext) {
                // A null result means detection failed. Otherwise the array goes straight to the
                // layout as crop box points.
                return OpenCvNative.getInstance().detectQuad(previewBitmap);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, float[] result) {
                if (isAdded() && !isDetached() && !isRemoving()) {
                    dismissLoadingDialog();
                    if (result == null) {
                        showBubble(R.string.smart_detect_failed);
                    } else {
                        cropLayout.setCropBoxAndShow(result);
                    }

                }
            }
        });
    }

    /**
     * Enhance mode shows the scanned or enhanced file in the crop layout with no crop box and with
     * the filter strip visible.
     */
    public void enterEnhanceMode() {
        mode = MODE_ENHANCE;
        showCropView();
        showScanFile(true);
        cropLayout.hideCropBox();
        enhanceGallery.setVisibility(View.VISIBLE);
    }

    /**
     * Crop mode shows the raw capture with cropping allowed and the filter strip hidden.
     */
    public void enterCropMode() {
        mode = MODE_CROP;
        showCropView();
        showOriginal(true);
        cropLayout.allowCrop();
        enhanceGallery.setVisibility(View.GONE);
    }

    /**
     * Only enhance mode is cancelled here. Crop mode stays until it is confirmed or resetMode is
     * called.
     */
    public void cancelMode() {
        if (mode == MODE_ENHANCE) {
            resetMode();
        }
    }

    public void confirmMode() {
        // Confirming a crop stores the current points on the result and asks the layout to
        // recognize the image. The rest falls to recognize, whose cropAndEnhance ends in
        // finishEditing.
        if (mode == MODE_CROP) {
            showLoadingDialog(getString(R.string.handling));
            scanResult.setCorners(cropLayout.getCropPoints());
            cropLayout.recognizeImage();
        } else if (mode == MODE_ENHANCE) {
            finishEditing();
        }
    }

    /**
     * Returns to edit mode by showing the touch view, clearing the zoom flag and reloading the
     * current scanned or enhanced file. It then hides whatever the mode being left had shown.
     */
    public void resetMode() {
        showTouchView();
        this.zoomed = false;
        showScanFile(false);

        if (mode == MODE_CROP) {
            cropLayout.hideCropBox();
        } else if (mode == MODE_ENHANCE) {
            enhanceGallery.setVisibility(View.GONE);
        }
        mode = MODE_EDIT;
    }

    private void showTouchView() {
        touchImage.setVisibility(View.VISIBLE);
        cropLayout.setVisibility(View.GONE);
    }

    private void showCropView() {
        touchImage.setVisibility(View.GONE);
        cropLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Closes any loading dialog, hands the updated ScanResult to the host activity and returns to
     * edit mode. The host is cast to ScanDetailActivity.
     */
    private void finishEditing() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        dismissLoadingDialog();
        ((ScanDetailActivity) activity).replaceResult(scanResult);
        resetMode();
    }

    /**
     * Runs on the UI thread from LoadListener with a fresh clone that this method now owns. In
     * crop mode the image is closed at once, only the bitmap is kept for edge detection, and the
     * saved corners are drawn after 300 ms. Otherwise the image replaces scanImage in the touch
     * view.
     */
    private void applyPreview(Bitmap bitmap, Image image) {
        if (mode == MODE_CROP) {
            if (!image.isClosed()) {
                image.close();
            }
            this.previewBitmap = bitmap;
            ThreadUtil2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cropLayout.setCropBoxAndShow(scanResult.getCorners());
                }
            }, 300);
        } else {
            touchImage.setImageBitmap(image.hasBitmap() ? image.asBitmap() : null);
            if (scanImage != null && !scanImage.isClosed()) {
                scanImage.close();
            }
            this.scanImage = image;
            touchImage.resetZoom();
        }
    }

    /**
     * Runs on a worker thread. It corrects the bitmap to the layout's crop points and rotates it
     * by the layout's rotation. It then writes the new scanned file and its filtered version as
     * the new enhanced file. finishEditing is still posted when no bitmap comes out.
     */
    private void cropAndEnhance(final Bitmap bmp) {
        float[] corners = cropLayout.getCropPoints();
        int degrees = cropLayout.getDegreesRotated();
        Bitmap afterCrop = OpenCvNative.getInstance().rectCorrect(bmp,
                corners);
        Bitmap afterRotate;
        if (degrees == 0) {
            afterRotate = afterCrop;
        } else {
            afterRotate = BitmapUtils.rotateBitmap(afterCrop, degrees);
        }

        // An intermediate bitmap is recycled only when a step returned a new one, so the bitmap
        // still needed, and the caller's bmp, stay usable.
        if (afterCrop != afterRotate) {
            BitmapUtils.safeRecycle(afterCrop);
        }

        if (afterRotate != null) {
            if (cropLayout.isCropActive()) {
                ReportDispatcher.reportById(45025);
            }

            // save scanned file and enhanced file
            Pair<String, String> pathPair = ScanResult.newCachePaths(getContext());
            // pathPair.first receives the scanned JPEG and pathPair.second the enhanced one. The
            // previous files are deleted first, so only the latest pair remains.
            if (!TextUtils.isEmpty(scanResult.getScannedLocalPath())) {
                CursorUtils.deleteFile(new File(scanResult.getScannedLocalPath()), false);
            }
            if (!TextUtils.isEmpty(scanResult.getEnhancedLocalPath())) {
                CursorUtils.deleteFile(new File(scanResult.getEnhancedLocalPath()), false);
            }
            ImageUtils.compressToFile(afterRotate, 100, pathPair.first, Bitmap.CompressFormat.JPEG);
            scanResult.setScannedLocalPath(pathPair.first);

            // Enhancement uses the filter id already stored on the result.
            Bitmap afterEnhance = OpenCvNative.getInstance().enhanced(afterRotate, scanResult.getFilterIdInt());
            ImageUtils.saveBitmap(afterEnhance, 100, pathPair.second);
            scanResult.setEnhancedLocalPath(pathPair.second);

            if (afterEnhance != afterRotate) {
                BitmapUtils.safeRecycle(afterEnhance);
            }

            if (afterRotate != bmp) {
                BitmapUtils.safeRecycle(afterRotate);
            }

            // The strip thumbnails are rebuilt from the newly saved scanned file.
            if (imageAdapter != null) {
                Bitmap bitmap = BitmapUtils.decodeBitmap(pathPair.first, ImageSpec.LARGE.getWidth(), ImageSpec.LARGE.getHeight());
                imageAdapter.replaceSourceBitmap(bitmap);
            }
        }

        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishEditing();
            }
        });
    }

    /**
     * Posted to the UI thread so the dialog and the busy flag are cleared together there.
     */
    private void hideEnhanceLoading() {
        ThreadUtil2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                enhancingIndex = -1;
            }
        });
    }

    /**
     * Holds the fragment and the callback weakly, so a load that outlives them finds null and
     * skips the work.
     */
    private static final class LoadListener implements LoadObserver {

        private final WeakReference<ScanDetailFragment> fragmentRef;
        private final WeakReference<CropLayout.LayoutCallback> cropRef;

        public LoadListener(WeakReference<ScanDetailFragment> fragmentRef, WeakReference<CropLayout.LayoutCallback> ref) {
            this.fragmentRef = fragmentRef;
            this.cropRef = ref;
        }

        @Override
        public void onLoadStarted(long taskId, Object request) {

        }

        @Override
        public void onLoadProgress(long taskId, Object request, Object progress, float progressCurrent, float progressMax, DataUnit dataUnit) {

        }

        @Override
        public void onLoadCompleted(long taskId, Object request, final Image<?> image, DataFrom dataFrom) {
            // The loader's image is cloned so the callback can own one copy. That copy is closed
            // if there is no callback, no bitmap, or the callback declines it. The fragment gets a
            // second clone through applyPreview.
            if (!image.isClosed()) {
                final Image<?> cloned = image.clone();
                Bitmap bitmap = cloned.hasBitmap() ? cloned.asBitmap() : null;
                final int width = (bitmap == null ? 0 : bitmap.getWidth());
                final int height = (bitmap == null ? 0 : bitmap.getHeight());
                ScanDetailFragment fragment = fragmentRef == null ? null : fragmentRef.get();
                final Bitmap bitmapCopy = bitmap;
                ThreadUtil2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CropLayout.LayoutCallback callback = cropRef == null ? null : cropRef.get();

                        if (callback == null || bitmapCopy == null ||
                                !callback.onImageSource(cloned, width, height, false)) {
                            cloned.close();
                        }

                        ScanDetailFragment fragment = fragmentRef == null ? null : fragmentRef.get();
                        if (fragment != null) {
                            fragment.applyPreview(bitmapCopy, image.clone());
                        }
                    }
                });

                // A pending filtered load has produced its bitmap. The flag is cleared here at
                // once, the bitmap is written as a new enhanced JPEG in the background, and on
                // return the result's path is updated and hideEnhanceLoading clears the dialog.
                if (fragment != null && -1 != fragment.enhancingIndex) {
                    fragment.enhancingIndex = -1;
                    AsyncJob.execute(new AsyncJob<String>() {
                        @Override
                        public String doInBackground(TaskRunner.TaskContext taskContext) {
                            Pair<String, String> pathPair = ScanResult.newCachePaths(VelneliaApplication.getInstance());
                            ImageUtils.compressToFile(bitmapCopy, 100, pathPair.second, Bitmap.CompressFormat.JPEG);
                            return pathPair.second;
                        }

                        @Override
                        public void onPostExecute(TaskRunner.TaskContext taskContext, String result) {
                            ScanDetailFragment fragment = fragmentRef == null ? null : fragmentRef.get();
                            if (fragment != null) {
                                fragment.scanResult.setEnhancedLocalPath(result);
                                fragment.scanResult.setChecked(false);
                                fragment.hideEnhanceLoading();
                            }
                        }
                    });
                }
            } else {
                // A closed image gives nothing to show, but the loading state is still cleared so
                // a new filter can be chosen.
                ScanDetailFragment fragment = fragmentRef == null ? null : fragmentRef.get();
                if (fragment != null) {
                    fragment.hideEnhanceLoading();
                }
            }
        }

        @Override
        public void onLoadCancelled(long taskId, Object request) {

        }

        /**
         * A failure resets enhancingIndex and dismisses the dialog, so selectEnhanceMode accepts
         * the next filter tap.
         */
        @Override
        public void onLoadFailed(long taskId, Object request, Throwable error) {
            ThreadUtil2.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ScanDetailFragment fragment = fragmentRef == null ? null : fragmentRef.get();
                    if (fragment != null) {
                        fragment.dismissLoadingDialog();
                        fragment.enhancingIndex = -1;
                        fragment.cropLayout.showErrorTips();
                    }
                }
            });
        }
    }
}
