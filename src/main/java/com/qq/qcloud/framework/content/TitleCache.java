/*
 * Keeps one shared map from integer ids to title strings, reached through getInstance; an id never
 * stored reads back as null.
 */
package com.qq.qcloud.framework.content;

import java.util.HashMap;
import java.util.Map;

public class TitleCache {
    
    public Map<Integer, String> titles;
    public TitleCache() {
        titles = new HashMap<Integer, String>();
    }
    
    public static final TitleCache getInstance() {
        return TitleCacheHolder.get();
    }
    
    public void putTitle(int id, String title){
        titles.put(id, title);
    }
    
    public String getTitle(int id) {
        return titles.get(id);
    }
    
    public static class TitleCacheHolder {
        /**
         * Created when TitleCacheHolder is first initialized, which the JVM does once.
         */
        public static final TitleCache instance = new TitleCache();
        public static TitleCache get(){
            return instance;
        }
    }
}
