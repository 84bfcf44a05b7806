// Stand-in for the chat app's sign-in SDK: its log settings.
package oicq.wlogin_sdk.tools;

public final class util {
    /** How much the SDK logs; the stand-in logs nothing. */
    public static int LOG_LEVEL;
    public static boolean LOGCAT_OUT;

    private util() {
    }
}
