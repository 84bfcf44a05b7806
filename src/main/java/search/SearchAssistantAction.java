/*
 * Fetches search tips from SearchChannel on the calling thread. It stores them under RESULT and
 * notifies the dispatcher only when a non-null CALLBACK entry is present.
 */
package search;

import com.qq.qcloud.channel.model.search.CloudSearchAssistantBean;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.action.ResultDispatcher;
import app.channel.SearchChannel;

public class SearchAssistantAction implements Action {

    @Override
    public void execute(PackMap extras) throws ProtoException {
        SearchChannel channel = new SearchChannel();
        CloudSearchAssistantBean searchAssitantList = channel.getSearchTips();

        // Without a callback entry, the fetched tips are not written to extras at all.
        if(extras.containsKey("com.qq.qcloud.extra.CALLBACK")){
            ResultDispatcher callback = (ResultDispatcher) extras.get("com.qq.qcloud.extra.CALLBACK");
            extras.put("com.qq.qcloud.extra.RESULT", searchAssitantList);
            if(callback!=null){
                callback.callback(0, extras);
            }
        }

    }

}
