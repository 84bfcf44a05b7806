/*
 * Shows a file preview in a web view, choosing the route from the item the fragment was given.
 * onCreate reads the item, source and task-manager flag from the arguments. onCreateView binds the
 * views, calls init, then sets up the title bar and unzip bar. init loads a URL at once for
 * archive-entry instances and team previews, hands off to DocumentPreviewFragment, or asks a
 * ControllProxyWitpApp for a preview. initCallBack and failCallBack apply a URL or error message
 * on the UI thread. The page reports back through JSInterface callbacks, and FileWebView scroll
 * events ask it for more pages; bZip, bLoadFinish and bFinish steer each callback's branch.
 */
package com.qq.qcloud.preview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.detail.BaseDetailFragment;
import com.qq.qcloud.activity.detail.UnzipFragment;
import com.qq.qcloud.activity.detail.ViewDetailActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.channel.model.meta.FileExtInfo;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.thirdparty.OfficeFileOpener;
import app.thread.ThreadUtil2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class PreviewFileFragment extends BaseDetailFragment implements View.OnClickListener {
    /**
     * Argument key for the parcelable item. onCreate and init both read it, and an argument bundle
     * without it marks an instance built by openFile for an entry inside an archive.
     */
    private static final String EXTRA_PREVIEW_FILE = "preview_file";
    private String TAG = "PreviewFileFragment";
    /**
     * True when the page is an archive listing. It is set from the arguments in init or from
     * controllProxy.isZip() in initCallBack. It turns on the no-cache mode, the progress chrome
     * client and onReceivedError's error view, and it stops onGetMore paging.
     */
    private boolean bZip;
    private View mBtnOfficeOpen;

    private static final String URL_TEAM_PREVIEW = "https://www.files.example/preview";
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes. A team-mode item at or above this size goes to
     * DocumentPreviewFragment instead of the team preview page.
     */
    private static final long TEAM_PREVIEW_MAX_FILE_SIZE = 100 * 1024 * 1024;
    private RelativeLayout webLayout;
    private FileWebView mWebView;
    /**
     * Set only in the item-less, group-file and regular branches of init. The team-preview, hidden
     * and archive branches leave it null.
     */
    private ControllProxyWitpApp controllProxy;

    /**
     * Passed as the argument to every hideGetMore call in this class.
     */
    private static final int HIDE_GETMORE_ANIM_TIME = 10;

    private LinearLayout mGetmoreLayout = null;
    private ImageView mErrImageView = null;
    private TextView mRetMsg = null;
    private ProgressBar mProgressBar = null;
    private TextView mGetMore = null;
    private TextView mPageTips = null;
    private LinearLayout mRetryLayout = null;

    /**
     * Each queue is created lazily on first use: this one by showGetmore for mGetmoreLayout, the
     * next one by hidePageTips for mPageTips.
     */
    FilePreviewAnimQueue alphaAnimQueue;
    FilePreviewAnimQueue alphaPageTipsAnimQueue = null;

    /**
     * Built once by initJsInterface and handed to FileWebView.canHandleUrl with each decoded URL.
     * It stays null for team previews, because initWebview skips initJsInterface for them.
     */
    private JSInterface mJsInterface;


    /**
     * Guards the first-load setup in onPageFinished so that it runs once, on the first page finish
     * after init resets it to false.
     */
    private boolean bLoadFinish;
    /**
     * Set from loadFinish when the page has no more pages to add. Once true, onGetMore stops
     * requesting pages.
     */
    private boolean bFinish;

    private UnzipFragment mUnzipBoxFragment;

    /**
     * The keys "item_source" and "from_task_manage" written here are read back in onCreate into
     * mSource and mFromTaskManager.
     */
    public static PreviewFileFragment createInstance(
            ListItems.CommonItem item, int source, boolean fromTaskManage) {
        PreviewFileFragment fragment = new PreviewFileFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PREVIEW_FILE, item);
        args.putInt("item_source", source);
        args.putBoolean("from_task_manage", fromTaskManage);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used by openFile for archive entries. The bundle has no EXTRA_PREVIEW_FILE, so init of the
     * new instance takes the item-less branch.
     */
    private static PreviewFileFragment createInstance(Bundle args){
        PreviewFileFragment fragment = new PreviewFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns true only when the name is non-empty and getFileType of its extension returns 8.
     */
    private static boolean isPDF(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }

        return 8 == PreviewConstants.getFileType(
                FileUtils2.getExtension(filename));
    }

    /**
     * True when the app is in team mode and isPDF rejects the name. Such items load the team
     * preview page directly, with no controllProxy request.
     */
    public static boolean isTeamPreview(String filename) {
        return VelneliaApplication.getInstance().isTeamMode() && !isPDF(filename);
    }

    /**
     * Builds URL_TEAM_PREVIEW?fileid=..&pdirkey=..&filename=..&teamid=.. and URL-encodes only the
     * filename. For example, "a b.docx" becomes "a+b.docx". It returns null when any input is
     * empty or the encoding fails.
     */
    private String generateTeamPreviewUrl(String fileId, String pdirkey, String filename) {
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(pdirkey) || TextUtils.isEmpty(filename)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(URL_TEAM_PREVIEW);
        builder.append("?");
        builder.append("fileid=" + fileId);
        builder.append("&");
        builder.append("pdirkey=" + pdirkey);
        builder.append("&");
        String name = null;
        try {
            name = URLEncoder.encode(filename, "utf-8");
            builder.append("filename=" + name);
        } catch (UnsupportedEncodingException e) {
            LogUtils.logErrorThrowable(TAG, "name err", e);
            return null;
        }

        builder.append("&");
        builder.append("teamid=" + VelneliaApplication.getInstance().getTeamId());
        return builder.toString();
    }

    /**
     * Hides the close button for items that support cloud unzip. Otherwise it shows the button
     * only when bZip is set; when neither holds, the button is left as it is.
     */
    public void updateBar() {
    	boolean bSupportZip = isSupportUnzip(mItem);
		if (bSupportZip) {
			hideLeftCloseBtn();
		}else {
			if (bZip) {
				showLeftCloseBtn();
			}
		}
	}

    /**
     * Title-bar operations that the hosting activity provides; getTitleListener casts the activity
     * to this interface.
     */
    public interface OnTitleListener {
        void setBackBtListener(View.OnClickListener listener);

        void showLeftCloseBtn();

        void hideLeftCloseBtn();

        void showProgressBar();

        void hideProgressBar();

        void setCloudUnZipProgress(int progress);

        void showTopTitle(boolean clearProcess);

        void showTopTitleWithUnZip(boolean clearProcess);

        void setTitleBarBg(int resId);
    }

    /**
     * Returns null when the host activity does not implement OnTitleListener. Every caller here
     * uses the result without a null check, so the host is expected to implement the interface.
     */
    public OnTitleListener getTitleListener() {
        if (getActivity() instanceof OnTitleListener) {
            return (OnTitleListener) getActivity();
        }
        return null;
    }

    /**
     * Whether the item's extension is listed in the cloud decompression config.
     */
    public static boolean isSupportUnzip(ListItems.CommonItem item) {

        // Null items, group files and hidden items are rejected before the config is read; an
        // empty extension or a missing config value also gives false.
        if (item == null) {
            return false;
        }
        if (item.isGroupFile()) {
            return false;
        }
        if (item.hidden) {
            return false;
        }
        if (item instanceof ListItems.FileItem) {
            ListItems.FileItem fileItem = (ListItems.FileItem)item;
            fileItem.isGroupOwned();
        }

        String ext = FileUtils2.getExtension(item.getName());

        if (TextUtils.isEmpty(ext)) {
            return false;
        }

        String zipSupportString = VelneliaApplication.getInstance().getCloudConfig().getConfigString(
                "CloudDecompress_support_ext", null);
        if (zipSupportString == null) {
            return false;
        }

        // Config entries are separated by "|" and each is split on ",". With "zip,1|rar,1" and
        // extension "rar", the first entry "zip" fails and the second matches, giving true. The
        // match uses contains, so extension "ar" would also match "rar".
        String[] zipSupportArray = zipSupportString.split("\\|");

        for (String extarray : zipSupportArray) {
            String[] extResult = extarray.split(",");
            // One entry with fewer than two comma fields ends the whole check with false, even if
            // a later entry would have matched.
            if (extResult.length < 2) {
                return false;
            }

            if (extResult[0].contains(ext)) {
                return true;
            }
        }

        return false;
    }

    /**
     * For supported items this shows the unzip container and adds an UnzipFragment as a child
     * fragment; otherwise the container is GONE. commitAllowingStateLoss does not throw after the
     * state is saved, but the transaction can then be lost.
     */
    private void initUnzipBar(View v) {
        ListItems.CommonItem item = mItem;
        if (isSupportUnzip(item)) {
            v.findViewById(R.id.fragment_unzip).setVisibility(View.VISIBLE);
            if (item.isGroupFile()) {
                FileExtInfo fileExtInfo = ((ListItems.FileItem) item).extInfo;
                mUnzipBoxFragment = UnzipFragment.newInstance(item, fileExtInfo.groupOwnerUin, fileExtInfo.groupKey);
            } else {
                mUnzipBoxFragment = UnzipFragment.newInstance(item);
            }
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_unzip, mUnzipBoxFragment);
            transaction.commitAllowingStateLoss();
            // Changes the title bar background only when the unzip bar is shown.
            getTitleListener().setTitleBarBg(R.drawable.bg_tool_item);
        } else {
            v.findViewById(R.id.fragment_unzip).setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread and hands the archive to DocumentPreviewFragment.createUnZipInstance,
     * passing mItem, mSource and mFromTaskManager.
     */
    public void gotoViewZipFileFragment() {
        final Activity mActivity = getActivity();
        if (!ActivityHelper.isActivityAlive(mActivity)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Activity activity = getActivity();
                // Re-checked inside the runnable because the fragment may have been detached
                // between posting and running.
                if (!(ActivityHelper.isActivityAlive(activity) && isAdded())) {
                    return;
                }
                DocumentPreviewFragment fragment = DocumentPreviewFragment.createUnZipInstance(mItem, mSource,
                        mFromTaskManager, true);

                if (activity instanceof ViewDetailActivity) {
                    ((ViewDetailActivity)activity).addGalleryItemFragment(fragment, false);
                }
                // Locks the screen to portrait after adding the replacement fragment, matching
                // onAttach.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * Same flow as gotoViewZipFileFragment, but it uses DocumentPreviewFragment.createInstance.
     * init routes hidden items and oversize team previews here.
     */
    public void gotoViewFileFragment() {
        final Activity mActivity = getActivity();
        if (!ActivityHelper.isActivityAlive(mActivity)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (!(ActivityHelper.isActivityAlive(activity) && isAdded())) {
                    return;
                }
                DocumentPreviewFragment fragment = DocumentPreviewFragment.createInstance(mItem, mSource,
                        mFromTaskManager, true);

                if (activity instanceof ViewDetailActivity) {
                    ((ViewDetailActivity)activity).addGalleryItemFragment(fragment, false);
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * Branch order matters: team preview, then group file, hidden, archive, then regular. A
     * team-mode group file therefore takes the team branch. mItem equals item here, because
     * onCreate read it from the same key.
     */
    public void init(Bundle args) {
        ListItems.CommonItem item = args.getParcelable(EXTRA_PREVIEW_FILE);
        if (item == null) {
            // Item-less branch: every value comes from the bundle that openFile built from the
            // parent instance's bZip, URL and file type.
            bZip = args.getBoolean(PreviewConstants.STRING_IS_PREVIEW_BZIP_STRING, false);
            controllProxy = new ControllProxyWitpApp(this);
            String url = args.getString(PreviewConstants.STRING_PREVIEW_URL, "");
            int mFileType = args.getInt(PreviewConstants.STRING_PREVIEW_FILETYPE, 0);
            controllProxy.setUrl(url);
            controllProxy.setFileType(mFileType);
            String filename = args.getString(PreviewConstants.STRING_PREVIEW_ZIP_DIR_NAME);
            if (getActivity() instanceof ViewDetailActivity) {
                ((ViewDetailActivity)getActivity()).setTitleText(filename);
            }
            initWebview();
            bLoadFinish = false;
            // Runs after initWebview has set up the web view and before the URL is taken from
            // controllProxy and loaded.
            controllProxy.changeStateByFileType();
            mWebView.loadUrl(controllProxy.getUrl());
        } else {
            if (isTeamPreview(mItem.getName())) {
                long fileSize = item.getFileSize(item);
                // A file of 150 MB exceeds 104,857,600 bytes and goes to gotoViewFileFragment; the
                // method returns without creating a web view.
                if (fileSize >= TEAM_PREVIEW_MAX_FILE_SIZE) {
                    gotoViewFileFragment();
                    return;
                }
                String url = generateTeamPreviewUrl(item.getFileId(), item.getParentDirKey(), item.getName());
                // Logs the generated URL at error level under the "devlog" tag.
                LogUtils.logError("devlog", url);
                String filename = args.getString(PreviewConstants.STRING_PREVIEW_ZIP_DIR_NAME);
                if (getActivity() instanceof ViewDetailActivity) {
                    ((ViewDetailActivity)getActivity()).setTitleText(filename);
                }
                initWebview();
                // Reset so that onPageFinished shows the web view on the first finish of this
                // load.
                bLoadFinish = false;
                mWebView.loadUrl(url);

            } else if (item.isGroupFile()) {
                ListItems.FileItem fileItem = (ListItems.FileItem) item;
                // In the item branch bZip still holds its default false, because only the
                // item-less branch and initCallBack assign it before this point.
                if (bZip) {
                    gotoViewZipFileFragment();
                } else {
                    controllProxy = new ControllProxyWitpApp(item.getFileId(),
                            item.getParentDirKey(), item.getName(), fileItem.extInfo.groupOwnerUin, fileItem.extInfo.groupKey, this);
                    controllProxy.sendGroupFilePreviewRequest();
                }
            } else if (item.hidden) {
                gotoViewFileFragment();
            } else if (bZip ||
                (isSupportUnzip(mItem))) {
                gotoViewZipFileFragment();
            } else {
                // item.hidden is always false here, because hidden items were sent to
                // gotoViewFileFragment one branch earlier.
                controllProxy = new ControllProxyWitpApp(item.getFileId(),
                        item.getParentDirKey(), item.getName(), this, item.hidden);
                controllProxy.sendPreviewRequest();
            }
        }
    }

    /**
     * Can be called from any thread; the work is posted to the UI thread and re-checks that the
     * fragment is still added.
     */
    public void initCallBack(String url) {
        final String finalUrl = url;
        final Activity mActivity = getActivity();
        if (!ActivityHelper.isActivityAlive(mActivity)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (!(ActivityHelper.isActivityAlive(activity) && isAdded())) {
                    return;
                }
                if (activity instanceof ViewDetailActivity) {
                    ((ViewDetailActivity)activity).setTitleText(controllProxy.getFilename());
                }
                // bZip must be set before initWebview, which reads it to choose the cache mode and
                // whether to install the progress chrome client.
                bZip = controllProxy.isZip();
                initWebview();
                mWebView.loadUrl(finalUrl);
            }
        });

    }

    /**
     * Shows the error message, error image and retry layout on the UI thread. The web view is not
     * changed.
     */
    public void failCallBack(final String errorMsg) {
        final Activity mActivity = getActivity();
        if (!ActivityHelper.isActivityAlive(mActivity)) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!(ActivityHelper.isActivityAlive(getActivity()) && isAdded())) {
                    return;
                }
                mRetMsg.setText(errorMsg);
                mErrImageView.setVisibility(View.VISIBLE);
                mRetryLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does nothing when the interface already exists, so repeated initWebview calls keep the same
     * instance.
     */
    public void initJsInterface() {
        if (mJsInterface != null) {
            return;
        }
        mJsInterface = new JSInterface() {
            @Override
            public void updatePage(final int currentPage, final int pagecount) {
                ThreadUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        // With currentPage 3 and pagecount 12, the tip reads "3/12". onMove later
                        // checks this text before showing the tip.
                        String recvString = String.valueOf(currentPage) + "/"
                                + String.valueOf(pagecount);

                        if ((!ActivityHelper.isActivityAlive(PreviewFileFragment.this)) ||
                                (!PreviewFileFragment.this.isAdded())) {
                            return;
                        }

                        if (mPageTips != null) {
                            mPageTips.setText(recvString);
                        }
                    }
                });
            }

            @Override
            public void webLog(String slog) {
            }

            @Override
            public void openFile(String dirName, String path, boolean bClear) {
                if (bClear == true) {
                    Bundle arg = new Bundle();
                    arg.putBoolean(PreviewConstants.STRING_IS_PREVIEW_BZIP_STRING, bZip);
                    arg.putString(PreviewConstants.STRING_PREVIEW_ZIP_PATH, path);
                    arg.putString(PreviewConstants.STRING_PREVIEW_ZIP_DIR_NAME, dirName);
                    arg.putString(PreviewConstants.STRING_PREVIEW_URL, controllProxy.getUrl());
                    arg.putInt(PreviewConstants.STRING_PREVIEW_FILETYPE, controllProxy.getFileType());
                    FragmentActivity activity = getActivity();
                    if (activity instanceof ViewDetailActivity) {
                        ((ViewDetailActivity)activity).addGalleryItemFragment(createInstance(
                                arg), true);
                    }
                }
            }

            @Override
            public void loadFinish(int i_stage, boolean bAddMore, int iErr, String strMsg) {
                LogUtils.logInfo(TAG, "load finish 4 arg");
                final boolean bSuccess = iErr == 0;
                final String finalMsg = strMsg;
                final int finalErr = iErr;
                final int stage = i_stage;

                ThreadUtil2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stage == 0) {
                            doFirstFinish(bSuccess, finalErr, finalMsg);
                        } else if (stage == 1) {
                            doGetMoreFinish(bSuccess, finalErr, finalMsg);
                        }
                    }
                });
                // If the page reports no more pages (bAddMore false), bFinish becomes true and
                // onGetMore stops asking for more.
                bFinish = !bAddMore;
                hideGetMore(HIDE_GETMORE_ANIM_TIME);
            }

            @Override
            public void loadFinish(int i_stage, int iErr, String strMsg) {
                LogUtils.logInfo(TAG, "load finish 3 arg");
                final boolean bSuccess = iErr == 0;
                final String finalMsg = strMsg;
                final int finalErr = iErr;
                final int stage = i_stage;
                if (i_stage == 0) {
                    doFirstFinish(bSuccess, finalErr, finalMsg);
                } else if (stage == 1) {
                    doGetMoreFinish(bSuccess, finalErr, finalMsg);
                }
                bFinish = true;
                hideGetMore(HIDE_GETMORE_ANIM_TIME);
            }

        };
    }

    /**
     * On success for a non-archive page, loadOver and setListenSroll run before the error views
     * are hidden and the web view is shown. On failure the web view is hidden behind the error and
     * retry views.
     */
    public void doFirstFinish(boolean bSuccess, long iErr, String strMsg) {
        if (!ActivityHelper.isActivityAlive(getActivity())) {
            return;
        }
        LogUtils.logDebug(TAG, "do first finish retcode:" + iErr + " retmsg:" + strMsg);
        if (bSuccess && bZip == false) {
            mWebView.loadOver();
            mWebView.setListenSroll();
        }
        if (bSuccess) {
            mErrImageView.setVisibility(View.GONE);
            mRetMsg.setVisibility(View.INVISIBLE);
            mRetryLayout.setVisibility(View.INVISIBLE);
            if (bZip) {
                mWebView.setVisibility(View.VISIBLE);
            } else {
                try {
                    mWebView.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                    mWebView.setOverrideOnCheckIsTextEditor(false);
                    mWebView.setVisibility(View.VISIBLE);
                }

            }
        } else {
            mErrImageView.setVisibility(View.VISIBLE);
            String retmsg = strMsg;
            if (retmsg == null || retmsg.length() == 0) {
                // With a null or empty message, the text is the retry string followed by the error
                // string.
                retmsg = getString(R.string.previewl_faild_retry) + getString(R.string.preview_get_error);
            }
            mRetMsg.setText(retmsg);
            mRetMsg.setVisibility(View.VISIBLE);
            mRetryLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On failure the web view stays visible: the spinner is hidden and the get-more label shows
     * the retry text.
     */
    public void doGetMoreFinish(boolean bSuccess, long iErr, String strMsg) {
        if (!ActivityHelper.isActivityAlive(getActivity())) {
            return;
        }
        LogUtils.logDebug(TAG, "do get more finish retcode:" + iErr + " retmsg:" + strMsg);
        if (bSuccess) {
            mWebView.loadOver();
            mWebView.setListenSroll();
        }
        if (bSuccess) {
            mErrImageView.setVisibility(View.GONE);
            mRetMsg.setVisibility(View.INVISIBLE);
            mRetryLayout.setVisibility(View.INVISIBLE);
            hideGetMore(HIDE_GETMORE_ANIM_TIME);
            if (bZip) {
                mWebView.setVisibility(View.VISIBLE);
            } else {
                try {
                    mWebView.setVisibility(View.VISIBLE);
                } catch (NullPointerException e) {
                	mWebView.setOverrideOnCheckIsTextEditor(false);
                	mWebView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mProgressBar.setVisibility(View.GONE);
            mGetMore.setText(R.string.previewl_faild_retry);
            mGetMore.setVisibility(View.VISIBLE);
            hideGetMore(HIDE_GETMORE_ANIM_TIME);
        }
    }

    /**
     * Queues a 1500 ms fade from 1.0 to 0.0; setFillAfter keeps the tip transparent afterwards.
     * onMove clears this animation to show the tip again.
     */
    public void hidePageTips() {
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                if (alphaPageTipsAnimQueue == null) {
                    alphaPageTipsAnimQueue = new FilePreviewAnimQueue(mPageTips);
                }

                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setFillAfter(true);

                FilePreviewAnimQueue.FilePreviewAnim anim = new FilePreviewAnimQueue.FilePreviewAnim();
                anim.animObj = alphaAnimation;
                anim.bShow = false;
                anim.duration = 1500;
                alphaPageTipsAnimQueue.addAnim(anim);
                alphaPageTipsAnimQueue.runNextAnim();
            }
        });
    }

    /**
     * Shows the get-more layout with its spinner and loading text, and queues a 2000 ms alpha
     * animation flagged bShow true.
     */
    public void showGetmore() {
        ThreadUtil2.post(new Runnable() {
            @Override
            public void run() {
                if ((!ActivityHelper.isActivityAlive(PreviewFileFragment.this)) ||
                        (!PreviewFileFragment.this.isAdded())) {
                    return;
                }
                mGetmoreLayout.setVisibility(View.VISIBLE);
                if (alphaAnimQueue == null) {
                    alphaAnimQueue = new FilePreviewAnimQueue(mGetmoreLayout);
                }
                mProgressBar.setVisibility(View.VISIBLE);
                mGetMore.setText(R.string.preview_priview_getmore);

                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setFillAfter(true);

                FilePreviewAnimQueue.FilePreviewAnim anim = new FilePreviewAnimQueue.FilePreviewAnim();
                anim.animObj = alphaAnimation;
                anim.bShow = true;
                anim.duration = 2000;
                alphaAnimQueue.addAnim(anim);
                alphaAnimQueue.runNextAnim();

            }
        });
    }

    public void hideGetMore(int type) {

    }

    /**
     * Handles only office_btn. It reports event 35011 and returns when
     * checkAndShowNetworkStatus(true) is false; otherwise it opens the item for editing with the
     * user's uin, name, file id and parent directory key.
     */
    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.office_btn) {
    		ReportDispatcher.reportById(35011);
    		if (!checkAndShowNetworkStatus(true)) {
				return;
			}
    		OfficeFileOpener.openForEdit(getActivity(), getUin(), mItem.getName(), mItem.getFileId(), mItem.getParentDirKey());
        }
    }

    /**
     * This method and the four after it each forward to the host's OnTitleListener.
     */
    public void setUnZipProgress(int progress) {
        getTitleListener().setCloudUnZipProgress(progress);
    }

    public void hideLeftCloseBtn() {
        getTitleListener().hideLeftCloseBtn();
    }

    public void hideProgressBar() {
        getTitleListener().hideProgressBar();
    }

    public void showProgressBar() {
        getTitleListener().showProgressBar();
    }

    public void showLeftCloseBtn() {
        getTitleListener().showLeftCloseBtn();
    }

    /**
     * With no activity it returns and leaves mWebView unchanged. Otherwise each call creates a new
     * FileWebView, adds it to webLayout and replaces mWebView.
     */
    public void initWebview() {
        final Activity mActivity = getActivity();
        if (mActivity == null) {
            return;
        }

        mWebView = new FileWebView(getApp());
        webLayout.addView(mWebView);

        DisplayMetrics outMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int curWidth = outMetrics.widthPixels; // 获取屏幕宽度
        int curHeight = outMetrics.heightPixels; // 获取屏幕高度

        // The cast holds because addView without explicit params gives the child RelativeLayout
        // default layout params. The view is then sized to the full screen in pixels.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mWebView.getLayoutParams();
        layoutParams.height = curHeight;
        layoutParams.width = curWidth;
        mWebView.setLayoutParams(layoutParams);

        // Item-less archive-entry instances and non-team items get the JS interface. Archive pages
        // also skip the cache.
        if (mItem == null || !isTeamPreview(mItem.getName())) {
            initJsInterface();
            if (bZip) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
        }


        mWebView.setWebViewClient(new WebViewClient() {

            long startZipClick = 0l;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.logDebug(TAG, "url:" + url);
                String decodeUrl = url;
                LogUtils.logInfo(TAG, "url:" + url);
                try {
                    decodeUrl = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e1) {
                    try {
                        LogUtils.logError(TAG, "url decode error");
                    } catch (Exception e) {
                        LogUtils.logError(TAG, "webview can handler url");
                        return false;
                    }
                }
                try {
                    // canHandleUrl receives the decoded URL and mJsInterface. Any exception is
                    // logged and does not stop the load.
                    if (mWebView.canHandleUrl(view, decodeUrl, mJsInterface)) {
                        LogUtils.logDebug(TAG, "url:" + decodeUrl);
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "webview can handler url");
                }

                return false;

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);
                if (bZip == true) {
                    mErrImageView.setVisibility(View.VISIBLE);
                    String retmsg = error.getDescription().toString();
                    if (retmsg == null || retmsg.length() == 0) {
                        retmsg = getString(R.string.previewl_faild_retry) + getString(R.string.preview_get_error);
                    }
                    mRetMsg.setText(retmsg);
                    mRetMsg.setVisibility(View.VISIBLE);
                    mRetryLayout.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (bZip == true) {
                    showProgressBar();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtils.logDebug(TAG, "finsh:" + url);
                LogUtils.logDebug(TAG, "finish url:" + url);

                // On every finish, archive pages show the close button when the web view has back
                // history and hide it otherwise.
                if (bZip) {
                    if (mWebView.canGoBack()) {
                        getTitleListener().showLeftCloseBtn();
                    } else {
                        getTitleListener().hideLeftCloseBtn();
                    }
                }

                // After the first finish, later page finishes only call the base method.
                if (bLoadFinish) {
                    super.onPageFinished(view, url);
                    return;
                }

                if (bZip) {
                    bLoadFinish = true;
                }
                if (bZip || (mItem != null && isTeamPreview(mItem.getName()))) {
                    mErrImageView.setVisibility(View.GONE);
                    mRetMsg.setVisibility(View.INVISIBLE);
                    mRetryLayout.setVisibility(View.INVISIBLE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    // First finish of a regular preview: it loads the init string from
                    // controllProxy, then asks the page for its first pages. The web view is shown
                    // later by doFirstFinish when stage 0 succeeds.
                    String loadString = controllProxy.getInitString(null);
                    mWebView.loadUrl(loadString);

                    mWebView.loadUrl("javascript:"
                            + "qpreview.onClientResponse('addMorePage',{});");

                    mErrImageView.setVisibility(View.GONE);
                    mRetMsg.setVisibility(View.INVISIBLE);
                    mRetryLayout.setVisibility(View.INVISIBLE);
                }
                bLoadFinish = true;
                super.onPageFinished(view, url);
            }

        });

        // Scroll and touch events from FileWebView drive paging and the page-number tip.
        mWebView.setOnCustomScroolChangeListener(new FileWebView.TitilebarEventInterface() {

            @Override
            public void onHideGetMore() {
                hideGetMore(HIDE_GETMORE_ANIM_TIME);
            }

            @Override
            public void onGetMore() {
                // Archive pages do not page, and finished documents have nothing more to add.
                if (bZip || bFinish) {
                    return;
                }

                if ((!ActivityHelper.isActivityAlive(PreviewFileFragment.this)) ||
                        (!PreviewFileFragment.this.isAdded())) {
                    return;
                }

                if (mWebView == null) {
                    LogUtils.logError(TAG, "mwebview is null");
                    return;
                }

                showGetmore();
                // Asks the page for more pages 1500 ms after the loading indicator appears. The
                // runnable re-checks fragment state and swallows any exception.
                ThreadUtil2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if ((!ActivityHelper.isActivityAlive(PreviewFileFragment.this)) ||
                                    (!PreviewFileFragment.this.isAdded())) {
                                return;
                            }

                            if (mWebView != null) {
                                mWebView.loadUrl("javascript:"
                                        + "qpreview.onClientResponse('addMorePage',{})");
                            }
                        } catch (Exception e) {

                        }
                    }
                }, 1500l);
            }

            @Override
            public void onMove() {
                ThreadUtil2.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mPageTips == null) {
                            return;
                        }

                        String temString = null;
                        // getText is cast to String; any other CharSequence type makes the method
                        // return without showing the tip.
                        try {
                            temString = (String)mPageTips.getText();
                        } catch (java.lang.ClassCastException e){
                            return;
                        }

                        if (temString == null || temString.length() == 0) {
                            return;
                        }
                        // Clearing the fade from hidePageTips before showing the tip keeps it from
                        // staying transparent through fillAfter.
                        mPageTips.clearAnimation();
                        mPageTips.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onClickUp() {
                hidePageTips();
            }
        });
        if (bZip) {
            // Installed only for archive pages. It forwards load progress to the title bar and, at
            // 100, hides the progress bar after a 50 ms delay through getHandler().
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    setUnZipProgress(newProgress);
                    if (100 == newProgress) {
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressBar();
                            }
                        }, 50);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Copies the arguments into the base-class fields that init and the goto methods read.
        mItem = bundle.getParcelable(EXTRA_PREVIEW_FILE);
        mSource = bundle.getInt("item_source");
        mFromTaskManager = bundle.getBoolean("from_task_manage");
        // With neither an item nor an archive path, the activity is finished and a bubble is
        // shown. The method returns before mBlackMode and mPageVisible are set.
        if (mItem == null && !bundle.containsKey(PreviewConstants.STRING_PREVIEW_ZIP_PATH)) {
            getActivity().finish();
            showBubble(R.string.operate_data_is_empty );
            return;
        }
        mBlackMode = true;
        mPageVisible = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is bound before init, because initWebview adds to webLayout and the callbacks
        // touch the error and paging views.
        View root = inflater.inflate(R.layout.activity_preview, container, false);
        webLayout = (RelativeLayout)root.findViewById(R.id.preiview_webview);
        mGetmoreLayout = (LinearLayout)root.findViewById(R.id.getmorelayout);
        mGetmoreLayout.setVisibility(View.INVISIBLE);
        mRetryLayout = (LinearLayout)root.findViewById(R.id.retrylayout);
        // Archive child instances have a null mItem and are never team previews; the same check
        // also appears in initWebview and onPageFinished.
        if (mItem != null && isTeamPreview(mItem.getName())) {
            mRetryLayout.setVisibility(View.GONE);
        }
        mErrImageView = (ImageView)root.findViewById(R.id.errimage);
        mRetMsg = (TextView)root.findViewById(R.id.retmsg);
        mErrImageView.setVisibility(View.GONE);

        mProgressBar = (ProgressBar)root.findViewById(R.id.getmoreloading);
        mGetMore = (TextView)root.findViewById(R.id.getmore);

        mPageTips = (TextView)root.findViewById(R.id.pagetips);
        mPageTips.setVisibility(View.INVISIBLE);

        mBtnOfficeOpen = root.findViewById(R.id.office_btn);
        mBtnOfficeOpen.setOnClickListener(this);

        // init runs before the title bar is set up, because the item-less branch sets bZip from
        // the arguments and the check below reads it.
        init(getArguments());
        if (bZip || isSupportUnzip(mItem)) {
            getTitleListener().showTopTitleWithUnZip(true);
            updateBar();
        } else {
            getTitleListener().showTopTitle(true);
        }

        // Back goes through the web view history first and finishes the activity only when there
        // is nothing to go back to.
        getTitleListener().setBackBtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    getActivity().finish();
                }
            }
        });
        // The unzip bar is set up last, after the title bar mode has been chosen above.
        initUnzipBar(root);

        return root;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            try {
                mWebView.destroy();
            } catch (Exception e) {
                LogUtils.logErrorThrowable(TAG, "mWebview destory error", e);
            }
        }
    }
}
