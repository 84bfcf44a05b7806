/*
 * Keeps the user's permission entries in memory, keyed by id, and answers whether permission 6 is
 * granted and what message to show if it is not. fetchAndUpdatePermissionInfo queries the service
 * and, when the error code is 0, replaces the whole map with the returned list. Reading, clearing
 * and replacing are all synchronized on the instance.
 */
package app.feature

import com.qq.qcloud.service.PackMap
import com.qq.qcloud.utils.LogUtils
import common.SingletonHolder
import fragment.BaseListFragment
import app.action.ServiceActions
import app.action.WeakResultCallback

class PermissionManager {

    // 权限数据Map，key: 权限id，value: 权限数据
    private val permissions = LinkedHashMap<Int, BaseListFragment.PermissionInfo>()

    @Synchronized
    fun clearPermissions() {
        permissions.clear()
    }

    fun fetchAndUpdatePermissionInfo() {
        LogUtils.info(TAG, "fetchAndUpdatePermissionInfo start")
        ServiceActions.queryUserPermission(object : WeakResultCallback<PermissionManager>(this) {
            override fun onReceiveResult(permissionManager: PermissionManager, errCode: Int, resultData: PackMap) {
                // A nonzero error code leaves the current entries as they are. A null list does
                // the same, because the ?. chain stops before replacePermissions.
                if (errCode != 0) return
                val datas = resultData.get("com.qq.qcloud.userconfig.PERMISSION_INFO")
                LogUtils.info(TAG, "fetchAndUpdatePermissionInfo onReceiveResult, permissionInfos:$datas")
                (datas as List<BaseListFragment.PermissionInfo>?)
                        ?.associateBy { it.id }
                        ?.let(this@PermissionManager::replacePermissions)
            }
        }, 0, true)
    }

    @Synchronized
    fun getFailedMessage(): String = permissions[6]?.message ?: "文件加载失败，请稍后再试"

    @Synchronized
    fun isPermitted() = permissions[6]?.permitted ?: false

    @Synchronized
    private fun replacePermissions(newPermissions: Map<Int, BaseListFragment.PermissionInfo>) {
        // Clearing and filling inside one synchronized call means readers never see a
        // half-replaced map.
        permissions.clear()
        permissions.putAll(newPermissions)
    }

    companion object {
        private const val TAG = "PermissionManager"
        private val sInstance = object : SingletonHolder<PermissionManager, Void?>() {
            override fun create(param: Void?): PermissionManager {
                return PermissionManager()
            }
        }

        @JvmStatic
        fun getInstance(): PermissionManager = sInstance.get(null)
    }
}
