/*
 * Copies the search_key string of a search-key response into the text of a new TextHolder.
 */
package search.convert;

import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;
import app.search.TextHolder;

public class SearchKeyConverter implements Converter<TextHolder, VelneliaClient.GetSearchKeyMsgRsp> {
    @Override
    public TextHolder convert(VelneliaClient.GetSearchKeyMsgRsp source) {
        TextHolder searchKey = new TextHolder();
        searchKey.text = source.search_key.b();
        return searchKey;
    }
}
