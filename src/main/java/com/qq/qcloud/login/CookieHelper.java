/*
 * Writes login cookies into the web SDK's CookieManager for the domains listed, separated by "|",
 * in the cloud config key ClientParam_cookie_domain. syncCookies does the work: for a wx login it
 * writes tickets, openid and tokens, otherwise skey, padded uin and p_skey from the current
 * LoginInfo, and then flushes. The public setters differ only in the WebView, whether stored
 * tickets are written, and the fallback and p_skey lookup domains; setDefaultCookies, with no
 * WebView and no fallback, also fetches a fresh ticket through requestWxLoginTicket. The manager
 * is obtained through getCookieManagerSafe, and a null manager ends the call.
 */
package com.qq.qcloud.login;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import app.action.ResultDispatcher;

import app.action2.WxLoginTicketAction;

import app.login2.WnsClientProxy;

public final class CookieHelper {

    public static CookieManager getManager(Context context) {
        return getCookieManagerSafe(context);
    }

    public static void flushManager(CookieManager cookieManager) {
        flushQuietly(cookieManager);
    }

    /**
     * Turns cookie acceptance on before removing, and logs any failure instead of throwing.
     */
    public static void clearCookies() {
        try {
            CookieManager cookieManager = getCookieManagerSafe(VelneliaApplication.getInstance());
            if (cookieManager == null) {
                return;
            }
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
        } catch (Throwable e) {
            LogUtils.logErrorThrowable("LoginCookieManager", "clear Cookie", e);
        }
    }

    /**
     * Returns null instead of throwing when the SDK's getInstance fails; synchronized so
     * concurrent calls run one at a time.
     */
    public static synchronized CookieManager getCookieManagerSafe(Context context) {
        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
        } catch (Throwable throwable) {
            LogUtils.logErrorThrowable("LoginCookieManager", "get CookieManager Error", throwable);
        }
        return cookieManager;
    }

    public static String getCookieString() {
        CookieManager cookieManager = CookieHelper.getManager(VelneliaApplication.getInstance());
        if (cookieManager == null) {
            return null;
        }
        // Reads the cookies the manager would send to .velnelia.com; for a wx login the uin is
        // appended, e.g. "...; uin=12345".
        String cookieStr = cookieManager.getCookie(".velnelia.com");
        if (VelneliaApplication.getInstance().isWxLogin()) {
            cookieStr = cookieStr + "; uin=" + VelneliaApplication.getInstance().getUin();
        }
        return cookieStr;
    }

    /**
     * 成功获取到wx_login_ticket后写入各域名的cookie
     */
    public static void requestWxLoginTicket() {
        // Other logins return at once; the action reports back through the ResultDispatcher placed
        // under the RECEIVER key.
        if (VelneliaApplication.getInstance().isWxLogin()) {
            PackMap inParams = new PackMap();
            inParams.put("com.qq.qcloud.extra.RECEIVER", new ResultDispatcher(null) {

                @Override
                public void onReceiveResult(int resultCode, PackMap resultData) {
                    // A non-zero result code is only logged, and no cookies change.
                    if (resultCode != 0) {
                        LogUtils.logError(
                                "LoginCookieManager",
                                "ErrorCode:" + resultData.get("com.qq.qcloud.extra.ERROR_CODE")
                                        + " errorMsg:"
                                        + resultData.get("com.qq.qcloud.extra.ERROR_MSG"));
                    } else {
                        VelneliaApplication app = VelneliaApplication.getInstance();
                        CookieManager cookieManager = CookieHelper.getManager(app);
                        if (cookieManager == null) {
                            return;
                        }

                        cookieManager.setAcceptCookie(true);

                        String wxLoginTicket = (String) resultData
                                .get("com.qq.qcloud.userconfig.WX_LOGIN_TICKET");
                        int ticketType = (Integer) resultData.get("com.qq.qcloud.userconfig.TICKET_TYPE");
                        String cookieDomainStr = app.getCloudConfig()
                                .getConfigString("ClientParam_cookie_domain", "");
                        // e.g. ".a.com|.b.com" yields two domains, each getting key_type and
                        // wx_login_ticket; an empty config yields one empty domain.
                        String domains[] = cookieDomainStr.split("\\|");
                        for (String domain : domains) {
                            cookieManager.setCookie(domain, "key_type=" + ticketType);
                            cookieManager.setCookie(domain, "wx_login_ticket=" + wxLoginTicket);
                        }
                        CookieHelper.flushManager(cookieManager);

                    }
                }
            });
            WxLoginTicketAction action = new WxLoginTicketAction();
            action.execute(inParams);
        }
    }

    /**
     * Accepts null, and logs flush exceptions instead of rethrowing them.
     */
    public static void flushQuietly(CookieManager cookieManager) {
        if (cookieManager == null) {
            return;
        }

        try {
            cookieManager.flush();
        } catch (Exception e) {
            LogUtils.logErrorThrowable("LoginCookieManager", "cookie except", e);
        }
    }

    public static void setDefaultCookies() {
        syncCookies(null, false, null, null);
    }

    /**
     * The cookie domain comes from the cloud config, so the cookies are set again once a new
     * config has arrived.
     */
    public static void onCloudConfigUpdated() {
        setDefaultCookies();
    }

    public static void setVelneliaCookies(WebView webview) {
        // Uses .velnelia.com when the config key is absent and writes the stored wx tickets rather
        // than requesting new ones.
        syncCookies(webview, true, ".velnelia.com", null);
    }

    public static void setDocsCookies(WebView webview) {
        // Same as setVelneliaCookies, except p_skey is looked up under docs.qq.com for every
        // domain.
        syncCookies(webview, true, ".velnelia.com", "docs.qq.com");
    }

    /** The cookies a Tencent Docs page needs. */
    public static void setCookies(WebView webview) {
        setDocsCookies(webview);
    }

    /**
     * isPsKeyNeedTrim chooses, for wx logins, between writing the tickets kept in preferences
     * (true) and requesting a new one (false); defaultPsKeyDomain is the fallback when the config
     * key is missing; a non-empty psKeyFindDomain fixes the p_skey lookup domain.
     */
    public static void syncCookies(WebView webview,
            boolean isPsKeyNeedTrim,
            String defaultPsKeyDomain,
            String psKeyFindDomain) {
        final VelneliaApplication app = VelneliaApplication.getInstance();

        CookieManager cookieManager = getCookieManagerSafe(app);
        if (cookieManager == null) {
            return;
        }
        cookieManager.setAcceptCookie(true);
        if (webview != null) {
            // Lets this WebView send cookies to third-party hosts as well.
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }
        long uin = app.getUin();
        LoginInfoHelper.LoginInfo info = app.getLoginManager().getLoginInfo();

        // With no fallback and no config value the split gives a single empty domain.
        String cookieDomainStr = app.getCloudConfig().getConfigString("ClientParam_cookie_domain",
                defaultPsKeyDomain == null ? "" : defaultPsKeyDomain);
        String domains[] = cookieDomainStr.split("\\|");

        final boolean isWxLogin = app.isWxLogin();

        if (isWxLogin) {

            for (String domain : domains) {
                if (isPsKeyNeedTrim) {
                    // The preference defaults are written when no ticket was saved there.
                    String wxLoginTicketType = PreferenceUtil.getStringByKey(
                            "set_wx_login_ticket_type",
                            "-1");
                    cookieManager.setCookie(domain, "key_type=" + wxLoginTicketType);
                    String wxLoginTicket = PreferenceUtil.getStringByKey("set_wx_login_ticket",
                            "");
                    cookieManager.setCookie(domain, "wx_login_ticket=" + wxLoginTicket);

                }
                if (info != null) {
                    cookieManager.setCookie(domain, "openid=" + info.getOpenId());

                }
                cookieManager.setCookie(domain,
                        "refresh_token=" + LoginManager.formatAccount(Long.toString(uin)));
                cookieManager.setCookie(domain, "qua=" + WnsClientProxy.getQua());

            }
            // wy_uf marks the login kind on .velnelia.com: 1 here, 0 in the other branch.
            cookieManager.setCookie(".velnelia.com", "wy_uf=1");
            if (info != null) {
                cookieManager.setCookie(".velnelia.com", "access_token=" + info.getAccessToken());
            }
            if (!isPsKeyNeedTrim) {
                requestWxLoginTicket();
            }
        } else {
            // With no LoginInfo skeyString stays null and no skey cookie is set; with info but no
            // skey bytes the cookie is still written, with an empty value.
            byte[] byteSKey = info != null ? info.getSkey() : null;
            String skeyString = null;
            if (info != null) {
                skeyString = byteSKey == null ? "" : new String(byteSKey);
            }

            // uin左侧补0至10位，再加前缀o
            StringBuilder uinBuilder = new StringBuilder();
            uinBuilder.append(uin);
            for (int i = uinBuilder.length(); i < 10; i++) {
                uinBuilder.insert(0, "0");
            }
            uinBuilder.insert(0, "o");
            String pUinString = "o" + uin;

            for (String domain : domains) {
                if (skeyString != null) {
                    cookieManager.setCookie(domain, "skey=" + skeyString);
                }
                cookieManager.setCookie(domain, "uin=" + uinBuilder);
                cookieManager.setCookie(domain, "p_uin=" + pUinString);

                if (info != null) {
                    byte[] psKeyBytes = null;
                    // A given lookup domain (docs.qq.com) overrides the per-domain choice between
                    // the velnelia.com and qzone.qq.com keys.
                    if (!TextUtils.isEmpty(psKeyFindDomain)) {
                        psKeyBytes = info.getPsKey(psKeyFindDomain);
                    } else {
                        // Domains containing velnelia.com use that key; all others use the
                        // qzone.qq.com key.
                        if (!TextUtils.isEmpty(domain) && domain.contains("velnelia.com")) {
                            psKeyBytes = info.getPsKey("velnelia.com");
                        } else {
                            psKeyBytes = info.getPsKey("qzone.qq.com");
                        }

                    }
                    // new String decodes the bytes with the platform default charset.
                    String psKeyString = psKeyBytes == null ? "" : new String(psKeyBytes);
                    cookieManager.setCookie(domain, "p_skey=" + psKeyString);
                }
                cookieManager.setCookie(domain, "qua=" + WnsClientProxy.getQua());
            }
            cookieManager.setCookie(".velnelia.com", "wy_uf=0");
        }
        // Flushing persists the cookies written above.
        flushQuietly(cookieManager);

    }
}
