/*
 * Starts the DawangCardDep dependency lazily and reports through DawangCardHelper.notifyResult
 * once it is ready. When the registry says the dependency is not available, it gets the
 * application context and a completion listener before initialize runs; otherwise the callback is
 * notified at once.
 */
package app.lazyinit;

import android.util.Log;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DawangCardHelper;
import com.qq.qcloud.utils.lazy.dawang.DawangCardDep;

import notify2.DependencyRegistry;
import notify2.Listener;
import notify2.ListenerList;

public class DawangInitializer {

	public static void initialize(final DawangCardHelper.NoticeResultCallback callback) {
		Log.v("lazyinit", "initialize dawang...");
		if (!DependencyRegistry.isAvailable("DawangCardDep")) {
			DawangCardDep dawangCardDep = (DawangCardDep) DependencyRegistry
			        .getDependency("DawangCardDep");
			dawangCardDep.setContext(VelneliaApplication.getInstance()
			                                          .getApplicationContext());

			ListenerList weakListenerList = dawangCardDep.getNotifier();
			// The listener is registered before initialize so that a notification raised during
			// that call is not missed; the success flag is ignored.
			weakListenerList.addListener(new Listener() {
				@Override
				public void onNotify(boolean success) {
					DawangCardHelper.notifyResult(callback);
				}
			});
			dawangCardDep.initialize();
		} else {
			DawangCardHelper.notifyResult(callback);
		}
	}

	public static boolean isReady() {
		Log.v("lazyinit", "initialize dawang");
		if (!DependencyRegistry.isAvailable("DawangCardDep")) {
			return DawangCardHelper.isReady();
		}
		return DawangCardHelper.isReady();

	}
}
