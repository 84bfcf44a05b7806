/*
 * Launches clipboard, email and system-chooser shares of a built share link. Entry points
 * null-check their inputs and register their creators with TaskRegistry; shareEmailWithLoading and
 * shareEmailFromDownload also run tryCheckQqMail. Longer paths chain the link creator, then the
 * text creator, then the object creator through the thin share* forwarders, opening and closing
 * loading states 0 and 1 along the way. The last step hands the object's title, url or a thumbnail
 * path to IntentShare or the clipboard. Most paths end with finishShare, sent either directly or
 * from the chooser's onFinish.
 */
package app.share5;

import android.app.Activity;

import com.qq.qcloud.R;
import com.qq.qcloud.share.ui.ShareToAppFragment;
import com.qq.qcloud.utils.SystemClipboard;

import app.share4.LinkShareCreator;
import app.share4.ObjectShareCreator;
import app.share4.TextShareCreator;

import share.ShareEntryUtils;
import share.TaskRegistry.TaskCallback;

import share4.IntentShare;

import jaldara.JaldaRaHelper;

import app.share.builder.ShareBuilderBase;

import java.lang.ref.WeakReference;

import static com.qq.qcloud.helper.ActivityHelper.isActivityAlive;
import static share.OtherShareUtils.EMAIL_NOT_AVAILABLE_ERROR;
import static share.OtherShareUtils.tryCheckQqMail;
import static share.TaskRegistry.addTask;
import static share.TaskRegistry.addTasks;
import static share.TaskRegistry.allNonNull;

public class ShareFlows {

	/**
	 * Copies the object's url to the system clipboard using the context from ShareEntryUtils,
	 * shows the copied message, calls JaldaRaHelper.tryStartJaldaRa and then finishes. The
	 * activity is read from the weak reference once, before init, and the callback uses that value
	 * without checking liveness again.
	 */
	public static void copyOutLink(final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		if (!allNonNull(helper, objectCreator)) return;
		if (!isActivityAlive(activityRef)) return;

		addTask(objectCreator);

		// Opens loading status 0 with an empty message instead of a string resource.
		helper.showLoading(0, "");

		final Activity activity = activityRef.get();
		objectCreator.init(7, new TaskCallback<ShareBuilderBase>
				(3, helper) {
			@Override
			public void success(ShareBuilderBase o) {
				SystemClipboard sc = new SystemClipboard();
				sc.copyText(ShareEntryUtils.getContext(), o.getUrl());
				helper.showSuccessRes(R.string.share_outlink_toast_copied);
				JaldaRaHelper.tryStartJaldaRa(activity);
				helper.finishShare();
			}
		});
	}

	/**
	 * After the go-to-email info, sends the object's title and url as plain text through
	 * IntentShare.shareText. This path opens no loading state and sends no finishShare.
	 */
	public static void sendEmailDirect(final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		if (!allNonNull(helper, objectCreator)) return;
		if (!isActivityAlive(activityRef)) return;

		addTask(objectCreator);

		objectCreator.init(5, new TaskCallback<ShareBuilderBase>
				(5, helper) {
			@Override
			public void success(ShareBuilderBase o) {
				if (!isActivityAlive(activityRef)) return;
				helper.showInfoRes(R.string.share_go_to_email);
				IntentShare.shareText(activityRef.get(), o.getTitle(), o.getUrl());
			}
		});
	}

	/**
	 * The chooser title is resolved before init. The chooser then receives the object's title and
	 * url; finishShare comes only from the listener's onFinish, and onCancel sends nothing.
	 */
	public static void sendOutLinkDirect(final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		if (!allNonNull(helper, objectCreator)) return;
		if (!isActivityAlive(activityRef)) return;

		addTask(objectCreator);

		final Activity activity = activityRef.get();
		final String title = ShareEntryUtils.getString2(R.string.share_outlink_dialog_title);
		objectCreator.init(8, new TaskCallback<ShareBuilderBase>
				(3, helper) {
			@Override
			public void success(ShareBuilderBase o) {
				IntentShare.shareTextWithChooser(activity, title, o.getTitle(), o.getUrl(), new ShareToAppFragment.ShareToAppListener() {
					@Override
					public void onFinish() {
						helper.finishShare();
					}

					@Override
					public void onCancel() {

					}
				});
			}
		});
	}

	/**
	 * Forwards to sendEmailChecked; thumbUrl is the link creator's result from
	 * shareEmailFromDownload.
	 */
	public static void shareEmailChecked(final String thumbUrl, final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		sendEmailChecked(thumbUrl, objectCreator, activityRef, helper);
	}

	/**
	 * Forwards to shareImageByEmail.
	 */
	public static void shareDownloadedImageByEmail(final TextShareCreator textCreator, final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		shareImageByEmail(textCreator, objectCreator, activityRef, helper);
	}

	/**
	 * Forwards to sendEmail; thumbUrl is the text creator's result from shareImageByEmail.
	 */
	public static void shareEmail(final String thumbUrl, final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		sendEmail(thumbUrl, objectCreator, activityRef, helper);
	}

	/**
	 * Forwards to sendOutLink; thumbUrl is the link creator's result from
	 * shareOutLinkFromDownload.
	 */
	public static void shareOutLink(final String thumbUrl, final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		sendOutLink(thumbUrl, objectCreator, activityRef, helper);
	}

	/**
	 * Forwards to shareImageAsOutLink.
	 */
	public static void shareOutLinkFromImage(final TextShareCreator textCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		shareImageAsOutLink(textCreator, activityRef, helper);
	}

	/**
	 * Checks the result of IntentShare.shareImage. If it returns true, the path ends with
	 * finishShare. If it returns false, EMAIL_NOT_AVAILABLE_ERROR is reported with its own error
	 * code and message resource, and finished is set to true.
	 */
	public static void sendEmailChecked(final String thumbUrl, final ObjectShareCreator objectCreator, final WeakReference<Activity> actRef, final ShareContractHelper helper) {
		// Closes the status-0 state from the entry point; this path never opens status 1.
		helper.stopLoading(0);

		objectCreator.init(5, new TaskCallback<ShareBuilderBase>
				(3, helper) {
			@Override
			public void success(ShareBuilderBase o) {
				if (!isActivityAlive(actRef)) return;
				helper.showInfoRes(R.string.share_go_to_email);

				if (IntentShare.shareImage(actRef.get(), o.getTitle(), o.getUrl(), thumbUrl)) {
					helper.finishShare();
				} else {
					helper.showErrorRes(EMAIL_NOT_AVAILABLE_ERROR, EMAIL_NOT_AVAILABLE_ERROR.getErrCode(),
							EMAIL_NOT_AVAILABLE_ERROR.getErrMsgResId(), true);
				}
			}
		});
	}

	/**
	 * Closes status 0 and builds the object. It then opens the chooser with the dialog title, the
	 * object's url and the thumbUrl string, and finishShare waits for the chooser's onFinish.
	 */
	public static void sendOutLink(String thumbUrl, ObjectShareCreator objectCreator, final WeakReference<Activity> actRef, final ShareContractHelper helper) {
		helper.stopLoading(0);

		objectCreator.init(8, new TaskCallback<ShareBuilderBase>
				(3, helper) {
			@Override
			public void success(ShareBuilderBase objectShareBuilder) {
				if (!isActivityAlive(actRef)) return;
				Activity actValue = actRef.get();
				final String title = ShareEntryUtils.getString2(R.string.share_outlink_dialog_title);
				IntentShare.shareTextWithChooser(actValue, title, objectShareBuilder.getUrl(), thumbUrl, new ShareToAppFragment.ShareToAppListener() {
					@Override
					public void onFinish() {
						helper.finishShare();
					}

					@Override
					public void onCancel() {

					}
				});
			}

		});
	}

	/**
	 * Closes the status-1 download-image state that shareImageByEmail opened. The callback then
	 * shares the title, url and thumbUrl through IntentShare.shareImage, and finishShare follows
	 * whatever shareImage returns.
	 */
	public static void sendEmail(final String thumbUrl, final ObjectShareCreator objectCreator, final WeakReference<Activity> actRef, final ShareContractHelper helper) {
		helper.stopLoading(1);

		objectCreator.init(5, new TaskCallback<ShareBuilderBase>
				(3, helper) {
			@Override
			public void success(ShareBuilderBase o) {
				if (!isActivityAlive(actRef)) return;

				helper.showInfoRes(R.string.share_go_to_email);
				IntentShare.shareImage(actRef.get(), o.getTitle(), o.getUrl(),
						thumbUrl);
				helper.finishShare();
			}
		});
	}

	/**
	 * Replaces status 0 with the status-1 download-image state. The text creator's result is the
	 * image path given to the chooser.
	 */
	public static void shareImageAsOutLink(final TextShareCreator textCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		helper.stopLoading(0);

		helper.showLoadingRes(1, R.string.share_download_image);

		textCreator.init(8, new TaskCallback<String>
				(1, helper) {
			@Override
			public void success(String thumbUrl) {
				// Status 1 is stopped before the activity check, so the state is cleared even when
				// the activity is gone.
				helper.stopLoading(1);

				if (!isActivityAlive(activityRef)) return;
				Activity actValue = activityRef.get();

				IntentShare.shareImageWithChooser(actValue, thumbUrl, ShareEntryUtils.getString2(R.string.share_outlink_dialog_title), new ShareToAppFragment.ShareToAppListener() {
					@Override
					public void onFinish() {
						helper.finishShare();
					}

					@Override
					public void onCancel() {

					}
				});
			}
		});
	}

	/**
	 * Performs the same loading swap as shareImageAsOutLink, then passes the text creator's result
	 * on to shareEmail.
	 */
	public static void shareImageByEmail(final TextShareCreator textCreator, final ObjectShareCreator objectCreator, final WeakReference<Activity> actRef, final ShareContractHelper helper) {
		helper.stopLoading(0);

		helper.showLoadingRes(1, R.string.share_download_image);

		textCreator.init(5, new TaskCallback<String>
				(1, helper) {
			@Override
			public void success(String s) {
				shareEmail(s, objectCreator, actRef, helper);// 将返回的路径作为缩略图路径
			}
		});
	}

	/**
	 * Full email chain: link creator, then text creator, then object creator, each started with
	 * argument 5. Example: if the text creator yields path P, sendEmail shares the object's title
	 * and url with P as the image.
	 */
	public static void shareEmailWithLoading(LinkShareCreator linkCreator,
			final TextShareCreator textCreator,
			final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef,
			final ShareContractHelper helper) {
		if (!allNonNull(helper, objectCreator, linkCreator, textCreator)) return;
		if (!tryCheckQqMail(helper)) return;

		addTasks(linkCreator, textCreator, objectCreator);

		helper.showLoadingRes(0, R.string.data_loading);
		linkCreator.init(5, new TaskCallback<String>
				(0, helper) {
			@Override
			public void success(String s) {
				shareDownloadedImageByEmail(textCreator, objectCreator, activityRef, helper);
			}
		});
	}

	/**
	 * Only the null check guards this entry point; it runs no app check. After the link creator,
	 * shareImageAsOutLink shares the text creator's image through the chooser.
	 */
	public static void shareOutLinkWithLoading(LinkShareCreator linkCreator,
			final TextShareCreator textCreator, final WeakReference<Activity> activityRef, final ShareContractHelper helper) {
		if (!allNonNull(helper, linkCreator, textCreator)) return;

		addTasks(linkCreator, textCreator);

		helper.showLoadingRes(0, R.string.data_loading);
		linkCreator.init(8, new TaskCallback<String>
				(0, helper) {
			@Override
			public void success(String s) {
				shareOutLinkFromImage(textCreator, activityRef, helper);
			}
		});
	}

	/**
	 * The link creator's result becomes thumbUrl for sendEmailChecked, which reports an error when
	 * shareImage returns false.
	 */
	public static void shareEmailFromDownload(LinkShareCreator linkCreator,
			final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef,
			final ShareContractHelper helper) {
		if (!allNonNull(helper, objectCreator, linkCreator)) return;
		if (!tryCheckQqMail(helper)) return;

		addTasks(linkCreator, objectCreator);

		helper.showLoadingRes(0, R.string.data_loading);
		linkCreator.init(5, new TaskCallback<String>
				(0, helper) {
			@Override
			public void success(String s) {
				shareEmailChecked(s, objectCreator, activityRef, helper);
			}
		});
	}

	/**
	 * The link creator's result becomes thumbUrl for the chooser that sendOutLink opens.
	 */
	public static void shareOutLinkFromDownload(LinkShareCreator linkCreator,
			final ObjectShareCreator objectCreator, final WeakReference<Activity> activityRef,
			final ShareContractHelper helper) {
		if (!allNonNull(helper, objectCreator, linkCreator)) return;

		addTask(linkCreator);

		helper.showLoadingRes(0, R.string.data_loading);
		linkCreator.init(8, new TaskCallback<String>
				(0, helper) {
			@Override
			public void success(String s) {
				shareOutLink(s, objectCreator, activityRef, helper);
			}
		});
	}

	/**
	 * All members are static, and the private constructor prevents instances.
	 */
	private ShareFlows() {
	}
}
