/*
 * Lets the user add a download by typing a link, optionally choosing a target folder, and tapping
 * download. Magnet links go to BTDownloadActivity. Other links go through FileSystemServiceHelper
 * with a result receiver that opens the task manager on success or shows the error. The tier and
 * try-count wording is set on view creation, on resume and on each TaskAddedEvent, while a
 * VipEvent switches to a per-day wording. The target folder is resolved on a background DbJob and
 * applied by updateDirView, which is gated by canUpdateDir and the default folder id.
 */
package com.qq.qcloud.btdownload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerVelneliaFolderActivity;
import com.qq.qcloud.activity.taskman.TaskManageActivity;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.fragment.BaseFragment;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.meta.bean.CommonBean;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.DbJob;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.SystemClipboard;
import com.qq.qcloud.utils.WeakResultReceiver;

import app.action2.QueryUserInfoAction;
import app.cache.BasicMetaQuery;
import eventbus.EventBus;
import app.btdownload.AddUrlTask.TaskAddedEvent;
import app.filegrid.ItemIdentity;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import app.model.NotePathBuilder;
import app.action.FileSystemServiceHelper;
import app.space.SpaceLackDialogs;
import app.team3.RootPathConfig;
import app.upload.BaseDirPickerFragment.DirState;
import vapor.event.EventMode;
import vapor.event.Subscribe;

import java.util.Collection;
import java.util.Iterator;

public class UrlAddFragment extends BaseFragment implements View.OnClickListener {
    public EditText urlInput;
    public View downloadButton;
    public TextView uploadPathText;
    public View uploadPathButton;
    public TextView openVipView;
    public TextView vipWordingView;
    public View vipContainer;

    /**
     * Null until a folder has been resolved and accepted, in which case startDownload sends folder
     * id 0.
     */
    public NotePathBuilder currentDir;
    public SystemClipboard dataHelper;
    /**
     * Blocks a second picker launch from repeated taps; onResume clears it when the fragment comes
     * back.
     */
    public boolean pickerOpened = false;

    //为true时忽略非默认目录的路径更新；打开目录选择器后置为false
    public boolean canUpdateDir = true;

    public TextWatcher urlTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled for any non-empty text, including whitespace only, which
            // startDownload then trims to an empty string.
            if (s != null && s.length() > 0) {
                downloadButton.setEnabled(true);
            } else {
                downloadButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // This is the same three-way wording as in onCreateView and handleBtCoupCountEvent. Super
        // VIP hides the open-VIP link, VIP shows it, and other users see the remaining count (for
        // example "3" when tryCount is 3), or the end text when the count is 0 or below. Repeating
        // it here refreshes the text after returning from another screen.
        if (null != vipWordingView) {
            UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
            if (null != userInfo) {
                if (userInfo.isVipSuper()) {
                    openVipView.setVisibility(View.GONE);
                    vipWordingView.setText(getString(R.string.btdownload_super_vip_wording,
                            BtDownloadState.tryCount));
                } else if (userInfo.isVip()) {
                    openVipView.setVisibility(View.VISIBLE);
                    vipWordingView.setText(getString(R.string.btdownload_vip_wording,
                            BtDownloadState.tryCount));
                } else {
                    openVipView.setVisibility(View.VISIBLE);
                    int count = BtDownloadState.tryCount;
                    if (count > 0) {
                        vipWordingView.setText(getString(R.string.btdownload_try_wording,
                                count));
                    } else {
                        vipWordingView.setText(getString(R.string.btdownload_try_wording_end));
                    }
                }
            }
        }
        // Reset on every resume, including the return from the picker, so that upload_path can
        // open it again.
        pickerOpened = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logDebug("UrlAddFragment", "onCreateView");
        View v = inflater.inflate(R.layout.fragment_urladdbt, null);
        vipContainer = v.findViewById(R.id.vip_contain);

        urlInput = (EditText) v.findViewById(R.id.url_content);
        urlInput.addTextChangedListener(urlTextWatcher);
        uploadPathText = (TextView) v.findViewById(R.id.upload_path_text);
        uploadPathButton = v.findViewById(R.id.upload_path);
        uploadPathButton.setOnClickListener(this);

        downloadButton = v.findViewById(R.id.download_btn);
        downloadButton.setOnClickListener(this);

        openVipView = (TextView) v.findViewById(R.id.btdownload_open_vip);
        openVipView.setOnClickListener(this);
        vipWordingView = (TextView) v.findViewById(R.id.bt_download_vip_wording1);
        UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
        if (null != userInfo) {
            if (userInfo.isVipSuper()) {
                openVipView.setVisibility(View.GONE);
                vipWordingView.setText(getString(R.string.btdownload_super_vip_wording,
                        BtDownloadState.tryCount));
            } else if (userInfo.isVip()) {
                openVipView.setVisibility(View.VISIBLE);
                vipWordingView.setText(getString(R.string.btdownload_vip_wording,
                        BtDownloadState.tryCount));
            } else {
                openVipView.setVisibility(View.VISIBLE);
                int count = BtDownloadState.tryCount;
                if (count > 0) {
                    vipWordingView.setText(getString(R.string.btdownload_try_wording,
                            count));
                } else {
                    vipWordingView.setText(getString(R.string.btdownload_try_wording_end));
                }
            }
        }

        // A default folder id above 0 is resolved in the background. updateDirView accepts a
        // folder whose id equals defaultDirId even before the picker opens, so this preselects it.
        long dirId = BtDownloadState.defaultDirId;
        if (dirId > 0) {
            loadDirInfo(dirId, false);
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns before super.onActivityResult is reached.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 1000 is the request code used by openDirPicker. canUpdateDir was already set false
        // there, so updateDirView accepts whatever folder was picked.
        if (requestCode == 1000) {
            CommonBean dir = PickerVelneliaFolderActivity.getPickedDirFromIntent(data);
            loadDirInfo(dir.id, false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.logDebug("UrlAddFragment", "onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.logDebug("UrlAddFragment", "onCreate");
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the handlers below can fire while no
        // view exists; they check isAdded first.
        EventBus.getInstance().register(this);
        dataHelper = new SystemClipboard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Delivered on the main thread. It only reads tryCount, so the text shows whatever value was
     * set before the event was posted.
     */
    @Subscribe(EventMode.MAIN)
    private void handleBtCoupCountEvent(TaskAddedEvent event) {
        if (!isAdded()) {
            return;
        }
        if (null != vipWordingView) {
            UserConfig.UserInfo userInfo = VelneliaApplication.getInstance().getUserInfo();
            if (null != userInfo) {
                if (userInfo.isVipSuper()) {
                    openVipView.setVisibility(View.GONE);
                    vipWordingView.setText(getString(R.string.btdownload_super_vip_wording,
                            BtDownloadState.tryCount));
                } else if (userInfo.isVip()) {
                    openVipView.setVisibility(View.VISIBLE);
                    vipWordingView.setText(getString(R.string.btdownload_vip_wording,
                            BtDownloadState.tryCount));
                } else {
                    openVipView.setVisibility(View.VISIBLE);
                    int count = BtDownloadState.tryCount;
                    if (count > 0) {
                        vipWordingView.setText(getString(R.string.btdownload_try_wording,
                                count));
                    } else {
                        vipWordingView.setText(getString(R.string.btdownload_try_wording_end));
                    }
                }
            }
        }
    }


    /**
     * Unlike the handler above, no thread mode is given here. It hides the open-VIP link and uses
     * VipUtil's per-day count whatever the user's tier.
     */
    @Subscribe
    private void updateVip(QueryUserInfoAction.VipEvent event) {
        if (!isAdded()) {
            return;
        }
        if (null != vipWordingView) {
            openVipView.setVisibility(View.GONE);
            vipWordingView.setText(getString(R.string.url_btdownload_vip_wording,
                    VipUtil.getOdCountPerDay()));
        }
    }

    public static class AddBTTaskByUrlCallback extends WeakResultReceiver<UrlAddFragment> {
        public AddBTTaskByUrlCallback(UrlAddFragment context, Handler handler) {
            super(context, handler);
        }

        @Override
        public void deliverResult(UrlAddFragment context, int resultCode, Bundle resultData) {
            context.dismissLoadingDialog();
            if (resultCode == 0) {
                Activity activity = context.getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, TaskManageActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                String errMsg = resultData.getString("com.qq.qcloud.extra.ERROR_MSG");
                context.showBubbleFail(errMsg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upload_path) {
            openDirPicker(null);
            ReportDispatcher.reportById(39001);
        } else if (v.getId() == R.id.download_btn) {
            // A full space stops the flow here, before report 39002, so that report counts only
            // the attempts that pass the space check.
            if (SpaceLackDialogs.isSpaceFull()) {
                SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(), getFragmentManager());
                return;
            }
            ReportDispatcher.reportById(39002);
            startDownload();
        }else if (v.getId() == R.id.btdownload_open_vip) {
            VipPayWebViewActivity.openUrl(getActivity(), "an_wyvip_btdownload");
        }
    }

    public void startDownload() {
        // The folder id stays 0 when no folder has been accepted.
        long dirId = 0l;
        if (null != currentDir) {
            dirId = currentDir.getNote().getId();
        }
        String url = urlInput.getText().toString().trim();
        // The prefix test is case-sensitive and runs on the trimmed text. "magnet:?xt=..." opens
        // BTDownloadActivity with request code 10001, while "MAGNET:..." or an http link goes to
        // the server call behind a loading dialog.
        if (url.startsWith("magnet")) {
            BTDownloadActivity.startWithUrl(getActivity(), url, dirId, 10001);
        } else {
            showLoadingDialog("");
            FileSystemServiceHelper.addBtDownloadTaskByUrl(url, dirId,
                    new AddBTTaskByUrlCallback(this, getHandler()));
        }
    }

    public void openDirPicker(NotePathBuilder dir) {
        if (pickerOpened) {
            return;
        }
        // Cleared before launch, so from now on updateDirView applies any resolved folder, not
        // only the default one. onClick passes a null dir, so the current_dir_id extra is added
        // only when some other caller supplies a folder.
        canUpdateDir = false;
        pickerOpened = true;
        Intent intent = new Intent(getActivity(), PickerVelneliaFolderActivity.class);
        intent.putExtra("save_to", true);
        intent.putExtra("path_prefix", getUploadDirLabel());
        if (dir != null) {
            CommonBean node = new CommonBean();
            node.id = dir.getNote().getId();
            node.key = dir.getNote().getCloudKey();
            node.name = dir.getNote().getName();
            node.parentKey = dir.getNote().getParentKey();
            intent.putExtra("current_dir_id", node);
        }
        startActivityForResult(intent, 1000);
    }

    public String getUploadDirLabel() {
        return (getString(R.string.upload_to_dir));
    }

    /**
     * Joins the path field of each chain entry with "/", without a leading or trailing slash. For
     * example, entries Root, Docs and BT give "Root/Docs/BT". The root label is the team name in
     * team mode and the root_path string otherwise.
     */
    public String buildDirPath(CloudNode root, NotePathBuilder dir) {
        Context context = getApp();
        String rootPath = VelneliaApplication.getInstance().isTeamMode()?
                RootPathConfig.getInstance().getTeamName():context.getResources().getString(R.string.root_path);
        ItemIdentity rootNote = new ItemIdentity(rootPath, root
                .getId(), root.getCloudKey(), 0);
        Collection<ItemIdentity> chain = MetaItemQuery.getParentChain(dir.getNote()
                .getId(), rootNote);
        StringBuilder builder = new StringBuilder();
        Iterator<ItemIdentity> iterator = chain.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().path);
            if (iterator.hasNext())
                builder.append("/");
        }
        return builder.toString();
    }

    public NotePathBuilder findDirById(long id) {
        // An id that is not found falls back to BasicMetaQuery.listAll() instead of returning null
        // here.
        NotePathBuilder path = BasicMetaQuery.findRecordById(id);
        if (path != null)
            return path;

        return BasicMetaQuery.listAll();
    }

    public void loadDirInfo(long id, boolean userPick) {
        // loadData runs on the DbJob, and handleResult is posted through the fragment's handler.
        // The view is updated only if the fragment is not being removed or detached.
        new DbJob<Long, DirState>(id, getHandler()) {
            @Override
            public DirState loadData(Long param) {
                NotePathBuilder dir = findDirById(param);
                VelneliaApplication app = getApp();
                CloudNode root = INodeFactory.getInstance(getApp()).loadRootChildDir(app.getUin());
                String path = null;
                if (dir != null && root != null) {
                    path = buildDirPath(root, dir);
                }
                String rootName = "";
                // rootName stays empty unless both root and dir resolved. Ids are compared as
                // ints, so choosing the root itself shows the root label instead of the folder
                // name.
                if(root != null && dir != null){
                    String rootPath = VelneliaApplication.getInstance().isTeamMode()? RootPathConfig.getInstance().getTeamName():
                            app.getResources().getString(R.string.root_path);
                    //所选目录即根目录时显示根目录名称
                    rootName = (root.getId().intValue() == dir.getNote().getId().intValue())?
                            rootPath : dir.getNote().getName();
                }
                return new DirState(dir, path,rootName);
            }

            @Override
            public void handleResult(DirState data) {
                if (!isRemoving() && !isDetached()) {
                    updateDirView(data.dir, data.dirPath, data.dirDisplayPath);
                }
            }
        }.execute();
    }

    public void updateDirView(NotePathBuilder dir, String path, String dir_display_path) {
        // While canUpdateDir is still true, a resolved folder other than the default is ignored.
        // With default 42, id 42 is applied and id 7 is skipped before the picker opens; after it
        // opens, any id is applied. A null dir passes through and clears currentDir.
        if (dir != null && dir.getNote().getId() != BtDownloadState.defaultDirId && canUpdateDir) {
            return;
        }
        // The path text changes only while the label is visible, but currentDir is set either way.
        if (uploadPathText != null && uploadPathText.getVisibility() == View.VISIBLE) {
            uploadPathText.setText(path);
        }
        currentDir = dir;
    }
}
