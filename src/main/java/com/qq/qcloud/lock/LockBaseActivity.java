/*
 * Base activity that ties the screen lifecycle to the app lock. On pause it asks AppLockManager to
 * lock unless suppressed, on resume it registers with a LockStateTracker, and on start it finishes
 * itself when AppContext's close flag is set. A result for request 62 can also close it and tell
 * the manager an activity was launched.
 */
package com.qq.qcloud.lock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.AppContext;

public class LockBaseActivity extends Activity {
	public AppContext app;
	private LockStateTracker lockTracker = new LockStateTracker();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onStart reads app, so it relies on onCreate running first.
		app = AppContext.getInstance();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onStart() {
		if(app.getCloseAppFlag() == true)
		{
			// finish() does not end onStart early, because super.onStart still runs afterwards.
			finish();
		}
		super.onStart();
	}

	@Override
	protected void onPause() {
		if (!lockTracker.suppressed) {
			AppLockManager.getInstance(LockBaseActivity.this).setLockOnPause(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
	    super.onResume();
		lockTracker.register(this);
	}

	public final void refreshLock() {
		lockTracker.refresh();
	}

	/** When set, pausing this activity does not request a lock. */
	public final void setLockSuppressed(boolean suppress) {
		lockTracker.suppressed = suppress;
	}

	// Request 62 returning result 2 closes this activity.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean result = true;

		if (62 == requestCode){
			if( resultCode == 2 ){
				finish();
				// Only this case skips super.onActivityResult, and every other request or result
				// code goes to the superclass.
				AppLockManager.getInstance(LockBaseActivity.this).onActivityLaunched();
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		if(!result)
			super.onActivityResult(requestCode, resultCode, data);
	}
}
