/*
 * Lets the user pick local images from one album, given by "bucket_name" and "bucket_id" in the
 * intent, through a PickerMediaTimelineFragment. The fragment reports selection changes and long
 * clicks back through MediaPickerCallback. The preview and select buttons are enabled only while
 * something is selected. The chosen items are passed to PickerImageConfirmActivity through
 * resource-holder slot 4. When that activity returns RESULT_OK, the selection is stored in
 * MediaSelectionStore, the album is remembered in preferences, and this activity finishes with
 * RESULT_OK. A popup menu switches the timeline between all images and images not yet uploaded.
 */
package com.qq.qcloud.activity.picker;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.qcloud.R;
import app.res.ObjectSparseStore;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.dialog.DialogListOptionFragment;
import com.qq.qcloud.dialog.DialogOptionArgs;
import com.qq.qcloud.frw.menu.PopupMenuGroup;
import com.qq.qcloud.frw.menu.PopupMenuItem;
import com.qq.qcloud.local.MediaSelectionStore;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.ListItemInfo;

import java.util.ArrayList;
import java.util.List;

public class PickerImageActivity extends PickerBaseActivity implements View.OnClickListener, MediaPickerCallback {

    private static final String TAG_CONTENT = "tag_content";
    private static final int TYPE_ALL = 1;
    private static final int TYPE_NOT_UPLOAD = 2;
    private static final int ACTREQ_PREVIEW_IMAGE = 101;
    private static final int ACTREQ_CONFIRM_IMAGE = 102;

    /**
     * Action ids given to the dialogs shown here; the dialogs pass them back to onDialogClick.
     */
    private interface UserAction {
        int BIG_VIEW = 1001;
        int BACKUP_ALL = 1002;
        int CANCEL = 1003;
    }

    private TextView uploadCountButton;
    private TextView previewButton;
    private String bucketName;
    private String bucketId;
    /**
     * True until the too-many-images alert has been shown once for this user; the value is kept in
     * preferences.
     */
    private boolean showBackupHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_image);

        // 第一次产生弹框
        showBackupHint = VelneliaApplication.getInstance().getPreferences().getBoolean(
                VelneliaApplication.getInstance().getUserKeyPrefix() + "show_go_to_image_backup", true);
        bucketName = getIntent().getStringExtra("bucket_name");
        bucketId = getIntent().getStringExtra("bucket_id");

        // After recreation the fragment manager has already restored the tagged fragment, so a new
        // one is added only on first creation.
        if (getSupportFragmentManager().findFragmentByTag(TAG_CONTENT) == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment content = PickerMediaTimelineFragment.newInstance(bucketId);
            ft.replace(R.id.container, content, TAG_CONTENT);
            ft.commit();
        }

        uploadCountButton = (TextView) findViewById(R.id.upload_file_count);
        uploadCountButton.setEnabled(false);
        uploadCountButton.setOnClickListener(this);
        previewButton  = (TextView) findViewById(R.id.preview);
        previewButton.setOnClickListener(this);
        previewButton.setEnabled(false);
        // showAllImages and the title views come from the base class. The title reflects the
        // current mode.
        titleTextView.setText(getString(showAllImages ? R.string.picker_title_image_all : R.string.picker_title_image_not_upload));
        subtitleTextView.setText(bucketName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setRightTextBtn(getString(R.string.picker_right_btn_select_all), new SelectAllClickListener(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Image loading is stopped only when the activity is really finishing, not on a pause such
        // as opening the preview.
        if (isFinishing()) {
            ImageLoader.getInstance().stop();
        }
    }

    @Override
    public final List<PopupMenuGroup> getPopupMenuGroups() {
        List<PopupMenuGroup> groups = new ArrayList<PopupMenuGroup>(1);
        PopupMenuGroup group = new PopupMenuGroup();
        group.add(new PopupMenuItem(TYPE_ALL, getString(R.string.picker_title_image_all), "", showAllImages ? R.drawable.ico_popmenu_sel : 0, this));
        group.add(new PopupMenuItem(TYPE_NOT_UPLOAD, getString(R.string.picker_title_image_not_upload), "", showAllImages ? 0 : R.drawable.ico_popmenu_sel, this));
        groups.add(group);
        return groups;
    }

    @Override
    public final void onPopupMenuItemClick(int type) {
        // Picking the mode that is already active returns early, so a statistics report and a
        // refresh happen only on an actual switch.
        if (type == TYPE_ALL) {
            if (showAllImages) {
                return;
            } else {
                StatisticsReporter.getInstance().report(34003);
            }
        } else if (type == TYPE_NOT_UPLOAD) {
            if (!showAllImages) {
                return;
            } else {
                StatisticsReporter.getInstance().report(34004);
            }
        }
        showAllImages = !showAllImages;
        titleTextView.setText(getString(showAllImages ? R.string.picker_title_image_all : R.string.picker_title_image_not_upload));
        Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        PickerMediaTimelineFragment fragment = null;
        if (content != null) {
            fragment = (PickerMediaTimelineFragment)content;
        }
        fragment.setShowAll(showAllImages);
    }

    @Override
    public final void onSelectionCountChanged(int count) {
        if (count > 0) {
            uploadCountButton.setEnabled(true);
            previewButton.setEnabled(true);
        } else {
            uploadCountButton.setEnabled(false);
            previewButton.setEnabled(false);
        }
        // The count is appended only when non-zero. For example, 3 selected items give the select
        // label followed by "(3)".
        uploadCountButton.setText(getString(R.string.btn_select) + (count == 0 ? "" : "(" + count + ")"));
        previewButton.setText(getString(R.string.btn_preview) + (count == 0 ? "" : "(" + count + ")"));

        // Fires once per user: the flag is cleared both in memory and in preferences. It needs
        // more than 100 selected items, so exactly 100 does not trigger it.
        if (showBackupHint && count > 100) {
            DialogFragment dialogFrag = DialogAlertFragment.newInstance(new AlertDialogBuilder()
                            .setMessage(getString(R.string.picker_too_much_image_alert))
                            .setPositiveAction(UserAction.BACKUP_ALL)
                            .setNegativeAction(UserAction.CANCEL));
            dialogFrag.show(getSupportFragmentManager(), "tag_show_alert");
            showBackupHint = false;
            VelneliaApplication.getInstance().getPreferences().edit().putBoolean(
                    VelneliaApplication.getInstance().getUserKeyPrefix() + "show_go_to_image_backup", false)
                    .commit();
        }
    }

    @Override
    public final void onItemLongClick(String dataPos) {
        DialogOptionArgs args = new DialogOptionArgs();
        Bundle bundle = new Bundle();
        // The long-clicked item's key rides in the dialog's data bundle, and onDialogClick reads
        // it back from there.
        bundle.putString("DLG_KEY_LONG_CLICK_DATA_POS", dataPos);
        args.setData(bundle);
        args.addOption(getString(R.string.view_big_image), UserAction.BIG_VIEW);
        args.addOption(getString(R.string.cancel_text), UserAction.CANCEL);
        DialogListOptionFragment dialogFrag = DialogListOptionFragment.newInstance(args);
        dialogFrag.show(getSupportFragmentManager(), "show_op");
    }

    @Override
    public void onClick(View v) {
        if (v == previewButton) {
            Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
            PickerMediaTimelineFragment mediaTimeline = null;
            if (content != null) {
                mediaTimeline = (PickerMediaTimelineFragment)content;
            }
            if (mediaTimeline != null) {
                mediaTimeline.preparePreviewItems(true);
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                startActivityForResult(intent, ACTREQ_PREVIEW_IMAGE);
            }
            StatisticsReporter.getInstance().report(34007);
        } else if (v == uploadCountButton) {
            ObjectSparseStore provider = VelneliaApplication.getInstance().getResourceHolder();
            Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
            PickerMediaTimelineFragment mediaTimeline = null;
            if (content != null) {
                mediaTimeline = (PickerMediaTimelineFragment)content;
            }
            // Selected items go into resource-holder slot 4, where onActivityResult reads them
            // back once the confirm screen returns.
            provider.put(4, mediaTimeline.getSelectedItems());
            Intent intent = new Intent(this, PickerImageConfirmActivity.class);
            startActivityForResult(intent, ACTREQ_CONFIRM_IMAGE);
            StatisticsReporter.getInstance().report(34005);
        }
    }

    @Override
    public boolean onDialogClick(int dlgActionId, Bundle data) {
        if (dlgActionId == UserAction.BIG_VIEW) {
            String tag = data.getString("DLG_KEY_LONG_CLICK_DATA_POS");
            // Starts at -1 and is incremented before each comparison, so a match on the first item
            // gives 0. It stays -1 only when the preview list is empty, which returns false
            // without opening the preview.
            int curItem = -1;
            Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
            PickerMediaTimelineFragment mediaTimeline = null;
            if (content != null) {
                mediaTimeline = (PickerMediaTimelineFragment)content;
            }
            for (ListItemInfo item : mediaTimeline.preparePreviewItems(false)) {
                curItem++;
                if (String.valueOf(item.id).equals(tag)) {
                    break;
                }
            }
            if (curItem >= 0) {
                Intent intent = new Intent(this, ImagePreviewActivity.class);
                intent.putExtra("cur_item", curItem);
                startActivityForResult(intent, ACTREQ_PREVIEW_IMAGE);
                StatisticsReporter.getInstance().report(34006);
            } else {
                return false;
            }
        } else if (dlgActionId == UserAction.BACKUP_ALL) {
            getApp().getBackupManager().getBackupTask(1).start();
        }
        // The option dialog is closed after any action. dismissAllowingStateLoss avoids an
        // exception if state has already been saved.
        DialogFragment showFrag = (DialogFragment)getSupportFragmentManager().findFragmentByTag("show_op");
        if (showFrag != null) {
            showFrag.dismissAllowingStateLoss();
        }
        return super.onDialogClick(dlgActionId,data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTREQ_PREVIEW_IMAGE) {
            Fragment content = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
            PickerMediaTimelineFragment mediaTimeline = null;
            if (content != null) {
                mediaTimeline = (PickerMediaTimelineFragment)content;
            }
            if (mediaTimeline != null) {
                // Reloads the timeline after the preview closes.
                mediaTimeline.refresh();
            }
        } else if (requestCode == ACTREQ_CONFIRM_IMAGE) {
            // Read before the result check; the slot-4 list is stored only on RESULT_OK.
            List items = (List) VelneliaApplication.getInstance().getResourceHolder().get(4);
            if (resultCode == RESULT_OK) {
                MediaSelectionStore.getInstance(this).setSelection(items);

                // 记录最近选择的图片表
                VelneliaApplication.getInstance().getPreferences().edit()
                        .putString(VelneliaApplication.getInstance().getUserKeyPrefix() + "last_select_local_gallery_name", bucketName).commit();
                // A bucket id that is null or not numeric is stored as -1.
                long id = parseId(bucketId);
                VelneliaApplication.getInstance().getPreferences().edit().putLong(
                        VelneliaApplication.getInstance().getUserKeyPrefix() + "last_select_local_gallery_id", id)
                        .commit();

                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns -1 for any failure, including a null string, since Long.valueOf throws in that case
     * too.
     */
    private static long parseId(String bucketIdString) {
        long bucketId;
        try {
            bucketId = Long.valueOf(bucketIdString);
        } catch (Exception e) {
            Logger.error("PickerImageActivity", e);
            bucketId = -1;
        }
        return bucketId;
    }

}
