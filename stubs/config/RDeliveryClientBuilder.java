// Stand-in for the remote-config SDK's client context: holds the storage, network and log parts the client is built with.
package config;

public class RDeliveryClientBuilder {
    public final Object storageFactory;
    public final Object storage;
    public final Object network;
    public final Object log;

    public RDeliveryClientBuilder(Object storageFactory, Object storage, Object network, Object log) {
        this.storageFactory = storageFactory;
        this.storage = storage;
        this.network = network;
        this.log = log;
    }
}
