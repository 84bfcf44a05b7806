/*
 * Holds a name and an integer state plus a mutable string map of extra info, with equality and
 * hashing built on name and state alone.
 */
package app.core

/**
 * 应用状态信息
 *
 * @property name 名称
 * @property state 应用当前状态值
 * @property extraInfo 扩展信息映射
 */
class AppStateInfo {
    val name: String
    val state: Int
    val extraInfo: HashMap<String, String> = HashMap()

    /**
     * 默认构造函数
     */
    constructor() {
        this.name = "unknown"
        this.state = 0
    }

    /**
     * 带参数构造函数
     *
     * @param name 名称
     * @param state 应用当前状态值
     */
    constructor(name: String, state: Int) {
        this.name = name
        this.state = state
    }

    public override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || this.javaClass != o.javaClass) return false
        val that = o as AppStateInfo
        // extraInfo is left out, so two instances that differ only there compare equal, which
        // keeps equals consistent with hashCode.
        return state == that.state && name == that.name
    }

    public override fun hashCode(): Int {
        var result = name.hashCode()
        // Example: name "a" hashes to 97, so state 2 gives 97 * 31 + 2 = 3009.
        result = 31 * result + state
        return result
    }

    public override fun toString(): String {
        return "AppStateInfo(name='" + name + "', state=" + state + ", extraInfo=" + extraInfo + ")"
    }
}
