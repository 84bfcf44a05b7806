package serverselect;

import com.tencent.wns.session.ServerProfile;

/**
 * Picks the servers a session connects to: reset gives the first candidates, nextProfile the
 * fallbacks after a failure (null when none remain), save keeps the one that worked.
 */
public abstract class ServerSelector {

    public abstract ServerProfile[] reset(boolean flag, boolean flag1);

    public abstract ServerProfile[] nextProfile(ServerProfile profile, int code);

    public abstract boolean save(ServerProfile profile);

    public abstract boolean shouldRetry();
}
