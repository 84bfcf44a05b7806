/*
 * Builds a picker screen out of three fragments: a title, a content list and an action bar, each
 * chosen by an integer type code. The static starters pack the three codes and three argument
 * bundles into an intent and start this activity for a result with request code 75. On creation,
 * readIntentArgs reads them back and builds the fragments through the create methods. initViews
 * then attaches those fragments to their containers or, after recreation, adopts the ones the
 * fragment manager restored. The PickerSelection queries are answered by whatever fragment
 * contentFragment holds.
 */
package com.qq.qcloud.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.group.activity.FileAddActivity;
import com.qq.qcloud.helper.ActivityHelper;

import app.picker.local.FilePickerFragment;
import app.picker.local.LocalImageFragment;
import app.picker.local.LocalMusicFragment;
import app.picker.local.LocalVideoPickerFragment;
import app.picker.local.PickerBaseFragment;
import app.picker.local.PickerCloudFileFragment;

import app.picker.PickerSelection;
import picker.share.BaseSelectFragment;
import picker.share.CopyBoxFragment;
import picker.share.ShareBoxFragment;
import picker.title.PickerTitleBaseFragment;
import picker.title.PickerTitleNormalFragment;
import picker.title.PickerTitleStripFragment;

import ui.dialog.BottomMenuDialog;

import app.provider.UserActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class PickerActivityForShare extends BaseFragmentActivity implements PickerSelection {

    /**
     * Filled by readIntentArgs from the launching intent; a bundle can be null, as
     * startSettingPicker and startBackPicker pass no action bundle.
     */
    public Bundle titleBundle, contentBundle, actionBundle;
    public int titleType, contentType, actionType;
    /**
     * Built in readIntentArgs, then swapped for the restored instances by restoreFragments when
     * the activity is recreated.
     */
    public PickerTitleBaseFragment titleFragment;
    public PickerBaseFragment contentFragment;
    public BaseSelectFragment actionFragment;

    /**
     * Each value goes under a fixed key that readIntentArgs reads back; a null bundle is stored as
     * given and comes back as null.
     */
    public static void startPicker(@NonNull Activity activity, int requestCode, final int titleType, final Bundle titleBundle,
                                   final int contentType, final Bundle contentBundle, final int actionType, final Bundle actionBundle) {

        Intent intent = new Intent(activity, PickerActivityForShare.class);
        intent.putExtra("intent_key_picker_title", titleType);
        intent.putExtra("intent_key_picker_content", contentType);
        intent.putExtra("intent_key_picker_action", actionType);
        intent.putExtra("intent_key_picker_title_bundle", titleBundle);
        intent.putExtra("intent_key_picker_content_bundle", contentBundle);
        intent.putExtra("intent_key_picker_action_bundle", actionBundle);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * 启动选择云端文件的picker
     */
    public static void startSettingPicker(final Activity activity) {

        Bundle filePickerBundle = new Bundle();
        filePickerBundle.putBoolean("bundle_key_need_scroll_up", true);
        Bundle titleBundle = new Bundle();
        titleBundle.putInt("intent_key_left_type", 1002);
        titleBundle.putInt("intent_key_right_type", 1003);
        titleBundle.putInt("intent_key_centre_type", 2001);
        titleBundle.putString("intent_key_title_text", activity.getString(R.string.picker_setting_back));

        // Title 1001 builds a PickerTitleNormalFragment, content 2005 a PickerCloudFileFragment
        // and action 3003 a CopyBoxFragment, which here receives a null bundle.
        startPicker(activity, 75, 1001, titleBundle, 2005, filePickerBundle, 3003, null);
    }

    /**
     * Unlike the other starters, the three type codes come from the caller, so a code the create
     * methods do not list yields a null fragment.
     */
    public static void startCloudFilePicker(final Activity activity, final int title, final int content, final int action) {
        Bundle contentBundle = new Bundle();
        contentBundle.putBoolean("bundle_key_need_scroll_up", true);

        Bundle titleBundle = new Bundle();
        titleBundle.putInt("intent_key_left_type", 1002);
        titleBundle.putInt("intent_key_right_type", 1005);
        titleBundle.putInt("intent_key_centre_type", 2001);
        titleBundle.putString("intent_key_title_text", activity.getString(R.string.share_group_select_cloud_file));

        Bundle actionBundle = new Bundle();
        actionBundle.putString("intent_key_action_btn_text", activity.getString(R.string.note_annex_title_name));

        // Each bundle goes to its own slot, so the content fragment gets contentBundle with its
        // scroll-up flag.
        startPicker(activity, 75, title, titleBundle, content, contentBundle, action, actionBundle);
    }

    public static void startBackPicker(final Activity activity) {

        Bundle filePickerBundle = new Bundle();
        filePickerBundle.putBoolean("bundle_key_need_scroll_up", true);
        Bundle titleBundle = new Bundle();
        titleBundle.putInt("intent_key_left_type", 1002);
        titleBundle.putInt("intent_key_right_type", 1003);
        titleBundle.putInt("intent_key_centre_type", 2001);
        titleBundle.putString("intent_key_title_text", activity.getString(R.string.picker_setting_back));

        // Differs from startSettingPicker only in content code 2003, which builds a
        // LocalImageFragment instead of the cloud file list.
        startPicker(activity, 75, 1001, titleBundle, 2003, filePickerBundle, 3003, null);
    }

    /**
     * 分享时选择文件来源的弹窗
     */
    public static void showFileSourceDialog(final Activity activity) {
        final BottomMenuDialog dialog = new BottomMenuDialog(activity);
        List<BottomMenuDialog.MenuItem2> menuList = new ArrayList<>();
        menuList.add(new BottomMenuDialog.MenuItem2(0, activity.getString(R.string.share_group_select_local_file), true, false));
        menuList.add(new BottomMenuDialog.MenuItem2(1, activity.getString(R.string.share_group_select_cloud_file), true, false));
        dialog.show(activity, menuList, new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(int which) {
                // The dialog can outlive its activity; once the activity is gone the click does
                // nothing, not even dismiss the dialog.
                if (!ActivityHelper.isActivityAlive(activity)) {
                    return;
                }
                switch (which) {
                    case 0:
                        // The ids match the MenuItem2 ids above: 0 opens the system file picker
                        // with request code 78, and 1 opens the cloud picker, whose result comes
                        // back with request code 75.
                        FileAddActivity.startSystemFilePicker(activity, 78);
                        break;
                    case 1:
                        PickerActivityForShare.startSettingPicker(activity);
                        break;
                    default:
                        break;
                }

                // The dialog is closed after either choice and also for any other id.
                if (dialog != null && dialog.getDialog() != null) {
                    dialog.getDialog().dismiss();
                }
            }
        }, null);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PickerActivity", "onCreate");
        // readIntentArgs has to run first, because initViews adds the fragments it builds.
        readIntentArgs();
        initViews();
    }

    @Override
    public void onUserInteraction() {
        // Each touch is reported to the tracker before the normal handling runs.
        UserActivityTracker.noteUserInteraction();
        super.onUserInteraction();
    }

    /**
     * Each create method passes its own stored bundle to the chosen fragment's newInstance and
     * returns null for a code it does not list.
     */
    public final BaseSelectFragment createActionFragment() {
        switch (actionType) {
            case 3003:
                return CopyBoxFragment.newInstance(actionBundle);
            case 3004:
                return ShareBoxFragment.newInstance(actionBundle);
            default:
                return null;
        }
    }

    public final PickerTitleBaseFragment createTitleFragment() {
        switch (titleType) {
            case 1001:
                return PickerTitleNormalFragment.newInstance(titleBundle);
            case 1003:
                return PickerTitleStripFragment.newInstance(titleBundle);
            default:
                return null;
        }
    }

    /**
     * 初始化Fragment
     */
    public final PickerBaseFragment createContentFragment() {
        switch (contentType) {
            case 2001:
                return FilePickerFragment.newInstance(contentBundle);
            case 2002:
                return LocalMusicFragment.newInstance(contentBundle);
            case 2003:
                return LocalImageFragment.newInstance(contentBundle);
            case 2004:
                return LocalVideoPickerFragment.newInstance(contentBundle);
            case 2005:
                return PickerCloudFileFragment.newInstance(contentBundle);
            default:
                return null;
        }
    }

    @Override
    public List<String> getSelectedPaths() {
        // The keys come straight from the content fragment; without one the answer is null rather
        // than an empty list.
        if (contentFragment != null) {
            return contentFragment.getItemKeys();
        }
        return null;
    }

    @Override
    public boolean isSelectionEnabled() {
        return contentFragment.isSelectionMode();
    }

    @Override
    public List<CommonItem> getSelectedItems() {
        if (contentFragment != null) {
            return contentFragment.getItems();
        }

        return null;
    }

    public void addContentFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag differs from tag_fragment_content, so the new fragment is stacked over the
        // existing content, restoreFragments does not adopt it, and contentFragment still points
        // at the original.
        transaction.add(R.id.picker_content, fragment, "tag_fragment_content_another");
        transaction.commit();
    }

    public void replaceContentFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Reusing tag_fragment_content lets restoreFragments adopt this fragment after recreation;
        // contentFragment is not changed here, so until then the selection methods read the
        // previous fragment.
        transaction.replace(R.id.picker_content, fragment, "tag_fragment_content");
        transaction.commit();
    }

    public BaseSelectFragment getActionFragment() {
        return actionFragment;
    }

    public PickerBaseFragment getContentFragment() {
        return contentFragment;
    }

    public PickerTitleBaseFragment getTitleFragment() {
        return titleFragment;
    }

    /**
     * hideFragment and showFragment each commit a one-step transaction, so the change appears when
     * the manager runs it, not on return.
     */
    public void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
    }

    public final void readIntentArgs() {
        // An intent with no extras cannot have come from startPicker, which always puts some, so
        // creation is aborted.
        if (getIntent() == null || getIntent().getExtras() == null) {
            throw new IllegalArgumentException("args extra invalid");
        }
        Bundle extras = getIntent().getExtras();
        titleBundle = extras.getBundle("intent_key_picker_title_bundle");
        contentBundle = extras.getBundle("intent_key_picker_content_bundle");
        actionBundle = extras.getBundle("intent_key_picker_action_bundle");
        // Defaults apply only when a key is absent: 1001 gives the normal title, 2001 a
        // FilePickerFragment and 3003 a CopyBoxFragment.
        titleType = extras.getInt("intent_key_picker_title", 1001);
        contentType = extras.getInt("intent_key_picker_content", 2001);
        actionType = extras.getInt("intent_key_picker_action", 3003);

        // These are built even when recreating; restoreFragments then replaces the references, and
        // the fresh instances are never attached.
        titleFragment = createTitleFragment();
        contentFragment = createContentFragment();
        actionFragment = createActionFragment();
    }

    public final void initViews() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        setContentViewNoTitle(R.layout.activity_picker);

        FragmentManager fm = getSupportFragmentManager();
        // A title fragment found by tag means the manager has already restored all three from
        // saved state; adding them again would put a second copy in each container.
        if (fm.findFragmentByTag("tag_fragment_title") != null) {
            restoreFragments(fm);
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.picker_content, contentFragment, "tag_fragment_content");
        transaction.add(R.id.picker_title, titleFragment, "tag_fragment_title");
        transaction.add(R.id.picker_action, actionFragment, "tag_fragment_action");
        transaction.commit();
    }

    /**
     * Each instanceof check keeps the instance built by readIntentArgs when a tag is missing or
     * holds another type.
     */
    private void restoreFragments(FragmentManager fm) {
        Fragment title = fm.findFragmentByTag("tag_fragment_title");
        Fragment content = fm.findFragmentByTag("tag_fragment_content");
        Fragment action = fm.findFragmentByTag("tag_fragment_action");
        if (title instanceof PickerTitleBaseFragment) {
            titleFragment = (PickerTitleBaseFragment) title;
        }
        if (content instanceof PickerBaseFragment) {
            contentFragment = (PickerBaseFragment) content;
        }
        if (action instanceof BaseSelectFragment) {
            actionFragment = (BaseSelectFragment) action;
        }
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(fragment);
        transaction.commit();
    }
}
