/*
 * Decides in onInterceptTouchEvent whether to take each gesture. ACTION_DOWN records the start
 * point and item, and the first move past the touch slop that is wider than tall sets dragging and
 * returns true. RecyclerView then sends the rest of the gesture to onTouchEvent, where each newly
 * reached item extends the range through Callback. The fields are per-gesture state, cleared by
 * reset on up, cancel, a new down or disabling.
 */
package dragselect;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag selection for a RecyclerView: while enabled, a finger that first moves sideways takes over
 * the gesture, and every item it then passes over gets the state opposite to the one the first item
 * had. A finger that first moves up or down leaves the list to scroll as usual.
 */
public class DragSelector implements RecyclerView.OnItemTouchListener {

    public interface Callback {
        /** begin and end are adapter positions, begin <= end, both included. */
        void onRangeSelected(int begin, int end, boolean selected);

        /** Whether the item at the position is selected now. */
        boolean isSelectable(int position);
    }

    private Callback callback;
    private boolean enabled;
    private boolean dragging;
    private float downX;
    private float downY;
    private int startPosition = RecyclerView.NO_POSITION;
    private int lastPosition = RecyclerView.NO_POSITION;
    private boolean selectState;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!enabled || callback == null) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                downX = e.getX();
                downY = e.getY();
                startPosition = positionAt(rv, e);
                return false;
            case MotionEvent.ACTION_MOVE:
                // A down outside any item leaves the whole gesture to normal scrolling.
                if (startPosition == RecyclerView.NO_POSITION) {
                    return false;
                }
                float dx = Math.abs(e.getX() - downX);
                float dy = Math.abs(e.getY() - downY);
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                // Example: with a slop of 8, a move of dx 10, dy 4 starts dragging, while dx 10,
                // dy 12 does not, and the next move is checked again against the down point.
                if (dx > slop && dx > dy) {
                    dragging = true;
                    // The drag applies the opposite of the start item's current state, so starting
                    // on a selected item deselects everything passed over.
                    selectState = !callback.isSelectable(startPosition);
                    lastPosition = startPosition;
                    // The start item is reported at once, so a drag that never leaves it still
                    // toggles it.
                    callback.onRangeSelected(startPosition, startPosition, selectState);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!dragging) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int position = positionAt(rv, e);
                // The range runs from the last reported item to the new one, so items a fast
                // finger skips are still covered; moving back over items reapplies the same state
                // and does not undo them.
                if (position != RecyclerView.NO_POSITION && position != lastPosition) {
                    callback.onRangeSelected(Math.min(lastPosition, position), Math.max(lastPosition, position),
                            selectState);
                    lastPosition = position;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private int positionAt(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Gaps between items and views without an adapter position give NO_POSITION, which the
        // move handler ignores.
        return child == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(child);
    }

    private void reset() {
        dragging = false;
        startPosition = RecyclerView.NO_POSITION;
        lastPosition = RecyclerView.NO_POSITION;
    }
}
