/*
 * onCreateView makes a ViewPager with a PageAdapter and starts load. load runs the subclass's
 * loadItems in a HandlerAsyncTask and hands the result to setItems on the main-looper handler.
 * setItems is the one place the item list is replaced: it notifies the adapter, finishes the
 * activity when the list is empty, and otherwise reports the current item to an
 * ImageDetailListener activity. refreshById queries one item again and replaces or drops it, while
 * refreshByItem swaps in a given item. The adapter builds one DetailPageFragment per item and
 * remembers the page on screen for getCurrentPage.
 */
package com.qq.qcloud.activity.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.utils.HandlerAsyncTask;

import java.util.ArrayList;
import java.util.List;

import task.TaskRunner.TaskContext;

/**
 * A pager of image pages over the items the screen's extras name ("meta.item" is the one shown
 * first). The items are read off the UI thread; the screen (an {@link ImageDetailListener}) is
 * told each item the pager moves to.
 */
public abstract class DetailFragmentBase extends Fragment {
    /**
     * Changed only through setItems, which clears it before refilling; the adapter reads it for
     * its count and pages.
     */
    private final List<ListItems.CommonItem> items = new ArrayList<ListItems.CommonItem>();
    /**
     * The handler sits on the main looper and is passed to each HandlerAsyncTask.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager pager;
    private PageAdapter adapter;
    private boolean showState;
    /**
     * Stays white until setBgColor; kept so that a color set before the view exists is applied
     * when the pager is made.
     */
    private int bgColor = Color.WHITE;

    /** The items of the pager, read on a work thread; current is the item shown first. */
    protected abstract List<ListItems.CommonItem> loadItems(Bundle extras, ListItems.CommonItem current);

    public void setShowState(boolean showState) {
        this.showState = showState;
    }

    public boolean isShowState() {
        return showState;
    }

    public void setBgColor(int color) {
        bgColor = color;
        // Before onCreateView the color is only stored.
        if (pager != null) {
            pager.setBackgroundColor(color);
        }
    }

    /** The page shown now; null before the pager has one. */
    public DetailPageFragment getCurrentPage() {
        return adapter != null ? adapter.current : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(inflater.getContext());
        // FragmentStatePagerAdapter adds its page fragments into the container by view id, so a
        // pager made in code needs a generated id.
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(bgColor);
        adapter = new PageAdapter(this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyCurrent(position);
            }
        });
        // The load starts after the adapter is attached, so its result can notify the adapter
        // directly.
        load();
        return pager;
    }

    private void load() {
        // Missing arguments count as an empty bundle, and then current is null.
        final Bundle extras = getArguments() != null ? getArguments() : new Bundle();
        final ListItems.CommonItem current = extras.getParcelable("meta.item");
        HandlerAsyncTask.execute(new HandlerAsyncTask(handler) {
            @Override
            protected Object doInBackground(TaskContext context) {
                return loadItems(extras, current);
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(TaskContext context, Object result) {
                if (pager == null) {
                    return;
                }
                setItems((List<ListItems.CommonItem>) result);
                // If current has id 42 at index 3, page 3 opens. If the id is not in the list,
                // indexOf gives -1, which is clamped to page 0.
                int position = current == null ? 0 : indexOf(current.id);
                pager.setCurrentItem(Math.max(position, 0), false);
                // setCurrentItem to the position already shown (say 0) may not fire
                // onPageSelected, so the first item is reported here directly.
                notifyCurrent(pager.getCurrentItem());
            }
        });
    }

    /** Reads the item with this id again; a pager left without items closes the screen. */
    public void refreshById(final long id) {
        HandlerAsyncTask.execute(new HandlerAsyncTask(handler) {
            @Override
            protected Object doInBackground(TaskContext context) {
                return MetaItemQuery.getItemById(id);
            }

            @Override
            protected void onPostExecute(TaskContext context, Object result) {
                // The index is looked up when the query returns, against the list as it is then;
                // if the id is gone by then, nothing changes.
                int index = indexOf(id);
                if (index < 0) {
                    return;
                }
                // setItems clears items before adding the new list, so handing it items itself
                // would empty it. A copy avoids that.
                List<ListItems.CommonItem> list = new ArrayList<ListItems.CommonItem>(items);
                // A null result means the item can no longer be read, so its page is removed;
                // removing the last page closes the screen through setItems.
                if (result == null) {
                    list.remove(index);
                } else {
                    list.set(index, (ListItems.CommonItem) result);
                }
                setItems(list);
            }
        });
    }

    /** Shows this item in place of the one with its id. */
    public void refreshByItem(ListItems.CommonItem item) {
        // An item whose id is not in the pager is ignored.
        int index = indexOf(item.id);
        if (index >= 0) {
            List<ListItems.CommonItem> list = new ArrayList<ListItems.CommonItem>(items);
            list.set(index, item);
            setItems(list);
        }
    }

    private void setItems(List<ListItems.CommonItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // The adapter is notified before the activity is finished or told of the current item.
        adapter.notifyDataSetChanged();
        // An empty list finishes the activity when it is attached; a detached fragment just keeps
        // zero pages.
        if (items.isEmpty() && getActivity() != null) {
            getActivity().finish();
        } else if (pager != null) {
            // After a removal the current position can hold the next item, so that item is the one
            // reported.
            notifyCurrent(pager.getCurrentItem());
        }
    }

    private int indexOf(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    private void notifyCurrent(int position) {
        // Nothing is reported for a position outside the list or when the activity is not an
        // ImageDetailListener.
        if (position >= 0 && position < items.size() && getActivity() instanceof ImageDetailListener) {
            ((ImageDetailListener) getActivity()).setCurrentItem(items.get(position));
        }
    }

    private static class PageAdapter extends FragmentStatePagerAdapter {
        private final DetailFragmentBase owner;
        /**
         * Set in setPrimaryItem and read by getCurrentPage; it stays null until the pager shows a
         * page.
         */
        DetailPageFragment current;

        PageAdapter(DetailFragmentBase owner) {
            super(owner.getChildFragmentManager());
            this.owner = owner;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment for the item at that position; FragmentStatePagerAdapter
            // saves and restores the state of pages that leave the screen.
            return DetailPageFragment.newInstance(owner.items.get(position));
        }

        @Override
        public int getCount() {
            return owner.items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so replaced or removed
            // items never leave an old fragment on screen.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast holds because getItem only ever makes DetailPageFragment pages.
            current = (DetailPageFragment) object;
        }
    }
}
