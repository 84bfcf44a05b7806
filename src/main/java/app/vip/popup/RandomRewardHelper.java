/*
 * Gates a reward screen per business scene using values stored through PreferenceUtil: an allowed
 * scene set, an interval in seconds, the last shown time, a message and a link. showIfEligible
 * checks that the activity is alive and asks shouldShowReward. launchRewardActivity then opens the
 * screen and records the time that the next check compares against. The save methods write the
 * settings these checks read.
 */
package app.vip.popup;

import android.app.Activity;
import android.content.Intent;

import com.qq.qcloud.activity.vip.ui.FunctionRandomRewardActivity;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.PreferenceUtil;

import java.util.Set;

import app.settings.AppConfig;

public class RandomRewardHelper {

    /**
     * 检查场景是否应该展示礼包领取界面
     * @param sceneId 业务场景标识
     * @return 是否应该展示
     */
    public static boolean shouldShowReward(String sceneId) {
        if (!AppConfig.isRandomRedEnvelopEnabled()) {
            return false;
        }

        long lastShownTime = getLastShownTime(sceneId);
        // Seconds become milliseconds here. Example: an interval of 3600 and a last show at T
        // allow the next show only after T + 3,600,000 ms.
        long intervalMs = getIntervalSeconds(sceneId) * 1000;
        long now = System.currentTimeMillis();

        // 禁用策略（interval < 0）：已展示过则不再展示
        if (lastShownTime > 0 && intervalMs < 0) {
            return false;
        }

        // 白名单校验：仅准入场景可展示
        if (!isSceneRecorded(sceneId)) {
            return false;
        }

        // 展示频率控制：距上次展示超过间隔才允许展示
        return now > lastShownTime + intervalMs;
    }

    /**
     * 获取指定场景的间隔展示时间（秒）
     * @param sceneId 业务场景标识
     * @return 间隔时间（秒），小于 0 表示展示过后不再展示
     */
    public static int getIntervalSeconds(String sceneId) {
        return PreferenceUtil.getRandomRewardInterval(sceneId);
    }

    /**
     * 获取指定场景的场景文案
     */
    public static String getSceneName(String sceneId) {
        return PreferenceUtil.getRandomRewardMessage(sceneId);
    }

    /**
     * 获取指定场景上次展示时间戳
     * @param sceneId 业务场景标识
     * @return 上次展示时间戳（毫秒）
     */
    public static long getLastShownTime(String sceneId) {
        return PreferenceUtil.getRandomRewardTime(sceneId);
    }

    /**
     * 获取场景对应的详情页跳转链接
     * @param sceneId 业务场景标识
     */
    public static String getRewardExtra(String sceneId) {
        return PreferenceUtil.getRandomRewardUrl(sceneId);
    }

    /**
     * 检查场景是否在库中
     * @param sceneId 业务场景标识
     * @return 是否在库中
     */
    public static boolean isSceneRecorded(String sceneId) {
        Set<String> sceneIds = PreferenceUtil.getRandomRewardSet();
        // An empty stored set means no scene is allowed.
        if (CollectionUtils.isEmpty(sceneIds)) {
            return false;
        }
        return sceneIds.contains(sceneId);
    }

    /**
     * 保存准入场景集合
     * @param sceneSet 场景ID集合
     */
    public static void saveSceneSet(Set<String> sceneSet) {
        // null is ignored, so the stored set is left as it was.
        if (sceneSet == null) return;
        PreferenceUtil.setRandomRewardSet(sceneSet);
    }

    /**
     * Stores the interval that shouldShowReward reads; a negative value makes the scene show only
     * once.
     */
    public static void saveSceneCount(String sceneId, int intervalSeconds) {
        PreferenceUtil.setRandomRewardInterval(sceneId, intervalSeconds);
    }

    public static void saveSceneValue(String sceneNum, String vale) {
        if (vale == null) return;
        PreferenceUtil.setRandomRewardMessage(sceneNum, vale);
    }

    /**
     * 记录指定场景的展示时间。调用时机：场景展示后
     * @param sceneId 业务场景标识
     */
    public static void recordShown(String sceneId) {
        PreferenceUtil.setRandomRewardTime(sceneId, System.currentTimeMillis());
    }

    /**
     * 保存场景对应的详情页跳转链接
     */
    public static void saveSceneExtra(String sceneId, String extra) {
        PreferenceUtil.setRandomRewardUrl(sceneId, extra);
    }

    /**
     * 带场景控制的礼包领取界面展示入口
     */
    public static void showIfEligible(Activity context, String sceneId) {
        if (!ActivityHelper.isActivityAlive(context)) {
            return;
        }
        if (shouldShowReward(sceneId)) {
            launchRewardActivity(context, sceneId);
        }
    }

    /**
     * 跳转到随机领红包界面
     */
    public static void launchRewardActivity(Activity context, String sceneId) {
        // Calling this directly skips the eligibility checks. The time is recorded only after
        // startActivity, and nothing is recorded when the activity is not alive.
        if (!ActivityHelper.isActivityAlive(context)) {
            return;
        }
        Intent intent = new Intent(context, FunctionRandomRewardActivity.class);
        intent.putExtra("INTENT_SCENE_ID", sceneId);
        context.startActivity(intent);
        recordShown(sceneId);
    }
}
