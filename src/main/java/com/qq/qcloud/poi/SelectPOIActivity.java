/*
 * Lets the user pick a place and applies it to photos. onCreate sets the layout and creates a
 * main-looper handler, then initViews wires the search box, list and buttons. After that,
 * loadExtras reads the coordinates and targets and requests nearby places, which are cached in
 * nearbyList. Typing schedules a keyword search 500 ms later. Focusing the empty box shows
 * history, and clearing it restores the nearby list. Picking an item sends a change through one of
 * three paths, and handleModifyResult finishes with RESULT_OK on success. Each network reply
 * arrives in a WeakResultReceiver's deliverResult, which receives the activity as its first
 * argument.
 */
package com.qq.qcloud.poi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.framework.content.TimelineManager;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.widget.stickyheader.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import app.action.FileSystemServiceHelper;
import app.provider.UserActivityTracker;
import geo.poi.PoiGroup;
import geo.poi.PoiItem;
import history.GeoHistoryManager;
import app.settings.PathSettings;
import app.thread.ThreadUtil2;

public class SelectPOIActivity extends BaseFragmentActivity implements PoiListAdapter.OnPoiSelectListener {
    private static final String TAG = "SelectPOIActivity";
    /**
     * What code of the message that SearchTextWatcher posts and handleMsg handles.
     */
    private final static int MSG_SEARCH_KEYWORD = 500;

    /**
     * Read from the intent, defaulting to 0, and passed to getPoiList for the nearby lookup.
     */
    public double latitude;
    public double longitude;
    public String poiId;
    /**
     * -1 when absent. Used only on the timeline path of onPoiSelected to find the entry.
     */
    public long groupId;
    /**
     * Items taken from MetaItemQuery's cache under the "batch_id" extra; a non-empty list selects
     * the batch path.
     */
    public List<ListItems.CommonItem> batchItems;
    public PoiGroup poiInfo;

    /**
     * When true, onPoiSelected does nothing at all.
     */
    public boolean editTitle = false;
    public EditText searchInput;
    public ImageView clearButton;
    public StickyListHeadersListView geoListView;
    public View cancelButton;
    public Handler handler;
    /**
     * Latest text of the search box. handleMsg reads this field when the delayed message fires, so
     * the search uses the text current at that moment.
     */
    public String keyword;
    public PoiListAdapter geoAdapter;
    public TextWatcher textWatcher;
    public View emptyView;
    public View searchingHint; // 正在搜索提示
    /**
     * Starts empty and is replaced only by a successful nearby lookup. The clear button shows it
     * again without a new request.
     */
    public List<GeoListItem> nearbyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DeviceUtils2.getTargetSdkVersion() >= 28) {
            // 此情况下不锁定竖屏
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentViewNoTitle(R.layout.activity_select_poi);
        // Created before initViews because the text watcher posts to it. Messages come back to
        // this activity's handleMsg.
        handler = new Handler(getMainLooper(), this);
        initViews();
        // Runs after initViews because requestGeoInfo calls showSearching, which touches the
        // views.
        loadExtras();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.onUserActive();
        super.onUserInteraction();
    }

    public final void requestGeoInfo() {
        showSearching();
        // GetGeoCallback is static and uses the activity passed to deliverResult rather than an
        // outer reference.
        FileSystemServiceHelper.getPoiList(latitude, longitude, new GetGeoCallback(this, ThreadUtil2.getHandler()));
    }

    public final void loadExtras() {
        if (getIntent() != null) {
            latitude = getIntent().getDoubleExtra("poi_latitude", 0);
            // The key spelling must match what the sender writes.
            longitude = getIntent().getDoubleExtra("poi_longtitude", 0);
            groupId = getIntent().getLongExtra("cloudgroup_groupid", -1);
            poiId = getIntent().getStringExtra("cloudgroup_poi_id");
            batchItems = MetaItemQuery.takeItemCache(getIntent().getStringExtra("batch_id"));
            editTitle = getIntent().getBooleanExtra("cloudgroup_edit_title", false);
            poiInfo = (PoiGroup) VelneliaApplication.getInstance().getEventTracker().get(17);
        }
        // Runs even without an intent, in which case the lookup uses 0, 0.
        requestGeoInfo();
    }

    public final void initViews() {
        emptyView = findViewById(R.id.search_empty_view);
        searchingHint = findViewById(R.id.searching_hint);
        geoAdapter = new PoiListAdapter(this);
        geoAdapter.setSelectListener(this);
        cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchInput = findViewById(R.id.editText);
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Check if 'Enter' key pressed
                if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Enter only hides the keyboard; the search itself is driven by the text
                    // watcher.
                    SoftKeyboardStateListener.hideSoftKeyboard(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // History replaces the list only when the empty box gains focus and at least one
                // history entry exists; otherwise the list is unchanged.
                if (hasFocus && TextUtils.isEmpty(searchInput.getText().toString())) {
                    ArrayList<GeoListItem> history = GeoHistoryManager.getInstance().getHistory();
                    if (history.size() > 0) {
                        geoAdapter.setHeaderText(getString(R.string.poi_history));
                        showGeoResults(history);
                    }
                }
            }
        });

        clearButton = findViewById(R.id.clear_input);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") triggers afterTextChanged, which cancels any pending search and
                // hides this button. The nearby list is then shown without a new request.
                searchInput.setText("");
                geoAdapter.setHeaderText(getString(R.string.poi_nearby));
                geoAdapter.setItems(nearbyList);
                geoAdapter.notifyDataSetChanged();
            }
        });

        textWatcher = new SearchTextWatcher();
        searchInput.addTextChangedListener(textWatcher);
        geoListView = findViewById(R.id.geo_list_view);
        geoListView.setAdapter(geoAdapter);
        // Hidden until showGeoResults receives a non-empty list.
        geoListView.setVisibility(View.GONE);
    }

    @Override
    public void handleMsg(Message message) {
        switch (message.what) {
        case MSG_SEARCH_KEYWORD:
            // Uses the keyword field, not the message's obj.
            searchPoi(keyword);
            break;
        }
    }

    /**
     * Three paths, in this order: a PoiGroup from slot 17 wins, then batch items, then the
     * timeline entry for groupId. With editTitle set nothing is sent and no loading dialog is
     * shown.
     */
    @Override
    public void onPoiSelected(final GeoListItem item) {
        if (!editTitle) {
            showLoadingDialog(false, "");
            if (poiInfo == null) {
                if (CollectionUtils.isNotEmpty(batchItems)) {
                    FileSystemServiceHelper.modifyTargetEventId(item, batchItems, poiId,
                            new WeakResultReceiver<SelectPOIActivity>(this, ThreadUtil2.getHandler()) {
                                @Override
                                public void deliverResult(SelectPOIActivity activity, int resultCode, Bundle extraData) {
                                    handleModifyResult(activity, resultCode, item, extraData);
                                }
                            });
                } else {
                    // mode is 2 for the list layout and 1 otherwise. Together with takenSort, it
                    // selects which timeline entry findEntry looks up for groupId.
                    boolean takenSort = PathSettings.getInstance().isViewModeDefault();
                    int mode = PathSettings.getInstance().isLayoutList() ? 2 : 1;
                    DataSourceGroups.DateGroup cloudEventGroup =
                            TimelineManager.getInstance().findEntry(groupId, mode, takenSort);

                    // If the timeline entry is not found, an error is logged and the loading
                    // dialog shown above is dismissed.
                    if (cloudEventGroup != null) {
                        // The entry's place items are copied into a new list before being sent.
                        List<PoiItem> poiItems = new ArrayList<>();
                        poiItems.addAll(cloudEventGroup.getPoiItems());
                        FileSystemServiceHelper.modifyGeoEvent(item, poiItems, poiId,
                                new WeakResultReceiver<SelectPOIActivity>(this, ThreadUtil2.getHandler()) {
                                    @Override
                                    public void deliverResult(SelectPOIActivity activity, int resultCode,
                                            Bundle extraData) {
                                        handleModifyResult(activity, resultCode, item, extraData);
                                    }
                                });
                    } else {
                        Log.e(TAG, "con't find itemData groupId = " + groupId + "  mode = " + mode + " takenSort = "
                                + takenSort);
                        dismissLoadingDialog();
                    }
                }
            } else {

                // On this path the group's own pois are sent, and batchItems and groupId are
                // ignored.
                FileSystemServiceHelper.modifyGeoEvent(item, poiInfo.getPois(), poiId,
                        new WeakResultReceiver<SelectPOIActivity>(this, ThreadUtil2.getHandler()) {
                            @Override
                            public void deliverResult(SelectPOIActivity activity, int resultCode, Bundle extraData) {
                                handleModifyResult(activity, resultCode, item, extraData);
                                // The stored names and star record are updated only for a level-1
                                // group that is matched, after the server change has succeeded.
                                if (resultCode == 0 && poiInfo.getLevel() == 1 && poiInfo.matched) {
                                    applyPoiToInfo(poiInfo, item);
                                }
                            }
                        });
            }
        }
    }

    /**
     * The loading dialog is dismissed on both outcomes. On success the item is added to history
     * and the result intent carries the server message and the item. The timeline cache is
     * cleared, then the activity finishes. On failure the error message is shown and the screen
     * stays open, so the user can pick again.
     */
    public final void handleModifyResult(SelectPOIActivity activity, int resultCode, GeoListItem item, Bundle extraData) {
        dismissLoadingDialog();
        if (resultCode == 0) {
            activity.showBubble(R.string.batch_mod_event_success);
            GeoHistoryManager.getInstance().addItem(item);
            String msg = extraData.getString("com.qq.qcloud.extra.RESULT");
            Intent result = new Intent();
            result.putExtra("com.qq.qcloud.extra.RESULT", msg);
            result.putExtra("modify_geo_item", item);
            setResult(RESULT_OK, result);
            TimelineManager.getInstance().clearCache();
            finish();
        } else {
            activity.showBubble(extraData.getString("com.qq.qcloud.extra.ERROR_MSG"));
        }
    }

    /**
     * The star record is removed before setNames and added back after it, so if getKey depends on
     * the names, the old and new keys are each handled.
     */
    public final void applyPoiToInfo(PoiGroup poiGroup, GeoListItem item) {
        // 移除原始的poiInfo的匹配记录
        PreferenceUtil.removePoiStarLocation(poiGroup.getKey());
        poiGroup.setNames(item.country, item.province, item.city);
        PreferenceUtil.addPoiStarLocation(poiGroup.getKey());
    }

    /**
     * 根据提供的关键词搜索匹配地址
     */
    public final void searchPoi(String keyword) {
        showSearching();
        FileSystemServiceHelper.searchPoiList(keyword, new WeakResultReceiver<SelectPOIActivity>(this, ThreadUtil2.getHandler()) {
            @Override
            public void deliverResult(SelectPOIActivity activity, int resultCode, Bundle extraData) {
                ArrayList<GeoListItem> adrList = null;
                // On success the header changes to "related". On failure adrList stays null, so
                // the later showGeoResults call shows the empty view.
                if (resultCode == 0) {
                    adrList = extraData.getParcelableArrayList("com.qq.qcloud.poi.GEO_ADDRLIST");
                    geoAdapter.setHeaderText(getString(R.string.poi_related));
                    showGeoResults(adrList);
                } else {
                    String tipStringResId = extraData.getString("com.qq.qcloud.extra.ERROR_MSG");
                    showBubble(tipStringResId);
                }
                showGeoResults(adrList);
            }
        });

    }

    /**
     * 显示地址列表，列表为空时显示空白提示
     *
     * @param geoListItems 要显示的地址
     */
    public void showGeoResults(List<GeoListItem> geoListItems) {
        // The searching hint is hidden first. A null or empty list shows the empty view, and the
        // adapter receives the list either way.
        hideSearching();
        if (geoListItems == null || geoListItems.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            geoListView.setVisibility(View.GONE);
        } else {
            geoListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        geoAdapter.setItems(geoListItems);
    }

    public void showSearching() {
        searchingHint.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // Clears the list while a request runs; the list view's visibility is left as it was.
        geoAdapter.setItems(null);
    }

    public void hideSearching() {
        searchingHint.setVisibility(View.GONE);
    }

    public static class GetGeoCallback extends WeakResultReceiver<SelectPOIActivity> {

        public GetGeoCallback(SelectPOIActivity baseFragmentActivity, Handler handler) {
            super(baseFragmentActivity, handler);
        }

        @Override
        public void deliverResult(SelectPOIActivity activity, int resultCode, Bundle extraData) {
            activity.hideSearching();
            ArrayList<GeoListItem> adrList = null;
            if (resultCode == 0) {
                adrList = extraData.getParcelableArrayList("com.qq.qcloud.poi.GEO_ADDRLIST");
                // nearbyList is replaced only on success; on failure it keeps its previous value.
                activity.nearbyList = adrList;
            } else {
                String tipStringResId = extraData.getString("com.qq.qcloud.extra.ERROR_MSG");
                activity.showBubble(tipStringResId);
            }
            // The header is set to "nearby" on both outcomes; on failure adrList is null, so the
            // empty view is shown.
            activity.geoAdapter.setHeaderText(activity.getString(R.string.poi_nearby));
            activity.showGeoResults(adrList);
        }
    }

    /**
     * Delays the search until typing pauses: each change cancels the pending message and, for
     * non-empty text, posts a new one 500 ms later. For example, typing "a" at t and "b" at t+100
     * ms leaves one search for "ab", sent at t+600 ms. Empty text cancels the search and hides the
     * clear button but leaves the list as it is.
     */
    public class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 取消尚未发送的搜索消息
            handler.removeMessages(MSG_SEARCH_KEYWORD);
            keyword = s.toString();
            if (!keyword.equals("")) {
                clearButton.setVisibility(View.VISIBLE);
                Message message = Message.obtain(handler, MSG_SEARCH_KEYWORD, keyword);
                handler.sendMessageDelayed(message, 500);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }

}
