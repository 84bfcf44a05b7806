/*
 * A footer view that invites the user to open VIP. It inflates its layout, hides its container in
 * team mode, and can attach a click on the container that opens the VIP payment page. vipState
 * links the methods: setYellowStyle switches to the error state, after which setOpenVipAction
 * hides the button and attaches nothing, so setYellowStyle must run first to have that effect.
 */
package com.qq.qcloud.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;

public class VipView extends FrameLayout {
    public TextView openVipBtn;
    public TextView tagText;

    /**
     * The shorter constructors chain into the three-argument one, so initView runs once.
     */
    public VipView(Context context) {
        this(context, null);
    }

    public VipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public int vipState = VIP_STATE_NORMAL;
    private static final int VIP_STATE_NORMAL = 2;
    private static final int VIP_STATE_ERROR = 1;

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.footer_vip, this);
        openVipBtn = (TextView) findViewById(R.id.footer_btn_open_vip);
        tagText = (TextView) findViewById(R.id.footer_tag_vip_text);
        container = findViewById(R.id.view_container);
        // In team mode the whole container is GONE, so no VIP prompt shows.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            //团队
            container.setVisibility(GONE);
        } else {
            container.setVisibility(VISIBLE);
        }

        vipState = VIP_STATE_NORMAL;
    }

    public View container;

    public void setOpenVipAction(final FragmentActivity activity, final Fragment fragment, final String url,
                                 final int requestCode) {
        // In the error state the button is hidden and no click action is attached.
        if (vipState == VIP_STATE_ERROR) {
            openVipBtn.setVisibility(INVISIBLE);
            return;
        }
        // The click is attached to the whole container, not only to openVipBtn, and it passes the
        // given url and requestCode on to VipPayWebViewActivity.launchFromFragment.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VipPayWebViewActivity.launchFromFragment(activity,fragment,url,requestCode);
            }
        });
    }

    public void setTips(String tipsStr) {
        tagText.setText(tipsStr);
    }

    public void setTipsColor(@ColorInt int color) {
        tagText.setTextColor(color);
    }

    /**
     * Besides recoloring the tag, this hides the button and moves to the error state, so later
     * setOpenVipAction calls attach nothing.
     */
    public void setYellowStyle() {
        tagText.setTextColor(getResources().getColor(R.color.vip_text_color_yellow));
        openVipBtn.setVisibility(INVISIBLE);
        vipState = VIP_STATE_ERROR;
    }
}
