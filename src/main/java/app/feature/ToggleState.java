/*
 * Holds a mutable enabled flag, true by default, and reports support from the voice-notification
 * preference.
 */
package app.feature;

import com.qq.qcloud.utils.PreferenceUtil;

public class ToggleState {

    public boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public boolean isSupported() {
        return PreferenceUtil.isShowNotificationWithVoice();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
