/*
 * Team security screen with two watermark switches, one for shares and one for previews. initViews
 * reads both flags from the current team, when there is one, before attaching the listeners, so
 * the starting setChecked calls send no update. Each switch change stores its flag and sends both
 * flags to TeamManager together. A watermark overlay view follows the preview flag, and tapping a
 * row toggles its switch through the same handler.
 */
package com.qq.qcloud.plugin.backup.album.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.widget.SettingItem;

import app.provider.UserActivityTracker;
import app.team.TeamManager;
import app.team3.RootPathConfig;

/**
 * 团队安全设置
 */
public class TeamSecuritySettingActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public SettingItem shareWaterMarkSetting;
    public SettingItem previewWaterMarkSetting;

    public View waterMarkView;

    /**
     * Both start false and stay false when there is no current team.
     */
    public boolean shareWaterMarkEnabled;
    public boolean previewWaterMarkEnabled;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, TeamSecuritySettingActivity.class);
        activity.startActivity(intent);
    }

    public final void initViews() {
        TeamItem teamItem = RootPathConfig.getInstance().getTeam();
        if (teamItem != null) {
            shareWaterMarkEnabled = teamItem.getShareWaterMark();
            previewWaterMarkEnabled = teamItem.getPreviewWaterMark();
        }

        shareWaterMarkSetting = (SettingItem) findViewById(R.id.share_water_mark_setting);
        shareWaterMarkSetting.setOnClickListener(this);
        shareWaterMarkSetting.switchButton.setChecked(shareWaterMarkEnabled);
        shareWaterMarkSetting.switchButton.setOnCheckedChangeListener(this);

        previewWaterMarkSetting = (SettingItem) findViewById(R.id.preview_water_mark_setting);
        previewWaterMarkSetting.setOnClickListener(this);
        previewWaterMarkSetting.switchButton.setChecked(previewWaterMarkEnabled);
        previewWaterMarkSetting.switchButton.setOnCheckedChangeListener(this);

        waterMarkView = findViewById(R.id.water_mark);

        // At start-up the overlay's visibility is set only in team mode; otherwise it keeps the
        // layout's value until a switch changes.
        if (VelneliaApplication.getInstance().isTeamMode()) {
            if (previewWaterMarkEnabled) {
                waterMarkView.setVisibility(View.VISIBLE);
            } else {
                waterMarkView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onBackBtnClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(shareWaterMarkSetting.switchButton)) {
            shareWaterMarkEnabled = isChecked;
            // Both flags are sent every time, so the unchanged flag is sent again with its current
            // value.
            TeamManager.getInstance().updateWatermark(previewWaterMarkEnabled, shareWaterMarkEnabled);
        } else if (buttonView.equals(previewWaterMarkSetting.switchButton)) {
            previewWaterMarkEnabled = isChecked;
            TeamManager.getInstance().updateWatermark(previewWaterMarkEnabled, shareWaterMarkEnabled);
        }
        // Runs after either switch changes, including outside team mode.
        if (previewWaterMarkEnabled) {
            waterMarkView.setVisibility(View.VISIBLE);
        } else {
            waterMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggling the switch goes through onCheckedChanged, which sends the update.
        if (id == R.id.share_water_mark_setting) {
            shareWaterMarkSetting.switchButton.toggle();
        } else if (id == R.id.preview_water_mark_setting) {
            previewWaterMarkSetting.switchButton.toggle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamsecurity_setting);
        setTitleText(R.string.setting_name_team_security);
        setLeftBtnText(getString(R.string.title_setting_main));
        initViews();
    }

    @Override
    public void onUserInteraction() {
        // Records each interaction with the activity tracker before the normal dispatch.
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }
}
