package com.qq.qcloud.activity.vip.ui;

import android.view.View;

/** The right button of the privilege detail page: opens the VIP payment page, answering to request 0. */
final class DetailClickListener implements View.OnClickListener {

    private final HuangzhuanDetail activity;

    DetailClickListener(HuangzhuanDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VipPayActivity.startPayActivity(activity, "", 0);
    }
}
