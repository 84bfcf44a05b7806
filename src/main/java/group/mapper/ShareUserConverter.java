/*
 * Maps one ShareDirUser message to a User, or returns null for a null message. A non-empty
 * group_name replaces the nickname, so a member with nickname "A" and group name "B" gets nickName
 * "B".
 */
package group.mapper;

import android.text.TextUtils;

import com.qq.qcloud.channel.model.group.User;
import com.qq.qcloud.proto.VelneliaClient;

import app.note2.Converter;

/**
 * 共享目录成员转换器，有群名片时以群名片作为昵称
 */
public class ShareUserConverter implements Converter<User, VelneliaClient.ShareDirUser> {

    @Override
    public User convert(VelneliaClient.ShareDirUser src) {
    	if (src != null) {
    		User user = new User();
    		user.fileCount = src.upload_file_count.b();
    		user.inviteNickName = src.invite_nickname.b();
    		user.joinTime = src.join_time.b();
    		user.logo = src.logo.b();
    		user.nickName = src.nickname.b();
    		user.uin = src.uin.b();
    		if (!TextUtils.isEmpty(src.group_name.b())) {
    			user.nickName = src.group_name.b();
    		}
        	return user;
    	}
    	return null;
    }
}
