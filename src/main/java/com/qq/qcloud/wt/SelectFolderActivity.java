/*
 * A folder picker that lists subfolders through FileAdapter, lets the user tap into a folder or
 * step back to its parent, and copies the intent's "files" paths into the chosen folder. It opens
 * at the folder last saved in shared preferences, falling back to the external storage root or
 * "/". currentFolder is shared state: showFolder sets it, while confirmCopy and goUp read it.
 * Copying first checks for name clashes and asks for confirmation, then runs CopyTask on a
 * background thread behind a spinner that cannot be cancelled.
 */
package com.qq.qcloud.wt;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.lock.LockBaseActivity;
import com.qq.qcloud.util.DialogUtil;
import com.qq.qcloud.util.ExternalStorageUtil;
import com.qq.qcloud.util.StatusBarUtil;
import com.qq.qcloud.wt.adapter.FileAdapter;

import java.io.File;
import java.util.ArrayList;

public class SelectFolderActivity extends LockBaseActivity implements AdapterView.OnItemClickListener{

	private TextView titleView;
	private ListView listView;
	private View emptyHolder;
	private View selectButton;
	
	private FileAdapter adapter;
	private SharedPreferences prefs;
	private View backButton;
	private View titleBar;
	/**
	 * After showFolder runs, this holds the absolute path of the folder being shown.
	 */
	String currentFolder;
	/**
	 * Set by startCopy to the folder the files are copied into.
	 */
	String targetFolder;
	ProgressDialog progressDialog;
	
	/**
	 * Created in the constructor, so it exists before onCreate runs.
	 */
	Handler handler;
	
	public SelectFolderActivity() {
		currentFolder = "/";
		targetFolder = "";
		handler = new FolderHandler(this);
	}
	
	// Counts the selected files that already exist in the current folder and asks before overwriting them.
	static void confirmCopy(SelectFolderActivity activity) {
		ArrayList<String> files = activity.getIntent().getStringArrayListExtra("files");
		// With no "files" extra, neither the dialog nor the copy happens.
		if (files != null) {
			int duplicates = 0;
			for (int i = 0; i < files.size(); i++) {
				String path = files.get(i);
				if (path != null) {
					File file = new File(path);
					StringBuilder builder = new StringBuilder();
					builder.append(activity.currentFolder);
					// A separator is added only when missing, so "/sdcard" with "/a/b.jpg" gives
					// "/sdcard/b.jpg", and "/" gives "/b.jpg".
					if (!builder.toString().endsWith("/")) {
						builder.append("/");
					}
					builder.append(file.getName());
					if (new File(builder.toString()).exists()) {
						duplicates++;
					}
				}
			}
			// Any clash shows an overwrite-or-cancel dialog; with none, copying starts at once
			// into the current folder.
			if (duplicates > 0) {
				Dialog dialog = DialogUtil.createConfirmDialog(activity, activity.getString(R.string.tip_dialog_title2),
						activity.getString(R.string.save_file_duplicate_confirm_text),
						activity.getString(R.string.overwrite), activity.getString(R.string.cancel),
						new OverwriteClickListener(activity), new CancelClickListener(activity));
				// Handles the dialog being dismissed with the back key, separately from its cancel
				// button.
				dialog.setOnCancelListener(new DialogCancelListener(activity));
				dialog.show();
			}
			else {
				activity.startCopy(activity.currentFolder);
			}
		}
	}
	
	static void copyTo(SelectFolderActivity activity, String where) {
		activity.startCopy(where);
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.wt_select_folder);

		// FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar, so the status_bar view
		// is sized to cover it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,	
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
		// Skipped when the reported height is 0 or equals 25dp in pixels (50 at density 2);
		// otherwise, e.g. 48, the view takes that height.
		if(statusBarHeight != 0 && statusBarHeight != (int)(25 * getResources().getDisplayMetrics().density + 0.5f))
		{
			findViewById(R.id.status_bar).getLayoutParams().height = statusBarHeight;
		}
		
		titleView = (TextView)findViewById(R.id.select_folder_title);
		listView = (ListView)findViewById(R.id.select_folder_content);
		emptyHolder = findViewById(R.id.list_empty_holder);
		selectButton = findViewById(R.id.select_this_folder);
		titleBar = findViewById(R.id.titleBar);
		String fromKey = getIntent().getStringExtra("fromKey");
		// A missing extra is treated as empty, which selects the default theme.
		fromKey = fromKey == null ? "" : fromKey;
		// "_ps" selects the alternate set of title bar and button drawables.
		if (fromKey.equals("_ps")) {
			setTitleBarBackgrounds(R.drawable.ps_intro_top_menu_bg_solid, R.drawable.nav_btn_back_ps_selector, R.drawable.nav_btn_home_ps_selector);
			selectButton.setBackgroundResource(R.drawable.ps_button_bg);
		}
		else {
			setTitleBarBackgrounds(R.drawable.wifi_bar_bg_solid, R.drawable.nav_btn_back_wt_selector, R.drawable.nav_btn_home_wt_selector);
			selectButton.setBackgroundResource(R.drawable.wifi__button_selector);
		}
		listView.setOnItemClickListener(this);
		adapter = new FileAdapter(SelectFolderActivity.this);

		prefs = SelectFolderActivity.this.getSharedPreferences("qqdisk.pref.main", MODE_PRIVATE);
		String defaultFolder = ExternalStorageUtil.getRootPath();
		defaultFolder = defaultFolder == null ? "/" : defaultFolder;
		// Reads the same key that startCopy writes, so the picker reopens at the last target.
		currentFolder = prefs.getString("qqdisk.pref.last.select.folder", defaultFolder);
		// The adapter is filled before it is attached to the list.
		showFolder(new File(currentFolder));
		listView.setAdapter(adapter);
		selectButton.setOnClickListener(new SelectClickListener(this));
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	/**
	 * Each optional button background is null-checked. The setting button reuses the home
	 * drawable, and both are tagged with its resource name.
	 */
	private void setTitleBarBackgrounds(int titleBg, int backBg, int homeBg) {
		titleBar.setBackgroundResource(titleBg);
		View backBgView = findViewById(R.id.btn_back_bg);
		if (backBgView != null) {
			backBgView.setBackgroundResource(backBg);
		}
		View homeBgView = findViewById(R.id.btn_home_bg);
		if (homeBgView != null) {
			homeBgView.setBackgroundResource(homeBg);
			homeBgView.setTag(getResources().getResourceName(homeBg));
		}
		View settingBgView = findViewById(R.id.btn_setting_bg);
		if (settingBgView != null) {
			settingBgView.setBackgroundResource(homeBg);
			settingBgView.setTag(getResources().getResourceName(homeBg));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void showFolder(File folder){
		// A null folder (the parent of "/") or a plain file leaves the view and currentFolder
		// unchanged.
		if (folder == null || folder.isFile())
			return;
		// listFiles returns null for an unreadable folder; the empty placeholder then shows below.
		File [] files = folder.listFiles(new FolderFileFilter(this));
		adapter.clear();
		adapter.setFiles(files);
		adapter.notifyDataSetChanged();
		// Updated even when the folder is empty, so the title and a later copy target follow the
		// user.
		currentFolder = folder.getAbsolutePath();
		titleView.setText(currentFolder);
		if (files == null || files.length <= 0){
			emptyHolder.setVisibility(View.VISIBLE);
			listView.setVisibility(View.INVISIBLE);
		}
		else{
			emptyHolder.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each list entry is a FileInfo whose path is opened as the next folder.
		FileInfo info = (FileInfo)parent.getAdapter().getItem(position);
		if (info != null){
			File file = new File(info.path);
			showFolder(file);
		}		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	// Only the first back key press is handled, and it is always consumed by goUp.
    	if (msg.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& msg.getRepeatCount() == 0) {
    		return goUp();
    	}
    	return super.onKeyDown(keyCode, msg);
    }
    
    final boolean goUp(){
		// Finishes only when currentFolder exactly matches the storage root string. Elsewhere it
		// moves to the parent, and at "/" the null parent leaves the view as it is.
		if (currentFolder.equals(ExternalStorageUtil.getRootPath())){
			this.finish();
		}
		else {
			showFolder(new File(currentFolder).getParentFile());
		}
		return true;		
	}
	
	/**
	 * The target is saved before the file list is checked, so it is stored even when nothing is
	 * copied.
	 */
	private void startCopy(String where){
		targetFolder = where;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("qqdisk.pref.last.select.folder", targetFolder);
		editor.commit();
		ArrayList<String> files = getIntent().getStringArrayListExtra("files");
		if (files != null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.wording_copying_text));
			// The back key cannot dismiss the spinner while the copy runs.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Copying runs off the UI thread with the current list of paths.
			new Thread(new CopyTask(this, files)).start();
		}
	}
}
