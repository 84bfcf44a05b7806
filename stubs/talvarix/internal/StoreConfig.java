// Stand-in for the carrier SDK's database settings of a shark instance's report store.
package talvarix.internal;

public class StoreConfig {
    public String name = "shark_store";
}
