/*
 * Carries framework settings: two flags fixed at construction, plus a logger, a change listener
 * and an active switch that can be set afterwards. Equality covers only the two fixed flags.
 */
package app.core

/**
 * 框架配置
 *
 * @property isDebug 是否开启调试模式，开启后会输出调试日志
 * @property isGlobalLifecycle 是否启用全局生命周期监听
 * @property logger 日志记录器，用于框架日志输出
 * @property handler 配置处理器，始终为 null
 * @property listener 变更监听器，用于接收观察者事件
 * @property isActive 是否激活
 */
class Config2 {
    val isDebug: Boolean

    val isGlobalLifecycle: Boolean

    var logger: Logger2? = null

    var listener: ChangeListener? = null

    var isActive: Boolean = false

    constructor(isDebug: Boolean = false, enableGlobalLifecycle: Boolean = false) {
        this.isDebug = isDebug
        this.isGlobalLifecycle = enableGlobalLifecycle
    }
    var handler: ConfigHandler?
        get() = null
        set(value) {
        }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val config = o as Config2
        // logger, listener, isActive and handler are ignored, so configs that differ only in those
        // compare equal.
        return isDebug == config.isDebug && isGlobalLifecycle == config.isGlobalLifecycle
    }

    override fun hashCode(): Int {
        var result = if (isDebug) 1 else 0
        // Each flag contributes 0 or 1: debug on with global lifecycle off gives 31, and both on
        // give 32.
        result = 31 * result + if (isGlobalLifecycle) 1 else 0
        return result
    }

    override fun toString(): String {
        return "Config(isDebug=$isDebug, enableGlobalLifecycle=$isGlobalLifecycle)"
    }
}
