/*
 * Static entry point for team storage that adds no logic of its own: reads go to TeamQueries and
 * writes go to TeamItemSync.
 */
package com.qq.qcloud.teams.provider;

import com.qq.qcloud.teams.model.TeamItem;

import java.util.List;

public final class TeamRepository {

    public static List<TeamItem> queryTeams(long uin) {
        return TeamQueries.queryTeams(uin);
    }

    /**
     * Returns the same result as queryTeams.
     */
    public static List<TeamItem> getTeams(long uin) {
        return queryTeams(uin);
    }

    public static TeamItem queryTeam(long uin, long teamUin) {
        return TeamQueries.queryTeam(uin, teamUin);
    }

    public static void clearTeams(long uin) {
        TeamItemSync.deleteByUin(uin);
    }

    public static void saveTeams(long uin, List<TeamItem> teams)  {
        TeamItemSync.syncTeams(uin, teams);
    }
}
