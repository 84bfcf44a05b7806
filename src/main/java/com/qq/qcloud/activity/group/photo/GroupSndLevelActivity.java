/*
 * Second-level group screen that shows either the face grid or the album grid, picked by the level
 * type in the launching Intent. For faces the title bar has a normal layout, a hide-or-show-faces
 * edit mode and a merge mode, which are kept as the fragment's filterHidden and filterShown flags.
 * The more button opens a BottomMenuDialog, and the hide-or-show and merge entries handled in
 * onClick enter those modes. The right button completes a mode and back leaves it, and each path
 * updates both the fragment flags and the title through updateTitleBar.
 */
package com.qq.qcloud.activity.group.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.groupdetail.BottomMenuDialog;
import groupdetail.GroupAlbumFragment;
import groupdetail.GroupLevelFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.group.photo.fragment.GroupFaceSndLevelFragment;

import app.provider.UserActivityTracker;

public class GroupSndLevelActivity extends BaseFragmentActivity implements View.OnClickListener {

    public int levelType;
    /**
     * Holds either fragment type; the face-mode code casts it to GroupFaceSndLevelFragment, which
     * only matches level type 0.
     */
    public GroupLevelFragment currentFragment;

    /**
     * Created lazily on the first more-button click and reused after that.
     */
    public BottomMenuDialog moreDialog;

    public static void start(Activity act, int type) {
        Intent intent = new Intent(act, GroupSndLevelActivity.class);
        intent.putExtra("extra_group_snd_level_type", type);
        act.startActivity(intent);
    }

    public final void addLevelFragment() {
        // Type 0 adds the face fragment and type 1 the album fragment; any other value, including
        // the -1 default from onCreate, closes the activity.
        if (levelType == 0) {
            currentFragment = GroupFaceSndLevelFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.group_grid_fragment_fl, currentFragment, "group_level_two")
                    .commit();
        } else if (levelType == 1) {
            currentFragment = GroupAlbumFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.group_grid_fragment_fl, currentFragment, "group_level_two")
                    .commit();
        } else {
            finish();
        }

    }

    public final void updateTitleBar(int type, boolean isFilterHiden, boolean isMerge) {
        mTitleContainer.setBackgroundColor(getResources().getColor(R.color.default_page_bg));
        // Type 1 only sets the tag title. Type 0 picks one of three layouts, checking
        // isFilterHiden before isMerge, so if both are true the hide-or-show layout wins.
        if (type == 1) {
            mCenterTitleView.setText(R.string.group_snd_level_tag_title);
        } else if (type == 0) {
            mRightBtnText.setOnClickListener(this);
            mRightBtnMore.setOnClickListener(this);
            if (isFilterHiden) {
                mLeftBtnText.setText(R.string.cancel_text);
                mLeftBtnText.setTextColor(getResources().getColor(R.color.edit_note_titlecolor));
                mLeftBtnText.setBackgroundDrawable(null);
                mCenterTitleView.setText(R.string.group_snd_level_show_or_hide_face);
                mRightBtnText.setText(R.string.complete_text);
                mRightBtnText.setTextColor(getResources().getColor(R.color.edit_note_titlecolor));
                mRightBtnText.setVisibility(View.VISIBLE);
                mRightBtnMore.setVisibility(View.GONE);
            } else if (isMerge) {
                mLeftBtnText.setText(R.string.cancel_text);
                mLeftBtnText.setTextColor(getResources().getColor(R.color.edit_note_titlecolor));
                mLeftBtnText.setBackgroundDrawable(null);
                mCenterTitleView.setText(R.string.group_snd_level_merge_face);
                mRightBtnText.setText(R.string.complete_text);
                mRightBtnText.setTextColor(getResources().getColor(R.color.edit_note_titlecolor));
                mRightBtnText.setVisibility(View.VISIBLE);
                mRightBtnMore.setVisibility(View.GONE);
            } else {
                // Normal face layout: back icon with empty text, the face title, and the more
                // button shown in place of the right text.
                mLeftBtnText.setText("");
                mLeftBtnText.setBackgroundResource(R.drawable.icon_title_bar_back);
                mCenterTitleView.setText(R.string.group_snd_level_face_title);
                mRightBtnText.setVisibility(View.GONE);
                mRightBtnMore.setVisibility(View.VISIBLE);
            }
        }

    }

    public void setMoreVisible(boolean visible) {
        mRightBtnMore.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackBtnClick() {
        // For the face level, back first leaves merge mode, then hide-or-show mode, restoring the
        // normal title and returning false without calling super. Only when neither mode is on
        // does it fall through to the default back handling.
        if (levelType == 1) {
            return super.onBackBtnClick();
        } else {
            GroupFaceSndLevelFragment ffragment = (GroupFaceSndLevelFragment) currentFragment;
            if (ffragment.isFilterShown()) {
                updateTitleBar(levelType, false, false);
                ffragment.setFilterShown(false);
                return false;
            } else if (ffragment.isFilterHidden()) {
                updateTitleBar(levelType, false, false);
                ffragment.setFilterHidden(false);
                return false;
            } else {
                return super.onBackBtnClick();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_btn_more) {
            if (moreDialog == null) {
                // Built once with variant 1; later clicks only show the same instance again.
                moreDialog = BottomMenuDialog.createInstance(1);
                moreDialog.setListener(this);
            }
            moreDialog.show(getSupportFragmentManager(), "tag_fragment_bottom_dialog");
        } else if (v.getId() == R.id.title_btn_right) {
            // The right button acts as complete: in hide-or-show mode it applies showOrHideFaces,
            // in merge mode mergeDuplicateGroups. The title is then rebuilt from whatever flags
            // the fragment reports afterward.
            GroupFaceSndLevelFragment ffragment = (GroupFaceSndLevelFragment) currentFragment;
            if (ffragment.isFilterHidden()) {
                ffragment.showOrHideFaces();
                updateTitleBar(levelType, ffragment.isFilterHidden(), ffragment.isFilterShown());
            } else if (ffragment.isFilterShown()) {
                ffragment.mergeDuplicateGroups();
                updateTitleBar(levelType, ffragment.isFilterHidden(), ffragment.isFilterShown());
            }
        } else if (v.getId() == R.id.group_face_hide_or_show_tv) {
            GroupFaceSndLevelFragment ffragment = (GroupFaceSndLevelFragment) currentFragment;
            // Relies on moreDialog having been created by the more-button branch, as it is not
            // null-checked here.
            moreDialog.dismiss();
            ffragment.setFilterHidden(true);
            updateTitleBar(levelType, ffragment.isFilterHidden(), ffragment.isFilterShown());
        } else if (v.getId() == R.id.group_face_merge_tv) {
            GroupFaceSndLevelFragment ffragment = (GroupFaceSndLevelFragment) currentFragment;
            moreDialog.dismiss();
            // Merge mode is the fragment's filterShown flag, which updateTitleBar receives as
            // isMerge.
            ffragment.setFilterShown(true);
            updateTitleBar(levelType, ffragment.isFilterHidden(), ffragment.isFilterShown());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_grid);
        levelType = getIntent().getIntExtra("extra_group_snd_level_type", -1);
        // After recreation the FragmentManager already holds the fragment under this tag, so a new
        // one is added only when none is found.
        currentFragment = (GroupLevelFragment) getSupportFragmentManager().findFragmentByTag("group_level_two");
        if (currentFragment == null) {
            addLevelFragment();
        }
        // Runs on every create, restores included, so the title always starts in the normal
        // layout.
        updateTitleBar(levelType, false, false);
        // Attached for every level type, while updateTitleBar attaches it only for type 0.
        mRightBtnText.setOnClickListener(this);
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

}
