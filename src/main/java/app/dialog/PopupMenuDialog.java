/*
 * Shows a popup menu built from menu groups. The items are flattened into one ListView inside a
 * DialogPopupController dialog, which is placed either at the bottom of the screen or next to an
 * anchor view, with an arrow pointing at it. Callers add groups and set options, then call one of
 * the show methods. onCreateDialog then builds the list, then the popup, then positions it. A
 * click dismisses the menu before notifying the item. On dismiss the groups and the anchor are
 * cleared, and the host activity is told to hide the transparent background that onShow asked it
 * to show.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.widget.DialogPopupController;
import com.qq.qcloud.widget.PopupController;

import app.menu.MenuItem2;
import app.menu.TransparentBackgroundCallback;
import ui.dialog.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuDialog extends BaseDialogFragment implements DialogInterface.OnShowListener {

	/**
	 * Filled by addMenuGroups, flattened by collectItems and emptied on dismiss, so an instance
	 * that is shown again needs its groups added again.
	 */
	public List<MenuGroup> menuGroups = null;
	public View anchorView;
	public DialogPopupController popup = null;
	/**
	 * Extra pixels added to the vertical offset computed in positionAtAnchor.
	 */
	public int anchorOffset = 0;
	/**
	 * positionAtAnchor sets this to minus the bottom bar height or plus the title bar height,
	 * depending on which half of the screen the anchor is in.
	 */
	public int verticalOffset = 0;
	public View topArrow;
	public View bottomArrow;
	public int menuWidth = 0;
	/**
	 * Selects the row layout (centred or left-aligned text). This is separate from alignCenter,
	 * which sets the popup's horizontal gravity, and from centered, which puts the popup at the
	 * bottom with no arrows.
	 */
	public boolean centerAligned = false;
	public boolean showDivider = true;
	public boolean alignCenter = false;
	public OnMenuDismissListener dismissListener;

	/**
	 * 居中显示，此标识默认为false
	 */
	public boolean centered = false;

	/**
	 * Views of one non-divider row, kept in the row's tag for reuse.
	 */
	public static class ViewHolder {
		public View container;
		public TextView titleText;
		public ImageView icon;
		public ImageView sortIcon;
	}

	public PopupMenuDialog() {
		this.menuGroups = new ArrayList<MenuGroup>();
	}

	/**
	 * 构造器
	 * 
	 * @param centered
	 *            是否居中显示
	 */
	public PopupMenuDialog(boolean centered) {
		this();
		this.centered = centered;
	}

	/**
	 * Two kinds of row: root items become disabled divider rows, and all other items become
	 * clickable menu rows.
	 */
	public static class MenuAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		public LayoutInflater inflater = null;

		public List<MenuItem2> items = new ArrayList<MenuItem2>();
		public DialogFragment dialog;
		public boolean centerAligned = false;

		public MenuAdapter(Activity pa, DialogFragment dialog,
				LayoutInflater anInflater, List<MenuItem2> items,
				boolean centerAligned) {
			super();
			this.inflater = anInflater;
			this.dialog = dialog;

			addItems(items);
			this.centerAligned = centerAligned;
		}

		/**
		 * getFlags is used as the icon's image resource and getIconRes as the sort icon's. A 0
		 * makes either one INVISIBLE, so it keeps its space. getVisible sets whether the row is
		 * enabled, and getPosition is used as a text colour, where -1 leaves the colour unchanged.
		 */
		public final void bindView(int pos, ViewHolder h, MenuItem2 item) {
			h.titleText.setText(item.getTitle());
			if (item.getFlags() == 0) {
				h.icon.setVisibility(View.INVISIBLE);
			} else {
				h.icon.setVisibility(View.VISIBLE);
				h.icon.setImageResource(item.getFlags());
			}
			if (h.sortIcon != null) {
				if (item.getIconRes() == 0) {
					h.sortIcon.setVisibility(View.INVISIBLE);
				} else {
					h.sortIcon.setVisibility(View.VISIBLE);
					h.sortIcon.setImageResource(item.getIconRes());
				}
			}

			h.container.setEnabled(item.getVisible());
			int fontColor = item.getPosition();
			if (fontColor != -1) {
				h.titleText.setTextColor(fontColor);
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public MenuItem2 getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).getItemId();
		}
		
		@Override
		public int getItemViewType(int position) {
			// -1 is ListView's "ignore" view type, whose views are never recycled. Divider rows
			// therefore always arrive with a null view and are inflated anew; menu rows share type
			// 0.
			if (getItem(position).isRoot()) {
				return -1;
			}
			else {
				return 0;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isEnabled(int position) {
			return !getItem(position).isRoot();
		}

		@Override
		public View getView(int pos, View v, ViewGroup p) {
			ViewHolder h = null;

			// A non-null view here is a recycled menu row that already holds its ViewHolder in its
			// tag.
			if (v == null) {
				if (getItem(pos).isRoot()) {
					return inflater.inflate(R.layout.listview_menu_more_item_divider, null);
				}
				else {
					int viewId = centerAligned?R.layout.listview_menu_item_center_aligned:R.layout.listview_menu_item_left_aligned;
					v = inflater.inflate(viewId, null);
					h = new ViewHolder();
					h.container = v.findViewById(R.id.container);
					h.titleText = (TextView) v.findViewById(R.id.window_item_text);
					h.icon = (ImageView) v.findViewById(com.qq.e.R.id.icon);
					h.sortIcon = (ImageView) v.findViewById(R.id.sort_icon);
					v.setTag(h);
				}
			}

			// The first row gets the top selector, the last row the bottom selector and the rest
			// the middle selector. A single row at position 0 gets the top one.
			if(pos == 0) {
				v.setBackgroundResource(R.drawable.list_item_menu_top_selector);
			}
			else if(pos == getCount() - 1) {
				v.setBackgroundResource(R.drawable.list_item_menu_bottom_selector);
			}
			else {
				v.setBackgroundResource(R.drawable.list_item_menu_selector);
			}
			
			h = (ViewHolder) v.getTag();
			bindView(pos, h, getItem(pos));

			return v;

		}

		public void addItems(List<MenuItem2> list) {
			items.addAll(list);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Dismissed before the item is notified; dismissAllowingStateLoss avoids an exception
			// if the activity has already saved its state.
			dialog.dismissAllowingStateLoss();
			MenuItem2 item = getItem(position);
			item.notifyListener();
		}

	}

	/**
	 * 获取所有的MenuItem
	 */
	public final List<MenuItem2> collectItems() {
		// Only an initial capacity; the list grows to hold every item of every group.
		int capacity = menuGroups.size() + 1;
		List<MenuItem2> items = new ArrayList<MenuItem2>(capacity);

		MenuGroup g = null;
		// Items keep the order of their groups, then their order within each group, and root items
		// are included as divider rows.
		for (int i = 0; i < menuGroups.size(); i++) {
			g = menuGroups.get(i);
			for (int k = 0; k < g.size(); k++) {
				items.add(g.get(k));
			}
		}
		return items;
	}

	public final void setupListView(LayoutInflater inflate, View aContainer) {
		topArrow = aContainer.findViewById(R.id.window_menu_arrow_top);
		bottomArrow = aContainer
				.findViewById(R.id.window_menu_arrow_bottom);

		ListView listView = (ListView) aContainer
				.findViewById(R.id.window_menu_listview);

		List<MenuItem2> items = collectItems();
		MenuAdapter adapter = new MenuAdapter(getActivity(), this,
				inflate, items, centerAligned);

		// 为ListView设置适配器及点击事件
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);

		// the header/footer divider is unnecessary.
		listView.setFooterDividersEnabled(false);
		
		if(!showDivider) {
			listView.setDividerHeight(0);
		}
		
		// An anchor in the lower half gets the background meant for a menu that opens upward.
		if(anchorView != null && isAnchorInLowerHalf(anchorView)) {
			listView.setBackgroundResource(R.drawable.bg_popmenu_bottom);
		}
	}

	public final void setupPopupWindow(View aContainer) {
		popup = new DialogPopupController(getActivity());
		// A width set through setMenuWidth takes precedence; 0 falls back to the window_menu_width
		// dimension, and the height always wraps the content.
		if (menuWidth != 0) {
			popup.createPopup(aContainer, menuWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			popup.createPopup(aContainer, getActivity().getResources()
					.getDimensionPixelSize(R.dimen.window_menu_width),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popup.setDimAmount(0f);
		// No dimming; the show listener lets the host activity draw its own transparent background
		// instead.
		popup.getDialog().setOnShowListener(this);

		// 安置动画
		popup.setShowAnimation(R.anim.alpha_open_enter);
		popup.setHideAnimation(R.anim.alpha_close_exit);
	}
	
	/**
	 * 判断锚点元素是否在屏幕下半部分，true表示在屏幕下半部分
	 */
	public final boolean isAnchorInLowerHalf(View anchor) {
		int xy[] = new int[2];
		anchor.getLocationOnScreen(xy);
		int screenHeight = UIHelper2.getScreenHeight(getActivity());

		// Compares the space below the anchor with the space above it, and a tie counts as lower.
		// For example, on a 1920-pixel screen with the anchor's top at 1500 and a height of 100,
		// the space below is 320, which is at most 1500, so the result is true.
		return screenHeight - xy[1] - anchor.getHeight() <= xy[1];
	}
	
	/**
	 * 设置弹出菜单的对齐方式
	 * @param aResult
	 * 		是否居中对齐
	 */
	public void setCenterAligned(boolean aResult) {
		centerAligned = aResult;
	}
	
	/**
	 * Needs the arrows found by setupListView. It hides both arrows and places the popup with
	 * bottom gravity and no offset.
	 */
	public final void showCentered(PopupController controller) {
		bottomArrow.setVisibility(View.GONE);
		topArrow.setVisibility(View.GONE);
		controller.updatePosition(Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 添加MenuGroup
	 */
	public void addMenuGroups(List<MenuGroup> groups) {
		menuGroups.addAll(groups);
	}

	/**
	 * 指定菜单的宽度，默认值定义在 R.dimen.window_menu_width
	 */
	public void setMenuWidth(int width) {
		menuWidth = width;
	}

	/**
	 * 设置菜单隐藏时的Listener
	 */
	public void setDismissListener(OnMenuDismissListener aListener) {
		dismissListener = aListener;
	}

	/**
	 * Picks the arrow on the side facing the anchor, then the horizontal gravity. anchorDelta is
	 * the distance from the anchor's centre to the screen's right edge. With a screen 1080 wide
	 * and an anchor at x 900 that is 100 wide, the delta is 130. If that is no more than half the
	 * menu width, the menu is right-aligned and the arrow's right margin becomes 100/2 minus half
	 * the arrow's width, plus 10.
	 */
	public final void positionAtAnchor(PopupController controller, View anchor) {
		int xy[] = new int[2];
		anchor.getLocationOnScreen(xy);

		boolean anchorIsBottom = isAnchorInLowerHalf(anchor);
		View showedArrow = null;
		int offsetGravity = 0;
		if (anchorIsBottom) {
			bottomArrow.setVisibility(View.VISIBLE);
			topArrow.setVisibility(View.GONE);
			showedArrow = bottomArrow;

			verticalOffset = -getResources().getDimensionPixelSize(
					R.dimen.bottom_bar_height);
			offsetGravity = Gravity.BOTTOM;
		} else {
			bottomArrow.setVisibility(View.GONE);
			topArrow.setVisibility(View.VISIBLE);
			showedArrow = topArrow;

			verticalOffset = getResources().getDimensionPixelSize(
					R.dimen.title_bar_height);
			offsetGravity = Gravity.TOP;
		}

		int screenWidth = UIHelper2.getScreenWidth(getActivity());
		int anchorDelta = screenWidth - (xy[0] + anchor.getWidth() / 2);
		int maxMenuWidth = getActivity().getResources().getDimensionPixelSize(
				R.dimen.window_menu_width);
		int gravity = 0;
		if (alignCenter) {
			// This branch is set by the left argument of showAsAnchoredAligned; the menu is
			// left-gravity and the arrow is centred.
			gravity = offsetGravity | Gravity.LEFT;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) showedArrow
					.getLayoutParams();
			lp.leftMargin = 10;
			lp.gravity = Gravity.CENTER_HORIZONTAL;
		} else if (anchorDelta > maxMenuWidth / 2) {
			gravity = offsetGravity | Gravity.CENTER_HORIZONTAL;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) showedArrow
					.getLayoutParams();
			lp.rightMargin = 0;
			lp.gravity = Gravity.CENTER_HORIZONTAL;
		} else {
			int xOffset = anchor.getWidth() / 2 - showedArrow.getWidth() / 2;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) showedArrow
					.getLayoutParams();
			lp.rightMargin = xOffset + 10;
			lp.topMargin = 10;

			gravity = offsetGravity | Gravity.RIGHT;
		}

		// With top gravity the offset runs to just below the anchor (its top, plus its height,
		// plus anchorOffset). With bottom gravity the anchor's screen position is left out, so
		// only its height plus anchorOffset is used.
		int yOffset = xy[1] + anchorOffset + anchor.getHeight();
		if (anchorIsBottom) {
			yOffset = anchorOffset + anchor.getHeight();
		}

		controller.updatePosition(gravity, 0, yOffset);
	}

	/**
	 * 设置显示Item之间的分割线
	 * @param isShow true-显示分割线; false-不显示分割线
	 */
	public void setShowDivider(boolean isShow) {
		showDivider = isShow;
	}
	
	public void showAsAnchored(FragmentTransaction fragTrans,
			String fragmentName, View aAnchor, int aAnchorOffset) {

		// Stored here and read later by onCreateDialog when the dialog is built.
		anchorView = aAnchor;
		anchorOffset = aAnchorOffset;

		show(fragTrans, fragmentName);
	}

	/**
	 * 显示并指定alignCenter参数。
	 * 
	 * @param left
	 *            是否左对齐
	 */
	public void showAsAnchoredAligned(FragmentTransaction fragTrans,
			String fragmentName, View aAnchor, int aAnchorOffset, boolean left) {
		anchorView = aAnchor;
		anchorOffset = aAnchorOffset;
		alignCenter = left;

		show(fragTrans, fragmentName);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The list must be set up first, since it finds the arrows; then the popup is created;
		// positioning needs both. With neither centering nor an anchor, the fragment dismisses
		// itself but still returns the popup's dialog.
		Dialog dialog;
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		View container = inflater.inflate(R.layout.component_menu, null, false);

		setupListView(inflater, container);

		setupPopupWindow(container);

		if (centered) {
			showCentered(popup);
		} else if (anchorView != null) {
			positionAtAnchor(popup, anchorView);
		} else {

			dismissAllowingStateLoss();
		}

		dialog = popup.getDialog();

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Cleared so a later show starts with no groups and no anchor.
		menuGroups.clear();
		anchorView = null;
		if (dismissListener != null)
			dismissListener.onDismiss();
        
		// Matches the showTransparentBackground call in onShow, using the same offset of 0.
		if (getActivity() instanceof TransparentBackgroundCallback) {
			TransparentBackgroundCallback callback = (TransparentBackgroundCallback) getActivity();
			callback.hideTransparentBackground(0);
		}
	}
	

	@Override
	public void onShow(DialogInterface dialog) {
		// Called because setupPopupWindow registered this fragment as the dialog's show listener.
		if (getActivity() instanceof TransparentBackgroundCallback) {
			TransparentBackgroundCallback callback = (TransparentBackgroundCallback) getActivity();
			callback.showTransparentBackground(0);
		}
	}
	public interface OnMenuDismissListener {
		public void onDismiss();
	}
}
