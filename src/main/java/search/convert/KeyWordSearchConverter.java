/*
 * Turns a single-category keyword-search response into a CloudSearchResultBean that holds paging
 * fields copied from the response, a sort order, and one highlight item per hit in response order.
 * toHighLightItem builds each entry: it converts the hit's album and face-group fields and its
 * highlight info, then wraps a directory, note or file according to the hit's kind. A null
 * response gives null rather than an empty bean.
 */
package search.convert;

import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.channel.model.meta.NoteItem;
import com.qq.qcloud.channel.model.search.CloudSearchResultBean;
import com.qq.qcloud.channel.model.search.SearchResultAlbumBean;
import com.qq.qcloud.channel.model.search.SearchResultFaceGroupBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.List;

import app.note2.Converter;
import app.note2.NoteParser;
import filelist.ListItemConverter;
import converter.DirItemConverter;
import converter.FileItemConverter;

/**
 * 关键字搜索的结果转换器
 */
public class KeyWordSearchConverter implements Converter<CloudSearchResultBean, VelneliaClient.FileSearchbyKeyWordMsgRsp> {

    /**
     * Used as the result bean's category; it is not read by toHighLightItem, which has its own
     * local of the same name.
     */
    public int type;
    public String keyWord;

    public KeyWordSearchConverter(int type, String keyWord) {
        this.type = type;
        this.keyWord = keyWord;
    }

    /**
     * A hit of kind 2 becomes a directory and kind 3 a note; any other value is treated as a file.
     * Album and face-group beans are built for every hit whatever its kind, and highLight stays
     * null when the hit has no search_high_light_info.
     */
    public final CloudSearchResultBean.CommonItem2HighLight toHighLightItem(VelneliaClient.FileSearchResultItem searchItem) {
        CloudSearchResultBean.CommonItem2HighLight item2HighLight;

        int type = searchItem.type.b();
        CloudSearchResultBean.HighLight highLight = null;

        if (searchItem.search_high_light_info != null) {
            //high light
            highLight = new CloudSearchResultBean.HighLight(
                    searchItem.search_high_light_info.summary.b(),
                    searchItem.search_high_light_info.key_word_high_light.d());
        }

        //album
        SearchResultAlbumBean albumBean = new SearchResultAlbumConverter().convert(searchItem.search_result_album.get());

        //face group
        SearchResultFaceGroupConverter faceGroupConverter = new SearchResultFaceGroupConverter();
        SearchResultFaceGroupBean faceGroupBean = faceGroupConverter.convert(searchItem.search_result_face_group.get());

        if (type == 2) {
            DirItem dirItem = new DirItemConverter().convert(searchItem.dir_item);
            item2HighLight = new CloudSearchResultBean.CommonItem2HighLight(ListItemConverter.convertDirItem(dirItem), albumBean, faceGroupBean, highLight);
        } else if (type == 3) {
            NoteItem noteItem = new NoteParser().convert(searchItem.note_item);
            item2HighLight = new CloudSearchResultBean.CommonItem2HighLight(ListItemConverter.convertNoteItem(noteItem), albumBean, faceGroupBean, highLight);
        } else {
            FileBean item = new FileItemConverter().convert(searchItem.file_item);
            item2HighLight = new CloudSearchResultBean.CommonItem2HighLight(ListItemConverter.convertFileBean(item), albumBean, faceGroupBean, highLight);
        }
        return item2HighLight;
    }

    @Override
    public CloudSearchResultBean convert(VelneliaClient.FileSearchbyKeyWordMsgRsp source) {
        if (source == null) {
            return null;
        }

        List<VelneliaClient.FileSearchResultItem> sourceSearchResultItems = source.search_result_list.e();

        // total_number is cast to int, and a nonzero finish_flag means the server has no more
        // pages.
        CloudSearchResultBean bean = new CloudSearchResultBean(
                type,
                (int) source.total_number.b(),
                source.server_context.b(),
                source.finish_flag.b() != 0);

        CloudSearchResultBean.CommonItem2HighLight item2HighLight;
        bean.highLightItems = new ArrayList<>();
        // The order list is read through get() on file_serach_result_order_info, the same way the
        // album and face-group fields are read.
        bean.sortOrder = new CloudSearchResultBean.SortOrder(source.file_serach_result_order_info.get().search_result_order_list.d());

        // Position i of highLightItems matches position i of the response's hits.
        for (int i = 0; i < sourceSearchResultItems.size(); ++i) {
            item2HighLight = toHighLightItem(sourceSearchResultItems.get(i));
            bean.highLightItems.add(item2HighLight);
        }
        return bean;
    }
}
