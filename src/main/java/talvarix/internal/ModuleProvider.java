/*
 * Exposes two factories; SharkClient registers this provider and keeps its getServiceFactory()
 * result.
 */
package talvarix.internal;

public interface ModuleProvider {
    HandlerThreadFactory getSettings();

    CipherOps getServiceFactory();
}
