/*
 * Turns separator-joined chains of parent keys into readable name paths, looking names up through
 * MetaItemQuery and showing the current user's root key as the app name string. getDisplayPath
 * handles one chain, and fillDisplayPaths fills parentNamePath for a whole list with a single
 * lookup. The remaining helpers split, join and extend separator paths.
 */
package com.qq.qcloud.utils;

import android.text.TextUtils;
import android.util.Pair;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;

import app.cache.BasicMetaQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ItemSorter {
    public static final String SEPARATOR = File.separator;

    public static String getDisplayPath(String ids) {
        // A null or empty ids gives an empty list, so the query is skipped and the result is "".
        List<String> idList = splitPath(ids);
        Map<String, String> keyNameMap = new HashMap<>();
        // Duplicates are removed only for the query, so each key is fetched once. The order and
        // repeats of idList still drive the output.
        List<String> uniqueParentKeys = new ArrayList<>(new HashSet<>(idList));
        if (CollectionUtils.isNotEmpty(uniqueParentKeys)) {
            List<Pair<String, String>> ret = MetaItemQuery.getKeyNamePairs(uniqueParentKeys);
            for (Pair<String, String> p : ret)
                keyNameMap.put(p.first, p.second);
        }
        BasicMetaQuery query = BasicMetaQuery.getInstance();
        // This is put after the query, so the root key always shows the app name, even if the
        // query returned another name for it.
        keyNameMap.put(query.getCurrentUser().getRootDirKey(), VelneliaApplication.getInstance().getString(R.string.velnelia));
        StringBuilder sb = new StringBuilder();
        for (String id : idList) {
            String name = keyNameMap.get(id);
            // A key with no name or an empty one shows as [空]. Example: idList [rootKey, k1, k2]
            // where only k1 maps to Docs gives <app name>/Docs/[空].
            if (TextUtils.isEmpty(name)) {
                name = "[空]";
            }
            appendPathSegment(sb, name, true);
        }
        return sb.toString();
    }

    public static void fillDisplayPaths(List<ListItems.CommonItem> items) {
        Set<String> idSet = new HashSet<>();
        for (ListItems.CommonItem ci : items)
            idSet.addAll(splitPath(ci.parentKeyPath));
        Map<String, String> keyNameMap = new HashMap<>();
        List<String> uniqueParentKeys = new ArrayList<>(idSet);
        if (CollectionUtils.isNotEmpty(uniqueParentKeys)) {
            List<Pair<String, String>> ret = MetaItemQuery.getKeyNamePairs(uniqueParentKeys);
            for (Pair<String, String> p : ret)
                keyNameMap.put(p.first, p.second);
        }
        BasicMetaQuery query = BasicMetaQuery.getInstance();
        keyNameMap.put(query.getCurrentUser().getRootDirKey(), VelneliaApplication.getInstance().getString(R.string.velnelia));
        // One builder is reused, and setLength(0) empties it before each item so the paths don't
        // run together.
        StringBuilder sb = new StringBuilder();
        for (ListItems.CommonItem ci : items) {
            sb.setLength(0);
            List<String> pathIds = splitPath(ci.parentKeyPath);
            for (String id : pathIds) {
                String name = keyNameMap.get(id);
                if (TextUtils.isEmpty(name)) {
                    name = "[空]";
                }
                appendPathSegment(sb, name, true);
            }
            ci.parentNamePath = sb.toString();
        }
    }

    public static String joinPath(String base, String child, boolean append) {
        String path;
        if (append) {
            // Appending puts child after base, or gives child alone when base is empty. Otherwise
            // child goes in front: joinPath("a", "b", false) is "b/a", and an empty base gives
            // "b/".
            path = TextUtils.isEmpty(base) ? child : base + SEPARATOR + child;
        } else {
            path = child + SEPARATOR + base;
        }
        return path;
    }

    public static StringBuilder appendPathSegment(StringBuilder sb, String segment, boolean append) {
        // When sb is null a new builder is made, so callers must use the returned one.
        if (null == sb) {
            sb = new StringBuilder();
        }
        if (append) {
            // A separator goes in only between segments. Prepending "b" to "a" gives "b/a", but
            // prepending to an empty builder leaves a trailing separator: "x/".
            if (!TextUtils.isEmpty(sb))
                sb.append(SEPARATOR);
            sb.append(segment);
        } else {
            sb.insert(0, SEPARATOR);
            sb.insert(0, segment);
        }
        return sb;
    }

    public static List<String> splitPath(String ids) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            // split drops trailing empty parts but keeps a leading one: "/a/b/" gives ["", "a",
            // "b"], and the empty key would then show as [空].
            list.addAll(Arrays.asList(ids.split(SEPARATOR)));
        }
        return list;
    }

    public static StringBuilder appendPath(StringBuilder sb, String segment, boolean append) {
        return appendPathSegment(sb, segment, append);
    }
}
