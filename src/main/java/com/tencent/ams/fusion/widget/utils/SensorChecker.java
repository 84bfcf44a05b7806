/*
 * Checks whether a shake sensor (type 1) or rotation sensor (type 4) can be registered and whether
 * it delivers data. Sensor callbacks put booleans into two BlockingItem slots, and the query
 * methods wait on those slots for up to mCheckWaitTime. The constructor builds the sensor and
 * starts it at once, so a register result may already be waiting before any query. Each query
 * caches its first answer in a Boolean field, so later calls return at once, and stop releases
 * whichever sensor was made.
 */
package com.tencent.ams.fusion.widget.utils;

import android.content.Context;

import com.tencent.ams.fusion.widget.olympicshake.OnDebugShakeListener;
import com.tencent.ams.fusion.widget.olympicshake.ShakeSensor;

public class SensorChecker
        implements OnDebugShakeListener, RotationSensor.OnRegisterListener,
        RotationSensor.OnRotationChangeListener {

    public static final int DEFAULT_SENSOR_CHECK_WAIT_TIME = 2000;
    private static final String TAG = "SensorChecker";

    private int mSensorType;
    private ShakeSensor mShakeSensor;
    private RotationSensor mRotationSensor;
    /**
     * Holds the answer of isSensorGetFailed, where true means failed; it stays null until that
     * method first resolves.
     */
    private Boolean mIsSensorValid;
    private Boolean mIsSensorEnable;
    private final BlockingItem<Boolean> mIsSensorValidBI = new BlockingItem<>();
    private final BlockingItem<Boolean> mIsSensorEnableBI = new BlockingItem<>();
    private int mCheckWaitTime = DEFAULT_SENSOR_CHECK_WAIT_TIME;

    public SensorChecker(Context context, int type) {
        this(context, type, DEFAULT_SENSOR_CHECK_WAIT_TIME);
    }

    public SensorChecker(Context context, int type, int checkWaitTime) {
        initSensor(context, type);
        // A zero or negative wait time keeps the default of 2000.
        if (checkWaitTime > 0) {
            mCheckWaitTime = checkWaitTime;
        }
        start();
    }

    private void initSensor(Context context, int type) {
        mSensorType = type;
        // Any other type value creates no sensor, so start does nothing and no callback ever fills
        // either slot.
        if (type == 1) {
            mShakeSensor = new ShakeSensor(context);
            mShakeSensor.setSensorEventsDeliveredOnMainThread(false);
            mShakeSensor.setDebugShakeListener(this);
        } else if (type == 4) {
            mRotationSensor = new RotationSensor(context);
            mRotationSensor.setOnRotationChangeListener(this);
            mRotationSensor.setOnRegisterListener(this);
        }
    }

    private void start() {
        Logger.i(TAG, "start");
        if (mShakeSensor != null) {
            // The shake sensor gives its register result right away, while the rotation sensor
            // reports it later through onRegister.
            boolean result = mShakeSensor.register();
            mIsSensorValidBI.put(result);
            Logger.i(TAG, "start: shake sensor register success: " + result);
        } else if (mRotationSensor != null) {
            mRotationSensor.start();
        }
    }

    public int getSensorType() {
        return mSensorType;
    }

    public boolean isSensorEnable() {
        if (mIsSensorEnable != null) {
            return mIsSensorEnable;
        }

        // Calling start again before waiting makes a shake sensor register once more and put a
        // second register result into mIsSensorValidBI.
        start();

        try {
            final Boolean value = mIsSensorEnableBI.tryTake(mCheckWaitTime);
            // A null from tryTake counts as not enabled, and an interruption also gives false;
            // either answer is cached for good.
            mIsSensorEnable = value == null ? false : value;
        } catch (InterruptedException e) {
            mIsSensorEnable = false;
        }

        return mIsSensorEnable;
    }

    public boolean isSensorGetFailed() {
        if (mIsSensorValid != null) {
            return mIsSensorValid;
        }

        try {
            final Boolean value = mIsSensorValidBI.tryTake(mCheckWaitTime);
            // The register result is inverted, so put(false) gives failed = true, and a null from
            // tryTake also counts as failed.
            mIsSensorValid = value == null ? true : !value;
        } catch (InterruptedException e) {
            mIsSensorValid = true;
        }

        return mIsSensorValid;
    }

    @Override
    public void onChanged(float x, float y, float z) {
        // Any rotation reading shows that the sensor delivers data.
        mIsSensorEnableBI.put(true);
    }

    @Override
    public void onError() {

    }

    @Override
    public void onRegister(boolean result) {
        mIsSensorValidBI.put(result);
    }

    public void stop() {
        if (mShakeSensor != null) {
            mShakeSensor.unregister();
            // Setting the field to null makes a second stop call do nothing.
            mShakeSensor = null;
        } else if (mRotationSensor != null) {
            mRotationSensor.stop();
            mRotationSensor = null;
        }
    }

    @Override
    public void onShakeSensorChanged(double[] pointRealAccelerations) {
        if (pointRealAccelerations != null && pointRealAccelerations.length > 0) {
            // Only a non-empty acceleration array counts as data.
            mIsSensorEnableBI.put(true);
        }
    }
}
