package com.qq.qcloud.option;

import android.content.Context;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.utils.PreferenceUtil;

/**
 * A setting of the networks a transfer may use: Wi-Fi only, or Wi-Fi and the mobile network.
 * Kept per account under the key that the setting's key string names.
 */
public class NetworkOption {

    /** One choice of the setting. */
    public static final class Choice {
        private final int value;
        private final String label;

        Choice(int value, String label) {
            this.value = value;
            this.label = label;
        }

        public int getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }
    }

    public static final int WIFI_ONLY = 0;
    public static final int ANY_NETWORK = 1;

    private final String key;
    private final Choice[] choices;

    public NetworkOption(Context context, AppContext app, int keyResId) {
        this.key = context.getString(keyResId);
        this.choices = new Choice[] {
                new Choice(WIFI_ONLY, context.getString(R.string.pref_network_wifi_only)),
                new Choice(ANY_NETWORK, context.getString(R.string.pref_network_any)) };
    }

    public Choice[] getChoices() {
        return choices;
    }

    /** The choice kept; Wi-Fi only until the user picks. */
    public Choice getSelected() {
        int value = PreferenceUtil.getInt(key, true, WIFI_ONLY);
        for (Choice c : choices) {
            if (c.value == value) {
                return c;
            }
        }
        return choices[0];
    }

    public int getSelectedIndex() {
        Choice selected = getSelected();
        for (int i = 0; i < choices.length; i++) {
            if (choices[i] == selected) {
                return i;
            }
        }
        return 0;
    }

    public void select(int index) {
        PreferenceUtil.putInt(key, true, choices[index].value);
    }
}
