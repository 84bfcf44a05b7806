/*
 * Shows a bottom-anchored, screen-wide menu dialog built from MenuItem2 rows. Each call to show
 * rebuilds the content: it inflates one row per item with its text and a tick for checked items,
 * greys and disables rows that are not clickable, places a thin divider between rows, and passes a
 * row click to the listener as that item's id. One Dialog is created in the constructor and
 * reused, so show and dismiss2 act on the same window.
 */
package ui.teammenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;

import java.util.List;

public class TeamListMenuDialog {

    public Context context;
    public Dialog dialog;

    public TeamListMenuDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.DialogStyle);
    }

    public void dismiss2() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Dialog show(List<MenuItem2> itemList, final ItemClickListener itemClickListener, DialogInterface.OnDismissListener onDismissListener) {
        // Dismisses the dialog if it is already showing, so the rebuilt content replaces the old
        // content in the same dialog.
        if (dialog.isShowing()) dialog.dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_team_list_menu, null);
        dialog.setContentView(view);
        LinearLayout layout = view.findViewById(R.id.dialogLayout);
        layout.removeAllViews();
        int size = itemList.size();
        int i = 0;
        for (final MenuItem2 item : itemList) {
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_team_list_item, null);
            TextView textView = itemView.findViewById(R.id.item_text);
            textView.setText(item.getText());
            ImageView imageView = itemView.findViewById(R.id.item_tick);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item.getId());
                    }
                }
            });
            // setOnClickListener makes a view clickable, so the item's flag has to be applied
            // after it; setClickable(false) then stops unclickable rows from firing the listener.
            itemView.setClickable(item.isClickable());
            if (!itemView.isClickable()) {
                textView.setTextColor(context.getResources().getColor(R.color.default_item_unclickable));
            }
            if (MenuItem2.isChecked(item)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            layout.addView(itemView);
            // A divider follows every row except the last: three items get two dividers, each one
            // pixel high.
            if (i != size - 1) {
                View divider = new View(context);
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundResource(android.R.color.darker_gray);
                layout.addView(divider);
            }
            i++;
        }
        // The cancel view is hidden, so closing without a choice relies on the setCancelable(true)
        // call further down.
        view.findViewById(R.id.cancel).setVisibility(View.GONE);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Stretches the window to the full display width and anchors it at the bottom with the
        // dialogAnim animation.
        int w = getScreenWidth(context);
        lp.width = w;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(true);
        // The dismiss listener is replaced on each show, so only the latest caller's listener is
        // notified.
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Casts the context to Activity, so any other Context throws ClassCastException; the width
     * comes from the default display, in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static Dialog getDialog(TeamListMenuDialog dialog) {
        return dialog.dialog;
    }

    public interface ItemClickListener {
        void onItemClick(long actionId);
    }

    /**
     * Plain menu entry: id is the value the click listener receives, and checked defaults to false
     * with the three-argument constructor.
     */
    public static class MenuItem2 {
        public long id;
        public String text;
        public boolean clickable;
        public boolean checked;

        public MenuItem2(long id, String text, boolean clickable) {
            this.id = id;
            this.text = text;
            this.clickable = clickable;
        }

        public MenuItem2(long id, String text, boolean clickable, boolean checked) {
            this(id, text, clickable);
            this.checked = checked;
        }

        public static boolean isChecked(MenuItem2 item) {
            return item.checked;
        }

        public long getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public boolean isClickable() {
            return clickable;
        }
    }
}
