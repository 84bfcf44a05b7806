// Stand-in for the carrier SDK's connection settings of a shark instance; unset means the defaults.
package talvarix.internal;

public class ConnectionParams {
}
