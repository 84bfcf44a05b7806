/*
 * Shows the note category as a list built from a time-ordered note data source, and runs edit mode
 * through the root title bar. onCreate saves the active category from PullDispatcher and switches
 * it to notes, and onDestroy writes the saved value back, so the two calls form a pair. Every
 * data-change callback from the source posts message 800, which handleMsg turns into a reload of
 * the current group on a hosting NoteListActivity. setSortType2 pushes a group id into the source
 * and posts 866 to reload. Search mode is forced off, so createAdapter and onDataLoaded normally
 * take their list branches.
 */
package app.library;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.data.PullDispatcher;
import app.datachange.DataChangeObserver;
import app.filegrid.CommonItemGridAdapter;
import app.filegrid.ListAdapter2;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.titlebar.RootTitleBarActivity;
import com.qq.qcloud.global.ui.titlebar.adapter.MainFrameTitleBarAdapter;
import com.qq.qcloud.meta.datasource.CategoryNoteAZDataSource;
import com.qq.qcloud.meta.datasource.CategoryNoteTimeDataSource;
import com.qq.qcloud.meta.datasource.BaseDataSource;
import com.qq.qcloud.meta.datasource.GridDataSource;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.note.NoteListActivity;
import com.qq.qcloud.widget.SubTitleListView;

import java.util.List;

/**
 * 笔记列表Fragment
 */
public class LibNoteSearchFragment extends SingleLibFragment2<ListItems.NoteItem> implements SubTitleListView.OnSubTitleItemClickListener{

    /**
     * Category that was active before onCreate replaced it with the note key; onDestroy restores
     * it after super.onDestroy.
     */
    public long savedToken;
    /**
     * Group id given to the note data source; createDataSource applies it to each new source, and
     * setSortType2 pushes it into an existing one.
     */
    public int sortType4;

    @Override
    public int getTitleBarStyle(){return 1003;}

    public int getPageSize() {
        return 10;
    }

    @Override
    public void onSubTitleItemClick(int index) {
        ;
    }

    @Override
    public String getCacheKey() {
        return "lib_note";
    }

    @Override
    public void setSearchMode(boolean searchMode) {
        // search mode always stays off for this fragment
        this.searchMode = false;
    }

    @Override
    public void onDataLoaded(List<ListItems.NoteItem> allItems, List<ListItems.NoteItem> showingData, List<GridDataSource.GridEntry<ListItems.NoteItem>> gridData, boolean reload, boolean hasmore) {
        // Results that arrive while isActive() is false are dropped without touching any adapter
        // or the title bar.
        if (!isActive())
            return;
        if (searchMode){
            ((CommonItemGridAdapter) dragAdapter).setData2(gridData,allItems,showingData);
            updateTitleBar(getCheckedItems());
            removePendingMessages(870);
            // Removing a pending 870 before re-posting it with a 250 ms delay collapses a burst of
            // loads into one delayed message; endEdit re-arms it the same way.
            sendEmptyMessageDelayed2(870, 250);
        } else {
            // The list path always passes false for hasmore, so the superclass is told there is no
            // further page whatever the source reported.
            super.onDataLoaded(allItems, showingData, gridData, reload, false);
        }
    }

    @Override
    public void setTitleBarEditable() {
        // Acts only when not already editing and beginEdit succeeds; it then clears the presenter
        // selection on the root activity if that activity is present and active, and finishes with
        // onEditEnded.
        if (!editMode&&beginEdit()){
            RootTitleBarActivity activity = getRootTitleBarActivity();
            if (activity != null && activity.isActive2()) {
                activity.clearPresenterSelection();
            }
            onEditEnded();
        }
    }

    @Override
    public void setupView() {
        titleBarConfig = new MainFrameTitleBarAdapter.MainFrameTitleBarParams();
    }

    @Override
    public void refreshTitleBarState() {
        // Leaves edit mode only while editing and once the title bar params exist; the root
        // activity's presenter is refreshed first, then endEdit restores the title bar.
        if (editMode&&titleBarConfig!=null){
            RootTitleBarActivity activity = getRootTitleBarActivity();
            if (activity != null && activity.isActive2()) {
                activity.refreshPresenter();
            }
            endEdit();
        }
    }

    /**
     * Fills the title bar params for the non-editing state, with titleText as the main title and
     * each visibility field set to 0 or 3; titleBarConfig must already exist, which setupView
     * provides.
     */
    public final void configureTitleBar() {
        titleBarConfig.mainTitle = titleText;
        titleBarConfig.selectAllVisibility = 0;
        titleBarConfig.mainTitleVisibility = 3;
        titleBarConfig.editVisibility = 3;
        titleBarConfig.taskStateVisibility = 0;
        titleBarConfig.giftVisibility = 0;
        titleBarConfig.createGroupVisibility = 0;
        titleBarConfig.backVisibility = 3;
    }

    //  设置分组并重新加载
    public void setSortType2(final int sortType4) {
        // The id is stored first so a source created later also gets it; with a source present, it
        // is applied to whichever of the two note source types it is, the empty view is hidden and
        // 866 is sent with true.
        this.sortType4=sortType4;
        if (dataSource != null) {
            if (dataSource instanceof CategoryNoteAZDataSource) {
                ((CategoryNoteAZDataSource) dataSource).setGroupId(sortType4);
            } else if (dataSource instanceof CategoryNoteTimeDataSource) {
                ((CategoryNoteTimeDataSource) dataSource).setGroupId(sortType4);
            }
            hideEmptyView();
            sendMessage(866, true);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 800:
                // Dropping the other queued 800 messages means a burst of change callbacks ends in
                // a single group reload.
                removePendingMessages(800);
                FragmentActivity activity = getActivity();
                // The reload only happens when the host is a NoteListActivity; under any other
                // host the message is consumed and nothing happens.
                if (activity instanceof NoteListActivity) {
                    ((NoteListActivity) activity).reloadCurrentGroup();
                }
                break;
            default:
                super.handleMsg(msg);
                break;
        }
    }

    @Override
    public boolean endEdit() {
        // Returns true only when edit mode was on and the superclass ended it; the title bar is
        // then rebuilt and passed to onTitleBarBack, message 870 is re-armed, and the list adapter
        // leaves edit mode.
        if (editMode) {
            if (super.endEdit()) {
                configureTitleBar();
                onTitleBarBack(titleBarConfig);
                removePendingMessages(870);
                sendEmptyMessageDelayed2(870, 250);
                listAdapter.setEditMode(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 614 ends edit mode through refreshTitleBarState before the
        // superclass sees the result; other request codes go straight to the superclass.
        if (requestCode == 614) {
            refreshTitleBarState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the superclass
        // initialises.
        enableCheckAll = false;
        super.onCreate(savedInstanceState);
        // Reset after super.onCreate, so any value set during the superclass setup is overridden.
        searchMode = false;
        savedToken = PullDispatcher.getActiveCategory();
        PullDispatcher.setCurrentCategory(Category.CategoryKey.NOTE.getKey());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        PullDispatcher.setCurrentCategory(savedToken);
    }

    @Override
    public ListAdapter2<ListItems.NoteItem> createAdapter() {
        // Each adapter is built once and then reused; the grid adapter gets item click, long-click
        // and drag-select wiring, and the list adapter gets a pull-down listener.
        if (searchMode) {
            if (dragAdapter == null) {
                dragAdapter = new CommonItemGridAdapter<ListItems.NoteItem>(getApp());
                dragAdapter.setItemClickListener(this);
                dragAdapter.setItemLongClickListener(this);
                initDragSelect();
            }
            return dragAdapter;
        } else {
            if (normalAdapter == null) {
                normalAdapter = new NoteListAdapter(getApp());
                normalAdapter.setPullDownListener(this);
            }
            return normalAdapter;
        }
    }

    @Override
    public Category.CategoryKey getCategoryKey() {
        return Category.CategoryKey.NOTE;
    }

    @Override
    public BaseDataSource<ListItems.NoteItem, ? extends Object> createDataSource() {
        // Builds the time-ordered note source with the current sortType4 as its group id.
        CategoryNoteTimeDataSource ds = new CategoryNoteTimeDataSource(getApp(), getUin());
        ds.setGroupId(this.sortType4);
        // Delete, insert, refresh and update all post message 800 with no payload, so handleMsg
        // reloads the whole current group rather than applying the changed keys.
        ds.setListener(new DataChangeObserver() {

            @Override
            public void onDeleted(List<String> keys) {
                sendMessage(800, null);
            }

            @Override
            public void onInserted(List<String> keys) {
                sendMessage(800, null);
            }

            @Override
            public void onRefresh() {
                sendMessage(800, null);
            }

            @Override
            public void onUpdated(List<String> keys) {
                sendMessage(800, null);
            }
        });
        return ds;
    }

    @Override
    public void startActivity(Intent intent) {
        // Forwards to the Fragment overload that takes an options Bundle, passing null.
        startActivity(intent, null);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public int[] getEmptyPictureIds() {
        // The first entry is a drawable resource and the second a string resource for the empty
        // view.
        return new int[] { R.drawable.img_blank_note, R.string.listview_black_page_message_note };
    }

    @Override
    public int getLayoutId() {
        return R.layout.lib_note;
    }

    @Override
    public String getLogTag() {
        return "LibNoteFragmentForSearch";
    }
}
