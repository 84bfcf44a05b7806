/*
 * Launches a Midas monthly-service payment directly from onCreate and reports the outcome as the
 * activity result. Intent extras supply the account, pf parts, remark, open month and auto-pay
 * flag, and vip_type picks the service code and name. MidasPayCallBack reports every response
 * through PullerReport before onPayResult turns it into RESULT_OK, with a delayed finish, or
 * RESULT_CANCELED, with an immediate finish; a login request from Midas also cancels.
 */
package com.qq.qcloud.activity.vip.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.report.PullerReport;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasMonthRequest;

import app.provider.UserActivityTracker;

public class VelneliaVipPayActivity extends BaseFragmentActivity implements IAPMidasPayCallBack {

    private static final String TAG = "VelneliaVipPayActivity";

    public String openId = "";
    public String openKey = "";
    public String offerId = "";
    public String qua = "";
    public String aid = "";
    public String pf = "";
    public String remark = "";
    public String openMonth = "";

    public String sessionTypeName = "test";
    public String pfKeyName = "";
    public String zoneIdName = "";
    public String acctTypeName = "";
    public String serviceCodeName = "1";

    public static boolean payFlag;
    private static final int GERENVIP = 0;
    private static final int JZGH = 1;
    public int vipType = GERENVIP;

    /**
     * Returns the flag and clears it, so a true value is seen by only one caller.
     */
    public static boolean consumePayFlag() {
        boolean flag = payFlag;
        payFlag = false;
        return flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        this.openId = intent.getStringExtra("uin");
        this.openKey = intent.getStringExtra("skey");
        this.pf = intent.getStringExtra("pf");
        String aid = intent.getStringExtra("aid");
        String qua = intent.getStringExtra("qua");
        String serviceCode = "";
        String serviceName = "";
        // 0 and 1 select a service code and name; any other value leaves both as empty strings.
        int vipType = intent.getIntExtra("vip_type", GERENVIP);
        if (vipType == GERENVIP) {
            serviceCode = "xxjzgw";
            serviceName = "黄钻贵族";
        } else if (vipType == JZGH) {
            serviceCode = "XXJZGHH";
            serviceName = "豪华贵族";
        }
        this.offerId = getAppId(intent);
        String remark = intent.getStringExtra("remark");
        String openMonth = intent.getStringExtra("open_month");
        boolean autoPay = intent.getBooleanExtra("auto_pay", true);
        boolean canChange = intent.getBooleanExtra("can_change", true);
        LogUtils.logInfo(TAG, "vipIcon resid:" + R.drawable.unipay_pic_yellodiamond);
        // Hyphens in qua and aid become underscores because buildPf joins its parts with hyphens;
        // for example aid "a-b" becomes "a_b". Null values skip this and reach buildPf as null.
        if (qua != null) {
            qua = qua.replaceAll("-", "_");
        }
        if (aid != null) {
            aid = aid.replaceAll("-", "_");
        }
        // openId, openKey, remark, the pf parts, autoPay, saveValue and the service code and name
        // come from the intent; the other request fields are fixed values.
        APMidasMonthRequest midasRequest = new APMidasMonthRequest();
        midasRequest.offerId = this.offerId;
        midasRequest.openId = this.openId;
        midasRequest.openKey = this.openKey;
        midasRequest.sessionId = "uin";
        midasRequest.sessionType = "skey";
        midasRequest.zoneId = "1";
        midasRequest.remark = remark != null ? remark : "";
        midasRequest.pf = buildPf(qua, aid);
        midasRequest.pfKey = "pfKey";
        // 是否自动续费
        midasRequest.autoPay = autoPay;
        midasRequest.acctType = "common";
        midasRequest.saveValue = openMonth;// 开通时长
        midasRequest.isCanChange = false;// 是否支持续费
        midasRequest.resId = R.drawable.unipay_pic_yellodiamond;// 自定义图标
        midasRequest.serviceCode = serviceCode;
        midasRequest.serviceName = serviceName;

        APMidasPayAPI.init(this, midasRequest);
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.setEnv("release");
        // Passing this activity as the callback makes the outcome arrive in MidasPayCallBack or
        // MidasPayNeedLogin.
        APMidasPayAPI.launchPay(this, midasRequest, this);
        LogUtils.logInfo(TAG, "LaunchOpenServiceView");
    }

    public final String buildPf(String qua, String aid) {
        // Example: qua "V1", aid "x" gives "velnelia_m-2013-V1-2013-x". A null part becomes the text
        // "null".
        return "velnelia_m-2013-" + qua + "-2013-" + aid;
    }

    public String getAppId(Intent intent) {
        return "YOUR_MIDAS_OFFER_ID";
    }


    @Override
    public void MidasPayCallBack(APMidasResponse resp) {
        // Every response is reported, success or not, with the three codes and the message packed
        // into one text; for example codes 0, 0, 0 with a null message give
        // "resultCode=0;payState=0;provideState=0;resultMsg=null;".
        int resultCode = resp.resultCode;
        int payState = resp.payState;
        int provideState = resp.provideState;
        PullerReport report = PullerReport.create();
        report.source = "velnelia.vipcallback.9999";
        report.resultCode = resultCode;
        report.startTime = System.currentTimeMillis();
        report.message = "resultCode=" + resultCode + ";payState=" + payState + ";provideState=" + provideState + ";resultMsg=" + resp.resultMsg + ";";
        PullerReport.send(report);
        onPayResult(resultCode, payState, provideState);
    }

    @Override
    public void MidasPayNeedLogin() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Only resultCode decides the outcome; payState and provideState are not read here.
     */
    public void onPayResult(int resultCode, int payState, int provideState) {
        if (resultCode == 0) {
            // success;
            setResult(Activity.RESULT_OK);
            // The result is set before the delayed finish, so the caller sees RESULT_OK when the
            // activity closes 1500 ms later.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }
    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }

}
