package netcheck;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.DawangCardHelper;
import com.qq.qcloud.utils.NetworkUtils2;

/**
 * Tells whether the free mobile data (king) card is present and whether it is in use now, that is
 * while the phone is on mobile data. Answers on the calling thread.
 */
public final class NetworkStateChecker {

    private NetworkStateChecker() {
    }

    public static void check(DawangCardHelper.DawangCallback callback) {
        if (callback == null) {
            return;
        }
        boolean hasCard = DawangCardHelper.isKingCard();
        boolean inUse = hasCard && NetworkUtils2.isMobile(VelneliaApplication.getInstance());
        callback.onResult(hasCard, inUse);
    }
}
