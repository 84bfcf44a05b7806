/*
 * Keeps two kinds of push-deduplication state per account: the last acknowledged push time, and a
 * list of recent message AddTimes. The push time goes through a key-value store, with a one-time
 * migration from an old shared preference. The lists are loaded lazily from a serialized file into
 * the in-memory map and rewritten to disk on every addition. The public synchronized methods guard
 * the map; getTimeList, readCache and writeCache are called only from them.
 */
package push2;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.Global;
import com.tencent.base.util.FileUtils;
import com.tencent.base.util.ProcessUtils;
import com.tencent.base.util.Singleton;
import com.tencent.wns.data.e_2;

import debug.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PushTimeCache {

	/**
	 * The process name in the prefix gives each process its own files; for example, uin 42 in
	 * process p maps to push_time_cache_p_42.
	 */
	public static final String cachePrefix = "push_time_cache_"+ ProcessUtils.myProcessName(Global.getApplicationContext())+"_";

	public static final Singleton<PushTimeCache> holder = new Singleton<PushTimeCache>() {
		@Override
		public PushTimeCache create() {
			return new PushTimeCache();
		}
	};

	public PushTimeCache(){}

	public static PushTimeCache getInstance(){
		return holder.get();
	}

	public Map<Long,LinkedList<Long>> cache = new HashMap<Long,LinkedList<Long>>();

	/**
	 * Skips a time already present; otherwise appends it, drops the oldest entry when the list
	 * passes 100, and writes the whole list back. Errors are only printed, so a failed write
	 * leaves the in-memory list updated.
	 */
	public synchronized void addPushTime(long uin,long addTime){
		try {
			LinkedList<Long> timeList = getTimeList(uin);
			if(!timeList.contains(addTime)){
				timeList.add(addTime);
				if(timeList.size() > 100){
					timeList.remove(0);
				}
				writeCache(uin, timeList);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public final LinkedList<Long> getTimeList(long uin){
		LinkedList<Long> timeList = cache.get(uin);
		if(timeList==null){
			timeList =  readCache(uin);
			if(timeList==null){
				timeList = new LinkedList<Long>();
			}
			cache.put(uin,timeList);
		}
		return timeList;
	}

	public synchronized boolean containsPushTime(long uin,long addTime){
		try {
			LinkedList<Long> timeList = getTimeList(uin);
			return timeList.contains(addTime);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public final String buildKey(String uin) {
		return "push_time_" + uin;
	}

	public synchronized long getPushTime(String uin) {

		long pushTime = e_2.d(buildKey(uin), 0);

		// Zero means there is no per-uin value yet. A positive legacy value under pushTime is
		// copied to this uin's key and then removed, so only the first uin to ask receives it.
		if (pushTime == 0) {
			DebugLog.log(4, "PushFilter", "check key 'pushTime'", null);
			SharedPreferences sp = Global.getContext().getSharedPreferences(
					"wns_data", Context.MODE_PRIVATE);
			pushTime = sp.getLong("pushTime", 0);
			if (pushTime > 0) {
				setPushTime(uin, pushTime);
				sp.edit().remove("pushTime").commit();
			}
		}

		DebugLog.log(4, "PushFilter", "getPushTime pushTime = "
                + pushTime + ",uin=" + uin, null);
		return pushTime;
	}

	public synchronized void setPushTime(String uin, long pushTime) {
		DebugLog.log(4, "PushFilter", "set pushTime = " + pushTime
                + ",uin=" + uin, null);
		e_2.g(buildKey(uin), pushTime).commit();
	}

	@SuppressWarnings("unchecked")
	public final LinkedList<Long> readCache(long uin){
		try {
			File file = cacheFile(uin);
			if (file != null) {
				return (LinkedList<Long>) FileUtils.readObjFromFile(file);
			}
		} catch (Exception e) {
			DebugLog.log(16, "PushFilter", "", e);
		}
		return null;
	}

	public final void writeCache(long uin,LinkedList<Long> cache){
		File file = cacheFile(uin);
		if (file != null) {
			FileUtils.writeObj2File(file, cache);
		}
	}

	public final File cacheFile(long uin) {
		File baseDir = Global.getApplicationContext().getFilesDir();
		if (baseDir == null) {
			return null;
		}
		return new File(baseDir, cachePrefix + uin);
	}
}
