package app.layout

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

/**
 * 布局缓存：后台线程预先 inflate 布局，获取控件时优先使用缓存中的 view。
 */
interface LayoutCache {
    /**
     * 获取控件，container 不为空时附着到 container
     *
     * @param resId id
     * @param inflater inflater
     * @param container container
     * @return view
     */
    fun getView(@LayoutRes resId: Int, inflater: LayoutInflater, container: android.view.ViewGroup?): View

    /**
     * 预加载控件
     *
     * @param resId 预加载控件的 res id
     */
    fun preload(@LayoutRes resId: Int)

    /**
     * 使用缓存自身的 inflater 获取控件，不附着到任何 parent
     */
    fun inflate2(@LayoutRes resId: Int): View

    /**
     * 获取控件
     *
     * @param resId 获取的控件的 res id
     * @param container  要附着的 view parent.
     * @param attachToRoot 是否附着
     * @return view
     */
    fun obtainView(@LayoutRes resId: Int, inflater: LayoutInflater, container: android.view.ViewGroup?, attachToRoot: Boolean): View 

    /**
     * 取出预加载好的控件（取出后从缓存中移除），没有缓存时返回 null，由调用方自己 inflate
     *
     * @param cacheName 调用方的缓存名，只用于日志
     * @param resId 控件的 res id
     */
    fun getCachedView(cacheName: String?, @LayoutRes resId: Int): View?

    /**
     * 清除所有缓存
     */
    fun clear()
}
