/*
 * Runs one open-VIP flow at a time. A static lock taken in handleIntent turns away a second launch
 * with a cancelled result that carries the current VIP state. Otherwise the intent extras
 * configure a VipOpenHelper, and payment starts at once when direct_go is set and the network is
 * up. A result for request code 0 releases the lock, records success in VipOpenHelper.paySuccess
 * and broadcasts finish_open_vip_return, and any result finishes the activity.
 */
package com.qq.qcloud.activity.vip.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;

import backup.BackupDatabaseHelper;

import app.provider.UserActivityTracker;

import app.vip.popup.VipOpenHelper;

public class VelneliaOpenVipActivity extends BaseFragmentActivity {

    /**
     * Set by initHelper; stays null when handleIntent turns the launch away.
     */
    public VipOpenHelper openVipHelper;
    public String entranceReferId = "";
    public boolean directGo = false;
    public boolean firstResume = true;

    public static Object sLock = new Object();
    public static boolean locked = false;
    /**
     * Static, so the 30-minute throttle in onResume spans instances; it starts at 0, so the first
     * resume in the process always refreshes.
     */
    public static long lastRefreshTime;

    /**
     * The lock is shared by all instances: this returns true and takes it only when it is free, so
     * a second flow gets false until unlock runs.
     */
    public static final boolean tryLock() {
        synchronized (sLock) {
            if (locked) {
                return false;
            }
            locked = true;
            return true;
        }
    }

    public static final void unlock() {
        synchronized (sLock) {
            locked = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 touches the lock and the result; other codes fall straight through
        // to finish. RESULT_CANCELED equals 0, so a code that is neither OK nor 0 leaves the
        // result unset.
        if (requestCode == 0) {
            unlock();
            if (resultCode == Activity.RESULT_OK) {
                VipOpenHelper.paySuccess = true;
                // 刷新一下vip信息
                VelneliaApplication.getInstance().refreshVipInfo();
                // 开启vip成功，finish掉可能打开的页面
                VelneliaApplication.getInstance().getApp().sendBroadcast(new Intent("finish_open_vip_return"));
                setResult(RESULT_OK);
            } else if (resultCode == 0) {
                setResult(RESULT_CANCELED);
            }
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested in every case except API 26 with a target SDK of 28 or higher,
        // where orientation is left alone.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= Build.VERSION_CODES.P) {
            //do nothing
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        handleIntent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (openVipHelper != null) {
            openVipHelper.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume right after creation needs no helper refresh; handleIntent sets firstResume
        // back to true, so only later resumes call refresh.
        if (firstResume) {
            firstResume = false;
        } else {
            openVipHelper.refresh();
        }

        long nowTime = System.currentTimeMillis();
        // 每30分钟最多刷新一次
        if (nowTime - lastRefreshTime >= 1800000) {
            lastRefreshTime = nowTime;
            BackupDatabaseHelper.getInstance().refresh();
        }
    }

    public final void handleIntent() {
        // When another flow holds the lock, this launch returns at once with RESULT_CANCELED and
        // the current VIP state instead of starting a second flow.
        if (!VelneliaOpenVipActivity.tryLock()) {
            Intent intent = new Intent();
            intent.putExtra("viplevel", VelneliaApplication.getInstance().getUserInfo().getVipLevel());
            // 2 for super yellow VIP, which is checked first, 1 for any other VIP, 0 otherwise;
            // cantreatuserasvip is true for 1 or 2.
            int vipType = 0;
            if (VelneliaApplication.getInstance().getUserInfo().isYellowVipSuper()) {
                vipType = 2;
            } else if (VelneliaApplication.getInstance().isVip()) {
                vipType = 1;
            }
            intent.putExtra("viptype", vipType);
            intent.putExtra("cantreatuserasvip", vipType > 0);
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }
        LogUtils.logInfo("VelneliaOpenVipActivity", "not locked");
        Intent intent = getIntent();
        String aid = intent.getStringExtra("aid");
        // 弹窗标题
        String dialogTitle = intent.getStringExtra("dialog_title");
        // 弹窗内容
        String dialogMsg = intent.getStringExtra("dialog_msg");
        // 弹窗确认按钮
        String posBtn = intent.getStringExtra("pos_btn");
        // 弹窗取消按钮
        String negBtn = intent.getStringExtra("neg_btn");
        // 开通VIP url
        String url = intent.getStringExtra("url");
        boolean isNianFei = intent.getBooleanExtra("is_nianfei_type", false);
        // 入口标识
        entranceReferId = intent.getStringExtra("entrance_refer_id");
        // 备注
        String remark = intent.getStringExtra("remark");
        // 开通时长
        String openMonth = intent.getStringExtra("open_month");
        boolean canChange = intent.getBooleanExtra("can_change", true);
        // 优惠ID
        String entranceOfferId = intent.getStringExtra("entrance_offer_id");
        // 渠道号
        String pf = intent.getStringExtra("pf");
        initHelper();
        openVipHelper.setAid(aid);
        openVipHelper.setEntranceOfferId(entranceOfferId);
        openVipHelper.setRemark(remark);
        openVipHelper.setPf(pf);
        openVipHelper.setOpenMonth(openMonth, canChange);
        directGo = intent.getBooleanExtra("direct_go", false);
        firstResume = true;
        if (directGo) {
            // Without a network the flow is abandoned, and the lock is released here because no
            // payment is started that could report back through onActivityResult.
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                String msg = getResources().getString(R.string.test_network_text);
                showBubbleFail(msg);
                setResult(RESULT_CANCELED, null);
                finish();
                VelneliaOpenVipActivity.unlock();
                return;
            }
            // 网络正常，直接发起支付
            openVipHelper.autoStart = true;
            openVipHelper.startPay(isNianFei);
        }
    }

    public final void initHelper() {
        openVipHelper = new VipOpenHelper(this, this.getHandler());
        VipOpenHelper.paySuccess = false;
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

}
