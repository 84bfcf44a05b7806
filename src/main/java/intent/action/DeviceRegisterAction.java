/*
 * Handles a device-registration intent by reading the operation type, register id, device-info
 * JSON and a ResultReceiver from its extras, then passing them to a new DiskApi's push
 * registration call, which receives the receiver for reporting back.
 */
package intent.action;

import android.content.Intent;
import android.os.ResultReceiver;

import app.channel.DiskApi;

public class DeviceRegisterAction implements IntentHandler {
    @Override
    public void handle(Intent intent) {
        // The operation type defaults to 1 when the extra is absent.
        int opType = intent.getIntExtra("com.qq.qcloud.EXTRA_OP_TYPE", 1);
        String registerId = intent.getStringExtra("com.qq.qcloud.EXTRA_REGISTER_ID");
        ResultReceiver resultReceiver = intent.getParcelableExtra("com.qq.qcloud.extra.RECEIVER");
        String deviceInfoJson = intent.getStringExtra("com.qq.qcloud.EXTRA_DEVICE_INFO");
        DiskApi diskApi = new DiskApi();
        diskApi.registerXiaoMiPush(opType, registerId, deviceInfoJson, resultReceiver);
    }
}
