/*
 * Measures TCP round trips to a set of server addresses with an echo request, and may replace the
 * stored best server for the current network with a faster one. startSpeedTest collects the first
 * config entry of each type below 4 and adds the stored recent server if it is missing. It then
 * hands the list to a pool thread, which calls probeIp on each entry and picks the fastest
 * success. If the stored server is slower by more than 100 ms, the winner is saved and
 * reportResult is sent. Fields serverIp, serverPort and lastTestId are set by startSpeedTest and
 * read later by the worker and reportResult.
 */
package com.tencent.wns.speedtest;

import com.tencent.base.data.Convert;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.IpEntry;
import com.tencent.wns.data.protocol.EchoRequest;
import com.tencent.wns.jce.LANRITIX.WnsReportTestIpInfo;
import com.tencent.wns.jce.LANRITIX.WnsSpeedLatencyInfo;
import com.tencent.wns.session.RecentlyServerData;
import com.tencent.wns.session.ServerProfile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.Log;
import report.ReportManager;
import report.ReportRecord;
import serverselect.RecentlyServerStore;

public class IpScoreTest
{
  /**
   * Set by startSpeedTest before any probe, so buildEchoRequest and the report carry the current
   * test id.
   */
  public long lastTestId = 0L;
  /**
   * In milliseconds; the sum of both timeouts is also the worker's starting bound for a usable
   * time, 50000 with these defaults.
   */
  public long connectTimeout = 30000L;
  public long readTimeout = 20000L;
  /**
   * Upper bound on the reply length taken from the header; a larger value ends the probe with
   * -1005.
   */
  public long maxDownloadSize = 10485760L;
  public int echoSize = 8;
  public int lengthOffset = 4;
  /**
   * One counter is shared by the header and body loops and checked before it is incremented, so
   * with 3 the fifth read fails the probe even if it returned data.
   */
  public int maxReadRounds = 3;
  public int maxPacketSize = 102400;
  public int bufferSize = 102400;
  /**
   * Holds the stored server's address, which the worker uses as its baseline; the worker never
   * changes these fields, so reports carry the stored server.
   */
  public String serverIp = "";
  public short serverPort = 80;

  /**
   * The request size comes from the config cache with a default of 1000, and lastTestId must
   * already be set.
   */
  public final byte[] buildEchoRequest() {
    int size = (int)ConfigManager.getInstance().getCache().getLong("IPScoreEchoRequestSize", 1000L);
    return new EchoRequest(this.lastTestId, size).encode(0L, true);
  }

  /**
   * Needs at least four bytes or substring throws; probeIp always passes the full header. The
   * fourth character must be zero, so only "WNS" followed by a zero byte matches.
   */
  public final boolean isEchoReply(byte[] data)
  {
    if (data == null) {
      return false;
    }
    String head = new String(data).substring(0, 4).toUpperCase();
    return (data != null) && (head.charAt(0) == 'W') && (head.charAt(1) == 'N') && (head.charAt(2) == 'S') && (head.charAt(3) == 0);
  }

  /**
   * Turns the phase in which a socket error happened into a return code; UNKNOW and any other
   * state give 0.
   */
  public final void setRetCodeFromState(WnsReportTestIpInfo info, SpeedTest.TestState state)
  {
    switch (state) {
    case CONNECT:
      info.setRetCmd((short) -1003);
      break;
    case WRITE:
      info.setRetCmd((short) -1001);
      break;
    case READ:
      info.setRetCmd((short) -1002);
      break;
    default:
      info.setRetCmd((short) 0);
    }
  }

  public boolean isIpv4Address(String address)
  {
    return address.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");
  }

  /**
   * Returns true only when the whole announced reply has been read, and stores the connect, upload
   * and read times in info.latencyInfo. A return code is also set on info on every path after the
   * null check, and the finally block closes the socket on all of those paths.
   */
  public final boolean probeIp(WnsReportTestIpInfo info, byte[] request)
  {
    SpeedTest.TestState state = SpeedTest.TestState.UNKNOW;

    Socket socket = new Socket();

    if (request == null) {
      try {
        socket.close();
      } catch (IOException e) {
        Log.error("ScoreTest", "close socket fail", e);
      }
      return false;
    }

    try
    {
      String ip = Convert.IPv4ToStr(Convert.intToBytes(info.ip));
      Log.info("ScoreTest", "score test IP = " + ip + " port = " + (int) info.port);
      long connectStart = System.currentTimeMillis();
      InetSocketAddress address;
      // An ip of zero means the domain name is resolved instead, and a failed lookup lands in the
      // UnknownHostException handler.
      if (info.ip != 0) {
        if (!isIpv4Address(ip)) {
          return false;
        }
        address = new InetSocketAddress(InetAddress.getByAddress(Convert.intToBytes(info.ip)), info.port);
      } else {
        address = new InetSocketAddress(InetAddress.getByName(info.domain), info.port);
      }
      // The state is moved forward before each phase so that the exception handlers can tell which
      // phase failed.
      state = SpeedTest.TestState.CONNECT;
      socket.connect(address, (int) this.connectTimeout);
      info.latencyInfo.conect = System.currentTimeMillis() - connectStart;
      socket.setSoTimeout((int) this.readTimeout);
      OutputStream outputStream = socket.getOutputStream();
      state = SpeedTest.TestState.WRITE;
      long writeStart = System.currentTimeMillis();
      outputStream.write(request);
      outputStream.flush();
      info.latencyInfo.upstream = System.currentTimeMillis() - writeStart;

      // 先读包头，从包头中取出整个回包的长度
      byte[] head = new byte[this.echoSize];
      InputStream inputStream = socket.getInputStream();
      // readStart is shared: accepy is updated after every header read, and downstram covers the
      // header and the body together.
      long readStart = System.currentTimeMillis();
      int received = 0;
      int rounds = 0;
      int length;
      while (true) {
        state = SpeedTest.TestState.READ;
        int read = inputStream.read(head, received, this.echoSize - received);
        info.latencyInfo.accepy = System.currentTimeMillis() - readStart;
        if (read < 0 || rounds > this.maxReadRounds) {
          Log.warn("ScoreTest", "handleRead read package length = " + read);
          info.setRetCmd((short) -1002);
          return false;
        }
        rounds++;
        received += read;
        // The length field counts the whole reply, header included, because the header bytes are
        // copied into the body buffer below.
        if (received >= this.echoSize) {
          if (!isEchoReply(head)) {
            info.setRetCmd((short) -1002);
            return false;
          }
          length = Convert.bytesToInt(head, this.lengthOffset);
          break;
        }
      }

      // A negative length passes this check, and new byte[] then throws, which the generic
      // Exception handler turns into code 0.
      if (length > this.maxDownloadSize) {
        info.setRetCmd((short) -1005);
        return false;
      }

      // Reading resumes after the header bytes: for a length of 1000 and an 8-byte header, the
      // first body read asks for 992 bytes at offset 8.
      byte[] body = new byte[length];
      System.arraycopy(head, 0, body, 0, received);
      int read;
      while (true) {
        read = inputStream.read(body, received, length - received);
        if (read < 0 || rounds > this.maxReadRounds) {
          break;
        }
        rounds++;
        received += read;
        if (received >= length) {
          info.latencyInfo.downstram = System.currentTimeMillis() - readStart;
          // Code 1 is the only result that the worker treats as a success.
          info.setRetCmd((short) 1);
          socket.close();
          return true;
        }
      }
      Log.warn("ScoreTest", "handleRead read package length = " + read);
      info.setRetCmd((short) -1002);
      return false;
    }
    catch (UnknownHostException e)
    {
      info.setRetCmd((short) -1007);
      Log.error("ScoreTest", "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + (int) info.port, e);
    }
    catch (SocketTimeoutException e)
    {
      // A timeout in either the connect or the read phase gives -1003, whatever the state was at
      // the time.
      info.setRetCmd((short) -1003);
      Log.error("ScoreTest", "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + (int) info.port, e);
    }
    catch (SocketException e)
    {
      setRetCodeFromState(info, state);
      Log.error("ScoreTest", "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + (int) info.port, e);
    }
    catch (IOException e)
    {
      setRetCodeFromState(info, state);
      Log.error("ScoreTest", "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + (int) info.port, e);
    }
    catch (Exception e)
    {
      info.setRetCmd((short) 0);
      Log.error("ScoreTest", "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + (int) info.port, e);
    }
    catch (OutOfMemoryError e)
    {
      // Can come from allocating a body of up to maxDownloadSize bytes.
      info.setRetCmd((short) -1002);
      Log.error("ScoreTest", "IP:" + Convert.IPv4ToStr(Convert.intToBytes(info.ip)) + " port = " + (int) info.port, e);
    }
    finally
    {
      try
      {
        // This also runs after the explicit close on the success path, and closing a closed Socket
        // has no effect.
        socket.close();
      }
      catch (IOException e)
      {
        Log.error("ScoreTest", "close socket fail", e);
      }
    }
    return false;
  }

  /**
   * If no network key can be found, no probe runs at all and nothing is reported.
   */
  public void startSpeedTest(long testId)
  {
    this.lastTestId = testId;

    final ArrayList<WnsReportTestIpInfo> infos = new ArrayList<WnsReportTestIpInfo>();

    List ips = ConfigManager.getInstance().getListeners().getIpList();
    // Holds one flag per type from 0 to 3, so only the first entry of each type is probed.
    boolean[] ipTypes = new boolean[4];

    for (Iterator ipIt = ips.iterator(); ipIt.hasNext(); )
    {
      IpEntry entry = (IpEntry)ipIt.next();
      if ((entry.type >= 4) || ipTypes[entry.type]) {
        continue;
      }
      ipTypes[entry.type] = true;

      WnsReportTestIpInfo baseReportTestIpInfo = new WnsReportTestIpInfo();
      baseReportTestIpInfo.setRetCmd((short)0);
      // Addresses are stored as ints made with strToIPv4 and bytesToInt, and the stored server is
      // converted the same way so the two can be compared with ==.
      baseReportTestIpInfo.setIp(Convert.bytesToInt(Convert.strToIPv4(entry.getIp())));
      baseReportTestIpInfo.setPort((short)entry.getPort());
      baseReportTestIpInfo.latencyInfo = new WnsSpeedLatencyInfo(0L, 0L, 0L, 0L);
      infos.add(baseReportTestIpInfo);
    }

    String key = resolveNetworkKey();

    if (key == null) {
      Log.warn("ScoreTest", "get RecentlyServerProfile key == null!!!");
    }
    else{
      Log.info("ScoreTest", "get RecentlyServerProfile key = " + key);

      RecentlyServerData recentlyServerData = RecentlyServerStore.getInstance().getData(key);
      ServerProfile profile = null;

      if (recentlyServerData != null) {
        profile = recentlyServerData.getServerProfile();
      }
      if (profile != null)
      {
        this.serverIp = profile.getServerIp();
        int i = Convert.bytesToInt(Convert.strToIPv4(this.serverIp));
        this.serverPort = (short)profile.getServerPort();

        int hasIp = 0;
        // Searches for the stored server in the list; if it is absent, it is appended so that its
        // time can serve as the baseline.
        Iterator infosIt = infos.iterator();
        do
        {
          if (!infosIt.hasNext()) break;

          WnsReportTestIpInfo info = (WnsReportTestIpInfo)infosIt.next();
          if ((info != null) && (info.ip == i))
          {
            hasIp = 1;
            break;
          }

        }
        while (hasIp == 0);
        if (hasIp == 0)
        {
          WnsReportTestIpInfo info = new WnsReportTestIpInfo();
          info.setRetCmd((short)0);
          info.setIp(i);
          info.setPort(this.serverPort);
          info.latencyInfo = new WnsSpeedLatencyInfo(0L, 0L, 0L, 0L);
          infos.add(info);
        }
      }
      // Probing blocks for up to both timeouts per address, so it runs on a pool thread that works
      // on the final infos list.
      WnsThreadPool.getInstance().execute(new Runnable()
      {
        public void run()
        {
          Log.notice("ScoreTest", "ScoreTest begin size = " + infos.size());
          Iterator iterator = infos.iterator();
          while (iterator.hasNext())
          {
            WnsReportTestIpInfo testInfo = (WnsReportTestIpInfo)iterator.next();
            try
            {
              // A probe failure is caught for each entry, so the remaining addresses are still
              // tested.
              IpScoreTest.runProbe(IpScoreTest.this, testInfo, IpScoreTest.echoRequestBytes(IpScoreTest.this));
            }catch (Exception e){
              Log.notice("ScoreTest", "speed test fail");
            }
          }

          // If no probe succeeds under this bound, l and the local serverIp keep their starting
          // values and no save follows.
          long l = IpScoreTest.getConnectTimeout(IpScoreTest.this) + IpScoreTest.getReadTimeout(IpScoreTest.this);
          String serverIp = IpScoreTest.getServerIp(IpScoreTest.this);
          short serverPort = IpScoreTest.getServerPort(IpScoreTest.this);
          String reportStr = "scrore test result : ";

          long centTime = 0;
          int index = 0;
          for (WnsReportTestIpInfo info : infos)
          {
            ++index;
            // accepy is left out; downstram already covers the header read because it is measured
            // from readStart.
            long timeCost = info.getLatencyInfo().getConect() + info.getLatencyInfo().getUpstream() + info.getLatencyInfo().getDownstram();
            reportStr = new StringBuilder().append(reportStr).append("NO.").append(index).append(": ip = ").append(Convert.intToIPv4_Reverse(info.ip)).append(",port = ").append((int) info.port).append(",timecost = ").append(timeCost).append("ms;").toString();

            if (info.getRetCmd() != 1)
              continue;
            if (timeCost < l)
            {
              serverIp = Convert.intToIPv4_Reverse(info.ip);
              serverPort = info.port;
              l = timeCost;
            }

            // This compares against the field, not the local that tracks the best. If the stored
            // server failed or is missing, centTime stays 0 and the check below cannot pass.
            if (IpScoreTest.getServerIp(IpScoreTest.this).equals(Convert.intToIPv4_Reverse(info.ip))) {
              centTime = timeCost;
            }
          }

          boolean hasNewBestIp = false;

          // For example, a stored server at 350 ms and a best of 200 ms give 150, so the best is
          // saved; 250 ms against 200 ms gives 50, so nothing is saved.
          if ((centTime - l) > 100) {
            // 当记录ip的耗时减去新测速下的最佳结果大于100ms时，认为当前记录不再是最佳
            String key = IpScoreTest.getNetworkKey(IpScoreTest.this);

            // The key is looked up again because the network may have changed since the start; a
            // null key ends the run with no report.
            if (key == null) {
              Log.warn("ScoreTest", "save RecentlyServerProfile key == null!!!");
              return;
            }
            else{
              Log.info("ScoreTest", "save RecentlyServerProfile key = " + key);

              RecentlyServerStore store = RecentlyServerStore.getInstance();
              RecentlyServerData recentlyServerData = store.getData(key);
              if (recentlyServerData != null)
              {
                ServerProfile serverProfile = recentlyServerData.getServerProfile();
                if (serverProfile != null)
                {
                  // Only an existing stored profile is updated; when there is none, nothing is
                  // saved and hasNewBestIp stays false.
                  serverProfile.setServerIp(serverIp);
                  serverProfile.setServerPort(serverPort);
                  serverProfile.setServerType(8);
                  recentlyServerData.setServerProfile(serverProfile);
                  store.saveData(key, recentlyServerData);
                  hasNewBestIp = true;
                }
              }
            }
          }

          IpScoreTest.reportResultOf(IpScoreTest.this, hasNewBestIp, reportStr);
          Log.notice("ScoreTest", "ScoreTest end and report " + reportStr);
        }
      });
    }
  }

  /**
   * The result is 571 when a new best was saved and 0 otherwise. The record is committed and
   * uploaded right away.
   */
  public final void reportResult(boolean hasNewBestIp, String resultText)
  {
    int result = 0;
    if (hasNewBestIp) {
      result = 571;
    }
    ReportRecord record = ReportManager.getInstance().obtainRecord();
    record.put(10, "wns.internal.iptest");
    record.put(15, this.serverIp);
    record.put(16, this.serverPort);
    record.put(9, this.lastTestId);
    record.put(11, result);
    record.put(17, resultText);

    ReportManager.getInstance().addRecord(record);
    ReportManager.getInstance().commit();
    ReportManager.getInstance().upload();
  }
  /**
   * Gives the APN name for mobile, the BSSID for wifi, "ethernet" for wired and null otherwise;
   * that one literal BSSID value also yields null.
   */
  public final String resolveNetworkKey() {
    String apn = null;

    if (NetworkDash.isMobile())
    {
      apn = NetworkDash.getApnName();
    }
    else if (NetworkDash.isWifi())
    {
      apn = WifiDash.getBSSID();
    }
    else
    {
      if (NetworkDash.isEthernet())
      {
        apn = "ethernet";
      }
      else
      {
        apn = null;
        Log.info("ScoreTest", "Network(" + NetworkDash.getType() + ") is unkown," + "so donot save recently IP");
      }
    }

    if ("00:00:00:00:00:00".equals(apn)) {
      return null;
    }

    return apn;
  }

  /**
   * These static pass-throughs give the anonymous Runnable access to the instance's fields and
   * methods.
   */
  public static String getServerIp(IpScoreTest test) {
    return test.serverIp;
  }

  public static short getServerPort(IpScoreTest test) {
    return test.serverPort;
  }

  public static long getConnectTimeout(IpScoreTest test) {
    return test.connectTimeout;
  }

  public static long getReadTimeout(IpScoreTest test) {
    return test.readTimeout;
  }

  public static byte[] echoRequestBytes(IpScoreTest test) {
    return test.buildEchoRequest();
  }

  public static boolean runProbe(IpScoreTest test, WnsReportTestIpInfo info, byte[] request) {
    return test.probeIp(info, request);
  }
  public static String getNetworkKey(IpScoreTest test) {
    return test.resolveNetworkKey();
  }

  public static void reportResultOf(IpScoreTest test, boolean hasNewBestIp, String resultText) {
    test.reportResult(hasNewBestIp, resultText);
  }
}
