/*
 * Shows a details screen for one file item passed in the fragment arguments, and lets the user
 * rename it or leave the screen. onCreateView first calls initData, which reads the item and
 * starts a background job that builds the item's folder path. It then calls initView, which fills
 * in the name, size, date and title from the item. The path comes back to the main thread as a
 * handler message, and handleMsg writes it into the path text and hides the activity's title
 * loading indicator. initData must run before initView, because initView dereferences fileItem.
 */
package com.qq.qcloud.fragment.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.RenameActivity;
import com.qq.qcloud.activity.detail.ViewInfoActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.provider.NodeProviderHelper;
import com.qq.qcloud.provider.group.GroupProviderHelper;
import com.qq.qcloud.provider.secret.SecretProviderHelper;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.DateUtils;
import com.qq.qcloud.widget.SettingItem;

import task.TaskRunner;

public class FileInfoFragment extends BaseFragment implements
        View.OnClickListener, ViewInfoActivity.DataProvider {

    /**
     * Read from the "data" argument in initData. While it is null the activity is closing and no
     * view fields are bound, so every view method assumes it is non-null.
     */
    public ListItems.FileItem fileItem;
    public NodeProviderHelper fileStore;

    public TextView titleText;
    public ImageButton titleButton;
    public View renameItem;
    public TextView nameText;
    public SettingItem sizeItem, dateItem;
    public View pathItem, pathArrow;
    public TextView pathText;

    /**
     * Stores the item under "data", the key initData reads back. initData casts it to FileItem, so
     * callers must pass a FileItem even though the parameter is a CommonItem.
     */
    public static FileInfoFragment newInstance(ListItems.CommonItem item) {
        FileInfoFragment frag = new FileInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", item);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The what-code that carries the built path string from the background job to handleMsg.
     */
    private static final int MSG_CMD_GET_PATH_FINISH = 1;

    /**
     * Runs off the main thread and picks the path source by item kind. Group files use the group
     * helper with the parent key and extInfo.groupKey, secret items use the secret helper, and all
     * other items use fileStore. fileStore must already exist, which initData ensures by creating
     * it before calling this.
     */
    public final void loadInfo() {
        AsyncJob.execute(new AsyncJob<Void>() {
            @Override
            public Void doInBackground(TaskRunner.TaskContext tc) {
                if (!fileItem.isGroupFile()) {
                    String path = fileItem.isSecret ? new SecretProviderHelper().getDirPath(fileItem.getParentKey())
                            : fileStore.buildNodePath(fileItem.getParentKey());
                    Message msg = getHandler().obtainMessage(
                            MSG_CMD_GET_PATH_FINISH, path);
                    getHandler().sendMessage(msg);
                } else {
                    String path = new GroupProviderHelper().
                            buildGroupPath(fileItem.getParentKey(), fileItem.extInfo.groupKey);
                    Message msg = getHandler().obtainMessage(MSG_CMD_GET_PATH_FINISH, path);
                    getHandler().sendMessage(msg);
                }
                return null;
            }
        });
    }


    /**
     * Must run before initView. It creates fileStore, reads the item, and only starts the path
     * lookup when the item is present.
     */
    public final void initData() {
        fileStore = new NodeProviderHelper();

        fileItem = (ListItems.FileItem) getArguments().getParcelable(
                "data");

        // finish() does not stop execution, so return here and let onCreateView skip initView for
        // the null item.
        if (fileItem == null) {
            getActivity().finish();
            return;
        }

        loadInfo();
    }

    /**
     * Image takes precedence over video; any other kind, including directories, gets the generic
     * file title.
     */
    public final void updateTitle() {
        if (fileItem.isImage()) {
            titleText.setText(R.string.image_info);
        } else if ((fileItem.isVideo())) {
            titleText.setText(R.string.video_info);
        } else {
            titleText.setText(R.string.file_info);
        }
    }

    @Override
    public ListItems.CommonItem getData() {
        return fileItem;
    }

    /**
     * Receives the path posted by loadInfo, casts msg.obj to String, and hides the title loading
     * indicator. All messages, handled or not, are then passed to the base class.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_CMD_GET_PATH_FINISH:
                pathText.setText((String) msg.obj);
                ((BaseFragmentActivity) getActivity()).setTitleLoadingVisibility(View.GONE);
                break;
        }
        super.handleMsg(msg);
    }

    /**
     * Expects the fragment_file_info layout and a non-null fileItem. Both click listeners are
     * attached before any data is bound.
     */
    public final void initView(View view) {
        renameItem = view.findViewById(R.id.file_info_item1);
        sizeItem = (SettingItem) view.findViewById(R.id.file_info_item2);
        dateItem = (SettingItem) view.findViewById(R.id.file_info_item3);

        pathItem = view.findViewById(R.id.file_info_item4);
        pathArrow = view.findViewById(R.id.item_arrow_path);
        pathText = (TextView) view.findViewById(R.id.file_path);
        nameText = (TextView) view.findViewById(R.id.file_name);

        /* —————————————— update data —————————————— */
        titleText = (TextView) view.findViewById(R.id.info_title_text);
        titleButton = (ImageButton) view.findViewById(R.id.info_title_button);
        titleButton.setOnClickListener(this);
        renameItem.setOnClickListener(this);

        nameText.setText(fileItem.getName());
        sizeItem.setContent(fileItem.getSizeText());
        dateItem.setContent(DateUtils.formatFullDateTime(fileItem.modifyTime));

        updateTitle();

        // For group files the path row is made inert and its arrow is hidden. For other items a
        // click on it ends ViewInfoActivity with a result through onClick.
        if (fileItem.isGroupFile()) {
            pathItem.setOnClickListener(null);
            pathArrow.setVisibility(View.INVISIBLE);
        } else {
            pathItem.setOnClickListener(this);
            pathArrow.setVisibility(View.VISIBLE);
        }
        // Directories hide the size row entirely instead of showing a size.
        if (fileItem.isDirectory()) {
            view.findViewById(R.id.size_content).setVisibility(View.GONE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_file_info, null);
        initData();
        // initData found no item and already asked the activity to finish, so the bare layout is
        // returned without binding, which would dereference the null fileItem.
        if (fileItem == null) {
            return contentView;
        }
        initView(contentView);
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 30001:
                String result = data.getStringExtra("com.qq.qcloud.extra.RESULT");
                fileItem.setName(result);
                nameText.setText(fileItem.getName());
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_info_item1:
                RenameActivity.startForResult(getActivity(), fileItem,
                        FileInfoFragment.this, 30001);
                break;
            case R.id.file_info_item4:
                FragmentActivity activity = getActivity();
                if (activity instanceof ViewInfoActivity) {
                    ViewInfoActivity infoActivity = (ViewInfoActivity) activity;
                    infoActivity.finishWithResult();
                }
                break;
            case R.id.info_title_button:
                activity = getActivity();
                if (activity instanceof ViewInfoActivity) {
                    activity.onBackPressed();
                }
                break;
            default:
                break;
        }
    }
}
