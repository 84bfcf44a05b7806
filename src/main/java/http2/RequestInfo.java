/*
 * Collects one request's url, method, headers, body, content type tag and length. report sends
 * them through ShareTypeUtil, stamped with the current time.
 */
package http2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestInfo {
	public String url = "";
	public String method = "GET";
	public byte[] body = null;
	public Map<String, List<String>> headers = new HashMap<String, List<String>>();
	public String tag = "";
	public long contentLength = 0;

	public void report() {		
		try {
			String protocol = null;
			if (url.startsWith("https://")) {
				protocol = "HTTPS";
			} else if (url.startsWith("http://")) {
				protocol = "HTTP";
			}
			
			if (protocol != null) {
				long reqTime = System.currentTimeMillis();
				ShareTypeUtil.reportRequest(protocol, url, headers, body, reqTime, 
						"HttpClient", tag, contentLength);
			}
		} catch (Exception err) {
			throw new RuntimeException(err);
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
