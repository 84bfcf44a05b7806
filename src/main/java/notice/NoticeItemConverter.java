/*
 * Copies one protocol notice message into a new NoticeItem field by field: scalar fields are read
 * with b(), and group, team, operating user and processor details come from nested messages
 * reached with get().
 */
package notice;

import app.note2.Converter;
import com.qq.qcloud.proto.VelneliaClient;

/**
 * 消息中心/公告
 */
public class NoticeItemConverter implements Converter<NoticeItem, VelneliaClient.NoticeItem> {

    @Override
    public NoticeItem convert(VelneliaClient.NoticeItem p) {
        NoticeItem item = new NoticeItem();
        item.noticeId = p.notice_id.b();
        item.noticeVersion = p.notice_version.b();
        // get() is called afresh for each field of a nested message, so op_group_info and the
        // others are read more than once.
        item.groupId = p.op_group_info.get().group_id.b();
        item.groupName = p.op_group_info.get().group_name.b();
        item.teamUin = p.op_team_info.get().team_uin.b();
        item.teamName = p.op_team_info.get().team_name.b();
        item.noticeType = p.notice_type.b();
        item.noticeSubtype = p.notice_subtype.b();
        item.noticeCtime = p.notice_ctime.b();
        item.noticeMtime = p.notice_mtime.b();
        item.noticeDesc = p.notice_desc.b();
        // Turned into a boolean by comparing with zero: 0 gives false, any other value such as 1
        // or 2 gives true.
        item.toBeProcessed = p.to_be_processed.b() != 0;
        item.processedResult = p.processed_result.b();
        item.processedDesc = p.processed_desc.b();
        item.noticeStatus = p.notice_status.b();
        item.noticeUin = p.op_user_info.get().uin.b();
        item.noticeNickname = p.op_user_info.get().nickname.b();
        item.noticeLogo = p.op_user_info.get().logo.b();
        item.authLevel = p.op_user_info.get().auth_level.b();
        item.processUin = p.op_processor_info.get().uin.b();
        item.processNickname = p.op_processor_info.get().nickname.b();
        item.processLogo = p.op_processor_info.get().logo.b();
        item.operationType = p.operationType.b();
        return item;
    }
}
