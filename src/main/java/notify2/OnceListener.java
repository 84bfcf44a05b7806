/*
 * Forwards notifications to a target. Unless persistent, only the first notification that finds a
 * target set reaches it.
 */
package notify2;

public class OnceListener implements Notifier{
    public Listener target;
    public boolean persistent = false;
    public boolean fired = false;

    @Override
    public void onNotify(boolean result) {

        // A call without a target does not set fired, so the first call after setTarget still goes
        // through.
        if (target == null) return;

        if (fired) {
            return;
        }

        if (!persistent) {
            // fired is set before the target runs, so a notification raised from inside the target
            // is dropped.
            fired = true;
        }
        target.onNotify(result);
    }

    public OnceListener setTarget(Listener target) {
        this.target = target;
        return this;
    }

    public OnceListener setPersistent(boolean value) {
        persistent = value;
        return this;
    }

}
