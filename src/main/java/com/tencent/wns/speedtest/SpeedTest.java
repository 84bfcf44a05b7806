/*
 * Probes a list of server endpoints for reachability and latency, then hands the results to
 * SessionController for reporting. startIpTest checks taskState and isTestExpired before asking
 * SessionController to start a test. startSpeedTest loads timeouts from config, builds one
 * WnsReportTestIpInfo per endpoint and runs testIp for each on a WnsThreadPool thread. testIp
 * tries a raw TCP exchange first, then an HTTP POST sent directly, then one sent through a proxy,
 * and records latencies and a return code in each record. The singleton keeps the last test time
 * and outcome (persisted only on success through updateTaskState) and the phone signal strength,
 * which a PhoneStateListener updates.
 */
package com.tencent.wns.speedtest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tencent.base.Global;
import com.tencent.base.data.Convert;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.config.ConfigStore;
import com.tencent.wns.jce.LANRITIX.WnsReportTestIpInfo;
import com.tencent.wns.jce.LANRITIX.WnsSpeedLatencyInfo;
import com.tencent.wns.jce.LANRITIX.WnsSpeedTestIpInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import provider.ListUtils;
import app.provider.NetworkUtil;

import http.HttpHeaderUtil;

import logging.Log2;

import serverselect.SessionController;

public class SpeedTest {
	/**
	 * Created lazily by getInstance; the constructor is public, so other instances can still exist
	 * with their own state.
	 */
	public static SpeedTest instance = null;

	public String logTag = SpeedTest.class.getName();

	/**
	 * Defaults only: startSpeedTest overwrites both from config, and the socket calls cast them to
	 * int milliseconds.
	 */
	public long connectTimeout = 30000;// 连接超时
	public long requestTimeout = 20000;// 请求超时
	// 最大接受一个包为10M
	public long maxPacketSize = 10 * 1024 * 1024;

	/**
	 * testTcp reads this many bytes as the fixed head of a reply; the 4-byte client IP at
	 * clientIpOffset 18 ends at byte 22, so it fits inside the 26-byte head.
	 */
	public int responseLength = 26;
	public int lengthOffset = 4;
	public int clientIpOffset = 18;
	/**
	 * Caps read calls in testTcp across the head and body loops; the check comes after each read,
	 * so rounds 0 to 3 pass and the fifth read fails.
	 */
	public int maxReadRounds = 3;
	public int receiveBufferSize = 100 * 1024;
	public int sendBufferSize = 100 * 1024;

	/**
	 * readResponse sizes its buffer as headerSize + bodyLength = 8 + 216 = 224 bytes.
	 */
	public int headerSize = 8;

	public int bodyLength = 108 * 2;

	public String prefsName = "speed_test";
	public String prefsTimeKey = "speed_test_date";
	public String prefsResultKey = "speed_test_date_result";
	public final String dateFormat = "yyyy-MM-dd";

	/**
	 * Fallbacks for isTestExpired: 86,400,000 ms (one day) after a success and 3,600,000 ms (one
	 * hour) after a failure.
	 */
	public long traceSucInterval = 1 * 24 * 60 * 60 * 1000;// 测试报告周期
	public long traceFailInterval = 1 * 60 * 60 * 1000;
	/**
	 * Volatile because the synchronized startIpTest reads it while updateTaskState, which is not
	 * synchronized, writes it.
	 */
	public volatile TaskState taskState = TaskState.NotDone;

	/**
	 * Set by signalListener and reported by getSignalInfo when the device is not on Wi-Fi.
	 */
	public int signalStrength = 0;
	public TelephonyManager telephonyManager = null;
	public PhoneStateListener signalListener;

	/**
	 * Below this SDK level the proxy comes from android.net.Proxy; otherwise it comes from the
	 * http.proxyHost and http.proxyPort system properties.
	 */
	public int sdkThreshold = 11;

	/**
	 * Loaded from SharedPreferences in the constructor; updateTaskState writes them to disk only
	 * on success, so a failure is lost on restart.
	 */
	public long lastTestTime = 0;
	public boolean lastTestSucceeded = true;

	/**
	 * The 32-byte payload that testIp sends in every test. getWnsHeader returns this shared array
	 * itself, so writing into it would change every later test. Its first four bytes are the
	 * marker that readResponse searches for.
	 */
	public static byte wnsHeader[] = { 0x77, 0x6E, 0x73, 0x00, 0x00, 0x00, 0x00, 0x20, 0x02, 0x00, 0x00, 0x00, 0x01,
			0x00, 0x00, 0x01, 0x00, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00 };

	public enum TaskState {
		NotDone, InProgress, Done;
	}

	/**
	 * Tracks which socket step is running so that a SocketException or IOException maps through
	 * setRetCodeByState to a code for that step.
	 */
	public enum TestState {
		UNKNOW, CONNECT, WRITE, READ
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized SpeedTest getInstance() {
		
		if (null == instance) {
			instance = new SpeedTest();
		}
		return instance;
	}

	/**
	 * Needs Global.getContext() to be set, because it registers the signal listener and reads the
	 * persisted test state right away.
	 */
	public SpeedTest() {
		signalListener = new PhoneStateListener() {
			// get signal strength
			@Override
			@SuppressLint("NewApi")
			public void onSignalStrengthsChanged(SignalStrength signalStrength) {
				// Stores the raw GSM value without conversion; it only appears as text in
				// getSignalInfo.
				int signalDbm = signalStrength.getGsmSignalStrength();
				SpeedTest.this.signalStrength = signalDbm;
				super.onSignalStrengthsChanged(signalStrength);
			}
		};

		telephonyManager = (TelephonyManager) Global.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		ListUtils.listen(telephonyManager, signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		SharedPreferences sp = Global.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		lastTestTime = sp.getLong(prefsTimeKey, 0);
		lastTestSucceeded = sp.getBoolean(prefsResultKey, true);
	}

	public static boolean hasHttpHeader(byte[] recvData) {
		return HttpHeaderUtil.hasHttpHeader(recvData);
	}

	/**
	 * 测速完成后更新状态
	 * 
	 * @param state
	 */
	public void updateTaskState(TaskState state) {
		if (state == TaskState.Done) {
			SharedPreferences sp = Global.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			lastTestSucceeded = true;
			lastTestTime = System.currentTimeMillis();
			editor.putLong(prefsTimeKey, lastTestTime);
			editor.putBoolean(prefsResultKey, lastTestSucceeded);
			// commit writes synchronously, so the caller's thread waits for the disk write.
			editor.commit();

			taskState = TaskState.Done;
			Log2.i(logTag, "IP test success");
		} else {
			taskState = state;
			lastTestSucceeded = false;
			lastTestTime = System.currentTimeMillis();
			Log2.i(logTag, "IP test fail");
		}
	}

	public final byte[] getWnsHeader() {
		return wnsHeader;
	}

	/**
	 * 比较两个字符是否相等，忽略大小写
	 */
	public boolean isCaseInsensitiveMatch(byte a, byte b) {
		if (a == b)
			return true;
		if (Character.isLetter((char) a)) {
			if (Math.abs(a - b) == 32)
				return true;
		}
		return false;
	}

	public boolean isIpv4(String address) {
		return address
				.matches("((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)");
	}

	/**
	 * Slides a window that ends at i and returns the index just past the first full
	 * case-insensitive match, or -1. Example: a 15-byte pattern at bytes 2 to 16 gives i = 16 and
	 * returns 17. A pattern longer than the data returns -1 at once.
	 */
	public final int findPattern(byte[] recvData, byte[] pattern) {
		Log2.d(logTag, "findFormByte recvData");

		for (int i = pattern.length - 1; i < recvData.length; i++) {
			int findCount = 0;
			int size = pattern.length;
			for (int j = 0; j < size; j++) {
				int offset = i - size + j + 1;
				if (isCaseInsensitiveMatch(recvData[offset], pattern[j])) {
					findCount++;
				}
			}
			if (size == findCount) {
				return i + 1;
			}
		}
		return -1;
	}

	/**
	 * Copies byte by byte with no range check of its own; an index out of range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final void copyBytes(byte[] dest, int destPos, byte[] src, int srcPos, int length) {
		for (int i = 0; i < length; i++) {
			dest[destPos++] = src[srcPos + i];
		}
	}

	/**
	 * 解析http返回的应答包长度
	 * 
	 * @param recvData
	 * @param begin
	 * @return
	 */
	public int parseContentLength(byte[] recvData, int begin) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0;; i++) {
			int temp = recvData[begin + i];

			if (0x0D == temp) {
				return Integer.valueOf(sb.toString());
			} else if (0x20 != temp) {
				sb.append((char) temp);
			}
		}
	}

	/**
	 * 读取wns服务返回的长度
	 * 
	 * @param recvData
	 * @return
	 */
	public int readPacketLength(byte[] recvData, int offset) {
		Log2.d(logTag, "readHead recvData");

		if (recvData.length < this.headerSize + this.bodyLength) {
			return 0;
		}
		int length = Convert.bytesToInt(recvData, offset + this.lengthOffset);
		if ((0 != length) && (length <= this.maxPacketSize)) {
			return length;
		} else {
			return 0;
		}
	}

	/**
	 * Inner class: each instance holds a reference to the SpeedTest that created it.
	 */
	public class ProxyAddress {
		public String host;
		public int port;

		public ProxyAddress(String host, int port) {
			this.host = host;
			this.port = port;
		}
	}

	/**
	 * Returns null unless NetworkDash reports a WAP network, and testHttp then connects directly.
	 */
	public final ProxyAddress getProxy() {
		ProxyAddress address = null;
		if (NetworkDash.isWap()) {
			address = new ProxyAddress(getProxyHost(), getProxyPort());
		}
		return address;
	}

	/**
	 * On newer SDKs the system property can be unset, in which case the host is null.
	 */
	public String getProxyHost() {
		String host = "";
		if (Build.VERSION.SDK_INT < sdkThreshold) {
			host = Proxy.getDefaultHost();
		} else {
			host = System.getProperty("http.proxyHost");
		}
		return host;
	}

	/**
	 * Stays -1 when the property cannot be parsed; a missing property makes Integer.parseInt throw
	 * NumberFormatException, which is caught here.
	 */
	public int getProxyPort() {
		int port = -1;
		if (Build.VERSION.SDK_INT < sdkThreshold) {
			port = Proxy.getDefaultPort();
		} else {
			String s_port = System.getProperty("http.proxyPort");
			try {
				port = Integer.parseInt(s_port);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return port;
	}

	/**
	 * 获取网络信号信息，随测速结果一并上报
	 * 
	 * @return
	 */
	public String getSignalInfo() {
		String info = "";

		if (NetworkDash.isWifi()) {
			info = getWifiInfo();
		} else {
			info = "[ MOBILE SIGNAL = " + signalStrength + "]";
		}

		return info;
	}

	/**
	 * 获取wifi连接信息，信号强度分为 5 级
	 * 
	 * @return
	 */
	public String getWifiInfo() {

		WifiManager wifimanager = (WifiManager) Global.getContext().getSystemService(Context.WIFI_SERVICE);
		if (wifimanager == null) {
			return "[-]";
		}
		WifiInfo wifiinfo = ListUtils.getConnectionInfo(wifimanager);
		if (wifiinfo == null) {
			return "[-]";
		}

		int level = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5);
		String ssid = NetworkUtil.getSsid(wifiinfo);
		String wifiStrength = String.valueOf(level);
		String linkSpeed = String.valueOf(wifiinfo.getLinkSpeed()) + " Mbps";

		StringBuffer sb = new StringBuffer();
		sb.append('[');
		sb.append(wifiStrength);
		sb.append(", ");
		sb.append(ssid);
		sb.append(", ");
		sb.append(linkSpeed);
		sb.append(']');
		return sb.toString();
	}

	/**
	 * A test is due once the success interval has passed since the last test. Within it, a test is
	 * due only if the last test failed and the failure interval has passed. Example with defaults:
	 * a failure 2 hours ago is due (2h > 1h), but a success 2 hours ago is not. Math.abs also
	 * makes the check fire if the clock has moved far back.
	 */
	public boolean isTestExpired() {
		// 如果没有配置，则使用默认值
		long tempTraceSuc = traceSucInterval;
		long tempTraceFail = traceFailInterval;

		
		// Config values that are zero or negative fall back to the field defaults.
		ConfigStore configCache = ConfigManager.getInstance().getCache();
		if(configCache != null){
        	 tempTraceSuc =  configCache.getLong("TraceSucReportInterval");
             if(0 >= tempTraceSuc){
            	 tempTraceSuc = traceSucInterval;
             }
        	 tempTraceFail = configCache.getLong("TraceFailReportInterval");
             if(0 >= tempTraceFail){
            	 tempTraceFail = traceFailInterval;
             }
        }
		
		if (Math.abs(System.currentTimeMillis() - lastTestTime) > tempTraceSuc) {
			Log2.i(logTag, "IP test [time expired]");
			return true;
		} else {
			Log2.i(logTag, "IP test [NO expired]");

			if (lastTestSucceeded) {
				return false;
			} else {
				if (Math.abs(System.currentTimeMillis() - lastTestTime) > tempTraceFail) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * A SocketTimeoutException never reaches this method, because the callers catch it first and
	 * always set -1003.
	 */
	public final void setRetCodeByState(WnsReportTestIpInfo reportInfo, TestState state) {
		switch (state) {
		case CONNECT:
			reportInfo.setRetCmd((short) -1003);
			break;

		case WRITE:
			reportInfo.setRetCmd((short) -1001);
			break;

		case READ:
			reportInfo.setRetCmd((short) -1002);
			break;

		case UNKNOW:
		default:
			reportInfo.setRetCmd((short) 0);
			break;
		}
	}

	/**
	 * Upper-cases the first four characters, so any case of the three letters matches, as long as
	 * a zero byte follows.
	 */
	public boolean isWnsHeader(byte[] header) {
		if (header == null) {
			return false;
		}
		String tmpData = new String(header);
		String subStringData = tmpData.substring(0, 4).toUpperCase();
		if (header != null && subStringData.charAt(0) == 'W' && subStringData.charAt(1) == 'N'
				&& subStringData.charAt(2) == 'S' && subStringData.charAt(3) == 0x00) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a POST to /upload with Content-Length set to content.length. With a proxy, Host names
	 * the proxy and x-online-host carries the target address:port; without one, Host is the target
	 * address.
	 */
	public final ByteBuffer buildHttpPacket(byte[] content, String networkAddress, int mServerPort, ProxyAddress proxyAddr) {

		Log2.d(logTag, "httpPack address = " + networkAddress);
		StringBuilder httpSb = new StringBuilder();
		httpSb.append("POST ");
		httpSb.append("/upload");
		httpSb.append(" ");
		httpSb.append("HTTP/1.1");
		httpSb.append("\r\n");

		httpSb.append("User-Agent: Mozilla/4.0");
		httpSb.append("\r\n");

		httpSb.append("Connection:keep-alive");
		httpSb.append("\r\n");

		httpSb.append("Host:");
		if (proxyAddr != null) {
			httpSb.append(proxyAddr.host);
			httpSb.append("\r\nx-online-host:");
			httpSb.append(networkAddress);
			httpSb.append(":");
			httpSb.append(mServerPort);

		} else {
			httpSb.append(networkAddress);
		}
		httpSb.append("\r\n");

		httpSb.append("Content-Length:");
		httpSb.append(content.length);

		httpSb.append("\r\n\r\n");

		// getBytes uses the platform default charset; the header is ASCII apart from the
		// addresses.
		byte[] httpHead = httpSb.toString().getBytes();
		// Sized exactly to header plus content, so the backing array that testHttp takes with
		// array() holds nothing else.
		ByteBuffer buf = ByteBuffer.allocate(httpHead.length + content.length);
		buf.put(httpHead);
		buf.put(content);
		buf.flip();
		return buf;
	}

	/**
	 * Reads the 8-byte start, requires an HTTP header, then fills the 224-byte buffer.
	 * Content-Length must equal the length field that follows the marker. Returns the bytes read
	 * on success; on failure it returns 0 after setting retCmd (-1002 stream ended, -1004 not
	 * HTTP, -1005 framing mismatch).
	 */
	public final int readResponse(InputStream inputStream, WnsReportTestIpInfo reportInfo) throws IOException {
		int totalPacketSize = this.headerSize + this.bodyLength;
		byte[] recvBuffer = new byte[totalPacketSize];
		long accpetBegin = System.currentTimeMillis();
		int readLength = 0;
		do {
			int tempLength = inputStream.read(recvBuffer, readLength, this.headerSize - readLength);
			readLength += tempLength;
			// Updated on every pass, so accepy ends as the time until the first 8 bytes had
			// arrived.
			reportInfo.latencyInfo.accepy = System.currentTimeMillis() - accpetBegin;
			if (tempLength < 0) {
				Log2.e(logTag, "handleRead read package length = " + tempLength);
				reportInfo.setRetCmd((short) -1002);
				return 0;
			}
		} while (readLength < this.headerSize);

		// judge whether it is HTTP or WNS packet
		boolean hasHttpHeader = hasHttpHeader(recvBuffer);

		if (!hasHttpHeader) {
			Log2.e(logTag, "no http header");
			reportInfo.setRetCmd((short) -1004);
			return 0;
		}

		do {
			int tempLength = inputStream.read(recvBuffer, readLength, this.headerSize + this.bodyLength - readLength);
			readLength += tempLength;
			if (tempLength < 0) {
				Log2.e(logTag, "handleRead read package length = " + tempLength);
				reportInfo.setRetCmd((short) -1002);
				return 0;
			}

		} while (readLength < this.bodyLength);

		// The literal has exactly 15 bytes, so the whole label, colon included, is the search
		// pattern.
		byte[] contentPat = new byte[15];
		copyBytes(contentPat, 0, "Content-Length:".getBytes(), 0, 15);

		int httpPointer = findPattern(recvBuffer, contentPat);

		if (httpPointer < 0) {
			reportInfo.setRetCmd((short) -1005);
			Log2.i(logTag,
					"HTTP CONTENT : " + Convert.bytesToASCIIString(recvBuffer, totalPacketSize > 512 ? 512
							: totalPacketSize));
			return 0;
		} else {
			// 获取包头
			int cPacketLength = parseContentLength(recvBuffer, httpPointer);

			// findPattern returns the index just past the marker; subtracting lengthOffset moves
			// back to the marker's start. Example: a marker at 100 to 103 gives 104, then 100, and
			// readPacketLength reads the length at 104.
			httpPointer = findPattern(recvBuffer, new byte[] { 0x77, 0x6E, 0x73, 0x00 });
			httpPointer -= this.lengthOffset;

			if (httpPointer < 0 || (this.headerSize + this.bodyLength) < httpPointer) {
				reportInfo.setRetCmd((short) -1005);
				return 0;
			} else {
				int sPacketLength = readPacketLength(recvBuffer, httpPointer);
				// The HTTP body length must equal the inner packet length, or the reply counts as
				// malformed.
				if (cPacketLength != sPacketLength) {
					reportInfo.setRetCmd((short) -1005);
					return 0;
				} else {
					// 读取客户端IP
					httpPointer += this.clientIpOffset;
					if (totalPacketSize >= httpPointer + 4) {
						reportInfo.clientip = Convert.bytesToInt(recvBuffer, httpPointer);
					}

					// Measured from the start of reading, so it includes the accepy time.
					reportInfo.latencyInfo.downstram = System.currentTimeMillis() - accpetBegin;

					return readLength;
				}
			}
		}
	}

	/**
	 * Returns true and sets retCmd 2 only when readResponse returns a positive count. Every
	 * failure path sets retCmd except an IP that fails the IPv4 check, which leaves the previous
	 * code in place.
	 */
	public final boolean testHttp(WnsReportTestIpInfo reportInfo, byte[] content, ProxyAddress proxyAddr) {
		Socket socket = new Socket();

		TestState testState = TestState.UNKNOW;
		try {
			// Taken before name resolution, so the recorded connect time includes the DNS lookup
			// when the domain is used.
			long time = System.currentTimeMillis();

			String networkAddress = null;

			if (null != proxyAddr) {
				Log2.i(logTag,
						"SendData open socket(HTTP) : mProxyIP = " + proxyAddr.host + " Domain = " + reportInfo.domain
								+ " mProxyPort =" + proxyAddr.port);
				// An ip of 0 means no address was given, so the domain is resolved instead;
				// through a proxy the result only fills the Host and x-online-host headers.
				if (0 != reportInfo.ip) {
					networkAddress = InetAddress.getByAddress(Convert.intToBytes(reportInfo.ip)).getHostAddress();
				} else {
					networkAddress = InetAddress.getByName(reportInfo.domain).getHostAddress();
				}

				testState = TestState.CONNECT;

				socket.connect(new InetSocketAddress(InetAddress.getByName(proxyAddr.host), proxyAddr.port),
						(int) this.connectTimeout);

			} else {
				String ip = Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip));
				Log2.i(logTag,
						"SendData open socket(HTTP) : mServerIP = " + ip + " Domain = " + reportInfo.domain
								+ " mServerPort =" + reportInfo.port);

				{
					InetAddress addr = null;
					if (0 != reportInfo.ip) {
						if (isIpv4(ip)) {
							addr = InetAddress.getByAddress(Convert.intToBytes(reportInfo.ip));
							networkAddress = addr.getHostAddress();
						} else {
							return false;
						}
					} else {
						addr = InetAddress.getByName(reportInfo.domain);
						networkAddress = addr.getHostAddress();
					}

					testState = TestState.CONNECT;
					socket.connect(new InetSocketAddress(addr, reportInfo.port), (int) this.connectTimeout);
				}
			}
			reportInfo.latencyInfo.conect = System.currentTimeMillis() - time;
			// Read timeout for every later read on this socket; a read that exceeds it throws
			// SocketTimeoutException, which is recorded as -1003.
			socket.setSoTimeout((int) this.requestTimeout);

			socket.setSendBufferSize(this.sendBufferSize);
			socket.setReceiveBufferSize(this.receiveBufferSize);

			OutputStream outputStream = socket.getOutputStream();
			InputStream inputStream = socket.getInputStream();
			{
				byte[] pack = buildHttpPacket(content, networkAddress, reportInfo.port, proxyAddr).array();
				testState = TestState.WRITE;
				long writeBeginTime = System.currentTimeMillis();
				outputStream.write(pack, 0, pack.length);
				outputStream.flush();
				reportInfo.latencyInfo.upstream = System.currentTimeMillis() - writeBeginTime;
			}

			testState = TestState.READ;
			int readSize = readResponse(inputStream, reportInfo);
			if (readSize > 0) {
				socket.close();
				socket = null;
				Log2.i(logTag, "SendData close socket (HTTP)");
				reportInfo.setRetCmd((short) 2);
				return true;
			}

			return false;
		} catch (UnknownHostException e) {
			reportInfo.setRetCmd((short) -1007);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (SocketTimeoutException e) {
			reportInfo.setRetCmd((short) -1003);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (SocketException e) {
			setRetCodeByState(reportInfo, testState);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (IOException e) {
			setRetCodeByState(reportInfo, testState);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (Exception e) {
			reportInfo.setRetCmd((short) 0);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (OutOfMemoryError e) {
			reportInfo.setRetCmd((short) -1002);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} finally {
			try {
				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (IOException e) {
				Log2.e(logTag, "close socket fail", e);
			}
		}
	}

	/**
	 * Sends content as raw bytes, reads the 26-byte head and, if it carries the marker and an
	 * allowed length, reads up to that total length. Success sets retCmd 1; the return codes
	 * otherwise match testHttp.
	 */
	public final boolean testTcp(WnsReportTestIpInfo reportInfo, byte[] content) {
		Socket socket = new Socket();
		TestState testState = TestState.UNKNOW;

		// A null payload closes the unused socket and returns false without touching retCmd.
		if (null == content) {
			try {
				if (socket != null) {
					socket.close();
					socket = null;
				}
			} catch (IOException e1) {
				Log2.e(logTag, "close socket fail", e1);
			}
			return false;
		}
		
		try {
			Log2.i(logTag, "speed test IP = " + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " Domain = " + reportInfo.domain
					+ " port = " + reportInfo.port);
			{
				InetSocketAddress sockaddr = null;
				long beginTime = System.currentTimeMillis();
				String ip = null;
				if (0 != reportInfo.ip) {
					ip = Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip));
					if (isIpv4(ip)) {
						sockaddr = new InetSocketAddress(InetAddress.getByAddress(Convert.intToBytes(reportInfo.ip)),
								reportInfo.port);
					} else {
						return false;
					}
				} else {
					sockaddr = new InetSocketAddress(InetAddress.getByName(reportInfo.domain), reportInfo.port);
				}

				testState = TestState.CONNECT;
				socket.connect(sockaddr, (int) this.connectTimeout);

				reportInfo.latencyInfo.conect = (System.currentTimeMillis() - beginTime);
			}
			socket.setSoTimeout((int) this.requestTimeout);

			{
				OutputStream outputStream = socket.getOutputStream();
				long beginTime = System.currentTimeMillis();
				testState = TestState.WRITE;
				outputStream.write(content);
				outputStream.flush();
				reportInfo.latencyInfo.upstream = (System.currentTimeMillis() - beginTime);
			}

			byte[] packHeadBuffer = new byte[this.responseLength];
			InputStream inputStream = socket.getInputStream();

			long readHeadTime = System.currentTimeMillis();

			int bufOffset = 0;
			int length = 0;
			int packetLength = 0;
			int readRound = 0;

			// readRound is shared with the body loop below, so the maxReadRounds cap covers the
			// whole reply.
			do {
				testState = TestState.READ;
				length = inputStream.read(packHeadBuffer, bufOffset, this.responseLength - bufOffset);
				reportInfo.latencyInfo.accepy = (System.currentTimeMillis() - readHeadTime);
				if (length < 0 || readRound > this.maxReadRounds) {
					Log2.w(logTag, "handleRead read package length = " + length);
					reportInfo.setRetCmd((short) -1002);
					return false;
				} else {
					readRound++;
					bufOffset += length;
				}
				// Only a full 26-byte head is checked; a reply that looks like HTTP or lacks the
				// marker fails with -1002.
				if (bufOffset >= this.responseLength) {
					// judge whether it is HTTP or WNS packet
					boolean hasHttpHeader = hasHttpHeader(packHeadBuffer);
					if (!hasHttpHeader) {
						if (isWnsHeader(packHeadBuffer)) {
							// The length counts the whole packet, head included, because the head
							// is copied to the front of a buffer of this size. A length below 26
							// or below zero throws and ends up in the Exception catch with retCmd
							// 0.
							int packetLengthTemp = Convert.bytesToInt(packHeadBuffer, this.lengthOffset);
							if (packetLengthTemp > this.maxPacketSize) {
								// packet length exceed max packet size
								reportInfo.setRetCmd((short) -1005);
								return false;
							} else {
								reportInfo.clientip = Convert.bytesToInt(packHeadBuffer, this.clientIpOffset);

								packetLength = packetLengthTemp;

								byte[] recvBuffer = new byte[packetLength];
								System.arraycopy(packHeadBuffer, 0, recvBuffer, 0, bufOffset);

								byte[] packageBuf = recvBuffer;

								while (true) {
									int rLen = inputStream.read(packageBuf, bufOffset, packetLength - bufOffset);

									if (rLen < 0 || readRound > this.maxReadRounds) {
										Log2.w(logTag, "handleRead read package length = " + rLen);
										reportInfo.setRetCmd((short) -1002);
										return false;
									} else {
										readRound++;
										bufOffset += rLen;
									}

									// Success needs the full declared length; bytes past it stay
									// unread on the socket, which is then closed.
									if (bufOffset >= packetLength) {
										reportInfo.latencyInfo.downstram = (System.currentTimeMillis() - readHeadTime);
										reportInfo.setRetCmd((short) 1);
										socket.close();
										socket = null;
										return true;
									}
								}
							}
						} else {
							reportInfo.setRetCmd((short) -1002);
							return false;
						}
					} else {
						reportInfo.setRetCmd((short) -1002);
						return false;
					}
				}
			} while (true);
		} catch (UnknownHostException e) {
			reportInfo.setRetCmd((short) -1007);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (SocketTimeoutException e) {
			reportInfo.setRetCmd((short) -1003);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (SocketException e) {
			setRetCodeByState(reportInfo, testState);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (IOException e) {
			setRetCodeByState(reportInfo, testState);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (Exception e) {
			reportInfo.setRetCmd((short) 0);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} catch (OutOfMemoryError e) {
			reportInfo.setRetCmd((short) -1002);
			Log2.e(logTag, "IP:" + Convert.IPv4ToStr(Convert.intToBytes(reportInfo.ip)) + " port = " + reportInfo.port,
					e);
			return false;
		} finally {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				Log2.e(logTag, "close socket fail", e);
			}
		}
	}

	/**
	 * 测速给定的ip
	 * 
	 * @param reportInfo
	 */
	public final void testIp(WnsReportTestIpInfo reportInfo) {
		if (null == reportInfo) {
			return;
		}

		// 先进行TCP http直连测试 如果失败则尝试proxy穿越
		if (!testTcp(reportInfo, getWnsHeader())) { // TCP直连测试
			if (!testHttp(reportInfo, getWnsHeader(), null)) {// HTTP直连测试
				if (!testHttp(reportInfo, getWnsHeader(), getProxy())) {// proxy穿越测试
				}
			}
		}
	}

	/**
	 * 对外提供的，用于启动测速的方法
	 * 
	 * @param timeInterval
	 * @param nNetworkType
	 */
	public synchronized void startIpTest(long timeInterval, byte nNetworkType) {
		if (this.taskState == TaskState.InProgress) {
			Log2.i(logTag, "ip list is testing");
			return;
		}

		if (!isTestExpired()) {
			this.taskState = TaskState.Done;
			Log2.i(logTag, "ip test no time expired");
			return;
		}
		this.taskState = TaskState.InProgress;

		SessionController.getInstance().startTest(timeInterval, nNetworkType);
	}

	/**
	 * 开始测速
	 * 
	 * @param clientIP
	 * @param nNetworkType
	 * @param speedTestIpInfo
	 */
	public synchronized void startSpeedTest(final long clientIP, final byte nNetworkType,
			ArrayList<WnsSpeedTestIpInfo> speedTestIpInfo) {
		
		// read configuration
		ConfigStore configCache = ConfigManager.getInstance().getCache();
		if(configCache != null){
        	 connectTimeout =  configCache.getLong("TestSpeedConnTime", 30000l);
             if(0 >= connectTimeout){
            	 connectTimeout = 30000l;
             }
        	 requestTimeout = configCache.getLong("TestSpeedReqTimeOut", 20000l);
             if(0 >= requestTimeout){
            	 requestTimeout = 20000l;
             }
        	 maxPacketSize = configCache.getLong("MaxPacketSize", 2097152l);
             if(0 >= maxPacketSize){
            	 maxPacketSize = 2097152l;
             }
        }

		final ArrayList<WnsReportTestIpInfo> reportInfoList = new ArrayList<WnsReportTestIpInfo>();
		// If building a record throws, the records built so far are still tested and reported.
		try {
			for (WnsSpeedTestIpInfo wnsSpeedTestIpInfo : speedTestIpInfo) {
				WnsReportTestIpInfo data = new WnsReportTestIpInfo();
				data.setRetCmd((short) 0);
				data.setApn(nNetworkType);
				data.setDomain(wnsSpeedTestIpInfo.getDomain());
				data.setIp(wnsSpeedTestIpInfo.getIp());
				data.setPort(wnsSpeedTestIpInfo.getPort());
				data.setSignal(getSignalInfo());
				data.latencyInfo = new WnsSpeedLatencyInfo(0, 0, 0, 0);
				reportInfoList.add(data);
			}
		} catch (Exception e) {
			Log2.e(logTag, "init WnsReportTestIpInfo fail", e);
		}
		// Empties the caller's list; the tests only use reportInfoList.
		speedTestIpInfo.clear();

		// The endpoints are tested one after another on one pool thread. An exception from one
		// endpoint is logged and the loop moves on, so every record is reported after the last
		// test.
		WnsThreadPool.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// 发起测速
				Log.i(logTag, "speed test begin size = " + reportInfoList.size());
				for (WnsReportTestIpInfo reportInfo : reportInfoList) {
					try {
						testIp(reportInfo);
					} catch (Exception e) {
						Log2.d(logTag, "speed test fail");
					}
				}

				Log.i(logTag, "speed test end and report speed test result ");
				SessionController.getInstance().reportSpeedTest(clientIP, reportInfoList);
				// Cleared after reportSpeedTest returns, so that call must be finished with the
				// list by then.
				reportInfoList.clear();
			}
		});

	}

}
