/*
 * Shows the file list inside a torrent so the user can choose which entries to download. The
 * torrent is read from a local path, a cloud or group file key, or a URL. Static start helpers put
 * the source into Intent extras, and onCreate runs parseIntent and initViews. It then either calls
 * decodeTorrent or sends the user to LoginActivity, decoding once login returns RESULT_OK.
 * decodeTorrent hands a DecodeResultCallback to FileSystemServiceHelper. On the main thread, that
 * callback fills the list adapter, stores the dir name, dir flag and torrent bytes, and points the
 * PickerBTdownloadBoxFragment at a destination. Each selection change ends in updateSelectAllText
 * or updateSelectionState, which pass the selected count to that fragment and flip the select-all
 * label.
 */
package com.qq.qcloud.btdownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerBaseActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.group.presenter.GroupFileService;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.VipView;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.cache.BasicMetaQuery;
import app.event.EventBus;
import app.model.NotePathBuilder;
import app.provider.UserActivityTracker;
import app.btdownload.AddUrlTask;
import app.thread.ThreadUtil2;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import vapor.event.EventMode;
import vapor.event.Subscribe;

public class BTDownloadActivity extends PickerBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final static String TAG = "BTDownloadActivity";

    public ListView torrentListView;
    public BtFileListAdapter adapter;
    public String filePath;
    public String url;
    /**
     * Raw torrent bytes stored by the decode callback on success and read back through
     * getTorrentHex.
     */
    public byte[] torrentHex;
    public String dirName;
    public String cloudKey;
    public String displayName;
    /**
     * 0 when unknown; initViews shows the size line only when this is above 0.
     */
    public long fileSize;
    /**
     * Read from the btdownload_fromgroup extra only when no file path is given; decodeTorrent
     * forwards it together with the cloud key.
     */
    public boolean fromGroup;
    public boolean hasDir;
    /**
     * Destination folder id; 0 means none is chosen, and the decode result then shows the default
     * folder path instead of loading a folder.
     */
    public long dirId;
    /**
     * Modification time in epoch milliseconds, shown in the header only when positive.
     */
    public long fileTime;

    public RelativeLayout contentContainer;
    public LinearLayout torrentEmptyIcon;
    public TextView emptyText;
    public TextView selectAllButton;

    public ImageBox icon;
    public TextView title;
    public TextView subTitleFirst;
    public TextView subTitleSecond;
    public View subTitleLayout;
    public View openVipButton;
    public VipView vipView;
    public View emptyView;
    public View operationBar;

    // true when the torrent comes from a URL rather than a file
    public static boolean fromUrl;


    /**
     * Opens the activity for a cloud file key without asking for a result; startFromGroup sends
     * the same key plus the group flag.
     */
    public static void startWithCloudKey(Activity activity, String cloudKey) {
        Intent i = new Intent(activity, BTDownloadActivity.class);
        i.putExtra("btdownload_cloudkey", cloudKey);
        activity.startActivity(i);
    }

    /**
     * Path and URL starts use startActivityForResult, so the caller receives the RESULT_OK that
     * the title-bar cancel button sets before finishing.
     */
    public static void startWithFilePath(Activity activity, String filePath, int requestCode) {
        Intent i = new Intent(activity, BTDownloadActivity.class);
        i.putExtra("btdownload_filepath", filePath);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * dirId travels with the URL and becomes the destination folder when parseIntent takes the URL
     * branch.
     */
    public static void startWithUrl(Activity activity, String url, long dirId, int requestCode) {
        Intent i = new Intent(activity, BTDownloadActivity.class);
        i.putExtra("btdownload_url", url);
        i.putExtra("btdownload_dirid", dirId);
        activity.startActivityForResult(i, requestCode);
    }

    public static void startFromGroup(Activity activity, String cloudKey) {
        Intent i = new Intent(activity, BTDownloadActivity.class);
        i.putExtra("btdownload_cloudkey", cloudKey);
        i.putExtra("btdownload_fromgroup", true);
        activity.startActivity(i);
    }

    /**
     * Main-thread handler that does nothing once finishing; otherwise it shows the empty view when
     * tryCount is 0 or below and hides it when tries remain.
     */
    @Subscribe(EventMode.MAIN)
    private void handleBtCoupCountEvent(AddUrlTask.TaskAddedEvent event) {
        if(isFinishing()){
            return;
        }

        emptyView.setVisibility(BtDownloadState.tryCount <= 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // Any exception while reading extras or building views is logged, and the activity closes
        // before any decode or login starts.
        try {
            parseIntent();
            initViews();
        } catch (Exception e) {
            LogUtils.error(TAG, "BTDownloadActivity error", e);
            finish();
            return;
        }
        // Decoding needs a signed-in user; otherwise login runs first with request code 1025,
        // which onActivityResult handles.
        if (VelneliaApplication.getInstance().isLoggedIn()) {
            decodeTorrent();
        } else {
            startLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the row id, cast to int, as the adapter position; an id outside 0 to getCount()-1
        // returns early, leaving the selection and label untouched.
        if (adapter != null && (int) id >= 0 && (int) id < adapter.getCount()) {
            adapter.toggleSelection((int) id);
            // Reports under one id for URL sources and under another for file sources.
            if (fromUrl) {
                ReportDispatcher.reportById(39005);
            } else {
                ReportDispatcher.reportById(39009);
            }
        } else {
            return;
        }
        updateSelectAllText(getSelectedItems());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Resolves one source in this order: the path extra, the Intent data URI's path, a group cloud
     * key, a personal cloud key, then a URL; each later source is read only when the earlier ones
     * are empty.
     */
    public void parseIntent() {
        // A remembered default folder is kept only if it is positive and BasicMetaQuery still
        // finds it; otherwise the shared value is reset to 0 and dirId stays at its default of 0.
        if (BtDownloadState.defaultDirId > 0 && null != BasicMetaQuery.findById(BtDownloadState.defaultDirId)) {
            dirId = BtDownloadState.defaultDirId;
        } else {
            BtDownloadState.defaultDirId = 0;
        }

        filePath = getIntent().getStringExtra("btdownload_filepath");
        if (TextUtils.isEmpty(filePath)) {
            if (getIntent().getData() != null) {
                filePath = getIntent().getData().getPath();
            }
        }
        if (!TextUtils.isEmpty(filePath)) {
            displayName = FileUtils2.getFileName(filePath);
            // File.length() gives 0 for a missing file, which leaves the size line hidden.
            fileSize = new File(filePath).length();
        } else {
            // Turns an empty path into null as well; displayName stays null if no later branch
            // finds a name.
            filePath = displayName = null;
            fromGroup = getIntent().getBooleanExtra("btdownload_fromgroup", false);
            if (fromGroup) {
                cloudKey = getIntent().getStringExtra("btdownload_cloudkey");
                // Metadata comes from the group cache; a cache miss leaves name, time and size
                // unset, and only FileItem entries supply a size.
                ListItems.CommonItem item = GroupFileService.findCachedItem(cloudKey);
                if (item != null) {
                    displayName = item.getName();
                    fileTime = item.modifyTime;
                    if (item instanceof ListItems.FileItem) {
                        fileSize = ((ListItems.FileItem) item).getSize();
                    }
                }
            } else {
                cloudKey = getIntent().getStringExtra("btdownload_cloudkey");
                if (!TextUtils.isEmpty(cloudKey)) {
                    // A key with no cached entry leaves name, time and size unset.
                    NotePathBuilder note = BasicMetaQuery.findByKey(cloudKey);
                    if (note != null) {
                        displayName = note.getNote().getName();
                        fileTime = note.getNote().getModifyTime();
                        fileSize = note.getNote().getSize();
                    }
                } else {
                    url = getIntent().getStringExtra("btdownload_url");
                    if (!TextUtils.isEmpty(url)) {
                        displayName = url;
                        // fromUrl is static, so its value carries over to later instances; this
                        // method assigns it only here and in the no-source branch below, leaving
                        // it unchanged for path and cloud-key sources.
                        fromUrl = true;
                        // The dirId extra replaces any remembered default folder; a missing extra
                        // gives 0.
                        dirId = getIntent().getLongExtra("btdownload_dirid", 0);
                    } else {
                        fromUrl = false;
                    }
                }
            }
        }
    }

    /**
     * Builds the header from values parseIntent has set, so it must run after parseIntent.
     */
    public final void initViews() {
        setContentView(R.layout.activity_btdownload);
        
        setTitleText(R.string.bt_download);
        setRightTextBtn(R.string.btdownload_cancel_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        icon = (ImageBox) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        subTitleFirst = (TextView) findViewById(R.id.sub_title_first);
        subTitleSecond = (TextView) findViewById(R.id.sub_title_second);
        findViewById(R.id.ll_main_info).setBackgroundResource(R.drawable.transparent);
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        title.setText(this.displayName);
        subTitleLayout = findViewById(R.id.ll_sub_title);
        openVipButton = findViewById(R.id.open_vip_bt);
        openVipButton.setOnClickListener(this);
        icon.setImageResourceId(R.drawable.icon_bt,this);
        // A URL source has no icon, size or time; its text is shown instead on up to two lines,
        // cut at the end.
        if (!TextUtils.isEmpty(url)) {
            icon.setVisibility(View.GONE);
            subTitleFirst.setVisibility(View.GONE);
            subTitleLayout.setVisibility(View.GONE);
            title.setSingleLine(false);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (fileTime > 0) {
            subTitleSecond.setVisibility(View.VISIBLE);
            // Formats the millisecond timestamp as year-month-day hour:minute in the default
            // locale and time zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            subTitleSecond.setText(df.format(new Date(fileTime)));
        }
        if (fileSize > 0) {
            subTitleFirst.setVisibility(View.VISIBLE);
            subTitleFirst.setText(SizeFormatter.formatBytesShort(fileSize));
        }

        initListView();
        torrentEmptyIcon  = (LinearLayout)findViewById(R.id.torrent_empty_ico);
        contentContainer = (RelativeLayout) findViewById(R.id.bt_content_container);
        emptyText = (TextView) findViewById(R.id.tv_empty_word1);

        selectAllButton = (TextView) findViewById(R.id.select_all_opertaion);
        selectAllButton.setOnClickListener(this);
        operationBar = findViewById(R.id.opertaion_bar);

        // Reuses the box fragment that the FragmentManager restored under tag_upload, so a
        // recreated activity does not add a second copy; otherwise a new one is added to
        // R.id.upload_box.
        FragmentManager fm = getSupportFragmentManager();
        boxFragment = (PickerBTdownloadBoxFragment) fm.findFragmentByTag("tag_upload");
        if (boxFragment == null) {
            boxFragment = PickerBTdownloadBoxFragment.newInstance();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.upload_box, boxFragment, "tag_upload");
            fragmentTransaction.commit();
        }

        emptyView = findViewById(R.id.empty_view);
        // Unlike AddBTDownloadActivity, no VIP check hides this view here; only tryCount decides.
        emptyView.setVisibility(BtDownloadState.tryCount > 0 ? View.GONE : View.VISIBLE);
        vipView = (VipView) findViewById(R.id.open_vip_view);
        vipView.setTips(getString(R.string.btdownload_open_vip_tips));
        vipView.setOpenVipAction(this, null, "an_wyvip_btdownload", 1226);
    }

    public void initListView() {
        torrentListView = (ListView) findViewById(R.id.torrent_list_view);
        adapter = new BtFileListAdapter(this);
        adapter.setEditMode(true);
        torrentListView.setAdapter(adapter);
        torrentListView.setOnItemClickListener(this);
    }

    /**
     * Returns the same copy as getSelectedItems, so it holds only the checked items, not every
     * row.
     */
    public List<BtFileItem> getAllItems() {
        return getSelectedItems();
    }

    /**
     * Returns a new LinkedList of the checked items, so callers can change it without touching the
     * adapter; it is null when no adapter exists, which the label code counts as 0.
     */
    public List<BtFileItem> getSelectedItems() {
        if (adapter != null) {
            return new LinkedList<BtFileItem>(adapter.getCheckedItems());
        }
        return null;
    }

    /**
     * Checks every row, then pushes the new count and label; the select-all button calls this when
     * its label reads select-all.
     */
    @Override
    public void refresh() {
        adapter.selectAll();
        updateSelectAllText(getSelectedItems());
    }

    /**
     * Unchecks every row, then pushes the new count and label; the select-all button calls this
     * when its label reads unselect-all.
     */
    @Override
    public void onSelectionChanged() {
        adapter.deselectAll();
        updateSelectAllText(getSelectedItems());
    }

    /**
     * Passes the selected count to the fragment in R.id.upload_box and picks the label by
     * comparing that count with the row count. For example, 3 of 3 gives unselect-all and 2 of 3
     * gives select-all. An empty list with a null or empty selection also matches (0 == 0) and
     * gives unselect-all.
     */
    public final void updateSelectAllText(List<BtFileItem> selectedItem) {
        int count;
        if (selectedItem == null) {
            count = 0;
        } else {
            count = selectedItem.size();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_box);
        if (fragment != null) {
            ((PickerBTdownloadBoxFragment) fragment).onSelectedCountChanged(count);
        }
        if (count == adapter.getCount()) {
            selectAllButton.setText(R.string.bt_download_unselectall);
        } else {
            selectAllButton.setText(R.string.bt_download_selectall);
        }
    }

    /**
     * Same as updateSelectAllText, except the box fragment's resumed flag is false during
     * onSelectedCountChanged and is set to true afterwards whatever it held before; the decode
     * callback uses this path after loading rows.
     */
    public final void updateSelectionState(List<BtFileItem> selectedItem) {
        int count;
        if (selectedItem == null) {
            count = 0;
        } else {
            count = selectedItem.size();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.upload_box);
        if (fragment != null) {
            PickerBTdownloadBoxFragment f = (PickerBTdownloadBoxFragment) fragment;
            f.resumed = false;
            f.onSelectedCountChanged(count);
            f.resumed = true;
        }
        if (count == adapter.getCount()) {
            selectAllButton.setText(R.string.bt_download_unselectall);
        } else {
            selectAllButton.setText(R.string.bt_download_selectall);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug(TAG, "requestCode=" + requestCode + ", resultCode=" + resultCode);
        // 1025 is the login request: success goes on to decode, and any other result closes the
        // activity, since onCreate decodes only for a signed-in user.
        if (requestCode == 1025) {
            if (resultCode == RESULT_OK) {
                decodeTorrent();
            } else {
                finish();
            }
        } else if (requestCode == 1226) {
            // 1226 is the code passed to vipView.setOpenVipAction; after that flow, the empty view
            // is recomputed only if the user now reports as VIP.
            if (getApp().isVip()) {
                emptyView.setVisibility(BtDownloadState.tryCount <= 0 ? View.VISIBLE : View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startLogin() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivityForResult(i, 1025);
    }

    /**
     * Starts at most one list request, picking the source by the same precedence as parseIntent:
     * path, then cloud key with the group flag, then URL; with none set, no request is issued.
     */
    public final void decodeTorrent() {
        String message = getString(R.string.bt_download_decode_btfile);
        if (!TextUtils.isEmpty(filePath)) {
            FileSystemServiceHelper.getBtDownloadList(filePath, new DecodeResultCallback(this));
        } else if (!TextUtils.isEmpty(cloudKey)) {
            FileSystemServiceHelper.getBtDownloadListByCloudKey(cloudKey, fromGroup, new DecodeResultCallback(this));
        } else if (!TextUtils.isEmpty(url)) {
            message = getString(R.string.bt_download_decode_url);
            FileSystemServiceHelper.getBtDownloadListByUrl(url, new DecodeResultCallback(this));
        }
        // The loading dialog appears only while tryCount is above 0; the callback dismisses it for
        // any result that reaches a live activity.
        if (BtDownloadState.tryCount > 0) {
            showLoadingDialog(false, message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_opertaion:
                // The label itself records the state: the trimmed text is compared with the
                // select-all string to choose between checking and unchecking every row.
                String tag = ((TextView) v).getText().toString().trim();
                if (tag.equals(getString(R.string.bt_download_selectall))) {
                    if (fromUrl) {
                        ReportDispatcher.reportById(39006);
                    } else {
                        ReportDispatcher.reportById(39010);
                    }
                    refresh();
                } else {
                    if (fromUrl) {
                        ReportDispatcher.reportById(39007);
                    } else {
                        ReportDispatcher.reportById(39011);
                    }
                    onSelectionChanged();
                }
                break;
            case R.id.open_vip_bt:
                VipPayWebViewActivity.openUrl(this,"an_wyvip_btdownload");
                break;
        }
    }

    /**
     * Wraps the activity in WeakResultCallback and receives it back as the target parameter of
     * onReceiveResult.
     */
    public static class DecodeResultCallback extends WeakResultCallback<BTDownloadActivity> {

        public DecodeResultCallback(BTDownloadActivity target) {
            super(target);
        }

        @Override
        public void onReceiveResult(final BTDownloadActivity target, final int resultCode, final PackMap data) {
            // All view work is posted to the main thread and skipped when the target is null or
            // finishing.
            ThreadUtil2.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (target != null && !target.isFinishing()) {
                        target.dismissLoadingDialog();
                        // Result code 0 is success; the PackMap then carries the item list, dir
                        // flag, dir name and torrent bytes under the BTDOWNLOAD_TORRENT keys.
                        if (resultCode == 0) {
                            // the total size is read but not used
                            long torrentTotalSize = (Long) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_TOTALSIZE");
                            List<BtFileItem> list = (List<BtFileItem>) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_ITEMLISH");
                            // A non-empty list swaps the empty icon for the content container; an
                            // empty one does the reverse.
                            if (list.size() > 0) {
                                getTorrentEmptyIcon(target).setVisibility(View.GONE);
                                getContentContainer(target).setVisibility(View.VISIBLE);
                            } else {
                                getTorrentEmptyIcon(target).setVisibility(View.VISIBLE);
                                getContentContainer(target).setVisibility(View.GONE);
                            }
                            getAdapter(target).setItems(list, null);
                            setHasDir(target, (Boolean) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HASDIR"));
                            setDirName(target, (String) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_DIRNAME"));
                            setTorrentHex(target, (byte[]) data.get("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HEX"));
                            // A positive dirId, either remembered or from the URL start, makes the
                            // fragment load that folder; otherwise the path text is the default
                            // folder label, then "/", then the torrent's dir name.
                            if(getDirId(target)>0){
                                getBoxFragment(target).loadDir(getDirId(target), false);
                            }else {
                                getBoxFragment(target).setPathText(target.getString(R.string.btdownload_default_dir) + "/" + readDirName(target));
                            }
                            // For a non-empty list, filterVideos runs on the adapter before the
                            // selected count is pushed through updateSelectionState.
                            if (list.size() > 0) {
                                getAdapter(target).filterVideos();
                                refreshSelection(target, target.getSelectedItems());
                            }
                        } else {
                            // On failure, the ERROR_MSG text replaces the empty message and the
                            // operation bar is hidden; the content container keeps the visibility
                            // it had.
                            getTorrentEmptyIcon(target).setVisibility(View.VISIBLE);
                            String msg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                            getEmptyText(target).setText(msg);
                            getOperationBar(target).setVisibility(View.GONE);
                            // The open-VIP button appears only for error code 25313, and only for
                            // a non-VIP user.
                            if (((Integer) data.get("com.qq.qcloud.extra.ERROR_CODE")).intValue() == 25313 && !VelneliaApplication.getInstance().isVip()) {
                                getOpenVipButton(target).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onUserInteraction(){
        UserActivityTracker.onUserActive();
        super.onUserInteraction();
    }

    /**
     * These static accessors let DecodeResultCallback, a static nested class, read and write the
     * activity's fields through the target it is given.
     */
    public static TextView getEmptyText(BTDownloadActivity target) {
        return target.emptyText;
    }

    /**
     * Each setter returns the value it stores.
     */
    public static boolean setHasDir(BTDownloadActivity target, boolean hasDir) {
        target.hasDir = hasDir;
        return hasDir;
    }

    public static String setDirName(BTDownloadActivity target, String dirName) {
        target.dirName = dirName;
        return dirName;
    }

    public static byte[] setTorrentHex(BTDownloadActivity tartget, byte[] torrentHex) {
        tartget.torrentHex = torrentHex;
        return torrentHex;
    }

    public byte[] getTorrentHex() {
        return torrentHex;
    }

    public String getDirName() {
        return dirName;
    }

    public static long getDirId(BTDownloadActivity activity) {
        return activity.dirId;
    }

    public static void refreshSelection(BTDownloadActivity target, List<BtFileItem> selectedItems) {
        target.updateSelectionState(selectedItems);
    }

    public static View getOperationBar(BTDownloadActivity target) {
        return target.operationBar;
    }

    public static View getOpenVipButton(BTDownloadActivity target) {
        return target.openVipButton;
    }

    /**
     * Set in initViews, either restored by tag or newly added; the decode callback loads the
     * destination folder or sets the path text through it.
     */
    public PickerBTdownloadBoxFragment boxFragment;

    public static BtFileListAdapter getAdapter(BTDownloadActivity target) {
        return target.adapter;
    }

    public static String readDirName(BTDownloadActivity target) {
        return target.dirName;
    }

    public static PickerBTdownloadBoxFragment getBoxFragment(BTDownloadActivity target) {
        return target.boxFragment;
    }

    public static LinearLayout getTorrentEmptyIcon(BTDownloadActivity target) {
        return target.torrentEmptyIcon;
    }

    public static RelativeLayout getContentContainer(BTDownloadActivity target) {
        return target.contentContainer;
    }
}
