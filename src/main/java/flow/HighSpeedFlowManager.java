/*
 * Keeps the high-speed upload flow quota in static, process-wide fields and mirrors it to
 * preferences. updateFlow stores a summary, sets highSpeedActive once the used amount reaches a
 * positive total, and persists both numbers. loadFlowFromStorage rebuilds a summary from those
 * preferences and feeds it back through updateFlow. reset clears only the in-memory state.
 * readFlowConfig and getFlowConfigValue parse a separate cloud config string.
 */
package flow;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.PreferenceUtil;

import listing.TreeSummary;

public class HighSpeedFlowManager {

    /**
     * volatile so that a value written on one thread is visible to readers on other threads.
     */
    public static volatile boolean highSpeedActive;

    public static TreeSummary flowInfo;

    /**
     * Splits the "Upload_high_speed_flow_per_day" config on '|' and accepts only exactly four
     * parts. For example, "a|b|c|d" gives four parts, while "a|b|c" returns null, as does an empty
     * or missing config.
     */
    public static String[] readFlowConfig() {
        String configKey = VelneliaApplication.getInstance()
                .getCloudConfig().getConfigString("Upload_high_speed_flow_per_day", null);
        if (!TextUtils.isEmpty(configKey)) {
            String[] tmp = configKey.split("\\|");
            if (null != tmp && tmp.length == 4) {
                return tmp;
            }
        }
        return null;
    }

    public static String getFlowConfigValue() {
        String[] configFlowStr = readFlowConfig();
        if (null != configFlowStr) {
            // The fourth field of a valid four-part config, or null when the config is rejected.
            return configFlowStr[3];
        }
        return null;
    }

    public static void reset() {
        // Preferences are left untouched, so a later loadFlowFromStorage restores the stored
        // totals.
        HighSpeedFlowManager.highSpeedActive = false;
        flowInfo = null;
    }

    public static TreeSummary getFlowInfo() {
        return HighSpeedFlowManager.flowInfo;
    }

    public static boolean isHighSpeedActive() {
        return highSpeedActive;
    }

    public static void updateFlow(TreeSummary summary) {
        flowInfo = summary;
        // 总流量大于0且已用完时置为true
        if (flowInfo.usedSize >= flowInfo.totalSize && flowInfo.totalSize > 0) {
            // With total 100 and used 100 this becomes active. With total 0 and used 0 it stays
            // inactive, because the total must be positive.
            HighSpeedFlowManager.highSpeedActive = true;
        } else {
            HighSpeedFlowManager.highSpeedActive = false;
        }
        if (null != flowInfo) {
            // Stored so that loadFlowFromStorage can rebuild the same state after the process
            // restarts.
            PreferenceUtil.setLongByKey("tools_total_high_speed_flow", true, flowInfo.totalSize);
            PreferenceUtil.setLongByKey("tools_used_high_speed_flow", true, flowInfo.usedSize);
        }
    }

    public static void loadFlowFromStorage() {
        long totalFlow = PreferenceUtil.getLongByKey("tools_total_high_speed_flow", true, 0);
        long usedFlow = PreferenceUtil.getLongByKey("tools_used_high_speed_flow", true, 0);
        // 如果重来没有设置过流量包，totalSize 和 usedSize 都是默认值0
        if (totalFlow != 0) {
            // A stored total of 0 is the default, meaning no quota was ever saved, so the current
            // state is left as it is.
            TreeSummary summary = new TreeSummary();
            summary.totalSize = totalFlow;
            summary.usedSize = usedFlow;
            updateFlow(summary);
        }
    }
}
