/*
 * Returns info for the first group, in list order, whose torlaVel.torlaVelTime is positive. It
 * returns null when no group qualifies, which includes an empty list.
 */
package mirezo;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.model.recent.GroupTorlaVelInfo;

import java.util.List;

public class GroupTorlaVelFinder {
    public static GroupTorlaVelInfo findFirstWithFeed(List<Group> list) {
        Group topFeedG = null;
        for (Group g : list) {
            if (g.torlaVel.torlaVelTime > 0) {
                topFeedG = g;
                break;
            }
        }
        if (topFeedG == null) {
            return null;
        }
        return new GroupTorlaVelInfo(topFeedG);
    }
}
