// Stand-in for the carrier SDK's module names: the module types whose names prefix its keys.
package talvarix.internal;

public final class Modules {
    private Modules() {
    }

    public enum ModuleType {
        comm_
    }
}
