package groupevent;

import com.qq.qcloud.activity.group.photo.bean.FaceGroupBean;

/**
 * A change to one face group, posted on the event bus for the face group list; type 2 means the
 * group's content changed.
 */
public class GroupFaceContentEvent {
    public int type;
    public FaceGroupBean group;

    public GroupFaceContentEvent(int type, FaceGroupBean group) {
        this.type = type;
        this.group = group;
    }
}
