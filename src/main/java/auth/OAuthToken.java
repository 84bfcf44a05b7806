/*
 * Holds a token string with its creation time and time-to-live in milliseconds, answers expiry
 * checks against the current clock, and parses and prints the form token#createTime#ttl.
 */
package auth;

public class OAuthToken implements Cloneable {
    public long createTime;
    public transient long expireTime;
    public String token;
    public long ttl;

    /**
     * Example: createTime 1000, ttl 500 and a clock of 1500 give 500 >= 500, so the token counts
     * as expired; a ttl of 0 is expired at once.
     */
    public boolean isExpired() {
        logging.Log2.i("OAuthToken", "ttl=" + this.ttl + ",System.currentTimeMillis()=" + System.currentTimeMillis() + ", createTime=" + this.createTime + ",ttl=" + this.ttl);
        return System.currentTimeMillis() - this.createTime >= this.ttl;
    }

    public boolean isExpiredAfter(long millis) {
        return System.currentTimeMillis() - this.createTime >= millis;
    }

    // Only the token's length is written, not the token itself
    public String toKeyString() {
        StringBuilder sb = new StringBuilder();
        String str = this.token;
        return sb.append(str == null ? "0" : Integer.valueOf(str.length())).append("#").append(this.createTime).append("#").append(this.ttl).toString();
    }

    @Override
    public String toString() {
        return this.token + "#" + this.createTime + "#" + this.ttl;
    }

    public OAuthToken(String str, long ttl) {
        this(str, ttl, System.currentTimeMillis());
    }

    /**
     * Input that does not split into exactly three parts leaves token null and the times 0;
     * non-numeric times throw NumberFormatException.
     */
    public OAuthToken(String str) {
        String[] split = str.split("#");
        if (split.length == 3) {
            this.token = split[0];
            this.createTime = Long.parseLong(split[1]);
            this.ttl = Long.parseLong(split[2]);
            this.expireTime = this.createTime + this.ttl;
        }
    }

    public OAuthToken(String str, long ttl, long createTime) {
        this.token = str;
        this.ttl = ttl;
        this.createTime = createTime;
        this.expireTime = createTime + ttl;
    }
}
