/*
 * Settings screen for how file names are shown, with one switch and a fragment of sample entries.
 * The switch is checked when single-line display is off. Its starting state is the inverse of the
 * stored user flag, and each change writes the inverse to FileNameStyleConfig and sends a report
 * event. Tapping the row toggles the switch, which reaches the same handler.
 */
package com.qq.qcloud.plugin.backup.album.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.SettingItem;

import app.provider.UserActivityTracker;
import filestyle.FileNameStyleConfig;

/**
 * 文件名显示设置
 */
public class FileNameStyleSettingActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public SettingItem styleSetting;
    /**
     * Read from the user flag only in initViews; later switch changes do not update this field.
     */
    public boolean singleLineEnabled;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, FileNameStyleSettingActivity.class);
        activity.startActivity(intent);
    }

    public final void initViews() {
        styleSetting = (SettingItem) findViewById(R.id.file_name_style_setting);
        styleSetting.setOnClickListener(this);

        singleLineEnabled = PreferenceUtil.getUserFlag("tools_file_name_single_line", false);
        // Set before the listener is attached, so this starting state does not cause a write or a
        // report.
        styleSetting.switchButton.setChecked(!singleLineEnabled);
        styleSetting.switchButton.setOnCheckedChangeListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FileStyleFragment filestyleFragment = new FileStyleFragment();
        // Uses replace, so the container holds a single demo fragment.
        transaction.replace(R.id.fragment_filestyle_demo_list, filestyleFragment);
        transaction.commit();
    }

    @Override
    public boolean onBackBtnClick() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(styleSetting.switchButton)) {
            FileNameStyleConfig.setSingleLine(!isChecked);
            ReportDispatcher.reportById(42046);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.file_name_style_setting) {
            // toggle goes through onCheckedChanged, so tapping the row and tapping the switch
            // follow the same path.
            styleSetting.switchButton.toggle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filenamestyle_setting);
        setTitleText(R.string.tab_filenameStyle);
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
