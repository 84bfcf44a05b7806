package com.qq.qcloud.fragment.group.groupfeed;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.channel.model.group.GroupOwner;
import com.qq.qcloud.dialog.param.GroupAction;
import com.qq.qcloud.fragment.group.GroupFragmentListener;

/**
 * The files of one feed of a group, shown by the current feed detail list; this adds what the
 * group feed screen drives: selecting from its title bar, the actions of its bottom bar, and the
 * listener that hears the selection.
 */
public class FeedDetailFragment extends app.recent.FeedDetailFragment implements GroupFragmentListener {
    /** Action codes of the content list for the bottom bar's download, save, rename and delete. */
    private static final int ACTION_DOWNLOAD = 1;
    private static final int ACTION_COPY = 2;
    private static final int ACTION_RENAME = 4;
    private static final int ACTION_DELETE = 32;

    private FeedDetailListener feedDetailListener;

    public static FeedDetailFragment newInstance(GroupOwner groupOwner, String feedId, String feedName, boolean isFavorite) {
        Bundle bundle = new Bundle();
        bundle.putString("com.qq.qcloud.extra.ID", feedId);
        bundle.putString("com.qq.qcloud.extra.EVENT_NAME", feedName);
        bundle.putBoolean("com.qq.qcloud.extra.IS_FAVORITE", isFavorite);
        bundle.putParcelable("com.qq.qcloud.EXTRA_GROUP_OWNER", groupOwner);
        FeedDetailFragment fragment = new FeedDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFeedDetailListener(FeedDetailListener listener) {
        this.feedDetailListener = listener;
    }

    public void enterSelectionMode() {
        if (beginEdit() && feedDetailListener != null) {
            feedDetailListener.onEditModeChanged(true);
            notifySelection();
        }
    }

    public void exitSelectionMode() {
        if (endEdit() && feedDetailListener != null) {
            feedDetailListener.onEditModeChanged(false);
        }
    }

    /** Selects every file, or none when all are selected already. */
    public void checkAll() {
        onSelectAll();
        notifySelection();
    }

    public void exitActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        return onKeyUp(keyCode, event);
    }

    @Override
    public void onGroupAction(GroupAction action) {
        int actionType;
        switch (action) {
            case UNLOAD:
                actionType = ACTION_DOWNLOAD;
                break;
            case SAVE:
                actionType = ACTION_COPY;
                break;
            case DELETE:
                actionType = ACTION_DELETE;
                break;
            case RENAME:
                actionType = ACTION_RENAME;
                break;
            default:
                return;
        }
        onCommonItemsChanged(getCheckedItems(), actionType);
    }

    private void notifySelection() {
        if (feedDetailListener != null) {
            int count = selectionSupport.getCheckedItemCount();
            feedDetailListener.onSelectionChanged(count, count != 0 && count == adapter.getItemCount());
        }
    }
}
