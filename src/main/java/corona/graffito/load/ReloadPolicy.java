package corona.graffito.load;

/**
 * Policy for determining whether a load should reload or not.<br/>
 */
public abstract class ReloadPolicy {
    /**
     * Never reloads when the new load equals the current one.
     */
    public static final ReloadPolicy CANCEL = new ReloadPolicy() {
        @Override
        public boolean proceedReload(Load<?> oldLoad, Load<?> newLoad) {
            return false;
        }
    };
    /**
     * Always restarts a load even when it equals the current one.
     */
    public static final ReloadPolicy ALWAYS = new ReloadPolicy() {
        @Override
        public boolean proceedReload(Load<?> oldLoad, Load<?> newLoad) {
            return true;
        }
    };

    /**
     * Determine whether a load should reload or not.
     *
     * @param oldLoad Old load.
     * @param newLoad New load.
     * @return True if new load should proceed to request even if the old load is same.
     */
    public abstract boolean proceedReload(Load<?> oldLoad, Load<?> newLoad);
}
