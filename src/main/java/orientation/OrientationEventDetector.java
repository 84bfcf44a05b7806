/*
 * Reports angles from the platform OrientationEventListener, which delivers orientation in degrees
 * at game rate. Unknown readings are skipped, and the rest go to the base's notifyDegreeChanged
 * while a listener is set. The constructor enables the listener at once when orientation can be
 * detected; start re-enables it and stop disables it.
 */
package orientation;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.OrientationEventListener;

import app.provider.SensorHelper;

import com.tencent.ams.music.widget.DegreeDetector;

/**
 * 基于 OrientationEventListener 的角度检测器
 */
public class OrientationEventDetector extends DegreeDetector {
    private final OrientationEventListener orientationListener;

    /**
     * Declared to throw Throwable, so any caller constructing it must handle or declare that.
     */
    public OrientationEventDetector(Context context, DegreeListener listener) throws Throwable {
        super(context, listener);

        orientationListener = new OrientationEventListener(context.getApplicationContext(), SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public void onOrientationChanged(int orientation) {
                Log.i("OrientationDetector", "onOrientationChanged, orientation:" + orientation);
                if (orientation != ORIENTATION_UNKNOWN && OrientationEventDetector.this.listener != null) {
                    notifyDegreeChanged(orientation);
                }
            }
        };

        if (orientationListener.canDetectOrientation()) {
            Log.i("OrientationDetector", "Can detect orientation");
            SensorHelper.enable(orientationListener);
        } else {
            Log.i("OrientationDetector", "Cannot detect orientation");
            orientationListener.disable();
        }

    }


    @Override
    public void start() {
        try {
            if (orientationListener == null) {
                return;
            }
            SensorHelper.enable(orientationListener);
        } catch (Throwable t) {
            // Rethrows whatever enable throws unchanged; sneakyThrow lets a checked exception
            // leave start, which declares none.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void stop() {
        if (orientationListener == null) {
            return;
        }
        orientationListener.disable();
    }

    // 不声明受检异常, 原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

}
