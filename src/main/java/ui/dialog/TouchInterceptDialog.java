/*
 * A Dialog whose touch dispatch passes finger-up events to VisualAnalysisManager before normal
 * handling.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.debug.VisualAnalysisManager;

/**
 *  拦截点击事件对dialog的拦截
 */

public class TouchInterceptDialog extends Dialog {
	public TouchInterceptDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
	}

	public TouchInterceptDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		VisualAnalysisManager manager = VisualAnalysisManager.getInstance();
		// Only ACTION_UP is inspected. When the manager is enabled it configures the dialog view,
		// and the event is returned unhandled without reaching the dialog's views; otherwise
		// handleDialogTouch runs and dispatch continues.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (manager.isEnabled()) {
				manager.configureDialogView(ev,this);
				return false;
			}
			manager.handleDialogTouch(ev,this);
		}
		return super.dispatchTouchEvent(ev);
	}

}
