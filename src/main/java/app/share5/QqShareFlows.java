/*
 * Launches QQ and Qzone shares by chaining asynchronous creator steps. Four entry points follow
 * the same pattern: they null-check their inputs, run the QQ or Qzone app check, register their
 * creators with TaskRegistry, show a loading state with status 0 and start the link creator. Each
 * success callback then starts the next creator through the thin share* forwarders, until the last
 * step passes the built content to QqShare. shareQqDirect and shareQqLegacy skip the loading
 * states and start the object creator at once. The ShareContractHelper handed down every step
 * reports loading, info and finish events, and the weakly held activity is checked again inside
 * callbacks before it is used.
 */
package app.share5;

import android.app.Activity;
import android.os.Bundle;

import com.qq.qcloud.R;

import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.TextShareCreator;

import share.QzoneShareUtils;
import share.ShareEntryUtils;
import share.TaskRegistry.TaskCallback;

import share4.QqShare;

import jaldara.JaldaRaHelper;

import app.share.builder.ShareBuilderBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import static com.qq.qcloud.helper.ActivityHelper.isActivityAlive;
import static share.QzoneShareUtils.tryCheckQq;
import static share.QzoneShareUtils.tryCheckQzone;
import static share.TaskRegistry.addTask;
import static share.TaskRegistry.addTasks;
import static share.TaskRegistry.allNonNull;

public class QqShareFlows {

	/**
	 * Forwards to sendImageToQq; shareQqWithLoading calls this from its link creator's success
	 * callback.
	 */
	public static void shareImageToQq(TextShareCreator textCreator, WeakReference<Activity> actRef, ShareContractHelper helper) {
		sendImageToQq(textCreator, actRef, helper);
	}

	/**
	 * Forwards to shareQqWithDownload. Here thumbUrl is the string that the link creator produced
	 * in shareQqWithBundle or shareQqFromDownload.
	 */
	public static void shareDownloadedImageToQq(final String thumbUrl,
			final TextShareCreator textCreator, final ObjectShareCreator objectCreator,
			final WeakReference<Activity> actRef, final ShareContractHelper helper, final boolean withAppLocation) {
		shareQqWithDownload(thumbUrl, textCreator, objectCreator, actRef, helper, withAppLocation);
	}

	/**
	 * Forwards to sendQqMessage; shareQqWithDownload calls it with the text creator's result as
	 * mediaTitle.
	 */
	public static void shareQqMedia(String thumbUrl, String mediaTitle, ObjectShareCreator objectCreator, WeakReference<Activity> actRef, ShareContractHelper helper, final boolean withAppLocation) {
		sendQqMessage(thumbUrl, mediaTitle, objectCreator, actRef, helper, withAppLocation);
	}

	/**
	 * Forwards to shareQzoneWithDownload, with the Qzone link creator's result as thumbUrl.
	 */
	public static void shareQzoneImage(final String thumbUrl,
			final TextShareCreator textCreator, final ObjectShareCreator objectCreator,
			final WeakReference<Activity> actRef, final ShareContractHelper helper) {
		shareQzoneWithDownload(thumbUrl, textCreator, objectCreator, actRef, helper);
	}

	/**
	 * Forwards to sendQzoneMessage, with the Qzone text creator's result as mediaTitle.
	 */
	public static void shareQzoneMedia(String thumbUrl, String mediaTitle, ObjectShareCreator objectCreator, WeakReference<Activity> actRef, ShareContractHelper helper) {
		sendQzoneMessage(thumbUrl, mediaTitle, objectCreator, actRef, helper);
	}

	public static void sendImageToQq(TextShareCreator textCreator, final WeakReference<Activity> actRef, final ShareContractHelper helper) {
		// Closes the status-0 data-loading state that the entry point opened, then opens a
		// status-1 download-image state in its place.
		helper.stopLoading(0);

		helper.showLoadingRes(1, R.string.share_download_image);

		textCreator.init(0, new TaskCallback<String>
				(1, helper) {
			@Override
			public void success(String thumbUrl) {
				// Status 1 is stopped before the activity check, so the spinner is cleared even
				// when the activity is gone and the share is skipped.
				helper.stopLoading(1);

				if (!isActivityAlive(actRef)) return;
				Activity actValue = actRef.get();
				helper.showInfoRes(R.string.share_go_to_qq);
				// The text creator's result is used as the image for QqShare. The app name and a
				// QzoneUiListener built on the same weak activity and helper are passed along with
				// it.
				QqShare.shareImageToQq(actValue, thumbUrl, ShareEntryUtils.getString2(com.qq.qcloud.R.string.app_name), new QzoneShareUtils.QzoneUiListener(1, actRef, helper));
			}
		});
	}

	public static void sendQqMessage(final String thumbUrl, final String mediaTitle, final ObjectShareCreator objectCreator, final WeakReference<Activity> actRef, final ShareContractHelper helper, final boolean withAppLocation) {
		// Closes the status-1 download-image state that shareQqWithDownload opened.
		helper.stopLoading(1);

		objectCreator.init(0, new TaskCallback<ShareBuilderBase>
				(3, helper) {
			@Override
			public void success(ShareBuilderBase o) {
				// Checked again here because the object creator finishes later, and by then the
				// weak reference may have been cleared.
				if (!isActivityAlive(actRef)) return;
				helper.showInfoRes(R.string.share_go_to_qq);
				Activity actValue = actRef.get();
				String appName = ShareEntryUtils.getString2(com.qq.qcloud.R.string.app_name);
				// shareQqWithBundle passes true, which gives a mini-program share;
				// shareQqFromDownload passes false, which gives a news share. Both share kinds get
				// the same title, url, thumbnail and mediaTitle.
				if (withAppLocation) {
					QqShare.shareMiniProgramToQq(actValue, thumbUrl, o.getTitle(), o.getUrl(),
							mediaTitle, appName, new QzoneShareUtils.QzoneUiListener(2, actRef, helper));
				} else {
					QqShare.shareNewsToQq(actValue, thumbUrl, o.getTitle(), o.getUrl(),
							mediaTitle, appName, new QzoneShareUtils.QzoneUiListener(2, actRef, helper));
				}
			}
		});
		// finishShare is issued as soon as init returns, outside the success callback.
		helper.finishShare();
	}

	/**
	 * Second step of the bundle and download flows. Example: the link creator yields A and the
	 * text creator yields B, so sendQqMessage receives thumbUrl A and mediaTitle B.
	 */
	public static void shareQqWithDownload(final String thumbUrl, final TextShareCreator textCreator, final ObjectShareCreator objectCreator, final WeakReference<Activity> actRef, final ShareContractHelper helper, final boolean withAppLocation) {
		helper.stopLoading(0);

		helper.showLoadingRes(1, R.string.share_download_image);

		textCreator.init(0, new TaskCallback<String>
				(1, helper) {
			@Override
			public void success(String s) {
				shareQqMedia(thumbUrl, s, objectCreator, actRef, helper, withAppLocation);
			}
		});
	}

	/**
	 * Qzone counterpart of sendQqMessage. It passes 1 to the object creator and ends in
	 * shareNewsToQzone instead of a QQ share.
	 */
	public static void sendQzoneMessage(String thumbUrl, final String mediaTitle, ObjectShareCreator objectCreator, WeakReference<Activity> actRef, ShareContractHelper helper) {
		helper.stopLoading(1);

		objectCreator.init(1, new TaskCallback<ShareBuilderBase>
				(3, helper) {
			@Override
			public void success(ShareBuilderBase shareBuilderBase) {
				if (!isActivityAlive(actRef)) return;
				helper.showInfoRes(R.string.share_go_to_qzone);
				Activity actValue = actRef.get();

				// The object's title is used as the Qzone summary and its url as the target link.
				String summary = shareBuilderBase.getTitle();
				String targetUrl = shareBuilderBase.getUrl();
				String appName = ShareEntryUtils.getString2(com.qq.qcloud.R.string.app_name);
				ArrayList<String> imageUrlList = new ArrayList<String>();
				// The image list holds exactly one entry, mediaTitle, which is also passed
				// separately as its own argument.
				imageUrlList.add(mediaTitle);

				QqShare.shareNewsToQzone(actValue, summary, targetUrl, thumbUrl,
						mediaTitle, imageUrlList, appName, new QzoneShareUtils.QzoneUiListener(3, actRef, helper));

				// Runs only after shareNewsToQzone has been called, inside the same callback.
				JaldaRaHelper.setRewardPending();
			}
		});
	}

	/**
	 * Mirrors shareQqWithDownload but passes 1 to the text creator and has no withAppLocation
	 * choice.
	 */
	public static void shareQzoneWithDownload(final String thumbUrl,
			final TextShareCreator textCreator,
			final ObjectShareCreator objectCreator, final WeakReference<Activity> actRef,
			final ShareContractHelper helper) {
		helper.stopLoading(0);

		helper.showLoadingRes(1, R.string.share_download_image);

		textCreator.init(1, new TaskCallback<String>
				(1, helper) {
			@Override
			public void success(String s) {
				shareQzoneMedia(thumbUrl, s, objectCreator, actRef, helper);
			}
		});
	}

	/**
	 * Returns without any helper event when helper, linkCreator or textCreator is null, or when
	 * tryCheckQq fails. Once the link creator succeeds, sendImageToQq takes its image from the
	 * text creator.
	 */
	public static void shareQqWithLoading(LinkShareCreator linkCreator,
			final TextShareCreator textCreator, final WeakReference<Activity> activityRef,
			final ShareContractHelper helper) {
		if (!allNonNull(helper, linkCreator, textCreator)) return;
		if (!tryCheckQq(helper)) return;

		// Registers the creators with TaskRegistry before the first init starts the chain.
		addTasks(linkCreator, textCreator);

		helper.showLoadingRes(0, R.string.data_loading);
		linkCreator.init(0, new TaskCallback<String>
				(0, helper) {
			@Override
			public void success(String s) {
				shareImageToQq(textCreator, activityRef, helper);
			}
		});
	}

	/**
	 * Runs the QQ chain with withAppLocation set to true, so sendQqMessage launches a mini-program
	 * share. The link creator's result travels down the chain as the thumbnail.
	 */
	public static void shareQqWithBundle(LinkShareCreator linkCreator,
			final TextShareCreator textCreator, final ObjectShareCreator objectCreator,
			final WeakReference<Activity> activityRef,
			final ShareContractHelper helper, final int sourceType,
			final boolean withCloseCallback, final boolean hideCloudFile,
			final Bundle extraBundle) {
		if (!allNonNull(helper, objectCreator, linkCreator)) return;
		if (!tryCheckQq(helper)) return;

		addTasks(linkCreator, textCreator, objectCreator);

		helper.showLoadingRes(0, R.string.data_loading);
		linkCreator.init(0, new TaskCallback<String>
				(0, helper) {
			@Override
			public void success(String s) {
				shareDownloadedImageToQq(s, textCreator, objectCreator, activityRef, helper, true);
			}
		});
	}

	/**
	 * Same chain as shareQqWithBundle but with withAppLocation set to false, so the result is a
	 * news share. This method also null-checks textCreator.
	 */
	public static void shareQqFromDownload(LinkShareCreator linkCreator,
			final TextShareCreator textCreator, final ObjectShareCreator objectCreator,
			final WeakReference<Activity> activityRef,
			final ShareContractHelper helper) {
		if (!allNonNull(helper, objectCreator, linkCreator, textCreator)) return;
		if (!tryCheckQq(helper)) return;

		addTasks(linkCreator, textCreator, objectCreator);

		helper.showLoadingRes(0, R.string.data_loading);
		linkCreator.init(0, new TaskCallback<String>
				(0, helper) {
			@Override
			public void success(String s) {
				shareDownloadedImageToQq(s, textCreator, objectCreator, activityRef, helper, false);
			}
		});
	}

	/**
	 * Qzone version of the download flow: it runs tryCheckQzone, passes 1 to every creator and
	 * ends in sendQzoneMessage.
	 */
	public static void shareQzoneFromDownload(LinkShareCreator linkCreator, final TextShareCreator textCreator,
			final ObjectShareCreator objectCreator,
			final WeakReference<Activity> activityRef,
			final ShareContractHelper helper) {
		if (!allNonNull(helper, objectCreator, linkCreator, textCreator)) return;
		if (!tryCheckQzone(helper)) return;

		addTasks(linkCreator, textCreator, objectCreator);

		helper.showLoadingRes(0, R.string.data_loading);
		linkCreator.init(1, new TaskCallback<String>
				(0, helper) {
			@Override
			public void success(String s) {
				shareQzoneImage(s, textCreator, objectCreator, activityRef, helper);
			}
		});
	}

	/**
	 * Shortest QQ path. It shows no loading state, sends the object's url as plain text to a QQ
	 * chat and sends finishShare from inside the callback.
	 */
	public static void shareQqDirect(final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper shareContractHelper) {
		if (!allNonNull(shareContractHelper, objectCreator)) return;
		// Returns without any helper event if the activity is already gone before the share
		// starts.
		if (!isActivityAlive(activityRef)) return;
		if (!tryCheckQq(shareContractHelper)) return;

		addTask(objectCreator);

		objectCreator.init(0, new TaskCallback<ShareBuilderBase>
				(3, shareContractHelper) {
			@Override
			public void success(ShareBuilderBase o) {
				if (!isActivityAlive(activityRef)) return;
				shareContractHelper.showInfoRes(R.string.share_go_to_qq);
				QqShare.shareTextToQqChat(activityRef.get(), o.getUrl());
				shareContractHelper.finishShare();
			}
		});
	}

	/**
	 * Sends the object's url as text to Qzone. This path runs no tryCheckQq or tryCheckQzone and
	 * sends no info or finish event.
	 */
	@Deprecated
	public static void shareQqLegacy(final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper shareContractHelper) {
		if (!allNonNull(shareContractHelper, objectCreator)) return;
		if (!isActivityAlive(activityRef)) return;

		addTask(objectCreator);

		objectCreator.init(1, new TaskCallback<ShareBuilderBase>
				(3, shareContractHelper) {
			@Override
			public void success(ShareBuilderBase o) {
				if (!isActivityAlive(activityRef)) return;
				QqShare.shareTextToQzone(activityRef.get(), o.getUrl());
			}
		});
	}

	/**
	 * All members are static, and the private constructor prevents instances.
	 */
	private QqShareFlows() {
	}
}
