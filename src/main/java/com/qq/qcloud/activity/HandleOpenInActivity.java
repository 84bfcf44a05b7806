/*
 * Lets the user name open-in content and save it into a chosen cloud folder. onCreate reads the
 * OpenInData at data-cache key 11 and shows its file or files. It prefills the name field with the
 * base name and keeps the extension apart in fileExtension, while an InputFilter blocks forbidden
 * characters as they are typed. onClick validates the name, then sends a SaveShareFileRequest by
 * share key (types 1 and 2) or passes local paths to FileSaver (type 3), and remembers the chosen
 * folder. handleMsg turns the outcome into a bubble; on success it returns RESULT_OK and finishes.
 */
package com.qq.qcloud.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.net.callback.ResultCallback;
import com.qq.qcloud.data.DatabaseHelper;
import com.qq.qcloud.data.DirItem;
import com.qq.qcloud.data.check.FileNameChecker;
import com.qq.qcloud.fragment.upload.OpenInUploadFragment;
import com.qq.qcloud.helper.FileSaver;
import com.qq.qcloud.proto.request.SaveShareFileRequest;
import com.qq.qcloud.proto.SaveShareFileResponse;
import com.qq.qcloud.stat.StatisticsReporter;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.NetworkUtil;
import com.qq.qcloud.widget.ShowFilesInfoView;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

public class HandleOpenInActivity extends BaseFragmentActivity implements OnClickListener {
    private static final String TAG = "HandleOpenInActivity";

    /**
     * Set by onCreate from cache key 11; onCreate finishes early when it is absent, and the other
     * methods use it without a null check.
     */
    private OpenInData openInData;
    private ShowFilesInfoView filesInfoView;
    EditText fileNameEdit;
    private View lineFileName;
    /**
     * Extension including its dot, e.g. ".pdf", or "" when the name has no dot; onClick appends it
     * to the edited base name. It is assigned only for types 1 and 2 and for a single type-3 file.
     */
    private String fileExtension;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openin_hanlde);
        openInData = (OpenInData) VelneliaApplication.getInstance().getDataCache().get(11);
        if (openInData == null) {
            Logger.warn(TAG, "data is null");
            finish();
            return;
        }
        setTitleText(R.string.openIn_title);
        lineFileName = findViewById(R.id.line_file_name);
        
        filesInfoView = (ShowFilesInfoView) findViewById(R.id.show_files_info);
        
        fileNameEdit = (EditText) findViewById(R.id.save_file_name);
        findViewById(R.id.save_button).setOnClickListener(this);
        // Rejects an inserted chunk as a whole. If any character in it is one of \ / : * ? " < >
        // |, returning "" drops the insertion and a bubble is shown; otherwise the text is kept as
        // typed. Pasting "a/b" therefore inserts nothing.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                    int dstart, int dend) {
                String str = source.toString();
                for (int i = 0; i < str.length(); ++i) {
                    switch (str.charAt(i)) {
                        case ':':
                        case '*':
                        case '?':
                        case '\\':
                        case '/':
                        case '"':
                        case '<':
                        case '>':
                        case '|':
                            showBubble(R.string.invalidate_file_name);
                            return "";
                    }
                }
                return source;
            }};
        fileNameEdit.setFilters(new InputFilter[]{filter});
        fileNameEdit.clearFocus();
        switch (openInData.type) {
            case 1:
            case 2:
                filesInfoView.setFileInfo(openInData.fileInfo);
                break;
            case 3:
                filesInfoView.setFilePaths(openInData.filePaths);
        }
        switch (openInData.type) {
            case 1:
            case 2: {
                String fileNameInput = openInData.fileInfo.name;
                // Splitting at the last dot keeps earlier dots in the editable part:
                // "report.v2.pdf" gives base "report.v2" and extension ".pdf", and "README" gives
                // base "README" and extension "".
                int pos = fileNameInput.lastIndexOf(".");
                fileExtension = pos != -1 ? fileNameInput.substring(pos) : "";
                pos = fileNameInput.lastIndexOf(".");
                String fileName = pos != -1 ? fileNameInput.substring(0, pos) : fileNameInput;
                fileNameEdit.setText(fileName);
                fileNameEdit.setSelection(fileNameEdit.length());
                break;
            }
            case 3: {
                List<String> filePaths = openInData.filePaths;
                String firstFileName;
                if(filePaths == null || filePaths.size() == 0){
                    firstFileName = "";
                }else{
                    String firstFilePath = filePaths.get(0);
                    File firstFile = new File(firstFilePath);

                    // For several files the name row is hidden and the field holds a formatted
                    // summary of the first file's name and the file count. onClick does not use
                    // this text as a file name, since FileSaver uploads the paths as they are.
                    if (filePaths.size() > 1) {
                        lineFileName.setVisibility(View.GONE);
                        firstFileName = getString(R.string.file_name_more_file, firstFile.getName(), filePaths.size());
                    } else {
                        String fileNameInput = firstFile.getName();
                        int pos = fileNameInput.lastIndexOf(".");
                        fileExtension = pos != -1 ? fileNameInput.substring(pos) : "";
                        pos = fileNameInput.lastIndexOf(".");
                        firstFileName = pos != -1 ? fileNameInput.substring(0, pos) : fileNameInput;                        
                    }
                }
                fileNameEdit.setText(firstFileName);
                fileNameEdit.setSelection(fileNameEdit.length());
                break;
            }
            default: {
                fileNameEdit.setText("");
                break;
            }
        }

    }

    
    @Override
    protected void handleMsg(Message msg) {
        // Each outcome first dismisses the loading dialog. arg1 1002 is the success case:
        // RESULT_OK lets a caller that used startActivityForResult, such as OpenInActivity, close
        // as well. Other known codes pick their own bubbles, and any other code falls back to the
        // system-busy bubble; in those cases the screen stays open for another try.
        switch (msg.what) {
            case 1001: {
                dismissLoadingDialog();
                if (msg.arg1 == 1002) {
                    showBubble(R.string.save_to_velnelia_success);
                    setResult(RESULT_OK);
                    finish();
                } else if (msg.arg1 == 114302) {
                    showBubble(R.string.scan_text_expire);
                } else if (msg.arg1 == 114200) {
                    showBubble(R.string.scan_file_delete);
                } else if (msg.arg1 == 1053) {
                    showBubble(R.string.scan_save_fail_no_space);
                } else {
                    showBubble(R.string.tips_system_busy);
                }
                break;
            }
        }
    }
    
    public void onClickClearFileName(View view){
        fileNameEdit.setText("");
        // Focus is requested before showSoftInput so the keyboard opens on the cleared field.
        fileNameEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fileNameEdit, 0);
    }

    // Hides the keyboard of the file name field.
    void hideSoftInput() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
    }
    
    @Override
    public void onClick(View v) {
        // The trimmed text is checked in order: empty, then longer than the account's limit (200
        // when no user info is loaded), then the forbidden-character pattern. Only the first
        // failing check shows its bubble. The length applies to the base name without the
        // extension, so a 201-character base name fails under the default limit.
        String name = fileNameEdit.getText().toString().trim();
        boolean nameValid = false;
        int maxNameLen = 200;
        if(VelneliaApplication.getInstance().getUserInfo() != null){
            maxNameLen = VelneliaApplication.getInstance().getUserInfo().getMaxFileNameLength();
        }
        if (name.equals("")) {
            showBubble(R.string.share_name_is_null);
        }
        else if (name.length() > maxNameLen) {
            showBubble(R.string.share_name_too_long);
        }
        else {
            // rejects \ / : * ? " < > |
            Pattern fileNamePattern = Pattern.compile("[^\\\\/:*?\"<>|]+");
            if (fileNamePattern.matcher(name).matches())
                nameValid = true;
            else
                showBubble(R.string.invalidate_file_name);
        }
        
        if (nameValid) {
            // Only the save button leads to saving. The statistic below is reported whenever the
            // name is valid and this button was pressed, even when no folder is selected.
            if(v.getId() == R.id.save_button){
                OpenInUploadFragment f = (OpenInUploadFragment)getSupportFragmentManager().findFragmentById(R.id.upload_fragment);
                // A null folder means nothing is chosen in the upload fragment, so nothing is
                // saved and the stored folder preference is left as it was.
                DirItem item  = f.getSelectedDir();
                if(item != null){
                    // Re-reads the field and appends the stored extension, e.g. "report" + ".pdf"
                    // gives "report.pdf".
                    String finalName = fileNameEdit.getText().toString().trim() + fileExtension;               
                    switch (openInData.type) {
                    case 1:
                    case 2: {
                        // The loading dialog is shown before the duplicate check, so each early
                        // exit below must dismiss it again.
                        showLoadingDialog(false, "");
                        // Looks up the final name in the local database for the chosen folder id
                        // and current account uin. A match stops the save, but break leaves only
                        // the switch, so the folder preference is still written.
                        if(FileNameChecker.isNameExists(finalName,
                                item.getDir().getId(),
                                VelneliaApplication.getInstance().getUin(),
                                DatabaseHelper.getInstance(VelneliaApplication.getInstance()).getReadableDatabase())){
                            showBubble(R.string.view_rename_name_repeat);
                            dismissLoadingDialog();
                            break;
                        }
                        SaveShareFileRequest request = new SaveShareFileRequest();
                        // 文件shareKey
                        request.setShareKey(openInData.shareKey);
                        // 文件名
                        request.setFileName(finalName);
                        request.applyDefaults();
                        
                        Logger.debug(TAG, "save file to velnelia, shareKey:" + openInData.shareKey + " itemName:"
                                + openInData.fileInfo.name + " pdirKey:" + item.getDir().getKey()
                                + " pdirPath=" + item.getPath());
                        request.setPdirKey(StringUtil.toBytes(item.getDir().getKey()));
                        String ppdirKey = item.getDir().getParentKey();
                        if (ppdirKey != null) {
                            Logger.debug(TAG, "save file to velnelia, ppdirKey:" + ppdirKey);
                            request.setPpdirKey(StringUtil.toBytes(ppdirKey));
                        }
                        // Checked after the request is built. When offline, nothing is sent and
                        // the dialog is closed here; otherwise uploadCallback receives the
                        // response.
                        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            showBubble(R.string.tips_network_unavailable);
                            dismissLoadingDialog();
                        } else {
                            RequestScheduler.getInstance().send(request, uploadCallback, 0);
                        }
                        break;
                    }
                    case 3: {
                        // Several paths are handed to FileSaver under their own names. The message
                        // with what 1001 and arg1 1002, the case handleMsg treats as success, is
                        // then posted at once without waiting for any reply.
                        if (openInData.filePaths.size() > 1) {
                            FileSaver.uploadFiles(item, 1, openInData.filePaths);
                            sendMessage(1001, 1002, 0);
                        }else {
                            // A single file uses the edited name, so it gets the same duplicate
                            // check. No loading dialog was shown on this path, so a duplicate only
                            // shows the bubble.
                            if(FileNameChecker.isNameExists(finalName,
                                    item.getDir().getId(),
                                    VelneliaApplication.getInstance().getUin(),
                                    DatabaseHelper.getInstance(VelneliaApplication.getInstance()).getReadableDatabase())){
                                showBubble(R.string.view_rename_name_repeat);
                                break;
                            }
                            FileSaver.uploadFile(item, openInData.filePaths.get(0), finalName);
                            sendMessage(1001, 1002, 0);
                        }
                        break;
                    }
                    default:
                        break;
                    }
                    
                    // The folder id is stored under the account uin followed by a fixed suffix, so
                    // each account keeps its own last destination; commit writes it synchronously.
                    long last_select_upload_image_dest_dir_id = item.getDir().getId();
                    VelneliaApplication.getInstance().getUserPreferences().edit().putLong(VelneliaApplication.getInstance().getUin()
                            + "last_select_upload_image_dest_dir_id:",
                            last_select_upload_image_dest_dir_id).commit();
                }
                StatisticsReporter.getInstance().report(36002);
            }
        }
    }

    /**
     * Built with this activity and passed to RequestScheduler.send with each SaveShareFileRequest.
     */
    private ResultCallback<SaveShareFileResponse> uploadCallback = new SaveShareFileCallback(this);

}
