/*
 * Shows an image with the user's avatar, name and an optional QR code of a share link inside one
 * scroll container. That container is handed to a ScrollViewShareCreator used by every share
 * action and by saving. The image path, name and link arrive as intent extras written by start and
 * read in onCreate; without a path the screen closes. Share flows report status to
 * SaveStatusListener. Image loading reports back through an observer that holds the activity
 * weakly and adjusts the image view's height once the real bitmap size is known.
 */
package com.qq.qcloud.share.imagegeneration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.qrcode.QRCodeGenerator;
import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.share.creator.EmptyShareCreator;
import com.qq.qcloud.share.creator.ScrollViewBytesShareCreator;
import com.qq.qcloud.share.creator.ScrollViewShareCreator;
import com.qq.qcloud.share.ui.ShareChannelView;
import com.qq.qcloud.share.ui.ShareLinkView;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.widget.TitleBar;
import com.tencent.wns.data.AccountInfo;

import corona.graffito.Graffito;
import corona.graffito.cache.ThumbnailCachePolicy;
import corona.graffito.image.Image;
import corona.graffito.image.LargeBitmapImage;
import corona.graffito.load.LoadObserver;
import corona.graffito.load.LoadOptions;
import corona.graffito.source.DataFrom;
import corona.graffito.source.DataUnit;
import corona.graffito.source.StringKey;

import java.io.File;
import java.lang.ref.WeakReference;

import app.login2.WnsLoginProxy;

import operation.OperationDialogFragment;

import app.share5.PickerCallback;

import app.provider.UserActivityTracker;

import share.ShareEntryUtils;
import share.TaskRegistry;

import app.share4.ShareListener;

import app.share5.QqShareFlows;
import app.share5.ShareBundleSender;
import app.share5.ShareContractHelper;

import task.TaskRunner;

import app.thread.ThreadUtil2;

public class ShareImageActivity extends BaseFragmentActivity {

    public String imagePath;
    public String imageName;
    public String userName;
    /**
     * Link encoded into the QR code; when it is absent the QR tips area is hidden.
     */
    public String shareLink;
    public ImageView imageView;
    /**
     * Built on the first tap of the share button and reused afterwards.
     */
    public ShareChannelView shareDialog;
    /**
     * Status callback passed into every ShareContractHelper; it is assigned at the end of
     * onCreate.
     */
    public PickerCallback listener;
    /**
     * Created once, on the first initViews; it carries the observer that drives the loading dialog
     * and the resizing.
     */
    public LoadOptions loadOptions;

    public ScrollView scrollContainer;

    public TextView userNameView;
    public TextView srcInfoView;
    public View srcTipsView;
    public ImageView qrCodeView;
    /**
     * Wraps scrollContainer and is the single source for the link, image and file shares and for
     * saving.
     */
    public ScrollViewShareCreator imageGenerator;


    /**
     * Either ac or fragment must be non-null; ac wins when both are given, both for the intent
     * context and for startActivity. Empty strings are not put as extras, so the receiver reads
     * null for them.
     */
    public static void start(Activity ac, Fragment fragment, String imagePath, String imageName, String shareLink) {
        Intent intent = new Intent(ac != null ? ac : fragment.getContext(), ShareImageActivity.class);
        if (!TextUtils.isEmpty(imagePath)) {
            intent.putExtra("intent_key_image_path", imagePath);
        }
        if (!TextUtils.isEmpty(imageName)) {
            intent.putExtra("intent_key_image_name", imageName);
        }
        if (!TextUtils.isEmpty(shareLink)) {
            intent.putExtra("intent_key_share_link", shareLink);
        }
        if (ac != null) {
            ac.startActivity(intent);
        } else {
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_share_image);
        // Without an image path there is nothing to show, so the activity finishes before any view
        // setup.
        if (!readIntentExtras()) {
            LogUtils.logError("ShareImageActivity", "read intent data failed and returns");
            finish();
            return;
        }
        initViews();
        // Assigned after initViews; it is read only by share actions started from later menu taps.
        listener = new SaveStatusListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskRegistry.cancelAndClear();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }

    public final boolean readIntentExtras() {
        Intent intent = getIntent();
        String path = intent.getStringExtra("intent_key_image_path");
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        imagePath = path;
        imageName = intent.getStringExtra("intent_key_image_name");
        shareLink = intent.getStringExtra("intent_key_share_link");
        // userName is reset here, so initViews always takes the asynchronous account lookup
        // branch.
        userName = null;
        return true;
    }

    public final void initViews() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText("");
        // 这里不给icon 用空icon把左右置平
        mTitleBar.setLeftBtnTextAndBg(getString(R.string.cancel_text), R.drawable.transparent);
        mTitleBar.setLeftBtnTextColor(getResources().getColor(R.color.text_color_default_black));
        mTitleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setRightBtnText(getString(R.string.convert_image_share), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
        mTitleBar.setRightBtnTextColor(getResources().getColor(R.color.text_color_default_black));

        scrollContainer = (ScrollView) findViewById(R.id.image_container);
        imageGenerator = new ScrollViewShareCreator(scrollContainer);

        // The avatar file name is the login token followed by a fixed suffix, inside the image
        // directory.
        File image = new File(StorageUtils.getImageDir(), VelneliaApplication.getInstance().getLoginToken() + "splash_avator.png");
        ImageBox avatar = (ImageBox) findViewById(R.id.user_image);
        avatar.setCircle(true);
        // The salt joins path, modification time and length, so a replaced avatar file produces a
        // different key from a cached one.
        avatar.setPlaceholderRes(R.drawable.avatar).setFallbackRes(R.drawable.avatar)
                .setSalt(new StringKey(image.getAbsolutePath()+"_"+image.lastModified()+"_"+image.length()))
                .loadImageUrlWithContext(image.getAbsolutePath(), this);
        userNameView = (TextView) findViewById(R.id.user_name);
        srcInfoView = (TextView) findViewById(R.id.src_info);
        srcTipsView = findViewById(R.id.src_tips);
        if (!TextUtils.isEmpty(userName)) {
            userNameView.setText(userName);
            srcInfoView.setText(getString(R.string.convert_image_share_src, userName));
        } else {
            // The name is fetched on a job bound to the activity handler; with no account the
            // result is empty, and both text views are left unchanged.
            AsyncJob.execute(new AsyncJob<String>(getHandler()) {
                @Override
                public String doInBackground(TaskRunner.TaskContext tc) {
                    AccountInfo loginAccount = WnsLoginProxy.getCurrentAccount();
                    return loginAccount == null ? "" : loginAccount.m();
                }

                @Override
                public void onPostExecute(TaskRunner.TaskContext tc, String result) {
                    if (!TextUtils.isEmpty(result)) {
                        userName = result;
                        userNameView.setText(result);
                        srcInfoView.setText(getString(R.string.convert_image_share_src, result));
                    }
                }
            });
        }

        imageView = (ImageView) findViewById(R.id.image_view);
        // A long press on the image opens the save menu rather than sharing.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                saveImageToAlbum();
                return true;
            }
        });
        // The options are built once; the observer inside them holds the activity only through a
        // weak reference.
        if (loadOptions == null) {
            loadOptions = new LoadOptions().fallback(R.drawable.icon_image)
                    .thumbnail(ThumbnailCachePolicy.NEVER).observeBy(new ImageLoadObserver(this));
        }
        Graffito.with(this).from(imagePath)
                .apply(loadOptions)
                .into(imageView);
        qrCodeView = (ImageView) findViewById(R.id.qr_code);
        // A QR code is generated only when a share link exists; its size comes from the
        // dimen_code_size dimension.
        if (!TextUtils.isEmpty(shareLink)) {
            AsyncJob.execute(new AsyncJob<Bitmap>(getHandler()) {
                @Override
                public Bitmap doInBackground(TaskRunner.TaskContext tc) {
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(shareLink)) {
                        bitmap = QRCodeGenerator.generateQRCode(shareLink,
                                getResources().getDimensionPixelSize(R.dimen.dimen_code_size), null);
                    }
                    return bitmap;
                }

                @Override
                public void onPostExecute(TaskRunner.TaskContext tc, Bitmap result) {
                    if (result != null) {
                        qrCodeView.setImageBitmap(result);
                    }
                    // The tips stay visible only when a QR bitmap was produced; a null result from
                    // the generator hides them.
                    srcTipsView.setVisibility(result == null ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            srcTipsView.setVisibility(View.GONE);
        }
    }

    public final void showShareDialog() {
        if (shareDialog == null) {
            // Six entry ids are marked disabled before the view is built; ShareMenuListener acts
            // only on ids 0, 2 and 3 and ignores any others.
            int[] entryIds = ShareEntryUtils.computeEnabledEntryIds();
            ShareEntryUtils.markDisabled(entryIds, 4);
            ShareEntryUtils.markDisabled(entryIds, 1);
            ShareEntryUtils.markDisabled(entryIds, 6);
            ShareEntryUtils.markDisabled(entryIds, 5);
            ShareEntryUtils.markDisabled(entryIds, 8);
            ShareEntryUtils.markDisabled(entryIds, 7);
            ShareLinkView linkView = new ShareLinkView(this, entryIds);
            linkView.setOwnerActivity(this);
            linkView.setListener(new ShareMenuListener());
            shareDialog = linkView;
        }
        shareDialog.show();
    }

    /**
     * Each non-empty callback first resolves the weak reference, so a collected activity is
     * skipped. Started and completed callbacks also skip an activity that is finishing.
     */
    public static final class ImageLoadObserver implements LoadObserver {
        public WeakReference<ShareImageActivity> activityRef;

        public ImageLoadObserver(ShareImageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onLoadStarted(long requestId, Object model) {
            ShareImageActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // This dialog is dismissed again in the completed, cancelled and failed callbacks.
                activity.showLoadingDialog(activity.getString(R.string.loading_wait));
            }
        }

        @Override
        public void onLoadCompleted(long requestId, Object model, Image<?> image, DataFrom from) {
            ShareImageActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.dismissLoadingDialog();
                final ShareImageActivity sia = activity;
                // 设置加载后的实际大小，部分长图宽度不足的需要调整以便获得全图
                image = image.clone();
                int width = 0;
                int height = 0;
                // A LargeBitmapImage supplies a size first; a decoded bitmap, when present,
                // overrides it.
                if (image instanceof LargeBitmapImage) {
                    width = ((LargeBitmapImage) image).getWidth();
                    height = ((LargeBitmapImage) image).getHeight();
                }
                Bitmap bitmap = null;
                if (image.hasBitmap()) {
                    bitmap = image.asBitmap();
                }
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
                image.close();
                // Zero in either dimension means no size was found, so the layout is left alone;
                // this also keeps the ratio below from dividing by zero.
                if (height > 0 && width > 0) {
                    final int finalWidth = width;
                    final int finalHeight = height;
                    // The view measurement and the layout change run on the UI thread.
                    ThreadUtil2.postToUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!sia.isFinishing()) {
                                View imageView = sia.imageView;
                                int iw = imageView.getWidth();
                                int ih = imageView.getHeight();
                                int sh = sia.scrollContainer.getHeight();
                                // Resizes when the image is taller than the view or the view is
                                // shorter than the container. The new height keeps the aspect
                                // ratio at the view's width but never falls below the container
                                // height: width 1080, image 1000x3000 and container 1800 give h
                                // 3240, while a 1000x1000 image gives 1080, raised to 1800.
                                if (finalHeight > ih || ih < sh) {
                                    int h = (int) (iw * ((float) finalHeight / finalWidth));
                                    h = h >= sh ? h : sh;
                                    ViewGroup.LayoutParams vlp = imageView.getLayoutParams();
                                    vlp.height = h;
                                    imageView.setLayoutParams(vlp);
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onLoadCancelled(long requestId, Object model) {
            ShareImageActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoadingDialog();
            }
        }

        @Override
        public void onLoadFailed(long requestId, Object model, Throwable exception) {
            ShareImageActivity activity = activityRef.get();
            if (activity != null) {
                activity.dismissLoadingDialog();
            }
        }

        @Override
        public void onLoadProgress(long requestId, Object model, Object member, float progressed, float total, DataUnit unit) {
        }
    }

    /**
     * Each share action dismisses the menu and pairs an EmptyShareCreator with imageGenerator. The
     * int given to ShareContractHelper equals the menu id that triggered it (0, 2 or 3).
     * saveImageToAlbum sets the generator in progress, and the link and file shares set it back to
     * false first.
     */
    public final void shareAsLink() {
        shareDialog.dismiss();
        imageGenerator.setInProgress(false);
        QqShareFlows.shareQqWithLoading(new EmptyShareCreator(), imageGenerator,
                new WeakReference<>(this),
                new ShareContractHelper(0, listener));
    }

    public final void shareAsImage() {
        shareDialog.dismiss();
        // The bytes creator wraps the same imageGenerator, so the bytes and the generator come
        // from one source.
        ShareBundleSender.shareImageToSession(new EmptyShareCreator(),
                new ScrollViewBytesShareCreator(imageGenerator),
                imageGenerator,
                new ShareContractHelper(2, listener));
    }


    public final void shareAsFile() {
        shareDialog.dismiss();
        imageGenerator.setInProgress(false);
        ShareBundleSender.shareImageToTimeline(new EmptyShareCreator(),
                new ScrollViewBytesShareCreator(imageGenerator),
                imageGenerator,
                new ShareContractHelper(3, listener));
    }


    /**
     * Opens an operation menu with item 4 preselected; onSelected ignores which item was picked,
     * so any choice starts the save.
     */
    public final void saveImageToAlbum() {
        OperationDialogFragment dialog = OperationDialogFragment.Builder.newBuilder().build();
        dialog.setListener(new OperationDialogFragment.OnOperationSelectListener() {
            @Override
            public void onSelected(int item) {
                // If the permission check fails, nothing is saved and no loading dialog has been
                // shown.
                if (!checkAndRequestStoragePermissions(false, null)) {
                    return;
                }
                showLoadingDialog(getString(R.string.note_image_saving));
                // Marks the generator busy and runs it with sid 2; the loading dialog closes on
                // both success and error, and the returned path is not used.
                imageGenerator.setInProgress(true);
                imageGenerator.init(2, new ShareListener<String>() {
                    @Override
                    public void onProgress(long addSent) {

                    }

                    @Override
                    public void onError(ShareException error, boolean showToast) {
                        dismissLoadingDialog();
                        showBubbleFail(R.string.convert_image_failed);
                    }

                    @Override
                    public void success(String path) {
                        dismissLoadingDialog();
                        showBubbleSucc(R.string.save_success);
                    }
                });

            }
        });
        dialog.select(4);
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "tag_save_image");
    }

    public class ShareMenuListener implements ShareChannelView.OnItemSelectedListener {

        public ShareMenuListener() {
        }

        @Override
        public void onItemSelected(int id) {
            // Ids other than 0, 2 and 3 reach default and do nothing.
            switch (id) {
                case 0:
                    shareAsLink();
                    break;
                case 2:
                    shareAsImage();
                    break;
                case 3:
                    shareAsFile();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives status from the share flows through ShareContractHelper; only the loading, finish
     * and error callbacks do anything.
     */
    public class SaveStatusListener implements PickerCallback {

        public SaveStatusListener() {
        }

        @Override
        public void onShareInfo(int what, String msg) {
        }

        @Override
        public void onShareLoading(int sid, int progress, String msg) {
            // The progress and message arguments are ignored; the same saving note appears each
            // time.
            showBubble(R.string.note_image_saving);
        }

        @Override
        public void onShareLoadingProgress(int sid, int progress, long total) {

        }

        @Override
        public void onFinishLoading(int sid, int progress) {

        }

        @Override
        public void onShareFinish(int sid) {
            // Clears TaskRegistry after each share ends; onDestroy also calls cancelAndClear on
            // it.
            TaskRegistry.clearTasks();
        }

        @Override
        public void onShareSuccess(int sid, String token) {

        }

        @Override
        public void onShareError(int sid, ShareException e, int progress, String msg, boolean showToast) {
            if (showToast) {
                // The message appears only when the flow asks for a toast; otherwise the error
                // shows nothing here.
                showBubble(msg);
            }
        }
    }
}
