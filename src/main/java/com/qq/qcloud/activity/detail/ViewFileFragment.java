/*
 * Shows a file's details with an open/preview button, a network tip and an office edit button.
 * newInstance packs the item, source, task-manage flag and download support into arguments.
 * onCreate reads the item, and onCreateView reads the rest, with supportDownload defaulting to
 * true. onResume refreshes the info view and chooses which tip and buttons to show. onClick sends
 * the office button through a network check into office editing; any other click opens a torrent
 * in BTDownloadActivity or the local copy in a system app.
 */
package com.qq.qcloud.activity.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.btdownload.BTDownloadActivity;
import com.qq.qcloud.btdownload.BtDownloadState;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.widget.ShowFilesInfoView;
import app.office.OfficeHelper;
import app.thirdparty.OfficeFileOpener;

public class ViewFileFragment extends BaseDetailFragment implements View.OnClickListener {

    public ShowFilesInfoView filesInfoView;
    public TextView networkTipText;
    public Button onlinePreviewButton;
    public View officeButton;

    public boolean supportDownload;

    public static ViewFileFragment newInstance(CommonItem item, int source, boolean isTaskManage, boolean supportDownload) {
        ViewFileFragment fragment = new ViewFileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("meta.item", item);
        bundle.putInt("item_source", source);
        bundle.putBoolean("from_task_manage", isTaskManage);
        bundle.putBoolean("support_download", supportDownload);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_file, container, false);

        View view2 = view.findViewById(R.id.fragment_background);
        Bundle extras = getArguments();
        if (null != extras) {
            // mSource later decides which BTDownloadActivity entry point a torrent click uses.
            mSource = extras.getInt("item_source");
            if (extras.getBoolean("from_task_manage")) {
                view2.setBackgroundResource(R.drawable.activity_bg_blue_light_bottom);
            }
            supportDownload = extras.getBoolean("support_download", true);
        }

        filesInfoView = (ShowFilesInfoView) view.findViewById(R.id.show_files_info);
        networkTipText = (TextView) view.findViewById(R.id.tips_mobile_network);
        networkTipText.setText(R.string.view_can_not_preview_not_mobile_network);
        onlinePreviewButton = (Button) view.findViewById(R.id.view_online_preview);
        onlinePreviewButton.setOnClickListener(this);
        officeButton = view.findViewById(R.id.office_btn);
        officeButton.setOnClickListener(this);
        // Run once while building the view; the office click calls it again with true and only
        // proceeds when it returns true.
        checkAndShowNetworkStatus();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void refreshFilesInfo() {
        if (mItem == null) {
            return;
        }
        filesInfoView.setItem(mItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFilesInfo();
        CommonItem commonItem = mItem;
        // The downloaded case hides the tip but sets it to the saved location, and shows the open
        // button. The torrent check runs after it, so for a torrent with BT download enabled its
        // tip text and button label win. When downloads are unsupported, the tip says so and the
        // button is removed.
        if (supportDownload) {
            if (commonItem != null && commonItem.isDownloaded()) {
                networkTipText.setVisibility(View.GONE);
                networkTipText.setText(getString(R.string.view_save_file_show_location, commonItem.getLocalPath()));
                onlinePreviewButton.setVisibility(View.VISIBLE);
            }
            if (commonItem != null && !commonItem.isExternal() && FileUtils2.isTorrentFile(commonItem)
                    && BtDownloadState.isOdDownloadEnabled()) {
                networkTipText.setVisibility(View.VISIBLE);
                networkTipText.setText(R.string.click_open_and_download);
                onlinePreviewButton.setText(R.string.download_finish_single_file_open);
                onlinePreviewButton.setVisibility(View.VISIBLE);
            }

            updateOfficeButton(commonItem.getName());
        } else {
            networkTipText.setVisibility(View.VISIBLE);
            networkTipText.setText(R.string.tips_un_support);
            onlinePreviewButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the button only for the six listed extensions, compared in lower case, and only for
     * items that are not external. It only ever sets the button visible and never hides it.
     */
    public void updateOfficeButton(String fileName) {
        if (OfficeHelper.isOfficeEditExt(fileName)) {
            String ext = FileUtils2.getExtension(fileName).toLowerCase();
            if (mItem.isExternal()) return;
            switch (ext) {
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
                officeButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The office button returns here after a failed network check and never reaches the open
        // logic below.
        if (v.getId() == R.id.office_btn) {
            ReportDispatcher.reportById(35011);
            if (!checkAndShowNetworkStatus(true)) {
                return;
            }
            OfficeFileOpener.openForEdit(getActivity(), getUin(), mItem.getName(), mItem.getCloudKey(),
                    mItem.getParentDirKey());
            return;
        }
        // Torrents go to BT download only when it is enabled: source 10 uses the group entry point
        // and every other source uses the cloud key. Any other file is opened from its local path,
        // with a failure bubble when the path is empty.
        if (FileUtils2.isTorrentFile(mItem) && BtDownloadState.isOdDownloadEnabled()) {
            if (mSource == 10) {
                BTDownloadActivity.startFromGroup(getActivity(), mItem.getCloudKey());
            } else {
                BTDownloadActivity.startWithCloudKey(getActivity(), mItem.getCloudKey());
            }
        } else {
            long selForkId = mItem.id;
            String openkey = mItem.getLocalPath();
            if (!TextUtils.isEmpty(openkey)) {
                FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(), openkey, selForkId);
            } else {
                LogUtils.logWarn("ViewFileFragment", "can't open offline file with null return");
                showBubbleFail(getString(R.string.view_local_file_not_exist));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no item, the activity is finished but this method still goes on to set the two base
        // flags below.
        mItem = getArguments().getParcelable("meta.item");
        if (mItem == null) {
            LogUtils.logError("ViewFileFragment", "file item is null");
            showBubbleFail(R.string.file_not_exist);
            getActivity().finish();
        }
        mBlackMode = true;
        mPageVisible = true;
    }
}
