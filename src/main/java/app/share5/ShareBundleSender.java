/*
 * Sends shares through the WxShareHelper API as chains of asynchronous tasks, where each step
 * starts the next from its TaskCallback success. An image share runs the link task, then the
 * thumbnail bytes task, then the image path task, and then sends. A link share runs the link task,
 * then the thumbnail bytes task, then the object builder task, and then sends. A text share runs
 * only the builder task. The public entry points return early on null arguments or a rejected
 * scene, register their tasks and open loading slot 0, and each final step calls
 * docker.finishShare.
 */
package app.share5;

import static share.TaskRegistry.addTasks;
import static share.TaskRegistry.allNonNull;

import android.os.Bundle;

import com.qq.qcloud.R;
import com.qq.qcloud.share.ShareException;

import app.share4.BytesShareCreator;
import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.TextShareCreator;

import share.TaskRegistry;
import share.TaskRegistry.TaskCallback;
import share.WxShareHelper;

import share4.ShareFileHelper;

import app.share.builder.ShareBuilderBase;

import jaldara.JaldaRaHelper;

public class ShareBundleSender {
    private static void loadImageThumbData(
            final BytesShareCreator bytesTask,
            final TextShareCreator thumbTask,
            final ShareContractHelper docker,
            final int dataSize,
            final int wxScene,
            final boolean useThumb,
            final Bundle extraBytes
    ) {
        // Closes slot 0, opened by shareImage, before opening slot 2 for the thumbnail bytes.
        docker.stopLoading(0);

        docker.showLoadingRes(2, R.string.share_download_image);
        // The number given to each TaskCallback matches the loading slot its step opened: 0 for
        // the link, 2 for thumbnail bytes, 1 for the image path and 3 for the object builder.
        bytesTask.init(wxScene, new TaskCallback<byte[]>(2, docker) {

            @Override
            public void success(final byte[] thumbData) {
                // The thumbnail bytes are carried forward so that sendImage gets both the bytes
                // and the path.
                loadImagePath(thumbData, thumbTask, docker, dataSize, wxScene, useThumb, extraBytes);
            }
        });
    }

    private static void loadImagePath(
            final byte[] thumbData,
            final TextShareCreator thumbTask,
            final ShareContractHelper docker,
            final int dataSize,
            final int wxScene,
            final boolean useThumb,
            final Bundle extraBytes
    ) {
        docker.stopLoading(0);

        docker.showLoadingRes(1, R.string.share_download_image);
        // Fetches the image path string that sendImage checks and sends.
        thumbTask.init(wxScene, new TaskCallback<String>(1, docker) {

            @Override
            public void success(String result) {
                sendImage(thumbData, result, docker, dataSize, wxScene, useThumb, extraBytes);
            }
        });
    }

    private static void sendImage(
            final byte[] thumbData,
            final String thumbUrl,
            final ShareContractHelper docker,
            final int dataSize,
            final int wxScene,
            final boolean useThumb,
            final Bundle extraBytes
    ) {
        docker.stopLoading(1);
        try {
            // The size check runs before either send call. A ShareException here skips the send
            // and goes to notifyShareError.
            WxShareHelper.checkImageSize(thumbUrl);
            // The bundle reply needs both useThumb and a bundle. With a null bundle, the plain
            // image share is used even when useThumb is true.
            if (useThumb && extraBytes != null) {
                ShareFileHelper.respondWithImage(WxShareHelper.getWxApi(), thumbUrl, thumbData, extraBytes);
            } else {
                ShareFileHelper.shareImage(WxShareHelper.getWxApi(), thumbUrl, thumbData, dataSize);
            }
        } catch (ShareException e) {
            TaskRegistry.notifyShareError(e, true, docker);
        }
        // Runs after an error has been reported too, so the share is ended on both outcomes.
        docker.finishShare();
    }

    private static void sendObject(
            final String thumbUrl,
            final byte[] data,
            final ObjectShareCreator objectShare,
            final int dataSize,
            final int wxScene,
            final ShareContractHelper docker,
            final boolean asFile,
            final boolean useBundle,
            final Bundle extraBytes
    ) {
        // Closes the thumbnail bytes slot before the builder task, which reports on slot 3.
        docker.stopLoading(2);
        objectShare.init(wxScene, new TaskCallback<ShareBuilderBase>(3, docker) {
            @Override
            public void success(ShareBuilderBase result) {
                // Branch order matters. A non-null bundle with useBundle wins over asFile, and
                // asFile only takes effect when wxScene is 2, as in shareFileToSession. Every
                // other case sends a plain webpage.
                if (useBundle && extraBytes != null) {
                    ShareFileHelper.respondWithWebpage(WxShareHelper.getWxApi(), result.getTitle(), result.getContent(), data, thumbUrl, extraBytes);
                } else if (asFile && wxScene == 2) {
                    ShareFileHelper.shareMiniProgram(WxShareHelper.getWxApi(), thumbUrl, result.getTitle(), result.getContent(), data);
                } else {
                    ShareFileHelper.shareWebpage(WxShareHelper.getWxApi(), thumbUrl, result.getTitle(), result.getContent(), data, dataSize);
                }
                // In this class only the link flow calls setRewardPending, after the send call and
                // before finishShare.
                JaldaRaHelper.setRewardPending();
                docker.finishShare();
            }
        });
    }

    private static void loadObjectThumbData(
            final String thumbUrl,
            final BytesShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper docker,
            final int dataSize,
            final int wxScene,
            final boolean asFile,
            final boolean useBundle,
            final Bundle extraBytes
    ) {
        // Closes slot 0, opened by shareLink, before the thumbnail bytes step opens slot 2.
        docker.stopLoading(0);

        docker.showLoadingRes(2, R.string.share_download_image);
        thumbTask.init(wxScene, new TaskCallback<byte[]>(2, docker) {
            @Override
            public void success(byte[] result) {
                // Here result is the thumbnail bytes, while thumbUrl is the link from the first
                // step.
                sendObject(thumbUrl, result, objectShare, dataSize, wxScene, docker, asFile, useBundle, extraBytes);
            }
        });
    }

    public static void shareImageToSession(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final TextShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        // A session share uses dataSize 1 and wxScene 2, with no bundle.
        shareImage(linkTask, thumbTask, objectShare, docker, 1,
                2, false, null);
    }

    public static void shareImage(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final TextShareCreator objectShare,
            final ShareContractHelper docker,
            final int dataSize,
            final int wxScene, final boolean useThumb,
            final Bundle extraBytes
    ) {
        // Any null here ends the call silently, before any task runs or any loading is shown.
        if (!allNonNull(docker, linkTask, thumbTask, objectShare)) {
            return;
        }

        // If the scene check fails, no task is registered and no loading is shown.
        if (!WxShareHelper.checkWxShareScene(wxScene, docker)) {
            return;
        }

        addTasks(linkTask, thumbTask, objectShare);

        docker.showLoadingRes(0, R.string.data_loading);
        linkTask.init(wxScene, new TaskCallback<String>(0, docker) {
            @Override
            public void success(String result) {
                // Starts the thumbnail bytes step once the link task succeeds.
                loadImageThumbData(thumbTask, objectShare, docker, dataSize, wxScene, useThumb, extraBytes);
            }
        });
    }

    public static void shareImageWithBundle(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final TextShareCreator objectShare,
            final Bundle extraBytes,
            final ShareContractHelper docker
    ) {
        // Uses the same session values as shareImageToSession, but sets useThumb to true so that a
        // non-null bundle takes the respondWithImage path.
        shareImage(linkTask, thumbTask, objectShare, docker, 1,
                2, true, extraBytes);
    }

    public static void shareImageToTimeline(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final TextShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        // A timeline share uses dataSize 2 and wxScene 3.
        shareImage(linkTask, thumbTask, objectShare, docker, 2,
                3, false, null);
    }

    /** Same as shareImageToSession: the image goes to a Weixin chat. */
    public static void shareWithDefaults(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final TextShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        shareImageToSession(linkTask, thumbTask, objectShare, docker);
    }

    /** Same as shareImageToTimeline: the image goes to Weixin moments. */
    public static void shareWithMode(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final TextShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        shareImageToTimeline(linkTask, thumbTask, objectShare, docker);
    }

    public static void shareTextToSession(
            final ObjectShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        // Text sent to a session uses dataSize 1 and wxScene 2, while shareTextToTimeline uses 2
        // and 3.
        shareText(objectShare, docker, 1, 2);
    }

    public static void shareText(
            final ObjectShareCreator objectShare,
            final ShareContractHelper docker,
            final int dataSize,
            final int wxScene
    ) {
        if (!allNonNull(docker, objectShare)) {
            return;
        }

        if (!WxShareHelper.checkWxShareScene(wxScene, docker)) {
            return;
        }

        // This flow registers no task and opens no loading slot. The builder task runs directly,
        // and its content is sent as text with dataSize.
        objectShare.init(wxScene, new TaskCallback<ShareBuilderBase>(3, docker) {
            @Override
            public void success(ShareBuilderBase result) {
                ShareFileHelper.shareText(WxShareHelper.getWxApi(), result.getContent(), dataSize);
                docker.finishShare();
            }
        });
    }

    public static void shareTextToTimeline(
            final ObjectShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        shareText(objectShare, docker, 2, 3);
    }

    public static void shareLinkToSession(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        shareLink(linkTask, thumbTask, objectShare, docker, 1,
                2, false, false, null);
    }

    /**
     * @param asFile 文档形式分享，仅在 wxScene 为 2 时有效
     */
    public static void shareLink(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper docker,
            final int dataSize,
            final int wxScene,
            final boolean asFile,
            final boolean useBundle,
            final Bundle extraBytes
    ) {
        if (!allNonNull(docker, objectShare, linkTask)) {
            return;
        }

        if (!WxShareHelper.checkWxShareScene(wxScene, docker)) {
            return;
        }

        addTasks(linkTask, thumbTask, objectShare);

        docker.showLoadingRes(0, R.string.data_loading);
        linkTask.init(wxScene, new TaskCallback<String>(0, docker) {
            @Override
            public void success(String result) {
                // The link string from the first task becomes thumbUrl for every send call in
                // sendObject.
                loadObjectThumbData(result, thumbTask, objectShare, docker, dataSize, wxScene, asFile, useBundle, extraBytes);
            }
        });
    }

    public static void shareFileToSession(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        // Session values with asFile set to true, which together with wxScene 2 select the
        // mini-program send.
        shareLink(linkTask, thumbTask, objectShare, docker, 1,
                2, true, false, null);
    }

    public static void shareLinkToTimeline(
            final LinkShareCreator linkTask,
            final BytesShareCreator thumbTask,
            final ObjectShareCreator objectShare,
            final ShareContractHelper docker
    ) {
        // A timeline link share uses dataSize 2 and wxScene 3, so asFile has no effect at this
        // scene.
        shareLink(linkTask, thumbTask, objectShare, docker, 2,
                3, false, false, null);
    }

    public static void shareLinkWithBundle(final LinkShareCreator linkTask,
                                           final BytesShareCreator thumb,
                                           final ObjectShareCreator objectShare,
                                           final Bundle data,
                                           final ShareContractHelper docker) {
        // With useBundle set to true, a non-null data bundle routes the send through
        // respondWithWebpage.
        shareLink(linkTask, thumb, objectShare, docker, 1,
                2, false, true, data);
    }
}
