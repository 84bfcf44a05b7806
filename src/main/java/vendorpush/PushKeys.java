package vendorpush;

/**
 * The ids the phone makers' push services gave each account, kept per uin by push2.PushKeys under
 * the name of each service.
 */
public final class PushKeys {
    public static final String OPPO = push2.PushKeys.oppoTokenKey;
    public static final String VIVO = push2.PushKeys.vivoTokenKey;

    private PushKeys() {
    }

    /** The id the service gave the account; empty when none is saved. */
    public static String getId(long uin, String service) {
        return push2.PushKeys.getToken(uin, service);
    }
}
