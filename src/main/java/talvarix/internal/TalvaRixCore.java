/*
 * A process-wide singleton that sets up and configures the SDK. init prepares AppContext, records
 * whether this is the main process, starts KcBootstrap, logs the GUID and registers a connection
 * callback that replays the log setup and the GUID fetch. The interface getters run a default init
 * when their service is missing from ServiceLocator. setConfig turns a KcConfig into a Bundle that
 * applyConfigBundle writes to preferences. Permission and log setup reach the serving process
 * through SharkControl bundles when called elsewhere.
 */
package talvarix.internal;

import android.content.Context;
import android.os.Bundle;

import dualsim.common.IKingCardInterface;
import dualsim.common.ILogPrint;
import dualsim.common.ISimInterface;
import dualsim.common.KcConfig;
import dualsim.common.PhoneInfoBridge;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TalvaRixCore {
   public KcConfig config;
   /**
    * volatile makes the double-checked locking in getInstance publish a fully built instance to
    * other threads.
    */
   public static volatile TalvaRixCore instance;
   public ILogPrint logPrint;
   public AtomicBoolean initialized = new AtomicBoolean(false);

   public static TalvaRixCore getInstance() {
      if (instance == null) {
         synchronized (TalvaRixCore.class) {
            if (instance == null) {
               instance = new TalvaRixCore();
            }
         }
      }
      return instance;
   }

   public static void applyConfigBundle(Bundle bundle) {
      if (bundle == null) {
         return;
      }
      try {
         // Without a preference store the bundle is ignored.
         PrefsBackend prefs = ServiceLocator.get(PreferenceService.class).getPrefs();
         if (prefs == null) {
            return;
         }
         // -1 marks a value as absent, so the stored key is left alone. For example, an interval
         // of 3600 is written and -1 is skipped, which means -1 itself can never be stored.
         long checkInterval = bundle.getLong("kingCardCheckInterval", -1L);
         if (checkInterval != -1L) {
            prefs.putLong(DualSimKeys.KING_CARD_CHECK_INTERVAL, checkInterval);
         }
         long clearInterval = bundle.getLong("clearNetworkChangeInterval", -1L);
         if (clearInterval != -1L) {
            prefs.putLong(TalvaRixKeys.CLEAR_NETWORK_CHANGE_INTERVAL, clearInterval);
         }
         long expiredTime = bundle.getLong("manuallyLoginExpiredTime", -1L);
         if (expiredTime != -1L) {
            prefs.putLong(DualSimKeys.MANUALLY_LOGIN_EXPIRED_TIME, expiredTime);
         }
         int retryTimes = bundle.getInt("kingCardCheckRetryTimes", -1);
         if (retryTimes != -1) {
            prefs.putInt(DualSimKeys.KING_CARD_CHECK_RETRY_TIMES, retryTimes);
         }
         // Only true writes 1, so false never clears an earlier 1.
         if (bundle.getBoolean("closeAutoClearCache", false)) {
            prefs.putInt(TalvaRixKeys.CLOSE_AUTO_CLEAR_CACHE, 1);
         }
         // Unlike the other keys, this one is always written, defaulting to false when it is
         // absent.
         prefs.putBoolean(DualSimKeys.MANUAL_LOGIN_FIRST, bundle.getBoolean("manualLoginFirst", false));
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public static void setLogEnabled(boolean enabled) {
      ErrorReporter.setLogEnabled(enabled);
   }

   public final synchronized ISimInterface getSimInterface(Context context) {
      // Both methods synchronize on this instance, and Java monitors are reentrant, so the nested
      // initDefault does not block. The result is still null if init fails.
      ISimInterface simInterface = ServiceLocator.get(ISimInterface.class);
      if (simInterface == null) {
         initDefault(context);
         simInterface = ServiceLocator.get(ISimInterface.class);
      }
      return simInterface;
   }

   public final void setLogPrint(ILogPrint logPrint) {
      this.logPrint = logPrint;
      // Only outside the server process are the two requests sent through SharkControl, and they
      // are skipped when SharkControl is not registered.
      if (!AppContext.isServerProcess()) {
         SharkControl sharkControl = ServiceLocator.get(SharkControl.class);
         if (sharkControl != null) {
            sharkControl.requestAsync(7, 1073741826, new IpcCallbackHolder() {
               @Override
               public final Object createCallback() {
                  return new OrderCallback();
               }
            });
            sharkControl.sendBundle(7, 1073741827, new Bundle(), new Bundle());
         }
      }
      if (ErrorReporter.getLogger() != null) {
         // Installed only when a logger exists. The field logPrint is read at log time, so a later
         // setLogPrint takes effect, and tag KcInner with message x prints as [KcInner] x.
         ErrorReporter.setLogCallback(new Callback() {
            @Override
            public final void onLog(int level, String tag, String message) {
               try {
                  ILogPrint print = logPrint;
                  if (print != null) {
                     print.print(String.format("[%s] %s", tag, message));
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }
         });
      }
   }

   public final synchronized void setConfig(KcConfig config) {
      this.config = config;
      if (config == null) {
         return;
      }
      // Every field is copied, so a config field set to -1, or a false closeAutoClearCache, leaves
      // its stored value in place.
      Bundle bundle = new Bundle();
      bundle.putLong("kingCardCheckInterval", config.kingCardCheckInterval);
      bundle.putLong("clearNetworkChangeInterval", config.clearNetworkChangeInterval);
      bundle.putLong("manuallyLoginExpiredTime", config.manuallyLoginExpiredTime);
      bundle.putBoolean("closeAutoClearCache", config.closeAutoClearCache);
      bundle.putBoolean("manualLoginFirst", config.manualLoginFirst);
      bundle.putInt("kingCardCheckRetryTimes", config.kingCardCheckRetryTimes);
      applyConfigBundle(bundle);
   }

   public final synchronized void setPhoneInfoBridge(PhoneInfoBridge bridge) {
      AppContext.setPhoneInfoBridge(bridge);
   }

   /**
    * After success, later calls return true without repeating setup. A failed AppContext.init leaves
    * the flag false, so the next call retries.
    */
   public final synchronized boolean init(Context context, boolean flag, PhoneInfoBridge bridge) {
      if (initialized.get()) {
         return initialized.get();
      }
      if (!AppContext.init(context, flag)) {
         ErrorReporter.logError("KcInner", "talvarix init failed");
         return false;
      }
      // The main process is the one whose process name equals the package name.
      AppContext.setMainProcess(context.getPackageName().equals(PackageInfoHelper.getProcessName(context)));
      KcBootstrap.getInstance().start();
      try {
         ProcessProxy codec = ServiceLocator.get(ProcessProxy.class);
         // A missing proxy or any fetch failure is ignored, and the GUID is only logged.
         if (codec != null) {
            codec.fetchGuid(new GuidCallback() {
               @Override
               public final void onGuid(String guid) {
                  ErrorReporter.logInfo("KcInner", "guid:".concat(String.valueOf(guid)));
               }
            });
         }
      } catch (Throwable e) {
      }
      // Once the back connection completes, a RequestExecutor task resends the setLogPrint
      // requests with the current printer and fetches the GUID again.
      ServiceLocator.get(SharkControl.class).setCallback(new SharkControl.SharkCompleteCallback() {
         @Override
         public final void onComplete() {
            ErrorReporter.logInfo("KcInner", "[logprint] OnBackConnected");
            try {
               ServiceLocator.get(RequestExecutor.class).postAtTime(new Runnable() {
                  @Override
                  public final void run() {
                     TalvaRixCore core = TalvaRixCore.this;
                     ILogPrint print = core.logPrint;
                     if (print != null) {
                        core.setLogPrint(print);
                     }
                     ProcessProxy codec = ServiceLocator.get(ProcessProxy.class);
                     if (codec != null) {
                        codec.fetchGuid(new GuidCallback() {
                           @Override
                           public final void onGuid(String guid) {
                              ErrorReporter.logInfo("KcInner", "guid:".concat(String.valueOf(guid)));
                           }
                        });
                     }
                  }
               }, "talvarix_onconnected");
            } catch (Throwable e) {
            }
         }
      });
      // A null bridge is only logged, and any bridge already set is kept.
      if (bridge == null) {
         ErrorReporter.logInfo("KcInner", "phoneInfoBridge is null");
      } else {
         ErrorReporter.logInfo("KcInner", "set PhoneInfoBridge");
         setPhoneInfoBridge(bridge);
      }
      // The flag is set only after every step above has run.
      initialized.set(true);
      return initialized.get();
   }

   public final synchronized IKingCardInterface getKingCardInterface(Context context) {
      IKingCardInterface kingCardInterface = ServiceLocator.get(IKingCardInterface.class);
      if (kingCardInterface == null) {
         initDefault(context);
         kingCardInterface = ServiceLocator.get(IKingCardInterface.class);
      }
      return kingCardInterface;
   }

   public final synchronized void releaseServices() {
      try {
         SharkControl sharkControl = ServiceLocator.get(SharkControl.class);
         if (sharkControl != null) {
            // Only SharkControl is stopped, and errors are printed rather than thrown.
            sharkControl.stop();
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public final synchronized void setPermissionGranted(boolean granted) {
      try {
         // The server process stores the flag directly, while others forward it in a hasPermission
         // bundle. In both cases the stat is reported with the text true or false.
         if (AppContext.isServerProcess()) {
            AppContext.setHasPermission(granted);
         } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("hasPermission", granted);
            ServiceLocator.get(SharkControl.class).sendBundle(7, 1073741825, bundle, null);
         }
         ServiceLocator.get(SharkStatReporter.class).report(410017, String.valueOf(granted));
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }

   public final synchronized boolean initDefault(Context context) {
      // The default init passes true for the flag and no bridge.
      return init(context, true, null);
   }
}
