/*
 * Builds a SearchResultFaceGroupBean from a proto face group: id and name come from group_id and
 * group_name, groupPhotoCount comes from mtime, and each proto file is converted in order into
 * groupFiles.
 */
package search.convert;

import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.channel.model.search.SearchResultFaceGroupBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;
import filelist.ListItemConverter;

public class SearchResultFaceGroupConverter implements Converter<SearchResultFaceGroupBean, VelneliaClient.SearchResultFaceGroup> {

    @Override
    public SearchResultFaceGroupBean convert(VelneliaClient.SearchResultFaceGroup source) {
        SearchResultFaceGroupBean faceGroupBean = new SearchResultFaceGroupBean();

        //基本信息
        faceGroupBean.groupId = source.group_id.b();
        faceGroupBean.groupName = source.group_name.b();
        faceGroupBean.groupPhotoCount = source.mtime.b();

        // A new list is made on every call, so groupFiles is empty rather than null when file_list
        // has no entries.
        faceGroupBean.groupFiles = new ArrayList<>();
        for (VelneliaClient.FileItem item : source.file_list.e()) {
            FileItem fileItem = ListItemConverter.convertProtoFileItem(item);
            faceGroupBean.groupFiles.add(fileItem);
        }

        return faceGroupBean;
    }
}
