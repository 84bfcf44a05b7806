/*
 * Keeps one pool of views per type: recycleChildren moves a container's children into the pool
 * picked by each child's Integer tag, then removes them all; acquire returns a pooled view or
 * null.
 */
package widget;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

public class ViewRecycler {
    public LinkedList<View>[] views;

    public ViewRecycler(int numOfTypes) {
        views = new LinkedList[numOfTypes];
        for (int i = 0; i < numOfTypes; ++i)
            views[i] = new LinkedList<>();
    }

    public View acquire(int type) {
        if (0 <= type && type < views.length)
            return views[type].poll();
        return null;
    }

    public void recycleChildren(ViewGroup container) {
        int childCount = container.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                View child = container.getChildAt(i);
                // The tag must be an Integer stored under the child's own id, or unboxing fails;
                // children with out-of-range types are not pooled but are still removed.
                int type = (Integer) child.getTag(child.getId());
                if (0 <= type && type < views.length)
                    views[type].add(child);
            }
            container.removeAllViews();
        }
    }
}
