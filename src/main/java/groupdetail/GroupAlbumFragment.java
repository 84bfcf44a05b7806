/*
 * Asks a TagCommand for the tag groups and shows a loading dialog until the reply arrives.
 * ResultCallback turns the reply into a handler message with the result code in arg1 and the
 * PackMap in obj. handleMsg then fills the adapter or shows the error.
 */
package groupdetail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.group.photo.bean.FstLevelTagBean;
import com.qq.qcloud.activity.group.photo.fragment.TagGridAdapter;
import com.qq.qcloud.global.ui.titlebar.adapter.BaseTitleBar;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.WeakResultCallback;
import grouplist.BaseGroupListFragment;
import photo.action.TagCommand;

/**
 * Second-level page of the tag albums (type 1 of GroupSndLevelActivity): the tag groups with
 * their tags, three to a row.
 */
public class GroupAlbumFragment extends BaseGroupListFragment {

    /**
     * Message what for the tag list reply; handleMsg ignores any other what once the base class
     * has seen it.
     */
    private static final int TAG_GROUP_LIST = 7;

    public TagCommand loader = new TagCommand();

    public static GroupAlbumFragment newInstance() {
        return new GroupAlbumFragment();
    }

    @Override
    public void initAdapter() {
        adapter = new TagGridAdapter(getActivity());
        listView.setAdapter((TagGridAdapter) adapter);
    }

    /**
     * Left empty, so this page keeps the host's title bar as it is.
     */
    @Override
    public void updateTitleBar() {
    }

    @Override
    public boolean onTitleClick(View view, BaseTitleBar.TitleClickType clickType) {
        // No title click is handled here.
        return false;
    }

    @Override
    public void loadData() {
        // The status area is hidden before the request, so only the list or its empty view shows.
        statusLayout.setVisibility(View.GONE);
        // Type 0 is the same tag list the first-level page asks for.
        loader.getTagList(0, new ResultCallback(this, TAG_GROUP_LIST));
        // Shown after the request is sent; handleMsg dismisses it on both success and failure.
        showLoadingDialog(getString(R.string.data_loading));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMsg(Message msg) {
        // The base class sees every message first, including ones with other whats.
        super.handleMsg(msg);
        if (msg.what != TAG_GROUP_LIST) {
            return;
        }
        dismissLoadingDialog();
        PackMap map = (PackMap) msg.obj;
        // Code 0 is success and the RESULT extra is taken as the tag groups; any other code shows
        // the ERROR_MSG extra in a failure bubble.
        if (msg.arg1 == 0) {
            List<FstLevelTagBean> tagGroups = (List<FstLevelTagBean>) map.get("com.qq.qcloud.extra.RESULT");
            adapter.updateItems(true, tagGroups, null);
        } else {
            showBubbleFail((String) map.get("com.qq.qcloud.extra.ERROR_MSG"));
        }
        // The empty view is attached only after the first reply, so it cannot show while loading;
        // later replies leave it in place.
        if (listView.getRefreshableView().getEmptyView() == null) {
            listView.getRefreshableView().setEmptyView(emptyView);
        }
    }

    /** Hands a reply to the page's handler as message what, with the result code in arg1. */
    public static class ResultCallback extends WeakResultCallback<GroupAlbumFragment> {
        public int messageWhat;

        public ResultCallback(GroupAlbumFragment host, int what) {
            super(host);
            messageWhat = what;
        }

        @Override
        public void onReceiveResult(GroupAlbumFragment host, int retCode, PackMap data) {
            // The reply is posted to the host's handler rather than handled here, so handleMsg
            // runs on that handler's thread.
            Handler handler = host.getHandler();
            handler.sendMessage(handler.obtainMessage(messageWhat, retCode, 0, data));
        }
    }
}
