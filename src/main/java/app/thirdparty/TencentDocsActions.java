/*
 * Sends create and open requests for online documents through AnnoMethodAction and handles the
 * replies on the given Handler through weak-reference callbacks. createDocs is paired with
 * CreateDocCallback, which drives the creation screen. The three open methods share
 * OpenDocCallback, which passes the returned URL to the preview fragment. Each callback acts only
 * when its weakly held host is of the expected screen type.
 */
package app.thirdparty;

import android.os.Handler;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.preview.TencentDocPreviewFragment;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.cmd.AnnoMethodAction;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.thirdparty.ui.NewOfficeSettingActivity;

import app.action.WeakResultCallback;
import filelist.ListItemConverter;

public class TencentDocsActions {

    /**
     * The folderId is passed to the callback as its fileId. The request names the current user as
     * the file owner.
     */
    public static void createDocs(BaseFragmentActivity activity, Handler handler, String folderId, int type, String filename, String templateId) {
        CreateDocCallback callback = new CreateDocCallback(activity, handler, folderId);
        AnnoMethodAction.createTencentDocs(callback, folderId, type, filename, templateId, VelneliaApplication.getInstance().getUin());
    }

    public static void openDocs(BaseFragment fragment, Handler handler, String docsKey, String groupId) {
        OpenDocCallback callback = new OpenDocCallback(fragment, handler);
        AnnoMethodAction.openTencentDocs(callback, docsKey, groupId, VelneliaApplication.getInstance().getUin());
    }

    public static void openDocsForGroup(BaseFragment fragment, Handler handler, String docsKey, String groupId, long sid, String businessId) {
        OpenDocCallback callback = new OpenDocCallback(fragment, handler);
        // Unlike the other calls, this one sends no current user id; sid is passed both first and
        // last, along with businessId.
        AnnoMethodAction.openTencentDocsForGroup(sid, businessId, callback, docsKey, groupId, sid);
    }

    /**
     * 打开保险箱中的腾讯文档
     */
    public static void openDocsForSecret(BaseFragment fragment, Handler handler, String docId, String docUrl) {
        OpenDocCallback callback = new OpenDocCallback(fragment, handler);
        AnnoMethodAction.openTencentDocsForSecret(callback, docId, docUrl, VelneliaApplication.getInstance().getUin());
    }

    public static class CreateDocCallback extends WeakResultCallback<BaseFragmentActivity> {

        public String fileId;

        public CreateDocCallback(BaseFragmentActivity activity, Handler handler, String fileId) {
            super(activity, handler);
            this.fileId = fileId;
        }

        @Override
        public void onReceiveResult(BaseFragmentActivity activity, int errorCode, PackMap data) {
            // Both result paths end by dismissing the loading dialog; any other activity type
            // returns before reaching that step.
            NewOfficeSettingActivity createDocActivity = null;
            if (activity instanceof NewOfficeSettingActivity) {
                createDocActivity = (NewOfficeSettingActivity) activity;
            }
            if (createDocActivity == null) {
                return;
            }
            if (errorCode == 0) {
                createDocActivity.showBubbleSucc(R.string.office_setting_tips_create_suc);
                // On success, the reply body under the result key is the create response; the
                // created item is converted to a list item and shown in the detail screen before
                // this screen saves and finishes.
                VelneliaClient.DiskTencentDocsCreateMsgRsp rsp = (VelneliaClient.DiskTencentDocsCreateMsgRsp) data.get("com.qq.qcloud.extra.ANNO_RESULT_MSG_BODY");
                if (rsp != null) {
                    ViewDetailActivity.startActivityWithItemList(createDocActivity, ListItemConverter.convertProtoFileItem(rsp.file_item), null, false);
                }
                createDocActivity.saveAndFinish();
            } else {
                String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                // The failure bubble carries the error text stored in the reply under the error
                // key.
                activity.showBubbleFail(errorMsg);
            }
            // Also runs after saveAndFinish on success, so the dialog is closed even though the
            // activity is finishing.
            createDocActivity.dismissLoadingDialog();
        }
    }

    public static class OpenDocCallback extends WeakResultCallback<BaseFragment> {

        public OpenDocCallback(BaseFragment fragment, Handler handler) {
            super(fragment, handler);
        }

        @Override
        public void onReceiveResult(BaseFragment fragment, int errorCode, PackMap data) {
            // Replies for fragments other than the preview fragment are dropped.
            TencentDocPreviewFragment docPreviewFragment = null;
            if (fragment instanceof TencentDocPreviewFragment) {
                docPreviewFragment = (TencentDocPreviewFragment) fragment;
            }
            if (docPreviewFragment == null) {
                return;
            }
            if (errorCode == 0) {
                VelneliaClient.DiskTencentDocsOpenMsgRsp rsp = (VelneliaClient.DiskTencentDocsOpenMsgRsp) data.get("com.qq.qcloud.extra.ANNO_RESULT_MSG_BODY");
                if (rsp != null) {
                    // The open URL arrives as bytes and is decoded as UTF-8 before loading; a
                    // reply without a body opens nothing.
                    docPreviewFragment.openTencentDoc(rsp.https_open_url.toStringUtf8());
                }
            } else {
                String errorMsg = (String) data.get("com.qq.qcloud.extra.ERROR_MSG");
                // On failure, the reply's error text is shown on the preview fragment.
                docPreviewFragment.showBubbleFail(errorMsg);
            }
        }
    }
}
