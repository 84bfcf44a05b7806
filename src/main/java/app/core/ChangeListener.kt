package app.core

import com.lannefen.tds.foreground.observer.Observer

/**
 * 变更监听器
 *
 * <p>用于接收观察者事件的回调接口</p>
 */
interface ChangeListener {
    /**
     * 分发观察者数据事件
     *
     * @param flag 事件标志
     * @param obj 观察者数据对象
     */
    fun dispatchEvent(flag: Int, obj: Observer)
}
