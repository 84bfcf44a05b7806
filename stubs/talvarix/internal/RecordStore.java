// Stand-in for the carrier SDK's plug-in record store: there is no plug-in engine here, so no plug-in is installed.
package talvarix.internal;

import java.util.ArrayList;
import java.util.List;

public final class RecordStore {
    private static final RecordStore INSTANCE = new RecordStore();

    public static RecordStore getInstance() {
        return INSTANCE;
    }

    public static List<GourdItem> queryItems(String filter) {
        return new ArrayList<>();
    }
}
