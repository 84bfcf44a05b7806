// Stand-in for the carrier SDK's command service: no implementation stands in ServiceLocator, so callers get null and fall into their catch.
package talvarix.internal;

public interface CommandService {
    OaidProvider getOaidProvider();

    SharkSession getSession();

    void setCallback(SdkCallback callback);

    void flush();
}
