// Stand-in for the chat app's sign-in SDK: quick sign-in through the chat app, which is not on this device.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;

import oicq.wlogin_sdk.listener.PrivacyListener;

/**
 * Quick sign-in hands over to the QQ app. The stand-in has no QQ app to hand over to, so
 * quickLogin answers {@link #ERR_NO_QQ_APP} and starts nothing.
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

    public int quickLogin(Activity activity, long appId, long subAppId, String version, Object extras) {
        return ERR_NO_QQ_APP;
    }
}
