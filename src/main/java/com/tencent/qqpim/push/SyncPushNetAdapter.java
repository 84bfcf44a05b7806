/*
 * Wraps the SDK network engine as an INetAdapter for the push channel, giving a blocking connect
 * on top of an asynchronous engine. connect empties the receive queue and runs perfermConnect.
 * perfermConnect takes addresses from an AddrConnectStrategy, submits each one as a task through
 * NetEngine's manager, then waits on mRecvQueue for a message whose msgId is 4097. Every attempt,
 * whether it succeeds or fails, is reported to ConnectStatReporter. The manager and ticket kept
 * from the connect are reused by sendData, stop and the size getters, so those calls expect a
 * connect first.
 */
package com.tencent.qqpim.push;

import com.tencent.qqpim.sdk.accesslayer.def.PMessage;
import com.tencent.qqpim.sdk.accesslayer.netadapter.NetTaskDesc;
import com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces.IConnectStrategy;
import com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces.INetAdapter;
import com.tencent.qqpim.sdk.libs.netengine.NetEngine;
import com.tencent.qqpim.sdk.libs.netengine.NetTaskManager;
import com.tencent.qqpim.sdk.libs.netengine.NetworkChecker;
import com.tencent.qqpim.sdk.libs.netengine.task.ByteSendTask;
import com.tencent.qqpim.sdk.libs.task.NetTaskTicket;
import com.tencent.qqpim.sdk.stat.net.ConnectStatReporter;
import com.tencent.qqpim.sdk.sync.datasync.dhw.ServerAddr;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncPushNetAdapter implements INetAdapter
{

    private final String TAG = "SyncPushNetAdapter";

    /**Socket静默超时时间*/
    private final int mSilentTimeOut;

    /**网络引擎控制句柄*/
    private NetTaskManager mNetManager = null;

    /**网络任务句柄，在发起连接前为null*/
    private NetTaskTicket mTaskTicket = null;

    /**连接策略*/
    private IConnectStrategy mConnectStrategy = null;

    /**外部注册的IPUSH NetAdapter观察者*/
    SyncPushNetAdapterListener mISyncPushNetAdapterListener;

    /**
     * 用于存放网络回调发来的消息
     */
    LinkedBlockingQueue mRecvQueue = null;

    /**
     * 服务器分配的VIP信息，用于统计
     */
    String mIpVip = null;

    /**
     * 网络请求监听对象
     */
    private final SyncNetTaskListener mSyncNetTaskListener = new SyncNetTaskListener(this);

    /**
     * @param silentTimeOut ：连接建立后接收数据的超时时间
     */
    public SyncPushNetAdapter(int silentTimeOut)
    {
        mSilentTimeOut = silentTimeOut;
        // The queue is created once and kept for the adapter's lifetime; connect clears it rather
        // than replacing it, and blockingGetIsConnect polls it for the connect result.
        mRecvQueue = new LinkedBlockingQueue();  //服务器回包的队列
    }

    //连接服务器
    private boolean actionConnect(String connectAddr, int connectPort, int connTimeOut, AtomicInteger errorCode)
    {
        Plog.i(TAG, "actionConnect() addr = " + connectAddr + " port:" + connectPort);
        NetTaskDesc taskDesc = NetTaskDesc.obtainTaskDesc(2, 10, null, connectAddr,
                connectPort, connTimeOut);

        // The silent timeout from the constructor covers receiving after the connection is up,
        // separately from connTimeOut, which covers establishing it.
        taskDesc.setSocketSilentTimeOut(mSilentTimeOut);

        // A true result only means the engine accepted the task; the real connect outcome arrives
        // later on mRecvQueue and is checked by isConnected.
        if (doConnect(taskDesc))
        {
            return true;
        }
        else
        {
            errorCode.set(265); //连接失败
            return false;
        }
    }

    /**
     * Both queues are ignored; received messages go to the mRecvQueue created in the constructor.
     */
    @Override
    public void init(LinkedBlockingQueue sendQueue, LinkedBlockingQueue receiveQueue)
    {

    }

    //阻塞方式等待连接结果
    private boolean blockingGetIsConnect(LinkedBlockingQueue recvQueue, AtomicInteger errorCode)
    {
        PMessage retMsg = null;

        while (true)
        {
            try
            {
                // Waits at most 40 seconds and the loop runs only once; an interrupt leaves retMsg
                // null, so it is handled like a timeout below.
                retMsg = (PMessage) recvQueue.poll(40, TimeUnit.SECONDS);
            }
            catch (InterruptedException e)
            {
            }

            break;
        }

        if (null == retMsg)
        {
            errorCode.set(265); //等待超时
            return false;
        }

        // Any other message counts as a failure and its arg1 becomes the error code; if arg1 is 0,
        // perfermConnect later replaces it with 264.
        if (4097 != retMsg.msgId) //不是连接成功消息
        {
            errorCode.set(retMsg.arg1);
            return false;
        }

        errorCode.set(0);
        return true;
    }

    //阻塞方式等待连接结果
    private boolean checkConnected(LinkedBlockingQueue recvQueue, AtomicInteger errorCode)
    {
        return blockingGetIsConnect(recvQueue, errorCode);
    }

    private boolean doConnect(NetTaskDesc taskDesc)
    {

        // The manager and ticket are kept in fields because sendData, stop, getDownloadSize and
        // getUploadSize all act on this same ticket.
        mNetManager = NetEngine.getManager();
        mTaskTicket = mNetManager.submit(mSyncNetTaskListener, taskDesc);  //框架异步接口

        if (null == mTaskTicket)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private ServerAddr getConnectAddr()
    {
        // Creates and begins a strategy lazily if onConnectBegin has not run, so this getter and
        // getConnectTimeOut read from the same strategy.
        if (null == mConnectStrategy)
        {
            mConnectStrategy = new AddrConnectStrategy();
            mConnectStrategy.beginConnect();
        }

        return mConnectStrategy.getAddr();
    }

    private int getConnectTimeOut()
    {
        if (null == mConnectStrategy)
        {
            mConnectStrategy = new AddrConnectStrategy();
            mConnectStrategy.beginConnect();
        }

        return mConnectStrategy.getConnectTime();
    }

    private boolean isConnected(AtomicInteger errorCode)
    {
        return checkConnected(mRecvQueue, errorCode);
    }

    private void onConnectBegin()
    {
        if (null == mConnectStrategy)
        {
            mConnectStrategy = new AddrConnectStrategy();
        }
        // beginConnect runs on every call, even when a strategy already exists.
        mConnectStrategy.beginConnect();
    }

    private void onConnectEnd()
    {
        if (null != mConnectStrategy)
        {
            // Finishing and clearing the strategy makes the next perfermConnect start with a fresh
            // AddrConnectStrategy.
            mConnectStrategy.finishConnect();
            mConnectStrategy = null;
        }

    }

    /**
     * 依次尝试连接策略给出的地址，最多尝试20次
     */
    public boolean perfermConnect()
    {
        onConnectBegin();

        // Allows up to 20 passes: tryTime goes from 0 to 19, and the test ++tryTime < 20 stops the
        // loop after the 20th pass. A failed pass costs about 1 second of sleep, plus up to 40
        // seconds of queue wait when the task was accepted.
        int tryTime = 0;
        boolean isConnectedConfirm = false; //是否连接成功了

        long connTime = 0;
        long netConnTime = 0;

        String addr = null;
        int port = 0;

        do
        {
            // connTime is measured per pass, so a reported time includes the queue wait for that
            // address only.
            netConnTime = System.currentTimeMillis();

            {
                mIpVip = null; //连接至下一个IP，IP vip也要标记改变
            }

            // Each pass gets its own code starting at 264; actionConnect, isConnected or the
            // network check overwrite it.
            AtomicInteger errorCode = new AtomicInteger(264);
            ServerAddr serverAddr = this.getConnectAddr();

            if (null == serverAddr)
            {
                Plog.v(TAG, "subSyncWorkConnect all addrs have tried");
                connTime = System.currentTimeMillis() - netConnTime;

                // Reporting only when tryTime is 0 avoids a duplicate report, since every earlier
                // pass already reported its own failure.
                if (0 == tryTime) //第一次就失败的，要记录一下链接失败的包
                {
                    errorCode.set(262); //无可用地址
                    ConnectStatReporter.report(0, errorCode.get(), "null", 0, connTime, mIpVip);
                }

                isConnectedConfirm = false;
                break;
            }

            {
                addr = serverAddr.host;
                port = serverAddr.port;
            }

            Plog.v(TAG, "subSyncWorkConnect addr:" + addr + " port:" + port);
            int connectTimeOut = this.getConnectTimeOut();

            if (NetworkChecker.isNetworkAvailable())
            {
                if (actionConnect(addr, port, connectTimeOut, errorCode))
                {
                    if (isConnected(errorCode))
                    {
                        isConnectedConfirm = true;
                    }
                }
            }
            else
            {
                errorCode.set(263); //网络不可用
            }

            connTime = System.currentTimeMillis() - netConnTime;
            if (isConnectedConfirm) //连接成功，需要打点
            {
                ConnectStatReporter.report(1, 0, addr, port, connTime, mIpVip);
                break;
            }

            // isConnected leaves 0 only on success, but a failure message can carry arg1 of 0;
            // forcing 264 keeps failure reports non-zero.
            if (errorCode.get() == 0)
            {
                errorCode.set(264);
            }

            ConnectStatReporter.report(0, errorCode.get(), addr, port, connTime, mIpVip);

            try
            {
                // After the 1 second pause the next address is tried; an interrupt is printed and
                // the loop goes on.
                Thread.sleep(1 * 1000); //sleep for 1s
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

        }
        while ((20 > (++tryTime)));

        // Runs on both the success break and the exhausted-address break, so the strategy is
        // always finished here.
        onConnectEnd();

        Plog.v(TAG, "subSyncWorkConnect isConnectedConfirm：" + isConnectedConfirm);

        return isConnectedConfirm;
    }

    /**
     *外部注册后调用
     */
    public void registerListener(SyncPushNetAdapterListener l)
    {
        mISyncPushNetAdapterListener = l;
    }

    @Override
    public boolean sendData(byte[] data)
    {
        // A null array returns false without touching the engine.
        if (null == data)
        {
            return false;
        }

        ByteSendTask task = new ByteSendTask(data);
        // Uses mNetManager and mTaskTicket, which only doConnect assigns, so a successful connect
        // must come first.
        if (null != mNetManager.send(mTaskTicket, task))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void stop()
    {
        // This is the only engine call guarded against a missing manager, so stop may be called
        // before any connect.
        if (null != mNetManager)
        {
            mNetManager.cancel(mTaskTicket);
        }

    }

    @Override
    public long getDownloadSize()
    {
        // Like getUploadSize, this relies on the manager and ticket left by a prior connect.
        return mNetManager.getDownloadSize(mTaskTicket);
    }

    @Override
    public long getUploadSize()
    {
        return mNetManager.getUploadSize(mTaskTicket);
    }

    boolean isConnectIng = false;

    @Override
    public boolean connect()
    {
        isConnectIng = true;
        // Clearing before perfermConnect makes sure the 4097 check reads a response to this
        // connect, not a late one from an earlier connect.
        mRecvQueue.clear(); //连接前将上次连接的延时响应放弃
        boolean result = perfermConnect();
        isConnectIng = false;
        return result;
    }

    @Override
    public boolean isNetAvailable()
    {
        // Returns a fixed value regardless of connection state; getNetType likewise always returns
        // 0.
        return false;
    }

    @Override
    public int getNetType()
    {
        return 0;
    }

}
