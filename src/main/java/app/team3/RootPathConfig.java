package app.team3;

import android.content.Context;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.VelneliaRootActivity;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.teams.provider.TeamRepository;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.international.LocaleUtils;

import singleton.SingletonFactory;

/**
 * Holds the current work team for the process. A teamId of -1 means no team, matching
 * IdUtils.isValidTeamId.
 */
public class RootPathConfig {

    public static SingletonFactory<RootPathConfig, Void> FACTORY = new SingletonFactory<RootPathConfig, Void>() {
        @Override
        public RootPathConfig create(Void obj) {
            return new RootPathConfig();
        }
    };

    public static RootPathConfig getInstance() {
        return FACTORY.get(null);
    }

    public long teamId = -1L;
    public TeamItem team;

    /**
     * Loads the team on first use from the application's current work team id. It stays null when
     * that id is -1.
     */
    public TeamItem getTeam() {
        if (team == null) {
            setTeam(VelneliaApplication.getInstance().getMainLandUin(), VelneliaApplication.getInstance().getCurrentWorkTeamId());
        }
        return team;
    }

    public long getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        if (team == null) {
            return "";
        }
        return team.getTeamName();
    }

    /**
     * Passing -1 clears the team without querying the repository.
     */
    public void setTeam(long uin, long teamId) {
        this.teamId = teamId;
        if (teamId != -1L) {
            team = TeamRepository.queryTeam(uin, teamId);
        } else {
            team = null;
        }
    }

    /**
     * Without a loaded team this is always false.
     */
    public boolean hasSpace() {
        if (team == null) {
            return false;
        }
        return team.getTotalSpace() - team.getUsedSpace() > 10 * 1024 * 1024;
    }

    public void clear() {
        team = null;
        teamId = -1L;
        PreferenceUtil.setTeamContext(-1L);
    }

    /**
     * Persists the dialog flag and refreshes locale and login state, then relaunches the root
     * activity past the splash screen.
     */
    public final void restartApp(Context context) {
        PreferenceUtil.setTeamSwitchDialog(true);
        LocaleUtils.updateLocale(VelneliaApplication.getInstance());
        VelneliaApplication.getInstance().setLoginTime(teamId);
        VelneliaApplication.getInstance().resetGroupData();
        VelneliaApplication.getInstance().clearLoginInfoDefault();
        VelneliaApplication.getInstance().initAfterLogin(true, true, false);
        VelneliaRootActivity.launchSkipSplash(context);
    }

    /**
     * A null team means leaving the team: the id goes back to -1. In both branches the team
     * context is persisted before the restart sequence runs.
     */
    public void switchTeam(Context context, TeamItem team) {
        if (team == null) {
            teamId = -1L;
            this.team = null;
            PreferenceUtil.setTeamContext(teamId);
            restartApp(context);
            return;
        }
        this.team = team;
        teamId = team.getTeamUin();
        PreferenceUtil.setTeamContext(teamId);
        restartApp(context);
    }

    public void exitTeam(Context context) {
        switchTeam(context, null);
    }

    /**
     * The team id that the application takes as its login time when it is initialized again.
     */
    public long getLoginTime() {
        return teamId;
    }

    /**
     * Goes back to the personal space: the team is dropped and -1 is persisted as team context.
     */
    public void reload() {
        clear();
    }

    /**
     * Leaves the team for the personal space and initializes the application again for it,
     * without relaunching any screen.
     */
    public void resetRoot(VelneliaApplication app) {
        reload();
        app.setLoginTime(getLoginTime());
        app.resetGroupData();
        app.clearLoginInfoDefault();
        app.initAfterLogin(true, true, false);
    }

    /**
     * False without a loaded team.
     */
    public boolean isExpired() {
        TeamItem current = getTeam();
        return current != null && current.isExpired();
    }

    /**
     * True when the team has used all of the capacity its owner has.
     */
    public boolean isOwnerCapacityLimited() {
        TeamItem current = getTeam();
        return current != null && current.getUsedSpace() >= current.getTotalSpace();
    }

    /**
     * Posted once the team list has been fetched in team mode.
     */
    public static class TeamChangedEvent {
    }

    /**
     * Tells that the team has reached its owner's capacity.
     */
    public static class TeamLimitEvent {
    }
}
