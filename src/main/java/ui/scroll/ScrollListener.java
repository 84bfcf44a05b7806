/*
 * Callbacks for scroll position changes, with the previous offsets, and for view attachment.
 */
package ui.scroll;

import android.view.View;

public interface ScrollListener {

    void onScrollChange(

            View source, int scrollX, int scrollY,

            int previousScrollX, int previousScrollY);

    void onViewAttached(View view);
}
