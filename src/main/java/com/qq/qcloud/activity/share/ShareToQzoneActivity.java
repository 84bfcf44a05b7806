/*
 * Builds a text post for a set of cloud files, sends it as a share-link request and reports the
 * outcome. onCreate turns the file_ids extra into selectedFiles and, only if at least one id
 * resolves, sets up the editor with a length watcher, a length filter and default text. onClick
 * builds a ShareLinkRequest from the matching cloud files and hands it to RequestScheduler with a
 * SendCallback. handleMsg shows the result from a Message. The missing-file alert uses dialog id
 * 7000, which onDialogClick answers by finishing.
 */
package com.qq.qcloud.activity.share;

import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.micro.ByteStringMicro;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.model.CloudFileItem;
import com.qq.qcloud.helper.FileIdJoiner;
import com.qq.qcloud.dialog.AlertDialogBuilder;
import com.qq.qcloud.dialog.DialogAlertFragment;
import com.qq.qcloud.provider.CommonItemProvider;
import com.qq.qcloud.cloud.CloudFile;
import com.qq.qcloud.cloud.CloudFileManager;
import com.qq.qcloud.proto.message.ShareLinkRequest;
import com.qq.qcloud.net.RequestScheduler;
import com.qq.qcloud.utils.Logger;
import com.qq.qcloud.utils.ProtoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareToQzoneActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private final int maxLength = 200;
    
    private EditText contentEdit;
	private TextView limitText;
    
    /**
     * Holds only the items CommonItemProvider could resolve, so unresolved ids are dropped without
     * notice. Later steps treat element 0 as the primary item.
     */
    private List<CloudFileItem> selectedFiles = new ArrayList<CloudFileItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_to_qzone);
        
        boolean success = true;
        long[] fileIdList =  getIntent().getLongArrayExtra("file_ids");
        Logger.i("ShareToQzoneActivity", "view file id:" + Arrays.toString(fileIdList));
        // If the extra is missing or no item resolves, success stays false. The layout is still
        // shown, but the title, send button and editor are never set up, and contentEdit stays
        // null.
        if (null == fileIdList) {
            success = false;
        } else {
            for (long id : fileIdList) {
                CloudFileItem item = CommonItemProvider.getItem(id);
                if (null != item) {
                    selectedFiles.add(item);
                }
            }
            if (selectedFiles.size() <= 0) {
                success = false;
            }
        }
        
        if (success) {
            setTitleText(getString(R.string.share_to_qzone_title));
            setRightTextBtn(getString(R.string.share_to_qzone_send), this);
    		contentEdit = (EditText) findViewById(R.id.editText);
    		limitText = (TextView) findViewById(R.id.textLimit);
    		contentEdit.addTextChangedListener(new TextLimitWatcher(limitText));
    		InputFilter[] filters = new InputFilter[1];
    		filters[0] = new TextLimitFilter(this);
    		contentEdit.setFilters(filters);
            
            // Chooses the default text. One item of fileType 2 gets the picture text, and one item
            // of fileType 6 gets the note text. Any other single item gets the file text with its
            // name, and three items get the multi-file text with the first name and the count 3.
            boolean isImageItem = (null != selectedFiles && selectedFiles.size() == 1
                    && selectedFiles.get(0).fileType == 2);
            boolean isSingleItem = (null != selectedFiles && selectedFiles.size() == 1);
            boolean isNoteItem = (selectedFiles.size() == 1 && selectedFiles.get(0).fileType == 6);
            
            if (isImageItem) {
                contentEdit.setText(R.string.share2qzone_pic_text);
            } else if (isNoteItem) {
                contentEdit.setText(getString(R.string.share2qzone_note_text, selectedFiles.get(0).fileName));
            } else if (isSingleItem) {
                contentEdit.setText(getString(R.string.share2qzone_file_text, selectedFiles.get(0).fileName));
            } else {
                contentEdit.setText(getString(R.string.share2qzone_files_text, selectedFiles.get(0).fileName, selectedFiles.size()));
            }
    		// Puts the cursor at the end of the prefilled text.
    		contentEdit.setSelection(contentEdit.length());
        }
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent when checkAndShowNetworkStatus returns false.
		if(checkAndShowNetworkStatus()){
			if(contentEdit.getText().toString().trim().length() == 0){
				showBubble(R.string.share2qzone_msg_empty);
			} else {
				showLoadingDialog(false, "");
              
                List<CloudFileItem> items = selectedFiles;
				// The untrimmed text is what gets sent; trimming is used only for the emptiness
				// check above.
				String note = contentEdit.getText().toString();
                
                VelneliaApplication app = VelneliaApplication.getInstance();
                // The first item's cloud file is required; if it cannot be found nothing is sent
                // and the loading dialog is dismissed with an error.
                CloudFile parent = CloudFileManager.getInstance(app).getFile(app.getUin(), items.get(0).cloudKey);
                if (null != parent) {
                    ArrayList<String> fileIds = new ArrayList<String>();
                    ArrayList<ByteStringMicro> dirKeyList = new ArrayList<ByteStringMicro>();
                    // An item whose cloud file lookup returns null is logged and skipped. The
                    // request can therefore carry fewer keys than the items.size() value in the
                    // log.
                    for (CloudFileItem item : items) {
                        CloudFile file = CloudFileManager.getInstance(app).getFile(app.getUin(), item.cloudKey);
                        if (null == file) {
                            Logger.e("ShareToQzoneActivity", "get null cloud file for " + item.fileName);
                            continue;
                        }
                        // fileType 7 items go into the dir key list as byte-string keys; every
                        // other item goes in as a string file id.
                        if (item.fileType == 7) {
                            ByteStringMicro dirKey = ProtoUtils.toByteString(file.getMeta().getKey());
                            dirKeyList.add(dirKey);
                        } else {
                            fileIds.add(file.getMeta().getKey());
                        }
                    }
                    
                    ShareLinkRequest request = new ShareLinkRequest(); 
                    request.setSource("velnelia");
                    request.setFileIds(fileIds);
                    request.setDirKeys(dirKeyList);
                    // The extra key starts as the first file's parent key. If the first item is
                    // fileType 6, share type 2 is used and the extra key is replaced by a fixed
                    // UTF-8 marker; otherwise share type is 0.
                    request.setExtraKey(ProtoUtils.toByteString(parent.getMeta().getParentKey()));
                    request.setResourceType(1);
                    if (items.get(0).fileType == 6) {
                        request.setShareType(2);
                        request.setExtraKey(ByteStringMicro.copyFromUtf8("velnelia_note"));
                    } else {
                        request.setShareType(0);
                    }
                    request.setShareText(note);
                	Logger.d("ShareToQzoneActivity", "send command to qq zone, item size:" + items.size());
                    // The loading dialog shown above stays up until handleMsg runs; only a failed
                    // first lookup dismisses it here.
                    RequestScheduler.getInstance().send(request, new SendCallback(this), 0);
                } else {
                    dismissLoadingDialog();
                    showBubble(getString(R.string.share_qzone_fail));
                }
			}
		}
	}
	
	@Override
	protected void handleMsg(Message msg) {
		// Every message clears the loading dialog first. what 1000 shows success and finishes,
		// 1001 branches on the arg1 code, and 1002 shows the share2qzone_max_ems bubble.
		dismissLoadingDialog();
		if (msg.what == 1000) {
			showBubble(getString(R.string.share_qzone_suc), R.drawable.ico_alert_done);
			finish();
		} else if (msg.what == 1001) {
			// For arg1 114200 the first selected item is removed through FileIdJoiner, and an
			// alert with dialog id 7000 names it. The activity finishes only when that alert is
			// clicked, in onDialogClick.
			if (msg.arg1 == 114200) {
                FileIdJoiner.removeItem(selectedFiles.get(0));
                CloudFileItem item = selectedFiles.get(0);
                FileIdJoiner.removeItem(item);
				AlertDialogBuilder builder = new AlertDialogBuilder();
				builder.setMessage(getString(R.string.file_not_exist_alert_message, item.fileName));
				builder.setDialogId(7000).setSingleButton();
				DialogAlertFragment dialog = DialogAlertFragment.newInstance(builder);
				dialog.show(getSupportFragmentManager(), "tag_alert");
			} else if (msg.arg1 == 113004) {
				showBubble(getString(R.string.share_qzone_fail_dirty_words));				
			} else {
				showBubble(getString(R.string.share_qzone_fail));
			}
		} else if (msg.what == 1002) {
            showBubble(R.string.share2qzone_max_ems);
		}
	}

	@Override
	public boolean onDialogClick(int dialogId, Bundle data) {
		// Ids other than 7000 go to the superclass, and its return value is passed through.
		boolean result = true;
		switch (dialogId) {
		case 7000:
			finish();
			break;		
		default:
			result = super.onDialogClick(dialogId, data);
		}
		return result;
	}
}
