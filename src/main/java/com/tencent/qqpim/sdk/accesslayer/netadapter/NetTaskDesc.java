/*
 * Holds the settings of one network task: type, priority, payload, address, port and two timeouts.
 * The constructor and the connect timeout setter are private, so instances come only from
 * obtainTaskDesc and the connect timeout is fixed at creation. All other fields stay mutable
 * through public setters.
 */
package com.tencent.qqpim.sdk.accesslayer.netadapter;

public class NetTaskDesc {
	private int netTaskType = 0;
	private String address = "";
	private int port = -1;
	private int connTimeout = 15;
	/**
	 * Neither factory sets the silent timeout, so it stays 30 unless setSocketSilentTimeOut is
	 * called.
	 */
	private int socketSilentTimeOut = 30;

	private byte[] dataToSend = null;
	private int taskPriority = 5;

	public int getConnTimeout() {
		return connTimeout;
	}

	public byte[] getDataToSend() {
		return dataToSend;
	}

	public int getNetTaskType() {
		return netTaskType;
	}

	public int getPort() {
		return port;
	}

	public int getSocketSilentTimeOut() {
		return socketSilentTimeOut;
	}

	public int getTaskPriority() {
		return taskPriority;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	private void setConnTimeout(int connTimeout) {
		this.connTimeout = connTimeout;
	}

	public void setDataToSend(byte[] dataToSend) {
		this.dataToSend = dataToSend;
	}

	public void setNetTaskType(int netTaskType) {
		this.netTaskType = netTaskType;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setSocketSilentTimeOut(int socketSilentTimeOut) {
		this.socketSilentTimeOut = socketSilentTimeOut;
	}

	public void setTaskPriority(int taskPriority) {
		this.taskPriority = taskPriority;
	}

	/**
	 * Repeats the field initializers, so every new instance starts with type 0, priority 5, an
	 * empty address, port -1 and connect timeout 15.
	 */
	private NetTaskDesc() {
		setNetTaskType(0);
		setTaskPriority(5);
		setAddress("");
		setPort(-1);
		setConnTimeout(15);
	}

	public static NetTaskDesc obtainTaskDesc(int netTaskType, int taskPriority,
			byte[] dataToSend, String address, int port, int connTimeout) {
		NetTaskDesc curDesc = new NetTaskDesc();
		curDesc.setNetTaskType(netTaskType);
		curDesc.setTaskPriority(taskPriority);
		// The array is stored by reference, so later changes to the caller's array show in this
		// task.
		curDesc.setDataToSend(dataToSend);
		curDesc.setAddress(address);
		curDesc.setPort(port);
		curDesc.setConnTimeout(connTimeout);
		return curDesc;
	}

	/**
	 * Shortcut for a task with no payload: it uses port -1 and connect timeout 15, the same as the
	 * defaults.
	 */
	public static NetTaskDesc obtainTaskDesc(int netTaskType,
			int taskPriority, String address) {
		return NetTaskDesc.obtainTaskDesc(netTaskType, taskPriority, null,
				address, -1, 15);
	}

	public String getAddress() {
		return address;
	}
}
