package guard;

import com.qq.qcloud.VelneliaApplication;

/**
 * Whether the signed-in user already has full access (VIP), so offers for other ways of access
 * (such as the king card entry) need not be shown.
 */
public final class AccessGuard {

    private AccessGuard() {
    }

    public static boolean isAllowed() {
        VelneliaApplication app = VelneliaApplication.getInstance();
        return app != null && app.isVip();
    }
}
