/*
 * Turns a directory list response into a GroupList, converting each ShareDirDir through one
 * ShareDirConverter in message order.
 */
package group.mapper;

import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.group.GroupList;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

import java.util.ArrayList;

/**
 * 共享目录列表响应转换器
 */
public class ShareDirListConverter implements Converter<GroupList, VelneliaClient.ShareDirDirListMsgRsp> {

    /**
     * {@inheritDoc}
     */
    @Override
    public GroupList convert(VelneliaClient.ShareDirDirListMsgRsp src) {
        GroupList groupList = new GroupList();
        // When dir_list is absent, both groups and groupListKey stay unset; otherwise groupListKey
        // is the decimal text of server_version, so 1024 gives "1024".
        if (src.dir_list.e() != null) {
            groupList.groups = new ArrayList<Group>(src.dir_list.e().size());
            ShareDirConverter converter = new ShareDirConverter();
            for (VelneliaClient.ShareDirDir dir : src.dir_list.e()) {
                groupList.groups.add(converter.convert(dir));
            }
            groupList.groupListKey =  String.valueOf(src.server_version.b());
        }
        return groupList;
    }

}
