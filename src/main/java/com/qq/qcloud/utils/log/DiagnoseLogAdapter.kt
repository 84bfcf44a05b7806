/*
 * Connects the diagnostic SDK's logging hooks to the app's own logging. Flush and print calls go
 * straight to LogUtils, and getLogFiles turns a second-based time range into at most one existing
 * log file.
 */
package com.qq.qcloud.utils.log

import com.qq.qcloud.utils.LogUtils
import com.tencent.tddiag.protocol.LoggerAdapter
import logging.LogFileUtil
import java.io.File

/**
 * 网络拨测sdk，日志相关对接的adapter
 */
class DiagnoseLogAdapter : LoggerAdapter {

    companion object {
        private const val TAG = "DiagnoseLogAdapter"
    }

    override fun flushLog() {
        //刷新log
        LogUtils.flushLog()
    }

    /**
     * Converts seconds to milliseconds and asks for the file ending at endTimeS and spanning the
     * whole range. For example, start 100 and end 160 pass 160000 and 60000. The list comes back
     * empty if no file is returned or it does not exist.
     */
    override fun getLogFiles(startTimeS: Long, endTimeS: Long): MutableList<File> {
        LogUtils.logInfo(TAG, "getLogFiles, startTime:$startTimeS endTime:$endTimeS")
        val logFiles = mutableListOf<File>()
        // 以结束时间为基准，向前取整个区间的时长
        LogFileUtil.getLogFile(endTimeS * 1000, (endTimeS - startTimeS) * 1000)?.let { logFile ->
            if (logFile.exists()) logFiles.add(logFile)
        }
        return logFiles
    }

    override fun printDiagnoseLog(tag: String, msg: String, e: Throwable?) {
        //打印诊断log
        LogUtils.logInfoThrowable(tag, msg, e)
    }


    override fun setColorLevel(level: Int) {
        LogUtils.logInfo(TAG, "setColorLevel, level:$level")
    }

}
