/*
 * Sends share-link requests to FileSystemServiceHelper and turns the asynchronous results back
 * into typed callbacks. Each request method builds its arguments (some split the items into file
 * and directory ShareItemArgs lists) and passes a result receiver, whose deliverResult reads
 * RESULT from the Bundle and branches on resultCode. The newer receivers share two base classes:
 * the data base treats code 2 as cached data, the command base treats codes 0 and 2 alike, and any
 * other code goes to onFailure with ERROR_MSG. The deprecated receivers hold their callback
 * through a WeakReference, so a callback that nothing else references may be collected before the
 * result arrives.
 */
package com.qq.qcloud.share.service;

import com.qq.qcloud.adapter.ListItems;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import app.action.FileSystemServiceHelper;
import app.share5.ShareThumbHelper;
import sample.listener.Target2;
import share.ShareEntryUtils;
import share.option.ShareOption;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.channel.model.share.RenewalShareResponse;
import com.qq.qcloud.channel.model.share.ShareListResponse;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.ShareTraceInfoBean;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.helper.AppealsHelper;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.utils.WeakResultReceiver;
import com.qq.qcloud.utils.FileUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareLinkService extends Target2 {
	public String logTag = "ShareLinkService";
	/**
	 * Shared static list; in this class it is only read, by GetLinkReceiver on failure, to
	 * describe the items for the appeal handler.
	 */
	public static List<ListItems.CommonItem> selectedItems = new ArrayList<ListItems.CommonItem>();

	@Override
	public void open() {

	}

	@Override
	public void close() {

	}

	/**
	 * 获取分享链接
	 */
	@Deprecated
	public String getLinkLegacy(int shareType, List<ListItems.CommonItem> items,
			String dirPath, GetLinkCallback callback) {
		// Items are split by kind: directories and files (photos too). Presized lists avoid growth
		// because each item lands in exactly one list.
		List<ShareItemArgs> files = new ArrayList<ShareItemArgs>(items.size());
		List<ShareItemArgs> dirs = new ArrayList<ShareItemArgs>(items.size());
		for (ListItems.CommonItem item : items) {
			ShareItemArgs shareArgs = new ShareItemArgs();
			shareArgs.key = item.getCloudKey();
			shareArgs.pdirKey = item.getParentDirKey();
			if (item.isDir()) {
				dirs.add(shareArgs);
			} else {
				files.add(shareArgs);
			}
		}

		// The request returns at once and the method itself always returns null; the link arrives
		// later through GetLinkCallback, with dirPath as its extraInfo.
		FileSystemServiceHelper
				.getShareLinkDeprecated(null, files, dirs, 0, dirPath,
						new GetLinkReceiver(this, null, callback, shareType,
								items, dirPath));
		return null;
	}

	public String getLink(int shareType, List<ListItems.CommonItem> items,
			String shareName, long expireTime, GetLinkCallback callback) {
		// Only the first item is used, and it must be a ListItems.DirItem; an empty list throws,
		// and a non-directory throws ClassCastException.
		ListItems.DirItem dirItem = (ListItems.DirItem) items.get(0);
		// Uses the current user's uin. The result goes through GetLinkReceiver with shareName in
		// the dirPath slot, so the link callbacks receive shareName as their extraInfo.
		FileSystemServiceHelper.createInboxDir(dirItem.getCloudKey(), dirItem.getParentDirKey(),
				VelneliaApplication.getInstance().getUin(), shareName, expireTime,
				new GetLinkReceiver(this, null, callback, shareType, items,
						shareName));
		return null;
	}

	@Deprecated
	public String renewShareLink(int shareType, String shareKey,
			boolean shareToQzone, String password, RenewalShareCallback callback) {
		// password is sent with the request and also stored as the receiver's extraInfo, so the
		// renewal callback gets it back alongside the new link.
		FileSystemServiceHelper.renewShareLinkDeprecated(shareKey, shareToQzone,
				password, new RenewalShareLinkReceiver(this, null, callback,
						shareType, password));
		return null;
	}

	public void createShareLink(List<ListItems.CommonItem> items, String dirName,
			CreateShareCallback callback) {
		// Same file and directory split as getLinkLegacy; dirName takes the position getLinkLegacy
		// uses for dirPath, and the ShareResponse comes back through
		// CreateShareCallback.onSuccess.
		List<ShareItemArgs> files = new ArrayList<ShareItemArgs>(items.size());
		List<ShareItemArgs> dirs = new ArrayList<ShareItemArgs>(items.size());
		for (ListItems.CommonItem item : items) {
			ShareItemArgs shareArgs = new ShareItemArgs();
			shareArgs.key = item.getCloudKey();
			shareArgs.pdirKey = item.getParentDirKey();
			if (item.isDir()) {
				dirs.add(shareArgs);
			} else {
				files.add(shareArgs);
			}
		}

		FileSystemServiceHelper.getShareLinkDeprecated(null, files, dirs, 0,
				dirName, new CreateShareLinkReceiver(callback, null));
	}

	public void createShareLinkWithSources(List<ListItems.CommonItem> items,
			Map<String, ShareOption> source,
			CreateShareCallback callback) {
		List<ShareItemArgs> files = new ArrayList<ShareItemArgs>(items.size());
		List<ShareItemArgs> dirs = new ArrayList<ShareItemArgs>(items.size());
		for (ListItems.CommonItem item : items) {
			ShareItemArgs shareArgs = new ShareItemArgs();
			shareArgs.key = item.getCloudKey();
			shareArgs.pdirKey = item.getParentDirKey();
			if (item.isDir()) {
				dirs.add(shareArgs);
			} else {
				files.add(shareArgs);
			}
		}

		// Differs from createShareLink only in sending per-source ShareOption settings through
		// getShareLinkWithOption in place of a directory name.
		FileSystemServiceHelper.getShareLinkWithOption(null, files, dirs, 0,
				source, new CreateShareLinkReceiver(callback, null));
	}

	public void deleteShare(String shareKey,
			DeleteShareCallback callback) {
		// Capacity 1 for the single key, so single and batch deletes go through one request and
		// one receiver type.
		ArrayList<String> keys = new ArrayList<String>(1);
		keys.add(shareKey);
		deleteShares(keys, callback);		
	}
	
	public void deleteShares(List<String> shareKeys,
			DeleteShareCallback callback) {
		FileSystemServiceHelper.deleteShares(shareKeys,
				new DeleteShareReceiver(callback, null));
	}

	public void fetchShareLinkList(int groupId, int cmd, int offset, int size,
			String folderName, ShareLinkListCallback callback) {
		// A service result code of 2 reaches the callback as onData(result, true) and code 0 as
		// onData(result, false); see AbsDataShareLinkActionReceiver.
		FileSystemServiceHelper.getShareLinkList(groupId, cmd, offset, size,
				folderName, new FetchShareLinkListReceiver(callback, null));
	}

	public void fetchShareTraceInfo(String dirKey,
			int timeStart, int offset, ShareTraceInfoCallback callback) {
		FileSystemServiceHelper.getShareTraceInfo(dirKey, timeStart, offset,
				new FetchShareTraceInfoReceiver(callback, null));
	}

	public void modifyShareLink(String shareKey, boolean force,
			Map<String, ShareOption> modifySource,
			Map<String, ShareOption> deleteSource,
			ModifyShareCallback callback) {
		FileSystemServiceHelper.renewShareLinkWithOption(shareKey, force, modifySource,
				deleteSource, new ModifyShareLinkReceiver(callback, null));
	}

	/**
	 * Static bridges that let the static nested receivers call the instance helpers on the
	 * ShareLinkService they are handed.
	 */
	public static boolean isFolderShareType(ShareLinkService receiver, int shareType) {
		return receiver.isFolderShare(shareType);
	}

	public static String getShareName(ShareLinkService receiver, String shareName, int shareType,
			String fileName, int obj) {
		return receiver.resolveShareName(shareName, shareType, fileName, obj);
	}

	@Deprecated
	public static class RenewalShareLinkReceiver extends
			WeakResultReceiver<ShareLinkService> {
		public WeakReference<RenewalShareCallback> callback;
		public String extraInfo;
		public int shareType;

		public RenewalShareLinkReceiver(ShareLinkService receiver,
				Handler handler, RenewalShareCallback callback, int shareType,
				String extraInfo) {
			super(receiver, handler);
			this.callback = new WeakReference<RenewalShareCallback>(callback);
			this.shareType = shareType;
			this.extraInfo = extraInfo;
		}

		@Override
		public void deliverResult(ShareLinkService receiver, int resultCode,
				Bundle resultData) {
			// RESULT is read before the code check; docType stays -1 unless the result, its
			// fileItem and that fileItem's mExtInfo are all present.
			RenewalShareResponse result = resultData
					.getParcelable("com.qq.qcloud.extra.RESULT");
			int docType = -1;
			if ((result != null) && (result.fileItem != null)
					&& (result.fileItem.mExtInfo != null)) {
				docType = result.fileItem.mExtInfo.tencentDocType;
			}
			if (resultCode == 0) {
				byte[] thumbBytes = null;
				// Thumbnail bytes are built only for folder types (2 or 3) and for type 4; for
				// other types the callback receives null thumbBytes.
				if (isFolderShareType(receiver, shareType)
						|| shareType == 4) {
					thumbBytes = ShareThumbHelper.createThumbnailBytesForType(
							result.type, result.fileName, result.shareName, docType);
				}
				// get() returns null once the weakly held callback has been collected, and the
				// result is then dropped without notice.
				final RenewalShareCallback cb = callback.get();
				if (cb != null) {
					// The name is resolved with the response's own type, not this receiver's
					// shareType; the title argument is always empty, and extraInfo (the password)
					// fills both the dirPath and extraInfo arguments.
					cb.onRenewalSucceeded(shareType, result.shareKey, result.rawUrl, "",
							getShareName(receiver, result.shareName, result.type, result.fileName, docType),
							extraInfo, thumbBytes, extraInfo);
				}
			} else {
				final RenewalShareCallback cb = callback.get();
				if (cb != null) {
					String errorMsg = resultData
							.getString("com.qq.qcloud.extra.ERROR_MSG");
					cb.onRenewalFailed(errorMsg);
				}
			}
		}
	}

	@Deprecated
	public static class GetLinkReceiver extends
			WeakResultReceiver<ShareLinkService> {
		public WeakReference<GetLinkCallback> callback;
		public List<ListItems.CommonItem> items;
		public String dirPath;
		public int shareType;

		public GetLinkReceiver(ShareLinkService receiver, Handler handler,
				GetLinkCallback callback, int shareType,
				List<ListItems.CommonItem> items, String dirPath) {
			super(receiver, handler);
			this.callback = new WeakReference<GetLinkCallback>(callback);
			this.shareType = shareType;
			this.items = items;
			this.dirPath = dirPath;
		}

		@Override
		public void deliverResult(ShareLinkService receiver, int resultCode,
				Bundle resultData) {
			ShareResponse result = resultData
					.getParcelable("com.qq.qcloud.extra.RESULT");

			// Nothing is reported, not even a failure, when the RESULT parcelable is missing or
			// the callback has been collected.
			final GetLinkCallback cb = callback.get();
			if (result != null && cb != null) {
				if (resultCode == 0) {// 分享成功
					String extraInfo = dirPath;
					// Types 2 and 3 go to onDirLinkReady and every other type to onFileLinkReady;
					// both receive dirPath as extraInfo.
					if (isFolderShareType(receiver, shareType)) {
						cb.onDirLinkReady(shareType, result.shareUrl, extraInfo);
					} else {
						cb.onFileLinkReady(shareType, result.shareUrl, extraInfo);
					}
				} else {
					// On failure the appeal helper first handles the response's appeal info
					// together with a description of the static selectedItems, and then the
					// callback gets the raw resultCode and ERROR_MSG.
					AppealsHelper.handleAppealError(result.appealInfo,
							ShareEntryUtils.describeItems(selectedItems), resultCode);
					cb.onGetLinkFailed(resultCode, resultData.getString("com.qq.qcloud.extra.ERROR_MSG"));
				}
			}
		}
	}

	public static class CreateShareLinkReceiver extends
			AbsCommShareLinkActionReceiver<CreateShareCallback> {

		public CreateShareLinkReceiver(CreateShareCallback callback,
				Handler handler) {
			super(callback, handler);
		}

		@Override
		public void handleResult(CreateShareCallback callback,
				Bundle resultData) {
			final ShareResponse result = resultData
					.getParcelable("com.qq.qcloud.extra.RESULT");
			// Reached for result codes 0 and 2; the response is passed on as read, without a null
			// check.
			callback.onSuccess(result);
		}
	}

	public static class FetchShareLinkListReceiver extends
			AbsDataShareLinkActionReceiver<ShareLinkListCallback> {

		public FetchShareLinkListReceiver(ShareLinkListCallback callback,
				Handler handler) {
			super(callback, handler);
		}

		@Override
		public void handleData(ShareLinkListCallback callback,
				Bundle resultData, boolean isCached) {
			final ShareListResponse result = resultData
					.getParcelable("com.qq.qcloud.extra.RESULT");
			callback.onData(result, isCached);
		}
	}

	public static class FetchShareTraceInfoReceiver extends
			AbsDataShareLinkActionReceiver<ShareTraceInfoCallback> {

		public FetchShareTraceInfoReceiver(ShareTraceInfoCallback callback,
				Handler handler) {
			super(callback, handler);
		}

		@Override
		public void handleData(ShareTraceInfoCallback callback,
				Bundle resultData, boolean isCached) {
			// Unchecked cast: the service must have stored an ArrayList of lists under RESULT, or
			// a ClassCastException is thrown here.
			@SuppressWarnings("unchecked")
			ArrayList<List<ShareTraceInfoBean>> result = (ArrayList<List<ShareTraceInfoBean>>) resultData
					.getSerializable("com.qq.qcloud.extra.RESULT");
			callback.onData(result, isCached);
		}
	}

	public static class ModifyShareLinkReceiver extends
			AbsCommShareLinkActionReceiver<ModifyShareCallback> {

		public ModifyShareLinkReceiver(ModifyShareCallback callback,
				Handler handler) {
			super(callback, handler);
		}

		@Override
		public void handleResult(ModifyShareCallback callback,
				Bundle resultData) {
			final RenewalShareResponse result = resultData
					.getParcelable("com.qq.qcloud.extra.RESULT");
			callback.onSuccess(result);
		}
	}

	public static class DeleteShareReceiver extends
			AbsCommShareLinkActionReceiver<DeleteShareCallback> {

		public DeleteShareReceiver(DeleteShareCallback callback,
				Handler handler) {
			super(callback, handler);
		}

		@Override
		public void handleResult(DeleteShareCallback callback,
				Bundle resultData) {
			@SuppressWarnings("unchecked")
			ArrayList<Pair<String, Boolean>> result = (ArrayList<Pair<String, Boolean>>) resultData
					.getSerializable("com.qq.qcloud.extra.RESULT");
			callback.onSuccess(result);
		}
	}

	/**
	 * Result dispatch for query-style requests: code 0 gives fresh data, code 2 cached data, and
	 * any other code goes to onFailure; subclasses only unpack the Bundle in handleData.
	 */
	public static abstract class AbsDataShareLinkActionReceiver<T extends BaseCallback>
			extends WeakResultReceiver<T> {

		public AbsDataShareLinkActionReceiver(T callback, Handler handler) {
			super(callback, handler);
		}

		@Override
		public void deliverResult(T callback, int resultCode,
				Bundle resultData) {
			super.deliverResult(callback, resultCode, resultData);

			switch (resultCode) {
			case 0:
				handleData(callback, resultData, false);
				break;
			case 2:
				handleData(callback, resultData, true);
				break;
			default:
				callback.onFailure(resultCode, resultData
						.getString("com.qq.qcloud.extra.ERROR_MSG"));
				break;
			}
		}

		public abstract void handleData(T callback, Bundle resultData,
				boolean isCacheData);
	}

	/**
	 * For one-shot commands, code 2 is handled the same as 0, so subclasses have a single
	 * handleResult path; other codes reach onFailure with ERROR_MSG, which Bundle.getString
	 * returns as null when it is absent.
	 */
	public static abstract class AbsCommShareLinkActionReceiver<T extends BaseCallback>
			extends WeakResultReceiver<T> {

		public AbsCommShareLinkActionReceiver(T callback, Handler handler) {
			super(callback, handler);
		}

		@Override
		public void deliverResult(T callback, int resultCode,
				Bundle resultData) {
			super.deliverResult(callback, resultCode, resultData);

			switch (resultCode) {
			case 0:
			case 2:
				handleResult(callback, resultData);
				break;
			default:
				callback.onFailure(resultCode, resultData
						.getString("com.qq.qcloud.extra.ERROR_MSG"));
				break;
			}
		}

		public abstract void handleResult(T callback, Bundle resultData);
	}

	public final boolean isFolderShare(int shareType) {
		// Only types 2 and 3 count as folder shares; type 4 does not, although
		// RenewalShareLinkReceiver also builds a thumbnail for it.
		return shareType == 2
				|| shareType == 3;
	}

	public final String resolveShareName(String shareName, int shareType,
			String fileName, int obj) {
		// A non-empty shareName is returned unchanged; otherwise the result is a cached icon path,
		// not a name: the folder icon for type 2, while type 3 falls through to the icon keyed by
		// fileName and obj.
		if (!TextUtils.isEmpty(shareName)) {
			return shareName;
		}
		if (shareType == 2) {
			return FileIconHelper.getCachedIconPath("folders",
					FileIconHelper.getInstance().getBigIconRes(
							"folders"));
		} else {
			String key = FileUtils2.getFileIconKey(fileName, obj);
			return FileIconHelper.getCachedIconPath(key, FileIconHelper
					.getInstance().getBigIconRes(key));
		}
	}

	/**
	 * T is unused here; it lets CommCallback and DataCallback fix the payload type, while the
	 * abstract receivers bound T by BaseCallback alone.
	 */
	public interface BaseCallback<T> {
		void onFailure(int errorCode, String errorMsg);
	}

	public interface CommCallback<T> extends BaseCallback<T> {
		void onSuccess(T result);
	}

	/**
	 * isCacheData is true when the service answered with result code 2.
	 */
	public interface DataCallback<T> extends BaseCallback<T> {
		void onData(T result, boolean isCacheData);
	}

	public interface CreateShareCallback extends CommCallback<ShareResponse> {

	}

	public interface ShareLinkListCallback extends DataCallback<ShareListResponse> {

	}

	public interface ModifyShareCallback extends CommCallback<RenewalShareResponse> {

	}

	public interface DeleteShareCallback extends CommCallback<ArrayList<Pair<String, Boolean>>> {

	}

	public interface ShareTraceInfoCallback extends
			DataCallback<ArrayList<List<ShareTraceInfoBean>>> {

	}

	@Deprecated
	public interface RenewalShareCallback {

		/**
		 * As RenewalShareLinkReceiver calls it, title is always empty, and dirPath and extraInfo
		 * both carry the password given to renewShareLink.
		 */
		void onRenewalSucceeded(int shareType, String sharekey,
				String shareLink, String title, String fileName,
				String dirPath, byte[] thumbBytes, String extraInfo);

		void onRenewalFailed(String errorMsg);
	}

	@Deprecated
	public interface GetLinkCallback {
		void onFileLinkReady(int shareType, String shareLink, String extraInfo);

		void onDirLinkReady(int shareType, String shareLink, String extraInfo);

		void onGetLinkFailed(int errorCode, String errorMsg);
	}
}
