/*
 * Fetches one page of feeds for a shared folder and stores them locally. execute reads the request
 * parameters from a PackMap, then loadFeedList sends a paged request. On success, each proto feed
 * becomes a ShareFeed, and the folders and files gathered along the way go into the group
 * provider. The caller's callback receives code 0 with the feeds, the finish flag and the server
 * version, or code 1 with the error message and code.
 */
package app.share3;

import android.text.TextUtils;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.CmdChannel;
import cmd.ProtoCallback;
import cmd.CmdContext;
import share3.ShareFeed;
import share3.ShareOwner;

import java.util.ArrayList;
import java.util.List;

public class ShareDirFeedListTask implements Action {
    public long feedUin;
    public String localVersion;
    public int loadType;
    public String parentDir;
    public WeakResultCallback callback;
    public long uin;
    public ShareOwner owner;

    @Override
    public void execute(PackMap context) throws ProtoException {
        // Any failure while reading the parameters, such as a missing key failing on unboxing or a
        // wrong type throwing ClassCastException, is logged and swallowed. In that case no request
        // is sent and the callback is not called.
        try {
            this.parentDir = (String) context.get("com.qq.qcloud.EXTRA_SHARE_PARENT_DIR_KEY");
            this.localVersion = (String) context.get("com.qq.qcloud.EXTRA_SHARE_LOCAL_VERSION");
            this.loadType = ((Integer) context.get("com.qq.qcloud.EXTRA_SHARE_LOAD_TYPE")).intValue();
            this.owner = (ShareOwner) context.get("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER");
            this.callback = (WeakResultCallback) context.get("com.qq.qcloud.extra.CALLBACK");
            this.feedUin = ((Long) context.get("com.qq.qcloud.EXTRA_SHARE_SHARE_FEED_UIN")).longValue();
            this.uin = ((Long) context.get("com.qq.qcloud.extra.UIN")).longValue();
            loadFeedList();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("GetShareDirFeedList", "GetShareDirFeedList error", e);
        }
    }

    public final void loadFeedList() {
        // With no local version, null or empty, existing entries under the parent folder are
        // flagged "1" before the request. Later pages insert rows flagged "0", and the final page
        // calls deleteGroupFilesDirty with "1".
        if (TextUtils.isEmpty(this.localVersion)) {
            GroupProviderHelper.updateFileNote(this.parentDir, this.uin, "1");
        }
        QQDiskReqArg.GroupFeedListMsgReqArg arg = new QQDiskReqArg.GroupFeedListMsgReqArg();
        arg.pdirkey = this.parentDir;
        arg.localVersion = this.localVersion;
        arg.loadType = this.loadType;
        arg.owner = this.owner;
        arg.supportPages = true;
        arg.feeduin = this.feedUin;
        CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<VelneliaClient.ShareDirFeedListMsgRsp>() {
            @Override
            public void onError(int errorCode, String errorMsg, VelneliaClient.ShareDirFeedListMsgRsp rsp) {
                // Errors reach the callback as code 1 with ERROR_MSG and ERROR_CODE; with no
                // callback the error is dropped.
                PackMap data = new PackMap();
                data.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                data.put("com.qq.qcloud.extra.ERROR_CODE", Integer.valueOf(errorCode));
                if (ShareDirFeedListTask.this.callback != null) {
                    ShareDirFeedListTask.this.callback.callback(1, data);
                }
            }

            @Override
            public void onSuccess(VelneliaClient.ShareDirFeedListMsgRsp rsp, CmdContext.CallbackInfo callbackInfo) {
                List<VelneliaClient.ShareDirFeed> feelList = rsp.feed_list.e();
                List<ShareFeed> shareFeeds = new ArrayList();
                List<DirItem> parentDirItems = new ArrayList();
                List<FileBean> filesBean = new ArrayList();
                // The two lists are passed into ShareFeed.fromProto for every feed, so folders and
                // files from all feeds gather into one pair of lists.
                for (VelneliaClient.ShareDirFeed feed : feelList) {
                    shareFeeds.add(ShareFeed.fromProto(feed, parentDirItems, filesBean));
                }
                // The provider is written only when either list is non-empty.
                if (!(parentDirItems.isEmpty() && filesBean.isEmpty())) {
                    GroupProviderHelper.insertDirsAndFiles(ShareDirFeedListTask.this.parentDir, parentDirItems, filesBean, ShareDirFeedListTask.this.uin, "0");
                }
                // The finish flag marks the last page; only then is deleteGroupFilesDirty run for
                // this folder and account.
                if (rsp.finish_flag.b()) {
                    GroupProviderHelper.deleteGroupFilesDirty(ShareDirFeedListTask.this.parentDir, ShareDirFeedListTask.this.uin, "1");
                }
                // The feed list is built even when no callback is set, since the provider writes
                // above do not depend on it.
                if (ShareDirFeedListTask.this.callback != null) {
                    PackMap data = new PackMap();
                    data.put("com.qq.qcloud.EXTRA_SHARE_FEED_LIST", shareFeeds);
                    data.put("com.qq.qcloud.EXTRA_FINISH_FLAG", rsp.finish_flag.b());
                    data.put("com.qq.qcloud.EXTRA_SHARE_SERVICE_VERSION", rsp.server_version.b());
                    ShareDirFeedListTask.this.callback.callback(0, data);
                }
            }
        });
    }
}
