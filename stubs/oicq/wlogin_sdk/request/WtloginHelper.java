// Stand-in for the chat app's sign-in SDK: quick sign-in through the chat app, which is not on this device.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import oicq.wlogin_sdk.listener.PrivacyListener;

/**
 * Quick sign-in hands over to the QQ app, which answers the activity with request code 1201. The
 * stand-in answers as that app would once the user agrees: the account it gives is the setting
 * {@code wlogin.account} (a system property, by default 10001).
 */
public class WtloginHelper {
    /** quickLogin's answer: the QQ app is not installed. */
    public static final int ERR_NO_QQ_APP = -1001;

    private final Context context;
    private final PrivacyListener privacyListener;
    private int imgType;

    public WtloginHelper(Context context, PrivacyListener privacyListener) {
        this.context = context;
        this.privacyListener = privacyListener;
    }

    /** The picture format of captcha images. */
    public void SetImgType(int type) {
        this.imgType = type;
    }

    public int quickLogin(final Activity activity, long appId, long subAppId, String version, Object extras) {
        final Intent data = new Intent();
        data.putExtra("quicklogin_ret", 0);
        data.putExtra("quicklogin_uin", System.getProperty("wlogin.account", "10001"));
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                activity.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class)
                        .invoke(activity, 1201, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return 0;
    }

    /** Registration answers go to this listener. */
    private WtloginListener listener;

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    /** The registration calls answer -1 (not sent): the stand-in has no registration server. */
    public int RegQueryAccount(int type, byte[] mobile, long appId) {
        return -1;
    }

    public int RegSubmitMobile(byte[] mobile, byte[] appName, byte[] appVersion, int country, int language, int type) {
        return -1;
    }

    public int RegSubmitMsgChk(byte[] msgCode) {
        return -1;
    }

    public int RegQueryClientSentMsgStatus() {
        return -1;
    }

    public int RegGetAccount(byte[] code, byte[] nick, byte[] password, int type) {
        return -1;
    }
}
