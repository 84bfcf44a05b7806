// Stand-in for the WT login engine (the QQ sign-in transport is not bundled): how a sign-in ended.
package login;

import com.tencent.wns.data.AccountInfo;

public class AuthResult {
    private final int code;
    private final String account;
    private final AccountInfo accountInfo;
    private final byte[] extra;
    private final long elapsed;

    public AuthResult(int code, String account, AccountInfo accountInfo, byte[] extra, long elapsed) {
        this.code = code;
        this.account = account;
        this.accountInfo = accountInfo;
        this.extra = extra;
        this.elapsed = elapsed;
    }

    public int getCode() {
        return code;
    }

    public String getAccount() {
        return account;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public byte[] getExtra() {
        return extra;
    }

    /** How long the sign-in took, in milliseconds. */
    public long getElapsed() {
        return elapsed;
    }

    @Override
    public String toString() {
        return "AuthResult[code=" + code + ", account=" + account + "]";
    }
}
