/*
 * Builds and shows a full-width menu dialog anchored to the bottom of the screen, with its rows
 * generated from a list of ItemInfo entries. Callers add items, which marks the menu as changed,
 * then call show, which rebuilds the rows inside the layout's content container and displays the
 * window. A tap on a row passes that item's tag and text to a NoteActionListener, while the
 * optional cancel view just dismisses the dialog. The changed flag decides whether show rebuilds a
 * dialog that is already visible.
 */
package app.ui.bottompopup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.UIHelper2;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部滑动菜单
 */
public class BottomPopupDialog implements OnClickListener{
	public final Dialog dialog;
	public final List<ItemInfo> items;
	/**
	 * May be null, in which case row taps do nothing and only cancel still works.
	 */
	public NoteActionListener listener;

	public static final int dividerColor = Color.rgb(203, 203, 203);
    public static final int highlightColor = Color.rgb(0,164,255);

	/**
	 * Set by accepted adds and by clearItems; show only rebuilds an already visible dialog when
	 * this is true.
	 */
	public boolean changed;

	/**
	 * resId must inflate a layout containing a LinearLayout with id content_container, which show
	 * casts and fills. A view with id cancel is optional.
	 */
	public BottomPopupDialog(Activity context, NoteActionListener listener,
							 int resId) {
		this.listener = listener;
		dialog = new Dialog(context, R.style.DialogStyle);
		View view = LayoutInflater.from(context).inflate(resId, null);
		View cancel = view.findViewById(R.id.cancel);
		if (null != cancel) {
			cancel.setOnClickListener(this);
		}
		dialog.setContentView(view);
		items = new ArrayList<ItemInfo>();
	}

	/**
	 * 只要有一次添加成功, changed 即为 true
	 */
	public BottomPopupDialog addStyledItem(Object tag, String text,
										   Integer textColor, Integer textSize, boolean clickable) {
		// Null or empty text is skipped, and no more than 8 items are kept. Rejected items still
		// return this, so chained calls carry on without any signal.
		if (!TextUtils.isEmpty(text) && items.size() < 8) {
			changed |= items.add(new ItemInfo(tag, text, textColor, textSize,
					clickable));
		}
		return this;
	}

	/**
	 * @param text      显示的text
	 * @param clickable 可点击
	 */
	public BottomPopupDialog addItem(Object tag, String text, boolean clickable) {
		if (!TextUtils.isEmpty(text) && items.size() < 8) {
			// ArrayList.add always returns true, so every accepted item sets changed.
			changed |= items.add(new ItemInfo(tag, text, clickable));
		}
		return this;
	}

	public void clearItems() {
		items.clear();
		// Marks the menu as changed even if the list was already empty.
		changed = true;
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void show() {
		// If the dialog is visible and nothing changed, show returns without doing anything;
		// otherwise the visible dialog is dismissed and then rebuilt.
		if (dialog.isShowing()) {
			if (changed) {
				dialog.dismiss();
			} else {
				return;
			}
		}

		// With no items nothing is shown, so a dialog dismissed just above stays hidden.
		if (items.isEmpty()) {
			return;
		}

		LinearLayout container = (LinearLayout) dialog.findViewById(R.id.content_container);
		// Removes the rows from an earlier show so they are not added twice.
		container.removeAllViews();

		boolean isFirst = true;
		for (ItemInfo info : items) {
			if (isFirst) {
				isFirst = false;
			} else {
				// A 1-pixel divider goes between rows but not before the first, so n items give
				// n-1 dividers.
				View divider = new View(dialog.getContext());
				divider.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1));
				divider.setBackgroundColor(dividerColor);
				container.addView(divider);
			}

			View temp = LayoutInflater
					.from(dialog.getContext())
					.inflate(R.layout.bottom_popup_dialog_item, null);
			TextView textview = (TextView) temp.findViewById(R.id.item);
			// The ItemInfo is stored as the view tag so onClick can find out which item was
			// tapped.
			textview.setTag(info);
			textview.setText(ItemInfo.getText(info));

			if (ItemInfo.getTextColorRes(info) != null) {
				textview.setTextColor(textview.getResources().getColor(
						ItemInfo.getTextColorRes(info)));
			}
			// The highlight colour only applies when no text size is set. Items made by addItem
			// have no size and are marked highlighted, so they show in highlightColor.
			if (ItemInfo.getTextSize(info) != null) {
				textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						ItemInfo.getTextSize(info));
			} else if(ItemInfo.isHighlighted(info)){
                textview.setTextColor(highlightColor);
            }
			textview.setClickable(ItemInfo.isClickable(info));
			textview.setOnClickListener(this);
			container.addView(temp);
		}

		// change dialog size and position
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			// With the full screen width and BOTTOM gravity, the dialog shows as a strip along the
			// bottom edge.
			params.width = UIHelper2.getScreenWidth(dialog.getContext());
			window.setAttributes(params);
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.bottomPopupDialogAnim);
		}
		dialog.setCancelable(true);
		dialog.setOnDismissListener(null);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The cancel view dismisses without telling the listener; any other clicked view is
		// treated as a row.
		if (v.getId() == R.id.cancel) {
			dialog.dismiss();
		} else if (listener != null) {
			ItemInfo info = (ItemInfo) v.getTag();
			// Views without an ItemInfo tag are ignored.
			if (null != info) {
				listener.onItemSelected(ItemInfo.getTag(info),
						ItemInfo.getText(info));
			}
		}
	}

	/**
	 * Describes one row. The five-argument constructor takes an optional colour resource and an
	 * optional size in dip, where null keeps the layout default. The three-argument one leaves
	 * both null and sets highlighted. Equality and hash code depend only on tag, so two items with
	 * the same tag are equal whatever their text.
	 */
	public class ItemInfo {
		public Object tag;
		public String text;
		public Integer textColorRes;
		public Integer textSize;
		public boolean clickable;
        public boolean highlighted;
		public ItemInfo(Object tag, String text, Integer textColorRes,
				Integer textSize, boolean clickable) {
			super();
			this.tag = tag;
			this.text = text;
			this.textColorRes = textColorRes;
			this.textSize = textSize;
			this.clickable = clickable;
		}

		public ItemInfo(Object tag, String text, boolean clickable) {
			super();
			this.tag = tag;
			this.text = text;
			this.clickable = clickable;
            highlighted = true;
    	}

		public static String getText(ItemInfo it) {
			return it.text;
		}

		public static Integer getTextColorRes(ItemInfo it) {
			return it.textColorRes;
		}

		public static Integer getTextSize(ItemInfo it) {
			return it.textSize;
		}

        public static boolean isHighlighted(ItemInfo it){
            return it.highlighted;
        }

		public static boolean isClickable(ItemInfo it) {
			return it.clickable;
		}

		public static Object getTag(ItemInfo it) {
			return it.tag;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			} else if (!(o instanceof ItemInfo)) {
				return false;
			} else {
				ItemInfo it = (ItemInfo) o;
				return this.tag.equals(it.tag);
			}
		}

		@Override
		public int hashCode() {
			return tag.hashCode();
		}
	} // end ItemInfo define.
	
	/**
	 * Receives the selected row's tag and its displayed text.
	 */
	public interface NoteActionListener {
		public void onItemSelected(Object tag, String label);
	}
}
