package callback;

import android.view.View;

/**
 * Implemented by the inner list/grid of a pull-to-refresh wrapper: setEmptyView goes to the
 * wrapper, setEmptyViewInternal sets the empty view on the inner view itself.
 */
public interface DragDropCallback {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
