/*
 * Debug screen that lets a tester point the client at one of four server environments. onCreate
 * builds the option list, binds each option to its radio button through the view tag, and checks
 * the option whose address matches the proxy's current address. onClick writes the chosen address
 * back to the proxy and toggles HTTP test mode. getEnvLabel maps the current address back to a
 * display label without needing this screen to be open.
 */
package com.qq.qcloud.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.ToastUtils;

import debug.DebugFlags;
import app.login2.WnsClientProxy;
import app.net.HttpCmdChannel;
import app.provider.UserActivityTracker;

public class EnvSwitchActivity extends BaseFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    public WnsClientProxy serverConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_env_switch);
        setTitleText("服务器环境");

        VelneliaApplication app = VelneliaApplication.getInstance();
        serverConfig = app.getWnsClientProxy();
        String serverAddress = serverConfig.getServerAddress();

        RadioGroup group = (RadioGroup) findViewById(R.id.group_env_switch);
        // The production option has a null address. Because equalsNullSafe treats two nulls as
        // equal, production is the option checked when the proxy has no address set.
        EnvOption[] options = new EnvOption[] {
                new EnvOption(0, "正式环境 wns.example", R.id.env_radio_default, null),
                new EnvOption(1, "开发环境 203.0.113.10:80", R.id.env_radio_A, "203.0.113.10:80"),
                new EnvOption(2, "测试环境 203.0.113.10:80", R.id.env_radio_B, "203.0.113.10:80"),
                new EnvOption(3, "体验环境 203.0.113.20:80", R.id.env_radio_C, "203.0.113.20:80"), };

        for (int i = 0; i < options.length; i++) {
            EnvOption option = options[i];
            option.radio = (RadioButton) group.findViewById(option.radioId);
            option.radio.setText(option.label);

            option.radio.setOnClickListener(this);
            // The tag is how onClick finds the option again. Clicks on views without an EnvOption
            // tag are ignored there.
            option.radio.setTag(option);
            option.radio.setVisibility(View.VISIBLE);

            if (equalsNullSafe(option.serverAddress, serverAddress))
                option.radio.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (!(tag instanceof EnvOption))
            return;

        EnvOption option = (EnvOption) tag;
        serverConfig.setServerAddress(option.serverAddress);
        // Only envId 2, the test environment, turns test mode on. Every other choice, including
        // production, turns it off.
        HttpCmdChannel.setTestMode(option.envId == 2);

        ToastUtils.showTextToastContext(VelneliaApplication.getInstance(), "切换到 " + option.radio.getText()
                + "\n" + option.serverAddress);
    }

    /**
     * Equality in which two nulls count as equal and a null never equals a non-null value.
     */
    public static boolean equalsNullSafe(Object a, Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    public static class EnvOption {
        public int envId;
        public int radioId;
        public String serverAddress;
        public String label;

        public RadioButton radio;

        public EnvOption(int id, String label, int radioId, String address) {
            envId = id;
            this.radioId = radioId;
            this.serverAddress = address;
            this.label = label;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors the button's checked state into the global debug flag.
        DebugFlags.enabled = isChecked;
    }

    /**
     * Experience builds always report the experience label, whatever the address. Otherwise the
     * proxy address is compared with the known addresses in turn. Any address that does not match,
     * including null, falls through to the production label.
     */
    public static String getEnvLabel() {
        if (DeviceUtils2.isExperienceBuild()) {
            return "体验环境";
        }

        String addr = VelneliaApplication.getInstance().getWnsClientProxy().getServerAddress();
        if (equalsNullSafe("203.0.113.10:80", addr)) {
            return "测试环境";

        } else if (equalsNullSafe("203.0.113.10:80", addr)) {
            return "开发环境";

        } else if (equalsNullSafe("203.0.113.20:80", addr)) {
            return "体验环境";
        } else {
            return "正式环境";
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }
}
