/*
 * A screen where the user writes a reason of up to 200 characters and sends a Qzone share. It
 * either renews an existing share key or shares the globally selected items. parseIntent picks the
 * mode from the renewal extra, and onCreate stops before building views if that mode's input is
 * missing. onClick then sends one of two request args through CmdChannel. ShareCallback holds the
 * activity weakly and posts MSG_SUCC or MSG_FAIL to its handler. handleMsg closes the loading
 * dialog and shows the outcome. MSG_INPUT comes from the length filter when typing hits the limit.
 */
package com.qq.qcloud.share.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.AppealsHelper;
import com.qq.qcloud.meta.model.Category;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.ByteStringUtil;

import app.cache.BasicMetaQuery;
import app.channel.CmdChannel;
import app.model.NotePathBuilder;
import app.provider.UserActivityTracker;
import cmd.CmdContext;
import cmd.ProtoCallback;
import share.ShareEntryUtils;
import ui.dialog.AlertDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareToQzoneActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "ShareToQzoneActivity";
    private static final int MSG_SUCC = 1000;
    private static final int MSG_FAIL = 1001;
    private static final int MSG_INPUT = 1002;
    /**
     * The limit used by the input filter. CharCountWatcher keeps its own copy of the same value.
     */
    public final int maxLength = 200;

    public EditText inputEditText;
    public TextView limitTextView;
    /**
     * Starts empty and is replaced by the global selection on the non-renewal path.
     */
    public List<ListItems.CommonItem> shareItems = new ArrayList<ListItems.CommonItem>();
    public String shareKey;
    public String description;
    /**
     * Set by parseIntent. It decides which request onClick sends and whether error 114200 shows
     * the file-missing alert.
     */
    public boolean renewalShare = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_qzone);

        // When the input is missing, the views and the send button are never wired, so nothing can
        // be sent from this screen.
        if(!parseIntent()){
            return;
        }
        
        initViews();
    }

    public final boolean parseIntent() {
        boolean result = false;

        // The assignment inside the condition records the mode for later use. For example, renewal
        // with an empty key returns false, and so does a normal call with no selected items.
        if ((renewalShare = getIntent().getBooleanExtra("intent.renewal.share.link", false))) {
            shareKey = getIntent().getStringExtra("intent.share.key");
            description = getIntent().getStringExtra("intent.description");
            if (shareKey == null || shareKey.equals("")){
                return result;
            }
            result = true;
        } else {
            // Takes the same list object ShareLinkService holds, so later changes to that
            // selection are seen here.
            shareItems = ShareLinkService.selectedItems;
            if (shareItems.size() <= 0) {
                return result;
            }
            result = true;
        }
        return result;
    }

    public final void initViews() {
        // 设置标题
        setTitleText(getString(R.string.share_to_qzone_title));
        setRightTextBtn(getString(R.string.share_to_qzone_send), this);
        // 输入框
        inputEditText = (EditText) findViewById(R.id.editText);
        // 剩余可输入汉字个数
        limitTextView = (TextView) findViewById(R.id.textLimit);
        inputEditText.addTextChangedListener(new CharCountWatcher(limitTextView));

        // 限制最多输入200个字符
        InputFilter[] filters = {
                new InputFilter.LengthFilter(maxLength) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Posts MSG_INPUT when non-empty input arrives while the text is already
                        // at 200, or when one insertion is longer than 200. For example, pasting
                        // 250 characters into an empty box posts it. The parent LengthFilter still
                        // does the trimming.
                        if(source.length() > 0 && (dest.length() == maxLength || source.length() > maxLength)) {
                            getHandler().sendEmptyMessage(MSG_INPUT);
                        }
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }
        };
        inputEditText.setFilters(filters);

        // A renewal description, if present, prefills the box; otherwise the default text is used.
        if(description != null && !description.equals(""))
            inputEditText.setText(description);
        else{
            inputEditText.setText(getString(R.string.share2qzone_default_text));
        }
        // Puts the cursor at the end so that typing appends.
        inputEditText.setSelection(inputEditText.length());
    }

    @Override
    public boolean onDialogClick(int tag, Bundle data) {
        // 文件不存在提示框
        if (tag == 7000) {
            // 7000 is the positive button id set in showFileNotExistAlert, so confirming that
            // alert closes the screen.
            finish();
            return true;
        }
        return super.onDialogClick(tag, data);
    }

    @Override
    public void handleMsg(Message msg) {
        // Every message closes the loading dialog first, including MSG_INPUT, which never opened
        // one.
        dismissLoadingDialog();
        switch (msg.what) {
            case MSG_SUCC: {
                // toast success and finish
                showBubbleSucc(getString(R.string.share_qzone_suc));
                finish();
                break;
            }
            case MSG_FAIL: {
                // In renewal mode there is no item list, so 114200 falls through to the generic
                // branches. Otherwise the alert names the first selected item.
                if(!renewalShare && msg.arg1 == 114200) { // 文件列表过时
                    ActivityHelper.refreshDirItem(shareItems.get(0));
                    showFileNotExistAlert(shareItems.get(0));
                } else if(msg.arg1 == 113004){ // 含有敏感词
                    showBubbleFail(getString(R.string.share_qzone_fail_dirty_words));
                } else{
                    // toast failed
                    showBubbleFail((String) msg.obj);
                }
                break;
            }
            case MSG_INPUT:{
                showBubbleFail(R.string.share2qzone_max_ems);
                break;
            }
            default:
                break;
        }
    }

    public void showFileNotExistAlert(ListItems.CommonItem item) {
        ActivityHelper.refreshDirItem(item);
        String message = getString(R.string.file_not_exist_alert_message, item.getName());
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();
        builder.setMessage(message);
        // The alert can't be cancelled, so its positive button is the only way out, and
        // onDialogClick turns that into finish.
        builder.setPositiveId(7000).setCancelable(false);
        builder.build().show(getSupportFragmentManager(), "tag_alert");
    }

    /**
     * 分享文件
     */
    public final void shareFiles(List<ListItems.CommonItem> itemList, String reason) {
        // Builds one request with three lists. The checks below put each valid item into exactly
        // one of them.
        QQDiskReqArg.VelneliaShareReq_Arg arg = new QQDiskReqArg.VelneliaShareReq_Arg();
        arg.setShare_name("velnelia");
        arg.setShare_business(1);
        arg.setShare_reason(reason);
        for (ListItems.CommonItem item : itemList) {
            NotePathBuilder notePathBuilder = BasicMetaQuery.findRecordById(item.id);
            // Items with no cached record or no key are skipped, so a selection where every item
            // is missing still sends a request with empty lists.
            if (null != notePathBuilder && notePathBuilder.getNote() != null && notePathBuilder.getNote().getKey() != null) {
                String parentKey = notePathBuilder.getNote().getParentKey();
                // The note category is checked before the item type. Non-note, non-directory items
                // go into the file list with their parent key.
                if (notePathBuilder.getNote().getCategoryKey() == Category.CategoryKey.NOTE.getKey()) {
                    arg.note_list.add(notePathBuilder.getNote().getKey());
                } else if (item.type == 7) { // 目录
                    VelneliaClient.ShareDirItem shareDirItem =  new VelneliaClient.ShareDirItem();
                    // Keys are converted to ByteString for these proto fields, while file_id below
                    // takes the key string as it is.
                    shareDirItem.pdir_key.set(ByteStringUtil.toByteString(parentKey));
                    shareDirItem.dir_key.set(ByteStringUtil.toByteString(notePathBuilder.getNote().getKey()));
                    arg.dir_list.add(shareDirItem);
                } else {
                    String fileId = notePathBuilder.getNote().getKey();
                    VelneliaClient.ShareFileItem fileItem =  new VelneliaClient.ShareFileItem();
                    fileItem.pdir_key.set(ByteStringUtil.toByteString(parentKey));
                    fileItem.file_id.set(fileId);
                    arg.file_list.add(fileItem);
                }
            }
        }
    	// Sent asynchronously. The result comes back through ShareCallback to this activity's
    	// handler.
    	CmdChannel.getInstance().sendArgAsync(arg, new ShareCallback(this));
    }

    /**
     * 更换分享链接
     */
    public final void shareRenewal(String shareKey, String reason) {
        QQDiskReqArg.VelneliaShareRenewalReq_Arg arg = new QQDiskReqArg.VelneliaShareRenewalReq_Arg();
        arg.setShare_key(shareKey);
        // Marks the renewal as a Qzone share, and the reason travels with it.
        arg.setShare2Qzone(true);
        arg.setShare_reason(reason);
    	CmdChannel.getInstance().sendArgAsync(arg, new ShareCallback(this));
    }

    public static class ShareCallback implements ProtoCallback<VelneliaClient.VelneliaShareRsp> {
        /**
         * A weak reference, so a pending request does not keep a closed activity alive. Responses
         * for a finished or collected activity are dropped.
         */
        public WeakReference<ShareToQzoneActivity> activityRef;

        public ShareCallback(ShareToQzoneActivity activity) {
            activityRef = new WeakReference<ShareToQzoneActivity>(activity);
        }

        @Override
        public void onSuccess(final VelneliaClient.VelneliaShareRsp result, CmdContext.CallbackInfo callbackInfo) {
            LogUtils.logDebug(TAG, "share to qzone success");
            ShareToQzoneActivity activity = activityRef.get();
            if (null != activity && !activity.isFinishing()) {
                Message msg = Message.obtain();
                msg.what = MSG_SUCC;
                activity.getHandler().sendMessage(msg);
            }
        }

        @Override
        public void onError(final int errCode, String desc, VelneliaClient.VelneliaShareRsp result) {
            LogUtils.logInfo(TAG, "share to qzone fail:" + errCode);
            ShareToQzoneActivity activity = activityRef.get();
            if (null != activity && !activity.isFinishing()) {
                Message msg = Message.obtain();
                msg.what = MSG_FAIL;
                // handleMsg matches arg1 against 114200 and 113004, and shows obj, the server
                // text, in every other case.
                msg.arg1 = errCode;
                msg.obj = desc;
                activity.getHandler().sendMessage(msg);

                // This runs after the failure message is posted. It reads the global selection,
                // not the activity's own list, and is skipped when no response object was
                // received.
                if (result != null) {
                    final String shareKey = result.share_key.get();
                    final String shareDesc = ShareEntryUtils.describeItems(ShareLinkService.selectedItems);
                    AppealsHelper.handleAppealError(shareKey, shareDesc, errCode);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Without a network, nothing is sent and no loading dialog appears.
        if (!checkAndShowNetworkStatus()){
            return;
        }

        CharSequence text= inputEditText.getText().toString().trim();
        // Blank text after trimming is refilled with the description or the default text, and that
        // refill is what gets sent. Non-blank text is sent untrimmed.
        if(text.length() == 0){
            if(description != null && !description.equals(""))
                inputEditText.setText(description);
            else
                inputEditText.setText(R.string.share2qzone_default_text);
        }

        // Closed again in handleMsg when a result message arrives.
        showLoadingDialog(false, "");

        if (renewalShare) {
            shareRenewal(shareKey, inputEditText.getText().toString());
        } else {
            shareFiles(shareItems, inputEditText.getText().toString());
        }
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordActivity();
        super.onUserInteraction();
    }

    public static class CharCountWatcher implements TextWatcher {
    	public final int maxLength = 200;
        public TextView counter;

        public CharCountWatcher(TextView counter) {
            this.counter = counter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts the characters left. For example, 180 typed gives 20; at 200 it shows 0 in
            // red.
            int len = maxLength - s.toString().length();
            counter.setText(String.valueOf(len));
            if (len <= 0) {
                counter.setTextColor(Color.RED);
            } else {
                counter.setTextColor(Color.BLACK);
            }
        }
    }
}
