/*
 * Runs one Wi-Fi transfer session screen, as sender or receiver, through a WifiTransferWidget that
 * calls back into it. onCreate picks the role from the intent and shows the first file name and a
 * "0/N" count, taken from SEND_FILES for a sender or from the DataPacket in LoginManager for a
 * receiver. onTransferStart sends on a TaskExecutor thread and posts any failure back to the UI
 * thread. Cancel and Back both cancel every task in TransferTaskManager; Done and Back also end
 * the LoginManager session.
 */
package com.qq.qcloud.wt;

import android.content.Intent;
import android.os.Bundle;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.wt.c.SavePathHelper;
import com.qq.qcloud.wt.core.LoginManager;
import com.qq.qcloud.wt.d.DataPacket;
import com.qq.qcloud.wt.net.DeviceNetworkUtil;
import com.qq.qcloud.wt.task.TransferTaskManager;
import com.qq.qcloud.wt.ui.TransferDirection;
import com.qq.qcloud.wt.ui.TransferListener;
import com.qq.qcloud.wt.ui.WifiTransferWidget;

import java.io.File;
import java.util.ArrayList;

import org.cybergarage.upnp.Device;

/**
 * 发送/接收页面。发送方（"Sender"）拉下控件后把 SEND_FILES 里的文件发给当前设备；接收方
 * （"Receiver"）显示接受的请求里的文件。推回控件取消，完成后推回关闭页面。
 */
public class SendReceiveMain extends BaseActivity implements TransferListener {
    private WifiTransferWidget transferWidget;
    private boolean sender;
    private ArrayList<String> sendFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wt_send_receive_main);
        transferWidget = (WifiTransferWidget) findViewById(R.id.wt_transfer_widget);
        transferWidget.setListener(this);

        Intent intent = getIntent();
        // The constant comes first, so a missing extra (null) makes this screen a receiver.
        sender = "Sender".equals(intent.getStringExtra("INTENT_EXTRA_SESSION_TYPE"));
        if (sender) {
            sendFiles = intent.getStringArrayListExtra("SEND_FILES");
            transferWidget.setState(TransferDirection.SND);
            if (sendFiles != null && !sendFiles.isEmpty()) {
                transferWidget.setFileName(new File(sendFiles.get(0)).getName());
                // The count starts at none done, e.g. three files shows "0/3".
                transferWidget.setFileNum("0/" + sendFiles.size());
            }
        } else {
            transferWidget.setState(TransferDirection.REV);
            DataPacket dataPacket = LoginManager.getInstance().getDataPacket();
            // A missing packet, a missing list or an empty list leaves the widget's name and count
            // unset.
            if (dataPacket != null && dataPacket.fileList != null && dataPacket.fileList.size() > 0) {
                transferWidget.setFileName(dataPacket.fileList.get(0).name);
                transferWidget.setFileNum("0/" + dataPacket.fileList.size());
            }
        }
    }

    @Override
    public void onTransferStart() {
        // Only a sender with a file list sends; a receiver returns here.
        if (!sender || sendFiles == null) {
            return;
        }
        // The peer and local uuid are read on the UI thread before the task is queued, so the task
        // works with these values.
        final Device device = LoginManager.getInstance().getCurrentDevice();
        final String localUuid = SavePathHelper.buildUuid(DeviceNetworkUtil.getDeviceId(this));
        final ArrayList<String> files = sendFiles;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A send that returns true posts nothing here.
                final boolean sent = TransferTaskManager.getInstance().send(device, localUuid, files);
                if (!sent) {
                    // The widget is changed only on the UI thread, so a failure is posted back to
                    // it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transferWidget.setInProgress(false);
                            transferWidget.onTransferFailed();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onTransferCancel() {
        TransferTaskManager.getInstance().cancelAll();
        transferWidget.setInProgress(false);
    }

    @Override
    public void onTransferDone() {
        LoginManager.getInstance().endSession();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The tasks are cancelled before the session ends and before super finishes the screen.
        TransferTaskManager.getInstance().cancelAll();
        LoginManager.getInstance().endSession();
        super.onBackPressed();
    }
}
