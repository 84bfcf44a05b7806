/*
 * Copies a DirRecentOpInfo message's create time, description, nickname and uin, each read with
 * b(), into a new GroupTorlaVelInfo; ShareDirConverter uses the result to fill a group's torlaVel.
 */
package group.mapper;

import com.qq.qcloud.channel.model.group.GroupTorlaVelInfo;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

/**
 * 目录最近操作信息转换器
 */
public class RecentOpInfoConverter implements Converter<GroupTorlaVelInfo, VelneliaClient.DirRecentOpInfo> {

    /**
     * {@inheritDoc}
     */
    @Override
    public GroupTorlaVelInfo convert(VelneliaClient.DirRecentOpInfo src) {
        GroupTorlaVelInfo  groupTorlaVelInfo = new GroupTorlaVelInfo();
        groupTorlaVelInfo.createTime = src.create_time.b();
        groupTorlaVelInfo.desc = src.desc.b();
        groupTorlaVelInfo.nickname = src.nickname.b();
        groupTorlaVelInfo.uin = src.uin.b();
        return groupTorlaVelInfo;
    }
    
}
