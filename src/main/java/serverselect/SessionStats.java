/*
 * Collects per-connection-attempt statistics into a process-wide singleton and turns them into
 * report records submitted through ReportManager. recordFailure and recordSuccess append one trace
 * line per attempt and capture the first success's connect time and a DNS timing. reset clears
 * that state at the start of an open-session cycle and posts handler message 11 with a 30-second
 * delay. reportOpenSession and reportCdnOpenSession later map the outcome to a result code, build
 * a detail string with network info plus the trace, submit it, and cancel message 11 when the
 * session opened in under 30 seconds. reportOpenSessionSlow submits a record with result -1 and
 * cancels the message. Other methods report speed tests, server switches and the exit from power
 * saving.
 */
package serverselect;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.WifiDash;
import com.tencent.wns.config.ServerConfig;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.session.ServerProfile;
import com.tencent.wns.speedtest.ThirdPartySpeedTest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import logging.Log2;
import app.network.DomainManager;
import report.ReportManager;
import report.ReportRecord;

public class SessionStats {
    /**
     * Indexed by the reason code passed to recordFailure; its three entries make 0 to 2 the only
     * usable codes.
     */
    public static final String[] errorMessages = {"connect fail", "handshake fail", "wrong package"};
    /**
     * Created lazily by getInstance; all fields below are shared by every caller of that one
     * instance.
     */
    public static SessionStats instance = null;
    /**
     * Attempt counter and timing state, cleared by reset: startTime is the wall-clock start of the
     * cycle, firstCost the connect time of the first success, and dnsTime one captured connect
     * cost.
     */
    public int attemptCount = 0;
    public long startTime = 0;
    public String trace = null;
    public long firstCost = 0;
    public long dnsTime = 0;

    public static synchronized SessionStats getInstance() {
        // Synchronized so concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new SessionStats();
        }
        return instance;
    }

    public void reportSpeedTests(ArrayList<ThirdPartySpeedTest.SpeedTestResult> arrayList) {
        // Flushing first sends earlier pending records ahead of this batch; the second flush and
        // the upload below push the whole batch out at once.
        ReportManager.getInstance().flush();
        Iterator<ThirdPartySpeedTest.SpeedTestResult> it = arrayList.iterator();
        while (it.hasNext()) {
            ThirdPartySpeedTest.SpeedTestResult next = it.next();
            ReportRecord record = ReportManager.getInstance().obtainRecord();
            record.put(2, 1000315);
            record.put(10, next.getCmd());
            record.put(12, next.getTimeCost());
            record.put(11, next.getResult());
            record.put(17, next.getUrl());
            ReportManager.getInstance().submit(record);
        }
        ReportManager.getInstance().flush();
        ReportManager.getInstance().upload();
    }

    // Keeps only the last 4096 characters of the trace
    public final void appendTrace(String str) {
        // A null trace becomes empty first, so concatenation never yields the text "null".
        if (this.trace == null) {
            this.trace = new String("");
        }
        if (str == null) {
            return;
        }
        int length = str.length();
        // A single string longer than the cap replaces the whole trace with its own last 4096
        // characters.
        if (length > 4096) {
            this.trace = str.substring(length - 4096);
            return;
        }
        this.trace += str;
        int length2 = this.trace.length();
        // Example: a 4000-character trace plus 200 new characters is 4200 long, so the oldest 104
        // are dropped to keep 4096.
        if (length2 > 4096) {
            this.trace = this.trace.substring(length2 - 4096);
        }
    }

    public void reportCrossServer(ServerProfile serverProfile, ServerProfile serverProfile2, long account) {
        // Both servers must be known; otherwise nothing is reported.
        if (serverProfile == null || serverProfile2 == null) {
            return;
        }
        String detail = "old server is " + serverProfile + ",new server is" + serverProfile2;
        ReportRecord record = ReportManager.getInstance().obtainRecord();
        record.put(10, "wns.internal.crossopr");
        // The IP and port are taken from the old server; the new one appears only in the detail
        // text.
        record.put(15, DomainManager.getInstance().getCachedIp(serverProfile.getServerHost()));
        record.put(16, serverProfile.getServerPort());
        record.put(9, account);
        record.put(11, 0);
        record.put(17, detail);
        ReportManager.getInstance().submit(record);
        // Flushed and uploaded at once, unlike the other reports here, which only submit.
        ReportManager.getInstance().flush();
        ReportManager.getInstance().upload();
    }

    public void reportExitPowerSaving(int resultCode, Session session, long account, long startElapsed) {
        ServerProfile serverProfile;
        String message;
        String host;
        int port;
        // With no session or no profile, the record carries an empty host and port 0.
        if (session != null && (serverProfile = session.getServerProfile()) != null) {
            host = serverProfile.getServerHost();
            port = serverProfile.getServerPort();
        } else {
            host = "";
            port = 0;
        }
        // startElapsed must come from SystemClock.elapsedRealtime; mixing in wall-clock time would
        // give a meaningless cost.
        long elapsedRealtime = SystemClock.elapsedRealtime() - startElapsed;
        // Only 551 to 553 have messages; any other code is still reported as given, with "wrong
        // error code" as its text.
        switch (resultCode) {
            case 551:
                message = "old session is available";
                break;
            case 552:
                message = "new session is available";
                break;
            case 553:
                message = "old session is unavailable";
                break;
            default:
                message = "wrong error code";
                break;
        }
        ReportRecord record = ReportManager.getInstance().obtainRecord();
        record.put(10, "wns.internal.exitpowersaving");
        record.put(15, DomainManager.getInstance().getCachedIp(host));
        record.put(16, port);
        record.put(9, account);
        record.put(12, elapsedRealtime);
        record.put(11, resultCode);
        record.put(17, message);
        ReportManager.getInstance().submit(record);
        Log2.info("SessionStatstic", "exitPowerSavingStatistic:" + message + ",timeCost = " + elapsedRealtime + "ms");
    }

    public void reportOpenSessionSlow(Handler handler, List<Session> list) {
        // Measured from the startTime set by reset.
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        // Removing message 11 keeps a pending delayed message from firing after this report.
        handler.removeMessages(11);
        ReportRecord record = ReportManager.getInstance().obtainRecord();
        record.put(10, "wns.internal.opensession.time");
        String host = new String("");
        int port = 0;
        // The host and port come from the first session in the list; an empty or null list leaves
        // "" and 0.
        if (list != null && list.size() > 0) {
            ServerProfile serverProfile = list.get(0).getServerProfile();
            if (serverProfile != null) {
                host = serverProfile.getServerHost();
                port = serverProfile.getServerPort();
            }
        }
        record.put(15, DomainManager.getInstance().getCachedIp(host));
        record.put(16, port);
        record.put(12, currentTimeMillis);
        // A result of -1 marks a slow report, set apart from the codes that reportOpenSession
        // uses.
        record.put(11, -1);
        record.put(17, this.trace);
        ReportManager.getInstance().submit(record);
        Log2.info("SessionStatstic", "open Session timecost(" + currentTimeMillis + "ms) is more than 30000ms," + this.trace);
    }

    public void reset(Handler handler) {
        // Must run before each open-session cycle: the report methods measure time from startTime
        // and rely on firstCost and dnsTime being 0 so they capture only new values.
        this.attemptCount = 0;
        this.startTime = System.currentTimeMillis();
        this.trace = new String("");
        this.firstCost = 0L;
        this.dnsTime = 0L;
        handler.removeMessages(11);
        // The 30-second delay matches the threshold that reportOpenSession and
        // reportCdnOpenSession check before cancelling message 11.
        handler.sendEmptyMessageDelayed(11, 30000L);
    }

    public void reportOpenSession(ServerProfile serverProfile, int resultCode, long account, Handler handler, WnsGlobal.RuntimeState runtimeState, ServerSelector serverSelector) {
        // A report can arrive before reset has ever run, so the trace is made non-null here as
        // well.
        if (this.trace == null) {
            this.trace = new String("");
        }
        long currentTimeMillis = System.currentTimeMillis() - this.startTime;
        String host = new String("");
        boolean opened = false;
        int port;
        if (serverProfile != null) {
            host = serverProfile.getServerHost();
            port = serverProfile.getServerPort();
        } else {
            port = 0;
        }
        // The detail begins with dnsTime and then adds signal strength, wifi info or an ethernet
        // tag, depending on the active network.
        String detail = "dnstime:" + this.dnsTime + "ms";
        if (NetworkDash.isMobile()) {
            detail = detail + "|signalStrength = " + NetworkDash.getCellLevel();
        } else if (NetworkDash.isWifi()) {
            detail = detail + "|wifi = " + WifiDash.getWifiInfo();
        } else if (NetworkDash.isEthernet()) {
            detail = detail + "|ethernet";
        }
        // Snapshot taken before this attempt is appended to the trace
        String traceText = this.trace;
        // Defaults to 1, a failed download, so an IOException from the probe still counts as a
        // failure.
        int cdnResult = 1;
        if (resultCode == 0) {
            // This line goes into the stored trace, but the report uses the snapshot taken above,
            // which does not include it.
            appendTrace("No." + (this.attemptCount + 1) + ":" + serverProfile + ",APN = " + NetworkDash.getApnNameOrWifiOrEthernet() + "; timecost:" + currentTimeMillis + "ms;succ = 1;Network available = " + NetworkDash.isAvailable() + "|");
            if (serverProfile != null) {
                // Server types 1 to 6 map to 541 to 546 and type 8 to 572; any other type turns a
                // success into 0, and a null profile leaves the passed 0 unchanged.
                switch (serverProfile.getServerType()) {
                    case 1:
                        resultCode = 541;
                        break;
                    case 2:
                        resultCode = 542;
                        break;
                    case 3:
                        resultCode = 543;
                        break;
                    case 4:
                        resultCode = 544;
                        break;
                    case 5:
                        resultCode = 545;
                        break;
                    case 6:
                        resultCode = 546;
                        break;
                    case 8:
                        resultCode = 572;
                        break;
                    default:
                        resultCode = 0;
                        break;
                }
            }
            detail = detail + "|cdn_test=1;";
            opened = true;
        } else {
            // The failure marker is added only to the report text, not to the stored trace.
            traceText = traceText + "Open Session failed!";
            try {
                // A failed open triggers the image probe to tell a dead network from a captive
                // portal: 0 means the image loaded, 2 means it was redirected and 1 means it
                // failed.
                cdnResult = CdnPicChecker.checkCdnPic();
            } catch (IOException e) {
                Log2.warnWithCause("SessionStatstic", "Unable to retrieve cdn pic", e);
            }
            Log2.warn("SessionStatstic", "retrieve cdn pic result is " + cdnResult);
            if (NetworkDash.isAvailable()) {
                if (cdnResult != 0) {
                    // A redirect on wifi or ethernet maps to 567 to 569, while a redirect on
                    // mobile falls back to the generic failure codes 564 to 566.
                    if (cdnResult == 2) {
                        if (NetworkDash.isWifi() || NetworkDash.isEthernet()) {
                            // If the runtime state is none of the three listed, resultCode keeps
                            // the value the caller passed; the same holds in the branches below.
                            if (runtimeState == WnsGlobal.RuntimeState.Foreground) {
                                resultCode = 567;
                            } else if (runtimeState == WnsGlobal.RuntimeState.Background) {
                                resultCode = 568;
                            } else if (runtimeState == WnsGlobal.RuntimeState.PowerSaving) {
                                resultCode = 569;
                            }
                        } else if (runtimeState == WnsGlobal.RuntimeState.Foreground) {
                            resultCode = 564;
                        } else if (runtimeState == WnsGlobal.RuntimeState.Background) {
                            resultCode = 565;
                        } else if (runtimeState == WnsGlobal.RuntimeState.PowerSaving) {
                            resultCode = 566;
                        }
                        detail = detail + "|cdn_test=0;";
                    } else {
                        if (runtimeState == WnsGlobal.RuntimeState.Foreground) {
                            resultCode = 564;
                        } else if (runtimeState == WnsGlobal.RuntimeState.Background) {
                            resultCode = 565;
                        } else if (runtimeState == WnsGlobal.RuntimeState.PowerSaving) {
                            resultCode = 566;
                        }
                        detail = detail + "|cdn_test=0;";
                    }
                } else {
                    // The image loaded but the session did not open, so the server side is likely
                    // at fault: 559 to 561 by runtime state.
                    if (runtimeState == WnsGlobal.RuntimeState.Foreground) {
                        resultCode = 559;
                    } else if (runtimeState == WnsGlobal.RuntimeState.Background) {
                        resultCode = 560;
                    } else if (runtimeState == WnsGlobal.RuntimeState.PowerSaving) {
                        resultCode = 561;
                    }
                    detail = detail + "|cdn_test=1;";
                }
            } else {
                // With no network available the probe result is ignored and 570 is reported.
                resultCode = 570;
                detail = detail + "|cdn_test=1;";
            }
        }
        // Example of a failed report: "dnstime:0ms|ethernet|cdn_test=0;" followed by the earlier
        // trace and "Open Session failed!".
        String report = detail + traceText;
        ReportRecord record = ReportManager.getInstance().obtainRecord();
        record.put(10, "wns.internal.opensession");
        record.put(15, DomainManager.getInstance().getCachedIp(host));
        record.put(16, port);
        record.put(9, account);
        record.put(12, currentTimeMillis);
        record.put(11, resultCode);
        record.put(17, report);
        ReportManager.getInstance().submit(record);
        // The timing record is sent only for a session that opened within 30 seconds; doing so
        // also cancels the pending slow report.
        if (currentTimeMillis < 30000 && opened) {
            handler.removeMessages(11);
            ReportRecord timeRecord = ReportManager.getInstance().obtainRecord();
            timeRecord.put(10, "wns.internal.opensession.time");
            timeRecord.put(15, DomainManager.getInstance().getCachedIp(host));
            timeRecord.put(16, port);
            timeRecord.put(9, account);
            timeRecord.put(12, currentTimeMillis);
            timeRecord.put(11, resultCode);
            timeRecord.put(17, report);
            ReportManager.getInstance().submit(timeRecord);
        }
        Log2.info("SessionStatstic", report + ";total time cost = " + currentTimeMillis + "ms");
    }

    public void reportCdnOpenSession(ServerProfile serverProfile, long account, Handler handler) {
        if (this.trace == null) {
            this.trace = new String("");
        }
        // The cost is the first successful connect time recorded by recordSuccess, not the time
        // since reset; it stays 0 if no success was recorded.
        long cost = this.firstCost;
        String host = new String("");
        int resultCode = 0;
        int port;
        if (serverProfile != null) {
            host = serverProfile.getServerHost();
            port = serverProfile.getServerPort();
        } else {
            port = 0;
        }
        String detail = "dnstime:" + this.dnsTime + "ms";
        if (NetworkDash.isMobile()) {
            detail = detail + "|signalStrength = " + NetworkDash.getCellLevel();
        } else if (NetworkDash.isWifi()) {
            detail = detail + "|wifi = " + WifiDash.getWifiInfo();
        } else if (NetworkDash.isEthernet()) {
            detail = detail + "|ethernet";
        }
        // This report always marks cdn_test=1, since it is used only for a session that opened.
        String cdnDetail = detail + "|cdn_test=1;";
        String report = cdnDetail + this.trace;
        if (serverProfile != null) {
            // Unlike reportOpenSession, type 8 is not mapped here, so it and any other type report
            // 0.
            switch (serverProfile.getServerType()) {
                case 1:
                    resultCode = 541;
                    break;
                case 2:
                    resultCode = 542;
                    break;
                case 3:
                    resultCode = 543;
                    break;
                case 4:
                    resultCode = 544;
                    break;
                case 5:
                    resultCode = 545;
                    break;
                case 6:
                    resultCode = 546;
                    break;
                default:
                    break;
            }
        }
        ReportRecord record = ReportManager.getInstance().obtainRecord();
        record.put(10, "wns.internal.opensession");
        record.put(15, DomainManager.getInstance().getCachedIp(host));
        record.put(16, port);
        record.put(9, account);
        record.put(12, cost);
        record.put(11, resultCode);
        record.put(17, report);
        ReportManager.getInstance().submit(record);
        // A cost of 0 also passes this check, so a missing firstCost still cancels message 11 and
        // sends the timing record.
        if (cost < 30000) {
            handler.removeMessages(11);
            ReportRecord timeRecord = ReportManager.getInstance().obtainRecord();
            timeRecord.put(10, "wns.internal.opensession.time");
            timeRecord.put(15, DomainManager.getInstance().getCachedIp(host));
            timeRecord.put(16, port);
            timeRecord.put(9, account);
            timeRecord.put(12, cost);
            timeRecord.put(11, resultCode);
            timeRecord.put(17, report);
            ReportManager.getInstance().submit(timeRecord);
        }
        Log2.info("SessionStatstic", report);
    }

    public void recordFailure(Session session, int i) {
        // Reason codes above 2 have no message and are ignored, as is a null session.
        if (session == null || i > 2) {
            return;
        }
        ServerProfile serverProfile = session.getServerProfile();
        long connectElapsed = session.getConnectElapsed();
        // Only a failing server of type 4 supplies dnsTime here, and only while it is still 0, so
        // the first such attempt wins.
        if (serverProfile != null && serverProfile.getServerType() == 4 && this.dnsTime == 0) {
            this.dnsTime = session.getConnectCostTime();
        }
        // The counter goes up before use, so the first attempt is labelled No.1.
        this.attemptCount++;
        appendTrace("No." + this.attemptCount + ":" + serverProfile + ",apn = " + NetworkDash.getApnNameOrWifiOrEthernet() + ";timecost:" + connectElapsed + "ms;succ = 0,msg = " + errorMessages[i] + ";Network available = " + NetworkDash.isAvailable() + "|\n");
    }

    public void recordSuccess(Session session) {
        if (session == null) {
            return;
        }
        this.attemptCount++;
        long connectElapsed = session.getConnectElapsed();
        // Only the first success in a cycle sets firstCost, which reportCdnOpenSession reports as
        // its cost.
        if (this.firstCost == 0) {
            this.firstCost = connectElapsed;
        }
        ServerProfile serverProfile = session.getServerProfile();
        // dnsTime is taken from a success on either of the two fixed hosts, again only if nothing
        // captured it earlier.
        if (serverProfile != null && ((ServerConfig.DEFAULT_DOMAIN.equals(serverProfile.getServerHost()) || "backup-server.example".equals(serverProfile.getServerHost())) && this.dnsTime == 0)) {
            this.dnsTime = session.getConnectCostTime();
        }
        // Success lines use "APN" and "succ = 1"; failure lines use "apn" and add the failure
        // message.
        appendTrace("No." + this.attemptCount + ":" + serverProfile + ",APN = " + NetworkDash.getApnNameOrWifiOrEthernet() + "; timecost:" + connectElapsed + "ms;succ = 1;Network available = " + NetworkDash.isAvailable() + "|\n");
    }
}
