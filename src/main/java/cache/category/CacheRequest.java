package cache.category;

import message.MessageBase;

/**
 * Holds one server response for the cache worker, together with the category key it belongs to.
 */
public class CacheRequest {

	// category key
	public int category;

	public String tag;

	// server response
	public MessageBase response;

	/**
	 * Callers must pass a response of type LibInfoListGetMsgRsp, because the handler casts it
	 * without checking.
	 */
	public CacheRequest(int category, String tag, MessageBase response,
			int source) {
		this.category = category;
		this.tag = tag;
		this.response = response;
		this.source = source;
	}

	// origin of the request, 0 or 1
	public int source;

}
