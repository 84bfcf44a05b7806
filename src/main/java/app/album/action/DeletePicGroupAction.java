/*
 * Deletes one or more photo groups on the server and locally, then answers the dispatcher with
 * code 0 and the original params.
 */
package app.album.action;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.helper.ProtoException;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.PackMap;

import java.util.List;

import app.action.Action;
import app.action.ResultDispatcher;
import app.action.WeakResultCallback;
import app.cache.AlbumDao;
import app.channel.CmdChannel;

public class DeletePicGroupAction implements Action {
	@SuppressWarnings("unchecked")
	@Override
	public void execute(PackMap params) throws ProtoException {
		final ResultDispatcher receiver = (WeakResultCallback)params.get("com.qq.qcloud.extra.CALLBACK");
		List<String> groupNames = (List<String>)params.get("com.qq.qcloud.filesystem.GROUPNAME");
		List<Long> temp = (List<Long>)params.get("com.qq.qcloud.filesystem.GROUPKEY");
		// Names and keys are parallel lists matched by index. The key list needs at least as many
		// entries as the name list, and each Long key is narrowed to int.
		int size = groupNames.size();
		for (int i = 0; i < size; i++) {
			String groupName = groupNames.get(i);
			int groupKey = temp.get(i).intValue();

			QQDiskReqArg.LibDeletePicGroupReq_Arg deletePicGroupReqArg = new QQDiskReqArg.LibDeletePicGroupReq_Arg();
			deletePicGroupReqArg.setGroup_id(groupKey);
			deletePicGroupReqArg.setGroup_name(groupName);

			// The server response is not checked, so the local album for each key is deleted
			// whatever the request returned.
			CmdChannel.getInstance().sendArgSync(deletePicGroupReqArg);

			AlbumDao albumDao = AlbumDao.getInstance(VelneliaApplication.getInstance());
			albumDao.getAlbumByKey(VelneliaApplication.getInstance().getUin(), groupKey).delete2();
		}
		receiver.callback(0, params);

	}
}
