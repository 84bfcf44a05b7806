/*
 * Callback that receives a decoded log-upload request with its account uin.
 */
package push2;

import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;

public interface LogUploadListener {
	boolean notifyListener(long uin, WnsCmdLogUploadReq logUpload);
}
