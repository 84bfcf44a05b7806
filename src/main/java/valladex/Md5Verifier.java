/*
 * Checks a file against an expected MD5 hash synchronously on the calling thread, then logs the
 * outcome and reports it to the listener.
 */
package valladex;

import com.qq.qcloud.utils.ItemCache;
import com.qq.qcloud.utils.LogUtils;

/**
 * MD5校验实现
 *
 */
public class Md5Verifier implements Verifier {

	public VerifyListener listener;
	public String expectedMd5;

	public Md5Verifier(String expectedMd5) {
		this.expectedMd5 = expectedMd5;
	}

	@Override
	public void setListener(VerifyListener listener) {
		this.listener = listener;
	}

	@Override
	public void verify(final String path) {
        String fileMd5 = ItemCache.getFileMd5(path);
        // Case-insensitive, so an upper-case expected hash matches a lower-case computed one.
        boolean result = fileMd5.equalsIgnoreCase(expectedMd5);
        LogUtils.logInfo("MD5VerifierImp", "Upgrade:verify md5, result = " + result);
		// Without a listener set before verify, the result is only logged.
		if (listener != null) {
			listener.onResult(result);
		}
	}

}
