// Stand-in for the carrier SDK's shark id: one random id per process.
package talvarix.internal;

import java.util.UUID;

public final class SharkIdProvider {
    private static final String ID = UUID.randomUUID().toString();

    private SharkIdProvider() {
    }

    public static String get() {
        return ID;
    }
}
