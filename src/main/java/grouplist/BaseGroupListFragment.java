package grouplist;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.photo.fragment.BaseGridAdapter;
import com.qq.qcloud.widget.EmptyView;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import groupdetail.GroupLevelFragment;

/**
 * A second-level group page that shows its groups as a grid list, with an empty view and a
 * status area (apply, hint and running layouts) that the subclass shows while the groups are not
 * ready. The subclass creates the adapter in initAdapter and fills it in loadData.
 */
public abstract class BaseGroupListFragment extends GroupLevelFragment {

    public View rootView;
    public PullToRefreshListView listView;
    public EmptyView emptyView;
    public BaseGridAdapter adapter;
    public View statusLayout;
    public View applyLayout;
    public View hintLayout;
    public View runningLayout;
    public ImageView titleImage;

    /** Creates adapter and sets it on listView; runs once the views are bound. */
    public abstract void initAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_snd_level, container, false);
        // The base class calls setupView, which binds the views of rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void setupView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
        emptyView = (EmptyView) rootView.findViewById(R.id.list_empty_view);
        statusLayout = rootView.findViewById(R.id.group_status_layout);
        applyLayout = rootView.findViewById(R.id.group_apply_layout);
        hintLayout = rootView.findViewById(R.id.group_hint_layout);
        runningLayout = rootView.findViewById(R.id.group_running_layout);
        titleImage = (ImageView) rootView.findViewById(R.id.group_status_title_image);
        initAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitleBar();
        loadData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
