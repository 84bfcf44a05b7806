/*
 * Turns a safe box check-status response into a SafeBoxCheckStatus. It copies the box's dir key
 * and parent dir key as strings, and the password fail limit, retry count and notice flag as they
 * arrive.
 */
package app.safebox.convert;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.StringUtil;

import model.SafeBoxCheckStatus;

public class SafeBoxCheckStatusConverter implements Converter<SafeBoxCheckStatus, VelneliaClient.SafeBoxCheckStatusMsgRsp> {
    @Override
    public SafeBoxCheckStatus convert(VelneliaClient.SafeBoxCheckStatusMsgRsp input) {
        // Unlike the other safe box converters, a null response gives null rather than an empty
        // result, so callers must check before reading fields.
        if(input == null)
            return null;
        else {
            SafeBoxCheckStatus checkStatus = new SafeBoxCheckStatus();
            checkStatus.dirKey = StringUtil.bytesToString(input.safe_box_dirkey.getValue());
            checkStatus.parentDirKey = StringUtil.bytesToString(input.safe_box_pdirkey.getValue());
            checkStatus.pwdFailLimit = input.pwd_fail_limit.getValue();
            checkStatus.pwdRetryCount = input.pwd_retry_cnt.getValue();
            checkStatus.needNotice = input.need_notice.getValue();
            return checkStatus;
        }
    }
}
