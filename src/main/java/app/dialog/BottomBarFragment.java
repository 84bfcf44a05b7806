/*
 * Shows a row of operation buttons and slides a separate bar view, found in the host activity's
 * layout, in and out. onCreateView must run first, because it sets both the button row and that
 * bar. populateButtons builds one button per item, and clicks go to the caller's listener and then
 * to reportOperation. The show and hide animations call the host activity, cast to
 * BottomBarCallback, when they end, so the activity must implement that interface.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.report.ReportDispatcher;

import operation.OperationItem;

import java.util.List;

/**
 * 底部工具栏部分
 * 
 */

public class BottomBarFragment extends Fragment {

	/**
	 * Button row from this fragment's own layout; null until onCreateView has run.
	 */
	public LinearLayout container;
	/**
	 * Looked up in the activity's view tree, not in this fragment's layout; the show and hide
	 * methods act on this view.
	 */
	public View operationBar;

	/**
	 * 隐藏工具栏
	 * 
	 */
	public void toggleBar() {
		// The bar always ends hidden. A visible bar slides out when an activity is attached; in
		// every other case it is set to GONE at once, with no callback.
		if (operationBar != null) {
			boolean isShown = false;
			if (operationBar.getVisibility() == View.VISIBLE) {
				isShown = true;
			}
			if (isShown && getActivity() != null) {
				hideWithAnimation();
			} else {
				operationBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Ids 0, 1 and 32 each send their own fixed report id; any other id sends nothing. Each button
	 * click calls this after the listener.
	 */
	public void reportOperation(int operationId) {
		switch (operationId) {
		case 0:
			ReportDispatcher.reportById(36022);
			break;
		case 1:
			ReportDispatcher.reportById(36009);
			break;
		case 32:
			ReportDispatcher.reportById(36011);
			break;
		}
	}

	public void showBar() {
		if (operationBar != null) {
			// Made VISIBLE before the slide-in starts so the animation has a view to draw. With no
			// activity attached, the bar just appears and no callback is made.
			operationBar.setVisibility(View.VISIBLE);
			showWithAnimation();
		}
	}

	/**
	 * 设置按钮入口
	 * 
	 * @param list
	 *            按钮及其是否可用
	 * @param listener
	 *            按钮点击回调
	 */
	public void populateButtons(List<Pair<OperationItem, Boolean>> list, final OnOperationSelectedListener listener) {
		container.removeAllViews();
		// Each button takes an even share of the row (room for its word) between two empty spacers
		// of no width. Earlier buttons are removed first, so calling this again replaces the row.
		for (final Pair<OperationItem, Boolean> pair : list) {
			// The icon with the word of its operation under it.
			TextView btn = new TextView(getContext());
			// The icon goes in the top drawable slot, so it sits above the text; 0 in the other
			// slots means no drawable there.
			btn.setCompoundDrawablesWithIntrinsicBounds(0, pair.first.iconRes, 0, 0);
			btn.setGravity(Gravity.CENTER);
			// A non-empty label from the item takes precedence. Otherwise the id's fallback string
			// is used, and with neither the button has no text; for example, id 4 with an empty
			// label shows action_rename.
			if (!TextUtils.isEmpty(pair.first.label)) {
				btn.setText(pair.first.label);
			} else if (labelOf(pair.first.id) != 0) {
				btn.setText(labelOf(pair.first.id));
			}
			// Unusable items are drawn at half opacity and disabled, so their click listener never
			// fires.
			if (!pair.second) {
				btn.setAlpha(0.5f);
				btn.setEnabled(false);
			}
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener runs before the report and must be non-null by the time a
					// button is clicked.
					listener.onOperationSelected(pair.first.id);
					reportOperation(pair.first.id);
				}
			});
			// Zero width with weight 1 makes the layout split the row's free space evenly between
			// buttons.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1f;
			btn.setLayoutParams(layoutParams);
			// One params object, with zero width and no weight, is shared by both spacers.
			LinearLayout.LayoutParams spacer = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			View left = new View(getContext());
			left.setLayoutParams(spacer);
			container.addView(left);
			container.addView(btn);
			View right = new View(getContext());
			right.setLayoutParams(spacer);
			container.addView(right);
		}
	}
	
	/** The word of a bar operation that comes without a label, 0 for none. */
	private static int labelOf(int id) {
		// Maps ten ids to string resources. Any other id returns 0, which populateButtons reads as
		// "no text".
		switch (id) {
		case 0:
			return R.string.action_share;
		case 1:
			return R.string.action_download;
		case 2:
			return R.string.action_favorite;
		case 4:
			return R.string.action_rename;
		case 10:
			return R.string.action_resume;
		case 13:
			return R.string.action_move;
		case 18:
			return R.string.label_more;
		case 30:
			return R.string.action_hide;
		case 31:
			return R.string.action_recycle_delete;
		case 32:
			return R.string.action_delete;
		default:
			return 0;
		}
	}

	/**
	 * Removes the operation buttons, for when nothing is selected any more.
	 */
	public void clearSelection() {
		// The check covers calls made before onCreateView has set the row.
		if (container != null) {
			container.removeAllViews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root view's own layout_* attributes are not applied.
		View v = inflater.inflate(R.layout.edit_bottom_bar, null);
		this.container = (LinearLayout) v.findViewById(R.id.layout_operation);
		operationBar = getActivity().findViewById(R.id.fw_operation_bar);
		return v;
	}

	public interface OnOperationSelectedListener {
		void onOperationSelected(int operation);
	}

	public interface BottomBarCallback {
		void onBarHidden();

		void onBarShown();
	}

	/**
	 * Returns without doing anything if the fragment is detached. GONE is set only in
	 * onAnimationEnd, so the bar stays visible while it slides out. The duration is forced to 200
	 * ms whatever the animation resource says.
	 */
	public final void hideWithAnimation() {
		final Context context = getActivity();
		if (context == null) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				operationBar.setVisibility(View.GONE);
				((BottomBarCallback)context).onBarHidden();
			}
		});
		anim.setDuration(200L);
		operationBar.startAnimation(anim);
	}

	/**
	 * Leaves visibility alone, so the caller must make the bar VISIBLE first, as showBar does.
	 * onBarShown fires only once the 200 ms slide has finished.
	 */
	public final void showWithAnimation() {
		final Context context = getActivity();
		if (context == null) {
			return;
		}
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				((BottomBarCallback) context).onBarShown();
			}
		});
		anim.setDuration(200L);
		operationBar.startAnimation(anim);
	}
}
