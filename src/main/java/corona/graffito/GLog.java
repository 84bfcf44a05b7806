/*
 * Named loggers are cached per name, and each filters messages by a bit mask of enabled levels
 * plus an on/off switch, writing either to a custom Printer or to Android's Log. Global setters
 * walk every cached logger under the map lock. The two level setters also update the static mask
 * that new loggers copy when created, while the enable switch is not stored globally.
 */
package corona.graffito;

import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.Map;

public class GLog {

    /**
     * Each level owns one bit in value; above ORs that bit with the bits of every more severe
     * level, so a threshold enables itself and everything above it. For example WARN.above is
     * 1|2|4 = 7.
     */
    public static enum Level {

        ASSERT(1 << 0, (1 << 0), Log.ASSERT),
        ERROR(1 << 1, (1 << 0) | (1 << 1), Log.ERROR),
        WARN(1 << 2, (1 << 0) | (1 << 1) | (1 << 2), Log.WARN),
        INFO(1 << 3, (1 << 0) | (1 << 1) | (1 << 2) | (1 << 3), Log.INFO),
        DEBUG(1 << 4, (1 << 0) | (1 << 1) | (1 << 2) | (1 << 3) | (1 << 4), Log.DEBUG),
        VERBOSE(1 << 5, (1 << 0) | (1 << 1) | (1 << 2) | (1 << 3) | (1 << 4) | (1 << 5), Log.VERBOSE);

        public final int value;
        public final int above;
        public final int priority;

        Level(int value, int above, int priority) {
            this.value = value;
            this.above = above;
            this.priority = priority;
        }
    }

    public interface Printer {

        /**
         * 实现一个自定义的日志输出
         *
         * @param level 日志级别
         * @param name  日志名
         * @param msg   日志消息
         * @param e     日志异常
         */
        void println(Level level, String name, String msg, Throwable e);
    }

    /**
     * This is the OR of every above mask, equal to VERBOSE.above (63), so all six levels start
     * enabled.
     */
    private static final int ALL = Level.ASSERT.above |
            Level.ERROR.above | Level.WARN.above |
            Level.INFO.above | Level.DEBUG.above | Level.VERBOSE.above;

    private static final Map<String, GLog> LOGGER_MAP = new ArrayMap<>();

    /**
     * This is the default mask that each new logger's constructor copies; setLogLevelGlobal and
     * setLoggableGlobal keep it in step with the cached loggers.
     */
    private static volatile int logLevels = ALL;
    private static volatile Printer printer;

    /**
     * Returns one shared instance per name, creating it on first request under the map lock; a
     * null name is mapped to the fixed key "<null>".
     */
    public static GLog get(String name) {
        if (name == null) {
            name = "<null>";
        }
        synchronized (LOGGER_MAP) {
            GLog logger = LOGGER_MAP.get(name);
            if (logger == null) {
                logger = new GLog(name);
                LOGGER_MAP.put(name, logger);
            }

            return logger;
        }
    }

    /**
     * 设置所有日志模块启用关闭开关
     *
     * @param enabled 开关
     */
    public static void setEnableGlobal(boolean enabled) {
        // Only loggers cached now are changed; the constructor sets enabled to true, so loggers
        // created later start enabled.
        synchronized (LOGGER_MAP) {
            for (GLog logger : LOGGER_MAP.values()) {
                logger.setEnable(enabled);
            }
        }
    }

    /**
     * 设置所有日志模块日志级别
     *
     * @param logLevel 日志过滤级别，只有小于等于该级别的日志才会记录
     */
    public static void setLogLevelGlobal(Level logLevel) {
        if (logLevel == null) {
            logLevel = Level.VERBOSE;
        }

        synchronized (LOGGER_MAP) {
            // The mask is updated inside the same lock that get uses, so a logger created
            // concurrently either copies the new mask or is reached by the loop below.
            GLog.logLevels = logLevel.above;
            for (GLog logger : LOGGER_MAP.values()) {
                logger.setLogLevel(logLevel);
            }
        }
    }

    /**
     * 设置特定日志级别是否输出日志消息
     *
     * @param level 需要开启或关闭的日志级别
     * @param yes   是否开启
     */
    public static void setLoggableGlobal(Level level, boolean yes) {
        if (level == null) {
            level = Level.VERBOSE;
        }

        synchronized (LOGGER_MAP) {
            if (yes) {
                // Sets or clears only this level's own bit and leaves the others, e.g. disabling
                // DEBUG on mask 63 gives 47.
                GLog.logLevels |= level.value;
            } else {
                GLog.logLevels &= ~level.value;
            }

            for (GLog logger : LOGGER_MAP.values()) {
                logger.setLoggable(level, yes);
            }
        }
    }

    /**
     * 设置自定义的日志输出类
     *
     * @param p 自定义的日志输出类
     */
    public static void setPrinter(Printer p) {
        // The printer is read once per log call; null sends output through android.util.Log.
        printer = p;
    }

    private final String name;

    private volatile int levels;
    private volatile boolean enabled;

    private GLog(String name) {
        this.name = name;
        this.levels = logLevels;
        this.enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Every bit of level.value must be in the mask. With levels = 7 (WARN threshold), DEBUG's bit
     * 16 is absent, so this returns false; a null level is treated as VERBOSE.
     */
    public boolean isLoggable(Level level) {
        if (level == null) {
            level = Level.VERBOSE;
        }

        return enabled && ((levels & level.value) == level.value);
    }

    public GLog log(Level level, String msg) {
        return log(level, msg, null);
    }

    /**
     * 设置是否开启指定日志
     *
     * @param enabled 是否使能
     * @return self
     */
    public GLog setEnable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 设置日志级别
     *
     * @param level 日志过滤级别，只有小于等于该级别的日志才会记录
     * @return self
     */
    public GLog setLogLevel(Level level) {
        if (level == null) {
            level = Level.VERBOSE;
        }

        // Replaces the whole mask, which undoes earlier setLoggable changes.
        this.levels = level.above;
        return this;
    }

    /**
     * 设置特定日志级别是否输出日志消息
     *
     * @param level 需要开启或关闭的日志级别
     * @param yes   是否开启
     * @return self
     */
    public GLog setLoggable(Level level, boolean yes) {
        if (level == null) {
            level = Level.VERBOSE;
        }

        if (yes) {
            this.levels |= level.value;
        } else {
            this.levels &= ~level.value;
        }
        return this;
    }

    public GLog log(Level level, String msg, Throwable e) {
        if (level == null) {
            level = Level.VERBOSE;
        }

        if (!isLoggable(level)) {
            return this;
        }

        Printer p;
        // The volatile field is copied into a local, so a concurrent setPrinter(null) between the
        // check and the call cannot cause a null dereference.
        if ((p = printer) != null) {
            p.println(level, name, msg, e);
        } else {
            String tag = name;
            if (tag.length() > 23) {
                tag = name.substring(0, 23);   // Keep the tag within 23 characters.
            }
            if (null == e) {
                Log.println(level.priority, tag, msg);
            } else {
                // The stack trace is appended to the message on a new line, so the throwable is
                // written as part of one entry at the level's priority.
                Log.println(level.priority, tag, msg + '\n' + Log.getStackTraceString(e));
            }
        }
        return this;
    }

}
