package com.qq.qcloud.active;

/**
 * The current activity (a promotion the server runs): its text, its page and until when it runs.
 */
public class ActiveInfo {
    public boolean isValid;
    public long id;
    public String text = "";
    /** The page of the activity; ${clientuin} and ${clientkey} in it stand for the account. */
    public String url = "";
    /** When it ends, in milliseconds. */
    public long expireTime;
}
