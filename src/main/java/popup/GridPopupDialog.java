/*
 * Shows a dialog anchored to the bottom of the screen that lays out icon tiles in a GridLayout,
 * split into sections by optional text headings. addItem and addTitle append to one ordered list.
 * show walks that list, starting a heading row at each title and placing the tiles that follow
 * left to right on the row beneath it. Tiles carry their id as a view tag, which onClick passes to
 * the Listener before dismissing, and every dismissal also reaches Listener.onDismissed.
 */
package popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class GridPopupDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Becomes true on the first stored item or title; show rebuilds a dialog that is already
     * visible only when it is true.
     */
    public boolean changed;
    public final Dialog dialog;
    public final List<GridPopupItem> items;

    public Listener listener;

    public GridPopupDialog(Activity activity, Listener listener) {
        this.listener = listener;
        dialog = new Dialog(activity, R.style.DialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.third_party_new_bottom_popup_dialog, null);
        dialog.setContentView(view);
        items = new ArrayList<GridPopupItem>();
    }

    public GridPopupDialog addItem(int itemId, int icon, String text, boolean canClick) {
        if (!TextUtils.isEmpty(text)) {
            changed |= items.add(new GridPopupItem(itemId, icon, text, canClick));
        }
        return this;
    }

    /**
     * Titles share the item list, so their position decides where each section starts; an empty or
     * null title is ignored.
     */
    public GridPopupDialog addTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            changed |= items.add(new TitleItem(title));
        }
        return this;
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // A visible dialog is dismissed before rebuilding, which also fires onDismiss and so
        // Listener.onDismissed.
        if (dialog.isShowing()) {
            if (!changed) return;
            dialog.dismiss();
        }
        LinearLayout contentContainer = (LinearLayout) dialog.findViewById(R.id.content_container);
        contentContainer.removeAllViews();
        // A fresh GridLayout is inflated on each show and placed inside the emptied container, so
        // earlier tiles never carry over.
        GridLayout gridLayout = (GridLayout) LayoutInflater.from(dialog.getContext()).inflate(R.layout.third_party_new_bottom_popup_dialog_grid, null);
        gridLayout.removeAllViews();
        contentContainer.addView(gridLayout);
        // Headings go on row and their tiles on row + 1; e.g. title, item, item, title, item puts
        // the first title at row 0, the two items at row 1 in columns 0 and 1, the second title at
        // row 2 and the last item at row 3, column 0.
        int row = 0;
        int col = 0;
        for (GridPopupItem item : items) {
            View child = LayoutInflater.from(dialog.getContext()).inflate(R.layout.third_party_new_bottom_popup_dialog_item, null);
            ImageView imageView = (ImageView) child.findViewById(com.qq.e.R.id.icon);
            TextView textView = (TextView) child.findViewById(R.id.item);
            if (item instanceof TitleItem) {
                // The very first heading stays on row 0; later headings jump two rows and restart
                // columns at 0. An item placed before any title lands on row 1, leaving row 0
                // empty.
                if (gridLayout.getChildCount() != 0) {
                    row += 2;
                    col = 0;
                }
                TitleItem titleItem = (TitleItem) item;
                // Headings hide the icon and reuse the tile text view with gray 14sp text; they
                // get no tag or click listener.
                imageView.setVisibility(View.GONE);
                textView.setText(TitleItem.getTitle(titleItem));
                textView.setTextColor(Color.GRAY);
                textView.setTextSize(14f);

                child.setLayoutParams(
                        new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(0)));
                gridLayout.addView(child);
            } else {
                imageView.setImageResource(GridPopupItem.getIconRes(item));
                textView.setText(GridPopupItem.getText(item));

                child.setTag(GridPopupItem.getId(item));
                child.setClickable(GridPopupItem.isClickable(item));
                child.setOnClickListener(this);
                gridLayout.addView(child, new GridLayout.LayoutParams(GridLayout.spec(row + 1), GridLayout.spec(col)));
                // col only grows within a section; it resets when the next title appears.
                col++;
            }
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DeviceUtils.getScreenWidth(dialog.getContext());
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.bottomPopupDialogAnim);
        }
        dialog.setCancelable(true);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Tile tags hold the boxed item id set in show; the dialog is dismissed after any click.
        if (v.getId() != R.id.cancel && listener != null) {
            Integer id = (Integer) v.getTag();
            listener.onItemClick(id);
        }
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public class GridPopupItem {
        public int id;
        public int iconRes;
        public String text;
        public boolean clickable;

        public GridPopupItem(int id, int iconRes, String text, boolean clickable) {
            this.id = id;
            this.iconRes = iconRes;
            this.text = text;
            this.clickable = clickable;
        }

        public static int getIconRes(GridPopupItem item) {
            return item.iconRes;
        }

        public static String getText(GridPopupItem item) {
            return item.text;
        }

        public static int getId(GridPopupItem item) {
            return item.id;
        }

        public static boolean isClickable(GridPopupItem item) {
            return item.clickable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof GridPopupItem)) return false;
            GridPopupItem item = (GridPopupItem) o;
            return id == item.id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        public GridPopupItem() {}
    }

    /**
     * Title entries use the parent's no-argument constructor, so their id, icon and text stay at
     * defaults and only title is read in show; all titles compare equal because their ids are all
     * 0.
     */
    public class TitleItem extends GridPopupItem {
        public String title;

        public TitleItem(String title) {
            super();
            this.title = title;
        }

        public static String getTitle(TitleItem item) {
            return item.title;
        }
    }

    public interface Listener {
        void onItemClick(int itemId);

        void onDismissed();
    }

}
