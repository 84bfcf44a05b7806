/*
 * Wraps feed commands as blocking calls. Each method fills the matching QQDiskReqArg request and
 * sends it through CmdChannel.sendArgSync on the calling thread, which blocks until the reply
 * arrives or fails. Where the reply matters, it is cast to its VelneliaClient type and handed to a
 * converter. Errors surface as ProtoException from the send, for example 1810001 when the arg
 * fails validation. The service holds no state, so one instance can serve any number of calls.
 */
package app.channel;

import com.qq.qcloud.channel.model.feed.DayFeedListMsgBean;
import com.qq.qcloud.channel.model.feed.FeedListByVersionBean;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;

import app.feed.CheckFeedUpdateConverter;
import app.feed.DayFeedListConverter;
import app.feed.IncrFeedListConverter;
import app.feed.PageFeedDetailConverter;
import app.feed.PageFeedListConverter;
import app.feed.TorlaVelDayDetailConverter;
import converter.DirItemConverter;
import converter.FileItemConverter;
import feed.FeedDetailResult;
import feed.FeedListResult;
import feed.FeedPageResult;
import feed.FeedShareInfo;
import feed.FeedState;
import app.result.FeedItemsResult;
import pb.BytesValue;

import java.util.ArrayList;
import java.util.List;

public class FeedService {
    /**
     * All ids go in one request and the reply is discarded, so success means only that no
     * exception was thrown.
     */
    public void batchDeleteRecentFeeds(List<String> feedIds) throws ProtoException {
        QQDiskReqArg.BatchDelTorlaVelItemMsgReq_Arg arg = new QQDiskReqArg.BatchDelTorlaVelItemMsgReq_Arg();
        arg.mFeedIds = feedIds;
        CmdChannel.getInstance().sendArgSync(arg);
    }

    public FeedState checkFeedListUpdate(String version, boolean isDay) throws ProtoException {
        // Sends the caller's local version, and is_day_feed picks which list is checked.
        QQDiskReqArg.CheckFeedListHasUpdateMsgReq_Arg arg = new QQDiskReqArg.CheckFeedListHasUpdateMsgReq_Arg();
        arg.local_version = version;
        arg.is_day_feed = isDay;
        VelneliaClient.CheckFeedListHasUpdateMsgRsp rsp = (VelneliaClient.CheckFeedListHasUpdateMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new CheckFeedUpdateConverter().convert(rsp);
    }

    public void deleteFilesInFeed(String feed_id, List<String> dir_key_list, List<String> file_id_list) throws ProtoException {
        QQDiskReqArg.DelDirFileInFeedItemMsgReq_Arg arg = new QQDiskReqArg.DelDirFileInFeedItemMsgReq_Arg();
        arg.feed_id = feed_id;
        arg.file_id_list = file_id_list;
        // Dir keys are converted one by one to BytesValue in their original order, while file ids
        // go in as plain strings; dir_key_list must not be null but may be empty.
        List<BytesValue> list = new ArrayList<BytesValue>(dir_key_list.size());
        for (String s : dir_key_list) {
            list.add(StringUtil.toBytesValue(s));
        }
        arg.dir_key_list = list;
        (CmdChannel.getInstance()).sendArgSync(arg);
    }

    public FeedListResult getTorlaVelDayDetail(String version, String feedId) throws ProtoException {
        QQDiskReqArg.GetTorlaVelDayDetailMsgReq_Arg arg = new QQDiskReqArg.GetTorlaVelDayDetailMsgReq_Arg();
        arg.local_version = version;
        arg.day_feed_id = feedId;
        VelneliaClient.GetTorlaVelDayDetailMsgRsp rsp = (VelneliaClient.GetTorlaVelDayDetailMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new TorlaVelDayDetailConverter().convert(rsp);
    }

    public DayFeedListMsgBean getTorlaVelDayList(String version, int loadType) throws ProtoException {
        // Both values are copied into the request as given, with no range check.
        QQDiskReqArg.GetTorlaVelDayListMsgReq_Arg arg = new QQDiskReqArg.GetTorlaVelDayListMsgReq_Arg();
        arg.local_version = version;
        arg.load_type = loadType;
        VelneliaClient.GetTorlaVelDayListMsgRsp rsp = (VelneliaClient.GetTorlaVelDayListMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new DayFeedListConverter().convert(rsp);
    }

    public FeedDetailResult getTorlaVelDetailPage(String feedId, String version, int count, int loadType) throws ProtoException {
        // All four values go into the request unchanged, and PageFeedDetailConverter shapes the
        // result.
        QQDiskReqArg.PageGetTorlaVelDetailMsgReq_Arg arg = new QQDiskReqArg.PageGetTorlaVelDetailMsgReq_Arg();
        arg.feed_id = feedId;
        arg.local_version = version;
        arg.count = count;
        arg.load_type = loadType;
        VelneliaClient.PageGetTorlaVelDetailMsgRsp rsp = (VelneliaClient.PageGetTorlaVelDetailMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new PageFeedDetailConverter().convert(rsp);
    }

    public FeedPageResult getTorlaVelListPage(String version, int count, int loadType) throws ProtoException {
        QQDiskReqArg.PageGetTorlaVelListMsgReq_Arg arg = new QQDiskReqArg.PageGetTorlaVelListMsgReq_Arg();
        arg.local_version = version;
        arg.count = count;
        arg.load_type = loadType;
        VelneliaClient.PageGetTorlaVelListMsgRsp rsp = (VelneliaClient.PageGetTorlaVelListMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new PageFeedListConverter().convert(rsp);
    }

    public FeedListByVersionBean getIncrTorlaVelList(String version, int pageSize, int loadType) throws ProtoException {
        QQDiskReqArg.IncrGetTorlaVelListMsgReq_Arg arg = new QQDiskReqArg.IncrGetTorlaVelListMsgReq_Arg();
        arg.local_version = version;
        // pageSize is sent as load_count.
        arg.load_count = pageSize;
        arg.load_type = loadType;
        VelneliaClient.IncrGetTorlaVelListMsgRsp rsp = (VelneliaClient.IncrGetTorlaVelListMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        return new IncrFeedListConverter().convert(rsp);
    }

    public FeedItemsResult getFeedFileList(String feed_id) throws ProtoException {
        QQDiskReqArg.GetFeedFileListMsgReq_Arg arg = new QQDiskReqArg.GetFeedFileListMsgReq_Arg();
        arg.feed_id = feed_id;
        VelneliaClient.GetFeedFileListMsgRsp rsp = (VelneliaClient.GetFeedFileListMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        // Both lists are rebuilt item by item in the order the server returned them, so an empty
        // reply gives empty, non-null lists in the result.
        List<DirItem> folder_list = new ArrayList<DirItem>();
        List<FileBean> file_list = new ArrayList<FileBean>();
        // Each converter is created once and reused for every item in the loops below.
        final DirItemConverter dirItemConveter = new DirItemConverter();
        final FileItemConverter fileItemConveter = new FileItemConverter();
        for (VelneliaClient.DirItem item : rsp.dir_list.get()) {
            folder_list.add(dirItemConveter.convert(item));
        }
        for (VelneliaClient.FileItem item : rsp.file_list.get()) {
            file_list.add(fileItemConveter.convert(item));
        }
        final FeedItemsResult dirFileList = new FeedItemsResult();
        dirFileList.dirList = folder_list;
        dirFileList.fileList = file_list;
        return dirFileList;
    }

    public void notifyUserOperate(List<FeedShareInfo> infos, int type) throws ProtoException {
        QQDiskReqArg.UserOperateNotifyMsgReq_Arg arg = new QQDiskReqArg.UserOperateNotifyMsgReq_Arg();
        // Each share info becomes one notify item, and the operation type applies to all of them.
        // url is the parent dir key, title the file key and description the name; the parent's
        // own parent key is looked up for the ppdir slot.
        for (FeedShareInfo info : infos) {
            // A null url skips the lookup; when no dir is found, the ppdir slot is null while the
            // other three values are still sent.
            com.qq.qcloud.adapter.ListItems.DirItem parent = info.url == null ? null
                    : com.qq.qcloud.meta.datasource.MetaItemQuery.getDirItem(info.url, false);
            arg.addNotifyItem(parent == null ? null : parent.getParentKey(), info.url, info.title, info.description);
        }
        // op_type is one value for the whole request, set after all the items are added.
        arg.op_type = type;
        CmdChannel.getInstance().sendArgSync(arg);
    }
}
