/*
 * Base fragment that gives subclasses a lifecycle-bound message handler, a delayed loading dialog,
 * toast-style bubbles, network checks and a one-shot first-draw listener. The handler holder is
 * built with this fragment, which implements Handler.Callback, and handleMessage hands every
 * message to the overridable handleMsg. The holder is paused in onSaveInstanceState when shielding
 * is on, resumed in onResume and released in onDestroy. A network listener set up with
 * registerNetworkListener is registered again on each onStart and removed on each onStop, so it
 * only gets messages while the fragment is started.
 */
package com.qq.qcloud.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.VelneliaErrorTips;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.helper.SafeHandlerHolder;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

import app.action.ProgressListener;
import app.action.ServiceLocator;
import ui.dialog.ProgressDialog;

public class BaseFragment extends Fragment implements Handler.Callback, VelneliaErrorTips.ErrorBubbleListener {

    public static final String TAG_LOADING_DLG = "fragment_loading_dlg";

    private static final String TAG = "BaseFragment";

    /**
     * Created with this fragment as its owner; every sendMessage overload and getHandler go
     * through it, so messages share its pause, resume and release state.
     */
    private SafeHandlerHolder mHandlerHelper = new SafeHandlerHolder(this);

    private ProgressDialog mLoadingBar;

    private Runnable mLoadingDelayRunnable;

    /**
     * Message code for network changes, or -1 when no listener is wanted; onStart and onStop read
     * it to re-register and unregister.
     */
    private int mRegisterNetworkListenerWhat = -1;

    private boolean mNeedRecordAppLaunch = false;

    private ViewTreeObserver.OnDrawListener mOnDrawListener;

    /**
     * When true, which is the default, the handler is paused once state is saved, and it stays
     * paused until the next onResume.
     */
    private boolean mShieldMessageWhenPaused = true;

    public void needRecordAppLaunch() {
        mNeedRecordAppLaunch = true;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy so that nothing posted later by this fragment runs
        // against a destroyed view.
        mHandlerHelper.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a first-draw listener that never fired, so it is not left on a view that is no
        // longer shown.
        removeDrawListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the pause done in onSaveInstanceState; the draw listener is attached here because
        // getView is set by the time onResume runs.
        mHandlerHelper.resume();
        setEndRecordListener(getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the registration that onStop removed, using the code last passed to
        // registerNetworkListener.
        if (mRegisterNetworkListenerWhat != -1) {
            NetworkHelper.getInstance().registerHandler(getHandler(), mRegisterNetworkListenerWhat);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mRegisterNetworkListenerWhat != -1) {
            NetworkHelper.getInstance().unregisterHandler(getHandler());
        }
    }

    /**
     * Stores the code so later onStart calls can register again, then registers right away, so the
     * listener works even if it is set after onStart.
     */
    public void registerNetworkListener(int what) {
        mRegisterNetworkListenerWhat = what;
        NetworkHelper.getInstance().registerHandler(getHandler(), what);
    }

    public void unRegisterNetworkListener() {
        mRegisterNetworkListenerWhat = -1;
        NetworkHelper.getInstance().unregisterHandler(getHandler());
    }

    public boolean checkAndShowNetworkStatus() {
        return checkAndShowNetworkStatus(true);
    }

    /**
     * Returns true as soon as the network is available; otherwise returns false and, when
     * bShowNetworkError is true, shows the network-unavailable bubble.
     */
    public boolean checkAndShowNetworkStatus(boolean bShowNetworkError) {
        if (NetworkUtils2.isNetworkAvailable(VelneliaApplication.getInstance())) {
            return true;
        }

        if (bShowNetworkError)
            showBubbleFail(R.string.tips_network_unavailable);
        return false;
    }

    /**
     * Only a BaseFragmentActivity host is asked; any other host, and a null activity, count as
     * granted and return true.
     */
    public boolean checkAndRequestStoragePermissions() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseActivity = (BaseFragmentActivity) activity;
            if (!baseActivity.checkAndRequestStoragePermissions(false, null)) {
                return false;
            }
        }
        return true;
    }

    public void sendMessage(int what, int arg1, int arg2) {
        mHandlerHelper.sendMessage(what, arg1, arg2);

    }

    public void sendMessage(int what, Object data) {
        mHandlerHelper.sendMessage(what, data);
    }

    public void sendMessage(int what, int arg1, int arg2, Object data, long delay) {
        mHandlerHelper.sendMessageDelayed(what, arg1, arg2, data, delay);
    }

    /**
     * Default does nothing; subclasses override it to handle the messages sent through this
     * fragment's handler.
     */
    public void handleMsg(Message msg) {
        // do nothing
    }

    /**
     * Final so subclasses use handleMsg; returning true marks every message as handled.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        handleMsg(msg);
        return true;
    }

    public long getUin() {
        return getApp().getUin();
    }

    public VelneliaApplication getApp() {
        return VelneliaApplication.getInstance();
    }

    /**
     * 获取应用服务
     */
    public ProgressListener getAppService(String serviceName) {
        return ServiceLocator.getInstance().getService(serviceName);
    }

    public Handler getHandler() {
        return mHandlerHelper.getHandler();
    }

    public void showLoadingDialog(String text) {
        // An empty or null text shows nothing, not even an empty dialog.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        showLoadingDialog(text, -1);
    }

    /**
     * Uses cancelable true and no delay; -1 is the cancel ID used when none is given.
     */
    public void showLoadingDialog(String text, int cancelId) {
        showLoadingDialog(text, true, cancelId, 0);
    }

    public void showLoadingDialog(String text, boolean cancelable) {
        showLoadingDialog(text, cancelable, -1, 0);
    }

    public void showLoadingDialog(String text, boolean cancelable, int cancelId, long showTime) {
        showLoadingDialog(true, text, cancelable, cancelId, showTime, null);
    }

    public void showLoadingDialog(boolean indeterminate, String text) {
        showLoadingDialog(indeterminate, text, true, -1, 0, null);
    }

    /**
     * @param text       要显示文字
     * @param cancelable 是否可关闭
     * @param cancelId   对话框取消事件ID
     * @param showTime   对话框延迟显示时间
     */
    public void showLoadingDialog(final boolean indeterminate, final String text, final boolean cancelable, final int cancelId, final long showTime, DialogInterface listener) {
        // The last call replaces the runnable; a still-pending older show is dropped first, so
        // dismissLoadingDialog can cancel every pending show.
        if (mLoadingDelayRunnable != null) {
            getHandler().removeCallbacks(mLoadingDelayRunnable);
        }
        // The dialog is built only when the runnable runs, so dismissLoadingDialog can remove it
        // before anything is shown.
        mLoadingDelayRunnable = new Runnable() {
            @Override
            public void run() {
                // Both the tracked dialog and any dialog already under TAG_LOADING_DLG are closed,
                // so at most one loading dialog is left; the tag lookup finds a dialog the
                // fragment manager restored while mLoadingBar is null.
                if (mLoadingBar != null) {
                    mLoadingBar.dismissAllowingStateLoss();
                }
                ProgressDialog progress = (ProgressDialog) getChildFragmentManager().findFragmentByTag(TAG_LOADING_DLG);
                if (progress != null) {
                    progress.dismissAllowingStateLoss();
                }
                progress = ProgressDialog.newInstance(indeterminate);
                progress.setMessage(text);
                progress.setCancelable(cancelable);
                progress.setCancelId(cancelId);
                progress.show(getChildFragmentManager(), TAG_LOADING_DLG);
                mLoadingBar = progress;
            }
        };
        // A showTime of 0 still posts, so the dialog shows on a later handler turn; for example,
        // 300 shows it after 300 ms unless it is dismissed first.
        getHandler().postDelayed(mLoadingDelayRunnable, showTime);
    }

    /**
     * Closes the child fragment with this tag only if it is a DialogFragment; a missing tag or
     * another fragment type does nothing.
     */
    public void dismissDialog(String tag) {
        Fragment dialog = getChildFragmentManager().findFragmentByTag(tag);
        if (dialog != null && dialog instanceof DialogFragment) {
            DialogFragment dlg = (DialogFragment) dialog;
            dlg.dismissAllowingStateLoss();
        }
    }

    public void dismissLoadingDialog() {
        // Cancels a show that has not run yet, so a fast request never flashes the dialog.
        if (mLoadingDelayRunnable != null) {
            getHandler().removeCallbacks(mLoadingDelayRunnable);
            mLoadingDelayRunnable = null;
        }
        // Falls back to the tag lookup when the field is empty, for example after the fragment was
        // recreated.
        if (mLoadingBar == null) {
            mLoadingBar = (ProgressDialog) getChildFragmentManager().findFragmentByTag(TAG_LOADING_DLG);
        }
        if (mLoadingBar != null) {
            mLoadingBar.dismissAllowingStateLoss();
            mLoadingBar = null;
        }
    }

    public void showBubbleSucc(int txtId) {
        showBubbleSucc(getString(txtId));
    }

    @Override
    public void showBubbleFail(int txtId) {
        showBubbleFail(getString(txtId));
    }

    public void showBubbleSucc(String str) {
        Activity act = getActivity();
        // No bubble is shown without an activity or while it is finishing.
        if (act != null && !act.isFinishing()) {
            ToastUtils.showTextToastTypeOnly(act, str, TopToast.Type.SUCCEED);
        }
    }

    public void showBubbleFail(String str) {
        Activity act = getActivity();
        if (act != null && !act.isFinishing()) {
            ToastUtils.showTextToastTypeOnly(act, str, TopToast.Type.ERROR);
        }
    }

    public void showBubble(int txtId) {
        showBubble(getString(txtId));
    }

    public void showBubble(String str) {
        Activity act = getActivity();
        if (act != null && !act.isFinishing()) {
            ToastUtils.showTextToast(act, str);
        }
    }

    /**
     * Passes this fragment as the bubble listener, so any bubble comes back through
     * showBubbleFail(int).
     */
    public boolean showCommonErrorCodeTips(int errorCode) {
        return VelneliaErrorTips.showErrorBubble(errorCode, this);
    }

    /**
     * Runs on a first draw; the removal is posted so it happens after the onDraw callback returns,
     * not inside it.
     */
    public void reportAppLaunch() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                removeDrawListener();
            }
        });
    }

    /**
     * Does nothing unless needRecordAppLaunch was called; the flag is cleared here, so at most one
     * listener is attached per request.
     */
    public void setEndRecordListener(final View rootView) {
        if (rootView != null && mNeedRecordAppLaunch) {
            mNeedRecordAppLaunch = false;
            mOnDrawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    reportAppLaunch();
                }
            };
            rootView.getViewTreeObserver().addOnDrawListener(mOnDrawListener);
        }
    }

    /**
     * Passes the sticky flag straight to the holder's keep-alive setting.
     */
    public void setHandlerSticky(boolean sticky) {
        this.mHandlerHelper.setKeepAlive(sticky);
    }

    /**
     * A listener that was never attached, or was already removed, leaves nothing to do.
     */
    private void removeDrawListener() {
        if (mOnDrawListener == null) {
            return;
        }
        View rootView = getView();
        // With no view, the reference is kept so a later onPause or draw can still remove the
        // listener.
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnDrawListener(mOnDrawListener);
            mOnDrawListener = null;
        }
    }

    public void setShieldMessageWhenPaused(boolean shieldMessageWhenPaused) {
        mShieldMessageWhenPaused = shieldMessageWhenPaused;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pausing here, once state is saved, keeps queued messages from running into fragment
        // transactions after that point.
        if(mShieldMessageWhenPaused) {
            mHandlerHelper.pause();
        }
    }
}
