/*
 * Lets the tools screen switch between personal use and the user's teams. selectTeam stores the
 * team list and either acts at once on a single team or shows a TeamListMenuDialog with a personal
 * entry followed by one entry per team, marking the current one. A pick is then handed to
 * RootPathConfig to switch or exit the team, or leads to an expired-team alert. The helper borrows
 * ToolsFragment for strings, resources, the main frame and the child fragment manager, and release
 * drops that reference together with the switch dialog.
 */
package com.qq.qcloud.framework.content;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qq.qcloud.R;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import app.team3.RootPathConfig;
import ui.dialog.AlertDialogFragment;
import ui.dialog.TeamSwitchDialog;
import ui.teammenu.TeamListMenuDialog;

public class ToolsTeamHelper {
    /**
     * Replaced by setTeamList and selectTeam, and searched by findTeam.
     */
    public List<TeamItem> teams = new ArrayList<>();
    public TeamSwitchDialog switchDialog;
    public ToolsFragment fragment;

    public ToolsTeamHelper(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Linear search by team uin; it returns null when the list is empty or no team matches.
     */
    public TeamItem findTeam(long uin) {
        if (CollectionUtils.isEmpty(teams)) {
            return null;
        }
        for (TeamItem team : teams) {
            if (uin == team.getTeamUin()) {
                return team;
            }
        }
        return null;
    }

    public void dismissDialog() {
        if (switchDialog != null) {
            switchDialog.dismiss();
        }
    }

    public void release() {
        // Methods that use fragment expect release not to have been called yet.
        fragment = null;
        switchDialog = null;
    }

    public void setTeamList(List<TeamItem> teamList) {
        this.teams = teamList;
    }

    public final void showExpiredDialog(final TeamItem teamItem) {
        if (teamItem == null) {
            return;
        }
        String msg = null;
        // Both manager levels get the owner message and the member level gets the member message;
        // any other level leaves the message null.
        if (teamItem.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER.getValue()
                || teamItem.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER_SND.getValue()) {
            msg = fragment.getString(R.string.team_owner_expired_err_tips);
        } else if (teamItem.getAuthLevel() == TeamItem.TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MEMBER.getValue()) {
            msg = fragment.getString(R.string.team_member_expired_err_tips);
        }
        // The positive button carries id 1001 and the negative id is -1; the dialog is shown on
        // the fragment's child fragment manager with the tag "alert".
        AlertDialogFragment dialog = new AlertDialogFragment.Builder()
                .setMessage(msg)
                .setNegativeId(-1)
                .setPositiveButton(fragment.getString(R.string.team_expired_confirm), 1001)
                .build();
        dialog.show(fragment.getChildFragmentManager(), "alert");
    }

    public void showSwitchDialog(boolean show) {
        // Created on first use and reused afterwards; show(boolean) decides whether it is
        // displayed.
        if (switchDialog == null) {
            switchDialog = new TeamSwitchDialog(fragment.getContext());
        }
        switchDialog.show(show);
    }

    public void selectTeam(List<TeamItem> teamList, final long currentUin) {
        // An empty or null list does nothing and keeps the previous teams.
        if (CollectionUtils.isEmpty(teamList)) {
            return;
        }
        this.teams = teamList;
        // With exactly one team no menu is shown: the team is either switched to directly or
        // reported as expired.
        if (teamList.size() == 1) {
            TeamItem teamItem = teams.get(0);
            if (teamItem.isExpired()) {
                showExpiredDialog(teamItem);
            } else {
                switchTeam(teams.get(0));
            }
            return;
        }
        List<TeamListMenuDialog.MenuItem2> menuItems = new ArrayList<>();
        TeamListMenuDialog.MenuItem2 single;
        final TeamItem current = findTeam(currentUin);

        // Id -1 marks the personal entry, which is checked when currentUin matches none of the
        // teams.
        single = new TeamListMenuDialog.MenuItem2(-1L, fragment.getString(R.string.tools_single), true, current == null);
        menuItems.add(single);
        for (TeamItem team : teamList) {

            boolean isExpired = team.isExpired();
            String teamName = TextUtils.isEmpty(team.getTeamName()) ? "" : team.getTeamName();
            // Expired teams get the expired suffix appended to their name, and the item receives
            // the combined text through toString.
            if (isExpired) {
                String expired = fragment.getString(R.string.tools_team_expired);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(teamName).append(expired);
                stringBuilder.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.tools_team_expired)),
                        teamName.length(), teamName.length() + expired.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                teamName = stringBuilder.toString();
            }
            TeamListMenuDialog.MenuItem2 item = new TeamListMenuDialog.MenuItem2(team.getTeamUin(),
                    teamName, true, current != null && current.getTeamUin() == team.getTeamUin());
            menuItems.add(item);
        }
        final TeamListMenuDialog dialog = new TeamListMenuDialog(fragment.getMainFrame());
        dialog.show(menuItems, new TeamListMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(long teamUin) {
                //个人
                if (teamUin == -1) {
                    switchToPersonal();
                    return;
                }
                TeamItem teamItem = findTeam(teamUin);
                // Picking the entry that is already current just closes the menu without
                // switching.
                if (teamItem != null && teamItem.equals(current) || (teamItem == null && current == null)) {
                    dialog.dismiss2();
                    return;
                }
                // An expired team is not switched to; the owner or member expiry alert is shown
                // instead.
                if (teamItem.isExpired()) {
                    showExpiredDialog(teamItem);
                } else {
                    switchTeam(teamItem);
                }
            }
        }, null);
    }

    public void switchTeam(TeamItem teamItem) {
        // Both this method and switchToPersonal hand the main frame to RootPathConfig, which
        // performs the switch.
        RootPathConfig.getInstance().switchTeam(fragment.getMainFrame(), teamItem);
    }

    public void switchToPersonal() {
        RootPathConfig.getInstance().exitTeam(fragment.getMainFrame());
    }
}
