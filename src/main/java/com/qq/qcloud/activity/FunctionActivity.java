/*
 * Shows the tools screen, a set of tabs that open album cleanup, file cleanup, a shared link,
 * contacts sync, favorites, the recycle bin and an optional explore centre, most of them also
 * reporting a stat event. onCreate parses a share URL from the cloud config into a static field
 * before initViews runs, because initViews reads that field to decide whether the share tab is
 * visible. The explore and cleanup red dots are shown from stored config, and clicking their tab
 * clears them both in storage and on screen. The contacts tab either hands off to the installed
 * sync app or opens a web page, depending on first use and on whether that package is present.
 */
package com.qq.qcloud.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.tools.FavoriteActivity;
import com.qq.qcloud.cleanup.LocalAlbumCleanupActivity;
import com.qq.qcloud.cleanup.cleanVelnelia.ScanCleanFilesActivity;
import com.qq.qcloud.dialog.CommonDialog;
import com.qq.qcloud.helper.ExploreHelper;
import com.qq.qcloud.stat.StatReporter;
import app.settings.AppConfig;
import com.qq.qcloud.pim.PimActivity;
import com.qq.qcloud.recycle.RecycleBinActivity;
import app.action.FileSystemServiceHelper;
import com.qq.qcloud.utils.ConfigUtils;

public class FunctionActivity extends BaseFragmentActivity implements View.OnClickListener{

	private TextView exploreCentreFileText;
	private TextView exploreCentreView;
    private View exploreCentreRedDot;
    private View cleanupRedDot;
    private String exploreCentreTitle;
    /**
     * -1 means no explore item to flag; it stays -1 when the cloud config is null, so both the
     * red-dot display and the click notification are skipped.
     */
    private int exploreCentreMetaId = -1;
    /**
     * Static, so every instance shares it; when the config string is empty it is not reset and
     * keeps whatever an earlier parse stored.
     */
    private static String shareUrl;//分享链接

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_main);
        setTitleText(R.string.title_function_main);
        loadShareLink();
	    initViews();
	}

	/**
	 * Takes the URL from the first "{name|url}" group of the config value, e.g. "{a|u1}{b|u2}"
	 * becomes "a|u1{b|u2", splits into "a|u1" and "b|u2", and "a|u1" yields shareUrl "u1".
	 */
	private void loadShareLink() {
        String shareLinkStr = VelneliaApplication.getInstance().getCloudConfig().getString("ClientParam_advertise", "");
        if (!TextUtils.isEmpty(shareLinkStr)) {
            shareLinkStr = shareLinkStr.trim();
            // Removes a leading '{' and every '}', so the groups stay separated only by '{'.
            shareLinkStr = shareLinkStr.replaceAll("^\\{|\\}", "");
            String[] shareLinks = shareLinkStr.split("\\{");
            if (shareLinks.length >= 1) {
                String str = shareLinks[0];
                String[] strs = str.split("\\|");
                if(strs.length > 1){
                    shareUrl = strs[1];
                }else if(strs.length == 1){
                    shareUrl = "";
                }
            }
        }
    }

    private void initViews() {
        findViewById(R.id.tab_share_link).setOnClickListener(this);
		findViewById(R.id.tab_contacts).setOnClickListener(this);
		findViewById(R.id.tab_favors).setOnClickListener(this);
		findViewById(R.id.tab_recycle_bin).setOnClickListener(this);
        findViewById(R.id.tab_cleanup_local_album).setOnClickListener(this);
		findViewById(R.id.tab_cleanup_velnelia_file).setOnClickListener(this);
		
		// The explore fields are assigned only inside this branch, and the explore tab gets its
		// click listener only here, so onClick can use them only when this ran.
		if (ExploreHelper.isExploreCenterEnabled()) {
	        View exploreCentreTab = findViewById(R.id.tab_explore_centre);
	        exploreCentreFileText = (TextView) findViewById(R.id.textview_explore_centre_file);
	        exploreCentreView = (TextView) findViewById(R.id.textview_explore_centre);
	        exploreCentreRedDot = findViewById(R.id.explore_centre_reddot);
	        AppConfig exploreState = VelneliaApplication.getInstance().getCloudConfig();
	        if (exploreState != null) {
	        	exploreCentreMetaId = exploreState.getExploreMetaId();
	        }
	        if (exploreCentreMetaId != -1) {
	        	exploreCentreFileText.setText(exploreState.getExploreFileText());
	        	exploreCentreFileText.setVisibility(View.VISIBLE);
	        	exploreCentreRedDot.setVisibility(View.VISIBLE);
	        }
	    	exploreCentreTab.setVisibility(View.VISIBLE);
	    	exploreCentreTab.setOnClickListener(this);
	    	exploreCentreTitle = ExploreHelper.getExploreCenterName();
	    	if (!TextUtils.isEmpty(exploreCentreTitle)) {
	    		exploreCentreView.setText(exploreCentreTitle);
	    	}
		}

        cleanupRedDot = findViewById(R.id.cleanup_velnelia_reddot);
        cleanupRedDot.setVisibility(ConfigUtils.shouldShowCleanupRedDot()? View.VISIBLE : View.GONE);

        RelativeLayout  shareLinkTab = (RelativeLayout)findViewById(R.id.tab_share_link);
        // The listener set at the top is kept only when a URL exists; otherwise the tab is hidden
        // entirely.
        if (!TextUtils.isEmpty(shareUrl)) {
            shareLinkTab.setVisibility(View.VISIBLE);
            shareLinkTab.setOnClickListener(this);
        }else{
            shareLinkTab.setVisibility(View.GONE);
        }

	}
	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_cleanup_local_album:
                startActivity(new Intent(this, LocalAlbumCleanupActivity.class));
                StatReporter.report(33017);
                break;
            case R.id.tab_cleanup_velnelia_file:
                // The dot is cleared before the permission check, so it disappears even when the
                // waiting dialog is shown instead of the scan screen.
                ConfigUtils.hideCleanupRedDot();
                cleanupRedDot.setVisibility(View.GONE);
                boolean isWifiCleanupAllowed = ConfigUtils.isCleanupAllowed();

                StatReporter.report(42028);
                // Leaving the switch here means the scan screen is not opened; the dialog's button
                // tag 112 is the one onDialogClick handles.
                if(!isWifiCleanupAllowed){
                    showSyncWaitingDialog();
                    break;
                }
                startActivity(new Intent(this, ScanCleanFilesActivity.class));
                break;
			case R.id.tab_share_link:
				if (!TextUtils.isEmpty(shareUrl)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("title", "分享链接");
					intent.putExtra("url", shareUrl);
					startActivity(intent);
				}
				break;
			case R.id.tab_contacts:
				StatReporter.report(33005);
				startPimSync();
				break;
			case R.id.tab_favors:
				startActivity(new Intent(this, FavoriteActivity.class));
				StatReporter.report(33008);
				break;
			case R.id.tab_recycle_bin:
				Intent i = new Intent(this, RecycleBinActivity.class);
				i.putExtra("sort_type", true);
				startActivity(i);
				StatReporter.report(33010);
				break;
			case R.id.tab_explore_centre:
			    ExploreHelper.openExploreCenter(this, exploreCentreTitle, null);
			    // The server is notified only when the config supplied an item id; the local red
			    // dot and file text are cleared either way.
			    if (exploreCentreMetaId != -1) {
			    	FileSystemServiceHelper.notifyRedDotClick(exploreCentreMetaId);
                }
			    VelneliaApplication.getInstance().getCloudConfig().clearExploreRedDot();
			    exploreCentreRedDot.setVisibility(View.GONE);
			    exploreCentreFileText.setVisibility(View.GONE);
			    StatReporter.report(42027);
				break;
			default:
				break;
		}
	}
	
	private void showSyncWaitingDialog() {
        String syncWaitingMsg = getString(R.string.text_waiting_for_sync);
        CommonDialog.CommonDialogBuilder.newBuilder().setMessage(syncWaitingMsg)
                .setMessageColor(getResources().getColor(R.color.black))
                .setPositiveButton(getResources().getString(R.string.got_it), 112)
                .build().showDialog(getSupportFragmentManager(), "tag_common");
    }

	@Override
	public boolean onDialogClick(int tag, Bundle bundle) {
		switch (tag) {
		case 112:
			dismissDialog("tag_common");
			return true;
		}
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onResumeRefresh();
	}
	
	private void onResumeRefresh() {

	}
	
	/**
	 * Opens the installed sync app directly only after the first sync has happened; otherwise it
	 * needs a network check and opens a web page whose URL depends on whether the app is
	 * installed.
	 */
	private void startPimSync() {
        boolean isFirst = ConfigUtils.isFirstPimSync();
        boolean isPimInstalled = isPimInstalled();
        if (!isFirst && isPimInstalled) {
            PimActivity.openInPim(this);
        } else if (checkAndShowNetworkStatus(true)) {
            String url = PimActivity.getPimUrl(isPimInstalled);
            Intent i = new Intent(this, PimActivity.class);
            i.putExtra("title", getString(R.string.pim_sync_module_name));
            i.putExtra("url", url);
            startActivity(i);
            // The first-sync flag is cleared only after the page was launched, so a click that
            // fails the network check still counts as the first one next time.
            ConfigUtils.setFirstPimSync(false);
        }
    }
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed; that is
	 * caught and the method returns false.
	 */
	public static boolean isPimInstalled() {
		try {
			if (VelneliaApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo("com.tencent.qqpim", 0) != null) {
				return true;
			} 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
}
