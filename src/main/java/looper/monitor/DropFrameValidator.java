/*
 * Checks a drop-frame result and returns bit flags, where 0 means valid. checkDropFrameResult is
 * used when saving: it needs a total of at least 10 ms, no negative durations, a total of at most
 * twelve hours, and refresh durations whose sum does not exceed the total. validate needs a total
 * of at least 500 ms and positive sums of refresh counts and durations.
 */
package looper.monitor;

import com.tencent.rmonitor.base.meta.DropFrameResultMeta;

import org.jetbrains.annotations.NotNull;

public class DropFrameValidator {

    /**
     * An empty array gives false.
     */
    public static boolean hasNegativeValue(long[] nums) {
        for (long num : nums) {
            if (num < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 遍历单帧信息数组, 校验是否有正确数据
     *
     * @param meta 掉帧数据
     * @return 0-数据校验通过 其他-错误标志位
     */
    public static int validate(DropFrameResultMeta meta) {
        // Returns 1 for a null or bad-duration meta, and otherwise adds 64 and 128 for
        // non-positive sums. With both sums at zero, the result is 192.
        if (meta == null) {
            return 1;
        }

        if (isInvalidDuration(meta, 500L)) {
            return 1;
        }

        int ret = 0;
        if (DropFrameValidator.sumDurations(meta.refreshCount) <= 0L) {
            ret = 1 << 6;
        }

        if (DropFrameValidator.sumDurations(meta.refreshDuration) <= 0L) {
            ret = ret | (1 << 7);
        }

        return ret;
    }

    public static int checkDropFrameResult(DropFrameResultMeta meta) {

        if (meta == null) {
            return 1 << 0;
        }

        // A total of 5 ms is below the 10 ms floor, so the result is 1 and no other flag is
        // checked.
        if (isInvalidDuration(meta, 10L)) {
            return 1 << 0;
        }

        int ret = computeErrorFlags(meta);

        // 超过12小时
        if (meta.totalDuration > 43200000L) {
            ret = ret | (1 << 1);
        }

        // With refresh durations {300, 400} and a total of 600, the sum of 700 is larger, so bit 7
        // (128) is set.
        if (DropFrameValidator.sumDurations(meta.refreshDuration) > meta.totalDuration) {
            ret = ret | (1 << 7);
        }

        return ret;
    }

    /**
     * Sets bit 2 (4) for a negative suspend duration, bit 3 (8) for a negative hitches duration,
     * and bits 4 (16) and 5 (32) for any negative entry in the refresh arrays.
     */
    public static int computeErrorFlags(DropFrameResultMeta meta) {
        int ret = 0;
        if (meta.suspendDuration < 0L) {
            ret = ret | (1 << 2);
        }

        if (meta.hitchesDuration < 0L) {
            ret = ret | (1 << 3);
        }

        if (hasNegativeValue(meta.refreshCount)) {
            ret = ret | (1 << 4);
        }

        if (hasNegativeValue(meta.refreshDuration)) {
            ret = ret | (1 << 5);
        }
        return ret;
    }

    /**
     * A total of 1000 with hitches of 1200 counts as invalid, and so does any total below
     * lowMillis.
     */
    public static boolean isInvalidDuration(@NotNull DropFrameResultMeta meta, long lowMillis) {
        return meta.totalDuration < lowMillis
                || meta.totalDuration < meta.suspendDuration
                || meta.totalDuration < meta.hitchesDuration;
    }

    /**
     * Adds up all the entries, so an empty array gives 0.
     */
    public static long sumDurations(long[] durationList) {

        long totalDuration = 0L;
        for (long t : durationList) {
            totalDuration += t;
        }

        return totalDuration;
    }

}
