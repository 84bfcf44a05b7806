// Stand-in for the WT login engine (the QQ sign-in transport is not bundled): the sign-in of a WNS
// account with what the app holds for it (a session key and secret, a ticket, or quick-login data).
package login;

public class AuthRequest extends AuthTask {
    /** The WT command of a sign-in with a session key, with a ticket, and with quick-login data. */
    public static final int CMD_SESSION = 105;
    public static final int CMD_TICKET = 102;
    public static final int CMD_QUICK = 112;

    private final String account;
    private final long appId;
    private final byte[] sessionKey;
    private final byte[] secret;
    private final byte[] extra;
    private final byte[] ticket;
    private final byte[] quickLoginData;

    public AuthRequest(String account, long appId, byte[] sessionKey, byte[] secret, byte[] extra,
                       byte[] ticket, byte[] quickLoginData) {
        this.account = account;
        this.appId = appId;
        this.sessionKey = sessionKey;
        this.secret = secret;
        this.extra = extra;
        this.ticket = ticket;
        this.quickLoginData = quickLoginData;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getLoginName() {
        return account;
    }

    @Override
    public String getName() {
        return "Auth(" + account + ")";
    }

    @Override
    public int getCmd() {
        if (quickLoginData != null) {
            return CMD_QUICK;
        }
        return ticket != null ? CMD_TICKET : CMD_SESSION;
    }

    @Override
    public String toString() {
        return "AuthRequest[account=" + account + ", appId=" + appId + ", cmd=" + getCmd() + "]";
    }
}
