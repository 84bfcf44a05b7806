/*
 * Shows one photo group's images in a GroupGalleryFragment and toggles an edit mode with a
 * slide-in panel for set cover, rename, move and delete. The group arrives as a GroupBean under
 * "intent_source", written by putSourceGroup or putGroupId. onCreate reads it before building
 * views, because both the fragment and the background group-info lookup use it. Edit actions go to
 * the fragment, and updateButtons reads the fragment's selection count to enable actions and set
 * the title. While the photo sync is unfinished, the title shows a loading indicator and the
 * activity stays registered with EventDispatcher until a photo CategorySyncFinishEvent arrives or
 * the activity is destroyed.
 */
package com.qq.qcloud.activity.libImage;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.meta.GalleryItemManager;
import com.qq.qcloud.meta.bean.GroupBean;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.model.GalleryGroupInfo;
import app.data.CategorySyncFinishEvent;
import com.qq.qcloud.meta.sync.category.SyncStateHelper;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.utils.GroupInfoTask;
import app.event.EventDispatcher;
import vapor.event.Subscribe;

/**
 * Shows the images of a single group and offers edit actions for the group.
 */

public class ImageGroupViewActivity extends BaseFragmentActivity implements
        OnClickListener {

    private View contentContainer;
    private View editPanel;
    private TextView setCoverButton;
    private TextView renameButton;
    private TextView deleteButton;
    private TextView moveButton;
    private GroupGalleryFragment galleryFragment;
    private GroupBean groupBean;
    private boolean editMode = false;
    /**
     * Holds the name loaded by loadGroup so setNormalTitles can restore it after edit mode.
     */
    private String groupTitle = "";
    /**
     * Result of the last SyncStateHelper check; the title setters use it to decide whether the
     * loading indicator must be redrawn.
     */
    private boolean syncFinished = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        readIntent();
        initActionBar();
        initViews();
        setDisableMultipleTouch(true);
    }

    @SuppressWarnings("deprecation")
    private void initActionBar() {
        // Flips editMode and applies the new state; setNormalTitles installs the same listener
        // again after edit mode.
        setRightTextBtn(R.string.menu_edit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                toggleEditMode();
            }
        });
        updateTitleLoading(false);
    }

    /**
     * update sync title loading status for image lib
     *
     * @param unchanged true in edit mode, where the loading indicator stays hidden
     */
    private void updateTitleLoading(boolean unchanged) {
        // The indicator is visible only when the sync is unfinished and unchanged is false. For
        // example, edit mode passes true, which hides it while the sync still runs. Registering
        // only while unfinished lets the finish event trigger the next check.
        boolean isFinished = SyncStateHelper.isSyncFinished();
        setTitleLoadingVisibility(!unchanged && !isFinished ? View.VISIBLE : View.GONE);
        AppLog.verbose("ImageGroupViewActivity", "Update title loading " + isFinished);
        if (!isFinished) {
            EventDispatcher.getInstance().register(this);
            setTitleLoadingOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBubble(R.string.loading_cloud_data);
                }
            });
        } else {
            EventDispatcher.getInstance().unregister(this);
            setTitleLoadingOnClickListener(null);
        }
        syncFinished = isFinished;
    }

    @Subscribe
    private void updateLibSyncState(CategorySyncFinishEvent event) {
        long type = event.categoryId;
        AppLog.verbose(ImageGroupViewActivity.class.getSimpleName(),
                "Get category sync finish event, category id is " + type);
        // Only photo-category events trigger a recheck; other categories are ignored.
        if (type == Category.CategoryKey.PHOTO.getKey()) {
            updateTitleLoading(false);
        }

    }

    private void initViews() {
        // add fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment gets the GroupBean as read from the intent; the title stays blank until
        // loadGroup supplies the name.
        galleryFragment = GroupGalleryFragment
                .newInstance(groupBean);
        ft.replace(R.id.container, galleryFragment);
        ft.commit();

        contentContainer = findViewById(R.id.container);
        editPanel = findViewById(R.id.edit_panel);
        setCoverButton = (TextView) findViewById(R.id.btn_set_cover);
        renameButton = (TextView) findViewById(R.id.btn_group_rename);
        deleteButton = (TextView) findViewById(R.id.btn_delete_group);
        moveButton = (TextView) findViewById(R.id.btn_move);

        setCoverButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);

        setTitleText("");
        loadGroup();
    }

    public void loadGroup() {
        // Runs the lookup through GroupInfoTask: runInBackground fetches the info by
        // groupBean.groupId, and onPostResult passes it to showGroupInfo.
        new GroupInfoTask(groupBean, getHandler()) {

            @Override
            protected void onPostResult(Object result) {
                showGroupInfo((GalleryGroupInfo) result);
            }

            @Override
            protected Object runInBackground(Object param) {
                return loadGroupInfo((GroupBean) param);
            }

            protected GalleryGroupInfo loadGroupInfo(GroupBean param) {
                return GalleryItemManager.getInstance(getApp()).getGroupInfo(
                        groupBean.groupId);
            }

            protected void showGroupInfo(GalleryGroupInfo item) {
                // Closes the screen when no group info is found for the id.
                if (item == null) {
                    AppLog.verbose("ImageGroupViewActivity", "can't get gallery item id:"
                            + String.valueOf(input));
                    finish();
                    return;
                }
                groupTitle = item.getName();
                setTitleText(groupTitle);
                // System groups keep set cover and move, but delete and rename are disabled.
                if (GalleryGroupInfo.isSystemGroup(item.getType())) {
                    findViewById(R.id.btn_delete_group).setEnabled(false);
                    findViewById(R.id.btn_group_rename).setEnabled(false);
                }
            }
        }.execute();
    }

    private void readIntent() {
        groupBean = getIntent().getParcelableExtra("intent_source");
        AppLog.verbose("ImageGroupViewActivity", "source  :" + groupBean);
    }

    /**
     * The panel and titles change first, then the fragment's edit mode, and then updateButtons.
     * Running updateButtons last lets it overwrite the edit title with the current selection
     * count.
     */
    private void toggleEditMode() {
        if (editMode) {
            showEditPanel();
            setEditTitles();
        } else {
            hideEditPanel();
            setNormalTitles();
        }
        galleryFragment.setEditMode(editMode);
        updateButtons();
    }

    @SuppressWarnings("deprecation")
    private void showEditPanel() {
        editPanel.setVisibility(View.VISIBLE);
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        slideIn.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The content's bottom margin grows to the panel height only after the slide-in
            // finishes, so the gallery is not covered by the panel. hideEditPanel resets the
            // margin to 0 right away.
            @Override
            public void onAnimationEnd(Animation animation) {
                FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) contentContainer
                        .getLayoutParams();
                lp.bottomMargin = editPanel.getHeight();
                contentContainer.setLayoutParams(lp);
            }
        });
        editPanel.startAnimation(slideIn);
    }

    @SuppressWarnings("deprecation")
    private void hideEditPanel() {
        FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) contentContainer
                .getLayoutParams();
        lp.bottomMargin = 0;
        contentContainer.setLayoutParams(lp);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        editPanel.setVisibility(View.GONE);
        editPanel.startAnimation(slideOut);
    }

    private void setEditTitles() {
        mRightBtnText.setText("取消");
        mCenterTitleView.setText("操作分组");
        mLeftBtnText.setVisibility(View.GONE);

        // Replaces the toggle listener, so in edit mode this button only leaves edit mode.
        mRightBtnText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode();
            }
        });

        // Redraws the title loading state with unchanged true, which hides the indicator during
        // edit mode.
        if (!syncFinished) {
            updateTitleLoading(true);
        }
    }

    @SuppressWarnings("deprecation")
    private void setNormalTitles() {
        mRightBtnText.setText("编辑");
        mCenterTitleView.setText(groupTitle);
        mLeftBtnText.setVisibility(View.VISIBLE);

        // Reinstalls the edit toggle that setEditTitles replaced.
        setRightTextBtn(R.string.menu_edit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                toggleEditMode();
            }
        });

        // Shows the loading indicator again if the sync is still running.
        if (!syncFinished) {
            updateTitleLoading(false);
        }
    }

    /**
     * updates the edit buttons and the title from the selection count
     */
    void updateButtons() {
        // Move needs at least one selected photo; set cover needs exactly one. With 3 selected,
        // move is on, set cover is off and the edit title shows 3.
        int count = galleryFragment.getSelectedCount();
        // move
        if (count == 0) {
            moveButton.setEnabled(false);
        } else {
            moveButton.setEnabled(true);
        }
        // set cover
        if (count == 1) {
            setCoverButton.setEnabled(true);
        } else {
            setCoverButton.setEnabled(false);
        }

        // select count text
        if (editMode) {
            int selectedFileCount = galleryFragment.getSelectedCount();
            if (selectedFileCount > 0) {
                mCenterTitleView.setText("已选择" + selectedFileCount + "张照片");
            } else {
                mCenterTitleView.setText("操作分组");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the four edit-panel buttons; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_set_cover:
                onClickSetCover(v);
                break;
            case R.id.btn_group_rename:
                onClickGroupRename(v);
                break;
            case R.id.btn_move:
                onClickMove(v);
                break;
            case R.id.btn_delete_group:
                onClickGroupDelete(v);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_exit);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back leaves edit mode instead of closing the screen.
        if (editMode) {
            exitEditMode();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made while the sync was unfinished, so events stop reaching this
        // activity.
        EventDispatcher.getInstance().unregister(this);
    }

    public static void putSourceGroup(Intent i, GroupBean groupBean) {
        i.putExtra("intent_source", groupBean);
    }

    /** Opens the photo group with this key. */
    public static void putGroupId(Intent i, long groupId) {
        // A GroupBean with only groupId set; the title comes from the lookup, which uses only that
        // id.
        GroupBean groupBean = new GroupBean();
        groupBean.groupId = groupId;
        putSourceGroup(i, groupBean);
    }

    /**
     * move files
     */
    public void onClickMove(View v) {
        galleryFragment.onClickMove(v);
    }

    /**
     * set cover for group
     */
    public void onClickSetCover(View v) {
        galleryFragment.onClickSetCover(v);
    }

    /**
     * delete group
     */
    public void onClickGroupDelete(View v) {
        galleryFragment.onClickGroupDelete(v);
    }

    /**
     * rename this group
     */
    public void onClickGroupRename(View v) {
        galleryFragment.onClickGroupRename(v);
    }

    void exitEditMode() {
        // Sets editMode to false instead of flipping it, so a call outside edit mode still resets
        // the panel and titles.
        editMode = false;
        toggleEditMode();
    }
}
