/*
 * Lets the user share one or more cloud files or folders to Qzone with an editable message.
 * onCreate takes the list either from a gallery item in the launching intent or from the app's
 * shared data slot 1. It finishes at once if neither yields a list, and otherwise pre-fills the
 * text according to file count and type. onShare takes the pressed View and builds a batch-share
 * request, then hands it to the app's proto sender with a ShareCallback. Handler messages reach
 * onMessageReceived, which dismisses the loading dialog and shows toasts; on message 1025 it
 * closes with RESULT_OK.
 */
package com.qq.qcloud.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.helper.ErrorHelper;
import com.qq.qcloud.proto.QQDiskJsonProto$BatchShare2QzoneReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareDir;
import com.qq.qcloud.proto.QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareFile;
import com.qq.qcloud.proto.QQDiskJsonProto$MessageReqHeader;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.proto.QQDiskJsonProtoParser.CMD;
import com.qq.qcloud.ps.view.PSViewerTencentGallery$Item;
import com.qq.qcloud.util.MimeTypeHelper;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

public class Share2QzoneActivity extends BaseActivity {
    private final String logTag = "Share2QzoneActivity";
    /**
     * Dialog id passed to showDialog and dismissDialog for the loading dialog that onCreateDialog
     * builds.
     */
    private static final int DITA_LOADING = 400;
    private EditText editText;
    private TextView limitText;
    private final int maxLength = 200;
    /**
     * Items to share, which may mix files and folders; its first entry also supplies the parent
     * keys for the whole request.
     */
    private List<FileInfo> files;
    /**
     * Gallery item from the intent; when non-null it also makes onShare send op source 1 instead
     * of 0.
     */
    private PSViewerTencentGallery$Item item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share2qzone);

        editText = (EditText) this.findViewById(R.id.editText);
        limitText = (TextView) this.findViewById(R.id.textLimit);
        // Set here, before any message is handled, because onMessageReceived and onShare use it
        // for delayed toasts and follow-up messages.
        handler = getHandler();

        // 字数限制监听器
        editText.addTextChangedListener(new LimitTextWatcher(limitText));

        // 获取参数
        Intent intent = getIntent();
        // When an item is passed, its fields are copied into a single FileInfo, so the rest of the
        // activity works on a one-element list either way.
        item = intent.getParcelableExtra("item");
        if (item != null) {
            files = new ArrayList<FileInfo>(1);
            FileInfo info = new FileInfo();
            info.pdirKey = item.downloadUrl;
            info.key = item.downloadKey;
            info.setName(item.fileSize);
            info.fileSize = item.modifyTime;
            files.add(info);
        } else {
            // Otherwise the list comes from the app context's shared data under key 1, cast
            // without a check.
            files = (List<FileInfo>) appContext.getSharedData(1);
        }

        // With nothing to share the activity logs and closes, so later code can dereference files.
        if (files == null) {
            LoggerFactory.getLogger(this.logTag).error(
                    "share information is null");
            finish();
            return;
        }

        // 设置输入EMS长度过滤器
        InputFilter[] filters = {new EmsLengthFilter(this)};
        editText.setFilters(filters);

        // 设置默认文字
        boolean isPic = true;
        // Only a single item is tested for being a picture, by the extension of its name; any
        // other count is treated as non-picture. Example: one "a.jpg" gets the picture text if
        // MimeTypeHelper reports jpg as a picture, while two files get the multi-file text with
        // the first name and the count 2.
        if (isPic && files != null && files.size() == 1) {
            // filename
            String fileName = SizeFormatter.getExtension(files.get(0).getName());
            // mimetype
            MimeTypeHelper.getInstance();
            isPic = MimeTypeHelper.isPicture(fileName);
        } else {
            isPic = false;
        }
        if (isPic) {
            editText.setText(R.string.share2qzone_pic_text);
        } else if (files != null && files.size() == 1) {
            editText.setText(getString(R.string.share2qzone_file_text, files.get(0).getName()));
        } else if (files != null) {
            editText.setText(getString(R.string.share2qzone_files_text, files.get(0)
                    .getName(), files.size()));
        }
        // Puts the cursor after the pre-filled text so typing continues from there.
        editText.setSelection(editText.length());
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids the base class already handles take priority; only when it returns null is
        // DITA_LOADING built here, and any other id returns null.
        Dialog dialog = super.onCreateDialog(id);
        if (dialog == null) {
            switch (id) {
                case DITA_LOADING: {
                    LoadingDialogBuilder builder = new LoadingDialogBuilder(this);
                    builder.setMessage(R.string.share2qzone_loading_text);
                    dialog = builder.create();
                    break;
                }
            }
        }
        return dialog;
    }

    @Override
    public final void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 1024: // 请求返回错误
                try {
                    // dismissDialog throws IllegalArgumentException when no dialog with this id
                    // was shown, so that case is swallowed.
                    dismissDialog(DITA_LOADING);
                } catch (IllegalArgumentException e) {

                }
                // A non-null obj carries a server message that is shown as is, with the busy text
                // as fallback when it is empty; without obj, a positive arg1 error code is
                // forwarded as message 1028 to pick a text.
                if (msg.obj != null) {
                    String str = msg.obj.toString();
                    if (str != null && !str.equals("")) {
                        handler.postDelayed(new ToastRunnable(this, str), 200);
                    } else {
                        str = getString(R.string.tip_login_system_busy);
                        handler.postDelayed(new ToastRunnable(this, str), 200);
                    }
                } else {
                    if (msg.arg1 > 0) {
                        Message m = handler.obtainMessage(1028);
                        m.arg1 = msg.arg1;
                        handler.sendMessageDelayed(m, 200);
                    }
                }
                break;
            case 1025: // 分享成功
                try {
                    dismissDialog(DITA_LOADING);
                } catch (IllegalArgumentException e) {

                }
                String str = getString(R.string.share2qzone_succ_text);
                handler.postDelayed(new ToastRunnable(this, str), 200);
                // RESULT_OK tells the calling screen that the share succeeded.
                setResult(RESULT_OK);
                finish();
                break;
            case 1028: // 按错误码提示
                String errorText = null;
                if (msg.arg1 > 0) {
                    // Maps server error codes to texts: 1076 gives the MD5-check text, 1019, 1020,
                    // 1026 and 114200 give file-not-exist, and any other positive code the busy
                    // text. Example: arg1 1020 shows file_not_exist and then passes 1020 to
                    // ErrorHelper.handleError. The 1026 here is an error code, not the message id
                    // 1026.
                    errorText = msg.arg1 == 1076 ?
                            getString(R.string.error_md5check_illegal)
                            : (msg.arg1 == 1019
                                    || msg.arg1 == 1020
                                    || msg.arg1 == 1026 || msg.arg1 == 114200) ? getString(R.string.file_not_exist)
                                    : getString(R.string.tip_login_system_busy);
                } else {
                    errorText = getString(R.string.tip_login_system_busy);
                }
                toast5.setText(errorText).show(0);
                if (msg.arg1 > 0) {
                    ErrorHelper.handleError(msg.arg1);
                }
                break;
            // Sent by onShare when the device is offline.
            case 1026: // 网络不可用
                toast5.setTextResource(R.string.offline_net_invalid).show(0);
                break;
            case 1027: // 超出字数限制
                toast5.setTextResource(R.string.share2qzone_max_ems).show(0);
                break;
            default:
                break;
        }
    }

    /**
     * Created at field initialization with this activity as context and reused by every toast case
     * in onMessageReceived.
     */
    ToastBuilder toast5 = new ToastBuilder(this);

    Handler handler;

    /**
     * The View argument is not read. When offline it returns before the loading dialog is shown.
     */
    public void onShare(View view) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            handler.sendEmptyMessage(1026);
            return;
        }

        String content;
        // A null editable is sent as an empty message rather than failing.
        if (editText.getEditableText() == null) {
            content = "";
        }else {
            content = editText.getEditableText().toString();
        }

        int opSource = (item != null) ? 1 : 0;        // 时光相册分享时OpSource为1，社交分享为0
        List<FileInfo> fileList = files;
        showDialog(DITA_LOADING);
        QQDiskJsonProto$BatchShare2QzoneReqMessage msg = new QQDiskJsonProto$BatchShare2QzoneReqMessage();
        QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody body = new QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody();
        body.setContent(content);
        // Only the first entry's parent keys are read, and they apply to the whole batch.
        body.setPdir_key(fileList.get(0).pdirKey);
      //ppdir_key为空时使用pdir_key
        if(fileList.get(0).ppdirKey != null){
          body.setPpdir_key(fileList.get(0).ppdirKey);
        } else {
          body.setPpdir_key(fileList.get(0).pdirKey);
        }
        // This local list of request entries hides the files field for the rest of the method;
        // fileList still refers to the field.
        List<QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareFile> files = new ArrayList<QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareFile>();
        List<QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareDir> dirs = new ArrayList<QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareDir>();
        for (FileInfo file : fileList) {
            // Each item goes to exactly one list: folders into dirs with key and name, everything
            // else into files with its key as file_id.
            if (file.isDir()) {
                QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareDir shareDir = new QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareDir();
                shareDir.dir_key = file.key;
                shareDir.dir_name = file.getName();
                dirs.add(shareDir);
            } else {
                QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareFile shareFile = new QQDiskJsonProto$BatchShare2QzoneReqMessage$BatchShare2QzoneReqBody$ShareFile();
                shareFile.file_id = file.key;
                shareFile.file_name = file.getName();
                files.add(shareFile);
            }
        }
        body.setDirs(dirs);
        body.setFiles(files);
        msg.setReq_body(body);
        // ShareCallback receives the server reply to this request.
        msg.setServiceCallback(new ShareCallback(this));
        QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
        QQDiskJsonProtoParser.CMD cmd = QQDiskJsonProtoParser.CMD.BAT_SHARE_QZONE;
        parser.setCmd(cmd);
        // The header is built from the current session after the BAT_SHARE_QZONE command is set on
        // the parser; op source is added to the returned header.
        QQDiskJsonProto$MessageReqHeader reqHeader = parser.getCloudMessageReqHeader(appContext.getSession());
        reqHeader.setOp_source(opSource);
        msg.setReq_header(reqHeader);
        // The loading dialog shown above is dismissed only when onMessageReceived handles message
        // 1024 or 1025.
        appContext.getProtoSender().send(cmd, msg);
    }
}
