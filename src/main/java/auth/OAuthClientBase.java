/*
 * Holds an OAuth client's type, user identity, app id, tokens and auto-refresh flag, and converts
 * it to and from a pipe-separated text form. fromStringArray takes an entry that is already split,
 * picks the concrete subclass from the type field and fills it through the setters, returning null
 * instead of throwing when the entry is unusable. toStorageString writes nine fields ending in the
 * format version 2, with tokens reduced by OAuthToken.toKeyString, while toString writes the same
 * layout with the full token strings. setOpenId and setUin share one lazily created UserId, so
 * they may be called in either order.
 */
package auth;

import com.tencent.wns.data.UserId;
import com.tencent.wns.data.UserInfoObj;

import logging.Log2;
import widget3.AltOAuthClient;

public abstract class OAuthClientBase {
    public OAuthToken accessToken;

    public boolean autoRefresh;
    public String callbackUrl;
    public String appId;
    public OAuthToken refreshToken;
    public int type;
    public UserId userId;
    public transient UserInfoObj userInfo;

    public OAuthClientBase() {}

    public static OAuthClientBase fromStringArray(String[] split) {
        if (split == null) {
            return null;
        }
        boolean autoRefreshFlag = true;
        // The last element holds the format version; entries without it have at least 7 parts
        int version = -1;
        // A non-numeric last element leaves version at -1, marking an entry with no version field.
        try {
            version = Integer.parseInt(split[split.length - 1]);
        } catch (NumberFormatException e) {
        }
        // Unversioned entries need seven parts because indexes 0 to 6 are read below; versioned
        // entries shorter than that fail inside the try block and return null.
        if (version == -1 && split.length < 7) {
            return null;
        }
        // Versions above 2, the one toStorageString writes, are refused here, so only -1 and
        // values up to 2 go on to parsing.
        if (version > 2) {
            return null;
        }
        try {
            int clientType = Integer.parseInt(split[0].trim());
            // Type 1 or 3 yields an AltOAuthClient and any other type a DefaultOAuthClient; for
            // example "3" gives an AltOAuthClient whose type is 3.
            OAuthClientBase defaultOAuthClient = (clientType == 1 || clientType == 3) ? new AltOAuthClient() : new DefaultOAuthClient();
            defaultOAuthClient.setType(clientType);
            defaultOAuthClient.setOpenId(split[1].trim());
            defaultOAuthClient.setUin(Long.parseLong(split[2].trim()));
            defaultOAuthClient.setAppId(split[3].trim());
            defaultOAuthClient.setRefreshToken(new OAuthToken(split[4].trim()));
            // Only the exact, untrimmed text "true" enables auto-refresh; "TRUE" or " true"
            // disable it.
            if (!split[5].equals("true")) {
                autoRefreshFlag = false;
            }
            defaultOAuthClient.setAutoRefresh(autoRefreshFlag);
            // Unversioned entries parse user info with a and fall back to an empty UserInfoObj on
            // null; versioned entries use b and keep whatever it returns, null included.
            if (version == -1) {
                UserInfoObj parsedInfo = UserInfoObj.a(split[6]);
                UserInfoObj userInfoObj = parsedInfo;
                if (parsedInfo == null) {
                    userInfoObj = new UserInfoObj();
                }
                defaultOAuthClient.setUserInfo(userInfoObj);
            } else {
                defaultOAuthClient.setUserInfo(UserInfoObj.b(split[6]));
            }
            // The access token is optional and is read only when an eighth part exists.
            if (split.length > 7) {
                defaultOAuthClient.setAccessToken(new OAuthToken(split[7].trim()));
            }
            return defaultOAuthClient;
        } catch (Exception e2) {
            Log2.logException("OAuthClient", "clientFactory failed", e2);
            return null;
        }
    }

    public OAuthToken getAccessToken() {
        return this.accessToken;
    }

    public int getType() {
        return this.type;
    }

    public String getAppId() {
        return this.appId;
    }

    public OAuthToken getRefreshToken() {
        return this.refreshToken;
    }

    public String getOpenId() {
        UserId userId = this.userId;
        return userId != null ? userId.c : null;
    }

    /**
     * Returns 0 when no UserId has been set, just as getOpenId returns null in that case.
     */
    public long getUin() {
        UserId userId = this.userId;
        if (userId != null) {
            return userId.b;
        }
        return 0;
    }

    public UserId getUserId() {
        return this.userId;
    }

    public boolean isAutoRefresh() {
        return this.autoRefresh;
    }

    public void setAccessToken(OAuthToken accessToken) {
        this.accessToken = accessToken;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRefreshToken(OAuthToken refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setOpenId(String openId) {
        if (this.userId == null) {
            this.userId = new UserId();
        }
        this.userId.c = openId;
    }

    public void setUin(long uin) {
        if (this.userId == null) {
            this.userId = new UserId();
        }
        this.userId.b = uin;
    }

    public void setUserId(UserId userId) {
        this.userId = userId;
    }

    public void setUserInfo(UserInfoObj userInfoObj) {
        this.userInfo = userInfoObj;
    }

    public String toStorageString() {
        // Field order matches what fromStringArray reads: type, open id, uin, app id, refresh
        // token, auto-refresh, user info, access token, then the version 2; a missing token or
        // user info becomes an empty field.
        StringBuilder append = new StringBuilder().append(this.type).append("|").append(getOpenId()).append("|").append(getUin()).append("|").append(getAppId()).append("|");
        OAuthToken OAuthToken = this.refreshToken;
        StringBuilder append2 = append.append(OAuthToken == null ? "" : OAuthToken.toKeyString()).append("|").append(isAutoRefresh()).append("|");
        UserInfoObj userInfoObj = this.userInfo;
        StringBuilder append3 = append2.append(userInfoObj == null ? "" : userInfoObj.r()).append("|");
        OAuthToken OAuthToken2 = this.accessToken;
        return append3.append(OAuthToken2 != null ? OAuthToken2.toKeyString() : "").append("|").append(2).toString();
    }

    @Override
    public String toString() {
        // Same layout as toStorageString, but tokens go through OAuthToken.toString, so the token
        // text itself appears.
        StringBuilder append = new StringBuilder().append(this.type).append("|").append(getOpenId()).append("|").append(getUin()).append("|").append(getAppId()).append("|");
        OAuthToken OAuthToken = this.refreshToken;
        StringBuilder append2 = append.append(OAuthToken == null ? "" : OAuthToken.toString()).append("|").append(isAutoRefresh()).append("|");
        UserInfoObj userInfoObj = this.userInfo;
        StringBuilder append3 = append2.append(userInfoObj == null ? "" : userInfoObj.r()).append("|");
        OAuthToken OAuthToken2 = this.accessToken;
        return append3.append(OAuthToken2 != null ? OAuthToken2.toString() : "").append("|").append(2).toString();
    }

    public OAuthClientBase(UserId userId, OAuthToken accessToken, OAuthToken refreshToken, String appId, String callbackUrl, boolean autoRefresh) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.appId = appId;
        this.callbackUrl = callbackUrl;
        this.autoRefresh = autoRefresh;
    }
}
