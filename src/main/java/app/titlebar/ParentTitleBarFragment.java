/*
 * Hosts child TitleBarFragments and keeps one of them as the active child, which receives the
 * title clicks, key-ups, dialog clicks and visibility changes that reach this fragment. Children
 * claim the active slot themselves from onVisibilityChanged and updateVisibility, and call
 * onChildAttached from onActivityCreated. The fragment also lazily owns the LoadManager that its
 * children queue tasks on through resolveTaskQueue.
 */
package app.titlebar;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;

import load.LoadManagerImpl;
import load.LoadManager;

public abstract class ParentTitleBarFragment<T extends TitleBarFragment>
		extends TitleBarFragment {

	public TitleBarFragment activeChild;
	public LoadManager taskQueue;

	/**
	 * Hook for subclasses and empty here; it receives the child's getTitleBarStyle value.
	 */
	public void onChildAttached(int style, T child) {

	}

	public boolean isActive() {
		return isAdded() && !isDetached() && !isRemoving();
	}

	public void setActiveChild(TitleBarFragment child) {
		// Switching to a different child first tells the previous one it is hidden; setting the
		// same child again, or setting the first child, sends nothing.
		if (child != activeChild && activeChild != null) {
			activeChild.onVisibilityChanged(false);
		}
		activeChild = child;
	}

	public TitleBarFragment getActiveChild() {
		return activeChild;
	}

	public boolean onTitleClick(View view, BaseTitleBar.TitleClickType type) {
		// only dispatch to active child
		TitleBarFragment active = activeChild;
		if (active != null) {
			return active.onTitleClick(view, type);
		} else {
			return false;
		}
	}

	public LoadManager getTaskQueue() {
		// Created on first use and never reset here, so every child shares one queue.
		if (taskQueue == null) {
			taskQueue = new LoadManagerImpl();
		}
		return taskQueue;
	}

	/**************************************************************************
	 * lifecycle callbacks below
	 **************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onDialogClick(int dialogId, Bundle bundle) {
		super.onDialogClick(dialogId, bundle);
		TitleBarFragment active = getActiveChild();
		// Returns true when there is no active child or that child is not active; otherwise the
		// child's own answer is returned, and the superclass result is ignored.
		return active == null || !active.isActive() || active.onDialogClick(dialogId, bundle);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
		TitleBarFragment active = getActiveChild();
		if (active != null && active.isActive()) {
			return active.onKeyUp(keyCode, keyEvent);
		} else {
			return false;
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		// Pass the event to active child too
		TitleBarFragment active = activeChild;
		if (active != null) {
			active.onVisibilityChanged(visible);
		}
	}
}
