/*
 * Base class for Android services that act as sub-services. Binding always returns the same
 * SubServiceBinder wrapped around this instance. Each incoming ToServiceMsg goes through
 * onToServiceMsg to the subclass's handleRequest, together with a SendHandler tied to that
 * message's app id. The package-visible appID, timeout and fromServiceMsgFilter are read directly
 * by SendHandler, so they act as shared defaults for outgoing messages. Subclasses must implement
 * handleRequest and onSyncRespMsg.
 */
package com.tencent.qphone.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.qphone.base.kernel.AppRuntime;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseService;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.FilterActionListener;

public abstract class BaseSubService extends Service implements SubServiceApi {

	/**
	 * A value of -1 means no default app id. sendSubServiceMsg then rejects any message that also
	 * has no app id of its own.
	 */
	int appID=-1;
	FromServiceMsgFilter fromServiceMsgFilter;
	/**
	 * Default timeout that SendHandler copies onto any message whose timeout is still -1.
	 */
	long timeout=30000;
	int smartVersion = 0;
	String smartName = "";
	Context smartContext = null;
	
	/**
	 * Created once per instance, so every bind hands out the same binder.
	 */
	private IBaseService.Stub binder = new SubServiceBinder(this);
	
	
	@Override
	public final void onCreate() {
		// onCreate is final, so subclasses hook in through onCreateService, which runs after the
		// platform setup.
		super.onCreate();
		onCreateService();
	}
	
	@Override
	public void onCreateService(){
		
	}

	@Override
	public void setSmartContext(Context c) {
		this.smartContext = c;
	}

	@Override
	public Context getSmartContext() {
		return smartContext;
	}
	
	@Override
	public String getSubServiceName(){
		return smartName;
	}
	
	@Override
	public int getVersion(){
		return smartVersion;
	}
	
	
	@Override
	public void setSubServiceName(String name){
		smartName = name;
	}
	
	@Override
	public void setVersion(int version){
		smartVersion = version;
	}
	
	
	public void setAppID(int id)
	{
		this.appID=id;
	}
	
	public void setTimeout(long time)
	{
		this.timeout=time;
	}
	
	/**
     * 处理来自上层的消息
     *
     * @param msg
     * @param handler
     */
    public abstract void handleRequest(ToServiceMsg msg, SendHandler handler);
	
    @Override
    public abstract FromServiceMsg onSyncRespMsg(ToServiceMsg request);
	
	@Override
	public final IBinder onBind(Intent intent) {
		return binder;
	}

	protected void handleAccountSyncRequest(ToServiceMsg msg, int requestSeq) {
	}

	@Override
	public void onToServiceMsg(ToServiceMsg msg) {
		int appID = msg.getAppId();

		// Replies sent through this handler are stamped with the requesting message's app id,
		// unless that id is -1.
		handleRequest(msg, new SendHandler(appID, this));
	}

	public int sendSubServiceMsg(ToServiceMsg msg) throws Exception
	{
		// Example: with msg app id -1 and appID 5, the message is sent as app 5. With appID still
		// -1, a RuntimeException is thrown before anything is sent.
		if(msg.getAppId()==-1)
		{
			if(appID<0)
			{
				throw new RuntimeException("appID is empty");
			}
			else
			{
				msg.setAppId(appID);
			}
		}
		
		if(msg.getActionListener()!=null&&msg.getActionListener()instanceof FilterActionListener)
		{
			FilterActionListener listener=(FilterActionListener)msg.getActionListener();
			// The service-wide filter is added only to a FilterActionListener that has no filter
			// yet, so a filter set on the listener itself is kept.
			if(listener.getFilter()==null&&fromServiceMsgFilter!=null)
			{
				listener.setFilter(fromServiceMsgFilter);
			}
		}
		
		return AppRuntime.sendMsg(msg);
	}

	public FromServiceMsgFilter getFromServiceMsgFilter() {
		return fromServiceMsgFilter;
	}

	public void setFromServiceMsgFilter(FromServiceMsgFilter fromServiceMsgFilter) {
		this.fromServiceMsgFilter = fromServiceMsgFilter;
	}
	
}
