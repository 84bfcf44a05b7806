/*
 * Maps search action strings to new Action handlers, and offers enqueue helpers that pack their
 * arguments into a PackMap and dispatch it under one of those strings. Both file-search helpers
 * dispatch the batch action and differ only in the extra paging keys. The assistant list and
 * single search each have their own action. The reply target goes under CALLBACK, except for
 * single search, which uses RECEIVER.
 */
package app.action;

import com.qq.qcloud.service.PackMap;
import search.BatchSearchAction;
import search.LocalSearchAction;
import search.SearchAssistantAction;
import search.SearchSyncAction;

/**
 * 搜索分发管理
 */
public class SearchJobFactory extends PackMapDispatcher {
    @Override
    public Action createHandler(String action) {
        Action result = null;
        // Each call returns a new handler. A string outside the four cases returns null, and a
        // null string makes the switch throw NullPointerException.
        switch (action) {
            case "com.qq.qcloud.action.ACTION_FILE_SEARCH_BATCH":
                result = new BatchSearchAction();
                break;
            case "com.qq.qcloud.action.ACTION_FILE_SEARCH_COUNT":
                result = new SearchSyncAction();
                break;
            case "com.qq.qcloud.action.GET_ASSISTANT_LIST":
                result = new SearchAssistantAction();
                break;
            case "com.qq.qcloud.action.SINGLE_SEARCH_FROM_CLOUD":
                result = new LocalSearchAction();
                break;
        }
        return result;
    }

    public void enqueueFileSearch(String seachKey, int type, boolean isPreciseMode, WeakResultCallback callback) {
        PackMap param = new PackMap();
        param.put("com.qq.qcloud.EXTRA_SEARCH_KEY", seachKey);
        param.put("com.qq.qcloud.extra.TYPE", type);
        // The precise-mode flag travels under the EXTRA_SHARE_LOCAL_VERSION key, so whatever reads
        // the map must look it up by that key, not by its meaning.
        param.put("com.qq.qcloud.EXTRA_SHARE_LOCAL_VERSION", isPreciseMode);
        param.put("com.qq.qcloud.extra.CALLBACK", callback);
        dispatch("com.qq.qcloud.action.ACTION_FILE_SEARCH_BATCH", param);
    }

    public void enqueueFileSearchWithLoad(String searchKey, int type, boolean isPreciseMode,
                                          boolean loadNextPage, int loadType, String resultVersion,
                                          WeakResultCallback receiver) {
        PackMap param = new PackMap();
        param.put("com.qq.qcloud.EXTRA_SEARCH_KEY", searchKey);
        param.put("com.qq.qcloud.extra.TYPE", type);
        // Likewise, the next-page flag is stored under EXTRA_DST_FILENAME and the result version
        // under EXTRA_LOCAL_VERSION.
        param.put("com.qq.qcloud.EXTRA_DST_FILENAME", loadNextPage);
        param.put("com.qq.qcloud.EXTRA_SHARE_LOCAL_VERSION", isPreciseMode);
        param.put("com.qq.qcloud.EXTRA_LOAD_TYPE", loadType);
        param.put("com.qq.qcloud.EXTRA_LOCAL_VERSION", resultVersion);
        param.put("com.qq.qcloud.extra.CALLBACK", receiver);
        dispatch("com.qq.qcloud.action.ACTION_FILE_SEARCH_BATCH", param);
    }

    public void enqueueAssistantList(WeakResultCallback receiver) {
        PackMap param = new PackMap();
        param.put("com.qq.qcloud.extra.CALLBACK", receiver);
        dispatch("com.qq.qcloud.action.GET_ASSISTANT_LIST", param);
    }

    public void enqueueSingleSearch(String searchKey, String searchResultVersion, int location, int searchType, WeakResultCallback receiver) {
        PackMap param = new PackMap();
        // Single search uses bare key names rather than the prefixed extras that the other helpers
        // use.
        param.put("SEARCH_KEY", searchKey);
        param.put("SEARCH_RESULT_VERSION",searchResultVersion);
        param.put("LOCATION", location);
        param.put("SEARCH_TYPE",searchType);
        param.put("com.qq.qcloud.extra.RECEIVER", receiver);
        dispatch("com.qq.qcloud.action.SINGLE_SEARCH_FROM_CLOUD", param);
    }
}
