package com.qq.qcloud.search.recorder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The ids of the files that search results have shown, in the order first shown.
 */
public class SearchFileIdRecorder {

    private static final SearchFileIdRecorder INSTANCE = new SearchFileIdRecorder();

    private final Set<Long> fileIds = new LinkedHashSet<>();

    public static SearchFileIdRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(List<Long> ids) {
        if (ids != null) {
            fileIds.addAll(ids);
        }
    }
}
