/*
 * Fetches team notices incrementally, starting from the version stored locally for the current
 * user and team. It applies each page to TeamNoticeStore and then either reports the page through
 * the ResultDispatcher or chains another fetch through FileSystemServiceHelper. Items with
 * operation type 0 are saved, items with type 1 are deleted by id, and any other type is ignored.
 * Code 0 means notices arrived, 2 an empty or unconvertible page, and 1 a request error. The
 * fields hold the request state that the asynchronous onSuccess reads, including the remaining
 * count it decrements.
 */
package app.team2;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.notice.NoticeListBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoCmdChannel;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionHelper;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.data.TeamNoticeStore;
import notice.NoticeListConverter;
import notice.NoticeItem;
import cmd.CmdContext;
import cmd.ProtoCallback;

public class NoticeListAction implements Action {
    public int count;
    public int loadType;
    public ResultDispatcher callback;
    public boolean needCallback;
    public String localVersion = "";

    @Override
    public void execute(PackMap params) throws ProtoException {
        // The store is created before the request so the callback writes to the same store the
        // version was read from.
        final TeamNoticeStore store = new TeamNoticeStore();
        localVersion = store.getNoticeVersion(VelneliaApplication.getInstance().getUin(), VelneliaApplication.getInstance().getTeamId());
        count = (int) params.get("com.qq.qcloud.EXTRA_TEAM_NOTICE_COUNT");
        loadType = (int) params.get("com.qq.qcloud.EXTRA_TEAM_NOTICE_LOAD_TYPE");
        needCallback = (boolean) params.get("com.qq.qcloud.EXTRA_IS_NEED_CALLBACK_UI");
        callback = (ResultDispatcher) params.get("com.qq.qcloud.extra.CALLBACK");
        QQDiskReqArg.VelneliaIncrGetNoticeListMsgReq_Arg arg = new QQDiskReqArg.VelneliaIncrGetNoticeListMsgReq_Arg();
        // With no stored version, the request starts from an empty version and load type 1,
        // whatever type the caller asked for.
        if (TextUtils.isEmpty(localVersion)) {
            localVersion = "";
            loadType = 1;
        }
        arg.local_version = localVersion;
        arg.count = count;
        arg.load_type = loadType;
        AnnoCmdChannel.sendCmdAnnoAsyn(arg, new ProtoCallback<VelneliaClient.VelneliaIncrGetNoticeListMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.VelneliaIncrGetNoticeListMsgRsp data) {
                PackMap result = new PackMap();
                result.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                result.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                callback.callback(1, result);
            }

            @Override
            public void onSuccess(VelneliaClient.VelneliaIncrGetNoticeListMsgRsp data, CmdContext.CallbackInfo callbackInfo) {
                PackMap result = new PackMap();
                NoticeListConverter converter = new NoticeListConverter();
                NoticeListBean listBean = converter.convert(data);
                if (listBean == null) {
                    // A page that converts to null is reported as empty (2) and leaves the store
                    // untouched.
                    callback.callback(2, result);
                    return;
                }
                List<String> deleteLists = new ArrayList<>();
                List<NoticeItem> insertLists = new ArrayList<>();
                for (NoticeItem item : listBean.mNoticeBeanList) {
                    if (item.operationType == 0) {
                        insertLists.add(item);
                    } else if (item.operationType == 1) {
                        deleteLists.add(item.noticeId);
                    }
                }
                //保存数据
                // Saves the server version together with any inserted notices, so the next
                // request continues from it, also after a page of deletes only or no notices.
                store.replaceNotices(insertLists, listBean.mServerVersion, VelneliaApplication.getInstance().getUin(), VelneliaApplication.getInstance().getTeamId(), false);
                // Deletes happen only when the page actually holds type-1 operations.
                if (!CollectionHelper.isEmpty(deleteLists)) {
                    store.deleteNotices(deleteLists, VelneliaApplication.getInstance().getUin(), VelneliaApplication.getInstance().getTeamId());
                }
                result.put("com.qq.qcloud.extra.RESULT", listBean);
                // Every converted page also starts an unread-count refresh with no callback.
                FileSystemServiceHelper.getTeamUnreadNoticeCount(null);
                if (loadType != 0) {
                    // After this line, count is what is still wanted. Example: asking for 20 and
                    // getting 15 leaves 5, so if the server is not finished a follow-up fetch asks
                    // for 5 with the same load type.
                    count -= listBean.mNoticeBeanList.size();
                    if (!listBean.mFinishFlag && count > 0) {
                        FileSystemServiceHelper.getTeamNoticeIncrement(count, loadType, callback, true);
                    }
                    // While that follow-up is pending and the caller did not ask for intermediate
                    // callbacks, this page is not reported at all.
                    if (!listBean.mFinishFlag && !needCallback && count > 0) {
                        return;
                    }
                    // The page is reported once the server is finished, count has run out, or
                    // needCallback is set. It gets 2 if it held no notices and 0 otherwise.
                    if (CollectionHelper.isEmpty(listBean.mNoticeBeanList)) {
                        callback.callback(2, result);
                    } else {
                        callback.callback(0, result);
                    }
                } else {
                    // For load type 0, an overflow page is never reported. The same count is
                    // requested again, with true as the last argument.
                    if (listBean.mIsOverflow) {
                        FileSystemServiceHelper.getTeamNoticeIncrement(count, loadType, callback, true);
                    } else {
                        // Otherwise an unfinished page chains a fetch with false as the last
                        // argument. This page is still reported when it is the final one or when
                        // needCallback is set.
                        if (!listBean.mFinishFlag) {
                            FileSystemServiceHelper.getTeamNoticeIncrement(count, loadType, callback, false);
                        }
                        if (listBean.mFinishFlag || needCallback) {
                            if (CollectionHelper.isEmpty(listBean.mNoticeBeanList)) {
                                callback.callback(2, result);
                            } else {
                                callback.callback(0, result);
                            }
                        }
                    }
                }
            }
        });
    }
}
