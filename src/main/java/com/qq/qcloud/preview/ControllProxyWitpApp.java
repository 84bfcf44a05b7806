/*
 * Requests a preview URL for one cloud file and passes the result to a PreviewFileFragment held by
 * weak reference. Each send method first derives mFileType from the file name's extension, then
 * sends an asynchronous request: a group share request through FileSystemServiceHelper, a safe-box
 * request carrying a stored token, or a plain request through CmdChannel. On success the URL goes
 * into mUrl, changeStateByFileType marks compressed types, and the fragment receives initCallBack,
 * except that compressed group files go to gotoViewFileFragment. On failure, error code 1171 leads
 * to gotoViewFileFragment and other codes to failCallBack.
 */
package com.qq.qcloud.preview;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient.DiskFileDocDownloadAbsMsgRsp;
import com.qq.qcloud.proto.VelneliaClient.SafeBoxFileDocPreviewMsgRsp;
import com.qq.qcloud.proto.helper.QQDiskReqArg.DiskFileDocDownloadAbsMsgReq_Arg;
import com.qq.qcloud.proto.helper.QQDiskReqArg.SafeBoxFileDocPreviewMsgReq_Arg;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.CommonItemJson;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.Logger2;

import app.action.FileSystemServiceHelper;
import app.action.WeakResultCallback;
import app.auth2.TokenHelper;
import app.channel.CmdChannel;
import cmd.CmdContext.CallbackInfo;
import cmd.ProtoCallback;

import pb.BytesValue;

import util.DigestFormatter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ControllProxyWitpApp {
    private String        TAG             = "ControllProxyWitpApp";
    private String        cloudKey;                            // 预览文件cloudKey
    private String        pDirKey;                             // 预览文件父目录key
    private String        mUrl;                                // 预览服务器返回Url
    private int           mFileType;                           // 文件类型
    private String        mFilename;
    private boolean       mIsSecret;
    /**
     * A weak reference does not keep the fragment reachable. Each callback rereads it and skips
     * the fragment call once it is gone, though mUrl is still stored.
     */
    private WeakReference<PreviewFileFragment> mParentFragmentRef; // 父管理器Fragment
    private boolean       bZip;
    private String        groupKey;
    private long          groupOwnerUin;

    /**
     * Constructor for personal or safe-box files; isSecret selects the safe-box request in
     * sendPreviewRequest.
     */
    public ControllProxyWitpApp(String cloudKey, String pDirKey, String filename, PreviewFileFragment fragment, boolean isSecret) {
        this.cloudKey = cloudKey;
        this.pDirKey = pDirKey;
        this.mFilename = filename;
        mIsSecret = isSecret;
        mParentFragmentRef = new WeakReference<PreviewFileFragment>(fragment);
    }
    
    /**
     * Constructor for group files. mIsSecret stays false, and sendGroupFilePreviewRequest passes
     * the owner uin and group key to the server.
     */
    public ControllProxyWitpApp(String cloudKey, String pDirKey, String filename, long ownerUin, String groupKey, PreviewFileFragment fragment) {
        this.cloudKey = cloudKey;
        this.pDirKey = pDirKey;
        this.mFilename = filename;
        this.groupOwnerUin = ownerUin;
        this.groupKey = groupKey;
        mParentFragmentRef = new WeakReference<PreviewFileFragment>(fragment);
    }

    /**
     * cloudKey stays unset here, so both send methods return immediately.
     */
    public ControllProxyWitpApp(PreviewFileFragment fragment) {
        mParentFragmentRef = new WeakReference<PreviewFileFragment>(fragment);
    }

    public String getFilename() {
        return mFilename;
    }

    /**
     * 根据文件类型改变状态
     */
    public void changeStateByFileType() {
        // bZip is only set, never cleared, so once a compressed type is seen it stays true for
        // this instance.
        switch (mFileType) {
            // 压缩类 不能预览
            case 13:
            case 14:
            case 15:
                bZip = true;
                break;
        }

    }

    public int getFileType() {
        return mFileType;
    }

    /**
     * Builds a javascript: URL that calls qpreview.onClientResponse with 'init' and a JSON object
     * holding fileType and path. A null or empty path is sent as an empty string, so fileType 3
     * with a null path gives fileType 3 and path "".
     */
    public String getInitString(String path) {
        Map<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("fileType", mFileType);
        mapParams.put("path", TextUtils.isEmpty(path) ? "" : path);
        return "javascript:qpreview.onClientResponse('init'," + CommonItemJson.mapToJsonString(mapParams) + ");";
    }

    /**
     * Used by both the plain and safe-box paths; the safe-box request wraps this same argument.
     */
    public DiskFileDocDownloadAbsMsgReq_Arg getPreviewArg() {
        DiskFileDocDownloadAbsMsgReq_Arg complexMsgReq = new DiskFileDocDownloadAbsMsgReq_Arg();
        complexMsgReq.setFile_id(cloudKey);
        complexMsgReq.setPdir_key(pDirKey);
        return complexMsgReq;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isZip() {
        return bZip;
    }

    /**
     * 发向群文件预览请求
     */
    public void sendGroupFilePreviewRequest() {
        if (TextUtils.isEmpty(cloudKey)) {
            return;
        }
        // The type is set before sending so that changeStateByFileType in the callback reads the
        // current value.
        setFileType(mFilename);
        FileSystemServiceHelper.sharePreview(cloudKey, pDirKey, groupOwnerUin, groupKey, new WeakResultCallback<PreviewFileFragment>(
                mParentFragmentRef.get()) {
            @Override
            public void onReceiveResult(PreviewFileFragment host, int resultCode, PackMap resultData) {
                // Code 0 reads the URL and code 1 reads an error code and message. Any other code
                // leaves the fragment uncalled.
                if (resultCode == 0) {
                    mUrl = (String) resultData.get("com.qq.qcloud.EXTRA_SHARE_FILE_DOWNLOAD_URL");
                    PreviewFileFragment fragment = mParentFragmentRef.get();
                    if (fragment != null) {
                        changeStateByFileType();
                        // Compressed types skip the web preview and go to the plain file view.
                        if (isZip()) {
                            fragment.gotoViewFileFragment();
                        } else {
                            fragment.initCallBack(mUrl);
                        }
                    }
                } else if (resultCode == 1) {
                    int errorCode = (Integer) resultData.get("com.qq.qcloud.extra.ERROR_CODE");
                    String errMsg = (String) resultData.get("com.qq.qcloud.extra.ERROR_MSG");
                    Logger2.error(TAG, "errorCode:"+errorCode+" ErrorMsg"+errMsg);
                    if (host != null) {
                        if (errorCode == 1171) {
                            host.gotoViewFileFragment();

                        } else {
                            host.failCallBack(errMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * 发向服务器的预览请求
     */
    public void sendPreviewRequest() {
        if (TextUtils.isEmpty(cloudKey)) {
            return;
        }
        setFileType(mFilename);
        if (mIsSecret) {
            SafeBoxFileDocPreviewMsgReq_Arg req = new SafeBoxFileDocPreviewMsgReq_Arg();
            req.safe_req = getPreviewArg();
            // The stored token for the current uin is decoded from hex into raw bytes for the
            // request.
            req.safe_token = BytesValue.copyFrom(DigestFormatter.fromHex(
                    TokenHelper.loadStoredToken(String.valueOf(VelneliaApplication.getInstance().getUin()))));
            CmdChannel.getInstance().sendArgAsync(req, new ProtoCallback<SafeBoxFileDocPreviewMsgRsp>() {

                @Override
                public void onSuccess(SafeBoxFileDocPreviewMsgRsp data, CallbackInfo info) {
                    // bZip is not consulted on this path, so initCallBack receives the URL even
                    // for compressed types.
                    mUrl = data.safe_rsp.download_url.get();
                    PreviewFileFragment fragment = mParentFragmentRef.get();
                    if (fragment != null) {
                        changeStateByFileType();
                        fragment.initCallBack(mUrl);
                    }
                }

                @Override
                public void onError(int errCode, String errMsg, SafeBoxFileDocPreviewMsgRsp data) {
                    Logger2.error(TAG, "errorCode:"+errCode+" ErrorMsg"+errMsg);
                    PreviewFileFragment fragment = mParentFragmentRef.get();
                    if (fragment != null) {
                        if (errCode == 1171) {
                            fragment.gotoViewFileFragment();

                        } else {
                            fragment.failCallBack(errMsg);
                        }
                    }
                }

            });
        } else {
            DiskFileDocDownloadAbsMsgReq_Arg complexMsgReq = getPreviewArg();
            CmdChannel.getInstance().sendArgAsync(complexMsgReq, new ProtoCallback<DiskFileDocDownloadAbsMsgRsp>() {

                @Override
                public void onSuccess(DiskFileDocDownloadAbsMsgRsp data, CallbackInfo info) {
                    handleSuccess(data);
                }

                @Override
                public void onError(int errCode, String errMsg, DiskFileDocDownloadAbsMsgRsp data) {
                    handleError(errCode, errMsg);
                }
            });
        }
    }

    public void setFileType(int mFileType) {
        this.mFileType = mFileType;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Maps the extension through PreviewConstants to the type code read by changeStateByFileType
     * and getInitString.
     */
    public void setFileType(String filename) {
        String ext = FileUtils2.getExtension(filename);
        mFileType = PreviewConstants.getFileType(ext);
    }

    /**
     * The error is always logged. Code 1171 opens the plain file view instead of showing a failure
     * message.
     */
    private void handleError(int errorCode, String errMsg) {
        Logger2.error(TAG, "errorCode:"+errorCode+" ErrorMsg"+errMsg);
        PreviewFileFragment fragment = mParentFragmentRef.get();
        if (fragment != null) {
            if (errorCode == 1171) {
                fragment.gotoViewFileFragment();

            } else {
                fragment.failCallBack(errMsg);
            }
        }
    }

    /**
     * The URL is stored before the fragment is checked, so getUrl returns it even if the fragment
     * is gone.
     */
    private void handleSuccess(DiskFileDocDownloadAbsMsgRsp data) {
        mUrl = data.download_url.get();
        PreviewFileFragment fragment = mParentFragmentRef.get();
        if (fragment != null) {
            changeStateByFileType();
            fragment.initCallBack(mUrl);
        }
    }
}
