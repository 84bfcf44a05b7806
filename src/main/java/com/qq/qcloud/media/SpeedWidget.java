/*
 * Playback-speed panel: inflates the speed layout, fills its list with a SpeedAdapter, and
 * forwards speed picks and VIP-button clicks to a single SpeedChangeListener. The VIP text, button
 * visibility and adapter text color follow the current user's super-VIP status, read once during
 * setup and again whenever refreshVipState is called.
 */
package com.qq.qcloud.media;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.config.UserConfig;

public class SpeedWidget extends FrameLayout {
    public ListView speedList;
    public SpeedAdapter speedAdapter;
    public TextView vipText;
    public TextView openVipButton;
    public SpeedChangeListener speedChangeListener;

    public SpeedWidget(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SpeedWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeedWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Called from every constructor; the adapter uses getContext(), which is the same context
     * passed to super.
     */
    public final void initView(Context context) {
        View view = View.inflate(context, R.layout.widget_speed, null);

        speedList = (ListView) view.findViewById(R.id.list_speed);
        speedAdapter = new SpeedAdapter(getContext());
        speedAdapter.setListener(new SpeedAdapter.SpeedListener() {
            @Override
            public void onSpeedSelected(int position, float speedRate) {
                Log.v("speedWidget", "speed: " + speedRate + " ,position: " + position);
                // The row is marked selected before the permission check, so the list shows the
                // new speed even when canChangePlaySpeed is false and the listener is not told.
                speedAdapter.setSelectedIndex(position);
                if (VelneliaApplication.getInstance().canChangePlaySpeed()) {
                    if (speedChangeListener != null) {
                        speedChangeListener.onSpeedChanged(speedRate);
                    }
                }
            }
        });
        speedList.setAdapter(speedAdapter);

        vipText = (TextView) view.findViewById(R.id.vip_text);
        openVipButton = (TextView) view.findViewById(R.id.open_vip_btn);
        openVipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set do nothing.
                if (speedChangeListener != null) {
                    speedChangeListener.onOpenVipClick();
                }
            }
        });
        // Needs vipText, openVipButton and speedAdapter already assigned, so it must stay after
        // them.
        refreshVipState();

        // The layout is inflated with no parent, so it is added here explicitly to fill the
        // widget.
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Reads user info on each call; a null user is treated as non-VIP, showing the open button and
     * white VIP text.
     */
    public void refreshVipState() {
        UserConfig.UserInfo sUserInfo = VelneliaApplication.getInstance().getUserInfo();
        if (sUserInfo != null && sUserInfo.isVipSuper()) {
            openVipButton.setVisibility(View.GONE);
            vipText.setText(getResources().getString(R.string.speed_is_vip));
            vipText.setTextColor(getResources().getColor(R.color.video_vip_btn));
            speedAdapter.setUseWhiteText(true);
        } else {
            openVipButton.setVisibility(View.VISIBLE);
            vipText.setText(getResources().getString(R.string.speed_isnot_vip));
            vipText.setTextColor(Color.WHITE);
            speedAdapter.setUseWhiteText(false);
        }
    }

    /**
     * Only one listener is held; setting another replaces it, and null stops both callbacks.
     */
    public void setSpeedChangeListener(SpeedChangeListener speedChangeListener) {
        this.speedChangeListener = speedChangeListener;
    }

    public interface SpeedChangeListener {
        void onSpeedChanged(float speedRate);
        void onOpenVipClick();
    }

}
