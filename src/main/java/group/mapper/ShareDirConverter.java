/*
 * Builds a Group from one ShareDirDir message by handing its parts to other converters:
 * ShareUserConverter for the owner, the admin and each member, FileItemConverter for the cover,
 * DirItemConverter for the folder, and RecentOpInfoConverter for the recent operation. Every call
 * creates fresh converter instances, so nothing is shared between calls. ShareDirListConverter
 * calls it once for each directory in a list response.
 */
package group.mapper;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupInfo;
import com.qq.qcloud.channel.model.group.GroupTorlaVelInfo;
import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

import java.util.ArrayList;

import converter.DirItemConverter;
import com.qq.qcloud.channel.model.meta.DirExtInfo;
import converter.FileItemConverter;

/**
 * 共享目录转换器
 */
public class ShareDirConverter implements Converter<Group, VelneliaClient.ShareDirDir> {

    /**
     * {@inheritDoc}
     */
    @Override
    public Group convert(VelneliaClient.ShareDirDir src) {
        Group sharedDirList = new Group();
        ShareUserConverter userConverter = new ShareUserConverter();
        sharedDirList.owner = userConverter.convert(src.create_user);
        sharedDirList.admin = userConverter.convert(src.feed_user);
        // members stays unset when the message has no user list; ShareUserConverter returns null
        // for a null user, so owner or admin can also end up null.
        if (src.user_list.e() != null) {
            sharedDirList.members = new ArrayList<User>(src.user_list.e().size());
            for (VelneliaClient.ShareDirUser user : src.user_list.e()) {
                sharedDirList.members.add(userConverter.convert(user));
            }
        }

        FileItemConverter fileItemConverter = new FileItemConverter();
        sharedDirList.cover = fileItemConverter.convert(src.cover_file);
        sharedDirList.icon = src.feed_desc.b();
        sharedDirList.name = src.dir_desc.b();
        DirItemConverter dirItemConverter = new DirItemConverter();
        sharedDirList.dir = dirItemConverter.convert(src.dir_item);
        // info is built from the converted folder's key and name, and stays null when
        // DirItemConverter yields no folder.
        sharedDirList.info = sharedDirList.dir == null ? null : new GroupInfo(sharedDirList.dir.mDirKey, sharedDirList.dir.mDirName);
        // The group's folder belongs to its owner, as the folders listed inside it say of theirs.
        if (sharedDirList.dir != null && sharedDirList.owner != null) {
            sharedDirList.dir.mDirExtInfo = new DirExtInfo();
            sharedDirList.dir.mDirExtInfo.ownerUin = sharedDirList.owner.uin;
        }
        sharedDirList.type = src.dir_type.b();
        // fileCount is read from file_count and userCount from user_count.
        sharedDirList.fileCount = src.file_count.b();
        sharedDirList.userCount = src.user_count.b();
        // A set red dot makes the group pinned.
        sharedDirList.setPinned(src.has_red_dot.b());
        // Any nonzero top_flag marks the group hidden, so 1 and 2 both give true.
        sharedDirList.hidden = src.top_flag.b() != 0;
        RecentOpInfoConverter recentOpInfoConverter = new RecentOpInfoConverter();
        GroupTorlaVelInfo torlaVel =  recentOpInfoConverter.convert(src.recent_op_info.get());
        sharedDirList.torlaVel = torlaVel;
        sharedDirList.icon = torlaVel.desc;
        return sharedDirList;
    }
}
