/*
 * Shows the user's notes on one screen that switches between a note list filtered by group and a
 * recycle-bin list, with a title bar, a bottom operation bar and buttons to add text or voice
 * notes. currentMode holds the selected group and is read from preferences in onCreate before
 * initViews, because a newly created NoteFragment takes its group id from it. Group changes arrive
 * through onActivityResult, which swaps fragments with switchFragment and then calls updateMode
 * and showGroup. reloadCurrentGroup runs on every resume and re-queries the group in a background
 * job so the header's name and count stay current. openSearch slides the title bar out, and the
 * 601 result slides it back.
 */
package com.qq.qcloud.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.BottomBarFragment;
import app.library.NoteFragment;
import app.note.rename.NoteGroupDbHelper;
import app.provider.UserActivityTracker;
import app.recycle.notelist.RecycleNoteFragment;
import app.thread.ThreadUtil2;

import com.qq.qcloud.R;
import com.qq.qcloud.framework.content.ContentFragment;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.TitleBarAdapter;
import com.qq.qcloud.note.group.NoteGroupActivity;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.search.SearchActivity;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import noteopen.NoteViewLauncher;

import tasks.TaskRunner;

import java.lang.ref.WeakReference;

public class NoteListActivity extends RootTitleBarActivity {
    public NoteFragment noteFragment;

    public RecycleNoteFragment groupFragment;

    public ContentFragment currentFragment;

    /**
     * 当前的模式, -1表示全部，-2表示回收站, >= 0 对应各个分组的id
     */
    public int currentMode;

    public NoteGroupItem currentGroup;

    public View addNoteView;

    public View addVoiceView;

    public TextView groupNameView;

    public View bottomBar;
    public String preScenes;
    public int titleBarHeight = 0;


    public static void start(Activity context) {
        startWithScenes(context, null);
    }

    /**
     * start launches with no previous scene. startWithScenes adds the extra only when the name is
     * non-empty, and onCreate reads it back into preScenes.
     */
    public static void startWithScenes(Activity context, String preFragmentName) {
        Intent intent = new Intent(context, NoteListActivity.class);
        if (!TextUtils.isEmpty(preFragmentName)) {
            intent.putExtra("intent_key_pre_scenes", preFragmentName);
        }
        context.startActivity(intent);
    }

    /**
     * Repeating the current mode does nothing. The recycle bin (-2) only reloads its fragment and
     * leaves currentMode and the stored preference unchanged, so the last note group survives a
     * visit to the bin. Any other id becomes the current mode, is saved, and is passed to the note
     * fragment.
     */
    public final void updateMode(int groupId) {
        if (groupId == currentMode)
            return;
        if (groupId == -2) {
            groupFragment.reload();
        } else {
            currentMode = groupId;
            PreferenceUtil.setLastNoteGroupId(groupId);
            noteFragment.setGroupId(groupId);
        }
    }

    public MainFrameTitleBarAdapter getTitleBarAdapter4() {
        return (MainFrameTitleBarAdapter) getTitleBarAdapter();
    }

    public final void initViews() {
        bottomBar = findViewById(R.id.bottom_bar);
        groupNameView = (TextView) findViewById(R.id.note_group_name);
        addNoteView = findViewById(R.id.add_note);
        addVoiceView = findViewById(R.id.add_voice);

        groupNameView.setVisibility(View.GONE);
        groupNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteGroupActivity.launch(NoteListActivity.this, null, 2, currentGroup, null, false);
            }
        });

        addNoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.reportById(44001);
                NoteViewLauncher.openRichTextForResult(NoteListActivity.this, null, 1, currentMode);
            }
        });
        addVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDispatcher.reportById(44001);
                NoteViewLauncher.openVoiceNoteWithFlags(NoteListActivity.this,null, 1, currentMode);
            }
        });

        // Fragments are looked up by their class-name tag, the same tag switchFragment adds them
        // under, so after the activity is recreated the existing instances are reused rather than
        // duplicated. A new NoteFragment starts on currentMode.
        noteFragment = (NoteFragment) getSupportFragmentManager().findFragmentByTag(NoteFragment.class.getName());
        if (noteFragment == null) {
            noteFragment = NoteFragment.newInstance();
            noteFragment.setGroupId(currentMode);
        }
        groupFragment = (RecycleNoteFragment) getSupportFragmentManager().findFragmentByTag(RecycleNoteFragment.class.getName());
        // currentFragment is still null here, so the switch always happens: a restored
        // groupFragment, if there is one, is hidden, and the note list is added or shown.
        switchFragment(groupFragment, noteFragment);
    }

    public final void showGroup(NoteGroupItem item) {
        currentGroup = item;
        groupNameView.setVisibility(View.VISIBLE);
        int count = item.getNoteCount();
        // The header shows the name followed by the count in parentheses, with a dash for a
        // negative count: a group named Work with 3 notes shows Work(3), and with -1 it shows
        // Work(-).
        groupNameView.setText(item.getName() + '(' + (count < 0 ? "-" : count) + ')');
    }

    /**
     * Does nothing when to is already current. Otherwise it hides from, when one is given, and
     * either adds to under its class-name tag or shows it if it is already added. Commits allow
     * state loss, so a switch made after the state is saved may be lost if the activity is later
     * restored. The add buttons are shown only for the note list, never for the recycle bin.
     */
    public final void switchFragment(ContentFragment from, ContentFragment to) {
        if (currentFragment == to)
            return;
        currentFragment = to;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (!to.isAdded()) {
            if (from == null) {
                ft.add(R.id.note_container, to, to.getClass().getName())
                        .commitAllowingStateLoss();
            } else {
                ft.hide(from).add(R.id.note_container, to, to.getClass().getName())
                        .commitAllowingStateLoss();
            }
        } else {
            if (from == null) {
                ft.show(to).commitAllowingStateLoss();
            } else {
                ft.hide(from).show(to).commitAllowingStateLoss();
            }
        }
        addNoteView.setVisibility(to instanceof NoteFragment ? View.VISIBLE : View.GONE);
        addVoiceView.setVisibility(to instanceof NoteFragment ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTitleClickUnhandled(View target, BaseTitleBar.TitleClickType clickType) {
        switch (clickType) {
            case BACK_CLICK_TYPE:
                finish();
                return true;
            // Edit mode is handed to the current fragment and the bottom bar is hidden;
            // refreshPresenter shows the bar again.
            case EDIT_CLICK_TYPE:
                currentFragment.setTitleBarEditable();
                bottomBar.setVisibility(View.GONE);
                return true;
        }
        return false;
    }

    @Override
    public void refreshPresenter() {
        super.refreshPresenter();
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public BottomBarFragment createPresenter() {
        final BottomBarFragment operationBar = new BottomBarFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fw_operation_bar, operationBar);
        transaction.commit();
        return operationBar;
    }

    @Override
    public BaseTitleBar createTitleBar() {
        return (BaseTitleBar) findViewById(R.id.appbar);
    }

    @Override
    public TitleBarAdapter createTitleBarAdapter() {
        return new MainFrameTitleBarAdapter(this) {

            @Override
            public boolean onItemClicked(MainFrameTitleBarParams params) {
                // When the activity was opened with a previous-scene name, that name replaces the
                // back title unless the two already match.
                if (!TextUtils.isEmpty(preScenes) && !TextUtils.equals(preScenes, params.backTitle)) {
                    params.backTitle = preScenes;
                }
                return super.onItemClicked(params);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logError("NoteListActivity", "onActivityResult");
        // Code 1 matches the value the add-note handlers pass, and 601 the value openSearch uses.
        // Returning from the editor therefore refreshes the group, and returning from search
        // slides the title bar back.
        switch (requestCode) {
            case 1:
                reloadCurrentGroup();
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // data is read only on RESULT_OK; if the group extra is missing, nothing
                    // changes.
                    NoteGroupItem groupItem = data.getParcelableExtra("intent_key_current_note_group");
                    if (groupItem != null) {
                        int groupId = groupItem.getGroupId();
                        // The fragment is switched before updateMode so the list on screen already
                        // matches the new mode; for -2 the recycle fragment is created on first
                        // use.
                        if (groupId == -2) {
                            if (groupFragment == null) {
                                groupFragment = RecycleNoteFragment.newInstance();
                            }
                            if (currentFragment != groupFragment) {
                                switchFragment(currentFragment, groupFragment);
                            }
                        } else {
                            if (currentFragment != noteFragment) {
                                switchFragment(currentFragment, noteFragment);
                            }
                        }
                        updateMode(groupId);
                        showGroup(groupItem);
                    }
                }
                break;
            case 601:
                showTitleBarAnimation();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentViewNoTitle(R.layout.activity_note);
        // -1, the all-notes mode, is the fallback when no group id was stored. It must be set
        // before initViews, which hands it to a new NoteFragment.
        currentMode = -1;
        currentMode = PreferenceUtil.getLastNoteGroupId(currentMode);
        initViews();
        preScenes = getIntent().getStringExtra("intent_key_pre_scenes");
    }

    @Override
    public boolean onDialogClick(int which, Bundle params) {

        // Dialog clicks go to the current fragment when it is visible, and otherwise fall back to
        // the activity's own handling.
        if (currentFragment != null && currentFragment.isVisibleToUser()) {
            return currentFragment.onDialogClick(which, params);
        }

        return super.onDialogClick(which, params);
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadCurrentGroup();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Runs only while the note list is current. The uin and mode are captured before the job
     * starts, so the background query uses those values. onPostExecute reaches the activity
     * through a weak reference and skips the update if the activity is gone or finishing.
     */
    public void reloadCurrentGroup() {
        if (!isFinishing() && currentFragment instanceof NoteFragment) {
            final long uin = getUin();
            final int mode = currentMode;
            final WeakReference<NoteListActivity> activityRef = new WeakReference<>(this);
            AsyncJob.execute(new AsyncJob<NoteGroupItem>(getHandler()) {
                @Override
                public NoteGroupItem doInBackground(TaskRunner.TaskContext tc) {
                    NoteGroupItem groupItem;
                    // Mode -1 loads the all-notes group, and any other mode loads that group. If
                    // the lookup returns null, it falls back to the all-notes group.
                    if (mode == -1) {
                        groupItem = NoteGroupDbHelper.queryAllGroup(uin);
                    } else {
                        groupItem = NoteGroupDbHelper.queryGroup(uin, mode);
                    }
                    if (groupItem == null) {
                        groupItem = NoteGroupDbHelper.queryAllGroup(uin);
                    }
                    return groupItem;
                }

                @Override
                public void onPostExecute(TaskRunner.TaskContext tc, NoteGroupItem item) {
                    if (item != null) {
                        NoteListActivity activity = activityRef.get();
                        if (activity != null && !activity.isFinishing()) {
                            int groupId = item.getGroupId();
                            // When the loaded group's id differs from the captured mode, as after
                            // the fallback, updateMode brings currentMode and the stored
                            // preference into line before the header is refreshed.
                            if (groupId != mode) {
                                activity.updateMode(groupId);
                            }
                            activity.showGroup(item);
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies only while the recycle bin is shown and the current group is the bin (-2). The new
     * count is stored on that item and the header is redrawn.
     */
    public void updateGroupCount(int count) {
        if (!isFinishing() && currentFragment instanceof RecycleNoteFragment) {
            if (this.currentGroup != null && this.currentGroup.getGroupId() == -2) {
                this.currentGroup.setNoteCount(count);
                showGroup(this.currentGroup);
            }
        }
    }

    public void setGroupFragment(RecycleNoteFragment groupFragment) {
        this.groupFragment = groupFragment;
    }

    public void setNoteFragment(NoteFragment noteFragment) {
        this.noteFragment = noteFragment;
    }

    /**
     * Search starts with request code 601, and onActivityResult responds to that code by sliding
     * the title bar back down.
     */
    public void openSearch() {
        hideTitleBarAnimation();
        int duration = getResources().getInteger(R.integer.title_bar_push_animation_duration);
        // open search once the title bar has slid away
        ThreadUtil2.postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchActivity.startIndependentSearchForResult(NoteListActivity.this, 601, 4);
            }
        }, duration);
    }

    public final void showTitleBarAnimation() {
        int animationDuration = getResources().getInteger(R.integer.title_bar_push_animation_duration);
        // Slides the title bar from -titleBarHeight back into place. titleBarHeight is set only by
        // hideTitleBarAnimation, so while it is still 0 this moves nothing.
        Animation translateDownAnim = new TranslateAnimation(0, 0, -titleBarHeight, 0);
        translateDownAnim.setDuration(animationDuration);

        Animation animation = new TranslateAnimation(0, 0, -titleBarHeight, 0);
        animation.setDuration(animationDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (getTitleBar() != null)
            getTitleBar().startAnimation(translateDownAnim);
    }

    public final void hideTitleBarAnimation() {
        // The title bar height is read once and cached so that showTitleBarAnimation can reverse
        // the same distance.
        if(titleBarHeight == 0)
            titleBarHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        int animationDuration = getResources().getInteger(R.integer.title_bar_push_animation_duration);
        Animation translateUpAnim = new TranslateAnimation(0, 0, 0, -titleBarHeight);
        translateUpAnim.setDuration(animationDuration);
        // Fill-after keeps the bar at its raised offset after the animation ends, so it stays
        // hidden until showTitleBarAnimation starts a new animation.
        translateUpAnim.setFillAfter(true);

        Animation animation = new TranslateAnimation(0, 0, 0, -titleBarHeight);
        animation.setDuration(animationDuration);
        animation.setFillAfter(true);

        if (getTitleBar() != null)
            getTitleBar().startAnimation(translateUpAnim);
    }
}
