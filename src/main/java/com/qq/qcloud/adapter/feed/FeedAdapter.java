/*
 * Adapter for the group feed list. It keeps its own list of feeds, whose contents setFeeds and
 * clear replace before notifying the view. getView binds each feed's title and getSummary() into
 * the platform's two-line row. getFeed and getItem give null outside the list, while getView
 * indexes the list directly.
 */
package com.qq.qcloud.adapter.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qq.qcloud.adapter.ItemOperationListener;
import com.qq.qcloud.model.recent.TorlaVel;

import java.util.ArrayList;
import java.util.List;

/**
 * The group feed list: one row per feed, its title over its summary.
 */
public class FeedAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled by copying the caller's entries, so later changes to the caller's list show only
     * after another setFeeds.
     */
    private final List<TorlaVel> feeds = new ArrayList<TorlaVel>();
    private ItemOperationListener itemOperationListener;
    private OnFeedClickListener feedClickListener;

    public FeedAdapter(Context context) {
        this.context = context;
    }

    public void setItemOperationListener(ItemOperationListener listener) {
        this.itemOperationListener = listener;
    }

    public void setFeedClickListener(OnFeedClickListener listener) {
        this.feedClickListener = listener;
    }

    /**
     * A null list leaves the adapter empty, the same as clear().
     */
    public void setFeeds(List<TorlaVel> list) {
        feeds.clear();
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
        // Bounds are checked here so that a stale position from a click gives null instead of
        // throwing.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row is reused as is; both texts are set on every bind, so no text from an
            // earlier feed stays behind.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TorlaVel feed = feeds.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(feed.title);
        ((TextView) view.findViewById(android.R.id.text2)).setText(feed.getSummary());
        return view;
    }
}
