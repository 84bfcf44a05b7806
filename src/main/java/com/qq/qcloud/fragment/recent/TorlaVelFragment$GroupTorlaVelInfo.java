/*
 * Serializable summary of one group that findActiveGroupInfo fills and GroupFeedCache stores; the
 * feed list shows it as its group entry.
 */
package com.qq.qcloud.fragment.recent;

import com.qq.qcloud.channel.model.group.User;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.io.Serializable;
import java.util.List;

public class TorlaVelFragment$GroupTorlaVelInfo implements Serializable {
    private static final long serialVersionUID = 10003L;
    /**
     * True when the group's unreadCount was above 0.
     */
    public boolean hasRedSlot;
    public String groupKey;
    public String nickName;
    public long createTime;
    public long uin;
    public List<User> users;
    public String desc;

    public TorlaVelFragment$GroupTorlaVelInfo() {
        // references the hotfix class so this class is not pre-verified
        if (PatchDumb.Dumb) {
            System.out.print(AntiLazyLoad.class);
        }
    }
}
