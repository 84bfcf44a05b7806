/*
 * Integer transfer error codes grouped in numeric ranges, plus a mapper from IOException to one of
 * them. Most logical codes are LOGICAL_ERROR_BASE (1810000) plus an offset, HTTP codes start at
 * 1829000, socket and channel codes at 1830000, and SSL codes are literals from 1840001.
 * getErrorCode4IOException picks a branch by exception type and, for some types, by lowercased
 * message text, falling back to TRAN_SOCKET_ERROR_OTHERS.
 */
package com.tencent.velnelia.downloader.xplatform;

import java.io.EOFException;
import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ClosedChannelException;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

/**
* 下载错误码
*/
public final class DownloadError {

    /**
     * The class holds only constants and one static method, so the private constructor keeps it
     * from being instantiated.
     */
    private DownloadError() {
    }

    /**
     * 成功
     */
    public static final int TRAN_SUCCESS = 0;
    /**
     * 空间不足
     */
    public static final int TRAN_DOWNLOAD_SPACE_LACK = 1810031;
    /**
     * 缩略图不存在
     */
    public static final int TRAN_XERRNO_THUMBNAIL_NOT_EXIST = 1829004;
    /**
     * 连接关闭状态（HTTP或者SOCKET）
     */
    public static final int DOWNLOAD_HTTP_REQUEST_CLOSED = -999;

    /**
     * 用户取消
     */
    public static final int TRAN_USER_CANCELED = 1810002;

    /**
     * 逻辑错误
     */
    public static final int LOGICAL_ERROR_BASE = 1810000;
    /**
     * 非法参数
     */
    public static final int TRAN_INVALID_PARAMETER = LOGICAL_ERROR_BASE + 0x01;
    /**
     * 网络无连接
     */
    public static final int TRAN_NO_NETWORK = LOGICAL_ERROR_BASE + 0x03;
    /**
     * 无法连接网络
     */
    public static final int TRAN_NETWORK_NOT_AVAILABLE = LOGICAL_ERROR_BASE + 0x04;
    /**
     * 远程文件不存在
     */
    public static final int TRAN_REMOTE_FILE_NOT_EXIST = LOGICAL_ERROR_BASE + 0x05;
    /**
     * 本地文件不存在
     */
    public static final int TRAN_LOCAL_FILE_NOT_EXIST = LOGICAL_ERROR_BASE + 0x06;
    /**
     * 创建临时目录失败
     */
    public static final int TRAN_DIR_CREATE_FAIL = LOGICAL_ERROR_BASE + 0x07;
    /**
     * 本地文件权限错误
     */
    public static final int TRAN_LOCAL_PERMISSION_DENIED = LOGICAL_ERROR_BASE + 8;
    /**
     * 文件已修改
     */
    public static final int TRAN_FILE_MODIFIED = LOGICAL_ERROR_BASE + 9;
    /**
     * 创建config文件异常
     */
    public static final int DOWNLOAD_RECREATE_CONFIG_ERR = 500006;

    /**
     * 发送http请求异常
     */
    public static final int TRAN_SEND_REQUEST_EXCEPTION = LOGICAL_ERROR_BASE + 11;
    /**
     * 使用speedup重试
     */
    public static final int DOWNLOAD_ERRCODE_TRYSPEEDUP_RETRY = 30501;
    /**
     * 地址为空
     */
    public static final int TRAN_ADDRESS_IS_EMPTY = LOGICAL_ERROR_BASE + 12;
    /**
     * 偏移量错误
     */
    public static final int TRAN_OFFSET_IS_WRONG = LOGICAL_ERROR_BASE + 13;

    /**
     * 上传地址无效
     */
    public static final int TRAN_UPLOAD_ADDRESS_INVALID = LOGICAL_ERROR_BASE + 40;
    /**
     * 未知异常
     */
    public static final int TRAN_UNKNOWN_EXCEPTION = LOGICAL_ERROR_BASE + 14;
    /**
     * 文件大小超过最大限制
     */
    public static final int TRAN_FILE_SIZE_EXCEED = LOGICAL_ERROR_BASE + 15;
    /**
     * 文件seek操作失败
     */
    public static final int TRAN_FILE_SEEK_FAILED = LOGICAL_ERROR_BASE + 16;
    /**
     * 文件类型暂不支持
     */
    public static final int TRAN_FILE_TYPE_NOT_SUPPORT = LOGICAL_ERROR_BASE + 10;
    /**
     * 上传空间不足
     */
    public static final int TRAN_UPLOAD_SPACE_LACK = LOGICAL_ERROR_BASE + 29;
    /**
     * 不支持目录上传
     */
    public static final int TRAN_UPLOAD_NO_SUPPORT_DIR = LOGICAL_ERROR_BASE + 30;

    /**
     * These five codes, like 30501 and 500006 above, are plain literals outside the
     * base-plus-offset ranges.
     */
    public static final int DOWNLOAD_INIT_CONFIG_ERR = 30001;
    public static final int DOWNLOAD_CREATE_TEMP_ERR = 30002;
    public static final int DOWNLOAD_WRITE_TEMP_ERR = 30003;
    public static final int DOWNLOAD_WRITE_CFG_ERR = 30004;
    public static final int DOWNLOAD_SHA_CHECK_ERR = 30005;

    /**
     * 获取http response 内容超时
     */
    public static final int TRAN_UPLOAD_REQUEST_TIMEOUT = LOGICAL_ERROR_BASE + 35;
    /**
     * Equals 1810020.
     */
    public static final int TRAN_DOWNLOAD_PART_SUCCESS = LOGICAL_ERROR_BASE + 20;


    /**
     * The trailing comments give each value. These sit between TRAN_DOWNLOAD_PART_SUCCESS
     * (1810020) and TRAN_UPLOAD_SPACE_LACK (1810029).
     */
    public static final int CMD_SERVER_ERROR = LOGICAL_ERROR_BASE + 23; // 1810023
    public static final int CMD_INVALID_RSP = LOGICAL_ERROR_BASE + 24; // 1810024
    /**
     * 未登录
     */
    public static final int CMD_NO_LOGIN = LOGICAL_ERROR_BASE + 26; // 1810026

    /**
     * HTTP错误
     */
    public static final int HTTP_ERROR_BASE = LOGICAL_ERROR_BASE + 19000; // 1829000
    /**
     * http返回body为空
     */
    public static final int TRAN_HTTP_EMPTY_BODY = HTTP_ERROR_BASE + 0x01;
    /**
     * http请求url为空
     */
    public static final int TRAN_HTTP_INVALID_URL = HTTP_ERROR_BASE + 0x02;
    /**
     * http content读取错误
     */
    public static final int TRAN_HTTP_READ_CONTENT_ERROR = HTTP_ERROR_BASE + 0x03;
    /**
     * http返回的response body有，但分片区间为空
     */
    public static final int TRAN_HTTP_EMPTY_PART = HTTP_ERROR_BASE + 0x05;
    /**
     * http返回的头里面没有内容长度或者content为空
     */
    public static final int TRAN_HTTP_CONTENT_LENGTH_WRONG = HTTP_ERROR_BASE + 0x06;
    /**
     * http读取响应内容错误
     */
    public static final int TRAN_HTTP_CONTENT_WRONG = HTTP_ERROR_BASE + 0x07;
    /**
     * http返回码非预期
     */
    public static final int TRAN_HTTP_RESPONSE_WRONG = HTTP_ERROR_BASE + 0x08;
    /**
     * HTTP codes span 1829000 to 1829999. TRAN_XERRNO_THUMBNAIL_NOT_EXIST (1829004) falls inside
     * this span, next to TRAN_HTTP_EMPTY_PART (1829005).
     */
    public static final int HTTP_ERROR_END = HTTP_ERROR_BASE + 999; // 1829999

    /**
     * Socket错误
     */
    public static final int SOCKET_ERROR_BASE = LOGICAL_ERROR_BASE + 20000; // 1830000
    /**
     * ETIMEDOUT
     */
    public static final int TRAN_SOCKET_ETIMEDOUT = SOCKET_ERROR_BASE + 0x01;
    /**
     * 读超时
     */
    public static final int TRAN_SOCKET_READ_TIMEOUT = SOCKET_ERROR_BASE + 0x02;
    /**
     * Socket is closed
     */
    public static final int TRAN_SOCKET_CLOSED = SOCKET_ERROR_BASE + 0x03;
    /**
     * Socket Reset.
     */
    public static final int TRAN_SOCKET_RESET = SOCKET_ERROR_BASE + 0x04;
    /**
     * Connection reset by peer
     */
    public static final int TRAN_SOCKET_RESET_BY_PEER = SOCKET_ERROR_BASE + 0x05;
    /**
     * Broken pipe.
     */
    public static final int TRAN_SOCKET_BROKEN_PIPE = SOCKET_ERROR_BASE + 0x06;
    /**
     * 打开的文件过多
     */
    public static final int TRAN_SOCKET_TOO_MANY_OPEN_FILES = SOCKET_ERROR_BASE + 0x07;
    /**
     * bind 失败
     */
    public static final int TRAN_SOCKET_BIND_ERROR = SOCKET_ERROR_BASE + 0x08;
    /**
     * Socket.bind failed: EAFNOSUPPORT (Address family not supported)
     */
    public static final int TRAN_SOCKET_ADDRESS_FAMILY = SOCKET_ERROR_BASE + 0x09;
    /**
     * 连接失败
     */
    public static final int TRAN_SOCKET_CONNECT_FAIL = SOCKET_ERROR_BASE + 0x0A;
    /**
     * java.net.SocketException: failed to connect (port 80):
     * connect failed: ECONNREFUSED (Connection refused)
     */
    public static final int TRAN_SOCKET_CONN_REFUSED = SOCKET_ERROR_BASE + 0x0B;
    /**
     * Unable to resolve host: No address associated with hostname
     */
    public static final int TRAN_SOCKET_UNKNOWN_HOST = SOCKET_ERROR_BASE + 0x0C;
    /**
     * The HTTP protocol failed to initiate
     */
    public static final int TRAN_SOCKET_PROTOCOL = SOCKET_ERROR_BASE + 0x0D;
    /**
     * java.net.PortUnreachableException
     */
    public static final int TRAN_SOCKET_PORT_UNREACHABLE = SOCKET_ERROR_BASE + 0x0E;
    /**
     * java.net.NoRouteToHostException: No route to host
     */
    public static final int TRAN_SOCKET_NO_ROUT_TO_HOST = SOCKET_ERROR_BASE + 0x0F;
    /**
     * 1830016, returned for every EOFException whatever its message.
     */
    public static final int TRAN_SOCKET_END_OF_FILE = SOCKET_ERROR_BASE + 0x10;
    /**
     * socket close出错
     */
    public static final int TRAN_SOCKET_CONN_CLOSE_ERROR = SOCKET_ERROR_BASE + 0x11;
    /**
     * 无法识别的socket错误
     */
    public static final int TRAN_SOCKET_ERROR = SOCKET_ERROR_BASE + 0x12;
    /**
     * java.nio.channels.ClosedByInterruptException
     */
    public static final int TRAN_CHANNEL_CLOSED_BY_INTERRUPT = SOCKET_ERROR_BASE + 0x14;
    /**
     * Offsets 0x13, 0x15, 0x16, 0x17 and 0x1a give 1830019, 1830021, 1830022, 1830023 and 1830026.
     * TRAN_SOCKET_ERROR_OTHERS (1830023) is the mapper's final fallback.
     */
    public static final int TRAN_CHANNEL_ASYNCHRONOUS_CLOSE = SOCKET_ERROR_BASE + 0x13;
    public static final int TRAN_CHANNEL_NOT_YET_CONNECTED = SOCKET_ERROR_BASE + 0x15;
    public static final int TRAN_CHANNEL_CLOSED = SOCKET_ERROR_BASE + 0x16;
    public static final int TRAN_SOCKET_ERROR_OTHERS = SOCKET_ERROR_BASE + 0x17;
    public static final int TRAN_SOCKET_MALFORMED_URL = SOCKET_ERROR_BASE + 0x1a;
    /**
     * .java.net.SocketTimeoutException: failed to connect to
     * (port 80) after 10000ms: isConnected failed: EHOSTUNREACH (No route to host)
     */
    public static final int TRAN_SOCKET_CONNECT_TIMEOUT = SOCKET_ERROR_BASE + 0x1C;
    /**
     * .java.net.SocketException: unexpected end of stream
     */
    public static final int TRAN_SOCKET_UNEXPECTED_END_OF_STREAM = SOCKET_ERROR_BASE + 0x1b;

    /**
     * SSL codes are literals from 1840001 to 1840005, not offsets from any base.
     */
    public static final int TRAN_SSL_ERROR = 1840001;
    /**
     * javax.net.ssl.SSLProtocolException
     */
    public static final int TRAN_SSL_PROTOCOL_ERROR = 1840002;
    /**
     * javax.net.ssl.SSLHandshakeException: with read ret = -1, errno = 9: Bad file descriptor
     */
    public static final int TRAN_SSL_EBADF = 1840003;
    /**
     * javax.net.ssl.SSLHandshakeException: I/O error during system call, Connection reset by peer
     */
    public static final int TRAN_SSL_SYSTEM_CALL_ABORT = 1840004;
    /**
     * javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException
     */
    public static final int TRAN_SSL_CERT_PATH_ERROR = 1840005;

    /**
     * The message is lowercased once, and each pattern is matched against the whole string with .*
     * on both sides, so it finds its words in that order anywhere in the message. Without DOTALL,
     * a line break between the words stops the match. A null exception has a null message and
     * matches no type, so it returns 1830023.
     */
    public static int getErrorCode4IOException(IOException ex) {
        String msg = (ex == null) ? null : ex.getMessage();
        if (msg != null) {
            msg = msg.toLowerCase();
        }

        // connect error
        if (ex instanceof ConnectException) {
            // Example: ConnectException("Network is unreachable") lowercases to a match and
            // returns TRAN_NO_NETWORK (1810003). Any other ConnectException, including one with a
            // null message, gives 1830010.
            if (msg != null && Pattern.compile(".*network.*is.*unreachable.*").matcher(msg).matches()) {
                return TRAN_NO_NETWORK;
            } else {
                return TRAN_SOCKET_CONNECT_FAIL;
            }
        } else if (ex instanceof MalformedURLException) {
            return TRAN_SOCKET_MALFORMED_URL;
        } else if (ex instanceof SocketTimeoutException) {// SocketTimeoutException早于SocketException处理
            // Example: "failed to connect to host (port 80) after 10000ms" gives
            // TRAN_SOCKET_CONNECT_TIMEOUT (1830028). Other timeouts and a null message give
            // TRAN_SOCKET_READ_TIMEOUT (1830002).
            if (msg != null && Pattern.compile(".*failed.*to.*connect.*").matcher(msg).matches()) {
                return TRAN_SOCKET_CONNECT_TIMEOUT;
            } else {
                return TRAN_SOCKET_READ_TIMEOUT;
            }
        } else if (ex instanceof UnknownHostException) {
            return TRAN_SOCKET_UNKNOWN_HOST;
        } else if (ex instanceof ProtocolException) {
            return TRAN_SOCKET_PROTOCOL;
        } else if (ex instanceof PortUnreachableException) {
             //java.net.PortUnreachableException
            return TRAN_SOCKET_PORT_UNREACHABLE;
        } else if (ex instanceof NoRouteToHostException) {
             //java.net.NoRouteToHostException: No route to host
            return TRAN_SOCKET_NO_ROUT_TO_HOST;
        } else if (ex instanceof EOFException) {
            return TRAN_SOCKET_END_OF_FILE;
        } else if (ex instanceof BindException) {
            // BindException, like ConnectException, PortUnreachableException and
            // NoRouteToHostException, is a SocketException subclass. It must stay above the
            // SocketException branch to keep its own code instead of going through the message
            // rules.
            return TRAN_SOCKET_BIND_ERROR;
        } else if (ex instanceof SocketException) {
            // From here the message decides, and the first matching pattern wins, so order matters
            // where patterns overlap.
            if (msg == null) {
                return TRAN_SOCKET_ERROR;
            }

            // "no route to host" in a plain SocketException gives the same code as
            // NoRouteToHostException, 1830015.
            if (Pattern.compile(".*no.*route.*to.*").matcher(msg).matches()) {
                return TRAN_SOCKET_NO_ROUT_TO_HOST;
            }

            if (Pattern.compile(".*etimedout.*").matcher(msg).matches()) {
                return TRAN_SOCKET_ETIMEDOUT;
            }

            if (Pattern.compile(".*socket.*is.*closed.*").matcher(msg).matches()) {
                return TRAN_SOCKET_CLOSED;
            }

            // "connection reset by peer" also matches the broader reset pattern below, so this
            // check comes first and returns 1830005 rather than TRAN_SOCKET_RESET (1830004).
            if (Pattern.compile(".*connect.*reset.*by.*peer.*").matcher(msg).matches()) {
                return TRAN_SOCKET_RESET_BY_PEER;
            }

            if (Pattern.compile(".*connect.*reset.*").matcher(msg).matches()) {
                return TRAN_SOCKET_RESET;
            }

            if (Pattern.compile(".*broken.*pipe.*").matcher(msg).matches()) {
                return TRAN_SOCKET_BROKEN_PIPE;
            }

            if (Pattern.compile(".*connection.*refused.*").matcher(msg).matches()) {
                return TRAN_SOCKET_CONN_REFUSED;
            }

            if (Pattern.compile(".*too.*many.*open.*files.*").matcher(msg).matches()) {
                return TRAN_SOCKET_TOO_MANY_OPEN_FILES;
            }

            if (Pattern.compile(".*address.*family.*").matcher(msg).matches()) {
                return TRAN_SOCKET_ADDRESS_FAMILY;
            }

            // A message containing jvm_bind maps to the same code as BindException (1830008).
            // Anything unmatched gives TRAN_SOCKET_ERROR (1830018).
            if (Pattern.compile(".*jvm_bind.*").matcher(msg).matches()) {
                return TRAN_SOCKET_BIND_ERROR;
            }
            return TRAN_SOCKET_ERROR;
        } else if (ex instanceof ClosedByInterruptException) {
            // ClosedByInterruptException extends AsynchronousCloseException, which extends
            // ClosedChannelException, so the narrowest type is tested first. Reversing the order
            // would give all three TRAN_CHANNEL_CLOSED.
            return TRAN_CHANNEL_CLOSED_BY_INTERRUPT;
        } else if (ex instanceof AsynchronousCloseException) {
            return TRAN_CHANNEL_ASYNCHRONOUS_CLOSE;
        } else if (ex instanceof ClosedChannelException) {
            return TRAN_CHANNEL_CLOSED;
        }else if (ex instanceof SSLHandshakeException) {
             //javax.net.ssl.SSLHandshakeException:
            if (msg == null) {
                // A handshake failure with a null message gets the generic 1840001. Otherwise the
                // first matching phrase below picks the code.
                return TRAN_SSL_ERROR;
            }

            if (Pattern.compile(".*protocol.*error.*").matcher(msg).matches()) {
                return TRAN_SSL_PROTOCOL_ERROR;
            }
            if (Pattern.compile(".*bad.*file.*descriptor.*").matcher(msg).matches()) {
                return TRAN_SSL_EBADF;
            }
            if (Pattern.compile(".*system.*call.*").matcher(msg).matches()) {
                return TRAN_SSL_SYSTEM_CALL_ABORT;
            }
            // Since msg is lowercased, this lowercase pattern matches a message containing
            // CertPathValidatorException in any case.
            if (Pattern.compile(".*certpathvalidatorexception.*").matcher(msg).matches()) {
                return TRAN_SSL_CERT_PATH_ERROR;
            }
            return TRAN_SSL_ERROR;
        } else if (ex instanceof SSLProtocolException) {
            // Maps to the same code as a handshake message containing "protocol error", 1840002.
            return TRAN_SSL_PROTOCOL_ERROR;
        } else {
            // Any other IOException is classified only by its message. "no space left on device"
            // and "no space available" both give TRAN_DOWNLOAD_SPACE_LACK (1810031), a logical
            // code rather than a socket one.
            if (msg != null) {
                if (Pattern.compile(".*unexpected.*end.*of.*stream.*").matcher(msg).matches()) {
                    return TRAN_SOCKET_UNEXPECTED_END_OF_STREAM;
                }
                if (Pattern.compile(".*no.*space.*left.*on.*device.*").matcher(msg).matches()) {
                    return TRAN_DOWNLOAD_SPACE_LACK;
                }
                if (Pattern.compile(".*no.*space.*available.*").matcher(msg).matches()) {
                    return TRAN_DOWNLOAD_SPACE_LACK;
                }
            }
        }
        // Only the final else branch falls through to here, when its message is null or matches
        // none of its three patterns.
        return TRAN_SOCKET_ERROR_OTHERS;
    }
}
