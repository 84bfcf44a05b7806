/*
 * Converts a search-tips response into a CloudSearchAssistantBean made of (tip word, version)
 * pairs plus a flag for showing face search.
 */
package search.convert;

import android.util.Pair;

import com.qq.qcloud.channel.model.search.CloudSearchAssistantBean;
import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.List;

import app.note2.Converter;

public class SearchTipsConverter implements Converter<CloudSearchAssistantBean, VelneliaClient.FileSearchTipsListMsgRsp> {
    @Override
    public CloudSearchAssistantBean convert(VelneliaClient.FileSearchTipsListMsgRsp source) {
        // Stays null, not an empty list, when the response has no tips, so the bean receives null
        // in that case.
        List<Pair<String, Long>> infoList = null;
        int infoCount = source.tips_word_info_list.i();
        if (infoCount > 0) {
            infoList = new ArrayList<>();
            for(int i = 0; i < infoCount; i++){
                VelneliaClient.TipsWordInfo pair = source.tips_word_info_list.d(i);
                infoList.add(new Pair<>(pair.tips_word.b(), pair.version.b()));
            }
        }
        // A nonzero show_face_search turns the face-search flag on.
        return new CloudSearchAssistantBean(infoList, source.show_face_search.b() != 0);
    }
}
