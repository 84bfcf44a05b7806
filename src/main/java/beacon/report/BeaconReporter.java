/*
 * Gates event reporting on whether the Beacon UserAction SDK is present and which version it is.
 * initialize must run first. It checks that the class can be loaded and reads the SDK version,
 * either directly or by reflection from the class and method named in the failure message. Only
 * when that version passes isVersionAtLeast does it set the shared initialized flag and register a
 * tunnel. Until then, reportUserAction drops every event silently.
 */
package beacon.report;

import android.content.Context;

import com.tencent.beacon.event.UserAction;
import com.tencent.beacon.upload.TunnelInfo;

import java.lang.reflect.Constructor;
import java.util.Map;

import app.provider.ReflectInvoker;

public class BeaconReporter {
  /**
   * Set to true only inside initialize and never cleared, so once the check passes, reporting
   * stays on for the life of the process.
   */
  public static boolean initialized;

  public static void initialize(Context context) {
    try {
      // Throws ClassNotFoundException when the SDK is not on the classpath; the outer catch then
      // leaves initialized false.
      Class.forName("com.tencent.beacon.event.UserAction");
      String str = null;
      try {
        str = UserAction.getSDKVersion();
      } catch (Exception e) {
        e.printStackTrace();
        // Read the version through the class and method named in the exception message.
        try {
          String message = e.getMessage();
          // Keeps the message text before the first '('; with no '(' in the message, substring
          // throws and the catch below sets the version to null.
          String substring = message.substring(message.indexOf(""), message.indexOf("("));
          // Splits at the last dot (char code 46): the part before it is loaded as a class, and
          // the part after it is called as a no-arg method.
          String substring2 = substring.substring(0, substring.lastIndexOf(46));
          String substring3 = substring.substring(substring.lastIndexOf(46) + 1);
          Class<?> cls = Class.forName(substring2);
          Object obj = null;
          try {
            Constructor<?> constructor = cls.getConstructor(new Class[]{Context.class});
            constructor.setAccessible(true);
            obj = constructor.newInstance(new Object[]{context});
          } catch (Exception unused) {
            // Fallback when no public Context constructor exists: a declared method taking a
            // Context is invoked with a null receiver, and its return value becomes the instance.
            obj = ReflectInvoker.invoke(cls.getDeclaredMethod("", new Class[]{Context.class}), null, new Object[]{context});
          }
          // The cast needs the method to return a String; any failure here falls to the catch and
          // leaves the version null, which skips registration.
          str = (String) ReflectInvoker.invoke(cls.getMethod(substring3, new Class[0]), obj, new Object[0]);
        } catch (Exception e2) {
          e2.printStackTrace();
          str = null;
        }
      }
      if (str != null && isVersionAtLeast(str, "")) {
        initialized = true;
        UserAction.registerTunnel(new TunnelInfo("", "", ""));
      }
    } catch (ClassNotFoundException e3) {
      e3.printStackTrace();
    }
  }

  public static void reportUserAction(String action, Map<String, String> params, boolean isRealTime, boolean isDirectUpload) {
    if (!initialized) {
      return;
    }
    UserAction.onUserActionToTunnel("", action, params, isRealTime, isDirectUpload);
  }

  /**
   * Uses String.compareTo, which compares character by character; for example "3.2" against "3.1"
   * first differs at index 2, gives 1, and returns true.
   */
  public static boolean isVersionAtLeast(String version, String threshold) {
    return version.compareTo(threshold) >= 0;
  }
}
