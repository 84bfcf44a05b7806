/*
 * Shows a cloud document inside the detail screen. It renders PDFs with PDFView and Markdown with
 * MarkDownPreviewView, and hands any other type to TbsPreviewActivity. When there is no local copy
 * it downloads the file first, and for zip items it runs an online unzip flow instead. The order
 * is: onCreate reads the arguments, onActivityCreated registers the network listener and the
 * download job listener, then loadFile resolves the local path off the main thread and
 * updateControlUI chooses between preview, download and open-with-other. Download and unzip
 * progress arrive as Handler messages that handleMsg routes to updateDownloadUI and updateUIstate.
 * The bUnZipStage flag keeps download updates from overwriting the unzip controls.
 */
package com.qq.qcloud.preview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.github.barteksc.pdfviewer.PDFView;
import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.activity.detail.BaseDetailFragment;
import com.qq.qcloud.activity.detail.TbsPreviewActivity;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.activity.detail.UnzipPresenter;
import com.qq.qcloud.activity.picker.PickerChooseStoragePathActivity;
import com.qq.qcloud.activity.taskman.TryBoostCountdown;
import com.qq.qcloud.activity.vip.ui.VipPayWebViewActivity;
import com.qq.qcloud.ad.RewardAdHelper;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.CreateOperationFragment;
import com.qq.qcloud.framework.content.FastScrollHelper;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.helper.VipUtil;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.helper.NetworkHelper;
import com.qq.qcloud.meta.config.UserConfig;
import com.qq.qcloud.meta.datasource.MetaItemQuery;
import com.qq.qcloud.preview.pdf.PDFPageDialog;
import com.qq.qcloud.report.AttaReporter;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.teams.model.TeamItem;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.DensityUtils;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.ProgressItem;
import com.qq.qcloud.utils.SizeFormatter;
import com.qq.qcloud.utils.ToastUtils;
import com.qq.qcloud.widget.FastScrollerPanel;
import com.qq.qcloud.widget.PDFScrollerPanel;
import com.qq.qcloud.widget.TopToast;
import com.qq.qcloud.widget.ToastUtil;
import com.qq.qcloud.widget.VipView;
import com.qq.qcloud.widget.WaterMarkTextView;
import com.qq.qcloud.widget.progress.FlashProgressBar;
import com.tencent.base.os.info.NetworkDash;
import com.tencent.base.os.info.NetworkState;
import com.tencent.base.os.info.NetworkStateListener;
import com.tencent.base.os.info.NetworkType;

import app.cache.BasicMetaQuery;
import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;
import dialog.OpenVipDialog;
import dialog.RewardAdDialog;
import download.DownloadJob;
import download.DownloadManager2;
import event.EventCenter;
import app.filegrid.ItemIdentity;
import app.inode.CloudNode;
import app.inode.INodeFactory;
import listener.DownloadCallback;
import pdflistener.ErrorListener;
import pdflistener.LoadCompleteListener;
import pdflistener.PageChangeListener;
import pdflistener.PageScrollListener;
import app.collect.CursorUtils;
import app.model.NotePathBuilder;
import app.settings.AppConfig;
import app.space.SpaceLackDialogs;
import task.TaskRunner;
import app.team3.RootPathConfig;
import app.thread.ThreadUtil2;
import app.transfer2.TransferCursorBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The fragment is its own callback for many collaborators: PDFView load, error, scroll and page
 * events, the page-picker dialog, the unzip presenter's view, the fast-scroll panel, the Markdown
 * view and the alert dialogs. Each callback therefore runs against the fragment's shared view
 * fields, and most of them check attachment before touching views.
 */
public class DocumentPreviewFragment extends BaseDetailFragment implements OnDialogClickListener,
        PDFPageDialog.PdfPagerItemClickListener, LoadCompleteListener, ErrorListener, DownloadCallback,
        PageChangeListener, PageScrollListener, UnzipPresenter.UnzipView, FastScrollerPanel.OnFastScrollListener,
        MarkDownPreviewView.OnMarkdownPreviewListener {

    private final static String TAG = "DocumentPreviewFragment";

    /**
     * Button ids for the mobile-network confirmation dialog built in showDownloadNetTypeDialog;
     * onDialogClick matches on them.
     */
    private final static int DIALOG_NET_TYPE_CONTINUE = 6;
    private final static int DIALOG_NET_TYPE_CANCEL = 7;

    /**
     * Milliseconds that mAnimDialogDisable stays set after the page dialog opens. Taps on the page
     * menu within 250 ms are ignored until MSG_ANIM_DIALOG_ENABLE clears the flag.
     */
    private final static long MSG_ANIM_DIALOG_DISABLE_TIME = 250;

    /**
     * Argument key that only createUnZipInstance sets to true; onCreate reads it into bZip, which
     * enables the unzip flow.
     */
    public final static String INTENT_KEY_ZIP = "zip";

    /**
     * Handler message codes. MSG_TASK_CHANGE carries a job status in arg1 and a long[]{doneSize,
     * totalSize} in obj. handleMsg also handles the literal codes 1000 and 101, which arrive on
     * the same handler.
     */
    private static final int MSG_TASK_CHANGE = 1;
    private static final int MSG_ANIM_DIALOG_ENABLE = 234;
    private static final int MSG_PDF_OPEN_SUCC = 220;
    private static final int MSG_PDF_OPEN_FAIL = 221;
    private static final int MSG_PDF_SCROLL_BAR_VISIBLE = 222;

    /**
     * Passed as the duration type to ToastUtils when the reward ad fails to grant the unzip
     * benefit.
     */
    private static final int RECEIVE_UNZIP_BENEFITS_ERROR_TIPS_SHOW_TIME = 3;

    /**
     * Path of the local copy. It is set from loadFile's result, from the download job state, or
     * when a job reports status 4. The page dialog and DownloadListener's open-with-system-app
     * branch read it.
     */
    private String mLocalPath;
    private DownloadManager2.DownloadJobListener mUIListener;
    private ImageView mCancelBtn;
    private FlashProgressBar mDownloadProgressBar;
    private RelativeLayout mDownloadLayout;
    private View mDownloadStateContainer;
    private int mProgress;
    private TextView mHandleFileBtn;
    private TextView mHandleFileBtnVip;
    private TextView mHandleFileBtnOrdinary;
    private ImageView mFileIcon;
    private TextView mFileNameText;
    private TextView mFileSizeText;
    private TextView mFileDesText;
    private TextView mDownloadSpeedTv;
    private TextView mDownloadExSpeedTv;
    private TextView mDownloadVipExSpeedTv;
    private ImageView mDownloadVipExSpeedIcon;
    private TextView mDownloadPromoteTv;
    private View mDownloadPromoteContainer;
    private LinearLayout mControlLayout;
    /**
     * Owns the current download job key, flow id, destination directory, job state and
     * force-download flag, all of which this fragment queries.
     */
    private PreviewFilePresenter mPresenter;
    /**
     * Last destination chosen for a download. Once it is non-empty, download() restarts into it
     * through reBeginDownload and does not open the storage picker again.
     */
    private String mCurDownloadDstDir;
    private View mPasswordContainer;
    private ValueAnimator mAnimator;
    private ProgressBar mUnZipLoadingBar;
    private View mUnZipContainer;
    private TextView mUnZipPath;
    private TextView mUnZipTipsTv;
    private VipView mUnZipOpenVip;
    private ProgressBar mLoadingBar;
    private ImageView mPdfPageMenu;

    /**
     * Created once in initSpeedProcessor and bound to the progress bar and speed labels; stopped
     * and cleared in onDestroy.
     */
    private ProgressItem mDownloadSpeedProcessor;

    private String mPassword;
    private FastScrollHelper mScrollHelper;

    /**
     * True while the handle button shows unzip actions. While it is set, updateDownloadUI and
     * updateUIwithNetWork return at once so download events cannot replace the unzip controls.
     */
    private boolean bUnZipStage;
    /**
     * Set in handleMsg when an unzip message has state 4 and arg2 6; read in updateUIstate state 5
     * to dismiss the current toast.
     */
    private boolean bNoNetworkErr;
    private boolean bZip;
    private View mPDFLayout;
    private PDFView mPDFView;
    private WaterMarkTextView mWaterMark;
    private PDFScrollerPanel mPanel;
    private MarkDownPreviewView markDownPreviewView;
    private View mPreviewContainer;
    /**
     * Set after PDFView reports a load error, so the next loadLocalFile skips the built-in viewer
     * and falls through to TbsPreviewActivity.
     */
    private boolean mIgnoreBuildInPdf;
    private UnzipPresenter mUnZipPresenter;
    private UnZipPasswordFragment unZipPasswordFragment;
    /**
     * Last arguments applied by bindProgressBar, so drawables are swapped only when running or
     * speed-up changes. Both start false, so a first call with (false, false) keeps the layout's
     * default drawables.
     */
    private volatile boolean mLastIsRunning;
    private volatile boolean mLastIsSpeedup;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. Previewable files at or below this size download
     * automatically, and above it the promote banner may appear.
     */
    private final long _10M = 10 * 1024 * 1024;
    /**
     * 1024^3 = 1,073,741,824 bytes, which still fits in int arithmetic before widening to long. It
     * is the size above which non-VIP users see the huge-file VIP buttons.
     */
    private static final long _1G = 1024 * 1024 * 1024;
    private PDFPageDialog mPageDialog;

    /**
     * Static and non-final, so it is shared by every instance. It is 0 until getUnZipLimitSize
     * loads it from AppConfig for a non-VIP user.
     */
    private static long UN_ZIP_NORMAL_SIZE;
    /**
     * The trailing L on the last factor makes the product long: 4*1024*1024 = 4,194,304 as int,
     * and times 1024L gives 4,294,967,296. Without the L the result would overflow int.
     */
    private static final long UN_ZIP_SUPER_VIP_SIZE = 4 * 1024 * 1024 * 1024L;
    private static final long UN_ZIP_VIP_SIZE = 2 * 1024 * 1024 * 1024L;
    /**
     * Hard upper bound checked by isCanUnZip and updateUnZipUI, independent of VIP level.
     */
    private static final long MAX_LIMIT_UN_ZIP_SIZE = 4 * 1024 * 1024 * 1024L;//无论是什么级别都不能超过4G
    private static final String TAG_DOWNLOAD_NET_TYPE = "download_net_type";
    private boolean mAnimDialogDisable;
    /**
     * Seeded from the static value at construction, so it may still be 0 here. getUnZipLimitSize
     * recomputes it before each use.
     */
    private long mUnZipLimitSize = UN_ZIP_NORMAL_SIZE;
    /**
     * Both pay request codes are handled the same way in onActivityResult. OpenVipListener always
     * starts the pay page with the preview code.
     */
    private static final int REQUEST_CODE_PREVIEW_OPEN_VIP_PAY = 1224;
    private static final int REQUEST_CODE_UNZIP_OPEN_VIP_PAY = 1225;
    private static final long PDF_SCROLL_BAR_VISIBLE_DELAY = 2500;

    /**
     * Packs the item and flags under keys that onCreate reads back; a key that changes here must
     * also change there.
     */
    public static DocumentPreviewFragment createInstance(ListItems.CommonItem item, int source, boolean fromTaskManage, boolean agianFlag) {
        DocumentPreviewFragment fragment = new DocumentPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("meta.item", item);
        args.putInt("item_source", source);
        args.putBoolean("from_task_manage", fromTaskManage);
        args.putBoolean("open_again", agianFlag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments as createInstance, plus the zip flag that turns on the unzip controls in
     * initZip, isCanUnZip and updateUnZipUI.
     */
    public static DocumentPreviewFragment createUnZipInstance(ListItems.CommonItem item, int source, boolean fromTaskManage, boolean agianFlag) {
        DocumentPreviewFragment fragment = new DocumentPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("meta.item", item);
        args.putInt("item_source", source);
        args.putBoolean("from_task_manage", fromTaskManage);
        args.putBoolean("open_again", agianFlag);
        args.putBoolean(INTENT_KEY_ZIP, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        mItem = args.getParcelable("meta.item");
        mSource = args.getInt("item_source");
        mFromTaskManager = args.getBoolean("from_task_manage");
        mAgainFlag = args.getBoolean("open_again");
        bZip = args.getBoolean(INTENT_KEY_ZIP);
        // Without an item the activity is finished and the method returns before mPresenter is
        // created.
        if (mItem == null) {
            getActivity().finish();
            showBubble(R.string.file_not_availible_hint);
            return;
        }
        mPresenter = new PreviewFilePresenter();
        setHandlerSticky(true);
        mBlackMode = true;
        mPageVisible = true;
        mIgnoreBuildInPdf = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds every view and wires its click handling. initZip runs last because updateUnZipUI
        // inside it needs the download and handle-button views already bound.
        View rootView = inflater.inflate(R.layout.document_preview, container, false);
        mPreviewContainer = rootView;
        mControlLayout = rootView.findViewById(R.id.layout_control);
        mFileIcon = rootView.findViewById(R.id.icon_file);
        mFileNameText = rootView.findViewById(R.id.file_name_text);
        mFileSizeText = rootView.findViewById(R.id.file_size_text);
        mFileDesText = rootView.findViewById(R.id.file_des_text);
        mDownloadLayout = rootView.findViewById(R.id.layout_download);
        mCancelBtn = rootView.findViewById(R.id.btn_cancel_download);
        mDownloadProgressBar = rootView.findViewById(R.id.progress_bar_download);
        mDownloadStateContainer = rootView.findViewById(R.id.download_state_container);
        mDownloadSpeedTv = rootView.findViewById(R.id.download_speed_text);
        mDownloadExSpeedTv = rootView.findViewById(R.id.download_exspeed_text);
        mDownloadVipExSpeedTv = rootView.findViewById(R.id.download_vip_exspeed);
        mDownloadVipExSpeedIcon = rootView.findViewById(R.id.download_vip_exspeed_icon);
        mDownloadPromoteContainer = rootView.findViewById(R.id.download_promote_container);
        mDownloadPromoteTv = rootView.findViewById(R.id.download_promote_text);
        rootView.findViewById(R.id.download_open_vip).setOnClickListener(new OpenVipListener("an_app_preview_fastdownload"));
        mHandleFileBtn = rootView.findViewById(R.id.btn_handle_file);
        mHandleFileBtnVip = rootView.findViewById(R.id.btn_handle_file_vip);
        mHandleFileBtnOrdinary = rootView.findViewById(R.id.btn_handle_file_ordinary);
        mPasswordContainer = rootView.findViewById(R.id.password_fragment);

        mWaterMark = rootView.findViewById(R.id.pdf_water_mark);
        mPDFLayout = rootView.findViewById(R.id.pdf_layout);
        mPDFView = rootView.findViewById(R.id.pdf_view);
        // A tap on the PDF toggles the title bar and the page menu together, so both are always
        // shown or hidden as a pair.
        mPDFView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewDetailActivity activity = getViewDetailActivity();
                if (activity == null) {
                    return;
                }

                if (activity.isTitleBarVisible()) {
                    activity.setTitleBarVisibility(View.GONE);
                    if (mPdfPageMenu != null) {
                        mPdfPageMenu.setVisibility(View.INVISIBLE);
                    }
                } else {
                    activity.setTitleBarVisibility(View.VISIBLE);
                    if (mPdfPageMenu != null) {
                        mPdfPageMenu.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mLoadingBar = rootView.findViewById(R.id.pdf_loading);
        mPdfPageMenu = rootView.findViewById(R.id.pdf_page_menu);
        mPdfPageMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPdfPagerDialog();
            }
        });

        // Stopping goes through the presenter; the UI change comes back later as a job status
        // message, not from here.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.stopDownload();
            }
        });
        // The main and the ordinary buttons share the download behaviour. The VIP button opens the
        // pay page under an aid that OpenVipListener also reports.
        mHandleFileBtn.setOnClickListener(new DownloadListener());
        mHandleFileBtnOrdinary.setOnClickListener(new DownloadListener());
        mHandleFileBtnVip.setOnClickListener(new OpenVipListener("an_app_preview_fastdownload_huge"));
        // Reset before initZip, which may set it again through updateUnZipUI and changeToUnZip.
        bUnZipStage = false;
        mPanel = (PDFScrollerPanel) rootView.findViewById(R.id.fast_scroller_panel);
        markDownPreviewView = rootView.findViewById(R.id.markdown_view);
        markDownPreviewView.setMarkdownPreviewListener(this);
        initZip(rootView);
        return rootView;
    }

    @Override
    public void doDownload(Intent intent) {
        final String downloadDstDir = intent.getStringExtra("LOCAL_DIR");
        ToastUtil.showToast(getContext(), getString(R.string.storage_tip_download_dir, CursorUtils.getDisplayName(downloadDstDir)), 1);
        mCurDownloadDstDir = downloadDstDir;
        mPresenter.startDownload(this, mItem, downloadDstDir, mUIListener);
    }

    private void initZip(View rootView) {
        mUnZipContainer = rootView.findViewById(R.id.layout_unzip);
        mUnZipTipsTv = rootView.findViewById(R.id.un_zip_tips);
        mUnZipOpenVip = rootView.findViewById(R.id.un_zip_open_vip);
        mUnZipOpenVip.setTips(getString(R.string.un_ziping_vip_footer_text));
        mUnZipOpenVip.setOpenVipAction(getActivity(), this, "an_wyvip_unzippay", REQUEST_CODE_UNZIP_OPEN_VIP_PAY);
        mUnZipLoadingBar = rootView.findViewById(R.id.progress_bar_unzip);
        mUnZipPath = rootView.findViewById(R.id.unzip_path);
        // This bZip-and-not-team-mode condition also gates isCanUnZip and updateUnZipUI, so the
        // divider appears exactly when the unzip flow can apply.
        if (bZip && !VelneliaApplication.getInstance().isTeamMode()) {
            rootView.findViewById(R.id.document_divider).setVisibility(View.VISIBLE);
        }
        updateUnZipUI();
    }

    /**
     * True only for zip items outside team mode whose size is at most 4 GiB. A non-FileItem counts
     * as 0 bytes and passes. When this is true, updateControlUI leaves the controls to the unzip
     * flow.
     */
    private boolean isCanUnZip() {
        if (bZip && !VelneliaApplication.getInstance().isTeamMode()) {
            long size = (mItem instanceof ListItems.FileItem) ? ((ListItems.FileItem) mItem)
                    .getFileSize() : 0;
            return size <= MAX_LIMIT_UN_ZIP_SIZE;
        } else {
            return false;
        }
    }

    private boolean isCanPreview() {
        // Java precedence groups this as (!mAgainFlag && canPreview) || isMD || (!mAgainFlag &&
        // isPDF). Markdown is always previewable, but other types only on a first open. For
        // example, with mAgainFlag true, "a.md" gives true and "a.pdf" gives false.
        return !mAgainFlag && PreviewConstants.canPreview(mItem.getName()) || mPresenter.isMD(mItem.getName())
                || !mAgainFlag && mPresenter.isPDF(mItem.getName());
    }

    /**
     * Marks the unzip stage so download and network callbacks stop changing the handle button it
     * now owns.
     */
    private void changeToUnZip() {
        mHandleFileBtn.setText(getString(R.string.un_zip_bt_online));
        mHandleFileBtn.setVisibility(View.VISIBLE);
        mHandleFileBtn.setOnClickListener(new UnZipListener());
        bUnZipStage = true;
    }

    /**
     * Same label as changeToUnZip, but gray and without a click listener. It still sets the unzip
     * stage so download UI stays hidden.
     */
    private void changeToCanNotUnZip() {
        mHandleFileBtn.setText(getString(R.string.un_zip_bt_online));
        mHandleFileBtn.setVisibility(View.VISIBLE);
        mHandleFileBtn.setBackgroundResource(R.drawable.btn_gray);
        mHandleFileBtn.setOnClickListener(null);
        bUnZipStage = true;
    }

    /**
     * Hands the button back to downloading and clears the unzip stage, so download and network
     * updates apply again.
     */
    private void changeToDownload() {
        mHandleFileBtn.setText(getString(R.string.un_zip_bt_download));
        mHandleFileBtn.setVisibility(View.VISIBLE);
        mHandleFileBtn.setOnClickListener(new DownloadListener());
        mDownloadLayout.setVisibility(View.GONE);
        mDownloadPromoteContainer.setVisibility(View.GONE);
        bUnZipStage = false;
    }

    private void showCanNotUnZipTip(String tip) {
        mFileDesText.setText(tip);
        mFileDesText.setVisibility(View.VISIBLE);
        mUnZipContainer.setVisibility(View.GONE);
        changeToDownload();
    }

    /**
     * Hides the handle button and shows the oversize text with the VIP view. The unzip stage stays
     * set so download updates do not bring the button back.
     */
    private void unZipOpenVip(long size) {
        mHandleFileBtn.setOnClickListener(null);
        bUnZipStage = true;
        mHandleFileBtn.setBackgroundResource(R.drawable.btn_gray);
        mHandleFileBtn.setVisibility(View.GONE);
        mFileDesText.setText(getString(R.string.un_zip_tips_oversize));
        mFileDesText.setVisibility(View.VISIBLE);
        mUnZipOpenVip.setVisibility(View.VISIBLE);
    }

    /**
     * Re-entry is blocked for MSG_ANIM_DIALOG_DISABLE_TIME. Any previous dialog loses its listener
     * before dismissal so it cannot jump pages afterwards. The new dialog gets the local path, the
     * current page and the page count.
     */
    private void showPdfPagerDialog() {
        if (mAnimDialogDisable) {
            return;
        }
        // Guards against opening a dialog once the fragment has lost its activity.
        if (isAdded() && !isDetached()) {
            mAnimDialogDisable = true;
            // blocks repeated clicks until the enable message arrives
            getHandler().sendEmptyMessageDelayed(MSG_ANIM_DIALOG_ENABLE, MSG_ANIM_DIALOG_DISABLE_TIME);
            if (mPageDialog != null) {
                mPageDialog.setPdfPagerItemClickListener(null);
                mPageDialog.dismiss();
            }
            mPageDialog = new PDFPageDialog(getActivity(), mLocalPath, mPDFView.getCurrentPage(),
                    mPDFView.getPageCount());
            mPageDialog.setPdfPagerItemClickListener(this);
            mPageDialog.show();
        }
    }

    /**
     * The first call creates the password fragment. On submit it shows the verify dialog, stores
     * the password (later reused by UnZipListener) and starts the unzip task.
     * commitAllowingStateLoss lets the commit proceed even after state is saved. Later calls only
     * reset the fragment, and only if it is visible.
     */
    private void initUnZipVerifyFragment() {
        mPasswordContainer.setVisibility(View.VISIBLE);
        if (unZipPasswordFragment == null) {
            unZipPasswordFragment = new UnZipPasswordFragment();
            unZipPasswordFragment.setUnZipListener(new UnZipPasswordFragment.UnZipListener() {
                @Override
                public void unZip(String password) {
                    showLoadingDialog(getString(R.string.dialog_verify));
                    mPassword = password;
                    mUnZipPresenter.startUnzipWithTask(mPassword);
                }
            });
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.password_fragment, unZipPasswordFragment);
            transaction.commitAllowingStateLoss();
        } else {
            if (unZipPasswordFragment.isVisible()) {
                unZipPasswordFragment.reInit();
            }
        }

    }

    /**
     * Reads the item's local path on a worker thread and applies it on completion. It is called
     * from onActivityCreated, after a PDF open failure, and one second after returning from the
     * VIP pay page.
     */
    private void loadFile() {
        AsyncJob.execute(new AsyncJob<String>() {
            @Override
            public String doInBackground(TaskRunner.TaskContext ctx) {
                if (mItem == null) {
                    return null;
                }
                return mItem.getLocalPath();
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext ctx, String localPath) {
                // The job can finish after the fragment is gone; without this check
                // updateControlUI would touch detached views.
                if (!isActive()) {
                    return;
                }
                final boolean isCanPreview = isCanPreview();
                updateControlUI(isCanPreview, localPath);
            }
        });
    }

    private boolean isInWifi() {
        // Network type 3 is the only value treated as fine for downloading without asking; any
        // other type goes through the confirmation dialog.
        return (NetworkHelper.getInstance().getCurrentNetworkType() == 3);
    }

    /**
     * Checks that a network is available first. Off type 3 it asks for confirmation, and the
     * dialog's continue button forces a download into the default directory. Otherwise it opens
     * the storage picker, and if the picker returns an intent at once the download starts
     * immediately. Request code 4094 is the one onActivityResult handles.
     */
    private void beginDownload(final ListItems.CommonItem item) {
        if (!checkAndShowNetworkStatus()) {
            return;
        }

        if (!isInWifi()) {
            showDownloadNetTypeDialog();
        } else {
            Intent intent = PickerChooseStoragePathActivity.openPickerFromFragmentSimple(this, 4094,
                    item.getItemSize(item), 4095);
            if (intent != null && mPresenter != null) {
                doDownload(intent);
            }
        }
    }

    /**
     * The first download goes through the picker; later retries reuse the remembered directory.
     */
    private void download() {
        if (TextUtils.isEmpty(mCurDownloadDstDir)) {
            beginDownload(mItem);
        } else {
            reBeginDownload(mCurDownloadDstDir);
        }
    }

    /**
     * Same network gating as beginDownload. An empty directory returns without any UI change.
     */
    private void reBeginDownload(String downloadDstDir) {
        if (!checkAndShowNetworkStatus()) {
            return;
        }

        if (!isInWifi()) {
            showDownloadNetTypeDialog();
        } else {
            if (TextUtils.isEmpty(downloadDstDir)) {
                return;
            } else {
                mCurDownloadDstDir = downloadDstDir;
                mPresenter.startDownload(this, mItem, downloadDstDir, mUIListener);
            }
        }
    }

    /**
     * Fills in the icon, name and size, then chooses among three paths: the unzip flow owns the
     * controls, no local copy means download, and a local copy means preview or open-with-other.
     */
    private void updateControlUI(boolean isCanPreview, String localPath) {
        mControlLayout.setVisibility(View.VISIBLE);
        mFileIcon.setImageResource(FileIconHelper.getBigGridIcon(mItem));
        mFileNameText.setText(mItem.getName());
        mFileSizeText.setText(SizeFormatter.formatBytes(mItem.getItemSize(mItem)));
        // When the zip can be unzipped online, updateUnZipUI has already set the controls, so
        // nothing below runs.
        if (!isCanUnZip()) {
            if (TextUtils.isEmpty(localPath)) {
                // Team-preview names always get the team size message, regardless of isCanPreview.
                if (!PreviewFileFragment.isTeamPreview(mItem.getName())) {
                    if (isCanPreview) {
                        mFileDesText.setText(getString(R.string.preview_file_over_size));
                        mFileDesText.setVisibility(View.VISIBLE);
                    } else {
                        if (bZip) {
                            mFileDesText.setText(getString(R.string.view_can_not_unzip_large_file));
                        } else {
                            mFileDesText.setText(getString(R.string.view_can_not_preview_not_mobile_network));
                        }
                        mFileDesText.setVisibility(View.VISIBLE);
                    }
                } else {
                    mFileDesText.setText(getString(R.string.view_can_not_preview_team_file_size));
                    mFileDesText.setVisibility(View.VISIBLE);
                }
                // State, sizes and path stay 0, 0 and null when the download manager has no job
                // for the item key, which leads updateDownloadUI into its state 0 branch.
                int state = 0;
                long curSize = 0;
                long totalSize = 0;
                DownloadJob job = DownloadManager2.getInstance().findJob(mItem.getKey());
                if (job != null) {
                    state = job.getState().status;
                    curSize = job.getState().doneSize;
                    totalSize = job.getState().totalSize;
                    mLocalPath = job.getState().localPath;
                }
                // With no job, or a job that does not know its size yet, the item's own size
                // drives the thresholds below.
                if (totalSize == 0) {
                    totalSize = mItem.getItemSize(mItem);
                }
                updateDownloadUI(state, curSize, totalSize);
                // Only small previewable files start downloading without a tap. For example, a 5
                // MiB PDF on first open downloads at once, while a 20 MiB one waits for the user.
                if (totalSize <= _10M && isCanPreview) {
                    download();
                }
            } else {
                // With a local copy present, previewable files open directly and everything else
                // offers open-with-other.
                mLocalPath = localPath;
                if (!PreviewFileFragment.isTeamPreview(mItem.getName())) {
                    if (isCanPreview) {
                        loadLocalFile(mItem.getName(), localPath);
                    } else {
                        mHandleFileBtn.setText(R.string.file_open_with_other);
                        mHandleFileBtn.setVisibility(View.VISIBLE);
                        mDownloadLayout.setVisibility(View.GONE);
                        mDownloadPromoteContainer.setVisibility(View.GONE);
                        mFileDesText.setText(getString(R.string.preview_file_fail_error_type));
                        mFileDesText.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHandleFileBtn.setText(R.string.file_open_with_other);
                    mHandleFileBtn.setVisibility(View.VISIBLE);
                    mDownloadLayout.setVisibility(View.GONE);
                    mDownloadPromoteContainer.setVisibility(View.GONE);
                    mFileDesText.setText(getString(R.string.preview_file_fail_error_type));
                    mFileDesText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs on the main thread from mNetWorkStateListener. Network type WIFI resumes the download;
     * an available mobile network resumes only in force-download mode; no network shows the
     * continue button.
     */
    private void updateUIwithNetWork(NetworkState newState) {
        if (bUnZipStage) {
            return;
        }

        if (newState.getType() == NetworkType.WIFI) {
            download();
        } else if (newState.isAvailable()) {
            if (mPresenter.isForceDownload()) {
                download();
            } else {
                mDownloadLayout.setVisibility(View.GONE);
                mDownloadPromoteContainer.setVisibility(View.GONE);
                mFileDesText.setText(R.string.transfer_suspend_wait_wifi);
                mHandleFileBtn.setVisibility(View.VISIBLE);
                mHandleFileBtn.setText(R.string.view_continue_download);
                mFileDesText.setText("");
            }
        } else {
            mDownloadLayout.setVisibility(View.GONE);
            mDownloadPromoteContainer.setVisibility(View.GONE);
            mHandleFileBtn.setVisibility(View.VISIBLE);
            mHandleFileBtn.setText(R.string.view_continue_download);
            mFileDesText.setText(R.string.preview_file_download_without_network);
        }
    }

    /**
     * Maps a download job status to the control area. States 0, 1, 2, 3, 4 and 5 each have their
     * own branch, and any other value leaves the views unchanged. Both handle-button variants are
     * hidden first so each branch shows only what it needs.
     */
    private void updateDownloadUI(int state, long curSize, long totalSize) {
        if (bUnZipStage) {
            return;
        }

        LogUtils.logDebug(TAG, "updateDownloadUI  ---  state = " + state + "  curSize = " + curSize + "  totalSize = " + totalSize);
        mHandleFileBtnVip.setVisibility(View.GONE);
        mHandleFileBtnOrdinary.setVisibility(View.GONE);
        // State 0 is also what updateControlUI passes when no job exists.
        if (state == 0) {
            mHandleFileBtn.setText(R.string.download_task_title);
            mHandleFileBtn.setVisibility(View.VISIBLE);
            mDownloadLayout.setVisibility(View.GONE);
            mDownloadPromoteContainer.setVisibility(View.GONE);
            if (PreviewFileFragment.isTeamPreview(mItem.getName())) {
                mFileDesText.setText(getString(R.string.view_can_not_preview_team_file_size));
                mFileDesText.setVisibility(View.VISIBLE);
            } else {
                // Non-VIP users with a file over 1 GiB get the VIP and ordinary buttons in place
                // of the single button, and a button-show report is sent. For example, 1.5 GiB
                // shows them and 900 MiB does not.
                if (totalSize > _1G && !getApp().isVip()) {
                    mFileDesText.setText(getString(R.string.preview_file_over_size_huge));
                    mFileDesText.setVisibility(View.VISIBLE);
                    mHandleFileBtn.setVisibility(View.GONE);
                    mHandleFileBtnVip.setVisibility(View.VISIBLE);
                    mHandleFileBtnOrdinary.setVisibility(View.VISIBLE);
                    Map<String, String> args = new HashMap<>();
                    args.put("position", "preview");
                    args.put("feature", "fastdownload");
                    AttaReporter.report("velnelia_vip_btn_show", "velnelia_vip", args);
                } else {
                    mFileDesText.setText(getString(R.string.view_can_not_preview_not_mobile_network));
                    mFileDesText.setVisibility(View.VISIBLE);
                }
                // For zip items this text wins over whichever message was set above.
                if (bZip) {
                    mFileDesText.setText(getString(R.string.view_can_not_unzip_large_file));
                }
            }

        } else if (state == 1) {
            // State 1 has three outcomes: no network shows continue; network type 3 or
            // force-download mode shows the paused progress bar; otherwise it waits for the
            // network type to change.
            if (!checkAndShowNetworkStatus(false)) {
                mDownloadLayout.setVisibility(View.GONE);
                mDownloadPromoteContainer.setVisibility(View.GONE);
                mHandleFileBtn.setVisibility(View.VISIBLE);
                mHandleFileBtn.setText(R.string.view_continue_download);
                mFileDesText.setText(R.string.preview_file_download_without_network);
            } else {
                if (isInWifi()) {
                    mFileDesText.setText(R.string.download_is_wait);
                    mHandleFileBtn.setVisibility(View.GONE);
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    mDownloadPromoteContainer.setVisibility(promoteContainerVisible(totalSize));
                    mDownloadStateContainer.setVisibility(View.INVISIBLE);
                    bindProgressBar(false);
                    initSpeedProcessor(curSize, totalSize);
                } else {
                    if (mPresenter.isForceDownload()) {
                        mFileDesText.setText(R.string.download_is_wait);
                        mHandleFileBtn.setVisibility(View.GONE);
                        mDownloadLayout.setVisibility(View.VISIBLE);
                        mDownloadPromoteContainer.setVisibility(promoteContainerVisible(totalSize));
                        mDownloadStateContainer.setVisibility(View.INVISIBLE);
                        bindProgressBar(false);
                        initSpeedProcessor(curSize, totalSize);
                    } else {
                        mFileDesText.setText(R.string.transfer_suspend_wait_wifi);
                        mDownloadLayout.setVisibility(View.GONE);
                        mDownloadPromoteContainer.setVisibility(View.GONE);
                        mHandleFileBtn.setVisibility(View.VISIBLE);
                        mHandleFileBtn.setText(R.string.view_continue_download);
                    }
                }
            }
            mFileDesText.setVisibility(View.VISIBLE);

        } else if (state == 2) {
            // State 2 shows live progress: the flashing bar and speed labels are visible and the
            // speed processor starts if it has not already.
            mFileDesText.setVisibility(View.INVISIBLE);
            mHandleFileBtn.setVisibility(View.GONE);
            mDownloadLayout.setVisibility(View.VISIBLE);
            mDownloadPromoteContainer.setVisibility(promoteContainerVisible(totalSize));
            mDownloadStateContainer.setVisibility(View.VISIBLE);
            bindProgressBar(true);
            initSpeedProcessor(curSize, totalSize);
        } else if (state == 4) {
            mFileDesText.setVisibility(View.VISIBLE);
            // State 4 loads the file. The path comes from the item if it has one, else the path
            // the job reported, else the presenter's destination directory.
            String localPath = TextUtils.isEmpty(mItem.getLocalPath()) ? mLocalPath : mItem.getLocalPath();
            mLocalPath = localPath;
            if (isCanPreview()) {
                if (TextUtils.isEmpty(localPath)) {
                    localPath = mPresenter.getDstDir();
                    LogUtils.logDebug(TAG, "updateDownloadUI --- local path = " + localPath);
                }
                loadLocalFile(mItem.getName(), localPath);
            } else {
                mHandleFileBtn.setText(R.string.file_open_with_other);
                mHandleFileBtn.setVisibility(View.VISIBLE);
                mDownloadLayout.setVisibility(View.GONE);
                mDownloadPromoteContainer.setVisibility(View.GONE);
                mFileDesText.setText(getString(R.string.preview_file_fail_error_type));
            }
        } else if (state == 3) {
            // State 3 offers to continue and hides both the progress bar and the description.
            mHandleFileBtn.setText(R.string.view_continue_download);
            mHandleFileBtn.setVisibility(View.VISIBLE);
            mDownloadLayout.setVisibility(View.GONE);
            mFileDesText.setVisibility(View.INVISIBLE);
            mDownloadPromoteContainer.setVisibility(View.GONE);
        } else if (state == 5) {
            // State 5 shows the error text and a retry label on the handle button.
            mHandleFileBtn.setVisibility(View.VISIBLE);
            mDownloadLayout.setVisibility(View.GONE);
            mDownloadPromoteContainer.setVisibility(View.GONE);
            mFileDesText.setVisibility(View.VISIBLE);
            mFileDesText.setText(R.string.download_with_error);
            mHandleFileBtn.setText(R.string.download_retry);
        }
    }

    private void bindProgressBar(boolean isRunning) {
        // Speed-up counts when boost seconds remain or the user is SVIP. For example, running with
        // 30 boost seconds left picks the SVIP progress and flash drawables; not running picks the
        // disabled progress drawable and a transparent flash, and stops flashing.
        boolean isSpeedUp = TryBoostCountdown.getRemainingBoostSeconds() > 0 || VelneliaApplication.getInstance().isSvip();
        if (mLastIsRunning == isRunning && mLastIsSpeedup == isSpeedUp) return;
        mLastIsRunning = isRunning;
        mLastIsSpeedup = isSpeedUp;
        mDownloadProgressBar.setProgressDrawable(VelneliaApplication.getInstance().getResources().getDrawable(isRunning ?
                (isSpeedUp ? R.drawable.flash_progress_bar_progress_svip : R.drawable.flash_progress_bar_progress) :
                R.drawable.flash_progress_bar_progress_disabled));
        mDownloadProgressBar.setFlashDrawable(VelneliaApplication.getInstance().getResources().getDrawable(isRunning ?
                (isSpeedUp ? R.drawable.flash_progress_bar_flash_svip : R.drawable.flash_progress_bar_flash) :
                R.drawable.transparent));
        if (isRunning) {
            mDownloadProgressBar.startFlash();
        } else {
            mDownloadProgressBar.stopFlash();
        }
    }

    /**
     * Only the first call builds and starts the processor, so later calls neither re-seed the
     * sizes nor change the hash key. The key is built from the presenter's job key at that moment.
     */
    private void initSpeedProcessor(long curSize, long totalSize) {
        if (mDownloadSpeedProcessor == null) {
            mDownloadSpeedProcessor = new ProgressItem();
            long hasKey = TransferCursorBuilder.buildHashKey(mPresenter.getCurrentJobKey(), 0);
            mDownloadSpeedProcessor.setHashKey(hasKey);
            mDownloadSpeedProcessor.setProgressBar(mDownloadProgressBar);
            mDownloadSpeedProcessor.setSpeedView(mDownloadSpeedTv);
            mDownloadSpeedProcessor.setExSpeedView(mDownloadExSpeedTv);
            mDownloadSpeedProcessor.setVipExSpeedView(mDownloadVipExSpeedTv);
            mDownloadSpeedProcessor.setVipExSpeedIcon(mDownloadVipExSpeedIcon);
            mDownloadSpeedProcessor.update(curSize, totalSize);
            mDownloadSpeedProcessor.start();
        }
    }

    private void initDowloadConfig() {
        // The listener is shared with the download manager, so its callbacks are filtered to this
        // item and passed to the handler before any view is touched.
        mUIListener = new DownloadManager2.DownloadJobListener() {
            @Override
            public void onDownloadJobAdded(String cookie, long jobKey, DownloadJob.JobState state) {
                // A job added under this screen's flow id becomes the current job, so its later
                // status changes pass the key check below.
                if (TextUtils.equals(cookie, mPresenter.getCurrentFlowId())) {
                    mPresenter.setCurrentJobKey(jobKey);
                }
            }

            @Override
            public void onDownloadStatusChanged(String s, long jobKey, DownloadJob.JobState state, boolean byPeer) {
                if (jobKey == mPresenter.getCurrentJobKey()) {
                    // The job knows its file before the offline record that mItem.getLocalPath reads is written.
                    if (state.status == 4 && !TextUtils.isEmpty(state.localPath)) {
                        mLocalPath = state.localPath;
                    }
                    Message msg = Message.obtain();
                    msg.what = MSG_TASK_CHANGE;
                    msg.arg1 = state.status;
                    // Sizes travel in a two-element array because Message has only two int
                    // arguments and both longs are needed.
                    msg.obj = new long[]{state.doneSize, state.totalSize};
                    getHandler().sendMessage(msg);
                }
            }
        };

        // Loads any existing job for the item. The listener is registered only when a job key
        // exists (-1 means none).
        mPresenter.loadDownloadState(mItem);
        if (mPresenter.getCurrentJobKey() != -1L
                && mUIListener != null) {
            DownloadManager2.getInstance().addJobListener(mPresenter.getCurrentJobKey(), mUIListener);
        }
        // A job found in state 2 with a known directory is restarted through the same network
        // checks as a manual retry.
        if (mPresenter.getJobState() == 2 && !TextUtils.isEmpty(mPresenter.getDstDir())) {
            reBeginDownload(mPresenter.getDstDir());
        }

    }

    @Override
    public void handleMsg(Message msg) {
        // All view changes driven by downloads, unzip polling and PDFView callbacks funnel through
        // here.
        switch (msg.what) {
            case 0:
                break;
            case MSG_TASK_CHANGE:
                final int state = msg.arg1;
                final long[] sizes = (long[]) msg.obj;
                updateDownloadUI(state, sizes[0], sizes[1]);
                break;
            // Unzip messages carry the state in arg1. arg2 is read as the progress when arg1 is 2
            // and as the cause when arg1 is 4, and the progress feeds the secondary bar and the
            // animator.
            case 1000:
                final int unzipState = msg.arg1;
                if (4 == unzipState && 6 == msg.arg2) {
                    bNoNetworkErr = true;
                } else {
                    bNoNetworkErr = false;
                }
                updateUIstate(msg.arg1);
                if (2 == msg.arg1) {
                    mProgress = msg.arg2;
                    mUnZipLoadingBar.setSecondaryProgress(mProgress);
                }
                break;
            case 101:
                dismissLoadingDialog();
                break;
            case MSG_PDF_OPEN_SUCC:
                mLoadingBar.setVisibility(View.GONE);
                mPdfPageMenu.setVisibility(View.VISIBLE);
                break;
            // A failed built-in PDF load reruns loadFile with mIgnoreBuildInPdf set, so
            // loadLocalFile opens the external preview instead.
            case MSG_PDF_OPEN_FAIL:
                mLoadingBar.setVisibility(View.GONE);
                mIgnoreBuildInPdf = true;
                loadFile();
                break;
            case MSG_PDF_SCROLL_BAR_VISIBLE:
                if (mScrollHelper != null) {
                    mScrollHelper.setPanelVisible(true);
                }
                break;
            case MSG_ANIM_DIALOG_ENABLE:
                mAnimDialogDisable = false;
                break;
            default:
                super.handleMsg(msg);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Download config runs before loadFile so the job key and listener exist before
        // updateControlUI reads job state or starts a download.
        super.onActivityCreated(savedInstanceState);
        ReportDispatcher.reportById(35035);
        NetworkDash.addListener(mNetWorkStateListener);
        initDowloadConfig();
        loadFile();
    }

    /**
     * Anything that is neither Markdown nor a PDF still allowed in-app goes to TbsPreviewActivity,
     * and this activity finishes so back returns past it.
     */
    private void loadLocalFile(String name, String localPath) {
        if (mPresenter.isMD(name)) {
            loadMD(localPath);
        } else if (mPresenter.isPDF(name) && !mIgnoreBuildInPdf) {
            loadPDF(localPath);
        } else {
            TbsPreviewActivity.start(getActivity(), mItem, localPath);
            getActivity().finish();
        }
    }

    private void loadMD(String localPath) {
        // Both in-app viewers unlock user rotation and switch the title bar background before
        // showing content.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        getViewDetailActivity().setTitleBarBg(R.drawable.bg_tool_item);
        markDownPreviewView.setVisibility(View.VISIBLE);
        mPDFLayout.setVisibility(View.GONE);
        markDownPreviewView.loadFile(localPath);
    }

    /**
     * The control panel stays INVISIBLE (keeping its space) behind the viewer. The fast-scroll
     * helper is built with PDFView's page count before the document loads. File existence is
     * checked on a worker by PdfFileLoadJob.
     */
    private void loadPDF(String localPath) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        getViewDetailActivity().setTitleBarBg(R.drawable.bg_tool_item);
        mPDFLayout.setVisibility(View.VISIBLE);
        mControlLayout.setVisibility(View.INVISIBLE);
        mLoadingBar.setVisibility(View.VISIBLE);
        mPdfPageMenu.setVisibility(View.INVISIBLE);
        mScrollHelper = new FastScrollHelper(mPanel, this, mPDFView.getPageCount());
        mScrollHelper.setEnabled(true);
        AsyncJob.execute(new PdfFileLoadJob(this, localPath));
    }

    /**
     * Beyond computing visibility, this sets the VIP promote text and sends a show report when
     * visible. For example, 50 MiB for a non-SVIP user outside team mode shows it; 8 MiB hides it.
     */
    private int promoteContainerVisible(long totalSize) {
        boolean show = false;
        if ((totalSize > _10M) && !getApp().isSvip() && !VelneliaApplication.getInstance().isTeamMode()) {
            show = true;
        }
        if (getApp().isVip()) {
            mDownloadPromoteTv.setText(R.string.task_promote_super_vip_6t_space);
        }
        if (show) {
            Map<String, String> args = new HashMap<>();
            args.put("position", "preview");
            args.put("feature", "fastdownload");
            AttaReporter.report("velnelia_vip_velrato_show", "velnelia_vip", args);
        }
        return show ? View.VISIBLE : View.GONE;
    }

    /**
     * Called before each new presenter and from onDestroyView, so no old presenter keeps its
     * network listener or work looper.
     */
    private void destroyUnZipPresenter() {
        if (mUnZipPresenter != null) {
            mUnZipPresenter.unregisterNetworkListener();
            mUnZipPresenter.quitWorkLooper();
        }
    }

    /**
     * Group-share zips need the owner and key from the FileItem's extInfo; other items use the
     * plain constructor. The background job returns a record id. Only when both that record and
     * the root directory resolve are the target and path label set and polling started.
     */
    private void initUnZipPresenter() {
        destroyUnZipPresenter();
        if (mItem.isGroupShare()) {
            mUnZipPresenter = new UnzipPresenter(this, getHandler(), mItem, ((ListItems.FileItem) mItem).extInfo.groupOwnerUin, ((ListItems.FileItem) mItem).extInfo.groupKey);
        } else {
            mUnZipPresenter = new UnzipPresenter(this, getHandler(), mItem);
        }
        showLoadingDialog(getResources().getString(R.string.note_image_saving));
        AsyncJob.execute(new AsyncJob<Long>() {

            @Override
            public Long doInBackground(TaskRunner.TaskContext ctx) {
                return mUnZipPresenter.getStorageLimit();
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext ctx, Long recordId) {
                if (!isActive()) {
                    return;
                }

                // A null id only closes the loading dialog; the path label and target stay unset
                // and polling does not start.
                if (recordId == null) {
                    dismissLoadingDialog();
                } else {
                    dismissLoadingDialog();
                    NotePathBuilder record = BasicMetaQuery.findRecordById(recordId);
                    VelneliaApplication app = getApp();
                    CloudNode rootDir = INodeFactory.getInstance(getApp()).loadRootChildDir(app.getCurrentUin());
                    if (record != null && rootDir != null) {
                        mUnZipPresenter.setTarget(record.getNote().getCloudKey(), record.getNote().getParentKey());
                        mUnZipPath.setText(getString(R.string.unzip_to_path, buildDiskPath(rootDir, record)));
                        mUnZipPresenter.startPolling();
                    }
                }
            }

            // Joins the parent chain's path parts with "/", rooted at the team name in team mode
            // or the root-path string otherwise. For example, the chain [Root, Docs, Unzip] gives
            // "Root/Docs/Unzip".
            private String buildDiskPath(CloudNode rootDir, NotePathBuilder builder) {
                Context context = getApp();
                ItemIdentity ident = new ItemIdentity(VelneliaApplication.getInstance().isTeamMode() ?
                        RootPathConfig.getInstance().getTeam().getTeamName() :
                                context.getResources().getString(R.string.root_path),
                        rootDir.getId(), rootDir.getCloudKey(), 0);
                Collection<ItemIdentity> ps = MetaItemQuery.getParentChain(builder.getNote().getId(), ident);
                StringBuilder path = new StringBuilder();
                Iterator<ItemIdentity> it = ps.iterator();
                while (it.hasNext()) {
                    path.append(it.next().path);
                    if (it.hasNext()) {
                        path.append("/");
                    }
                }
                return path.toString();
            }
        });
        mUnZipPresenter.registerNetworkListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PREVIEW_OPEN_VIP_PAY:
                // fall through
            case REQUEST_CODE_UNZIP_OPEN_VIP_PAY:
                if (getApp().isVip()) {
                    mUnZipOpenVip.setVisibility(View.GONE);
                } else {
                    showPlayRewardADDialogIfNeed();
                }
                updateUnZipUI();
                ThreadUtil2.postDelayed(() -> {
                    loadFile();
                }, 1000L);
                break;
            case 4094:
                // Result 100 builds LOCAL_DIR from STORAGE_PATH plus the default download name,
                // for example "/sdcard/X" becomes "/sdcard/X/<default name>". Result 101 passes
                // the intent on unchanged, so it must already carry LOCAL_DIR.
                if (resultCode == 100) {
                    data.putExtra("LOCAL_DIR",
                            data.getStringExtra("STORAGE_PATH") + "/" + FileUtils2.getDefaultDownloadName());
                    doDownload(data);
                } else if (resultCode == 101) {
                    doDownload(data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Runs only if the slot 1 reward ad was not shown before and reward ads are enabled. A
     * successful view starts a new unzip presenter and offers a dialog whose button hides the VIP
     * prompt and starts the unzip; a failure shows an error toast and the close-fail bar.
     */
    private void showPlayRewardADDialogIfNeed() {
        if (!PreferenceUtil.isRewardAdShowed(1) && AppConfig.isRewardAdEnabled()) {
            RewardAdDialog.Builder rewardBuilder = new RewardAdDialog.Builder(1,
                    VelneliaApplication.getInstance().getString(R.string.unzip_for_free),
                    VelneliaApplication.getInstance().getString(R.string.unzip_file_for_free),
                    VelneliaApplication.getInstance().getString(R.string.unzip_for_free));
            RewardAdDialog rewardAdDialog = new RewardAdDialog(getContext(), rewardBuilder, (success) -> {
                if (success) {
                    initUnZipPresenter();

                    OpenVipDialog.Builder vipBuilder = new OpenVipDialog.Builder(1,
                            VelneliaApplication.getInstance().getString(R.string.free_unzip_file),
                            VelneliaApplication.getInstance().getString(R.string.unzip_now));
                    OpenVipDialog openVipDialog = new OpenVipDialog(getContext(),
                            vipBuilder, (v) -> {
                        mUnZipOpenVip.setVisibility(View.GONE);
                        new UnZipListener().onClick(v);
                    });
                    openVipDialog.show();

                    RewardAdHelper.showEndPopup(1);
                } else {
                    ToastUtils.showResToastDurationType(getActivity(), R.string.receive_benefits_error_tips, RECEIVE_UNZIP_BENEFITS_ERROR_TIPS_SHOW_TIME, TopToast.Type.ERROR);
                    RewardAdHelper.showCloseFailBar(1);
                }
            });
            rewardAdDialog.show();
            RewardAdHelper.showStarPopup(1);
        }
    }

    /**
     * Applies only to zip items outside team mode. Secret items return after the unsupported tip.
     * Items over 4 GiB fall back to download. Otherwise sizes above the user's limit get the VIP
     * prompt. For example, 3 GiB is refused for a plain VIP (2 GiB limit) and accepted for a super
     * VIP (4 GiB).
     */
    private void updateUnZipUI() {
        if (bZip && !VelneliaApplication.getInstance().isTeamMode()) {
            ViewDetailActivity activity = getViewDetailActivity();
            activity.setTitleBarBackgroundColor(getResources().getColor(R.color.title_bar_default_bg_color));
            if (VelneliaApplication.getInstance().isTeamMode()) {
                showCanNotUnZipTip(getString(R.string.un_zip_tips_teams_un_support));
                return;
            }
            if (mItem.isSecret) {
                showCanNotUnZipTip(getString(R.string.un_zip_tips_secret_un_support));
                return;

            }
            if (mItem.isGroupShare()) {
                showCanNotUnZipTip(getString(R.string.un_zip_tips_sharing_group_un_support));
            }

            long size = (mItem instanceof ListItems.FileItem) ? ((ListItems.FileItem) mItem).getFileSize() : 0;
            if (size > MAX_LIMIT_UN_ZIP_SIZE) {
                showCanNotUnZipTip(getString(R.string.un_zip_tips_oversize));
                return;
            }

            mDownloadLayout.setVisibility(View.GONE);
            mDownloadPromoteContainer.setVisibility(View.GONE);
            changeToUnZip();

            if (size > getUnZipLimitSize()) {
                unZipOpenVip(size);
            } else {
                initUnZipPresenter();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The page dialog is dismissed on rotation; the user reopens it from the page menu.
        if (mPageDialog != null) {
            mPageDialog.dismiss();
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the listeners registered in onActivityCreated and initDowloadConfig, which
        // would otherwise keep referencing this fragment.
        NetworkDash.removeListener(mNetWorkStateListener);
        // The job listener was given to the global download manager; released here with the screen.
        if (mPresenter != null) {
            DownloadManager2.getInstance().removeJobListener(mPresenter.getCurrentJobKey(), mUIListener);
        }
        if (mDownloadSpeedProcessor != null) {
            mDownloadSpeedProcessor.stop();
            mDownloadSpeedProcessor = null;
        }
    }

    @Override
    public void rename(String newPath) {
        super.rename(newPath);
        if (mFileNameText != null) {
            mFileNameText.setText(newPath);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyUnZipPresenter();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mPageDialog != null) {
            mPageDialog.dismiss();
        }
        if (mScrollHelper != null) {
            mScrollHelper.release();
        }

        if (markDownPreviewView != null) {
            markDownPreviewView.stop();
        }
    }

    /**
     * Static, with a weak reference, so a pending job does not keep a closed fragment alive. Both
     * phases return early once the fragment is gone or inactive.
     */
    public static class PdfFileLoadJob extends AsyncJob<File> {
        private WeakReference<DocumentPreviewFragment> mFragmentRef;
        private String mLocalPath;

        public PdfFileLoadJob(DocumentPreviewFragment fragment, String localPath) {
            mFragmentRef = new WeakReference<>(fragment);
            mLocalPath = localPath;
        }

        @Override
        public File doInBackground(TaskRunner.TaskContext ctx) {
            BaseDetailFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isActive()) {
                return null;
            }

            File file = new File(mLocalPath);
            if (file.exists()) {
                return file;
            }
            return null;
        }

        @Override
        public void onPostExecute(TaskRunner.TaskContext ctx, File file) {

            DocumentPreviewFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isActive()) {
                return;
            }

            // A missing file closes the screen with a hint. An existing file is loaded from page 0
            // with this fragment as PDFView's load, error, scroll and page listener.
            if (file == null) {
                fragment.showBubble(R.string.file_not_availible_hint);
                Activity activity = fragment.getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            } else {
                fragment.mPDFView.fromFile(file)
                        .defaultPage(0)
                        .onLoad(fragment)
                        .onError(fragment)
                        .onPageScroll(fragment)
                        .onPageChange(fragment)
                        .load();
                if (fragment.mWaterMark != null) {
                    // The watermark is shown only in team mode, when the current team has preview
                    // watermarking on.
                    if (VelneliaApplication.getInstance().isTeamMode()) {
                        TeamItem teamItem = RootPathConfig.getInstance().getTeam();
                        if (teamItem != null && teamItem.getPreviewWaterMark()) {
                            fragment.mWaterMark.setVisibility(View.VISIBLE);
                        } else {
                            fragment.mWaterMark.setVisibility(View.GONE);
                        }
                    } else {
                        fragment.mWaterMark.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onPreviewSuccess() {
    }

    @Override
    public void onPreviewError() {
        if (isAdded() && !isDetached()) {
            showBubble(R.string.file_not_availible_hint);
            getActivity().finish();
        }
    }

    @Override
    public void loadComplete(int nbPages) {
        // PDFView's load and error callbacks only post messages; handleMsg makes the view changes.
        getHandler().sendEmptyMessage(MSG_PDF_OPEN_SUCC);
    }

    @Override
    public void onError(Throwable t) {
        getHandler().sendEmptyMessage(MSG_PDF_OPEN_FAIL);
        t.printStackTrace();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        LogUtils.logInfo(TAG, "onPageChanged --- page = " + page + "   pageCount = " + pageCount);
    }

    @Override
    public void onPageScrolled(int page, float positionOffset) {
        if (!isActive()) {
            return;
        }
        ViewDetailActivity activity = getViewDetailActivity();
        if (activity == null) {
            return;
        }
        LogUtils.logInfo(TAG, "onPageScrolled --- page = " + page + "   positionOffset = " + positionOffset);
        if (page == 0 && positionOffset == 0) {
            activity.setTitleBarVisibility(View.VISIBLE);
            if (mPdfPageMenu != null) {
                mPdfPageMenu.setVisibility(View.VISIBLE);
            }
        } else {
            activity.setTitleBarVisibility(View.INVISIBLE);
            if (mPdfPageMenu != null) {
                mPdfPageMenu.setVisibility(View.INVISIBLE);
            }
        }
        if (mScrollHelper != null && mPDFView != null) {
            mScrollHelper.onPageScrolled(mPDFView.getPageAtPositionOffset(positionOffset), positionOffset, mPDFView.getPageCount());
        }
    }

    @Override
    public void onFastScroll(float value) {
        LogUtils.logVerbose(TAG, "onFastScroll");
    }

    @Override
    public void onFinishFastScroll(float value) {
        LogUtils.logVerbose(TAG, "onFinishFastScroll");
        int upPage = mPDFView.getPageAtPositionOffset(value);
        if (upPage < 0) {
            upPage = 0;
        }
        mPDFView.jumpTo(upPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unzip polling runs only while resumed; onPause cancels it.
        if (mUnZipPresenter != null) {
            mUnZipPresenter.startPolling();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mUnZipPresenter != null) {
            mUnZipPresenter.cancelPoll();
        }
    }

    @Override
    public boolean onDialogClick(int dialogId, Bundle bundle) {
        switch (dialogId) {
            case DIALOG_NET_TYPE_CANCEL:
                dismissDialog(TAG_DOWNLOAD_NET_TYPE);
                return true;
            case DIALOG_NET_TYPE_CONTINUE:
                String downloadDstDir = new File(FileUtils2.getDefaultDownloadDir()).getAbsolutePath();
                mPresenter.forceDownload(mItem, downloadDstDir, mUIListener);
                dismissDialog(TAG_DOWNLOAD_NET_TYPE);
                return true;
        }
        return false;
    }

    private void showDownloadNetTypeDialog() {
        // The tag lets onDialogClick dismiss this dialog by name.
        AlertDialogFragment.Builder.create()
                .setMessage(getString(R.string.transfer_net_type_not_match_tips))
                .setNegativeId(DIALOG_NET_TYPE_CANCEL)
                .setPositiveButton(getString(R.string.contitue), DIALOG_NET_TYPE_CONTINUE)
                .setNegativeButton(getString(R.string.cancel_text), DIALOG_NET_TYPE_CANCEL)
                .build().show(getChildFragmentManager(), TAG_DOWNLOAD_NET_TYPE);
    }

    @Override
    public void onPdfPagerItemClick(int index) {
        // Negative indexes are clamped to the first page.
        if (index < 0) {
            index = 0;
        }
        mPDFView.jumpTo(index);
    }

    private void updateUnZipProgress() {
        // VIP users get the VIP bar. For files of 1 GiB or more they get the big-file tip;
        // otherwise a 16 dp VIP icon and a tip that depends on whether the size exceeds
        // UN_ZIP_NORMAL_SIZE. The cast assumes the item is a FileItem.
        if (getApp().isVip()) {
            mUnZipLoadingBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_unizp_vip));
            long size = ((ListItems.FileItem) mItem).getFileSize();
            if (size >= _1G) {
                mUnZipTipsTv.setText(getString(R.string.un_zip_big_file_tips));
            } else {
                mUnZipTipsTv.setTextColor(getResources().getColor(R.color.vip_text_color_yellow));
                Drawable yellowVip = getContext().getResources().getDrawable(R.drawable.vip_new);
                yellowVip.setBounds(0, 0, DensityUtils.dipToPx(getContext(), 16f), DensityUtils.dipToPx(getContext(), 16f));
                mUnZipTipsTv.setCompoundDrawables(yellowVip, null, null, null);
                if (size > UN_ZIP_NORMAL_SIZE) {
                    mUnZipTipsTv.setText(getString(R.string.un_ziping_vip_tips));
                } else {
                    mUnZipTipsTv.setText(getString(R.string.un_ziping_tips));
                }
            }
        } else {
            mUnZipLoadingBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_unzip_normal));
            mUnZipTipsTv.setTextColor(getResources().getColor(R.color.bg_color_dark_gray));
            mUnZipTipsTv.setText(getString(R.string.un_ziping_tips));
            mUnZipTipsTv.setCompoundDrawables(null, null, null, null);
        }
    }

    private void updateUIstate(int state) {
        // States 7 and 8 keep the loading dialog and password container, since both lead into
        // password entry. A repeated 8 while the password form is visible shows a wrong-password
        // error instead of rebuilding it.
        if (state != 7 && state != 8) {
            dismissLoadingDialog();
            mPasswordContainer.setVisibility(View.GONE);
        }
        switch (state) {
            case 8:
                if (unZipPasswordFragment != null && unZipPasswordFragment.isVisible()) {
                    unZipPasswordFragment.showPasswordErr();
                    dismissLoadingDialog();
                    return;
                }
                initUnZipVerifyFragment();
                break;
            case 7:
                initUnZipVerifyFragment();
                break;
            case 1:
            // States 1 and 2 show unzip progress; only state 2 asks the presenter to schedule the
            // next poll.
            case 2:
                mUnZipContainer.setVisibility(View.VISIBLE);
                updateUnZipProgress();
                mHandleFileBtn.setVisibility(View.GONE);
                mFileDesText.setVisibility(View.GONE);
                if (2 == state) {
                    mUnZipPresenter.schedulePoll();
                }

                break;
            case 0:
                // State 0 switches the button to opening the unzipped folder. The description link
                // restarts the unzip and resets the button and link for the next round.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mUnZipContainer.setVisibility(View.GONE);
                mFileDesText.setVisibility(View.VISIBLE);
                changeToUnZip();
                mHandleFileBtn.setBackgroundResource(R.drawable.btn_blue_nor);
                mHandleFileBtn.setText(getString(R.string.un_zip_tips_ziped));
                mHandleFileBtn.setOnClickListener(new ViewUnZipFileListener());
                mFileDesText.setText(Html.fromHtml(getString(R.string.un_zip_bt_agian)));
                mFileDesText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UnZipListener().onClick(v);
                        mHandleFileBtn.setOnClickListener(new UnZipListener());
                        mFileDesText.setOnClickListener(null);
                    }
                });
                break;
            case 5:
                if (bNoNetworkErr) {
                    ToastUtils.dismissToast(getContext());
                }
                break;
            case 4:
                // Error codes 1053 and 22081 make the message open the VIP page, 22121 opens the
                // storage buy link in a web view, and any other code shows plain text with no
                // click action.
                int errCode = mUnZipPresenter.getErrorCode();
                String errMsg = mUnZipPresenter.getErrorMessage();
                if (1053 == errCode || 22081 == errCode) {
                    mFileDesText.setText(Html.fromHtml(errMsg));
                    mFileDesText.setOnClickListener(new OpenVipListener("an_wyvip_unzippay"));
                } else if (22121 == errCode) {
                    mFileDesText.setText(Html.fromHtml(errMsg));
                    mFileDesText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String link = SpaceLackDialogs.getBuyLink();
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", link);
                            getActivity().startActivity(intent);

                        }

                    });
                } else {
                    mFileDesText.setText(errMsg);
                    mFileDesText.setOnClickListener(null);
                }

                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mUnZipContainer.setVisibility(View.GONE);
                mFileDesText.setVisibility(View.VISIBLE);
                changeToCanNotUnZip();
                break;
            case 99:
                // State 99 resets to the plain unzip button with the description hidden.
                mUnZipContainer.setVisibility(View.GONE);
                mFileDesText.setVisibility(View.INVISIBLE);
                changeToUnZip();
                mHandleFileBtn.setBackgroundResource(R.drawable.btn_blue_nor);
                break;

            case 3:
                // State 3 shows progress like state 2 but does not schedule another poll.
                mUnZipContainer.setVisibility(View.VISIBLE);
                updateUnZipProgress();
                mHandleFileBtn.setVisibility(View.GONE);
                mFileDesText.setVisibility(View.GONE);
                break;
        }

    }

    private void initAnim() {
        // Loops from 0 to 1 each second, forever, until cancelled in updateUIstate or
        // onDestroyView. The primary bar sweeps up to the polled value, for example value 0.5 with
        // mProgress 60 sets progress to 30.
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.setDuration(1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                mUnZipLoadingBar.setProgress((int) (currentValue * mProgress));
            }
        });
        mAnimator.start();
    }

    /**
     * Network callbacks are posted to the main thread, and attachment is checked when the runnable
     * runs because the fragment may have left by then.
     */
    private NetworkStateListener mNetWorkStateListener = new NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(NetworkState oldState, final NetworkState newState) {
            ThreadUtil2.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && !isDetached() && !isRemoving()) {
                        updateUIwithNetWork(newState);
                    }
                }
            });
        }
    };

    /**
     * Super VIP gets 4 GiB and VIP gets 2 GiB. Others use AppConfig's maximum, which is also
     * written into the shared static that updateUnZipProgress reads.
     */
    private long getUnZipLimitSize() {
        final UserConfig.UserInfo info = getApp().getUserInfo();
        if (info != null && info.isVip()) {
            if (info.isVipSuper()) {
                mUnZipLimitSize = UN_ZIP_SUPER_VIP_SIZE;
            } else {
                mUnZipLimitSize = UN_ZIP_VIP_SIZE;
            }
        } else {
            UN_ZIP_NORMAL_SIZE = AppConfig.getDecompressMaxSize();
            mUnZipLimitSize = UN_ZIP_NORMAL_SIZE;
        }
        return mUnZipLimitSize;
    }

    /**
     * A clean-status check can stop the click. The progress UI appears before the null-item check.
     * Group shares unzip by size; other items use the task path with any stored password. The bar
     * animation then starts.
     */
    public class UnZipListener implements View.OnClickListener {

        private UnZipListener() {
        }

        @Override
        public void onClick(View v) {
            if (VipUtil.checkUserCleanStatusAndShow(getActivity(), 2)) {
                return;
            }
            updateUIstate(2);
            if (mItem == null) {
                return;
            }
            ReportDispatcher.reportById(35040);
            if (mItem.isGroupShare()) {
                mUnZipPresenter.startUnzipWithSize();
            } else {
                mUnZipPresenter.startUnzipWithTask(mPassword);
            }
            initAnim();
        }
    }

    /**
     * Finds the unzipped folder on a worker. If none is found the screen closes; otherwise a
     * create-directory event is posted, the main frame opens on the file tab, and this activity
     * finishes. Clicks by non-VIP users are reported.
     */
    public class ViewUnZipFileListener implements View.OnClickListener {

        private ViewUnZipFileListener() {
        }

        @Override
        public void onClick(View v) {
            ReportDispatcher.reportById(35041);
            showLoadingDialog(getResources().getString(R.string.note_image_saving));
            AsyncJob.execute(new AsyncJob<ListItems.DirItem>() {
                @Override
                public ListItems.DirItem doInBackground(TaskRunner.TaskContext ctx) {
                    return mUnZipPresenter.getDirItem();
                }

                @Override
                public void onPostExecute(TaskRunner.TaskContext ctx, ListItems.DirItem dirItem) {
                    if (!isActive()) {
                        return;
                    }
                    dismissLoadingDialog();
                    Activity activity = getActivity();
                    if (dirItem == null) {
                        LogUtils.logError(TAG, "diritem is null!!!");
                        if (null != activity && !activity.isFinishing()) {
                            activity.finish();
                        }
                        return;
                    }
                    EventCenter.getInstance().post(new CreateOperationFragment.CreateDirSuccessEvent(dirItem));
                    if (null != activity && !activity.isFinishing()) {
                        MainFrameActivity.launchToFileTab(activity);
                        activity.finish();
                    }
                }
            });
            if (!VelneliaApplication.getInstance().isVip()) {
                RewardAdHelper.reportUnzipSuccessClick(1);
            }
        }
    }

    /**
     * A previewable first open downloads. Otherwise a known local copy opens in a system app, and
     * with no copy it downloads.
     */
    public class DownloadListener implements View.OnClickListener {

        private DownloadListener() {
        }

        @Override
        public void onClick(View v) {
            if (!mAgainFlag && PreviewConstants.canPreview(mItem.getName())) {
                download();
            } else {
                String path = mLocalPath;
                if (!TextUtils.isEmpty(path)) {
                    FileIntent.openFileWithSystemApp((BaseFragmentActivity) getActivity(), path, mItem, true);
                } else {
                    download();
                }
            }
        }
    }

    /**
     * The aid identifies the pay entry point. Only the huge-file aid sends a click report.
     */
    public class OpenVipListener implements View.OnClickListener {

        private final String aid;

        private OpenVipListener(String aid) {
            this.aid = aid;
        }

        @Override
        public void onClick(View v) {
            Activity activity = getViewDetailActivity();
            if (activity != null && !activity.isFinishing()) {
                VipPayWebViewActivity.openUrlForResult(activity, aid, DocumentPreviewFragment.REQUEST_CODE_PREVIEW_OPEN_VIP_PAY);
            }
            if (TextUtils.equals(aid, "an_app_preview_fastdownload_huge")) {
                Map<String, String> args = new HashMap<>();
                args.put("position", "preview");
                args.put("feature", "fastdownload");
                args.put("aid", "an_app_preview_fastdownload_huge");
                AttaReporter.report("velnelia_vip_btn_click", "velnelia_vip", args);
            }

        }
    }
}
