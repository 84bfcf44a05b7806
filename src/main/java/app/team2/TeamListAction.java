/*
 * Fetches the user's teams synchronously and turns each entry into a TeamItem paired with its
 * converted directory list. The pairs go back to the caller in params under the result key. Along
 * the way it may post an expiry tip for the team open in team mode, posts TeamChangedEvent after
 * the loop in team mode, and saves the TeamItems to TeamRepository. The listener gets 0 with the
 * filled params, or 2 when the response is null or fails has(). The listener may be null.
 */
package app.team2;

import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.teams.provider.TeamRepository;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.collect.FileTypeUtils;
import app.team3.RootPathConfig;
import converter.DirItemConverter;
import event.EventCenter;

/**
 * my team list
 */
public final class TeamListAction implements Action {

    @Override
    public void execute(PackMap params) throws ProtoException {
        // The listener is optional, and every report below is skipped when it is null.
        ResultDispatcher listener = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
        long uin;
        // The uin is unboxed from Long, so it must be present. It is set on every TeamItem and
        // passed to saveTeams.
        uin = (Long) params.get("com.qq.qcloud.extra.UIN");
        QQDiskReqArg.TeamsUserTeamListReqArg arg = new QQDiskReqArg.TeamsUserTeamListReqArg();
        arg.need_dir = false;

        VelneliaClient.VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp rsp
                = (VelneliaClient.VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp) AnnoCmdChannel.sendCmdAnno(arg);
        if (rsp != null && rsp.has()) {
            VelneliaClient.VelneliaTeamUserTeamListWithFixedBussTypeMsgRsp rspData = rsp.get();
            List<Pair> teams = new ArrayList<>(rspData.user_team_data_list.i());
            DirItemConverter dirItemConverter = new DirItemConverter();
            // Entries failing has() are skipped, so the result can hold fewer pairs than the
            // response list.
            for (VelneliaClient.UserTeamData velneliaData : rspData.user_team_data_list.e()) {
                if (!velneliaData.has()) {
                    continue;
                }
                VelneliaClient.TeamData teamData = velneliaData.team_data.get();
                VelneliaClient.TeamPayItem payItem = teamData.team_pay_item.get();
                // isPaied holds the is_expired flag. It sets setIsExpired to 1 or 0 and decides
                // whether the expiry tip below is posted.
                boolean isPaied = payItem.is_expired.b();
                TeamItem teamItem = new TeamItem();
                VelneliaClient.VelneliaTeamDirInfo velneliaDirInfo = velneliaData.velnelia_team_dir_info.get();
                teamItem.setUin(uin);
                teamItem.setTeamUin(velneliaData.team_uin.b());
                teamItem.setTeamName(teamData.team_name.b());
                // Parent and directory keys are stored as lowercase hex of their raw bytes.
                teamItem.setPDirKey(FileTypeUtils.bytesToHex(velneliaData.pdir_key.b().f()).toLowerCase());
                teamItem.setDirKey(FileTypeUtils.bytesToHex(velneliaData.dir_key.b().f()).toLowerCase());
                teamItem.setCreateTime(teamData.ctime.b());
                teamItem.setDirCount(velneliaData.dir_list.i());
                teamItem.setAuthLevel(velneliaDirInfo.auth_level.b());
                teamItem.setTotalSpace(teamData.total_space.b());
                teamItem.setUsedSpace(teamData.used_space.b());
                teamItem.setIsExpired(isPaied ? 1 : 0);
                teamItem.setRecordName(velneliaData.record_name.b());
                teamItem.setShareWaterMark(teamData.share_watermark_flag.b());
                teamItem.setPreviewWaterMark(teamData.view_watermark_flag.b());
                teamItem.setCanChangeWaterMark(velneliaData.can_change_watermark.b() != 0);
                // The tip is posted only for the team currently open in team mode, and only when
                // isPaied is true.
                if (VelneliaApplication.getInstance().isTeamMode() && VelneliaApplication.getInstance().getTeamId() == velneliaData.team_uin.b()) { // 团队过期
                    if (isPaied) {
                        String message = null;

                        // Managers of either level and plain members get different texts. Any
                        // other auth level leaves message null, and the event is still posted with
                        // it.
                        if (teamItem.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER.getValue()
                                || teamItem.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER_SND.getValue()) {
                            message = VelneliaApplication.getInstance().getString(R.string.team_owner_expired_err_tips);
                        } else if (teamItem.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MEMBER.getValue()) {
                            message = VelneliaApplication.getInstance().getString(R.string.team_member_expired_err_tips);
                        }
                        EventCenter.getInstance().post(new ExpiredTips(message));
                    }
                }
                // Each directory entry is converted in response order and paired with its TeamItem
                // below.
                List dirItemList = new ArrayList<>(velneliaData.dir_list.i());
                for (VelneliaClient.DirItem dirItem : velneliaData.dir_list.e()) {
                    dirItemList.add(dirItemConverter.convert(dirItem.get()));
                }
                teams.add(new Pair(teamItem, dirItemList));
            }

            if (VelneliaApplication.getInstance().isTeamMode()) {
                // 团队列表拉取完成后发送此事件
                EventCenter.getInstance().post(new RootPathConfig.TeamChangedEvent());
            }
            // The pairs are written back into the caller's params, and the same params object is
            // what the listener receives.
            params.put("com.qq.qcloud.extra.RESULT", teams);
            List<TeamItem> teamItems = new ArrayList<>(teams.size());
            for (Pair team : teams) {
                teamItems.add((TeamItem) team.first);
            }
            //保存团队列表
            TeamRepository.saveTeams(uin, teamItems);
            if (listener != null) {
                listener.callback(0, params);
            }
        } else if (listener != null) {
            listener.callback(2, params);
        }
    }

    /**
     * Posted through EventCenter, with a message that can be null. As an inner class, each
     * instance also refers to the enclosing action.
     */
    public class ExpiredTips {
        public String message;

        public ExpiredTips(String msg) {
            message = msg;
        }
    }

    public static class TeamListHolder {

    }
}
