/*
 * Integer codes for the what field of handler messages passed between QR decoding and the capture
 * screen; values run from 200 to 209, each distinct.
 */
package com.qq.qcloud.qrcode.common;

public class QrCodeMessage {
	public static final int MSG_AOTO_FOCUE              = 202;
	public static final int MSG_DECODE_RESULT_TIME_OUT  = 200;
	public static final int MSG_NO_NETWORK              = 201;
	public static final int MSG_DECODE_FAILED           = 203;
	public static final int MSG_DECODE_SUCCESSED        = 204;
	public static final int MSG_QUIT                    = 205;
	public static final int MSG_DECODE                  = 206;
	public static final int CAMERA_OPEN_SUCCESS         = 207;
	public static final int CAMERA_OPEN_FAIL            = 208;
	public static final int MSG_SHARE_VIEW_FILED        = 209;
}
