/*
 * Holds views keyed by a type string and then by position, so they can be taken out for reuse.
 */
package com.qq.qcloud.helper;

import android.util.SparseArray;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewCache {

	public final Object lock = new Object();
	
	public Map<String,SparseArray<View>> viewCache;
	public Map<Integer,Boolean> loadingFlags;

	
	public ViewCache() {
		viewCache = new ConcurrentHashMap<String,SparseArray<View>>();
		loadingFlags = new ConcurrentHashMap<Integer,Boolean>();
	}
	
	public void clearViews(){
		viewCache.clear();
	}
	
	/**
	 * 获取缓存的view
	 * @param type 缓存的view类型
	 * @param position 所需的缓存view
	 */
	public View takeView(String type, int position){
		SparseArray<View>viewArray=null;
		View view = null;
		viewArray = viewCache.get(type);
		if(viewArray != null){//缓存中有指定类型数据
			// SparseArray is not thread-safe, so the read and remove share the lock; each cached
			// view is handed out at most once, and a missing type or position yields null.
			synchronized (lock) {
				view =  viewArray.get(position);
				viewArray.remove(position);
			}
		}
		return view == null ? null: view;
	}
	
	
}
