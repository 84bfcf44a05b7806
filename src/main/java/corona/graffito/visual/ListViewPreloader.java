/*
 * Feeds AbsListView scroll events into a LinearPreloader: each scroll reports the visible window,
 * and preloading is switched off while the list flings and back on for any other scroll state.
 */
package corona.graffito.visual;

import android.widget.AbsListView;

import corona.graffito.util.Preconditions;

public class ListViewPreloader implements AbsListView.OnScrollListener {

    private final LinearPreloader preloader;

    public ListViewPreloader(LinearPreloader.Provider provider) {
        this(new LinearPreloader(provider));
    }

    public ListViewPreloader(LinearPreloader preloader) {
        super();
        this.preloader = Preconditions.checkNotNull(preloader);
    }

    public LinearPreloader getPreloader() {
        return preloader;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // last is first plus the visible count, one past the last visible item: with first 10 and
        // 5 visible, last is 15 and an upward preload starts at 16.
        preloader.setPosition(firstVisibleItem, firstVisibleItem + visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Leaving a fling enables the preloader, which starts a preload pass for the latest
        // recorded position.
        preloader.setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

}
