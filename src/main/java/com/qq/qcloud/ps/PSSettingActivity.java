/*
 * Screen for the per-account photo sync settings: the sync switch, the source gallery, whether
 * auto-upload may use the mobile network, the cache size and cache cleaning, and the device list.
 * onCreate reads settings from SharedPreferences under keys prefixed with the account UIN,
 * snapshots them, binds PSService and starts PSSyncManager initialization. onResume attaches the
 * checkbox listeners and submits a PsQueryTask, and background work reports back through the
 * activity handler into onMessageReceived by message code. onPause compares the live values with
 * the snapshots and then persists, starts or stops sync. The helper listener objects are built
 * with this activity and call back into its package-private methods.
 */
package com.qq.qcloud.ps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.SelectGalleryActivity;
import com.qq.qcloud.helper.UploadHelper;
import com.qq.qcloud.home.HomeActivity;
import com.qq.qcloud.ps.config.PSFlags;
import com.qq.qcloud.ps.core.PSService;
import com.qq.qcloud.ps.core.PSSyncManager;
import com.qq.qcloud.ps.core.SyncStateListener;
import com.qq.qcloud.ps.util.DeviceHelper;
import com.qq.qcloud.statistics.StatisticsReportHelper;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.util.StorageUtil;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;

import org.slf4j.LoggerFactory;

public class PSSettingActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Row limit for the device list. Unless showAll is set, refreshList adds at most this many
     * rows plus a "more" footer.
     */
    private static int MAX_VISIBLE_COUNT = 300;

    /**
     * Once true, refreshList adds every row regardless of MAX_VISIBLE_COUNT; it is set through
     * enableShowAll.
     */
    boolean showAll = false;

    private TextView galleryNameView;
    private long bucketId = -1;
    /**
     * The saved* fields hold the values read in onCreate, and onPause compares them with the live
     * fields to tell what the user changed. Their initializers only copy the defaults, -1 and
     * false, until onCreate overwrites them.
     */
    private long savedBucketId = bucketId;
    private String bucketName;
    private String savedBucketName;
    boolean psEnabled = false;
    AppContext account;
    SharedPreferences prefs;
    CheckBox psCheckBox;
    CheckBox useNetworkCheckBox;
    PSSyncManager psSyncManager;
    PSService psService;
    boolean initialized = true;
    private boolean savedPsEnabled = psEnabled;
    /**
     * Whether the device list is open; onOpenDeviceList flips it before starting each animation.
     */
    private boolean expanded = false;
    
    DeviceAdapter adapter;
    private View emptyView;
    private TextView cacheSizeView;
    
    private View deleteBtnLayout = null;
    private ImageView deleteBtnArrow = null;
    
    Handler handler;
    LinearLayout scrollParent;
    LinearLayout scrollChild;
    
    private ProgressBar loadingBar;
    
    private ServiceConnection serviceConnection = new PSSettingServiceConnection(this);

    CompoundButton.OnCheckedChangeListener psCheckedListener = new PsCheckedListener(this);

    DialogInterface.OnCancelListener cancelListener = new CancelDialogListener(this);

    DialogInterface.OnClickListener positiveListener = new PositiveDialogListener(this);

    DialogInterface.OnClickListener negativeListener = new NegativeDialogListener(this);

    private View.OnClickListener guideClickListener = new GuideClickListener(this);

    CompoundButton.OnCheckedChangeListener useNetworkCheckedListener = new UseNetworkCheckedListener(this);

    DialogInterface.OnClickListener kickConfirmListener = new KickConfirmListener(this);

    DialogInterface.OnClickListener kickCancelListener = new KickCancelListener(this);

    DialogInterface.OnCancelListener dialogCancelListener = new DialogCancelListener(this);
    
    SyncStateListener syncListener = new SyncListenerImpl(this);

    // Stores the auto-upload network option of the current account.
    void saveNetworkOption(int option) {
        // The key is the UIN followed by a string resource, the same key onStart reads. The option
        // is stored as a string because onStart parses it back with Integer.parseInt.
        String key = account.getUin()
                + account.getContext().getResources().getString(R.string.pref_pic_auto_upload_network_option_key);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, String.valueOf(option));
        editor.commit();
        // Asks UploadHelper to reload its settings after the commit, so the value it reads is the
        // one just written.
        UploadHelper.getInstance(account).reloadSettings();
    }

    /**
     * Turns sync on both in memory and in PSSyncManager, then rebuilds the device list. The list
     * is cleared first because refreshList only appends. No preference is written here; onPause
     * acts on the change by comparing psEnabled with savedPsEnabled.
     */
    void onPsEnabled() {
        psEnabled = true;
        psSyncManager.enable();
        adapter.notifyDataSetChanged();
        scrollChild.removeAllViews();
        refreshList();
    }

    /**
     * Counterpart of onPsEnabled for turning sync off, with the same clear-then-refresh order.
     */
    void onPsDisabled() {
        psEnabled = false;
        psSyncManager.disable();
        adapter.notifyDataSetChanged();
        scrollChild.removeAllViews();
        refreshList();
    }

    /**
     * Shows the non-cancelable loading dialog with id 1 (see onCreateDialog) and runs PsUpdateTask
     * in the background with the handler to report back. Code 5 in onMessageReceived dismisses
     * that dialog.
     */
    void startUpdateTask() {
        showDialog(1);
        TaskExecutor.getInstance().submit(new PsUpdateTask(account.getUin(), handler));
    }

    void clearList() {
        scrollChild.removeAllViews();
    }

    /**
     * Only sets the flag and does not rebuild anything, so the list changes only after a caller
     * clears scrollChild and calls refreshList.
     */
    boolean enableShowAll() {
        showAll = true;
        return true;
    }
    
	@Override
	public final void onMessageReceived(Message msg) {
		// Messages are handled by code: 4 carries the cache size as a Long in msg.obj, 1 rebuilds
		// the device list, 5 closes the loading dialog and queries again, and 2 and 3 hide the
		// progress bar. Any other code is ignored.
		switch(msg.what) {
			case 4:
				Long cacheSize = (Long) msg.obj;
				String sizeStr = SizeFormatter.format(cacheSize);
				String cacheSizeStr = this.getResources().getString(R.string.ps_cache_size,sizeStr);
				cacheSizeView.setText(cacheSizeStr);
				break;
			case 1:
				// Cleared before refreshing because refreshList appends to scrollChild.
				scrollChild.removeAllViews();
				this.refreshList();
				break;
			case 5:
				// Closes the dialog opened by startUpdateTask and runs the query again so the
				// screen gets fresh data.
				dismissDialog(0x1);
				TaskExecutor.getInstance().submit(new PsQueryTask(account.getUin(), handler));
				break;
			// onCreate also posts code 2 after 8000 ms, so the progress bar goes away even if no
			// other reply arrives.
			case 2:
			case 3:
				loadingBar.setVisibility(View.GONE);
				break;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ps_setting);
        findViewById(R.id.ps_guide_gallery).setOnClickListener(guideClickListener);
        handler = this.getHandler();
        loadingBar = (ProgressBar) findViewById(R.id.ps_delete_btn_loading);

        account = AppContext.getInstance();
        // Every account shares one private preferences file, and per-account keys are told apart
        // by the UIN prefix.
        prefs = account.getContext().getSharedPreferences("qqdisk.pref.main", MODE_PRIVATE);

        psCheckBox = (CheckBox) findViewById(R.id.ps_setting_ps_box);

        galleryNameView = (TextView) findViewById(R.id.ps_setting_gallery_name);
        
        cacheSizeView = (TextView) findViewById(R.id.pref_cache_settings_cache_size);
        
        useNetworkCheckBox = (CheckBox) findViewById(R.id.ps_use_network_box);

        findViewById(R.id.btn_back).setOnClickListener(this);
        
        TextView deleteBtnTv = (TextView) findViewById(R.id.ps_delete_btn_text);
        deleteBtnTv.setText(this.getString(R.string.ps_setting_dev, account.getUin()));
        
        this.deleteBtnArrow = (ImageView) findViewById(R.id.ps_delete_btn_arrow);
        this.deleteBtnLayout = findViewById(R.id.ps_delete_btn_layout);
        
        // Bound here and unbound in onDestroy. onPause handles psService still being null.
        bindService(new Intent(this, PSService.class), serviceConnection, BIND_AUTO_CREATE | BIND_NOT_FOREGROUND);

        String key = account.getUin() + "qqdisk.pref.gallery.flag";
        // Any stored flag other than PSFlags.UNSET_FLAG counts as enabled. An absent key reads as
        // UNSET_FLAG, so sync starts off for an account with no saved flag.
        psEnabled = prefs.getInt(key, PSFlags.UNSET_FLAG) != PSFlags.UNSET_FLAG;
        savedPsEnabled = psEnabled;

        key = account.getUin() + "qqdisk.pref.ps.bucketID";
        // When no gallery has been chosen, the default id is the hash of the lower-cased absolute
        // DCIM path, an int widened to long.
        bucketId = prefs.getLong(key
                , Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath().toLowerCase().hashCode());
        savedBucketId = bucketId;
        
        key = account.getUin() + "qqdisk.pref.ps.bucketName";
        bucketName = prefs.getString(key, getString(R.string.ps_default_gallery_name));
        savedBucketName = bucketName;
        
        adapter = new DeviceAdapter(account, this);
        adapter.notifyDataSetChanged();
        
        scrollParent = (LinearLayout) findViewById(R.id.ps_setting_scroolview_parent);
        scrollChild = (LinearLayout) findViewById(R.id.ps_setting_scroolview_child);
        // scrollChild is still empty here, so the appended rows form a fresh list.
        refreshList();
        
        psSyncManager = new PSSyncManager(account);
        // The progress bar shows while PSSyncManager initializes. Code 2, posted 8000 ms later,
        // hides it as a timeout.
        loadingBar.setVisibility(View.VISIBLE);
        psSyncManager.init(new PsInitCallback(this));
        handler.sendEmptyMessageDelayed(2, 8000L);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The listeners are attached only in onResume, so setting the checkboxes here fires no
        // change handler.
        psCheckBox.setChecked(psEnabled);

        // Falls back to a "no gallery" label when the stored bucket is not found on the device.
        if (DeviceHelper.hasGallery(this.getContentResolver(), bucketId)) {
            galleryNameView.setText(bucketName);
        } else {
            galleryNameView.setText(R.string.ps_no_gallery_string);
        }
        
        String key;
        int autoUploadOption;
        
        // Check whether to use network even when not in wifi.
        key = account.getUin() + account.getContext().getResources()
                                .getString(R.string.pref_pic_auto_upload_network_option_key);
        // A missing value defaults to option 1, and the network checkbox is ticked only for option
        // 4. A stored value that is not a number would make parseInt throw.
        autoUploadOption = Integer.parseInt(prefs.getString(key, String.valueOf(1)));
        useNetworkCheckBox.setChecked(autoUploadOption == 4);
    }

    @Override
    protected void onResume() {
        super.onResume();

		// Attached here and removed in onPause, so setChecked calls made while the screen is not
		// resumed do not reach these listeners.
		psCheckBox.setOnCheckedChangeListener(psCheckedListener);
        useNetworkCheckBox.setOnCheckedChangeListener(useNetworkCheckedListener);
        // Queries fresh data each time the screen resumes; the results arrive as handler messages.
        TaskExecutor.getInstance().submit(new PsQueryTask(account.getUin(), handler));
    }

    @Override
    protected void onPause() {
        super.onPause();

		psCheckBox.setOnCheckedChangeListener(null);
        useNetworkCheckBox.setOnCheckedChangeListener(null);

        // There are three cases, decided by comparing with the snapshot. If sync stayed on but the
        // gallery changed, the new gallery and the enabled flag are written. If sync was newly
        // turned on, the photo stream starts. If sync was turned off, DisablePsTask runs in the
        // background. If nothing changed, nothing happens.
        if (psEnabled && savedPsEnabled && !(bucketName.equals(savedBucketName) && bucketId == savedBucketId)) {
            // 修改备份设置
            SharedPreferences.Editor editor = prefs.edit();
            String key = account.getUin() + "qqdisk.pref.ps.bucketName";
            editor.putString(key, bucketName);

            key = account.getUin() + "qqdisk.pref.ps.bucketID";
            editor.putLong(key, bucketId);

            key = account.getUin() + "qqdisk.pref.gallery.flag";
            editor.putInt(key, PSFlags.ENABLED_FLAG);
            
            // This key has no UIN prefix, so it holds a single account for the whole app.
            key = "qqdisk.pref.gallery.masterUin";
            editor.putLong(key, account.getUin());
            editor.commit();
        } else if (psEnabled && !savedPsEnabled) {
            StatisticsReportHelper.getInstance(this).insertStatistics(150, 1, 2);
            // 开始备份
            if (psService != null) {
                psService.startPhotoStream();
            } else {
                LoggerFactory.getLogger("PSSettingActivity").error("The PS service is disconnected while opening the photo stream!");
            }
        } else if (!psEnabled && savedPsEnabled) {
            StatisticsReportHelper.getInstance(this).insertStatistics(151, 2, 2);
            // 如果是关闭分享，则更新分享状态
            TaskExecutor.getInstance().submit(new DisablePsTask(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 produces a dialog, a loading dialog that cannot be cancelled; any other id
        // returns null.
        Dialog dialog = null;
        super.onCreateDialog(id);
        switch (id) {
            case 1:
                dialog = new LoadingDialogBuilder(this).setMessage((String) null).create();
                dialog.setCancelable(false);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 21 comes from onChooseGallery. The chosen gallery is read back from preferences,
        // not from the result intent, and the current values are kept when a key is absent. These
        // become the live values that onPause compares with the snapshot.
        if (requestCode == 21 && resultCode == RESULT_OK) {
            String key = account.getUin() + "qqdisk.pref.ps.bucketName";
            bucketName = prefs.getString(key, bucketName);

            key = account.getUin() + "qqdisk.pref.ps.bucketID";
            bucketId = prefs.getLong(key, bucketId);
        }
    }

    public void onChooseGallery(View view) {
    	// When external media is not available, the gallery picker is not opened.
    	if(!StorageUtil.isMediaAvailable()) {
    		new ToastBuilder(this).setText(R.string.media_unavailable).setDuration(Toast.LENGTH_SHORT);
    		return;
    	}
        final Intent intent = new Intent(this, SelectGalleryActivity.class);
        intent.putExtra("fromKey", "_set");
        intent.putExtra("GET_GALLERY", true);
        intent.putExtra("GET_GALLERY_SRC", 2);
        // Passes the current bucket id, and the choice comes back to onActivityResult under
        // request code 21.
        intent.putExtra("BUCKET_ID", bucketId);
        startActivityForResult(intent, 21);
    }
    
    public void onOpenDeviceList(View view) {
    	// Clicks are blocked while the 200 ms slide animation runs. The arrow is hidden during the
    	// animation; both come back once it is over.
    	view.setClickable(false);
    	deleteBtnArrow.setVisibility(View.GONE);
    	if (this.expanded) {
    		this.expanded = false;
    		Animation slideOutAnim = AnimationUtils.loadAnimation(this,R.anim.slide_out_to_top);
    		slideOutAnim.setDuration(200);
    		scrollChild.startAnimation(slideOutAnim);
    		// Collapsing hands the remaining work to HideListRunnable once the 200 ms slide-out
    		// ends. Expanding makes the parent visible before the slide-in starts.
    		scrollParent.postDelayed(new HideListRunnable(this), 200);
    		// The button background and arrow drawables are swapped to match the new state.
    		deleteBtnLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pref_button_corners_selector));
    		deleteBtnArrow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icon_arrow_down));
    	} else {
    		this.expanded = true;
    		scrollParent.setVisibility(View.VISIBLE);
    		Animation slideInAnim = AnimationUtils.loadAnimation(this,R.anim.slide_in_from_top);
    		slideInAnim.setDuration(200);
    		scrollChild.startAnimation(slideInAnim);
    		deleteBtnLayout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pref_up_corners_selector));
    		deleteBtnArrow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.icon_arrow_top));
    	}
    	scrollParent.postDelayed(new Runnable() {
    		@Override
    		public void run() {
    			view.setClickable(true);
    			deleteBtnArrow.setVisibility(View.VISIBLE);
    		}
    	}, 200);
    }

    public void onCleanCache(View view) {
    	String msg = this.getResources().getString(R.string.ps_clean_cache_text);
		// Asks for confirmation first. CleanCacheListener handles the confirm button, and the
		// cancel button has no listener.
		Dialog dialog = DialogHelper.createDialog(
				this,
				this.getResources().getString(R.string.ps_cache_title),
				msg,
				this.getResources().getString(R.string.ps_confirm_clean_cahce), 
				this.getResources().getString(R.string.ps_confirm_use_mobile_network_cancel),
				new CleanCacheListener(this), 
				null
				);
		dialog.show();
    }

    public void onNextStep(View view) {

        final Intent intent = new Intent(this, PSListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing PSListActivity in the task is brought forward
        // and the activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    public final void removeDevice(DeviceInfo info) {
        // Removing a device needs the network, so when offline the user only gets a toast. When
        // online, a confirmation dialog naming the device passes the choice to
        // RemoveDeviceListener.
        if (!NetworkUtil.isNetworkAvailable(this)) {
        	new ToastBuilder(this).setText(this.getResources().getString(R.string.offline_cannot_remove_device))
        			.setDuration(Toast.LENGTH_SHORT);
        } else {
			Dialog dialog = DialogHelper.createDialog(
					this,
					this.getResources().getString(R.string.ps_remove_device_title),
					this.getResources().getString(R.string.ps_setting_kick_dev_dialog, info.deviceName),
					this.getResources().getString(R.string.ps_remove_device_ok), 
					this.getResources().getString(R.string.ps_gallery_dialog_no),
					new RemoveDeviceListener(this, info)
					);
			dialog.show();
        }
    }
    
    final void refreshList() {
    	// Appends rows without clearing scrollChild, so callers clear it first. Rows are built
    	// with a null convertView, so each is a new view. For example, 450 devices give 300 rows
    	// plus a footer at index 300 whose click goes to ShowMoreListener, while exactly 300
    	// devices give 300 rows and no footer.
    	int count = this.adapter.getCount();
    	if (count == 0) {
			LayoutInflater inflater = this.getLayoutInflater();
			emptyView = inflater.inflate(R.layout.ps_setting_empty, scrollChild,false);
    		scrollChild.addView(emptyView, 0);
    	} else if (this.showAll) {
    		for (int i = 0; i<count;i++) {
    			View v = adapter.getView(i, null, scrollChild);
    			this.scrollChild.addView(v,i);
    		}
    	} else if (count > MAX_VISIBLE_COUNT) {
    		for (int i = 0; i<MAX_VISIBLE_COUNT;i++) {
    			View v = this.adapter.getView(i, null, scrollChild);
    			this.scrollChild.addView(v,i);
    		}
			LayoutInflater inflater = this.getLayoutInflater();
    		View footView = inflater.inflate(R.layout.ps_setting_more, scrollChild,false);
    		footView.setOnClickListener(new ShowMoreListener(this));
    		this.scrollChild.addView(footView, MAX_VISIBLE_COUNT);
    	} else {
    		for (int i = 0; i<count;i++) {
    			View v = this.adapter.getView(i, null, scrollChild);
    			this.scrollChild.addView(v,i);
    		}
    	}
    }

	@Override
	public void onBackPressed() {
		// Makes the same exit choice as the back button before the default back handling runs.
		exitToHomeOrFinish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back: {
				exitToHomeOrFinish();
			}
				break;
		}
	}

	private void exitToHomeOrFinish() {
		final String KEY_BACK_EXIT_TO_HOME = "close_ps_exit_to_home";
		// The extra defaults to false, so a caller that does not set it always gets a plain
		// finish.
		if (!psEnabled && getIntent().getBooleanExtra(KEY_BACK_EXIT_TO_HOME, false)) {// 关闭手机同步，则退出至其Home页
			final Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			this.finish();
		}
	}
}
