/*
 * Supplies a default address before the parent web screen starts, reading the "url" extra and
 * filling it from the cloud configuration when the caller gave none.
 */
package com.qq.qcloud.activity.share;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.ActivitiesWebViewActivity;

/**
 * 分享奖励页：分享成功后打开一次的活动网页。没有指定网址时，打开云端配置的活动页，
 * 与活动页入口的默认地址相同。
 */
public class JaldaRaActivity extends ActivitiesWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // An absent and an empty extra both count as missing, so any non-empty address from the
        // caller is kept.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            getIntent().putExtra("url", VelneliaApplication.getInstance().getCloudConfig()
                    .getConfigString("ClientParam_activity_url_no_ptlogin", ""));
        }
        super.onCreate(savedInstanceState);
    }
}
