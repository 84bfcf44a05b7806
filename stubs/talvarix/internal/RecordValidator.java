// Stand-in for the carrier SDK's check of running plug-ins: there is no plug-in engine here, so none is running.
package talvarix.internal;

import java.util.HashMap;
import java.util.Map;

public final class RecordValidator {
    private RecordValidator() {
    }

    /** Running plug-ins keyed "id_version". */
    public static Map<String, String> getRunningItems() {
        return new HashMap<>();
    }
}
