/*
 * Declares a login service interface whose only member is an enum of two OAuth types.
 */
package com.tencent.wns.client.login.inte;

import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

public interface WnsLoginService {
    public enum OauthType {
        QQ_OAUTH, //QQ 授权
        WECHAT_OAUTH; //微信授权

        OauthType() {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }
}
