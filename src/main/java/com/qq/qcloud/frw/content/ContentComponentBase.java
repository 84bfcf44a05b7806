/*
 * Fragment base for the content area that tracks an edit-mode flag and logs each lifecycle step
 * under the component's name. The flag survives recreation through the saved-instance bundle under
 * "is_edit". Entering edit mode notifies the host activity, which must be a MainFrameActivity.
 * Handler messages go from handleMsg into the overridable onMessage, which falls back to
 * BaseFragment's own handling. Toolbar, key, menu, dialog and selection callbacks default to doing
 * nothing. The remaining protected methods are thin wrappers over inherited network, bubble,
 * error-code and messaging helpers.
 */
package com.qq.qcloud.frw.content;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;

import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.frw.MainFrameActivity;
import com.qq.qcloud.frw.base.BatchActionListener;
import com.qq.qcloud.frw.base.ContentComponent;
import com.qq.qcloud.frw.base.EditableHost;
import com.qq.qcloud.frw.base.ToolbarAction;
import com.qq.qcloud.utils.Logger;

import java.util.List;

/**
 * 所有进入内容区的组件都应该派生于这个类
 * 
 */
public class ContentComponentBase extends BaseFragment implements EditableHost, ContentComponent,
        BatchActionListener {
    /**
     * Set by beginEdit and by onCreate, and cleared only by endEdit.
     */
    protected boolean editing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing bundle on first creation, or a stored false, leaves the flag at its default of
        // false.
        if (savedInstanceState != null && savedInstanceState.getBoolean("is_edit")) {
            editing = true;
        }
        Logger.d("ContentComponentBase", "onCreate    " + getComponentName());
    }

    /**
     * Used only as a label in the lifecycle log lines, so subclasses override it to tell their
     * logs apart.
     */
    public String getComponentName() {
        return "";
    }

    @Override
    public List<ToolbarAction> getToolbarActions() {
        // null means no toolbar actions; LibComponentBase overrides this with its delete action.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read back in onCreate.
        outState.putBoolean("is_edit", editing);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger.d("ContentComponentBase", "onStart     " + getComponentName());
        super.onStart();
    }

    @Override
    public void onResume() {
        Logger.d("ContentComponentBase", "onResume    " + getComponentName());
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.d("ContentComponentBase", "onPause     " + getComponentName());
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.d("ContentComponentBase", "onStop      " + getComponentName());
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        Logger.d("ContentComponentBase", "onAttach    " + getComponentName());
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        Logger.d("ContentComponentBase", "onDetach    " + getComponentName());
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        Logger.d("ContentComponentBase", "onDestroy   " + getComponentName());
        super.onDestroy();
    }

    @Override
    public boolean onDialogClick(int which, Bundle userParams) {
        // false means the dialog click is not consumed here.
        return false;
    }

    /**
     * The flag is set even when no activity is attached, in which case the host is not told. The
     * cast throws ClassCastException if the host is not a MainFrameActivity.
     */
    public void beginEdit() {
        editing = true;
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Logger.warn("ContentComponentBase", "beginEdit:getActivity() is null.");
        } else {
            ((MainFrameActivity) activity).onComponentBeginEdit(this);
            Logger.info("ContentComponentBase", "beginEdit");
        }
    }

    /**
     * Only the local flag is cleared; the host activity is not notified here.
     */
    public void endEdit() {
        editing = false;
        Logger.info("ContentComponentBase", "endEdit");
    }

    public List<?> getSelectedItems() {
        return null;
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Returning false leaves the key unconsumed.
        return false;
    }

    @Override
    public void onMenuAction(int action) {

    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public void handleMsg(Message msg) {
        // super.handleMsg in onMessage calls BaseFragment's method and not this override, so there
        // is no recursion. A subclass needs to override only onMessage.
        onMessage(msg);
    }

    /** A message of this page's handler; subclasses take theirs and hand the rest up. */
    protected void onMessage(Message msg) {
        super.handleMsg(msg);
    }

    /** Whether the network is up; when it is down the network tip shows if showTip is set. */
    protected boolean checkNetwork(boolean showTip) {
        return checkAndShowNetworkStatus(showTip);
    }

    protected boolean isNetworkAvailable() {
        // The same check as checkNetwork(false), so no tip is ever shown.
        return checkAndShowNetworkStatus(false);
    }

    protected void showTip(String tip) {
        showBubble(tip);
    }

    protected void showTip(int tipId) {
        showBubble(tipId);
    }

    protected void showMessage(String message) {
        showBubble(message);
    }

    /** Shows the app's tip for a server error code; false when it has none. */
    protected boolean handleErrorCode(int errorCode) {
        return showCommonErrorCodeTips(errorCode);
    }

    protected void sendMessage3(int what, Object obj) {
        sendMessage(what, obj);
    }

    /**
     * 更新选择项目的一些状态的显示
     * 
     */
    protected void updateSelection(List<?> selected) {

    }
}
