// Stand-in for the carrier SDK's cache settings of a shark instance: the defaults.
package talvarix.internal;

public class CacheConfig {
}
