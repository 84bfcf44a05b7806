/*
 * Classifies IP connectivity and validates address strings. detectNetworkType scans the up
 * interfaces for non-loopback IPv4 and global IPv6 addresses. It falls back to route probes that
 * send an empty UDP datagram toward fixed addresses of each family, and it caches the result in
 * cachedNetworkType for getNetworkType. The IPv4 and IPv6 checkers are pure string parsers, and
 * the IPv6 one reuses the IPv4 check for embedded tails.
 */
package talvarix.internal;

import android.annotation.TargetApi;
import android.text.TextUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import app.provider.NetworkUtil;

public final class SystemInfo {
   /**
    * A cached 0 counts as not yet detected, so getNetworkType detects again while the result stays
    * 0.
    */
   public static int cachedNetworkType;

   // 0: none, 1: IPv4, 2: IPv6, 3: both
   @TargetApi(9)
   public static int detectNetworkType() {
      int sdkVersion = PhoneInfoHelper.getBuildVersion();
      int type = 1;
      // Below API 9 it returns 1 without scanning and without caching.
      if (sdkVersion < 9) {
         return 1;
      }
      System.currentTimeMillis();
      try {
         Enumeration<NetworkInterface> interfaces = NetworkUtil.getNetworkInterfaces();
         boolean hasIpv4 = false;
         boolean hasIpv6 = false;
         while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            if (networkInterface.isUp()) {
               List<InterfaceAddress> addresses = NetworkUtil.getInterfaceAddresses(networkInterface);
               if (addresses != null && addresses.size() != 0) {
                  networkInterface.getDisplayName();
                  for (int index = 0; index < addresses.size(); index++) {
                     InetAddress address = addresses.get(index).getAddress();
                     if (!address.isLoopbackAddress()) {
                        if (address instanceof Inet4Address) {
                           hasIpv4 = true;
                        } else if (address instanceof Inet6Address && !address.isAnyLocalAddress()
                              && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                           hasIpv6 = true;
                        }
                     }
                  }
               }
            }
         }
         // For example, interfaces showing only IPv4 skip both branches and keep type 1, while
         // interfaces showing only IPv6 give 2.
         if (hasIpv4 && hasIpv6 || !hasIpv4 && !hasIpv6) {
            // Interfaces are inconclusive, so probe routes to both families
            boolean ipv4Reachable = hasIpv4Connectivity();
            boolean ipv6Reachable = hasIpv6Connectivity();
            // Probes that reach only IPv4 keep type 1.
            if (ipv4Reachable && ipv6Reachable) {
               type = 3;
            } else if (!ipv4Reachable) {
               if (!ipv6Reachable) {
                  type = 0;
               } else {
                  type = 2;
               }
            }
         } else if (!hasIpv4) {
            if (!hasIpv6) {
               type = 0;
            } else {
               type = 2;
            }
         }
      } catch (Throwable e) {
         // Any failure, including a null enumeration, classifies the device as having no
         // connectivity.
         type = 0;
      }
      cachedNetworkType = type;
      return type;
   }

   public static boolean isIpv4Address(String address) {
      if (TextUtils.isEmpty(address)) {
         return false;
      }
      try {
         if (address.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            String[] parts = address.split("\\.");
            if (parts.length < 4) {
               return false;
            }
            if (Integer.parseInt(parts[0]) <= 255 && Integer.parseInt(parts[1]) <= 255 && Integer.parseInt(parts[2]) <= 255
                  && Integer.parseInt(parts[3]) <= 255) {
               return true;
            }
         }
      } catch (Exception e) {
      }
      return false;
   }

   // Sending an empty datagram only succeeds when a route to the address exists
   public static boolean isRouteReachable(InetAddress address) {
      DatagramSocket socket = null;
      try {
         byte[] empty = new byte[0];
         // The socket is created unbound, and send binds it implicitly. Port 65535 is only a
         // destination; nothing needs to answer.
         socket = new DatagramSocket(null);
         socket.send(new DatagramPacket(empty, 0, address, 65535));
      } catch (Throwable e) {
         if (socket != null) {
            socket.close();
         }
         return false;
      }
      socket.close();
      return true;
   }

   public static int getNetworkType() {
      int type = cachedNetworkType;
      if (type != 0) {
         return type;
      }
      return detectNetworkType();
   }

   public static boolean isIpv6Address(String address) {
      if (TextUtils.isEmpty(address)) {
         return false;
      }
      boolean compressed = address.contains("::");
      // More than one :: is rejected, as is a single leading or trailing colon.
      if (compressed && address.indexOf("::") != address.lastIndexOf("::")) {
         return false;
      }
      if (address.startsWith(":") && !address.startsWith("::") || address.endsWith(":") && !address.endsWith("::")) {
         return false;
      }
      // split drops trailing empty strings, which the code compensates for. For 1:: a single empty
      // group is appended, and for ::1 the leading empty group is removed, giving ["", "1"], which
      // counts as 2 groups and passes.
      String[] groups = address.split(":");
      if (compressed) {
         List<String> groupList = new ArrayList<>(Arrays.asList(groups));
         if (address.endsWith("::")) {
            groupList.add("");
         } else if (address.startsWith("::") && !groupList.isEmpty()) {
            groupList.remove(0);
         }
         groups = groupList.toArray(new String[groupList.size()]);
      }
      if (groups.length > 8) {
         return false;
      }
      int groupCount = 0;
      int emptyRun = 0;
      for (int index = 0; index < groups.length; index++) {
         String group = groups[index];
         if (group.length() != 0) {
            // An embedded IPv4 tail counts as two groups
            if (index == groups.length - 1 && group.contains(".")) {
               if (!isIpv4Address(group)) {
                  return false;
               }
               groupCount += 2;
               emptyRun = 0;
               continue;
            }
            if (group.length() > 4) {
               return false;
            }
            try {
               int value = Integer.parseInt(group, 16);
               // parseInt with radix 16 accepts a sign, so a group such as -1 parses and then
               // fails this check.
               if (value < 0 || value > 65535) {
                  return false;
               }
               emptyRun = 0;
            } catch (NumberFormatException e) {
               return false;
            }
         } else if (++emptyRun > 1) {
            return false;
         }
         groupCount++;
      }
      // Without :: exactly eight groups are required. With :: any count up to eight passes.
      return groupCount <= 8 && (groupCount >= 8 || compressed);
   }

   public static boolean hasIpv6Connectivity() {
      try {
         // A literal address is parsed without any DNS lookup, so only the routing check can fail.
         return isRouteReachable(InetAddress.getByName("2000::0"));
      } catch (Throwable e) {
         e.printStackTrace();
         return false;
      }
   }

   public static boolean hasIpv4Connectivity() {
      try {
         // The probe checks only that a route exists; no reply is expected from this IPv4 address.
         return isRouteReachable(InetAddress.getByName("8.8.8.8"));
      } catch (Throwable e) {
         e.printStackTrace();
         return false;
      }
   }

   /** The Android API level. */
   public static int getVersion() {
      return android.os.Build.VERSION.SDK_INT;
   }
}
