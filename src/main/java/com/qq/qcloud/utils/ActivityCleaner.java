/*
 * Clears references that system services keep to an activity, or to its views, once it is
 * destroyed, mostly by reflection on hidden framework fields, and adds workarounds for view run
 * queues and AsyncTask. release calls four per-context fixes in turn, and three of them act only
 * when RomDetector reports a Huawei EMUI ROM. Each reflective step catches any Throwable and logs
 * it rather than throwing. fixWindowManagerLeak defers its work to a delayed task that holds only
 * a weak reference to the activity. fixVivoAsyncTaskExecutor swaps the process-wide AsyncTask
 * default executor for SafeSerialExecutor, which swallows one matching NullPointerException and
 * rethrows all others.
 */
package com.qq.qcloud.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import app.devicecompat.RomDetector;
import app.provider.DeviceInfo;
import app.provider.ReflectInvoker;
import app.thread.ThreadUtil2;

import com.qq.qcloud.helper.ReflectHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public final class ActivityCleaner {
	
	/**
	 * activity 销毁时清理系统服务对它的引用：手势加速、输入法、HwNsd 以及输入法持有的视图。
	 * 根视图的移除另由 fixWindowManagerLeak 处理。
	 */
	public static void release(Activity activity) {
		// The three Huawei-only fixes return at once on other ROMs, while clearInputViewReferences
		// runs on any device.
		fixGestureBoostLeak(activity);
		fixInputMethodLeak(activity);
		fixHwNsdLeak(activity);
		clearInputViewReferences(activity);
	}

	/**
	 * 清理华为手机(包括荣耀手机)上的 android.gestureboost.GestureBoostManager 里引用的 activity
	 * 
	 * @param instance activity 的实例
	 */
	public static void fixGestureBoostLeak(Context instance) {
		if (instance == null) {
			return;
		} else if (!RomDetector.isHuaweiEmui()) {
			return;
		}
		try {
			Class<?> clz = Class.forName("android.gestureboost.GestureBoostManager");
			
			Field sGestureBoostManager = null;
			sGestureBoostManager = clz.getDeclaredField("sGestureBoostManager");
			sGestureBoostManager.setAccessible(true);
			
			Field mContext = null;
			mContext = clz.getDeclaredField("mContext");
			mContext.setAccessible(true);

			// sGestureBoostManager is static, so the object passed to get is ignored. mContext is
			// cleared only when it is the very same object as instance, so a manager bound to
			// another context is left alone.
			Object manager = sGestureBoostManager.get(clz);
			if (manager != null) {
				Object mCxt = mContext.get(manager);
				if (mCxt == instance) {
					mContext.set(manager, null);
				}
			}
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("PerformanceSolutionUtils", "reflect failed", e);
		}
	}
	
	/**
	 * 清除输入法泄露
	 * @param instance activity 的实例
	 */
	public static void fixInputMethodLeak(Context instance) {
		if (instance == null) {
			return;
		} else if (!RomDetector.isHuaweiEmui()) {
			return;
		}
		InputMethodManager imm = null;
		try {
			// A failure here is logged and then handled like a missing service, by returning.
			imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("PerformanceSolutionUtils", "getSystemService failed", e);
		}
		if (imm == null) {
			return;
		}
		try {
			// The field is looked up on the runtime class of the service. A ROM without
			// mLastSrvView throws here, and the catch below logs it.
			Field imeMLastSrvView = imm.getClass().getDeclaredField("mLastSrvView");
			boolean rememberAccessible = imeMLastSrvView.isAccessible();
			if (!rememberAccessible) {
				imeMLastSrvView.setAccessible(true);
			}
			// mLastSrvView is cleared in two cases: the view was created with this context, or
			// instance is an Activity whose window reports instance as its context and the view is
			// that window's decor view. A null or non-View value, or a view of any other context,
			// is only logged.
			boolean need = true;
			Object lastsrvView = imeMLastSrvView.get(imm);
			if (lastsrvView instanceof View) {
				View view = (View)lastsrvView;
				if (view.getContext() != instance) {
					need = false;
					if (instance instanceof Activity) {
						Activity activity = (Activity)instance;
						Window win = activity.getWindow();
						if (win != null && win.getContext() == instance && view == win.getDecorView()) {
							need = true;
						}
					}
				}
			} else {
				need = false;
			}
			if (need) {
				imeMLastSrvView.set(imm, null);
			} else {
				LogUtils.logDebug("PerformanceSolutionUtils", "fixHWInputMethodManagerLeak, context is not suitable");
			}
		} catch (Throwable e) {
			LogUtils.logErrorThrowable("PerformanceSolutionUtils", "reflect failed", e);
		}
	}

	/**
	 * 释放华为 HwNsdImpl 单例中 mEventAnalyzed 持有的 mContext
	 *
	 * @param instance activity 的实例
	 */
	public static void fixHwNsdLeak(Context instance) {
		if (instance == null) {
			return;
		} else if (!RomDetector.isHuaweiEmui()) {
			return;
		}
		try {
			// The static sInstance is read, then its mEventAnalyzed object, and that object's
			// mContext is nulled whatever context it holds, not only when it equals instance. Here
			// instance serves only as the null and ROM gate. If mEventAnalyzed is null, getClass
			// throws and the catch logs it.
			Class<?> clz = Class.forName("android.view.HwNsdImpl");
			Field sInstance = ReflectHelper.findField(clz, "sInstance");
			sInstance.setAccessible(true);

			Field mEventAnalyzed = ReflectHelper.findField(clz, "mEventAnalyzed");
			mEventAnalyzed.setAccessible(true);

			Object obj = ReflectHelper.getFieldValue(sInstance, clz);
			if (obj == null) {
				return;
			}
			Object o = mEventAnalyzed.get(obj);

			Field mContext = ReflectHelper.findField(o.getClass(), "mContext");
			Object context = ReflectHelper.getFieldValue(mContext, o);

			if (context != null) {
				mContext.set(o, (Object)null);
			}

		} catch (Throwable e) {
			LogUtils.logErrorThrowable("PerformanceSolutionUtils", "reflect failed", e);
		}
	}
	
	/**
	 * 手动清理输入法的各种引用,以解决泄露问题
	 * 
	 * @param instance 需要被处理的对象
	 */
	public static void clearInputViewReferences(Context instance) {
		if (instance == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) instance.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// Each field has its own try, so a field that is missing on this ROM is logged and the
		// next one is still tried. Null or non-View values are skipped. The first View that
		// belongs to another context ends the loop, so if mCurRootView belongs to a different
		// activity, mServedView and mNextServedView are not looked at.
		String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
		for (String fieldName : arr) {
			try {
				Field f = imm.getClass().getDeclaredField(fieldName);
				boolean ia = f.isAccessible();
				if (!ia) {
					f.setAccessible(true);
				}
				Object obj_get = f.get(imm);
				if (obj_get instanceof View) {
					View v_get = (View) obj_get;
					if (v_get.getContext() == instance) {
						f.set(imm, null);
					} else {
						break;
					}
				}
			} catch (Throwable e) {
				LogUtils.logErrorThrowable("PerformanceSolutionUtils", "reflect failed", e);
			}
		}
	}
	
	/**
	 * 延迟 10 秒后通过 WindowManagerGlobal.doRemoveView 移除 activity 的根视图
	 * <p>
	 * 注意：对activity使用弱引用
	 * 
	 */
	public static void fixWindowManagerLeak(Activity activity) {
		if (activity == null) {
			return;
		}
		
		// Only the weak reference reaches the delayed task, so the pending task does not keep the
		// activity alive. If the activity is collected before the task runs, run returns early.
		final WeakReference<Activity> ref = new WeakReference<Activity>(activity);
		
		// Nothing is scheduled when both the device runs API 28 (P) or newer and the app targets P
		// or newer. If either one is older, the task is posted.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && DebugUtils.getTargetSdkVersion() >= Build.VERSION_CODES.P)) {
			return;
		}

		Runnable task = new Runnable() {
			
			@Override
			public void run() {
				// A collected activity, or a missing window, decor view, root view or parent, ends
				// the task without doing anything. The root view's parent is what doRemoveView
				// receives, and its declared parameter type is ViewRootImpl.
				Activity a = ref.get();
				if (a == null) {
					return;
				}
				Window window = a.getWindow();
				if (window == null) {
					return;
				}
				View decor = window.getDecorView();
				if (decor == null) {
					return;
				}
				View rootView = decor.getRootView();
				if (rootView == null) {
					return;
				}
				ViewParent vp = rootView.getParent();
				if (vp == null) {
					return;
				}
				try {
					Class<?> c1 = Class.forName("android.view.WindowManagerGlobal");
					Method m1 = c1.getDeclaredMethod("getInstance");
					m1.setAccessible(true);
					Class<?> c2 = Class.forName("android.view.ViewRootImpl");
					Method m2 = c1.getDeclaredMethod("doRemoveView", c2);
					m2.setAccessible(true);
					// getInstance is static, and its result is used as the receiver of
					// doRemoveView, with vp as the argument.
					ReflectInvoker.invoke(m2, ReflectInvoker.invoke(m1, c1), vp);
				} catch (Throwable e) {
					LogUtils.logErrorThrowable("PerformanceSolutionUtils", "reflect failed", e);
				}
			}
		};

		// The delay passed is 10 * 1000. The activity's window and views are looked up only when
		// the task runs, not now.
		ThreadUtil2.postDelayed(task, 10 * 1000);
	}

	/**
	 * 清除 ViewRootImpl.sRunQueues 中当前线程的队列
	 */
	public static void fixViewRootImplRunQueue() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return;
		}

		try {
			Class<?> clazzViewRootImpl = Class.forName("android.view.ViewRootImpl");
			Field runQueuesField = clazzViewRootImpl.getDeclaredField("sRunQueues");
			runQueuesField.setAccessible(true);
			// sRunQueues is a static ThreadLocal, so remove() drops only the calling thread's
			// queue. The method has to run on the thread whose queue should be cleared, and it
			// does anything only below API 24.
			Object runQueuesObject = runQueuesField.get(clazzViewRootImpl);
			if (runQueuesObject instanceof ThreadLocal<?>) {
				((ThreadLocal) runQueuesObject).remove();
			}

		} catch (Throwable e) {
			LogUtils.logErrorThrowable("PerformanceSolutionUtils", "reflect failed", e);
		}

	}
	
	public static void fixVivoAsyncTaskExecutor() {
		
		// vivo V3Max A (android 5.1) 上替换 AsyncTask 的默认执行器，拦截特定的 NPE
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1
				&& TextUtils.equals(DeviceInfo.getModel(), "vivo V3Max A")) {
			try {
				// Setting the static sDefaultExecutor routes every later AsyncTask that uses the
				// default executor in this process through SafeSerialExecutor. This happens only
				// on API 22 on that single model.
				Field defaultExecutor = AsyncTask.class.getDeclaredField("sDefaultExecutor");
				defaultExecutor.setAccessible(true);
				defaultExecutor.set(null, new SafeSerialExecutor());
			} catch (Throwable e) {
				LogUtils.logErrorThrowable("PerformanceSolutionUtils", "fixVivoV3MaxAUpdateBottomFlagTaskNpe error",
						e);
			}
			
		}
	}

	/**
	 * 主要用于 AsyncTask 任务执行异常捕获防止崩溃
	 */
	public static final class SafeSerialExecutor implements Executor {

        @Override
        public void execute(@NonNull final Runnable r) {
            // Each runnable is wrapped and handed to AsyncTask.SERIAL_EXECUTOR, so tasks still run
            // one at a time in submission order.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } catch (Throwable e) {
                        Throwable temp = e;
                        // Walks e and then its cause chain. The first NullPointerException whose
                        // stack trace text contains the pattern is logged (with the outer e) and
                        // the failure is swallowed. If none matches, the original e is rethrown
                        // unchanged.
                        do {
                            if (temp instanceof NullPointerException) {
                                String pattern = "UpdateBottomFlagTask.isSuperFloatViewServiceRunning";
								String log = Log.getStackTraceString(temp);
								if (!TextUtils.isEmpty(log) && log.contains(pattern)) {
									LogUtils.logErrorThrowable(
											"PerformanceSolutionUtils", "SafeSerialExecutor catch exception", e);
                                    return;
								}
                            }
                            temp = temp.getCause();
                        } while (temp != null);
                        throw e;
                    }
                }
            });
        }
    }

}
