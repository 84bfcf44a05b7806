/*
 * Runs a full-screen detail viewer for one cloud item and the list it was opened from, with title
 * bar, operations banner, item menu and face-group actions. The static start methods write a fixed
 * set of Intent extras. Some also park an item list in MetaItemQuery's cache or in the event
 * tracker, and only a key travels in the Intent. onCreate calls parseIntent, which calls
 * resolveItem; that copies the extras into the shared extras bundle and looks the item up, and
 * only then does initViews build the title bar and pick a gallery fragment from those extras. The
 * shared fields currentItem, selectedItems, titleHidden and the result flags are read by most
 * later callbacks, so parseIntent must succeed before any view code runs. Face results come back
 * through WeakResultCallback subclasses, as handler messages or bubbles.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.receiver.HeadSetReceiver;
import com.qq.qcloud.activity.group.photo.bean.FaceBatchRetBean;
import com.qq.qcloud.activity.group.photo.bean.FaceFileBean;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.meta.datasource.CloudAlbumGroupHelper;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.preview.PreviewFileFragment;
import com.qq.qcloud.provider.secret.SecretItemHelper;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.BackPressUtils;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DebugUtils;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.TitleBar;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.widget.progress.HorizontalProgressBar;

import app.action.WeakResultCallback;
import bus.EventBus;
import app.ui.album.AlbumCache;
import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;
import photo.action.FaceGroupCommand;
import app.feature.PermissionManager;
import geo.poi.GeoClusterUtils;
import geo.poi.PoiItem;
import task.TaskRunner;
import app.recent.listener.CommonItemListener;
import app.localized.LocalizedHelper;
import app.menu2.FaceItemMenuDialog;
import app.menu2.ItemMenuDialog;
import noteopen.NoteViewLauncher;
import app.notify.OperationsVelraToManagerForDetail;
import params.BundleParams;
import params.IntentParams;
import app.thread.ThreadUtil2;
import app.provider.UserActivityTracker;
import app.bar.VelraToDetailFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class ViewDetailActivity extends BaseFragmentActivity implements ItemSelectionListener,
        HeadSetReceiver.HeadSetListener, CommonItemListener, PreviewFileFragment.OnTitleListener
{
    /**
     * Holds the activity through WeakResultCallback and turns a result into a message on the
     * activity's own handler: what is messageWhat, arg1 is the result code and obj is the PackMap.
     * The work then happens in handleMsg on the handler's thread; onDialogClick creates it with
     * 7002.
     */
    public static class FaceOperationReceiver extends WeakResultCallback<ViewDetailActivity>
    {
        /**
         * Message code to send; handleMsg only acts on 7002 from this receiver.
         */
        public int messageWhat;

        public FaceOperationReceiver(ViewDetailActivity wrappedObject, int what)
        {
            super(wrappedObject);
            messageWhat = what;
        }

        @Override
        public void onReceiveResult(ViewDetailActivity wrappedObject, int resultCode,
                PackMap data)
        {
            // handleMsg treats arg1 == 0 as success, matching the result code forwarded here.
            Handler handler = wrappedObject.getHandler();
            handler.sendMessage(handler.obtainMessage(messageWhat, resultCode,
                    0, data));
        }
    }

    /**
     * Result of setting a face group cover. On success it shows a bubble and posts a CoverChangedEvent
     * with the returned data.
     */
    public static class OperationResultReceiver extends WeakResultCallback<ViewDetailActivity>
    {
        public ListItems.CommonItem item;

        public OperationResultReceiver(ViewDetailActivity wrappedObject, Handler handler,
                ListItems.CommonItem item)
        {
            // The handler is passed to WeakResultCallback together with the activity;
            // startOperation supplies ThreadUtil2's main handler.
            super(wrappedObject, handler);
            this.item = item;
        }

        @Override
        public void onReceiveResult(ViewDetailActivity wrappedObject, int resultCode,
                PackMap data)
        {
            // Result code 0 is success, the same convention handleMsg applies to message 7002.
            if (resultCode == 0)
            {
                wrappedObject.showBubbleSucc(R.string.operate_file_in_succ);
                // Subscribers get the PackMap exactly as the command returned it.
                EventBus.getDefault().post(new CoverChangedEvent(data));
            }
            else
            {
                wrappedObject.showBubbleFail(R.string.group_change_album_name_failed);
            }
        }
    }

    private static final String TAG = "ViewDetailActivity";

    /**
     * Posted on the default EventBus only after a successful cover change, carrying the command's
     * result map.
     */
    public static class CoverChangedEvent
    {
        public final PackMap result;

        public CoverChangedEvent(PackMap result)
        {
            this.result = result;
        }
    }

    /**
     * Posted 3000 ms after the title detail text is shown so handleMsg hides it again; a second
     * tap on the title removes the pending message.
     */
    private static final int MSG_DESTROY_DETAIL_TEXT = 980;

    /**
     * Tag of the confirmation dialog for removing faces from a group; onDestroy dismisses it by
     * this tag.
     */
    private static final String TAG_TWO_STEP_DIALOG = "fragment_tag_two_step_dialog";

    /**
     * Item currently on screen. updateTitle and configureTitleBar finish the activity when it is
     * null, and most menu, info and face actions act on it.
     */
    public ListItems.CommonItem currentItem;
    /**
     * Filled by setCurrentItem for secret, non-group items by looking up the item's source key.
     */
    public ListItems.CommonItem secretItem;
    public TitleBar titleBar;

    public TextView closeButton;
    public ViewGroup viewContainer;

    /**
     * Debounce flag for showMenu: set when a menu opens and cleared by message 11, which is posted
     * 250 ms later.
     */
    public boolean menuPending;

    public TextView titleDetailText;
    
    /**
     * The last menu dialog shown; it is dismissed before a new one opens, on configuration change
     * and in onDestroy.
     */
    public ItemMenuDialog popupMenu;

    /** 选中项集合 */
    public final ArrayList<CommonItem> selectedItems = new ArrayList<CommonItem>();
    /**
     * Shows whether currentItem is in selectedItems; toggleSelection and setCurrentItem keep the
     * two in step.
     */
    public AnimateCheckBox selectCheckBox;

    /**
     * Found again by the tag "flag_gallery" after recreation; otherwise created by
     * createGalleryFragment.
     */
    public BaseImageViewFragment galleryFragment;//主要的界面，图片查看器等
    /**
     * Copy of the whitelisted intent extras made by copyIntentExtras inside resolveItem;
     * createGalleryFragment adds the resolved item and passes it as the fragment arguments.
     */
    public Bundle extras;
    public HorizontalProgressBar progressBar;
    /**
     * When true, finish plays the push-right-out exit animation; otherwise the transition is
     * disabled.
     */
    public boolean exitAnimEnabled;

    /**
     * From "intent_key_set_result_ok": finish then reports RESULT_OK unless a result with data was
     * already set.
     */
    public boolean resultOk;
    /**
     * Set by handleMsg after message 7002 stores a result with data, so finish does not replace it
     * with a bare RESULT_OK.
     */
    public boolean resultSet;
    /**
     * Selects FaceItemMenuDialog instead of ItemMenuDialog in showMenu.
     */
    public boolean isFace;
    /**
     * Face group that startOperation sets the cover for and that buildFaceFileBeans attaches to
     * every bean; 0 when the extra is absent.
     */
    public long faceGroupId;
    /**
     * When set, configureTitleBar switches the title bar into check mode and hides its right view.
     */
    public boolean showCheck;
    /**
     * Initial selection request; configureTitleBar applies it once through toggleSelection and
     * then clears it.
     */
    public boolean isChecked;
    /**
     * Set when the screen was opened from similar photos: enables the size and resolution
     * subtitle, check mode and the tappable subtitle.
     */
    public boolean fromSimilar;
    /**
     * While true, setTitleText, configureTitleBar and onActivityResult leave the title text alone;
     * restoreTitle clears it.
     */
    public boolean titleHidden;

    /** 操作提示 **/
    public LinearLayout velraToContainer;

    /**
     * copy extras to bundle.
     */
    public static Bundle copyIntentExtras(Bundle source, Bundle bundle)
    {
        // Returns null for a null source. Otherwise it fills the given bundle after clearing it,
        // or a new one when none is passed, so resolveItem can keep reusing the same extras
        // instance.
        Bundle result;
        if (source == null)
        {
            result = null;
        }
        else
        {
            if (bundle == null)
            {
                result = new Bundle();
            }
            else
            {
                result = bundle;
                // Clearing first keeps keys from an earlier intent from surviving into the new
                // copy.
                result.clear();
            }
            // Only the listed keys are copied. Each is written even when absent in the source,
            // with the default passed where one is given: ids 0L, POHTO_TYPE 0, VIDEO_TYPE -1.
            BundleParams ip = new BundleParams(source);
            result.putBoolean("from_task_manage", ip.getBoolean("from_task_manage"));
            result.putBoolean("from_cloud_album", ip.getBoolean("from_cloud_album"));
            result.putString("batch_id", ip.getString("batch_id"));
            result.putSerializable("meta.category_id_list",
                    ip.getSerializable("meta.category_id_list"));
            result.putString("cloud_key", ip.getString("cloud_key"));
            result.putStringArrayList("cloud_key_list",
                    ip.getStringArrayList("cloud_key_list"));
            result.putLong("directory_id", ip.getLong("directory_id", 0L));
            result.putParcelable("meta.item", ip.getParcelable("meta.item"));
            result.putLong("meta.id", ip.getLong("meta.id", 0L));
            result.putSerializable("meta.id_list", ip.getSerializable("meta.id_list"));
            result.putBoolean("finish_with_anim", ip.getBoolean("finish_with_anim"));
            result.putString("key_words", ip.getString("key_words"));
            result.putInt("select_type", ip.getInt("select_type"));
            result.putInt("sort_type", ip.getInt("sort_type"));
            result.putString("media_play_batch_id", ip.getString("media_play_batch_id"));
            result.putStringArrayList("media_play_list",
                    ip.getStringArrayList("media_play_list"));
            result.putBoolean("show_media_bar", ip.getBoolean("show_media_bar"));
            result.putBoolean("show_media_bar", ip.getBoolean("show_media_bar"));
            result.putBoolean("intent_key_set_result_ok",
                    ip.getBoolean("intent_key_set_result_ok"));
            result.putBoolean("open_again", ip.getBoolean("open_again"));
            result.putInt("item_source", ip.getInt("item_source"));
            result.putBoolean("face", ip.getBoolean("face"));
            result.putLong("face_groupid", ip.getLong("face_groupid", 0L));
            result.putInt("POHTO_TYPE", ip.getInt("POHTO_TYPE", 0));
            result.putInt("VIDEO_TYPE", ip.getInt("VIDEO_TYPE", -1));
        }
        return result;
    }

    /**
     * 重新打开activity
     */
    public static void startActivityAgain(Activity activity, CommonItem currentItem,
            List<CommonItem> allItems)
    {
        // A note is handed to the note viewer, and a blocked item shows a toast; either way
        // nothing is cached or started.
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        if (allItems == null)
        {
            allItems = new ArrayList<CommonItem>();
        }
        // Puts the current item at index 0 when it is missing, so the cached list always contains
        // it. The caller's list is modified in place.
        if (!allItems.contains(currentItem))
        {
            allItems.add(0, currentItem);
        }
        Log.w(TAG, "start find TransactionTooLargeException startActivityAgain");
        Intent intent = new Intent(activity, ViewDetailActivity.class);
        // Only a time-based id travels in the Intent; the list itself sits in MetaItemQuery's
        // cache under that id.
        String id = generateBatchId(currentItem);
        MetaItemQuery.putItemCache(id, allItems);
        intent.putExtra("meta.item", currentItem);
        intent.putExtra("batch_id", id);
        // Copied into extras by copyIntentExtras, so the gallery fragment can see that this is a
        // reopen.
        intent.putExtra("open_again", true);
        intent.putExtra("item_source", getItemSource(currentItem));
        activity.startActivity(intent);
    }

    /**
     * Launches by database id and category ids rather than by an item list. resolveItem later
     * loads the item with getItemById only when item_source is 0, so a group or secret item
     * resolves to null here.
     */
    public static void startActivityWithId(Activity activity, CommonItem currentItem, long dirId,
            int fileSelectType, int sortType, boolean restore, boolean finishWithAnim,
            boolean fromTaskManage)
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithId");
        // The category ids built from the item, restore and fromTaskManage travel as
        // "meta.category_id_list".
        final ArrayList<Long> categoryIds = ListItemUtils.buildCategoryIds(currentItem, restore,
                fromTaskManage);
        final Intent i = new Intent(activity, ViewDetailActivity.class);
        final long id = currentItem.id;
        i.putExtra("meta.id", id);
        i.putExtra("meta.category_id_list", categoryIds);
        i.putExtra("directory_id", dirId);
        i.putExtra("sort_type", sortType);
        i.putExtra("select_type", fileSelectType);
        i.putExtra("from_task_manage", fromTaskManage);
        i.putExtra("from_cloud_album", currentItem.fromCloudAlbum);
        i.putExtra("item_source", getItemSource(currentItem));
        
        i.putExtra("finish_with_anim", finishWithAnim);
        activity.startActivity(i);
        // finishWithAnim with select type 8 gets the scale-in transition, and other select types
        // keep the default transition. Without finishWithAnim, (0, 0) turns the transition off.
        if (finishWithAnim)
        {
            if (8 == fileSelectType)
            {
                activity.overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_hold);
            }
        }
        else
        {
            activity.overridePendingTransition(0, 0);
        }
    }

    /** Same as startActivityWithId. */
    public static void startDetail(Activity activity, CommonItem currentItem, long dirId,
            int fileSelectType, int sortType, boolean restore, boolean finishWithAnim,
            boolean fromTaskManage)
    {
        startActivityWithId(activity, currentItem, dirId, fileSelectType, sortType, restore,
                finishWithAnim, fromTaskManage);
    }

    /** Same as startActivityWithItemList. */
    public static void startDetail(Activity activity, CommonItem currentItem,
            List<CommonItem> commonItems, boolean fromTaskManage)
    {
        startActivityWithItemList(activity, currentItem, commonItems, fromTaskManage);
    }

    /** Same as startActivityWithId. */
    public static void showItem(Activity activity, CommonItem currentItem, long dirId,
            int fileSelectType, int sortType, boolean restore, boolean finishWithAnim,
            boolean fromTaskManage)
    {
        startActivityWithId(activity, currentItem, dirId, fileSelectType, sortType, restore,
                finishWithAnim, fromTaskManage);
    }

    /** Same as startActivityWithItemList. */
    public static void startMediaBrowse(Activity activity, CommonItem currentItem,
            List<CommonItem> commonItems, boolean fromTaskManage)
    {
        startActivityWithItemList(activity, currentItem, commonItems, fromTaskManage);
    }

    /** Same as startActivityWithItemList. */
    public static void startSingle(Activity activity, CommonItem currentItem,
            List<CommonItem> commonItems, boolean fromTaskManage)
    {
        startActivityWithItemList(activity, currentItem, commonItems, fromTaskManage);
    }

    /** Same as startActivityWithPlayBatchId. */
    public static void showImages(Activity activity, CommonItem currentItem,
            List<CommonItem> playList, boolean fromTaskManage, boolean showMediaCtrl)
    {
        startActivityWithPlayBatchId(activity, currentItem, playList, fromTaskManage, showMediaCtrl);
    }

    /** Same as startActivityWithPlayBatchId. */
    public static void startDocument(Activity activity, CommonItem currentItem,
            List<CommonItem> playList, boolean fromTaskManage, boolean showMediaCtrl)
    {
        startActivityWithPlayBatchId(activity, currentItem, playList, fromTaskManage, showMediaCtrl);
    }

    /** Same as startActivityWithPlayBatchId. */
    public static void startDocumentBrowse(Activity activity, CommonItem currentItem,
            List<CommonItem> playList, boolean fromTaskManage, boolean showMediaCtrl)
    {
        startActivityWithPlayBatchId(activity, currentItem, playList, fromTaskManage, showMediaCtrl);
    }

    /** Same as startActivityWithPlayBatchId. */
    public static void startVideoDetail(Activity activity, CommonItem currentItem,
            List<CommonItem> playList, boolean fromTaskManage, boolean showMediaCtrl)
    {
        startActivityWithPlayBatchId(activity, currentItem, playList, fromTaskManage, showMediaCtrl);
    }

    /**
     * Same launch as startActivityWithId plus POHTO_TYPE and VIDEO_TYPE; when a caller leaves them
     * out, copyIntentExtras fills 0 and -1.
     */
    public static void startActivityWithIdForPhotoVideoType(Activity activity, CommonItem currentItem, long dirId,
            int fileSelectType, int sortType, boolean restore, boolean finishWithAnim,
            boolean fromTaskManage, int photoType, int videoType )
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithIdForPhotoVideoType");
        final ArrayList<Long> categoryIds = ListItemUtils.buildCategoryIds(currentItem, restore,
                fromTaskManage);
        final Intent i = new Intent(activity, ViewDetailActivity.class);
        final long id = currentItem.id;
        i.putExtra("meta.id", id);
        i.putExtra("meta.category_id_list", categoryIds);
        i.putExtra("directory_id", dirId);
        i.putExtra("sort_type", sortType);
        i.putExtra("select_type", fileSelectType);
        i.putExtra("from_task_manage", fromTaskManage);
        i.putExtra("from_cloud_album", currentItem.fromCloudAlbum);
        i.putExtra("item_source", getItemSource(currentItem));

        i.putExtra("finish_with_anim", finishWithAnim);
        i.putExtra("POHTO_TYPE", photoType);
        i.putExtra("VIDEO_TYPE", videoType);
        activity.startActivity(i);
        if (finishWithAnim)
        {
            if (8 == fileSelectType)
            {
                activity.overridePendingTransition(R.anim.activity_scale_in, R.anim.activity_hold);
            }
        }
        else
        {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * The list goes through the cache under a batch id, so createGalleryFragment picks
     * BatchGalleryFragment, because batch_id is non-empty.
     */
    public static void startActivityWithItemList(Activity activity, CommonItem currentItem,
            List<CommonItem> commonItems, boolean fromTaskManage)
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        if (commonItems == null)
        {
            commonItems = new ArrayList<CommonItem>();
        }
        if (!commonItems.contains(currentItem))
        {
            commonItems.add(0, currentItem);
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithItemList");
        String batchId = generateBatchId(currentItem);
        MetaItemQuery.putItemCache(batchId, commonItems);
        final Intent activityIntent = new Intent(activity, ViewDetailActivity.class);
        activityIntent.putExtra("meta.item", currentItem);
        activityIntent.putExtra("batch_id", batchId);
        activityIntent.putExtra("from_task_manage", fromTaskManage);
        activityIntent.putExtra("from_cloud_album", currentItem.fromCloudAlbum);
        activityIntent.putExtra("item_source", getItemSource(currentItem));
        activity.startActivity(activityIntent);
    }

    /**
     * Face variant started for a result. Its extras turn on face mode, the check box, the group id
     * and the result flag. The caller receives RESULT_OK with "face_batch_ret_bean" after a face
     * deletion, plain RESULT_OK from finish when isSetReulstOk is true, or RESULT_OK from
     * onBackPressed.
     */
    public static void startActivityWithItemListForFaceResult(Activity activity, CommonItem currentItem,
            List<CommonItem> commonItems, boolean fromTaskManage,long faceGoupId,int requsetCode,boolean showCheck,boolean isChecked,boolean isSetReulstOk)
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        if (commonItems == null)
        {
            commonItems = new ArrayList<CommonItem>();
        }
        if (!commonItems.contains(currentItem))
        {
            commonItems.add(0, currentItem);
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithItemListForFaceResult");
        String batchId = generateBatchId(currentItem);
        MetaItemQuery.putItemCache(batchId, commonItems);
        final Intent activityIntent = new Intent(activity, ViewDetailActivity.class);
        activityIntent.putExtra("meta.item", currentItem);
        activityIntent.putExtra("batch_id", batchId);
        activityIntent.putExtra("from_task_manage", fromTaskManage);
        activityIntent.putExtra("from_cloud_album", currentItem.fromCloudAlbum);
        activityIntent.putExtra("item_source", getItemSource(currentItem));
        activityIntent.putExtra("face",true);
        activityIntent.putExtra("show_check",showCheck);
        activityIntent.putExtra("is_checked",isChecked);
        activityIntent.putExtra("face_groupid",faceGoupId);
        activityIntent.putExtra("intent_key_set_result_ok",isSetReulstOk);
        activity.startActivityForResult(activityIntent,requsetCode);
    }

    /**
     * All similar items go into event tracker slot 3 rather than into the Intent. parseIntent
     * loads them into selectedItems as the starting selection, and onBackPressed writes the edited
     * selection back to the same slot before returning to request 1999.
     */
    public static void startActivityWithItemListFromSimiliar(Activity activity, CommonItem currentItem,
            List<CommonItem> commonItems, boolean fromTaskManage,List<CommonItem> allSimiliarItems)
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        if (commonItems == null)
        {
            commonItems = new ArrayList<CommonItem>();
        }
        if (!commonItems.contains(currentItem))
        {
            commonItems.add(0, currentItem);
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithItemListFromSimiliar");
        String batchId = generateBatchId(currentItem);
        MetaItemQuery.putItemCache(batchId, commonItems);
        final Intent activityIntent = new Intent(activity, ViewDetailActivity.class);
        activityIntent.putExtra("meta.item", currentItem);
        activityIntent.putExtra("batch_id", batchId);
        activityIntent.putExtra("from_task_manage", fromTaskManage);
        activityIntent.putExtra("from_cloud_album", currentItem.fromCloudAlbum);
        activityIntent.putExtra("item_source", getItemSource(currentItem));
        // This key, leading space included, must match the one parseIntent reads.
        activityIntent.putExtra(" from_similiar", true);

        VelneliaApplication.getInstance().getEventTracker().put(3,allSimiliarItems);
        activity.startActivityForResult(activityIntent, 1999);
    }

    /**
     * Sends cloud keys instead of items and caches nothing. Without meta.item, resolveItem finds
     * the item by cloud_key and item_source, and createGalleryFragment picks ImageViewFragment
     * because there is a key list but no batch id.
     */
    public static void startActivityWithKeyList(Activity activity, CommonItem currentItem,
            List<CommonItem> searchItems, boolean fromTaskManage)
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        final Intent i = new Intent(activity, ViewDetailActivity.class);
        ArrayList<String> cloud_key_list = new ArrayList<String>();
        if (searchItems == null)
        {
            searchItems = new ArrayList<CommonItem>();
        }
        if (!searchItems.contains(currentItem))
        {
            searchItems.add(0, currentItem);
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithKeyList");
        for (CommonItem item : searchItems)
        {
            // Keys keep the list order, with the current item first when it had to be inserted.
            cloud_key_list.add(item.getCloudKey());
        }
        i.putExtra("cloud_key", currentItem.getCloudKey());
        i.putExtra("cloud_key_list", cloud_key_list);
        i.putExtra("item_source", getItemSource(currentItem));
        i.putExtra("from_task_manage", fromTaskManage);
        i.putExtra("from_cloud_album", currentItem.fromCloudAlbum);
        activity.startActivity(i);
    }

    public static void startActivityWithPlayBatchId(Activity activity, CommonItem currentItem,
            List<CommonItem> playList, boolean fromTaskManage, boolean showMediaCtrl)
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithPlayBatchId");
        // The gallery batch holds only the current item, so browsing stays on it. The play list is
        // cached separately for the media bar.
        List<CommonItem> currentItemList = new ArrayList<CommonItem>(1);
        currentItemList.add(currentItem);
        String batchId = generateBatchId(currentItem);
        MetaItemQuery.putItemCache(batchId, currentItemList);

        // The play list gets its own time-based cache id; the media_play_list_ prefix keeps it
        // apart from the batch id made by generateBatchId.
        String playFileId = "media_play_list_" + System.currentTimeMillis();
        MetaItemQuery.putItemCache(playFileId, playList);

        final Intent activityIntent = new Intent(activity, ViewDetailActivity.class);
        activityIntent.putExtra("meta.item", currentItem);
        activityIntent.putExtra("batch_id", batchId);
        activityIntent.putExtra("media_play_batch_id", playFileId);
        activityIntent.putExtra("item_source", getItemSource(currentItem));
        activityIntent.putExtra("from_task_manage", fromTaskManage);
        activityIntent.putExtra("from_cloud_album", currentItem.fromCloudAlbum);
        activityIntent.putExtra("show_media_bar", showMediaCtrl);
        activity.startActivity(activityIntent);
    }

    /**
     * The key list holds only the current item, and the play list travels as plain cloud-key
     * strings in "media_play_list" rather than through the cache.
     */
    public static void startActivityWithPlayList2(Activity activity, CommonItem currentItem,
            ArrayList<String> playList, boolean fromTaskManage, boolean showMediaCtrl)
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithPlayList2");
        ArrayList<String> cloud_key_list = new ArrayList<String>(1);
        cloud_key_list.add(currentItem.getCloudKey());

        final Intent activityIntent = new Intent(activity, ViewDetailActivity.class);
        activityIntent.putExtra("cloud_key", currentItem.getCloudKey());
        activityIntent.putExtra("cloud_key_list", cloud_key_list);
        activityIntent.putExtra("media_play_list", playList);
        activityIntent.putExtra("item_source", getItemSource(currentItem));
        activityIntent.putExtra("from_task_manage", fromTaskManage);
        activityIntent.putExtra("from_cloud_album", currentItem.fromCloudAlbum);
        activityIntent.putExtra("show_media_bar", showMediaCtrl);
        activity.startActivity(activityIntent);
    }

    public static void startActivityWithPlayList(Activity activity, CommonItem currentItem,
            List<CommonItem> playList, boolean fromTaskManage, boolean showMediaCtrl)
    {
        if (checkStartNoteActivity(activity, currentItem)
                || checkCanOpen(activity, currentItem))
        {
            return;
        }

        Log.w(TAG, "start find TransactionTooLargeException startActivityWithPlayList");
        // Maps each play item to its cloud key in order, then delegates, which runs the note and
        // permission checks again.
        ArrayList<String> playFiles = new ArrayList<String>();
        for (CommonItem item : playList)
        {
            playFiles.add(item.getCloudKey());
        }
        startActivityWithPlayList2(activity, currentItem, playFiles, fromTaskManage, showMediaCtrl);
    }

    /**
     * Returns true, meaning the launch is stopped, when the item does not skip the permission
     * check and PermissionManager.isPermitted() returns true. In that case the manager's failure
     * message is shown as an error toast. A null item never stops a launch.
     */
    public static boolean checkCanOpen(Activity activity, CommonItem currentItem)
    {
        if (null != currentItem && !currentItem.skipsPermissionCheck())
        {
            if (PermissionManager.getInstance().isPermitted())
            {
                ToastUtils.showTextToastTypeOnly(activity, PermissionManager.getInstance()
                        .getFailedMessage(), TopToast.Type.ERROR);
                return true;
            }
        }
        return false;
    }

    /**
     * Notes never open in this activity. Secret notes go to NoteViewLauncher.openItem and others
     * to openNote, and true tells the caller the launch is already handled.
     */
    public static boolean checkStartNoteActivity(Activity activity, CommonItem currentItem)
    {
        if (null != currentItem && currentItem.isNote())
        {
            Log.w(TAG, "start find TransactionTooLargeException checkStartNoteActivity");
            if (currentItem.isSecret)
            {
                NoteViewLauncher.openItem(activity, currentItem);
            }
            else
            {
                NoteViewLauncher.openNote(activity, currentItem);
            }
            return true;
        }
        return false;
    }

    /**
     * Group takes precedence over secret. For example, a group item at time T gives "group_T", a
     * secret non-group item "secret_T" and any other item "velnelia_T".
     */
    public static String generateBatchId(CommonItem currentItem)
    {
        if (currentItem.isGroupItem())
        {
            return "group_" + System.currentTimeMillis();
        }
        else
        {
            if (currentItem.isSecret)
            {
                return "secret_" + System.currentTimeMillis();
            }
            else
            {
                return "velnelia_" + System.currentTimeMillis();
            }
        }
    }

    /**
     * Uses the same precedence as generateBatchId (group 10, secret 20, otherwise 0); resolveItem
     * maps these codes back to GroupFileService, SecretItemHelper or MetaItemQuery.
     */
    public static int getItemSource(CommonItem currentItem)
    {
        if (currentItem.isGroupItem())
        {
            return 10;
        }
        else
        {
            if (currentItem.isSecret)
            {
                return 20;
            }
            else
            {
                return 0;
            }
        }
    }

    /**
     * Banner first, then the views, then the title bar, which needs currentItem, and last the
     * gallery fragment, which needs the extras resolved in parseIntent.
     */
    public final void initViews()
    {
        velraToContainer = (LinearLayout) findViewById(R.id.yellow_bar_container);
        initVelraTo();
        updateVelraToVisibility();
        viewContainer = (ViewGroup) findViewById(R.id.view_container);
        closeButton = (TextView) findViewById(R.id.title_btn_left_close);
        progressBar = (HorizontalProgressBar) findViewById(R.id.progress_bar);
        // With a maximum of 100, setCloudUnZipProgress values are read as percentages from 0 to
        // 100.
        progressBar.setMax(100);
        viewContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        // title_detail_text
        titleDetailText = (TextView) findViewById(R.id.text_title_detail);
        selectCheckBox = (AnimateCheckBox) findViewById(R.id.select_state);
        initTitleBar();

        FragmentManager fm = getSupportFragmentManager();
        galleryFragment = (BaseImageViewFragment) fm.findFragmentByTag("flag_gallery");
        // After recreation the fragment manager has already restored the gallery; creating another
        // would stack a second one in the container.
        if (galleryFragment != null)
        {
            return;
        }
        // create gallery fragment
        galleryFragment = createGalleryFragment();
        // createGalleryFragment returns null when extras is null; the container then stays empty.
        if (galleryFragment != null)
        {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.view_container, galleryFragment, "flag_gallery");
            // commitAllowingStateLoss lets the commit run even after state was saved, at the cost
            // that this transaction may be missing after a restore.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The same id array goes to both the banner fragment and OperationsVelraToManagerForDetail, so
     * the two filter the same entries; replace keeps repeated calls from stacking fragments.
     */
    public final void initVelraTo()
    {
        VelraToDetailFragment velraToDetailFragment = new VelraToDetailFragment();
        long[] ignoredOperationIds = new long[]{
                -3L,
                -4L,
                0L,
                9223372036854775805L,
                9223372036854775806L
        };
        // 不显示这些运营条目
        velraToDetailFragment.setIgnoredIds(ignoredOperationIds);
        OperationsVelraToManagerForDetail.getInstance().setFilterIds(ignoredOperationIds);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.yellow_bar, velraToDetailFragment);
        transaction.commitAllowingStateLoss();
    }

    public boolean isTitleBarVisible()
    {
        return titleBar.getVisibility() == View.VISIBLE;
    }

    /**
     * A call within 250 ms of the last opened menu is ignored; message 11 clears menuPending in
     * handleMsg.
     */
    public void showMenu()
    {
        if (menuPending)
        {
            return;
        }
        menuPending = true;
        getHandler().sendEmptyMessageDelayed(11, 250);

        if (popupMenu != null)
        {
            popupMenu.dismiss();
        }

        // The menu's layout-limit setting follows whether the window is currently in fullscreen.
        final boolean fullscreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0;

        if (isFace)
        {
            popupMenu = new FaceItemMenuDialog(this, this, currentItem);
        }
        else
        {
            popupMenu = new ItemMenuDialog(this, this, currentItem);
        }
        popupMenu.setLayoutNoLimits(fullscreen);
        popupMenu.show();
    }

    /**
     * 异步检测离线功能的相关项，不影响当前界面的展示
     */
    public final void loadItemStatus(final CommonItem item)
    {
        // Runs on a worker thread and writes the localized flag straight onto the item;
        // handleLocalizedUpdateEvent keeps it current afterwards.
        AsyncJob.execute(new AsyncJob<Void>()
        {
            @Override
            public Void doInBackground(TaskRunner.TaskContext tc)
            {
                boolean isLocalRead = LocalizedHelper.isLocalized(item.getCloudKey());
                item.setLocalized(isLocalRead);
                return null;
            }
        });
    }

    /**
     * Returns false when there is no intent or no item can be resolved, and onCreate then shows
     * file_not_exist and finishes. isFace and faceGroupId are read here and again in resolveItem
     * from the same extras.
     */
    public final boolean parseIntent()
    {
        final Intent intent = getIntent();
        if (intent == null)
        {
            return false;
        }

        IntentParams ip = new IntentParams(intent);
        isFace = ip.getBoolean("face",false);
        faceGroupId = ip.getLong("face_groupid",0L);
        currentItem = resolveItem(ip.getExtras());
        resultOk = ip.getBoolean("intent_key_set_result_ok",false);
        showCheck = ip.getBoolean("show_check",false);
        isChecked = ip.getBoolean("is_checked",false);
        if (currentItem == null)
        {
            return false;
        }

        if(!currentItem.isSecret && !currentItem.isGroupItem())    //绑定cloudAlbum的flag
        {
            // For plain items, any cloud album membership sets fromCloudAlbum, on top of the
            // from_cloud_album extra already applied in resolveItem.
            if(currentItem.cloudAlbums.size() > 0)
            {
                currentItem.fromCloudAlbum = true;
            }
        }

        fromSimilar = ip.getBoolean(" from_similiar",false);
        if(fromSimilar)
        {
            @SuppressWarnings("unchecked")
            ArrayList<CommonItem> allSimiliar = (ArrayList<CommonItem>)VelneliaApplication.getInstance().getEventTracker()
                    .get(3);
            // If slot 3 holds nothing, selectedItems stays empty and no photo starts out selected.
            if(allSimiliar != null)
            {
                selectedItems.clear();
                selectedItems.addAll(allSimiliar);
            }
        }
        return true;
    }

    /**
     * Hands the item to the gallery as a deletion, so the gallery drops or refreshes it.
     */
    public void updateGalleryItem(CommonItem item)
    {
        if (galleryFragment != null)
        {
            galleryFragment.onFileDeleted(item);
        }
    }

    /**
     * Adds the fragment on top of the gallery in the same container under "flag_gallery_item";
     * with the back stack on, Back pops it instead of leaving the activity.
     */
    public void addGalleryItemFragment(BaseDetailFragment detailFragment, boolean addToBackStatckk)
    {
        if (detailFragment != null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.view_container, detailFragment, "flag_gallery_item");
            if (addToBackStatckk)
            {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
            detailFragment.setShowState(true);
        }
    }

    public final void saveSelectedItems()
    {
        // Puts the selection back into event tracker slot 3, where the similar-photo caller and
        // parseIntent read it.
        VelneliaApplication.getInstance().getEventTracker().put(3,selectedItems);
    }

    /**
     * Changes list membership and the check box together so they cannot drift apart; the item is
     * compared with contains, so equality decides.
     */
    public final void toggleSelection()
    {
        if(selectedItems.contains(currentItem))
        {
            selectCheckBox.uncheck();
            selectedItems.remove(currentItem);
        }
        else
        {
            selectCheckBox.check();
            selectedItems.add(currentItem);
        }
    }

    /**
     * A null item is ignored with a warning. The previous item's fromCloudAlbum is read before the
     * swap and passed to syncFaceGroup, so the new item inherits it.
     */
    public void setCurrentItem(CommonItem item)
    {
        if (item == null)
        {
            LogUtils.logWarn(TAG, "set current item is null");
            return;
        }
        boolean cloudAlbum = currentItem.fromCloudAlbum;
        currentItem = item;
        if(!item.isGroupItem())
        {
            if(currentItem.isSecret)
            {
                secretItem = MetaItemQuery.getItemByKey(currentItem.getSourceKey());
            }
        }
        // Localized state is loaded in the background only for group items.
        if (item.isGroupItem())
        {
            loadItemStatus(item);
        }
        updateTitle();
        syncFaceGroup(cloudAlbum);
        updateVelraToVisibility();

        //相似照片需要处理换一张照片之后选中态的更新
        if(selectedItems != null && selectCheckBox != null)
        {
            // Similar-photo mode: the check box must follow the newly shown item's membership in
            // selectedItems.
            if(selectedItems.contains(item))
            {
                selectCheckBox.check();
            }
            else
            {
                selectCheckBox.uncheck();
            }
        }

        //更新相似照片中的大小 比例等信息
        if(fromSimilar)
        {
            // Builds the subtitle, for example "4000x3000 " followed by SizeFormatter's size for a
            // 4000 by 3000 image; when either dimension is 0 only the size is shown.
            int imageWidth = 0;
            int imageHeight = 0;

            if(currentItem instanceof ListItems.ImageItem)
            {
                imageWidth = ((ListItems.ImageItem) currentItem).imageWidth;
                imageHeight = ((ListItems.ImageItem) currentItem).imageHeight;
            }
            if(currentItem instanceof ListItems.VideoItem)
            {
                // Video width is cast to int; height is used as is.
                imageWidth = (int) ((ListItems.VideoItem) currentItem).width;
                imageHeight = ((ListItems.VideoItem) currentItem).height;
            }
            StringBuilder sb = new StringBuilder();
            if(imageWidth>0 && imageHeight>0)
            {
                sb.append(imageWidth).append("x").append(imageHeight).append(" ");
            }
            sb.append(SizeFormatter.formatBytes(currentItem.getFileSize(currentItem)));

            titleBar.setTitleDescTextColor(sb.toString(), R.color.white);
        }
    }

    public void setTitleBarBackgroundColor(int color)
    {
        titleBar.setBackgroundColor(color);
    }

    /**
     * Unlike the other title bar setters, this one does nothing when titleBar is not set yet.
     */
    public void setTitleBarTopPadding(int paddingTop) {
    	if (titleBar != null) {
    		titleBar.setPadding(titleBar.getPaddingLeft(), paddingTop, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    	}
    }

    /**
     * The banner is hidden whenever the title bar is not visible; making the bar visible shows the
     * banner again only if updateVelraToVisibility's conditions hold.
     */
    public void setTitleBarVisibility(int visibility)
    {
        titleBar.setVisibility(visibility);
        if (visibility == View.VISIBLE)
        {
            updateVelraToVisibility();
        }
        else
        {
            setVelraToVisible(false);
        }
    }

    /**
     * Clears titleHidden and redraws the title through updateTitle, which finishes the activity if
     * there is no current item.
     */
    public void restoreTitle()
    {
        titleHidden = false;
        updateTitle();
    }

    /**
     * Writes the empty title on titleBar directly, because setTitleText now ignores calls while
     * titleHidden is true.
     */
    public void hideTitle()
    {
        titleHidden = true;
        titleBar.setTitleText("");
    }

    /**
     * Starts with the top margin view hidden, dark styling and no separate close button.
     */
    public final void initTitleBar()
    {
        configureTitleBar(false, false, false);
    }

    /**
     * Delivered on the main thread; only an event whose fileId equals the current item's cloud key
     * changes its localized flag.
     */
    @Subscribe(EventMode.MAIN)
    private void handleLocalizedUpdateEvent(LocalizedHelper.LocalizedChangeEvent event)
    {
        if (event == null)
        {
            return;
        }

        ListItems.CommonItem item = currentItem;
        if (item != null)
        {
            if (TextUtils.equals(item.getCloudKey(), event.fileId))
            {
                item.setLocalized(event.add);
            }
        }
    }

    /**
     * Refreshes the item's directory entry, then shows a non-cancelable alert; its positive id
     * 7000 makes onDialogClick finish the activity.
     */
    @Override
    public void onItemSelected(CommonItem item)
    {
    	ActivityHelper.refreshDirItem(item);
    	
        AlertDialogFragment.Builder b = new AlertDialogFragment.Builder();
        b.setMessage(getString(R.string.file_not_exist_alert_message, item.getName()));
        b.setPositiveId(7000).setCancelable(
                false);
        b.build().show(getSupportFragmentManager(), "tag_alert");
    }

    @Subscribe(EventMode.MAIN)
    private void handleOperationsDataAddEvent(OperationsVelraToManagerForDetail.AddedEvent event)
    {
        updateVelraToVisibility();
    }

    /**
     * type 3 items show the fixed article title instead of their name; a missing item finishes the
     * activity.
     */
    public void updateTitle()
    {
        if (currentItem == null)
        {
            finish();
            showBubbleFail(R.string.none_selected);
            return;
        }

        String strTitle = currentItem.getName();
        if (3 == currentItem.type)
        {
            strTitle = getString(R.string.view_article_title);
        }
        setTitleText(strTitle);
    }

    @Override
    public void finish()
    {
        // A result with data set by message 7002 is left as it is; otherwise RESULT_OK is sent
        // only if the launcher asked for it.
        if (resultOk && !resultSet)
        {
            setResult(Activity.RESULT_OK);
        }
        if (viewContainer != null)
        {
            // The keyboard is hidden while the view's window token is still valid, before the
            // activity finishes.
            SoftKeyboardStateListener.hideSoftKeyboard(viewContainer.getWindowToken(),
                    2);
        }
        super.finish();
        // overridePendingTransition is called after super.finish so it applies to this exit.
        if (exitAnimEnabled)
        {
            overridePendingTransition(0, R.anim.activity_push_right_out);
        }
        else
        {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Sets the item as cover of faceGroupId using its cloud and source keys;
     * OperationResultReceiver shows the outcome on the main handler and posts CoverChangedEvent on
     * success.
     */
    public final void startOperation(ListItems.CommonItem item)
    {
        FaceGroupCommand cmd = new FaceGroupCommand();
        cmd.setCover(new OperationResultReceiver(this,ThreadUtil2.getMainHandler(),item),faceGroupId,item.getCloudKey(),item.getSourceKey());
    }

    @Override
    public void handleMsg(Message msg)
    {
        switch (msg.what)
        {
            // Sent 250 ms after showMenu opens a menu; clearing the flag lets the next menu open.
            case 11:
                menuPending = false;
                break;
            case MSG_DESTROY_DETAIL_TEXT:
            	titleDetailText.setVisibility(View.GONE);
            	break;
            case 7002:
            {
                // arg1 is the result code forwarded by FaceOperationReceiver; 0 means the face
                // deletion succeeded.
                if (msg.arg1 == 0)
                {
                    // The batch result is taken from the PackMap under
                    // "com.qq.qcloud.extra.RESULT" and returned to the caller as
                    // "face_batch_ret_bean".
                    FaceBatchRetBean faceBatchRetBean = (FaceBatchRetBean)((PackMap)msg.obj).get("com.qq.qcloud.extra.RESULT");
                    Intent intent = new Intent();
                    intent.putExtra("face_batch_ret_bean",faceBatchRetBean);
                    setResult(RESULT_OK,intent);
                    resultSet = true;
                    finish();
                }
                else
                {
                    showBubbleFail(R.string.load_failed);
                }
                break;
            }
        }
        // Runs for every message, including those handled above.
        super.handleMsg(msg);
    }

    @Override
    public void hideLeftCloseBtn()
    {
        closeButton.setVisibility(View.GONE);
        titleBar.updateTitleMargin();
    }

    @Override
    public void hideProgressBar()
    {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Stores isFromAlbum on the current item. For a cloud-album item with a location but no POI
     * name, it searches the timeline's day groups for the same cloud key and copies that entry's
     * POI name. The day key comes from toDayStartMillis, so a photo taken mid-afternoon matches
     * the group keyed at that day's start.
     */
    public final void syncFaceGroup(boolean isFromAlbum)
    {
        currentItem.fromCloudAlbum = isFromAlbum;
        if(isFromAlbum && GeoClusterUtils.hasLocation(currentItem) && TextUtils.isEmpty(currentItem.getPoiName()))
        {
            long time = CloudAlbumGroupHelper.toDayStartMillis(currentItem.getTime());
            List<DataSourceGroups.DateGroup> dayGroups = TimelineManager.getInstance().getDefaultEntries(true);
            boolean hasFindItem = false;
            for(DataSourceGroups.DateGroup dateGroup : dayGroups)
            {
                if(dateGroup.key == time)
                {
                    List<PoiItem> poiItems = dateGroup.getPoiItems();
                    for(PoiItem poiItem : poiItems)
                    {
                        Set<CommonItem> items = poiItem.items;
                        for(CommonItem iterItem : items)
                        {
                            if(iterItem.getCloudKey().equals(currentItem.getCloudKey()))
                            {
                                currentItem.setPoiName(iterItem.getPoiName());
                                // hasFindItem ends the inner, POI and day loops in turn once the
                                // first match is found.
                                hasFindItem = true;
                                break;
                            }
                        }
                        if(hasFindItem)
                        {
                            break;
                        }
                    }
                }
                if(hasFindItem)
                {
                    break;
                }
            }
        }
    }

    /**
     * With no fragment in the container the banner is left as it is. Otherwise it shows only when
     * the fragment is a ViewVideoFragment or the item type is 4, there is at least one permanent
     * entry and no dismissable bar. The type defaults to 11 when there is no current item.
     */
    public final void updateVelraToVisibility()
    {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentById(R.id.view_container);
        int type = currentItem != null ? currentItem.type : 11;
        if (null != fragment)
        {
            if ((fragment instanceof ViewVideoFragment || type == 4)
                    && OperationsVelraToManagerForDetail.getInstance().countPermanent() > 0
                    && !OperationsVelraToManagerForDetail.getInstance().hasDismissableBar())
            {
                setVelraToVisible(true);
            }
            else
            {
                setVelraToVisible(false);
            }
        }
    }

    /**
     * Refreshes the title and rebinds the gallery adapter so both reflect changed data.
     */
    public void notifyDataChange()
    {
        updateTitle();
        if (galleryFragment != null)
        {
            galleryFragment.bindAdapter();
        }
    }

    public final void setVelraToVisible(boolean visibleflag)
    {
        if (DebugUtils.isDebugEnabled())
        {
            LogUtils.logVerbose(TAG, "get dawang " + visibleflag);
        }
        // The container may be missing from the layout; the call then only logs.
        if (velraToContainer != null)
        {
            if (visibleflag)
            {
                velraToContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                velraToContainer.setVisibility(View.GONE);
            }
        }
        else
        {
            LogUtils.logDebug(TAG, "no yellow bar container");
        }
    }
    
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data)
    {
        // 2003 is the request code that action 8 uses to open ViewInfoActivity. Only a RESULT_OK
        // reply is handled; other codes go straight to super.
        if (2003 == reqCode && resCode == RESULT_OK)
        {
            if (data != null)
            {
                Parcelable bean = new IntentParams(data).getParcelable("data");
                CommonItem item = null;
                if (bean instanceof CommonItem)
                {
                    item = (CommonItem)bean;
                }
                // A reply whose "data" is not a CommonItem, or a reply with no data at all,
                // finishes the activity.
                if (null == item)
                {
                    finish();
                }
                else
                {
                    currentItem = item;
                    if(!titleHidden)
                    {
                        titleBar.setTitleText(currentItem.getName());
                    }
                    // Gives the cached group copy of the item the new name and notifies its
                    // observers, so group lists show the rename.
                    CommonItem faceItem = GroupFileService.findCachedItem(item.getCloudKey());
                    if(faceItem != null)
                    {
                        faceItem.setName(currentItem.getName());
                        faceItem.notifyChanged();
                    }
                }
            }
            else
            {
                finish();
            }
        }
        super.onActivityResult(reqCode, resCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // The selection is saved and RESULT_OK set before super, which finishes the activity, so
        // the caller always gets both.
        saveSelectedItems();
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    public void onClickCheck(View check)
    {
        toggleSelection();
    }

    @Override
    public void onCommonItemsChanged(List<CommonItem> items, int action)
    {
        // Action 15: the items are parked in AlbumCache under a key such as
        // "<elapsedRealtime>_remove_from_face_group". Only that key travels in the dialog extras,
        // and the positive button 7001 makes onDialogClick read the items back.
        if (action == 15)
        {
            StringBuilder itemBuilder = new StringBuilder();
            itemBuilder.append(SystemClock.elapsedRealtime());
            itemBuilder.append("_remove_from_face_group");
            AlbumCache.cacheItems(itemBuilder.toString(), items);
            Bundle bundle = new Bundle();
            bundle.putString("extra_items", itemBuilder.toString());
            BaseDialogFragment fragment = AlertDialogFragment
                    .newInstance(new AlertDialogFragment.Builder().setExtras(bundle).setMessage(
                            getString(R.string.group_face_remove_two_step_confirm))
                            .setNegativeButton(getString(R.string.cancel_text), 0)
                            .setPositiveButton(
                                    getString(R.string.ok), 7001)
                            .setCancelable(true));
            fragment.setDialogClickListener(this);
            fragment.show(getSupportFragmentManager(), TAG_TWO_STEP_DIALOG);
        }
        else if (action == 16)
        {
            startOperation(items.get(0));
        }
        else if(action == 8)
        {
            ViewInfoActivity.startForResult(this,currentItem,2003);
        }
        else if (CollectionUtils.isNotEmpty(items))
        {
            galleryFragment.performItemOperation(items.get(0), action);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // An open menu is dismissed because its layout was built for the old configuration.
        if (popupMenu != null && !popupMenu.isDismissed())
        {
            popupMenu.dismiss();
        }
        // Landscape allows 30 ems of title and portrait 18; any other orientation keeps the
        // current limit.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            titleBar.setTitleTextMaxEms(30);
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            titleBar.setTitleTextMaxEms(18);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewNoTitle(R.layout.activity_view_detail);
        // Views and the EventBus registration are set up only after the item resolves; otherwise
        // the activity finishes with a bubble.
        if (parseIntent())
        {
            initViews();
            EventBus.getDefault().register(this);
        }
        else
        {
            showBubbleFail(R.string.file_not_exist);
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        if (popupMenu != null)
        {
            popupMenu.dismiss();
        }
        // Removes the face-removal dialog so it is not left attached to a destroyed activity.
        dismissDialog(TAG_TWO_STEP_DIALOG);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle data)
    {
        switch (dialogId)
        {
            // 7000 is the positive id of onItemSelected's missing-file alert.
            case 7000:
            {
                finish();
                return true;
            }
            case 7001:
            {
                // The AlbumCache key saved in the dialog extras gives back the items chosen for
                // removal. An empty result returns false and sends nothing; otherwise the deletion
                // result returns as message 7002.
                List<FaceFileBean> beans = buildFaceFileBeans(AlbumCache.takeItems(data.getString("extra_items")));
                if(CollectionUtils.isEmpty(beans))
                {
                    return false;
                }
                FaceGroupCommand cmd = new FaceGroupCommand();
                cmd.deleteFaces(beans,new FaceOperationReceiver(this,7002));
                return true;
            }
            default:
            {
                return super.onDialogClick(dialogId, data);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // The gallery gets the key first, and only keys it does not handle reach the activity.
        if (galleryFragment != null && galleryFragment.isAdded())
        {
            boolean handled = galleryFragment.onKeyUp(keyCode, event);
            if (handled)
            {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onUserInteraction()
    {
        // Records each user interaction before the default handling runs.
        UserActivityTracker.markInteraction();
        super.onUserInteraction();
    }

    public void setGalleryControlsVisible(boolean visible)
    {
        if (galleryFragment != null)
        {
            // The gallery's swipe is switched on or off together with the controls.
            galleryFragment.setSwipeEnabled(visible);
        }
    }
    
    public void applyLightTitleBar()
    {
    	// Transparent background with black text and icons.
    	titleBar.setTitleBgColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleTextColor(getResources().getColor(R.color.text_color_default_black));
        titleBar.setLeftBtnImg(R.drawable.navbar_ic_black_back);
        titleBar.setRightMoreBtnImg(R.drawable.navbar_ic_black_more);
        titleBar.setInfoBtnRes(R.drawable.navbar_ic_black_info);
    }

    public void applyDarkTitleBar()
    {
        // Transparent background with white text and icons.
        titleBar.setTitleBgColor(getResources().getColor(R.color.transparent));
        titleBar.setTitleTextColor(getResources().getColor(R.color.white));
        titleBar.setLeftBtnImg(R.drawable.navbar_ic_white_back);
        titleBar.setRightMoreBtnImg(R.drawable.navbar_ic_white_more);
        titleBar.setInfoBtnRes(R.drawable.navbar_ic_white_info);
    }

    @Override
    public void setBackBtListener(android.view.View.OnClickListener l)
    {
    	titleBar.setLeftBtnClickListener(l);
    }

    @Override
    public void setCloudUnZipProgress(int progress)
    {
        // Progress is out of the maximum of 100 set in initViews.
        progressBar.setProgress(progress);
    }

    @Override
    public void setTitleBarBg(int resid)
    {
        titleBar.setTitleBg(resid);
    }

    @Override
    public void setTitleText(String text)
    {
        // Ignored while the title is hidden; restoreTitle brings the name back.
        if(!titleHidden)
        {
            titleBar.setTitleText(text);
        }
    }

    @Override
    public void showLeftCloseBtn()
    {
        closeButton.setVisibility(View.VISIBLE);
        titleBar.updateTitleMargin();
    }

    @Override
    public void showProgressBar()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the top margin view and keeps the more-button layout without the close button.
     */
    @Override
    public void showTopTitle(boolean islightcolor)
    {
        configureTitleBar(true, islightcolor, false);
    }

    @Override
    public void showTopTitleWithUnZip(boolean islightcolor)
    {
        // Shows the top margin view plus the return text and a close button that finishes the
        // activity.
        configureTitleBar(true, islightcolor, true);
    }

    public final void configureTitleBar(boolean isShowTitleView, boolean islightcolor,
            boolean showTextViewClose)
    {
        // A missing item finishes the activity; the view lookups below need it.
        if (currentItem == null)
        {
            finish();
            showBubbleFail(R.string.none_selected);
            return;
        }
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        View topMarginView = findViewById(R.id.top_margin_view);
        topMarginView.setVisibility(isShowTitleView ? View.VISIBLE : View.GONE);
        // set texts
        if(!titleHidden)
        {
            titleBar.setTitleText(currentItem.getName());
        }
        
        if(islightcolor)
        	applyLightTitleBar();
        else
        	applyDarkTitleBar();

        titleBar.setLeftBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// BackPressUtils gets the first chance at a Back tap before the activity's own
				// onBackPressed.
				if (!BackPressUtils.handleBackPress(ViewDetailActivity.this)) {
					ViewDetailActivity.this.onBackPressed();
				}
			}
		});
        // The info button sends action 8 for the current item, which opens ViewInfoActivity.
        titleBar.setInfoBtnVisiblity(View.VISIBLE);
        titleBar.setInfoBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<ListItems.CommonItem> infoItems=new ArrayList<ListItems.CommonItem>(1);
				infoItems.add(ViewDetailActivity.getCurrentItem(ViewDetailActivity.this));
				ViewDetailActivity.this.onCommonItemsChanged(infoItems,8);
			}
		});
        // Check mode replaces the right-side view with the selection check.
        if(fromSimilar || showCheck)
        {
            titleBar.setCheckState(true);
            titleBar.setRightView(false);
        }
        
        // set button and listener
        if (showTextViewClose)
        {
        	titleBar.setLeftBtnText(getString(R.string.tip_bt_return));
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            closeButton.setText(getString(R.string.tip_bt_close));
            closeButton.setBackgroundDrawable(null);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            
        }
        else
        {
        	// The info listener is set here again, and the more button opens showMenu, which has
        	// its own 250 ms debounce.
        	titleBar.setInfoBtnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				List<ListItems.CommonItem> infoItems=new ArrayList<ListItems.CommonItem>(1);
    				infoItems.add(ViewDetailActivity.getCurrentItem(ViewDetailActivity.this));
    				ViewDetailActivity.this.onCommonItemsChanged(infoItems,8);
    			}
    		});
        	titleBar.setMoreBtnImageOptional(0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewDetailActivity.this.showMenu();
				}
			});
        }
        
        titleBar.updateTitleMargin();
        titleBar.setCenterClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the title shows the full name in the detail text, which hides itself
                // after 3000 ms; a tap while it is shown cancels that timer and hides it at once.
                ViewDetailActivity.getDetailTextView(ViewDetailActivity.this)
                        .setText(ViewDetailActivity.getCurrentItem(ViewDetailActivity.this).getName());
               if(ViewDetailActivity.getDetailTextView(ViewDetailActivity.this)
                       .getVisibility() == View.GONE)
                {
                    ViewDetailActivity.getDetailTextView(ViewDetailActivity.this)
                            .setVisibility(View.VISIBLE);
                    ViewDetailActivity.this.getHandler().sendEmptyMessageDelayed(
                            MSG_DESTROY_DETAIL_TEXT, 3000);
                }
                else
                {
                    ViewDetailActivity.this.getHandler().removeMessages(MSG_DESTROY_DETAIL_TEXT);
                    ViewDetailActivity
                            .getDetailTextView(ViewDetailActivity.this).setVisibility(View.GONE);
                }
            }
        });

        if(fromSimilar)
        {
            // Only in similar mode does tapping the subtitle (resolution and size) open the info
            // screen.
            titleBar.setCenterDescClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    List<ListItems.CommonItem> infoItems = new ArrayList<ListItems.CommonItem>(1);
                    infoItems.add(ViewDetailActivity.getCurrentItem(ViewDetailActivity.this));
                    ViewDetailActivity.this.onCommonItemsChanged(infoItems, 8);
                }
            });
        }
        // Applies the requested starting selection once; clearing isChecked keeps a later
        // configureTitleBar call from toggling it back off.
        if(isChecked)
        {
            toggleSelection();
            isChecked = false;
        }
        updateTitle();
    }

    /**
     * Static accessors used by the anonymous listeners to read the activity's current state at
     * click time.
     */
    public static CommonItem getCurrentItem(ViewDetailActivity activity)
    {
        return activity.currentItem;
    }

    public static TextView getDetailTextView(ViewDetailActivity activity)
    {
        return activity.titleDetailText;
    }

    /**
     * A non-empty batch_id gives BatchGalleryFragment, otherwise a non-empty cloud_key_list gives
     * ImageViewFragment, otherwise ViewGalleryFragment. For example, startActivityWithKeyList
     * leads to ImageViewFragment and startActivityWithId to ViewGalleryFragment.
     */
    public final BaseImageViewFragment createGalleryFragment()
    {
        if (extras != null)
        {
            // The resolved item overwrites meta.item, so the fragment has it even when the launch
            // used only an id or a cloud key.
            extras.putParcelable("meta.item", currentItem);
            String batchId = extras.getString("batch_id");
            ArrayList<String> cloud_key_list = extras
                    .getStringArrayList("cloud_key_list");
            if (!TextUtils.isEmpty(batchId))
            {
                return BatchGalleryFragment.newInstance(extras);
            }
            else if (CollectionUtils.isNotEmpty(cloud_key_list))
            {
                return ImageViewFragment.newInstance(extras);
            }
            else
            {
                return ViewGalleryFragment.newInstance(extras);
            }
        }
        else
        {
            LogUtils.logError(TAG, "extras is null while getGalleryFragment");
            return null;
        }
    }

    /**
     * Tries the parcelled meta.item first, then cloud_key through the store named by item_source
     * (0, 10 or 20), then meta.id when it is at least 0 and the source is 0. An unknown source
     * skips the key lookup, and a result found by any path gets fromCloudAlbum from the extra.
     */
    public CommonItem resolveItem(Bundle extra)
    {
        if (extra == null)
        {
            return null;
        }

        CommonItem commonItem = null;
        // Refreshes the shared extras bundle from this intent before any lookup;
        // createGalleryFragment reads it later.
        extras = copyIntentExtras(extra, extras);
        BundleParams params = new BundleParams(extra);
        isFace = params.getBoolean("face",false);
        faceGroupId = params.getLong("face_groupid",0L);
        commonItem = (CommonItem) params.getParcelable("meta.item");
        if (commonItem == null)
        {
            final String cloudKey = params.getString("cloud_key");
            int item_source = params.getInt("item_source",
                    0);
            if (!TextUtils.isEmpty(cloudKey))
            {
                switch (item_source)
                {
                    case 0:
                        commonItem = MetaItemQuery.getItemByKey(cloudKey);
                        break;
                    case 10:
                        commonItem = GroupFileService.findCachedItem(cloudKey);
                        break;
                    case 20:
                        commonItem = SecretItemHelper.queryItem(cloudKey);
                        break;
                    default:
                        break;
                }
            }
        }

        if (commonItem == null)
        {
            final long id = params.getLong("meta.id", -1L);
            int item_source = params.getInt("item_source",
                    0);
            if (id >= 0 && item_source == 0)
            {
                commonItem = MetaItemQuery.getItemById(id);
            }
        }
        if (commonItem != null)
        {
            commonItem.fromCloudAlbum = params.getBoolean("from_cloud_album",false);
       }
        return commonItem;
    }

    @Override
    public void onHeadSetDisconnected()
    {
        // Only a ViewVideoFragment under the gallery tag reacts; it receives message 10 on its own
        // handler.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Fragment fragment = supportFragmentManager.findFragmentByTag("flag_gallery");
        if (!(fragment instanceof ViewVideoFragment))
        {
            return;
        }
        ((ViewVideoFragment) fragment).getHandler().sendEmptyMessage(10);
    }

    /**
     * Returns null for an empty or null list. Every bean shares one FaceBean for faceGroupId, and
     * each item must be a ListItems.FileItem or the cast throws ClassCastException.
     */
    public final List<FaceFileBean> buildFaceFileBeans(List<ListItems.CommonItem> items)
    {
        if(CollectionUtils.isEmpty(items))
        {
            return null;
        }
        List<FaceFileBean> beans = new ArrayList<FaceFileBean>(items.size());
        FaceFileBean.FaceBean faceBean = new FaceFileBean.FaceBean(faceGroupId);
        for(ListItems.CommonItem item : items)
        {
            FaceFileBean bean = new FaceFileBean();
            bean.fileItem = (ListItems.FileItem)item;
            bean.face = faceBean;
            beans.add(bean);
        }
        return beans;
    }
}
