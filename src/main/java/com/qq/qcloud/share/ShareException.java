/*
 * Exception that carries a numeric share error code and an optional string resource id for a
 * user-facing message. The constructors chain down to the three-argument one, so missing parts
 * default. The message defaults to MSG_DEFAULT, the code to ERROR_NORMAL (-10) and the resource id
 * to RES_INVALID (0). Callers pair an ERROR_ code with the matching MSG_ text and, where one
 * exists, the matching RES_ string id.
 */
package com.qq.qcloud.share;

import com.qq.qcloud.R;

public class ShareException extends Exception {
    public static final int ERROR_NORMAL = -10;

    public static final int ERROR_WX_NOT_AVAILABLE = -11;
    public static final int ERROR_WX_TL_NOT_AVAILABLE = -12;
    public static final int ERROR_WW_NOT_AVAILABLE = -13;
    public static final int ERROR_QQ_NOT_AVAILABLE = -14;
    public static final int ERROR_QZONE_NOT_AVAILABLE = -15;
    /**
     * This code and ERROR_WX_IMAGE_TOO_BIG both equal -16, so comparing getErrCode() against
     * either one matches both.
     */
    public static final int ERROR_QQ_EMAIL_NOT_AVAILABLE = -16;
    public static final int ERROR_WX_IMAGE_TOO_BIG = -16;
    public static final int ERROR_GET_IMAGE_PATH_FAILED = -17;

    /**
     * Zero means no message resource; every constructor without an explicit id stores this value.
     */
    public static final int RES_INVALID = 0;
    public static final int RES_WX_NOT_AVAILABLE = R.string.wx_app_not_installed_message;
    public static final int RES_WX_TL_NOT_AVAILABLE = R.string.wx_app_not_support_timeline_text;
    public static final int RES_WW_NOT_AVAILABLE = R.string.ww_app_not_installed_message;
    public static final int RES_QQ_NOT_AVAILABLE = R.string.share_to_qq_fail_not_install_for_pic;
    public static final int RES_QQ_EMAIL_NOT_AVAILABLE = R.string.share_to_qq_email_need_install;

    /**
     * The MSG_ strings become the Throwable message passed to super, not the text shown from
     * getErrMsgResId.
     */
    public static final String MSG_DEFAULT = "normal error";
    public static final String MSG_WX_NOT_AVAILABLE = "Weixin application is not installed.";
    public static final String MSG_WW_NOT_AVAILABLE = "Work Weixin application is not installed.";
    public static final String MSG_QQ_NOT_AVAILABLE = "qq application is not installed";
    public static final String MSG_QZONE_NOT_AVAILABLE = "qzone is not available";
    public static final String MSG_QQ_EMAIL_NOT_AVAILABLE = "qq email is not available";
    public static final String MSG_WX_TL_NOT_AVAILABLE = "weixin application is not support timeline.";
    public static final String MSG_WX_IMAGE_TOO_BIG = "weixin can't accept image bigger than 10MB";
    public static final String MSG_GET_IMAGE_PATH_FAILED = "can not get image path";

    private int errCode;
    private int errMsgResId;

    public ShareException() {
        this(MSG_DEFAULT);
    }

    public int getErrCode() {
        return errCode;
    }

    public int getErrMsgResId() {
        return errMsgResId;
    }

    public ShareException(String message) {
        this(message, ERROR_NORMAL);
    }

    public ShareException(String message, int errCode) {
        this(message, errCode, RES_INVALID);
    }

    /**
     * Only this constructor assigns the fields; all other constructors delegate here.
     */
    public ShareException(String message, int errCode, int errMsgResId) {
        super(message);
        this.errCode = errCode;
        this.errMsgResId = errMsgResId;
    }
}
