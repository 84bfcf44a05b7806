/*
 * Hosts a picker screen built from three fragments (title, content and action), each chosen by an
 * integer type code and set up by its own Bundle carried in the launch Intent. Callers start it
 * through startPicker or startPickerWithExtras, which pack the codes and bundles into extras and
 * start it for a result. onCreate reads those extras in initArgs and builds one fragment per slot
 * through three factory switches. setupFragments then either adds them to their containers or,
 * after recreation, adopts the instances the fragment manager restored under the same tags. The
 * remaining public methods let fragments detach, attach, add or replace content.
 */
package com.qq.qcloud.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.picker.action.ActionCancel;
import com.qq.qcloud.picker.action.ActionConfirm;
import com.qq.qcloud.picker.action.ActionDone;
import com.qq.qcloud.picker.action.PickerAction;
import com.qq.qcloud.picker.content.ContentGrid;
import com.qq.qcloud.picker.content.ContentList;
import com.qq.qcloud.picker.content.ContentPager;
import com.qq.qcloud.picker.content.ContentSimple;
import com.qq.qcloud.picker.content.ContentTiles;
import com.qq.qcloud.picker.content.PickerContent;
import com.qq.qcloud.picker.title.PickerTitle;
import com.qq.qcloud.picker.title.TitleImage;
import com.qq.qcloud.picker.title.TitleText;

/**
 *  选择器主Activity
 *  使用：
 *  1、 {@link PickerActivity#startPicker(android.app.Activity, int)} 用此方法以总则显示选择器
 *  2、 {@link PickerActivity#startPickerWithExtras(android.app.Activity, int, int, android.os.Bundle, int, android.os.Bundle, int, android.os.Bundle)}
 *    此方法可以定制选择器的外观，可以分别设定标题栏、工具栏以及内容区的实现样式以及内容
 */
public class PickerActivity extends BaseFragmentActivity {

    /**
     * Built in initArgs on every creation, then replaced by the restored instances in
     * setupFragments when the activity is recreated.
     */
    private PickerTitle titleFragment;
    private PickerContent contentFragment;
    private PickerAction actionFragment;

    /**
     * Per-slot arguments read from the Intent; any of them may be null, because
     * startPickerWithExtras accepts null bundles and getBundle returns null for them.
     */
    private Bundle titleBundle;
    private Bundle contentBundle;
    private Bundle actionBundle;
    /**
     * Codes that select the implementation for each slot: 1001 or 1003 for the title, 2001 to 2005
     * for the content, 3001 to 3003 for the action.
     */
    private int titleType;
    private int contentType;
    private int actionType;


    /**
     * Default launch uses image title 1003, pager content 2005 with bundle_key_need_scroll_up set
     * to true, and confirm action 3003, with no arguments for title or action.
     */
    public static void startPicker(Activity activity, int requestCode) {
        Bundle contentBundle = new Bundle();
        contentBundle.putBoolean("bundle_key_need_scroll_up", true);
        startPickerWithExtras(activity, requestCode, 1003, null,
                2005, contentBundle, 3003, null);
    }

    /** 可以定制选择器的外观，可以分别设定标题栏、工具栏以及内容区的实现样式以及内容 */
    public static void startPickerWithExtras(Activity activity, int requestCode,
                                             int titleType, Bundle titleBundle,
                                             int contentType, Bundle contentBundle,
                                             int actionType, Bundle actionBundle) {
        // All six extras are always written, so the getInt defaults in initArgs only apply to an
        // Intent built some other way.
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra("intent_key_picker_title", titleType);
        intent.putExtra("intent_key_picker_content", contentType);
        intent.putExtra("intent_key_picker_action", actionType);
        intent.putExtra("intent_key_picker_title_bundle", titleBundle);
        intent.putExtra("intent_key_picker_content_bundle", contentBundle);
        intent.putExtra("intent_key_picker_action_bundle", actionBundle);
        // The picker's result reaches the caller's onActivityResult tagged with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PickerActivity", "onCreate");
        // initArgs must build the fragments before setupFragments adds them; on recreation it
        // still builds fresh ones, which setupFragments drops in favour of the restored ones.
        initArgs();
        setupFragments();
    }

    private void initArgs() {
        // An Intent without extras throws, so this activity can only run when it is launched with
        // the picker extras.
        if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            Bundle globalBundle = getIntent().getExtras();
            titleBundle = globalBundle.getBundle("intent_key_picker_title_bundle");
            contentBundle = globalBundle.getBundle("intent_key_picker_content_bundle");
            actionBundle = globalBundle.getBundle("intent_key_picker_action_bundle");

            // Defaults for missing keys: text title, simple content, cancel action.
            titleType = globalBundle.getInt("intent_key_picker_title", 1001);
            contentType = globalBundle.getInt("intent_key_picker_content", 2001);
            actionType = globalBundle.getInt("intent_key_picker_action", 3001);

            titleFragment = createTitleFragment();
            contentFragment = createContentFragment();
            actionFragment = createActionFragment();
        } else {
            throw new IllegalArgumentException("args extra invalid");
        }
    }

    /**
     * Maps titleType to 1001 text or 1003 image; any other code leaves the result null.
     */
    private PickerTitle createTitleFragment() {
        PickerTitle fragment = null;
        switch (titleType) {
            case 1001:
                fragment = TitleText.newInstance(titleBundle);
                break;
            case 1003:
                fragment = TitleImage.newInstance(titleBundle);
                break;
            default:
        }
        return fragment;
    }

    /**
     * Maps contentType to 2001 simple, 2002 grid, 2003 tiles, 2004 list or 2005 pager; other codes
     * give null.
     */
    private PickerContent createContentFragment() {
        PickerContent fragment = null;
        switch (contentType) {
            case 2001:
                fragment = ContentSimple.newInstance(contentBundle);
                break;
            case 2002:
                fragment = ContentGrid.newInstance(contentBundle);
                break;
            case 2003:
                fragment = ContentTiles.newInstance(contentBundle);
                break;
            case 2004:
                fragment = ContentList.newInstance(contentBundle);
                break;
            case 2005:
                fragment = ContentPager.newInstance(contentBundle);
                break;
            default:
        }
        return fragment;
    }

    /**
     * Maps actionType to 3001 cancel, 3002 done or 3003 confirm; other codes give null.
     */
    private PickerAction createActionFragment() {
        PickerAction fragment = null;
        switch (actionType) {
            case 3001:
                fragment = ActionCancel.newInstance(actionBundle);
                break;
            case 3002:
                fragment = ActionDone.newInstance(actionBundle);
                break;
            case 3003:
                fragment = ActionConfirm.newInstance(actionBundle);
                break;
            default:
        }
        return fragment;
    }

    private void setupFragments() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        // The layout supplies the picker_title, picker_content and picker_action containers used
        // below.
        setContentViewNoTitle(R.layout.activity_picker);
        // The restored title tag marks a recreation from saved state.
        Fragment restoredTitle = getSupportFragmentManager().findFragmentByTag("tag_fragment_title");
        if (restoredTitle != null) {
            // After recreation the fragment manager has already restored the fragments, so they
            // are kept instead of adding new ones.
            titleFragment = (PickerTitle) restoredTitle;
            Fragment restoredContent = getSupportFragmentManager().findFragmentByTag("tag_fragment_content");
            // The content tag may hold any Fragment put there by replaceContentFragment, so the
            // fragment is adopted only when it is a PickerContent; otherwise the freshly built one
            // is kept.
            if (restoredContent instanceof PickerContent) {
                contentFragment = (PickerContent) restoredContent;
            }
            actionFragment = (PickerAction) getSupportFragmentManager().findFragmentByTag("tag_fragment_action");
            return;
        }
        // First creation adds all three fragments in one transaction, under the tags that are
        // looked up on recreation.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.picker_content, contentFragment, "tag_fragment_content");
        ft.add(R.id.picker_title, titleFragment, "tag_fragment_title");
        ft.add(R.id.picker_action, actionFragment, "tag_fragment_action");
        ft.commit();
    }


    public PickerTitle getTitleFragment() {
        return titleFragment;
    }

    /**
     * These getters return the fragments built in initArgs or restored by the fragment manager, so
     * the child fragments can reach their siblings through the activity.
     */
    public PickerContent getContentFragment() {
        return contentFragment;
    }

    public PickerAction getActionFragment() {
        return actionFragment;
    }

    /**
     * Detaching removes the fragment's view but keeps it in the manager; attachFragment brings it
     * back.
     */
    public void detachFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.commit();
    }

    /**
     * Adds a second fragment beside the existing content under a separate tag, so the lookups in
     * setupFragments never return it.
     */
    public void addContentFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.picker_content, fragment, "tag_fragment_content_another");
        ft.commit();
    }

    public void attachFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.attach(fragment);
        ft.commit();
    }

    /**
     * Replaces everything in the content container and reuses the standard content tag, so a
     * recreated activity finds this fragment in that slot.
     */
    public void replaceContentFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.picker_content, fragment, "tag_fragment_content");
        ft.commit();
    }


}
