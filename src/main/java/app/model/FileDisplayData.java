package app.model;

import android.view.View;

import androidx.databinding.ObservableBoolean;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.utils.DateUtils;

/**
 * One member row of a group's member list (listview_item_member): the member's name, avatar,
 * join date and shared file count. The signed-in user's row is marked selected and sorts first;
 * the owner's row and one's own row hide the delete icon.
 */
public class FileDisplayData {

    /** Told when the row's delete icon is tapped. */
    public interface Callback {
        void onDeleteMember(FileDisplayData member);
    }

    public final User member;
    public final long userId;
    public final String nickName;
    public final String name;
    public final String logoUrl;
    public final long time;
    /** 3 for the owner, 2 for the admin, 1 for any other member; higher ranks sort first. */
    public final int rank;

    public final String title;
    public final String subtitle;
    public final String info;

    public final ObservableBoolean selected = new ObservableBoolean(false);
    /** The same flag as selected, as the row binding reads it. */
    public final ObservableBoolean selectedFlag = selected;
    public final ObservableBoolean hiddenFlag = new ObservableBoolean(false);

    public Callback callback;

    public FileDisplayData(User user, Group group) {
        this.member = user;
        this.userId = user.uin;
        this.nickName = user.nickName != null ? user.nickName : "";
        this.name = this.nickName;
        this.logoUrl = user.logo;
        this.time = user.joinTime;
        boolean isOwner = group != null && group.owner != null && group.owner.uin == user.uin;
        boolean isAdmin = group != null && group.admin != null && group.admin.uin == user.uin;
        this.rank = isOwner ? 3 : (isAdmin ? 2 : 1);
        boolean isMe = user.uin == VelneliaApplication.getInstance().getUin();
        selected.set(isMe);
        hiddenFlag.set(isOwner || isMe);
        this.title = this.nickName;
        this.subtitle = DateUtils.formatShortDate(user.joinTime);
        this.info = VelneliaApplication.getInstance().getString(R.string.share_group_total_share_files, user.fileCount);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The member list is loaded in one piece, so the last row being shown asks for nothing more.
     */
    public void notifyLastBound() {
    }

    public void onIconClick(View v) {
        if (callback != null) {
            callback.onDeleteMember(this);
        }
    }
}
