/*
 * Lets a user add files to a group. The source dialog opens either the system picker, which
 * returns under a request code to the calling activity, or the cloud share picker. With local
 * paths in hand, startLocalFilePicker opens this activity with the group's dir key and the paths.
 * onCreate looks the group up again and lists the paths, and confirming hands them to the upload
 * helper for the group's directory, then ends with RESULT_OK.
 */
package com.qq.qcloud.group.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.channel.model.group.Group;
import com.qq.qcloud.fragment.group.presenter.GroupService;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.picker.PickerActivityForShare;
import com.qq.qcloud.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import share3.ListEntry;
import ui.dialog.BottomMenuDialog;

/**
 * Adds files to a group: the source dialog, the system file picker, and the screen listing the
 * picked local files, which uploads them into the group's directory when confirmed.
 */
public class FileAddActivity extends BaseFragmentActivity {

    /**
     * Extra keys shared by startLocalFilePicker and onCreate; the group travels as its dir key,
     * not as an object.
     */
    private static final String EXTRA_GROUP_KEY = "group_key";
    private static final String EXTRA_ADD_TYPE = "add_type";
    private static final String EXTRA_FILE_PATHS = "file_paths";

    // 与GroupFeedActivity中的请求码一致
    private static final int LAUNCH_LOCAL_FILE_PICKER = 77;
    /**
     * Request code under which the caller of startLocalFilePicker gets this page's result.
     */
    private static final int PICK_LOCAL_FILE_CODE = 201;

    public Group group;
    public ArrayList<String> filePaths;
    public AddGroupFileAdapter adapter;

    /**
     * 选择添加到群的文件来源：本地文件或云端文件
     */
    public static void showFileSourceDialog(final Activity activity, final Group group) {
        // Final so the click listener below can dismiss it.
        final BottomMenuDialog dialog = new BottomMenuDialog(activity);
        List<BottomMenuDialog.MenuItem2> menuList = new ArrayList<>();
        // Ids 0 and 1 are the values the switch in onItemClick matches.
        menuList.add(new BottomMenuDialog.MenuItem2(0, activity.getString(R.string.share_group_select_local_file), true, false));
        menuList.add(new BottomMenuDialog.MenuItem2(1, activity.getString(R.string.share_group_select_cloud_file), true, false));
        dialog.show(activity, menuList, new BottomMenuDialog.ItemClickListener() {
            @Override
            public void onItemClick(int which) {
                // A click that arrives after the activity is gone is ignored, and the dialog is
                // not dismissed.
                if (!ActivityHelper.isActivityAlive(activity)) {
                    return;
                }
                switch (which) {
                    case 0:
                        // The picked files come back to the passed activity under code 77, not to
                        // this class.
                        startSystemFilePicker(activity, LAUNCH_LOCAL_FILE_PICKER);
                        break;
                    case 1:
                        PickerActivityForShare.startSettingPicker(activity);
                        break;
                    default:
                        break;
                }

                if (dialog != null && dialog.getDialog() != null) {
                    dialog.getDialog().dismiss();
                }
            }
        }, null);
    }

    /**
     * 打开系统文件选择器，可多选；结果通过requestCode返回给调用者
     */
    public static void startSystemFilePicker(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Several files may be picked at once; only openable content is offered.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开添加文件页，展示已选的本地文件，确认后上传到群
     */
    public static void startLocalFilePicker(Activity activity, Group group, int type, ArrayList<String> filePaths) {
        Intent intent = new Intent(activity, FileAddActivity.class);
        // The key is what onCreate resolves back to a group through GroupService.
        intent.putExtra(EXTRA_GROUP_KEY, group.dir.mDirKey);
        intent.putExtra(EXTRA_ADD_TYPE, type);
        intent.putStringArrayListExtra(EXTRA_FILE_PATHS, filePaths);
        activity.startActivityForResult(intent, PICK_LOCAL_FILE_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A group that can't be found, or no paths, closes the page before any layout is set.
        group = GroupService.getInstance().getGroup(getIntent().getStringExtra(EXTRA_GROUP_KEY));
        filePaths = getIntent().getStringArrayListExtra(EXTRA_FILE_PATHS);
        if (group == null || CollectionUtils.isEmpty(filePaths)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_group_file_add);
        setTitleText(R.string.share_group_select_local_file);
        setLeftBtnBg(R.drawable.icon_title_bar_back);
        setLeftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightTextBtn(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadFiles();
            }
        });

        // Each picked path becomes one list row.
        ArrayList<ListEntry> entries = new ArrayList<>();
        for (String path : filePaths) {
            entries.add(new ListEntry(false, path));
        }
        adapter = new AddGroupFileAdapter(this);
        adapter.setItems(entries);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final void uploadFiles() {
        // Hands every path to the upload helper for the group's directory and closes at once,
        // without waiting for the transfer.
        UploadTaskHelper.uploadToDirItems(filePaths, group.dir, group.dir, false, null);
        setResult(RESULT_OK);
        finish();
    }
}
