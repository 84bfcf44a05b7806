/*
 * Keeps two configuration sets, one for the framework's own sections and one for business
 * sections, each held in memory as a Config and persisted to its own private file. An update
 * arrives as a map of byte arrays, is decoded into sections on a pool thread, stored into both
 * sets and both files, and the business set is then copied into the case-insensitive cache, the
 * server listeners and any Observable observers. The framework set is read from disk when the
 * singleton is built; the business set is read lazily on first use. wnsLock guards wnsConfig and
 * busiLock guards busiConfig, and each getter takes the matching lock before it reads.
 */
package com.tencent.wns.config;

import android.content.Context;

import com.tencent.base.Global;
import com.tencent.base.debug.PerfLog;
import com.tencent.base.os.WnsThreadPool;
import com.tencent.base.util.CaseInsensitiveHashMap;

import logging.Log2;
import codec.DataBundle;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Observers added through Observable receive, after each update, a copied map of every business
 * section, keyed by section name.
 */
public class ConfigManager extends Observable {
    private static final String TAG = "ConfigManager";

    /** 配置缓存*/
    public ConfigStore cache = null;

    /** 配置更新的接收方*/
    public ServerConfig listeners = null;

    /** config file name of business config*/
    public String BUSI_FILE_NAME = "wns_configBusiV1";

    /** config file name of wns config for config, wtlogin,trace, report,wns server list*/
    public String WNS_FILE_NAME = "wns_configWnsV1";

    /**
     * Set once in the constructor; while it is null, reading a file returns null and saveToFile
     * returns without writing.
     */
    public Context context = null;

    /** 保存wns框架要使用的配置 */
    public Config wnsConfig;
    /**
     * Guards wnsConfig and its flag and cookie fields.
     */
    public Object wnsLock = new Object();

    /**
     * 保存业务的配置. 这里是懒加载, 需要时才从文件读取
     */
    public Config busiConfig;
    /**
     * Guards busiConfig, which stays null until loadBusiIfNeeded first runs.
     */
    public Object busiLock = new Object();

    /**
     * Built eagerly when the class is first used, so the constructor's disk read happens at that
     * moment on that thread.
     */
    public static ConfigManager instance = new ConfigManager();
    /**
     * Same singleton as getInstance.
     */
    public static ConfigManager s() {
        return getInstance();
    }

    /** The settings of the servers the sessions use. */
    public c_2 t() {
        return c_2.INSTANCE;
    }

    /** The configuration the service last sent. */
    public ConfigStore u() {
        // Same object as getCache.
        return getCache();
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public ConfigManager() {
        long startTime = System.currentTimeMillis();
        cache = new ConfigStore();
        listeners = new ServerConfig();
        // Must run after cache and listeners are created, because loading the saved framework file
        // pushes its sections into both.
        initContext();
        long endTime = System.currentTimeMillis();
        PerfLog.w("ConfigManager init=" + (endTime-startTime));
    }

    /**
     * wns回来cfg更新通知
     * @param cookies: 唯一标识更新包是否过期
     * @param flag：场景标志位，用作收到包后的还原
     * @param raw：需要更新的配置项
     */
    public void onCfgUpdate(final String cookies, final int flag, final Map<String, byte[]> raw) {
        // A null or empty update changes nothing, not even the stored flag or cookies.
        if (null == raw || raw.isEmpty() ) {
            return ;
        }
        // The caller returns at once; decoding, file writes and notification all happen on a pool
        // thread.
        WnsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, Map<String, Object>> cfg = decodeBytes(raw);
                Log2.info(TAG, "onUpdateCfg, cookies=" + cookies + ",cookies.hash = "
                        + (cookies==null? 0:cookies.hashCode())
                        + ", flag=" + flag + ", printing all new cfg values...");
                logConfigs(cfg);
                /** 先保存到内存和文件中 */
                synchronized (wnsLock) {
                    // The flag and cookies go into both sets, so getCookies and getSceneFlag
                    // return them only after both sets were saved from the same update.
                    wnsConfig.mSceneFlag = flag;
                    wnsConfig.Cookies = cookies;
                    // Writes the framework file whenever the decoded map is non-empty, even if
                    // none of its seven sections is present.
                    saveWnsSections(cfg);
                }
                Map<String, Map<String, Object>> values = null;
                synchronized (busiLock) {
                    // The business set is loaded first so sections already on disk survive and
                    // only incoming sections replace them.
                    loadBusiIfNeeded();
                    busiConfig.mSceneFlag = flag;
                    busiConfig.Cookies = cookies;
                    // Merges the whole decoded map, so the business set also holds the framework
                    // sections.
                    mergeAndSave(cfg, BUSI_FILE_NAME, busiConfig);
                    // Copied while the lock is held, so later updates cannot alter what the caches
                    // and observers receive.
                    values = copyMap(busiConfig.value);
                }

                /** 再更新到内存中 */
                updateCaches(values);
                notifyConfigChanged(values);
            }
        });
    }

    /**
     * 初始化Context对象
     */
    public void initContext() {
        context = Global.getContext();
        loadWnsConfig();
    }

    /**
     * 在后台线程中打印所有配置项, 部分配置只打印值的hash
     * @param cfgs
     */
    public final void logConfigs(final Map<String, Map<String, Object>> cfgs) {
        if (null == cfgs || cfgs.isEmpty()) {
            return;
        }
        WnsThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() { // 一个map一行
                // Output is only timed and logged; the decoded map is read here while the update
                // thread reads it too.
                long start = System.currentTimeMillis();
                StringBuilder buffer = new StringBuilder();
                for (Map.Entry<String, Map<String, Object>> entry : cfgs.entrySet()) {
                    buffer.setLength(0);
                    buffer.append("main key = ");
                    buffer.append(entry.getKey());
                    buffer.append("{");
                    // For these four sections only each item's hashCode is logged, not the value
                    // itself.
                    if ("DownloadDirectIP_a".equals(entry.getKey()) ||
                            "PhotoABSvrList".equals(entry.getKey()) ||
                            "PhotoSvrList".equals(entry.getKey()) ||
                            "ExtraConfig".equals(entry.getKey())) {
                        buffer.append("only value hash || ");
                        if (null != entry.getValue()) {
                            for (Map.Entry<String, Object> item : entry.getValue().entrySet()) {
                                 buffer.append(item.getKey() + "=" + item.getValue().hashCode()+ ",");
                            }
                        }
                    } else {
                        buffer.append("values || ");
                        buffer.append(entry.getValue());
                    }
                    buffer.append("}");
                    Log2.info(TAG, buffer.toString());
                }
                long end = System.currentTimeMillis();
                Log2.notice(TAG, "configManager print  time cost=" + (end-start));
            }
        });
    }

    /**
     * Writes the Config through writeExternal into an app-private file, overwriting it; any
     * failure is only logged, so callers cannot tell whether the write happened.
     */
    public final void saveToFile(String fileName, Externalizable config) {
        ObjectOutputStream out = null;
        try {
            Log2.info(TAG, "saving cfg to file " + fileName);
            Context c = this.context;
            if (null == c) {
                return;
            }
            FileOutputStream fileOut = c.openFileOutput(fileName, Context.MODE_PRIVATE);
            out = new ObjectOutputStream(new BufferedOutputStream(fileOut));
            config.writeExternal(out);
        } catch (Exception e) {
            Log2.error(TAG, "saveConfig fail", e);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException ie) {
                    Log2.error(TAG, "saveConfig fail", ie);
                }
            }
        }
    }

    /** 合并配置, 有更新时写入文件 */
    public void mergeAndSave(Map<String, Map<String, Object>> cfg, String fileName, Config dest) {
        if (null == cfg) {
            return;
        }
        // Writes only when at least one section was replaced; identical contents still count as a
        // replacement.
        if (mergeInto(cfg, dest)) {
            saveToFile(fileName, dest);
        }
    }

    /**
     * 保存wns设置
     * @param wnsConfig
     */
    public final void saveWnsSections(final Map<String, Map<String, Object>> wnsConfig) {
        if (null == wnsConfig || wnsConfig.isEmpty()) {
            return;
        }
        // Only these seven sections are copied into the framework set; a section that is missing
        // or empty keeps its earlier value.
        putSection("LoginState", wnsConfig.get("LoginState"), this.wnsConfig);
        putSection("WNSSettting", wnsConfig.get("WNSSettting"), this.wnsConfig);
        putSection("TraceLog", wnsConfig.get("TraceLog"), this.wnsConfig);
        putSection("ReportSetting", wnsConfig.get("ReportSetting"), this.wnsConfig);
        putSection("WNSNewReportSetting", wnsConfig.get("WNSNewReportSetting"), this.wnsConfig);
        putSection("WNSServerList", wnsConfig.get("WNSServerList"), this.wnsConfig);
        putSection("WifiOptimalSer", wnsConfig.get("WifiOptimalSer"), this.wnsConfig);

        saveToFile(WNS_FILE_NAME, this.wnsConfig);
    }

    /**
     * Replaces the whole section under sectionKey with a fresh copy, so later changes to the
     * source map do not reach destConfig; returns false and leaves destConfig unchanged for a null
     * or empty section.
     */
    public final boolean putSection(String sectionKey, Map<String, Object> section, Config destConfig) {
        if (null != destConfig.value) {
            if (null != section && !section.isEmpty()) {
                Map<String, Object> newSection = new HashMap<String, Object>();
                newSection.putAll(section);
                // Items missing from the new section are dropped, because the old section is not
                // merged item by item.
                destConfig.value.put(sectionKey, newSection);
                return true;
            }
        }
        return false;
    }

    /**
     * 这里是直接对内存里的maps操作的
     * @param cfg
     * @param dest
     * @return 返回是否真的有更新，有更新，返回true
     */
    public final boolean mergeInto(Map<String, Map<String, Object>> cfg, Config dest) {
        boolean hasChanged = false;
        if (null != dest.value && null != cfg) {
            // Every non-empty incoming section is treated as a change, with no comparison against
            // the old value.
            for (String sectionKey : cfg.keySet()) {
                if (putSection(sectionKey, cfg.get(sectionKey), dest)) {
                    hasChanged = true;
                }
            }
        }
        return hasChanged;
    }

    /**
     * 更新配置缓存
     * @param cfg
     */
    public final void updateCaches(Map<String, Map<String, Object>> cfg) {
        if (null != cfg && !cfg.isEmpty()) {
            // Wrapped case-insensitively, so a lookup such as "traceLog" finds the section sent as
            // "TraceLog".
            Map<String, Map<String, Object>> insens = CaseInsensitiveHashMap.transform(cfg);
            cache.updateConfig(insens);
            listeners.onConfigUpdate(insens);
        }
    }

    /**
     * Each byte array is decoded as a UTF-8 DataBundle into one section; null items and empty
     * sections are dropped, and null or empty input returns null rather than an empty map.
     */
    public final Map<String, Map<String, Object>> decodeBytes(Map<String, byte[]> bytesMap) {
        if (bytesMap != null && bytesMap.size() != 0) {
            // Capacity is sized so that no rehash is needed under the 0.75 load factor; for 3
            // entries it is (int)(3 / 0.75) + 1 = 5.
            Map<String, Map<String, Object>> cfgMap = new HashMap<String, Map<String, Object>>(
                            (int) (bytesMap.size() / 0.75) + 1);

            for (String key : bytesMap.keySet()) {
                DataBundle inData = new DataBundle();
                inData.setEncoding("UTF-8"); // cfg decode
                inData.decode(bytesMap.get(key));
                if (!inData.isEmpty()) {
                    Map<String, Object> cfg = new HashMap<String, Object>(
                                    (int) (inData.size() / 0.75) + 1);

                    for (String secKey : inData.keySet()) {
                        if (inData.get(secKey) == null)
                            continue;

                        cfg.put(secKey, inData.get(secKey));
                    }

                    if (!cfg.isEmpty()) {
                        cfgMap.put(key, cfg);
                    }
                }
            }

            return cfgMap;
        }
        return null;
    }

    /**
     * 对cfg再重新打包
     * @param srcCfg
     * @return
     */
    public final Map<String, Map<String, Object>> copyMap(Map<String, Map<String, Object>> srcCfg) {
        // Returns null for null or empty input; null or empty sections are left out of the copy.
        Map<String, Map<String, Object>> cfg = null;
        if ( null != srcCfg && !srcCfg.isEmpty()) {
            cfg = new HashMap<String, Map<String, Object>>();
            for (Map.Entry<String, Map<String, Object>> entry : srcCfg.entrySet()) {
                Map<String, Object> section = entry.getValue();
                if (null == section || section.isEmpty()) {
                    continue;
                }
                // Section maps are new, but the value objects inside them are shared with the
                // source.
                Map<String, Object> newSection = new HashMap<String, Object>();
                // 添加一层拷贝, 防止cfg和cache出现关联
                newSection.putAll(section);
                cfg.put(entry.getKey(), newSection);
            }
        }
        return cfg;
    }

    /**
     * 同步方法
     * @return 返回所有的配置项
     */
    public Map<String, Map<String, Object>> getAllConfigs() {
        // Hands back a copy, so callers may edit it without touching busiConfig.
        synchronized (busiLock) {
            loadBusiIfNeeded();
            return copyMap(busiConfig.value);
        }
    }

    /**
     * 用于检测两个配置包的新旧
     * @return
     */
    public String getCookies() {
        String wnsCookies = null;
        synchronized (wnsLock) {
            wnsCookies = wnsConfig.Cookies;
        }
        String busiCookies= null;
        synchronized (busiLock) {
            loadBusiIfNeeded();
            busiCookies = this.busiConfig.Cookies;
        }
        String cookies = "";
        // Both sides must be set and equal; for example "a" and "a" give "a", while "a" and "b",
        // or a null on either side, give "".
        if (wnsCookies == null || busiCookies == null) {
            cookies = "";
        } else if (wnsCookies.equals(busiCookies)){
            cookies = wnsCookies;
        }
        Log2.info(TAG, "cookies.hash = " + cookies.hashCode());
        return cookies;
    }

    /**
     *
     * @return 用于在配置更新之后进行场景还原
     */
    public int getSceneFlag() {
        int wnsFlag = 0;
        synchronized (wnsLock) {
            wnsFlag = wnsConfig.mSceneFlag;
        }
        int busiFlag = 0;
        synchronized (busiLock) {
            loadBusiIfNeeded();
            busiFlag = this.busiConfig.mSceneFlag;
        }
        // Both flags must agree; for example 3 and 3 give 3, while 3 and 5 give 0.
        if (wnsFlag != busiFlag) {
            wnsFlag = 0;
        }
        Log2.info(TAG, "sceneFlag = " + wnsFlag);
        return wnsFlag;
    }

    /**
     *
     * @return 接收配置更新的对象
     */
    public ServerConfig getListeners() {
        return this.listeners;
    }

    /**
     * @return 返回保存所有更新配置项的cache
     */
    public ConfigStore getCache() {
        return this.cache;
    }
    /**
     *
     * @param key
     * @param defaultValue
     * @return 从cache中获取特定key的Long型的配置信息
     */
    public long getLongValue(String key, long defaultValue) {
        // Reads the cache, which holds what the last update or the framework file loaded into it.
        return getCache().getLong(key, defaultValue);
    }

    public final void loadBusiConfig() {
        synchronized (busiLock) {
            // A missing, unreadable or version-mismatched file yields a new empty Config, so
            // busiConfig is never left null after this call.
            busiConfig = readConfigFile(BUSI_FILE_NAME, this.context);
            if (null != busiConfig) {
                Log2.info(TAG, "busi config file exists!");
            }  else {
                busiConfig = new Config();
                Log2.warn(TAG, "busi config file not exists!");
            }
        }
    }

    /**
     * Serialized layout: int flag, int version, UTF cookies, int section count, then for each
     * section its UTF key, an int item count and pairs of UTF key and object; readExternal must
     * read fields in the order writeExternal writes them.
     */
    public static final class Config implements Externalizable {
        private static final long serialVersionUID = 7089438007967540671L;
        int mSceneFlag = 0;
        String Cookies = null;
        /**
         * Written as is; readConfigFile rejects any file whose stored version is not 7.
         */
        int version = 7;
        Map<String, Map<String, Object>> value = new HashMap<String, Map<String, Object>>();

        public Config() {
            Cookies = "";
            mSceneFlag = 0;
        }

        @Override
        public void readExternal(ObjectInput input) throws IOException,
        ClassNotFoundException {
            int cfgSize= 0;
            int itemCount = 0;
            mSceneFlag = input.readInt(); // 读取标记位
            version = input.readInt();// 读取版本
            Cookies = input.readUTF(); // 读取Cookies
            cfgSize = input.readInt(); // 读取配置上项的数量
            // Section counts are honoured only from 1 to 999; any other count reads no sections,
            // though the header fields are kept.
            if (cfgSize > 0 && cfgSize < 1000) {
                String sectionKey = null;
                int section_size = 0;
                Map<String, Object> section = null;

                while (cfgSize-- > 0) {
                    sectionKey = input.readUTF();// 读取key
                    section_size = input.readInt();// 一个key下面的value,是map: 读取value的数量
                    // Item counts follow the same rule, from 1 to 999.
                    if (section_size > 0 && section_size < 1000) {
                        section = new HashMap<String, Object>();
                        while (section_size-- > 0) {
                            String secKey = input.readUTF();
                            Object secObject = input.readObject();
                            section.put(secKey, secObject);
                            itemCount++;
                        }
                    }
                    if (null != sectionKey && null != section) {
                        value.put(sectionKey, section);
                    }
                }
            }
            Log2.info(TAG, "read cfg.size " + itemCount + ",cookies.hash=" +
                            (Cookies==null? 0:Cookies.hashCode())+ ",flag=" +  mSceneFlag);
        }

        @Override
        public void writeExternal(ObjectOutput output) throws IOException {
            output.writeInt(mSceneFlag);// 写入发送和接受包的标志
            output.writeInt(version);// 配置版本号
            output.writeUTF(Cookies);// 写入Cookies
            // The count is taken from value.size(), so it includes sections whose map is null.
            int cfgItemCount = value.size();// 写入配置项数目
            output.writeInt(cfgItemCount);
            int item_count = 0;
            Map<String, Object> tmp = null;
            if (cfgItemCount > 0) {
                for (Map.Entry<String, Map<String, Object>> entry : value.entrySet()) {
                    String key = entry.getKey();
                    tmp = entry.getValue();
                    output.writeUTF(key);
                    if (null != tmp) {
                        output.writeInt(tmp.size());
                        for (Map.Entry<String, Object> item : tmp.entrySet()) {
                            output.writeUTF(item.getKey());
                            output.writeObject(item.getValue());
                            item_count++;
                        }
                    } else {
                        // A null section is written with size 0, which readExternal skips on load.
                        output.writeInt(0);
                    }
                }
            }
            Log2.info(TAG, "save cfg.size " + item_count + ",cookies.hash=" +
                            (Cookies==null? 0:Cookies.hashCode()) + ",flag=" +  mSceneFlag);
        }
    }

    /**
     * Returns null when the name or context is null, the file is absent, any read fails, memory
     * runs out or the version differs; callers then start from an empty Config.
     */
    public Config readConfigFile(String configFileName, Context context){
        FileInputStream f = null;
        Config config = null;
        try {
            if ((null == configFileName) || (null == context)) {
                return null;
            }
            String configPath = context.getFilesDir().getAbsolutePath() + File.separator + configFileName;
            File configFile = new File(configPath);
            // Checked first, so a missing file is reported as such rather than through the
            // exception that openFileInput throws.
            if (!configFile.exists()) {
                Log2.info(TAG, configFile.getAbsolutePath() + " not exist");
                return null;
            }
            f = context.openFileInput(configFileName); // create a new input stream for reading from the file
            if (null == f) {
                Log2.info(TAG, "read null");
                return null;
            }
            // Created before the stream is read, so an OutOfMemoryError during reading is caught
            // by the handler below.
            config = new Config();// 先实例化, IO读取可能OOM
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(f));
            config.readExternal(in);
            try {
                if (config.version != 7) {
                    Log2.notice(TAG,"config versionCode not match, savedCode=" + config.version + ", expected versionCode=7");
                    return null;
                }
            } catch (Exception e) {
                Log2.notice(TAG, "read config version code fail");
                return null;
            }
        } catch (Exception e) {
            Log2.error(TAG, "loadConfig fail", e);
            return null;
        } catch (OutOfMemoryError e) {
            Log2.error(TAG, "loadConfig fail", e);
            return null;
        } finally {
            if (f != null) {
                try {
                    f.close();//记得关闭输入流 
                } catch (IOException e) {
                    Log2.error(TAG, "loadConfig fail", e);
                }
            }
        }
        return config;
    }

    /**
     * 从保存的配置文件中加载wns的配置
     */
    public final void loadWnsConfig() {
        Map<String, Map<String, Object>> values = null;
        synchronized (wnsLock) { // 先加载wns配置文件
            // The framework file is read under wnsLock; on failure an empty Config takes its
            // place, so wnsConfig is never null afterwards.
            wnsConfig = readConfigFile(WNS_FILE_NAME, this.context);
            if (null != wnsConfig) {
                values = copyMap(wnsConfig.value);
                Log2.info(TAG, "config file exists!");
            } else {
                wnsConfig = new Config();
                Log2.warn(TAG, "config file not exists!");
            }
        }

        // Values stay null when no file was loaded, and updateCaches ignores null, so the caches
        // are left untouched.
        updateCaches(values);
    }

    /**
     *  通知配置更新
     */
    public void notifyConfigChanged(Map<String, Map<String, Object>> values) {
        try {
            Log2.info(TAG, "notify cfg update");
            // Observable delivers nothing unless the changed flag is set; notifyObservers clears
            // it again.
            this.setChanged();
            this.notifyObservers(values);
        } catch (Exception e) {
            Log2.error(TAG, "notifyUpdateConfig fail!", e);
        }
    }

    /**载入业务配置*/
    public final void loadBusiIfNeeded() {
        // Java monitors are reentrant, so the nested lock taken in loadBusiConfig does not block
        // this thread.
        synchronized (busiLock) {
            if (null == busiConfig) {
                loadBusiConfig();
            }
        }
    }
}
