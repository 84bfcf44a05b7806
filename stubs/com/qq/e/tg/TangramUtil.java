// Stand-in for the ad SDK's utilities: with no ad SDK there is no key to seal user data for the ad opt-out page, so none is handed out.
package com.qq.e.tg;

public class TangramUtil {
    /** The sealed form of the user data; empty, as nothing is sealed without the ad SDK. */
    public static String encryptUserData(String userData) {
        return "";
    }
}
