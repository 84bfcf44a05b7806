/*
 * Shows the notes of one group in a list, loaded from a time-ordered note source whose change
 * events all become message 800, which asks the host NoteListActivity to reload the current group.
 * The group id survives recreation through saved state. onCreate switches the pull dispatcher's
 * active category to notes, and onDestroy restores the saved token. Grid mode is kept off by
 * onCreate and switchAdapter, and edit mode changes the title bar and adapter editability together
 * in setTitleBarEditable and endEdit.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter.MainFrameTitleBarParams;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.CategoryNoteAZDataSource;
import com.qq.qcloud.meta.datasource.CategoryNoteTimeDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.search.view.SearchEntranceView;
import com.qq.qcloud.report.ReportDispatcher;
import app.data.PullDispatcher;
import app.datachange.DataChangeObserver;
import app.filegrid.CommonItemGridAdapter;
import app.filegrid.ListAdapter2;
import noteopen.NoteViewLauncher;
import operation.BatchOperateDialog;
import operation.OperationItem;

import java.util.List;

public class NoteFragment extends SingleLibFragment<ListItems.NoteItem>
{
    /**
     * The category that was active before this fragment took over; onDestroy hands it back to
     * PullDispatcher.
     */
    public long listenerToken;

    /**
     * The group whose notes are shown; -1 selects the general empty text, and any other value
     * selects the per-group text.
     */
    public int groupId;

    /**
     * Used by the empty view's click listener, so the group is read at click time rather than at
     * setup.
     */
    public static int getGroupId(NoteFragment fragment) {
        return fragment.groupId;
    }

    public static NoteFragment newInstance() {
        return new NoteFragment();
    }

    @Override
    public BaseDataSource<ListItems.NoteItem, ? extends Object> createDataSource() {
        CategoryNoteTimeDataSource d = new CategoryNoteTimeDataSource(getApp(), getUin());
        d.setGroupId(groupId);
        d.setListener(new DataChangeObserver() {

            @Override
            public void onRefresh() {
                sendMessage(800, null);
            }

            @Override
            public void onInserted(List<String> items) {
                sendMessage(800, null);

            }

            @Override
            public void onDeleted(List<String> items) {
                sendMessage(800, null);

            }

            @Override
            public void onUpdated(List<String> items) {
                sendMessage(800, null);

            }
        });
        return d;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so it overrides whatever value the base class chose.
        dragSelectMode = false;
        if (savedInstanceState != null) {
            int temp = savedInstanceState.getInt("state_key_group_id");
            // A saved 0 is ignored, so a stored group 0 leaves the field unchanged.
            if (temp != 0) {
                groupId = temp;
            }
        }
        // Saves the current category before replacing it, so onDestroy can restore it.
        listenerToken = PullDispatcher.getActiveCategory();
        PullDispatcher.setCurrentCategory(Category.CategoryKey.NOTE.getKey());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The empty-view action opens a new rich-text note from the host activity with argument 1
        // and the group id read at click time.
        emptyView.setTaskAction(getString(R.string.note_pure_new_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteViewLauncher.openRichTextForResult(getNoteListActivity(),
                        null, 1, getGroupId(NoteFragment.this));
            }
        });
        // -1 picks the general empty message and any other group the group-specific one;
        // setGroupId repeats this choice later.
        emptyView.setEmptyTextFirst(getString(groupId == -1
                ? R.string.listview_black_page_message_note
                : R.string.listview_black_page_message_note_for_group));
        hideEmptyView();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Only a NoteListActivity host is given a reference to this fragment; other hosts are left
        // alone.
        if (activity instanceof NoteListActivity) {
            ((NoteListActivity) activity).setNoteFragment(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 614 refreshes the title bar state, which ends editing; the base handler then
        // runs for every request.
        if (requestCode == 614) {// 刷新界面取消编辑状态
            refreshTitleBarState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PullDispatcher.setCurrentCategory(listenerToken);
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }

        // Read back in onCreate, where a saved 0 is skipped.
        outState.putInt("state_key_group_id", groupId);
    }

    @Override
    int getCategoryType() {
        return 10;
    }

    @Override
    Category.CategoryKey getCategory() {
        return Category.CategoryKey.NOTE;
    }

    @Override
    public int getTitleBarStyle() {
        return 1003;
    }

    @Override
    public boolean onTitleClick(View v, BaseTitleBar.TitleClickType type) {
        switch (type) {
            case REFRESH_EVENT:// 强制刷新
                currentAdapter.setRefreshFlag(Boolean.FALSE);
                refresh();
                return true;
            default:
                return super.onTitleClick(v, type);
        }
    }

    @Override
    public void setTitleBarEditable() {
        // If already editing or the base class refuses, the method returns. Otherwise edit mode is
        // entered and the adapter and title bar are switched to editing.
        if (editMode || !beginEdit()) {
            return;
        }
        // Clears the presenter's selection only on a live host, before the adapter turns editable
        // and the title counts the currently checked items.
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.clearPresenterSelection();
        }
        currentAdapter.setEditable(true);
        updateEditTitle(getCheckedItems());
    }

    @Override
    public void setupView() {
        // titleBarConfig must exist before setupTitleBar fills it. initSearchEntrance needs a
        // NoteListActivity host, because it reads the title bar adapter from that host without a
        // null check.
        titleBarConfig = new MainFrameTitleBarParams();
        titleText = getString(R.string.note_title);
        setupTitleBar();
        initSearchEntrance();
    }

    @Override
    public void refreshTitleBarState() {
        // Acts only in edit mode with a title bar config: it refreshes a live host's presenter and
        // then ends editing.
        if (!editMode || titleBarConfig == null) {
            return;
        }
        RootTitleBarActivity activity = getRootTitleBarActivity();
        if (activity != null && activity.isActive2()) {
            activity.refreshPresenter();
        }
        endEdit();
    }

    /**
     * Normal-state title bar values; endEdit reuses them to restore the bar after editing.
     */
    public final void setupTitleBar() {
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.giftVisibility = 0;
        titleBarConfig.createGroupVisibility = 0;
        titleBarConfig.backVisibility = 3;
        titleBarConfig.searchVisibility = 3;
    }

    public NoteListActivity getNoteListActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof NoteListActivity) {
            return (NoteListActivity) activity;
        }
        return null;
    }

    public void onSearchClick() {
        // Leaves edit mode first, resets the refresh state and applies the title bar, reports the
        // click, then opens search only on a host that is not finishing.
        if (editMode) {
            refreshTitleBarState();
        }
        titleBarConfig.refreshMode = MainFrameTitleBarParams.STATE_NORMAL;
        applyTitleBar(titleBarConfig);
        ReportDispatcher.reportById(34019);
        NoteListActivity activity = (NoteListActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.openSearch();
        }

    }

    @Override
    public boolean endEdit() {
        // Returns false without changing anything when not editing or when the base refuses.
        // Otherwise it restores the normal title bar, reschedules message 870 250 ms ahead in
        // place of any pending one, and turns off adapter editing.
        if (!editMode)
            return false;
        if (!super.endEdit())
            return false;
        setupTitleBar();
        applyTitleBar(titleBarConfig);
        removePendingMessages(870);
        sendEmptyMessageDelayed2(870, 250L);
        currentAdapter.setEditable(false);
        return true;
    }

    @Override
    public int[] getEmptyViewIcons() {
        return new int[] {R.drawable.img_blank_note };
    }

    @Override
    public ListAdapter2<ListItems.NoteItem> createAdapter() {
        // onCreate and switchAdapter both keep dragSelectMode false, which steers this method to
        // the NoteToolsListAdapter branch.
        if (dragSelectMode) {
            if (dragSelectAdapter == null) {// 网格视图下使用通用的Item Grid Adapter
                dragSelectAdapter = new CommonItemGridAdapter<ListItems.NoteItem>(getApp());
                dragSelectAdapter.setItemClickListener(this);
                dragSelectAdapter.setItemLongClickListener(this);
                setupDragSelect();
            }
            return dragSelectAdapter;
        } else {
            if (normalAdapter == null) {
                normalAdapter = new NoteToolsListAdapter(getApp());
                normalAdapter.setPullDownListener(this);
            }
            return normalAdapter;
        }
    }

    public void setGroupId(int groupId) {
        // Updates the empty text if the view exists. Once a data source exists, either note source
        // is pointed at the new group, the empty view is hidden and message 866 is sent with true.
        // Before that, only the field changes, and createDataSource reads it later.
        this.groupId = groupId;
        if (emptyView != null) {
            emptyView.setEmptyTextFirst(getString(groupId == -1
                    ? R.string.listview_black_page_message_note
                    : R.string.listview_black_page_message_note_for_group));
        }

        if (dataSource != null) {
            if (dataSource instanceof CategoryNoteAZDataSource) {
                ((CategoryNoteAZDataSource) dataSource).setGroupId(groupId);
            } else if (dataSource instanceof CategoryNoteTimeDataSource) {
                ((CategoryNoteTimeDataSource) dataSource).setGroupId(groupId);
            }
            hideEmptyView();
            sendMessage(866, Boolean.TRUE);
        }
    }

    public void initSearchEntrance() {
        NoteListActivity activity = getNoteListActivity();
        MainFrameTitleBarAdapter.TitleBarViews titleBar = activity.getTitleBarAdapter4().getViewHolder();
        // Sets search parameter 4 on the title bar's search entrance and routes its search click
        // to onSearchClick; outer clicks are ignored.
        titleBar.setSearchParam2(4);
        titleBar.setSearchListener(new SearchEntranceView.SearchEntranceListener() {
            @Override
            public void onSearchClick() {
                NoteFragment.this.onSearchClick();
            }

            @Override
            public void onOuterClick(final SearchEntranceView searchEntrance) {
            }
        });

    }

    @Override
    public List<Pair<OperationItem, Boolean>> buildSelectionItems(List<ListItems.CommonItem> items) {
        // Selection menus come from the batch dialog with the flag set to false.
        return BatchOperateDialog.createMenuItemsWithFlag(items, false);
    }

    @Override
    public void switchAdapter(boolean dragSelectMode) {
        // Ignores the requested mode and keeps grid mode off.
        this.dragSelectMode = false;
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 800:
                // Drops further queued 800 messages, so a burst of change events causes a single
                // group reload.
                removePendingMessages(800);
                FragmentActivity activity = getActivity();
                if (activity instanceof NoteListActivity) {
                    ((NoteListActivity) activity).reloadCurrentGroup();
                }
                break;
            // Message 800 is not passed to the base handler; every other message is.
            default:
                super.handleMsg(msg);
        }
    }

    @Override
    public String getCacheName() {
        return "lib_note";
    };

    @Override
    public String getLogTag() {
        return "LibNoteFragment";
    };

    @Override
    int getLayoutId() {
        return R.layout.lib_note;
    }

    @Override
    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void onDataLoaded(List<ListItems.NoteItem> allItems, List<ListItems.NoteItem> showingData,
            List<GridDataSource.GridEntry<ListItems.NoteItem>> gridData, boolean fromCache, boolean hasMore) {
        // Skipped when inactive. Grid data goes straight to the grid adapter, followed by a title
        // refresh and a rescheduled 870. List data goes to the base handler with hasMore forced to
        // false.
        if (!isActive())
            return;

        if (dragSelectMode) {
            @SuppressWarnings("unchecked")
            CommonItemGridAdapter<ListItems.NoteItem> gridAdapter =
                    (CommonItemGridAdapter<ListItems.NoteItem>) dragSelectAdapter;
            gridAdapter.setData2(gridData, allItems, showingData);
            updateEditTitle(getCheckedItems());
            removePendingMessages(870);
            sendEmptyMessageDelayed2(870, 250L);
        } else {
            super.onDataLoaded(allItems, showingData, gridData, fromCache, false);
        }
    }

}
