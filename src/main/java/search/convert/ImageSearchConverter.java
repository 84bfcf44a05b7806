/*
 * Converts an image-search response into an ImageSearchResult holding the converted files, a page
 * token and an end-of-results flag; source must be non-null because it is read without a check.
 */
package search.convert;

import com.qq.qcloud.channel.model.search.ImageSearchResult;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;

import app.note2.Converter;
import converter.FileItemConverter;

public class ImageSearchConverter implements Converter<ImageSearchResult, VelneliaClient.GetSearchResultMsgRsp> {
    @Override
    public ImageSearchResult convert(VelneliaClient.GetSearchResultMsgRsp source) {
        ImageSearchResult bean = new ImageSearchResult();
        // Sized to the file count; files are converted in response order by one shared
        // FileItemConverter.
        bean.files = new ArrayList<>(source.file_list.i());
        FileItemConverter itemConverter = new FileItemConverter();
        for (VelneliaClient.FileItem file : source.file_list.e()) {
            bean.files.add(itemConverter.convert(file));
        }

        // The page token is taken from server_version; finished is filled from finish_flag
        // unchanged.
        bean.pageToken = String.valueOf(source.server_version.b());
        bean.finished = source.finish_flag.b() != 0;
        return bean;
    }
}
