/*
 * Opens one TCP connection by trying host:port entries on background tasks and keeping the first
 * socket that connects. connect posts one or two doConnect2 tasks to BackgroundLooper and blocks
 * its caller on lock until a task wins or every task has finished; in second-chance mode the
 * second list starts only after a delay, via a main-looper message that a winner cancels. Each
 * task tries its keys in turn with growing timeouts; the first to connect claims connectedTask and
 * stores socket, dos and dis, and later winners close their sockets. result, connectedTask,
 * pendingTasks and the stream fields change only under lock.
 */
package talvarix.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class TcpParallelConnector {
    public static String TAG = "TcpParallelConnector";

    /**
     * Per-attempt connect timeouts in ms: attempts 1 to 4 use 4, 8, 16 and 32 seconds, and any
     * later attempt reuses 32 seconds.
     */
    public static final int CONNECT_TIMEOUTS[] = new int[]{4*1000, 8*1000, 16*1000, 32*1000};

    /**
     * Returned by connect: 0 on success, else the last failing task's code; may still be -1 if the
     * wait is interrupted first.
     */
    public int result = -1;
    public final Object lock = new Object();
    /**
     * Id of the task that won, -1 while none has.
     */
    public int connectedTask = -1;
    /**
     * Tasks not yet finished; connect sets it to 1 or 2 before posting them.
     */
    public int pendingTasks = 2;

    public long startTimeMillis;
    public Handler handler3;
    public SdkCore core;
    public IpStrategy ipStrategy;


    public Socket socket;
    public DataOutputStream dos;
    public DataInputStream dis;

    public TcpParallelConnector(SdkCore core, IpStrategy ipStrategy) {
        this.core = core;
        this.ipStrategy = ipStrategy;
        // This main-looper handler only receives the delayed second-stage message and hands the
        // attempt to BackgroundLooper.
        handler3 = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    @SuppressWarnings("unchecked")
                    final List<String> hirdPairs = (ArrayList<String>) msg.obj;
                    if (hirdPairs == null) return;

                    final BaseStatTask bst = new BaseStatTask("r_tcp_connector_second") {
                        @Override
                        public void runTask() {
                            doConnect2(TcpParallelConnector.this, hirdPairs, 2);
                        }
                    };
                    BackgroundLooper.post(bst);
                }

            }
        };
    }

    /**
     * Tries keys one after another until one connects, a failure isn't retryable, or another task
     * has won; then settles the shared state and may report. taskId is 0, 1, 2 or 10 by stage and
     * is only compared and reported.
     */
    public static void doConnect2(TcpParallelConnector obj, List<String> keys, int taskId) {
        int retCount = 0;
        long latency = 0;
        int rco = -1; // return-code
        String errs = null;
        ReportInfo ri = null;

        for (int i = 0, sz = keys.size(); i < sz; ++i) {
            // check if cancelled.
            synchronized (obj.lock) {
                // Another task already connected, so this one stops before the next attempt.
                if (obj.connectedTask != -1) {
                    break;
                }
            }
            ++retCount;

            // parse key.
            ri = null;
            String key = keys.get(i);
            if (!TextUtils.isEmpty(key)) {
                // Splits on the last colon, so "h:1:80" gives host "h:1" and port 80; no colon, a
                // leading or trailing colon, or a non-digit port leaves ri null.
                int last = key.lastIndexOf(":");
                if ((last > 0) && (last != key.length() - 1)) {
                    String domain = key.substring(0, last);
                    String port = key.substring(last + 1);
                    if (TextUtils.isDigitsOnly(port)) {
                        ri = new ReportInfo(domain, Integer.parseInt(port));
                    }
                }
            }
            // The third key (i = 2) gets 16000 ms; the sixth gets 32000.
            int cto = i < CONNECT_TIMEOUTS.length ? CONNECT_TIMEOUTS[i] : CONNECT_TIMEOUTS[CONNECT_TIMEOUTS.length - 1];
            long t1 = System.currentTimeMillis();

            try {
                // When ri is null this throws NullPointerException, which the final catch records
                // as -900000.
                InetAddress ia = InetAddress.getByName(ri.host);

                Socket sock = new Socket();
                sock.setSoLinger(false, 0);
                sock.connect(new InetSocketAddress(ia, ri.port), cto);
                DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
                DataInputStream dis = new DataInputStream(sock.getInputStream());

                synchronized (obj.lock) {
                    // Lost the race: the socket is closed, yet rco is 0, so this task still stops
                    // trying.
                    if (obj.connectedTask != -1) {
                        try {
                            sock.close();
                        } catch (Throwable ignored) {
                        }
                    } else {
                        obj.connectedTask = taskId;
                        obj.socket = sock;
                        obj.dos = dos;
                        obj.dis = dis;
                    }

                    rco = 0;
                    errs = "";
                }

            } catch (UnknownHostException e) {
                latency = System.currentTimeMillis() - t1;
                errs = e.toString();
                rco = -70000;
                SharkUtils.warn(TAG, "[shark_w] doConnect(), UnknownHostException on task: " + taskId + " " + e, e);

            } catch (SocketTimeoutException e) {
                latency = System.currentTimeMillis() - t1;
                errs = e.toString();
                rco = -130000;
                SharkUtils.warn(TAG, "[shark_w] doConnect(), SocketTimeoutException on task: " + taskId + " " + e, e);

            } catch (ConnectException e) {
                latency = System.currentTimeMillis() - t1;
                errs = e.toString();
                rco = ErrorCodeMapper.mapErrorCode(e.toString(), -500000);
                SharkUtils.warn(TAG, "[shark_w] doConnect(), ConnectException on task: " + taskId + " " + e, e);

            } catch (SocketException e) {
                latency = System.currentTimeMillis() - t1;
                errs = e.toString();
                rco = ErrorCodeMapper.mapErrorCode(e.toString(), -420000);
                SharkUtils.warn(TAG, "[shark_w] doConnect(), SocketException on task: " + taskId + " " + e, e);

            } catch (SecurityException e) {
                latency = System.currentTimeMillis() - t1;
                errs = e.toString();
                rco = ErrorCodeMapper.mapErrorCode(e.toString(), -440000);
                SharkUtils.warn(TAG, "[shark_w] doConnect(), SecurityException on task: " + taskId + " " + e, e);

            } catch (Throwable e) {
                latency = System.currentTimeMillis() - t1;
                errs = e.toString();
                rco = -900000;
                SharkUtils.warn(TAG, "[shark_w] doConnect(), Throwable on task: " + taskId + " " + e, e);
            }

            // Measured again after the catches so successful attempts get it too; it replaces the
            // values set there.
            latency = System.currentTimeMillis() - t1;

            if (rco != 0) {
                if (ErrorCodeMapper.shouldRetry(rco)) {
                    // A retryable failure on the first key stops the task with -160000 when
                    // wifiCheckEnabled is set and DeviceInfo.isWifiAuthenticated() holds;
                    // otherwise the next key is tried.
                    if (i == 0 && obj.core.session.config.wifiCheckEnabled && DeviceInfo.isWifiAuthenticated()) {
                        rco = -160000;
                        break;
                    }
                    continue;
                }
            }

            break;
        }

        int reportTaskId = -1;
        boolean shouldReport = false;

        synchronized (obj.lock) {
            --obj.pendingTasks;
            // The winner wakes connect and drops the pending second-stage message; with no winner,
            // only the last task to finish sets result to its own code and wakes connect. Any
            // other task ends without reporting.
            if (obj.connectedTask == taskId) {
                obj.result = 0;
                obj.lock.notify();
                reportTaskId = obj.connectedTask;
                obj.handler3.removeMessages(1);
                shouldReport = true;

            } else if ((obj.pendingTasks == 0) && (obj.connectedTask == -1)) {
                obj.result = rco;
                obj.lock.notify();
                shouldReport = true;
                reportTaskId = -1;
            }
        }

        if (shouldReport) {
            Context ctx = AppContextHolder.context;
            long uptime = System.currentTimeMillis() - obj.startTimeMillis;
            // True only if every key was attempted: 3 keys with success on the second give
            // retCount 2 and false.
            boolean complete = (retCount == keys.size());
            ReportConfig rc = obj.core.userInfo;
            int cnt = obj.ipStrategy.getCount();
            boolean enabled = obj.core.session.config.wifiCheckEnabled;

            // The report needs the context, the last parsed key and userInfo; without any of them
            // it is skipped.
            if ((ctx == null) || (ri == null) || (rc == null)) {
                return;
            }

            BackgroundLooper.submit(new StatReportTask(retCount, uptime, ri, latency, rco, errs, ctx, cnt, reportTaskId, complete, enabled, rc));
        }
    }

    /**
     * Blocks the calling thread until the outcome is known and returns result. Both lists must be
     * non-null and the first non-empty; an empty second list means a single task.
     */
    public int connect(final List<String> firstHostPortList, final List<String> secondHostPortList) {
        startTimeMillis = System.currentTimeMillis();

        if (firstHostPortList.size() == 0) {
            throw new IllegalArgumentException("firstHostPortList must not be null or empty!");
        }

        if (secondHostPortList.size() == 0) {
            // One stage tcp connect.
            pendingTasks = 1;

            final BaseStatTask bst = new BaseStatTask("r_tcp_connector_first") {
                @Override
                public void runTask() {
                    doConnect2(TcpParallelConnector.this, firstHostPortList, 0);
                }
            };
            BackgroundLooper.post(bst);

        } else {
            boolean secondChance = core.session.config.secondChanceEnabled;

            // If the first task fails before the delay ends, pendingTasks drops from 2 to 1 and
            // connect keeps waiting until the second task wins or finishes.
            if (secondChance) {
                // Two stage tcp connect with second chance TCP connection if first chance timeout.
                pendingTasks = 2;

                final BaseStatTask bst = new BaseStatTask("r_tcp_connector_first") {
                    @Override
                    public void runTask() {
                        doConnect2(TcpParallelConnector.this, firstHostPortList, 1);
                    }
                };
                BackgroundLooper.post(bst);

                // connect the second list after the configured delay
                Message msg = handler3.obtainMessage(1, secondHostPortList);
                handler3.sendMessageDelayed(msg, core.session.config.secondChanceDelayMillis);

            } else {
                // One stage tcp connect.
                pendingTasks = 1;
                // Without second chance both lists go to one task, first list first.
                List<String> hostPortList = new ArrayList<String>();
                hostPortList.addAll(firstHostPortList);
                hostPortList.addAll(secondHostPortList);
                final BaseStatTask bst = new BaseStatTask("r_tcp_connector_first") {
                    @Override
                    public void runTask() {
                        doConnect2(TcpParallelConnector.this, hostPortList, 10);
                    }
                };
                BackgroundLooper.post(bst);
            }
        }

        int rco;
        synchronized (lock) {
            try {
                // The loop guards against waking before either end condition holds; an interrupt
                // leaves it and returns whatever result holds then.
                while (!((connectedTask != -1 && result == 0) || (connectedTask == -1 && pendingTasks == 0))) {
                    lock.wait();
                }
            } catch (InterruptedException ignored) {
            }
            rco = result;
        }
        return rco;
    }
}
