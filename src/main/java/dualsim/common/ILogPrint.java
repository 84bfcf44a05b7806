package dualsim.common;

/**
 * Where the king card code writes its log lines.
 */
public interface ILogPrint {
    void print(String message);
}
