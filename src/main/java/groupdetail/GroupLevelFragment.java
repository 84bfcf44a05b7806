package groupdetail;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.activity.group.photo.GroupSndLevelActivity;

import app.titlebar.TitleBarFragment;

/**
 * A page of the second level of the photo groups (faces or albums), shown inside
 * GroupSndLevelActivity.
 */
public abstract class GroupLevelFragment extends TitleBarFragment {

    /** Loads the page's groups. */
    public abstract void loadData();

    /** Brings the host's title bar in line with the page's state. */
    public abstract void updateTitleBar();

    /** The host activity, or null when the page is not attached to a GroupSndLevelActivity. */
    public GroupSndLevelActivity getHostActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof GroupSndLevelActivity) {
            return (GroupSndLevelActivity) activity;
        }
        return null;
    }
}
