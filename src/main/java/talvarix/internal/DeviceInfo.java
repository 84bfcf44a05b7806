/*
 * Answers static queries about the device and its connection. The network type and subtype are
 * read from NetworkStateCache, which is refreshed on every call. The connection state and proxy
 * type come from ConnectivityManager, the proxy host and port from system settings, and
 * reachability from a socket connect or a probe. Methods that use AppContextHolder.context need it
 * set beforehand. Most of them turn any failure into false, null, 0 or -1 instead of throwing;
 * isWifiAuthenticated catches only SharkBusinessException.
 */
package talvarix.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import app.provider.NetworkUtil;

public final class DeviceInfo {
   public static int getNetworkType(Context context) {
      // Clearing valid before update forces a fresh read on each call instead of reusing cached
      // state.
      NetworkStateCache.valid = false;
      NetworkStateCache.update(context);
      // A connectionType of 3 returns 1 before mobileClass is consulted. Otherwise mobileClass
      // values 0 to 8 shift up by two, so class 4 gives 6, and any other value gives 0.
      if (3 == NetworkStateCache.connectionType) {
         return 1;
      }
      switch (NetworkStateCache.mobileClass) {
         case 0:
            return 2;
         case 1:
            return 3;
         case 2:
            return 4;
         case 3:
            return 5;
         case 4:
            return 6;
         case 5:
            return 7;
         case 6:
            return 8;
         case 7:
            return 9;
         case 8:
            return 10;
         default:
            return 0;
      }
   }

   public static boolean isNetworkConnected() {
      NetworkInfo info = getActiveNetworkInfo3();
      // No active network, or a failed lookup, counts as disconnected.
      if (info == null) {
         return false;
      }
      return info.isConnected();
   }

   public static int getProxyType() {
      // The result codes are as follows. No active network gives 0. A NetworkUtil type of 1 gives
      // 2. A type of 0 with a non-empty proxy host and a positive port gives 3. Anything else
      // gives 4, including a thrown exception.
      int type = 4;
      try {
         NetworkInfo info = getActiveNetworkInfo3();
         if (info == null) {
            return 0;
         }
         if (NetworkUtil.getType(info) == 1) {
            return 2;
         }
         if (NetworkUtil.getType(info) == 0) {
            String host = getProxyHost();
            if (host != null && host.length() > 0 && getProxyPort() > 0) {
               type = 3;
            }
         }
      } catch (Throwable e) {
      }
      return type;
   }

   public static int getNetworkSubtype(Context context) {
      NetworkStateCache.valid = false;
      NetworkStateCache.update(context);
      // Subtypes 1 to 21 pass through unchanged. Any other value, such as 22 or a negative number,
      // becomes 0.
      switch (NetworkStateCache.networkSubtype) {
         case 1:
            return 1;
         case 2:
            return 2;
         case 3:
            return 3;
         case 4:
            return 4;
         case 5:
            return 5;
         case 6:
            return 6;
         case 7:
            return 7;
         case 8:
            return 8;
         case 9:
            return 9;
         case 10:
            return 10;
         case 11:
            return 11;
         case 12:
            return 12;
         case 13:
            return 13;
         case 14:
            return 14;
         case 15:
            return 15;
         case 16:
            return 16;
         case 17:
            return 17;
         case 18:
            return 18;
         case 19:
            return 19;
         case 20:
            return 20;
         case 21:
            return 21;
         default:
            return 0;
      }
   }

   public static NetworkInfo getActiveNetworkInfo3() {
      NetworkInfo info = null;
      try {
         // Any failure, such as a null context, yields null, which callers treat as no network.
         info = ((ConnectivityManager) AppContextHolder.context.getSystemService("connectivity")).getActiveNetworkInfo();
      } catch (Throwable e) {
      }
      return info;
   }

   public static boolean canReachWeb() {
      System.currentTimeMillis();
      boolean reachable = false;
      Socket socket = null;
      try {
         // Only the connect is bounded, to 5000 ms. The name lookup has no timeout of its own
         // here. A failure in either step returns false, after closing the socket if one was
         // created.
         InetAddress address = InetAddress.getByName("www.qq.com");
         InetSocketAddress socketAddress = new InetSocketAddress(address, 80);
         socket = new Socket();
         // Disabling linger lets close return at once without waiting on unsent data.
         socket.setSoLinger(false, 0);
         socket.connect(socketAddress, 5000);
      } catch (Throwable e) {
         if (socket != null) {
            try {
               socket.close();
               return reachable;
            } catch (Throwable closeError) {
               return reachable;
            }
         }
         return reachable;
      }
      try {
         socket.close();
      } catch (Throwable e) {
      }
      // Success depends only on the connect; an error while closing is ignored.
      return true;
   }

   public static boolean isWifiAuthenticated() {
      // The probe runs only for proxy type 2; every other type returns false without any network
      // call.
      if (2 != getProxyType()) {
         return false;
      }
      String result = null;
      try {
         new Object() {};
         // A SharkBusinessException leaves result null and yields false. Other exceptions
         // propagate to the caller.
         result = WifiProbe.probe();
      } catch (SharkBusinessException e) {
      }
      return !TextUtils.isEmpty(result);
   }

   public static String getProxyHost() {
      String host = null;
      try {
         // On API 14 and later the JVM proxy properties are read. Older releases use
         // android.net.Proxy with the app context.
         host = isIcsOrLater() ? System.getProperty("http.proxyHost") : Proxy.getHost(AppContextHolder.context);
      } catch (Exception e) {
      }
      return host;
   }

   public static int getProxyPort() {
      int port = -1;
      try {
         // A missing property makes parseInt throw, which leaves -1. getProxyType then sees no
         // usable port.
         port = isIcsOrLater() ? Integer.parseInt(System.getProperty("http.proxyPort")) : Proxy.getPort(AppContextHolder.context);
      } catch (Exception e) {
      }
      return port;
   }

   public static boolean isIcsOrLater() {
      return PhoneInfoHelper.getBuildVersion() >= 14;
   }

   /** 2 for a tablet (large screen), 1 for a phone. */
   public static int getDeviceType(Context context) {
      // The masked size is compared with LARGE. For example, XLARGE (4) gives 2, while NORMAL (2)
      // or UNDEFINED (0) gives 1.
      int layout = context.getResources().getConfiguration().screenLayout
            & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
      return layout >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
   }

   /** Whether an su binary is found in the usual places. */
   public static boolean isRooted() {
      String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su"};
      for (String path : paths) {
         // Only the existence of the file is checked, and the first path found ends the search.
         if (new java.io.File(path).exists()) {
            return true;
         }
      }
      return false;
   }
}
