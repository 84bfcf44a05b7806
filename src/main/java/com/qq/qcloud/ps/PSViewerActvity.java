/*
 * Full-screen viewer for the images of one photo group, paging through a PSViewerTencentGallery
 * backed by a shared bitmap cache. onCreate reads the group and image ids from the intent, checks
 * the group with GroupStore, configures the gallery with the cache, handler and listeners, selects
 * the starting image and binds PSService. Loaded pages, toast requests and preview bitmap updates
 * come back as handler messages into onMessageReceived. Ids of deleted images are collected and,
 * only for a valid group, returned as the activity result under delete_items. The MotionListener
 * callback toggleFullscreen shows or hides the bars.
 */
package com.qq.qcloud.ps;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.ps.core.GroupStore;
import com.qq.qcloud.ps.core.PSService;
import com.qq.qcloud.ps.util.ImageLruCache;
import com.qq.qcloud.ps.view.PSViewerTencentGallery;
import com.qq.qcloud.ps.view.PSViewerTencentGallery$Item;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.util.StatusBarUtils;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.MotionListener;
import com.qq.qcloud.wt.task.FileSaveTask;
import com.velnelia.sdk.util.LruCache;

import java.util.ArrayList;

import org.slf4j.LoggerFactory;

public class PSViewerActvity extends BaseActivity implements MotionListener {
    PSViewerTencentGallery gallery;
    TextView indexView;
    TextView dateView;
    TextView sourceView;
    View titleBar;
    View deleteButton;
    View shareButton;
    View rotateButton;
    View saveButton;
    View previewOperationHover;
    private LruCache<Long, Bitmap> bitmapCache;
    AppContext account;
    PSService psService;
    LoadingDialog loadingDialog = null;
    /**
     * Ids of images deleted in this session, as strings, returned by setDeleteResult.
     */
    ArrayList<String> deletedItems = new ArrayList<String>();
    /**
     * False when GroupStore rejects the group id; the gallery then gets -1 and no result is set.
     */
    private boolean groupValid = false;
    private ServiceConnection serviceConnection = new PSViewerServiceConnection(this);
    private LinearLayout backButton;
    private boolean barsHidden = false;
    boolean loaded = false;
    /**
     * Counters of the last loaded page, which onItemDeleted decrements.
     */
    PageInfo<PSViewerTencentGallery$Item> pageInfo = null;
    Handler handler = getHandler();
    /**
     * Last selected position. It starts at -1, so the first selection always preloads forward.
     */
    int currentIndex = -1;

    private View.OnClickListener clickListener = new PSViewerClickListener(this);

    private AdapterView.OnItemSelectedListener itemSelectedListener = new PSViewerItemSelectedListener(this);

    // Preloads two items ahead in the direction of scrolling.
    void onPageSelected(int position) {
        // With currentIndex 3, moving to 4 preloads 6 and moving to 2 preloads 0. Staying on the
        // same position counts as forward.
        int preloadIndex = currentIndex <= position ? position + 2 : position - 2;
        currentIndex = position;
        gallery.preloadPage(preloadIndex);
    }

    void onItemDeleted(int position, long imageId) {
        // A null gallery means onDestroy already ran, so the call is only logged. Otherwise the
        // page counters drop by one, the gallery scrolls to the position, the service deletes the
        // image if it is bound, and the id is recorded. When no item is left, the result is set
        // before finishing so the caller still learns of the deletions.
        if (gallery == null) {
            LoggerFactory.getLogger("PSViewerActvity").warn("The psViewerActivity has been destoryed!");
        } else {
            if (pageInfo != null) {
                pageInfo.totalCount--;
                pageInfo.itemCount--;
            }
            gallery.scrollToPage(position);
            if (psService != null) {
                psService.deleteImage(imageId);
            }
            deletedItems.add(Long.toString(imageId));
            if (gallery.getCount() <= 0) {
                setDeleteResult();
                finish();
            }
        }
    }

    void disableOperations() {
        // Disables the four action buttons and shows the hover overlay; enableOperations reverses
        // each step.
        rotateButton.setEnabled(false);
        saveButton.setEnabled(false);
        shareButton.setEnabled(false);
        deleteButton.setEnabled(false);
        previewOperationHover.setVisibility(View.VISIBLE);
    }

    void enableOperations() {
        rotateButton.setEnabled(true);
        saveButton.setEnabled(true);
        shareButton.setEnabled(true);
        deleteButton.setEnabled(true);
        previewOperationHover.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_viewer);

        account = AppContext.getInstance();
		// Lets the layout extend under the system bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// 下划栏吞掉标题栏
		int statusH = StatusBarUtils.getStatusBarHeight(this);
		// The status bar placeholder is resized only when the real height is known and differs
		// from 25 dp in pixels. With density 2.0 the reference is (int)(50 + 0.5) = 50, so a 48 px
		// bar sets the placeholder to 48.
		if (statusH != 0 && statusH != (int) (25 * getResources().getDisplayMetrics().density + 0.5f)) {
			View statusBar = findViewById(R.id.status_bar);
			statusBar.getLayoutParams().height = statusH;
		}

        indexView = (TextView) findViewById(R.id.ps_viewer_index);
        dateView = (TextView) findViewById(R.id.ps_viewer_date);
        sourceView = (TextView) findViewById(R.id.ps_viewer_source);
        titleBar = findViewById(R.id.titleBar);

        deleteButton = findViewById(R.id.ps_viewer_del_img);
        deleteButton.setOnClickListener(clickListener);
        shareButton = findViewById(R.id.ps_viewer_share_img);
        shareButton.setOnClickListener(clickListener);
        rotateButton = findViewById(R.id.ps_viewer_rotate_img);
        rotateButton.setOnClickListener(clickListener);
        saveButton = findViewById(R.id.ps_viewer_save);
        saveButton.setOnClickListener(clickListener);
        previewOperationHover = findViewById(R.id.online_preview_operation_hover);

        // Built once and reused; code 2 in onMessageReceived dismisses it.
        loadingDialog = new LoadingDialogBuilder(this).setMessage((String) null).create();
        loadingDialog.setCancelable(false);

        gallery = (PSViewerTencentGallery) findViewById(R.id.ps_viwer_gallery);
        // The capacity is width × 4 × height of the default display. For 1080 × 1920 that is
        // 8,294,400, the byte size of one screen-sized image at four bytes per pixel.
        int capacity = (((WindowManager) account.getContext().getSystemService(Context.WINDOW_SERVICE))
              .getDefaultDisplay().getWidth()*4*(((WindowManager) account.getContext().getSystemService(Context.WINDOW_SERVICE))
              .getDefaultDisplay().getHeight()));
        bitmapCache= new ImageLruCache<Long, Bitmap>(capacity);
        gallery.setOnItemSelectedListener(itemSelectedListener);
        gallery.setMotionListener(this);
        gallery.setBitmapCache(bitmapCache);
        gallery.setHandler(handler);

        backButton = (LinearLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new BackButtonListener(this));

        final Bundle extras = getIntent().getExtras();
        // The intent must carry extras. A missing group_id or image_id reads as 0.
        int groupId = extras.getInt("com.qq.qcoud.ps.group_id");
        long imageId = extras.getLong("com.qq.qcoud.ps.image_id");

        GroupStore store = new GroupStore(this);

        // An invalid group becomes -1 before it reaches the gallery, and groupValid keeps
        // setDeleteResult from reporting deletions.
        if (!store.isGroupValid(account.getUin(), groupId)) {
        	groupId = -1;
            groupValid = false;
        } else {
        	this.groupValid = true;
        }
        gallery.setGroupId(groupId);

        // The cache, handler and listeners are set before the starting image is selected and the
        // gallery initialized.
        gallery.selectItem(imageId);
        gallery.init();

        // Applies the initial bar state, which is visible.
        setBarsHidden(barsHidden);
        bindService(new Intent(this, PSService.class), serviceConnection, BIND_AUTO_CREATE | BIND_NOT_FOREGROUND);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLockPending(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
	public final void onMessageReceived(Message msg) {
        // Messages are ignored after onDestroy, which sets gallery to null. Code 1 installs a
        // loaded page and finishes if it is empty, code 3 shows a toast whose string resource id
        // is in arg1, and code 2 updates the current preview image.
        if (gallery != null) {
            switch (msg.what) {
                case 1: {
                    loaded = true;
                    pageInfo = (PageInfo<PSViewerTencentGallery$Item>) msg.obj;
                    gallery.setItems(pageInfo.items);
                    if (gallery.getCount() <= 0) {
                    	this.finish();
                    }
                    break;
                }
                case 3:
                    showToastResource(msg.arg1);
                    break;
                case 2: {
                    // Uses the cached bitmap for the item, or else the bitmap shown in the current
                    // preview, and passes it with 90 to ActivityNavigator.scaleBitmap. Only a
                    // non-null bitmap that differs from the input replaces the preview, shown
                    // fit-centred, and takes the item's cache slot. The loading dialog is
                    // dismissed whatever the outcome.
                    PSViewerTencentGallery$Item item = (PSViewerTencentGallery$Item) msg.obj;
                    Bitmap fullBitmap = bitmapCache.get(item.id);
                    ImageView coverView = (ImageView) gallery.getCurrentView().findViewById(R.id.preview_pic);
                    if (fullBitmap == null && (coverView.getDrawable() instanceof BitmapDrawable)) {
                        fullBitmap = ((BitmapDrawable) coverView.getDrawable()).getBitmap();
                    }
                    if (fullBitmap != null) {
                        Bitmap scaled = ActivityNavigator.scaleBitmap(90, fullBitmap);
                        if (scaled != null && fullBitmap != scaled) {
                            coverView = (ImageView) gallery.getCurrentView().findViewById(R.id.preview_pic);
                            coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            coverView.setImageBitmap(scaled);
                            coverView.invalidate();
                            bitmapCache.put(item.id, scaled);
                        }
                    }
                    loadingDialog.dismiss();
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
    	// Sets the deletion result before the default back handling finishes the activity.
    	this.setDeleteResult();
        super.onBackPressed();
    }

    final void setDeleteResult() {
    	// Without a valid group no result is set, so the caller gets the default result.
    	if (groupValid) {
	        final Intent intent = new Intent();
	        intent.putStringArrayListExtra("delete_items", deletedItems);
	        setResult(RESULT_OK, intent);
    	}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Empties the bitmap cache, drops each child's tag, then clears and resets the gallery.
        // The gallery is set to null so that later handler messages and onItemDeleted are ignored.
        // Last, it unbinds the service bound in onCreate.
        bitmapCache.evictAll();

        if (gallery != null) {
            int cnt = gallery.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View v = gallery.getChildAt(i);
                if (v != null) {
                    v.setTag(null);
                }
            }

            gallery.removeAllViews();
            gallery.resetViews();
            gallery = null;
        }

        unbindService(serviceConnection);
    }

    @Override
    public final void toggleFullscreen() {
        // Flips the stored state and applies it.
        barsHidden = !barsHidden;
        setBarsHidden(barsHidden);
    }

    private void setBarsHidden(boolean hidden) {
        // When hidden, the window goes full screen, the title bar is gone, and the footer and
        // source line are invisible but keep their space. When shown, the source line takes space
        // only if it has text and is GONE otherwise.
        View footer = findViewById(R.id.ps_viewer_bottom);
        if (hidden) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleBar.setVisibility(View.GONE);
            footer.setVisibility(View.INVISIBLE);
            sourceView.setVisibility(View.INVISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleBar.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            if (sourceView.getText().length() > 0) {
                sourceView.setVisibility(View.VISIBLE);
            } else {
                sourceView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Tells the loading dialog the new orientation before the default handling runs.
    	if(loadingDialog != null){
    		boolean isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    		loadingDialog.setPortrait(isPortrait);
    	}
    	super.onConfigurationChanged(newConfig);    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 7 with RESULT_OK, the result names a local directory and a file list, and
        // FileSaveTask saves the files there. If either is absent, only a warning is logged.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            String destDir = data.getStringExtra("LOCAL_DIR");
            ArrayList<String> files = data.getStringArrayListExtra("FILES");
            if (destDir != null && files != null) {
                new FileSaveTask(this, destDir).execute(files);
            } else {
                LoggerFactory.getLogger("PSViewerActvity").warn("save file fail,destDir or files is null.");
            }
        }
    }
}
