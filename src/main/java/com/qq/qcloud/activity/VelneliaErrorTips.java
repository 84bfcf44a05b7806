/*
 * Turns numeric error codes into user-facing text in two forms: getErrorMessage returns the string
 * itself, and showErrorBubble passes a string resource id to a listener. showErrorBubble handles
 * the network-related codes itself and hands every other code to handleCommonError, whose boolean
 * says whether a bubble was shown. For the timeout codes, both paths look at current connectivity
 * to choose between the timeout and the no-network text. Code 1810002 produces no text in either
 * path.
 */
package com.qq.qcloud.activity;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.NetworkUtils2;

import app.error.ErrorCodeMapper;

/**
 * 微云客户端错误码转换
 */
public class VelneliaErrorTips {
    /**
     * Codes with nothing to show return an empty string rather than null. For example 22081 and
     * 1053 both give the no-space text, while an unknown code that is not a network error gives
     * "".
     */
    public static String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case -1001:
            case -1002:
            case -1102:
            case 1810003:
                return VelneliaApplication.getInstance().getString(R.string.tips_network_unavailable);

            case -1003:
            case 1830001:
            case 1830002:
                // The connectivity check decides the wording: for -1003 with the device offline
                // the user sees "network unavailable", not "timeout".
                if (NetworkUtils2.isNetworkAvailable(VelneliaApplication.getInstance())) {
                    return VelneliaApplication.getInstance().getString(R.string.tips_network_timeout);
                } else {
                    return VelneliaApplication.getInstance().getString(R.string.tips_network_unavailable);
                }

            case 22081://磁盘空间不足
                return VelneliaApplication.getInstance().getString(R.string.scan_save_fail_no_space);

            // This code yields the same empty string as an unknown code, so callers show no text
            // for it.
            case 1810002:
                return "";

            case 190042:
                return VelneliaApplication.getInstance().getString(R.string.task_fail_timeout);
            case 1019:
                return VelneliaApplication.getInstance().getString(R.string.task_fail_folder_not_exist);
            case 1051:
                return VelneliaApplication.getInstance().getString(R.string.file_or_dir_exist);
            case 10606:
                return VelneliaApplication.getInstance().getString(R.string.archive_file_is_too_large);
            case 10409:
                return VelneliaApplication.getInstance().getString(R.string.archive_file_not_support);
            case 1076:
                return VelneliaApplication.getInstance().getString(R.string.task_fail_file_illegal);
            case 1053:
                return VelneliaApplication.getInstance().getString(R.string.scan_save_fail_no_space);

            case 10408:
                return VelneliaApplication.getInstance().getString(R.string.archive_file_is_encrypt);

            case 1052:
                return VelneliaApplication.getInstance().getString(R.string.task_fail_download_incomp);

            case 1026:
                return VelneliaApplication.getInstance().getString(R.string.task_fail_parent_folder_not_exist);

            // This code has a message only on this path; showErrorBubble has no case for it, so
            // there it ends in handleCommonError and reports false.
            case 190054:
                return VelneliaApplication.getInstance().getString(R.string.stop_cmd_channel_err_msg);

            default:
                // Codes that ErrorCodeMapper treats as network errors read as "network
                // unavailable"; all other unknown codes give "".
                if (ErrorCodeMapper.isNetworkError(errorCode)) {
                    return VelneliaApplication.getInstance().getString(R.string.tips_network_unavailable);
                }
                return "";
        }
    }

    /**
     * Returns true when the code was dealt with, either by showing a bubble or by silently
     * swallowing 1810002. It returns false only when handleCommonError does not know the code. The
     * listener is called without a null check.
     */
    public static boolean showErrorBubble(int errorCode, ErrorBubbleListener listener) {
        switch (errorCode) {
            case -1001:
            case -1002:
            case -1102:
            case 1810003:
                listener.showBubbleFail(R.string.tips_network_unavailable);
                break;
            case -1003:
            case 1830001:
                //网络超时，先check下网络
            case 1830002:
                if (NetworkUtils2.isNetworkAvailable(VelneliaApplication.getInstance())) {
                    listener.showBubbleFail(R.string.tips_network_timeout);
                } else {
                    listener.showBubbleFail(R.string.tips_network_unavailable);
                }
                break;
            case 1810002:
                // Returns true without calling the listener, so the caller treats the error as
                // handled and shows nothing.
                return true;

            default:
                if (ErrorCodeMapper.isNetworkError(errorCode)) {
                    listener.showBubbleFail(R.string.tips_network_unavailable);
                    // Breaking out reaches the final return true.
                    break;
                }
                return handleCommonError(errorCode, listener);
        }
        return true;
    }

    /**
     * It can also be called directly for non-network codes. It shows at most one bubble and
     * returns true, and for any code not listed it returns false without touching the listener.
     * The network codes are not listed here, so they return false.
     */
    public static boolean handleCommonError(int errorCode, ErrorBubbleListener listener) {
        switch (errorCode) {
            case 1019:
                listener.showBubbleFail(R.string.task_fail_folder_not_exist);
                break;
            case 10606:
                listener.showBubbleFail(R.string.archive_file_is_too_large);
                break;
            case 10409:
                listener.showBubbleFail(R.string.archive_file_not_support);
                break;
            case 1076:
                listener.showBubbleFail(R.string.task_fail_file_illegal);
                break;
            //磁盘空间不足
            case 22081:
            case 1053:
                listener.showBubbleFail(R.string.scan_save_fail_no_space);
                break;

            case 10408:
                listener.showBubbleFail(R.string.archive_file_is_encrypt);
                break;

            case 1052:
                listener.showBubbleFail(R.string.task_fail_download_incomp);
                break;

            case 1026:
                listener.showBubbleFail(R.string.task_fail_parent_folder_not_exist);
                break;

            case 190042:
                listener.showBubbleFail(R.string.task_fail_timeout);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Single callback through which both bubble methods show a message, given as a string resource
     * id.
     */
    public static interface ErrorBubbleListener {
        void showBubbleFail(int resId);
    }

}
