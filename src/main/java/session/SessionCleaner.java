package session;

import app.team3.RootPathConfig;

/**
 * Clears the state that belongs to the logged-in user's session.
 */
public class SessionCleaner {
    /**
     * Drops the user's current team, so the next session starts outside any team.
     */
    public static void clear() {
        RootPathConfig.getInstance().clear();
    }
}
