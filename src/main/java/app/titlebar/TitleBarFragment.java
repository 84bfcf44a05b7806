/*
 * Decides whether a fragment is really visible to the user by combining its started state, hidden
 * flag, user-visible hint, view attachment and the visibility of a parent ParentTitleBarFragment,
 * and fires page hooks when that answer changes. When it becomes visible it claims the title bar:
 * as its parent's active child, or as the root activity's secondary handler when it has no such
 * parent. Title bar item updates climb the parent chain to the RootTitleBarActivity, and
 * background tasks go to the parent's shared queue or, without a parent, to the app's preload
 * helper.
 */
package app.titlebar;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.utils.DebugConfig;
import com.qq.qcloud.utils.LogUtils;

import load.DelayedTask;
import load.LoadManager;
import ui.dialog.OnDialogClickListener;

public abstract class TitleBarFragment<T extends TitleBarAdapter.TitleItem>
		extends BaseFragment
		implements View.OnAttachStateChangeListener, OnDialogClickListener {

	/**
	 * True from onCreate until onActivityCreated and again after onDestroyView; while set,
	 * isActive reports false, which blocks title bar updates and the parent's key and dialog
	 * forwarding.
	 */
	public boolean isDisposing;
	public boolean isVisibleToUser;
	/**
	 * Set by onStart and cleared by onStop; for a fragment without a ParentTitleBarFragment it
	 * takes the place of the parent's visibility in updateVisibility.
	 */
	public boolean isStarted;

	public String titleText = "";

	//子类实现
	public abstract boolean onTitleClick(View view, BaseTitleBar.TitleClickType type);

	public abstract boolean onKeyUp(int keyCode, KeyEvent keyEvent);

	/** The root activity hands title clicks to its handler fragment through this. */
	public boolean handleTitleClick(View view, BaseTitleBar.TitleClickType type) {
		return onTitleClick(view, type);
	}

	/**
	 * The root activity calls this with false when another fragment becomes its title bar
	 * handler, so this one is treated as hidden, as ParentTitleBarFragment.setActiveChild does.
	 */
	public void setHandlerActive(boolean active) {
		// Acts only when the requested state differs from isVisibleToUser, so repeated calls fire
		// the page hooks once.
		if (active != isVisibleToUser) {
			onVisibilityChanged(active);
		}
	}

	// if need add titlebar return style
	public int getTitleBarStyle() {
		return 0;
	}

	public abstract void setupView();

	public ParentTitleBarFragment getParentTitleBarFragment() {
		Fragment fragment = getParentFragment();
		if (fragment instanceof ParentTitleBarFragment) {
			return (ParentTitleBarFragment) fragment;
		} else {
			return null;
		}
	}

	public RootTitleBarActivity getRootTitleBarActivity() {
		FragmentActivity activity = getActivity();
		if (activity instanceof RootTitleBarActivity) {
			return (RootTitleBarActivity) activity;
		} else {

			return null;
		}
	}

	public boolean isVisibleToUser() {
		return isVisibleToUser;
	}

	public void attachToTitleBar() {
		// Requires the host activity to be a RootTitleBarActivity; getRootTitleBarActivity returns
		// null otherwise and this call then throws a NullPointerException.
		getRootTitleBarActivity().setPrimaryHandler(this);
	}

	public void detachFromTitleBar() {
		getRootTitleBarActivity().setPrimaryHandler(null);
	}

	public void setStarted(boolean started) {
		isStarted = started;
		updateVisibility(started);
	}

	public void logInvisible() {
		if (DebugConfig.isLogEnabled()) {
			LogUtils.logVerbose("BaseVisibility", "invisible");
		}
	}

	public void logVisible() {
		if (DebugConfig.isLogEnabled()) {
			LogUtils.logVerbose("BaseVisibility", "visible");
		}
	}

	/**
	 * Helper for observers. The analog to {@link #onHiddenChanged(boolean)}
	 *
	 * @param visible is the view visible and fragment active
	 */
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			// The flag is set before the parent or activity is told and before any hook runs, so
			// all of them see this fragment as visible; on hiding, it is cleared after logging but
			// before the hooks.
			isVisibleToUser = visible;
			// bring the current to top
			ParentTitleBarFragment parent = getParentTitleBarFragment();
			if (parent != null) {
				parent.setActiveChild(this);
			} else {
				RootTitleBarActivity activity = getRootTitleBarActivity();
				if (activity != null) {
					activity.setSecondaryHandler(this);
				}
			}

			logVisible();
			onVisibleChanged();
			// firstShown is never reset here, so onFirstShow runs once per instance, just before
			// the first onPageShow.
			if (!firstShown) {
				firstShown = true;
				onFirstShow();
			}
			onPageShow();
		} else {
			logInvisible();
			isVisibleToUser = visible;
			onVisibleChanged();
			onPagePause();
		}
	}

	/**
	 * Page hooks for fragments shown as tabs or pages. onVisibilityChanged calls onVisibleChanged,
	 * onFirstShow (once), onPageShow and onPagePause; the tab host calls the tab ones.
	 */
	public boolean firstShown;

	public void onVisibleChanged() {
	}

	public void onFirstShow() {
	}

	public void onPageShow() {
	}

	public void onPagePause() {
	}

	public void onPrepare() {
	}

	public void onTabSelected() {
	}

	public void onTabReselected() {
	}

	public void onTabDoubleClick() {
	}

	public void onTabRefresh() {
	}

	public void onUserVisibleRefresh() {
	}

	public void refreshIfVisible() {
	}

	public void onScrollToTop() {
	}

	/** The tab this page stands for; 0 when it is not a tab. */
	public int getTabType() {
		return 0;
	}

	public void showViewIfHidden() {
		View view = getView();
		if (view == null) {
			return;
		}
		// Only a GONE or INVISIBLE view is changed; a view that is already visible, or no view
		// yet, leaves the visibility state untouched.
		if (view.getVisibility() == View.GONE
			|| view.getVisibility() == View.INVISIBLE) {
			view.setVisibility(View.VISIBLE);
			updateVisibility(true);
		}
	}

	public final void updateVisibility(boolean visible) {
		// The argument is used only for this early return; the new value is recomputed below. For
		// example, with a visible parent and view but a false hint, a call with true ends with
		// false, and if the flag was already false nothing fires.
		if (visible == isVisibleToUser) {
			return;
		}
		// Without a ParentTitleBarFragment the started state takes the parent's place.
		boolean parentVisible = getParentTitleBarFragment() == null ? isStarted : getParentTitleBarFragment().isVisibleToUser();
		boolean viewVisible = isVisible();
		boolean userVisible = getUserVisibleHint();
		visible = parentVisible && viewVisible && userVisible;
		// A true hint makes this the parent's active child even when the fragment is not otherwise
		// visible.
		if (userVisible && getParentTitleBarFragment() != null) {
			getParentTitleBarFragment().setActiveChild(this);
		}
		if (visible != isVisibleToUser) {
			// Set here and again inside onVisibilityChanged; both write the same value.
			isVisibleToUser = visible;
			onVisibilityChanged(visible);
		}
	}

	/**************************************************************************
	 * Title Bar Event Logic Chain Below
	 **************************************************************************/

	public boolean onTitleBarBack(TitleBarAdapter.TitleItem data) {
		// Ignored unless data is non-null and this fragment is both visible and active. With a
		// parent, the update is passed up and false is returned whatever the parent does; at the
		// top, the result is the inverse of updateItemForHandler.
		if (data != null && isVisibleToUser() && isActive()) {
			TitleBarFragment fragment = getParentTitleBarFragment();
			if (fragment != null) {
				fragment.dispatchTitleBarBack(this, data);
			} else if (getRootTitleBarActivity() != null) {
				return !getRootTitleBarActivity().updateItemForHandler(this, data);
			}
		}

		return false;
	}

	/** Applies a title bar configuration; same as onTitleBarBack. */
	public boolean applyTitleBar(TitleBarAdapter.TitleItem data) {
		return onTitleBarBack(data);
	}

	public boolean applyTitleBarParams(TitleBarAdapter.TitleItem data) {
		return onTitleBarBack(data);
	}

	public boolean dispatchTitleBarBack(TitleBarFragment child, TitleBarAdapter.TitleItem data) {
		// Runs the same checks against this intermediate fragment while passing the original child
		// upward, so the root activity receives the leaf fragment as the handler for the item.
		if (data != null && isVisibleToUser() && isActive()) {
			TitleBarFragment fragment = getParentTitleBarFragment();
			if (fragment != null) {
				fragment.dispatchTitleBarBack(child, data);
			} else if (getRootTitleBarActivity() != null) {
				return !getRootTitleBarActivity().updateItemForHandler(child, data);
			}
		}

		return false;
	}

	public void enqueueTask(LoadManager.LoadListener listener) {
		if (listener == null) {
			return;
		}

		LoadManager queue = resolveTaskQueue();
		// The queue is started only when addTask accepts the listener; the delayed variant below
		// follows the same rule.
		if (queue.addTask(listener)) {
			queue.start();
		}
	}

	public void enqueueDelayedTask(LoadManager.LoadListener listener, long delay) {
		if (listener == null) {
			return;
		}

		LoadManager queue = resolveTaskQueue();
		if (queue.addDelayedTask(listener, new DelayedTask(delay))) {
			queue.start();
		}
	}

	public void removeTask(LoadManager.LoadListener listener) {
		if (listener == null) {
			return;
		}

		// Picks the same queue that resolveTaskQueue would, so a task is removed from the queue it
		// was added to as long as the parent has not changed.
		if (getParentTitleBarFragment() != null) {
			getParentTitleBarFragment().getTaskQueue().removeTask(listener);
		} else {
			getApp().getPreloadHelper().removeTask(listener);
		}
	}

	public boolean isActive() {
		// Adds isDisposing to the Fragment lifecycle checks, so the span from onCreate to
		// onActivityCreated counts as inactive.
		return isAdded() && !isDetached() && !isRemoving() && !isDisposing;
	}

	// Helpers
	public LoadManager resolveTaskQueue() {
		if (getParentTitleBarFragment() != null) {
			return getParentTitleBarFragment().getTaskQueue();
		} else {
			return getApp().getPreloadHelper();
		}
	}

	/**************************************************************************
	 * lifecycle callbacks below
	 **************************************************************************/

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cleared before the parent or activity is notified, so a handler that checks isActive on
		// this fragment sees it as active.
		isDisposing = false;

		ParentTitleBarFragment fragment = getParentTitleBarFragment();
		if (fragment != null && fragment.isActive()) {
			fragment.onChildAttached(getTitleBarStyle(), this);
		} else {
			RootTitleBarActivity activity = getRootTitleBarActivity();
			if (activity != null && activity.isActive2()) {
				activity.onSecondaryHandlerSet(getTitleBarStyle(), this);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		updateVisibility(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDisposing = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// setupView runs after the superclass builds the view and before onViewCreated registers
		// the attach listener.
		setupView();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDisposing = true;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		updateVisibility(false);
	}

	@Override
	public boolean onDialogClick(int dialogId, Bundle bundle) {
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A hidden fragment is recomputed as invisible because Fragment.isVisible returns false
		// while it is hidden.
		updateVisibility(!hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
		setStarted(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		setStarted(false);
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		updateVisibility(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lets view attach and detach re-evaluate visibility through the two window callbacks
		// below.
		view.addOnAttachStateChangeListener(this);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// The listener is removed on the first detach, so a later re-attach of the same view does
		// not reach onViewAttachedToWindow.
		v.removeOnAttachStateChangeListener(this);
		updateVisibility(false);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The superclass records the hint first, since updateVisibility reads it back through
		// getUserVisibleHint.
		super.setUserVisibleHint(isVisibleToUser);
		updateVisibility(isVisibleToUser);
	}
}
