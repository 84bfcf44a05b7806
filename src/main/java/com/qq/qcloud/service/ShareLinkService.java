package com.qq.qcloud.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import app.action.ActionFactory;
import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import app.data.RecentDBHelper;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points for share links, recent feeds and groups. Each one packs its arguments into
 * a PackMap under the keys the receiving action reads and hands them to ActionFactory (or to
 * FileSystemServiceHelper where it already packs the same request).
 */
public class ShareLinkService {

   /**
    * Requests a share link for the given notes, files and dirs (any of them may be null); the
    * receiver gets code 0 with the response under "com.qq.qcloud.extra.RESULT".
    */
   public static void getShareLink(List<ShareItemArgs> notes, List<ShareItemArgs> files, List<ShareItemArgs> dirs, int shareType, ResultReceiver receiver) {
      FileSystemServiceHelper.getShareLinkDeprecated(notes, files, dirs, shareType, null, receiver);
   }

   /**
    * Same request as getShareLink.
    */
   public static void requestShareLink(List<ShareItemArgs> notes, List<ShareItemArgs> files, List<ShareItemArgs> dirs, int shareType, ResultReceiver receiver) {
      getShareLink(notes, files, dirs, shareType, receiver);
   }

   /**
    * Loads one page of recent feeds from the server (loadMore true for the next page). The
    * callback gets 0 with a page, 2 for an empty first page and 1 on error.
    */
   public static void loadFeeds(int limit, long uin, boolean loadMore, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.LIMIT", limit);
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.recent.LOAD_TYPE", loadMore);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_LIST_FEEDS", map);
   }

   /**
    * Same request as loadFeeds for a ResultReceiver: the result code is passed on, and an error
    * carries ERROR_CODE and ERROR_MSG in the bundle.
    */
   public static void fetchFeeds(boolean loadMore, long uin, ResultReceiver receiver) {
      loadFeeds(0, uin, loadMore, new ReceiverDispatcher(receiver));
   }

   /**
    * Asks the server whether feeds newer than the locally stored version exist.
    */
   public static void checkNewFeeds(long uin, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.recent.FEED_DAY_VERSION", new RecentDBHelper().getUinVersion(uin));
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.action.ACTION_CHECK_FEED_UPDATE", map);
   }

   /**
    * Queries the locally stored recent feeds; the callback gets the cursor (possibly null) under
    * "com.qq.qcloud.extra.RESULT".
    */
   public static void queryLocalFeeds(long uin, String[] projection, ResultDispatcher callback) {
      PackMap map = new PackMap();
      map.put("com.qq.qcloud.extra.UIN", uin);
      map.put("com.qq.qcloud.EXTRA_PROJECTION", projection);
      map.put("com.qq.qcloud.extra.RECEIVER", callback);
      ActionFactory.create().dispatch("com.qq.qcloud.ACTION_FIRST_LOAD_RECENT_FEEDS", map);
   }

   /**
    * Removes the given feeds on the server and locally.
    */
   public static void hideFeeds(ArrayList<String> feedKeys, long uin, ResultDispatcher callback) {
      FileSystemServiceHelper.batchDeleteFeed(feedKeys, uin, callback);
   }

   public static void loadGroups(ResultReceiver receiver, long uin) {
      FileSystemServiceHelper.listGroups(receiver, uin);
   }

   /**
    * Passes a dispatcher result on to a ResultReceiver.
    */
   static class ReceiverDispatcher extends ResultDispatcher {
      private final ResultReceiver receiver;

      ReceiverDispatcher(ResultReceiver receiver) {
         super(null);
         this.receiver = receiver;
      }

      @Override
      public void onReceiveResult(int resultCode, PackMap resultMap) {
         Bundle data = new Bundle();
         if (resultMap != null && resultMap.containsKey("com.qq.qcloud.extra.ERROR_MSG")) {
            data.putInt("com.qq.qcloud.extra.ERROR_CODE", (Integer) resultMap.get("com.qq.qcloud.extra.ERROR_CODE"));
            data.putString("com.qq.qcloud.extra.ERROR_MSG", (String) resultMap.get("com.qq.qcloud.extra.ERROR_MSG"));
         }
         receiver.send(resultCode, data);
      }
   }
}
