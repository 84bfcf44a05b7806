/*
 * A full-screen pager previews media items and lets the user mark them for upload, cleanup or
 * backup, pick a quality option and a destination folder, then return the choice to the caller.
 * The item list and the shared selection list are read from the application's event tracker, slots
 * 2 and 3, in onCreate. Each page is a PreviewFragment that loads its item's image in onResume and
 * clears it in onStop. toggleSelect changes the selection list, and finishWithResult writes it
 * back to slot 3 and puts the quality flag and destination into the result Intent. Destination
 * labels are resolved by DbJob tasks: cloud folders through loadItemsByDir, secret folders through
 * loadSecretItems. A non-VIP user gets an open-VIP link whose result (request 1219) triggers a
 * user-info query, and VipPayResultCallback reports back through handler messages.
 */
package com.qq.qcloud.activity.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.secret.SecretPickerActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.ActivityCleaner;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.DeviceUtils;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.ListGridAdapter;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouchBase;
import com.qq.qcloud.widget.viewpager.ImageViewTouchViewPager;

import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.action2.QueryUserInfoAction;
import app.boot.AutoBackupVipHelper;
import app.cache.BasicMetaQuery;
import app.event.EventBus;
import app.filegrid.ItemIdentity;
import app.model.NotePathBuilder;
import app.picker.MediaStoreHelper;
import app.provider.UserActivityTracker;
import app.team3.RootPathConfig;
import app.upload.BaseDirPickerFragment;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import ui.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import vapor.event.Subscribe;

/**
 * Acts as its own page-change listener, so onPageSelected keeps the title and check mark in step
 * with the current item. It also listens for clicks and handles only the destination row.
 */
public class ImagePreviewActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private static final String TAG = "ImagePreviewActivity";
    public ImageViewTouchViewPager viewPager;
    /**
     * Half the display width and height in pixels, set again on each onCreate. Being static, the
     * values are shared by every instance.
     */
    public static int halfWidth;
    public static int halfHeight;

    /**
     * Items to page through, read from event tracker slot 2. The pager size and the fragments'
     * positions index into this list.
     */
    public ArrayList<ListGridAdapter.DataItem> items;
    /**
     * Selection list read from event tracker slot 3. toggleSelect adds and removes entries, and
     * saveSelection puts this same reference back into slot 3.
     */
    public ArrayList<ListGridAdapter.DataItem> selectedItems;

    public TextView titleText; // 标题栏
    public TextView titleDesc; // 标题栏下面的文字描述

    public AnimateCheckBox selectState;
    public TextView uploadSelectNum;
    public TextView uploadToDirText;
    public TextView highQualityTextView;
    public TextView originFileTextView;
    public TextView vipTextView;
    public AnimateCheckBox highQualityCheckbox;
    public AnimateCheckBox originFileCheckbox;
    public TextView uploadPathText;
    public LinearLayout uploadBtn;
    public View uploadPath;
    public View bottomBar;
    public View videoQualityContent;
    public View highQuality;
    public View originFile;
    /**
     * The launch flags below are read from the intent in onCreate before initViews, which uses
     * them to pick labels and layout parts.
     */
    public boolean isFromCleanup = false;
    public boolean isFromBackup = false;
    /**
     * Cloud folder id whose path is resolved for the destination label. It stays 0 when launched
     * from backup or when no "cur_dirid" extra was given.
     */
    public long curDirId = 0;
    public boolean isHdUpload;
    /**
     * Resolved cloud destination. Its note id becomes "key_dirid" in the result, and it stays null
     * until loadItemsByDir finishes.
     */
    public NotePathBuilder currentDir;
    public boolean isSecret;
    /**
     * The three secret destination fields are set together by onSecretDirResolved.
     * finishWithResult adds them to the result only when all three are non-null.
     */
    public String dstPath;
    public String dstKey;
    public String dstPdirKey;
    public AlertDialogFragment dialog;

    /**
     * Runs for each VipEvent while the activity is registered on the EventBus, which is from
     * onCreate until onDestroy. It switches the quality controls to their unlocked state.
     */
    @Subscribe
    private void updateVip(QueryUserInfoAction.VipEvent event) {
        applyVipState();
    }

    public static ArrayList getItems(ImagePreviewActivity act) {
        return act.items;
    }

    /**
     * Starts the preview for a result with the given start index and flags, including the folder
     * id that onCreate reads as "cur_dirid". The caller receives the selection through
     * requestCode.
     */
    public static void launchWithDir(Activity context, int curPos,
            boolean isHdUpload, int requestCode, boolean isFromCleanup, long dirid, boolean isFromBackup, boolean isSecret) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("cur_item", curPos);
        intent.putExtra("EXTRA_HD_UPLOAD", isHdUpload);
        intent.putExtra("is_from_cleanup", isFromCleanup);
        intent.putExtra("is_from_backup", isFromBackup);
        intent.putExtra("cur_dirid", dirid);
        intent.putExtra("is_secret", isSecret);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launchWithDir but without "cur_dirid" or "is_from_backup", so onCreate falls back to
     * folder id 0 and the non-backup layout.
     */
    public static void launchWithoutDir(Activity context, int curPos,
            boolean isHdUpload, int requestCode, boolean isFromCleanup, boolean isSecret) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra("cur_item", curPos);
        intent.putExtra("EXTRA_HD_UPLOAD", isHdUpload);
        intent.putExtra("is_from_cleanup", isFromCleanup);
        intent.putExtra("is_secret", isSecret);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the count in brackets, for example 3 selected shows "(3)". The count is hidden when
     * nothing is selected.
     */
    public final void updateSelectCount() {
        int sCount = selectedItems.size();
        uploadSelectNum.setText("(" + sCount + ")");
        uploadSelectNum.setVisibility(sCount == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the slash-joined display path of parentPb's folder. The root child lastParent is
     * turned into an ItemIdentity labelled with the team name in team mode, or the root_path
     * string otherwise. That identity is passed with the folder id to getParentChain, and each
     * returned entry's path is appended with "/" only between entries. For example, entries
     * "Root", "A" and "B" give "Root/A/B", and an empty chain gives "".
     */
    public String buildDirPath(CloudNode lastParent, NotePathBuilder parentPb) {
        Context context = getApp();
        String pathPrefix;
        if (VelneliaApplication.getInstance().isTeamMode()) {
            pathPrefix = RootPathConfig.getInstance().getTeam().getTeamName();
        } else {
            pathPrefix = context.getResources().getString(R.string.root_path);
        }
        ItemIdentity ii = new ItemIdentity(pathPrefix, lastParent.getId(),
                lastParent.getCloudKey(), 0);
        Collection<ItemIdentity> parents = MetaItemQuery.getParentChain(
                parentPb.getNote().getId(), ii);

        StringBuilder pathBuilder = new StringBuilder();
        Iterator<ItemIdentity> iterator = parents.iterator();
        while (iterator.hasNext()) {
            ItemIdentity id = iterator.next();
            pathBuilder.append(id.path);
            if (iterator.hasNext()) {
                pathBuilder.append("/");
            }
        }
        return pathBuilder.toString();
    }

    /**
     * The DbJob receives the activity handler. loadData looks up the target folder and the root
     * child and builds a DirState, and handleResult passes it to onDirResolved.
     */
    public void loadItemsByDir(long targetDir, final boolean useCache) {
        new DbJob<Long, BaseDirPickerFragment.DirState>(targetDir, getHandler()) {
            @Override
            public BaseDirPickerFragment.DirState loadData(Long data) {
                // findDirInfo falls back to listAll when the id has no record, so parentPb is null
                // only if that fallback is also null.
                NotePathBuilder parentPb = findDirInfo(data);

                VelneliaApplication context = getApp();
                CloudNode lastParent = INodeFactory.getInstance(getApp()).loadRootChildDir(context.getUin());

                // The path stays null when either lookup failed. onDirResolved then writes null
                // into the label.
                String path = null;
                if (parentPb != null && lastParent != null) {
                    path = buildDirPath(lastParent, parentPb);
                }

                String pathName;
                if (lastParent != null && parentPb != null) {
                    // A name is chosen only when both directories were found. If
                    // the chosen directory is the root child itself, the root label is shown
                    // instead of the directory's name: the team name in team mode, otherwise the
                    // root_path string.
                    if (lastParent.getId().intValue() == parentPb.getNote().getId().intValue()) {
                        if (VelneliaApplication.getInstance().isTeamMode()) {
                            pathName = RootPathConfig.getInstance().getTeam().getTeamName();
                        } else {
                            pathName = context.getResources().getString(R.string.root_path);
                        }
                    } else {
                        pathName = parentPb.getNote().getName();
                    }
                } else {
                    pathName = "";
                }

                return new BaseDirPickerFragment.DirState(parentPb, path, pathName);
            }

            @Override
            public void handleResult(BaseDirPickerFragment.DirState result) {
                onDirResolved(result.dir, result.dirPath, result.dirDisplayPath);
            }
        }.execute();
    }

    /**
     * 处理handler消息
     */
    @Override
    public void handleMsg(Message msg) {
        // Messages 1 and 2 come from VipPayResultCallback after a successful user-info query, and
        // both broadcast the same action whether or not the user is now VIP. Message 3 closes the
        // loading dialog shown in onActivityResult.
        switch (msg.what) {
            case 1:
                VelneliaApplication.getInstance().getBroadcastManager()
                        .sendBroadcast(new Intent("finish_open_vip_return"));
                break;
            case 2:
                VelneliaApplication.getInstance().getBroadcastManager()
                        .sendBroadcast(new Intent("finish_open_vip_return"));
                break;
            case 3:
                dismissLoadingDialog();
                break;
        }
    }

    /**
     * Callback for the user-info query made after the VIP pay page returns. It gets the activity
     * as tracker and talks to it only through its handler.
     */
    public static class VipPayResultCallback extends WeakResultCallback<ImagePreviewActivity> {

        public VipPayResultCallback(ImagePreviewActivity tracker) {
            super(tracker);
        }

        @Override
        public void onReceiveResult(ImagePreviewActivity tracker, int retCode, PackMap data) {
            // The loading dialog is dismissed on every result, failures included. Messages 1 or 2
            // follow only when retCode is 0.
            tracker.getHandler().sendEmptyMessage(3);
            if (retCode == 0) {
                if (VelneliaApplication.getInstance().isVip()) {
                    tracker.getHandler().sendEmptyMessage(1);
                } else {
                    tracker.getHandler().sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Resolves a secret folder key into a display path and its parent key, then hands them to
     * onSecretDirResolved.
     */
    public void loadSecretItems(final String targetKey) {
        new DbJob<String, BaseDirPickerFragment.DirInfo>(targetKey, getHandler()) {
            @Override
            public BaseDirPickerFragment.DirInfo loadData(String data) {
                SecretProviderHelper providerHelper = new SecretProviderHelper();
                SecretProviderHelper.SyncMeta secretInfo = providerHelper.getSyncMeta();
                String basePath = getString(R.string.tab_secret_title);
                List<String> paths = new ArrayList<>();
                // Walks up from the target key until the key is null or equals the secret root
                // key, collecting names leaf first. A missing item is logged and skipped, but the
                // walk still moves to its parent.
                String parentKey = data;
                while (parentKey != null && !parentKey.equals(secretInfo.dirKey)) {
                    ListItems.CommonItem commonItem = SecretItemHelper.queryItem(parentKey);
                    if (commonItem != null){
                        paths.add(commonItem.getName());
                    }else{
                        LogUtils.logError(TAG,"item is null, key = " + parentKey);
                    }
                    parentKey = SecretItemHelper.queryParentKey(parentKey);
                }
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(basePath);
                // Names were collected leaf first, so they are reversed before being joined under
                // the secret tab title. For example, target C under root/A/B collects C, B, A,
                // which becomes base/A/B/C. If the target is the root itself, the result is just
                // the base title.
                Collections.reverse(paths);
                for (String path : paths) {
                    pathBuilder.append("/");
                    pathBuilder.append(path);
                }
                String displayPath = pathBuilder.toString();
                // The parent key of the target is looked up again because the loop variable has
                // already walked past it.
                parentKey = SecretItemHelper.queryParentKey(data);
                return new BaseDirPickerFragment.DirInfo(data, parentKey, displayPath);
            }

            @Override
            public void handleResult(BaseDirPickerFragment.DirInfo result) {
                // The result is dropped if the activity is finishing, so views are not updated
                // after it has closed.
                if (isFinishing()) return;
                onSecretDirResolved(result.path, result.parentKey, result.displayPath);
            }
        }.execute();
    }

    /**
     * Puts the quality options into their VIP state and resets the choice to original file,
     * whatever was chosen before. The two listeners make the options exclusive: clicking the
     * unchecked one checks it and unchecks the other, and clicking the checked one does nothing.
     */
    public final void applyVipState() {
        originFileTextView.setTextColor(getResources().getColor(R.color.black));
        vipTextView.setText(R.string.video_vip_wording);
        vipTextView.setTextColor(getResources().getColor(R.color.text_color_default_gray));
        vipTextView.setClickable(false);
        vipTextView.setEnabled(false);
        highQuality.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!highQualityCheckbox.isChecked()) {
                    highQualityCheckbox.checkAnimated();
                    originFileCheckbox.uncheck();
                }
            }
        });

        originFileCheckbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!originFileCheckbox.isChecked()) {
                    highQualityCheckbox.uncheck();
                    originFileCheckbox.checkAnimated();
                }
            }
        });
        highQualityCheckbox.uncheck();
        originFileCheckbox.check();
    }

    /**
     * Returns the folder record for the id or, when there is none, the result of listAll.
     */
    public NotePathBuilder findDirInfo(long curDirId) {
        NotePathBuilder dirPb = BasicMetaQuery.findRecordById(curDirId);
        if (dirPb != null) return dirPb;
        return BasicMetaQuery.listAll();
    }

    /**
     * Must run after the content view is set, since both views come from the inflated layout.
     */
    public final void bindTitleViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        titleDesc = (TextView) findViewById(R.id.title_text_desc);
    }

    /**
     * Needs the content view set and the launch flags read, which onCreate does first. It binds
     * the bottom bar, sets the action label by mode (cleanup, then backup, then upload), sets the
     * quality defaults and VIP handling, and starts the async destination lookup.
     */
    public final void initViews() {
        uploadSelectNum = (TextView) findViewById(R.id.upload_select_num);
        viewPager = (ImageViewTouchViewPager) findViewById(R.id.view_pager);
        viewPager.setPageMargin(UIHelper2.dpToPx(this, 5.0f));
        bottomBar = findViewById(R.id.bottom_bar);
        uploadPath = findViewById(R.id.upload_path);
        uploadPath.setOnClickListener(this);
        uploadPathText = (TextView) findViewById(R.id.upload_path_text);
        uploadBtn = (LinearLayout) findViewById(R.id.upload_btn);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk(v);
            }
        });
        uploadToDirText = (TextView) findViewById(R.id.upload_to_dir_text);
        videoQualityContent = findViewById(R.id.video_quality_content);
        if (isFromCleanup) {
            uploadToDirText.setText(R.string.cleanup);
        } else if (isFromBackup) {
            uploadToDirText.setText(R.string.reminder_backup);
        } else {
            uploadToDirText.setText(R.string.upload);
        }
        highQualityTextView = (TextView) findViewById(R.id.high_qulity_textview);
        originFileTextView = (TextView) findViewById(R.id.origin_file_textview);
        highQualityCheckbox = (AnimateCheckBox) findViewById(R.id.high_qulity_checkbox);
        originFileCheckbox = (AnimateCheckBox) findViewById(R.id.origin_file_checkbox);
        highQuality = findViewById(R.id.high_qulity);
        originFile = findViewById(R.id.origin_file);
        vipTextView = (TextView) findViewById(R.id.vip_textview);
        videoQualityContent = findViewById(R.id.video_quality_content);

        // The backup layout has no check mark, so selectState is bound only outside backup. Every
        // later use of it is guarded by !isFromBackup.
        if (!isFromBackup) {
            selectState = (AnimateCheckBox) findViewById(R.id.select_state);
            selectState.setVisibility(View.VISIBLE);
        }

        UserConfig.UserInfo userinfo = VelneliaApplication.getInstance().getUserInfo();
        highQualityCheckbox.setCheckedDrawable(R.drawable.ico_checkbox_dian);
        originFileCheckbox.setCheckedDrawable(R.drawable.ico_checkbox_dian);
        // The starting quality comes from the caller's EXTRA_HD_UPLOAD. finishWithResult reports
        // it back as "is_support_hd", which is true whenever original file is unchecked.
        if (isHdUpload) {
            highQualityCheckbox.check();
            originFileCheckbox.uncheck();
        } else {
            highQualityCheckbox.uncheck();
            originFileCheckbox.check();
        }

        // VIP users and team mode get exclusive, clickable options at once. Others get a link that
        // opens the VIP pay page for request 1219, and the options become exclusive later, when
        // applyVipState runs on a VipEvent.
        if ((userinfo != null && userinfo.isVip()) || VelneliaApplication.getInstance().isTeamMode()) {
            originFileTextView.setTextColor(getResources().getColor(R.color.black));
            vipTextView.setVisibility(View.GONE);
            highQuality.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!highQualityCheckbox.isChecked()) {
                        highQualityCheckbox.checkAnimated();
                        originFileCheckbox.uncheck();
                    }
                }
            });

            originFileCheckbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!originFileCheckbox.isChecked()) {
                        highQualityCheckbox.uncheck();
                        originFileCheckbox.checkAnimated();
                    }
                }
            });
        } else {
            vipTextView.setText(R.string.video_open_vip);
            vipTextView.setTextColor(getResources().getColor(R.color.text_color_default_blue));
            vipTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    VipPayWebViewActivity.openUrlForResult(
                            ImagePreviewActivity.this, "an_wyvip_videocompressupload_picker_video", 1219);
                }
            });
        }
        // The first destination is the secret root key in secret mode, otherwise curDirId.
        if (isSecret) {
            SecretProviderHelper providerHelper = new SecretProviderHelper();
            SecretProviderHelper.SyncMeta secretInfo = providerHelper.getSyncMeta();
            loadSecretItems(secretInfo.dirKey);
        } else {
            loadItemsByDir(curDirId, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mHandlerHelper.resume();
        switch (requestCode) {
            case 1000:
                // The guard is cleared before the result code is checked, so a cancelled pick
                // still lets the folder picker open again.
                isPickingFolder = false;
                if (resultCode != Activity.RESULT_OK) return;
                long targetDir = PickerVelneliaFolderActivity.getPickedDirFromIntent(data).id;
                loadItemsByDir(targetDir, false);
                break;
            case SECRET_DIR_PICKER_REQUEST_CODE:
                if (resultCode != Activity.RESULT_OK) return;
                String targetDirKey = SecretPickerActivity.getPickedDir(data);
                // An empty picked key is ignored and the previous destination stays.
                if (!TextUtils.isEmpty(targetDirKey)) {
                    loadSecretItems(targetDirKey);
                }
                break;
            case 1219:
                LogUtils.logDebug(TAG, "vip pay return");
                // After the pay page returns, user info is queried again. The loading dialog is
                // closed by message 3 from VipPayResultCallback.
                ServiceActions.queryUserInfo(new VipPayResultCallback(this), false);
                showLoadingDialog(getString(R.string.loading_wait));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.upload_path) {
            if (isSecret) {
                pickSecretFolder();
            } else {
                pickUploadFolder(null);
            }
        }
    }

    /**
     * Cancelling still goes through finishWithResult, so the current selection is saved to slot 3
     * and the quality and destination extras are returned.
     */
    public void onClickBack(View v) {
        finishWithResult(Activity.RESULT_CANCELED);
    }

    public void onClickCheck(View v) {
        toggleSelect(true);
    }

    /**
     * 点击ok按钮
     *
     * @param v View
     */
    public void onClickOk(View v) {
        // With nothing selected, OK selects the current item through toggleSelect(false). That
        // finishes with RESULT_OK unless the video check refuses the item.
        if (selectedItems.isEmpty()) {
            toggleSelect(false);
        } else {
            finishWithResult(RESULT_OK);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromCleanup = getIntent().getBooleanExtra("is_from_cleanup", false);
        isFromBackup = getIntent().getBooleanExtra("is_from_backup", false);
        isHdUpload = getIntent().getBooleanExtra("EXTRA_HD_UPLOAD", false);
        isSecret = getIntent().getBooleanExtra("is_secret", false);

        // The folder id is read only outside backup, and the backup layout has no check mark.
        if (!isFromBackup) {
            curDirId = getIntent().getLongExtra("cur_dirid", 0);
            setContentViewNoTitle(R.layout.activity_image_preview);
        } else {
            setContentViewNoTitle(R.layout.activity_image_preview_backup);//没有选中标记
        }
        // initViews must run after the layout is set and the flags are read. Title views are bound
        // next, before onPageSelected needs them.
        initViews();
        bindTitleViews();

        EventBus.getDefault().register(this);

        DisplayMetrics p = getResources().getDisplayMetrics();
        halfWidth = p.widthPixels / 2;
        halfHeight = p.heightPixels / 2;

        items = (ArrayList<ListGridAdapter.DataItem>) VelneliaApplication.getInstance()
                .getEventTracker().get(2);
        selectedItems = (ArrayList<ListGridAdapter.DataItem>) VelneliaApplication.getInstance()
                .getEventTracker().get(3);

        int startPos = getIntent().getIntExtra("cur_item", 0);
        // Finishes at once when either shared list is missing, the items are empty, or the start
        // index is past the end. For example, 5 items with cur_item 5 closes the screen.
        if (items == null || selectedItems == null || items.size() == 0 || startPos >= items.size()) {
            finish();
            return;
        }

        PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(this.getSupportFragmentManager());
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPos);
        // ViewPager reports a selection only when the index changes, so starting at 0 would leave
        // the title and check mark unset without this direct call.
        if (startPos == 0) {
            onPageSelected(0);
        }

        updateSelectCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so VipEvents stop arriving after destruction.
        EventBus.getDefault().unregister(this);
        ActivityCleaner.release(this);
    }

    @Override
    public boolean onDialogClick(int which, Bundle data) {
        switch (which) {
            // Dialog button 100 opens the VIP pay page without waiting for a result, and 101 and
            // 102 only dismiss. All three use the dialog field, so it must be set before such a
            // dialog shows. Other ids go to the superclass.
            case 100:
                dialog.dismiss();
                VipPayWebViewActivity.openUrl(ImagePreviewActivity.this, "an_wyvip_videocompressupload_picker_video");
                return true;
            case 101:
                dialog.dismiss();
                return true;
            case 102:
                dialog.dismiss();
                return true;
        }
        return super.onDialogClick(which, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back cancels with a result. The method returns true for every key, so no key-up reaches
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(Activity.RESULT_CANCELED);
        }

        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 标题栏标题文字设置
     *
     * @param pos 第几页
     */
    @Override
    public void onPageSelected(int pos) {
        // Every item's payload is cast to MediaItem here, so another payload type would throw
        // ClassCastException.
        MediaStoreHelper.MediaItem item = (MediaStoreHelper.MediaItem) items.get(pos).payload;

        // The date added is used, falling back to the date modified when it is 0.
        long date = item.dateAdded == 0 ? item.dateModified : item.dateAdded;
        String monthAndDate = DateUtils.DateType.getDateLabel(date);
        String hourAndMinute = DateUtils.formatTime(date);

        String desc = item.displayName;

        // Type 1 items show the date label as the title and the time below it. Other types show
        // the display name and hide the second line.
        if (item.type == 1) {
            titleDesc.setVisibility(View.VISIBLE);

            titleText.setText(monthAndDate);
            titleDesc.setText(hourAndMinute);
        } else {
            titleText.setText(desc);
            titleDesc.setVisibility(View.GONE);
        }
        if (!isFromBackup) {
            // Makes the check mark reflect whether the current item is in the selection list.
            if (selectedItems.contains(items.get(pos))) {
                selectState.check();
            } else {
                selectState.uncheck();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    public void onDirResolved(NotePathBuilder parentPb, String path, String showPath) {
        // The label is updated only when present and visible. currentDir is stored either way, so
        // the result still carries the folder id.
        if (uploadPathText != null && uploadPathText.getVisibility() == View.VISIBLE) {
            uploadPathText.setText(path);
        }
        currentDir = parentPb;
    }

    public void onSecretDirResolved(String path, String parentPath, String showPath) {
        // The secret case shows the display path. dstKey is the chosen folder key and dstPdirKey
        // is its parent key.
        if (uploadPathText != null && uploadPathText.getVisibility() == View.VISIBLE) {
            uploadPathText.setText(showPath);
        }
        dstPath = showPath;
        dstKey = path;
        dstPdirKey = parentPath;
    }

    public final void saveSelection() {
        // Writes the selection list back to slot 3, where the caller reads it.
        VelneliaApplication.getInstance().getEventTracker().put(3, selectedItems);
    }

    /**
     * Toggles the current item. fromUser true comes from the check button. false comes from OK
     * with an empty selection and always ends the screen, except when a video is refused. A user
     * toggle of a selected item removes it, while a non-user call leaves it selected.
     */
    public final void toggleSelect(boolean fromUser) {
        int cur = viewPager.getCurrentItem();
        ListGridAdapter.DataItem toggleItem = items.get(cur);

        if (selectedItems.contains(toggleItem)) {
            if (fromUser) {
                selectedItems.remove(toggleItem);
                if (!isFromBackup) {
                    selectState.uncheck();
                }
            }
        } else {
            // 控制视频备份
            boolean shouldLimit = true;
            // Only video payloads (type 2) go through the backup limit check, using the VIP flag.
            // Any other item, or a null one, is allowed.
            if (toggleItem != null && toggleItem.payload instanceof MediaStoreHelper.MediaItem) {
                MediaStoreHelper.MediaItem mediaItem = (MediaStoreHelper.MediaItem) toggleItem.payload;
                if (mediaItem.type == 2) {
                    boolean open = getApp().isVip();
                    shouldLimit = AutoBackupVipHelper.checkVideoBackupLimit(open, "an_wyvip_image_upload_video_select_detail",
                            this,
                            getSupportFragmentManager());
                } else {
                    shouldLimit = true;
                }
            }

            // A refused item is not added. A user toggle just returns, while the OK path saves the
            // selection and returns without finishing.
            if (!shouldLimit) {
                if (!fromUser) {
                    saveSelection();
                }
                return;
            }
            selectedItems.add(toggleItem);
            if (!isFromBackup) {
                selectState.checkAnimated();
            }
        }

        updateSelectCount();

        // Example: OK with 0 selected on an image adds it, shows "(1)", then finishes with
        // RESULT_OK.
        if (!fromUser) {
            finishWithResult(RESULT_OK);
        }
    }

    public final void finishWithResult(int result) {
        // The selection is saved before the result is built, on both the OK and cancel paths.
        saveSelection();
        Intent data = new Intent();
        data.putExtra("is_support_hd", !originFileCheckbox.isChecked());
        if (null != currentDir) {
            data.putExtra("key_dirid", currentDir.getNote().getId());
        }
        if (dstKey != null && dstPdirKey != null && dstPath != null) {
            data.putExtra("key_dst_key", dstKey);
            data.putExtra("key_dst_pdirKey", dstPdirKey);
            data.putExtra("key_dst_path", dstPath);
        }
        setResult(result, data);
        finish();
    }

    /**
     * Keeps the cloud folder picker from opening twice. It is set here and cleared on request 1000
     * in onActivityResult.
     */
    public boolean isPickingFolder = false;

    /**
     * Opens the cloud folder picker for request 1000. When selectedDir is given, its id, key, name
     * and parent key go along as "current_dir_id".
     */
    public void pickUploadFolder(NotePathBuilder selectedDir) {
        if (isPickingFolder) return;

        isPickingFolder = true;
        Intent pickerIntent = new Intent(this, PickerVelneliaFolderActivity.class);
        pickerIntent.putExtra("save_to", true);
        pickerIntent.putExtra("path_prefix", "");
        if (selectedDir != null) {
            CommonBean targetDir = new CommonBean();
            targetDir.id = selectedDir.getNote().getId();
            targetDir.key = selectedDir.getNote().getCloudKey();
            targetDir.name = selectedDir.getNote().getName();
            targetDir.parentKey = selectedDir.getNote().getParentKey();
            pickerIntent.putExtra("current_dir_id", targetDir);
        }

        startActivityForResult(pickerIntent, 1000);
        this.overridePendingTransition(R.anim.push_up, 0);
    }

    /**
     * Request code of the secret folder picker, matched in onActivityResult.
     */
    private static final int SECRET_DIR_PICKER_REQUEST_CODE = 2000;

    /**
     * Unlike pickUploadFolder, this has no guard against opening twice.
     */
    public void pickSecretFolder() {
        Intent pickerIntent = new Intent(ImagePreviewActivity.this,
                SecretPickerActivity.class);
        pickerIntent.putExtra("picker_btn_ok_text",
                getString(R.string.confirm));
        startActivityForResult(pickerIntent, SECRET_DIR_PICKER_REQUEST_CODE);
        this.overridePendingTransition(R.anim.push_up, 0);
    }

    /**
     * Creates one PreviewFragment per item index and reads the count from the live item list on
     * each call.
     */
    public class PreviewPagerAdapter extends FragmentStatePagerAdapter {

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getItems(ImagePreviewActivity.this).size();
        }

        @Override
        public Fragment getItem(int position) {
            return PreviewFragment.newInstance(position);
        }

        @Override
        public int getItemPosition(Object object) {
            LogUtils.logDebug(TAG, "getItemPosition");
            // POSITION_NONE makes the pager rebuild every page on each data change instead of
            // keeping existing fragments.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // A null super state is replaced by an empty Bundle. Otherwise the "states" array is
            // cut before it is returned.
            Bundle bundle = (Bundle) super.saveState();
            if (bundle != null) {
                Parcelable[] states = bundle.getParcelableArray("states");
                if (states != null && states.length > 0) {
                    // keep only a few of the saved fragment states
                    int maxRecord = 3;
                    // The copy ends one short of the array length. For example, 10 states give
                    // startIndex 7 and keep indices 7 and 8, 3 states keep indices 0 and 1, and 1
                    // state keeps none.
                    int startIndex = states.length > maxRecord ? states.length - maxRecord : 0;
                    bundle.putParcelableArray("states", Arrays.copyOfRange(states, startIndex, states.length - 1));
                    return bundle;
                } else {
                    return bundle;
                }
            } else {
                return new Bundle();
            }
        }
    }

    /**
     * Shows one item, identified by the position stored in its arguments. The position survives
     * fragment recreation and indexes the activity's item list.
     */
    public static class PreviewFragment extends Fragment {
        private static final String KEY_POSITION = "KEY_POSITION";
        public ImageViewTouch imageView;

        public final ImagePreviewActivity getPreviewActivity() {
            return (ImagePreviewActivity) getActivity();
        }

        public final int getPosition() {
            // Defaults to 0 when the argument is absent, but it throws if the arguments Bundle
            // itself is null. newInstance always sets it.
            return getArguments().getInt(KEY_POSITION, 0);
        }

        public static PreviewFragment newInstance(int pos) {
            PreviewFragment fragment = new PreviewFragment();
            Bundle args = new Bundle();
            args.putInt(KEY_POSITION, pos);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // The ImageViewTouch is stored as the view's tag and in the imageView field, which
            // onResume and onStop use.
            final View view = inflater.inflate(R.layout.document_preview_item, container, false);
            imageView = (ImageViewTouch) view.findViewById(R.id.imageView);
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            view.setTag(imageView);

            ArrayList<ListGridAdapter.DataItem> items = ImagePreviewActivity.getItems(getPreviewActivity());
            int pos = getPosition();
            // Positions beyond the current list size are skipped, leaving the play button in its
            // layout default.
            if (items != null && items.size() > pos) {
                MediaStoreHelper.MediaItem mediaItem = (MediaStoreHelper.MediaItem) items.get(pos).payload;
                View largePlayBtn = view.findViewById(R.id.large_play_btn);
                // Video items (type 2) are cast to VideoEntity, and their play button opens path3
                // with a system app. Other items hide the button.
                if (mediaItem.type == 2) {
                    MediaStoreHelper.VideoEntity videoEntity = (MediaStoreHelper.VideoEntity) mediaItem;
                    final String path = videoEntity.path3;
                    largePlayBtn.setVisibility(View.VISIBLE);
                    largePlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FileIntent.openFileWithSystemApp(getPreviewActivity(), path);
                        }
                    });
                } else {
                    largePlayBtn.setVisibility(View.GONE);
                }
            }

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            ArrayList<ListGridAdapter.DataItem> items = ImagePreviewActivity.getItems(getPreviewActivity());
            int pos = getPosition();
            // The image is loaded from the item path on every resume, with a placeholder and
            // fallback. The size limit passed is 4096 on high-end devices and 1024 otherwise.
            if (items != null && items.size() > pos) {
                MediaStoreHelper.MediaItem mediaItem = (MediaStoreHelper.MediaItem) items.get(pos).payload;
                ImageBox imageBox = imageView;
                if (imageBox != null && mediaItem != null) {
                    String uri = mediaItem.path;
                    imageBox.setPlaceholderRes(R.drawable.common_default_photo_150).setFallbackRes(
                            R.drawable.common_default_photo_150);
                    if (DeviceUtils.isHighEndDevice()) {
                        imageBox.setAtMost(4096);
                    } else {
                        imageBox.setAtMost(1024);
                    }
                    imageBox.setAnimate(true).loadImageUrlWithFragment(uri, this);
                }
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            // The drawable is dropped when the page stops, and onResume loads it again when the
            // page returns.
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        }

    }

}
