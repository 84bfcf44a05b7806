/*
 * Extends DialogFragment with a message handler, toast helpers, a delayed child loading dialog and
 * click routing to a listener, the parent fragment or the host activity. Both show overloads
 * commit with state loss allowed, and both dismiss paths call dismissAllowingStateLoss only when a
 * FragmentManager exists, so showing or dismissing after state is saved does not throw. Messages
 * from the send helpers arrive in handleMessage, which forwards each one to the overridable
 * handleMsg, and the handler holder is released in onDestroy. The loading dialog is a
 * ProgressDialog child fragment tracked both by a field and by TAG_LOADING_DLG, so it can be found
 * again when the field is empty.
 */
package ui.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.framework.content.CloudAlbumFragment;
import com.qq.qcloud.helper.SafeHandlerHolder;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.TopToast;

public class BaseDialogFragment extends DialogFragment implements Handler.Callback {

	public static final String TAG = "BaseDialogFragment";
	/**
	 * Tag under which the loading ProgressDialog is added to the child FragmentManager.
	 */
	public static final String TAG_LOADING_DLG = "fragment_loading_dlg";
	private OnDialogClickListener mClickListener;
	private DismissListener mDialogDismissListener;
    private ProgressDialog mLoadingFragment;
	/**
	 * Wraps the Handler whose messages come back to handleMessage on this fragment.
	 */
	private SafeHandlerHolder mHandlerHelper = new SafeHandlerHolder(this);

    /**
     * Most recently scheduled loading-dialog show task; it is kept after it runs and cleared only
     * by dismissLoadingDialog.
     */
    private Runnable mLoadingDelayRunnable;
	
	public interface DismissListener {
		void onDismissed();
	}

	public void setDialogClickListener(OnDialogClickListener listener) {
		mClickListener = listener;
	}
    
    public VelneliaApplication getApp() {
        return VelneliaApplication.getInstance();
    }
	public Handler getHandler() {
		return mHandlerHelper.getHandler();
	}

	public void setDialogDismissListener(DismissListener listener) {
		mDialogDismissListener = listener;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
        return transaction.add(this, tag).commitAllowingStateLoss();
	}

    @Override
    public void dismissAllowingStateLoss() {
        // A null FragmentManager means the fragment is not attached; the dismiss is skipped and
        // only a warning is logged.
        if (getFragmentManager() != null)
        {
            super.dismissAllowingStateLoss();
        }
        else
        {
            LogUtils.logWarn(TAG, "dismiss null pointer");
        }
    }

    @Override
    public void dismiss()
    {
        // Plain dismiss() is routed to the state-loss-tolerant variant, so it also works after
        // onSaveInstanceState.
        if (getFragmentManager() != null)
        {
            super.dismissAllowingStateLoss();
        }
        else
        {
            LogUtils.logWarn(TAG, "dismiss null pointer");
        }
    }

    public void dismissDialog(String tag){
        Fragment f = null;
        // Child fragments are looked up only while attached and not being removed; otherwise f
        // stays null and nothing is dismissed.
        if (isAdded() && !isDetached() && !isRemoving())
            f = getChildFragmentManager().findFragmentByTag(tag);
        if (f instanceof DialogFragment) {
            ((DialogFragment) f).dismissAllowingStateLoss();
        }
    }
	@Override
	public void onDismiss(DialogInterface dialog) {
        // Any IllegalStateException from the listener, the pending load cancellation or
        // super.onDismiss is logged instead of thrown.
        try {
            // The listener is cleared after one call, so a second onDismiss does not notify it
            // again.
            if (mDialogDismissListener != null) {
                mDialogDismissListener.onDismissed();
                mDialogDismissListener = null;
            }
            CloudAlbumFragment.cancelPendingLoadTask();
            super.onDismiss(dialog);
        } catch (IllegalStateException e) {
            LogUtils.logErrorThrowable(TAG, "onBackPressed", e);
        }
	}

	/**
	 * Routes a click with the given id. A set listener takes precedence and is the only one asked;
	 * otherwise the parent fragment is asked, then the activity. A false return means unhandled,
	 * and with bAutoDimiss true an unhandled click dismisses the dialog. Example: no listener,
	 * parent returns false, activity returns false, bAutoDimiss true, so the dialog is dismissed.
	 */
	public void performClick(final int id, boolean bAutoDimiss) {
		boolean handled = false;
		Fragment parent = getParentFragment();
        if (mClickListener != null) {
            handled = mClickListener.onDialogClick(id, getArguments());
            if (!handled && bAutoDimiss) {
                dismissAllowingStateLoss();
            }
        } else {
            if (parent != null && parent instanceof OnDialogClickListener) {
                handled = ((OnDialogClickListener) parent).onDialogClick(id, getArguments());
            }
            // the activity is only asked when the parent fragment did not handle the click
            if (!handled && getActivity() instanceof OnDialogClickListener) {
                handled = ((OnDialogClickListener) getActivity()).onDialogClick(id, getArguments());
                if (!handled && bAutoDimiss) {
                    dismissAllowingStateLoss();
                }
            }
        }
	}
    
    public void setHandlerSticky(boolean sticky){
        mHandlerHelper.setKeepAlive(sticky);
    }

	public void sendEmptyMessage(int what) {
		mHandlerHelper.sendEmptyMessage2(what);
	}
    
	public void sendMessage(int what, Object obj) {
		mHandlerHelper.sendMessage(what, obj);
	}

	public void sendMessage(int what, int arg1, int arg2) {
        mHandlerHelper.sendMessage(what, arg1, arg2);
	}
	
	public void sendMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        mHandlerHelper.sendMessageDelayed(what, arg1, arg2, obj, delayMillis);
	}
	
	
    @Override
    public final boolean handleMessage(Message msg) {
        handleMsg(msg);
        return true;
    }

    public void handleMsg(Message msg){
    }

    public void showLoadingDialog(String text) {
        showLoadingDialog(true, text, -1);
    }

    public void showLoadingDialog(boolean showProgress, String text, final int cancelId) {
        showLoadingDialog(showProgress, text, cancelId, null);
    }
    
    /**
     * Debounces the loading dialog: each call cancels the previous pending show and schedules a
     * new one 50 ms later. Calls in quick succession therefore show only the last text, and a
     * dismissLoadingDialog within those 50 ms keeps the dialog from appearing.
     */
    public void showLoadingDialog(final boolean showProgress, final String text, final int cancelId, final DismissListener dismissListener) {

        if (mLoadingDelayRunnable != null) {
            getHandler().removeCallbacks(mLoadingDelayRunnable);
        }
        mLoadingDelayRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLoadingFragment != null) {
                    mLoadingFragment.dismissAllowingStateLoss();
                }
                // The lookup by tag catches a loading dialog the field no longer points to, so an
                // earlier one under the same tag is dismissed before the new one is added.
                mLoadingFragment = (ProgressDialog) getChildFragmentManager().findFragmentByTag(TAG_LOADING_DLG);
                if (mLoadingFragment != null) {
                    mLoadingFragment.dismissAllowingStateLoss();
                }
                mLoadingFragment = ProgressDialog.newInstance(showProgress);
                mLoadingFragment.setMessage(text);
                mLoadingFragment.setCancelId(cancelId);
                mLoadingFragment.show(getChildFragmentManager(), TAG_LOADING_DLG);
                mLoadingFragment.setDialogDismissListener(dismissListener);
            }
        };
        getHandler().postDelayed(mLoadingDelayRunnable, 50);
    }
    
    //弹出提示封装，避免dialog显示前推出后显示异常
    public void showBubble(String text) {
        // isAdded() guards getActivity(), which is null before attach and after detach.
        if(!isDetached() && isAdded()) {
            ToastUtils.showTextToast(getActivity(), text);
        }
    }

    public void showBubbleSuc(String text) {
        if(!isDetached() && isAdded())
            ToastUtils.showTextToastTypeOnly(getActivity(), text, TopToast.Type.SUCCEED);
    }

    public void showBubbleFail(String text) {
        if(!isDetached() && isAdded())
            ToastUtils.showTextToastTypeOnly(getActivity(), text, TopToast.Type.ERROR);
    }

    public void showBubbleSucc(String text) {
        if(!isDetached() && isAdded())
            ToastUtils.showTextToastTypeOnly(getActivity(), text, TopToast.Type.SUCCEED);
    }

    /** The older dialogs' name for {@link #showBubble(int)}. */
    public final void showTip(int res) {
        showBubble(res);
    }

    /** The older dialogs' name for {@link #showBubble(String)}. */
    public final void showTip(String text) {
        showBubble(text);
    }

    public void showBubble(int res) {
        showBubble(getString(res));
    }

    public void showBubbleSuc(int res) {
        showBubbleSuc(getString(res));
    }

    public void showBubbleFail(int res) {
        showBubbleFail(getString(res));
    }

    public void showBubbleSucc(int res) {
        showBubbleSucc(getString(res));
    }
    
    /**
     * Returns true when a network is available; otherwise shows the network-unavailable failure
     * toast and returns false.
     */
    public boolean checkAndShowNetworkStatus() {
        if (NetworkUtils2.isNetworkAvailable(getActivity())) {
            return true;
        } else {
            showBubbleFail(R.string.tips_network_unavailable);
        }
        return false;
    }

    public void dismissLoadingDialog() {
        // Cancelling the pending task first means a loading dialog scheduled less than 50 ms ago
        // never shows.
        if(mLoadingDelayRunnable != null) {
            getHandler().removeCallbacks(mLoadingDelayRunnable);
            mLoadingDelayRunnable = null;
        }
        if (mLoadingFragment == null){
            // Falls back to the tag lookup when the field is empty, but only while attached, since
            // getChildFragmentManager throws on a fragment that is not attached.
            mLoadingFragment = isAdded() && !isDetached()&&!isRemoving()?((ProgressDialog) getChildFragmentManager().findFragmentByTag(TAG_LOADING_DLG)):null;
        }
        if (mLoadingFragment != null) {
            mLoadingFragment.dismissAllowingStateLoss();
            mLoadingFragment = null;
        }
    }
    
    public long getUin() {
        return getApp().getUin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the handler holder once the superclass teardown has run.
        mHandlerHelper.release();
    }
}
