package com.qq.qcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import app.thread.Lazy;
import app.thread.ThreadUtil2;
import com.qq.qcloud.widget.TopToast;

public class ToastUtils
{
	/**
	 * One toast instance is created lazily from the application context; null context, null
	 * application context or a failing constructor all yield null, so every caller null-checks the
	 * result.
	 */
	public static final Lazy<TopToast, Context> toastFactory = new Lazy<TopToast, Context>() {
		@Override
		public TopToast create(Context context) {
			if (context != null && context.getApplicationContext() != null) {
				try {
					return new TopToast(context.getApplicationContext());
				} catch (Throwable e) {
					return null;
				}
			} else {
				return null;
			}
		}
	};

	/**
	 * Despite the name, this shows immediately on the calling thread; it is the target of the
	 * posted runnables, which already run on the main thread.
	 */
	public static void showToastInternal(final Context context, final CharSequence text, final int duration, final TopToast.Type type, final boolean setTopMargin) {
		showToastNow(context, text, duration, type, setTopMargin);
	}
	
	public static void dismissToast(Context context) {
		TopToast toast = toastFactory.get(context);
		if (toast != null) {
			toast.dismiss();
		}
	}
	
	public static TopToast getToast(Context context) {
		return toastFactory.get(context);
	}
	
	public static String getStringRes(final Context context, final int resId) {
		return context.getString(resId);
	}
	
	/**
	 * An activity counts as alive only when it is non-null, not finishing, and has both a window
	 * and a decor view.
	 */
	public static boolean isActivityAlive(final Activity activity) {
		if (activity == null) {
			return false;
		}
		
		if (activity.isFinishing()) {
			return false;
		}
		
		Window window = activity.getWindow();
		if (window == null) {
			return false;
		}
		
		View decorView = window.getDecorView();
		if (decorView == null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * A null context counts as alive here; the callers then dereference it, so a null context
	 * reaches getApplicationContext.
	 */
	public static boolean isContextAlive(final Context context) {
		if (context == null) {
			return true;
		}
		// Only an activity that is its own application context is checked; any other context,
		// including an ordinary activity, counts as alive.
		if (context == context.getApplicationContext() && context instanceof Activity) {
			return isActivityAlive((Activity) context);
		} else {
			return true;
		}
	}
	
	public static void showResToast(final Activity activity, final int resId) {
		showResToastDuration(activity, resId, 0);
	}
	
	public static void showResToastDuration(final Activity activity, final int resId, final int duration) {
		showResToastDurationType(activity, resId, duration, TopToast.Type.NORMAL);
	}
	
	/**
	 * A resource id of 0 gives null text, which the safe method then drops without showing
	 * anything.
	 */
	public static void showResToastDurationType(final Activity activity, final int resId, int duration, final TopToast.Type type) {
		final CharSequence text = resId == 0 ? null : getStringRes(activity, resId);
		showTextToastType(activity, text, duration, type);
	}
	
	public static void showResToastType(final Activity activity, final int resId, final TopToast.Type type) {
		showResToastDurationType(activity, resId, 0, type);
	}
	
	public static void showTextToast(final Activity activity, final CharSequence text) {
		showTextToastDuration(activity, text, 0);
	}
	
	public static void showTextToastDuration(final Activity activity, final CharSequence text, final int duration) {
		showTextToastType(activity, text, duration, TopToast.Type.NORMAL);
	}
	
	public static void showTextToastType(final Activity activity, final CharSequence text, final int duration, final TopToast.Type type) {
		showTextToastSafe(activity, text, duration, type, false);
	}
	
	/**
	 * Null or empty text is ignored. The toast is built from the application context, so the
	 * activity is used only for the liveness check.
	 */
	public static void showTextToastSafe(final Activity activity, final CharSequence cs, final int duration, final TopToast.Type type, final boolean setTopMargin) {
		if (cs == null || cs.length() == 0) {
			return;
		}
		
		if (isActivityAlive(activity)) {
			final Context context = activity.getApplicationContext();
			// Toast views must be touched on the main thread; off it, the call is posted and the
			// captured values are used later.
			if (ThreadUtil2.isMainThread()) {
				showToastNow(context, cs, duration, type, setTopMargin);
			} else {
				ThreadUtil2.postToMainThread(new Runnable() {
					@Override
					public void run() {
						showToastInternal(context, cs, duration, type, setTopMargin);
					}
				});
			}
		}
	}
	
	public static void showTextToastTypeOnly(final Activity activity, final CharSequence text, final TopToast.Type type) {
		showTextToastType(activity, text, 0, type);
	}

	public static void showTextToastWithFlag(final Activity activity, final CharSequence text, final boolean setTopMargin) {
		showTextToastSafe(activity, text, 0, TopToast.Type.NORMAL, setTopMargin);
	}
	
	public static void showResToastContext(final Context context, final int resId) {
		showResToastContextDuration(context, resId, 0);
	}
	
	public static void showResToastContextDuration(final Context context, final int resId, final int duration) {
		showResToastContextDurationType(context, resId, duration, TopToast.Type.NORMAL);
	}
	
	public static void showResToastContextDurationType(final Context context, final int resId, int duration, final TopToast.Type type) {
		final CharSequence text = resId == 0 ? null : getStringRes(context, resId);
		showTextToastContextType(context, text, duration, type);
	}
	
	public static void showResToastContextType(final Context context, final int resId, final TopToast.Type type) {
		showResToastContextDurationType(context, resId, 0, type);
	}
	
	public static void showTextToastContext(final Context context, final CharSequence text) {
		showTextToastContextDuration(context, text, 0);
	}
	
	public static void showTextToastContextDuration(final Context context, final CharSequence text, final int duration) {
		showTextToastContextType(context, text, duration, TopToast.Type.NORMAL);
	}
	
	public static void showTextToastContextType(final Context context, final CharSequence text, final int duration, final TopToast.Type type) {
		showTextToastContextSafe(context, text, duration, type, false);
	}
	
	/**
	 * Same flow as the activity variant, except liveness comes from isContextAlive, which accepts
	 * most contexts.
	 */
	public static void showTextToastContextSafe(final Context context, final CharSequence cs, final int duration, final TopToast.Type type, final boolean setTopMargin) {
		if (cs == null || cs.length() == 0) {
			return;
		}
		
		if (isContextAlive(context)) {
			final Context appContext = context.getApplicationContext();
			if (ThreadUtil2.isMainThread()) {
				showToastNow(appContext, cs, duration, type, setTopMargin);
			} else {
				ThreadUtil2.postToMainThread(new Runnable() {
					@Override
					public void run() {
						showToastInternal(appContext, cs, duration, type, setTopMargin);
					}
				});
			}
		}
	}
	
	public static void showTextToastContextTypeOnly(final Context context, final CharSequence text, final TopToast.Type type) {
		showTextToastContextType(context, text, 0, type);
	}
	
	/**
	 * The shared toast is reused, so a second call replaces the message, duration and type of one
	 * still showing.
	 */
	public static void showToastNow(Context context, CharSequence text, int duration, TopToast.Type type, boolean setTopMargin) {
		TopToast toast = toastFactory.get(context);
		if (toast != null) {
			toast.setMessage(text, setTopMargin).setDuration(duration).setType(type).show();
		}
	}

	public static void showToast(final Context context, final CharSequence text) {
		showTextToastContext(context, text);
	}

	public static void showToast(final Context context, final CharSequence text, final TopToast.Type type) {
		showTextToastContextTypeOnly(context, text, type);
	}

	public static void showToast(final Context context, final int resId, final TopToast.Type type) {
		showResToastContextType(context, resId, type);
	}

	public static void showToast(final Context context, final int resId, final int duration, final TopToast.Type type) {
		showResToastContextDurationType(context, resId, duration, type);
	}

	public static void showToastContextType(final Context context, final int resId, final TopToast.Type type) {
		showResToastContextType(context, resId, type);
	}

	public static void showTopToast(final Context context, final int resId, final TopToast.Type type) {
		showResToastContextType(context, resId, type);
	}

	public static void show(final Context context, final CharSequence text) {
		showTextToastContext(context, text);
	}

	public static void show(final Context context, final int resId, final int duration) {
		showResToastContextDuration(context, resId, duration);
	}

	public static void showTop(final Context context, final CharSequence text, final TopToast.Type type) {
		showTextToastContextTypeOnly(context, text, type);
	}
}
