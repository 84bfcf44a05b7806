/*
 * Copies the password, auth level, expiry time and visit limit of a share's auth info into a new
 * ShareAuthInfoBean, field by field with no checks.
 */
package app.share.convert;

import com.qq.qcloud.channel.model.share.ShareAuthInfoBean;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

public class ShareAuthInfoConverter implements Converter<ShareAuthInfoBean, VelneliaClient.VelneliaShareAuthInfo> {
    @Override
    public ShareAuthInfoBean convert(VelneliaClient.VelneliaShareAuthInfo authInfo) {
        final ShareAuthInfoBean b = new ShareAuthInfoBean();
        b.mPassword = authInfo.pass_word.b();
        b.mAuthLevel = authInfo.auth_level.b();
        b.mExpire = authInfo.expired_time.b();
        // The visit limit, not a count of visits so far, fills mVisitCount.
        b.mVisitCount = authInfo.limit_visit_count.b();
        return b;
    }
}
