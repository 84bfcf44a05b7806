package corona.graffito;

/**
 * A patch named in the manifest meta-data (value "Graffito.Patch") that changes Graffito when it is
 * installed, for example by registering components. It needs a public no-argument constructor.
 */
public interface Patch {

    void applyPatch(Graffito graffito);
}
