/*
 * Callback that receives an updated list of feeds with an int type code.
 */
package app.recent.listener;

import com.qq.qcloud.model.recent.Feed;

import java.util.List;

public interface FeedListener {
    public void onFeedsChanged(List<Feed> feeds, int type);
}
