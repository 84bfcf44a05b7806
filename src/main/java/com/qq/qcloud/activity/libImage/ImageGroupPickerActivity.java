/*
 * Lets the user pick a photo group in one of two modes: a plain pick mode with a confirm button,
 * or a move mode that shows the files being moved and returns as soon as a group is tapped.
 * onCreate reads the intent extras, then builds the title and views. It then starts a
 * GroupDataSource, whose GalleryDataListener hands items to GroupPickerAdapter on the UI thread. A
 * sync request may run alongside the load, and RefreshCallback reports its outcome as handler
 * messages; handleMsg uses these to end the pull-to-refresh. The chosen group goes back to the
 * caller as a GroupBean written by putSelectedGroup and read by getSelectedGroup.
 */
package com.qq.qcloud.activity.libImage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.GroupAdapterListeners;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.CreateGroupDialog;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.bean.GroupBean;
import com.qq.qcloud.meta.datasource.GalleryDataSource;
import com.qq.qcloud.meta.datasource.GroupDataSource;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.meta.sync.category.AsyncTaskHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.AppLog;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshBase;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;
import com.tencent.component.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as the adapter's item click listener, so taps on group cells arrive in onItemClick.
 */
public class ImageGroupPickerActivity extends BaseFragmentActivity implements
        GroupAdapterListeners.ItemClickListener {

    private GroupPickerAdapter adapter;
    private GalleryDataSource.GalleryDataCallback<ListItems.GalleryItem> dataListener;
    private GalleryDataSource<ListItems.GalleryItem, Long> dataSource;
    private PullToRefreshListView listView;
    private Button confirmButton;
    private ImageBox moveFileThumbnail;
    private ImageView animationView;
    private AnimationHelper animationHelper = new AnimationHelper();

    /**
     * True only when the select_mode extra is 1; the default of 2 keeps pick mode.
     */
    private boolean selectMode = false;
    /**
     * Stays -1 when the extra is absent; in move mode the group with this id is moved from the
     * main items into the extra choices.
     */
    private long moveSrcGroupId = -1;
    /**
     * In pick mode, the item with this id is preselected when data arrives; onItemClick updates it
     * so a reload keeps the user's choice.
     */
    private long defaultSelectedId = -1;
    private int moveFileCount;
    /**
     * May be null; only the first id is used, for the thumbnail.
     */
    private long[] moveFileIds;
    private static final String EXTRA_SRC_GROUP_ID = "move_src_group_id";
    private static final String EXTRA_SELECT_MODE = "select_mode";
    private static final String EXTRA_DEFAULT_SELECTED_ID = "default_selected_id";
    private static final String EXTRA_MOVE_FILE_COUNT = "move_file_count";
    private static final String EXTRA_MOVE_FILE_IDS = "move_file_ids";

    /**
     * Result extra key for the chosen GroupBean.
     */
    private static final String EXTRA_SELECTED_GROUP = "selected_group_bean";

    /**
     * Holds the activity only through a WeakReference, so every callback first checks that the
     * activity still exists and is not finishing.
     */
    private static class GalleryDataListener implements
            GalleryDataSource.GalleryDataCallback<ListItems.GalleryItem> {

        private WeakReference<ImageGroupPickerActivity> activityRef;

        public GalleryDataListener(ImageGroupPickerActivity activity) {
            activityRef = new WeakReference<ImageGroupPickerActivity>(activity);
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadFailed() {
            // Posted to the UI thread so the pull-to-refresh indicator stops even though the load
            // failed.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageGroupPickerActivity activity = activityRef.get();

                    if (activity != null && !activity.isFinishing()) {
                        activity.listView.onRefreshComplete();
                    }
                }
            });
        }

        /**
         * Splits the data on the calling thread and touches views only inside the posted Runnable.
         * The items list is changed in place: with ids [5, 7, 9] and moveSrcGroupId 7, items
         * becomes [5, 9] and group 7 is appended to the extra choices.
         */
        @Override
        public void onDataLoaded(final List<ListItems.GalleryItem> items,
                      final List<ListItems.GalleryItem> choiceItems) {

            ImageGroupPickerActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Copies choiceItems so appending the source group leaves the caller's list untouched;
            // a null choiceItems gives an empty list.
            final List<ListItems.GalleryItem> extraChoices = new ArrayList<ListItems.GalleryItem>();
            if (choiceItems != null) {
                extraChoices.addAll(choiceItems);
            }

            if (activity.selectMode) {
                Iterator<ListItems.GalleryItem> it = items.iterator();
                while (it.hasNext()) {
                    ListItems.GalleryItem i = it.next();
                    if (i.id == activity.moveSrcGroupId) {
                        extraChoices.add(i);
                        it.remove();
                    }
                }
            }

            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageGroupPickerActivity activity = activityRef.get();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Pick-mode preselection. If no item id equals defaultSelectedId (for example
                    // -1), nothing is selected and the confirm button stays disabled.
                    // clearSelection before select keeps a single choice.
                    if (!activity.selectMode) {
                        for (ListItems.GalleryItem item : items) {
                            if (activity.defaultSelectedId == item.id) {
                                activity.adapter.clearSelection();
                                activity.adapter.select(item.id);
                                activity.confirmButton.setEnabled(true);
                                activity.confirmButton
                                        .setText(activity.getString(R.string.select_with_dst)
                                                + activity
                                                .getString(R.string.select_with_dst_ex,
                                                        item.getName()));
                            }
                        }
                    }
                    // Set after the selection so the adapter first renders with the preselected
                    // item already marked.
                    activity.adapter.setData(items, extraChoices);
                }
            });
        }
    }

    /**
     * Both outcomes act only when the activity is alive and the Boolean result is true.
     */
    private static class RefreshCallback extends
            AsyncTaskHelper.AsyncResultCallback<String> {

        private WeakReference<ImageGroupPickerActivity> activityRef;

        public RefreshCallback(ImageGroupPickerActivity activity) {
            activityRef = new WeakReference<ImageGroupPickerActivity>(activity);
        }

        @Override
        public void onSuccess(String key, Object result) {
            AppLog.verbose(TAG, "on refresh success key=" + key);
            ImageGroupPickerActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()
                    && (Boolean) result) {
                // LOAD_DATA_FINISHED arrives 1500 ms later, when handleMsg calls onRefreshSuccess.
                activity.getHandler().sendEmptyMessageDelayed(
                        ImageGroupPickerActivity.LOAD_DATA_FINISHED, 1500);
            }
        }

        @Override
        public void onFailure(String key, Object result, int errCode, String errMsg) {
            AppLog.error(TAG, "on refresh fail key=" + key + " error code="
                    + errCode);
            ImageGroupPickerActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()
                    && (Boolean) result) {
                // errCode travels as arg1 and errMsg as obj; handleMsg reads both.
                activity.sendMessage(
                        ImageGroupPickerActivity.LOAD_DATA_EXCEPTION, errCode, 0,
                        errMsg, 0);
            }
        }
    }

    private static final String TAG = "ImageGroupPickerActivity";

    private static final int LOAD_DATA_FINISHED = 3000;
    private static final int LOAD_DATA_EXCEPTION = 3001;
    /**
     * Sent when no sync request is made, so the refresh indicator still closes.
     */
    private static final int LOAD_DATA_NOCHANGE = 3002;

    /**
     * readIntentExtras must run first because initTitle and initViews branch on selectMode and the
     * move fields. initViews creates adapter and confirmButton before initDataSource starts the
     * load, because the listener uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_group_picker);
        readIntentExtras();
        initTitle();
        initViews();
        initDataSource();
    }

    /**
     * Without extras every field keeps its default: pick mode, ids -1, count 0 and moveFileIds
     * null.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int mode = extras.getInt(EXTRA_SELECT_MODE, 2);
            if (mode == 1) {
                selectMode = true;
            }
            defaultSelectedId = extras.getLong(EXTRA_DEFAULT_SELECTED_ID, -1);
            moveSrcGroupId = extras.getLong(EXTRA_SRC_GROUP_ID, -1);
            moveFileCount = extras.getInt(EXTRA_MOVE_FILE_COUNT, 0);
            moveFileIds = extras.getLongArray(EXTRA_MOVE_FILE_IDS);
        }
    }

    /**
     * Releases any earlier source before replacing it. A non-forced sync for key 3 is requested
     * only when the refresh recorder says it is due.
     */
    private void initDataSource() {
        if (dataSource != null) {
            dataSource.release();
        }
        dataSource = new GroupDataSource(getApplicationContext(), getUin());
        dataListener = new GalleryDataListener(this);
        dataSource.setCallback(dataListener);
        dataSource.startLoad();
        if (VelneliaApplication.getInstance().getRefreshRecorder()
                .needRefresh(3, null)) {
            getApp().getSyncService()
                    .request(3, false,
                            new RefreshCallback(this));
        }
    }

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.btn_ok);
        confirmButton.setEnabled(false);

        TextView moveFileInfo = (TextView) findViewById(R.id.move_file_info);
        moveFileThumbnail = (ImageBox) findViewById(R.id.move_file_thumbnail);
        animationView = (ImageView) findViewById(R.id.animation_view);
        animationView.setVisibility(View.GONE);

        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // With network a forced refresh runs; without it, LOAD_DATA_NOCHANGE after 100 ms
                // just closes the indicator.
                if (checkAndShowNetworkStatus()) {
                    refreshData(true);
                } else {
                    getHandler().sendEmptyMessageDelayed(LOAD_DATA_NOCHANGE, 100);
                }
            }
        });
        adapter = new GroupPickerAdapter(ImageGroupPickerActivity.this,
                3);
        adapter.setSingleChoice(true);
        // Full padding between items, and half for columns and sides: if dpToPx returns 20, item
        // spacing is 20 and the others are 10.
        int padding = UIHelper2.dpToPx(this, 10.0f);
        adapter.setItemSpacing(padding);
        adapter.setColumnSpacing(padding / 2);
        adapter.setSidePadding(padding / 2, padding / 2);
        adapter.setOnItemClickListener(this);
        adapter.setCreateGroupText(getString(R.string.image_group_create_group));

        listView.setAdapter(adapter);

        // Move mode hides the bottom bar holding the confirm button, because a tap alone returns
        // the result. Pick mode hides the move-file info instead.
        if (selectMode) {
            findViewById(R.id.bottom_bar_container).setVisibility(View.GONE);
            moveFileInfo
                    .setText(getString(R.string.move_selected_file_info, moveFileCount));

            if (moveFileIds != null) {
                moveFileThumbnail.setImageItem(MetaItemQuery
                        .getItemById(moveFileIds[0]));
            }

        } else {
            findViewById(R.id.move_file_container).setVisibility(View.GONE);
        }
    }

    /**
     * Move mode swaps the left button for a right Cancel that finishes without setting a result.
     */
    private void initTitle() {
        if (selectMode) {
            hideLeftBtn();
            setRightTextBtn(R.string.cancel_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setTitleText(getString(R.string.group_move_file_title));
        } else {
            setTitleText(getString(R.string.selected_file_title));
        }
    }

    /**
     * Handles two independent syncs: the group list (key 3, null) and the photo category index
     * (key 3, photoKey). Each one either sends a request or posts LOAD_DATA_NOCHANGE, and a forced
     * run also marks it refreshed. The only call here passes true, so both requests run.
     */
    private void refreshData(Boolean force) {
        if (!force
                && !VelneliaApplication.getInstance().getRefreshRecorder()
                .needRefresh(3, null)) {
            getHandler().sendEmptyMessageDelayed(LOAD_DATA_NOCHANGE, 100);
        } else {
            getApp().getSyncService()
                    .request(3, force,
                            new RefreshCallback(this));
            if (force) {
                VelneliaApplication.getInstance().getRefreshRecorder()
                        .markRefreshed(3, null);
            }
        }

        String photoKey = Long.toString(Category.CategoryKey.PHOTO.getKey());
        if (force
                || VelneliaApplication.getInstance()
                .getRefreshRecorder()
                .needRefresh(3, photoKey)) {
            getApp().getSyncService().requestWithIndex(3,
                    photoKey, null,
                    null, 0);
            if (force) {
                VelneliaApplication
                        .getInstance()
                        .getRefreshRecorder()
                        .markRefreshed(3, photoKey);
            }
        } else {
            getHandler().sendEmptyMessageDelayed(LOAD_DATA_NOCHANGE, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with adapter.pause in onPause, so the adapter's work follows the activity's
        // foreground state.
        adapter.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pause();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the push_down exit animation to every close, whether cancelled or with a result.
        overridePendingTransition(0, R.anim.push_down);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the data source so it no longer delivers to this activity.
        if (dataSource != null) {
            dataSource.release();
        }
    }

    /**
     * Null items are ignored, and the create-group cell opens a dialog instead of selecting. In
     * move mode the result is set and the activity finished only when the thumbnail animation
     * ends, so the selection stays visible while it flies to the tapped cell.
     */
    @Override
    public void onItemClick(View view, int index) {
        AppLog.info(TAG, "click index:" + index);
        final ListItems.GalleryItem galleryItem = adapter.getItem(index);
        if (galleryItem != null) {
            if (GroupPickerAdapter.isCreateGroupItem(galleryItem)) {
                CreateGroupDialog.newInstance(
                        2, 0L)
                        .show(getSupportFragmentManager(), "create_group");
            } else {
                if (selectMode) {
                    adapter.select(galleryItem.id);
                    adapter.notifyDataSetChanged();

                    // start animation
                    animationView.setImageDrawable(moveFileThumbnail
                            .getDrawable());
                    animationHelper.startMoveAnimation(animationView, view,
                            new AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(
                                        Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    Intent data = new Intent();
                                    putSelectedGroup(
                                            data,
                                            new GroupBean(Integer
                                                    .valueOf(galleryItem.getGroupType()),
                                                    galleryItem.getName(),
                                                    galleryItem.id));
                                    setResult(Activity.RESULT_OK, data);
                                    finish();
                                }
                            });
                } else {
                    // Tapping an already selected group keeps the selection and button text
                    // unchanged; defaultSelectedId is still updated so a later data load reselects
                    // it.
                    if (!adapter.isSelected(galleryItem.id)) {
                        adapter.clearSelection();
                        adapter.select(galleryItem.id);
                        confirmButton.setEnabled(true);
                        confirmButton.setText(getString(R.string.select_with_dst)
                                + getString(R.string.select_with_dst_ex,
                                galleryItem.getName()));
                    }
                    defaultSelectedId = galleryItem.id;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * With nothing selected it finishes without a result. Otherwise it returns the first selected
     * item, which is the only one because the adapter is single-choice.
     */
    public void onClickOK(View v) {
        List<ListItems.CommonItem> list = adapter.getSelectedItems();
        if (list.size() > 0) {
            Intent data = new Intent();
            ListItems.CommonItem group = list.get(0);
            putSelectedGroup(
                    data,
                    new GroupBean(Integer.valueOf(group.getGroupType()), group
                            .getName(), group.id));
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected void handleMsg(Message msg) {
        if (msg.what == LOAD_DATA_FINISHED) {
            listView.onRefreshSuccess();

        } else if (msg.what == LOAD_DATA_EXCEPTION) {
            listView.onRefreshComplete();
            // The common error-code tip takes priority; the server message is shown only when that
            // method reports no tip was shown.
            if (!showCommonErrorCodeTips(msg.arg1)) {
                showBubbleFail((String) msg.obj);
            }

        } else if (msg.what == LOAD_DATA_NOCHANGE) {
            listView.onRefreshComplete();

        } else {
            super.handleMsg(msg);
        }
    }

    /**
     * Writes select_mode as 1, which readIntentExtras turns into move mode; no default selection
     * is set, so none is preselected.
     */
    public static void putMoveExtras(Intent intent, long srcGroupId,
                                     int fileCount, long[] fileIds) {
        intent.putExtra(ImageGroupPickerActivity.EXTRA_SELECT_MODE,
                1);
        intent.putExtra(ImageGroupPickerActivity.EXTRA_SRC_GROUP_ID, srcGroupId);
        intent.putExtra(ImageGroupPickerActivity.EXTRA_MOVE_FILE_COUNT, fileCount);
        intent.putExtra(ImageGroupPickerActivity.EXTRA_MOVE_FILE_IDS, fileIds);
    }

    /**
     * Returns null when the result carries no group, as Intent.getParcelableExtra does for an
     * absent key.
     */
    public static GroupBean getSelectedGroup(Intent data) {
        return data.getParcelableExtra(EXTRA_SELECTED_GROUP);
    }

    public static void putSelectedGroup(Intent data, GroupBean group) {
        data.putExtra(EXTRA_SELECTED_GROUP, group);
    }
}
