/*
 * Shows one cloud file, normally an image, full screen, with a title bar, a more-menu and a hidden
 * bottom operation bar. The static start methods pack extras into an Intent. onCreate builds the
 * menu entries, then initContent resolves the item from those extras and attaches the detail and
 * bottom fragments. Those fragments and the batch and menu dialogs call back through the
 * implemented interfaces, which update the shared currentItem, loadedItem, title time and menu
 * list. A move picks a folder through onActivityResult, stores it in targetFolderBean and runs a
 * BatchOperationFragment, whose outcome arrives in onBatchResult.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.dialog.callback.MoreMenuCallback;
import com.qq.qcloud.dialog.menu.MoreMenuItem;
import com.qq.qcloud.dialog.moremenu.MoreMenuDialog;
import com.qq.qcloud.fragment.BatchOperationFragment;
import com.qq.qcloud.meta.bean.AbstractBean;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.FileDataSource;
import app.action.FileSystemServiceHelper;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.utils.ItemCheckTask;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.widget.TitleBar;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.ArrayList;
import java.util.List;

import vapor.event.EventDispatcher;

/**
 * Serves as the single callback target for the detail fragment, the bottom operation fragment, the
 * more-menu dialog and the image view, so all of them read and change the same currentItem.
 */
public class ViewImageActivity extends BaseFragmentActivity implements ViewImageCallback, ImageDetailListener, ImageViewListener, MoreMenuCallback,
        ImageViewTouch.ImageViewTouchListener {

    private static final String                      TAG                    = "ViewImageActivity";

    /**
     * Menu ids passed to MoreMenuItem; initMenuItems and updateMenuItems build the info, move and
     * rename entries from them.
     */
    private static final int                         ACTION_INFO            = 3206;
    private static final int                         ACTION_MOVE            = 3205;
    private static final int                         ACTION_RENAME          = 3201;

    /**
     * showMoreMenu posts MSG_DISMISS_MENU after DELAY_DISMISS_MENU ms, and handleMsg then clears
     * menuShowing, so taps within 250 ms of opening the menu are ignored.
     */
    private static final int                         MSG_DISMISS_MENU       = 1111;
    private static final int                         DELAY_DISMISS_MENU     = 250;

    private static final String                      FLAG_DETAIL_FRAGMENT   = "flag_detail";
    /**
     * startBatchDownload uses REQ_BATCH_DOWNLOAD, and onActivityResult refreshes the current page
     * when it comes back; REQ_MOVE results carry the picked target folder.
     */
    private static final int                         REQ_BATCH_DOWNLOAD     = 112;
    private static final int                         REQ_MOVE               = 113;

    /**
     * Extra keys shared by the start methods, initMenuItems, initContent and onSaveInstanceState.
     */
    private static final String                      EXTRA_FROM_ALBUMFRAGMENT = "from_albumfragment";
    private static final String                      EXTRA_BATCH_ID         = "batch_id";
    private static final String                      EXTRA_FROM_TASK_MANAGE = "from_task_manage";
    private static final String                      EXTRA_FROM_GROUP       = "from_group";
    private static final String                      EXTRA_FROM_SEARCH_RESULT = "from_search_result";
    private static final String                      EXTRA_SEARCH_DATATYPE  = "search_data_type";
    private static final String                      FINISH_WITH_ANIM   = "finish_with_anim";
    private static final String                      TAG_BATCH_OPERATION = "tag_batch_operation";
    private TitleBar                                 titleBar;

    /**
     * The item now on screen; set in initContent, replaced by setCurrentItem and by an OK result
     * for request 2003, and read by the menu, the title and the batch callbacks.
     */
    private ListItems.CommonItem                     currentItem;
    public MoreMenuDialog                            moreMenuDialog;
    /**
     * Debounce flag for showMoreMenu; only handleMsg clears it.
     */
    public boolean                                   menuShowing;
    /**
     * Rebuilt in place by updateMenuItems; info is always first, and move and rename are present
     * only when not opened from a group.
     */
    List<MoreMenuItem>                               menuItems;
    MoreMenuItem                                     renameMenuItem;
    MoreMenuItem                                     infoMenuItem;
    MoreMenuItem                                     moveMenuItem;

    /**
     * Read from the launching intent in initMenuItems; only startWithBatch sets it true.
     */
    private boolean                                  fromGroup;
    private boolean                                  fromAlbumFragment;
    /**
     * Read in initContent with a default of true and used by finish() to choose the exit
     * transition.
     */
    private boolean                                  finishWithAnim;

    /**
     * target file.
     */
    private ListItems.CommonItem                     loadedItem;
    /**
     * Filled in onActivityResult when the picker returns a folder and handed out through
     * getTargetFolder.
     */
    private CommonBean                               targetFolderBean;                                                                               // 移动的目标文件夹

    /**
     * A static shared by every instance; initContent sets it true for album launches, and nothing
     * in this class sets it back to false.
     */
    public static boolean                            fromAlbum              = false;

    public ViewImageActivity() {
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
        // Starts with the title bar shown, the same value the field initializer gives.
        titleBarVisible = true;
    }

    /**
     * 查看相册，根据batchid
     */
    public static void startWithBatch(Context context, ListItems.CommonItem CommonItem, String batch_id, boolean finishWithAnim, boolean fromTaskManage) {
        // Parcels the whole item as "meta.item" and marks the launch as from a group, so
        // initContent keeps the parcelled item as is and initMenuItems offers only the info entry.
        // FINISH_WITH_ANIM is written twice, and the later put carries the caller's value.
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("cloud_key", CommonItem.getCloudKey());
        intent.putExtra("meta.item", CommonItem);
        intent.putExtra(EXTRA_BATCH_ID, batch_id);
        intent.putExtra(FINISH_WITH_ANIM, false);
        intent.putExtra(EXTRA_FROM_GROUP, true);
        intent.putExtra(FINISH_WITH_ANIM, finishWithAnim);
        intent.putExtra(EXTRA_FROM_TASK_MANAGE, fromTaskManage);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void startFromTaskManage(Context context, ListItems.CommonItem currentItem, String batchId, boolean finishWithAnim, boolean fromTaskManage) {
        // Same extras as startWithBatch but without the group flag, so initContent keeps the
        // parcelled item only when it is secret and otherwise looks it up again.
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("cloud_key", currentItem.getCloudKey());
        intent.putExtra("meta.item", currentItem);
        intent.putExtra(EXTRA_BATCH_ID, batchId);
        intent.putExtra(FINISH_WITH_ANIM, finishWithAnim);
        intent.putExtra(EXTRA_FROM_TASK_MANAGE, fromTaskManage);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void startFromCloudAlbumPoi(Context context, String title, ListItems.CommonItem CommonItem) {
        // No "meta.item" or "cloud_key" is sent, so initContent resolves the item from "meta.id"
        // through MetaItemQuery. FINISH_WITH_ANIM is absent, so it defaults to true.
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("from_cloudalbum_poi", true);
        intent.putExtra("album_poi_key", title);
        intent.putExtra("meta.id", CommonItem.id);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void startFromCloudAlbumMemory(Context context, int id, ListItems.CommonItem CommonItem) {
        // Like the poi launch, the item is found again from "meta.id"; the memory id travels as an
        // int under "album_memory_key".
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("from_cloudalbum_memory", true);
        intent.putExtra("album_memory_key", id);
        intent.putExtra("meta.id", CommonItem.id);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void startFromDirectory(Context context, boolean finishAnim, ListItems.CommonItem item, long dir_id, int selectType, int sortType,boolean fromTaskManage) {
        Intent intent = new Intent(context, ViewImageActivity.class);
        // Sends only ids and keys. initContent reads "secret_type" to choose between the secret
        // store lookup by cloud key and the lookup by id.
        intent.putExtra("meta.id", item.id);
        intent.putExtra("directory_id", dir_id);
        intent.putExtra("cloud_key", item.getCloudKey());
        intent.putExtra("secret_type", item.isSecret);
        intent.putExtra("sort_type", sortType);
        intent.putExtra("select_type", selectType);
        intent.putExtra(EXTRA_FROM_TASK_MANAGE, fromTaskManage);
        intent.putExtra(FINISH_WITH_ANIM, finishAnim);
        // An item with sub items is always treated as coming from the album fragment; otherwise
        // the item's own fromAlbum flag decides.
        if (item.subItems.size() > 0) {
            intent.putExtra(EXTRA_FROM_ALBUMFRAGMENT, true);
        } else {
            intent.putExtra(EXTRA_FROM_ALBUMFRAGMENT, item.fromAlbum);
        }
        context.startActivity(intent);
        // With finishAnim, the scale-in transition is applied only for a selectType of 8, and any
        // other type keeps the default transition. Without finishAnim, the transition is turned
        // off.
        if(finishAnim) {
            if (8 == selectType) {
                ((Activity) context).overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_hold);
            }
        }else {
            ((Activity)context).overridePendingTransition(0, 0);
        }
    }

    public static void startFromSearch(Context context, ListItems.CommonItem item, int type) {
        // The search flags and data type go only to the fragments created from these extras, and
        // the item is resolved again from "meta.id".
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra(FINISH_WITH_ANIM, false);
        intent.putExtra("cloud_key", item.getCloudKey());
        intent.putExtra(EXTRA_FROM_SEARCH_RESULT, true);
        intent.putExtra(EXTRA_SEARCH_DATATYPE, type);
        intent.putExtra("meta.id", item.id);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public static void startWithItems(Context context, ListItems.CommonItem item, long[] filterIds) {
        Intent intent = new Intent(context, ViewImageActivity.class);
        intent.putExtra("cloud_key", item.getCloudKey());
        intent.putExtra(FINISH_WITH_ANIM, false);
        intent.putExtra("meta.id", item.id);
        // The "data_items" key is left out when filterIds is null or empty, so a reader sees no
        // key rather than an empty array.
        if (filterIds != null && filterIds.length > 0) {
            intent.putExtra("data_items", filterIds);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The menu entries are built before any content, because the fragments attached in
        // initContent later call setCurrentItem, which uses moveMenuItem.
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_view_image);
        initMenuItems();

        initContent(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The isDismissed check keeps an already closed more-menu from being dismissed a second
        // time.
        if (moreMenuDialog != null && !moreMenuDialog.isDismissed()) {
            moreMenuDialog.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void initMenuItems() {
        // The first entry is info, and move starts with false until updateMenuItems switches it on
        // once the item is known.
        fromGroup = getIntent().getBooleanExtra(EXTRA_FROM_GROUP, false);
        menuItems = new ArrayList<MoreMenuItem>();
        infoMenuItem = new MoreMenuItem(ACTION_INFO, getString(R.string.image_info), true);
        moveMenuItem = new MoreMenuItem(ACTION_MOVE, getString(R.string.action_move), false);
        renameMenuItem = new MoreMenuItem(ACTION_RENAME, getString(R.string.action_rename), true);

        menuItems.add(infoMenuItem);
        if (!fromGroup) {
            menuItems.add(moveMenuItem);
            menuItems.add(renameMenuItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the launch extras under "intent_key_extras", so initContent can still resolve the
        // item when the recreated intent has none.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            outState.putBundle("intent_key_extras", extras);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void initContent(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras == null && savedInstanceState != null) {
            extras = savedInstanceState.getBundle("intent_key_extras");
        }

        if (extras == null) {
            LogUtil.error(TAG, "Intent extras is null.");
            finish();
            return;
        }

        // The parcelled item is kept only if it is secret or the launch is from a group; otherwise
        // it is reloaded. When "secret_type" is true, the reload uses the secret store by cloud
        // key; otherwise it uses MetaItemQuery by id, skipped for -1. For example, a poi launch
        // with meta.id 42 ends in getItemById(42).
        currentItem = extras.getParcelable("meta.item");
        boolean isFromGroup = getIntent().getBooleanExtra(EXTRA_FROM_GROUP, false);
        if (currentItem == null || (!currentItem.isSecret && !isFromGroup)) {
            long id = extras.getLong("meta.id");
            boolean isSecretType = getIntent().getBooleanExtra("secret_type", false);
            String key = extras.getString("cloud_key");
            if (isSecretType) {
                currentItem = com.qq.qcloud.provider.secret.SecretItemHelper.queryItem(key);
            } else if (id != -1) {
                currentItem = com.qq.qcloud.meta.datasource.MetaItemQuery.getItemById(id);
            }
        }
        // finish() runs before finishWithAnim is read, so this early exit, like the one for
        // missing extras, leaves with no transition.
        if (currentItem == null) {
            finish();
            showBubble("文件为空");
            return;
        }
        // Writes the resolved item back, so fragments built from these extras get the same object
        // the activity holds.
        extras.putParcelable("meta.item", currentItem);
        initTitleBar();
        initBottomFragment();
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation, the fragment manager still holds the tagged fragment; reusing it
        // avoids adding a second detail page.
        detailFragment = (DetailFragmentBase) fm.findFragmentByTag(FLAG_DETAIL_FRAGMENT);
        if (detailFragment == null) {
            // Secret and external items get ImageDetailFragment and all others get
            // ItemDetailFragment. refreshDetailFragment depends on this split to choose between
            // refresh by item and refresh by id.
            if (currentItem != null && currentItem.isSecret) {
                detailFragment = ImageDetailFragment.newInstance(extras);
            } else if (currentItem!=null && currentItem.isExternal()) {
                detailFragment = ImageDetailFragment.newInstance(extras);
            } else {
                detailFragment = ItemDetailFragment.newInstance(extras);
            }
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.view_container, detailFragment, FLAG_DETAIL_FRAGMENT);
            ft.commit();
        }
        detailFragment.setShowState(true);
        // With no FINISH_WITH_ANIM extra, as in the cloud album launches, the activity leaves with
        // the push-right animation.
        finishWithAnim = extras.getBoolean(FINISH_WITH_ANIM, true);
        fromAlbumFragment = extras.getBoolean(EXTRA_FROM_ALBUMFRAGMENT, false);
        if (fromAlbumFragment) {
            fromAlbum = true;
        }
    }

    private void initTitleBar() {
        // The back button routes through onBackPressed, the text button leads to the
        // original-image check, and the icon button opens the more-menu.
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBg(R.drawable.bg_navbar_white);
        titleBar.setTitleWithColor("", R.color.black);
        titleBar.setLeftBtn(getString(R.string.back_text), R.drawable.icon_titlebar_back_blue_selector);
        titleBar.setLeftBtnTextColor(getResources().getColor(R.color.text_color_default_blue));
        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            {
                if (PatchDumb.Dumb) {
                    System.out.print(AntiLazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightTextBtn(getString(R.string.operation_view_origin_image), new View.OnClickListener() {
            {
                if (PatchDumb.Dumb) {
                    System.out.print(AntiLazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The tap is reported and recorded for the current item before the local file
                // check starts.
                com.qq.qcloud.stat.StatReporter.report(35007);
                FileSystemServiceHelper.notifyUserOperItem(getCurrentItem(), 3);
                checkOriginImage();
            }
        });
        titleBar.setRightBtnTextColor(getResources().getColor(R.color.view_origin_image_text_color));
        titleBar.setRightIconBtn(R.drawable.ico_filedetails_more_common_selector, new View.OnClickListener() {
            {
                if (PatchDumb.Dumb) {
                    System.out.print(AntiLazyLoad.class);
                }
            }

            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    /**
     * Carries no data. onMoveDone posts it through EventDispatcher only for launches from the
     * album fragment.
     */
    public static class ViewImageEvent {
        public ViewImageEvent() {
            if (PatchDumb.Dumb) {
                System.out.print(AntiLazyLoad.class);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch falls through to super.onActivityResult, so results meant for the fragments
        // are still passed on.
        if (REQ_BATCH_DOWNLOAD == requestCode) {
            // 批量下载回来刷新fragment
            refreshCurFragment();
        } else if (REQ_MOVE == requestCode) {
            // 移动文件，跟新数据状态
            if (resultCode != RESULT_OK) {
                return;
            }
            // When the picker returns no folder, nothing happens and targetFolderBean keeps its
            // old value.
            CommonBean bean = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
            if (null != bean) {
                targetFolderBean = bean;
                // Operation id 3 is passed to the batch fragment as is.
                BatchOperationFragment batch = createBatchFragment();
                batch.setOperationId(3);
                batch.show(getSupportFragmentManager(), TAG_BATCH_OPERATION);
            }
        } else if(2003 == requestCode && resultCode == RESULT_OK) {
            // A missing intent or "data" item closes the activity; otherwise the returned item
            // replaces currentItem without updating the title or the menu.
            if(data != null) {
                ListItems.CommonItem item = data.getParcelableExtra("data");
                if(item == null) {
                    finish();
                } else {
                    currentItem = item;
                }
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private BatchOperationFragment createBatchFragment() {
        // A leftover fragment under TAG_BATCH_OPERATION is removed first, so showing the new one
        // under the same tag leaves only one.
        BatchOperationFragment batch = (BatchOperationFragment) getSupportFragmentManager().findFragmentByTag(TAG_BATCH_OPERATION);
        if (batch != null) {
            getSupportFragmentManager().beginTransaction().remove(batch).commit();
        }
        return new BatchOperationFragment();
    }

    @Override
    protected void handleMsg(Message msg) {
        // Only MSG_DISMISS_MENU is handled, and it only ends the menu debounce window.
        switch (msg.what) {
            case MSG_DISMISS_MENU:
                menuShowing = false;
                break;

            default:
                break;
        }
    }

    private void updateTitleTime() {
        String title = "";
        String text = "";
        ListItems.CommonItem item = getCurrentItem();
        if (item != null) {
            if (item instanceof ListItems.ImageItem) {
                long time;
                // A takenTime of 0 falls back to modifyTime, so an image with no taken time shows
                // its last change. A non-image item gets an empty title and description, and a
                // null item leaves the title bar untouched.
                if (((ListItems.ImageItem) item).takenTime == 0) {
                    time = ((ListItems.ImageItem) item).modifyTime;
                } else {
                    time = ((ListItems.ImageItem) item).takenTime;
                }
                title = DateUtils.DateType.formatDate(time);
                text = DateUtils.formatTime(time);
            } else {
                LogUtil.debug(TAG, "error item type");
            }
            titleBar.setTitleText(title);
            titleBar.setTitleDescTextColor(text, R.color.black);
        }
    }

    /**
     * Holds the bottom operation fragment; every visibility path sets it to GONE.
     */
    private FrameLayout     bottomContainer;
    private BottomOperationFragment bottomFragment;

    private void initBottomFragment() {
        FragmentManager fmanager = getSupportFragmentManager();
        bottomContainer = (FrameLayout) findViewById(R.id.fragment_bottom_operation);
        bottomContainer.setVisibility(View.GONE);
        // Looking the fragment up by container id reuses the one restored after a recreation. The
        // callback is set in both cases, because a restored fragment no longer points at the new
        // activity.
        bottomFragment = (BottomOperationFragment) fmanager.findFragmentById(R.id.fragment_bottom_operation);
        if (bottomFragment == null) {
            bottomFragment = BottomOperationFragment.newInstance(currentItem);
            FragmentTransaction ft = fmanager.beginTransaction();
            ft.add(R.id.fragment_bottom_operation, bottomFragment);
            ft.commit();
        }
        bottomFragment.setCallback(this);
    }

    @Override
    public void setCurrentItem(ListItems.CommonItem item) {
        // A null item is logged and ignored, so the previous item stays current.
        if (item == null) {
            LogUtil.error(TAG, "set current item is null");
            return;
        }
        currentItem = item;
        LogUtil.debug("fytime", "setItem " + System.currentTimeMillis());
        updateTitleTime();
        // Copies the launch's album flag onto every item the pager shows.
        currentItem.fromAlbum = fromAlbumFragment;
        // External items enable the menu at once. Others are looked up by key into loadedItem, and
        // the menu is updated only when the lookup finds the item. getCommonBean depends on
        // loadedItem.
        if (currentItem.isExternal()) {
            updateMenuItems(true);
        } else {
            loadedItem = com.qq.qcloud.meta.datasource.MetaItemQuery.getItemByKey(currentItem.getKey());
            if (loadedItem != null) {
                updateMenuItems(true);
            }
        }
        bottomFragment.updateItem(currentItem);

    }

    private void updateMenuItems(boolean create) {
        // Rebuilds the list in the same order initMenuItems used; the argument only switches the
        // move entry's enabled state, and this class passes only true.
        moveMenuItem.setEnabled(create);
        menuItems.clear();
        menuItems.add(infoMenuItem);
        if (!fromGroup) {
            menuItems.add(moveMenuItem);
            menuItems.add(renameMenuItem);
        }
    }

    @Override
    public void onCurrentItemChanged(com.qq.qcloud.model.CloudFileItem item) {
        if (item != null) {
            setCurrentItem(item.item);
        }
    }

    @Override
    public void onItemChanged(ListItems.CommonItem item) {
    }

    @Override
    public ListItems.CommonItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onSomethingChanged() {
    }

    @Override
    public void refreshDetailFragment(ListItems.CommonItem commonItem) {
        // An ItemDetailFragment reloads by id and an ImageDetailFragment reloads by the item
        // itself. With no detail fragment, or any other type, the activity closes.
        DetailFragmentBase fragment = (DetailFragmentBase) getSupportFragmentManager().findFragmentByTag(FLAG_DETAIL_FRAGMENT);
        if (fragment instanceof ItemDetailFragment) {
            fragment.refreshById(commonItem.id);
        } else if (fragment instanceof ImageDetailFragment) {
            fragment.refreshByItem(commonItem);
        }
        else {
            finish();
        }
    }

    @Override
    public void onFavoriteChanged(boolean addToFavorite) {
        if (addToFavorite) {
            showBubbleSucc(R.string.add_favorite_succeed);
        } else {
            showBubbleSucc(R.string.remove_favorite_succeed);
        }
    }

    @Override
    public void startBatchDownload(Intent intent) {
        // "CAN_PREVIEW_ONLINE" becomes "SAVE_TO_CACHE" and "LOCAL_DIR" is passed through either
        // way. A null intent starts nothing.
        if (intent != null) {
            Intent batch = new Intent(this, BatchDownloadActivity.class);
            boolean savetocache = intent.getBooleanExtra("CAN_PREVIEW_ONLINE", false);
            String path = intent.getStringExtra("LOCAL_DIR");
            if (savetocache) {
                batch.putExtra("SAVE_TO_CACHE", true);
                LogUtil.info(TAG, "save to cache :" + path);
            } else {
                LogUtil.info(TAG, "save to dst dir " + path);
            }
            batch.putExtra("LOCAL_DIR", path);
            batch.putExtra("file_item", currentItem);
            startActivityForResult(batch, REQ_BATCH_DOWNLOAD);
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean isOriginOnly() {
        return false;
    }

    /**
     * Set in initContent; getCurFragment and refreshCurFragment need it to be non-null.
     */
    private DetailFragmentBase detailFragment;
    /**
     * titleBarVisible is flipped by toggleTitleBar, and titleBarLight picks the bar style when the
     * bar is visible.
     */
    private boolean                 titleBarVisible = true;
    private boolean                 titleBarLight   = true;

    @Override
    public void toggleTitleBar() {
        titleBarVisible = !titleBarVisible;
        updateTitleBarVisibility();
    }

    /**
     * A visible bar gets its light or dark style and a white page background; a hidden bar gets a
     * black page background. The bottom container stays GONE in both cases.
     */
    private void updateTitleBarVisibility() {
        if (titleBarVisible) {
            titleBar.setVisibility(View.VISIBLE);
            if (titleBarLight) {
                titleBar.setLightStyle();
            } else {
                titleBar.setDarkStyle();
            }
            bottomContainer.setVisibility(View.GONE);
            if (detailFragment != null) {
                detailFragment.setBgColor(getResources().getColor(R.color.white));
            }
        } else {
            titleBar.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            if (detailFragment != null) {
                detailFragment.setBgColor(getResources().getColor(R.color.black));
            }
        }
    }

    private void checkOriginImage() {
        // The local file test runs in doInBackground, and its Boolean is handed to onChecked
        // through onPostExecute.
        new ItemCheckTask(currentItem, getHandler()) {
            {
                if (PatchDumb.Dumb) {
                    System.out.print(AntiLazyLoad.class);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                onChecked((Boolean) result);
            }

            @Override
            protected Object doInBackground(Object object) {
                return check((ListItems.CommonItem) object);
            }

            protected Boolean check(ListItems.CommonItem object) {
                return object.hasLocalFile();
            }

            protected void onChecked(Boolean result) {
                // a local original needs no network check
                if (result || checkAndShowNetworkStatus()) {
                    OriginImageSelectFragment originSelectFragment = OriginImageSelectFragment.newInstance("", 3);
                    originSelectFragment.show(getSupportFragmentManager(), "origin_image");
                }
            }
        }.execute();
    }

    private DetailPageFragment getCurFragment() {
        // detailFragment must already be set by initContent, or this call fails.
        return detailFragment.getCurrentPage();
    }

    public void refreshCurFragment() {
        // When no current page exists, the refresh is skipped and only an error is logged.
        DetailPageFragment fragment = getCurFragment();
        if (fragment != null) {
            fragment.refresh();
        } else {
            LogUtil.error(TAG, "getCurFragment return null");
        }

    }

    public void setTitleBarLight(boolean light) {
        // Stores the style and redraws at once, so the new style applies the next time the bar is
        // visible.
        titleBarLight = light;
        updateTitleBarVisibility();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish() so it applies to this exit; finishWithAnim is
        // false until initContent reads it.
        if(finishWithAnim) {
            overridePendingTransition(0, R.anim.activity_push_right_out);
        }else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public List<ListItems.CommonItem> getItemList() {
        // Returns null rather than an empty list when no item is set, and otherwise a new
        // one-element list.
        List<ListItems.CommonItem> list = null;
        if (currentItem != null) {
            list = new ArrayList<ListItems.CommonItem>();
            list.add(currentItem);
        }
        return list;
    }

    @Override
    public AbstractBean getTargetFolder() {
        return targetFolderBean;
    }

    @Override
    public AbstractBean getCommonBean() {
        // Built from loadedItem, not currentItem, so loadedItem must be non-null here.
        // setCurrentItem sets it only for a non-external item that the key lookup finds.
        CommonBean bean = new CommonBean();
        bean.name = loadedItem.getName();
        bean.key = loadedItem.getKey();
        bean.id = loadedItem.id;
        return bean;
    }

    @Override
    public void onBatchResult(int opType, boolean result, List<String> idList) {
        // Only an opType of 2 with an empty idList counts as a finished move. Every other result
        // shows the move failure bubble, and the loading dialog is dismissed either way.
        if (opType == 2 && (com.qq.qcloud.utils.CollectionUtils.isEmpty(idList))) {
            onMoveDone(getCurrentItem());
        } else {
            showBubble(R.string.batch_move_fail);
        }
        dismissLoadingDialog();
    }

    @Override
    public void onMoveDone(ListItems.CommonItem item) {
        // Album launches post the event first, then the detail page is refreshed and the activity
        // closes.
        if (fromAlbumFragment) {
            EventDispatcher.getInstance().post(new ViewImageEvent());
        }
        refreshDetailFragment(item);
        finish();
    }

    @Override
    public void onSecretMoveIn(ListItems.CommonItem item) {
        // Unlike onMoveDone, a move into or out of the secret store keeps the activity open and
        // only refreshes the page.
        showBubbleSucc(R.string.secret_move_file_in_succ);
        refreshDetailFragment(item);
    }

    @Override
    public void onSecretMoveOut(ListItems.CommonItem item) {
        showBubbleSucc(R.string.secret_move_file_out_succ);
        refreshDetailFragment(item);
    }

    @Override
    public void onRenamed(String newName) {
        // modifyTime is set to now, so updateTitleTime shows the rename time when the image has no
        // taken time.
        currentItem.setName(newName);
        currentItem.modifyTime = System.currentTimeMillis();
        updateTitleTime();
    }

    public void showMoreMenu() {
        // The old dialog's callback is cleared before it is dismissed, so it cannot call back into
        // this activity; a new dialog is then built for the current item.
        if (!menuShowing) {
            menuShowing = true;
            getHandler().sendEmptyMessageDelayed(MSG_DISMISS_MENU, DELAY_DISMISS_MENU);
            if (moreMenuDialog != null) {
                moreMenuDialog.setCallback(null);
                moreMenuDialog.dismiss();
            }
            moreMenuDialog = new MoreMenuDialog(this, this, currentItem);
            moreMenuDialog.show();
        }
    }

    @Override
    public void onSelectionChanged(List<ListItems.CommonItem> selected, int count) {
        // Only the count reaches the bottom fragment; the selected list is not passed on.
        bottomFragment.updateCount(count);
    }

}
