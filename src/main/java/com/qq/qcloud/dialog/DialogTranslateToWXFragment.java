/*
 * Downloads the cloud file of the hosting ActivityHost while playing a frame animation, and ends
 * by posting a message code to its own handler. onActivityCreated chooses the path: code 102 when
 * the file's status says it is already downloaded, code 100 when the host has no file item, and
 * otherwise it registers a download listener and starts the download. handleMsg turns these codes
 * into a tip, a callback to the activity with id 10001, or a plain dismissal. The instance is kept
 * across configuration changes, so the listener and the download outlive activity recreation, and
 * onDestroy unregisters the listener.
 */
package com.qq.qcloud.dialog;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.ActivityHost;
import com.qq.qcloud.cloudfile.CloudFileInfo;
import com.qq.qcloud.cloudfile.CloudFileManager;
import com.qq.qcloud.cloudfile.FileStatus;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.transfer.download.DownloadListener;
import com.qq.qcloud.transfer.download.DownloadManager;
import com.qq.qcloud.utils.Logger;
import ui.dialog.BaseDialogFragment;
import ui.dialog.OnDialogClickListener;

public class DialogTranslateToWXFragment extends BaseDialogFragment implements Handler.Callback, View.OnClickListener {

    private AnimationDrawable animation;
    /**
     * Set in onActivityCreated by casting the activity, so the activity must implement
     * ActivityHost; onClick and onDestroy both rely on it.
     */
    private ActivityHost host;
    private DownloadListener callback;

    public static DialogTranslateToWXFragment newInstance() {
        return new DialogTranslateToWXFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the callback and the listener registration, across
        // configuration changes, so onCreate runs once per instance.
        setRetainInstance(true);

        setStyle(STYLE_NO_TITLE, R.style.default_dialog);
        // Created once here and used both to register with and to remove from the download
        // manager, so the same object must be passed to both.
        callback = new DownloadCallbackHandler(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        host = (ActivityHost) getActivity();
        //判断是否已经下载
        CloudFileItem file = host.getCloudFileItem();
        FileStatus status = null;
        if (file == null) {
            Logger.e("DialogTranslateToWXFragment", "get cloud file item is null");
        } else {
            // Looks up the file for the current account; a missing record leaves status null,
            // which leads to a fresh download.
            CloudFileInfo cloudFile = CloudFileManager.getInstance(VelneliaApplication.getInstance()).getCloudFile(VelneliaApplication.getInstance().getAccountId(), file.fileId);
            if (cloudFile == null) {
                Logger.e("DialogTranslateToWXFragment", "get cloud file return null:" + file.fileName);
                status = null;
            } else {
                status = cloudFile.getStatus();
            }
        }
        // When file is null, status stays null, so this first branch cannot run and code 100 is
        // sent instead.
        if (status != null && status.isDownloaded()) {
            getHandler().sendEmptyMessage(102);
        } else if (file == null) {
            getHandler().sendEmptyMessage(100);
        } else {
            DownloadManager manager = VelneliaApplication.getInstance().getDownloadManager();
            // The download starts only when registration succeeds, so the callback is attached
            // before progress begins; if registration fails, no message is posted and the dialog
            // stays open.
            if (manager.registerListener(host.getCloudFileItem().fileId, callback)) {
                manager.startDownload(host.getCloudFileItem().fileId);
                Logger.info("DialogTranslateToWXFragment", "download file:" + host.getCloudFileItem().fileName);
            } else {
                Logger.e("DialogTranslateToWXFragment", "start download fail");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        getDialog().setCancelable(true);
        // The animation is created in onCreateView, which runs before onResume, and it is
        // restarted on each resume after onStop has stopped it.
        if (animation != null) {
            animation.start();
        }
    }

    @Override
    public void onStop() {
        if (animation != null) {
            animation.stop();
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_wy_wx, null);
        ImageView animImage = (ImageView) rootView.findViewById(R.id.anima_imageview);
        animImage.setBackgroundResource(R.anim.dialog_velnelia2weixin);
        animation = (AnimationDrawable) animImage.getBackground();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        //取消下载
        DownloadManager manager = VelneliaApplication.getInstance().getDownloadManager();
        // Dismissal through code 101 happens only when the manager reports that the cancel
        // succeeded; otherwise the dialog stays.
        if (manager.cancelDownload(host.getCloudFileItem().fileId)) {
            getHandler().sendEmptyMessage(101);
        }
    }

    public static void doNothing() {
    }

    @Override
    public final void handleMsg(Message message) {
        // Code 100 is posted above when the host has no file item. Each branch dismisses with
        // state loss allowed, because a handler message can arrive after the host has saved its
        // state.
        if (100 == message.what) {//下载失败
            showTip(R.string.view_download_file_fail);
            dismissAllowingStateLoss();
        } else if (102 == message.what) {//终端未变不需要重新下载，文件本来有，显示提示框
            // Code 102 means the file is already stored locally, so the activity is told through
            // onDialogClick with the fixed id 10001 instead of a download being started.
            FragmentActivity activity = getActivity();
            if (activity instanceof OnDialogClickListener) {
                ((OnDialogClickListener) activity).onDialogClick(10001/*throw a uniq key*/, getArguments());
            }
            dismissAllowingStateLoss();
        } else if (101 == message.what) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager manager = VelneliaApplication.getInstance().getDownloadManager();
        // Removes the same callback object that onActivityCreated registered; when there is no
        // item, nothing was registered for it.
        CloudFileItem item = host.getCloudFileItem();
        if (item != null) {
            manager.removeListener(item.fileId, callback);
        }
    }
}
