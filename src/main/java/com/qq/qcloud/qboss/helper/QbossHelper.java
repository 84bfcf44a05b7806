/*
 * Chooses which splash ad to show and records its show, click and close events. pickSplash first
 * checks a per-app daily cap stored in shared preferences. It then keeps only ads whose time
 * window covers now and that still have remaining shows, sorts them by priority and returns the
 * first. reportShow feeds the same cap by raising today's counter, so the count that canShowToday
 * reads grows with each reported show. Normal qboss app ids skip filtering, the milestone reports
 * and the custom show event.
 */
package com.qq.qcloud.qboss.helper;

import android.util.SparseIntArray;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.qboss.QbossService;
import com.qq.qcloud.qboss.manager.QbossManager;
import com.qq.qcloud.qboss.model.SplashAd;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.utils.SpUtil;
import com.tencent.stat.StatService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QbossHelper {

    // daily show limit per qboss app id, -1 means unlimited
    private static final SparseIntArray maxShowCounts = new SparseIntArray();
    static {
        maxShowCounts.append(2428, 1000);
        maxShowCounts.append(2765, 1);
        maxShowCounts.append(2766, -1);
    }
    public static SplashAd pickSplash(List<SplashAd> list) {
        // Takes the app id from the first element, so every entry is treated as sharing one id; a
        // null or empty list yields null without the daily cap being checked.
        return CollectionUtils.isEmpty(list) ? null : pickSplash(list.get(0).appId, list);
    }

    public static SplashAd pickSplash(@QbossService.QbossAppIdType int appId,List<SplashAd> list) {
        if (!canShowToday(appId)) {
            return null;
        }
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // For a normal qboss id filterSplashes returns the caller's own list, so the sort below
        // reorders that list in place.
        List<SplashAd> newList = filterSplashes(list);
        if (CollectionUtils.isEmpty(newList)) {
            return null;
        }
        sortSplashes(newList);

        // After the ascending sort, index 0 holds the smallest priority value: with priorities 3,
        // 1 and 2, the ad with 1 is returned.
        return newList.get(0);
    }

    public static List<SplashAd> filterSplashes(List<SplashAd> list) {
        return CollectionUtils.isEmpty(list) ? null : filterSplashes(list.get(0).appId, list);
    }

    public static List<SplashAd> filterSplashes(@QbossService.QbossAppIdType int appId,List<SplashAd> list) {
        if (QbossManager.isNormalQboss(appId)) {
            LogUtil.e("QbossHelper", "normal qboss no filter");
            return list;
        }
        List<SplashAd> newList = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            LogUtil.e("QbossHelper", "splash list is null or size = 0 ");
            return newList;
        }

        for (SplashAd splash : list) {
            if (isAvailable(splash)) {
                newList.add(splash);
            }
        }
        return newList;
    }

    public static void sortSplashes(List<SplashAd> list) {
        if(list.isEmpty()){
            LogUtil.e("QbossHelper","list to sort is empty");
            return;
        }
        Collections.sort(list, new Comparator<SplashAd>() {
            @Override
            public int compare(SplashAd o1, SplashAd o2) {
                return o1.priority > o2.priority ? 1 : (o1.priority < o2.priority ? -1 : 0);
            }
        });
    }

    public static void reportClick(SplashAd item) {
        // The three flags passed to QbossManager.report mark show, click and close in that order,
        // and a click sets only the second.
        reportExpose(item, 0, 1, 0);
    }

    /**
     * show type define
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
    }

    public static void reportShow(SplashAd item) {
        reportExpose(item, 1, 0, 0);

        // The counter and stats change only after the exposure report, and a null item updates
        // nothing here just as reportExpose ignores it.
        if(item != null) {
            incrementShowCount(item.appId);
        }
        if(item != null && !QbossManager.isNormalQboss(item.appId)) {
            StatService.trackCustomKVEvent(VelneliaApplication.getInstance(), "qboss_splash_show_report", null);
        }
    }

    public static void reportClose(SplashAd item) {
        reportExpose(item, 0, 0, 1);
    }

    public static boolean canShowToday(int qbossAppId){
        int count = getShowCountToday(qbossAppId);
        // Ids missing from the table read as 0 through get(id, 0), so count < 0 fails and
        // canShowToday is false for them from the first call; only -1 lifts the cap.
        return maxShowCounts.get(qbossAppId, 0) == -1 || count < maxShowCounts.get(qbossAppId, 0);
    }

    public static void reportSplashTry() {
        StatService.trackCustomKVEvent(VelneliaApplication.getInstance(), "qboss_splash_try_report", null);
    }

    public static void reportSplashLocal() {
        StatService.trackCustomKVEvent(VelneliaApplication.getInstance(), "qboss_splash_local_report", null);
    }

    public static void reportSplashOnline() {
        StatService.trackCustomKVEvent(VelneliaApplication.getInstance(), "qboss_splash_online_report", null);
    }

    public static void reportSplashTimeout() {
        StatService.trackCustomKVEvent(VelneliaApplication.getInstance(), "qboss_splash_timeout_report", null);
    }

    private static int getShowCountToday(int qbossAppId) {
        // The key joins a fixed prefix, the app id and today's date string, so each new day reads
        // the default 0 and earlier days' keys are no longer read.
        return SpUtil.getInt("splash_count_today" + qbossAppId + getTodayDateString(), true, 0);
    }

    private static void incrementShowCount(int qbossAppId) {
        int showCount = getShowCountToday(qbossAppId) + 1;
        SpUtil.putInt("splash_count_today" + qbossAppId + getTodayDateString(), true, showCount);
        // Milestones fire only when the new count is exactly 1, 2 or 3, so the fourth and later
        // shows of a day report nothing.
        reportShowCountMilestone(qbossAppId,showCount);
    }

    private static void reportShowCountMilestone(int qbossAppId, int count) {
        if(QbossManager.isNormalQboss(qbossAppId))
            return;
        switch (count){
            case 1:
                StatisticsReporter.getInstance().report(40015);
                break;
            case 2:
                StatisticsReporter.getInstance().report(40016);
                break;
            case 3:
                StatisticsReporter.getInstance().report(40017);
                break;
        }
    }

    private static String getTodayDateString() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, but the string only has to differ from day to day to key
        // the counter.
        return calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static boolean isAvailable(SplashAd item) {
        if (item == null)
            return false;
        // Start and end times are compared in seconds and both bounds are inclusive, so an ad
        // still counts as available at exactly its endTime.
        long current = System.currentTimeMillis() / 1000;
        if (current < item.startTime || current > item.endTime)
            return false;
        return item.getRemaining() > 0;
    }

    private static void reportExpose(SplashAd item, int op1, int op2, int op3) {
        if (item == null)
            return;
        QbossManager.getInstance().report(item, op1, op2, op3);
    }

}
