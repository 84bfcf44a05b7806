/*
 * Shows a QR code for sharing the item supplied by the host activity, together with the item's
 * icon, name and size or date. Once the activity exists, refreshInfo fills in the item info, loads
 * a thumbnail in the background and calls showQRCode, which reuses the cached bitmap for the same
 * item or, after 100 ms, sends a share request over the channel. ShareLinkCallback stores the
 * returned URL and the generated bitmap in ShareQRCache, then posts message 9001 to display it and
 * 9002 five minutes later to re-check expiry; failures arrive as 9000. Once 300000 ms have passed
 * the code is drawn faded with a timeout tip, and tapping it requests a new link.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.ChannelClient;
import com.qq.qcloud.channel.callback.ChannelCallback;
import com.qq.qcloud.channel.callback.ChannelResponse;
import com.qq.qcloud.helper.DensityUtil;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.meta.MetaManager;
import com.qq.qcloud.meta.model.MetaRecord;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.qrcode.QRCodeGenerator;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.ConfigUtils;
import com.qq.qcloud.utils.StringUtil;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.utils.ThumbnailUtils;
import com.qq.qcloud.widget.BasePopup;
import com.qq.qcloud.widget.GuidePopup;
import com.velnelia.sdk.util.NetworkUtils;
import com.velnelia.sdk.util.ThreadPool;
import task.TaskRunner;
import com.velnelia.sdk.util.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The host activity must implement ItemProvider, since onActivityCreated casts it; several paths
 * also cast it to ViewDetailActivity to send message 1 to its handler.
 */
public class ViewQRCodeFragment extends BaseDetailFragment implements Handler.Callback, View.OnClickListener {
    private ImageView qrCodeView;
    private ImageView fileIcon;
    private TextView fileNameView;
    private TextView fileSizeView;
    private TextView tipsView;
    private ProgressBar progressBar;

    private ItemProvider itemProvider;

    /**
     * Lives only as long as this fragment instance; a createTime of 0 means no link has been
     * fetched yet, which the expiry and click checks rely on.
     */
    private ShareQRCache shareCache = new ShareQRCache();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores mIsShow so that refreshInfo still fills the page after the fragment is
        // recreated.
        if (savedInstanceState != null) {
            mIsShow = savedInstanceState.getBoolean("KEY_SHOW_STATE", false);
        }
        LogUtil.debug("ViewQRCodeFragment", "onCreate show state" + mIsShow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_view_dimensional_code, container, false);

        fileIcon = (ImageView) layout.findViewById(R.id.dimen_file_icon);
        fileNameView = (TextView) layout.findViewById(R.id.dimen_file_name);
        fileSizeView = (TextView) layout.findViewById(R.id.dimen_file_size);
        progressBar = (ProgressBar) layout.findViewById(R.id.dimen_progress_bar);
        qrCodeView = (ImageView) layout.findViewById(R.id.dimen_code);
        qrCodeView.setOnClickListener(this);
        tipsView = (TextView) layout.findViewById(R.id.notify_tips);

        layout.findViewById(R.id.dimen_file_icon).setOnClickListener(this);
        layout.findViewById(R.id.dimen_file_name).setOnClickListener(this);
        layout.findViewById(R.id.dimen_file_size).setOnClickListener(this);

        DensityUtil.scaleViews(layout);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the expiry message for the remaining time, or shows the timed-out state if five
        // minutes passed while the page was away.
        checkQRCodeExpiry();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host that does not implement ItemProvider fails here with a ClassCastException.
        itemProvider = (ItemProvider) getActivity();
        refreshInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("KEY_SHOW_STATE", mIsShow);
        super.onSaveInstanceState(outState);
    }

    private void refreshInfo() {
        // Nothing is loaded unless the page is marked as shown and a provider exists, so the QR
        // request is not sent for a hidden page.
        if (!mIsShow || itemProvider == null) {
            return;
        }
        final ListItems.CommonItem item = itemProvider.getItem();
        if (item == null) {
            return;
        }
        fileNameView.setText(item.getName());
        DensityUtil.setImageResource(fileIcon, FileIconHelper.getIconRes(item));
        // Type 7 is cast to DirItem and shows its counts, types 6 and 3 show the modify time as
        // "yyyy-MM-dd HH:mm", and any other type is cast to FileItem for its size text.
        if (item.itemType == 7) {
            fileSizeView.setText(buildDirInfoText((ListItems.DirItem) item));
        } else if (item.itemType != 6 && item.itemType != 3) {
            ListItems.FileItem itemDetail = (ListItems.FileItem) item;
            fileSizeView.setText(itemDetail.getSizeText());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            fileSizeView.setText(sdf.format(new Date(item.modifyTime)));
        }
        fileNameView.requestLayout();
        loadThumbnail(item);
        showQRCode();
    }

    private void loadThumbnail(final ListItems.CommonItem item) {
        // A type 6 item is cast to NoteItem; without a thumbnail URL the static icon set above is
        // kept and no background load starts.
        if (item.itemType == 6 && Utils.isEmptyString(((ListItems.NoteItem) item).getThumbUrl()))
            return;
        // The bitmap is loaded off the UI thread and delivered through the fragment's handler; a
        // null result leaves the icon unchanged.
        BackgroundTask.execute(new BackgroundTask(getHandler()) {
            @Override
            public Object doInBackground(TaskRunner.TaskContext context) {
                return loadBitmap(context);
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, Object result) {
                setBitmap(context, (Bitmap) result);
            }

            protected Bitmap loadBitmap(TaskRunner.TaskContext context) {
                return ThumbnailUtils.loadItemThumbnail(item);
            }

            protected void setBitmap(TaskRunner.TaskContext context, Bitmap bitmap) {
                if (bitmap != null) {
                    fileIcon.setImageBitmap(bitmap);
                }
            }
        });
    }

    private void showQRCode() {
        final ListItems.CommonItem item = itemProvider.getItem();
        // Hits only when the cache holds both a URL and a bitmap for this same item id.
        Bitmap qrBitmap = shareCache.getCachedQRCode(item.id);
        // While the guide flag is off, the host activity is told after 200 ms with message 1; when
        // the guide is still pending, that message is instead sent from showQRError or from the
        // guide's button.
        if (!ConfigUtils.getFlag("QR_code_share")) {
            ((ViewDetailActivity) getActivity()).getHandler().sendEmptyMessageDelayed(1, 200);
        }
        if (qrBitmap != null) {
            displayQRCode();
        } else {
            // Drops a pending expiry check for an earlier link so it cannot fire while the new
            // link loads.
            getHandler().removeMessages(9002);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestShareLink(item);
                }
            }, 100);
        }
    }

    /**
     * For example, a link created 120000 ms ago schedules 9002 in 180000 ms; with no link yet
     * (createTime 0) or a negative elapsed time nothing happens.
     */
    private void checkQRCodeExpiry() {
        long elapsed = System.currentTimeMillis() - shareCache.createTime;
        if (shareCache.createTime > 0 && elapsed >= 0) {
            if (elapsed < 300000L) {
                getHandler().removeMessages(9002);
                getHandler().sendEmptyMessageDelayed(9002, 300000L - elapsed);
            } else {
                displayQRCode();
            }
        }
    }

    private void requestShareLink(ListItems.CommonItem item) {
        // Offline, the no-network image is shown and no request is sent.
        if (!checkAndShowNetworkStatus(false)) {
            showQRError(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            qrCodeView.setVisibility(View.INVISIBLE);
            tipsView.setText(R.string.view_file_dimensional_code_tips);
            tipsView.setTextColor(0xff868ea4);
            MetaRecord record = MetaManager.getRecord(item.id);
            // The fill methods throw RuntimeException for a missing record or key; this check
            // returns first, before the request is built, so they are never reached in that state.
            if (record == null || record.getMeta() == null || record.getMeta().getKey() == null) {
                return;
            }
            QQDiskReqArg.VelneliaShareReq_Arg arg = new QQDiskReqArg.VelneliaShareReq_Arg();
            if (item.itemType == 7) {
                fillDirShareArg(arg, item);
            } else {
                fillFileShareArg(arg, item);
            }
            LogUtil.debug("ViewQRCodeFragment", "send command to get share link:" + item.getName());
            // The callback holds only the item id and a weak reference, so the cache is tagged
            // with the id that was requested.
            ChannelClient.getInstance().send(arg, new ShareLinkCallback(this, item.id));
        }
    }

    /**
     * A file is sent with its parent key converted to bytes and its own key as is; the folder
     * version converts both keys.
     */
    private void fillFileShareArg(QQDiskReqArg.VelneliaShareReq_Arg arg, ListItems.CommonItem item) {
        arg.setShare_business(0);
        MetaRecord record = MetaManager.getRecord(item.id);
        if (record == null || record.getMeta() == null || record.getMeta().getKey() == null) {
            throw new RuntimeException("error params");
        } else {
            arg.setShare_name(record.getMeta().getName());
            VelneliaClient.ShareFileItem fileItem = new VelneliaClient.ShareFileItem();
            fileItem.pdir_key.set(StringUtil.toBytesValue(record.getMeta().getParentKey()));
            fileItem.file_id.set(record.getMeta().getKey());
            arg.file_list.add(fileItem);
        }
    }

    private void fillDirShareArg(QQDiskReqArg.VelneliaShareReq_Arg arg, ListItems.CommonItem item) {
        arg.setShare_business(0);
        MetaRecord record = MetaManager.getRecord(item.id);
        if (record == null || record.getMeta() == null || record.getMeta().getKey() == null) {
            throw new RuntimeException("error params");
        } else {
            arg.setShare_name(record.getMeta().getName());
            VelneliaClient.ShareDirItem dirItem = new VelneliaClient.ShareDirItem();
            dirItem.pdir_key.set(StringUtil.toBytesValue(record.getMeta().getParentKey()));
            dirItem.dir_key.set(StringUtil.toBytesValue(record.getMeta().getKey()));
            arg.dir_list.add(dirItem);
        }
    }

    private void displayQRCode() {
        Bitmap qrBitmap = shareCache.qrBitmap;
        if (qrBitmap != null) {
            progressBar.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.VISIBLE);
            qrCodeView.setImageBitmap(qrBitmap);
            // 300000 ms is five minutes after createTime; from then on the code is faded and the
            // tip turns red.
            if (System.currentTimeMillis() - shareCache.createTime >= 300000L) {
                tipsView.setText(R.string.qrcode_timeout);
                qrCodeView.setAlpha(100);// alpha 100/255 ~= 40%
                tipsView.setTextColor(0xffff0000);
            } else {
                tipsView.setText(R.string.view_file_dimensional_code_tips);
                qrCodeView.setAlpha(255);
                tipsView.setTextColor(0xff868ea4);
            }
            // The guide is shown once after the first successful display; the flag is cleared
            // first, so later displays skip it.
            if (ConfigUtils.getFlag("QR_code_share")) {
                ConfigUtils.setFlag("QR_code_share", false);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showQRGuide();
                    }
                }, 200);
            }
        } else {
            LogUtil.error("ViewQRCodeFragment", "get share link fail");
            showQRError(true);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
        case 9000:
            LogUtil.info("ViewQRCodeFragment", "get share link fail:" + msg.arg1);
            // For code 114200 the disconnected image with the normal tip is shown and
            // onFileNotExit is called; any other code shows a bubble with the message and uses the
            // no-network image only when there is no internet.
            if (msg.arg1 == 114200) {
                showQRError(false);
                onFileNotExit(itemProvider.getItem());
            }
            else {
                showBubbleFail((String) msg.obj);
                showQRError(!NetworkUtils.hasInternet(getActivity()));
            }
            break;
        case 9001:
            displayQRCode();
            break;
        case 9002:
            LogUtil.info("ViewQRCodeFragment", "link time out ");
            checkQRCodeExpiry();
            break;
        default:
            break;
        }
    }

    /**
     * true shows the no-network image with a red tip, false the disconnected image with the normal
     * tip; alpha is reset because displayQRCode may have faded the view.
     */
    private void showQRError(boolean hasInternetError) {
        progressBar.setVisibility(View.GONE);
        qrCodeView.setVisibility(View.VISIBLE);
        DensityUtil.setAlpha(qrCodeView, 255);
        if (hasInternetError) {
            DensityUtil.setImageResource(qrCodeView, R.drawable.img_nowifi);
            tipsView.setText(R.string.qrcode_no_network);
            tipsView.setTextColor(0xffff0000);
        } else {
            DensityUtil.setImageResource(qrCodeView, R.drawable.img_qrdisconnect);
            tipsView.setText(R.string.view_file_dimensional_code_tips);
            tipsView.setTextColor(0xff868ea4);
        }
        // The guide will not appear on an error, so the host activity is told at once, without the
        // 200 ms delay that showQRCode uses.
        if (ConfigUtils.getFlag("QR_code_share")) {
            ((ViewDetailActivity) getActivity()).getHandler().sendEmptyMessage(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dimen_code: {
            // Also true when no link was ever fetched (createTime 0), so tapping the error image
            // retries; a tap on a link younger than five minutes does nothing.
            if (System.currentTimeMillis() - shareCache.createTime >= 300000L) {
                // 获取当前文件的二维码
                requestShareLink(itemProvider.getItem());
            }
            break;
        }
        case R.id.dimen_file_icon:
        case R.id.dimen_file_name:
        case R.id.dimen_file_size: {
            // For a folder, its id goes back as the "meta.id" result and the detail screen closes.
            if (itemProvider.getItem().itemType == 7) {// 从二维码页面点击文件夹回当前文件夹
                Intent intent = new Intent();
                intent.putExtra("meta.id", itemProvider.getItem().id);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
            }
            break;
        }
        default:
            break;
        }

    }

    // ===================================================
    // 新手引导界面
    private void showQRGuide() {
        try {
            final BasePopup popup = new GuidePopup(getActivity());
            View contentView = LayoutInflater.from(getApp()).inflate(R.layout.common_guide_layout, null);
            LinearLayout layout = (LinearLayout) contentView;
            layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            ImageView guideicon = (ImageView) contentView.findViewById(R.id.guide_pic);
            guideicon.setBackgroundResource(R.drawable.guide_view_qr_code);
            ((TextView) contentView.findViewById(R.id.guide_txt)).setText(R.string.guide_rq_code);
            // 计算二维码的位置
            int[] location = new int[2];
            qrCodeView.getLocationInWindow(location);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guideicon.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.rq_code_margin);
            // Aligns the guide's highlight with the QR code in window coordinates; e.g. a y of
            // 600, a status bar of 50 and a margin of 20 give a top margin of 540 and a square
            // size of rq_code_size plus 20.
            params.topMargin = location[1] - getStatusBarHeight() - margin / 2;
            params.width = getResources().getDimensionPixelSize(R.dimen.rq_code_size) + margin;
            params.height = params.width;

            popup.setContent(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            popup.setBackgroundAlpha(0.7f);
            popup.show(Gravity.TOP, 0, 0);

            contentView.findViewById(R.id.guide_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                    ((ViewDetailActivity) getActivity()).getHandler().sendEmptyMessage(1);
                }
            });

        } catch (InflateException e) {
            LogUtil.warn("ViewQRCodeFragment", "can't show guide", e);
        }
    }

    private int getStatusBarHeight() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar's height.
        return frame.top;
    }

    // 文件夹信息描述
    private String buildDirInfoText(ListItems.DirItem itemDetail) {
        // Chooses among four strings, e.g. 0 folders and 3 files gives the files-only string with
        // 3; when both counts are nonzero the file count comes before the folder count.
        return itemDetail.dirCount == 0 && itemDetail.fileCount == 0 ? getString(R.string.view_dir_info_empty) : itemDetail.dirCount == 0 ? getString(
                R.string.view_dir_count_only_file, itemDetail.fileCount)
                : itemDetail.fileCount == 0 ? getString(R.string.view_dir_count_only_folder, itemDetail.dirCount) : getString(
                        R.string.view_dir_info, itemDetail.fileCount, itemDetail.dirCount);
    }

    /**
     * Holds the latest share link and its QR bitmap; the fields are written by ShareLinkCallback
     * and read by the fragment's display and expiry logic.
     */
    static class ShareQRCache {

        private long metaId;
        private String shareUrl;
        private Bitmap qrBitmap;
        private long createTime;

        public Bitmap getCachedQRCode(long metaId) {
            // All three parts must match, so a cache filled for another item is ignored and a new
            // request is made.
            if (this.metaId == metaId && shareUrl != null && qrBitmap != null) {
                return qrBitmap;
            }
            return null;
        }
    }

    private static class ShareLinkCallback implements ChannelCallback {
        /**
         * Weak, so a pending network reply does not keep a closed fragment in memory.
         */
        private WeakReference<ViewQRCodeFragment> fragmentRef;
        private final long metaId;

        public ShareLinkCallback(ViewQRCodeFragment fragment, long metaId) {
            fragmentRef = new WeakReference<ViewQRCodeFragment>(fragment);
            this.metaId = metaId;
        }

        @Override
        public void onSuccess(Object result, ChannelResponse.ResponseInfo info) {
            onShareLinkSuccess((VelneliaClient.VelneliaShareRsp) result, info);
        }

        @Override
        public void onError(int errorCode, String message, Object errorData) {
            onShareLinkError(errorCode, message, (VelneliaClient.VelneliaShareRsp) errorData);
        }

        public void onShareLinkSuccess(VelneliaClient.VelneliaShareRsp result, ChannelResponse.ResponseInfo info) {
            LogUtil.debug("ViewQRCodeFragment", "send command get share link success");
            ViewQRCodeFragment fragment = fragmentRef.get();
            // Results for a fragment that was collected, detached or is being removed are dropped
            // without touching its views.
            if (fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
                return;
            }
            fragment.shareCache.metaId = metaId;
            fragment.shareCache.shareUrl = result.raw_url.get();
            // The bitmap is generated at the dimen_code_size pixel size from the raw URL of the
            // response.
            fragment.shareCache.qrBitmap = QRCodeGenerator.generateQRCode(fragment.shareCache.shareUrl, fragment.getResources().getDimensionPixelSize(R.dimen.dimen_code_size), null);
            fragment.shareCache.createTime = System.currentTimeMillis();
            fragment.getHandler().sendEmptyMessage(9001);
            // The expiry check fires exactly five minutes after createTime and then shows the
            // faded, timed-out state.
            fragment.getHandler().sendEmptyMessageDelayed(9002, 300000L);
        }

        public void onShareLinkError(int errorCode, String message, VelneliaClient.VelneliaShareRsp errorData) {
            LogUtil.info("ViewQRCodeFragment", "send command get share link fail error code:" + errorCode);
            ViewQRCodeFragment fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
                return;
            }
            // The error code travels as arg1 and the message as obj, which is what handleMsg reads
            // for 9000.
            fragment.sendMessage(9000, errorCode, 0, message, 0);
        }
    }
}
