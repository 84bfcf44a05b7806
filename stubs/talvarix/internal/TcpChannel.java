// Stand-in for the carrier SDK's TCP channel to its server: there is no server, so every send fails at once as with no network.
package talvarix.internal;

import android.content.Context;

public final class TcpChannel {
    /** The code a send gets: no connection could be made. */
    public static final int NO_CONNECTION = -220000;

    public final Context context;
    public final ReportConfig config;
    public final ChannelCallback callback;
    public final SdkCore sdkCore;
    public final TcpNetworkManager networkManager = new TcpNetworkManager();

    public TcpChannel(Context context, ReportConfig config, ChannelCallback callback, SdkCore sdkCore) {
        this.context = context;
        this.config = config;
        this.callback = callback;
        this.sdkCore = sdkCore;
    }

    public final void sendTcp(SdkCore.SharkSend request) {
        this.callback.onFailure(false, NO_CONNECTION, request);
    }

    public interface ChannelCallback {
        void onResponse(boolean channelFlag, int code, byte[] data, SdkCore.SharkSend request);

        void onFailure(boolean channelFlag, int code, SdkCore.SharkSend request);
    }
}
