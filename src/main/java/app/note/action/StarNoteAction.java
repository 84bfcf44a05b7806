/*
 * Sets or clears a note's favourite mark. It first sends a synchronous request to the server, then
 * updates the locally stored node, if any, with the new flag and the server's star time. The
 * outcome goes to a ResultReceiver: code 0 with the note key on success, or code 1 with the
 * ProtoException's message and error code.
 */
package app.note.action;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import app.action.Action;
import app.channel.CmdChannel;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import com.qq.qcloud.provider.NodeProviderHelper;

import java.util.ArrayList;
import java.util.List;

public class StarNoteAction implements Action {

    @Override
    public void execute(PackMap args) {
        String key = (String) args.get("com.qq.qcloud.filesystem.CLOUDKEY");
        // The flag is unboxed straight away, so the PackMap must hold a Boolean under this key or
        // execute throws before any request is made.
        boolean isFavorite = (Boolean) args.get("com.qq.qcloud.filesystem.IS_FAVORITE");
        ResultReceiver receiver = (ResultReceiver) args.get("com.qq.qcloud.extra.RECEIVER");
        try {
            // A false result, from a failed local update, sends nothing to the receiver.
            boolean isSuccess = starNote(key, isFavorite);
            if (receiver != null && isSuccess) {
                Bundle result = new Bundle();
                List<String> keyList = new ArrayList<>();
                keyList.add(key);
                // putStringArrayList needs an ArrayList, which is why the List built above is cast
                // back to one.
                result.putStringArrayList("com.qq.qcloud.extra.FILE_KEYS", (ArrayList<String>) keyList);
                receiver.send(0, result);
            }
        } catch (ProtoException e) {
            Bundle data = new Bundle();
            data.putString("com.qq.qcloud.extra.ERROR_MSG", e.getErrorMsg());
            data.putInt("com.qq.qcloud.extra.ERROR_CODE", e.getErrorCode());
            if (receiver != null) {
                receiver.send(1, data);
            }
        }
    }

    /**
     * The server call comes first, so if sendArgSync throws a ProtoException, the local node is
     * never touched. A note that is not cached locally counts as success.
     */
    public final boolean starNote(String key, boolean isFavorite) throws ProtoException {
        VelneliaApplication app = VelneliaApplication.getInstance();
        QQDiskReqArg.NoteStarReq_Arg arg = buildStarArg(isFavorite, key);
        VelneliaClient.NoteStarRsp star = (VelneliaClient.NoteStarRsp) CmdChannel.getInstance()
                .sendArgSync(arg);
        INodeFactory factory = INodeFactory.getInstance(app);
        long uin = app.getUin();
        CloudNode cloudNode = factory.loadByCloudKey(uin, key);
        // 本地没有该笔记时无需更新
        if (cloudNode == null) {
            return true;
        }
        return updateNoteStar(isFavorite, cloudNode, star);
    }

    public final QQDiskReqArg.NoteStarReq_Arg buildStarArg(boolean isFavorite, String key) {
        final QQDiskReqArg.NoteStarReq_Arg arg = new QQDiskReqArg.NoteStarReq_Arg();
        arg.setNote_id(key);
        arg.setFavorite(isFavorite);
        return arg;
    }

    public final boolean updateNoteStar(boolean isStar, CloudNode note,
                                   VelneliaClient.NoteStarRsp star) {
        // snapshot2 is called before the favourite fields change, so it runs on the node's earlier
        // state.
        note.snapshot2();
        note.setFavorite(isStar);
        // The favourite time is written only when the response carries star_time; otherwise the
        // node keeps its old time.
        if (star != null && star.star_time != null) {
            note.setFavoriteTime(star.star_time.getValue());
        }
        NodeProviderHelper helper = new NodeProviderHelper();
        return helper.updateNode(note);
    }
}
