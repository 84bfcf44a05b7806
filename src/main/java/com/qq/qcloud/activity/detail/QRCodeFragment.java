/*
 * Shows a QR code for a share link that comes from one of three sources: an existing share key
 * renewed over CmdChannel, a URL passed in the arguments, or new links created for the selected
 * items through FileSystemServiceHelper. The two network callbacks fill shareLinkData and render
 * the bitmap. They then post LINKS_LOADED_WHAT, plus a REQUEST_LINK_TIMEOUT_WHAT delayed by five
 * minutes, to the fragment's handler. handleMsg routes these messages to showShareLinkQr,
 * checkLinkExpiry or the error display. A code at least five minutes old is dimmed with a timeout
 * tip, and tapping it requests a fresh link. onCreate must run readArguments before onResume picks
 * which source to use.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.action.FileSystemServiceHelper;
import app.channel.CmdChannel;
import cmd.CmdContext;
import cmd.ProtoCallback;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.adapter.ListItems.NoteItem;
import com.qq.qcloud.channel.model.share.ShareResponse;
import com.qq.qcloud.channel.model.share.args.ShareItemArgs;
import com.qq.qcloud.helper.AppealsHelper;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.image.ImageBox;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.qrcode.QRCodeGenerator;
import com.qq.qcloud.share.service.ShareLinkService;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.ListItemUtils;
import com.qq.qcloud.utils.Logger2;
import com.qq.qcloud.utils.NetworkUtils2;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.utils.WeakResultReceiver;
import task.TaskRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成二维码界面
 */
public class QRCodeFragment extends BaseDetailFragment implements View.OnClickListener {
    private static final String TAG = "QRCodeFragment";
    private ImageBox iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView qrCodeView;
    private ProgressBar progressBar;
    private TextView tipsView;

    // ----文件分享的信息
    private String shareKey;
    private String shareTitle;
    private String thumbUrl;
    private int fileType;
    private String fileName;
    private String password;
    private long expiredTime;// 过期时间
    /**
     * Holds the link currently on screen and survives across onResume calls, so a code fetched
     * recently is reused instead of being requested again.
     */
    private ShareLinkHolder shareLinkData = new ShareLinkHolder();
    /**
     * readArguments replaces this list with the static ShareLinkService.selectedItems; only the
     * first element's id is used as the cache key.
     */
    private List<CommonItem> shareItems = new ArrayList<CommonItem>();
    private boolean forInbox;
    private boolean openOnlyWithUrl;
    /**
     * 当前展示的分享链接信息
     */
    public static class ShareLinkHolder {
        /**
         * Defaults to 0 until GetShareLinkCallback stores the first selected item's id.
         */
        private long itemId;// 关联的详情项目id
        private String linkUrl;// 链接
        private Bitmap qrBitmap;// 二维码
        /**
         * Zero means no code has been produced yet; checkLinkExpiry does nothing in that case and
         * onClick treats the code as old enough to retry.
         */
        private long createTime;// 二维码的创建时间
        private String shareKey;

        /**
         * Returns the bitmap only when both the URL and the bitmap are set; showUrlQrCode calls
         * this right after generation to detect a null bitmap.
         */
        public Bitmap getUsableQrCode() {
            if (linkUrl != null && qrBitmap != null) {
                return qrBitmap;
            }
            return null;
        }

        /**
         * 以关联id获取对应的二维码
         */
        public Bitmap getQrCodeForItem(long itemId) {
            // A cached code built for a different item gives null here, which makes
            // ensureItemsShareLink request new links.
            if (this.itemId == itemId && linkUrl != null && qrBitmap != null) {
                return qrBitmap;
            }
            return null;
        }

        public Bitmap getQrCodeForShareKey(String shareKey) {
            // A null stored key never matches, so the first call after renewal-less startup always
            // falls through to renewShareLink.
            if (this.shareKey != null && this.shareKey.equals(shareKey) && linkUrl != null && qrBitmap != null) {
                return qrBitmap;
            }
            return null;
        }
    }

    /**
     * Requires the arguments bundle to be set. LINK_URL seeds shareLinkData.linkUrl for the
     * URL-only path, and the method always returns true.
     */
    private boolean readArguments() {
        final Bundle args = getArguments();
        shareKey = args.getString("KEY_SHARE_KEY");
        forInbox = args.getBoolean("key_for_inbox", false);
        password = args.getString("KEY_PASSWORD");
        shareItems = ShareLinkService.selectedItems;// 获取选中项
        expiredTime = args.getLong("key_expired_time");
        openOnlyWithUrl = args.getBoolean("OPEN_ONLY_WITH_URL", false);
        shareLinkData.linkUrl = args.getString("LINK_URL", null);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mIsShow is restored before the arguments are read; onSaveInstanceState writes the same
        // key.
        if (savedInstanceState != null) {
            mIsShow = savedInstanceState.getBoolean("KEY_SHOW_STATE", false);
        }
        readArguments();
        Logger2.logDebug(TAG, "onCreate show state" + mIsShow);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_dimensional_code, container, false);
        iconView = (ImageBox) view.findViewById(R.id.dimen_file_icon);
        titleView = (TextView) view.findViewById(R.id.dimen_file_name);
        descView = (TextView) view.findViewById(R.id.dimen_file_size);
        progressBar = (ProgressBar) view.findViewById(R.id.dimen_progress_bar);
        qrCodeView = (ImageView) view.findViewById(R.id.dimen_code);
        // Tapping the code may regenerate it; taps on the icon, name and size rows are handled
        // together in onClick.
        qrCodeView.setOnClickListener(this);
        tipsView = (TextView) view.findViewById(R.id.notify_tips);
        view.findViewById(R.id.dimen_file_icon).setOnClickListener(this);
        view.findViewById(R.id.dimen_file_name).setOnClickListener(this);
        view.findViewById(R.id.dimen_file_size).setOnClickListener(this);
        UIHelper2.scrollToBottom(view);
        return view;
    }

    /**
     * 二维码创建未满五分钟则到时再检查，否则刷新二维码显示
     */
    private void checkLinkExpiry() {
        // Measures the code's age. For a code created 120 s ago, distance is 120000 ms, so message
        // 9002 is posted with a delay of 180000 ms. At 300000 ms or more the display is refreshed
        // straight away, and showShareLinkQr then shows the timeout state. A negative distance,
        // such as a clock set backwards, does nothing.
        long distance = System.currentTimeMillis() - shareLinkData.createTime;
        if (shareLinkData.createTime > 0 && distance >= 0) {
            if (distance < 300 * 1000) {
                // Clears any pending 9002 (the same value as REQUEST_LINK_TIMEOUT_WHAT) so that
                // only one expiry check is ever queued.
                getHandler().removeMessages(9002);
                getHandler()
                        .sendEmptyMessageDelayed(9002, 300 * 1000 - distance);
            } else {
                showShareLinkQr();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expiry is checked before the source is chosen. A share key wins over URL-only mode, and
        // the selected items are the fallback.
        checkLinkExpiry();
        if (shareKey != null) {
            loadShareKeyLink();
        } else if (openOnlyWithUrl) {
            showUrlQrCode();
        } else {
            updateItemsView();
        }
    }

    private void loadThumbnail(final CommonItem item) {
        // A note item (type 6) with no thumbnail URL keeps the small icon already set by
        // updateItemsView. The cast assumes type 6 items are NoteItem.
        if ((item.type == 6)
                && TextUtils.isEmpty(((NoteItem) item).getThumbUrl())) {
            return;
        }
        // The thumbnail loads off the UI thread and is applied through the fragment's handler; a
        // null result leaves the current icon in place.
        BackgroundTask.execute(new BackgroundTask<Bitmap>(getHandler()) {
            @Override
            public Bitmap doInBackground(TaskRunner.TaskContext context) {
                return ThumbnailUtils.loadItemThumbnail(item);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, Bitmap result) {
                if (result != null) {
                    iconView.setImageBitmap(result);
                }
            }
        });
    }

    /**
     * 先检查本地有没有对应的链接信息，如果有则直接显示，如果没有则重新生成
     */
    private void ensureItemsShareLink() {
        // shareItems must not be empty; updateItemsView checks this before calling. The cache is
        // reused only if it was built for the first item's id. Otherwise the pending timeout is
        // cleared and links are requested again.
        CommonItem item = shareItems.get(0);
        Bitmap qrCode = shareLinkData.getQrCodeForItem(item.id);
        if (qrCode != null) {
            showShareLinkQr();
        } else {
            getHandler().removeMessages(REQUEST_LINK_TIMEOUT_WHAT);
            createShareLinks(shareItems);
        }
    }

    private void loadShareKeyLink() {
        titleView.setText(getString(R.string.share_to_qq_title));
        // Same reuse rule as ensureItemsShareLink, but keyed on the share key instead of an item
        // id.
        Bitmap qrCode = shareLinkData.getQrCodeForShareKey(shareKey);
        if (qrCode != null) {
            showShareLinkQr();
        } else {
            getHandler().removeMessages(REQUEST_LINK_TIMEOUT_WHAT);
            renewShareLink(shareKey);
        }
    }

    /**
     * Keeps only a weak reference so a pending request does not hold the fragment. Each result is
     * dropped unless the fragment is still added, attached and not being removed.
     */
    public static class RenewalCallback implements ProtoCallback<VelneliaClient.VelneliaShareRenewalMsgRsp> {
        private WeakReference<QRCodeFragment> fragmentRef;
        private String shareKey;

        public RenewalCallback(QRCodeFragment f, String shareKey) {
            fragmentRef = new WeakReference<QRCodeFragment>(f);
            this.shareKey = shareKey;
        }

        @Override
        public void onError(int errCode, String msg, VelneliaClient.VelneliaShareRenewalMsgRsp rsp) {
            Logger2.logInfo(TAG, "send command get share link fail error code:" + errCode);
            QRCodeFragment f = fragmentRef.get();
            if (f != null && f.isAdded() && !f.isDetached() && !f.isRemoving()) {
                // Passes the message as a plain String; handleMsg tells this apart from the
                // String[] that GetShareLinkCallback sends.
                f.sendMessage(REQUEST_LINK_FAIL, errCode, 0, msg, 0);
            }
        }

        @Override
        public void onSuccess(VelneliaClient.VelneliaShareRenewalMsgRsp result, CmdContext.CallbackInfo callbackInfo) {
            QRCodeFragment f = fragmentRef.get();
            if (f != null && f.isAdded() && !f.isDetached() && !f.isRemoving()) {
                // 是用share的信息，而不是新生成的
                f.shareTitle = result.title.get();
                f.thumbUrl = result.thumb_url.get();
                f.fileType = result.type.get();
                f.fileName = result.filename.get();
                f.shareLinkData.shareKey = shareKey;
                f.shareLinkData.linkUrl = result.short_url.get();
                // The QR bitmap is rendered at the dimen_code_size pixel size, the same size every
                // other path in this class uses.
                f.shareLinkData.qrBitmap =
                        QRCodeGenerator.generateQRCode(
                                f.shareLinkData.linkUrl, f.getResources()
                                        .getDimensionPixelSize(R.dimen.dimen_code_size), null);

                // createTime is stamped only after the bitmap exists. The delayed message fires
                // five minutes later and calls checkLinkExpiry, which switches the view to the
                // timeout state.
                f.shareLinkData.createTime = System.currentTimeMillis();
                f.getHandler().sendEmptyMessage(LINKS_LOADED_WHAT);
                f.getHandler().sendEmptyMessageDelayed(REQUEST_LINK_TIMEOUT_WHAT, 5 * 60 * 1000);
            }

        }
    }

    private void renewShareLink(String shareKey) {
        // A null or empty key fails at once with code -1234567 and a generic message; since that
        // is not 114200, handleMsg shows a bubble and picks the error image from network state.
        if (shareKey == null || shareKey.equals("")) {
            sendMessage(REQUEST_LINK_FAIL, -1234567, 0,
                    getString(R.string.share_data_failed), 0);
            return;
        }
        QQDiskReqArg.VelneliaShareRenewalReq_Arg renewalArg = new QQDiskReqArg.VelneliaShareRenewalReq_Arg();
        renewalArg.setShare_key(shareKey);
        renewalArg.setShare2Qzone(false);
        renewalArg.setShare_reason("");
        // The password goes into the request only when it is non-empty.
        if (!TextUtils.isEmpty(password)) {
            renewalArg.setPassword(password);
        }
        CmdChannel.getInstance().sendArgAsync(renewalArg, new RenewalCallback(this, shareKey));
    }

    public static class GetShareLinkCallback extends WeakResultReceiver<QRCodeFragment> {
        /**
         * Stored so a successful result can tag the cache with the first selected item, which
         * getQrCodeForItem then matches.
         */
        private final long itemId;

        public GetShareLinkCallback(QRCodeFragment f, Handler h, long itemId) {
            super(f, h);
            this.itemId = itemId;
        }

        @Override
        public void deliverResult(QRCodeFragment f, int resultCode, Bundle resultData) {
            Logger2.logDebug(TAG, "send command get share link success");
            if (f != null && f.isAdded() && !f.isDetached() && !f.isRemoving()) {
                // The response is read before resultCode is checked because the failure branch
                // also needs its appealInfo.
                ShareResponse response = (ShareResponse) resultData
                        .getParcelable("com.qq.qcloud.extra.RESULT");
                if (resultCode == 0) {
                    f.shareLinkData.itemId = itemId;
                    f.shareLinkData.linkUrl = response.shareUrl;
                    Logger2.logDebug(
                            TAG,
                            "shareLink: "
                                    + f.shareLinkData.linkUrl);
                    f.shareLinkData.qrBitmap =
                            QRCodeGenerator.generateQRCode(
                                    f.shareLinkData.linkUrl, f
                                            .getResources()
                                            .getDimensionPixelSize(R.dimen.dimen_code_size), null);

                    f.shareLinkData.createTime =
                            System.currentTimeMillis();
                    f.getHandler().sendEmptyMessage(LINKS_LOADED_WHAT);
                    f.getHandler().sendEmptyMessageDelayed(REQUEST_LINK_TIMEOUT_WHAT,
                            5 * 60 * 1000);
                } else {
                    Logger2.logInfo(TAG, "send command get share link fail error code:"
                            + resultCode);
                    // obj is a two-element array of the error message and the appeal info;
                    // handleMsg shows index 0 and passes index 1 to AppealsHelper.
                    f.sendMessage(REQUEST_LINK_FAIL,
                            resultCode,
                            0,
                            new String[] {
                                    resultData
                                            .getString("com.qq.qcloud.extra.ERROR_MSG"),
                                    response.appealInfo }, 0);
                }
            }
        }
    }

    private void createShareLinks(List<CommonItem> selectedItems) {
        // An empty or null selection fails straight away with the same -1234567 code as
        // renewShareLink.
        if (selectedItems == null || selectedItems.isEmpty()) {
            sendMessage(REQUEST_LINK_FAIL, -1234567, 0,
                    getString(R.string.share_data_failed), 0);
            return;
        }
        // Both lists are sized to the whole selection because either one may receive every item.
        List<ShareItemArgs> selectedDirList = new ArrayList<ShareItemArgs>(selectedItems.size());
        List<ShareItemArgs> selectedFileList = new ArrayList<ShareItemArgs>(selectedItems.size());
        ShareItemArgs isai;
        // Items are split into two lists: folders and files (images too). The server call takes
        // each list separately.
        for (CommonItem item : selectedItems) {
            isai = new ShareItemArgs();
            isai.key = item.getCloudKey();
            isai.pdirKey = item.getParentDirKey();
            if (item.isDir()) {
                selectedDirList.add(isai);
            } else {
                selectedFileList.add(isai);
            }
        }
        // Inbox mode creates an inbox from the first element of shareItems cast to DirItem,
        // sending the uin, password and expiry time. When onResume or onClick calls this method,
        // shareItems and selectedItems are the same list.
        if (forInbox) {
            DirItem itemss = (DirItem) shareItems.get(0);
            FileSystemServiceHelper.createInboxDir(itemss.getCloudKey(),
                    itemss.getParentDirKey(),
                    VelneliaApplication.getInstance().getUin(), password, this.expiredTime, new GetShareLinkCallback(this,
                            null, selectedItems.get(0).id));
        } else {
            // The normal path sends the separated file and folder lists with the password; both
            // callbacks get a null handler.
            FileSystemServiceHelper.getShareLinkDeprecated(null,
                    selectedFileList,
                    selectedDirList,
                    0,
                    password,
                    new GetShareLinkCallback(this, null, selectedItems.get(0).id));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Persists mIsShow so onCreate can restore it after the fragment is recreated.
        outState.putBoolean("KEY_SHOW_STATE", mIsShow);
        super.onSaveInstanceState(outState);
    }

    private void updateItemsView() {
        // With no items, nothing is rendered and no link is requested, so the progress state stays
        // on screen.
        if (shareItems == null || shareItems.size() < 1) {
            return;
        }
        // A password takes priority over item details, showing the lock icon and the password text
        // instead.
        if (!TextUtils.isEmpty(password)) {
            titleView.setText(getString(R.string.share_to_qq_title));
            descView.setText(getString(R.string.password_is, password));
            iconView.setImageResource(R.drawable.ic_share_lock);
        } else if (shareItems.size() == 1) {
            CommonItem item = shareItems.get(0);
            titleView.setText(getString(R.string.share_to_qq_title));
            descView.setText(item.getName());
            UIHelper2.setImageResourceSafely(iconView, FileIconHelper.getSmallIconForItem(item));
            loadThumbnail(item);
        } else {
            // With several items, the title is the first item's name; its icon and thumbnail are
            // used only when ListItemUtils reports the items are all of one kind.
            titleView.setText(shareItems.get(0).getName());
            if (ListItemUtils.allSameKind(shareItems)) {
                CommonItem item = shareItems.get(0);
                UIHelper2.setImageResourceSafely(iconView, FileIconHelper.getSmallIconForItem(item));
                loadThumbnail(item);
            } else {
                iconView.setImageResource(R.drawable.big_grid_ico_mix);
            }
            // Type 7 items count as folders and everything else as files. For example, 2 folders
            // and 3 files produce the etc text plus the folder part for 2, the joining part, then
            // the file part for 3.
            int dirCount = 0;
            int fileCount = 0;
            for (CommonItem item : shareItems) {
                if (item.type == 7) {
                    dirCount++;
                } else {
                    fileCount++;
                }
            }
            String summary = getString(R.string.share_to_qrcode_etc);
            if (dirCount > 0) {
                summary += getString(R.string.share_to_wx_summary_dir_dir, dirCount);
                if (fileCount > 0) {
                    summary += getString(R.string.share_to_wx_summary_dir_and);
                }
            }
            if (fileCount > 0) {
                summary += getString(R.string.share_to_wx_summary_dir_file, fileCount);
            }
            descView.setText(summary);
        }
        // The title is laid out again after its text changes, and then the link is ensured; every
        // branch above ends here.
        titleView.requestLayout();
        ensureItemsShareLink();
    }

    private void showUrlQrCode() {
        // URL-only mode makes no request and generates the code locally on every resume.
        // createTime stays unset, so no timeout is scheduled and the code never dims.
        if (TextUtils.isEmpty(shareLinkData.linkUrl)) {
            Logger2.logWarn(TAG, "get share link fail");
            showQrError(true);
        } else {
            shareLinkData.qrBitmap =
                    QRCodeGenerator.generateQRCode(shareLinkData.linkUrl,
                            getResources().getDimensionPixelSize(R.dimen.dimen_code_size), null);
            if (shareLinkData.getUsableQrCode() != null) {
                progressBar.setVisibility(View.GONE);
                qrCodeView.setVisibility(View.VISIBLE);
                qrCodeView.setImageBitmap(shareLinkData.qrBitmap);
                tipsView.setText(R.string.view_file_dimensional_code_tips);
                qrCodeView.setAlpha(255);
                tipsView.setTextColor(0xFF868EA4);
                // The file header is hidden because this mode has no item or share details to
                // show.
                iconView.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
            } else {
                Logger2.logWarn(TAG, "get share link fail");
                showQrError(true);
            }
        }
    }

    /**
     * connectError picks the no-network image with a red tip; otherwise the disconnect image keeps
     * the normal tip and grey colour.
     */
    private void showQrError(boolean connectError) {
        progressBar.setVisibility(View.GONE);
        qrCodeView.setVisibility(View.VISIBLE);
        UIHelper2.setImageAlpha(qrCodeView, 255);
        if (connectError) {
            UIHelper2.setImageResourceSafely(qrCodeView, R.drawable.img_nowifi);
            tipsView.setText(R.string.qrcode_no_network);
            tipsView.setTextColor(0xffff0000);
        } else {
            UIHelper2.setImageResourceSafely(qrCodeView, R.drawable.img_qrdisconnect);
            tipsView.setText(R.string.view_file_dimensional_code_tips);
            tipsView.setTextColor(0xFF868EA4);
        }
        // When the QR_code_share flag is true and the host is ViewDetailActivity, message 1 is
        // sent to that activity's handler.
        if (PreferenceUtil.getRawFlagTrue("QR_code_share")) {
            FragmentActivity activity = getActivity();
            if (activity instanceof ViewDetailActivity) {
                ((ViewDetailActivity) activity).getHandler().sendEmptyMessage(1);
            }
        }
    }

    /**
     * These what codes are shared by both callbacks and handleMsg.
     */
    private static final int REQUEST_LINK_FAIL = 9000;
    private static final int REQUEST_LINK_TIMEOUT_WHAT = 9002;
    private static final int LINKS_LOADED_WHAT = 9001;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case REQUEST_LINK_FAIL:
                Logger2.logInfo(TAG, "get share link fail:" + msg.arg1);
                // Code 114200 shows the disconnect image with no bubble and no appeal handling.
                if (msg.arg1 == 114200) {
                    showQrError(false);
                } else {
                    // obj is either a String from RenewalCallback and the local checks, or a
                    // String[] from GetShareLinkCallback; index 0 of the array holds the message.
                    if (msg.obj != null) {
                        String str = null;
                        if (msg.obj instanceof String) {
                            str = (String) msg.obj;
                        } else {
                            str = ((String[]) msg.obj)[0];
                        }
                        showBubbleFail(str);
                    }

                    // The error image depends on current network availability, not on the error
                    // code.
                    boolean connectionError = !NetworkUtils2.isNetworkAvailable(getActivity());
                    showQrError(connectionError);
                    // Appeal codes arrive with array payloads only from the item path; they pass
                    // the appeal info and the current title to AppealsHelper, then close the
                    // activity.
                    if (msg.obj != null && msg.obj instanceof String[]
                            && AppealsHelper.isAppealErrorCode(msg.arg1)) {
                        AppealsHelper.handleAppealError(
                                ((String[]) msg.obj)[1], titleView.getText().toString(),
                                msg.arg1);
                        getActivity().finish();
                    }
                }
                break;
            case LINKS_LOADED_WHAT:
                showShareLinkQr();
                break;
            case REQUEST_LINK_TIMEOUT_WHAT:
                Logger2.logInfo(TAG, "link time out ");
                // Re-runs the expiry check, which reschedules itself if the code is still young or
                // redraws it in the timeout state.
                checkLinkExpiry();
            default:
                break;
        }
    }

    private void showShareLinkQr() {
        // The header is rebuilt here only for the share-key path; for items, updateItemsView has
        // already set it.
        if (shareKey != null) {
            String pwd = password;
            // 区分密码与文件的描述信息
            if (!TextUtils.isEmpty(pwd)) {
                titleView.setText(getString(R.string.share_to_qq_title));
                descView.setText(getString(R.string.password_is, pwd));
                iconView.setImageResource(R.drawable.ic_share_lock);
            } else {
                if (shareTitle != null && !shareTitle.equals("")) {
                    descView.setText(shareTitle);
                }
                if (thumbUrl != null && !thumbUrl.equals("")) {
                    String suffix = FileUtils2.getSuffix(fileName);
                    String url = thumbUrl;
                    // Photos get a size query parameter appended and videos get a size path
                    // segment; other types use the thumbnail URL unchanged.
                    if (FileIconHelper.getInstance().isPhoto(suffix)) {
                        url = thumbUrl + "&size=256";
                    } else if (FileIconHelper.getInstance().isVideo(suffix)) {
                        url = thumbUrl + "/256";
                    }
                    iconView.setImageUrl(url);
                } else {
                    String suffix;
                    // With no thumbnail, fileType 2 maps to the folder icon and 4 to the note
                    // icon; other types use the file name's suffix, and an empty suffix leaves the
                    // icon unchanged.
                    if (fileType == 2) {
                        suffix = "folders";
                    } else if (fileType == 4) {
                        suffix = "note";
                    } else {
                        suffix = FileUtils2.getSuffix(fileName);
                    }
                    if (!TextUtils.isEmpty(suffix)) {
                        iconView.setImageResource(FileIconHelper.getInstance().getSmallIconRes(suffix));
                    }
                }
            }
        }

        // A code 300000 ms old or older gets the timeout tip, alpha 100 and red text; a younger
        // one gets full alpha and the normal grey tip.
        if (shareLinkData.qrBitmap != null) {
            progressBar.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.VISIBLE);
            qrCodeView.setImageBitmap(shareLinkData.qrBitmap);
            // 如果已经过期
            if (System.currentTimeMillis() - shareLinkData.createTime >= 5 * 60 * 1000) {
                tipsView.setText(R.string.qrcode_timeout);
                qrCodeView.setAlpha(100);
                tipsView.setTextColor(0xffff0000);
            } else {
                tipsView.setText(R.string.view_file_dimensional_code_tips);
                qrCodeView.setAlpha(255);
                tipsView.setTextColor(0xFF868EA4);
            }
        } else {
            Logger2.logWarn(TAG, "get share link fail");
            showQrError(true);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dimen_code:// 点击二维码图像从新生成二维码
                // Regeneration needs a non-URL-only mode and a code at least five minutes old, so
                // a tap at four minutes does nothing. With no code yet, createTime is 0 and any
                // tap retries.
                if (!openOnlyWithUrl
                        && System.currentTimeMillis() - shareLinkData.createTime >= 5 * 60 * 1000) {
                    if (shareKey != null) {
                        renewShareLink(shareKey);
                    } else {
                        createShareLinks(shareItems);
                    }
                }
                break;
            case R.id.dimen_file_icon:
            case R.id.dimen_file_name:
            case R.id.dimen_file_size:
                // 点击Icon 文件名 大小信息，退回到上级
                if (!shareItems.isEmpty() && shareItems.get(0).type == 7) {
                    Intent intent = new Intent();
                    intent.putExtra("cloud_key", shareItems.get(0).getCloudKey());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.activity_push_left_in,
                            R.anim.activity_push_left_out);
                }
                break;
        }
    }

}
