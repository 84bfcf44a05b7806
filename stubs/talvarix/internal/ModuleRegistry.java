// Stand-in for the carrier SDK's module registry: the module provider of the last shark instance built.
package talvarix.internal;

public final class ModuleRegistry {
    public static volatile ModuleProvider provider;

    private ModuleRegistry() {
    }

    public static void register(ModuleProvider moduleProvider) {
        provider = moduleProvider;
    }
}
