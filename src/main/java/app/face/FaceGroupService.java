/*
 * Loads tag assortments and tag-based file searches from a remote service through the CmdChannel
 * singleton. toTagList turns a tag-list reply into first-level beans that each hold their tag
 * beans. loadTags caches each good reply under "tag_list_get" and, on ProtoException, rebuilds the
 * reply from that cache before conversion. searchFiles pages through files matched by a tag title.
 */
package app.face;

import com.qq.qcloud.activity.group.photo.bean.FstLevelTagBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import app.channel.CmdChannel;
import convert.TagBeanConverter;
import converter.FileItemConverter;

import filelist.ListItemConverter;
import filelist.SerializeDbHelper;

import java.util.ArrayList;
import java.util.List;

public class FaceGroupService
{
    /**
     * Has no logic of its own; it only calls toTagList.
     */
    public static List<FstLevelTagBean> convertTagList(VelneliaClient.GetTagListMsgRsp rsp) {
        return toTagList(rsp);
    }

    public static List<FstLevelTagBean> toTagList(VelneliaClient.GetTagListMsgRsp rsp) {
        // A null reply or an empty assortment list yields null, not an empty list.
        if (rsp != null && !CollectionUtils.isEmpty(rsp.assortment_list.e())) {
            TagBeanConverter converter = new TagBeanConverter();
            List<FstLevelTagBean> results = new ArrayList<FstLevelTagBean>(rsp.assortment_list.i());
            int assortCount = rsp.assortment_list.i();
            for (int i = 0; i < assortCount; i++) {
                VelneliaClient.Assortment assortment = rsp.assortment_list.d(i);
                FstLevelTagBean assortBean = new FstLevelTagBean(assortment.assortment_name.b(), assortment.assortment_id.b());
                int tagCount = assortment.tag_list.i();
                // An assortment with no tags is left out entirely. One whose tags all have count 0
                // or less is still added, with an empty tag list.
                if (tagCount > 0) {
                    List<TagBean> tags = new ArrayList<TagBean>(tagCount);
                    for (int j = 0; j < tagCount; j++) {
                        TagBean tagBean = converter.convert(assortment.tag_list.d(j));
                        // Each tag carries its assortment's name so it can be shown without its
                        // parent bean.
                        tagBean.assortmentName = assortBean.name;
                        // Tags with a count of 0 or less are dropped, so tags can end up shorter
                        // than tagCount.
                        if (tagBean.count > 0) {
                            tags.add(tagBean);
                        }
                    }
                    assortBean.tags = tags;
                    results.add(assortBean);
                }
            }
            return results;
        } else {
            return null;
        }
    }

    public List<FstLevelTagBean> loadTags(int assortId) throws ProtoException {
        QQDiskReqArg.GetTagListMsgReq_Arg arg = new QQDiskReqArg.GetTagListMsgReq_Arg();
        arg.assortment_id = assortId;
        VelneliaClient.GetTagListMsgRsp rsp = null;
        try {
            rsp = (VelneliaClient.GetTagListMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
            if (rsp != null) {
                // The cache key ignores assortId, so the fallback returns whichever reply was
                // saved last, whatever assortId it was for.
                SerializeDbHelper.saveByteArray("tag_list_get", rsp.toByteArray());
            }
        } catch (ProtoException e) {
            LogUtils.logDebug("TagChannel", e.toString());
            byte[] cache = SerializeDbHelper.readByteArray("tag_list_get");
            if (cache == null) {
                // With nothing cached, the original ProtoException reaches the caller.
                throw e;
            } else {
                rsp = new VelneliaClient.GetTagListMsgRsp();
                try {
                    // If parsing fails, rsp stays the empty message built above, and toTagList
                    // receives that.
                    rsp = rsp.mergeFrom(cache);
                } catch (InvalidProtocolBufferMicroException ex) {
                    LogUtils.logDebug("TagChannel", ex.toString());
                }
            }
        }
        return toTagList(rsp);
    }

    public List<ListItems.CommonItem> searchFiles(String tagTitle, int pageId) throws ProtoException {
        QQDiskReqArg.SearchMsgReq_Arg arg = new QQDiskReqArg.SearchMsgReq_Arg();
        arg.query_word = tagTitle;
        // Fixed request settings: search type 2, sort field and sort type 0, 100 results per page
        // and a time stamp of 0.
        arg.search_type = 2;
        arg.sort_field = 0;
        arg.sort_type = 0;
        arg.page_id = pageId;
        arg.num_per_page = 100;
        arg.time_stamp = 0L;

        VelneliaClient.SearchMsgRsp rsp = (VelneliaClient.SearchMsgRsp) CmdChannel.getInstance().sendArgSync(arg);
        List<VelneliaClient.FileItem> items = rsp.file_items_by_tag.e();
        // No matches returns null rather than an empty list.
        if (!CollectionUtils.isNotEmpty(items)) {
            return null;
        }

        List<ListItems.CommonItem> result = new ArrayList<>(items.size());
        for (VelneliaClient.FileItem item : items) {
            VelneliaClient.FileExtInfo extInfo = item.ext_info;
            // Each item goes through two converters: first to a file bean, then to a list item.
            result.add(ListItemConverter.convertFileBean(new FileItemConverter().convert(item)));
        }
        return result;
    }
}
