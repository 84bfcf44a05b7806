/*
 * Immutable holder for a bound account's uid, nickname, avatar URL and qqBinding flag: each field
 * is set once in the constructor and only read afterwards.
 */
package tb;

/**
 * The account last bound through the Samsung entry.
 */
public class SamsungAccountInfo {
    public final String uid;
    public final String nickname;
    public final String avatarUrl;
    public final boolean qqBinding;

    /**
     * Stores each argument as given; a null string is kept and returned by its getter.
     */
    public SamsungAccountInfo(String uid, String nickname, String avatarUrl, boolean qqBinding) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.qqBinding = qqBinding;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isQqBinding() {
        return qqBinding;
    }
}
