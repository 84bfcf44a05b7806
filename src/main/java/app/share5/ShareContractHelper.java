/*
 * Relays share events from the flow classes to a PickerCallback and tags each event with
 * requestId. Each public show, stop or finish method first logs. It then calls the matching
 * deliver* method directly when isMainThread is true; otherwise it posts a Runnable with
 * postToMain that reaches that method through the static invoke* bridge. The target is held
 * weakly, and each deliver* drops the event when the target has been collected.
 */
package app.share5;

import com.qq.qcloud.share.ShareException;
import com.qq.qcloud.utils.LogUtils;


import java.lang.ref.WeakReference;

import static share.ShareEntryUtils.getString2;
import static app.thread.ThreadUtil2.isMainThread;
import static app.thread.ThreadUtil2.postToMain;

/** @see PickerCallback */
public class ShareContractHelper {

	/**
	 * Held weakly, so pending creator callbacks that hold this helper do not keep the picker
	 * reachable. Every deliver* method reads it at the moment of delivery.
	 */
	public WeakReference<PickerCallback> targetRef;
	/**
	 * Passed unchanged as the first argument of every PickerCallback call.
	 */
	public int requestId;

	public ShareContractHelper(int requestId, PickerCallback target) {
		this.requestId = requestId;
		this.targetRef = new WeakReference<>(target);
	}

	/**
	 * The error is logged on the calling thread before any thread switch, so the log entry exists
	 * even if the target is gone. The finished flag is passed through to onShareError unchanged.
	 */
	public void showError(ShareException e, int source, String info, boolean finished) {
		LogUtils.logErrorThrowable("ShareContractHelper", "share error: " + info, e);
		if (isMainThread()) {
			deliverError(e, source, info, finished);
		} else {
			postToMain(new Runnable() {
				@Override
				public void run() {
					ShareContractHelper.invokeError(ShareContractHelper.this, e, source, info, finished);
				}
			});
		}
	}

	/**
	 * The string resource is resolved on the calling thread, then control passes to showError.
	 */
	public void showErrorRes(ShareException e, int source, int infoRes, boolean finished) {
		showError(e, source, getString2(infoRes), finished);
	}

	/**
	 * Leads to onShareFinish on the target, either directly or after a postToMain hop.
	 */
	public void finishShare() {
		LogUtils.logVerbose("ShareContractHelper", "share finish ");
		if (isMainThread()) {
			deliverFinish();
		} else {
			postToMain(new Runnable() {
				@Override
				public void run() {
					ShareContractHelper.invokeFinish(ShareContractHelper.this);
				}
			});
		}
	}

	/**
	 * Ends in onFinishLoading for the given status.
	 */
	public void stopLoading(final int status) {
		LogUtils.logVerbose("ShareContractHelper", "share finish loading ");
		if (isMainThread()) {
			deliverLoadingStop(status);
		} else {
			postToMain(new Runnable() {
				@Override
				public void run() {
					ShareContractHelper.invokeLoadingStop(ShareContractHelper.this, status);
				}
			});
		}
	}

	/**
	 * Resolves infoRes with getString2, then takes the same path as showInfo.
	 */
	public void showInfoRes(int infoRes) {
		showInfo(getString2(infoRes));
	}

	public void showInfo(final String info) {
		LogUtils.logVerbose("ShareContractHelper", "share info: " + info);
		if (isMainThread()) {
			deliverInfo(info);
		} else {
			postToMain(new Runnable() {
				@Override
				public void run() {
					ShareContractHelper.invokeInfo(ShareContractHelper.this, info);
				}
			});
		}
	}

	/**
	 * Resolves infoRes with getString2, then takes the same path as showLoading. The flows call it
	 * with status 0 for data loading and status 1 for image download.
	 */
	public void showLoadingRes(int status, int infoRes) {
		showLoading(status, getString2(infoRes));
	}

	public void showLoading(final int status, final String info) {
		LogUtils.logVerbose("ShareContractHelper", "share loading: " + info);
		if (isMainThread()) {
			deliverLoading(status, info);
		} else {
			postToMain(new Runnable() {
				@Override
				public void run() {
					ShareContractHelper.invokeLoading(ShareContractHelper.this, status, info);
				}
			});
		}
	}

	/**
	 * Numeric variant of showLoading. The long is written to the log as text and reaches the
	 * target through onShareLoadingProgress, not onShareLoading.
	 */
	public void showLoadingLong(final int status, final long info) {
		LogUtils.logVerbose("ShareContractHelper", "share loading: " + info);
		if (isMainThread()) {
			deliverLoadingLong(status, info);
		} else {
			postToMain(new Runnable() {
				@Override
				public void run() {
					ShareContractHelper.invokeLoadingLong(ShareContractHelper.this, status, info);
				}
			});
		}
	}

	/**
	 * Resolves infoRes with getString2, then takes the same path as showSuccess.
	 */
	public void showSuccessRes(int infoRes) {
		showSuccess(getString2(infoRes));
	}

	public void showSuccess(final String info) {
		LogUtils.logVerbose("ShareContractHelper", "share success: " + info);
		if (isMainThread()) {
			deliverSuccess(info);
		} else {
			postToMain(new Runnable() {
				@Override
				public void run() {
					ShareContractHelper.invokeSuccess(ShareContractHelper.this, info);
				}
			});
		}
	}

	/**
	 * The invoke* methods are static bridges used by the posted Runnables. Each one forwards its
	 * arguments unchanged to the matching deliver* method on the given helper.
	 */
	public static void invokeError(final ShareContractHelper helper, final ShareException e,
			final int source, final String info, final boolean finished) {
		helper.deliverError(e, source, info, finished);
	}

	public static void invokeFinish(ShareContractHelper helper) {
		helper.deliverFinish();
	}

	public static void invokeLoadingStop(ShareContractHelper helper, int source) {
		helper.deliverLoadingStop(source);
	}

	public static void invokeInfo(ShareContractHelper helper, String info) {
		helper.deliverInfo(info);
	}

	public static void invokeLoading(ShareContractHelper helper, int source, String info) {
		helper.deliverLoading(source, info);
	}

	public static void invokeLoadingLong(ShareContractHelper helper, int source, long input) {
		helper.deliverLoadingLong(source, input);
	}

	public static void invokeSuccess(ShareContractHelper helper, String info) {
		helper.deliverSuccess(info);
	}

	/**
	 * Each deliver* method does nothing when the weak target has been collected, so events
	 * arriving after the picker is gone are dropped without an exception.
	 */
	public final void deliverError(ShareException e, int status, String info, boolean finish) {
		if (targetRef.get() != null) {
			targetRef.get().onShareError(requestId, e, status, info, finish);
		}
	}

	public final void deliverFinish() {
		if (targetRef.get() != null) {
			targetRef.get().onShareFinish(requestId);
		}
	}

	public final void deliverLoadingStop(int status) {
		if (targetRef.get() != null) {
			targetRef.get().onFinishLoading(requestId, status);
		}
	}

	public final void deliverInfo(String info) {
		if (targetRef.get() != null) {
			targetRef.get().onShareInfo(requestId, info);
		}
	}

	public final void deliverLoading(int status, String info) {
		if (targetRef.get() != null) {
			targetRef.get().onShareLoading(requestId, status, info);
		}
	}

	/**
	 * Carries the long from showLoadingLong to onShareLoadingProgress, together with the status.
	 */
	public final void deliverLoadingLong(int status, long input) {
		if (targetRef.get() != null) {
			targetRef.get().onShareLoadingProgress(requestId, status, input);
		}
	}

	public final void deliverSuccess(String info) {
		if (targetRef.get() != null) {
			targetRef.get().onShareSuccess(requestId, info);
		}
	}
}
