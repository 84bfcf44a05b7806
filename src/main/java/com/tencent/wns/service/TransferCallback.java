/*
 * Turns session request results into RemoteData responses and passes each packed response to the
 * remote callback held by its RegPushTask. Streamed data, success and failure fill the response
 * fields differently. Nothing is sent when the task has no callback, and a RemoteException from
 * the remote side is only logged.
 */
package com.tencent.wns.service;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.jce.CYTARO.QmfDownstream;

import logging.Log2;

public class TransferCallback implements RequestCallback {
    public final RegPushTask task;

    public TransferCallback(RegPushTask task) {
        this.task = task;
    }

    @Override
    public void onData(long uin, boolean ret, byte[] buf) {
        // Streamed chunks always report code 0 and complete true; ret is passed on as popBusiBuf.
        if (null != task.callback) {
            try {
                RemoteData.RemoteResponseData responseData = new RemoteData.RemoteResponseData();
                responseData.setWnsCode(0);
                responseData.setBusiBuff(buf);
                responseData.setBizCode(0);
                responseData.setErrorMsg(null);
                responseData.setPopBusiBuf(ret);
                responseData.setComplete(true);
                
                Log2.info(task.servant.logTag,
                        "END Transfer(V) => " + responseData);
                
                task.callback.onResult(responseData.pack());
            } catch (RemoteException e) {
                Log2.error(task.servant.logTag, "透传回调远端异常", e);
            }
        }
    }

    @Override
    public void onSuccess(long uin, int wnsCode, Object response,
            boolean popBusiBuf, Bundle attributes) {
        if (null != task.callback) {
            try {
                QmfDownstream busiBuf = (QmfDownstream)response;
                // A null response is routed through onError with code 539, so the remote caller
                // still receives a result.
                if(busiBuf == null){
                    onError(uin,539,"Success But No Data !?",attributes);
                    return;
                }
                // 业务回包超过512K限制
                final long busiBuffLength = busiBuf.BusiBuff == null ? 0 : busiBuf.BusiBuff.length;
                // Bodies over 524,288 bytes (512 KiB) are logged as a warning but still forwarded
                // in full.
                if (busiBuffLength > 524288L) {

                    Log2.notice(task.servant.logTag, "警告:业务回包过大，BusiBuff size=" + busiBuffLength + ",uin=" + task.data.getUin() + ",cmd=" + task.data.getCommand() + 
                            ",sdk接受数据限制长度为512K字节。" +
                            "请联系你的后台同学，把回包减小（或分页）。" +
                            "详见文档：https://www.qcloud.com/document/product/276/3208 系统环境要求和限制");
                }


                RemoteData.RemoteResponseData responseData = new RemoteData.RemoteResponseData();
                responseData.setWnsCode(busiBuf.WnsCode);
                responseData.setBusiBuff(busiBuf.BusiBuff);
                responseData.setBizCode(busiBuf.BizCode);
                responseData.setErrorMsg(busiBuf.WnsErrorMsg);
                responseData.setPopBusiBuf(popBusiBuf);
                // complete mirrors popBusiBuf, so a response that does not pop the buffer is
                // marked incomplete.
                responseData.setComplete(popBusiBuf);
                responseData.setExtra(busiBuf.Extra);
                // The server ip and access cost are copied only when present. Bundle.getInt
                // returns 0 for a missing key, so a cost of 0 is skipped.
                if (attributes != null) {
                	String svrIp = attributes.getString("svrIp");
                	if (!TextUtils.isEmpty(svrIp)) {
                		responseData.setServerIp(svrIp);
                	}
                	int cost = attributes.getInt("accCost");
                	if (cost > 0) {
                		responseData.setAccCost(cost);
                	}
                }
                Log2.info(task.servant.logTag,
                        "END Transfer(S) => " + responseData + ",uin=" + task.data.getUin() + ",cmd=" + task.data.getCommand());
                
                task.callback.onResult(responseData.pack());
            } catch (RemoteException e) {
                Log2.error(task.servant.logTag, "透传回调远端异常", e);
            }
        }
    }

    @Override
    public void onError(long uin, int resultCode, String reason,
            Bundle attributes) {
        if (null != task.callback) {
            try {
                // Failures carry the result code as wnsCode, with no body, a biz code of 0 and
                // complete false.
                RemoteData.RemoteResponseData responseData = new RemoteData.RemoteResponseData();
                responseData.setWnsCode(resultCode);
                responseData.setBusiBuff(null);
                responseData.setBizCode(0);
                responseData.setErrorMsg(reason);
                responseData.setPopBusiBuf(false);
                responseData.setComplete(false);
                if (attributes != null) {
                	String svrIp = attributes.getString("svrIp");
                	if (!TextUtils.isEmpty(svrIp)) {
                		responseData.setServerIp(svrIp);
                	}
                	int cost = attributes.getInt("accCost");
                	if (cost > 0) {
                		responseData.setAccCost(cost);
                	}
                }
                Log2.notice(task.servant.logTag,
                        "END Transfer(F) => " + responseData);
                
                task.callback.onResult(responseData.pack());
            } catch (RemoteException e) {
                Log2.error(task.servant.logTag, "透传回调远端异常", e);
            }
        }
    }
}
