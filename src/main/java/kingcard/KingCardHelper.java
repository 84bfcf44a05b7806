package kingcard;

import com.qq.qcloud.utils.DawangCardHelper;

/**
 * The unlimited mobile data card (king card) as the players see it.
 */
public final class KingCardHelper {

    private KingCardHelper() {
    }

    /**
     * True while the SIM in use is a king card, whose mobile data is free of charge.
     */
    public static boolean isUnlimitedFlow() {
        return DawangCardHelper.isKingCard();
    }
}
