/*
 * Base dialog fragment that gives subclasses a message handler, a shared tip bubble, a network
 * check, a delayed loading indicator and routing of dialog results. The fragment passes itself as
 * the Handler.Callback to SafeHandlerHolder, and handleMessage forwards every message to the
 * overridable onMessage. The holder is released in onDestroy. showDelayedTask schedules a
 * DelayedTask 50 ms ahead, and dismissLoading cancels it if it is still pending and closes any
 * loading child dialog.
 */
package com.qq.qcloud.dialog;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.helper.SafeHandlerHolder;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.NetworkUtil;
import com.qq.qcloud.widget.TipDialog;

public class BaseDialogFragment extends DialogFragment implements Handler.Callback {
  /**
   * Created on first use and then reused by all three tip methods. Each method resets the icon and
   * cancel-on-touch before showing it.
   */
  private TipDialog tipBubble;
  
  private SafeHandlerHolder handlerHolder = new SafeHandlerHolder(this);
    
  public static VelneliaApplication getApp() {
    return VelneliaApplication.getInstance();
  }
  
  public static long getUserId() {
    return VelneliaApplication.getInstance().getUin();
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    handlerHolder.release();
  }
  
  protected void onMessage(Message msg) {}

  public final Handler getHandler() {
    return handlerHolder.getHandler();
  }

  @Override
  public final boolean handleMessage(Message msg) {
    onMessage(msg);
    // Returning true marks every message as consumed.
    return true;
  }
  
  public final void showSuccessTip(int msgResId) {
    String message = getString(msgResId);
    if (null == tipBubble) {
      tipBubble = new TipDialog(getActivity());
    }
    tipBubble.setCancelOnTouch(false);
    tipBubble.setIconRes(R.drawable.ico_alert_done);
    tipBubble.setText(message).showTip();
  }
  
  public final void showTip(int msgResId) {
    if (null == tipBubble) {
      tipBubble = new TipDialog(getActivity());
    }
    tipBubble.setCancelOnTouch(false);
    tipBubble.setIconRes(0);
    tipBubble.setText(msgResId).showTip();
  }
  
  public final void showTip(String message) {
    if (null == tipBubble) {
      tipBubble = new TipDialog(getActivity());
    }
    tipBubble.setCancelOnTouch(false);
    tipBubble.setIconRes(0);
    tipBubble.setText(message).showTip();
  }
  
  public final boolean checkNetwork() {
    boolean result = true;
    if (!NetworkUtil.isNetworkAvailable(getActivity())) {
      showTip(R.string.tips_network_unavailable);
      result = false;
    }
    return result;
  }
  
  private Runnable pendingTask;
  
  // shows the loading dialog after a short delay
  public final void showDelayedTask(String tag, int cancelCode) {
    // Only the latest task is kept in pendingTask, so dismissLoading can cancel only the most
    // recently scheduled one.
    pendingTask = new DelayedTask(this, tag, cancelCode);
    handlerHolder.getHandler().postDelayed(pendingTask, 50L);
  }

  public final void dismissLoading() {
    if (pendingTask != null) {
      handlerHolder.getHandler().removeCallbacks(pendingTask);
      pendingTask = null;
    }
    // Finds the loading dialog by the tag fragment_loading_dlg in the child fragment manager.
    // Allowing state loss lets this run after the state has been saved.
    DialogLoadingFragment dialog = (DialogLoadingFragment) getChildFragmentManager().findFragmentByTag("fragment_loading_dlg");
    if (dialog != null) {
      dialog.dismissAllowingStateLoss();
    }
  }
  
  protected final void handleDialogResult(int dialogId, boolean needDismiss) {
    boolean handled = false;
    // The parent fragment gets the first chance to handle the result, and the activity is asked
    // only if the parent did not. The dialog dismisses itself only when needDismiss is set and the
    // activity also declines. It stays open if the activity is not a DialogClickListener.
    Fragment targetFragment = getParentFragment();
    if (targetFragment != null && targetFragment instanceof DialogClickListener) {
      handled = ((DialogClickListener) targetFragment).onDialogClick(dialogId, getArguments());
    }
    
    if (!handled && getActivity() instanceof DialogClickListener
        && !((DialogClickListener) getActivity()).onDialogClick(dialogId, getArguments()) && needDismiss) {
      dismiss();
    }
  }

  @Override
  public void dismiss() {
    // Without a fragment manager the dismissal is skipped and logged instead of calling super.
    if(getFragmentManager() != null){
      super.dismiss();
    } else {
      Logger.e("BaseDialogFragment", "dismiss null pointer");
    }
  }

  @Override
  public void dismissAllowingStateLoss() {
    if(getFragmentManager() != null){
      super.dismissAllowingStateLoss();
    } else {
      Logger.e("BaseDialogFragment", "dismiss null pointer");
    }
  }
}
