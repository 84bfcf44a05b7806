/*
 * Displays a pull-to-refresh list of cloud file items for one category, and subclasses supply only
 * the data source through createLoader. onCreate builds the adapter and onCreateView inflates the
 * layout once and then reuses it. onActivityCreated builds the loader and presenter once and binds
 * them to the list, and the resume, pause and stop callbacks then resume, pause or stop that
 * loader. Refresh requests go to FileLoadController under the category key, together with a lazily
 * created change listener that onPause unregisters. Taps toggle selection in edit mode or open the
 * item, and long taps show an option dialog whose choice returns through onDialogClick.
 */
package com.qq.qcloud.frw.content;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.SelectLimits;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.adapter.FileListAdapter;
import com.qq.qcloud.adapter.ItemAdapter;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.dialog.DialogListOptionFragment;
import com.qq.qcloud.dialog.DialogOptionArgs;
import com.qq.qcloud.loader.DataLoader;
import com.qq.qcloud.loader.DataSource;
import com.qq.qcloud.loader.ListController;
import com.qq.qcloud.loader.LoaderConfig;
import com.qq.qcloud.loader.RefreshPolicy;
import com.qq.qcloud.model.DirType;
import com.qq.qcloud.loader.FileLoadController;
import com.qq.qcloud.service.sync.loader.ListenerHolder;
import com.qq.qcloud.service.sync.loader.StatReporter;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import java.util.List;

public abstract class SingleListViewComponent<T extends CloudFileItem> extends LibComponentBase implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public static final String TAG = "SingleListViewComponent";
    /**
     * 2 * 60 * 1000 ms is 120000 ms, two minutes, which autoRefresh compares against the time
     * since its last refresh.
     */
    private static final int FORCE_REFRESH_DELTA_TIME = 2 * 60 * 1000;
    /**
     * Option and button ids given to the dialogs and matched again in onDialogClick, so the four
     * values must stay distinct.
     */
    private static final int DIALOG_VIEW_DETAIL = 1000;
    private static final int DIALOG_OPEN = 1001;
    private static final int DIALOG_FORCE_REFRESH = 1002;
    private static final int DIALOG_CANCEL_FORCE_REFRESH = 1003;
    protected PullToRefreshListView listView;
    protected View emptyView;
    protected ItemAdapter<T> adapter;
    /**
     * Starts at 0, so the first autoRefresh call passes the interval check, because the current
     * epoch time minus 0 is far above two minutes.
     */
    protected long lastAutoRefreshTime = 0;
    protected int selectedPosition = -1;
    /**
     * Keeps the root view across onCreateView calls, so the list, empty view, listeners and
     * adapter are wired only on the first call.
     */
    protected View cachedView = null;
    /**
     * Stays null until onActivityCreated, which is why onResume, onStop and onPause check it
     * first.
     */
    protected DataLoader<T, Long> loader;
    /**
     * Lets the first onResume skip restartLoader, because onActivityCreated has just started
     * loading.
     */
    protected boolean firstResume = true;
    protected ListController<T> presenter;
    /**
     * Created lazily by getChangeListener and removed from FileLoadController in onPause.
     */
    protected ListenerHolder<Long> changeListener;
    private ImageView emptyImage;
    private View emptyLoading;
    AbsListView.OnScrollListener scrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before onCreateView hands it to the list and before
        // onActivityCreated binds it to the presenter.
        adapter = createAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setOnScrollListener(new ScrollStateListener(this));
        // The loader and presenter are built only once, so when the view is rebuilt the existing
        // loader keeps its state and is attached again rather than replaced.
        if (loader == null) {
            DataSource<T, Long> source = createLoader();
            presenter = createPresenter();
            loader = new DataLoader<T, Long>(source, new RefreshPolicy(LoaderConfig.DEFAULT_FORCE_REFRESH_INTERVAL), presenter);
            loader.startLoading();
        }
        // This runs on both paths, so a loader that already exists is attached to the presenter
        // again.
        loader.attach(presenter);
        presenter.bindViews(listView, emptyView, adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View ret;
        // A cached view may still sit in its old parent, and a view cannot be added to a second
        // parent, so it is detached before being returned.
        if (cachedView != null) {
            // simulate view re-creating.
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null) {
                parent.removeView(cachedView);
            }
            ret = cachedView;
        } else {
            // inflate 新的布局
            ret = inflater.inflate(getLayoutRes(), container, false);
            listView = (PullToRefreshListView) ret.findViewById(R.id.list_view);
            emptyView = setupEmptyView(ret);
            emptyView.setVisibility(View.GONE);
            // The empty view starts GONE, and beginEdit, endEdit and the presenter decide later
            // when it shows.
            listView.setEmptyView(emptyView, false);
            listView.setOnItemClickListener(this);
            // setup list adapter and other view
            listView.getRefreshableView().addFooterView(new View(getActivity()));
            listView.getRefreshableView().setOnItemLongClickListener(this);
            listView.setAdapter(adapter.getBaseAdapter());
            cachedView = ret;
        }
        return ret;
    }

    protected View setupEmptyView(View ret) {
        emptyImage = ((ImageView) ret.findViewById(R.id.list_empty_pic));
        emptyLoading = ret.findViewById(R.id.list_empty_loading);

        // The flag key joins the account prefix with the category key, so each account and
        // category keeps its own first-show flag.
        String loadingKey = "key_show_loading_" + getCategory().getKey();
        // With a default of true, the first build for an account and category shows the loading
        // spinner instead of the empty image, and the flag is then saved as false, so later builds
        // show the image.
        boolean showLoading = VelneliaApplication.getInstance().getPreferences().getBoolean(VelneliaApplication.getInstance().getAccountPrefix() + loadingKey, true);
        if (showLoading) {
            emptyImage.setVisibility(View.GONE);
            emptyLoading.setVisibility(View.VISIBLE);
            VelneliaApplication.getInstance().getPreferences().edit().putBoolean(VelneliaApplication.getInstance().getAccountPrefix() + loadingKey, false).commit();
        }

        // Returns the empty container, and as a side effect sets emptyImage and emptyLoading,
        // which onListRefreshed and setEmptyImage use.
        return ret.findViewById(R.id.list_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.onResume();
        if (loader != null) {
            loader.attach(presenter);
            loader.resume();
        }
        // Every resume after the first calls restartLoader, which starts loading again on the
        // existing loader.
        if (firstResume) {
            firstResume = false;
        } else {
            restartLoader();
        }
    }

    protected void restartLoader() {
        if (loader != null) {
            loader.startLoading();
        }
    }

    @Override
    public void onSelectionEnd() {
        StatReporter.report(getCategory().getKey());
        autoRefresh();
    }

    /**
     * Refreshes when two minutes have passed or StatReporter asks for it; for example, last at
     * 100000 ms and now 200000 ms gives 100000, which is below 120000, so nothing happens unless a
     * refresh is required, while at 220000 ms the gap is exactly 120000 and a refresh runs.
     */
    protected final void autoRefresh() {
        // 如果超过自动刷新的时间间隔就执行一次后台自动刷新
        long cur = System.currentTimeMillis();
        if (cur - lastAutoRefreshTime >= FORCE_REFRESH_DELTA_TIME || StatReporter.isRefreshRequired()) {
            // The time is stored before setRefreshing, so a failed network check still holds off
            // the next auto refresh for two minutes.
            lastAutoRefreshTime = cur;
            setRefreshing(false);
            Logger.verbose(TAG, "start auto refresh " + this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (loader != null)
            loader.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.onPause();
        if (loader != null)
            loader.pause();
        // While paused, the change listener is removed from FileLoadController for this category.
        persistCallback();
    }

    @Override
    protected void setRefreshing(Boolean force) {
        // checkNetwork comes from the base class and gets the force flag; on failure message 3002
        // goes to the handler instead of a load request.
        boolean networkOk = checkNetwork(force);
        if (networkOk) {
            saveLoadFlag(force);
            // Only forced requests call the onRefreshFinished hook, and they call it right after
            // the load request is made.
            if (force) {
                onRefreshFinished();
            }
        } else {
            getHandler().sendEmptyMessage(3002);
        }
    }

    protected void onRefreshFinished() {
    }

    protected ListController<T> createPresenter() {
        // Called from onActivityCreated after onCreateView, so listView and emptyView are already
        // set.
        return new ListPresenterImpl(this, listView, emptyView, adapter);
    }

    protected DirType getCategory() {
        return DirType.OTHER;
    }

    protected ItemAdapter<T> createAdapter() {
        return new ItemAdapter<T>(getActivity());
    }

    protected int getLayoutRes() {
        return R.layout.widget_single_list_view;
    }

    protected void saveLoadFlag(Boolean force) {
        // Sends the category key, the force flag and the shared change listener to
        // FileLoadController.load.
        FileLoadController.getInstance().load(getCategory().getKey(), force, getChangeListener());
    }

    protected void resetRefreshState() {
        // Uses forceLoad rather than load, always with true; only the confirm button of the
        // force-refresh dialog calls it.
        FileLoadController.getInstance().forceLoad(getCategory().getKey(), true, getChangeListener());
    }

    protected void persistCallback() {
        if (changeListener != null) {
            FileLoadController.getInstance().removeCallback(getCategory().getKey(), changeListener);
        }
    }

    public ListenerHolder<Long> getChangeListener() {
        // One instance is reused, so persistCallback removes the same listener object that load
        // and forceLoad received.
        if (changeListener == null) {
            changeListener = new RefreshCallbackImpl(this);
        }
        return changeListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The row id is used rather than the position, and the bounds check turns away the footer
        // row, whose id from the wrapping header and footer adapter is -1.
        int index = (int) id;
        if (index < 0 || index >= adapter.getCount()) {
            Logger.error(TAG, "on item click out of index");
            return;
        }
        CloudFileItem item = adapter.getItem(index);
        if (editing) {
            // In edit mode, taps on virtual items are ignored.
            if (!item.isVirtual()) {
                // Only adding is capped: when MAX_SELECT_COUNT items are selected, tapping an
                // unselected one shows a tip, but tapping a selected one still deselects it.
                if (!adapter.isSelected(item.key) && adapter.getSelectedCount() >= SelectLimits.MAX_SELECT_COUNT) {
                    String msg = getString(R.string.select_max_text, SelectLimits.MAX_SELECT_COUNT);
                    showTip(msg);
                } else {
                    adapter.toggleSelected(item.key);
                }
                // The adapter is refreshed and the selection reported even when the limit blocked
                // the tap.
                adapter.notifyDataSetChanged();
                updateSelection(adapter.getSelectedItems());
            }
        } else {
            adapter.openItem(false, item);
        }
    }

    @Override
    public final void beginEdit() {
        super.beginEdit();
        adapter.setEditMode(true);
        // The empty view stays hidden for the whole edit session.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public final void endEdit() {
        super.endEdit();
        adapter.setEditMode(false);
        // Leaving edit mode shows the empty view again only when the adapter holds no items.
        if (adapter.getCount() != 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final List<CloudFileItem> getSelectedItems() {
        return adapter.getSelectedItems();
    }

    @Override
    public List<CloudFileItem> getCheckedItems() {
        return adapter.getSelectedItems();
    }

    @Override
    protected final PullToRefreshListView getListView() {
        return listView;
    }

    @Override
    protected final BaseAdapter getAdapter() {
        return adapter.getBaseAdapter();
    }

    public final void setEmptyImage(int resid) {
        // Needs setupEmptyView to have run through onCreateView, because emptyImage is null before
        // then.
        this.emptyImage.setImageResource(resid);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // 排除已经进入编辑模式后再次点击显示dialog的情况
        Logger.info(TAG, String.format("position : %d, id: %d", pos, id));
        // Uses the same id-based bounds check as onItemClick, so the footer row gets no menu.
        int index = (int) id;
        if (index < 0 || index >= adapter.getCount()) {
            Logger.error(TAG, "on item click out of index");
            return false;
        }
        if (editing) {
            return false;
        }
        CloudFileItem item = adapter.getItem(index);
        if (item == null) {
            return false;
        }
        // 展示文件操作dialog
        showItemMenu(index, item);
        // Returns true once the menu is shown, so the long click is consumed and no item click follows.
        return true;
    }

    /**
     * The item's index goes into the dialog's bundle and comes back to onDialogClick, which reads
     * the item again from the adapter at that index.
     */
    public final void showItemMenu(int pos, CloudFileItem item) {
        String name;
        // type 7 is a directory
        if (item.type == 7) {
            name = getString(R.string.view_operation_detail_dir);
        } else {
            name = getString(R.string.view_operation_detail_file);
        }
        DialogOptionArgs option = new DialogOptionArgs();
        Bundle data = new Bundle();
        data.putInt("DIALOG_FRAGMENT_FILE_ID", pos);
        option.setData(data);
        option.addOption(getString(R.string.open), DIALOG_OPEN);
        // "Open" is always offered, and the detail option only for items that are not virtual.
        if (!item.isVirtual()) {
           option.addOption(name, DIALOG_VIEW_DETAIL);
        }
        DialogListOptionFragment.newInstance(option).show(getChildFragmentManager(), "show_op");
    }

    // Asks whether this category should be force refreshed.
    void showForceRefreshDialog() {
        // The positive button returns DIALOG_FORCE_REFRESH and the negative button
        // DIALOG_CANCEL_FORCE_REFRESH, both to onDialogClick.
        DialogAlertFragment.newInstance(new AlertDialogBuilder().setMessage(getString(R.string.force_refresh_tips))
                .setPositiveId(DIALOG_FORCE_REFRESH).setNegativeId(DIALOG_CANCEL_FORCE_REFRESH))
                .show(getChildFragmentManager(), "force_refresh");
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle data) {
        if (dialogId == DIALOG_OPEN ||
                dialogId == DIALOG_VIEW_DETAIL) {
            // -1 marks a bundle without an index, and then nothing is opened.
            int pos = data.getInt("DIALOG_FRAGMENT_FILE_ID", -1);
            if (pos != -1) {
                CloudFileItem item = adapter.getItem(pos);
                // The first argument is true only for the detail option, so the same call serves
                // both open and detail.
                adapter.openItem(dialogId == DIALOG_VIEW_DETAIL, item);

                // The statistic is reported only while the current tab is "LibPhotoGroup", with op
                // set to 12 for detail and 13 for open.
                if (VelneliaApplication.getInstance().getCurrentTab() == VelneliaApplication.getInstance().getTabIndex("LibPhotoGroup")) {
                    int op = 0;
                    if (dialogId == DIALOG_VIEW_DETAIL) {
                        op = 12;
                    } else {
                        op = 13;
                    }
                    StatisticsReporter.getInstance().report(VelneliaApplication.getInstance().getStatId("LibPhotoGroup", op, 0));
                }
            }
        } else if (dialogId == DIALOG_FORCE_REFRESH) {
            Logger.info(TAG, "start force refresh, category key:" + getCategory().getKey());
            // Confirming calls forceLoad through resetRefreshState, while cancelling below calls
            // the ordinary load with force true; both dismiss the dialog found by its tag and
            // return true.
            resetRefreshState();
            Fragment f = getChildFragmentManager().findFragmentByTag("force_refresh");
            if (f != null && f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
            return true;
        } else if (dialogId == DIALOG_CANCEL_FORCE_REFRESH) {
            Logger.info(TAG, "cancel force refresh");
            saveLoadFlag(true);
            Fragment f = getChildFragmentManager().findFragmentByTag("force_refresh");
            if (f != null && f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
            return true;
        }
        // Open and detail choices also end here, so only the two force-refresh buttons report the
        // click as handled.
        return false;
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }


    @Override
    protected final void onListRefreshed() {
        // Switches the empty view from spinner to image after a refresh, and the null check covers
        // calls made before setupEmptyView has run.
        if (emptyImage != null && emptyLoading != null) {
            emptyImage.setVisibility(View.VISIBLE);
            emptyLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Called once, from onActivityCreated, to supply the data source for the loader.
     */
    protected abstract DataSource<T, Long> createLoader();

}
