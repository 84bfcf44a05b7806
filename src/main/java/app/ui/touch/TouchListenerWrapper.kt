/*
 * Wraps an optional touch listener so that every touch on the view is first recorded with
 * UserActivityTracker and then handed to the wrapped listener.
 */
package app.ui.touch

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.provider.UserActivityTracker

class TouchListenerWrapper(val listener: View.OnTouchListener?) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        UserActivityTracker.recordTouch()
        // With no wrapped listener, the event is reported as not consumed.
        return listener?.onTouch(v, event) ?: false
    }
}
