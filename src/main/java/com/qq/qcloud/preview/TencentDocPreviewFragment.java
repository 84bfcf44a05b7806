/*
 * Shows a document in an X5WebView inside a preview screen. onCreate reads the item and its source
 * from the arguments, and onCreateView passes the item to TencentDocsActions, with the source
 * choosing the group, secret or plain path. openTencentDoc builds and configures a full-screen
 * WebView with cookies and an extended user agent, then loads the URL. Page titles go to the
 * detail activity, and web file-chooser requests are answered from the image picker or the camera.
 * The pending callback is kept in mUploadMessage until onActivityResult or a permission result
 * delivers a value.
 */
package com.qq.qcloud.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.detail.BaseDetailFragment;
import com.qq.qcloud.adapter.ListItems.CommonItem;
import com.qq.qcloud.adapter.ListItems.FileItem;
import com.qq.qcloud.login.CookieHelper;
import com.qq.qcloud.utils.DeviceUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.utils.X5WebView;
import com.qq.qcloud.utils.international.LocaleUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import privacy.PrivacyHelper;

import app.thirdparty.TencentDocsActions;

import lock.LockCodeManager;

/**
 * 腾讯文档预览界面
 */
public class TencentDocPreviewFragment extends BaseDetailFragment implements BaseFragmentActivity.PermissionResultCallback {
    private static final String TAG = "TencentDocPreviewFragment";

    private static final String EXTRA_PREVIEW_FILE = "preview_file";
    private WebView mWebView;
    protected int mSource;
    /**
     * Holds the pending answer to the page's file chooser. It is set in onShowFileChooser and
     * cleared after one value, or null, is delivered.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    private static final int OPEN_CAMERA_RESULT_CODE = 2;
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 3;
    /**
     * Target of the last camera capture. onActivityResult returns this URI instead of the intent
     * data, because EXTRA_OUTPUT makes the camera write the photo here.
     */
    private Uri mCameraUri;
    private RelativeLayout webLayout;

    /**
     * True only when handleUrl claims the URL. handleUrl returns false here, so this is false
     * unless a subclass overrides it.
     */
    private boolean canHandleUrl(WebView view, String url) {
        if (url == null)
            return false;
        if (handleUrl(view, url)) {
            return true;
        }
        return false;
    }

    /**
     * Packs the item and its source into the arguments that onCreate reads back; source values 10
     * and 20 select the other open paths in init.
     */
    public static TencentDocPreviewFragment createInstance(CommonItem file, int source) {
        TencentDocPreviewFragment fragment = new TencentDocPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PREVIEW_FILE, file);
        args.putInt("item_source", source);
        fragment.setArguments(args);
        return fragment;
    }

    private static TencentDocPreviewFragment createInstance(Bundle args) {
        TencentDocPreviewFragment fragment = new TencentDocPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delegates to the item, so the caller must pass a non-null item.
     */
    public static boolean isTencentDocPreView(CommonItem file) {
        return file.isTencentDoc();
    }

    private void openCamera(){
        // The file is named from the current milliseconds, so each capture gets a new file. The
        // authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        File takeDir = new File(StorageUtils.getDir(),System.currentTimeMillis() + ".jpg");
        mCameraUri = FileProvider.getUriForFile(getActivity(), "com.qq.qcloud.CameraFileProvider",takeDir);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        startActivityForResult(takePictureIntent,OPEN_CAMERA_RESULT_CODE);
    }

    private void setTencentDocCookie() {
        CookieHelper.setCookies(mWebView);
    }

    /**
     * The parameter shadows the field, but setUA and the last two lines use the field. The two
     * only agree when this is called with mWebView itself, as initWebview does.
     */
    public void configWebView(WebView mWebView) {
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Loads always go to the network, whatever the app-cache settings above say.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setUA();
        this.mWebView.getSettings().setDisplayZoomControls(false);
        this.mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    public PreviewFileFragment.OnTitleListener getTitleListener() {
        if (getActivity() instanceof PreviewFileFragment.OnTitleListener) {
            return (PreviewFileFragment.OnTitleListener) getActivity();
        }
        return null;
    }

    public String getUA() {
        return mWebView.getSettings().getUserAgentString();
    }

    public boolean handleUrl(WebView view, String url) {
        return false;
    }

    /**
     * Opens the document through TencentDocsActions, giving it this fragment and its handler. The
     * type check reads mItem, which onCreate set from the same argument.
     */
    public void init(Bundle bundle) {
        CommonItem file = bundle.getParcelable(EXTRA_PREVIEW_FILE);
        if (file != null && isTencentDocPreView(mItem)) {
            // Source 10 with a group file takes the group path and needs the item to be a FileItem
            // for its extInfo owner and key. Source 20 takes the secret path, and every other case
            // opens the document plainly.
            if (mSource == 10 && file.isGroupFile()) {
                FileItem fi = (FileItem)file;
                TencentDocsActions.openDocsForGroup(this, getHandler(), file.getPath(), file.getKey(), fi.extInfo.groupOwnerUin, fi.extInfo.groupKey);
            } else {
                if (mSource == 20) {
                    TencentDocsActions.openDocsForSecret(this, getHandler(), file.getPath(), file.getKey());
                } else {
                    TencentDocsActions.openDocs(this, getHandler(), file.getPath(), file.getKey());
                }
            }
        }
    }

    /**
     * Creates a new X5WebView on each call and adds it to webLayout, so onCreateView must have run
     * first. With no activity it returns and leaves mWebView as it was.
     */
    public void initWebview() {
        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        mWebView = new X5WebView(activity);
        webLayout.addView(mWebView);
        // The size comes from the default display in pixels, e.g. 1080 x 2340, so the WebView
        // fills the screen. The cast below works because adding the view to the RelativeLayout
        // webLayout gave it that layout's params.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        //获取mWebView的布局参数
        ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
        //设置显示高度
        ((RelativeLayout.LayoutParams) layoutParams).height = screenHeight;
        //设置显示宽度
        ((RelativeLayout.LayoutParams) layoutParams).width = screenWidth;

        //将设定好宽高的布局设定给mWebView
        mWebView.setLayoutParams(layoutParams);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every path through this method returns false, so the WebView loads each URL
                // itself. Decoding and canHandleUrl only change what is logged.
                LogUtils.d(TAG, "url:" + url);
                try {
                    // A decode failure only logs and keeps the raw url; the inner catch is reached
                    // only if the log call itself throws.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (Exception e) {
                    try {
                        LogUtils.e(TAG, "url decode error");
                    } catch (Exception e1) {
                        LogUtils.e(TAG, "webview can handler url");
                        return false;
                    }
                }
                try {
                    if (canHandleUrl(view, url)) {
                        LogUtils.d(TAG, "url:" + url);
                        return false;
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "webview can handler url");
                }
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title) && getViewDetailActivity() != null) {
                    getViewDetailActivity().setTitleText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Kept so the result can be delivered later. Returning true below tells the
                // WebView that this callback will be answered.
                mUploadMessage = filePathCallback;

                List<String> allowTypes = Arrays.asList(fileChooserParams.getAcceptTypes());

                // The accept type image/camera selects the camera. Any other accept list opens a
                // chooser limited to images.
                if(allowTypes.contains("image/camera")) {
                    BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
                    if (activity == null)
                        return false;
                    activity.setRequestPermissionsCallback(TencentDocPreviewFragment.this);
                    // If the permission is already granted, the camera opens now; otherwise it
                    // opens from onRequestPermissionsHasGranted after the grant.
                    if (activity.checkAndRequestCameraPermission(REQUEST_CAMERA_PERMISSION_CODE, false)) {
                        openCamera();
                    }
                }else{
                    openFileChooser();
                }
                return true;
            }

            // Wraps ACTION_GET_CONTENT in a chooser; the pick comes back to onActivityResult under
            // FILE_CHOOSER_RESULT_CODE.
            private void openFileChooser() {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
            }

        });
        // Both calls below work on the field assigned above, which configWebView's setUA also
        // reads.
        configWebView(mWebView);
        setTencentDocCookie();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes this fragment starts are answered here, and every code still reaches
        // the superclass afterwards.
        if(requestCode == FILE_CHOOSER_RESULT_CODE || requestCode == OPEN_CAMERA_RESULT_CODE){
            LockCodeManager.getInstance().setInBackground(false);
            Uri[] results = null;
            // A cancelled or empty result leaves results null, and the page receives that as no
            // selection.
            if(data != null  && resultCode == Activity.RESULT_OK){
                results = new Uri[]{data.getData()};
            }
            // Checked after the data branch, so a successful capture always reports mCameraUri,
            // even when the camera also returned intent data.
            if(requestCode == OPEN_CAMERA_RESULT_CODE && resultCode == Activity.RESULT_OK){
                results = new Uri[]{mCameraUri};
            }
            // The callback is answered once and then dropped, so a later result with no new
            // request does nothing.
            if (mUploadMessage == null) {
                return;
            }
            mUploadMessage.onReceiveValue(results);
            mUploadMessage = null;
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Locks this screen to portrait as soon as the fragment is attached.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mItem = args.getParcelable(EXTRA_PREVIEW_FILE);
        mSource = args.getInt("item_source");
        // Without an item, the fragment goes on only when the arguments carry the zip preview path
        // key. Otherwise it closes the activity and shows a bubble.
        if (mItem == null && !args.containsKey(PreviewConstants.STRING_PREVIEW_ZIP_PATH)) {
            getActivity().finish();
            showBubble(R.string.operate_data_is_empty);
            return;
        }
        mBlackMode = true;
        // The third argument finishes the activity when the dialog invokes it.
        if (PrivacyHelper.isPrivacyDialogAvailable(true)) {
            PrivacyHelper.showPrivacyDialog(getActivity(), null, () -> getActivity().finish(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tencent_doc_preview, container, false);
        webLayout = (RelativeLayout) view.findViewById(R.id.preiview_webview);
        // init runs before the title listener is used, so the document request goes out during
        // view creation.
        init(getArguments());
        getTitleListener().showTopTitle(true);
        getTitleListener().setBackBtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyUp: go back in WebView history if possible, otherwise finish
                // the activity.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return;
                }
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            try {
                mWebView.destroy();
            } catch (Exception ex) {
                LogUtils.e(TAG, "mWebview destory error", ex);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Any released key, not only Back, goes back in history or finishes the activity, and the
        // event is always consumed.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        getActivity().finish();
        return true;
    }

    @Override
    public void onRequestPermissionsHasGranted(int requestCode, @NonNull String[] permissionGranted, @NonNull boolean[] refuseAgainGranted) {
        // Completes the camera request begun in onShowFileChooser once the permission is granted.
        if(requestCode == REQUEST_CAMERA_PERMISSION_CODE){
           openCamera();
        }
    }

    /**
     * When the permission outcome is unknown, the chooser is answered with null so the page is not
     * left waiting.
     */
    @Override
    public void onRequestPermissionsResultUnknown(int requestCode) {
        if(requestCode == REQUEST_CAMERA_PERMISSION_CODE){
           if(mUploadMessage != null){
               mUploadMessage.onReceiveValue(null);
               mUploadMessage = null;
           }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a fresh WebView before each load, so every call adds another view to webLayout.
     */
    public void openTencentDoc(String docUrl) {
        initWebview();
        mWebView.loadUrl(docUrl);
    }

    /**
     * Appends " Velnelia/<version> (Android)" and a language key to the current agent, e.g.
     * "Mozilla/5.0 ..." becomes "Mozilla/5.0 ... Velnelia/<version> (Android)" followed by the
     * Chinese or English value. The indexOf check stops a second call from appending again, and a
     * null agent is replaced by the suffix alone.
     */
    public void setUA() {
        String origUA = getUA();
        String velneliaUA = " Velnelia/" + DeviceUtils2.getVersionName() + " (Android)";
        String language = (LocaleUtils.isChinese(VelneliaApplication.getInstance())) ?
                            LocaleUtils.LanguageKey.CHINESE.getValue() : LocaleUtils.LanguageKey.ENGLISH.getValue();
        if (origUA != null) {
            if (origUA.indexOf(velneliaUA) < 0) {
                mWebView.getSettings().setUserAgentString(origUA + velneliaUA + language);
            }
        } else {
            mWebView.getSettings().setUserAgentString(velneliaUA + language);
        }
    }
}
