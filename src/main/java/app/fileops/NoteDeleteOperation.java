/*
 * Deletes notes: those that exist only locally are removed at once, and the server is asked to
 * delete the rest. deleteNotes skips items that are not notes, deletes local-only notes through
 * the content resolver and collects the cloud ids of the others. If no ids remain, it reports
 * success without sending a request. Otherwise sendDeleteRequest posts the ids and deletes the
 * local node for each result whose code is accepted.
 */
package app.fileops;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.proto.VelneliaClient.NoteDeleteRsp;
import com.qq.qcloud.proto.VelneliaClient.RetMsg;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.proto.helper.QQDiskReqArg.NoteDeleteReq_Arg;
import com.qq.qcloud.utils.Logger2;

import app.channel.CmdChannel;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import callback2.CloudCallback;
import cmd.CmdContext;
import cmd.ProtoCallback;

import java.util.LinkedList;
import java.util.List;

public class NoteDeleteOperation {

	private Context context;
	INodeFactory nodeStore;
	private List<CommonItem> items;
	private CloudCallback callback;
	private long ownerId;

	public NoteDeleteOperation(CloudCallback callback, List<CommonItem> items, long ownerId) {
		super();
		this.callback = callback;
		this.items = items;
		this.context = VelneliaApplication.getInstance().getApplicationContext();
		nodeStore = INodeFactory.getInstance(context);
		this.ownerId = ownerId;
	}

	public void deleteNotes() {
		final QQDiskReqArg.NoteDeleteReq_Arg arg = new NoteDeleteReq_Arg();
		List<String> noteIds = new LinkedList<String>();
		// The list is attached before it is filled; the loop adds ids to this same list.
		arg.setNote_ids(noteIds);

		for (CommonItem item : items) {
			if (item.isNote()) {
				final String noteId = item.getCloudKey();
				// An empty key or one starting with LOCAL_ cannot be used directly, so the item's
				// local id is used to find the stored node instead.
				if (TextUtils.isEmpty(noteId) || noteId.startsWith("LOCAL_")) {
					long id = item.id;
					// An item without a positive local id is dropped: it is neither deleted nor
					// sent.
					if (id > 0) {
						CloudNode node = nodeStore.loadById(ownerId, id);
						// The stored node's key can differ from the item's: an empty or LOCAL_ key
						// means a local delete only, while any other key is sent to the server.
						if (node != null && TextUtils.isEmpty(node.getCloudKey())) {
							node.delete(context.getContentResolver());
						} else if (node != null && node.getCloudKey().startsWith("LOCAL_")) {
							node.delete(context.getContentResolver());
						} else if (node != null && !TextUtils.isEmpty(node.getCloudKey())) {
							noteIds.add(node.getCloudKey());
						}
					}
				} else
					noteIds.add(noteId);
			}
		}

		if (noteIds.size() > 0) {
			sendDeleteRequest(arg);
		} else {
			// Reached when every note was local-only or unusable, or the list held no notes; for
			// example, a single LOCAL_ note is deleted and success is reported with no request.
			callback.onSuccess();
		}
	}

	protected void sendDeleteRequest(NoteDeleteReq_Arg arg) {
		CmdChannel.getInstance().sendArgAsync(arg, new ProtoCallback<NoteDeleteRsp>() {

			@Override
			public void onError(int retCode, String retMessage, NoteDeleteRsp response) {
				callback.onFail(retCode, retMessage);
			}

			@Override
			public void onSuccess(NoteDeleteRsp response, CmdContext.CallbackInfo hint) {
				Logger2.logDebug("NoteDeleteOperation", "delete note onSuccess");
				boolean b = false;
				int lastRetcode = 0;
				for (final RetMsg msg : response.ret_msg.e()) {
					final String noteId = msg.note_id.b();
					final CloudNode node = nodeStore.loadByCloudKey(ownerId, noteId);
					final int retcode = msg.retcode.b();
					lastRetcode = retcode;
					// Codes 0 and 1020 both lead to a local delete, and a note with no local node
					// counts as deleted; any other code leaves b as the earlier result set it, so
					// if no code matches, onFail gets the last code.
					if (retcode == 0 || retcode == 1020) {
						b = node == null || node.delete(context.getContentResolver());
					}
				}

				// b holds only the last delete result, so onSuccess depends on the final matching
				// note; otherwise onFail is called.
				if (b)
					callback.onSuccess();
				else
					callback.onFail(lastRetcode, "");
			}
		});
	}
}
