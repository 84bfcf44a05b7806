/*
 * Keeps a list of ToolbarItem models and, on each showAt, builds one ImageView per item in a
 * GridLayout inside a PopupWindow. Each item's checked state is shown as the view's selected
 * state. itemViews runs parallel to items, so setItemChecked can update a shown icon by position.
 * The touch interceptor catches taps outside the window and dismisses it unless the touch-outside
 * listener answers true.
 */
package com.qq.qcloud.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of icons shown in a popup window above an anchor view. A plain item reports its click; a
 * checkable item flips its checked state on a click and reports the new state. A touch outside the
 * popup is offered to the touch-outside listener, which keeps the popup open by answering true.
 */
public class PopupToolbar {
    private final Context context;
    private final PopupWindow window;
    private final List<ToolbarItem> items = new ArrayList<ToolbarItem>();
    private final List<ImageView> itemViews = new ArrayList<ImageView>();
    /**
     * With the default of 1, the grid puts one icon per row and so stacks them vertically.
     */
    private int columnCount = 1;
    private ItemClickListener itemClickListener;
    private ItemCheckListener itemCheckListener;
    private TouchOutsideListener touchOutsideListener;

    public PopupToolbar(Context context) {
        this.context = context;
        window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        // Outside touches reach the interceptor as ACTION_OUTSIDE because the window was made
        // outside-touchable above.
        window.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    int[] location = new int[2];
                    // The popup content's own screen position is passed to the listener as rootX
                    // and rootY, not the point that was touched.
                    v.getLocationOnScreen(location);
                    if (touchOutsideListener == null
                            || !touchOutsideListener.onTouchOutside(v, event, location[0], location[1])) {
                        dismiss();
                    }
                    // An outside touch is always consumed here, whether or not the popup is
                    // dismissed.
                    return true;
                }
                return false;
            }
        });
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void addItem(ToolbarItem item) {
        items.add(item);
    }

    /** Sets the checked state of the item at this position (counted from 0 in the order added). */
    public void setItemChecked(int position, boolean checked) {
        // A position out of range is ignored without an error.
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.get(position).setChecked(checked);
        // Icon views exist only after showAt; before that only the item changes, and showAt reads
        // the new state from it.
        if (position < itemViews.size()) {
            itemViews.get(position).setSelected(checked);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemCheckListener(ItemCheckListener listener) {
        this.itemCheckListener = listener;
    }

    public void setTouchOutsideListener(TouchOutsideListener listener) {
        this.touchOutsideListener = listener;
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    /** Builds the icons from the items as they are now and shows them just above the anchor. */
    public void showAt(View anchor) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(columnCount);
        // The views are rebuilt on every show, so item changes other than setItemChecked appear
        // only at the next showAt.
        itemViews.clear();
        for (final ToolbarItem item : items) {
            final ImageView view = new ImageView(context);
            view.setImageDrawable(item.getIcon());
            view.setSelected(item.isChecked());
            // A hidden item takes no space in the grid but keeps its index in itemViews, so
            // positions still match items.
            view.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checkable item only toggles and reports to the check listener, never to
                    // the click listener; both listeners get group id 0.
                    if (item.isCheckable()) {
                        item.setChecked(!item.isChecked());
                        view.setSelected(item.isChecked());
                        if (itemCheckListener != null) {
                            itemCheckListener.onItemChecked(PopupToolbar.this, 0, item.getId(), item.isChecked());
                        }
                    } else if (itemClickListener != null) {
                        itemClickListener.onItemClick(PopupToolbar.this, 0, item.getId());
                    }
                }
            });
            itemViews.add(view);
            grid.addView(view);
        }
        window.setContentView(grid);
        // The grid is measured by hand because it has not been laid out yet, and its height is
        // needed to place the popup.
        grid.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup's top sits one grid height above the anchor's top, so its bottom meets the
        // anchor. Example: anchor top at 800 and a grid 120 high give y 680.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - grid.getMeasuredHeight());
    }

    public interface ItemClickListener {
        void onItemClick(PopupToolbar pw, int groupId, int itemId);
    }

    public interface ItemCheckListener {
        void onItemChecked(PopupToolbar pw, int groupId, int itemId, boolean checked);
    }

    public interface TouchOutsideListener {
        boolean onTouchOutside(View pw, MotionEvent event, int rootX, int rootY);
    }
}
