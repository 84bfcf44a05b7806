/*
 * Builds a SearchResultAlbumBean from a proto album: id and name come from group_id and
 * group_name, albumFileCount comes from mtime, and each proto file is converted in order into
 * albumFiles.
 */
package search.convert;

import com.qq.qcloud.channel.model.search.SearchResultAlbumBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;
import filelist.ListItemConverter;

public class SearchResultAlbumConverter implements Converter<SearchResultAlbumBean, VelneliaClient.SearchResultAlbum> {

    @Override
    public SearchResultAlbumBean convert(VelneliaClient.SearchResultAlbum source) {
        SearchResultAlbumBean albumBean = new SearchResultAlbumBean();

        //基本信息
        albumBean.albumId = source.group_id.b();
        albumBean.albumName = source.group_name.b();
        albumBean.albumFileCount = source.mtime.b();

        // A new list is made on every call, so albumFiles is empty rather than null when file_list
        // has no entries.
        albumBean.albumFiles = new ArrayList<>();
        for (VelneliaClient.FileItem item : source.file_list.e()) {
            albumBean.albumFiles.add(ListItemConverter.convertProtoFileItem(item));
        }

        return albumBean;
    }
}
