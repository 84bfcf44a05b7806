package team;

/**
 * The team a recycle-bin item belongs to, by the team id the server gives.
 */
public class TeamInfo {

    public final int teamId;

    public TeamInfo(int teamId) {
        this.teamId = teamId;
    }

    public int getTeamId() {
        return teamId;
    }
}
