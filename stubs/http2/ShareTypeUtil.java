// Stand-in for the privacy monitor's traffic reporter (the engine that receives captured requests); it records nothing.
package http2;

import java.util.List;
import java.util.Map;

public class ShareTypeUtil {
	public static void reportRequest(String protocol, String url, Map<String, List<String>> headers, byte[] body,
			long requestTime, String source, String tag, long contentLength) {
	}

	public static boolean shouldCaptureBody(String method, String url, String tag, long contentLength) {
		return false;
	}
}
