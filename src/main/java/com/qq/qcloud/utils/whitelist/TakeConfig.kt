package com.qq.qcloud.utils.whitelist

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Prefers the valid locally stored config; otherwise picks the first valid candidate,
 * reports it on the main thread and stores it locally.
 */
internal suspend fun CoroutineScope.takeConfig(callback: (config: ASWLCfg?) -> Unit) {
    // A valid local config wins and no online fetch is made.
    val localCfg = ASWLCfgHelper.loadLocal()
    if (localCfg != null && ASWLCfgHelper.isValid(localCfg)) {
        ASWLCfgHelper.currentConfig = localCfg
        launch(Dispatchers.Main) { callback(localCfg) }
        return
    }
    val list = ASWLCfgHelper.fetchOnline()
    val config = list.firstOrNull { cfg -> ASWLCfgHelper.isValid(cfg) }
    // Null is also stored as current when no candidate is valid, so an old current config is
    // cleared.
    ASWLCfgHelper.currentConfig = config
    launch(Dispatchers.Main) { callback(config) }
    // This save happens after the callback has only been queued on Main, so it can finish before
    // the callback runs.
    config?.let { ASWLCfgHelper.saveLocal(it) }
}
