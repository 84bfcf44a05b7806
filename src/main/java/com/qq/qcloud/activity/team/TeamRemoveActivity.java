/*
 * Lets the user leave the team space or switch to another team, using a team list that is
 * refreshed on every resume. The fetch result arrives in TeamListCallback, which reads the user's
 * teams from TeamRepository and posts them as message 2001. handleMsg then stores them in
 * teamItems, which the picker and findTeamItem both read. The team button opens a menu built from
 * teamItems. Choosing a live team switches to it, choosing an expired one shows an alert, and the
 * single button leaves the team space through RootPathConfig.
 */
package com.qq.qcloud.activity.team;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.teams.model.TeamItem.TeamAuthLevel;
import com.qq.qcloud.teams.provider.TeamRepository;
import com.qq.qcloud.utils.CollectionUtils;

import app.action.WeakResultCallback;
import app.team3.RootPathConfig;
import ui.dialog.AlertDialogFragment;
import ui.dialog.AlertDialogFragment.Builder;
import app.team.TeamManager;
import ui.teammenu.TeamListMenuDialog;
import ui.teammenu.TeamListMenuDialog.ItemClickListener;
import ui.teammenu.TeamListMenuDialog.MenuItem2;
import app.provider.UserActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class TeamRemoveActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Starts empty and is replaced as a whole by handleMsg, so until the first successful fetch
     * the team picker shows nothing.
     */
    public List<TeamItem> teamItems = new ArrayList<>();
    public RelativeLayout singleButton;
    public TextView teamButton;
    public TextView teamNameText;

    /**
     * Result handler for fetchTeamList; it is static and receives the activity as mInst instead of
     * holding an implicit outer reference.
     */
    public static final class TeamListCallback extends WeakResultCallback<TeamRemoveActivity> {
        public TeamListCallback(TeamRemoveActivity teamRemoveActivity) {
            super(teamRemoveActivity);
        }

        @Override
        public void onReceiveResult(TeamRemoveActivity mInst, int retCode, PackMap data) {
            // Only a zero return code updates the list; any other code leaves teamItems as it was.
            if (retCode == 0) {
                // Message 2001 hands the queried list to handleMsg, where it is stored.
                mInst.sendMessage(2001,
                        TeamRepository.queryTeams(mInst.getUin()));
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_team_remove);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the list reflects changes made while another screen was in
        // front.
        loadTeamList();
    }

    public void onUserInteraction() {
        UserActivityTracker.notifyInteraction();
        super.onUserInteraction();
    }

    public final void initViews() {
        singleButton = (RelativeLayout) findViewById(R.id.single_button);
        teamButton = (TextView) findViewById(R.id.team_button);
        teamNameText = (TextView) findViewById(R.id.team_name_text);

        // 初始化页面
        teamNameText.setText(getString(R.string.current_team_name_text,
                RootPathConfig.getInstance().getTeamName()));
        singleButton.setOnClickListener(this);
        teamButton.setOnClickListener(this);
    }

    public final void loadTeamList() {
        TeamManager.getInstance().fetchTeamList(
                VelneliaApplication.getInstance().getUin(),
                new TeamListCallback(this));
    }

    public final void showExpiredAlert(final TeamItem item) {
        if (item == null) {
            return;
        }

        String tipString = null;
        // Both manager levels get the owner wording and a plain member gets the member wording;
        // for any other level tipString stays null.
        if (item.getAuthLevel() == TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER.getValue() ||
                item.getAuthLevel() == TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MANAGER_SND.getValue()) {
            tipString = getString(R.string.team_owner_expired_err_tips);
        } else if (item.getAuthLevel() == TeamAuthLevel.TEAM_AUTH_LEVEL_TEAM_MEMBER.getValue()) {
            tipString = getString(R.string.team_member_expired_err_tips);
        }

        AlertDialogFragment alertDialog = new Builder()
                .setMessage(tipString)
                .setNegativeId(-1)
                .setPositiveButton(getString(R.string.team_expired_confirm),
                        1001).build();

        alertDialog.show(getSupportFragmentManager(), "alert");
    }

    public final void pickTeam() {
        showTeamPicker(teamItems);
    }

    public void showTeamPicker(List<TeamItem> teamItems) {
        // A null or empty list (for example before the first fetch finishes) means the menu is not
        // shown at all.
        if (CollectionUtils.isEmpty(teamItems)) {
            return;
        }

        List<MenuItem2> menus = new ArrayList<MenuItem2>();

        for (TeamItem team : teamItems) {
            boolean isTeamAlive = !team.isExpired();
            // A null or empty team name becomes "" so the append and length calls below are safe.
            CharSequence teamName = TextUtils.isEmpty(team.getTeamName()) ? "" : team.getTeamName();
            // For an expired team the expired tip text is appended right after the name; e.g. a
            // 4-character name puts the span over the range starting at index 4.
            if (!isTeamAlive) {
                String expire_tips = getString(R.string.tools_team_expired);
                SpannableStringBuilder spannableName = new SpannableStringBuilder();
                spannableName.append(teamName);
                spannableName.append(expire_tips);
                spannableName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tools_team_expired)), teamName.length(), teamName.length() + expire_tips.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                teamName = spannableName.toString();
            }

            // The menu item is keyed by the team uin, which is what the click listener receives
            // back.
            MenuItem2 item = new MenuItem2(team.getTeamUin(), teamName.toString(),
                    true, false);
            menus.add(item);
        }

        final TeamListMenuDialog menu = new TeamListMenuDialog(this);
        menu.show(menus, new ItemClickListener() {
            @Override
            public void onItemClick(long teamUin) {
                // 团队空间跳转
                if (teamUin == -1L) {
                    openTeamCreation();
                } else {
                    // Looks the uin up again in the current teamItems, which may have been
                    // replaced by a newer fetch since the menu was built.
                    TeamItem item = findTeamItem(teamUin);
                    if (item == null) {
                        menu.dismiss2();
                        return;
                    }

                    if (!item.isExpired()) {
                        openTeam(item);
                    } else {
                        showExpiredAlert(item);
                    }
                }
            }
        }, null);
    }

    public void openTeam(TeamItem item) {
        RootPathConfig.getInstance().switchTeam(this, item);
    }

    public void openTeamCreation() {
        RootPathConfig.getInstance().exitTeam(this);
    }

    /**
     * Linear scan that returns the first team whose uin matches, or null when the list is empty or
     * has no match.
     */
    public TeamItem findTeamItem(long teamUin) {
        if (CollectionUtils.isEmpty(teamItems)) {
            return null;
        }

        for (TeamItem item : teamItems) {
            if (teamUin == item.getTeamUin()) {
                return item;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.single_button:
                openTeamCreation();
                break;
            case R.id.team_button:
                pickTeam();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 2001: {
                // Unchecked cast: the payload is whatever TeamListCallback passed for message
                // 2001.
                teamItems = (List<TeamItem>) msg.obj;
                break;
            }
            default: {
                break;
            }
        }
        // The base class still gets every message, including 2001, after this switch.
        super.handleMsg(msg);
    }

}
