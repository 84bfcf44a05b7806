// Stand-in for the carrier SDK's OAID provider.
package talvarix.internal;

public interface OaidProvider {
    String getOaid();
}
