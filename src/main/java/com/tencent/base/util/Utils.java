package com.tencent.base.util;

public class Utils {

    /**
     * Utility methods for bit operations.
     */
    public static final class Bit {
        /**
         * Check whether the flag contains:
         * ex: Utils.Bit.has(0x00011100, 0x00010000) will return true;
         * Utils.Bit.has(0x00011100, 0x00000010) will return false;
         * @param container the contain flag
         * @param flag the specified flag
         * @return true if container contains flag
         */
        public static final boolean has(int container, int flag) {
            // This is true only when every bit of flag is set. A flag of 0 always gives true.
            return (container & flag) == flag;
        }

        /**
         * Remove flag from container:
         * ex: remove(0x00011100, 0x00010000) will return 0x00001100;
         * remove(0x00011100, 0x00000100) will return 0x00011000;
         * @param container the container flag
         * @param flag the specified flag
         * @return the flag after the specified flag removed, the container unchanged if the flag specified
         *         is not included in the container
         */
        public static final int remove(int container, int flag) {
            // The XOR flips the flag bits, and the AND keeps only bits that were set in container.
            // For example, with 0b1100 and flag 0b0100, the XOR gives 0b1000 and the result is
            // 0b1000.
            return container & (container ^ flag);
        }

        /**
         * Add flag to container.
         * @param container the container flag
         * @param flag the flag to be added
         * @return the container with the flag being added
         */
        public static final int add(int container, int flag) {
            return container | flag;
        }

        /**
         * Get the log2 result, truncated to an int
         * ex: 0x00000100 will return 8; 0x00001000 will return 12
         */
        public static final int log2(final int n) {
            // Non-powers of two round down, so 0x300 gives 9. An n of 0 gives Integer.MIN_VALUE
            // (log is -Infinity), and a negative n gives 0 (log is NaN).
            return (int)(Math.log(n) / Math.log(2));
        }

    }
}
