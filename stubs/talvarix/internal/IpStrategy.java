// Stand-in for the carrier SDK's address strategy: which ip stack to use and which addresses to try.
package talvarix.internal;

import java.util.List;

public interface IpStrategy {
    int getIpStack();

    boolean fillIpList(List<String> firstList, List<String> secondList);

    /** How many addresses the strategy offers; none by default. */
    default int getCount() {
        return 0;
    }
}
