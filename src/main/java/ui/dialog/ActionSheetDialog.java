/*
 * Builds and shows a bottom-anchored action sheet as wide as the screen from a list of
 * ActionSheetItem entries, reusing one Dialog per instance. show() inflates a fresh content view
 * on each call and turns each item into either a section header or a tappable row with check and
 * sort-direction icons. Row taps go to ItemClickListener by item id. The cancel view and the
 * dialog's cancelable setting both dismiss it, after which the caller's OnDismissListener runs.
 */
package ui.dialog;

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
import com.qq.qcloud.helper.UIHelper2;

import java.util.List;

public class ActionSheetDialog {

	public Context context;
	public Dialog dialog;

	/**
	 * Returns the default display's width in pixels; the context must be an Activity, otherwise
	 * the cast throws ClassCastException.
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		return displaysMetrics.widthPixels;
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
		// Created once here and reused by every show() call, which replaces its content view
		// rather than building a new Dialog.
		dialog = new Dialog(context, R.style.DialogStyle);
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Plain data for one row: a tab title renders only as a header, while checked, sortable and
	 * descending together pick the check mark, text colour and sort arrow of a normal row.
	 */
	public static class ActionSheetItem {
		public int	id;
		public String label;
		public boolean checked;
		public boolean	tabTitle;
		public boolean sortable;
		public boolean descending;

		public ActionSheetItem(int id, String label) {
			this.id = id;
			this.label = label;
		}

		/**
		 * descending only has an effect when checked and sortable are both true; the two-argument
		 * constructor leaves every flag false, giving an unchecked, unsortable row.
		 */
		public ActionSheetItem(boolean tabTitle, int id, String label, boolean checked, boolean sortable, boolean descending) {
			this(id, label);
			this.checked = checked;
			this.tabTitle = tabTitle;
			this.sortable = sortable;
			this.descending = descending;
		}

		public int getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public static boolean isTabTitle(ActionSheetItem item) {
			return item.tabTitle;
		}

		public static boolean isChecked(ActionSheetItem item) {
			return item.checked;
		}

		public static boolean isSortable(ActionSheetItem item) {
			return item.sortable;
		}

		public static boolean isDescending(ActionSheetItem item) {
			return item.descending;
		}
	}


	public interface ItemClickListener {
		void onItemClick(int itemId);
	}

	public boolean sortEnabled = false;
	public boolean checkable = false;
	public Dialog show(Context ctx, List<ActionSheetItem> items, final ItemClickListener itemClickListener, DialogInterface.OnDismissListener onDismissListener) {
		// Dismissing first lets show() be called on an already open sheet to rebuild it with new
		// items.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		View view = LayoutInflater.from(ctx).inflate(
				R.layout.action_sheet_menu_dialog, null);
		dialog.setContentView(view);

		LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialogLayout);
		dialogLayout.removeAllViews();

		for (final ActionSheetItem item : items) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(ctx).inflate(
					R.layout.action_sheet_item, null);
			// Header rows hide the item part of the shared row layout and get no click listener,
			// so tapping them does nothing.
			if (ActionSheetItem.isTabTitle(item)) {
				layout.findViewById(R.id.tab_title).setVisibility(View.VISIBLE);
				layout.findViewById(R.id.tab_item).setVisibility(View.GONE);
				TextView title = (TextView) layout.findViewById(R.id.title_text);
				title.setText(item.getLabel());
				dialogLayout.addView(layout);
			} else {
				layout.findViewById(R.id.tab_title).setVisibility(View.GONE);
				layout.findViewById(R.id.tab_item).setVisibility(View.VISIBLE);
				TextView itemText = (TextView) layout.findViewById(R.id.item_text);
				itemText.setText(item.getLabel());
				if (ActionSheetItem.isChecked(item)) {
					layout.findViewById(R.id.check_icon).setVisibility(View.VISIBLE);
					itemText.setTextColor(ctx.getResources().getColor(
							R.color.text_color_blue_new));
					// The sort arrow appears only on a checked row: descending selects the down
					// icon, otherwise the up icon is used.
					if (ActionSheetItem.isSortable(item)) {
						ImageView sortIcon = (ImageView) layout.findViewById(R.id.item_sort);
						sortIcon.setVisibility(View.VISIBLE);
						UIHelper2.setImageResourceSafely(sortIcon,
								ActionSheetItem.isDescending(item) ? R.drawable.ic_order_down : R.drawable.ic_order_up);
					}
				} else {
					// INVISIBLE rather than GONE keeps the check icon's space in the row layout.
					layout.findViewById(R.id.check_icon).setVisibility(View.INVISIBLE);
					itemText.setTextColor(ctx.getResources().getColor(
							R.color.text_color_default_black));
				}

				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener may be null, which leaves rows visible but inert; a tap
						// never dismisses the sheet by itself, so the listener must do that if it
						// is wanted.
						if (itemClickListener != null)
							itemClickListener.onItemClick(item.getId());
					}
				});

				dialogLayout.addView(layout);
			}
		}

		View cancel = view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// Full screen width in pixels combined with bottom gravity gives the edge-to-edge sheet;
		// the width only takes effect once setAttributes writes the params back below.
		layoutParams.width = getScreenWidth(ctx);

		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogAnim);
		dialogWindow.setAttributes(layoutParams);

		dialog.setCancelable(true);
		dialog.setOnDismissListener(onDismissListener);

		dialog.show();
		return dialog;
	}

}
