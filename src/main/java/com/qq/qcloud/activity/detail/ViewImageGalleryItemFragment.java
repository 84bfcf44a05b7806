/*
 * Shows one image page of the gallery, which first displays a thumbnail and then swaps in the
 * original image fetched by its cloud key. onCreate reads the item from the arguments,
 * onCreateView builds the ImageHolder, and each onResume binds the item, while pager selection and
 * reset move between original and thumbnail. The load observers CompleteRunnable and FailRunnable
 * read and set the page's flags through the static accessors. That is how a finished thumbnail
 * starts the original and how a failed original falls back to the thumbnail.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.helper.DownloadHelper;
import com.qq.qcloud.image.ImageSpec;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.DeviceUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.ProgressWheel;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouchBase;

import app.team3.RootPathConfig;
import corona.graffito.image.Image;
import corona.graffito.load.LoadObserver;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;
import corona.graffito.visual.Scale;
import app.thread.ThreadUtil2;

public class ViewImageGalleryItemFragment extends BaseDetailFragment
        implements SaveToDiskBar.DownloadStateListener,
        ImageViewTouch.SingleTapListener, ImageViewTouch.ScaleChangeListener, View.OnLongClickListener {
    private static final String ARG_IMAGE_ID = "image_id";
    private static final String KEY_IS_PLACEHOLDER = "item_placeholder";
    private static final String KEY_INIT_CLOUDKEY = "init_cloud_key";

    public String initCloudKey; //这一张图片开始加载的图片key
    public String cloudKey; //网络真实图片key
    //用于标记图片是否为占位符图片
    public boolean isPlaceholder = false;

    public boolean hasPendingLoad = true; //用于标记当图片加载成功时是否需要加载大图

    public ImageViewTouch imageView;
    public View maskView;
    public View watermarkView;
    public SaveToDiskBar saveToDiskBar;
    public boolean isShowingThumb; //用于标记当前要显示的是缩略图还是大图
    public ImageHolder viewHolder;
    public boolean isLoaded = true;
    /**
     * Starts true, so the first bindItem always treats the key as unknown and shows the thumbnail;
     * bindItem then clears it for later binds.
     */
    public boolean isKeyPending = true; //用于标记当前cloudKey是否为确定值
    public boolean isLoadFailed = false; //用来标记大图加载是否失败

    /**
     * Observer of the latest load; replaced each time a thumbnail or original load starts.
     */
    public LoadObserver loadObserver;

    /**
     * Static accessors let the load runnables read and change this page's state; each setter
     * returns the value it stored.
     */
    public static boolean isLoadFailed(ViewImageGalleryItemFragment fragment) {
        return fragment.isLoadFailed;
    }

    public static boolean setLoadFailed(ViewImageGalleryItemFragment fragment, boolean loadFailed) {
        fragment.isLoadFailed = loadFailed;
        return loadFailed;
    }

    public static String getCloudKey(ViewImageGalleryItemFragment fragment) {
        return fragment.cloudKey;
    }

    public static boolean hasPendingLoadFlag(ViewImageGalleryItemFragment fragment) {
        return fragment.hasPendingLoad;
    }

    public static boolean setPendingLoad(ViewImageGalleryItemFragment fragment, boolean pendingLoad) {
        fragment.hasPendingLoad = pendingLoad;
        return pendingLoad;
    }

    public static void loadOriginalFromOuter(ViewImageGalleryItemFragment fragment, ImageHolder holder,
                                             CommonItem item, String cloudKey) {
        fragment.loadOriginal(holder, item, cloudKey);
    }

    public static boolean setLoaded(ViewImageGalleryItemFragment fragment, boolean loaded) {
        fragment.isLoaded = loaded;
        return loaded;
    }

    public static String getInitCloudKey(ViewImageGalleryItemFragment fragment) {
        return fragment.initCloudKey;
    }

    /**
     * The item, the starting cloud key and the placeholder flag travel in the arguments so they
     * survive fragment re-creation; onCreate reads them back.
     */
    public static ViewImageGalleryItemFragment newInstance(CommonItem item, String cloudKey, boolean isPlaceholder) {
        ViewImageGalleryItemFragment fragment = new ViewImageGalleryItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("file", item);
        bundle.putString(KEY_INIT_CLOUDKEY, cloudKey);
        //用于标记为占位符item
        bundle.putBoolean(KEY_IS_PLACEHOLDER, isPlaceholder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSingleTap() {
        // Taps are ignored while mPageVisible is false.
        if (mPageVisible) {
            ViewDetailActivity viewDetailActivity = getViewDetailActivity();
            if (viewDetailActivity == null || viewDetailActivity.isFinishing()) {
                return;
            }

            boolean isVisible = viewDetailActivity.isTitleBarVisible();
            // Title bar and mask flip together; the save bar follows the title bar, so a visible
            // bar (isVisible true) is hidden and updateView gets false.
            viewDetailActivity.setTitleBarVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
            maskView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);

            if (saveToDiskBar != null)
                saveToDiskBar.updateView(!isVisible);
        }
    }

    @Override
    public void onScaleChanged(float scale) {
        LogUtils.logInfo("ViewImageGalleryItemFragment", "scale = " + scale);
    }

    @Override
    public void onDownloadCompleted() {
        // There is no holder before onCreateView, so there is nothing to reload into.
        if (viewHolder == null) {
            return;
        }
        // Reloads the original after a download; a missing item or key makes loadOriginal fall
        // back to the thumbnail.
        String cloudKey = getItem() == null ? null : getItem().getCloudKey();
        loadOriginal(viewHolder, mItem, cloudKey);
    }

    public final void bindItem(ImageHolder holder, CommonItem item) {
        if (item == null) {
            return;
        }
        holder.fileId = item.id;
        cloudKey = item.getCloudKey();
        // On the first bind isKeyPending is still true, so hasCloudKey is false and the thumbnail
        // loads; its completion then starts the original through CompleteRunnable. Later binds, as
        // on each onResume, load the original directly when the item has a key.
        if (hasCloudKey()) {
            loadOriginal(holder, item, cloudKey);
        } else {
            showThumb(holder, item);
        }
        isKeyPending = false;
    }

    //若当前显示的是缩略图，且拥有viewHolder、mItem及cloudKey，便加载原图
    public void loadOriginalIfNeeded() {
        // The isShowingThumb guard keeps these two from reloading what is already shown:
        // loadOriginal clears it and showThumb sets it.
        if (isShowingThumb && viewHolder != null
                && mItem != null
                && !TextUtils.isEmpty(cloudKey)) {
            LogUtils.logDebug("ViewImageGalleryItemFragment", "change2Original item=" + mItem.getName());
            loadOriginal(viewHolder, mItem, cloudKey);
        }
    }

    public void showThumbIfNeeded() {
        if (!isShowingThumb && viewHolder != null && mItem != null) {
            LogUtils.logDebug("ViewImageGalleryItemFragment", "change2Thumb item=" + mItem.getName());
            showThumb(viewHolder, mItem);
        }
    }

    public ImageViewTouch getImageView() {
        return imageView;
    }

    @Override
    public void updateTitleBar() {
        super.updateTitleBar();
        if (mPageVisible) {
            Activity parentActivity = getViewDetailActivity();
            if (parentActivity != null) {
                parentActivity.isFinishing();
            }
        }
    }

    public final boolean hasCloudKey() {
        // False on the first bind even with a key, since isKeyPending is cleared only after it.
        return !TextUtils.isEmpty(cloudKey) && !isKeyPending;
    }

    public final void loadThumb(ImageHolder holder, final CommonItem item) {
        holder.holderImageView.setScaleAs(Scale.CENTER);
        Object drawable = VelneliaApplication.getInstance().getEventTracker().get(22);
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.common_default_photo_150);
        holder.holderImageView.setPlaceholder(defaultDrawable);
        holder.holderImageView.setFallback(defaultDrawable);
        // The new observer ties this load's callbacks to the given holder and item, and the
        // current load is cancelled before the thumbnail source is set.
        loadObserver = new ImageLoadObserver(this, holder, item);
        holder.holderImageView.setObserver(loadObserver);
        holder.holderImageView.cancelLoading();
        holder.holderImageView.setDataFrom(DataFrom.THUMBNAIL);
        holder.holderImageView.setVisibility(View.VISIBLE);
        holder.holderImageView.setScaleAs(Scale.FIT_CENTER);
        /**
         * 若已缓存缩略图，则直接将缩略图放到显示控件中，避免重新加载；
         * 否则重新加载小图。
         */
        if (drawable != null) {
            holder.holderImageView.setImageDrawable((Drawable) drawable);
            holder.progressWheel.setVisibility(View.GONE);
        } else {
            holder.holderImageView.loadItem(item, ImageSpec.SCREEN);
        }
    }

    public final void loadOriginal(final ImageHolder holder, final CommonItem item, String cloudKey) {
        // With no key there is no original to fetch, so the thumbnail is shown instead.
        if (TextUtils.isEmpty(cloudKey)) {
            showThumb(holder, item);
        } else {
            loadObserver = new LoadObserver() {
                @Override
                public void onLoadStarted(long taskId, Object from) {
                }

                @Override
                public void onLoadCompleted(long taskId, Object from, Image<?> val, DataFrom dataFrom) {
                    //主线程显示原图
                    ThreadUtil2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page may have been removed before the post ran.
                            if (isAdded()) {
                                holder.progressWheel.setVisibility(View.GONE);
                                holder.holderImageView.onImageLoaded();
                                holder.holderImageView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onLoadCancelled(long l, Object o) {
                }

                @Override
                public void onLoadFailed(long taskId, Object from, Throwable t) {
                    // Marking the failure before showing the thumbnail makes FailRunnable skip the
                    // original if the thumbnail then fails, ending the retry cycle.
                    setLoadFailed(ViewImageGalleryItemFragment.this, true);
                    showThumb(holder, item);
                }

                @Override
                public void onLoadProgress(long l, Object o, Object o2, float v, float v2, DataUnit dataUnit) {
                }
            };
            holder.holderImageView.resetOptions();
            holder.holderImageView.setSkip(DataFrom.THUMBNAIL);
            holder.holderImageView.setObserver(loadObserver);
            // Devices that support large images get a limit of 4096, others 1024.
            if (DeviceUtils.supportsLargeImage())
                holder.holderImageView.setAtMost(4096);
            else
                holder.holderImageView.setAtMost(1024);
            holder.holderImageView.setLargeImageEnabled(true);
            holder.holderImageView.loadCloudKey(cloudKey, ViewImageGalleryItemFragment.this);
            // From here loadOriginalIfNeeded does nothing and showThumbIfNeeded will switch back.
            isShowingThumb = false;
        }
    }

    public final void showThumb(final ImageHolder holder, final CommonItem item) {
        // An inactive page draws nothing and leaves isShowingThumb as it was.
        if (!isActive()) {
            return;
        }
        LogUtils.logDebug("ViewImageGalleryItemFragment", "viewThumb item = " + item.getName());
        //缩略图显示时，将该标志置为true
        isShowingThumb = true;
        //在每次缩略图展示时，先将进度条显示出来
        holder.progressWheel.setVisibility(View.VISIBLE);
        // The wheel is shown before loadThumb because loadThumb hides it again when a ready
        // drawable is used.
        loadThumb(holder, item);
        if (isPlaceholder) {//占位符时，不显示进度条
            // Marked on the holder so ProgressRunnable leaves the wheel alone for placeholder
            // pages.
            holder.isPlaceholderHolder = true;
            holder.progressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public CommonItem getItem() {
        return mItem;
    }

    /** The image shown, as the older screens hold it; null before it is bound. */
    public com.qq.qcloud.model.CloudFileItem getFileItem() {
        // A new wrapper is built on every call.
        return mItem == null ? null : new com.qq.qcloud.model.CloudFileItem(mItem);
    }

    @Override
    public void moveFileSuc(CommonItem item) {
        super.moveFileSuc(item);
        // Once the file is moved, the whole viewer closes.
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Returns here after a storage choice, since onLongClick and case 4094 both ask for
            // 1001; it downloads only on RESULT_OK and when the network check passes.
            case 1001: {
                if (resultCode != Activity.RESULT_OK)
                    return;
                if (!checkAndShowNetworkStatus())
                    return;
                DownloadHelper.downloadFromIntent(getActivity(), data, mItem);
            }
            break;
            case 4094: {
                // Result 100 goes through choosing a local path, which reports back as 1001; 101
                // downloads at once; other results do nothing.
                if (resultCode == 100) {
                    DownloadHelper.chooseLocalPath(getActivity(), mItem, false, data, 1001);
                } else if (resultCode == 101) {
                    DownloadHelper.downloadFromIntent(getActivity(), data, mItem);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isPlaceholder = args.getBoolean(KEY_IS_PLACEHOLDER, false);
        mItem = args.getParcelable("file");
        long imageId = args.getLong(ARG_IMAGE_ID);
        initCloudKey = args.getString(KEY_INIT_CLOUDKEY);
        // If the argument item is missing, an id above 0 is looked up; if none is found, mItem
        // stays null and onResume binds nothing.
        if (null == mItem) {
            if (imageId > 0) {
                mItem = MetaItemQuery.getItemById(imageId);
            }
            if (null == mItem) {
                LogUtils.logError("ViewImageGalleryItemFragment", "item is deleted.");
                return;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_item, container, false);
        imageView = (ImageViewTouch) view.findViewById(R.id.imageView);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        maskView = view.findViewById(R.id.image_mask);
        saveToDiskBar = (SaveToDiskBar) view.findViewById(R.id.save_to_disk_bar);
        watermarkView = view.findViewById(R.id.water_mark);

        // The watermark is decided only in team mode; otherwise the layout's own visibility
        // stands.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            TeamItem currentTeam = RootPathConfig.getInstance().getTeam();
            if (currentTeam != null && currentTeam.getPreviewWaterMark()) {
                watermarkView.setVisibility(View.VISIBLE);
            } else {
                watermarkView.setVisibility(View.GONE);
            }
        }

        view.setTag(imageView);

        // One holder per view; loads and observers write to it.
        viewHolder = new ImageHolder(imageView);
        viewHolder.progressWheel = (ProgressWheel) view.findViewById(R.id.pic_loading);
        viewHolder.progressWheel.setMinProgress(30);

        imageView.setSingleTapListener(this);
        imageView.setOnImageScaleChangeListener(this);
        imageView.setOnLongClickListener(this);
        //下载图片至手机时使用的控件
        saveToDiskBar.setData((BaseFragmentActivity) getActivity(), mItem);
        saveToDiskBar.setDownloadStateListener(this);
        return view;
    }

    @Override
    public boolean onLongClick(View view) {
        // Request code 1001 brings the chosen storage back into onActivityResult; returning true
        // consumes the long press.
        DownloadHelper.pickStorageForFile(getActivity(), this, mItem, false, 1001);
        return true;
    }

    /** Bus event of a gallery item; the photo list subscribes to it. It carries no data. */
    public static class ItemStub {
    }

    /**
     * Inner (non-static) class, so each holder belongs to a fragment instance; volatile fileId
     * lets a value written on one thread be seen on another.
     */
    public class ImageHolder {
        public volatile long fileId;            // file id
        public ImageViewTouch holderImageView;
        public ProgressWheel progressWheel;
        public boolean isPlaceholderHolder = false;

        public ImageHolder(ImageViewTouch thizView) {
            this.holderImageView = thizView;
        }

    }

    @Override
    public void onPagerItemReset() {
        super.onPagerItemReset();
        // When the page is reset, zoom and image are cleared and the page drops back to the
        // thumbnail.
        if (getImageView() != null) {
            getImageView().resetZoom();
            getImageView().resetImage();
            showThumbIfNeeded();
        }
    }

    @Override
    public void onPagerItemSelected() {
        super.onPagerItemSelected();
        ReportDispatcher.reportById(35033);
        if (getImageView() != null) {
            // Selection upgrades a thumbnail to the original.
            loadOriginalIfNeeded();
        }
        if (saveToDiskBar != null) {
            saveToDiskBar.updateView(true);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mItem != null) {
            // Rebinding on each resume reloads the image that onStop cleared.
            bindItem(viewHolder, mItem);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops the drawable while stopped; onResume binds it again.
        viewHolder.holderImageView.setImageDrawable(null);
    }
}
