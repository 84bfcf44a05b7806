package com.qq.qcloud.proto.helper;

import android.text.TextUtils;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.CollectionUtils;
import com.velnelia.annotation.BindCmd;

import java.util.ArrayList;
import java.util.List;

import cmd.CallbackInfo;

public class QQDiskReqArg
{
    /**
     * Root of every request argument. The command code is fixed at construction and cannot change
     * afterwards. Each subclass passes its own code to super and says through checkArg whether its
     * fields are complete enough to build the request.
     */
    public static abstract class Req_Arg_Base
    {
        private final int cmd;
        public CallbackInfo tpContext; //第三方参数的上下文，在回调返回时原值返回
        public int extReqType = 0;
        public VelneliaClient.ExtReqHead extReqHead = null;
        /**
         * Protected so that a subclass can mark its command as urgent. No class in this file sets
         * it, so all of them report false.
         */
        protected boolean isUrgentCmd = false;

        public int getCmd()
        {
            return this.cmd;
        }

        public boolean getIsUrgentCmd()
        {
            return this.isUrgentCmd;
        }

        public abstract boolean checkArg();

        public Req_Arg_Base(int cmd)
        {
            this.cmd = cmd;
        }

        @Override
        public String toString()
        {
            // Prints only the command code, not the request fields, so the log text is the same
            // for every instance of one subclass.
            return "Arg: cmdCode="+this.cmd;
        }
    }

    /**
     * Base for requests that also carry a local database row id next to the command. The id is 0
     * until setDbId is called.
     */
    public static abstract class Req_Arg_Add_Base extends Req_Arg_Base
    {
        private long dbId;
        public long getDbId() {
            return dbId;
        }
        public void setDbId(long dbId) {
            this.dbId = dbId;
        }
        public Req_Arg_Add_Base(int cmd) {
            super(cmd);
        }
    }

    ///////////////[243102]WX微云登录
    public static class WxLoginTicketGetMsgReq_Arg extends Req_Arg_Base
    {
        public long uin;
        public String openid;
        public WxLoginTicketGetMsgReq_Arg()
        {
            super(243102);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    ///////////////[243400]获取上传成功用户的照片/QQ头像信息
    public static class GetImageInfoMsgReq_Arg extends Req_Arg_Base
    {
        public List<Integer> uins;
        public int uins_num;
        public int service_type;
        public GetImageInfoMsgReq_Arg()
        {
            super(243400);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    ///////////////[243401]获取标签分类
    public static class GetTagAssortmentMsgReq_Arg extends Req_Arg_Base
    {
        public GetTagAssortmentMsgReq_Arg()
        {
            super(243401);
        }

        public boolean checkArg()
        {
            return true;
        }

    }
    ///////////////[243402]获取标签分类
    public static class GetTagsByAssortmentMsgReq_Arg extends Req_Arg_Base
    {
        public int assortment_id;
        public GetTagsByAssortmentMsgReq_Arg()
        {
            super(243402);
        }

        public boolean checkArg()
        {
            return true;
        }

    }
    ///////////////[243403]根据标签获取tag_list信息
    public static class GetTagListMsgReq_Arg extends Req_Arg_Base
    {
        public int assortment_id;

        public GetTagListMsgReq_Arg()
        {
            super(243403);
        }

        public boolean checkArg()
        {
            return true;
        }

    }
    ///////////////[243430]搜索
    public static class SearchMsgReq_Arg extends Req_Arg_Base
    {
        public String query_word;       //搜索词
        public int sort_field;           //排序字段
        public int sort_type;           //排序类型
        public int page_id;             //第几页
        public int num_per_page;        //每次拉取条数
        public int search_type;         //搜索类型
        public long time_stamp;            //时间戳

        public SearchMsgReq_Arg()
        {
            super(243430);
        }

        public boolean checkArg()
        {
            // The search word must be non-null and non-empty. All other fields may keep their
            // defaults.
            return !TextUtils.isEmpty(query_word);
        }

    }
    ///////////////[243600]根据经纬度获取POI
    public static class GetPoiInfoByLongLatMsgReq_Arg extends Req_Arg_Base
    {
        /**
         * Final and set to false in the constructor, so every instance of this request has the
         * flag off.
         */
        public final boolean chinese_poi_flag;
        /**
         * Number of candidate POIs to show. It defaults to 1 when the caller leaves it alone.
         */
        public int poi_count = 1;     //要展示的备选POI个数
        private List<VelneliaClient.LongLatMsg> long_lat_list;

        public List<VelneliaClient.LongLatMsg> getLongLatList() {
            return long_lat_list;
        }

        public void setLongLatList(List<VelneliaClient.LongLatMsg> long_lat_list) {
            this.long_lat_list = long_lat_list;
        }

        /**
         * Appends one coordinate entry. The POI id is copied only when it is non-empty and passes
         * StringUtil.isValidPoiId; otherwise the entry holds latitude and longitude only. After
         * setLongLatList, entries go into the list the caller passed in.
         */
        public void add(String id, double pLatitude, double pLongitude) {
            VelneliaClient.LongLatMsg longLat = new VelneliaClient.LongLatMsg();
            if(!TextUtils.isEmpty(id)&& StringUtil.isValidPoiId(id) ) {
                longLat.poi_id.set(id);
            }
            longLat.latitude.set(pLatitude);
            longLat.longitude.set(pLongitude);
            long_lat_list.add(longLat);
        }

        /**
         * Needs at least one coordinate entry, so a request built without any add call is refused.
         */
        public boolean checkArg() {
            return CollectionUtils.isNotEmpty(long_lat_list);
        }

        public GetPoiInfoByLongLatMsgReq_Arg() {
            super(243600);
            chinese_poi_flag = false;
            // The list is created here so that add can be called straight after construction.
            long_lat_list = new ArrayList<VelneliaClient.LongLatMsg>();
        }

    }


    ///////////////[2414]
    public static class DiskFileDocDownloadAbsMsgReq_Arg extends Req_Arg_Base
    {
        private String file_id;  //文档的file_id
        private String pdir_key; // 所在的目录key

        public DiskFileDocDownloadAbsMsgReq_Arg()
        {
            super(2414);
        }

        public String getFile_id() {
            return file_id;
        }

        public String getPdir_key() {
            return pdir_key;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public void setPdir_key(String pdir_key) {
            this.pdir_key = pdir_key;
        }

        public boolean checkArg()
        {
            return true;
        }

    }


    ///////////////[2703]回收站清空
    public static class DiskRecycleClearMsgReq_Arg extends Req_Arg_Base
    {
        public DiskRecycleClearMsgReq_Arg()
        {
            super(2703);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    ///////////////[2709]统计已过保留期的文件数
    public static class DiskRecycleOverdueDirFileNumGetMsgReq_Arg extends Req_Arg_Base
    {
        public DiskRecycleOverdueDirFileNumGetMsgReq_Arg()
        {
            super(2709);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    ///////////////[2710]彻底删除过保留期的文件
    public static class DiskRecycleDirFileCleareMsgReq_Arg extends Req_Arg_Base
    {
        private List<VelneliaClient.DiskRecycleDirItem> dir_list;
        private List<VelneliaClient.DiskRecycleFileItem> file_list;


        public DiskRecycleDirFileCleareMsgReq_Arg()
        {
            super(2710);
        }

        public boolean checkArg()
        {
            return true;
        }

        public List<VelneliaClient.DiskRecycleDirItem> getDir_list() {
            return dir_list;
        }

        public void setDir_list(List<VelneliaClient.DiskRecycleDirItem> dir_list) {
            this.dir_list = dir_list;
        }

        public List<VelneliaClient.DiskRecycleFileItem> getFile_list() {
            return file_list;
        }

        public void setFile_list(List<VelneliaClient.DiskRecycleFileItem> file_list) {
            this.file_list = file_list;
        }

    }

    ///////////////[2708]批量恢复文件
    public static class DiskRecycleDirFileBatchRestoreMsgReq_Arg extends Req_Arg_Base
    {
        private String dstParentDirKey;
        private String dstGrandpaDirKey;
        private List<VelneliaClient.DiskRecycleDirRestoreReqItem> dir_list;
        private List<VelneliaClient.DiskRecycleFileRestoreReqItem> file_list;


        public DiskRecycleDirFileBatchRestoreMsgReq_Arg()
        {
            super(2708);
        }

        public boolean checkArg()
        {
            return true;
        }

        public String getDstParentDirKey() {
            return dstParentDirKey;
        }

        public void setDstParentDirKey(String dstParentDirKey) {
            this.dstParentDirKey = dstParentDirKey;
        }

        public String getDstGrandpaDirKey() {
            return dstGrandpaDirKey;
        }

        public void setDstGrandpaDirKey(String dstGrandpaDirKey) {
            this.dstGrandpaDirKey = dstGrandpaDirKey;
        }

        public List<VelneliaClient.DiskRecycleDirRestoreReqItem> getDir_list() {
            return dir_list;
        }

        public void setDir_list(List<VelneliaClient.DiskRecycleDirRestoreReqItem> dir_list) {
            this.dir_list = dir_list;
        }

        public List<VelneliaClient.DiskRecycleFileRestoreReqItem> getFile_list() {
            return file_list;
        }

        public void setFile_list(List<VelneliaClient.DiskRecycleFileRestoreReqItem> file_list) {
            this.file_list = file_list;
        }

    }
    ///////////////[2702]回收站文件/目录列表
    public static class DiskRecycleListMsgReq_Arg extends Req_Arg_Base
    {
        private int pattern;
        private int sort_fild;
        private int start;
        private int count;
        private boolean reverse_order;
        private boolean get_abstract_url;

        public DiskRecycleListMsgReq_Arg()
        {
            super(2702);
        }

        public boolean checkArg()
        {
            return true;
        }

        public int getPattern() {
            return pattern;
        }

        public void setPattern(int pattern) {
            this.pattern = pattern;
        }

        public int getSort_fild() {
            return sort_fild;
        }

        public void setSort_fild(int sort_fild) {
            this.sort_fild = sort_fild;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isReverse_order() {
            return reverse_order;
        }

        public void setReverse_order(boolean reverse_order) {
            this.reverse_order = reverse_order;
        }

        public boolean isGet_abstract_url() {
            return get_abstract_url;
        }

        public void setGet_abstract_url(boolean get_abstract_url) {
            this.get_abstract_url = get_abstract_url;
        }

    }

    /////////////////[2206]
    public static class DiskFileBatchQueryMsgReqArg extends Req_Arg_Base {
        public final List<VelneliaClient.DiskSimpleFileItem> fileIds;

        public DiskFileBatchQueryMsgReqArg() {
            super(2206);
            fileIds = new ArrayList<VelneliaClient.DiskSimpleFileItem>();
        }

        /**
         * An empty batch is refused; at least one add call is needed.
         */
        public boolean checkArg() {
            return fileIds.size() > 0;
        }

        /**
         * The parent dir key goes through StringUtil.decodeDirKey before it is stored, so callers
         * pass the key in the same form as the other callers of decodeDirKey. Every item asks for
         * the file MD5.
         */
        public void add(String fileId, String fileName, String parentDirKey) {
            VelneliaClient.DiskSimpleFileItem item = new VelneliaClient.DiskSimpleFileItem();
            item.file_id.set(fileId);
            item.filename.set(fileName);
            item.pdir_key.set(StringUtil.decodeDirKey(parentDirKey));
            item.get_file_md5.set(true);
            fileIds.add(item);
        }
    }

    ///////////////[26140]
    public static class LibPicBatchQueryReqArg extends Req_Arg_Base {
        public final List<String> md5List;

        public LibPicBatchQueryReqArg() {
            super(26140);
            md5List = new ArrayList<String>();
        }

        public boolean checkArg() {
            // Needs at least one MD5 in the list. Duplicates are not filtered out.
            return md5List.size() > 0;
        }

        public void add(String md5) {
            md5List.add(md5);
        }
    }


    /////////////////[210001]发件人白名单操作
    public static class MailWhiteListReq_Arg extends Req_Arg_Base {
        /**
         * The op codes match the MAIL_LIST_ADD, MAIL_LIST_DEL and MAIL_LIST_QUERY constants below.
         */
        public int op;                      //操作 0:add 1:delete 2:query
        public List<String> mail_addrs;

        public MailWhiteListReq_Arg() {
            super(210001);
        }
        public static int MAIL_LIST_ADD = 0;
        public static int MAIL_LIST_DEL = 1;
        public static int MAIL_LIST_QUERY = 2;

        public boolean checkArg() {
            return checkIntValue(op, 2);
        }
    }


    // [207000]
    public static class DiskConfigGetReq_Arg extends Req_Arg_Base
    {
        public DiskConfigGetReq_Arg()
        {
            super(207000);
        }
        public boolean checkArg()
        {
            return true;
        }
    }
    // 批量删除临时文件
    public static class DiskTempFileBatchDeleteMsgReq_Arg extends Req_Arg_Add_Base {
        private List<VelneliaClient.DiskTempFileItem> file_list;
        /**
         * Starts true and means "no bad item seen". Once any addItem call gets a null key or id,
         * it stays false for the life of this object.
         */
        private boolean errorFlag = true;

        public DiskTempFileBatchDeleteMsgReq_Arg() {
            super(2508);
            file_list = new ArrayList<VelneliaClient.DiskTempFileItem>();
        }
        /**
         * A null ppdirKey, pdirKey or fileId drops that item and marks the whole request invalid.
         * The items already added stay in the list. Both dir keys are decoded before they are
         * stored.
         */
        public void addItem(String ppdirKey,String pdirKey, String fileId, String filename, String batchId) {
            if(ppdirKey == null || pdirKey == null || fileId == null) {
                errorFlag = false;
                return;
            }
            VelneliaClient.DiskTempFileItem item = new VelneliaClient.DiskTempFileItem();
            item.ppdir_key.set(StringUtil.decodeDirKey(ppdirKey));
            item.pdir_key.set(StringUtil.decodeDirKey(pdirKey));
            item.file_id.set(fileId);
            // filename and batchId are optional; when null, their fields stay unset.
            if(filename != null) {
                item.filename.set(filename);
            }
            if(batchId != null) {
                item.batch_id.set(batchId);
            }
            file_list.add(item);
        }

        /**
         * Only reflects errorFlag, so a request with no items at all still passes.
         */
        public boolean checkArg() {
            return errorFlag;
        }

        public List<VelneliaClient.DiskTempFileItem> getFileList()
        {
            return file_list;
        }
    }

    //OzProxy 上报
    public static class OzProxyClientReq_Arg extends Req_Arg_Base {

        public int oz_proxy_id_39;
        public ArrayList<VelneliaClient.OzProxyTable39Item> items_39;

        public int oz_proxy_id_40;
        public ArrayList<VelneliaClient.OzProxyTable40Item> items_40;

        public int oz_proxy_id_41;
        public ArrayList<VelneliaClient.OzProxyTable41Item> items_41;

        public int oz_proxy_id_mm;
        public ArrayList<VelneliaClient.MMInfoItem> items_mm;


        public OzProxyClientReq_Arg() {
            super(15012);
        }

        public boolean checkArg() {
            return true;
        }

        public ArrayList<VelneliaClient.OzProxyTable39Item> getItems_39() {
            return items_39;
        }

        public ArrayList<VelneliaClient.OzProxyTable40Item> getItems_40() {
            return items_40;
        }

        public ArrayList<VelneliaClient.OzProxyTable41Item> getItems_41() {
            return items_41;
        }

        public ArrayList<VelneliaClient.MMInfoItem> getItems_Mm() {
            return items_mm;
        }

    }

    public static class VelneliaActFeedBackReq_Arg extends Req_Arg_Base
    {
        private String title;
        private String feedback;
        private String info;

        public VelneliaActFeedBackReq_Arg()
        {
            super(17003);
        }

        public boolean checkArg()
        {
            return true;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    public static class VelneliaActCheckSignInReq_Arg extends Req_Arg_Base
    {
        public VelneliaActCheckSignInReq_Arg()
        {
            super(17005);
        }

        public boolean checkArg()
        {
            return true;
        }

    }

    /**
     * 获取活动相关信息
     */
    public static class VelneliaActGetActivityReq_Arg extends Req_Arg_Base
    {
        private long act_id;
        private long bar_id;
        private long bell_id;
        private boolean get_bell;
        private boolean get_yellow_bar;
        private boolean get_activity;
        private boolean get_top1;

        public VelneliaActGetActivityReq_Arg()
        {
            super(17001);
            // These assignments match the Java defaults. get_bell is not listed here and also
            // starts false.
            get_yellow_bar = false;
            get_activity = false;
            get_top1 = false;
        }

        public boolean checkArg()
        {
            return true;
        }

        public long getAct_id()
        {
            return act_id;
        }

        public void setAct_id(long act_id)
        {
            this.act_id = act_id;
        }

        public long getBar_id()
        {
            return bar_id;
        }

        public void setBar_id(long bar_id)
        {
            this.bar_id = bar_id;
        }

        public long getBell_id()
        {
            return bell_id;
        }

        public void setBell_id(long bell_id)
        {
            this.bell_id = bell_id;
        }

        public boolean isGet_bell()
        {
            return get_bell;
        }

        public void setGet_bell(boolean get_bell)
        {
            this.get_bell = get_bell;
        }

        public boolean isGet_yellow_bar()
        {
            return get_yellow_bar;
        }

        public void setGet_yellow_bar(boolean get_yellow_bar)
        {
            this.get_yellow_bar = get_yellow_bar;
        }

        public boolean isGet_activity()
        {
            return get_activity;
        }

        public void setGet_activity(boolean get_activity)
        {
            this.get_activity = get_activity;
        }

        public boolean isGet_top1()
        {
            return get_top1;
        }

        public void setGet_top1(boolean get_top1)
        {
            this.get_top1 = get_top1;
        }
    }

    public static class DataProxyReportMsgReq_Arg
            extends Req_Arg_Base {
        private VelneliaClient.DataProxyTablePush table_push = new VelneliaClient.DataProxyTablePush();

        public VelneliaClient.DataProxyTablePush getTable_push() {
            return this.table_push;
        }

        /**
         * Sets the three levels of the action type: first is the main action, second the
         * sub-action and third the third level.
         */
        public void setAction(int first, int second, int third) {
            this.table_push.actiontype_id.set(first);
            this.table_push.subactiontype_id.set(second);
            this.table_push.thractiontype_id.set(third);
        }

        /**
         * A null string is stored as an empty string, so stringext_7 to stringext_10 never receive
         * null.
         */
        public void setBusinessData(int intext_1, String stringext_7, String stringext_8, String stringext_9, String stringext_10) {
            this.table_push.intext_1.set(intext_1);
            this.table_push.stringext_7.set(stringext_7 == null ? "" : stringext_7);
            this.table_push.stringext_8.set(stringext_8 == null ? "" : stringext_8);
            this.table_push.stringext_9.set(stringext_9 == null ? "" : stringext_9);
            this.table_push.stringext_10.set(stringext_10 == null ? "" : stringext_10);
        }

        /**
         * The task id goes into stringext_6, which setBusinessData does not touch, so the two
         * calls can be made in either order. This value is not null-guarded.
         */
        public void setTaskId(String value) {
            this.table_push.stringext_6.set(value);
        }

        public boolean checkArg() {
            return true;
        }

        public DataProxyReportMsgReq_Arg() {
            super(244300);
        }
    }

    /*获取安装包自动检测版本_Arg*/
    public static class AutoUpdateGetNewVersionReq_Arg extends Req_Arg_Base
    {
        private long local_version;
        private boolean auto_update;

        public AutoUpdateGetNewVersionReq_Arg()
        {
            super(203001);
            // local_version starts at 0 and auto_update at false until the setters are called.
            local_version = 0;
            auto_update = false;
        }

        public boolean checkArg()
        {
            return true;
        }

        public long getLocal_version() {
            return local_version;
        }

        public void setLocal_version(long local_version) {
            this.local_version = local_version;
        }

        public boolean isAuto_update() {
            return auto_update;
        }

        public void setAuto_update(boolean auto_update) {
            this.auto_update = auto_update;
        }

    }

    /**
     * 相册置顶
     */
    public static class LibSetTopGroupReq_Arg extends Req_Arg_Base
    {
        private int groupId;
        private boolean setTop;

        public LibSetTopGroupReq_Arg()
        {
            super(26129);
        }

        public boolean checkArg()
        {
            return true;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public boolean isSetTop() {
            return setTop;
        }

        /**
         * This sets the pin flag sent with the request; it is not a command on its own.
         */
        public void setTop(boolean setTop) {
            this.setTop = setTop;
        }
    }

    /**
     * 设置相册封面
     */
    public static class LibSetGroupCoverReq_Arg extends Req_Arg_Base
    {
        private int groupId;
        private String fileId;
        private String pDirKey;

        public LibSetGroupCoverReq_Arg()
        {
            super(26127);
        }

        public boolean checkArg()
        {
            return true;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getPDirKey() {
            return pDirKey;
        }

        public void setPDirKey(String pDirKey) {
            this.pDirKey = pDirKey;
        }
    }

    /*  笔记协议  */

    //预上传过程中的文件
    @BindCmd(14007)
    public static class NotePreUploadReq_Arg extends Req_Arg_Base {
        public List<VelneliaClient.FileItem> files;

        public NotePreUploadReq_Arg() {
            super(14007);
        }

        @Override
        public boolean checkArg() {
            return true;
        }

        public void setFiles(List<VelneliaClient.FileItem> files) {
            this.files = files;
        }
    }

    //收藏笔记
    public static class NoteStarReq_Arg extends Req_Arg_Base
    {
        private String note_id;
        private long id;
        private boolean favorite;

        public NoteStarReq_Arg() {
            super(14009);
        }

        @Override
        public boolean checkArg() {
            // The request is accepted only if note_id passes checkString.
            return checkString(note_id);
        }

        public void setNote_id(String note_id) {
            this.note_id = note_id;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public String getNote_id() {
            return note_id;
        }
    }

    public static class NoteDumpReq_Arg extends Req_Arg_Base
    {
        private String note_id;
        private long src_uin;

        public NoteDumpReq_Arg() {
            super(14006);
        }

        @Override
        public boolean checkArg() {
            // src_uin may be 0; only negative values are refused.
            return checkString(note_id) && src_uin >= 0;
        }

        public String getNote_id() {
            return note_id;
        }

        public void setNote_id(String note_id) {
            this.note_id = note_id;
        }

        public long getSrc_uin() {
            return src_uin;
        }

        public void setSrc_uin(long src_uin) {
            this.src_uin = src_uin;
        }
    }

    public static class NoteGroupAddReq_Arg extends Req_Arg_Add_Base {
        private String groupName;

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public NoteGroupAddReq_Arg() {
            super(14012);
        }

        @Override
        public boolean checkArg() {
            // The limit counts bytes in the platform default charset, not characters. With a
            // 3-byte encoding, a 200-character name is 600 bytes and fails. A null name also
            // fails.
            return groupName != null && groupName.getBytes().length <= 512;
        }
    }

    public static class NoteGroupDelReq_Arg extends Req_Arg_Base {
        private int groupId;
        private String groupName;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public NoteGroupDelReq_Arg() {
            super(14013);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class NoteGroupModReq_Arg extends Req_Arg_Base {
        private String srcGroupName;
        private String dstGroupName;
        private int groupId;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getSrcGroupName() {
            return srcGroupName;
        }

        public void setSrcGroupName(String srcGroupName) {
            this.srcGroupName = srcGroupName;
        }

        public String getDstGroupName() {
            return dstGroupName;
        }

        public void setDstGroupName(String dstGroupName) {
            this.dstGroupName = dstGroupName;
        }

        public NoteGroupModReq_Arg() {
            super(14014);
        }

        @Override
        public boolean checkArg() {
            // Both the old and the new group name must pass checkGroupName.
            return checkGroupName(srcGroupName) && checkGroupName(dstGroupName);
        }
    }

    public static class NoteGroupGetReq_Arg extends Req_Arg_Base {
        public NoteGroupGetReq_Arg() {
            super(14011);
        }

        @Override
        public boolean checkArg() {
            return true;
        }
    }

    public static class MoveNoteToGroupReq_Arg extends Req_Arg_Base {
        private List<String> noteIds;
        private int dstGroupId;

        public List<String> getNoteIds() {
            return noteIds;
        }

        public void setNoteIds(List<String> noteIds) {
            this.noteIds = noteIds;
        }

        public int getDstGroupId() {
            return dstGroupId;
        }

        public void setDstGroupId(int dstGroupId) {
            this.dstGroupId = dstGroupId;
        }

        public MoveNoteToGroupReq_Arg() {
            super(14015);
        }

        @Override
        public boolean checkArg() {
            // Only a null list is refused; an empty noteIds list passes.
            return noteIds != null;
        }

    }

}
