/*
 * Shows a bottom-anchored menu of MenuItem2 rows as wide as the screen, with an optional title,
 * reusing one Dialog per instance. setTitle must be called before show() for the title to appear.
 * show() rebuilds the content view each time, adds a thin divider between rows, colours each row
 * by its clickable and highlighted flags, and reports taps on clickable rows to ItemClickListener
 * by id. The cancel view dismisses the dialog, and the caller's OnDismissListener runs on any
 * dismissal.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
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

import androidx.annotation.NonNull;

import com.qq.qcloud.R;

import java.util.List;

public class BottomMenuDialog {

	public Context context;
	public Dialog dialog;
	public String title;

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

	public BottomMenuDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, R.style.DialogStyle);
	}

	public Dialog getDialog() {
		return dialog;
	}

	/**
	 * Does nothing when the dialog is not showing.
	 */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@NonNull
	public final View createDivider(Context context) {
		View divider = new View(context);
		final LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		divider.setLayoutParams(layoutParam);
		divider.setBackgroundResource(android.R.color.darker_gray);
		return divider;
	}

	public static class MenuItem2 {
		public int id;
		public String label;
		/**
		 * An unclickable row is still shown, in a greyed colour, but ignores taps.
		 */
		public boolean clickable;
		/**
		 * Highlighting overrides the colour picked from clickable, but does not make the row
		 * clickable.
		 */
		public boolean highlighted;

		public MenuItem2(int id, String label, boolean clickable) {
			this.id = id;
			this.label = label;
			this.clickable = clickable;
		}

		public MenuItem2(int id, String label, boolean clickable, boolean highlighted) {
			this(id, label, clickable);
			this.highlighted = highlighted;
		}

		public int getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}

		public boolean isClickable() {
			return clickable;
		}

		public static boolean isHighlighted(MenuItem2 item) {
			return item.highlighted;
		}
	}


	public interface ItemClickListener {
		void onItemClick(int itemId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Dialog show(Context ctx, List<MenuItem2> items, final ItemClickListener itemClickListener, DialogInterface.OnDismissListener onDismissListener) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

		View view = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_bottom_menu, null);
		dialog.setContentView(view);

		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		// The title and its divider are made visible only for a non-empty title; otherwise they
		// keep the visibility set in the layout.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
			view.findViewById(R.id.dialog_title_divider).setVisibility(View.VISIBLE);
		}

		LinearLayout dialogLayout = (LinearLayout) view.findViewById(R.id.dialogLayout);
		dialogLayout.removeAllViews();

		int itemCount = items.size();
		int dividerCount = 0;
		for (final MenuItem2 item : items) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(ctx).inflate(
					R.layout.dialog_listview_item, null);
			TextView itemText = (TextView) layout.findViewById(R.id.item_text);
			itemText.setText(item.getLabel());
			ImageView icon = (ImageView) layout.findViewById(R.id.item_tick);
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null)
						itemClickListener.onItemClick(item.getId());
				}
			});
			// Must follow setOnClickListener, which marks the view clickable; reversing the order
			// would make unclickable rows respond to taps.
			layout.setClickable(item.isClickable());
			if (layout.isClickable()) {
				itemText.setTextColor(ctx.getResources().getColor(
						R.color.text_color_default_black));
			} else {
				itemText.setTextColor(ctx.getResources().getColor(
						R.color.default_item_unclickable));
			}
			// Applied after the clickable colour, so a highlighted row is always blue, even when
			// it is unclickable.
			if (MenuItem2.isHighlighted(item)) {
				itemText.setTextColor(ctx.getResources().getColor(
						R.color.text_color_blue_new));
			}

			dialogLayout.addView(layout);

			// dividerCount is the row index, so a divider follows every row except the last: with
			// 3 items, dividers follow rows 0 and 1, giving 2.
			if (dividerCount != itemCount - 1) {
				dialogLayout.addView(createDivider(ctx));
			}
			dividerCount++;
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
		// Screen width with bottom gravity spans the menu across the display; setAttributes below
		// applies it.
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
