/*
 * Concrete OAuth client that adds a small string-keyed extras map to the base fields;
 * fromStringArray uses it for types other than 1 and 3, and its full constructor sets no callback
 * URL.
 */
package auth;

import com.tencent.wns.data.UserId;

import java.util.HashMap;
import java.util.Map;

public class DefaultOAuthClient extends OAuthClientBase {

    public Map<String, Object> extras = new HashMap<>(2);

    public DefaultOAuthClient() {}

    public void put(String key, Object value) {
        extras.put(key, value);
    }

    public Object get(String key) {
        return extras.get(key);
    }

    public DefaultOAuthClient(String appId, UserId userId, OAuthToken accessToken, OAuthToken refreshToken, boolean autoRefresh) {
        super(userId, accessToken, refreshToken, appId, null, autoRefresh);
    }
}
