/*
 * Builds the lists of FileSearchReqType requests for a search, and the matching filter containers.
 * buildRequest packs one keyword, type, location and suffix into a request. requestsForCategory
 * and requestsForFilter call it once for each type code that a category, or a category plus a
 * filter, needs. buildFilterPair derives a type set and a flag array from the same category and
 * filter codes. The class holds no state, so its static methods can be called in any order.
 */
package app.file.search;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.core.util.Pair;

import com.qq.qcloud.proto.VelneliaClient;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FileSearchRequests {

    /**
     * TextUtils.isEmpty treats both null and zero-length as empty, so local_context receives the
     * keyword only when it has text. Type, location and suffix are passed on in every case.
     */
    public static VelneliaClient.FileSearchReqType buildRequest(String keyword, int type, int location, int suffix) {
        VelneliaClient.FileSearchReqType reqType = new VelneliaClient.FileSearchReqType();
        if (!TextUtils.isEmpty(keyword)) {
            reqType.local_context.d(keyword);
        }
        reqType.type.d(type);
        reqType.location.d(location);
        reqType.suffix.d(suffix);
        return reqType;
    }

    /**
     * Type 3 gives 1, and every other value, including negatives, gives 0.
     */
    public static int getRequestFlag(int type) {
        switch (type) {
            case 3:
                return 1;
        }
        return 0;
    }

    /**
     * Returns a new list whose requests keep the order they are added in, each with suffix 100.
     * Categories 10 and 11 share one branch. For example, category 3 yields two requests, type 0
     * then type 8, both with location 1.
     */
    public static List<VelneliaClient.FileSearchReqType> requestsForCategory(int category, String keyword) {
        List<VelneliaClient.FileSearchReqType> list;
        switch (category) {
            case 2:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 2, 0, 100));
                list.add(buildRequest(keyword, 4, 0, 100));
                list.add(buildRequest(keyword, 9, 0, 100));
                list.add(buildRequest(keyword, 8, 0, 100));
                list.add(buildRequest(keyword, 11, 0, 100));
                list.add(buildRequest(keyword, 12, 0, 100));
                break;
            case 3:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 0, 1, 100));
                list.add(buildRequest(keyword, 8, 1, 100));
                break;
            case 4:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 10, 0, 100));
                break;
            case 5:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 10, 1, 100));
                break;
            case 6:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 4, 1, 100));
                break;
            case 7:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 3, 1, 100));
                break;
            case 8:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 1, 1, 100));
                break;
            case 9:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 5, 1, 100));
                break;
            case 10:
            case 11:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 2, 1, 100));
                break;
            // Any category not listed above, negatives included, lands here and gets six requests
            // at location 0: types 0, 9, 8, 11, 12 and 10.
            default:
                list = new ArrayList<>();
                list.add(buildRequest(keyword, 0, 0, 100));
                list.add(buildRequest(keyword, 9, 0, 100));
                list.add(buildRequest(keyword, 8, 0, 100));
                list.add(buildRequest(keyword, 11, 0, 100));
                list.add(buildRequest(keyword, 12, 0, 100));
                list.add(buildRequest(keyword, 10, 0, 100));
                break;
        }
        return list;
    }

    /**
     * Categories 3 and 4 ignore the filter and return one request each. For the other categories,
     * a filter code that the inner switch does not match adds nothing, so the caller gets an empty
     * list, never null. For example, category 2 with filter 10 returns an empty list, while the
     * default branch accepts filter 10.
     */
    public static List<VelneliaClient.FileSearchReqType> requestsForFilter(int category, String keyword, int filter) {
        List<VelneliaClient.FileSearchReqType> list = new ArrayList<>();
        switch (category) {
            case 3:
                list.add(buildRequest(keyword, 0, 1, 100));
                return list;
            case 4:
                list.add(buildRequest(keyword, 10, 0, 100));
                return list;
            case 2:
            case 11:
                switch (filter) {
                    // In this branch filter 0 expands to two requests, types 2 and 4, instead of
                    // the single type 0 used by the default branch.
                    case 0:
                        list.add(buildRequest(keyword, 2, 0, 100));
                        list.add(buildRequest(keyword, 4, 0, 100));
                        break;
                    case 8:
                        list.add(buildRequest(keyword, 8, 0, 100));
                        break;
                    case 9:
                        list.add(buildRequest(keyword, 9, 0, 100));
                        break;
                    case 11:
                        list.add(buildRequest(keyword, 11, 0, 100));
                        break;
                    case 12:
                        list.add(buildRequest(keyword, 12, 0, 100));
                        break;
                }
                return list;
            default:
                switch (filter) {
                    case 0:
                        list.add(buildRequest(keyword, 0, 0, 100));
                        break;
                    case 8:
                        list.add(buildRequest(keyword, 8, 0, 100));
                        break;
                    case 9:
                        list.add(buildRequest(keyword, 9, 0, 100));
                        break;
                    case 10:
                        list.add(buildRequest(keyword, 10, 0, 100));
                        break;
                    case 11:
                        list.add(buildRequest(keyword, 11, 0, 100));
                        break;
                    case 12:
                        list.add(buildRequest(keyword, 12, 0, 100));
                        break;
                }
                return list;
        }
    }

    /**
     * The set holds type codes, and the SparseBooleanArray marks the selected filter codes as
     * true. The LinkedHashSet keeps insertion order, so category 2 with filter 0 gives the set 2,
     * 4. Categories not handled below return both containers empty.
     */
    public static Pair<Set<Integer>, SparseBooleanArray> buildFilterPair(int category, int filter) {
        Set<Integer> filterSet = new LinkedHashSet<>();
        SparseBooleanArray filters = new SparseBooleanArray();
        switch (category) {
            case 0:
            case 1:
            case 12:
                // A negative filter selects every sub-type of the category
                if (filter >= 0) {
                    // Filter 0 goes into the set and codes 8 to 13 go into the flag array; any
                    // other non-negative filter leaves both empty. For example, filter 13 gives an
                    // empty set and a flag array holding only 13.
                    switch (filter) {
                        case 0:
                            filterSet.add(0);
                            break;
                        case 8:
                            filters.put(8, true);
                            break;
                        case 9:
                            filters.put(9, true);
                            break;
                        case 10:
                            filters.put(10, true);
                            break;
                        case 11:
                            filters.put(11, true);
                            break;
                        case 12:
                            filters.put(12, true);
                            break;
                        case 13:
                            filters.put(13, true);
                            break;
                    }
                } else {
                    // This is the union of every single-filter case above: the set holds 0 and the
                    // flags hold 8 through 13.
                    filterSet.add(0);
                    filters.put(8, true);
                    filters.put(9, true);
                    filters.put(10, true);
                    filters.put(11, true);
                    filters.put(12, true);
                    filters.put(13, true);
                }
                break;
            case 2:
            case 11:
                // Same split as above, except that filter 0 adds types 2 and 4, and filter 10 is
                // not handled, so it leaves both containers empty. A negative filter gives the set
                // {2, 4} and flags 8, 9, 11, 12 and 13.
                if (filter >= 0) {
                    switch (filter) {
                        case 0:
                            filterSet.add(2);
                            filterSet.add(4);
                            break;
                        case 8:
                            filters.put(8, true);
                            break;
                        case 9:
                            filters.put(9, true);
                            break;
                        case 11:
                            filters.put(11, true);
                            break;
                        case 12:
                            filters.put(12, true);
                            break;
                        case 13:
                            filters.put(13, true);
                            break;
                    }
                } else {
                    filterSet.add(2);
                    filterSet.add(4);
                    filters.put(8, true);
                    filters.put(9, true);
                    filters.put(11, true);
                    filters.put(12, true);
                    filters.put(13, true);
                }
                break;
            // Categories 3 and 4 ignore the filter: 3 always yields the set {0}, and 4 always
            // yields only flag 10.
            case 3:
                filterSet.add(0);
                break;
            case 4:
                filters.put(10, true);
                break;
            case 1000:
                // Type 0 is added only for a negative filter or filter 100; filter 5, for example,
                // returns both containers empty.
                if (filter < 0 || filter == 100) {
                    filterSet.add(0);
                }
                break;
        }
        return new Pair<>(filterSet, filters);
    }
}
