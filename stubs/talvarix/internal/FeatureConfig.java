// Stand-in for the carrier SDK's feature switches of a shark instance: the ip-stack feature, off unless turned on.
package talvarix.internal;

public class FeatureConfig {
    private final Switches switches = new Switches();

    public Switches getSwitches() {
        return this.switches;
    }

    public static class Switches {
        public volatile boolean enabled = false;

        public boolean isEnabled() {
            return this.enabled;
        }
    }
}
