/*
 * Holds configuration values sent from the server and keeps them in one SharedPreferences store,
 * with typed views over individual string keys. Grouped settings (feedback, share, upgrade, retry,
 * help, office, festivals) each have a holder class. A set method replaces the cached field and
 * writes that group's keys. Where a lazy getter exists, it loads the field from preferences on
 * first use and returns the same object afterwards. Many static helpers go through the
 * application's cloud config object and turn one string key into a flag, number, list or
 * JSON-derived value, mostly falling back to a fixed default when the key is absent.
 */
package app.settings;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.feature.RDeliveryManager;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.meta.datasource.DataSourceGroups;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.utils.FormatUtils;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.weiyun.lite.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端的配置
 * 
 */
public class AppConfig
{
    private final static String KEY_FEEDBACK_FLAG = "feedback_flag";
    private final static String KEY_SHARE_TO_QQ_FLAG = "share_to_qq_flag";
    private final static String KEY_SHARE_TO_WEIXIN_FLAG = "share_to_weixin_flag";
    private final static String KEY_SHARE_TO_WEIXIN_FRIEND_FLAG = "share_to_weixin_friend_flag";
    private final static String KEY_SHARE_TO_QZONE_FLAG = "share_to_qzone_flag";
    private final static String KEY_SHARE_TO_OTHER = "share_to_other";

    private final static String KEY_UPGRADE_SHOW = "upgrade_show";

    private final static String KEY_MAX_RETRY_TIMES = "max_retry_times";
    private final static String KEY_CLEAR_RETRY_TIME_SIZE = "clear_retry_time_size";
    private final static String KEY_ROLL_BACK_TIME = "roll_back_time";
    private final static String KEY_MAX_SRV_RETRY_TIMES = "max_srv_retry_times";
    private final static String KEY_MNVT = "mnvt";
    private final static String KEY_MSTB = "mstb";
    private final static String KEY_CONN_TO_WIFI = "conn_to_wifi";
    private final static String KEY_CONN_TO_MOBILE = "conn_to_mobile";
    private final static String KEY_READ_TO_WIFI = "read_to_wifi";
    private final static String KEY_READ_TIMEOUT_MOBILE = "read_timeout_mobile";
    private final static String KEY_NVT_INTERVAL = "nvt_interval";

    private final static String KEY_STAINED_USER = "StainedUser";
    private final static String KEY_HELP_URL = "HelpUrl";

    /**
     * Preference keys indexed by Festival.type: setFestivals stores a festival under
     * FESTIVAL_NAMES[type] and loadFestivals walks every entry, so only types 0 to 6 have a slot
     * and any other type throws ArrayIndexOutOfBoundsException when saved.
     */
    public final static String[] FESTIVAL_NAMES = { "", "FestivalNewYearDay", "FestivalChineseNewYear",
            "FestivalNewYearEve", "FestivalLantern", "FestivalDragonBoat", "FestivalMidAutumn" };

    private final static String KEY_EXPLORE_RED_DOT_ID = "explore_red_dot_id";
    private final static String KEY_EXPLORE_RED_DOT_NAME = "explore_red_dot_name";
    private final static String KEY_EXPLORE_RED_DOT_DESC = "explore_red_dot_desc";

    private final static String KEY_OWA_SUPPORT_EXTS = "owa_support_exts";
    private final static String KEY_OWA_MAX_FILE_SIZE = "owa_max_file_size";

    /**
     * Backing store for every key in this class; set once in the constructor and shared by all
     * load, get and set methods.
     */
    public SharedPreferences prefs;

    /**
     * Cached group settings stay null until their set method runs or, where a lazy getter exists,
     * until first read; each set replaces the whole object rather than editing it.
     */
    public FeedbackConfig feedbackConfig;
    public ShareConfig shareConfig;

    public UpgradeConfig2 upgradeConfig;
    public RetryConfig retryConfig;

    public HelpConfig helpConfig;

    public List<Festival> festivals;

    public OfficeConfig officeConfig;

    public AppConfig()
    {
        // Every key read or written by this class goes to this one preferences object taken from
        // the application.
        prefs = VelneliaApplication.getInstance().getTransferParam();
    }

    public static class FeedbackConfig
    {
        public boolean feedbackFlag;
    }

    public static class ShareConfig
    {
        public boolean shareToQq;
        public boolean shareToWeixin;
        public boolean shareToWeixinFriend;
        public boolean shareToQzone;
        public boolean shareToOther;
    }

    /**
     * show starts as true, the same default getUpgradeConfig uses when the key was never written.
     */
    public static class UpgradeConfig2
    {
        public boolean show;

        public UpgradeConfig2()
        {
            show = true;
        }
    }

    /**
     * Plain holder that setRetryConfig writes field by field, one key per field; clearRetrySize is
     * the only long, all the others are ints.
     */
    public static class RetryConfig
    {
        public int maxRetryTimes; // 最大重传次数
        public int maxSrvRetryTimes;
        public long clearRetrySize;
        public int rollBackTime;
        public int mnvt;
        public int mstb;
        public int connToWifi;
        public int connToMobile;
        public int readToWifi;
        public int readTimeoutMobile;
        public int nvtInterval;
    }

    public static class HelpConfig
    {
        public boolean stainedUser;
        public String helpUrl;
    }

    /**
     * Keeps supportExts as the raw comma-separated string for storage and supportExtList as its
     * normalized form; only setSupportExts keeps the two in step, so editing the list directly
     * leaves supportExts unchanged.
     */
    public static class OfficeConfig
    {
        public String supportExts;
        public List<String> supportExtList;
        public long maxFileSize;

        public OfficeConfig()
        {
            supportExtList = new ArrayList<String>();
        }

        public long getMaxFileSize() {
            return maxFileSize;
        }
        public List<String> getSupportExtList() {
            return supportExtList;
        }
        public String getSupportExts() {
            return supportExts;
        }
        public void setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
        }
        /**
         * Rebuilds supportExtList from the string: entries are split on commas, trimmed,
         * lower-cased and empty ones dropped, so " DOC, xls ,," gives [doc, xls]. Null or empty
         * input still stores the raw value but leaves the list empty.
         */
        public void setSupportExts(String exts) {
            this.supportExts = exts;
            supportExtList.clear();
            if (exts == null || exts.equals(""))
            {
                return;
            }
            String[] extArr = exts.split(",");
            if (extArr == null)
            {
                return;
            }
            for (String ext : extArr)
            {
                if (ext == null)
                {
                    continue;
                }
                ext = ext.trim().toLowerCase();
                if (ext.equals(""))
                {
                    continue;
                }
                supportExtList.add(ext);
            }
        }
    }

    /**
     * One festival: its type (the index into FESTIVAL_NAMES), its name and its dates, kept in a
     * TreeSet ordered by CalendarDateComparator so that they iterate in ascending order and
     * repeated dates collapse into one.
     */
    public static class Festival
    {
        public int type;
        public String name;
        public Set<CalendarDate> dates;

        /**
         * Builds a festival from the proto message, reading each field through its get() accessor;
         * dates go into the sorted set, so a date repeated in date_list is kept once.
         */
        public static Festival fromProto(VelneliaClient.FestivalInfo pb)
        {
            Festival festival = new Festival();
            festival.type = pb.type.get();
            festival.name = pb.name.get();
            festival.dates = new TreeSet<CalendarDate>(new CalendarDateComparator<CalendarDate>());
            for (VelneliaClient.DateInfo dateInfo : pb.date_list.get())
            {
                CalendarDate cd = new CalendarDate(dateInfo.year.get(), dateInfo.month.get(), dateInfo.day.get());
                festival.dates.add(cd);
            }
            return festival;
        }

        /**
         * Reverses toString: the input is type/name followed by year/month/day triples, so
         * "3/N/y/m/d/y/m/d" gives type 3, name N and two dates. A non-numeric part throws
         * NumberFormatException, a trailing incomplete triple throws
         * ArrayIndexOutOfBoundsException, and a name containing '/' shifts every later field.
         */
        public static Festival parse(String festivalString)
        {
            Festival festival = new Festival();
            String[] parts = festivalString.split("/");
            festival.type = Integer.valueOf(parts[0]);
            festival.name = parts[1];
            festival.dates = new TreeSet<CalendarDate>(new CalendarDateComparator<CalendarDate>());

            for (int i = 2; i < parts.length; i += 3)
            {
                int year = Integer.valueOf(parts[i]);
                int month = Integer.valueOf(parts[i + 1]);
                int day = Integer.valueOf(parts[i + 2]);
                CalendarDate cd = new CalendarDate(year, month, day);
                festival.dates.add(cd);
            }

            return festival;

        }

        /**
         * Writes type/name/ and then year/month/day/ for each date in sorted order; deleteCharAt
         * drops the final slash, so with no dates the result is just type/name.
         */
        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append(type).append("/").append(name).append("/");
            for (CalendarDate date : dates)
            {
                sb.append(date.year).append("/").append(date.month).append("/").append(date.day).append("/");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
    }

    /**
     * Stores a raw string under any key with a synchronous commit; getConfigString reads it back.
     */
    public void saveConfigValue(String key, String value)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Orders dates chronologically by packing each into year*10000 + month*100 + day, so month 3
     * and day 5 contribute 305 and a later year outweighs any month and day below 100. Equal
     * fields return 0, which is how the TreeSet in Festival treats two dates as one.
     */
    public static class CalendarDateComparator<T extends CalendarDate> implements Comparator<T>
    {

        @Override
        public int compare(T lhs, T rhs)
        {
            if (lhs.year == rhs.year && lhs.month == rhs.month && lhs.day == rhs.day)
            {
                return 0;
            } else
            {
                int s1 = lhs.year * 10000 + lhs.month * 100 + lhs.day;
                int s2 = rhs.year * 10000 + rhs.month * 100 + rhs.day;
                return s1 - s2;
            }
        }

    }

    /**
     * A year, month and day triple; fromMillis produces a 1-based month, and ordering inside
     * Festival comes from CalendarDateComparator rather than from compareTo.
     */
    public static class CalendarDate implements Comparable<Object>
    {
        public int year;
        public int month;
        public int day;

        public CalendarDate(int year, int month, int day)
        {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Calendar.MONTH is zero-based, so the +1 turns January into 1; the fields are taken in
         * the device's default time zone.
         */
        public static CalendarDate fromMillis(long millis)
        {
            Date date = new Date(millis);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));

        }

        public static CalendarDate fromDatasource(DataSourceGroups.DateGroup dg)
        {
            return new CalendarDate(dg.year, dg.month, dg.day);
        }

        /**
         * Returns 0 only when year, month and day all match; any other CalendarDate gives 1 and a
         * non-CalendarDate gives -1, so this tells equal from unequal but carries no order.
         */
        @Override
        public int compareTo(Object another)
        {
            if (!(another instanceof CalendarDate))
            {
                return -1;
            }
            CalendarDate anotherCdate = (CalendarDate) another;
            if (year == anotherCdate.year && month == anotherCdate.month && day == anotherCdate.day)
            {
                return 0;
            } else
            {
                return 1;
            }
        }

        public String toString()
        {
            return year + "/" + month + "/" + day;
        }

    }

    /**
     * Lazy getter: the first call loads from preferences, and later calls return the cached object
     * until setOfficeConfig or loadOfficeConfig replaces it.
     */
    public OfficeConfig getOfficeConfig() {

        if (officeConfig == null)
        {
            loadOfficeConfig();
        }

        return officeConfig;
    }

    /**
     * With nothing stored, the result has an empty extension list and a max size of 0.
     */
    public final void loadOfficeConfig() {
        OfficeConfig config = new OfficeConfig();
        config.setSupportExts(prefs.getString(KEY_OWA_SUPPORT_EXTS, ""));
        config.setMaxFileSize(prefs.getLong(KEY_OWA_MAX_FILE_SIZE, 0));
        officeConfig = config;
    }

    /**
     * Lazy getter: the first call parses the stored festivals, and later calls return the same
     * list until setFestivals or loadFestivals rebuilds it.
     */
    public List<Festival> getFestivals()
    {
        if (festivals == null)
        {
            loadFestivals();
        }
        return festivals;
    }

    /**
     * Rebuilds the list from scratch, one entry per FESTIVAL_NAMES key that has a non-empty stored
     * string, in FESTIVAL_NAMES order; a malformed stored string makes Festival.parse throw out of
     * this method.
     */
    public final void loadFestivals()
    {
        festivals = new ArrayList<Festival>();
        for (String name : FESTIVAL_NAMES)
        {
            String cfg = prefs.getString(name, "");
            if (!TextUtils.isEmpty(cfg))
            {
                Festival festivalCfg = Festival.parse(cfg);
                festivals.add(festivalCfg);
            }
        }
    }

    /**
     * Rebuilds the cached list from the argument, skipping null entries, and writes each festival
     * under its type's key. Two festivals of one type both stay in the list, but only the later
     * one is stored. Keys for types missing from the argument are not removed, so a later
     * loadFestivals can still return them. apply writes asynchronously.
     */
    public void setFestivals(List<Festival> festivals)
    {
        this.festivals = new ArrayList<Festival>();
        SharedPreferences.Editor editor = prefs.edit();
        for (Festival festival : festivals)
        {
            if (festival == null)
            {
                continue;
            }
            editor.putString(FESTIVAL_NAMES[festival.type], festival.toString());
            this.festivals.add(festival);
        }
        editor.apply();
    }

    /**
     * Missing keys give stainedUser false and an empty help URL.
     */
    public final void loadHelpConfig()
    {
        HelpConfig config = new HelpConfig();
        config.stainedUser = prefs.getBoolean(KEY_STAINED_USER, false);
        config.helpUrl = prefs.getString(KEY_HELP_URL, "");
        helpConfig = config;
    }

    /**
     * Each set method caches the given object and then writes all of its fields through one
     * editor, so the group's keys are committed together in a single synchronous write.
     */
    public void setFeedbackConfig(FeedbackConfig config)
    {
        this.feedbackConfig = config;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_FEEDBACK_FLAG, config.feedbackFlag);
        editor.commit();
    }

    public void setOfficeConfig(OfficeConfig config)
    {
        this.officeConfig = config;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_OWA_SUPPORT_EXTS, config.getSupportExts());
        editor.putLong(KEY_OWA_MAX_FILE_SIZE, config.getMaxFileSize());
        editor.commit();
    }

    /**
     * Gives -1 when the key is missing, because the default "-1" parses to it, and also when the
     * stored value is not an integer.
     */
    public int getAdReplayDuration() {
        int duration = -1;
        try {
             duration = Integer.valueOf(getConfigString("AdReplayDuration", "-1"));
        } catch (NumberFormatException e) {
        }
        return duration;
    }

    /**
     * Minutes to wait between two ad fetches of one position; -1 when the value is absent or not
     * an integer.
     */
    public long getAdFetchCooldownMinutes() {
        try {
            return Long.parseLong(getConfigString("AdFetchCooldownMinutes", "-1"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Writes the five share flags in one commit.
     */
    public void setShareConfig(ShareConfig config)
    {
        this.shareConfig = config;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_SHARE_TO_QQ_FLAG, config.shareToQq);
        editor.putBoolean(KEY_SHARE_TO_WEIXIN_FLAG, config.shareToWeixin);
        editor.putBoolean(KEY_SHARE_TO_WEIXIN_FRIEND_FLAG, config.shareToWeixinFriend);
        editor.putBoolean(KEY_SHARE_TO_QZONE_FLAG, config.shareToQzone);
        editor.putBoolean(KEY_SHARE_TO_OTHER, config.shareToOther);
        editor.commit();
    }

    public void setUpgradeConfig(UpgradeConfig2 config)
    {
        this.upgradeConfig = config;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_UPGRADE_SHOW, config.show);
        editor.commit();
    }

    /**
     * Writes all eleven retry values in one commit; it reads them from the retryConfig field,
     * which has just been set to config.
     */
    public void setRetryConfig(RetryConfig config)
    {
        this.retryConfig = config;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_MAX_RETRY_TIMES, retryConfig.maxRetryTimes);
        editor.putInt(KEY_MAX_SRV_RETRY_TIMES, retryConfig.maxSrvRetryTimes);
        editor.putLong(KEY_CLEAR_RETRY_TIME_SIZE, retryConfig.clearRetrySize);
        editor.putInt(KEY_ROLL_BACK_TIME, retryConfig.rollBackTime);
        editor.putInt(KEY_MNVT, retryConfig.mnvt);
        editor.putInt(KEY_MSTB, retryConfig.mstb);
        editor.putInt(KEY_CONN_TO_WIFI, retryConfig.connToWifi);
        editor.putInt(KEY_CONN_TO_MOBILE, retryConfig.connToMobile);
        editor.putInt(KEY_READ_TO_WIFI, retryConfig.readToWifi);
        editor.putInt(KEY_READ_TIMEOUT_MOBILE, retryConfig.readTimeoutMobile);
        editor.putInt(KEY_NVT_INTERVAL, retryConfig.nvtInterval);
        editor.commit();
    }

    public void setHelpConfig(HelpConfig config)
    {
        this.helpConfig = config;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_STAINED_USER, config.stainedUser);
        editor.putString(KEY_HELP_URL, config.helpUrl);
        editor.commit();
    }

    /**
     * Builds the cached upgrade config on the first call, with show defaulting to true when the
     * key was never written.
     */
    public UpgradeConfig2 getUpgradeConfig()
    {
        if (upgradeConfig == null)
        {
            upgradeConfig = new UpgradeConfig2();
            upgradeConfig.show = prefs.getBoolean(KEY_UPGRADE_SHOW, true);
        }
        return upgradeConfig;
    }

    /**
     * Plain string lookup behind most of the typed getters; returns defValue when the key is
     * absent.
     */
    public String getConfigString(String key, String defValue)
    {
        return prefs.getString(key, defValue);
    }

    /**
     * Same lookup as getConfigString under another name.
     */
    public String getString(String key, String defValue)
    {
        return getConfigString(key, defValue);
    }

    /**
     * Size in metres of the cells places are grouped by; 1000 when the config has no usable value.
     */
    public double getPoiCellSize()
    {
        try {
            return Double.parseDouble(getConfigString("Poi_cell_size", "1000"));
        } catch (NumberFormatException e) {
            return 1000d;
        }
    }

    /**
     * Turns the server key into the stored upgrade flag: only the exact string "0" hides. A
     * missing key (default "1"), "1" or any other text gives show true, and setUpgradeConfig then
     * caches and persists the result.
     */
    public void refreshUpgradeConfig()
    {
        UpgradeConfig2 config = new UpgradeConfig2();
        String show = getConfigString("Update_show_button", "1");
        config.show = !"0".equals(show);

        setUpgradeConfig(config);
    }

    /**
     * Reads through the application's cloud config object rather than this instance; 500 is both
     * the missing-key default and the result when the value is not an integer.
     */
    public int getShareMaxItemNum() {

        int maxNum = 500;
        try {
            String maxNumStr = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                    "Share_max_item_num", "500");
            maxNum = Integer.valueOf(maxNumStr);

        } catch (NumberFormatException e) {
        }

        return maxNum;
    }

    /**
     * Returns the stored text run through FormatUtils.parseInt, or 3 when the key is missing or
     * empty.
     */
    public static int getAlbumBelbeVelLaunchTime() {
        String time = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Album_backup_guide_request_launch_time", "");
        if (!TextUtils.isEmpty(time)) {
            return FormatUtils.parseInt(time);
        }
        return 3;
    }

    /**
     * Returns the stored text run through FormatUtils.parseInt, or 100 when the key is missing or
     * empty.
     */
    public static int getFileBelbeVelLaunchTime() {
        String time = VelneliaApplication.getInstance().getCloudConfig().getConfigString("File_backup_guide_request_launch_time", "");
        if (!TextUtils.isEmpty(time)) {
            return FormatUtils.parseInt(time);
        }
        return 100;
    }

    /**
     * True only when the value is exactly "1", which markServiceTermsKnowReset writes; a missing
     * key reads as "0" and gives false.
     */
    public static boolean isServiceTermsKnowReset() {
        String isServiceTermsKnowReset = VelneliaApplication.getInstance().getCloudConfig().getConfigString("WY_SERVICE_TERMS_KNOW_RESETED", "0");
        return TextUtils.equals(isServiceTermsKnowReset, "1");
    }

    public static void markServiceTermsKnowReset() {
        VelneliaApplication.getInstance().getCloudConfig().saveConfigValue("WY_SERVICE_TERMS_KNOW_RESETED", "1");
    }

    public static String getServiceTips() {
        return VelneliaApplication.getInstance().getCloudConfig().getConfigString("ServiceAjustment_tips", "");
    }

    public static String getVipRenewalTips() {
        return VelneliaApplication.getInstance().getCloudConfig().getConfigString("ServiceAjustment_vip_renewal", "");
    }

    // Space_info: {"non_vip" : n, "vip" : [n, ...], "svip" : [n, ...]}
    public static int getSpaceLimit(boolean isVip, boolean isSvip) {
        // Defaults are 10, 3*1024 and 6*1024, and only the first element of each array is used. A
        // parse failure keeps whatever was read before it, so a valid non_vip with no vip array
        // gives the configured non_vip but the default vip and svip. svip wins when both flags are
        // set.
        String spaceJson = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Space_info", "");
        int normal = 10;
        int vip = 3 * 1024;
        int svip = 6 * 1024;
        if (!TextUtils.isEmpty(spaceJson)) {
            try {
                JSONObject json = new JSONObject(spaceJson);
                normal = json.getInt("non_vip");
                vip = json.getJSONArray("vip").getInt(0);
                svip = json.getJSONArray("svip").getInt(0);
            } catch (JSONException e) {
                LogUtils.logError("CloudConfig", e.getMessage());
            }
        }

        if (isSvip) {
            return svip;
        }
        return isVip ? vip : normal;
    }

    public static String getFrozenTips() {
        return VelneliaApplication.getInstance().getCloudConfig().getConfigString("ServiceAjustment_frozen_tips", "");
    }

    /**
     * Splits on '|', escaped because split takes a regex, and parses each piece, so "3|7" gives
     * [3, 7]. A missing or empty value returns null, not an empty array.
     */
    public static int[] getReportDirFileInfoIds() {
        String ids = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Enable_report_dir_file_info", "");
        int[] result = null;
        if (!TextUtils.isEmpty(ids)) {
            String[] idstr = ids.split("\\|");
            result = new int[idstr.length];
            for (int i = 0; i < idstr.length; i++) {
                result[i] = FormatUtils.parseInt(idstr[i]);
            }
        }
        return result;
    }

    /**
     * Enabled only when the value is present and parses to 1; the missing-key default "0" keeps it
     * off.
     */
    public static boolean isRandomRedEnvelopEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Enable_activity_random_red_envelop", "0");
        return !TextUtils.isEmpty(enable) && FormatUtils.parseInt(enable) == 1;
    }

    /**
     * Shares its key with getReportDirFileInfoIds, so one stored value is read both as an id list
     * and as this flag. A missing key defaults to "1", and an empty value also counts as enabled.
     */
    public static boolean isReportDirFileInfoEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Enable_report_dir_file_info", "1");
        return TextUtils.isEmpty(enable) || FormatUtils.parseInt(enable) == 1;
    }

    /**
     * Reads a JSON object from RDeliveryManager; FreeFlowConfig.parse turns a null result into a
     * disabled config.
     */
    public static FreeFlowConfig getFreeFlowConfig() {
        return FreeFlowConfig.parse(RDeliveryManager.getInstance().getObject("freeflowConfig"));
    }

    public static HashMap<Integer, Integer> getDownloadChannelCounts(NetworkUtils.NetworkType networkType) {
        // Starts from the defaults 1 to 6 and 2 to 4, then overwrites them from the channelCount
        // block for the network type, with "other" covering any type not listed. With no remote
        // object the defaults are returned. A missing block or key stops at the JSONException, so
        // a WiFi block with "1" but no "2" gives its own value for 1 and the default 4 for 2.
        HashMap<Integer, Integer> channelCount = new HashMap<>();
        channelCount.put(1, 6);
        channelCount.put(2, 4);

        try {
            JSONObject jsonObject = RDeliveryManager.getInstance().getObject("userDownloadConfig");
            if (jsonObject == null) {
                return channelCount;
            }
            JSONObject channelInfo = jsonObject.getJSONObject("channelCount");
            switch (networkType) {
                case WIFI:
                    channelCount.put(1, channelInfo.getJSONObject("WiFi").getInt("1"));
                    channelCount.put(2, channelInfo.getJSONObject("WiFi").getInt("2"));
                    break;
                case MOBILE_4G:
                    channelCount.put(1, channelInfo.getJSONObject("4G").getInt("1"));
                    channelCount.put(2, channelInfo.getJSONObject("4G").getInt("2"));
                    break;
                case MOBILE_5G:
                    channelCount.put(1, channelInfo.getJSONObject("5G").getInt("1"));
                    channelCount.put(2, channelInfo.getJSONObject("5G").getInt("2"));
                    break;
                default:
                    channelCount.put(1, channelInfo.getJSONObject("other").getInt("1"));
                    channelCount.put(2, channelInfo.getJSONObject("other").getInt("2"));
                    break;
            }
        } catch (JSONException e) {
            LogUtils.logErrorThrowable("CloudConfig", "failed to get download channelCount", e);
        }

        return channelCount;
    }

    /**
     * Unlike most flags here, an empty stored value counts as enabled; the missing-key default "0"
     * still gives false.
     */
    public static boolean isShareWithNoteToWxAppletEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                    "Enable_share_with_note_to_wxapplet", "0");

        return TextUtils.isEmpty(enable) || FormatUtils.parseInt(enable) == 1;
    }

    /**
     * As with the previous flag, an empty value counts as enabled while a missing key ("0") gives
     * false.
     */
    public static boolean isShareWithoutNoteToWxAppletEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                "Enable_share_without_note_to_wxapplet", "0");

        return TextUtils.isEmpty(enable) || FormatUtils.parseInt(enable) == 1;
    }

    /**
     * True when the value is 0, missing (default "0") or not an integer; only a non-zero integer
     * turns the appeal on.
     */
    public boolean isSecurityAppealDisabled() {
        try {
            int isenable = Integer.valueOf(getConfigString("Enable_security_appeal", "0"));
            return isenable == 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Minutes between two splash shows; -1 when the config has no usable value.
     */
    public int getSplashIntervalMinutes() {
        String value = getConfigString("Splash_interval_minutes", "");
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Whether the appeal page is opened with the share key alone.
     */
    public boolean useShareKeyAppeal() {
        String enable = getConfigString("Enable_sharekey_appeal", "0");
        return !TextUtils.isEmpty(enable) && FormatUtils.parseInt(enable) == 1;
    }

    /**
     * An empty value counts as enabled; a missing key falls back to "0" and gives false.
     */
    public static boolean isActJaldaRaEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Enable_act_share_reward", "0");
        return TextUtils.isEmpty(enable) || FormatUtils.parseInt(enable) == 1;
    }

    public static boolean isRewardAdEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString("EnableRewardAD", "0");
        return !TextUtils.isEmpty(enable) && FormatUtils.parseInt(enable) == 1;
    }

    public static boolean isNotificationEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString("EnableNotification", "0");
        return !TextUtils.isEmpty(enable) && FormatUtils.parseInt(enable) == 1;
    }

    public static boolean isExploreCenterEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString("Enable_ExploreCenter", "0");
        return !TextUtils.isEmpty(enable) && FormatUtils.parseInt(enable) == 1;
    }

    /**
     * Parses with Integer.valueOf rather than FormatUtils.parseInt, so a non-numeric stored value
     * throws NumberFormatException to the caller.
     */
    public static boolean isTencentDocEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                "Enable_tencent_doc", "0");
        return !TextUtils.isEmpty(enable) && Integer.valueOf(enable) == 1;
    }

    public static boolean isShareVideoSaveEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                "EnableShareVideoSave", "0");
        return !TextUtils.isEmpty(enable) && FormatUtils.parseInt(enable) == 1;
    }

    public static boolean isAdDownloadListEnabled() {
        String enable = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                "EnableADDownloadList", "0");
        return !TextUtils.isEmpty(enable) && FormatUtils.parseInt(enable) == 1;
    }

    /**
     * The missing-key default is "1", so this reports disabled unless the server sends another
     * value.
     */
    public static boolean isX5Disabled() {
        String disabledX5 = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                "DisableX5", "1");
        return !TextUtils.isEmpty(disabledX5) && FormatUtils.parseInt(disabledX5) == 1;
    }

    /**
     * Returns 0 when the key is missing or empty; otherwise returns whatever FormatUtils.parseLong
     * gives for the text.
     */
    public static long getDecompressMaxSize() {
        String config = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                "Decompress_max_size", "0");
        if (!TextUtils.isEmpty(config)) {
            return FormatUtils.parseLong(config);
        } else {
            return 0;
        }
    }

    /**
     * Reads prefs directly rather than through getConfigString; returns 1000 when the value is
     * absent or empty and also when it is not a number.
     */
    public double getCloudPicAggregateDistance() {

        String value = prefs.getString("CloudPic_aggregate_distance", null);
        LogUtils.logDebug("CloudConfig", "value=" + value);
        if (TextUtils.isEmpty(value)) {
            return 1000;
        }
        double result = 1000;
        try {
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // ignore
        }
        return result;
    }

    /**
     * Returns the '|'-separated parts only when there are exactly three, as in "a|b|c"; any other
     * count, or a missing value, gives null. Each getVideoPreviewValue method calls this again and
     * re-reads prefs.
     */
    public String[] getVideoPreviewRateAndResolution() {

        String value = prefs.getString("VideoPreview_rate_and_resolution", null);
        LogUtils.logDebug("CloudConfig", "value=" + value);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] strs = value.split("\\|");
        if (strs != null && strs.length == 3) {
            return strs;
        }
        return null;
    }

    /**
     * Returns 0 when the setting is unusable; a first part that is not a number throws
     * NumberFormatException to the caller.
     */
    public long getVideoPreviewValue0() {
        long sz = 0;
        String[] strs = getVideoPreviewRateAndResolution();
        if (strs != null) {
            sz = Long.parseLong(strs[0]);
        }
        return sz;
    }

    /**
     * Returns 0 when the setting is unusable; a second part that is not a number throws
     * NumberFormatException to the caller.
     */
    public int getVideoPreviewValue1() {
        int val = 0;
        String[] strs = getVideoPreviewRateAndResolution();
        if (strs != null) {
            val = Integer.parseInt(strs[1]);
        }
        return val;
    }

    /**
     * Returns 0 when the setting is unusable; a third part that is not a number throws
     * NumberFormatException to the caller.
     */
    public int getVideoPreviewValue2() {
        int val = 0;
        String[] strs = getVideoPreviewRateAndResolution();
        if (strs != null) {
            val = Integer.parseInt(strs[2]);
        }
        return val;
    }

    /**
     * Lazy getter: loads from preferences on the first call and returns the cached object
     * afterwards.
     */
    public HelpConfig getHelpConfig()
    {
        if (helpConfig == null)
        {
            loadHelpConfig();
        }
        return helpConfig;
    }

    /**
     * Writes the three red-dot keys in one asynchronous apply; clearExploreRedDot removes the same
     * three, after which getExploreMetaId returns -1.
     */
    public void setExploreRedDot(int id, String name, String desc) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_EXPLORE_RED_DOT_ID, id);
        editor.putString(KEY_EXPLORE_RED_DOT_NAME, name);
        editor.putString(KEY_EXPLORE_RED_DOT_DESC, desc);
        editor.apply();
    }

    /** The explore centre notice's id, -1 when there is none. */
    public int getExploreMetaId() {
        return prefs.getInt(KEY_EXPLORE_RED_DOT_ID, -1);
    }

    public String getExploreFileText() {
        return prefs.getString(KEY_EXPLORE_RED_DOT_DESC, "");
    }

    public void clearExploreRedDot() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_EXPLORE_RED_DOT_ID);
        editor.remove(KEY_EXPLORE_RED_DOT_NAME);
        editor.remove(KEY_EXPLORE_RED_DOT_DESC);
        editor.apply();
    }

    /**
     * Immutable result of parse, with every field final.
     */
    public static class FreeFlowConfig {
        public final boolean enabled;
        public final String detailText;
        public final String jumpUrl;

        public FreeFlowConfig(boolean enabled, String detailText, String jumpUrl) {
            this.enabled = enabled;
            this.detailText = detailText;
            this.jumpUrl = jumpUrl;
        }

        /**
         * A null object gives a disabled config with empty strings. Otherwise enable must be
         * exactly 1, and missing fields fall back to 0 and empty strings through optInt and
         * optString.
         */
        public static FreeFlowConfig parse(JSONObject object) {
            if (object == null) {
                return new FreeFlowConfig(false, "", "");
            }
            boolean enable = object.optInt("enable", 0) == 1;
            String detailText = object.optString("detailText", "");
            String jumpUrl = object.optString("jumpUrl", "");
            return new FreeFlowConfig(enable, detailText, jumpUrl);
        }
    }
}
