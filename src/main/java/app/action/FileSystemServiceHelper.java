/*
 * Turns calls from the UI into requests for named background actions. Almost every static method
 * packs its arguments into a fresh PackMap under fixed string keys and passes the map, with an
 * action name, to ActionFactory.create().dispatch. Three methods instead build an Intent and pass
 * it, with a Context, to IntentRouter.dispatch. A few others wrap one item in a list or fill in
 * default arguments, then call a sibling method. No method returns a value or keeps anything
 * between calls, so any outcome can only come back through the ResultReceiver, ResultDispatcher or
 * WeakResultCallback put in the map or intent.
 */
package app.action;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.btdownload.BtFileItem;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.channel.model.meta.args.FileArgs;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.note.group.NoteGroupItem;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.recycle.RecycleItem;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.args.GeoListItem;
import com.qq.qcloud.service.args.GetGeoInfoArgs;
import com.qq.qcloud.utils.PreferenceUtil;
import app.team.TeamManager;
import app.devicecompat.AppDetailOpener;
import feed.FeedShareInfo;
import cloud.elvelix.CopyDirItem;
import cloud.elvelix.CopyDirItem2;
import cloud.elvelix.FileKeyItem;
import util2.StringPair;
import app.model.NotePathBuilder;
import geo.poi.PoiItem;
import model.QaInfo;
import share.ShareOptionsMapper;
import share3.ListEntry;
import share3.ShareBatch;
import share3.ShareOwner;
import share3.ShareReply;
import share3.ShareUser;
import share.option.ShareOption;
import subtitle.model.SubtitleIndex;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so each call stands alone: it builds its own PackMap and hands that map on, and
 * nothing from one call is kept for the next. Where one action is dispatched from more than one
 * method here, its handler goes under the same key (CALLBACK or RECEIVER) each time. A new method
 * for such an action should use that same key.
 */
public class FileSystemServiceHelper {
   /**
    * Delegates to createRichTextNoteInGroup with group key -1 in place of a real group key. The
    * request therefore goes to the same NOTE_RICHTEXT_CREATE action with the same name, comment
    * and callback keys.
    */
   public static void createNoteInRoot(String name, String comment, ResultDispatcher callback) {
      createRichTextNoteInGroup(name, comment, -1, callback);
   }

   /**
    * Sends a note type, a fixed subtype value of 1, the name and the comment, but no group key.
    * createRichTextNoteInGroup dispatches the same action with a group key and no type keys, so
    * the two requests differ only in which keys the map holds.
    */
   public static void createRichTextNote(int noteType, String name, String comment, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.NOTETYPE ", noteType);
      map.put("com.qq.qcloud.filesystem.NOTESUBTYPE ", 1);
      map.put("com.qq.qcloud.filesystem.NOTENAME ", name);
      map.put("com.qq.qcloud.filesystem.NOTECOMMENT ", comment);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.NOTE_RICHTEXT_CREATE", map);
   }

   /**
    * The group key is stored as an int. createNoteInRoot reaches this method with -1, so a caller
    * passing a real key and one passing -1 build the same map apart from that value.
    */
   public static void createRichTextNoteInGroup(String name, String comment, int groupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.filesystem.NOTENAME ", name);
      map.put("com.qq.qcloud.filesystem.NOTECOMMENT ", comment);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.NOTE_RICHTEXT_CREATE", map);
   }

   /**
    * Fills exactly the keys createRichTextNoteInGroup fills, in the same way; only the action
    * name, SPEECH_NOTE_CREATE, differs.
    */
   public static void createSpeechNote(String name, String comment, int groupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.filesystem.NOTENAME ", name);
      map.put("com.qq.qcloud.filesystem.NOTECOMMENT ", comment);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.SPEECH_NOTE_CREATE", map);
   }

   /**
    * Sends only the group name and the owner's uin, with no key for the new group. Anything about
    * the created group, such as its key or a failure, can only arrive through the receiver.
    */
   public static void createGroup(String groupName, long groupOwnerUin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_NAME", groupName);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_CREATE_GROUP", map);
   }

   /**
    * Creating the group and moving the items travel as one request: the new name, the int key of
    * the source group and the item list go together under a single action.
    */
   public static void createGroupAndMoveItems(String groupName, int srcGroupKey, List<ListItems.CommonItem> items, WeakResultCallback callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.GROUPNAME", groupName);
      map.put("com.qq.qcloud.filesystem.SRCGROUPKEY ", srcGroupKey);
      ArrayList itemCopy;
      // The list is copied before it is stored, so later additions to or removals from the
      // caller's list do not change the list in the request. The copy is shallow, so the item
      // objects are shared. A null list is passed on as null rather than replaced by an empty
      // list.
      if (items == null) {
         itemCopy = null;
      } else {
         itemCopy = new ArrayList(items);
      }

      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", itemCopy);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_GROUP_CREATE_AND_MOVE ", map);
   }

   /**
    * The dir key and its parent key are paired into one StringPair in that order. The password and
    * expiry are sent beside that pair together with the given uin.
    */
   public static void createInboxDir(String dirKey, String parentDirKey, long uin, String password, long expireMillis, ResultReceiver receiver) {
      StringPair dirItem = new StringPair(dirKey, parentDirKey);
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_DIR_ITEM", dirItem);
      // Converts milliseconds to whole seconds, truncating toward zero: 86,400,000 ms becomes
      // 86400 and 1,500 ms becomes 1. The int cast holds the value only while the seconds fit in
      // an int, that is up to 2,147,483,647.
      int expireSeconds = (int)(expireMillis / 1000L);
      map.put("com.qq.qcloud.EXTRA_EXPIRED_TIME", expireSeconds);
      map.put("com.qq.qcloud.EXTRA_SHARE_PASSWORD", password);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_CREATE_INBOX_DIR", map);
   }

   /**
    * Validates before any map is built. uin must be positive and name must be non-null and
    * non-empty, as TextUtils.isEmpty checks. For example, uin 0 or name "" throws
    * IllegalArgumentException and nothing is dispatched. The callback itself is not checked.
    */
   public static void createNoteGroup(long uin, String name, ResultDispatcher callback) {
      if (uin > 0L && !TextUtils.isEmpty(name)) {
         PackMap map = new PackMap();
         map.put("com.qq.qcloud.extra.UIN", uin);
         map.put("com.qq.qcloud.EXTRA_GROUP_NAME", name);
         map.put("com.qq.qcloud.extra.CALLBACK", callback);
         ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_NOTE_GROUP_CREATE", map);
      } else {
         // The message appends the name as given, so a null name shows as the text null and an
         // empty one shows as nothing after the equals sign.
         StringBuilder message = (new StringBuilder()).append("uin and name should be valid, name=");
         message.append(name);
         throw new IllegalArgumentException(message.toString());
      }
   }

   /**
    * Creates a group by name alone through GROUP_CREATE, a different action from the shared group
    * and note group requests. No uin or group key is sent.
    */
   public static void createFileGroup(String groupName, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.GROUPNAME", groupName);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GROUP_CREATE", map);
   }

   /**
    * Names the parent by its numeric meta id rather than by a dir key string. updateNote and
    * updateScanNote use the same META_ID key.
    */
   public static void createDirById(long metaId, String fileName, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.META_ID ", metaId);
      map.put("com.qq.qcloud.filesystem.FILENAME", fileName);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.DIR_CREATE_BYID", map);
   }

   /**
    * Identifies one task by its long id, and the ResultReceiver goes under the CALLBACK key.
    * resumeBtTasks sends a list of ids under a different key.
    */
   public static void deleteBtTask(long taskId, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TASKID", taskId);
      map.put("com.qq.qcloud.extra.CALLBACK", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_DEL_BTTASK", map);
   }

   /**
    * Wraps the single item in a new one-element list and sends it to BATCH_FILE_DELETE, with the
    * same keys deleteFiles uses. Single and batch deletes therefore build the same kind of
    * request. A null item is added to the list as is.
    */
   public static void deleteFileItem(ListItems.CommonItem item, boolean shaOperation, ResultDispatcher callback) {
      ArrayList items = new ArrayList();
      items.add(item);
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
      map.put("com.qq.qcloud.filesystem.SHA_OPERATION", shaOperation);
      ActionFactory.create().dispatch("com.qq.qcloud.action.BATCH_FILE_DELETE", map);
   }

   /**
    * Stores the caller's list directly, with no copy made in this method, unlike
    * createGroupAndMoveItems and groupMovePic.
    */
   public static void deleteFiles(List<ListItems.CommonItem> items, boolean shaOperation, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
      map.put("com.qq.qcloud.filesystem.SHA_OPERATION", shaOperation);
      ActionFactory.create().dispatch("com.qq.qcloud.action.BATCH_FILE_DELETE", map);
   }

   /**
    * Sends both the name and the int key of the group. renameGroup uses the same two keys and adds
    * the new name.
    */
   public static void deleteGroup(String groupName, int groupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.GROUPNAME", groupName);
      map.put("com.qq.qcloud.filesystem.GROUPKEY", groupKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GROUP_DELETE", map);
   }

   /**
    * Files and dirs are given in two separate lists of strings. Both the grandparent and the
    * parent dir keys are sent, so the caller must know the path two levels up, as well as the
    * group key and the owner's uin.
    */
   public static void deleteGroupFiles(String grandpaDirKey, String parentDirKey, String groupKey, long groupOwnerUin, List<String> files, List<String> dirs, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GRANDPA_DIR_KEY", grandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_PARENT_DIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.EXTRA_DELETE_FILES", files);
      map.put("com.qq.qcloud.EXTRA_DELETE_DIRS", dirs);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GROUP_FILE_DELETE", map);
   }

   /**
    * Requires a positive uin and a non-null item. Otherwise it throws IllegalArgumentException
    * before any map is built, and the callback hears nothing.
    */
   public static void deleteNoteGroup(long uin, NoteGroupItem item, ResultDispatcher callback) {
      if (uin > 0L && item != null) {
         PackMap map = new PackMap();
         map.put("com.qq.qcloud.extra.UIN", uin);
         map.put("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM", item);
         map.put("com.qq.qcloud.extra.CALLBACK", callback);
         ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_NOTE_GROUP_DELETE", map);
      } else {
         // The message reports only whether item was null. A failure caused by uin alone, such as
         // uin 0 with a valid item, therefore reads item==null:false.
         StringBuilder message = (new StringBuilder()).append("uin and item should be valid, item==null:");
         boolean itemNull;
         if (item == null) {
            itemNull = true;
         } else {
            itemNull = false;
         }

         message.append(itemNull);
         throw new IllegalArgumentException(message.toString());
      }
   }

   /**
    * Feed deletion sends the share owner alongside the feed id. deleteShareFeedComment uses the
    * same two keys and adds the comment id.
    */
   public static void deleteShareFeed(String feedId, ShareOwner owner, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_FEED_ID", feedId);
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER", owner);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_DELETE_SHARE_FEED", map);
   }

   public static void deleteShareFeedComment(String feedId, String commentId, ShareOwner owner, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_FEED_ID", feedId);
      map.put("com.qq.qcloud.EXTRA_SHARE_COMMENT_ID", commentId);
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER", owner);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_DELETE_SHARE_FEED_COMMENT", map);
   }

   /**
    * The list of share keys is the whole payload. cancelShare reaches this method with a
    * one-element list.
    */
   public static void deleteShares(List<String> shareKeys, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_KEY_LIST", shareKeys);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_DELETE_SHARE", map);
   }

   /**
    * Cancels the share link of a shared dir. The delete request carries only share keys, so the
    * dir and parent keys are not sent.
    */
   public static void cancelShare(String shareKey, String dirKey, String parentDirKey, ResultReceiver receiver) {
      ArrayList<String> shareKeys = new ArrayList<String>(1);
      shareKeys.add(shareKey);
      deleteShares(shareKeys, receiver);
   }

   /**
    * Sends the group key, the group's parent dir key and the owner's uin, the same trio
    * modifyGroupTopFlag uses with its top flag.
    */
   public static void disbandGroup(String groupKey, String parentDirKey, long groupOwnerUin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_PARENT_DIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_DISBAND_GROUP", map);
   }

   /**
    * Builds a new FileItem that holds only the name, parent key, cloud key and sha, so fields not
    * set here keep their defaults. The one-item list then goes to FAVORITE with the same keys
    * favoriteFiles uses.
    */
   public static void favoriteFileItem(String cloudKey, String name, String parentKey, String sha, boolean isFavorite, boolean shaOperation, ResultReceiver receiver) {
      ArrayList items = new ArrayList();
      ListItems.FileItem item = new ListItems.FileItem();
      item.setName(name);
      item.setParentKey(parentKey);
      item.setCloudKey(cloudKey);
      item.setSha(sha);
      items.add(item);
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
      map.put("com.qq.qcloud.filesystem.SHA_OPERATION", shaOperation);
      map.put("com.qq.qcloud.filesystem.IS_FAVORITE", isFavorite);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.action.FAVORITE", map);
   }

   /**
    * One isFavorite flag covers the whole list, so a single request cannot favorite some items and
    * unfavorite others.
    */
   public static void favoriteFiles(List<ListItems.CommonItem> items, boolean isFavorite, boolean shaOperation, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
      map.put("com.qq.qcloud.filesystem.SHA_OPERATION", shaOperation);
      map.put("com.qq.qcloud.filesystem.IS_FAVORITE", isFavorite);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.action.FAVORITE", map);
   }

   /**
    * Notes are addressed by cloud key alone and go to their own NOTE_FAVORITE action instead of
    * the list-based FAVORITE action used for files.
    */
   public static void favoriteNote(String cloudKey, boolean isFavorite, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.CLOUDKEY", cloudKey);
      map.put("com.qq.qcloud.filesystem.IS_FAVORITE", isFavorite);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.action.NOTE_FAVORITE", map);
   }

   /**
    * Sends the caller's local version string together with an int count and the search key. The
    * version is forwarded as a String and not parsed here.
    */
   public static void getSearchResult(String localVersion, int count, String searchKey, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_LOCAL_VERSION", localVersion);
      map.put("com.qq.qcloud.EXTRA_COUNT", count);
      map.put("com.qq.qcloud.EXTRA_SEARCH_KEY", searchKey);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SEARCH_RESULT", map);
   }

   public static void getSearchKey(String outputPath, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcoud.EXTRA_OUTPUT_PATH", outputPath);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SEARCH_KEY", map);
   }

   /**
    * needCallbackUi is forwarded unchanged. Nothing in this method decides whether a UI is told;
    * the count and load type are also passed as given.
    */
   public static void getTeamNoticeIncrement(int count, int loadType, ResultDispatcher callback, boolean needCallbackUi) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      map.put("com.qq.qcloud.EXTRA_TEAM_NOTICE_COUNT", count);
      map.put("com.qq.qcloud.EXTRA_TEAM_NOTICE_LOAD_TYPE", loadType);
      map.put("com.qq.qcloud.EXTRA_IS_NEED_CALLBACK_UI", needCallbackUi);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_TEAM_NOTICE_INCR_GET", map);
   }

   public static void getTeamUnreadNoticeCount(ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_TEAM_UNREAD_NOTICE_COUNT", map);
   }

   /**
    * Takes a whole SubtitleIndex object, whereas getVideoSubtitle takes only a cloud key. The two
    * use different actions.
    */
   public static void getVideoDetailSubtitle(SubtitleIndex subtitle, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.SUBTITLEINFOITE", subtitle);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_GET_VIDEO_DETAIL_SUBTITLE", map);
   }

   public static void getVideoSubtitle(String cloudKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.CLOUDKEY", cloudKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_GET_VIDEO_SUBTITLE", map);
   }

   public static void getVelneliaBackupSize(ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_GET_VELNELIA_BACKUP_SIZE", map);
   }

   public static void getSimplePicVideoInfo(ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SIMPE_PIC_VIDEO_INFO", map);
   }

   /**
    * Copies the list as createGroupAndMoveItems does, with null staying null. It then sends the
    * destination and source group keys as ints under separate keys.
    */
   public static void groupMovePic(List<ListItems.CommonItem> items, int dstGroupKey, int srcGroupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      ArrayList itemCopy;
      if (items == null) {
         itemCopy = null;
      } else {
         itemCopy = new ArrayList(items);
      }

      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", itemCopy);
      map.put("com.qq.qcloud.filesystem.DSTGROUPKEY ", dstGroupKey);
      map.put("com.qq.qcloud.filesystem.SRCGROUPKEY ", srcGroupKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GROUP_MOVE_PIC", map);
   }

   /**
    * Sends the group key with the inviting user's name. No uin for the joining user is added here.
    */
   public static void joinGroup(String groupKey, String inviteUserName, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_INVITE_USERNAME", inviteUserName);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_JOIN_GROUP", map);
   }

   /**
    * Sends the group key and a uin. leaveGroup fills the same two keys and differs only in the
    * action name.
    */
   public static void kickOutGroupUser(String groupKey, long uin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_KICKOUT_USER", map);
   }

   public static void leaveGroup(String groupKey, long uin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_LEAVE_GROUP", map);
   }

   /**
    * The boolean detailLoadType goes under a recent.* key, while limit, id and uin use extra.*
    * keys. The callback is stored under the RECEIVER key.
    */
   public static void listFeedDetail(int limit, String id, long uin, boolean detailLoadType, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.LIMIT", limit);
      map.put("com.qq.qcloud.extra.ID", id);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.recent.DETAIL_LOAD_TYPE", detailLoadType);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_LIST_FEED_DETAIL", map);
   }

   /**
    * callbackToUi is stored under the plain key feed_callback_to_ui rather than a prefixed one, so
    * anything reading it must use that exact string.
    */
   public static void listFeedByVersion(int loadType, int limit, ResultDispatcher callback, boolean callbackToUi) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.recent.LOAD_TYPE", loadType);
      map.put("com.qq.qcloud.extra.LIMIT", limit);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      map.put("feed_callback_to_ui", callbackToUi);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_FEED_LIST_BY_VERSION", map);
   }

   /**
    * loadType is a boolean here, unlike the int load types used by the share feed and safe box
    * requests.
    */
   public static void listGroupFiles(String groupKey, String parentDirKey, boolean loadType, long groupOwnerUin, long uin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_PARENT_DIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.EXTRA_LOAD_TYPE", loadType);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_LIST_GROUP_FILE", map);
   }

   /**
    * Takes the receiver first and the uin second, the reverse of most methods here. listGroups
    * fills the same two keys for a different action.
    */
   public static void listGroupRedSlot(ResultReceiver receiver, long uin) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.extra.UIN", uin);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_LIST_GROUP_REDSLOT", map);
   }

   public static void listGroups(ResultReceiver receiver, long uin) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.extra.UIN", uin);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_LIST_GROUP", map);
   }

   /**
    * srcPoiId is sent beside the geo item and the PoiItem list. modifyTargetEventId uses the same
    * geo and source keys but carries file items under the common item list key instead.
    */
   public static void modifyGeoEvent(GeoListItem geoItem, List<PoiItem> groupItems, String srcPoiId, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.poi.GEO_INFO_ITEM", geoItem);
      map.put("com.qq.qcloud.poi.GEO_CLOUDALBUM_GROUP_ITEM_LIST", groupItems);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.poi.GEO_CLOUDALBUM_SRC_POI_ID", srcPoiId);
      ActionFactory.create().dispatch("com.qq.qcloud.action.MOD_EVENT_ID ", map);
   }

   /**
    * The top flag is a boolean sent with the group key, the group's parent dir key and the owner's
    * uin.
    */
   public static void modifyGroupTopFlag(String groupKey, boolean topFlag, String parentDirKey, long groupOwnerUin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_PARENT_DIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_TOP_FLAG", topFlag);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_MODIFY_GROUP_TOP_FLAG", map);
   }

   /**
    * All three checks must pass: a positive uin, a non-null item and a non-empty newName. For
    * example, a valid item with newName "" throws, and nothing is dispatched.
    */
   public static void modifyNoteGroup(long uin, NoteGroupItem item, String newName, ResultDispatcher callback) {
      if (uin > 0L && item != null && !TextUtils.isEmpty(newName)) {
         PackMap map = new PackMap();
         map.put("com.qq.qcloud.extra.UIN", uin);
         map.put("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM", item);
         map.put("com.qq.qcloud.EXTRA_GROUP_NAME", newName);
         map.put("com.qq.qcloud.extra.CALLBACK", callback);
         ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_NOTE_GROUP_MODIFY", map);
      } else {
         // The message shows newName and whether item was null, but not the uin. A bad uin alone
         // with valid arguments therefore reads newName= followed by the given name and
         // item==null:false.
         StringBuilder message = (new StringBuilder()).append("item and newName should be valid, newName=");
         message.append(newName);
         message.append(", item==null:");
         boolean itemNull;
         if (item == null) {
            itemNull = true;
         } else {
            itemNull = false;
         }

         message.append(itemNull);
         throw new IllegalArgumentException(message.toString());
      }
   }

   public static void modifyTargetEventId(GeoListItem geoItem, List<ListItems.CommonItem> items, String srcPoiId, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.poi.GEO_INFO_ITEM", geoItem);
      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.poi.GEO_CLOUDALBUM_SRC_POI_ID", srcPoiId);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_MOD_TARGET_EVENT_ID ", map);
   }

   /**
    * Moves the items into the dir named by dstDirKey. copyFiles fills the same two keys and the
    * callback for the COPY action, so a move and a copy differ only in the action name.
    */
   public static void moveById(List<ListItems.CommonItem> items, String dstDirKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
      map.put("com.qq.qcloud.filesystem.DSTDIR_KEY", dstDirKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.MOVEBYID", map);
   }

   /**
    * Unlike the other note group methods, this one does not check uin. The note list must be
    * non-null and non-empty, and dstGroup must be non-null.
    */
   public static void moveNotesToGroup(long uin, List<ListItems.NoteItem> notes, NoteGroupItem dstGroup, ResultDispatcher callback) {
      if (notes != null && !notes.isEmpty() && dstGroup != null) {
         PackMap map = new PackMap();
         map.put("com.qq.qcloud.extra.UIN", uin);
         map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", notes);
         map.put("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM", dstGroup);
         map.put("com.qq.qcloud.extra.CALLBACK", callback);
         ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_MOVE_NOTE_2_GROUP", map);
      } else {
         // A non-null empty list also lands here, and the message then reads noteList==null:false.
         // dstGroupNull starts false and is set only when dstGroup is null.
         StringBuilder message = (new StringBuilder()).append("noteList and dstGroup should be valid, noteList==null:");
         boolean dstGroupNull = false;
         boolean notesNull;
         if (notes == null) {
            notesNull = true;
         } else {
            notesNull = false;
         }

         message.append(notesNull);
         message.append(", dstGroup==null:");
         if (dstGroup == null) {
            dstGroupNull = true;
         }

         message.append(dstGroupNull);
         throw new IllegalArgumentException(message.toString());
      }
   }

   /**
    * No handler is attached, so the click is reported and nothing comes back to the caller.
    */
   public static void notifyRedDotClick(int redDotId) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_RED_DOT_ID", redDotId);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_NOTIFY_RED_DOT_CLICK", map);
   }

   /**
    * Reports at most 200 non-virtual items per call. The whole batch is skipped when its first
    * item is external. A null or empty list only logs an error: nothing is dispatched and no
    * exception is thrown.
    */
   public static void notifyUserOper(List<ListItems.CommonItem> items, int opType) {
      if (items != null && items.size() != 0) {
         ListItems.CommonItem first = items.get(0);
         // Only the first item's external flag is read. A list whose first item is external is
         // dropped whole even if later items are not. A list starting with a non-external item is
         // sent even if later items are external.
         if (first != null && first.isExternal()) {
            return;
         }

         PackMap map = new PackMap();
         ArrayList fileList = new ArrayList();
         int index;
         // only the last 200 items are reported
         if (items.size() > 200) {
            // For 250 items, index starts at 250 - 200 = 50, so items 50 through 249 are looked
            // at. With 200 or fewer, index is 0 and every item is looked at.
            index = items.size() - 200;
         } else {
            index = 0;
         }

         for(; index < items.size(); ++index) {
            ListItems.CommonItem item = items.get(index);
            // Virtual items are skipped but still count toward the 200-item window, so a full
            // window can yield fewer than 200 entries.
            if (!item.virtual) {
               FeedShareInfo info = new FeedShareInfo();
               // The parent is looked up once per item by its cloud key. When no parent is found,
               // url stays unset on that entry.
               ListItems.CommonItem parent = MetaItemQuery.getParentItem(item.getCloudKey());
               if (parent != null) {
                  info.url = parent.getCloudKey();
               }

               // The FeedShareInfo fields carry file data here: title holds the cloud key,
               // description the name, and icon the size.
               info.title = item.getCloudKey();
               info.description = item.getName();
               info.icon = item.getSize();
               fileList.add(info);
            }
         }

         // When every item in the window was virtual, the list is empty and nothing is dispatched,
         // without any log.
         if (fileList.size() > 0) {
            map.put("com.qq.qcloud.EXTRA_NOTIFY_FILE_LIST", fileList);
            map.put("com.qq.qcloud.EXTRA_NOTIFY_OP_TYPE", opType);
            ActionFactory.create().dispatch("com.qq.qcloud.ACTION_NOTIFY_USER_OPER", map);
            return;
         }
      } else {
         // Reached only for a null or empty list. An external first item returns silently instead
         // of logging.
         Log.e("FileSystemServiceHelper", "notify user oper error, item is null.");
      }
   }

   /**
    * item must not be null, since its virtual flag is read first. A virtual item returns here. Any
    * other item is wrapped in a one-item list and then passes through notifyUserOper's external
    * check.
    */
   public static void notifyUserOperItem(ListItems.CommonItem item, int opType) {
      if (item.virtual) {
         return;
      }

      ArrayList items = new ArrayList(1);
      items.add(item);
      notifyUserOper(items, opType);
   }

   /**
    * Plays a file inside a shared dir using the same parent dir and file id keys as
    * applyCloudPlay. It sends a ShareOwner object instead of a file owner uin and the four play
    * flags.
    */
   public static void playSharedDirFileCloud(String parentDirKey, String fileId, ShareOwner owner, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_PDIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_FILE_ID", fileId);
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER", owner);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SHARE_DIR_FILE_CLOUD_PLAY", map);
   }

   public static void processTeamNotice(String noticeId, int readFlag, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      map.put("com.qq.qcloud.EXTRA_TEAM_NOTICE_ID", noticeId);
      map.put("com.qq.qcloud.EXTRA_TEAM_NOTICE_READ_FLAG", readFlag);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_TEAM_NOTICE_PROCESS", map);
   }

   /**
    * Tracks progress by task id together with the file id and the source parent dir key.
    * queryUnzipProgress uses a different action keyed by file key, dir key, owner uin and group
    * key.
    */
   public static void queryUnzipProgressEx(String taskId, String fileId, String srcParentDirKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_UNZIP_RSP_TASK_ID", taskId);
      map.put("com.qq.qcloud.EXTRA_UNZIP_RSP_FILE_ID", fileId);
      map.put("com.qq.qcloud.EXTRA_UNZIP_RSP_SRC_PDIR_KEY", srcParentDirKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_QUERY_UNZIP_PROGRESS_EX", map);
   }

   /**
    * Goes through an Intent and IntentRouter rather than a PackMap, which is why it needs a
    * Context. The device info is read from AppDetailOpener at call time, and the op type is the
    * fixed int 1.
    */
   public static void registerXgPush(Context context, String registerId, ResultReceiver receiver) {
      Intent intent = (new Intent()).setAction("com.qq.qcloud.action.ACTION_REGISTER_XG_PUSH").putExtra("com.qq.qcloud.EXTRA_REGISTER_ID", registerId).putExtra("com.qq.qcloud.EXTRA_DEVICE_INFO", AppDetailOpener.getInstance().getDeviceInfo()).putExtra("com.qq.qcloud.EXTRA_OP_TYPE", 1).putExtra("com.qq.qcloud.extra.RECEIVER", receiver);
      IntentRouter.dispatch(context, intent);
   }

   /**
    * Sends the old name, the new name and the int group key.
    */
   public static void renameGroup(String groupName, String newGroupName, int groupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.GROUPNAME", groupName);
      map.put("com.qq.qcloud.filesystem.GROUPNEWNAME", newGroupName);
      map.put("com.qq.qcloud.filesystem.GROUPKEY", groupKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GROUP_RENAME", map);
   }

   /**
    * isDir goes with the request, so one action receives both file and dir renames. The id, source
    * name and destination name go together with the group key, both ancestor dir keys and the
    * owner's uin.
    */
   public static void renameGroupFile(boolean isDir, String groupKey, String grandpaDirKey, String parentDirKey, String id, String srcFileName, String dstFileName, long groupOwnerUin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_IS_DIR", isDir);
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_GRANDPA_DIR_KEY", grandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_PARENT_DIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.extra.ID", id);
      map.put("com.qq.qcloud.EXTRA_SRC_FILENAME", srcFileName);
      map.put("com.qq.qcloud.EXTRA_DST_FILENAME", dstFileName);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GROUP_FILE_RENAME", map);
   }

   /**
    * The option value is built by ShareOptionsMapper.diffAuthInfo from both maps before it is
    * stored, so callers pass the two maps rather than a ready value. getShareLinkWithOption
    * instead uses toAuthInfo on a single map.
    */
   public static void renewShareLinkWithOption(String shareKey, boolean shareToQzone, Map<String, ShareOption> options, Map<String, ShareOption> otherOptions, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_KEY", shareKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_2_QZONE", shareToQzone);
      map.put("com.qq.qcloud.EXTRA_SHARE_OPTION", ShareOptionsMapper.diffAuthInfo(options, otherOptions));
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_RENEWAL_SHARE_LINK", map);
   }

   @Deprecated
   public static void renewShareLinkDeprecated(String shareKey, boolean shareToQzone, String password, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_KEY", shareKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_2_QZONE", shareToQzone);
      // The password key is added only for a non-empty password. For null and "" alike, the key is
      // absent from the map rather than stored with an empty value.
      if (!TextUtils.isEmpty(password)) {
         map.put("com.qq.qcloud.EXTRA_SHARE_PASSWORD", password);
      }

      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_RENEWAL_SHARE_LINK", map);
   }

   public static void reportGdt(ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GDT_REPORT", map);
   }

   /**
    * Catches an exception, unlike the other intent-based methods. A SecurityException thrown
    * inside the try is logged and swallowed, so the receiver gets nothing in that case. Other
    * exceptions still propagate.
    */
   public static void requestGeo(Context context, ArrayList<GetGeoInfoArgs> geoArgs, long uin, ResultReceiver receiver) {
      try {
         // geoArgs is put as a parcelable ArrayList extra, which is why the parameter is typed
         // ArrayList rather than List.
         Intent intent = (new Intent()).setAction("com.qq.qcloud.action.ACTION_REQUEST_GEO").putParcelableArrayListExtra("com.qq.qcloud.EXTRA_GEO_INFO_ARGS", geoArgs).putExtra("com.qq.qcloud.extra.UIN", uin).putExtra("com.qq.qcloud.extra.RECEIVER", receiver);
         IntentRouter.dispatch(context, intent);
      } catch (SecurityException e) {
         Log.e("FileSystemServiceHelper", e.getMessage(), e);
      }
   }

   /**
    * The id list is an ArrayList of boxed Longs, and the ResultReceiver is stored under the
    * CALLBACK key, as in deleteBtTask.
    */
   public static void resumeBtTasks(ArrayList<Long> taskIds, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TASKID_LIST", taskIds);
      map.put("com.qq.qcloud.extra.CALLBACK", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_COUNTINUE_BTTASK", map);
   }

   public static void searchPoiList(String searchKey, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.poi.GEO_SEARCH_KEY", searchKey);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.action.SEARCH_POI_LIST ", map);
   }

   /**
    * Sends a dir key and its parent key. getBackupDir sends no keys of its own, only the
    * application's current uin.
    */
   public static void setBackupDir(String dirKey, String parentDirKey, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_PARENT_DIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_BACKUP_DIR_SET", map);
   }

   /**
    * backupData is a String forwarded unchanged. getBackupFileInfo asks for the stored info,
    * sending only the application's current uin.
    */
   public static void setBackupFileInfo(String backupData, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_FILE_BACKUP_DATA", backupData);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SET_BACKUP_FILE_INFO", map);
   }

   /**
    * setCloudConfig and getCloudConfig use the same key name; the get request leaves out only the
    * value.
    */
   public static void setCloudConfig(String key, String value, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_CLOUD_CONFIG_KEY", key);
      map.put("com.qq.qcloud.EXTRA_CLOUD_CONFIG_VALUE", value);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SET_CLOUD_CONFIG", map);
   }

   public static void getCloudConfig(String key, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_CLOUD_CONFIG_KEY", key);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_CLOUD_CONFIG", map);
   }

   /**
    * Names the picture by its cloud key and parent dir key and the group by its int key.
    */
   public static void setGroupCover(String cloudKey, String parentDirKey, int groupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.CLOUDKEY", cloudKey);
      map.put("com.qq.qcloud.filesystem.PDIRKEY", parentDirKey);
      map.put("com.qq.qcloud.filesystem.GROUPKEY", groupKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GROUP_SETCOVER", map);
   }

   /**
    * The callback comes first among the parameters. The id is an int under the generic extra.ID
    * key, and the modify time is a long under a note key.
    */
   public static void setGroupTop(WeakResultCallback callback, int id, long modifyTime) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      map.put("com.qq.qcloud.extra.ID", id);
      map.put("com.qq.qcloud.filesystem.NOTEMODIFYTIME ", modifyTime);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GROUP_SET_TOP", map);
   }

   public static void setInboxPolicy(String inboxKey, String dirKey, String parentDirKey, String password, long expireMillis, boolean closeInbox, ResultReceiver receiver) {
      PackMap map = new PackMap();
      // inbox_key and is_close_inbox are plain keys, unlike the prefixed keys around them, so
      // anything reading them must use those exact strings.
      map.put("inbox_key", inboxKey);
      map.put("com.qq.qcloud.EXTRA_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_PARENT_DIR_KEY", parentDirKey);
      // The uin is read from the application when the method runs, not taken from the caller,
      // unlike createInboxDir, which takes a uin argument.
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      // Uses the same conversion as createInboxDir: milliseconds to whole int seconds, so
      // 3,600,000 ms becomes 3600 and 999 ms becomes 0.
      int expireSeconds = (int)(expireMillis / 1000L);
      map.put("com.qq.qcloud.EXTRA_EXPIRED_TIME", expireSeconds);
      map.put("com.qq.qcloud.EXTRA_SHARE_PASSWORD", password);
      map.put("is_close_inbox", closeInbox);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SET_INBOX_POLICY", map);
   }

   public static void setInboxPolicyNoExpire(String inboxKey, String dirKey, String parentDirKey, ResultReceiver receiver) {
      // Passes a null password, an expiry of 0 ms and closeInbox true.
      setInboxPolicy(inboxKey, dirKey, parentDirKey, null, 0L, true, receiver);
   }

   public static void setInboxPolicyNoPassword(String inboxKey, String dirKey, String parentDirKey, long expireMillis, ResultReceiver receiver) {
      // Passes a null password with the given expiry and closeInbox false.
      setInboxPolicy(inboxKey, dirKey, parentDirKey, null, expireMillis, false, receiver);
   }

   /**
    * pwdMd5 is forwarded exactly as given; no hashing happens in this method.
    */
   public static void setPwdWx(boolean openPwd, String pwdMd5, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_OPEN_PWD", openPwd);
      map.put("com.qq.qcloud.EXTRA_PWD_MD5", pwdMd5);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_PWD_WX_SET", map);
   }

   /**
    * Sends the password, the answers and the reset flag with the application's current uin. The
    * callback goes under the RECEIVER key.
    */
   public static void setSafeBoxPassword(String password, QaInfo answers, boolean resetPassword, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_PASSWORD", password);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_SAFE_QUESTION_ANSWER_ITEMS", answers);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_RESET_PASSWORD", resetPassword);
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_SET_PASSWORD", map);
   }

   /**
    * Fills the same password, answer and uin keys as setSafeBoxPassword. In place of the reset
    * flag it sends recoverKeyType.
    */
   public static void setSafeBoxSafeStrategy(String password, QaInfo answers, int recoverKeyType, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_PASSWORD", password);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_SAFE_QUESTION_ANSWER_ITEMS", answers);
      map.put("com.qq.qcloud.EXTRA_PWD_RECOVER_KEY_TYPE", recoverKeyType);
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_SET_SAFESREATEGY", map);
   }

   public static void setShareUserInfo(ShareUser user, ShareOwner owner, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_DIR_USER", user);
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER", owner);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SET_SHARE_USERINFO", map);
   }

   /**
    * getVisualPoint sends only a local version string. setVisualPointConfig below sends the
    * ViewConfItem list for a separate action.
    */
   public static void getVisualPoint(String localVersion, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.VISUAL_POINT_LOCAL_VERSION", localVersion);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_VISIUAL_POINT_GET", map);
   }

   public static void setVisualPointConfig(List<VelneliaClient.ViewConfItem> items, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.VISUAL_POINT_LIST", items);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_VISIUAL_POINT_CONFIG", map);
   }

   /**
    * Preview, unzip and unzip-progress requests for shared files use the same UNZIP_* keys for
    * file key, dir key, owner uin and group key. shareFileUnzip adds the destination parent and
    * grandparent keys.
    */
   public static void sharePreview(String fileKey, String dirKey, long ownerUin, String groupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY", fileKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_OWNER_UIN", ownerUin);
      map.put("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SHARE_FILE_PREVIEW", map);
   }

   public static void shareFileUnzip(String fileKey, String dirKey, String dstParentDirKey, String dstGrandpaDirKey, long ownerUin, String groupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY", fileKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY", dstParentDirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DST_PPDIR_KEY", dstGrandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_OWNER_UIN", ownerUin);
      map.put("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_SHARE_FILE_UPZIP", map);
   }

   /**
    * No map is passed, so no arguments or handler go with this request.
    */
   public static void startReupload() {
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_START_REUPLOAD", (PackMap)null);
   }

   /**
    * Sends the file ids and parent dir keys as String[] intent extras under the same key names
    * checkCloudFilesExist uses. That method fills those keys with one-element arrays.
    */
   public static void syncFilesFromCloud(Context context, String eventName, String[] fileIds, String[] parentDirKeys, ResultReceiver receiver) {
      Intent intent = (new Intent()).setAction("com.qq.qcloud.action.SYNC_FILES_FROM_CLOUD").putExtra("com.qq.qcloud.extra.EVENT_NAME", eventName).putExtra("com.qq.qcloud.extra.FILE_IDS", fileIds).putExtra("com.qq.qcloud.extra.PDIRKEYS", parentDirKeys).putExtra("com.qq.qcloud.extra.RECEIVER", receiver);
      IntentRouter.dispatch(context, intent);
   }

   /**
    * Locates the note by meta id and sends the new name and comment under the same keys the create
    * requests use.
    */
   public static void updateNote(long metaId, String name, String comment, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.META_ID ", metaId);
      map.put("com.qq.qcloud.filesystem.NOTENAME ", name);
      map.put("com.qq.qcloud.filesystem.NOTECOMMENT ", comment);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.NOTEUPDATE", map);
   }

   /**
    * opType is a boolean here, while registerXgPush sends an int under the same EXTRA_OP_TYPE key.
    */
   public static void updateNoteGroup(long uin, NoteGroupItem noteGroup, boolean opType, ResultDispatcher callback) {
      if (uin > 0L && noteGroup != null) {
         PackMap map = new PackMap();
         map.put("com.qq.qcloud.extra.UIN", uin);
         map.put("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM", noteGroup);
         map.put("com.qq.qcloud.EXTRA_OP_TYPE", opType);
         map.put("com.qq.qcloud.extra.CALLBACK", callback);
         ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_NOTE_GROUP_UPDATE", map);
      } else {
         // A uin of 0 or a null group both throw with this fixed message, which does not say which
         // check failed.
         throw new IllegalArgumentException("uin and noteGroup should be valid");
      }
   }

   public static void updateNoteGroupList(long uin, List<NoteGroupItem> noteGroups, ResultDispatcher callback) {
      // A non-null empty list passes this check and is dispatched. Only a null list or a
      // non-positive uin throws.
      if (uin > 0L && noteGroups != null) {
         PackMap map = new PackMap();
         map.put("com.qq.qcloud.extra.UIN", uin);
         map.put("com.qq.qcloud.EXTRA_NOTE_GROUP_ITEM_LIST", noteGroups);
         map.put("com.qq.qcloud.extra.CALLBACK", callback);
         ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_NOTE_GROUP_LIST_UPDATE", map);
      } else {
         StringBuilder message = (new StringBuilder()).append("uin and noteGroupList should be valid, noteGroupList==null:");
         boolean listNull;
         if (noteGroups == null) {
            listNull = true;
         } else {
            listNull = false;
         }

         message.append(listNull);
         throw new IllegalArgumentException(message.toString());
      }
   }

   /**
    * Sends the scan results list with the note's meta id, under the same META_ID key that
    * updateNote uses.
    */
   public static void updateScanNote(long metaId, List<ScanResult> scanResults, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.META_ID ", metaId);
      map.put("com.qq.qcloud.EXTRA_SCAN_NOTE_DATA", scanResults);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SCAN_NOTE_UPDATE", map);
   }

   /**
    * Fills the same keys and dispatches the same action as getSimpleItemsInFeed, so the two
    * methods build identical requests.
    */
   public static void getFeedSimpleItems(String feedId, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_FEED_ID", feedId);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_GET_SIMPLE_ITEMS_IN_FEED", map);
   }

   /**
    * Takes feed ids as an ArrayList together with the uin. The callback is stored under the
    * RECEIVER key.
    */
   public static void batchDeleteFeed(ArrayList<String> feedIds, long uin, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.EXTRA_FEED_ID_LIST", feedIds);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_BATCH_DELETE_FEED", map);
   }

   /**
    * Sends the list of group keys and the list of group names under the keys deleteGroup uses for
    * a single int key and name.
    */
   public static void batchDeleteGroup(List<Long> groupKeys, List<String> groupNames, WeakResultCallback callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.GROUPKEY", groupKeys);
      map.put("com.qq.qcloud.filesystem.GROUPNAME", groupNames);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_GROUP_BATCH_DELETE ", map);
   }

   /**
    * Wraps the file id and parent key in one FileKeyItem, as getGroupFileDetail does. It
    * dispatches BATCH_QUERY_GROUP_FILE instead of GROUP_FILE_DETAIL.
    */
   public static void batchQueryGroupFile(String fileId, String parentDirKey, String groupKey, long groupOwnerUin, long uin, ResultReceiver receiver) {
      ArrayList fileList = new ArrayList(1);
      FileKeyItem item = new FileKeyItem();
      item.fileId = fileId;
      item.pdirKey = parentDirKey;
      fileList.add(item);
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_NOTIFY_FILE_LIST", fileList);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_BATCH_QUERY_GROUP_FILE", map);
   }

   /**
    * Forwards the dir key, uin, int load type and two boolean flags unchanged. The callback goes
    * under the RECEIVER key.
    */
   public static void getSafeBoxDirFileInfoList(String dirKey, long uin, int loadType, boolean allFinishedCallback, boolean getAbstractUrl, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_LOAD_TYPE", loadType);
      map.put("com.qq.qcloudEXTRA_SAFE_BOX_ALL_FINISHED_CALLBACK", allFinishedCallback);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.GET_ABSSTRACT_URL", getAbstractUrl);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_GET_DIR_FILE_INFO_LIST", map);
   }

   /**
    * Sends the project id with the timeoutRedo flag, both unchanged.
    */
   public static void applyLibProjectExperience(int projectId, boolean timeoutRedo, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_PROJECT_ID", projectId);
      map.put("com.qq.qcloud.EXTRA_PROJECT_TIME_OUT_REDO", timeoutRedo);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_LIBPROJECT_APPLY_TO_EXPERIENCE", map);
   }

   /**
    * Safe box delete and move both put the items under DIR_FILE_LIST. The move adds the target dir
    * key.
    */
   public static void batchDeleteSafeBoxFiles(List<ListItems.CommonItem> items, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_FILE_LIST", items);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_BATCH_DEL_DIR_FILE", map);
   }

   public static void batchMoveSafeBoxFiles(List<ListItems.CommonItem> items, String dirKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_FILE_LIST", items);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_BATCH_MOVE_DIR_FILE", map);
   }

   /**
    * No handler is attached, so the cancel is sent and nothing comes back.
    */
   public static void cancelUpload(String cloudKey, String parentDirKey, String fileName) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.CLOUDKEY", cloudKey);
      map.put("com.qq.qcloud.filesystem.PDIRKEY", parentDirKey);
      map.put("com.qq.qcloud.filesystem.FILENAME", fileName);
      ActionFactory.create().dispatch("com.qq.qcloud.action.CANCEL_UPLOAD_ACTION", map);
   }

   /**
    * Builds one-element arrays, so the id, file id and parent key line up at index 0. This method
    * differs from checkCloudFilesForWrite only in sending type 0 where that method sends type 1.
    */
   public static void checkCloudFilesExist(ResultReceiver receiver, long id, String fileId, String parentDirKey, long uin) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.extra.TYPE", 0);
      map.put("com.qq.qcloud.extra.UIN", uin);
      // ids is a boxed Long[] rather than a primitive long[].
      Long[] ids = new Long[]{id};
      map.put("com.qq.qcloud.extra.IDS", ids);
      String[] fileIds = new String[]{fileId};
      map.put("com.qq.qcloud.extra.FILE_IDS", fileIds);
      String[] parentDirKeys = new String[]{parentDirKey};
      map.put("com.qq.qcloud.extra.PDIRKEYS", parentDirKeys);
      ActionFactory.create().dispatch("com.qq.qcloud.action.CHECK_CLOUD_FILES", map);
   }

   /**
    * Same request as checkCloudFilesExist except for type 1.
    */
   public static void checkCloudFilesForWrite(ResultReceiver receiver, long id, String fileId, String parentDirKey, long uin) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.extra.TYPE", 1);
      map.put("com.qq.qcloud.extra.UIN", uin);
      Long[] ids = new Long[]{id};
      map.put("com.qq.qcloud.extra.IDS", ids);
      String[] fileIds = new String[]{fileId};
      map.put("com.qq.qcloud.extra.FILE_IDS", fileIds);
      String[] parentDirKeys = new String[]{parentDirKey};
      map.put("com.qq.qcloud.extra.PDIRKEYS", parentDirKeys);
      ActionFactory.create().dispatch("com.qq.qcloud.action.CHECK_CLOUD_FILES", map);
   }

   public static void checkHasAppeal(ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_CHECK_HAS_APPEAL", map);
   }

   public static void checkSafeBoxStatus(ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_CHECK_STATUS", map);
   }

   public static void checkSignIn(ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_CHECK_SIGN_IN", map);
   }

   public static void clearBtTaskList(int clearType, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_CLEAR_TYPE", clearType);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_CLEAR_BTTASK_LIST", map);
   }

   public static void createSafeBoxDir(String dirKey, String dirName, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_CREATE_DIR_NAME", dirName);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_CREATE_DIR", map);
   }

   /**
    * The uin is read from the application when the method runs. getBackupFileInfo does the same
    * for its own action.
    */
   public static void getBackupDir(ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_BACKUP_DIR_GET", map);
   }

   public static void getBackupFileInfo(ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_BACKUP_FILE_INFO", map);
   }

   /**
    * This and the next two methods fetch a BT download list three ways: by file path, by cloud key
    * with a from-group flag, or by URL. Each uses its own action.
    */
   public static void getBtDownloadList(String filePath, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_FILEPAT", filePath);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_BTDOWNLOAD_LIST", map);
   }

   public static void getBtDownloadListByCloudKey(String cloudKey, boolean fromGroup, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_CLOUDKEY", cloudKey);
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_FROMGROUP", fromGroup);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_BTDOWNLOAD_LIST_BY_CLOUDKEY", map);
   }

   public static void getBtDownloadListByUrl(String url, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_URL", url);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_BTDOWNLOAD_LIST_BY_URL", map);
   }

   public static void getBtTaskList(ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_BTTASK_LIST", map);
   }

   /**
    * Wraps the three fields in one FileArgs and delegates to getFileDetails, so single and batch
    * lookups dispatch the same request.
    */
   public static void getFileDetail(String fileId, String parentDirKey, String fileName, ResultReceiver receiver) {
      FileArgs args = new FileArgs();
      args.fileId = fileId;
      args.pdirKey = parentDirKey;
      args.fileName = fileName;
      ArrayList argsList = new ArrayList(1);
      argsList.add(args);
      getFileDetails(argsList, receiver);
   }

   public static void getFileDetails(List<FileArgs> files, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_OP_FILES", files);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_FILE_DETAIL", map);
   }

   /**
    * Sends the uin as well as the group key, to ACTION_GET_GROUP_DETAIL. getGroupDetailByKey sends
    * only the key, to ACTION_GROUP_DETAIL.
    */
   public static void getGroupDetail(String groupKey, long uin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_GROUP_DETAIL", map);
   }

   public static void getGroupDetailByKey(String groupKey, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GROUP_DETAIL", map);
   }

   /**
    * Wraps one FileKeyItem in a list and delegates, passing the uin, group key and owner uin
    * through unchanged.
    */
   public static void getGroupFileDetail(String fileId, String parentDirKey, long uin, String groupKey, long groupOwnerUin, ResultReceiver receiver) {
      FileKeyItem item = new FileKeyItem();
      item.fileId = fileId;
      item.pdirKey = parentDirKey;
      ArrayList items = new ArrayList(1);
      items.add(item);
      getGroupFileDetails(items, uin, groupKey, groupOwnerUin, receiver);
   }

   /**
    * Stores the list under NOTIFY_FILE_LIST, the same key notifyUserOper uses for its
    * FeedShareInfo list.
    */
   public static void getGroupFileDetails(List<FileKeyItem> items, long uin, String groupKey, long groupOwnerUin, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_NOTIFY_FILE_LIST", items);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GROUP_FILE_DETAIL", map);
   }

   public static void getGroupFilesByDirAndExtension(String parentDirKey, String extension, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.PDIRKEY", parentDirKey);
      map.put("com.qq.qcloud.filesystem.FILE_EXTENSION", extension);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GROUP_GET_FILES_BY_DIR_AND_EXTENSION", map);
   }

   /**
    * Sends the all flag and the project list together; this method does not reconcile one with the
    * other.
    */
   public static void getLibProjectInfo(boolean all, List<Integer> projects, int srcClient, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_PROJECT_ALL", all);
      map.put("com.qq.qcloud.EXTRA_PROJECT_LIST", projects);
      map.put("com.qq.qcloud.EXTRA_PROJECT_SRC_CLIENT", srcClient);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_LIB_PROJECT_INFO_GET", map);
   }

   /**
    * requestDiskInfo calls this with both flags true.
    */
   public static void getMineSpaceInfo(boolean typeSpace, boolean totalSpace, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.MINE_TYPE_SPACE", typeSpace);
      map.put("com.qq.qcloud.MINE_TOTLE_SPACE", totalSpace);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_MINE_SPACE_INFO", map);
   }

   public static void getNoteDetail(String cloudKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.CLOUDKEY", cloudKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_NOTE_GET_DETAIL", map);
   }

   public static void getNoteGroupList(long uin, boolean loadType, ResultDispatcher callback) {
      // A non-positive uin only logs an error and returns, unlike the other note group methods,
      // which throw. The callback then hears nothing.
      if (uin <= 0L) {
         Log.e("FileSystemServiceHelper", "getNoteGroupList, uin should be valid");
      } else {
         PackMap map = new PackMap();
         map.put("com.qq.qcloud.extra.UIN", uin);
         map.put("com.qq.qcloud.EXTRA_LOAD_TYPE", loadType);
         map.put("com.qq.qcloud.extra.CALLBACK", callback);
         ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_NOTE_GROUP_LIST_GET", map);
      }
   }

   /**
    * Sends the share key, owner uin, file id, name, size and parent dir key together for one file.
    */
   public static void getOutlinkDownloadUrl(String shareKey, long fileOwner, String fileId, String fileName, String parentDirKey, long fileSize, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.OUTLINK_SHARE_KEY", shareKey);
      map.put("com.qq.qcloud.OUTLINK_FILE_ID", fileId);
      map.put("com.qq.qcloud.OUTLINK_FILE_OWNER", fileOwner);
      map.put("com.qq.qcloud.OUTLINK_FILE_NAME", fileName);
      map.put("com.qq.qcloud.OUTLINK_FILE_SIZE", fileSize);
      map.put("com.qq.qcloud.OUTLINK_PDIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GET_OUTLINK_FILE_DOWNLOAD_URL ", map);
   }

   /**
    * The parameters are latitude then longitude, and each is stored as a double under its own key.
    * Swapping the arguments swaps the coordinates with no error.
    */
   public static void getPoiList(double latitude, double longitude, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.poi.GEO_LONGTITUDE", longitude);
      map.put("com.qq.qcloud.poi.GEO_LATITUDE", latitude);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.action.GET_POI_LIST ", map);
   }

   public static void getQqFriendList(ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_QQ_FRIEND_LIST", map);
   }

   /**
    * Uses the same single-to-list wrapping as getFileDetail, here for safe box pictures.
    */
   public static void getSafeBoxPicFileDetail(String fileId, String parentDirKey, String fileName, ResultDispatcher callback) {
      FileArgs args = new FileArgs();
      args.fileId = fileId;
      args.pdirKey = parentDirKey;
      args.fileName = fileName;
      ArrayList argsList = new ArrayList(1);
      argsList.add(args);
      getSafeBoxPicFileDetails(argsList, callback);
   }

   public static void getSafeBoxPicFileDetails(List<FileArgs> files, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_PIC_FILE_LIST", files);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_GET_PIC_FILE_DETAIL", map);
   }

   /**
    * Forwards the getAll flag, the step id and the isSet flag unchanged.
    */
   public static void getSafeQuestion(boolean getAll, int stepId, boolean isSet, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_GET_ALL", getAll);
      map.put("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_STEP_ID", stepId);
      map.put("com.qq.qcloud.SAFE_BOX_GET_SAFE_QUESTION_IS_SET", isSet);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_GET_SAFE_QUESTION", map);
   }

   public static void getShareFeedDetail(String feedId, String feedVersion, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_FEED_ID", feedId);
      map.put("com.qq.qcloud.EXTRA_SHARE_FEED_VERSION", feedVersion);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SHARE_FEED_DETAIL", map);
   }

   /**
    * Sends both feedUin and the caller's uin, together with the owner, the parent dir key, the
    * local version and the int load type.
    */
   public static void getShareFeedList(String parentDirKey, String localVersion, int loadType, ShareOwner owner, long feedUin, long uin, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_PARENT_DIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_LOCAL_VERSION", localVersion);
      map.put("com.qq.qcloud.EXTRA_SHARE_LOAD_TYPE", loadType);
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER", owner);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_FEED_UIN", feedUin);
      map.put("com.qq.qcloud.extra.UIN", uin);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SHARE_FEED_LIST", map);
   }

   /**
    * listType and offset are ints forwarded with the share key.
    */
   public static void getShareTraceInfo(String shareKey, int listType, int offset, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_KEY", shareKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_TRACE_LIST_TYPE", listType);
      map.put("com.qq.qcloud.EXTRA_SHARE_TRACE_LIST_OFFSET", offset);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SHARE_TRACE_INFO", map);
   }

   public static void getShareUserInfo(ShareOwner owner, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER", owner);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SHARE_USERINFO", map);
   }

   @Deprecated
   public static void getShareLinkDeprecated(List<ShareItemArgs> notes, List<ShareItemArgs> files, List<ShareItemArgs> dirs, int shareType, String password, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_NOTES", notes);
      map.put("com.qq.qcloud.EXTRA_SHARE_FILES", files);
      map.put("com.qq.qcloud.EXTRA_SHARE_DIRS", dirs);
      map.put("com.qq.qcloud.EXTRA_SHARE_TYPE", shareType);
      if (!TextUtils.isEmpty(password)) {
         map.put("com.qq.qcloud.EXTRA_SHARE_PASSWORD", password);
      }

      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SHARE_LINK", map);
   }

   /**
    * Converts the option map with ShareOptionsMapper.toAuthInfo before storing it. No password key
    * is ever added here.
    */
   public static void getShareLinkWithOption(List<ShareItemArgs> notes, List<ShareItemArgs> files, List<ShareItemArgs> dirs, int shareType, Map<String, ShareOption> options, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_NOTES", notes);
      map.put("com.qq.qcloud.EXTRA_SHARE_FILES", files);
      map.put("com.qq.qcloud.EXTRA_SHARE_DIRS", dirs);
      map.put("com.qq.qcloud.EXTRA_SHARE_TYPE", shareType);
      map.put("com.qq.qcloud.EXTRA_SHARE_OPTION", ShareOptionsMapper.toAuthInfo(options));
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SHARE_LINK", map);
   }

   /**
    * Offset, size, order and load type are ints and the local version is a String, all forwarded
    * unchanged.
    */
   public static void getShareLinkList(int offset, int size, int order, int loadType, String localVersion, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_LIST_OFFSET", offset);
      map.put("com.qq.qcloud.EXTRA_SHARE_LIST_SIZE", size);
      map.put("com.qq.qcloud.EXTRA_SHARE_LIST_ORDER", order);
      map.put("com.qq.qcloud.EXTRA_SHARE_LIST_LOAD_TYPE", loadType);
      map.put("com.qq.qcloud.EXTRA_SHARE_LIST_LOCAL_VER", localVersion);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_GET_SHARE_LINK_LIST", map);
   }

   public static void getSimpleItemsInFeed(String feedId, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_FEED_ID", feedId);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_GET_SIMPLE_ITEMS_IN_FEED", map);
   }

   /**
    * Fills the same three keys as renameSafeBoxFile and differs only in action name.
    */
   public static void modifySafeBoxDirAttr(String cloudKey, String baseName, String newName, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_FILE_ClOUD_KEY", cloudKey);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_RENAME_FILE_BASE_NAME", baseName);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_RENAME_FILE_NEW_NAME", newName);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_MODIFY_DIR_ATTR", map);
   }

   /**
    * Sends the old password and a new safe key with the application's current uin.
    */
   public static void modifySafeBoxPassword(String oldPassword, String newSafeKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_OLD_PASSWORD", oldPassword);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_NEW_SAFE_KEY", newSafeKey);
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_MODIFY_PASSWORD", map);
   }

   public static void moveInSafeBox(List<ListItems.CommonItem> items, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_FILE_LIST", items);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_MOVE_IN", map);
   }

   /**
    * Stores the items under MOVE_FAIL_ITEMS, not the DIR_FILE_LIST key moveInSafeBox uses,
    * together with the dir key.
    */
   public static void moveOutSafeBox(List<ListItems.CommonItem> items, String dirKey, String parentDirKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_MOVE_FAIL_ITEMS", items);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_MOVE_OUT", map);
   }

   public static void queryUnzipProgress(String fileKey, String dirKey, long ownerUin, String groupKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY", fileKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_OWNER_UIN", ownerUin);
      map.put("com.qq.qcloud.EXTRA_UNZIP_SHARE_FILE_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_SHARE_FILE_QUERY_UNZIP_PROGRESS", map);
   }

   public static void refreshSafeBoxToken(ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_REFRESH_TOKEN", map);
   }

   /**
    * fileType is an int forwarded with the old and new names. The cloud key and parent dir key
    * locate the file.
    */
   public static void renameFile(String cloudKey, String parentDirKey, String fileName, String newName, int fileType, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.CLOUDKEY", cloudKey);
      map.put("com.qq.qcloud.filesystem.PDIRKEY", parentDirKey);
      map.put("com.qq.qcloud.filesystem.FILENAME", fileName);
      map.put("com.qq.qcloud.filesystem.NEWNAME", newName);
      map.put("com.qq.qcloud.filesystem.FILETYPE", fileType);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.RENAME", map);
   }

   public static void renameSafeBoxFile(String cloudKey, String baseName, String newName, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_FILE_ClOUD_KEY", cloudKey);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_RENAME_FILE_BASE_NAME", baseName);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_RENAME_FILE_NEW_NAME", newName);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_RENAME_FILE", map);
   }

   /**
    * The two verify calls send the same keys to the same action. They differ only in
    * IS_NEED_ENCRYPT_PWD, which is false here and true in verifySafeBoxPasswordEncrypted.
    */
   public static void verifySafeBoxPasswordDecrypt(String password, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_PASSWORD", password);
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_IS_NEED_ENCRYPT_PWD", false);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_VERIFY_PASSWORD", map);
   }

   public static void verifySafeBoxPasswordEncrypted(String password, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_PASSWORD", password);
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      map.put("com.qq.qcloud.EXTRA_SAFE_BOX_IS_NEED_ENCRYPT_PWD", true);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_SAFE_BOX_VERIFY_PASSWORD", map);
   }

   /**
    * Stores the password even when it is null or empty, unlike the deprecated share link calls.
    */
   public static void viewWebShare(String shareKey, String password, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_KEY", shareKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_PASSWORD", password);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_WEB_SHARE_VIEW", map);
   }

   public static void webShareDownload(long ownerUin, String id, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_DOWNLOAD_OWNER_KEY", ownerUin);
      map.put("com.qq.qcloud.EXTRA_SHARE_DOWNLOAD_ID_KEY", id);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_WEB_SHARE_DOWNLOAD", map);
   }

   public static void getWebSaveProgress(String sessionKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_WEB_DOWNLOAD_SAVE_PROGRESS_SESSION_KEY", sessionKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_WEB_SAVE_PROGRESS", map);
   }

   /**
    * saveAll is sent together with the destination grandparent and parent keys and the share
    * password as given.
    */
   public static void savePartWebShare(String shareKey, String password, String dstGrandpaDirKey, String dstParentDirKey, boolean saveAll, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_KEY", shareKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_PASSWORD", password);
      map.put("com.qq.qcloud.EXTRA_SHARE_DST_PPDIR_KEY", dstGrandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_DST_PDIR_KEY", dstParentDirKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_IS_SAVE_ALL", saveAll);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_WEB_SHARE_PART_SAVE_DATA", map);
   }

   public static void getWebShareRecord(String shareKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_KEY", shareKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_WEB_SHARE_GET_RECORD", map);
   }

   /**
    * Stores the items under RECYCLE_RESUME_FILE, the same key resumeRecycleFiles uses, but
    * dispatches RECYCLE_DELETE.
    */
   public static void deleteRecycleItems(ArrayList<RecycleItem> items, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.recycle.RECYCLE_RESUME_FILE", items);
      ActionFactory.create().dispatch("com.qq.qcloud.action.RECYCLE_DELETE", map);
   }

   /**
    * order is a boolean, while offset and count are ints forwarded unchanged.
    */
   public static void listRecycle(int offset, int count, boolean order, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      map.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_OFFSET", offset);
      map.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_COUNT", count);
      map.put("com.qq.qcloud.recycle.RECYCLE_GETLIST_ORDER", order);
      ActionFactory.create().dispatch("com.qq.qcloud.action.RECYCLE_LIST", map);
   }

   public static void resumeRecycleFiles(ArrayList<RecycleItem> items, String parentDirKey, String grandpaDirKey, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      map.put("com.qq.qcloud.recycle.RECYCLE_RESUME_FILE", items);
      map.put("com.qq.qcloud.EXTRA_PARENT_DIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.EXTRA_GRANDPA_DIR_KEY", grandpaDirKey);
      ActionFactory.create().dispatch("com.qq.qcloud.action.RECYCLE_RESUME_FLIE", map);
   }

   /**
    * No handler is attached. The uin is read from the application when the method runs.
    */
   public static void reportClientLibInfo(List<Integer> libIds) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_LIB_IDS", libIds);
      map.put("com.qq.qcloud.extra.UIN", VelneliaApplication.getInstance().getUin());
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_REPORT_CLIENT_LIB_INFO", map);
   }

   /**
    * Builds one report item. The function id and both int extras are always set, and
    * setHasFlag(true) is called. Each string extra is set only when non-empty: for example,
    * stringExt1 "" and stringExt2 "abc" leave stringext1 unset and set stringext2 to abc.
    */
   public static void reportLocalFunction(int functionId, long intExt1, long intExt2, String stringExt1, String stringExt2, WeakResultCallback callback) {
      VelneliaClient.LocalFunctionReportItem item = new VelneliaClient.LocalFunctionReportItem();
      item.local_function_id.set(functionId);
      item.intext1.set(intExt1);
      item.intext2.set(intExt2);
      item.setHasFlag(true);
      if (!TextUtils.isEmpty(stringExt1)) {
         item.stringext1.set(stringExt1);
      }

      if (!TextUtils.isEmpty(stringExt2)) {
         item.stringext2.set(stringExt2);
      }

      // A LinkedList holds the single item, which reportLocalFunctions accepts as any List.
      LinkedList items = new LinkedList();
      items.add(item);
      reportLocalFunctions(items, callback);
   }

   public static void reportLocalFunctions(List<VelneliaClient.LocalFunctionReportItem> items, WeakResultCallback callback) {
      PackMap map = new PackMap();
      // The item list goes under the generic extra.ID key.
      map.put("com.qq.qcloud.extra.ID", items);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_VELNELIA_ACT_LOCAL_FUNCTION_REPORT", map);
   }

   public static void unzipFile(String fileKey, String dirKey, String dstParentDirKey, String dstGrandpaDirKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY", fileKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY", dstParentDirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DST_PPDIR_KEY", dstGrandpaDirKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_UNZIP", map);
   }

   /**
    * Adds the unzip-all flag, current dir path and password to unzipFile's four keys, and uses its
    * own action.
    */
   public static void unzipFileEx(String fileKey, String dirKey, String dstParentDirKey, String dstGrandpaDirKey, boolean unzipAll, String curDirPath, String password, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_UNZIP_FILE_KEY", fileKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DIR_KEY", dirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DST_PDIR_KEY", dstParentDirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_DST_PPDIR_KEY", dstGrandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_UNZIP_UN_ZIP_ALL", unzipAll);
      map.put("com.qq.qcloud.EXTRA_UNZIP_CUR_DIR_PATH", curDirPath);
      map.put("com.qq.qcloud.EXTRA_UNZIP_PASSWORD", password);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_UNZIP_EX", map);
   }

   /**
    * The torrent bytes go in as a byte array next to the parsed items. The receiver is stored
    * under CALLBACK.
    */
   public static void addBtDownloadTask(List<BtFileItem> torrentItems, byte[] torrentHex, boolean isDefaultDir, String dirName, NotePathBuilder cloudDir, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_ITEMLISH", torrentItems);
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_HEX", torrentHex);
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_IS_DEFAULT_DIR", isDefaultDir);
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_DIRNAME", dirName);
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_TORRENT_CLOUDDIR", cloudDir);
      map.put("com.qq.qcloud.extra.CALLBACK", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_ADD_BTDOWNLOAD_TASK", map);
   }

   public static void addBtDownloadTaskByUrl(String url, long dirId, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_URL", url);
      map.put("com.qq.qcloud.filesystem.BTDOWNLOAD_DIRID", dirId);
      map.put("com.qq.qcloud.extra.CALLBACK", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_ADD_BTDOWNLOAD_TASK_BY_URL", map);
   }

   /**
    * Sends the comment, the Group and the ListEntry file list together.
    */
   public static void addShareFeed(String comment, List<ListEntry> files, Group group, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_COMMENT", comment);
      map.put("com.qq.qcloud.EXTRA_SHARE_GROUP", group);
      map.put("com.qq.qcloud.EXTRA_SHARE_ADD_FILELIST", files);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_ADD_SHARE_FEED", map);
   }

   public static void addShareFeedComment(String feedId, String comment, ShareReply reply, ShareOwner owner, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_FEED_ID", feedId);
      map.put("com.qq.qcloud.EXTRA_SHARE_COMMENT", comment);
      map.put("com.qq.qcloud.EXTRA_SHARE_DIR_REPLY", reply);
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER", owner);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_ADD_SHARE_FEED_COMMENT", map);
   }

   /**
    * Four boolean flags are forwarded unchanged alongside the parent dir key, file id and owner
    * uin.
    */
   public static void applyCloudPlay(String parentDirKey, String fileId, long fileOwner, boolean getOriginVideoInfo, boolean getHdVideoExists, boolean getHdPlayInfo, boolean needToTranscode, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_PDIR_KEY", parentDirKey);
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_FILE_ID", fileId);
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_FILE_OWNER", fileOwner);
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_GET_ORIGIN_VIDEO_INFO", getOriginVideoInfo);
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_GET_HD_VIDEO_EXISTS", getHdVideoExists);
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_GET_HD_PLAY_INFO", getHdPlayInfo);
      map.put("com.qq.qcloud.EXTRA_CLOUD_PLAY_NEED_TO_TRANSCODE", needToTranscode);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_APPLY_CLOUD_PLAY", map);
   }

   /**
    * Uses the same keys as moveById; only the action differs.
    */
   public static void copyFiles(List<ListItems.CommonItem> items, String dstDirKey, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.filesystem.COMMONITEM_LIST", items);
      map.put("com.qq.qcloud.filesystem.DSTDIR_KEY", dstDirKey);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.COPY", map);
   }

   /**
    * Fills the same ten keys as copyToVelnelia. It adds the ShareBatch under SHARE_DIR_BATCH and
    * dispatches its own action.
    */
   public static void copyFromVelnelia(String groupKey, long groupOwnerUin, String dstParentDirKey, String dstGrandpaDirKey, long ownerUin, String srcParentDirKey, String srcGrandpaDirKey, List<CopyDirItem2> files, List<CopyDirItem> dirs, ShareBatch batch, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_DST_PARENT_DIR_KEY", dstParentDirKey);
      map.put("com.qq.qcloud.EXTRA_DST_GRANDPA_DIR_KEY", dstGrandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_OWNER_UIN", ownerUin);
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.EXTRA_SRC_PARENT_DIR_KEY", srcParentDirKey);
      map.put("com.qq.qcloud.EXTRA_SRC_GRANDPA_DIR_KEY", srcGrandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_DIR_BATCH", batch);
      map.put("com.qq.qcloud.EXTRA_OP_FILES", files);
      map.put("com.qq.qcloud.EXTRA_OP_DIRS", dirs);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_COPY_FROM_VELNELIA", map);
   }

   /**
    * Sends the feed id, the destination parent and grandparent keys, and the owner.
    */
   public static void copyShareFeedToVelnelia(String feedId, String dstParentDirKey, String dstGrandpaDirKey, ShareOwner owner, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_SHARE_FEED_ID", feedId);
      map.put("com.qq.qcloud.EXTRA_DST_PARENT_DIR_KEY", dstParentDirKey);
      map.put("com.qq.qcloud.EXTRA_DST_GRANDPA_DIR_KEY", dstGrandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_SHARE_SHARE_OWNER", owner);
      map.put("com.qq.qcloud.extra.CALLBACK", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_COPY_SHARE_FEED_TO_VELNELIA", map);
   }

   public static void copyToVelnelia(String groupKey, long groupOwnerUin, String dstParentDirKey, String dstGrandpaDirKey, long ownerUin, String srcParentDirKey, String srcGrandpaDirKey, List<CopyDirItem2> files, List<CopyDirItem> dirs, ResultReceiver receiver) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.EXTRA_DST_PARENT_DIR_KEY", dstParentDirKey);
      map.put("com.qq.qcloud.EXTRA_DST_GRANDPA_DIR_KEY", dstGrandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_OWNER_UIN", ownerUin);
      map.put("com.qq.qcloud.EXTRA_GROUP_KEY", groupKey);
      map.put("com.qq.qcloud.EXTRA_GROUP_OWNER_UIN", groupOwnerUin);
      map.put("com.qq.qcloud.EXTRA_SRC_PARENT_DIR_KEY", srcParentDirKey);
      map.put("com.qq.qcloud.EXTRA_SRC_GRANDPA_DIR_KEY", srcGrandpaDirKey);
      map.put("com.qq.qcloud.EXTRA_OP_FILES", files);
      map.put("com.qq.qcloud.EXTRA_OP_DIRS", dirs);
      map.put("com.qq.qcloud.extra.RECEIVER", receiver);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_COPY_TO_VELNELIA", map);
   }

   /**
    * The used space of each file type and the total, from the library's user info.
    */
   public static void requestDiskInfo(ResultDispatcher callback) {
      getMineSpaceInfo(true, true, callback);
   }

   /**
    * The disk user config (upload flow, coupons, backup control, VIP, high-speed flow), saved
    * locally by the action.
    */
   public static void requestUserConfig(ResultReceiver receiver) {
      ServiceActions.getTodayUploadFlow(receiver);
   }

   /**
    * The teams of the signed-in user; the action saves them.
    */
   public static void requestTeamConfig(ResultDispatcher callback) {
      // The uin is read when the method runs and handed, with the callback, to TeamManager; no
      // PackMap is built here.
      TeamManager.getInstance().fetchTeamList(VelneliaApplication.getInstance().getUin(), callback);
   }

   /**
    * Registers the stored push id again for the signed-in user; nothing is sent without one.
    */
   public static void refreshPushState() {
      // The stored id is read from preferences on each call.
      String regId = PreferenceUtil.getXiaomiRegId();
      if (!TextUtils.isEmpty(regId)) {
         // A null receiver is passed, so the outcome of this registration does not reach any
         // caller. The application object serves as the Context.
         registerXgPush(VelneliaApplication.getInstance(), regId, null);
      }
   }
}
