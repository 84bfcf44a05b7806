/*
 * Builds a comment model from a ShareDirComment proto and converts the nested user and reply
 * through their own fromProto methods. A null proto yields null.
 */
package share3;

import com.qq.qcloud.proto.VelneliaClient;

public class ShareComment {

    public String commentId;
    public long createTime;
    public ShareUser user;
    public String content;
    public ShareReply reply;

    public static ShareComment fromProto(VelneliaClient.ShareDirComment proto) {
        if (proto == null) {
            return null;
        }
        ShareComment comment = new ShareComment();
        comment.commentId = proto.comment_id.b();
        comment.createTime = proto.create_time.b();
        comment.content = proto.comment.b();
        comment.user = ShareUser.fromProto(proto.user.get());
        comment.reply = ShareReply.fromProto(proto.reply.get());
        return comment;
    }
}
