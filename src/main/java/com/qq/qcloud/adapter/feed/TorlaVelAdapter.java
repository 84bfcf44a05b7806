/*
 * Adapter for the recent feed list. It keeps its own copy of the feeds, which setFeeds and clear
 * replace before notifying the view. getView binds each feed's title and description field into
 * the platform's two-line row. It differs from FeedAdapter in that second text and in the
 * listeners it holds. getFeed and getItem give null outside the list, while getView indexes it
 * directly.
 */
package com.qq.qcloud.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.adapter.ItemActionListener;
import com.qq.qcloud.model.recent.TorlaVel;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent feed list: one row per feed (the group entry among them), its title over its text.
 */
public class TorlaVelAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds copied references, so a caller changing its own list afterwards changes nothing here
     * until setFeeds runs again.
     */
    private final List<TorlaVel> feeds = new ArrayList<TorlaVel>();
    private ItemActionListener itemActionListener;
    private FeedActionListener feedActionListener;
    private FeedItemListener feedItemListener;

    public TorlaVelAdapter(Context context) {
        this.context = context;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setFeedActionListener(FeedActionListener listener) {
        this.feedActionListener = listener;
    }

    public void setFeedItemListener(FeedItemListener listener) {
        this.feedItemListener = listener;
    }

    public void setFeeds(List<TorlaVel> list) {
        feeds.clear();
        // Passing null empties the list, as clear() does.
        if (list != null) {
            feeds.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        feeds.clear();
        notifyDataSetChanged();
    }

    /** The feed at index, or null outside the list. */
    public TorlaVel getFeed(int index) {
        // A range check, so callers holding an old position after the list changed get null.
        return index >= 0 && index < feeds.size() ? feeds.get(index) : null;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public TorlaVel getItem(int position) {
        return getFeed(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused; both texts are overwritten on each bind, so no text from a
            // previous feed remains.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TorlaVel feed = feeds.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(feed.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(feed.description);
        return view;
    }
}
