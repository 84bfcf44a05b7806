package com.qq.qcloud.proto;

/**
 * Body of GET_TIMESTAMP: the data version this device holds (as text) and the device type.
 */
public class QQDiskJsonProto$GetTimestampReqMessage$GetDiskTimestampReqBody {
	String local_timestamp;
	int dev_type;

	public void setLocal_timestamp(String local_timestamp) {
		this.local_timestamp = local_timestamp;
	}

	public void setDev_type(int dev_type) {
		this.dev_type = dev_type;
	}
}
