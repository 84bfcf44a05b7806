/*
 * Converts a ShareDirFeed proto into a feed model whose items list merges directory and file
 * entries for display. The converted DirItem and FileBean objects can also be added to
 * caller-supplied lists. copy produces a feed with new lists holding the same elements, and
 * getVisibleItems filters items for display.
 */
package share3;

import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.DirItem;
import com.qq.qcloud.channel.model.meta.FileBean;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import filelist.ListItemConverter;
import converter.DirItemConverter;
import converter.FileItemConverter;

public class ShareFeed {
	public static int TYPE_DIR = 1;
	public static int TYPE_FILE = 2;
	public static int TYPE_UNKNOWN = 0;

	public String feedId;
	public int feedType;
	public int feedStatus;
	public long createTime;
	public String feedDesc;

	// feed 主要是文件夹信息，但是有时候也包括文件列表元素
	public ShareUser owner;
	/**
	 * Directory entries come first, then file entries, each group in proto order.
	 */
	public ArrayList<ListItems.CommonItem> items;

	// 其他需要的信息
	public ArrayList<ShareUser> users; // 用户信息
	public ArrayList<ShareComment> comments; // 评论内容信息

	// 其他信息
	public String commentServerVersion; // 评论版本
	public boolean commentFinished; // 评论是否结束
	public int maxShowNum; // 最大显示数量
	public int totalDirCount; // 总文件夹数量
	public int totalFileCount; // 总文件量
	public String serverVersion;
	public boolean fileListFinished; // 文件结束标识
	/**
	 * Not set by fromProto; only carried over by copy.
	 */
	public int feedKind;

	public static ShareFeed fromProto(VelneliaClient.ShareDirFeed proto, // feed协议
									  List<DirItem> dirs, // 需要保存的dir列表
									  List<FileBean> files // 需要保存的file列表
	) {
		if (proto == null) {
			return null;
		}
		ShareFeed feed = new ShareFeed();
		feed.feedId = proto.feed_id.b();
		feed.feedType = proto.feed_type.b();
		feed.feedStatus = proto.feed_status.b();
		feed.createTime = proto.create_time.b();
		feed.feedDesc = proto.feed_desc.b();

		feed.owner = ShareUser.fromProto(proto.owner.get());

		feed.items = new ArrayList<ListItems.CommonItem>();
		DirItemConverter dirItemConverter = new DirItemConverter();
		for (VelneliaClient.DirItem dirProto : proto.dir_list.e()) {
			DirItem item = dirItemConverter.convert(dirProto);
			// A null dirs or files list just skips collection, and the display items are still
			// built.
			if (dirs != null) {
				dirs.add(item);
			}
			feed.items.add(ListItemConverter.convertDirItem(item));
		}

		FileItemConverter fileItemConverter = new FileItemConverter();
		for (VelneliaClient.FileItem fileProto : proto.file_list.e()) {
			FileBean item = fileItemConverter.convert(fileProto);
			// Every file gets its groupKey from the feed's own directory key converted to a
			// string, whatever directory the file proto names.
			item.mExtInfo.groupKey = StringUtil.keyToString(proto.dir.dir_item.dir_key.b());
			if (files != null) {
				files.add(item);
			}
			feed.items.add(ListItemConverter.convertFileBean(item));
		}

		feed.comments = new ArrayList<ShareComment>();
		// Each comment is converted in order. The users list is not filled here and stays null
		// after fromProto.
		for (VelneliaClient.ShareDirComment comment : proto.comment_list.e()) {
			feed.comments.add(ShareComment.fromProto(comment));
		}

		feed.commentServerVersion = proto.comment_server_version.b();
		feed.commentFinished = proto.comment_finish_flag.b();
		feed.maxShowNum = proto.max_show_num.b();
		feed.totalDirCount = proto.total_dir_count.b();
		feed.totalFileCount = proto.total_file_count.b();
		feed.maxShowNum = proto.max_show_num.b();
		feed.serverVersion = proto.server_version.b();
		feed.fileListFinished = proto.file_list_finish_flag.b();

		return feed;
	}

	/**
	 * Shallow copy: lists are new, but their elements and the owner are shared. A null or empty
	 * source list becomes an empty list, so the copy never holds null lists.
	 */
	public ShareFeed copy() {
		ShareFeed copyFeed = new ShareFeed();

		copyFeed.feedKind = this.feedKind;
		copyFeed.feedId = this.feedId;
		copyFeed.feedType = this.feedType;
		copyFeed.feedStatus = this.feedStatus;
		copyFeed.createTime = this.createTime;
		copyFeed.feedDesc = this.feedDesc;

		copyFeed.owner = this.owner;

		if (CollectionUtils.isEmpty(this.items)) {
			copyFeed.items = new ArrayList<ListItems.CommonItem>();
		} else {
			copyFeed.items = new ArrayList<ListItems.CommonItem>(this.items);
		}

		if(CollectionUtils.isEmpty(this.users)) {
			copyFeed.users = new ArrayList<ShareUser>();
		} else {
			copyFeed.users = new ArrayList<ShareUser>(this.users);
		}
		if(CollectionUtils.isEmpty(this.comments)) {
			copyFeed.comments = new ArrayList<ShareComment>();
		} else {
			copyFeed.comments = new ArrayList<ShareComment>(this.comments);
		}

		copyFeed.commentServerVersion = this.commentServerVersion;
		copyFeed.commentFinished = this.commentFinished;
		copyFeed.maxShowNum = this.maxShowNum;
		copyFeed.totalDirCount = this.totalDirCount;
		copyFeed.totalFileCount = this.totalFileCount;
		copyFeed.serverVersion = this.serverVersion;
		copyFeed.fileListFinished = this.fileListFinished;

		return copyFeed;
	}

	/**
	 * Keeps items that are not deleted, hidden or temporary, in order. Null or empty items yields
	 * an empty list.
	 */
	public List<ListItems.CommonItem> getVisibleItems() {
		List<ListItems.CommonItem> visibleList = new ArrayList<ListItems.CommonItem>();
		if (CollectionUtils.isNotEmpty(items)) {
			for (ListItems.CommonItem item : items) {
				if (!item.isDeleted()
						&& !item.isHidden()
						&& !item.isTemporary()
								) {
					visibleList.add(item);
				}
			}
		}
		return visibleList;
	}
}
