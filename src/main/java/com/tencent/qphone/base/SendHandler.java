/*
 * Prepares and sends outgoing messages for one BaseSubService, using its defaults. Both send paths
 * stamp the source app id, fill a missing timeout, attach the service filter where the listener
 * lacks one, and assign a new sequence number. sendMsg clears serviceName and sends through
 * AppRuntime. sendSubService keeps serviceName and goes through BaseServiceProxyFactory.
 */
package com.tencent.qphone.base;

import com.tencent.qphone.base.kernel.AppRuntime;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseServiceProxyFactory;
import com.tencent.qphone.base.util.FilterActionListener;

public class SendHandler {

	int srcAppid ;
	BaseSubService sub;
	
	public SendHandler(int appid, BaseSubService baseSubService) {
		this.srcAppid = appid;
		this.sub = baseSubService;
	}

	public int sendMsg(ToServiceMsg msg) throws Exception {
		// A srcAppid of -1 leaves the message's own app id untouched.
		if (srcAppid != -1) msg.setAppId(srcAppid);
		if (msg.getTimeout() == -1) msg.setTimeout(this.sub.timeout);
		
		if (msg.getActionListener() != null
				&& msg.getActionListener() instanceof FilterActionListener) {
			FilterActionListener listener = (FilterActionListener) msg.getActionListener();
			if (listener.getFilter() == null && this.sub.fromServiceMsgFilter != null) {
					listener.setFilter(this.sub.fromServiceMsgFilter);
			}
		}
		
		// incrementAndGet on the shared AppRuntime counter gives each outgoing message its own
		// sequence number, even across handlers.
		msg.setRequestSsoSeq(AppRuntime.ssoSeq.incrementAndGet());
		// Only this path clears serviceName. sendSubService sends the message with its name
		// unchanged.
		msg.serviceName = "";
		return AppRuntime.sendMsg(msg);
	}

	public void sendSubService(ToServiceMsg msg) throws Exception {
		if (srcAppid != -1) msg.setAppId(srcAppid);
		if (msg.getTimeout() == -1) msg.setTimeout(this.sub.timeout);
		
		if (msg.getActionListener() != null
				&& msg.getActionListener() instanceof FilterActionListener) {
			FilterActionListener listener = (FilterActionListener) msg.getActionListener();
			if (listener.getFilter() == null && sub.fromServiceMsgFilter != null) {
					listener.setFilter(sub.fromServiceMsgFilter);
			}
		}
		msg.setRequestSsoSeq(AppRuntime.ssoSeq.incrementAndGet());
		BaseServiceProxyFactory.sendToServiceMsg(msg);
	}
	
}
