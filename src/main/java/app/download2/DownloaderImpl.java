/*
 * Downloads a URL into a local file, resuming from a byte offset. doDownload opens the file, seeks
 * to startPos and sends a Range request from that offset. It makes up to ten attempts, retrying on
 * socket, timeout and file-not-found errors after a one-second pause. Each chunk read is written
 * at the current file position and reported through onProgress. cancel sets a volatile flag that
 * the read loop checks, and the listener receives onDownloadStart before work begins and
 * onDownloadFinish with the final status code at the end.
 */
package app.download2;

import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.UrlUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import app.provider.ConnectionFactory;

public class DownloaderImpl implements Downloader {
	/**
	 * Once all attempts fail, the status code from the last caught error is what gets returned.
	 */
	private static final int MAX_RETRY_TIMES = 10;
	private static final String TAG = "DownloaderImp";
	/**
	 * 下载进度监听器。
	 */
	public DownloadListener2 listener;
	/**
	 * 下载是否已被取消。
	 */
	public volatile boolean cancelled = false;

	/**
	 * 设置HttpURLConnection的HTTP包头。
	 * 
	 * @param headers
	 *            HTTP包头。
	 * @param conn
	 *            HttpURLConnection对象
	 */
	public static void setRequestHeaders(HashMap<String, String> headers,
			HttpURLConnection conn) {
		// A null map leaves the connection's headers untouched.
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			final String key = header.getKey();
			final String value = header.getValue();
			// Entries with a null key or value are skipped rather than passed to
			// setRequestProperty.
			if ((key == null) || (value == null)) {
				continue;
			}
			conn.setRequestProperty(key, value);
		}
	}

	/**
	 * 使用指定URL下载文件。
	 * 
	 * @param urlStr
	 *            下载文件的URL地址。
	 * @param path
	 *            下载文件保存路径。必须带有文件名。
	 * @param startPos
	 *            下载的开始位置。
	 */
	@Override
	public void download(String urlStr, String path, long startPos) {
		// Uses a 50 KB buffer and no extra headers, and discards the returned status code; the
		// listener still receives it.
		doDownload(urlStr, path, null, 1024 * 50, startPos);

	}

	/**
	 * 设置下载进度监听器。
	 * 
	 * @param listener
	 *            下载进度监听器。
	 */
	@Override
	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	/**
	 * 关闭打开的HttpURLConnection和InputStream。
	 * 
	 * @param conn
	 *            HttpURLConnection实例。
	 * @param is
	 *            InputStream实例。
	 */
	public final void closeQuietly(HttpURLConnection conn, InputStream is) {
		try {
			if (conn != null) {
				// Any exception from disconnect or close is only logged, so the caller always
				// continues.
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			LogUtils.logWarnError(TAG, e);
		}
	}

	/**
	 * 取消下载。
	 */
	@Override
	public void cancel() {
		// Takes effect at the next check in the read loop, after the current read returns; those
		// bytes are not written and the result is 6.
		cancelled = true;
	}

	/**
	 * 使用指定URL下载文件。
	 * 
	 * @param urlStr
	 *            下载文件的URL地址。
	 * @param path
	 *            下载文件保存路径。必须带有文件名。
	 * @param requestHaders
	 *            下载时使用的HTTP包头。
	 * @param bufferSize
	 *            文件读取缓冲区大小。
	 * @param startPos
	 *            下载的开始位置。
	 * @return 下载的错误码：0成功，1网络或读写错误，2超时，3文件未找到，4 URL错误，5其他异常，6已取消。
	 */
	public final int doDownload(String urlStr, String path,
			HashMap<String, String> requestHaders, int bufferSize,
			long startPos) {
		// The start callback fires before the URL is parsed, so a malformed URL still produces
		// both start and finish callbacks.
		if (listener != null) {
			listener.onDownloadStart(path);
		}

		HttpURLConnection conn = null;
		RandomAccessFile outputStream = null;
		InputStream is = null;
		int statusCode = 0;
		int currentRetries = 0;

		// A zero or negative buffer size falls back to 50 KB.
		if (bufferSize <= 0) {
			bufferSize = 1024 * 50;
		}

		try {
			URL url = new URL(urlStr);
			if (!UrlUtils.isValidUrl(url)) {
				url = UrlUtils.toValidUrl(url);
			}
			File file = new File(path);
			outputStream = new RandomAccessFile(file, "rw");
			while (currentRetries < MAX_RETRY_TIMES) {
				try {
					// Releases the previous attempt's connection and stream before reopening; on
					// the first pass both are null.
					closeQuietly(conn, is);
					conn = (HttpURLConnection) ConnectionFactory
							.openConnection(url);
					conn.setDoOutput(false);
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5 * 1000);
					setRequestHeaders(requestHaders, conn);
					// The file position must match the requested Range offset so resumed bytes
					// land in place.
					outputStream.seek(startPos);
					// 从起始位置开始请求
					conn.setRequestProperty("Range", "bytes=" + startPos + "-");

					LogUtils.logDebug(TAG, "Upgrade:download from postion:"
									+ startPos);
					is = conn.getInputStream();
					// A server that ignores the Range sends the whole file again, so the file is emptied
					// and written from the start.
					if (startPos > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						startPos = 0;
						outputStream.setLength(0);
						outputStream.seek(0);
					}
					// With a resume at 1000 and a content length of 4000, progress reports a total
					// of 5000; an unknown length (-1) gives 999.
					long totalSize = conn.getContentLength() + startPos;
					statusCode = 0;
					byte[] buffer = new byte[bufferSize];
					while (true) {
						int numRead = is.read(buffer);
						if (numRead == -1) {
							break;
						}
						if (cancelled) {
							statusCode = 6;
							break;
						}
						outputStream.write(buffer, 0, numRead);
						// startPos tracks bytes written, so a retry after 30000 bytes asks for
						// bytes=30000- and seeks there.
						startPos += numRead;
						if (this.listener != null) {
							listener.onProgress(startPos, totalSize);
						}
					}
					// 读写文件完成后，立即关闭connection及inputstream。
					closeQuietly(conn, is);
					// A finished or cancelled read ends the loop without retrying.
					break;
				} catch (SocketException e) {
					LogUtils.logError(TAG, "Upgrade:", e);
					// Only these three exception types are retried; any other IOException inside
					// the attempt falls to the outer handlers and ends the download.
					Thread.sleep(1000L);
					currentRetries++;
					statusCode = 1;
				} catch (SocketTimeoutException e) {
					LogUtils.logError(TAG, "Upgrade:", e);
					Thread.sleep(1000L);
					currentRetries++;
					statusCode = 2;
				} catch (FileNotFoundException e) {
					LogUtils.logError(TAG, "Upgrade:", e);
					Thread.sleep(1000L);
					currentRetries++;
					statusCode = 3;
				}
			}
			outputStream.close();
		} catch (SocketTimeoutException e) {
			LogUtils.logError(TAG, "Upgrade:", e);
			statusCode = 2;
		} catch (SocketException e) {
			LogUtils.logError(TAG, "Upgrade:", e);
			statusCode = 1;
		} catch (FileNotFoundException e) {
			LogUtils.logError(TAG, "Upgrade:", e);
			statusCode = 3;
		} catch (MalformedURLException e) {
			LogUtils.logError(TAG, "Upgrade:", e);
			statusCode = 4;
		} catch (IOException e) {
			LogUtils.logError(TAG, "Upgrade:", e);
			statusCode = 1;
		} catch (Exception e) {
			LogUtils.logError(TAG, "Upgrade:", e);
			statusCode = 5;
		} finally {
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					LogUtils.logError(TAG, "", e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtils.logError(TAG, "Upgrade:", e);
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					LogUtils.logError(TAG, "Upgrade:", e);
				}
			}
		}

		// Called once, after all resources are closed, with the same code that is returned.
		if (listener != null) {
			listener.onDownloadFinish(statusCode);
		}

		return statusCode;
	}

}
