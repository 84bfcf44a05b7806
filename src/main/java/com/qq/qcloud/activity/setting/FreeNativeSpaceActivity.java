/*
 * refreshSpaceInfo drives the display. It starts an async offline-size query whose callback stores
 * the size and fills the cache row, then reads device total and free storage synchronously to show
 * used over total. Tapping the cache row opens a confirm dialog tagged "delete_cache"; its
 * positive id 1 runs clearCache, whose completion calls refreshSpaceInfo again. Album cleanup is
 * opened for result with request 1001, so returning from it also refreshes the figures.
 */
package com.qq.qcloud.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.tools.localized.LocalizedActivity;
import com.qq.qcloud.cleanup.LocalAlbumCleanupActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.SizeFormatter;

import app.cache.OfflineFileHelper;
import app.provider.UserActivityTracker;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import app.collect.CursorUtils;

/**
 * 释放本地空间
 */
public class FreeNativeSpaceActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Local space screen: shows device storage usage and the offline cache size and lets the user
	 * clear that cache or open album cleanup or the downloaded files.
	 */
	public TextView spaceUsedInfo;
	public TextView localAlbumInfo;
	public TextView localDownloadInfo;
	public TextView localCacheInfo;
	/**
	 * Latest offline cache size in bytes. It is reset to 0 when a query starts and set by that
	 * query's callback, and showClearCacheDialog reads it through getCacheSize.
	 */
	public long cacheSize = 0;

    public final void queryCacheSize() {
        // The reset comes first, so a dialog opened before the async result arrives shows 0 rather
        // than an older size.
        cacheSize = 0;
        OfflineFileHelper.computeOfflineSizeAsync(VelneliaApplication.getInstance().getUin(),
                false, new OfflineFileHelper.Callback<Long>() {
            @Override
            public void onResult(Long aLong) {
                cacheSize = aLong;
                localCacheInfo.setText(SizeFormatter.formatBytesPrecise(aLong));
            }
        });
    }

    // 清除缓存
    public final void clearCache() {
        // The loading dialog stays until the clear callback, which then reruns refreshSpaceInfo so
        // the cache row and the storage figures are read again.
        super.showLoadingDialog(getResources().getString(R.string.function_cache_cleaning));
        OfflineFileHelper.clearOfflineFilesAsync(VelneliaApplication.getInstance().getUin(),
                false, new OfflineFileHelper.Callback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                dismissLoadingDialog();
                refreshSpaceInfo();
            }
        });
    }

    public final long getCacheSize() {
        return cacheSize;
    }

    public final void dismissDeleteDialog() {
        // Same tag as in showClearCacheDialog; nothing happens if that dialog is gone.
        final String dialogTag = "delete_cache";
        BaseDialogFragment dialog = (AlertDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(dialogTag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_native_space);
        setTitleText(R.string.mine_name_free_native_space);
        setLeftBtnText(getString(R.string.title_setting_main));
        initViews();
        // Runs after initViews because refreshSpaceInfo writes into the views bound there.
        refreshSpaceInfo();
    }

    public final void initViews() {
        spaceUsedInfo = (TextView) findViewById(R.id.space_used_info);
        localAlbumInfo = (TextView) findViewById(R.id.cleanup_local_album_info);
        localDownloadInfo = (TextView) findViewById(R.id.cleanup_local_download_file_info);
        localCacheInfo = (TextView) findViewById(R.id.cleanup_local_cache_info);
        findViewById(R.id.tab_cleanup_local_album).setOnClickListener(this);
        findViewById(R.id.tab_cleanup_local_download_file).setOnClickListener(this);
        findViewById(R.id.tab_cleanup_local_cache).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Only request 1001, the album cleanup, triggers a refresh, whatever its resultCode; a
        // finishing screen skips it.
        switch (reqCode) {
            case 1001:
                if (!isFinishing()) {
                    refreshSpaceInfo();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_cleanup_local_album:
                // Album cleanup starts only when checkAndRequestStoragePermissions returns true.
                // Request code 1001 makes onActivityResult refresh the figures on return.
                if (checkAndRequestStoragePermissions(false,
                        "business_module_release_storage")) {
                    startActivityForResult(new Intent(this, LocalAlbumCleanupActivity.class), 1001);
                    ReportDispatcher.reportById(42011);
                }
                break;
            case R.id.tab_cleanup_local_download_file:
                startActivity(new Intent(this, LocalizedActivity.class));
                break;
            case R.id.tab_cleanup_local_cache:
                showClearCacheDialog();
                ReportDispatcher.reportById(33028);
                break;
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }

    @Override
    public boolean onDialogClick(int requestCode, Bundle args) {
        // Codes come from showClearCacheDialog: 1 is the positive button (clear, then dismiss) and
        // 2 the negative one (dismiss only). Any other code goes to the base class.
        switch (requestCode) {
            case 1:
                clearCache();
                dismissDeleteDialog();
                return true;
            case 2:
                dismissDeleteDialog();
                return true;
            default:
                return super.onDialogClick(requestCode, args);
        }
    }

    public final void refreshSpaceInfo() {
        queryCacheSize();

        long total = CursorUtils.getStorageTotalSize();
        long free = CursorUtils.getStorageFreeSize();
        // used becomes -1 when free exceeds total, which hides the row. E.g. total 64 GB and free
        // 20 GB give used 44 GB, shown against the 64 GB total.
        long used = total < free ? -1 : total - free;
        if (total >= 0 && used >= 0) {
            spaceUsedInfo.setVisibility(View.VISIBLE);
            spaceUsedInfo.setText(getString(R.string.tools_manager_used_space_info,
                    SizeFormatter.formatBytesShort(used), SizeFormatter.formatBytesShort(total)));
        } else {
            spaceUsedInfo.setVisibility(View.GONE);
        }
    }

    public final void showClearCacheDialog() {
        String tag = "delete_cache";
        // The message embeds the size from the last cache query. Positive id 1 and negative id 2
        // route back to onDialogClick.
        AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                .setMessage(getString(R.string.clear_cache_dialog_message,
                    SizeFormatter.formatBytesPrecise(getCacheSize())))
                .setMessageGravity(Gravity.CENTER).setPositiveId(1).setNegativeId(2).build();
        dialog.show(getSupportFragmentManager(), tag);
    }
}
