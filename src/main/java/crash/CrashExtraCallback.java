package crash;

/**
 * Asked by crash reporting while it handles a crash: onCrashHandleStart first, then onCrash
 * (false drops the report), the extra text and bytes to attach, and onCrashHandleEnd last.
 */
public abstract class CrashExtraCallback {

    public abstract void onCrashHandleStart(boolean isNative);

    public abstract boolean onCrash(boolean isNative, String threadName, String crashFingerPrint,
                                    String exceptionType, String crashStack, int pid, long tid,
                                    String threadList, String filePathList, String abi, String api);

    public abstract String getExtraMessage(boolean isNative, String threadName, String crashFingerPrint,
                                           String exceptionType, int signal, long tid);

    public abstract byte[] getExtraBytes(boolean isNative, String threadName, String crashFingerPrint,
                                         String exceptionType, int signal, long tid);

    public abstract boolean onCrashHandleEnd(boolean handled);
}
