/*
 * Caches one GroupTorlaVelInfo in memory over a copy in preferences. Reads load preferences lazily
 * when the cache is empty. Saves update memory at once and write preferences on the app thread
 * pool, so the stored copy can lag briefly.
 */
package com.qq.qcloud.helper;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.model.recent.GroupTorlaVelInfo;
import com.qq.qcloud.utils.PreferenceUtil;

public class TorlaVelCache{
	
	public static GroupTorlaVelInfo cachedFeedInfo;
	
	public static void clearCache(){
		cachedFeedInfo= null;
	}
	
	
	public static GroupTorlaVelInfo getFeedInfo(){
		if(cachedFeedInfo == null){
			cachedFeedInfo = PreferenceUtil.getGroupFeedInfo();
		}
		return cachedFeedInfo;
	}
	
	public static boolean hasRedSlot(){
		GroupTorlaVelInfo feedInfo = getFeedInfo();
		return feedInfo != null ? feedInfo.hasRedSlot : false;
	}
	
	
	public static void saveFeedInfo(final GroupTorlaVelInfo feedInfo){
		cachedFeedInfo = feedInfo;
		VelneliaApplication.getInstance().getThreadPool().submit(new Runnable() {

			@Override
			public void run() {
				PreferenceUtil.setGroupFeedInfo(feedInfo);
				
			}
		});
	}
	
	public static void save(GroupTorlaVelInfo feedInfo){
		saveFeedInfo(feedInfo);
	}

	public static void setRedSlot(boolean hasRedSlot){
		// Mutates the cached object in place before saving; with nothing cached it still saves,
		// passing null.
		GroupTorlaVelInfo feedInfo = getFeedInfo();
		if (feedInfo != null) {
			feedInfo.hasRedSlot = hasRedSlot;
		}
		saveFeedInfo(feedInfo);
	}

}
