/*
 * Asks the server for the current user's account info, then refreshes local state from the reply:
 * splash data on request, a config pull when VIP status or level changed, the saved user info, and
 * a change notice for the task list URI. VIP flags are snapshotted in execute before the request,
 * so the callback can tell a fresh upgrade from an existing one and post VipEvent only then. The
 * caller's ResultDispatcher gets code 0 on success; errors are only logged.
 */
package app.action2;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.framework.content.ToolsFragment;
import com.qq.qcloud.helper.SplashMessageHelper;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import album.backup.AlbumBackupFacade;
import app.action.ResultDispatcher;
import app.action.Action;
import app.channel.CmdChannel;
import app.settings.DiskConfigPuller;
import app.team.TeamManager;
import app.transfer.db.TaskContract;
import cmd.CmdContext;
import cmd.ProtoCallback;
import transfer.BackgroundTaskManager;

public class QueryUserInfoAction implements Action {
	public final String actionName = "QueryUserInfoAction";
	public ResultDispatcher receiver = null;
	/**
	 * Set from the request map in execute; when true the reply is also handed to
	 * SplashMessageHelper.
	 */
	public boolean isGetSplashUrl = false;

	/**
	 * VIP and super-VIP flags captured in execute before the request, later compared against the
	 * state after the reply is saved to detect an upgrade.
	 */
	public boolean wasVip;
	public boolean wasSuperVip;
	public AlbumBackupFacade vipSpaceTask;

	@Override
	public void execute(PackMap data) {
		try {
			// If the splash flag is absent, unboxing null throws here, so receiver and both
			// snapshots keep their defaults (null, false) and a current VIP is treated as newly
			// upgraded.
			isGetSplashUrl = (Boolean) data.get("com.qq.qcloud.userconfig.IS_GET_SPLASH_URL");
			receiver = (ResultDispatcher) data.get("com.qq.qcloud.extra.RECEIVER");
			wasVip = VelneliaApplication.getInstance().isVip();
			wasSuperVip = VelneliaApplication.getInstance().isSvip();
		} catch (Exception e) {
			LogUtils.logErrorThrowable("QueryUserInfoAction", "jie xie chu cuo ", e);
		}
		queryUserInfo(receiver);
	}

	public final void queryUserInfo(final ResultDispatcher receiver) {
		QQDiskReqArg.DiskUserInfoGetMsgReq_Arg arg = new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg();
		CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.DiskUserInfoGetMsgRsp>() {
			@Override
			public void onSuccess(VelneliaClient.DiskUserInfoGetMsgRsp rsp, CmdContext.CallbackInfo info) {
				if (isGetSplashUrl) {
					SplashMessageHelper.updateSplashFromRsp(rsp);
				}

				VelneliaApplication application = VelneliaApplication.getInstance();
				// 根据是否是VIP以及VIP等级更新配置
				if (!application.isVip()) {
					if (rsp.velnelia_vip_info.velnelia_vip.b()) {
						// 之前不是 vip，现在是 vip，拉取配置
						DiskConfigPuller diskConfigPuller = new DiskConfigPuller();
						diskConfigPuller.requestConfig();
					}
				} else if (application.isSvip()) {
					if (!rsp.velnelia_vip_info.super_vip.b()) {
						DiskConfigPuller diskConfigPuller = new DiskConfigPuller();
						diskConfigPuller.requestConfig();
					} else {
						if (rsp.velnelia_vip_info.velnelia_vip_level_info.level.b() != application.getUserInfo().getVipLevel()) {
							DiskConfigPuller diskConfigPuller = new DiskConfigPuller();
							diskConfigPuller.requestConfig();
						}
					}
				} else {
					// Stored plain VIP: pull if the reply drops VIP or upgrades to super VIP;
					// otherwise only a level change pulls.
					if (!rsp.velnelia_vip_info.velnelia_vip.b() || rsp.velnelia_vip_info.super_vip.b()) {
						DiskConfigPuller diskConfigPuller = new DiskConfigPuller();
						diskConfigPuller.requestConfig();
					} else {
						//当前等级和保存的VIP等级有变化，更新配置信息
						if (rsp.velnelia_vip_info.velnelia_vip.b()) {
							if (rsp.velnelia_vip_info.velnelia_vip_level_info.level.b() != application.getUserInfo().getVipLevel()) {
								DiskConfigPuller diskConfigPuller = new DiskConfigPuller();
								diskConfigPuller.requestConfig();
							}
						}

					}
				}

				// Saved only after the comparisons above, which rely on the previously stored
				// flags and level.
				application.saveUserInfo(application.getUin(), rsp);
				PackMap data = new PackMap();
				application.getContentResolver().notifyChange(TaskContract.allTasksUri(application.getUin()), null);

				if(application.isVip()){
					// Only the move from non-VIP to VIP posts VipEvent, starts an immediate album
					// backup when backup is enabled, and restarts all background tasks.
					if(!wasVip){
						//当前是vip，之前不是vip的情况，才发事件
						LogUtils.logInfo("QueryUserInfoAction", "send vip event");
						VipEvent pEvent = new VipEvent();
						np.EventBus.getInstance().post(pEvent);

						if(VelneliaApplication.getInstance().getPlayerInstance() != null) {
							vipSpaceTask = VelneliaApplication.getInstance().getPlayerInstance().getBackupFacade();
							if (vipSpaceTask != null && vipSpaceTask.isBackupEnabled()){
								vipSpaceTask.backupNow();
							}
						}
						BackgroundTaskManager.getInstance().restartAll(false);
					}

					if(VipUtil.isSuperVipEnabled() && application.isSvip() && !wasSuperVip) {
						// 等待 3 秒后再发送超级会员事件
						try {
							// Blocks the callback thread for 3 seconds before the super-VIP event;
							// an interrupt just cuts the wait short.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
						}
						LogUtils.logInfo("QueryUserInfoAction", "send vip super event");
						VipEvent pEvent = new VipEvent();
						np.EventBus.getInstance().post(pEvent);
					}
				}

				if (receiver != null) {
					receiver.callback(0, data);
				}
				// 该消息通知tools更新数据
				np.EventBus.getInstance().post(new ToolsFragment.SpacePair(rsp.total_space.b(), rsp.used_space.b()));
				TeamManager.getInstance().fetchTeamList(application.getUin(), null);
			}

			@Override
			public void onError(final int errCode, String errMsg, VelneliaClient.DiskUserInfoGetMsgRsp rsp) {
				// Only logs; the receiver is not called on failure, so callers get no result.
				LogUtils.logError("QueryUserInfoAction", "Get user custom head error, errorCode:" + errCode);

			}
		});
	}

	public class VipEvent {}
}
