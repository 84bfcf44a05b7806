/*
 * Turns team requests into PackMaps and dispatches them by action string through
 * PackMapDispatcher, whose createHandler picks the action object. A single instance comes from a
 * SingletonFactory, and the private constructor leaves no other way to make one.
 */
package app.team;

import com.qq.qcloud.service.PackMap;

import app.team2.TeamListAction;
import app.team2.TeamModifyAction;

import app.action.Action;
import app.action.PackMapDispatcher;
import app.action.ResultDispatcher;

import app.collect.SingletonFactory;

public final class TeamManager extends PackMapDispatcher {

    public static final String ACTION_TEAM_LIST_REQ = "com.qq.qcloud.action.ACTION_TEAM_LIST";
    public static final String ACTION_MODIFY_TEAM_REQ = "com.qq.qcloud.action.ACTION_MODIFY_TEAM";

    @Override
    public Action createHandler(String action) {
        switch (action) {
            case ACTION_TEAM_LIST_REQ: {
                return new TeamListAction();
            }
            case ACTION_MODIFY_TEAM_REQ:
                return new TeamModifyAction();
        }
        // Any other action string yields null.
        return null;
    }

    public static SingletonFactory<TeamManager, Void> factory = new SingletonFactory<TeamManager, Void>() {
        @Override
        public TeamManager create(Void arg) {
            return new TeamManager();
        }
    };

    private TeamManager() {
    }

    public static TeamManager getInstance() {
        // The factory takes no argument, so null is passed.
        return factory.get(null);
    }

    public void fetchTeamList(long uin, ResultDispatcher callback) {
        // The callback goes in under the CALLBACK key, unlike the safe box requests, which use
        // RECEIVER.
        PackMap data = new PackMap();
        data.put("com.qq.qcloud.extra.UIN", uin);
        data.put("com.qq.qcloud.extra.CALLBACK", callback);
        dispatch(ACTION_TEAM_LIST_REQ, data);
    }

    /** Same as fetchTeamList. */
    public void fetchTeams(long uin, ResultDispatcher callback) {
        fetchTeamList(uin, callback);
    }

    /**
     * Sends only the two watermark flags, with no user id or callback in the map.
     */
    public void updateWatermark(boolean preview, boolean share) {
        PackMap data = new PackMap();
        data.put("com.qq.qcloud.WATER_MARK_PREVIEW", preview);
        data.put("com.qq.qcloud.WATER_MARK_SHARE", share);
        dispatch(ACTION_MODIFY_TEAM_REQ, data);
    }

}
