/*
 * Renames a cloud file or folder. startForResult parcels the item into the intent, and onCreate
 * reads it back and shows the old name selected. The finish button trims the input and checks it,
 * then sends the old and new names with the item's keys and type to the file-system service. The
 * reply decides the outcome: on success the event and the result both carry the new name and the
 * screen closes; on failure a toast is shown and the screen stays open.
 */
package com.qq.qcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;

import app.action.FileSystemServiceHelper;
import app.action.ResultDispatcher;
import com.qq.qcloud.service.PackMap;
import vapor.event.EventBus;

/**
 * 重命名文件或目录：输入新名称，点完成后向服务器改名；成功时以 RESULT 返回新名称，
 * 并发出 RenameSuccessEvent 给正在显示该文件的详情页。
 */
public class RenameActivity extends BaseFragmentActivity {
    /**
     * Intent key for the parcelled item; startForResult and onCreate must use the same key.
     */
    private static final String EXTRA_ITEM = "rename_item";

    /**
     * Keeps the old name throughout; the new name is compared against it and sent alongside it.
     */
    private ListItems.CommonItem item;
    private EditText nameEdit;

    public static class RenameSuccessEvent {
        public final String newName;

        public RenameSuccessEvent(String newName) {
            this.newName = newName;
        }
    }

    /**
     * With a fragment the result goes to that fragment's onActivityResult, else to the activity.
     */
    public static void startForResult(Activity activity, ListItems.CommonItem item, Fragment fragment, int requestCode) {
        Intent intent = new Intent(activity, RenameActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = getIntent().getParcelableExtra(EXTRA_ITEM);
        // Without an item there is nothing to rename, so the screen closes before any layout is
        // set.
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_rename);
        setTitleText(R.string.action_rename);
        nameEdit = (EditText) findViewById(R.id.rename_edit);
        nameEdit.setText(item.getName());
        // Selecting all lets typing replace the whole old name at once.
        nameEdit.selectAll();
        setRightTextBtn(R.string.finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes before every check, so a name made only of spaces counts as
                // empty.
                rename(nameEdit.getText().toString().trim());
            }
        });
    }

    private void rename(final String newName) {
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(this, R.string.rename_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        // An unchanged name closes the screen with no request and no result set, so the caller
        // sees RESULT_CANCELED.
        if (newName.equals(item.getName())) {
            finish();
            return;
        }
        FileSystemServiceHelper.renameFile(item.getCloudKey(), item.getParentKey(), item.getName(), newName,
                item.itemType, new ResultDispatcher(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onReceiveResult(int resultCode, PackMap resultMap) {
                        // The user may leave before the reply arrives; a finishing screen posts no
                        // event, sets no result and shows no toast.
                        if (isFinishing()) {
                            return;
                        }
                        if (resultCode == 0) {
                            // Posted in addition to the activity result, for screens showing the
                            // file that are not the caller.
                            EventBus.getInstance().post(new RenameSuccessEvent(newName));
                            Intent data = new Intent();
                            data.putExtra("com.qq.qcloud.extra.RESULT", newName);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            // resultMap may be null. The server's message is used when present,
                            // else the stock failure text, and the screen stays open for another
                            // try.
                            Object msg = resultMap == null ? null : resultMap.get("com.qq.qcloud.extra.ERROR_MSG");
                            Toast.makeText(RenameActivity.this,
                                    msg != null ? String.valueOf(msg) : getString(R.string.rename_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
