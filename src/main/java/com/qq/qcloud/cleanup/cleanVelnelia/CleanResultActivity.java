/*
 * Shows the results of a cleanup scan for one category, chosen by the cleanup_type extra (0, 1 or
 * 2), lets the user change the selection, and deletes the selected items. onCreate builds two
 * copies of the header, one fixed and one as a list header row, and creates a CleanupAdapter or
 * CleanDuplicateAdapter. It fills the adapter from the CleanItemStore singleton and then applies
 * the default selection. Picking a folder runs a background lookup in switchFolder, after which
 * loadData re-queries the store, filtered by targetPath. Deleting goes through a confirm dialog,
 * FileSystemServiceHelper and a handler message that starts a reload, and each change to items or
 * selection is followed by updateSelectionUi.
 */
package com.qq.qcloud.cleanup.cleanVelnelia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.recycle.RecycleDays;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.ItemSorter;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.TitleBar;

import app.cleanup.scan.CleanDuplicateAdapter;
import app.cleanup.scan.CleanItemStore;
import app.cleanup.scan.CleanupAdapter;
import app.cleanup.scan.SelectableAdapter;

import app.cache.BasicMetaQuery;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;

import app.provider.UserActivityTracker;

import ui.dialog.AlertDialogFragment;
import ui.dialog.BaseDialogFragment;

import task.TaskRunner.TaskContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the bottom bar buttons and both header folder labels, and as the
 * item-click listener for the list. Dialog button presses come back through onDialogClick by their
 * numeric ids.
 */
public class CleanResultActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Label of the current duplicate sort order. It is visible only when cleanupType is 2, and
     * only applySort writes it.
     */
    public TextView sortText;
    public ListView listView;
    public TextView cleanButton;
    public TextView selectAllView;
    public TitleBar titleBar;
    public FrameLayout headerLayout;
    /**
     * Bottom bar with the count, select and clean controls. It is hidden while the list is empty
     * and during a folder switch.
     */
    public View itemsLayout;
    public TextView infoText;
    /**
     * Folder label in the fixed header inside headerLayout. handleMsg and switchFolder always
     * write it together with listHeaderDirText, so both copies show the same folder.
     */
    public TextView fixedHeaderDirText;
    public TextView listHeaderDirText;

    /**
     * Set to -1 when the start intent has no cleanup_type extra. In that case each switch on it
     * takes its default path, and buildItemList returns an empty list.
     */
    public int cleanupType;
    /**
     * Set only by startForResult. When it is true, both exit paths (finishOrConfirm and dialog id
     * 112) call setResult(RESULT_OK) before finish.
     */
    public boolean returnResult;
    /**
     * Latch for the scroll listener. The title bar text is set only when the list header row
     * crosses out of or back into view, not on every scroll callback.
     */
    public boolean titleShown;
    /**
     * Written by createHeaderView. Both calls pass the same type, so both leave the same value. It
     * is used in the empty text and in the title bar.
     */
    public String currentTitle;
    /**
     * Starts at 1 in onCreate and is reset to 1 after every folder switch. It is read only for
     * cleanupType 2, through applySort and the sort picker.
     */
    public int sortType;
    public EmptyView emptyView;

    /**
     * Folder key used to filter the store queries. When it is null, loadData reloads the whole
     * store on the calling thread. Only the result of switchFolder's job sets it.
     */
    public String targetPath;
    public SelectableAdapter<CommonItem> listAdapter;
    /**
     * Made visible by switchFolder and hidden again by loadData, but only when loadData is called
     * with showToast set.
     */
    public View loadingContainer;

    /**
     * The empty text is a fixed prefix with currentTitle appended. setEmptyView lets the ListView
     * swap itself for emptyView whenever the adapter reports it is empty.
     */
    private void showEmptyState() {
        if (emptyView != null) {
            emptyView.setEmptyTextFirst(getString(R.string.no_file_need_clean) + currentTitle);
            emptyView.setEmptyTextStyle(16.0f, getResources().getColor(R.color.text_color_default_grey_dark));
            listView.setEmptyView(emptyView);
        }

    }

    /**
     * Starts the screen without the result flag, so leaving it sets no result.
     */
    public static void start(Activity activity, int type) {
        Intent i = new Intent(activity, CleanResultActivity.class);
        i.putExtra("cleanup_type", type);
        activity.startActivity(i);
    }

    /**
     * When a fragment is given, the request goes through that fragment, so the result comes back
     * to its onActivityResult and not the activity's. The result flag makes every exit path call
     * setResult(RESULT_OK) before finishing.
     */
    public static void startForResult(Activity activity, Fragment fragment, int type, int requestCode) {
        Intent i = new Intent(activity, CleanResultActivity.class);
        i.putExtra("cleanup_type", type);
        i.putExtra("intent_key_return_result", true);
        if (fragment != null) {
            fragment.startActivityForResult(i, requestCode);
        } else {
            activity.startActivityForResult(i, requestCode);
        }

    }

    /**
     * The back button routes through goBack to finishOrConfirm, the same path as the system back
     * key. Because of this, a non-zero getItemCount asks for confirmation before leaving.
     */
    private void initTitleBar() {
        this.titleBar = (TitleBar) this.findViewById(R.id.title_bar);
        this.titleBar.setTitleBgColor(this.getResources().getColor(R.color.white));
        this.titleBar.setTitleTextColor(this.getResources().getColor(R.color.black));
        this.titleBar.setLeftBtnTextAndIcon(this.getString(R.string.back_text), R.drawable.icon_title_bar_back);
        this.titleBar.setLeftBtnTextColor(this.getResources().getColor(R.color.black));
        this.titleBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CleanResultActivity.goBack(CleanResultActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentViewNoTitle(R.layout.activity_clean_file_result);
        this.emptyView = (EmptyView) this.findViewById(R.id.list_empty_view);
        this.emptyView.setEnabled(false);
        // The type and result flag are read before any init step, because createHeaderView,
        // createAdapter and initBottomBar all branch on cleanupType.
        this.cleanupType = this.getIntent().getIntExtra("cleanup_type", -1);
        this.returnResult = this.getIntent().getBooleanExtra("intent_key_return_result", false);
        // Sort 1 is the value that applySort maps to selectDuplicates(true, true), the same call
        // createAdapter makes for type 2.
        this.sortType = 1;
        this.initTitleBar();
        // Order matters here. initList creates and fills listAdapter, and initBottomBar and
        // applySelectAll then read both the adapter and the bottom bar views, so neither can run
        // before initList.
        this.initHeader();
        this.initList();
        this.initBottomBar();
        this.applySelectAll(false);
        // Assigned last because only loadData and switchFolder use it, and neither runs during
        // onCreate.
        this.loadingContainer = this.findViewById(R.id.loading_container);
    }

    /**
     * The fixed header starts hidden. updateEmptyState, called at the end of initBottomBar, shows
     * it when the list is empty.
     */
    public final void initHeader() {
        this.headerLayout = (FrameLayout) this.findViewById(R.id.header_layout);
        View header = this.createHeaderView(this.cleanupType, false);
        this.headerLayout.addView(header);
        this.headerLayout.setVisibility(View.GONE);
    }

    /**
     * Called twice with the same type, once for each header copy. forListHeader decides which dir
     * field keeps this copy's label, and both labels open the folder picker through onClick. Types
     * other than 0, 1 and 2 leave the icon unset and currentTitle unchanged.
     */
    public View createHeaderView(int type, boolean forListHeader) {
        View view = this.getLayoutInflater().inflate(R.layout.layout_cleanup_result_header, null);
        ImageView icon = (ImageView) view.findViewById(R.id.ic_clean);
        TextView title = (TextView) view.findViewById(R.id.text_clean_title);
        TextView desc = (TextView) view.findViewById(R.id.text_clean_desc);
        TextView dir = (TextView) view.findViewById(R.id.text_clean_dir);
        dir.setOnClickListener(this);
        if (forListHeader) {
            this.listHeaderDirText = dir;
        } else {
            this.fixedHeaderDirText = dir;
        }

        switch (type) {
            case 0:
                icon.setImageResource(R.drawable.ic_clear_big_l);
                this.currentTitle = this.getString(R.string.big_files);
                break;
            case 1:
                icon.setImageResource(R.drawable.ic_clear_empty_l);
                this.currentTitle = this.getString(R.string.empty_files);
                break;
            case 2:
                icon.setImageResource(R.drawable.ic_clear_repeat_l);
                this.currentTitle = this.getString(R.string.duplicate_files);
        }

        title.setText(this.currentTitle);
        desc.setText(this.getString(R.string.clean_range));
        return view;
    }

    /**
     * The list header is added before setAdapter. ListView before Android 4.4 accepts
     * addHeaderView only in that order.
     */
    public final void initList() {
        this.listView = this.findListView();
        View headerView = this.createHeaderView(this.cleanupType, true);
        this.listView.addHeaderView(headerView);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A firstVisibleItem above 0 means the list header row has scrolled out, so the
                // title bar takes over the title. The title stays blank when getSelectedCount is
                // 0.
                if (firstVisibleItem > 0) {
                    if (!titleShown) {
                        titleShown = true;
                        boolean empty = CleanResultActivity.this.listAdapter.getSelectedCount() == 0;
                        String title = empty ? "" : currentTitle;
                        CleanResultActivity.this.titleBar.setTitleText(title);
                    }
                } else if (titleShown) {
                    titleShown = false;
                    CleanResultActivity.this.titleBar.setTitleText("");
                }

            }
        });
        // createAdapter puts the adapter into select mode and applies an initial selection before
        // reloadAdapterData gives it data.
        this.listAdapter = this.createAdapter();
        this.listView.setAdapter(this.listAdapter);
        this.reloadAdapterData();
    }

    public final void initBottomBar() {
        this.itemsLayout = this.findViewById(R.id.layout_cleanup_items);
        this.selectAllView = (TextView) this.findViewById(R.id.selcet_all_clean_items);
        this.infoText = (TextView) this.findViewById(R.id.clean_items_info);
        this.sortText = (TextView) this.findViewById(R.id.clean_items_info_sort);
        View btnChange = this.findViewById(R.id.clean_item_btn);
        btnChange.setOnClickListener(this);
        this.cleanButton = (TextView) this.findViewById(R.id.btn_clean_items);
        this.selectAllView.setOnClickListener(this);
        this.cleanButton.setOnClickListener(this);
        // The sort button is wired for every type, but onClick acts on it only for type 2, and the
        // sort label is hidden for the other types.
        this.sortText.setVisibility(this.cleanupType == 2 ? View.VISIBLE : View.GONE);
        this.updateEmptyState();
    }

    /**
     * Type 2 gets the duplicate adapter, and its selectDuplicates(true, true) matches sort 1 in
     * applySort. Type 0 starts from resetItems and other types from refresh. These are the same
     * two calls that applySelectAll toggles between.
     */
    public SelectableAdapter<CommonItem> createAdapter() {
        CleanupAdapter adapter;
        if (this.cleanupType == 2) {
            adapter = new CleanDuplicateAdapter(this);
        } else {
            adapter = new CleanupAdapter(this);
        }

        adapter.setSelectMode(true);
        if (this.cleanupType == 2) {
            ((CleanDuplicateAdapter) adapter).selectDuplicates(true, true);
        } else if (this.cleanupType == 0) {
            adapter.resetItems();
        } else {
            adapter.refresh();
        }

        return adapter;
    }

    /**
     * 全选与取消全选
     *
     * @param hitBtn 是否点了全选按钮
     */
    public void applySelectAll(boolean hitBtn) {
        // The toggle reads the same counts as getSelectLabel. For type 2, a getItemCount of 0
        // reapplies the duplicate selection through applySort, and any other count calls
        // resetItems. For types 0 and 1, equal counts call resetItems and unequal counts call
        // refresh. Type 0 refreshes only when the button was pressed, so the call from onCreate
        // keeps its initial state, while type 1 refreshes either way. hitBtn otherwise only
        // decides whether a report id is sent.
        int totalCount = this.listAdapter.getItemCount();
        int selectedCount = this.listAdapter.getSelectedCount();
        if (this.cleanupType == 2) {
            if (totalCount == 0) {
                if (hitBtn) {
                    ReportDispatcher.reportById(46005);
                }

                this.applySort(this.sortType);
            } else {
                if (hitBtn) {
                    ReportDispatcher.reportById(46006);
                }

                this.listAdapter.resetItems();
            }
        } else if (this.cleanupType == 0) {
            if (totalCount == selectedCount) {
                if (hitBtn) {
                    ReportDispatcher.reportById(46010);
                }

                this.listAdapter.resetItems();
            } else if (hitBtn) {
                ReportDispatcher.reportById(46009);
                this.listAdapter.refresh();
            }
        } else if (this.cleanupType == 1) {
            if (totalCount == selectedCount) {
                if (hitBtn) {
                    ReportDispatcher.reportById(46014);
                }

                this.listAdapter.resetItems();
            } else {
                if (hitBtn) {
                    ReportDispatcher.reportById(46013);
                }

                this.listAdapter.refresh();
            }
        }

        // Runs on every branch, because each branch may have changed the counts the bottom bar
        // shows.
        this.updateSelectionUi();
    }

    /**
     * For example, for type 0 with a selectionCount of 3 and a getSelectedCount of 3, the label
     * uses cancel_select_all; with 2 and 3 it uses uploadbox_select_all. Type 2 only checks
     * whether the count is above zero.
     */
    public String getSelectLabel(int selectionCount) {
        int resId;
        if (this.cleanupType == 2) {
            resId = selectionCount > 0 ? R.string.cancel_select : R.string.smart_select;
        } else {
            resId = selectionCount == this.listAdapter.getSelectedCount() ? R.string.cancel_select_all : R.string.uploadbox_select_all;
        }

        return this.getString(resId);
    }

    public void updateSelectionUi() {
        // getItems is the same list that getSelectedItems returns and that the clean button passes
        // to confirmDelete. The size summed here is therefore the size of what a delete would
        // remove.
        List<CommonItem> selected = this.listAdapter.getItems();
        int count = this.listAdapter.getItemCount();
        long total = 0L;

        for (CommonItem item : selected) {
            total += item.sizeOf(item);
        }

        this.selectAllView.setText(this.getSelectLabel(count));
        String text;
        // Type 1 shows only the count, and other types add the formatted size. For example, with a
        // getItemCount of 2 and items of 1024 and 2048 bytes, the count is 2 and SizeFormatter
        // gets 3072.
        if (this.cleanupType == 1) {
            text = this.getString(R.string.clean_selected, new Object[]{count});
        } else {
            text = this.getString(R.string.clean_selected_with_size, new Object[]{count, SizeFormatter.formatBytes(total)});
        }

        this.infoText.setText(text);
        // The clean button is enabled only while the count is above zero, so it cannot open the
        // delete dialog when the count is zero.
        if (count > 0) {
            this.cleanButton.setTextColor(this.getResources().getColor(R.color.text_color_clean_items));
            this.cleanButton.setEnabled(true);
        } else {
            this.cleanButton.setTextColor(this.getResources().getColor(R.color.text_color_default_disabled));
            this.cleanButton.setEnabled(false);
        }

    }

    public static void goBack(CleanResultActivity activity) {
        activity.finishOrConfirm();
    }

    /**
     * Static accessors that let the anonymous listeners and jobs reach the activity's state. The
     * setters return the value they store.
     */
    public static boolean isTitleShown(CleanResultActivity activity) {
        return activity.titleShown;
    }

    public static boolean setTitleShown(CleanResultActivity activity, boolean shown) {
        activity.titleShown = shown;
        return shown;
    }

    public static TitleBar getTitleBarOf(CleanResultActivity activity) {
        return activity.titleBar;
    }

    @Override
    public void handleMsg(Message msg) {
        // What 1 is sent by deleteItems. An arg1 above 0 means success and starts a plain reload
        // with no toast and no default selection. Otherwise obj carries the service's error text,
        // with a generic failure string used when obj is not a non-empty String. What 2 carries a
        // folder label from switchFolder's background job.
        switch (msg.what) {
            case 1:
                this.dismissLoadingDialog();
                if (msg.arg1 > 0) {
                    this.showBubbleSucc(R.string.clean_success);
                    this.loadData(false, false);
                } else {
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        this.showBubbleFail((String) msg.obj);
                    } else {
                        this.showBubbleFail(R.string.clean_failed);
                    }
                }
                break;
            case 2:
                this.fixedHeaderDirText.setText((String) msg.obj);
                this.listHeaderDirText.setText((String) msg.obj);
        }

    }

    /**
     * dismissAllowingStateLoss lets this run from a dialog callback even after state has been
     * saved. A tag with no fragment does nothing.
     */
    public void dismissDialog2(String dialogTag) {
        BaseDialogFragment dialog = (AlertDialogFragment) this.getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }

    }

    @Override
    public void onBackPressed() {
        // Same path as the title bar back button, so a non-zero count asks before leaving.
        this.finishOrConfirm();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selcet_all_clean_items:
                this.applySelectAll(true);
                break;
            // The report id depends on cleanupType, and 46019 covers any value other than 0, 1 and
            // 2.
            case R.id.btn_clean_items:
                if (this.cleanupType == 2) {
                    ReportDispatcher.reportById(46007);
                } else if (this.cleanupType == 0) {
                    ReportDispatcher.reportById(46011);
                } else if (this.cleanupType == 1) {
                    ReportDispatcher.reportById(46015);
                } else {
                    ReportDispatcher.reportById(46019);
                }

                // Deletion waits for the dialog: confirmDelete only shows it, and onDialogClick id
                // 104 starts deleteItems.
                this.confirmDelete(this.listAdapter.getItems());
                break;
            case R.id.clean_item_btn:
                if (this.cleanupType == 2) {
                    SelectSortActivity.launchForResult(this, this.sortType);
                }
                break;
            case R.id.text_clean_dir:
                // Reached from either header copy, since createHeaderView registers this listener
                // on both folder labels.
                this.openFolderPicker();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.listAdapter != null) {
            // The row id is used as the adapter index, not position, because position also counts
            // the list header row. The range check drops ids outside the adapter.
            int index = (int) id;
            if (index >= 0 && index < this.listAdapter.getCount()) {
                // The cast holds for every type, because createAdapter always builds a
                // CleanupAdapter or its subclass CleanDuplicateAdapter.
                CleanupAdapter adapter = (CleanupAdapter) this.listAdapter;
                adapter.toggleSelection(view);
                adapter.toggleSelection(index);
                if (this.cleanupType == 2) {
                    ReportDispatcher.reportById(46008);
                } else if (this.cleanupType == 0) {
                    ReportDispatcher.reportById(46012);
                } else if (this.cleanupType == 1) {
                    ReportDispatcher.reportById(46016);
                }

                // The bottom bar is refreshed after each toggle, so its count, size and button
                // state follow the change.
                this.updateSelectionUi();
            }
        }

    }

    @Override
    public void onUserInteraction() {
        // Reports each touch or key event to UserActivityTracker before the default handling runs.
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code that openFolderPicker uses. The folder is switched only when
        // the picked key differs from targetPath, so picking the current folder again does not
        // reload.
        if (requestCode == 1001) {
            CommonBean dir = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
            if (dir != null && !TextUtils.equals(this.targetPath, dir.key)) {
                if (this.listAdapter instanceof CleanupAdapter) {
                    this.switchFolder(dir.name, dir.key);
                }
            }
        } else if (requestCode == 777 && resultCode == RESULT_OK) {
            // The sort result is read only on RESULT_OK, so data is expected
            // to be non-null there.
            int type = data.getIntExtra("key_sort", 1);
            // applySort ignores the result for any cleanupType other than 2.
            this.applySort(type);
        }

    }

    public final void openFolderPicker() {
        Intent intent = new Intent(this, PickerVelneliaFolderActivity.class);
        // The file_type and show_bottom_bar extras configure the picker. The picked folder returns
        // through onActivityResult under 1001.
        intent.putExtra("file_type", 7);
        intent.putExtra("show_bottom_bar", false);
        this.startActivityForResult(intent, 1001);
        this.overridePendingTransition(R.anim.push_up, 0);
    }

    /**
     * Only type 2 reacts. A changed sort is stored, and a toast is posted to the handler so it
     * shows after this call returns. The switch maps the sort to the two selectDuplicates flags: 0
     * gives (true, false), 1 gives (true, true), 2 gives (false, false) and 3 gives (false, true).
     * Any other value gives (true, true) and leaves sortText unchanged.
     */
    public final void applySort(int sort) {
        if (this.cleanupType == 2) {
            if (this.sortType != sort) {
                this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        CleanResultActivity.this.showBubbleSucc(CleanResultActivity.this.getString(R.string.clean_resort_toast));
                    }
                });
                this.sortType = sort;
            }

            boolean byTime = false;
            boolean newestFirst = true;
            switch (sort) {
                case 0:
                    this.sortText.setText(this.getString(R.string.clean_sort_time_old));
                    byTime = true;
                    newestFirst = false;
                    break;
                case 1:
                    this.sortText.setText(this.getString(R.string.clean_sort_time_new));
                    byTime = true;
                    break;
                case 2:
                    this.sortText.setText(this.getString(R.string.clean_sort_upload_old));
                    newestFirst = false;
                    break;
                case 3:
                    this.sortText.setText(this.getString(R.string.clean_sort_upload_new));
                    break;
                default:
                    byTime = true;
            }

            ((CleanDuplicateAdapter) this.listAdapter).selectDuplicates(byTime, newestFirst);
            // The selection is recomputed even when the sort is unchanged, so picking the same
            // sort again restores its default selection.
            this.updateSelectionUi();
        }
    }

    /**
     * Without a folder, data is re-read on the calling thread; with a folder, the store query runs
     * in an AsyncJob. Both branches then update the selection UI and the empty state, and apply
     * the default selection if asked. When showToast is set, they hide the loading view and show
     * the reload toast, in that order.
     */
    public final void loadData(final boolean showToast, final boolean applyDefaultSelection) {
        if (!this.isFinishing()) {
            if (this.targetPath == null) {
                this.reloadAdapterData();
                this.updateSelectionUi();
                this.updateEmptyState();
                if (applyDefaultSelection) {
                    this.applySelectAll(false);
                }

                if (showToast) {
                    this.loadingContainer.setVisibility(View.GONE);
                    this.showBubbleSucc(this.getString(R.string.clean_reload_toast));
                }
            } else {
                // Path and type are captured now, so a later change to targetPath does not alter
                // what this job queries.
                final String currentPath = this.targetPath;
                final int type = this.cleanupType;
                AsyncJob.execute(new AsyncJob<Object>() {
                    @Override
                    public Object doInBackground(TaskContext taskContext) {
                        List<CommonItem> items = CleanResultActivity.queryItems(CleanResultActivity.this, type, currentPath);
                        // For type 2 the result is an Object[] holding the items and the
                        // duplicate-name list, which onPostExecute unpacks. Other types return the
                        // list itself.
                        return type == 2 ? new Object[]{items, CleanItemStore.getInstance().findDuplicateNamesBySecondary(currentPath)} : items;
                    }

                    @Override
                    public void onPostExecute(TaskContext taskContext, Object data) {
                        // Results that arrive after the activity starts finishing are dropped.
                        if (!CleanResultActivity.this.isFinishing()) {
                            // A null result clears the adapter, so no items from the previous
                            // folder stay on screen.
                            if (data == null) {
                                ((CleanupAdapter) CleanResultActivity.this.listAdapter).setItems(new ArrayList<>(0), null);
                            } else if (type == 2) {
                                Object[] result2 = (Object[]) data;
                                ((CleanupAdapter) CleanResultActivity.this.listAdapter).setItems((List) result2[0], (List) result2[1]);
                            } else {
                                ((CleanupAdapter) CleanResultActivity.this.listAdapter).setItems((List) data, null);
                            }

                            CleanResultActivity.this.updateSelectionUi();
                            CleanResultActivity.this.updateEmptyState();
                            // The default selection runs after setItems, so it applies to the
                            // newly loaded items.
                            if (applyDefaultSelection) {
                                CleanResultActivity.this.applySelectAll(false);
                            }

                            if (showToast) {
                                CleanResultActivity.this.loadingContainer.setVisibility(View.GONE);
                                CleanResultActivity.this.showBubbleSucc(CleanResultActivity.this.getString(R.string.clean_reload_toast));
                            }

                        }
                    }
                });
            }
        }
    }

    /**
     * Keys on getSelectedCount, the same count the scroll listener uses. In the empty case the
     * bottom bar is hidden and the fixed header is shown. Otherwise the fixed header is hidden,
     * and the list's own header row carries the title and folder label.
     */
    public void updateEmptyState() {
        if (this.listAdapter.getSelectedCount() == 0) {
            this.showEmptyState();
            this.titleBar.setTitleText("");
            this.itemsLayout.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.headerLayout.setVisibility(View.VISIBLE);
        } else {
            this.headerLayout.setVisibility(View.GONE);
            this.itemsLayout.setVisibility(View.VISIBLE);
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Button ids 212 and 112 return through onDialogClick, which either closes the dialog or
     * leaves. finishOrConfirm calls this only with a positive count.
     */
    public final void confirmLeave(int itemCount) {
        if (itemCount > 0) {
            AlertDialogFragment dialog = (new AlertDialogFragment.Builder()).setMessage(this.getString(R.string.go_back_with_clean_selected, new Object[]{itemCount})).setNegativeButton(this.getString(R.string.clean_continue), 212).setPositiveButton(this.getString(R.string.clean_go_back), 112).build();
            dialog.show(this.getSupportFragmentManager(), "tag_common");
        }

    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle args) {
        // Ids 104 and 204 come from the delete dialog under tag_delete, and 112 and 212 from the
        // leave dialog under tag_common. Id 104 shows the loading dialog before deleteItems
        // starts, and handleMsg dismisses it when the result arrives. Id 204 falls through into
        // default, which only breaks. Every id returns true.
        switch (dialogId) {
            case 104:
                this.showLoadingDialog(this.getString(R.string.cleaning));
                this.deleteItems(this.getSelectedItems());
                this.dismissDialog2("tag_delete");
                break;
            case 112:
                if (this.returnResult) {
                    // The result is set before finish, so a caller that used startForResult
                    // receives RESULT_OK.
                    this.setResult(RESULT_OK);
                }

                this.finish();
                this.dismissDialog2("tag_common");
                break;
            case 204:
                this.dismissDialog2("tag_delete");
            default:
                break;
            case 212:
                this.dismissDialog2("tag_common");
        }

        return true;
    }

    public final void finishOrConfirm() {
        // Uses getItemCount, the same count the bottom bar shows, to choose between asking and
        // leaving.
        int count = this.listAdapter.getItemCount();
        if (count > 0) {
            this.confirmLeave(count);
        } else {
            if (this.returnResult) {
                this.setResult(RESULT_OK);
            }

            this.finish();
        }

    }

    /**
     * A single item gets a message chosen by its fileType. Several items share a type-specific
     * plural message only if every fileType equals the first. For example, three items with
     * fileType 2 give dlg_delete_photo_msg with 3, while types 2 and 4 give dlg_delete_mix_msg
     * with 2. An empty list is logged and still yields the generic message with a count of 0.
     */
    public final String buildDeleteMessage(List<CommonItem> items) {
        int count = items.size();
        if (count <= 0) {
            LogUtils.logError("CleanResultActivity", "batch del items count <= 0!");
            return this.getString(R.string.dlg_delete_file_msg, new Object[]{count});
        } else if (count == 1) {
            String msg2 = null;
            int itemType = items.get(0).fileType;
            switch (itemType) {
                case 7:
                    msg2 = this.getString(R.string.dlg_delete_one_folder_msg);
                    break;
                case 2:
                    msg2 = this.getString(R.string.dlg_delete_one_photo_msg);
                    break;
                case 4:
                    msg2 = this.getString(R.string.dlg_delete_one_video_msg);
                    break;
                case 5:
                    msg2 = this.getString(R.string.dlg_delete_one_music_msg);
                    break;
                case 6:
                    msg2 = this.getString(R.string.dlg_delete_one_note_msg);
                    break;
                default:
                    msg2 = this.getString(R.string.dlg_delete_one_file_msg);
            }

            return msg2;
        } else {
            int type = items.get(0).fileType;

            // Returns early at the first item whose type differs from the first item's type.
            for (CommonItem item : items) {
                if (item.fileType != type) {
                    return this.getString(R.string.dlg_delete_mix_msg, new Object[]{count});
                }
            }

            switch (type) {
                case 7:
                    return this.getString(R.string.dlg_delete_folder_msg, new Object[]{count});
                case 2:
                    return this.getString(R.string.dlg_delete_photo_msg, new Object[]{count});
                case 4:
                    return this.getString(R.string.dlg_delete_video_msg, new Object[]{count});
                case 5:
                    return this.getString(R.string.dlg_delete_music_msg, new Object[]{count});
                case 6:
                    return this.getString(R.string.dlg_delete_note_msg, new Object[]{count});
                default:
                    return this.getString(R.string.dlg_delete_file_msg, new Object[]{count});
            }
        }
    }

    /**
     * The description line comes from RecycleDays. The ids 204 and 104 and the tag tag_delete are
     * what onDialogClick matches to handle and dismiss this dialog.
     */
    public void confirmDelete(List<CommonItem> list) {
        String message = this.buildDeleteMessage(list);
        String msgDesc = RecycleDays.getDeleteTips(this.getResources());
        AlertDialogFragment dialog = (new AlertDialogFragment.Builder()).setMessage(message).setMessageDesc(msgDesc).setNegativeId(204).setPositiveId(104).build();
        dialog.show(this.getSupportFragmentManager(), "tag_delete");
    }

    /**
     * The same list that updateSelectionUi sums and that the clean button passes to confirmDelete.
     */
    public List<CommonItem> getSelectedItems() {
        return this.listAdapter.getItems();
    }

    /**
     * The items passed in are those returned by getSelectedItems when the dialog was confirmed.
     */
    public void deleteItems(final List<CommonItem> items) {
        FileSystemServiceHelper.deleteFiles(items, false, new WeakResultCallback<CleanResultActivity>(this) {
            @Override
            public void onReceiveResult(CleanResultActivity activity, int resultCode, PackMap resultData) {
                // On result code 0, the items are removed from CleanItemStore before message 1 is
                // sent, so the reload that handleMsg starts no longer finds them. On failure, the
                // error text from the result map becomes the message object, with arg1 set to 0.
                if (resultCode == 0) {
                    CleanItemStore.getInstance().removeItems(items);
                    activity.sendMessage(1, 1, 0, "", 0L);
                } else {
                    activity.sendMessage(1, 0, 0, (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG"), 0L);
                }

            }
        });
    }

    public ListView findListView() {
        return (ListView) this.findViewById(R.id.listview_items);
    }

    /**
     * Loads the whole store with no folder filter, on the calling thread. Only type 2 also passes
     * the duplicate-name list to setItems.
     */
    public void reloadAdapterData() {
        List<CommonItem> searchItems = buildItemList(this.cleanupType, null);
        if (searchItems == null) {
            ((CleanupAdapter) this.listAdapter).setItems(new ArrayList<>(0), null);
        } else {
            List<CommonItem> dupls = null;
            if (this.cleanupType == 2) {
                dupls = CleanItemStore.getInstance().findDuplicateNamesBySecondary(null);
                ((CleanupAdapter) this.listAdapter).setItems(searchItems, dupls);
            } else {
                ((CleanupAdapter) this.listAdapter).setItems(searchItems, dupls);
            }
        }
    }

    public static View getLoadingContainer(CleanResultActivity activity) {
        return activity.loadingContainer;
    }

    public static String setTargetPath(CleanResultActivity activity, String pathId) {
        activity.targetPath = pathId;
        return pathId;
    }

    public static int setSortType(CleanResultActivity activity, int sortType) {
        activity.sortType = sortType;
        return sortType;
    }

    public static void reload(CleanResultActivity activity, boolean showToast, boolean applyDefaultSelection) {
        activity.loadData(showToast, applyDefaultSelection);
    }

    /**
     * Clears the list, hides the bottom bar and shows the loading view at once, then resolves a
     * folder label off the main thread.
     */
    public final void switchFolder(final String dirName, String pathId) {
        // dirName is shown immediately and then replaced when message 2 arrives with the resolved
        // label.
        if (dirName != null) {
            this.fixedHeaderDirText.setText(dirName);
            this.listHeaderDirText.setText(dirName);
        }

        this.loadingContainer.setVisibility(View.VISIBLE);
        ((CleanupAdapter) this.listAdapter).setItems(new ArrayList<>(0), null);
        this.itemsLayout.setVisibility(View.GONE);
        final String finalPath = pathId;
        AsyncJob.execute(new AsyncJob<String>() {
            @Override
            public String doInBackground(TaskContext taskContext) {
                // The root folder is shown with the app name and loads without a path filter
                if (!TextUtils.equals(BasicMetaQuery.getInstance().getUserInfo().getRootDirKey(), finalPath) && !TextUtils.isEmpty(finalPath)) {
                    // A key that is not the root key, is not empty, and has a parent path gets a
                    // label joined from the display path and dirName, and becomes the new filter.
                    // The root key, an empty key or an unresolved path shows the app name and
                    // returns null, so loadData loads everything.
                    Pair<String, String> parts = MetaItemQuery.getParentKeyAndPath(finalPath);
                    if (parts != null && !TextUtils.isEmpty((CharSequence) parts.second)) {
                        String cDir = ItemSorter.getDisplayPath(parts.second);
                        if (!TextUtils.isEmpty(cDir)) {
                            String title = ItemSorter.joinPath(cDir, dirName, true);
                            this.publishTitle(title);
                            return finalPath;
                        }
                    }
                }

                this.publishTitle(VelneliaApplication.getInstance().getString(R.string.velnelia));
                return null;
            }

            // Posts message 2 to the activity's handler, so handleMsg sets the labels rather than
            // the background job.
            private void publishTitle(String dirName) {
                Message.obtain(CleanResultActivity.this.getHandler(), 2, dirName).sendToTarget();
            }

            @Override
            public void onPostExecute(TaskContext taskContext, String dirKey) {
                // After the new filter is set, the sort goes back to 1, and the reload shows the
                // toast, hides the loading view and applies the default selection.
                CleanResultActivity.setTargetPath(CleanResultActivity.this, dirKey);
                CleanResultActivity.setSortType(CleanResultActivity.this, 1);
                CleanResultActivity.reload(CleanResultActivity.this, true, true);
            }
        });
    }

    /**
     * Static entry point called from the load job's background thread.
     */
    public static List<CommonItem> queryItems(CleanResultActivity activity, int type, String path) {
        return activity.buildItemList(type, path);
    }

    /**
     * Always returns a new list and never null, and an unknown type gives an empty list. path goes
     * straight to the store queries: null from reloadAdapterData, and the captured targetPath from
     * loadData.
     */
    public final List<CommonItem> buildItemList(int cleanupType, String path) {
        CleanItemStore store = CleanItemStore.getInstance();
        ArrayList<CommonItem> cleanItems = new ArrayList<>();
        switch (cleanupType) {
            case 0:
                cleanItems.addAll(store.searchItems(path));
                break;
            case 1:
                cleanItems.addAll(store.searchSearchableItems(path));
                break;
            case 2:
                cleanItems.addAll(store.findDuplicateNames(path));
        }
        return cleanItems;
    }
}
