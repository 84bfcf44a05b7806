/*
 * Runs one keyword search over several result kinds and hands a single SearchGroup to the caller's
 * callback. execute reads its parameters from the PackMap and takes one of two paths. When the
 * share-version flag is set, it searches on the device: FileSearchRequests turns the search type
 * into a flag and a filter pair, each enabled build*Result method adds one section, and the
 * callback fires before execute returns. Otherwise it sends one batch request through
 * SearchChannel and answers from the asynchronous ProtoCallback. Each build method returns null
 * when it has nothing to add, so empty sections never reach the group.
 */
package search;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.core.util.Pair;

import app.action.Action;
import app.action.WeakResultCallback;
import app.channel.SearchChannel;
import app.file.search.FileSearchQuickLocalHelper;
import app.file.search.FileSearchRequests;
import app.file.search.GallerySearcher;
import app.search.SearchGroup;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;
import com.qq.qcloud.activity.group.photo.bean.FstLevelTagBean;
import com.qq.qcloud.activity.group.photo.bean.TagBean;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.search.fragment.PoiIndexManager;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.face.FaceGroupService;
import convert.FaceGroupListConverter;
import filelist.SerializeDbHelper;
import search.convert.BatchSearchConverter;
import geo.poi.PoiGroup;

/**
 * Action that runs either the on-device or the cloud batch search, depending on the share-version
 * flag.
 */
public class BatchSearchAction implements Action {

    @SuppressWarnings("unchecked")
    @Override
    public void execute(PackMap extras) throws ProtoException {
        // The search type is unboxed to int, so that extra must be present. The load type stays
        // boxed because it may be absent; null is checked before each use.
        WeakResultCallback callback = (WeakResultCallback) extras.get("com.qq.qcloud.extra.CALLBACK");
        String searchKey = (String) extras.get("com.qq.qcloud.EXTRA_SEARCH_KEY");
        int searchType = (Integer) extras.get("com.qq.qcloud.extra.TYPE");
        Integer filterType = (Integer) extras.get("com.qq.qcloud.EXTRA_LOAD_TYPE");
        String version = (String) extras.get("com.qq.qcloud.EXTRA_LOCAL_VERSION");
        Boolean isShareVersion = (Boolean) extras.get("com.qq.qcloud.EXTRA_SHARE_LOCAL_VERSION");
        // The safe-box flag is read from the EXTRA_DST_FILENAME key. Both Boolean flags default to
        // false when missing, so the branches below never unbox null.
        Boolean isSafeBox = (Boolean) extras.get("com.qq.qcloud.EXTRA_DST_FILENAME");
        if (isShareVersion == null) {
            isShareVersion = false;
        }
        if (isSafeBox == null) {
            isSafeBox = false;
        }
        LogUtils.logDebug("search_trace", "BatchSearchAction,search param:" + searchKey + "," + searchType + "," + filterType + "," + version + "," + isShareVersion + "," + isSafeBox);
        if (isShareVersion) {
            long s = SystemClock.elapsedRealtime();
            // pair.first holds the display types for the common section, and pair.second marks
            // which special sections are enabled. A missing load type is passed on as -1.
            int searchFlag = FileSearchRequests.getRequestFlag(searchType);
            Pair<Set<Integer>, SparseBooleanArray> pair = FileSearchRequests.buildFilterPair(searchType, filterType == null ? -1 : filterType);
            SearchGroup group = new SearchGroup(searchType, searchKey, isShareVersion);
            //common
            if (CollectionUtils.isNotEmpty(pair.first)) {
                // A load type of 100 suppresses the common section even when display types exist.
                if (filterType == null || filterType != 100) {
                    SearchGroup.SearchSection section = buildCommonResult(searchKey, searchFlag, isSafeBox, pair.first);
                    if (section != null) {
                        group.putItem(0, section);
                    }
                }
            }
            //note
            if (pair.second.get(10)) {
                SearchGroup.SearchSection section = buildNoteResult(searchKey, searchFlag, isSafeBox);
                if (section != null) {
                    group.putItem(10, section);
                }
            }
            //facegroup
            if (pair.second.get(11)) {
                SearchGroup.SearchSection section = buildFaceGroupResult(searchKey);
                if (section != null) {
                    group.putItem(11, section);
                }
            }
            //gallery
            if (pair.second.get(12)) {
                SearchGroup.SearchSection section = buildGalleryResult(searchKey, isSafeBox);
                if (section != null) {
                    group.putItem(12, section);
                }
            }
            //category
            if (pair.second.get(13)) {
                SearchGroup.SearchSection section = buildCategoryResult(searchKey);
                if (section != null) {
                    group.putItem(13, section);
                }
            }
            //tag
            if (pair.second.get(9)) {
                SearchGroup.SearchSection section = buildTagResult(searchKey);
                if (section != null) {
                    group.putItem(9, section);
                }
            }
            // Sections are added in a fixed order of keys 0, 10, 11, 12, 13 and 9, so sortItems
            // decides the order the caller sees.
            group.sortItems();
            extras.put("com.qq.qcloud.extra.RESULT", group);
            LogUtils.logDebug("search_trace", "BatchSearchAction,local search cost:" + (SystemClock.elapsedRealtime() - s));
            // In this branch the callback runs on the calling thread with code 0, even when every
            // section was skipped and the group is empty.
            callback.callback(0, extras);
        } else {
            List<VelneliaClient.FileSearchReqType> searchReqTypes;
            // The safe-box flag picks the request list: safe-box searches honour the load-type
            // filter, while others are built only from the search type and local version.
            if (isSafeBox) {
                searchReqTypes = FileSearchRequests.requestsForFilter(searchType, version, filterType);
            } else {
                searchReqTypes = FileSearchRequests.requestsForCategory(searchType, version);
            }
            SearchChannel channel = new SearchChannel();
            final long startTime = SystemClock.elapsedRealtime();
            // The results or the error reach the caller only through this callback, after execute
            // has already returned.
            channel.searchFilesBatch(searchKey, searchReqTypes, new ProtoCallback<VelneliaClient.FileSearchbyKeyWordBatchMsgRsp>() {
                @Override
                public void onSuccess(VelneliaClient.FileSearchbyKeyWordBatchMsgRsp response, CmdContext.CallbackInfo info) {
                    LogUtils.logDebug("search_trace", "BatchSearchAction,cloud search success cost:" + (SystemClock.elapsedRealtime() - startTime));
                    BatchSearchConverter converter = new BatchSearchConverter(searchType, searchKey);
                    SearchGroup searchRet = converter.convert(response);
                    extras.put("com.qq.qcloud.extra.RESULT", searchRet);

                    callback.callback(0, extras);
                }

                @Override
                public void onError(int errorCode, String errorMsg, VelneliaClient.FileSearchbyKeyWordBatchMsgRsp response) {
                    // The server's error code is passed through unchanged, and the message is
                    // stored alongside it in extras.
                    extras.put("com.qq.qcloud.extra.ERROR_MSG", errorMsg);
                    LogUtils.logDebug("search_trace", "BatchSearchAction,cloud search failed cost:" + (SystemClock.elapsedRealtime() - startTime));
                    callback.callback(errorCode, extras);
                }
            });
        }
    }

    /**
     * Builds the section keyed 12 by wrapping each gallery returned by GallerySearcher in an
     * AlbumSearchItem bound to the key. The section count equals the number of galleries.
     */
    public final SearchGroup.SearchSection buildGalleryResult(String searchKey, boolean isSafeBox) {
        GallerySearcher searcher = new GallerySearcher(searchKey, isSafeBox);
        List<ListItems.GalleryItem> items = searcher.queryGalleries();
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        List<SearchGroup.SearchItemBase> searchItems = new ArrayList<>(items.size());
        for (ListItems.GalleryItem item : items) {
            SearchGroup.AlbumSearchItem searchItem = new SearchGroup.AlbumSearchItem(item);
            searchItem.bind(searchKey, null, null);
            searchItems.add(searchItem);
        }
        return new SearchGroup.SearchSection(12, searchItems.size(), false, null, searchKey, searchItems);
    }

    /**
     * Builds the face-group section from the cached bytes stored under "face_group_get", not from
     * a network call. It returns null if there is no cache, if the bytes fail to parse, or if no
     * names match.
     */
    public final SearchGroup.SearchSection buildFaceGroupResult(String searchKey) {
        byte[] ret = SerializeDbHelper.readByteArray("face_group_get");
        if (ret != null) {
            VelneliaClient.FaceGroupGetMsgRsp response = new VelneliaClient.FaceGroupGetMsgRsp();
            try {
                VelneliaClient.FaceGroupGetMsgRsp targetRsp = response.mergeFrom(ret);
                FaceGroupListConverter converter = new FaceGroupListConverter();
                List<FaceGroupBean> faceGroups = converter.convert(targetRsp);
                if (CollectionUtils.isEmpty(faceGroups)) {
                    return null;
                }
                Iterator<FaceGroupBean> iterator = faceGroups.iterator();
                List<FaceGroupBean> finalFaceGroups = new LinkedList<>();
                int MAX_COMMON = 4;
                int hitCount = 0;
                // Matching is a case-insensitive substring test on groupName. Unnamed groups are
                // skipped, and the loop stops reading once 4 matches are held. For example, with
                // six groups where numbers 1, 2, 4, 5 and 6 match, the first four matches are kept
                // and group 6 is never read.
                while (iterator.hasNext() && hitCount < MAX_COMMON) {
                    FaceGroupBean item = iterator.next();
                    if (TextUtils.isEmpty(item.groupName) || !item.groupName.toLowerCase().contains(searchKey.toLowerCase())) {
                        continue;
                    } else {
                        finalFaceGroups.add(item);
                        hitCount++;
                    }
                }
                List<SearchGroup.SearchItemBase> searchItems = new ArrayList<>();
                for (FaceGroupBean item : finalFaceGroups) {
                    SearchGroup.FaceGroupSearchItem searchItem = new SearchGroup.FaceGroupSearchItem(item);
                    searchItem.bind(searchKey, null, null);
                    searchItems.add(searchItem);
                }
                if (CollectionUtils.isEmpty(searchItems)) {
                    return null;
                }
                return new SearchGroup.SearchSection(11, 0, false, null, searchKey, searchItems);
            } catch (InvalidProtocolBufferMicroException e) {
                // A parse failure is only logged and then falls through to the null return.
                LogUtils.logDebug("BatchSearchAction", e.toString());
            }
        }
        return null;
    }

    /**
     * Builds the common section (key 0) from FileSearchQuickLocalHelper using the given display
     * types. It is the only builder that passes true as the third SearchSection argument.
     */
    public final SearchGroup.SearchSection buildCommonResult(String searchKey, int searchFlag, boolean isSafeBox, Set<Integer> fileDisplayType) {
        FileSearchQuickLocalHelper helper = new FileSearchQuickLocalHelper(searchKey, fileDisplayType, searchFlag, isSafeBox);
        List<ListItems.CommonItem> items = helper.queryItems();
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        List<SearchGroup.SearchItemBase> searchItems = new ArrayList<>(items.size());
        for (ListItems.CommonItem item : items) {
            SearchGroup.CommonSearchItem commonSearchItem = new SearchGroup.CommonSearchItem(item);
            commonSearchItem.bind(searchKey, null, null);
            searchItems.add(commonSearchItem);
        }
        return new SearchGroup.SearchSection(0, searchItems.size(), true, null, searchKey, searchItems);
    }

    /**
     * Builds the section keyed 10. Every item returned by searchNotes is cast to NoteItem, so that
     * helper must return only notes or this throws ClassCastException.
     */
    public final SearchGroup.SearchSection buildNoteResult(String searchKey, int searchFlag, boolean isSafeBox) {
        FileSearchQuickLocalHelper helper = new FileSearchQuickLocalHelper(searchKey, searchFlag, isSafeBox);
        List<ListItems.CommonItem> items = helper.searchNotes();
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        List<SearchGroup.SearchItemBase> searchItems = new ArrayList<>(items.size());
        for (ListItems.CommonItem item : items) {
            SearchGroup.NoteSearchItem noteItem = new SearchGroup.NoteSearchItem((ListItems.NoteItem) item);
            noteItem.bind(searchKey, null, null);
            searchItems.add(noteItem);
        }
        return new SearchGroup.SearchSection(10, searchItems.size(), false, null, searchKey, searchItems);
    }

    /**
     * Builds the section keyed 13 from the timeline group 1 items, which PoiIndexManager sorts
     * into PoiGroups.
     */
    public final SearchGroup.SearchSection buildCategoryResult(String searchKey) {
        List items = new ArrayList<>(TimelineManager.getInstance().getItemsOfGroup(1));
        PoiIndexManager indexer = new PoiIndexManager();
        indexer.setItems(items);
        indexer.sortItems(true);
        List<PoiGroup> poiGroups = new ArrayList<>(indexer.getItems());
        // The empty check uses the raw timeline items, so an empty timeline returns null before
        // any location is matched.
        if (CollectionUtils.isEmpty(items)) {
            return null;
        }
        List<SearchGroup.SearchItemBase> searchItems = new ArrayList<>();
        for (PoiGroup group : poiGroups) {
            // The country, province and city are joined with single spaces and matched
            // case-insensitively. For example, the key "ha" matches any group whose joined text
            // contains "Ha" or "ha". The joined text is also bound as the item's description.
            String keyDesc = group.getCountry() + " " + group.getProvince() + " " + group.getCity();
            if (TextUtils.isEmpty(keyDesc)) {
                continue;
            }
            if (keyDesc.toLowerCase().contains(searchKey.toLowerCase())) {
                SearchGroup.DocSearchItem docItem = new SearchGroup.DocSearchItem(group);
                docItem.bind(searchKey, keyDesc, null);
                searchItems.add(docItem);
            }

        }

        if (CollectionUtils.isEmpty(searchItems)) {
            return null;
        }
        return new SearchGroup.SearchSection(13, searchItems.size(), false, null, searchKey, searchItems);
    }

    /**
     * Builds the tag section (key 9) from the cached "tag_list_get" response and keeps at most 4
     * matching tags across all first-level groups.
     */
    public final SearchGroup.SearchSection buildTagResult(String searchKey) {
        byte[] ret = SerializeDbHelper.readByteArray("tag_list_get");
        if (ret != null) {
            VelneliaClient.GetTagListMsgRsp response = new VelneliaClient.GetTagListMsgRsp();
            try {
                VelneliaClient.GetTagListMsgRsp targetRsp = response.mergeFrom(ret);
                List<FstLevelTagBean> convertRet = FaceGroupService.convertTagList(targetRsp);
                if (CollectionUtils.isEmpty(convertRet)) {
                    return null;
                }
                int MAX_COMMON = 4;
                List<SearchGroup.SearchItemBase> searchItems = new ArrayList<>(MAX_COMMON);
                Iterator<FstLevelTagBean> iterator = convertRet.iterator();
                int hitCount = 0;
                while (iterator.hasNext()) {
                    FstLevelTagBean item = iterator.next();
                    // The hit limit is checked in both loops, so the search stops as soon as the
                    // fourth tag matches. For example, if group A has 3 matching tags and group B
                    // has 5, only the first matching tag of group B is added.
                    if (hitCount >= MAX_COMMON) {
                        break;
                    }
                    if (CollectionUtils.isEmpty(item.tags)) {
                        continue;
                    }
                    for (TagBean tagBean : item.tags) {
                        if (hitCount >= MAX_COMMON) {
                            break;
                        }
                        // Tags are matched by case-insensitive substring, and tags without names
                        // are skipped.
                        if (!TextUtils.isEmpty(tagBean.tagName) && tagBean.tagName.toLowerCase().contains(searchKey.toLowerCase())) {
                            hitCount++;
                            SearchGroup.TagSearchItem tagSearchItem = new SearchGroup.TagSearchItem(tagBean);
                            tagSearchItem.bind(searchKey, null, null);
                            searchItems.add(tagSearchItem);
                        }
                    }
                }
                if (CollectionUtils.isEmpty(searchItems)) {
                    return null;
                }
                return new SearchGroup.SearchSection(9, 0, false, null, searchKey, searchItems);
            } catch (InvalidProtocolBufferMicroException e) {
                LogUtils.logDebug("BatchSearchAction", e.toString());
            }
        }
        return null;
    }
}
