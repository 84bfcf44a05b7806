/*
 * Reports each start-recording request to the monitor first. It only calls
 * AudioRecord.startRecording when the cache type checker allows the system call.
 */
package app.provider;

import android.media.AudioRecord;

import com.tencent.qmethod.pandoraex.api.ResultRecorder;
import com.tencent.qmethod.pandoraex.core.CacheTypeChecker;
import com.tencent.qmethod.pandoraex.core.MonitorReporter;

import util.CollectionUtil;

public class AudioRecordGuard {

    /**
     * 安全开启录音
     *
     * @param audioRecord audioRecord
     */
    public static void startRecordingGuarded(AudioRecord audioRecord) {
        // The report carries the "recorder" tag, the AR#STRT_REC api id and the "ban" and
        // "cache_only" options. When the checker returns false, recording is not started and no
        // result is recorded.
        if (CacheTypeChecker.shouldCallSystemApi(MonitorReporter.reportApiCall("recorder", "AR#STRT_REC", new CollectionUtil.Builder<>().add("ban").add("cache_only").build(), null))) {
            audioRecord.startRecording();
            ResultRecorder.recordResult("AR#STRT_REC", null);
        }
    }
}
