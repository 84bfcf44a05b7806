package com.lannefen.tds.foreground.observer

import android.app.Application
import app.core.ChangeListener
import java.util.HashMap

/**
 * 观察者
 */
interface Observer {
    /**
     * 链接其他观察者
     *
     *
     * @param priority 链接对象的优先级
     * @param from 链接对象
     */
    fun linkObserver(priority: Int, from: Observer) {}

    /**
     * 初始化
     *
     * @param application 上下文
     * @param listener 监听器
     */
    fun initialize(application: Application, listener: ChangeListener)

    /**
     * 获取观察者优先级
     *
     *
     * @return 优先级
     */
    fun getPriority(): Int

    /**
     * 设置配置文件
     *
     * @param config key-value格式的配置文件
     */
    fun setConfig(config: HashMap<String, String>) {}

    /**
     * 获得名字，默认是类名字
     *
     * @return 名字
     */
    fun getName(): String {
        // The default name is the runtime class name, so subclasses that don't override it report
        // their own fully qualified class name.
        return this.javaClass.name
    }
}
