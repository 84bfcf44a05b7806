/*
 * Shows the privacy and security menu, where each row opens a web page in WebViewActivity, the
 * permission screen, or the account closing flow. Closing an account is a chain of activity
 * results. startCloseAccount asks for the independent password first when it is on, and otherwise
 * opens the drop page directly. onActivityResult opens the drop page after a passed password
 * check, and calls closeAccountAndExit when the drop page returns OK with its result extra set to
 * true.
 */
package com.qq.qcloud.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.indept.ValidateIndependentPasswordActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AdOptOutUtils;

import app.provider.UserActivityTracker;
import app.settings.AppConfig;

/**
 * 隐私与安全
 */
public final class PrivacySettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request codes that let onActivityResult tell the password check from the drop page.
     */
    private static final int REQUEST_PASSWORD = 1818;
    private static final int REQUEST_CLOSE_ACCOUNT = 1819;

    /**
     * Item codes used only as switch keys in openAdLink.
     */
    private static final int AD_PERSONALIZE = 2;
    private static final int AD_UNINSTALL_LIST = 3;

    /**
     * Set at the start of onClick and cleared at its end; a click that arrives while it is set
     * returns early.
     */
    public boolean clicking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        setTitleText(R.string.setting_name_privacy);
        findViewById(R.id.privacy_permission).setOnClickListener(this);
        findViewById(R.id.information_management).setOnClickListener(this);
        findViewById(R.id.information_export).setOnClickListener(this);
        findViewById(R.id.personalization_ad).setOnClickListener(this);
        findViewById(R.id.close_account).setOnClickListener(this);
        View adDownload = findViewById(R.id.ad_download);
        // The row gets its listener even when hidden, but a GONE view cannot be tapped.
        adDownload.setVisibility(AppConfig.isAdDownloadListEnabled() ? View.VISIBLE : View.GONE);
        adDownload.setOnClickListener(this);

    }

    public final void openDeviceInfoQuery() {
        // 信息管理
        Intent intent = new Intent(this, WebViewActivity.class);
        final String url = "https://h5.cloudbox.example/device_info_query";
        intent.putExtra("url", url);
        // Unlike the drop page, this page gets a title extra.
        intent.putExtra("title", getString(R.string.setting_information_management));
        startActivity(intent);
    }

    /**
     * 注销账号
     */
    public final void openDropPage() {
        // 注销账号
        Intent intent = new Intent(this, WebViewActivity.class);
        final String url = "https://h5.cloudbox.example/drop";
        intent.putExtra("url", url);
        // Started for a result so onActivityResult can see whether the account was closed.
        startActivityForResult(intent, REQUEST_CLOSE_ACCOUNT);
    }

    public final void openAdLink(int itemType) {
        String url = null;
        switch (itemType) {
            case AD_PERSONALIZE:
                // 个性化推荐
                url = AdOptOutUtils.buildAdOptOutUrl();
                break;
            case AD_UNINSTALL_LIST:
                // 推广App清单
                url = "https://ad.qq.com/atlas/tool/apppublicity";
                break;
        }
        // An unknown item code or an empty URL opens nothing.
        if (!TextUtils.isEmpty(url)) {
            Intent int_ = new Intent(this, WebViewActivity.class);
            int_.putExtra("url", url);
            startActivity(int_);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK ends the flow, for example when the user leaves the
        // password screen; super is still called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PASSWORD:
                    openDropPage();
                    break;
                case REQUEST_CLOSE_ACCOUNT:
                    // A missing extra counts as false, so both RESULT_OK and a true flag are
                    // needed.
                    if (data != null && data.getBooleanExtra("key_close_account_result", false)) {
                        closeAccountAndExit();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (clicking) {
            return;
        }
        clicking = true;
        switch (v.getId()) {
            case R.id.privacy_permission:
                Intent intent = new Intent(this, PrivacyActivity.class);
                this.startActivity(intent);
                // The report is sent after the permission screen is started.
                ReportDispatcher.reportById(33031);
                break;
            case R.id.information_management:
                openDeviceInfoQuery();
                break;
            case R.id.information_export:
                openInfoExport();
                break;
            case R.id.close_account:
                startCloseAccount();
                break;
            case R.id.personalization_ad:
                openAdLink(AD_PERSONALIZE);
                break;
            case R.id.ad_download:
                openAdLink(AD_UNINSTALL_LIST);
                break;
        }
        clicking = false;
    }

    /**
     * 注销账号
     */
    public final void startCloseAccount() {
        // 注销账号
        if (getApp().getAdCache().isIndependentPwdOpen()) {
            Intent int_ = new Intent(this, ValidateIndependentPasswordActivity.class);
            int_.putExtra("working_mode", 4);
            startActivityForResult(int_, REQUEST_PASSWORD);
            // Set after the password screen is started; onResume sets it back to false.
            setDisableShowLock(true);
        } else {
            openDropPage();
        }
    }

    public final void closeAccountAndExit() {
        // Logs out first, then shows the notice screen and finishes this one;
        // overridePendingTransition(0, 0) removes the closing animation.
        getApp().logoutAndNavigate(this, false, false, null);
        Intent int_ = new Intent(this, CloseAccountNoticeActivity.class);
        startActivity(int_);
        finish();
        overridePendingTransition(0, 0);
    }

    public final void openInfoExport() {
        // 信息导出
        Intent intent = new Intent(this, WebViewActivity.class);
        final String url = "https://h5.cloudbox.example/personal_info_export";
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.setting_information_export));
        startActivity(intent);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, which clears the flag set in startCloseAccount.
        setDisableShowLock(false);
    }
}
