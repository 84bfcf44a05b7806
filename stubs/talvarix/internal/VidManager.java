// Stand-in for the carrier SDK's vid manager: the vid feature is off here, so no vid is ever fetched.
package talvarix.internal;

import android.text.TextUtils;

public final class VidManager {
    /** The code a vid fetch gets: the feature is off. */
    public static final int VID_DISABLED = -600000001;

    public final SdkCore sdk;
    public volatile String vid = "";

    public VidManager(SdkCore sdk) {
        this.sdk = sdk;
    }

    public final boolean isVidEnabled() {
        return false;
    }

    /** Null while no vid is known. */
    public final VidInfo getVidInfo() {
        if (TextUtils.isEmpty(this.vid)) {
            return null;
        }
        VidInfo info = new VidInfo();
        info.vidValue = this.vid;
        return info;
    }

    public final VidInfo buildVidRequest(String deviceKey, int type) {
        VidInfo request = new VidInfo();
        request.vidType = type;
        request.vidValue = deviceKey;
        return request;
    }

    public final void fetchVid(VidInfo request, VidResultListener listener) {
        listener.deliver(VID_DISABLED, null);
    }

    public final void requestVid(boolean force, int type) {
    }

    public abstract class VidResultListener {
        public abstract void onResult(int code, String vid);

        public final void deliver(int code, String vid) {
            if (code == 0 && !TextUtils.isEmpty(vid)) {
                VidManager.this.vid = vid;
            }
            onResult(code, vid);
        }
    }
}
