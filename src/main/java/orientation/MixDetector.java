/*
 * Turns sensor readings into a rotation angle for the DegreeDetector base, preferring the
 * accelerometer and using the orientation sensor's angle only when no accelerometer was obtained.
 * start registers for both sensors at game rate while the app is in the foreground. Accelerometer
 * events run 10 ms later on the main thread, while orientation events run at once and set three
 * guard flags for near-flat or near-zero readings. While any flag is set and an initial angle
 * exists, accelerometer events are dropped. The first accelerometer angle, or a default 0 from a
 * tripped guard, whichever comes first, becomes initDegree.
 */
package orientation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.provider.SensorHelper;

import com.tencent.ams.music.widget.DegreeDetector;
import com.tencent.ams.music.widget.ShakeScrollConfig;

/**
 * 混合旋转角度检测器
 * 支持方向传感器、加速度传感器
 */
public final class MixDetector extends DegreeDetector implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private Sensor accSensor;

    /**
     * Last accelerometer angle in whole degrees 0..359, or -1 when the device was too flat to give
     * one; starting at -1 means a flat first reading triggers no notification.
     */
    private int accDegree = -1;
    /**
     * Last angle from the orientation sensor, kept only to skip repeat notifications.
     */
    private float lastDegree = -1;
    /**
     * Accelerometer handling is posted here, so it runs on the main looper's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Enables the second orientation guard, which trips when |y| < 10 and |x| < 50.
     */
    private boolean enableMinXProtect = true;
    /**
     * Enables the third orientation guard, which compares the first and current readings against
     * sensitivity.
     */
    private boolean enableOrientationProtect = true;

    private Context context;

    public MixDetector(Context context, boolean enableMinXProtect, boolean enableOrientationProtect, DegreeListener listener) {
        super(context, listener);
        this.enableMinXProtect = enableMinXProtect;
        this.enableOrientationProtect = enableOrientationProtect;
        this.context = context;
        initSensors();
    }

    /**
     * Nothing happens in the background. initSensors is retried here because construction in the
     * background leaves the sensors null. Each registration is tried separately, so one failure
     * does not block the other.
     */
    @Override
    public void start() {
        if (!isOnForeground()) {
            log("appForegroundListener isOnBackground!");
            return;
        }
        initSensors();

        if (sensorManager == null) {
            return;
        }

        if (orientationSensor != null) {
            try {
                SensorHelper.registerListener(sensorManager, this, orientationSensor,
                        SensorManager.SENSOR_DELAY_GAME);
                log("register orientationSensor success");
            } catch (Throwable t) {
                log("register orientationSensor fail. " + t.getMessage());
            }
        }

        if (accSensor != null) {
            try {

                SensorHelper.registerListener(sensorManager, this, accSensor,
                        SensorManager.SENSOR_DELAY_GAME);
                log("register accSensor success");
            } catch (Throwable t) {
                log("register accSensor fail. " + t.getMessage());
            }
        }
    }

    /**
     * unregisterListener with only the listener removes it from every sensor it was registered
     * for.
     */
    @Override
    public void stop() {
        if (sensorManager == null) {
            return;
        }
        try {
            sensorManager.unregisterListener(this);
            log("unregister success");
        } catch (Throwable t) {
            log("register fail. "+t.getMessage());
        }
    }

    /**
     * After this, the context is null; a later start makes initSensors throw, which it catches and
     * logs, and then start returns because sensorManager is null.
     */
    @Override
    public void destroy() {
        super.destroy();

        sensorManager = null;
        accSensor = null;
        orientationSensor = null;
        context = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Events with fewer than three values are ignored. Orientation events are handled directly.
     * Any other sensor, here the accelerometer, is handled 10 ms later on the main thread, using
     * the values captured as finals.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.sensor == null) {
            return;
        }
        final float[] values = event.values;
        if (values == null || values.length < 3) {
            return;
        }
        try {
            final float x = values[0];
            final float y = values[1];
            final float z = values[2];
            Sensor sensor = event.sensor;
            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
                handleOrientationSensorEvent(x, y, z);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleAccSensorEvent(x, y, z);
                    }
                }, 10);
            }
        } catch (Throwable e) {
            log("onSensorChanged error. "+e.getMessage());
        }

    }

    /**
     * The guard flags block only once initDegree exists, so the very first accelerometer angle can
     * still seed it.
     */
    private void handleAccSensorEvent(float x, float y, float z) {
        if (initDegree != -1000f) {
            if (inBadCase1) {
                log("handleAccSensorEvent, in bad case1, return.");
                return;
            }
            if (inBadCase2) {
                log("handleAccSensorEvent, in bad case2, return.");
                return;
            }
            if (inBadCase3) {
                log("handleAccSensorEvent, in bad case3, return.");
                return;
            }
        }
        x = -x; //_x坐标系手机端是反方向唉
        y = -y; //_y坐标系手机端是反方向唉
        z = -z; //_z坐标系手机端是反方向唉
        //检测下手机是否倾斜不太90度
        int degree = -1;
        // An angle is computed only when the horizontal part is at least half the vertical one
        // (x²+y² ≥ z²/4). For example, x=1, y=0, z=-9.8 gives 4 < 96.04, so degree stays -1 for a
        // phone lying flat.
        if ((x * x + y * y) * 4 >= z * z) {
            // The atan2 result is converted to degrees and subtracted from 90. For example, raw
            // x=0, y=9.8 becomes y=-9.8, atan2(9.8, 0) is 90°, and the degree is 0.
            degree = 90 - Math.round((float) Math.atan2(-y, x) * 57.29578F);
            // Wraps into 0..359. For example, raw x=9.8, y=0 gives atan2(0, -9.8) = 180°, so 90 -
            // 180 = -90 becomes 270.
            while (degree >= 360)
                degree -= 360;
            while (degree < 0)
                degree += 360;
        }

        // Notifies only on change and never for -1, so going flat is recorded in accDegree but not
        // reported.
        if (degree != accDegree) {
            accDegree = degree;
            if (initDegree == -1000f) {
                initDegree = accDegree;
            }
            if (accDegree != -1) {
                notifyDegreeChanged(accDegree);
            }
            log("handleAccSensorEvent, accDegree:" + accDegree);
        }
    }


    /**
     * -1000 means no initial angle has been chosen yet. It is set once, by the first accelerometer
     * angle or by initDefaultDegree.
     */
    private float initDegree = -1000f;
    /**
     * Each flag is true while the latest orientation reading falls within the matching guard in
     * handleOrientationSensorEvent.
     */
    private volatile boolean inBadCase1 = false;
    private volatile boolean inBadCase2 = false;
    private volatile boolean inBadCase3 = false;

    /**
     * Maps an orientation reading to an angle by the quadrant of x and y. If both are negative,
     * the result is -y; if x is positive, 180 + y; if y is positive and x negative, 360 - y; a
     * zero in either falls through to y. For example, x=-30, y=-45 gives 45, and x=20, y=30 gives
     * 210.
     */
    private static float computeDegree(float x, float y) {
        float degree = y;

        if (y < 0.0f && x < 0.0f) {
            degree = -degree;
        } else if ((y < 0.0f && x > 0.0f) || (y > 0.0f && x > 0.0f)) {
            degree = 180.0f + degree;
        } else if (y > 0.0f && x < 0.0f) {
            degree = 360.0f - degree;
        }
        return degree;
    }

    /**
     * The parameters are renamed from the event order: values[0] arrives as z, values[1] as x and
     * values[2] as y. initZ keeps the first y for the third guard.
     */
    private void handleOrientationSensorEvent(float z, float x, float y) {
        if (initZ == -1000f) {
            initZ = y;
        }

        log("orientation y: " + computeDegree(x, y));
        log("handleOrientationSensorEvent, x:" + x + ",y:" + y + ",z:" + z);

        //x、y 都接近 0 时, 只使用默认角度
        if (Math.abs(x) < 5f && Math.abs(y) < 5f) {
            initDefaultDegree();
            inBadCase1 = true;
            return;
        }
        inBadCase1 = false;

        //y 接近 0 且 x 较小时, 只使用默认角度
        if (enableMinXProtect && Math.abs(y) < 10f && Math.abs(x) < 50f) {
            initDefaultDegree();
            inBadCase2 = true;
            return;
        }
        inBadCase2 = false;

        //初始 y、当前 x 和 y 都较小时, 只使用默认角度
        if(enableOrientationProtect) {
            // The third guard applies only while the inherited enabled flag is false, and it uses
            // two thirds of the inherited sensitivity. For example, sensitivity 30 gives a limit
            // of 20 for both the first and the current y.
            if (!enabled && Math.abs(initZ) < sensitivity * 2f / 3f && Math.abs(x) < 10f && Math.abs(y) < sensitivity * 2f / 3f) {
                initDefaultDegree();
                inBadCase3 = true;
                return;
            }
        }
        inBadCase3 = false;

        float degree = computeDegree(x, y);
        if (accSensor == null && lastDegree != degree) { //没有使用加速器, 才接收方向传感器角度
            notifyDegreeChanged(degree);
        }
        // lastDegree is updated even when an accelerometer suppresses the notification.
        lastDegree = degree;
    }

    private float initZ = -1000f;

    private boolean isOnForeground() {
        return ShakeScrollConfig.isOnForeground();
    }

    /**
     * Fetches only what is still null, so repeated calls from start reuse existing sensors. In the
     * background nothing is fetched, and the fields stay null until a later start. Exceptions,
     * such as from a null context after destroy, are logged.
     */
    private void initSensors() {
        try {
            if (isOnForeground()) {
                if (sensorManager == null) {
                    sensorManager = (SensorManager) context.getApplicationContext()
                            .getSystemService(Context.SENSOR_SERVICE);
                }
                if (orientationSensor == null) {
                    orientationSensor = SensorHelper.getDefaultSensor(sensorManager,
                            Sensor.TYPE_ORIENTATION);
                }
                if (accSensor == null) {
                    accSensor = SensorHelper.getDefaultSensor(sensorManager,
                            Sensor.TYPE_ACCELEROMETER);
                }
            }
        } catch (Throwable e) {
            log("init error. "+e.getMessage());
        }
    }

    /**
     * Reports 0 once as the initial angle when a guard trips before any angle exists; later guard
     * hits do nothing here.
     */
    private void initDefaultDegree() {
        if (initDegree == -1000f) {
            initDegree = 0f;
            log("handleOrientationSensorEvent initDegree is -1000f, initDegree is " + initDegree);
            notifyDegreeChanged(initDegree);
        }
    }

    private static void log(String msg) {
        if (msg != null) {
            Log.i("MixDetector", msg);
        }
    }

}
