/*
 * Tracks whether the accelerometer (type 1) and gyroscope (type 4) can be read and are enabled,
 * caching each result in memory and in shared preferences. updateSensorStatus builds fresh
 * SensorCheckers, copies their answers into the atomic fields and preferences, then stops the
 * checkers. It runs on the executor unless sync is set, and it is skipped inside the
 * sensorUpdateValidTime window. getSensorInfoCode turns the saved or in-memory flags into 1
 * (unreadable), 2 (enabled) or 3 (otherwise).
 */
package com.qq.e.comm.plugin.device;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.config.ConfigManager2;
import com.qq.e.comm.util.GDTExecutors;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.SharedPreferencedUtil;
import com.tencent.ams.fusion.widget.utils.SensorChecker;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class SensorStatusManager {

  private static final SensorStatusManager instance = new SensorStatusManager();
  private ThreadPoolExecutor executor = GDTExecutors.newNoCoreSingleThreadExecutor("SensorChecker");
  /**
   * Volatile because the update runnable reads these on the executor thread, while initCheckers
   * replaces them under the instance lock.
   */
  private volatile SensorChecker accChecker;
  private volatile SensorChecker gyroChecker;

  // 传感器不可获取状态 1 true 2 false 默认0
  private final AtomicInteger accGetFailedStatus = new AtomicInteger(0);
  // 传感器启用状态 1 true 2 false 默认0
  private final AtomicInteger accEnableStatus = new AtomicInteger(0);

  // 传感器不可获取状态 1 true 2 false 默认0
  private final AtomicInteger gyroGetFailedStatus = new AtomicInteger(0);
  // 传感器启用状态 1 true 2 false 默认0
  private final AtomicInteger gyroEnableStatus = new AtomicInteger(0);

  /**
   * Starts at 0, so the first update is never throttled. It is written only after a run finishes,
   * so calls made while a run is still in progress also pass the throttle check.
   */
  private volatile long lastUpdateTime;

  public static SensorStatusManager getInstance() {
    return instance;
  }

  public int getEnableStatus(int sensorType) {
    // Any type other than 1 reads the gyroscope field. The values are 0 before any check, 1 when
    // enabled and 2 when disabled.
    return sensorType == 1 ? accEnableStatus.get() :
            gyroEnableStatus.get();
  }

  private SensorStatusManager() {
    // Starts an asynchronous check when the singleton is built, so the in-memory statuses may
    // still be 0 right after getInstance returns.
    updateSensorStatus(false);

  }

  /**
   * A failed read (1) takes priority, then enabled (1) gives 2, and anything else gives 3,
   * including the -1 used for a missing key. For example, saved failed=2 and enable=-1 gives 3.
   */
  private static int computeStatusCode(int isSensorGetFailed, int isSensorEnable) {
    int isSensorGetFailedStatus;
    if (isSensorGetFailed == 1) {
      isSensorGetFailedStatus = 1;
    } else if (isSensorEnable == 1) {
      isSensorGetFailedStatus = 2;
    } else {
      isSensorGetFailedStatus = 3;
    }
    return isSensorGetFailedStatus;
  }

  private SensorChecker createChecker(int sensorType) {
    // The wait time comes from config key sensorCheckWaitTime and defaults to 2000 ms.
    return new SensorChecker(GDTADManager.getInstance().getAppContext(), sensorType, ConfigManager2.getInt("sensorCheckWaitTime", 2000));
  }

  private int getMemoryStatusCode(int type) {
    int isSensorGetFailedStatus;
    if (isSensorGetFailed(type)) {
      isSensorGetFailedStatus = 1;
    } else if (isSensorEnabled(type)) {
      isSensorGetFailedStatus = 2;
    } else {
      isSensorGetFailedStatus = 3;
    }
    return isSensorGetFailedStatus;
  }

  public boolean isSensorEnabled(int sensorType) {
    return sensorType == 1 ? accEnableStatus.get() == 1 :
            gyroEnableStatus.get() == 1;
  }

  public boolean isSensorGetFailed(int sensorType) {
    return sensorType == 1 ? accGetFailedStatus.get() == 1 :
            gyroGetFailedStatus.get() == 1;
  }


  //获取传感器状态编码
  public int getSensorInfoCode(int type) {
    // The saved values are read before the refresh is triggered, so this call reports the previous
    // run's results and the refresh only affects later calls.
    int isSensorGetFailedSavedStatus = getSavedGetFailedStatus(type);
    int isSensorEnabledSavedStatus = getSavedEnableStatus(type);
    updateSensorStatus(false);

    // Memory is used only when both keys are missing. If just one is saved, the missing -1 is
    // treated as neither failed nor enabled.
    if (isSensorGetFailedSavedStatus == -1 && isSensorEnabledSavedStatus == -1) {
      GDTLogger.e("SensorUtil getSensorInfoCode from sp failed, use memory cache");
      return getMemoryStatusCode(type);
    } else {
      GDTLogger.i("SensorUtil getSensorInfoCode from sp isSensorGetFailed :" + isSensorGetFailedSavedStatus + " isSensorEnable :" + isSensorEnabledSavedStatus);
      return computeStatusCode(isSensorGetFailedSavedStatus, isSensorEnabledSavedStatus);
    }
  }

  public int getSavedGetFailedStatus(int sensorType) {
    return SharedPreferencedUtil.getInt(getGetFailedKey(sensorType), -1);
  }

  public int getSavedEnableStatus(int sensorType) {
    return SharedPreferencedUtil.getInt(getEnableKey(sensorType), -1);
  }

  public String getGetFailedKey(int type) {
    return "isSensorGetFailedStatus_" + type;
  }

  public String getEnableKey(int type) {
    return "isSensorEnableStatus_" + type;
  }

  /**
   * 更新设备传感器状态
   *
   * @param sync true 当前线程更新 false 在线程池中更新
   */
  public void updateSensorStatus(boolean sync) {
    GDTLogger.i("SensorUtil updateSensorStatus start, sync:" + sync);
    // With the default 2000 ms, a call made 1500 ms after the last completed run returns without
    // checking.
    if (System.currentTimeMillis() - lastUpdateTime < ConfigManager2.getInt("sensorUpdateValidTime", 2000)) {
      GDTLogger.i("SensorUtil updateSensorStatus cancel, last update time valid");
      return;
    }
    Runnable runnable = new Runnable() {
      @Override public void run() {

        initCheckers();
        SensorChecker accChecker = SensorStatusManager.this.accChecker;
        if (accChecker != null) {
          updateGetFailedStatus(accChecker);
          updateEnableStatus(accChecker);
          GDTLogger.i("SensorUtil updateSensorStatus accChecker.stop:" + accChecker.hashCode());
          accChecker.stop();
        }
        SensorChecker gyroChecker = SensorStatusManager.this.gyroChecker;
        if (gyroChecker != null) {
          updateGetFailedStatus(gyroChecker);
          updateEnableStatus(gyroChecker);
          GDTLogger.i("SensorUtil updateSensorStatus gysChecker.stop:" + gyroChecker.hashCode());
          gyroChecker.stop();
        }
        // Stamped after both checkers finish, so the throttle window counts from the end of a run.
        lastUpdateTime = System.currentTimeMillis();
      }
    };
    if (sync) {
      runnable.run();
    } else
      executor.execute(runnable);
  }

  /**
   * Synchronized so that a sync run and an executor run cannot both stop and replace the same
   * checker at once. Any exception is logged, and the fields keep whatever was assigned before it.
   */
  private synchronized void initCheckers() {
    GDTLogger.i("SensorUtil initCheckers start");
    try {
      if (accChecker == null) {
        GDTLogger.i("SensorUtil accChecker first come in");
      } else {
        GDTLogger.i("SensorUtil accChecker " + accChecker.hashCode() + " last come in");
        accChecker.stop();
      }
      // 1：加速度传感器
      accChecker = createChecker(1);
      if (gyroChecker == null) {
        GDTLogger.i("SensorUtil gysChecker first come in");
      } else {
        GDTLogger.i("SensorUtil gysChecker " + gyroChecker.hashCode() + " last come in");
        gyroChecker.stop();
      }
      // 4：陀螺仪
      gyroChecker = createChecker(4);
      GDTLogger.i("SensorUtil initCheckers accChecker :" + accChecker.hashCode() + " gysChecker :" + gyroChecker.hashCode());
    } catch (Throwable e) {
      GDTLogger.e("initCheckers failed :", e);
    }
  }

  private void updateGetFailedStatus(SensorChecker checker) {
    if (checker == null) {
      return;
    }
    long start = System.currentTimeMillis();
    boolean isSensorGetFailed = checker.isSensorGetFailed();
    int type = checker.getSensorType();

    if (type == 1) {
      accGetFailedStatus.set(isSensorGetFailed ? 1 : 2);
    } else {
      gyroGetFailedStatus.set(isSensorGetFailed ? 1 : 2);
    }
    // The in-memory field is written first and then read back for persisting, so the preference
    // always receives 1 or 2.
    SharedPreferencedUtil.putInt(getGetFailedKey(type), getGetFailedStatus(type));
    GDTLogger.i("SensorUtil updateGetFailedStatus isSensorGetFailed: " + isSensorGetFailed + ", cost:" + (System.currentTimeMillis() - start) + ", type:" + type);
  }

  public int getGetFailedStatus(int type) {
    return type == 1 ? accGetFailedStatus.get() : gyroGetFailedStatus.get();
  }

  private void updateEnableStatus(SensorChecker checker) {
    if (checker == null) {
      return;
    }
    long start = System.currentTimeMillis();
    boolean isSensorEnabled = checker.isSensorEnable();
    int type = checker.getSensorType();

    if (type == 1) {
      accEnableStatus.set(isSensorEnabled ? 1 : 2);
    } else {
      gyroEnableStatus.set(isSensorEnabled ? 1 : 2);
    }
    int status = getEnableStatus(type);
    // The value written here comes from getEnableStatus, which maps any type other than 1 to the
    // gyroscope field.
    SharedPreferencedUtil.putInt(getEnableKey(type), status);
    GDTLogger.i("SensorUtil isSensorEnable: " + isSensorEnabled + ", cost:" + (System.currentTimeMillis() - start) + ", isSensorEnableStatus:" + status + ", type:" + type);
  }

}
