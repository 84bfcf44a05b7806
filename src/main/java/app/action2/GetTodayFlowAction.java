/*
 * Fetches the disk user config with six sections requested and, on success, stores each section
 * that came back. These are the VIP icon url and level, the BT-download coupon count, the
 * remaining upload flow, the boost coupon count and duration, the backup options, and the
 * high-speed flow. The values go to PreferenceUtil, static helpers and a Bundle. The Bundle goes
 * to the ResultReceiver under RECEIVER with code 0, after everything else is stored, and carries
 * the coupon count and remaining upload size only when those sections are present. The receiver is
 * a plain ResultReceiver, not a ResultDispatcher, and it arrives through getTodayUploadFlow or
 * requestVipInfo.
 */
package app.action2;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import app.action.Action;
import app.boot.AutoBackupVipHelper;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.taskman.TryBoostCountdown;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import converter.HighSpeedFlowInfoConverter;
import flow.HighSpeedFlowManager;

public class GetTodayFlowAction implements Action {
    public final String tag = "GetTodayFlowAction";
    public ResultReceiver receiver = null;


    @Override
    public void execute(PackMap params) {
        try {
            // A cast failure or null params is logged and leaves receiver null. The request still
            // goes out and its results are still stored; only the reply is skipped.
            receiver = (ResultReceiver) params.get("com.qq.qcloud.extra.RECEIVER");
        } catch (Exception e) {
            LogUtils.logErrorThrowable(tag, "jie xie chu cuo ", e);
        }
        // The stored boost state is loaded before the request is sent, ahead of the setCouponCount
        // and saveBoostMillis calls made when the reply arrives.
        TryBoostCountdown.loadBoostState();
        requestTodayFlow();
    }


    public final void requestTodayFlow() {
        final VelneliaApplication velneliaApplication = VelneliaApplication.getInstance();

        QQDiskReqArg.DiskUserConfigGetMsgReq_Arg arg = new QQDiskReqArg.DiskUserConfigGetMsgReq_Arg();
        arg.get_upload_flow = true;
        arg.get_coupon = true;
        arg.get_backup_control = true;
        arg.get_od_coupon = true;
        arg.get_vip = true;
        arg.getHighSpeedFlow = true;

        CmdChannel.getInstance().sendArgAsync(arg,
                new ProtoCallback<VelneliaClient.DiskUserConfigGetMsgRsp>() {
                    @Override
                    public void onError(int errorCode, String errorMsg, VelneliaClient.DiskUserConfigGetMsgRsp rsp) {
                    }


                    @Override
                    public void onSuccess(VelneliaClient.DiskUserConfigGetMsgRsp rsp, CmdContext.CallbackInfo info) {
                        // A null response stores nothing and sends nothing.
                        if (rsp == null) {
                            return;
                        }

                        VelneliaClient.VelneliaVipInfo velneliaVipInfo = rsp.velnelia_vip_info.get();
                        if (velneliaVipInfo != null) {
                            String imgUrl = velneliaVipInfo.velnelia_vip_img_url.b();
                            if (!TextUtils.isEmpty(imgUrl)) {//新获取的操作，当获取不到img url时，不做任何处理
                                try {
                                    // Inserts XS before the last four characters; for example,
                                    // icon.png becomes iconXS.png. The changed url and the
                                    // original are stored separately.
                                    String modiUrl = imgUrl.substring(0, imgUrl.length() - 4) +
                                            "XS" + imgUrl.substring(imgUrl.length() - 4, imgUrl.length());
                                    PreferenceUtil.setVipLevelUrl(modiUrl);
                                    PreferenceUtil.setOrgVipLevelUrl(imgUrl);
                                } catch (Exception e) {
                                    LogUtils.logErrorThrowable(tag, "vip url error", e);
                                }
                            }
                            VelneliaClient.VelneliaVipLevelInfo levelInfo = velneliaVipInfo.velnelia_vip_level_info.get();

                            PreferenceUtil.setVipLevel(levelInfo.level.b());
                        }

                        Bundle bundle = new Bundle();
                        VelneliaClient.CouponInfoMsg couponInfoMsg = rsp.od_coupon_info.get();
                        if (couponInfoMsg != null) {
                            int couponCount = couponInfoMsg.coupon_count.b();
                            // The count is kept in three places: the static tryCount, the
                            // preference, and the Bundle.
                            BtDownloadState.tryCount = couponCount;
                            PreferenceUtil.setBtdownloadCoupCount(couponCount);
                            bundle.putInt("com.qq.qcloud.EXTRA_TODAY_BTDOWNLOAD_COUP", couponCount);
                        }

                        VelneliaClient.QdiskFlowInfo flowInfo = rsp.qdisk_flow_info.get();
                        if (flowInfo != null) {
                            long maxUploadSizePerDay = flowInfo.flow_every_day_max_upload_size.b();
                            long hasUploadSizePerDay = flowInfo.flow_has_upload_size.b();
                            // Remaining upload is max minus used, for example 1000 minus 300 gives
                            // 700. A -1 in either field forces -1 instead: max -1 and used 300
                            // give -1, not -301.
                            long reallyUploadSize = maxUploadSizePerDay - hasUploadSizePerDay;
                            if (maxUploadSizePerDay == -1 || hasUploadSizePerDay == -1) {
                                reallyUploadSize = -1;
                            }
                            PreferenceUtil.setUploadFlow(velneliaApplication.getUin(), reallyUploadSize);
                            bundle.putLong("com.qq.qcloud.EXTRA_TODAL_UPLOAD_SIZE", reallyUploadSize);
                        }
                        VelneliaClient.CouponInfoMsg boostCoupon = rsp.coupon_info.get();
                        if (boostCoupon != null) {
                            TryBoostCountdown.setCouponCount(boostCoupon.coupon_count.b());
                            // The duration is multiplied by 1000, so 90 becomes 90000 before the
                            // narrowing cast to int.
                            long expirationMillis = boostCoupon.experience_duration.b() * 1000;
                            TryBoostCountdown.saveBoostMillis((int) expirationMillis);
                        }
                        VelneliaClient.BackupControlInfo backupControlInfo = rsp.backup_control_info.get();
                        if (backupControlInfo != null) {
                            int autoBackupVip = backupControlInfo.auto_backup_option.b();
                            int videoBackup = backupControlInfo.video_backup_option.b();
                            AutoBackupVipHelper.saveOptions(autoBackupVip, videoBackup);
                        }
                        VelneliaClient.HighSpeedFlowInfoMsg highFlowInfo = rsp.high_speed_flow_info.get();
                        // This section is passed on without a presence check; the converter
                        // receives whatever get() returns.
                        HighSpeedFlowManager.updateFlow(new HighSpeedFlowInfoConverter().convert(highFlowInfo));


                        if (receiver != null) {
                            receiver.send(0, bundle);
                        }


                    }
                });


    }

}
