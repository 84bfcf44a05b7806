package share;

/**
 * Share targets by type: 0 QQ, 1 Qzone, 2 Weixin chat, 3 Weixin moments, 4 message, 5 mail,
 * 7 copy link, 8 other apps.
 */
public class ShareTypeUtil {

    /**
     * Message, mail, copy link and other apps carry one text (wording plus link); the QQ and
     * Weixin targets take the bare link and send title and description beside it.
     */
    public static boolean isTextShareType(int shareType) {
        return shareType == 4 || shareType == 5 || shareType == 7 || shareType == 8;
    }
}
