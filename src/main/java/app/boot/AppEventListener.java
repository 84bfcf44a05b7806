/*
 * Builds a set of report parameters for one finished upload task. The values come from the app
 * singleton, the device info helper, the platform API level and the task's source and result
 * fields, plus the error code and compression time passed in. Every value except the compression
 * time is stored as a string.
 */
package app.boot;

import android.os.Build;

import com.qq.qcloud.VelneliaApplication;

import java.util.Dictionary;
import java.util.Properties;

import app.provider.DeviceInfo;
import transferreport.TransferReportCallback;
import upload.UploadTask2;

/**
 * 收集上传任务压缩后的上报参数（参数未被发送）
 */
public class AppEventListener implements TransferReportCallback {

    @Override
    public void fillReportParams(UploadTask2 task, boolean success, int errorCode, String exitInfo, long imageCompressTime) {
        // A null task yields no parameters at all.
        if(task == null){
            return;
        }

        // Properties is a Hashtable underneath, and a Hashtable throws on null values. That is why
        // each nullable task string below is replaced with an empty string before it is put.
        Dictionary<Object, Object> params = new Properties();
        params.put("uid", Long.toString(VelneliaApplication.getInstance().getUin()));
        String deviceId = DeviceInfo.getDeviceId();
        params.put("device", deviceId);
        String qua = VelneliaApplication.getInstance().getDeviceIdentity();
        params.put("qua", qua);
        int apiLevel = Build.VERSION.SDK_INT;
        params.put("api_level", Integer.toString(apiLevel));
        int cmdType = task.cmdType;
        params.put("cmd_type", Integer.toString(cmdType));

        String srcPath = task.localPath;
        if(srcPath == null){
            srcPath = "";
        }
        params.put("src_path", srcPath);

        String srcFileType = task.mimeType;
        if(srcFileType == null){
            srcFileType = "";
        }
        params.put("src_mime", srcFileType);

        long srcSize = task.fileSize;
        params.put("src_size", Long.toString(srcSize));

        long srcTime = task.duration;
        params.put("src_duration", Long.toString(srcTime));

        int srcWidth = task.width;
        params.put("src_width", Integer.toString(srcWidth));

        int srcHeight = task.height;
        params.put("src_height", Integer.toString(srcHeight));

        String dstPath = task.altPath;
        if(dstPath == null){
            dstPath = "";
        }
        params.put("ret_path", dstPath);

        long dstSize = task.altFileSize;
        params.put("ret_size", Long.toString(dstSize));

        params.put("ret_code", Integer.toString(errorCode));

        // Unlike the other entries, the compression time goes in as a boxed Long, not as text.
        params.put("compress_time", imageCompressTime);
    }

}
