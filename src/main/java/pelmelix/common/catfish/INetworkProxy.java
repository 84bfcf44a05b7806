/*
 * Declares the operations a network proxy must supply: sending request/response pairs with a
 * callback, pulling or subscribing to conch ids, and reporting results and features.
 */
package pelmelix.common.catfish;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kcsdkint.mf;
import kcsdkint.mg;

import kingcardsdk.common.wup.bi;

public interface INetworkProxy {
	void reportConchResult(long seqId, long lastConchId, int netType, int conchType, int costMs, int dataSize);
	/**
	 * The returned reference is weak, so holding it does not keep its referent alive.
	 */
	WeakReference sendShark(int sharkId, bi request, bi response, int ttlMs, mg callback);
	void reportFeatures(ArrayList features);
	void pullConch(int conchId);
	void registerConchPush(List ids,mf listener);
	void unRegisterConchPush(int conchId);
}
