/*
 * Builds and shows a list dialog anchored to the bottom of the screen, with icon-and-text rows,
 * and reports which row was tapped. Callers chain addItem to queue rows, may set title, then call
 * show. show inflates one row view per queued item, puts a thin divider between rows and stretches
 * the dialog window to screen width. Each row carries its item id as a view tag, and onClick reads
 * that tag, passes it to the Listener and dismisses. Every dismissal ends in Listener.onDismissed,
 * including the cancel button, a back press or a refresh inside show.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class AppSelector implements View.OnClickListener, DialogInterface.OnDismissListener {
    public static final int dividerColor = Color.rgb(203, 203, 203);

    public Listener listener;
    public final Dialog dialog;
    public final TextView titleView;
    public final List<BottomPopupItem> items;

    /**
     * Set to true by the first addItem call that stores a row; show uses it to decide whether a
     * dialog that is already visible must be rebuilt.
     */
    public boolean itemsAdded;

    public String title;

    public AppSelector(Activity activity, Listener listener) {
        this.listener = listener;
        dialog = new Dialog(activity, R.style.DialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.third_party_bottom_popup_dialog, null);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        titleView = (TextView) view.findViewById(com.qq.e.R.id.title);
        dialog.setContentView(view);
        items = new ArrayList<BottomPopupItem>();
    }

    /**
     * Null or empty text drops the item silently; ids are not checked for duplicates here, so two
     * rows may report the same id.
     */
    public AppSelector addItem(int itemId, int icon, String text, boolean canClick) {
        if (!TextUtils.isEmpty(text)) {
            itemsAdded |= items.add(new BottomPopupItem(itemId, icon, text, canClick));
        }
        return this;
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        // A visible dialog with no added rows is left untouched; otherwise it is dismissed and
        // rebuilt. Because an earlier show registered this object as the dismiss listener, that
        // dismissal already calls Listener.onDismissed.
        if (dialog.isShowing()) {
            if (!itemsAdded) return;
            dialog.dismiss();
        }
        // An empty title keeps whatever text the title view already shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        LinearLayout contentContainer = (LinearLayout) dialog.findViewById(R.id.content_container);
        // Rows are rebuilt from scratch each time, so n items give n rows and n - 1 dividers; e.g.
        // three items produce row, divider, row, divider, row.
        contentContainer.removeAllViews();
        boolean firstItem = true;
        for (BottomPopupItem item : items) {
            //添加分割线
            if (firstItem) {
                firstItem = false;
            } else {
                View divider = new View(dialog.getContext());
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(dividerColor);
                contentContainer.addView(divider);
            }
            View child = LayoutInflater.from(dialog.getContext()).inflate(R.layout.third_party_bottom_popup_dialog_item, null);
            ImageView imageView = (ImageView) child.findViewById(com.qq.e.R.id.icon);
            TextView textView = (TextView) child.findViewById(R.id.item);

            imageView.setImageResource(BottomPopupItem.getIconRes(item));
            textView.setText(BottomPopupItem.getText(item));

            // The boxed item id travels on the view tag and is read back as an Integer in onClick.
            child.setTag(BottomPopupItem.getId(item));
            child.setClickable(BottomPopupItem.isClickable(item));
            child.setOnClickListener(this);
            contentContainer.addView(child);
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
        // Any clicked view other than the cancel button is a row built in show, so its tag holds
        // an Integer id; the dialog is dismissed in both cases.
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

    public static class BottomPopupItem {
        public int id;
        public int iconRes;
        public String text;
        public boolean clickable;

        public BottomPopupItem(int id, int iconRes, String text, boolean clickable) {
            this.id = id;
            this.iconRes = iconRes;
            this.text = text;
            this.clickable = clickable;
        }

        public static int getIconRes(BottomPopupItem item) {
            return item.iconRes;
        }

        public static String getText(BottomPopupItem item) {
            return item.text;
        }

        public static int getId(BottomPopupItem item) {
            return item.id;
        }

        public static boolean isClickable(BottomPopupItem item) {
            return item.clickable;
        }

        /**
         * Equality and hash both use only the id, so items with the same id and different text
         * compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BottomPopupItem)) return false;
            BottomPopupItem item = (BottomPopupItem) o;
            return id == item.id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    public interface Listener {
        void onItemClick(int itemId);

        void onDismissed();
    }
}
