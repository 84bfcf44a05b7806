/*
 * Turns numbers and byte counts into short display strings. Two hand-written digit routines round
 * a non-negative double half up to hundredths, and formatSize picks between them; one keeps both
 * decimals, the other drops a zero hundredths digit. The byte-size methods pick a unit from KB to
 * TB, divide, and pass the quotient to formatSize, or to String.format for the one-decimal short
 * form. The other public methods forward to these, and formatFileInfo adds a date string after the
 * size. No state is kept between calls.
 */
package com.qq.qcloud.utils;

/**
 * 大小格式化工具类。
 * <p>
 * 用法：SizeFormatter.formatBytes(size) 最多保留 2 位小数（第二位为 0 时省略），
 * SizeFormatter.formatBytesPrecise(size) 始终保留 2 位小数，
 * SizeFormatter.formatBytesShort(size) 保留 1 位小数。
 */
public class SizeFormatter {

    /**
     * 格式化大小数字。
     *
     * @param size   大小值。
     * @param precise 如果为 true，始终显示 2 位小数；否则第二位小数为 0 时省略。
     * @return 格式化后的字符串。
     */
    public static String formatSize(final double size, final boolean precise) {
        return precise ? formatFixed(size) : formatTrimmed(size);
    }

    /**
     * 格式化为一位小数，等同于 {@code String.format("%.1f", value)}。
     * <p>
     * 用法：SizeFormatter.formatOneDecimal(112.5) -&gt;  "112.5"
     *
     * @param value 浮点值。
     * @return 格式化后的字符串。
     */
    public static String formatOneDecimal(double value) {
        // Rounds half up and follows the default locale, so the decimal separator can differ from
        // the '.' that formatTrimmed and formatFixed always write.
        return String.format("%.1f", value);
    }

    /**
     * 最多保留 2 位小数格式化，第二位小数为 0 时省略。
     * <p>
     * 例如：formatTrimmed(10.0) -> "10.0"，formatTrimmed(12.5) -> "12.5"，formatTrimmed(12.55) -> "12.55"
     *
     * @param size 大小值。
     * @return 格式化的字符串。
     */
    public static String formatTrimmed(final double size) {
        // Negative input is formatted by its magnitude with a minus in front, so the rounding
        // below only ever sees non-negative values.
        if (size < 0) {
            return "-" + formatTrimmed(-size);
        }
    
        final StringBuilder s = new StringBuilder();
        // Scales to hundredths and adds 0.5 before the cast truncates, which rounds half up:
        // 111.81640625 becomes 11181.64 plus 0.5, cast to 11182.
        long dec = (long) (size * 100 + 0.5);
    
        // mod is the place value of the digit being written; starting at 100 with p at 3
        // guarantees one integer digit, so 0.05 (dec 5) prints as "0.05".
        long mod = 100;
    
        int p = 3;
        // Raises mod to the highest power of ten not above dec, adding one to p each time; for dec
        // 1250, mod ends at 1000 and p at 4.
        while (mod * 10 <= dec) {
            mod *= 10;
            p++;
        }
    
        // p counts the digits still to write; the point goes in before the tenths digit at p 2,
        // and p 1 is the hundredths digit.
        for (; p > 0; p--) {
            if (p == 2) {
                s.append('.');
            }
            final long d = dec / mod % 10;
            mod /= 10;
            // Only a zero hundredths digit is dropped and the tenths digit always stays, so dec
            // 1000 prints "10.0" and dec 1250 prints "12.5".
            if (p == 1 && d == 0) {
                continue;
            }
            s.append((char) ('0' + d));
        }
        return s.toString();
    }

    /**
     * 使用固定精度格式化（2位小数），类似 String.format("%.2f")。
     * <p>
     * 例如：formatFixed(10.0) -> "10.00"，formatFixed(12.5) -> "12.50"
     *
     * @param size 大小值。
     * @return 格式化的字符串，始终显示 2 位小数。
     */
    public static String formatFixed(final double size) {
        // Same digit walk as formatTrimmed but without the zero check, so 12.5 gives "12.50" and
        // 0.05 gives "0.05".
        if (size < 0) {
            return "-" + formatFixed(-size);
        }
    
        final StringBuilder s = new StringBuilder();
        long dec = (long) (size * 100 + 0.5);
    
        long mod = 100;
    
        int p = 3;
        while (mod * 10 <= dec) {
            mod *= 10;
            p++;
        }
    
        for (; p > 0; p--) {
            if (p == 2) {
                s.append('.');
            }
            final long d = dec / mod % 10;
            mod /= 10;
    
            s.append((char) ('0' + d));
        }
        return s.toString();
    }

    /**
     * 格式化字节大小为可读格式（最多 2 位小数，第二位为 0 时省略）。
     * <p>
     * 用法：formatBytes(114500) -&gt; "111.82KB"
     */
    public static String formatBytes(final long size) {
        return formatByteSize(size, false);
    }

    /**
     * 格式化字节大小，支持精确模式。
     */
    public static String formatByteSize(final long size, final boolean precise) {
        // Zero prints as "0KB", and any count up to 1024 bytes is shown as one KB, so a one-byte
        // file never reads as zero.
        if (size == 0) {
            return "0KB";
        } else if (size <= 1024) {
            return precise ? "1.00KB" : "1.0KB";
        } else {
            // Units are tested from largest down; between 1000 and 1024 of a unit the value moves
            // to the next unit so the number stays under 1000: 1024000 bytes gives 0.9765625,
            // shown as "0.98MB" rather than "1000.0KB".
            String val = "";
            // The long literals keep 1024 to the fourth power from overflowing int arithmetic.
            if (size >= 1024L * 1024 * 1024 * 1024) {
                val += formatSize(1.0D * size / (1024L * 1024 * 1024 * 1024), precise);
                val += "TB";
            } else if (size >= 1024L * 1024 * 1024) {
                val += formatSize(1.0D * size / (1024L * 1024 * 1024), precise);
                val += "GB";
            } else if (size >= 1024L * 1024) {
                if (size >= 1000L * 1024 * 1024) {
                    val += formatSize(1.0D * size / (1024L * 1024) / 1024, precise);
                    val += "GB";
                } else {
                    val += formatSize(1.0D * size / (1024L * 1024), precise);
                    val += "MB";
                }
            } else if (size >= 1024) {
                if (size >= 1000L * 1024) {
                    val += formatSize(1.0D * size / 1024 / 1024, precise);
                    val += "MB";
                } else {
                    val += formatSize(1.0D * size / 1024, precise);
                    val += "KB";
                }
            }
            return val;
        }
    }

    /**
     * 格式化字节大小为可读格式（精简格式，"0.0"）。
     * <p>
     * 规则：最多 1 位小数，不足补 0。如：114500/1024=111.82K -&gt; 显示 "111.8K"
     */
    public static String formatBytesShort(final long size) {
        // Same unit ladder as formatByteSize, but each quotient goes through formatOneDecimal and
        // the suffix is one letter, so 1024000 bytes gives "1.0M" and zero gives "0.0K".
        if (size == 0) {
            return "0.0K";
        } else if (size <= 1024) {
            return "1.0K";
        } else {
            String val = "";
            if (size >= 1024L * 1024 * 1024 * 1024) {
                val += formatOneDecimal(1.0D * size / (1024L * 1024 * 1024 * 1024));
                val += "T";
            } else if (size >= 1024L * 1024 * 1024) {
                val += formatOneDecimal(1.0D * size / (1024L * 1024 * 1024));
                val += "G";
            } else if (size >= 1024L * 1024) {
                if (size >= 1000L * 1024 * 1024) {
                    val += formatOneDecimal(1.0D * size / (1024L * 1024) / 1024);
                    val += "G";
                } else {
                    val += formatOneDecimal(1.0D * size / (1024L * 1024));
                    val += "M";
                }
            } else if (size >= 1024) {
                if (size >= 1000L * 1024) {
                    val += formatOneDecimal(1.0D * size / 1024 / 1024);
                    val += "M";
                } else {
                    val += formatOneDecimal(1.0D * size / 1024);
                    val += "K";
                }
            }
            return val;
        }
    }

    /**
     * 格式化大小值；shouldReturnEmpty 为 true 时返回空字符串。
     */
    public static String formatBytesOrEmpty(final long value, final boolean shouldReturnEmpty) {
        // The flag is checked first, so value is not read when it is true.
        if (shouldReturnEmpty) {
            return "";
        }
        return formatBytesShort(value);
    }

    /**
     * 格式化大小值（精简格式，"0.0"）。
     * <p>
     * 例如：114500/1024=111.82K -&gt; 显示 "111.8K"
     */
    public static String formatBytesCompact(final long size) {
        return formatBytesShort(size);
    }

    /**
     * 格式化字节大小为精确格式（"0.00"）。
     */
    public static String formatBytesPrecise(final long size) {
        return formatByteSize(size, true);
    }

    public static String format(final long size) {
        return formatBytes(size);
    }

    /**
     * As formatBytesOrEmpty: empty when the flag is set (an online document has no size).
     */
    public static String format(final long size, final boolean empty) {
        return formatBytesOrEmpty(size, empty);
    }

    public static String formatSize(final long size) {
        return formatBytes(size);
    }

    /**
     * The sub line of a file row: its size, then its modify time as DateUtils.formatRelativeDate
     * shows it.
     */
    public static String formatFileInfo(final long size, final long modifyTime) {
        // Two spaces separate the size, which formatBytes writes with up to two decimals, from the
        // date text.
        return formatBytes(size) + "  " + DateUtils.formatRelativeDate(modifyTime);
    }
}
