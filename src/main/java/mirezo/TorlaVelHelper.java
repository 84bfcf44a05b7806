/*
 * Builds and checks the app's in-memory date-group feed. createFeed fills a fixed-shape Feed for a
 * timestamp, attaches date groups as detail items through fillFeedEntries and records the creation
 * time on the application. isFeedOutdated and isBelowLimit decide whether a stored feed or an item
 * count still qualifies.
 */
package mirezo;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.model.recent.Feed;
import com.qq.qcloud.model.recent.FeedDetail;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TorlaVelHelper {
    public static Feed createFeed(List<DataSourceGroups.DateGroup> list, long timeMillis) {
        Feed f = new Feed();
        f.category = "0";
        f.visible = true;
        f.text = "";
        f.subtitle = "";
        f.createTime = timeMillis;
        f.time = timeMillis;
        f.dayKey = TimelineManager.dayKeyOf(timeMillis);
        f.groupKey = "";
        f.itemCount = 0;
        f.unreadCount = 0;
        f.feedType = "1";
        f.detail = new FeedDetail();
        fillFeedEntries(f, list);
        // The application keeps this creation time, so every createFeed call overwrites the
        // previous value.
        VelneliaApplication.getInstance().setMemoryFeedCreateTime(f.createTime);
        return f;
    }

    public static boolean isFeedOutdated(Feed feed) {
        if (feed != null) {
            // A feed is outdated as soon as today's day key differs from the one it was created
            // with; a null feed always counts as outdated.
            return TimelineManager.dayKeyOf(System.currentTimeMillis()) != feed.dayKey;
        } else {
            return true;
        }
    }

    public static boolean isBelowLimit(int itemCount) {
        // True only when the memory feed is on and itemCount exceeds the last-hide value. Example:
        // last hide 5 gives true for 6 and false for 5.
        if (!VelneliaApplication.getInstance().isMemoryFeedOn() || VelneliaApplication.getInstance().getMemoryFeedLastHide() >= itemCount) {
            return false;
        }
        return true;
    }

    /**
     * An empty or null list leaves the feed's detail untouched. Example: one group from this year
     * is skipped, while two groups, or one from last year, become detail items.
     */
    public static void fillFeedEntries(Feed feed, List<DataSourceGroups.DateGroup> list) {
        if (!CollectionUtils.isEmpty(list)) {
            Date d = new Date(System.currentTimeMillis());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            // The current year comes from the system clock in the default calendar and time zone.
            long currentYear = calendar.get(Calendar.YEAR);
            // a single group from the current year carries no extra detail
            if (!CollectionUtils.isNotEmpty(list) || list.size() != 1 || list.get(0).year != currentYear) {
                feed.setDetailItems(list);
            }
        }
    }
}
