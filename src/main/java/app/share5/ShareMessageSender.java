/*
 * Sends text, link and image shares through the WwShareHelper API using ShareIntentHelper,
 * starting every task for scene 4. Each public method checks its required arguments and stops if
 * isWwInstalledWithReport returns false. It then registers its tasks and chains TaskCallback
 * successes: the link task first, then a thumbnail task, then the object builder whose title and
 * content go into the message. Every send passes the app_name string as its last argument and then
 * calls finishShare.
 */
package app.share5;

import static share.TaskRegistry.addTask;
import static share.TaskRegistry.addTasks;
import static share.TaskRegistry.allNonNull;

import com.qq.qcloud.R;

import app.share4.BytesShareCreator;
import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.TextShareCreator;

import share.ShareEntryUtils;
import share.TaskRegistry.TaskCallback;
import share.WwShareHelper;

import share4.ShareIntentHelper;

import app.share.builder.ShareBuilderBase;

public class ShareMessageSender {
    private static void loadImagePath(
            final TextShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper contract
    ) {
        // 分享图片，需要先加载缩略图，再进行相关的分享请求。
        contract.stopLoading(0);
        contract.showLoadingRes(1, com.qq.qcloud.R.string.share_download_image);
        // The resulting path string is the image file that sendImage sends.
        thumbTask.init(4, new TaskCallback<String>(1, contract) {
            @Override
            public void success(String result) {
                sendImage(result, objectShare, contract);
            }
        });
    }

    private static void sendImage(final String imagePath, final ObjectShareCreator objectShare, final ShareContractHelper contract) {
        // 分享图片
        contract.stopLoading(1);
        objectShare.init(4, new TaskCallback<ShareBuilderBase>(3, contract) {
            @Override
            public void success(ShareBuilderBase result) {
                String appPath = ShareEntryUtils.getString2(R.string.app_name);
                // The message carries the image path from the thumbnail task and the builder's
                // title; the builder's content is not sent.
                ShareIntentHelper.sendImageMessage(WwShareHelper.getWwApi(), imagePath, result.getTitle(), appPath);
                contract.finishShare();
            }
        });
    }

    private static void loadThumbPath(
            final String fileSavePath,
            final TextShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper contract
    ) {
        // There is no stopLoading(0) here, because shareLink's callback already closed slot 0
        // before branching.
        contract.showLoadingRes(1, com.qq.qcloud.R.string.share_download_image);
        thumbTask.init(4, new TaskCallback<String>(1, contract) {
            @Override
            public void success(String result) {
                sendLinkWithThumbPath(fileSavePath, result, objectShare, contract);
            }
        });
    }

    private static void loadThumbData(
            final String source,
            final BytesShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper contract
    ) {
        // Opens slot 2, which sendLinkWithThumbData closes only after the builder succeeds.
        contract.showLoadingRes(2, com.qq.qcloud.R.string.share_download_image);
        thumbTask.init(4, new TaskCallback<byte[]>(2, contract) {
            @Override
            public void success(byte[] result) {
                sendLinkWithThumbData(source, result, objectShare, contract);
            }
        });
    }

    private static void sendLinkWithThumbPath(
            final String fileSavePath,
            final String thumbPath,
            final ObjectShareCreator mObjectShare,
            final ShareContractHelper contract
    ) {
        // Closes the path thumbnail slot opened in loadThumbPath.
        contract.stopLoading(1);
        mObjectShare.init(4, new TaskCallback<ShareBuilderBase>(3, contract) {
            @Override
            public void success(ShareBuilderBase result) {
                String appPath = ShareEntryUtils.getString2(R.string.app_name);
                // fileSavePath is the link task's result, and thumbPath is the thumbnail task's
                // path.
                ShareIntentHelper.sendLinkMessageWithUrlThumb(WwShareHelper.getWwApi(), fileSavePath, result.getTitle(), result.getContent(), thumbPath, appPath);
                contract.finishShare();
            }
        });
    }

    private static void sendLinkWithThumbData(
            final String source,
            final byte[] thumbData,
            final ObjectShareCreator mObjectShare,
            final ShareContractHelper contract
    ) {
        contract.stopLoading(1);
        mObjectShare.init(4, new TaskCallback<ShareBuilderBase>(3, contract) {
            @Override
            public void success(ShareBuilderBase result) {
                // Slot 2, opened by loadThumbData, is closed only once the builder has succeeded.
                contract.stopLoading(2);
                String appPath = ShareEntryUtils.getString2(R.string.app_name);
                ShareIntentHelper.sendLinkMessageWithDataThumb(WwShareHelper.getWwApi(), source, result.getTitle(), result.getContent(), thumbData, appPath);
                contract.finishShare();
            }
        });
    }

    /**
     * Like the other flows, this calls finishShare on success.
     */
    public static void shareText(final ObjectShareCreator mObjectShare, final ShareContractHelper contract) {
        if (!allNonNull(contract, mObjectShare)) {
            return;
        }

        if (!WwShareHelper.isWwInstalledWithReport(contract)) {
            return;
        }

        // Only the builder task is registered, and no loading slot is opened for this single-step
        // flow.
        addTask(mObjectShare);

        mObjectShare.init(4, new TaskCallback<ShareBuilderBase>(3, contract) {
            @Override
            public void success(ShareBuilderBase result) {
                String appName = ShareEntryUtils.getString2(R.string.app_name);
                ShareIntentHelper.sendTextMessage(WwShareHelper.getWwApi(), result.getContent(), appName);
                contract.finishShare();
            }
        });
    }

    /**
     * 先获取链接，再按可用的缩略图任务（路径或数据）加载缩略图后分享。
     */
    public static void shareLink(
            final LinkShareCreator linkTask,
            final TextShareCreator thumbTask,
            final BytesShareCreator bytesTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper contract
    ) {
        // thumbTask and bytesTask are left out of this check because either may be null; the
        // success callback chooses between them.
        if (!allNonNull(contract, objectShare, linkTask)) {
            return;
        }

        if (!WwShareHelper.isWwInstalledWithReport(contract)) {
            return;
        }

        addTasks(linkTask, thumbTask, bytesTask, objectShare);

        contract.showLoadingRes(0, com.qq.qcloud.R.string.data_loading);
        linkTask.init(4, new TaskCallback<String>(0, contract) {
            @Override
            public void success(final String fileSavePath) {
                contract.stopLoading(0);
                // The path task wins when both tasks are given. With neither, the share ends after
                // the link step without sending any message.
                if (thumbTask != null) {
                    loadThumbPath(fileSavePath, thumbTask, objectShare, contract);
                } else if (bytesTask != null) {
                    loadThumbData(fileSavePath, bytesTask, objectShare, contract);
                } else {
                    contract.finishShare();
                }
            }
        });
    }

    public static void shareImage(
            final LinkShareCreator linkTask,
            final TextShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper contract
    ) {
        // Unlike shareLink, this method requires the thumbnail task.
        if (!allNonNull(contract, objectShare, linkTask, thumbTask)) {
            return;
        }

        if (!WwShareHelper.isWwInstalledWithReport(contract)) {
            return;
        }

        addTasks(linkTask, thumbTask, objectShare);

        contract.showLoadingRes(0, com.qq.qcloud.R.string.data_loading);
        linkTask.init(4, new TaskCallback<String>(0, contract) {
            @Override
            public void success(String result) {
                // Once the link succeeds, the image path step starts, and the message is built
                // from that path.
                loadImagePath(thumbTask, objectShare, contract);
            }
        });
    }
}
