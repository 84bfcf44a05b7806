/*
 * Fetches one page of the recycle-bin listing and turns its folder and file entries into
 * RecycleItem objects for the caller. execute reads the dispatcher, offset, count and order from
 * the argument map. fetchList then sends an asynchronous list request. On success the callback
 * converts every folder entry through toDirItem and convertDir, then every file entry through
 * toFileItem and convertFile. It returns that list together with the response's finish flag under
 * code 0. A failure returns code 1 with the error message and code. File thumbnail URLs are
 * rewritten to ask for a 128 by 128 size.
 */
package app.recycle2;

import android.text.TextUtils;

import com.qq.qcloud.proto.VelneliaClient.DiskRecycleListDirRspItem;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleListFileRspItem;
import com.qq.qcloud.proto.VelneliaClient.DiskRecycleListMsgRsp;
import com.qq.qcloud.proto.VelneliaClient.FileExtInfo;
import com.qq.qcloud.proto.helper.QQDiskReqArg.DiskRecycleListMsgReq_Arg;
import com.qq.qcloud.recycle.RecycleItem;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.CmdChannel;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;
import app.team.convert.TeamInfoConverter;

/** 
 * 批量获取回收站文件列表
 */
public class RecycleListAction implements Action
{

    public final String actionName = "RecycleListAction";

    /** 
     * 开始位置点
     */
    public int offset;

    /** 
     * 获取回收站列表的数量
     */
    public int count;

    /** 
     * 逆转序列
     */
    public boolean reverseOrder;

    /**
     * Set in execute; fetchList copies it into a final local, so the asynchronous callback uses
     * the dispatcher that was present when the request was sent.
     */
    public ResultDispatcher callback = null;

    @Override
    public void execute(PackMap args) {
        try
        {
            callback = (ResultDispatcher) args.get("com.qq.qcloud.extra.CALLBACK");

            // Unboxing a missing entry throws NullPointerException, which the catch absorbs. Any
            // field not yet assigned keeps its earlier value, which starts as 0 or false.
            offset = (Integer) args.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_OFFSET");
            count = (Integer) args.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_COUNT");
            reverseOrder = (Boolean) args.get("com.qq.qcloud.recycle.RECYCLE_GETLIST_ORDER");
        }
        catch (Exception e)
        {
            LogUtils.logError("RecycleListAction", "jie xie chu cuo ");
        }
        // A count of zero or less, including the default 0 left by a failed parse, sends no
        // request and never calls the dispatcher.
        if (count <= 0)
        {
            return;
        }
        fetchList();
    }

    public final void fetchList() {
        final ResultDispatcher dispatcher = callback;
        DiskRecycleListMsgReq_Arg arg = new DiskRecycleListMsgReq_Arg();
        arg.setStart(offset);
        arg.setCount(count);
        arg.setPattern(0);
        arg.setSort_fild(2);
        arg.setReverse_order(reverseOrder);
        // Abstract URLs are what convertFile falls back on when building thumbnail addresses.
        arg.setGet_abstract_url(true);
        CmdChannel.getInstance().sendArgAsync(arg,
            new ProtoCallback<DiskRecycleListMsgRsp>() {

                @Override
                public void onError(int errorCode, String errorMsg,
                        DiskRecycleListMsgRsp result) {
                    PackMap result_map = new PackMap();
                    result_map.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    result_map.put("com.qq.qcloud.extra.ERROR_CODE", errorCode);
                    if (dispatcher != null)
                    {
                        dispatcher.callback(1, result_map);
                    }

                }

                @Override
                public void onSuccess(DiskRecycleListMsgRsp result, CallbackInfo info) {
                    List<RecycleItem> recycleList = new ArrayList<RecycleItem>();
                    // 目录项列表
                    List<DiskRecycleListDirRspItem> diskRecycleDirItemList = result.dir_list.e();
                    // 文件项列表
                    List<DiskRecycleListFileRspItem> diskRecycleFileItemList = result.file_list.e();
                    // 结束标志
                    boolean finishFlag = result.finish_flag.b();

                    // One converter instance is shared by every folder and file entry of this
                    // page.
                    TeamInfoConverter teamInfoConverter = new TeamInfoConverter();

                    // The returned list holds all folders of the page followed by all files,
                    // whatever order the server used across the two kinds.
                    for (DiskRecycleListDirRspItem dirItem : diskRecycleDirItemList)
                    {
                        RecycleItem recycleItem = toDirItem(RecycleListAction.this, dirItem);
                        recycleItem.setMediaInfo(teamInfoConverter.convert(dirItem.team_ifno));
                        recycleItem.setUpdateTime(dirItem.deleter_uin.b());
                        recycleItem.setOperatorName(dirItem.deleter_nickname.b());
                        recycleList.add(recycleItem);
                    }
                    for (DiskRecycleListFileRspItem fileItem : diskRecycleFileItemList)
                    {
                        RecycleItem recycleItem = toFileItem(RecycleListAction.this, fileItem);
                        recycleItem.setMediaInfo(teamInfoConverter.convert(fileItem.team_ifno));
                        recycleItem.setUpdateTime(fileItem.deleter_uin.b());
                        recycleItem.setOperatorName(fileItem.deleter_nickname.b());
                        recycleList.add(recycleItem);
                    }

                    PackMap result_map = new PackMap();
                    result_map.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_RESULTLIST", recycleList);
                    // The finish flag is passed through unchanged from the response, next to the
                    // converted list.
                    result_map.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_FINISH_FLAG", finishFlag);

                    if (dispatcher != null)
                    {
                        dispatcher.callback(0, result_map);
                    }

                }
            });

    }

    /** 
     * 目录项转换
     */
    public static RecycleItem toDirItem(RecycleListAction action, DiskRecycleListDirRspItem dirItem) {
        // Static bridge that delegates to the instance converter of the given action; toFileItem
        // does the same for files.
        return action.convertDir(dirItem);
    }

    /** 
     * 文件项转换
     */
    public static RecycleItem toFileItem(RecycleListAction action, DiskRecycleListFileRspItem fileItem) {
        return action.convertFile(fileItem);
    }

    /** 
     * 实际的目录项转换方法
     */
    public final RecycleItem convertDir(DiskRecycleListDirRspItem dirItem) {
        RecycleItem recycleItem = new RecycleItem();
        recycleItem.setFileInfo(dirItem.dir_key.b());
        recycleItem.setFileName(dirItem.dir_name.b());
        recycleItem.setDeleteTime(dirItem.dir_dtime.b());
        recycleItem.setFolder(true);
        // The 1000L literal forces long arithmetic, so a large TTL cannot overflow int. The expiry
        // is measured from the moment of conversion; e.g. a TTL of 86400 gives now plus 86,400,000
        // ms.
        recycleItem.setExpireTime(System.currentTimeMillis() + dirItem.dir_ttl.b() * 1000L); // ttl: seconds left
        return recycleItem;
    }

    /** 
     * 实际的文件项转换方法
     */
    public final RecycleItem convertFile(DiskRecycleListFileRspItem fileItem) {
        RecycleItem recycleItem = new RecycleItem();
        recycleItem.setFileId(fileItem.file_id.b());
        recycleItem.setFileName(fileItem.filename.b());
        recycleItem.setDeleteTime(fileItem.file_dtime.b());
        recycleItem.setFolder(false);
        recycleItem.setOwnerName(fileItem.cookie_name.b());
        recycleItem.setSourceName(fileItem.cookie_value.b());
        
        {   // 缩略图地址
            String abstracts = null;
            // The HTTPS address is preferred; the plain abstract URL is used only when the HTTPS
            // field is absent or empty.
            if (fileItem.https_url.has())
            {
                abstracts = fileItem.https_url.b();
            }
            if (TextUtils.isEmpty(abstracts))
            {
                abstracts = fileItem.abstract_url.b();
            }

            if (!TextUtils.isEmpty(abstracts))
            {
                // There are three ways to ask for a 128 pixel thumbnail. A URL with a matching
                // host gets a path segment. A URL with a '?' after its first character gets
                // another parameter, e.g. one ending '?a=1' becomes '?a=1&size=128*128'. Any other
                // URL gets a new query string.
                if (abstracts.contains("p.qpic.cn"))
                {
                    // 直接用图片服务器的缩放参数
                    abstracts += "/128";
                }
                else if (abstracts.indexOf('?') > 0)
                {
                    abstracts += "&size=128*128";
                }
                else
                {
                    abstracts += "?size=128*128";
                }
            }
            // Left null or empty when neither URL field holds a value.
            recycleItem.setThumbUrl(abstracts);
        }
        // Same TTL-to-expiry conversion as for folders, using long milliseconds.
        recycleItem.setExpireTime(System.currentTimeMillis() + fileItem.file_ttl.b() * 1000L);
        recycleItem.setSize(fileItem.file_size.b());
        // 以下为文档相关
        if (fileItem.ext_info.has())
        {// 扩展信息
            FileExtInfo extInfo = fileItem.ext_info.get();
            if (extInfo.is_tencent_docs.b())
            {// 腾讯文档
                recycleItem.setMarked(true);
                recycleItem.setFileType(extInfo.tencent_docs_info.doc_type
                    .b());
            }
        }
        return recycleItem;
    }
}
