package cache;

import com.qq.qcloud.channel.model.search.CloudSearchAssistantBean;

/**
 * The latest search suggestions from the cloud, kept in memory for the current process.
 */
public class SearchAssistantCache {
    public static final SearchAssistantCache INSTANCE = new SearchAssistantCache();

    public volatile CloudSearchAssistantBean latest;

    public static SearchAssistantCache getInstance() {
        return INSTANCE;
    }

    public void update(CloudSearchAssistantBean bean) {
        latest = bean;
    }
}
