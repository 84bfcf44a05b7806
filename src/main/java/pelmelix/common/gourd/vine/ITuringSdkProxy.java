package pelmelix.common.gourd.vine;

/**
 * Connects the host's identifier source to the SDK and tells it when new data is there.
 */
public interface ITuringSdkProxy {
    void setImpl(ITuringSdk sdk);

    void notifyData();
}
