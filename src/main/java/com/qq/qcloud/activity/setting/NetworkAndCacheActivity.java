/*
 * Shows and edits the network and cache settings for the current account. In onCreate the favorite
 * and recent switches are restored from SharedPreferences under account-prefixed keys, and only
 * then are listeners attached. onResume refreshes the upload-network label. Tapping the cache row
 * opens a confirm dialog whose button ids come back through onDialogClick, which starts the cache
 * clear. refreshCacheSize asks CacheUtils for the size with a listener and shows the cacheSize
 * field, which the dialog message also reads.
 */
package com.qq.qcloud.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.cache.CacheUtils;
import com.qq.qcloud.network.NetworkMonitor;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.utils.FileSizeFormatter;
import com.qq.qcloud.widget.SettingItem;

public class NetworkAndCacheActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private SettingItem uploadNetItem;
    private SettingItem favoriteItem;
    private SettingItem recentItem;
    /**
     * Last known cache size in bytes, used for the cache row label and the clear-cache dialog
     * message; refreshCacheSize resets it to 0 before each query.
     */
    SettingItem cacheItem;
    long cacheSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_manager);
        setTitleText(R.string.setting_name_cache);

        uploadNetItem = (SettingItem) findViewById(R.id.item_upload_net_config);
        favoriteItem = (SettingItem) findViewById(R.id.item_favorite_config);
        recentItem = (SettingItem) findViewById(R.id.item_recent_config);
        cacheItem = (SettingItem) findViewById(R.id.item_cache_config);
        // Only the upload and cache rows take clicks; the favorite and recent rows act through
        // their switches instead.
        uploadNetItem.setOnClickListener(this);
        cacheItem.setOnClickListener(this);
        VelneliaApplication.getInstance().ensureLoaded();
        // Keys are the account id followed by a fixed suffix, so each account keeps its own flag;
        // the default true here must match the default used when reading back in onCheckedChanged.
        favoriteItem.switchView.setChecked(VelneliaApplication.getInstance().getPreferences().getBoolean(
                VelneliaApplication.getInstance().getAccountId() + "key_auto_download_favorited", true));
        VelneliaApplication.getInstance().ensureLoaded();
        recentItem.switchView.setChecked(VelneliaApplication.getInstance().getPreferences().getBoolean(
                VelneliaApplication.getInstance().getAccountId() + "key_not_show_image_in_recent", false));
        // Listeners are attached after the initial setChecked calls so that restoring the saved
        // state writes no preference, does not toggle the downloader and reports no statistic.
        favoriteItem.switchView.setOnCheckedChangeListener(this);
        recentItem.switchView.setOnCheckedChangeListener(this);
        refreshCacheSize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // -1: upload on any network, 3: upload on Wi-Fi only
        switch (NetworkMonitor.getInstance().getUploadNetType()) {
            case -1:
                uploadNetItem.setValueText(getString(R.string.upload_net_config_all));
                break;
            case 3:
                uploadNetItem.setValueText(getString(R.string.upload_net_config_wifi_only));
                break;
            default:
                uploadNetItem.setValueText("");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_upload_net_config:
                startActivity(new Intent(this, UploadNetManageActivity.class));
                break;
            case R.id.item_cache_config:
                // Positive id 1 and negative id 2 are the ids onDialogClick switches on, and the
                // "delete_cache" tag is how it finds this dialog again to dismiss it.
                DialogAlertFragment.newInstance(
                        new AlertDialogBuilder().setMessage(getString(R.string.clear_cache_dialog_message, FileSizeFormatter.format(cacheSize)))
                                .setTitle(getString(R.string.clear_cache_dialog_title)).setPositiveId(1)
                                .setNegativeId(2).build())
                        .show(getSupportFragmentManager(), "delete_cache");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == favoriteItem.switchView) {
            VelneliaApplication.getInstance().ensureLoaded();
            // commit writes synchronously, so the read-back below already sees the new value.
            VelneliaApplication.getInstance().getPreferences()
                    .edit()
                    .putBoolean(VelneliaApplication.getInstance().getAccountId() + "key_auto_download_favorited",
                            isChecked).commit();
            // The favorite auto-downloader is stopped or started to match the flag just saved.
            if (!isChecked)
                VelneliaApplication.getInstance().getFavoriteAutoDownloader().stop();
            else
                VelneliaApplication.getInstance().getFavoriteAutoDownloader().start();
            VelneliaApplication.getInstance().ensureLoaded();
            // Re-syncs the switch with the stored value; setChecked with an unchanged state does
            // not call the listener again, so this does not loop.
            favoriteItem.switchView.setChecked(VelneliaApplication.getInstance().getPreferences()
                    .getBoolean(
                            VelneliaApplication.getInstance().getAccountId() + "key_auto_download_favorited",
                            true));
            StatisticsReporter.getInstance().report(33555);
        } else if (buttonView == recentItem.switchView) {
            VelneliaApplication.getInstance().ensureLoaded();
            VelneliaApplication.getInstance().getPreferences()
                    .edit()
                    .putBoolean(VelneliaApplication.getInstance().getAccountId() + "key_not_show_image_in_recent",
                            isChecked).commit();
            VelneliaApplication.getInstance().ensureLoaded();
            recentItem.switchView.setChecked(VelneliaApplication.getInstance().getPreferences()
                    .getBoolean(
                            VelneliaApplication.getInstance().getAccountId() + "key_not_show_image_in_recent",
                            false));
            StatisticsReporter.getInstance().report(33500);
        }
    }

    @Override
    public boolean onDialogClick(int dlgID, android.os.Bundle data) {
        // Id 1 (confirm) shows a loading dialog, starts the clear with a listener holding this
        // activity, and dismisses the dialog; id 2 (cancel) only dismisses it; any other id goes
        // to the base class.
        switch (dlgID) {
            case 1:
                super.showLoadingDialog(getResources().getString(R.string.function_cache_cleaning));
                CacheUtils.clearCache(VelneliaApplication.getInstance().getAccountId(), new CacheClearListener(this));
                DialogAlertFragment clearCacheDialog = (DialogAlertFragment) getSupportFragmentManager()
                        .findFragmentByTag("delete_cache");
                if (clearCacheDialog != null)
                    clearCacheDialog.dismiss();
                StatisticsReporter.getInstance().report(33501);
                return true;
            case 2:
                clearCacheDialog = (DialogAlertFragment) getSupportFragmentManager()
                        .findFragmentByTag("delete_cache");
                if (clearCacheDialog != null)
                    clearCacheDialog.dismiss();
                return true;
        }
        return super.onDialogClick(dlgID, data);
    }

    /**
     * The query is handed a listener, and the label is set from cacheSize straight after the call,
     * so right after the reset it shows whatever value cacheSize holds at that moment.
     */
    final void refreshCacheSize() {
        cacheSize = 0;
        CacheUtils.queryCacheSize(VelneliaApplication.getInstance().getAccountId(), new CacheSizeListener(this));
        cacheItem.setValueText(getString(R.string.cache_size_pre)
                + FileSizeFormatter.format(cacheSize));
    }
}
