/*
 * Takes files shared from other apps through SEND or SEND_MULTIPLE, lets the user browse remote
 * folders, and uploads the files into the folder on screen. For a velnelia VIEW link it shows OK
 * and Cancel instead, and saves the link into the current folder. onCreate works out the mode and
 * exits early when there is no network, no usable path or too little quota. onResume registers the
 * refresh handler and starts a background list load, whose result reaches onListLoaded through
 * RefreshHandler. The metadata manager is a shared instance, so onStop changes it back to the
 * directory it had at creation.
 */
package com.qq.qcloud;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.qcloud.adapter.FileListAdapter;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.DialogDismissListener;
import com.qq.qcloud.disk.task.DiskTaskManager;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.helper.AccountHelper;
import com.qq.qcloud.pref.ThemeConfig;
import com.qq.qcloud.proto.trans.WtUserInfo;
import com.qq.qcloud.task.TaskExecutor;
import com.qq.qcloud.task.TaskResult;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wxapi.WeixinSaver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.LoggerFactory;

/**
 * Picks a remote folder as the target for files shared from other apps, or, for a "velnelia" VIEW
 * link, saves that link into the chosen folder. Every exit path calls moveTaskToBack(true) first
 * when the launch came from a velnelia link.
 */
public class ShareHandleActivity extends ModelActivity implements
		OnClickListener, OnScrollListener, OnItemClickListener {
	/**
	 * Shown in parentheses as the subtitle; refreshed in onResume and onAccountNameChanged, and
	 * read by updateTitle.
	 */
	private String accountName = "";
	AppContext diskApp;
	private AccountHelper accountHelper;
	private TextView titleView;
	private TextView subtitleView;
	MetaDataManager remoteFileManager;
	private DiskTaskManager transferManager;
	Dialog progressDialog;
	LoadingDialog saveProgressDialog;
	/**
	 * Added to the metadata manager in onCreate and onResume and removed in onPause;
	 * handleTaskResult posts message 131073 to it.
	 */
	Handler refreshHandler = new RefreshHandler(this);
	/**
	 * Directory the shared metadata manager was in when this screen was created; onStop changes
	 * back to it so the manager is left where it was found.
	 */
	private String currentPath;
	private Button selectFolderButton;
	/**
	 * Local paths taken from a share intent; filled only in the non-link mode, so it stays null
	 * for a velnelia link.
	 */
	private ArrayList<String> sharedFilePaths;
	private ListView listView;
	FileListAdapter fileListAdapter;
	private View titleBar; // 标题栏
	private View selectFooter; // 选择按钮
	private View homeButton; // 主页
	private View backButton; // 回到上级目录
	private Button okButton; // ok
	private Button cancelButton; // cancel
	private ThemeConfig themePrefs;
	private WtUserInfo userInfo;
	/**
     * 列表的“空”提示
     */
    View emptyHolder;
    
   /**
    * True only for an ACTION_VIEW intent whose data URI has the scheme "velnelia". Each part is
    * null-checked before use, so an intent without data, action or scheme simply gives false.
    */
   final boolean isVelneliaLinkIntent(){
		if (getIntent() != null && getIntent().getData()!=null && getIntent().getAction()!=null && getIntent().getData().getScheme()!=null && getIntent().getAction().equals(Intent.ACTION_VIEW) && getIntent().getData().getScheme().equals("velnelia")){
			return true;
		}
		return false;
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindowStyle();
		setContentView(R.layout.activity_share_handle);
		diskApp = AppContext.getInstance();
		diskApp.setForeground(true);
		accountHelper = diskApp.getAccountHelper();
		themePrefs = new ThemeConfig(this);
		titleView = (TextView) findViewById(R.id.mainTitle);
		subtitleView = (TextView) findViewById(R.id.mainTitle_sub);
		transferManager = DiskTaskManager.getInstance(diskApp);
		remoteFileManager = MetaDataManager.getInstance(diskApp);
		// Read before init and before any navigation here, so it holds the caller's directory
		// rather than one picked on this screen.
		currentPath = remoteFileManager.getCurrentPath();
		remoteFileManager.addHandler(refreshHandler);
		remoteFileManager.init();
	
		emptyHolder = findViewById(R.id.list_empty_holder);
		listView = (ListView) findViewById(R.id.list_remote_file);
		fileListAdapter = new FileListAdapter(this, remoteFileManager);
		listView.setOnScrollListener(this);
		listView.setAdapter(fileListAdapter);
		listView.setOnItemClickListener(this);
		
		// layout
		titleBar = findViewById(R.id.titleBar);
		selectFooter = findViewById(R.id.select_file_footer);
		
		// buttons
		selectFolderButton = (Button) findViewById(R.id.select_this_folder);
		homeButton = findViewById(R.id.toHome);
		
	    backButton = findViewById(R.id.backBtn);
	    
	    okButton = (Button) findViewById(R.id.select_this_ok);
	    cancelButton = (Button) findViewById(R.id.select_this_cancel);
	    okButton.setOnClickListener(this);
	    cancelButton.setOnClickListener(this);
	    
	    // Without network nothing can be listed or uploaded, so the screen closes before the back,
	    // select and theme setup below runs.
	    if (!NetworkUtil.isNetworkAvailable(this)) {
	        showToast(R.string.offline_net_invalid);
	        if(isVelneliaLinkIntent()){
	        	moveTaskToBack(true);
	        }
	        this.finish();
	    	return;
	    }
	    backButton.setOnClickListener(new BackClickListener(this));
	    // The boolean extra "inside" selects the drawable set: true uses the wifi bar and button
	    // backgrounds, false or absent uses the document ones.
	    boolean bInside = getIntent().getBooleanExtra("inside", false);
	    if (bInside) {
	    	setTitleBarBackground(R.drawable.wifi_bar_bg_solid, R.drawable.nav_btn_back_wt_selector,
	                R.drawable.nav_btn_home_wt_selector);
	    	setFooterBackground(R.drawable.wifi_bottom_bar_bg, R.drawable.wifi__button_selector);
	    } else
	    {
	    	setTitleBarBackground(R.drawable.document_top_menu_bg_solid, R.drawable.nav_btn_back_pan_selector,
	                R.drawable.nav_btn_home_pan_selector);
	    	setFooterBackground(R.drawable.document_photo_menu_bg, R.drawable.document_photo_menu_btn_selector);
	    }
	    applyListTheme(listView);
	    
	    selectFolderButton.setOnClickListener(this);
	    String intentMsg = "";
	    Intent it =  null;
		if(isVelneliaLinkIntent()){
			it = getIntent();
			intentMsg = it.getData().toString();
		}
		
	    homeButton.setVisibility(View.GONE);
	    if(isVelneliaLinkIntent()){
	    	String url = intentMsg.replaceAll("velnelia://linkurl=", "");
	    	if(url==null || url.equals("")){	    		
	    		showToast(R.string.weixin_save2weiyun_invalid_url);
	    		if(isVelneliaLinkIntent()){
			        	moveTaskToBack(true);
			    }
				this.finish();
	    	}
	    	shareUrl = url;
	    	// Link mode shows OK and Cancel and hides the select button, so onClick only ever sees
	    	// the save or cancel path.
	    	okButton.setVisibility(View.VISIBLE);
    		cancelButton.setVisibility(View.VISIBLE);
    		selectFolderButton.setVisibility(View.GONE);
	    }
	    else{
	    	okButton.setVisibility(View.GONE);
	    	cancelButton.setVisibility(View.GONE);
	    	selectFolderButton.setVisibility(View.VISIBLE);
	    	// Fills sharedFilePaths from the intent; an unsupported action, such as shared plain
	    	// text, leaves it empty and the screen closes.
	    	collectSharedPaths();
			if (sharedFilePaths == null || sharedFilePaths.size() <= 0) {
				showToast(R.string.velnelia_not_support_share_text);
				if(isVelneliaLinkIntent()){
			        	moveTaskToBack(true);
			    }
				this.finish();
				return;
			}			
			if (this.isOverSpaceLimit(sharedFilePaths)) {
				showToast(R.string.account_space_limit);
				if(isVelneliaLinkIntent()){
			        	moveTaskToBack(true);
			    }
				this.finish();
				return;
			}
	    }
	    // Starts the login screen with request code 131072, passing the stored account as "UIN"
	    // when user info exists; onActivityResult closes this screen if login is still needed
	    // afterwards.
	    if( loginManager.needsLogin()){
	    	Intent intent = new Intent(this,LoginActivity.class);
			intent.setAction("com.qq.qcloud.action.LOGIN");
			userInfo = accountHelper.getUserInfo();
			if ( userInfo != null)
				intent.putExtra("UIN", userInfo.getAccount());
			startActivityForResult(intent,131072);	    	
	    }
	}
	private String shareUrl=null;
	
	/**
	 * The back, home and setting background views are looked up in the layout and each is skipped
	 * when absent. The home and setting views get the home drawable and also carry its resource
	 * name as their tag.
	 */
	private void setTitleBarBackground(int titleBarBg, int backBtnBg,
			int homeBtnBg) {
		titleBar.setBackgroundResource(titleBarBg);
		View backBtnBgV = findViewById(R.id.btn_back_bg);
		if (backBtnBgV != null) {
			backBtnBgV.setBackgroundResource(backBtnBg);
		}
		View homeBtnBgV = findViewById(R.id.btn_home_bg);
		if (homeBtnBgV != null) {
			homeBtnBgV.setBackgroundResource(homeBtnBg);
			homeBtnBgV.setTag(getResources().getResourceName(homeBtnBg));
		}
		View PicBackBtn = findViewById(R.id.btn_setting_bg);
		if (PicBackBtn != null) {
			PicBackBtn.setBackgroundResource(homeBtnBg);
			PicBackBtn.setTag(getResources().getResourceName(homeBtnBg));
		}
	}
	
	/**
	 * One button drawable is applied to all three footer buttons, whichever of them is visible.
	 */
	private void setFooterBackground(int footerBg, int buttonBg) {
		selectFooter.setBackgroundResource(footerBg);
		selectFolderButton.setBackgroundResource(buttonBg);
		okButton.setBackgroundResource(buttonBg);
		cancelButton.setBackgroundResource(buttonBg);
	}
	 @Override
	    protected final void onAccountNameChanged(String accountName) {
	        this.accountName = accountName;
	        updateTitle();
	    }

	  @Override
	    protected void onResume() {
	        super.onResume();
	        // Re-reads the account and user info on every resume, so a login finished in
	        // LoginActivity shows up in the title.
	        accountName = onAccountNameChangedValue(this.diskApp.getCurrentAccount());
	        updateTitle();
	        updateAccountState();
	        remoteFileManager.addHandler(refreshHandler);
	        transferManager.setActivity(this);
	        userInfo = accountHelper.getUserInfo();
	        diskApp.sessionId = null;
	        // Marks the manager for a forced refresh before the load task below is queued.
	        remoteFileManager.setForceUpdate(true);
	      

	        // When not logged in and offline, the cached listing is shown and no load task is
	        // started. When not logged in but online, dialog 201 is shown, and onListLoaded
	        // dismisses it.
	        if (!diskApp.isLogin()) {
	            if (!NetworkUtil.isNetworkAvailable(this)) {
	                showToast(R.string.offline_net_invalid);
	                updateTitle();
	                this.fileListAdapter.notifyDataSetChanged();
	                remoteFileManager.reloadCachePath();
	                return;
	            } else {
	                showDialog(201);
	            }
	        }

	        try {
	            // The load runs on the shared executor; if the executor rejects it, this is only
	            // logged and the cached listing below is still shown.
	            TaskExecutor.getInstance().execute(new LoadCallback(this));
	        } catch (RejectedExecutionException e) {
	            LoggerFactory.getLogger("ShareHandleActivity").warn(Log.getStackTraceString(e));
	        }

	        updateTitle();
	        this.fileListAdapter.notifyDataSetChanged();
	        remoteFileManager.reloadCachePath();
	    
	    }

	@Override
	protected void onPause() {
		super.onPause();
		transferManager.setActivity(null);
		// Paired with the addHandler in onResume, so list refreshes are not delivered while the
		// screen is paused.
		remoteFileManager.removeHandler(refreshHandler);
	}

	@Override
	protected void onStop() {
		try {
			// Restores the directory captured in onCreate; any failure is logged so the adapter
			// release and super.onStop still run.
			if (currentPath == null) {
				// do nothing
			} else {
				remoteFileManager.changeDir(currentPath);
			}
		} catch (Exception e) {
			LoggerFactory.getLogger("ShareHandleActivity").warn(Log.getStackTraceString(e));
		}
		

	    // Releases the adapter before the superclass stop; the adapter is not recreated, because
	    // onCreate is the only place that builds one.
	    this.fileListAdapter.release();

		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		accountHelper = null;	   
		super.onDestroy();
	}
	  @Override
	    protected Dialog onCreateDialog(int id) {
	        // Only id 201 is built here, and only when the superclass returns null. The dialog is
	        // also kept in progressDialog so onListLoaded can dismiss it directly.
	        Dialog dialog = super.onCreateDialog(id);
	        if (dialog == null) {
	            switch (id) {
	                case 201:
	                    progressDialog = new LoadingDialogBuilder(this) 	                            	                          
		                            .setMessage(getString(R.string.list_loading_text))
		                            .create();
	                    dialog = progressDialog;
	                    break;
	                default:
	                    break;
	            }
	            if (dialog != null)
	                dialog.setOnDismissListener(new DialogDismissListener(this, id));
	        }
	        return dialog;
	    }
	  
	  /**
	   * Sums the lengths of shared paths that exist as local files, skipping null, empty or
	   * missing ones, and returns true when the sum is at least the free quota. For example, files
	   * of 300 and 200 bytes with 500 bytes free give 500 >= 500, which is true. Missing quota
	   * info or any exception gives false, so the share goes ahead.
	   */
	  private boolean isOverSpaceLimit(final List<String> sharedFilePaths) {
			boolean result = false;
			try {
				if (diskApp == null || diskApp.getQuotaInfo() == null) {
					return false;
				}
				long size = 0;
				if (sharedFilePaths != null && sharedFilePaths.size() > 0) {
					for (String path : sharedFilePaths) {
						if (path != null && !path.equals("")) {
							File f = new File(path);
							if (f.exists()) {
								size += f.length();
							}
						}
					}
				}
				result = size >= diskApp.getQuotaInfo().getFreeSpace();
			} catch (Exception e) {
				LoggerFactory.getLogger("ShareHandleActivity").warn(Log.getStackTraceString(e));
				result = false;
			}
			return result;
		}
	  
	  @Override
	    protected final void applyListTheme(ListView listView) {
	        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
	        // A theme background drawable overrides the default white layout background.
	        Drawable bg = themePrefs.getBackgroundDrawable();
	        if (bg != null) {
	            mainLayout.setBackgroundDrawable(bg);
	        } else {
	            mainLayout.setBackgroundResource(android.R.color.white);
	        }
	        Drawable divider = themePrefs.getDividerDrawable();
	        if (divider != null) {
	            listView.setDivider(divider);
	        } else {
	            // Without a theme divider, the list uses the list_divider_color colour at a fixed
	            // height of 2.
	            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.list_divider_color)));
	            listView.setDividerHeight(2);
	        }
	    }
	 /**
	     * 根据当前登录状态，显示相关文件夹信息
	     */
	    final void updateTitle() {
	        String path = remoteFileManager.getCurrentPath();
	        String dirName = remoteFileManager.getCurrentDirName();

	        String[] paths;
	        if (path != null) {
	            // "//" is collapsed before splitting on "/", so "/" gives 0 parts, "/a" gives 2
	            // and "/a/b" gives 3. Only paths of three or more parts show the folder name.
	            paths = path.replace("//", "/").split("/");
	        } else {
	            paths = new String[0];
	        }
	        // 第一层目录
	        if (paths.length <= 2) {
	            // At the top level the title is always the fixed disk string; the account subtitle
	            // is set only when user info is present.
	            if (userInfo != null) {
	                StringBuilder builder = new StringBuilder();
	                builder.append(getString(R.string.velnelia_modle_disk));
	                if (accountName != null) {
	                    subtitleView.setText("(" + accountName + ")");
	                }
	                titleView.setText(builder.toString());
	            } else {
	                titleView.setText(getString(R.string.velnelia_modle_disk));
	            }
	        } else { // 非第一层目录
	            StringBuilder builder = new StringBuilder();
	            // Below the top level, a null account name leaves the title empty and the subtitle
	            // unchanged.
	            if (accountName != null) {
	                builder.append(dirName);
	                subtitleView.setText("(" + accountName + ")");
	            }
	            titleView.setText(builder.toString());
	        }

	        // 调整内边距使文字居中
	        String subText = subtitleView.getText().toString();
	        Rect bounds = new Rect();
	        TextPaint textPaint = subtitleView.getPaint();
	        textPaint.getTextBounds(subText, 0, subText.length(), bounds);
	        // The right padding equals the subtitle text's measured width; for example, a subtitle
	        // 40 pixels wide gives the title 40 pixels of right padding.
	        titleView.setPadding(0, 0, bounds.width(), 0);
	    }
	    
	   private ArrayList<String> collectSharedPaths() {
			// Rebuilds the list on each call. A content URI is resolved through the MediaStore
			// DATA column and a file URI uses its path; other actions or schemes add nothing. Any
			// exception while reading the intent is logged, and the paths gathered before it are
			// kept.
			sharedFilePaths = new ArrayList<String>();
			try {
				Intent it = getIntent();
				Uri uri = null;
				String scheme = null;
				if (Intent.ACTION_SEND.equals(it.getAction())) {
					Bundle bundle = it.getExtras();
					if (bundle.containsKey(Intent.EXTRA_STREAM)) {
						Object obj = bundle.getParcelable(Intent.EXTRA_STREAM);
						uri = (Uri) obj;
						scheme = uri.getScheme();
						if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
							String path = getPathFromUri(uri);
							addSharedPath(path);
						} else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
							String path = uri.getPath();
							path = path.replaceAll("file://", "");
							addSharedPath(path);
						}
					}
				} else if (Intent.ACTION_SEND_MULTIPLE.equals(it.getAction())) {
					Bundle bundle;
					bundle = it.getExtras();
					if (bundle.containsKey(Intent.EXTRA_STREAM)) {
						List<Parcelable> parcelableList = bundle
								.getParcelableArrayList(Intent.EXTRA_STREAM);
						for (Parcelable parcelable : parcelableList) {
							// Null entries in the stream list are skipped, so one bad entry does
							// not stop the rest.
							if (parcelable == null) {
								continue;
							}
							uri = (Uri) parcelable;
							scheme = uri.getScheme();
							if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
								String path = getPathFromUri(uri);
								addSharedPath(path);
								// Continue so that a content URI is not also checked against the
								// file scheme.
								continue;
							}
							if (scheme.equals(ContentResolver.SCHEME_FILE)) {
								String path = uri.getPath();
								path = path.replaceAll("file://", "");
								addSharedPath(path);
							}
						}
					}
				}
			} catch (Exception e) {
				LoggerFactory.getLogger("ShareHandleActivity").warn(Log.getStackTraceString(e));
			}
			return sharedFilePaths;
		}

		/**
		 * Drops any path that resolves inside this app's own data directory. A null path, such as
		 * a content URI with no DATA value, is still added; the quota sum and the upload loop both
		 * skip null entries.
		 */
		private void addSharedPath(String path) {
			if (path != null && isInAppDataDir(path)) {
				LoggerFactory.getLogger("ShareHandleActivity").warn("skip app data file: " + path);
				return;
			}
			sharedFilePaths.add(path);
		}

		/**
		 * Compares canonical paths, so ".." segments and symbolic links are resolved before the
		 * check. Appending the separator keeps "/data/xy" from matching the data directory
		 * "/data/x". If either path cannot be canonicalised, the path counts as inside and is
		 * dropped.
		 */
		private boolean isInAppDataDir(String path) {
			try {
				String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
				String target = new File(path).getCanonicalPath();
				return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
			} catch (IOException e) {
				return true;
			}
		}
		
		/**
		 * Returns the DATA value of the first row. A null cursor, a missing column or an empty
		 * result throws inside the try, which is logged and turned into null. The finally block
		 * closes any cursor that was opened.
		 */
		private String getPathFromUri(Uri uri) {
			String result = null;
			Cursor cursor = null;
			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				cursor = getApplicationContext().getContentResolver().query(uri,
						projection, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				result = cursor.getString(column_index);
			} catch (Exception e) {
				LoggerFactory.getLogger("ShareHandleActivity").warn(Log.getStackTraceString(e));
				result = null;
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
			return result;
		}

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first back event of a press is handled, and it is always consumed because
	        // navigateBack returns true.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	            return navigateBack();
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    /**
	     * 点击返回键的时候
	     * 在根目录直接finish退出此activity
	     * 在子目录返回上级目录
	     * 
	     * @return true
	     */
	    final boolean navigateBack() {
	        if (remoteFileManager.isRoot() || remoteFileManager.isAtTop()) {
	            if(isVelneliaLinkIntent()){
		        	moveTaskToBack(true);
		        }
	            this.finish();
	        } else {
	            remoteFileManager.changeDir("..");
	        }
	        return true;
	    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 131072 is the login started from onCreate.
            case 131072:
                if (loginManager.needsLogin()) {
                    if(isVelneliaLinkIntent()){
			        	moveTaskToBack(true);
			        }
			        this.finish();
                } 
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int index,
			long id) {
		// Only folders are opened; tapping a file does nothing.
		FileInfo fi = (FileInfo) this.fileListAdapter.getItem(index);
		if (fi != null && !fi.isFile()) {
			this.remoteFileManager.changeDir(fi.getName());
		}

	}
    @Override
	public void onClick(View view) {
		if (view == selectFolderButton) {
			// A null current path makes the select button do nothing.
			String path = remoteFileManager.getCurrentPath();
			if (path != null) {
				if (sharedFilePaths == null || sharedFilePaths.size() <= 0) {
					if(isVelneliaLinkIntent()){
				        	moveTaskToBack(true);
				        }
					this.finish();
				}
				List<FileInfo> fileList = new ArrayList<FileInfo>();
				// Builds a FileInfo for each shared path that exists and is readable, showing a
				// toast for each one that is missing or unreadable.
				for (int index = 0; index < sharedFilePaths.size(); index++) {
					String p = sharedFilePaths.get(index);
					if (p != null) {
						File f = new File(p);
						if (f.exists() && f.canRead()) {
							FileInfo fi = new FileInfo(f);
							fileList.add(fi);
						} else {
							new ToastBuilder(ShareHandleActivity.this).setText(R.string.share_file_not_exist).show(0,0);
						}
					}
				}
				// The upload is handed to the task manager with UploadCallback, and the screen
				// closes at once without waiting for it.
				transferManager.upload(diskApp, path, fileList, new UploadCallback(this));
				if(isVelneliaLinkIntent()){
		        	moveTaskToBack(true);
		        }
				this.finish();
			}
		}
		else if ( view == okButton){
			// The save target is the FileInfo of the current remote folder; if the manager has
			// none, only a log line is written and the screen stays open.
			FileInfo fi = remoteFileManager.getFileInfo(remoteFileManager.getCurrentPath());
			if (fi == null) {
				LoggerFactory.getLogger("ShareHandleActivity").info("target dir fi is null.");
				
			} else {
				// The save dialog is created lazily; dismissSaveProgressDialog sets it back to
				// null, so the next save builds a new one.
				if(null ==saveProgressDialog){
					saveProgressDialog = new LoadingDialogBuilder(ShareHandleActivity.this) 	                            	                          
                            .setMessage(getString(R.string.weixin_saveing_progress))
                            .create();
				}
				saveProgressDialog.show();
			    WeixinSaver.save(diskApp, fi, shareUrl, new SaveCallback(this));
			}			
		}
		else if ( view == cancelButton ){
			if(isVelneliaLinkIntent()){
	        	moveTaskToBack(true);
	        }
	        finish();
		}
	}
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll events are passed straight to the adapter.
		fileListAdapter.onScrollStateChanged(view, scrollState);
	}

    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
    	
		fileListAdapter.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
		
	}

    /**
     * 任务结果为 105 或 106 时刷新列表
     */
    void handleTaskResult(TaskResult result) {
        // The refresh is requested by message 131073 on refreshHandler rather than by calling
        // onListLoaded here.
        if (result.getCode() == 106 || result.getCode() == 105) {
            refreshHandler.sendEmptyMessage(131073);
        }
    }

    void onListLoaded() {
        // Reloads the adapter first, so the empty check below counts the new data.
        fileListAdapter.refreshData();
        updateTitle();
        if (fileListAdapter.getCount() <= 0) {
            emptyHolder.setVisibility(View.VISIBLE);
        } else {
            emptyHolder.setVisibility(View.GONE);
        }
        // Dismisses dialog 201 if onResume showed it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // At the top level, "/" plus the current directory name is stored as the app's last
        // directory.
        if (remoteFileManager.isAtTop()) {
            String dir = "/" + remoteFileManager.getCurrentDirName();
            diskApp.setLastDir(dir);
        }
    }

    void dismissSaveProgressDialog() {
        try {
            // The field is cleared even when the dialog was not showing; any exception from
            // dismiss is only logged.
            if (saveProgressDialog != null && saveProgressDialog.isShowing()) {
                saveProgressDialog.dismiss();
            }
            saveProgressDialog = null;
        } catch (Exception e) {
            LoggerFactory.getLogger("ShareHandleActivity").warn(Log.getStackTraceString(e));
        }
    }

    void finishShare() {
        // The same exit used by the other paths: for a link launch it moves the task back first,
        // then finishes.
        if (isVelneliaLinkIntent()) {
            moveTaskToBack(true);
        }
        finish();
    }
}
