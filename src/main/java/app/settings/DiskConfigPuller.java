/*
 * Fetches the disk configuration from the server and copies each section of the response into the
 * application's AppConfig. requestConfig sends an asynchronous request whose callback either
 * applies the response or schedules another attempt. Retries go through a Handler on the main
 * looper. Most failures re-request after 500 ms, up to a limit of three counted attempts. Two
 * specific return codes instead wait for a network notification, which resets the counter. The
 * counter and handler belong to each instance, so retries continue only on the puller that started
 * them.
 */
package app.settings;

import com.qq.qcloud.utils.FormatUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.login.CookieHelper;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class DiskConfigPuller {
    /**
     * Counts failures that are not waiting on the network. It is reset to 0 only when a
     * network-change message arrives, and at 3 requestConfig stops sending.
     */
    private int retryCount = 0;
    private ConfigHandler handler;

    public DiskConfigPuller() {
        // The main looper means handleMessage, and with it every retried requestConfig, runs on
        // the main thread whichever thread delivers the callback.
        Looper looper = VelneliaApplication.getInstance().getMainLooper();
        handler = new ConfigHandler(looper);
    }

    /**
     * Trace with repeated ordinary failures: requests go out with the counter at 0, 1 and 2. The
     * third failure raises it to 3, and the next scheduled call only logs, so at most three
     * requests go out per cycle.
     */
    public void requestConfig() {
        if (retryCount >= 3) {
            Logger2.logWarn("DiskConfigPuller", "DiskConfigPuller has tried 3 times");
            return;
        }
        QQDiskReqArg.DiskConfigGetReq_Arg arg = new QQDiskReqArg.DiskConfigGetReq_Arg();
        CmdChannel.getInstance().sendArgAsync(arg, configCallback);
    }

    /**
     * One callback object in a field serves every attempt. Its helper methods each copy one
     * response section, field by field, into a new AppConfig sub-object.
     */
    private ProtoCallback<VelneliaClient.DiskConfigGetMsgRsp> configCallback =
            new ProtoCallback<VelneliaClient.DiskConfigGetMsgRsp>() {
                private AppConfig.FeedbackConfig toFeedbackConfig(VelneliaClient.ClientParamFlag proto) {
                    AppConfig.FeedbackConfig config = new AppConfig.FeedbackConfig();
                    config.feedbackFlag = proto.feedback_flag.get();
                    return config;
                }

                private AppConfig.OfficeConfig toOfficeConfig(VelneliaClient.DocumentProcessor proto) {
                    AppConfig.OfficeConfig config = new AppConfig.OfficeConfig();
                    config.setSupportExts(proto.owa_supported_ext.get());
                    config.setMaxFileSize(proto.owa_max_file_size.get());
                    return config;
                }

                private AppConfig.ShareConfig toShareConfig(VelneliaClient.SharePath proto) {
                    AppConfig.ShareConfig config = new AppConfig.ShareConfig();
                    config.shareToQq = proto.qq_flag.get();
                    config.shareToWeixin = proto.weixin_flag.get();
                    config.shareToWeixinFriend = proto.weixin_friend_flag.get();
                    config.shareToQzone = proto.qzone_flag.get();
                    config.shareToOther = proto.other_flag.get();
                    return config;
                }

                // Values pass through unchanged, so units and ranges are whatever the response
                // carries.
                private AppConfig.RetryConfig toRetryConfig(VelneliaClient.UploaderParameter proto) {
                    AppConfig.RetryConfig config = new AppConfig.RetryConfig();
                    config.maxRetryTimes = proto.max_retry_count.get();
                    config.maxSrvRetryTimes = proto.max_svr_retry_count.get();
                    config.clearRetrySize = proto.clear_retries_size.get();
                    config.rollBackTime = proto.rollback_base_time.get();
                    config.mnvt = proto.max_nvt.get();
                    config.mstb = proto.max_stb.get();
                    config.connToWifi = proto.conn_timeout_on_wifi.get();
                    config.connToMobile = proto.conn_timeout_on_mobile.get();
                    config.readToWifi = proto.read_timeout_on_wifi.get();
                    config.readTimeoutMobile = proto.read_timeout_on_mobile.get();
                    config.nvtInterval = proto.cal_nvt_interval.get();
                    return config;
                }

                private AppConfig.HelpConfig toHelpConfig(VelneliaClient.UserInfo proto) {
                    AppConfig.HelpConfig config = new AppConfig.HelpConfig();
                    config.stainedUser = proto.is_stained.get();
                    config.helpUrl = proto.help_url.get();
                    return config;
                }

                @Override
                public void onError(int ret, String msg, VelneliaClient.DiskConfigGetMsgRsp result) {
                    Logger2.logWarn("DiskConfigPuller", "get cloud config failed, ret=" + ret);
                    // These two codes do not count toward the limit. The handler is instead
                    // registered with NetworkHelper, and the request is retried only when a
                    // HANDLER_NETWORK message with a non-zero arg1 arrives.
                    if (ret != -1002 && ret != -1102) {
                        retryCount++;
                        getHandler().sendEmptyMessageDelayed(HANDLER_REQUEST, 500);
                    } else {
                        // wait for the network to come back before retrying
                        NetworkHelper.getInstance().registerHandler(getHandler(), HANDLER_NETWORK);
                    }
                }

                @Override
                public void onSuccess(VelneliaClient.DiskConfigGetMsgRsp result,
                                      CmdContext.CallbackInfo callbackInfo) {
                    // The uploader section gates everything. If it is absent, nothing in the
                    // response is applied: no other section and no CookieHelper call.
                    VelneliaClient.UploaderParameter proto = result.uploader_parameter.get();
                    if (proto == null) {
                        return;
                    }
                    Logger2.logInfo("DiskConfigPuller", "cloud config received.");
                    AppConfig.RetryConfig config = toRetryConfig(proto);
                    // Each later section replaces its AppConfig part only when present, so an
                    // absent section leaves the earlier values in place.
                    AppConfig appConfig = VelneliaApplication.getInstance().getCloudConfig();
                    appConfig.setRetryConfig(config);

                    VelneliaClient.SharePath sharePath = result.share_path.get();
                    if (sharePath != null) {
                        appConfig.setShareConfig(toShareConfig(sharePath));
                    }

                    VelneliaClient.UserInfo userInfo = result.user_info.get();
                    if (userInfo != null) {
                        appConfig.setHelpConfig(toHelpConfig(userInfo));
                    }

                    VelneliaClient.ClientParamFlag clientParamFlag = result.client_param_flag.get();
                    if (clientParamFlag != null) {
                        appConfig.setFeedbackConfig(toFeedbackConfig(clientParamFlag));
                    }

                    VelneliaClient.DocumentProcessor documentProcessor = result.document_processor.get();
                    if (documentProcessor != null) {
                        appConfig.setOfficeConfig(toOfficeConfig(documentProcessor));
                    }

                    // Items are saved one by one in response order. refreshUpgradeConfig runs
                    // whenever this section is present, even when the item list is null.
                    VelneliaClient.KeyValueInfo keyValueInfo = result.key_value_info.get();
                    if (keyValueInfo != null) {
                        List<VelneliaClient.CloudConfigItem> configItems = keyValueInfo.items.get();
                        if (configItems != null) {
                            for (VelneliaClient.CloudConfigItem i : configItems) {
                                Logger2.logDebug("DiskConfigPuller", "item key:" + i.key.get());
                                Logger2.logDebug("DiskConfigPuller", "item value:" + i.value.get());
                                appConfig.saveConfigValue(i.key.get(), i.value.get());
                            }
                        }
                        appConfig.refreshUpgradeConfig();
                    }

                    // Only entries named "explore" are passed on, each in list order, with the id
                    // string converted by FormatUtils.parseInt.
                    for (VelneliaClient.RedDotInfo rdi : result.red_dot_info_list.get()) {
                        if (rdi == null || !"explore".equals(rdi.red_dot_name.get())) {
                            continue;
                        }
                        appConfig.setExploreRedDot(FormatUtils.parseInt(rdi.red_dot_id.get()), rdi.red_dot_name.get(),
                                rdi.red_dot_desc.get());
                    }

                    // setFestivals is always called, with an empty list when the response has no
                    // entries or only null ones.
                    List<VelneliaClient.FestivalInfo> festivals = result.festival_info_list.get();
                    List<AppConfig.Festival> festivalList = new ArrayList<>();
                    for (VelneliaClient.FestivalInfo festivalInfo : festivals) {
                        if (festivalInfo == null) {
                            continue;
                        }
                        festivalList.add(AppConfig.Festival.fromProto(festivalInfo));
                    }
                    appConfig.setFestivals(festivalList);

                    // Called only after every present section has been stored.
                    CookieHelper.onCloudConfigUpdated();
                }
            };

    private class ConfigHandler extends Handler {
        public ConfigHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST:
                    requestConfig();
                    break;
                case HANDLER_NETWORK:
                    // A non-zero arg1 triggers a new cycle; a zero arg1 keeps the handler
                    // registered until the next change. Unregistering first makes one recovery
                    // start exactly one cycle, with the counter reset to 0.
                    if (msg.arg1 != 0) {
                        Logger2.logVerbose("DiskConfigPuller", "network changed");
                        NetworkHelper.getInstance().unregisterHandler(getHandler());
                        retryCount = 0;
                        requestConfig();
                    }
                    break;
            }
        }
    }

    /**
     * Message what values used by ConfigHandler; any other value is ignored.
     */
    private static final int HANDLER_NETWORK = 1;
    private static final int HANDLER_REQUEST = 2;

    private ConfigHandler getHandler() {
        return handler;
    }
}
