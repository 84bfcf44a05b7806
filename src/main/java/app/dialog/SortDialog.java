/*
 * Shows the sort orders from OrderConfigAdapter in a vertical RecyclerView inside a
 * DialogPopupController dialog at the top of the screen. Picking an order passes its value to the
 * SortCallback and dismisses the dialog; on dismissal both the callback and the host activity are
 * told. titleOffset is computed in showPopup and used for positioning and for the activity's
 * transparent background, so showPopup must run before either.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.OrderConstant;
import com.qq.qcloud.widget.DialogPopupController;
import com.qq.qcloud.widget.PopupController;

import app.menu.TransparentBackgroundCallback;
import app.photo.grid.OrderConfigAdapter;
import ui.dialog.BaseDialogFragment;

/**
 * 排序弹窗
 */
public class SortDialog extends BaseDialogFragment implements
		DialogInterface.OnShowListener, OrderConfigAdapter.OrderSelectListener {

	public DialogPopupController popup = null;
	public int menuWidth = 0;

	public View anchorView;
	/**
	 * Title bar height plus sub title bar height; set in showPopup.
	 */
	public int titleOffset;
	/**
	 * Added to the y offset below the status bar and title bars.
	 */
	public int extraOffset = 1;
	public RecyclerView recyclerView;
	public OrderConfigAdapter sortAdapter;

	public interface SortCallback {
		void onSortSelected(int sortSelection);

		void onDismissed();
	}

	public SortCallback sortCallback;

	/**
	 * titleOffset is computed first because later positioning and background calls use it. The
	 * popup starts at the top with no offset until positionBelowStatusBar moves it.
	 */
	public final void showPopup(View container) {

		titleOffset = getResources().getDimensionPixelSize(
				R.dimen.title_bar_height)
				+ getResources().getDimensionPixelSize(
						R.dimen.search_sub_title_bar_height);
		popup = new DialogPopupController(getActivity());
		if (menuWidth != 0) {
			popup.createPopup(container, menuWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			popup.createPopup(container, getActivity().getResources()
					.getDimensionPixelSize(R.dimen.window_menu_width),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popup.getDialog().setOnShowListener(this);
		popup.setDimAmount(0f);
		popup.updatePosition(Gravity.TOP, 0, 0);

		// 安置动画
		popup.setShowAnimation(R.anim.alpha_open_enter);
		popup.setHideAnimation(R.anim.alpha_close_exit);

	}

	public void setMenuWidth(int width) {
		menuWidth = width;
	}

	public void setSortCallback(SortCallback cb) {
		sortCallback = cb;
	}

	public final void positionBelowStatusBar(PopupController controller) {
		int statusBarHeight = 0;
		// Looks up the platform's status bar height by name; a lookup result of 0 means not found,
		// and the height stays 0. For example, a status bar of 72, a title of 144 and a sub title
		// of 120 give 72 + 264 + 1 = 337.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);
		}
		controller.updatePosition(Gravity.TOP, 0, statusBarHeight + titleOffset
				+ extraOffset);
	}

	public void showAnchored(FragmentManager fragmentManager, String tag,
			View anchorView) {
		// Only checked for null in onCreateDialog, where non-null moves the popup below the status
		// bar; the anchor's location is never read.
		this.anchorView = anchorView;

		super.show(fragmentManager, tag);
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Only passes the call on to the superclass.
		super.show(manager, tag);
	}

	public final void initView(View container) {
		recyclerView = (RecyclerView) container.findViewById(R.id.sub_title_order);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		sortAdapter = new OrderConfigAdapter(getContext());
		sortAdapter.setListener(this);
		recyclerView.setAdapter(sortAdapter);
	}

	@Override
	public void onOrderSelected(OrderConstant.OrderSpec selectedOrder) {
		// The callback is optional; the dialog dismisses whether or not one is set.
		if (sortCallback != null) {
			sortCallback.onSortSelected(selectedOrder.getValue());
		}
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// 去掉标题栏
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog;

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		final View container = inflater.inflate(
				R.layout.dialog_search_fragment_config, null, false);
		// Creates the popup and titleOffset before the list is set up and before any positioning.
		showPopup(container);

		initView(container);

		if (anchorView != null) {
			positionBelowStatusBar(popup);
		}

		dialog = popup.getDialog();

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The callback hears about the dismissal first; then the activity hides the background
		// with the same titleOffset that onShow passed it.
		if (sortCallback != null) {
			sortCallback.onDismissed();
		}
		if (getActivity() instanceof TransparentBackgroundCallback) {
			TransparentBackgroundCallback callback = (TransparentBackgroundCallback) getActivity();
			callback.hideTransparentBackground(titleOffset);
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// Runs because showPopup registered this fragment as the dialog's show listener.
		if (getActivity() instanceof TransparentBackgroundCallback) {
			TransparentBackgroundCallback callback = (TransparentBackgroundCallback) getActivity();
			callback.showTransparentBackground(titleOffset);
		}
	}
}
