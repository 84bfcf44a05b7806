/*
 * Converts a reply reference between the ShareDirReply proto and this model. A null proto yields
 * null, and the reply user goes through ShareUser in both directions.
 */
package share3;

import com.qq.qcloud.proto.VelneliaClient;

public class ShareReply {
    public String commentId; //应答日志ID
    public ShareUser replyUser; //应答者信息

    public static ShareReply fromProto(VelneliaClient.ShareDirReply proto) {
        if (proto == null) {
            return null;
        }
        ShareReply reply = new ShareReply();
        reply.commentId = proto.comment_id.b();
        reply.replyUser = ShareUser.fromProto(proto.reply_user.get());
        return reply;
    }

    public VelneliaClient.ShareDirReply toProto() {
        VelneliaClient.ShareDirReply proto = new VelneliaClient.ShareDirReply();
        // commentId is written with no emptiness check. The reply user is attached only when
        // present.
        proto.comment_id.d(commentId);
        if (replyUser != null) {
            proto.reply_user.set(replyUser.toProto());
        }
        return proto;
    }
}
