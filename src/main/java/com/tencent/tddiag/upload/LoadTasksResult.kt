/*
 * Holds loaded upload tasks together with a list of dropped keys.
 */
package com.tencent.tddiag.upload

data class LoadTasksResult(
    val tasks: List<UploadTask>,
    val droppedKeys: List<String>
)
