/*
 * A debug screen for choosing the upload server environment from a static table of options. Each
 * option ties a label and a radio button id to a mode value that is stored through PreferenceUtil.
 * onCreate binds each option to its button, tags the button with the option, and checks the button
 * whose mode matches the stored setting. onClick reads that tag back and saves the option's mode,
 * and onDestroy clears the button references held by the static table.
 */
package com.qq.qcloud.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.widget.ToastUtil;

import app.provider.UserActivityTracker;

public class UploadEnvSwitchActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * The table is static and shared across instances. index is not read in this class, while
     * envMode is the value that gets persisted: choosing the second option stores 5.
     */
    public static EnvOption envOptions[] = new EnvOption[]{
            new EnvOption(0, "正式环境 ", R.id.env_radio_default, 0),
            new EnvOption(1, "开发环境\n 203.0.113.10:19994", R.id.env_radio_A, 5),
    };

    @Override
    public void onClick(View v) {
        // This relies on onCreate having set the option as the button's tag. The toast takes its
        // text from the button's label.
        EnvOption clickedOption = (EnvOption) v.getTag();
        PreferenceUtil.setUploadServerSetting(clickedOption.envMode);
        ToastUtil.showToast(this, "(*ω* )切换到" + clickedOption.radioButton.getText() + "了喵~");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_switch);
        setTitleText("上传环境");
        int chosenEnv = PreferenceUtil.getUploadServerSetting();
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.group_env_switch);
        for (EnvOption option : envOptions) {
            option.radioButton = (RadioButton) radioGroup.findViewById(option.radioId);
            option.radioButton.setText(option.label);
            option.radioButton.setOnClickListener(this);
            option.radioButton.setTag(option);
            option.radioButton.setVisibility(View.VISIBLE);
            // If no option's mode equals the stored setting, no button starts checked.
            if (option.envMode == chosenEnv) {
                option.radioButton.setChecked(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (EnvOption option : envOptions) {
            option.radioButton = null;
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.notifyUserInteraction();
        super.onUserInteraction();
    }


    public static class EnvOption {
        public EnvOption(int index, String label, int radioId, int envMode) {
            this.index = index;
            this.label = label;
            this.radioId = radioId;
            this.envMode = envMode;
        }

        public int index;
        public String label;
        public int radioId;
        public int envMode;

        public RadioButton radioButton;
    }
}
