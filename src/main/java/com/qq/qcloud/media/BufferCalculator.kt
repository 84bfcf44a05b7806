/*
 * Polls a ThumbPlayer instance on a main-thread coroutine and reports how much of the media is
 * playable, as a whole percent, every refreshRateMillis until stop is called. The start and stop
 * calls share the single job field. A second start while polling is a no-op, and start after stop
 * launches a new loop.
 */
package com.qq.qcloud.media

import com.tencent.thumbplayer.api.ITPPlayer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BufferCalculator(
    val player: ITPPlayer,
    val callback: (Int) -> Unit,
    val refreshRateMillis: Long,
) {
    private var job: Job? = null

    /**
     * For example, 30000 ms playable of 120000 ms total gives 25. A zero or negative duration
     * gives 0, so there is no division by zero.
     */
    fun computeProgressPercent(): Int {
        return if (player.durationMs > 0) {
            val progress = player.playableDurationMs.toFloat()
            val duration = player.durationMs.toFloat()
            return (progress / duration * 100).toInt()
        } else {
            0
        }
    }

    fun start() {
        if (job?.isActive == true) return
        // LAZY keeps the body from running until job is assigned, so the active check in a later
        // start sees this job.
        job = MainScope().launch(start = CoroutineStart.LAZY) {
            while (isActive) {
                callback(computeProgressPercent())
                delay(refreshRateMillis)
            }
        }
        job!!.start()
    }

    fun stop() {
        // The field is cleared before the cancel, so a start issued afterwards never finds the
        // cancelled job.
        val temp = job
        job = null
        temp?.cancel()
    }

    companion object
}
