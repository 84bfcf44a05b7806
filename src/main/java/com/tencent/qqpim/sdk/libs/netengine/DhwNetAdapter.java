/*
 * Adapts the network task engine to the INetAdapter interface. init hands in the receive and send
 * queues; connect runs a retry loop that starts a task through NetEngine's task manager and then
 * waits on the receive queue for the connect result. sendData, stop and the size getters all act
 * on the manager and ticket stored by the latest attempt. Addresses and timeouts come from an
 * IConnectStrategy created when the loop begins and released when it ends, and every attempt is
 * reported through ConnectReporter. init must run before connect, since the wait reads mRecvQueue,
 * and connect before the other calls, since mNetManager starts null.
 */
package com.tencent.qqpim.sdk.libs.netengine;

import com.tencent.qqpim.sdk.accesslayer.def.PMessage;
import com.tencent.qqpim.sdk.accesslayer.netadapter.NetTaskDesc;
import com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces.IConnectStrategy;
import com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces.INetAdapter;
import com.tencent.qqpim.sdk.libs.netengine.task.ByteSendTask;
import com.tencent.qqpim.sdk.libs.task.TaskTicket;
import com.tencent.qqpim.sdk.stat.report.ConnectReporter;
import com.tencent.qqpim.sdk.sync.datasync.dhw.ServerAddr;
import com.tencent.qqpim.sdk.utils.log.Plog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络适配器实现
 * 
 */

public class DhwNetAdapter implements INetAdapter {

	/**
	 * Set together by doConnect; each new attempt overwrites both, and the ticket is null if the
	 * manager refused the task.
	 */
	private NetTaskManager mNetManager = null;
	private TaskTicket mTaskTicket = null;
	String TAG = "DhwNetAdapter";
	/**
	 * 
	 *  网络连接策略
	 */
	private IConnectStrategy mConnectStrategy = null;

	/**
	 * 
	 运行时接收队列
	 */
	LinkedBlockingQueue mRecvQueue = null;

	/**
	 * 
	 运行时发送队列
	 */
	LinkedBlockingQueue mSendedQueue = null;

	/**
	 * 
	 * 当前的Vip
	 */
	String mIpVip = null;

	public DhwNetAdapter() {
	}

	@Override
	public boolean connect() {
		// Blocks the caller for the whole retry loop, which can span many attempts.
		return perfermConnect();
	}

	@Override
	public void init(final LinkedBlockingQueue recvQueue, final LinkedBlockingQueue sendedQueue) {
		mRecvQueue = recvQueue;
		mSendedQueue = sendedQueue;
	}

	@Override
	public long getDownloadSize() {
		// Reads the count for the task of the latest connect attempt only.
		return mNetManager.getDownloadSize(mTaskTicket);
	}

	@Override
	public int getNetType() {
		return 0;
	}

	@Override
	public long getUploadSize() {
		return mNetManager.getUploadSize(mTaskTicket);
	}

	@Override
	public boolean isNetAvailable() {
		return false;
	}

	@Override
	public boolean sendData(byte[] bytes) {
		// A null array is rejected before any task is built.
		if (bytes == null)
			return false;

		ByteSendTask byteSendTask = new ByteSendTask(bytes);

		// true only means sendTask returned a non-null result.
		if (mNetManager.sendTask(mTaskTicket, byteSendTask) != null)
			return true;
		else
			return false;
	}

	@Override
	public void stop() {
		mNetManager.stopTask(mTaskTicket);
	}

	/**
	 * 向指定地址发起连接，失败时错误码置为265
	 */
	private boolean actionConnect(String ip, int port, int timeout,
			AtomicInteger errorCode) {
		boolean ok = true;

		Plog.i(TAG, "actionConnect() addr = " + ip + " port:" + port);

		// Success here only means a ticket was issued; whether the link came up is learned
		// afterwards from the receive queue.
		if (!doConnect(NetTaskDesc.obtainTaskDesc(2,
				10, null, ip, port, timeout))) {
			errorCode.set(265);
			ok = false;
		}

		return ok;
	}

	private boolean checkConnected(LinkedBlockingQueue queue,
			AtomicInteger errorCode) {
		return blockingGetIsConnect(queue, errorCode);
	}
	/**
	 * 从队列里面阻塞式获取是否联接成功
	 * @param queue
	 * @return
	 */
	private boolean blockingGetIsConnect(LinkedBlockingQueue queue,
			AtomicInteger errorCode) {
		PMessage msg = null;
		try {
			// Waits at most 40 seconds; a timeout or an interrupt leaves msg null, which gives
			// code 265.
			msg = (PMessage) queue.poll(40, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		if (msg == null) {
			errorCode.set(265);
			return false;
		}else{
			// 4097 为连接成功的消息
			if (4097 != msg.msgId) {
				// Any other message id is a failure carrying its arg1, so a message with arg1 7
				// sets the code to 7.
				errorCode.set(msg.arg1);
				return false;
			}
			errorCode.set(0);
			return true;
		}
	}
	/**
	 * 建立连接
	 * @param desc
	 * @return
	 */
	private boolean doConnect(NetTaskDesc desc) {
		// The manager is fetched anew on every attempt, so after retries the fields point at the
		// last one.
		mNetManager = NetEngine.getTaskManager();
		mTaskTicket = mNetManager.startTask(new AdapterTaskCallback(this), desc);
		return (mTaskTicket != null);
	}

	/**
	 * 获取连接地址
	 * @return
	 */
	private ServerAddr getConnectAddr() {
		// In perfermConnect the strategy already exists from onConnectBegin, so this fallback
		// creates and starts one only when none is held.
		if (mConnectStrategy == null) {
			mConnectStrategy = new DefaultConnectStrategy();
			mConnectStrategy.beginConnect();
		}
		return mConnectStrategy.getAddr();
	}

	/**
	 * 获取连接时间
	 * @return
	 */
	private int getConnectTimeOut() {
		if (mConnectStrategy == null) {
			mConnectStrategy = new DefaultConnectStrategy();
			mConnectStrategy.beginConnect();
		}
		return mConnectStrategy.getConnectTime();
	}

	/**
	 * 是否联接成功。会阻塞当前线程。
	 * @return
	 */
	private boolean isConnected(AtomicInteger errorCode) {
		return checkConnected(mRecvQueue, errorCode);
	}
	/**
	 * 初始化执行连接策略
	 */
	private void onConnectBegin() {
		if (mConnectStrategy == null) {
			mConnectStrategy = new DefaultConnectStrategy();
		}
		// beginConnect runs even when a strategy is already held, unlike the lazy getters.
		mConnectStrategy.beginConnect();
	}

	/**
	 * 连接结束
	 */
	private void onConnectEnd() {
		if (mConnectStrategy != null) {
			mConnectStrategy.finishConnect();
			// Clearing the field makes the next connect build a fresh strategy.
			mConnectStrategy = null;
		}
	}

	public boolean perfermConnect() {
		boolean isConnectedConfirm = false;

		onConnectBegin();
		int nFailCount = 0;
		// 连接尝试次数为20
		while (true) {
			// 为此次数据同步都加上开始时间
			long lTimeStart = System.currentTimeMillis();
			mIpVip = null;
			// 264 is the default failure code, overwritten by 265, 263 or a message's arg1 along
			// the way.
			AtomicInteger errorCode = new AtomicInteger(264);
			ServerAddr addr = getConnectAddr();
			String ip = null;
			int port = 0;
			// 如果找不到任何连接地址
			if (addr == null) {
				Plog.v(TAG, "subSyncWorkConnect all addrs have tried");
				long lTimeEnd =  System.currentTimeMillis() - lTimeStart;
				// The 262 report is sent only when the first pass finds no address; after earlier
				// failures, each of which was already reported, a null address ends the loop
				// without a report.
				if(nFailCount==0){
					errorCode.set(262);
					// 上报数据,连接失败
					ConnectReporter.reportConnect(
							0,
							errorCode.get(),
							"null",
							port,
							lTimeEnd,
							mIpVip);
				}
				break;
			} else {
				ip = addr.ip;
				port = addr.port;
				Plog.v(TAG, "subSyncWorkConnect addr:"
						+ addr.ip + " port:" + addr.port);
			}
			// 连接超时时间
			int timeout = getConnectTimeOut();
			// 判断网络是否可用。
			if (NetworkChecker.isNetworkAvailable()) {
				isConnectedConfirm = actionConnect(ip, port, timeout,errorCode);
				if (isConnectedConfirm) {
					isConnectedConfirm = isConnected(errorCode);
				}
			} else
				errorCode.set(263);
			// 为此次数据同步都加上结束时间
			long lTimeEnd = System.currentTimeMillis() - lTimeStart;
			if (isConnectedConfirm) {
				// 上报数据,连接成功
				ConnectReporter.reportConnect(
						1,
						0,
						ip,
						port,
						lTimeEnd,
						mIpVip);
				break;
			}else{
				// A failure message whose arg1 is 0 would look like success, so the code is mapped
				// back to 264 before reporting.
				if(errorCode.get() == 0){
					errorCode.set(264);
				}
				// 上报数据,连接失败
				ConnectReporter.reportConnect(
						0,
						errorCode.get(),
						ip,
						port,
						lTimeEnd,
						mIpVip);
				try {
					// Waits one second between failed attempts; with the 40 second queue wait, 20
					// failures can keep the caller blocked for many minutes.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			nFailCount++;
			// The counter is checked after the increment, so at most 20 attempts run.
			if (nFailCount >= 20) {
				break;
			}
		}
		// Runs whether the loop ended by success, by running out of addresses or by the attempt
		// limit.
		onConnectEnd();
		// 连接地址
		Plog.v(TAG, "subSyncWorkConnect isConnectedConfirm："
						+ isConnectedConfirm);
		return isConnectedConfirm;
	}
}
