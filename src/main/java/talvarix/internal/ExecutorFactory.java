/*
 * Supplies new objects on demand: each getSettings call builds a fresh ExecutorImpl and each
 * getServiceFactory call builds a fresh RsaEncryptor.
 */
package talvarix.internal;

public final class ExecutorFactory implements ModuleProvider {
    @Override
    public final HandlerThreadFactory getSettings() {
        return new ExecutorImpl();
    }

    @Override
    public final CipherOps getServiceFactory() {
        return new RsaEncryptor();
    }
}
