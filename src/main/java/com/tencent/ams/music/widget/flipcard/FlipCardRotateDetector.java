/*
 * Measures how far the device has turned about its Y axis using the accelerometer, magnetometer
 * and gyroscope, and reports the running angle through RotateCallback. onSensorChanged smooths
 * each reading with lowPassFilter. Accelerometer and magnetometer events then rebuild a rotation
 * matrix in calculateRotateDegree and send the result out. Gyroscope events only decide, through a
 * five-sample StableBoolWindow, whether angle changes should count. start registers the listeners
 * and stop unregisters them, while destroy also quits the handler thread and clears the callback
 * and sensor references.
 */
package com.tencent.ams.music.widget.flipcard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.provider.SensorHelper;

/**
 * 卡片翻转角度检测器
 */
public class FlipCardRotateDetector implements SensorEventListener, FlipCardDetector {

    private static final String TAG = "FlipCardRotateDetector";

    /**
     * Set by destroy; onSensorChanged checks it first, so events arriving after destroy are
     * ignored.
     */
    public volatile boolean destroyed;

    // 传感器数据
    public float[] accValues = new float[3];
    /**
     * Starts as zeros, so lowPassFilter blends the first reading up from zero: with a steady value
     * of 40, successive stored values are 10, then 17.5.
     */
    public float[] magValues = new float[3];
    public float[] gyroValues = new float[3]; // 陀螺仪数据

    // 是否绕Y轴旋转（用于计算旋转角度前的校验）
    public volatile boolean isRotateY = false;
    // 初始的角度
    public volatile float startDegree = -10000;
    // 累加的旋转角度
    public double totalDegree = 0;

    /**
     * Reused output buffer overwritten on every calculateRotateDegree call, which is why that
     * method clones it before keeping it.
     */
    public final float[] rotationMatrix = new float[9];
    public float[] lastRotationMatrix = new float[9];
    public final float[] angleChange = new float[3];
    /**
     * isRotateY becomes true only after five Y-dominant gyroscope samples in a row fill this
     * window.
     */
    public final StableBoolWindow rotateHistory = new StableBoolWindow(5);

    // 旋转回调
    public RotateCallback callback;

    public final FlipCardLogger logger;

    // 传感器和传感器管理器
    public volatile SensorManager sensorManager;
    public volatile Sensor magneticSensor;
    public volatile Sensor accSensor;
    public volatile Sensor gyroSensor; // 用于检测旋转前后事件：陀螺仪

    // 用于跑异步消息的线程和handler
    public HandlerThread thread;
    public Handler handler;

    /**
     * 旋转角度变化回调
     */
    public interface RotateCallback {
        /**
         * 旋转角度变化了
         *
         * @param degree 当前的旋转角度(degree)
         */
        void onDegreeChanged(float degree);
    }

    /**
     * 构造方法，初始化传感器监听器
     *
     * @param context  上下文
     * @param callback 检测到旋转角度变化后的回调
     */
    public FlipCardRotateDetector(Context context,
                                  RotateCallback callback,
                                  FlipCardLogger logger) throws FlipCardError {
        this.callback = callback;
        this.logger = logger;

        sensorManager = (SensorManager) context.getApplicationContext()
                .getSystemService(Context.SENSOR_SERVICE);
        magneticSensor = SensorHelper.getDefaultSensor(sensorManager, Sensor.TYPE_MAGNETIC_FIELD);
        accSensor = SensorHelper.getDefaultSensor(sensorManager, Sensor.TYPE_ACCELEROMETER);
        // 使用陀螺仪传感器
        gyroSensor = SensorHelper.getDefaultSensor(sensorManager, Sensor.TYPE_GYROSCOPE);

        // All four sensors are required; the message names only the first one found missing, and
        // the constructor fails with code 1003.
        if (sensorManager == null
                || accSensor == null
                || magneticSensor == null
                || gyroSensor == null) {
            String msg = null;
            if (sensorManager == null) {
                msg = "sensorManager is null.";
            } else if (accSensor == null) {
                msg = "accSensor is null.";
            } else if (magneticSensor == null) {
                msg = "magneticSensor is null.";
            } else if (gyroSensor == null) {
                msg = "gyroSensor is null.";
            }
            logger.w(TAG, "sensor error:" + msg);
            throw new FlipCardError(1003, msg);
        }

        // Dedicated thread whose looper backs handler; quitHandlerThread stops it and clears both
        // fields.
        thread = new HandlerThread(FlipCardRotateDetector.class.getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Exponential smoothing written in place into last, which is also returned; with alpha 0.25,
     * last 0 and current 8 give 2, and another 8 gives 3.5. If last is null, current itself is
     * returned.
     */
    public static float[] lowPassFilter(float[] current, float[] last) {
        if (last == null) {
            return current;
        }

        final float alpha = 0.25f;

        for (int i = 0; i < current.length; i++) {
            last[i] += alpha * (current[i] - last[i]);
        }
        return last;
    }

    /**
     * Returns -10000 when no rotation matrix can be built or before the first non-zero one;
     * otherwise it returns the accumulated angle.
     */
    public final float calculateRotateDegree(boolean isRotateY) {
        // 原始的计算方式
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, accValues, magValues)) {
            logger.w(TAG, "calculateRotateDegree, getRotationMatrix fail.");
            return -10000;
        }
        // 记录当前数据，便于计算变化时使用
        final float[] currentRM = rotationMatrix.clone();
        if (startDegree == -10000) {
            // 当传感器有数据输入时，记录初始角度
            boolean rmValid = false;
            // An all-zero matrix counts as no sensor data yet.
            for (float v : currentRM) {
                if (v != 0.0) {
                    rmValid = true;
                    break;
                }
            }
            if (!rmValid) {
                logger.w(TAG, "calculateRotateDegree, rotationMatrix invalid.");
                return -10000;
            }
            startDegree = 0;
        }


        // 当陀螺仪检测到当前在绕Y轴旋转时，根据角度变化计算
        if (isRotateY) {
            // angleChange[2] is the change about the Y axis, in radians, between the previous and
            // current matrices.
            SensorManager.getAngleChange(angleChange, currentRM, lastRotationMatrix);
            double degreeChange = Math.toDegrees(angleChange[2]);
            // 忽略单次超过3°的角度突变
            if (Math.abs(degreeChange) < 3) {
                logger.i(TAG, "calculateRotateDegree,degreeChange:" + degreeChange);
                // 在原来记录的角度的基础上，增减角度
                // 取模，使累加的角度保持在360°以内
                totalDegree = (totalDegree + degreeChange) % 360;
            }
        }

        // Updated on every call, even when isRotateY is false, so motion made while not rotating
        // about Y is never added later.
        lastRotationMatrix = currentRM;

        return (float) totalDegree;
    }

    public final void releaseSensorManager() {
        stop();
        sensorManager = null;
    }

    public final void handleSensorValues() {
        try {
            // Reads the volatile flag once, so the calculation and the log line use the same
            // value.
            boolean isRotateY = this.isRotateY;
            // 根据加速度和磁场两个传感器采集的数据计算旋转角度
            final float degree = calculateRotateDegree(isRotateY);
            // Skips the -10000 sentinel and does nothing once destroy has cleared callback.
            if (degree != -10000 && callback != null) {
                logger.i(TAG,
                        "handleSensorValues:" + degree + ", isRotateY:" + isRotateY);
                // 回调旋转角度
                callback.onDegreeChanged(degree);
            }
        } catch (Throwable throwable) {
            logger.e(TAG, "handleSensorValues error", throwable);
        }
    }

    @Override
    public void destroy() {
        try {
            logger.i(TAG, "destroy");
            destroyed = true;
            // Sensor release always runs on the main thread, either directly or by posting to it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                releaseSensorManager();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        releaseSensorManager();
                    }
                });
            }
            // The handler thread is quit on the calling thread without waiting for the posted
            // release.
            quitHandlerThread();
            callback = null;
            accSensor = null;
            magneticSensor = null;
            gyroSensor = null;
        } catch (Throwable throwable) {
            logger.e(TAG, "destroy error", throwable);
        }

    }

    public final void quitHandlerThread() {
        if (thread != null) {
            try {
                // quitSafely still delivers messages that are already due, then stops the looper.
                thread.getLooper().quitSafely();
            } catch (Throwable throwable) {
                logger.e(TAG, "quitHandlerThread error", throwable);
            }
            thread = null;
            handler = null;
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (destroyed) {
            return;
        }
        try {
            // Copied because lowPassFilter may keep the array it is given when the stored array is
            // null.
            float[] values = event.values.clone();

            switch (event.sensor.getType()) {
                case Sensor.TYPE_MAGNETIC_FIELD: // 磁场
                    magValues = lowPassFilter(values, magValues);
                    // Each magnetometer or accelerometer event recomputes the angle, so the
                    // callback fires at the combined rate of both sensors.
                    handleSensorValues();
                    break;
                case Sensor.TYPE_ACCELEROMETER: // 加速度
                    accValues = lowPassFilter(values, accValues);
                    handleSensorValues();
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    // X、Y、Z 轴的旋转速度，单位为弧度/秒
                    gyroValues = lowPassFilter(values, gyroValues);
                    // 判断是否处于绕Y轴旋转状态
                    // 根据xyz的值判断是否在绕Y轴旋转
                    // x、y、z轴的旋转量都不超过0.01弧度/秒时视为未旋转；否则y轴旋转量的95%需同时大于x、z轴的旋转量
                    float xRotate = Math.abs(gyroValues[0]);
                    float yRotate = Math.abs(gyroValues[1]);
                    float zRotate = Math.abs(gyroValues[2]);

                    final boolean rotateY;
                    // Readings of at most 0.01 rad/s on every axis count as being at rest.
                    if (xRotate <= 0.01 && yRotate <= 0.01 && zRotate <= 0.01) {
                        // 本次旋转数据太小，不纳入计算范围
                        rotateY = false;
                    } else {
                        // With x=0.1, y=0.5 and z=0.2, 0.475 exceeds both, giving true; with x=0.2
                        // and y=0.2, 0.19 does not, giving false.
                        rotateY = yRotate * 0.95f > xRotate && yRotate * 0.95f > zRotate;
                    }
                    rotateHistory.push(rotateY);
                    this.isRotateY = rotateHistory.isStable();
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            logger.e(TAG, "onSensorChanged error", throwable);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void start() {
        try {
            logger.i(TAG, "start");
            // The gyroscope is not required here; it is registered below only if present.
            if (sensorManager == null || accSensor == null || magneticSensor == null) {
                logger.w(TAG, "startError, sensor invalid.");
                return;
            }
            if (magneticSensor != null) {
                SensorHelper.registerListener(sensorManager, this, magneticSensor,
                        SensorManager.SENSOR_DELAY_GAME);
            }
            if (accSensor != null) {
                SensorHelper.registerListener(sensorManager, this, accSensor, SensorManager.SENSOR_DELAY_GAME);
            }
            // 陀螺仪传感器，用于检测是否正在绕Y轴旋转
            if (gyroSensor != null) {
                // The gyroscope uses the fastest rate, while the other two use the game rate.
                SensorHelper.registerListener(sensorManager, this, gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        } catch (Throwable throwable) {
            logger.e(TAG, "start error", throwable);
        }
    }

    @Override
    public void stop() {
        try {
            logger.i(TAG, "stop");
            if (sensorManager != null) {
                // Unregisters this listener from every sensor it was registered for.
                sensorManager.unregisterListener(this);
            }
        } catch (Throwable throwable) {
            logger.e(TAG, "stop error", throwable);
        }
    }

    /**
     * Stable bool window.
     * 稳定性记录，不能出现首尾true，中间false的情况，哪怕只有一两个false也会被渐变引起抖动
     * 只要有过false，就不稳定；连续push一定数量的true后，才会判定true稳定
     */
    public static class StableBoolWindow {
        public final int capacity;
        public final List<Boolean> values;

        /**
         * A size of zero or less is rejected because isStable could never see a full window.
         */
        public StableBoolWindow(int size) {
            if (size <= 0) {
                throw new IllegalStateException("size must bigger than 0");
            }
            this.capacity = size;
            values = new ArrayList<>(size);
        }

        /**
         * True only when the window is full and every entry is true; a single false makes it
         * unstable.
         */
        public boolean isStable() {
            if (values.size() < capacity) {
                return false;
            }
            for (boolean value : values) {
                if (!value) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Newest values go to index 0, and the oldest entry at capacity-1 is dropped first, so the
         * size never exceeds capacity.
         */
        public void push(boolean value) {
            if (values.size() >= capacity) {
                values.remove(capacity - 1);
            }
            values.add(0, value);

            // An isolated middle value is overwritten with the newest one: [true,false,true]
            // becomes all true, and [false,true,false] becomes all false.
            if (values.size() >= 3) {
                boolean first = values.get(0);
                boolean second = values.get(1);
                boolean third = values.get(2);
                // 中间值与前后两个值都不同时，视为抖动
                if (second != first && second != third) {
                    values.set(1, first); // 用最新的值替换中间的抖动值
                }
            }
        }
    }
}
