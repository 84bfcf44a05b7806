/*
 * Receives content shared into the app and saves it to the user's cloud disk. A share is either a
 * link sent by URI (type 0) that the server is asked to save, or one or more local files (types
 * 1–3) that are queued for upload. onCreate parses and rejects bad shares, restores the last
 * target folder from per-user preferences and fills the views. onClickOk validates the name,
 * fetches user info first if no folder keys are stored yet, then continues in saveShared. The
 * stored path, dir key and parent dir key, each keyed with the user id, are state that nearly
 * every method re-reads.
 */
package com.qq.qcloud.openin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.BaseActivity;
import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.DiskFilePickerActivity;
import com.qq.qcloud.disk.task.DiskTaskManager;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.proto.QQDiskJsonProto$DirQueryReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody;
import com.qq.qcloud.proto.QQDiskJsonProto$QueryUserReqMessage;
import com.qq.qcloud.proto.QQDiskJsonProtoParser;
import com.qq.qcloud.util.ActivityNavigator;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.util.NetworkUtil;
import com.qq.qcloud.widget.InputDialog;
import com.qq.qcloud.widget.LoadingDialog;
import com.qq.qcloud.widget.LoadingDialogBuilder;
import com.qq.qcloud.widget.ToastBuilder;
import com.qq.qcloud.wt.util.HashUtil;
import com.qq.qcloud.wxapi.WXShareHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.mozilla.universalchardet.UniversalDetector;
import org.slf4j.LoggerFactory;

public class HandlerOpeninActivity extends BaseActivity {

	/**
	 * Message codes come out as 1000, 1011, 1012 and 1013. They are a separate namespace from the
	 * request code below, which also equals 1000.
	 */
	static int MSG_SHOW_PROGRESS = 1000;

	static int MSG_QUERY_USER_DONE = MSG_SHOW_PROGRESS + 11;

	static int MSG_QUERY_USER_FAILED = MSG_SHOW_PROGRESS + 12;

	static int MSG_RESET_DEFAULT_PATH = MSG_SHOW_PROGRESS + 13;

	/**
	 * Used to post the delayed progress message in onClickOk; onMessageReceived reacts to the same
	 * codes.
	 */
	Handler handler = getHandler();

	/*
	 * 0 微信分享来的数据 1 其它应用来的单图分享 2 其它应用来的单文件分享 3 其它应用来的多图分享
	 */
	int shareType = 0;

	/*
	 * reserved 保持为0
	 */
	int reserved = 0;

	/**
	 * Request code for the folder picker started in onClickChgDiskPath and matched in
	 * onActivityResult.
	 */
	static final int REQCODE_SELECT_PATH = 1000;

	/**
	 * Filled only for type 0, from the URI query parameters.
	 */
	private String shareLinkUrl, fileName;
	private long fileSize = 0;
	EditText fileNameEdit;
	private TextView desPathView;
	ArrayList<String> filePaths;
	/**
	 * Set by refreshViews. The edit box holds only the base name, so saving appends this to
	 * whatever the user typed.
	 */
	private String fileExtension;
	private LoadingDialog progressDialog;

	MetaDataManager diskMetaManager;
	private DiskTaskManager taskManager;

	long userId;
	/**
	 * Used for display and for the name-exists check; the upload methods re-read the path from
	 * preferences instead.
	 */
	String diskDesPath = "/";
	/**
	 * Holds the unique name proposed before dialog 103 is shown, then the name the user confirms
	 * in it.
	 */
	String fullFileName = null;

	/**
	 * The order matters: filePaths must be parsed before shareType, and both must be set before
	 * the views are filled, because the views branch on the type.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_handler);
		super.applyLock();

		// shareType is derived from the intent and from the parsed paths, so a missing or empty
		// path list affects the type.
		filePaths = OpenInParser.getSharedFilePaths(this, getIntent());
		shareType = OpenInParser.getShareType(getIntent(), filePaths);
		if (shareType == 0) {
			String url = getIntent().getData().toString();
			// Stripping the scheme prefix leaves a bare query string. For example,
			// "linkurl=L&file_name=a%20b.txt&file_size=12" yields three entries.
			url = url.replaceAll("velnelia://", "");
			LoggerFactory.getLogger("ShareHelper").debug("query url:" + url);

			// A pair is kept only if it splits into exactly two parts. "x=a=b" gives three parts
			// and "k=" gives one (Java drops trailing empty strings), so both are dropped.
			String[] queryParam = url.split("&");
			Map<String, String> params = new HashMap<String, String>();
			for (String q : queryParam) {
				String[] kv = q.split("=");
				if (kv.length == 2) {
					String k = kv[0];
					String v = kv[1];
					params.put(k, v);
				}
			}

			shareLinkUrl = params.get("linkurl");
			String encodedName = params.get("file_name");
			try {
				// The one-argument decode turns "%20" and "+" into spaces using the platform
				// default charset.
				fileName = encodedName != null ? URLDecoder.decode(encodedName) : null;
			} catch (IllegalArgumentException e) {
				// A malformed escape leaves the name as it came.
				fileName = encodedName;
			}
			String sizeTxt = params.get("file_size");

			// An absent name becomes empty, so fixCharset and the icon lookup below get a non-null
			// string.
			if (fileName == null) {
				fileName = "";
			}

			// A missing size stays 0; an unparsable one such as "12kb" is logged and also becomes
			// 0.
			if (sizeTxt != null) {
				try {
					fileSize = Long.valueOf(sizeTxt);
				} catch (Exception e) {
					fileSize = 0;
					LoggerFactory.getLogger("ShareHandlerActivity").warn(Log.getStackTraceString(e));
				}
			}
			// Without a link URL there is nothing to save, so the user is told and the activity
			// closes.
			if (shareLinkUrl == null) {
				showToastResource(R.string.weixin_save2weiyun_invalid_url);
				if (OpenInParser.shouldMoveTaskToBack(getIntent())) {
					moveTaskToBack(true);
				}
				setResult(Activity.RESULT_OK);
				finish();
			}
		} else {
			// A file share with no usable paths, such as plain text, is rejected and the activity
			// closes.
			if (filePaths == null || filePaths.size() <= 0) {
				showToastResource(R.string.velnelia_not_support_share_text);
				if (OpenInParser.shouldMoveTaskToBack(getIntent())) {
					moveTaskToBack(true);
				}
				setResult(Activity.RESULT_OK);
				finish();
				return;
			}
			
			// An equal size counts as over the limit. For example, 500 bytes needed against 500
			// remaining is refused.
			if (isOverSpaceLimit(filePaths)) {
				showToastResource(R.string.account_space_limit);
				if (OpenInParser.shouldMoveTaskToBack(getIntent())) {
					moveTaskToBack(true);
				}
				setResult(Activity.RESULT_OK);
				finish();
				return;
			}
		}

		userId = appContext.getUserId();

		diskMetaManager = MetaDataManager.getInstance(appContext);
		taskManager = DiskTaskManager.getInstance(appContext);
		SharedPreferences sp = getSharedPreferences("qqdisk.pref.main",
				Context.MODE_PRIVATE);
		String str = sp.getString("share_handler_last_save_path6" + userId, "/");
		String dirKey = sp.getString("share_handler_last_save_dirkey" + userId, null);
		String pDirKey = sp.getString("share_handler_last_save_pdirkey" + userId, null);

		// First use means the path is still "/" and at least one key is missing. The keys are then
		// seeded from the local config values "main_dir_key" and "root_key", while the path is
		// left as "/".
		if (str.equals("/") && (dirKey == null || pDirKey == null)) {
			/*
			 * 首次使用 设置input 默认地址
			 */
			LoggerFactory.getLogger("ShareHandlerActivity").debug("first time use open in");
			OpenInParser.saveLastDirKey(this, userId, AppContext.getInstance().getLocalConfig().getValue(this, "main_dir_key"));
			OpenInParser.saveLastParentDirKey(this, userId, AppContext.getInstance().getLocalConfig().getValue(this, "root_key"));
		}

		// The path is re-read here rather than reusing str; the value is the same because the
		// seeding above writes only the keys.
		diskDesPath = getSharedPreferences("qqdisk.pref.main", Context.MODE_PRIVATE)
				.getString("share_handler_last_save_path6" + userId, "/");

		// A "/" path is replaced by the root path plus "/" and stored. Later reads of the path key
		// then return that full path until MSG_RESET_DEFAULT_PATH stores "/" again.
		if (diskDesPath == null || diskDesPath.equals("/")) {
			diskDesPath = appContext.getRootPath() + "/";
			OpenInParser.saveLastPath(this, userId, diskDesPath);
		}

		LoggerFactory.getLogger("ShareHandlerActivity").debug("mDiskDesPath:" + diskDesPath);

		TextView textView = (TextView) findViewById(R.id.share_file_name);
		textView.setText(getDisplayName());

		TextView sizeView = (TextView) findViewById(R.id.share_file_size);
		// Type 0 shows the size taken from the URI; file shares show the summed size of all paths.
		if (shareType == 0) {
			sizeView.setText(SizeFormatter.formatSize(fileSize));
		} else {
			sizeView.setText(SizeFormatter.formatSize(OpenInParser.getTotalSize(filePaths)));
		}

		ImageView thumbnailView = (ImageView) findViewById(R.id.share_file_thumb);
		View thumbnailBgView = findViewById(R.id.share_file_thumb_bg);
		Bitmap bit = null;
		// Only a single-image share gets a real 128x128 thumbnail, cached under a hash of the
		// path's hashCode.
		if (shareType == 1) {
			String path = filePaths.get(0);
			File f = new File(path);
			String key = HashUtil
					.hash("" + f.getAbsolutePath().hashCode());
			bit = ActivityNavigator.decodeThumbnail(this, true, f.getAbsolutePath(),
					128, 128, key, true);
		}

		if (bit != null) {
			thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			thumbnailView.setImageBitmap(bit);
		} else {
			// With no thumbnail, an icon is picked instead: by name for types 0–2, or a generic
			// mixed-files icon for type 3.
			thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			thumbnailBgView.setBackgroundResource(R.color.transparent);
			if (shareType == 0) {
				Bitmap bt = SizeFormatter.getIconBitmap(this,
						SizeFormatter.getFileIcon(fileName));
				if (bt != null) {
					thumbnailView.setImageBitmap(bt);
				}
			} else if (shareType == 2 || shareType == 1) {
				String path = filePaths.get(0);
				File f = new File(path);
				Bitmap bt = SizeFormatter.getIconBitmap(this,
						SizeFormatter.getFileIcon(f.getName()));
				if (bt != null) {
					thumbnailView.setImageBitmap(bt);
				}
			} else if (shareType == 3) {
				Bitmap bt = SizeFormatter.getIconBitmap(this,
						SizeFormatter.getTypeIcon("mix_files"));
				if (bt != null) {
					thumbnailView.setImageBitmap(bt);
				}
			}
		}

		fileNameEdit = (EditText) findViewById(R.id.save_file_name);

		desPathView = (TextView) findViewById(R.id.share_des_model_path);

		// For single shares the name appears in the edit box, so the label is hidden. For multiple
		// shares the edit box container is hidden instead and the path row takes on the button
		// styling.
		if (shareType != 3) {
			((TextView) findViewById(R.id.share_file_name))
					.setVisibility(View.GONE);
		} else {

			View desPathCont = findViewById(R.id.share_des_model_path_contrain);
			View fileNameCont = findViewById(R.id.share_file_name_contrainer);

			desPathCont
					.setBackgroundResource(R.drawable.pref_button_corners_selector);
			int padding = getResources().getDimensionPixelSize(
					R.dimen.pref_main_option_left_padding);
			desPathCont.setPadding(padding, 0, padding, 0);

			fileNameCont.setVisibility(View.GONE);
		}

		// This must come after fileNameEdit and desPathView are assigned above, since refreshViews
		// writes to both.
		refreshViews();
		FileNameFilter filter2 = new FileNameFilter(this);
		InputFilter[] filters = new InputFilter[1];
		filters[0] = filter2;
		// The custom filter is the only input filter on the name box, so any other filters the
		// layout set are replaced.
		fileNameEdit.setFilters(filters);
		fileNameEdit.clearFocus();

		// 如果有网络，要主动的把路径刷新一下
		if (NetworkUtil.isNetworkAvailable(appContext.getContext())) {
			// This runs only when online. It queries the stored folder keys so that
			// DirQueryCallback can refresh the folder info for this activity.
			QQDiskJsonProto$DirQueryReqMessage dirqueryreq = new QQDiskJsonProto$DirQueryReqMessage();
			dirqueryreq.setServiceCallback(new DirQueryCallback(this));
			QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
			parser.setCmd(QQDiskJsonProtoParser.CMD.DIR_QUERY);
			dirqueryreq.setReq_header(parser.getCloudMessageReqHeader(appContext
					.getLoginSession()));
			// The keys are read again here because first-use seeding above may just have written
			// them.
			String dKey = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_dirkey" + userId, null);
			String parentDirKey = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_pdirkey" + userId, null);
			QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody dirqReqBody = new QQDiskJsonProto$DirQueryReqMessage$DirQueryReqBody(dKey, parentDirKey);
			dirqReqBody.setDir_mtime("1970-01-01 08:00:00 000");
			dirqueryreq.setReq_body(dirqReqBody);
			appContext.getRequestSender().send(QQDiskJsonProtoParser.CMD.DIR_QUERY, dirqueryreq);
		}
	}

	@Override
	protected void onPause() {
		// The task manager is attached only between onResume and onPause, so it never holds a
		// paused activity.
		taskManager.setActivity((Activity) null);
		super.onPause();
	}

	@Override
	protected void onResume() {
		taskManager.setActivity(this);
		super.onResume();
		// An empty name is skipped; otherwise length minus one would be -1, an invalid selection.
		String name = fileNameEdit.getText().toString();
		if (!name.equals("")) {
			fileNameEdit.setSelection(name.length() - 1);
			fileNameEdit.clearFocus();
		}
	}

	/**
	 * Dialog 103 is refilled on every show with the base name of the unique name proposed in
	 * saveShared. The selection is moved only for names longer than one character.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == 103 && dialog instanceof InputDialog) {
			InputDialog dlg = (InputDialog) dialog;
			dlg.getEditText().setText(SizeFormatter.getNameWithoutExtension(fullFileName));
			String modifyName = SizeFormatter.getNameWithoutExtension(fullFileName);
			if (modifyName.length() > 1) {
				dlg.getEditText().setSelection(modifyName.length() - 1);
			}
			dlg.getEditText().clearFocus();
		}
		super.onPrepareDialog(id, dialog, args);
	}

	/**
	 * Dialog 103 is built once and cached by the platform, so later shows go only through
	 * onPrepareDialog. onRenameConfirmed handles the confirmed input.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 103:
			dialog = InputDialog.create(this,
					getString(R.string.share_rename_dlg_title),
					getString(R.string.share_rename_dlg_msg),
					getString(R.string.share_rename_dlg_ok),
					getString(R.string.share_rename_dlg_cancel),
					new RenameDialogListener(this));
			break;
		}
		if (dialog != null) {
			return dialog;
		}
		return super.onCreateDialog(id, args);
	}

	/**
	 * The name comes from the URI for type 0, otherwise from the first path. For type 3 the edit
	 * box is hidden, so only the extension matters there.
	 */
	private void refreshViews() {
		String fileName;
		if (shareType == 0) {
			fileName = fixCharset(this.fileName);
		} else {
			String path = filePaths.get(0);
			File f = new File(path);
			fileName = fixCharset(f.getName());
		}
		// The extension is split off after the charset repair, so both halves come from the
		// repaired name.
		fileExtension = SizeFormatter.getExtension(fileName);
		fileNameEdit.setText(SizeFormatter.getNameWithoutExtension(fileName));
		desPathView.setText(OpenInParser.getDisplayPath(this, diskDesPath));
	}

	/**
	 * Repairs a name whose bytes were decoded as Latin-1. The characters are turned back into
	 * ISO-8859-1 bytes, a charset is guessed from those bytes, and they are decoded with it. If no
	 * charset is detected, the name is returned unchanged.
	 */
	private static String fixCharset(String name) {
		try {
			// Characters outside Latin-1 become '?' in this encoding, so a name with genuine
			// non-Latin-1 characters is only rewritten if a charset is detected.
			byte[] bytesStrange = name.getBytes("iso-8859-1");

			UniversalDetector detector = new UniversalDetector(null);
			detector.handleData(bytesStrange, 0, bytesStrange.length);
			detector.dataEnd();
			String encoding = detector.getDetectedCharset();
			if (encoding != null) {
				LoggerFactory.getLogger("ShareHandlerActivity").debug("Detected encoding = " + encoding);
			} else {
				LoggerFactory.getLogger("ShareHandlerActivity").debug("No encoding detected.");
			}
			detector.reset();

			// If the detected charset name is unsupported by the runtime, the constructor throws
			// and the catch returns the original name.
			String fixedName = name;
			if (encoding != null) {
				fixedName = new String(bytesStrange, encoding);
			}
			return fixedName;
		} catch (UnsupportedEncodingException e) {
			LoggerFactory.getLogger("ShareHandlerActivity").warn(Log.getStackTraceString(e));
		}
		return name;
	}

	/**
	 * Gives the same name as refreshViews before the extension split. For multiple shares the
	 * first file's name and the count are formatted, such as a first name with 3 files.
	 */
	private String getDisplayName() {
		String name;
		if (shareType == 0) {
			name = fixCharset(fileName);
		} else {
			String path = filePaths.get(0);
			File f = new File(path);
			// The count is filePaths.size(), which includes every parsed path, even ones later
			// skipped by uploadFiles.
			if (shareType == 3) {
				name = getString(R.string.share_file_name_multiple, fixCharset(f.getName()), filePaths.size());
			} else {
				name = fixCharset(f.getName());
			}
		}
		return name;
	}

	/**
	 * Returns false when there is no user info, and also when any exception occurs, so the share
	 * goes ahead in both cases.
	 */
	private boolean isOverSpaceLimit(List<String> movingPathList) {
		boolean isOvrSpaceLimit = false;
		try {
			if (appContext != null && appContext.getUserInfo() != null) {
				long needSpaceSize = OpenInParser.getTotalSize(movingPathList);
				// The comparison uses >=, so a share that would fill the space exactly is refused.
				if (needSpaceSize >= appContext.getUserInfo().getRemainingSpace()) {
					isOvrSpaceLimit = true;
				}
			}
		} catch (Exception e) {
			LoggerFactory.getLogger("ShareHandlerActivity").warn(Log.getStackTraceString(e));
		}
		
		return isOvrSpaceLimit;
	}

	public void onClickClearFileName(View v) {
		fileNameEdit.setText("");
		fileNameEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(fileNameEdit, 0);
	}

	void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fileNameEdit.getWindowToken(), 0);
	}

	/**
	 * The picker is told to check the target folder and to limit folder names to 85, with its own
	 * too-long message.
	 */
	public void onClickChgDiskPath(View v) {
		Intent intent = new Intent(this, DiskFilePickerActivity.class);
		intent.putExtra("file_name", getDisplayName());
		intent.putExtra("check_target_dir", true);
		intent.putExtra("target_dir_name_limit", 85);
		intent.putExtra("target_dir_name_too_long", getString(R.string.disk_dir_picker_dir_too_long));
		startActivityForResult(intent, REQCODE_SELECT_PATH);
		overridePendingTransition(R.anim.push_up, R.anim.stayawy);
	}

	/**
	 * Checks, in order: empty after trimming, too long, then forbidden characters. Only a name
	 * passing all three moves on to the folder check.
	 */
	public void onClickOk(View v) {
		String fileName = fileNameEdit.getText().toString();
		boolean goon = false;
		AppContext context = AppContext.getInstance();
		String fileNameTrim = fileName.trim();
		// The limit is the server's maximum name bytes divided by 4, for example 1020 bytes gives
		// 255 characters. It is 200 when user info is missing.
		int maxLenLimit = 200;
		if (context.getUserInfo() != null) {
			maxLenLimit = context.getUserInfo().getMaxFileNameBytes() / 4;
		}

		if (fileNameTrim.equals("")) {
			showToastResource(R.string.share_rename_null);
		} else if (fileNameTrim.length() > maxLenLimit) {
			showToastResource(R.string.share_rename_toolong);
		} else {
			// The whole name must consist of characters other than \ / : * ? " < > |. For example,
			// "a:b" fails.
			Pattern pattern = Pattern.compile("[^\\\\/:*?\"<>|]+");
			goon = pattern.matcher(fileNameTrim).matches();
			if (!goon) {
				showToastResource(R.string.invalidate_file_name);
			}
		}
		if (goon) {
			// 检查推荐和根目录至少有一个信息
			String str = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_path6" + userId, "/");
			String dirKey = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_dirkey" + userId, null);
			String pDirKey = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_pdirkey" + userId, null);

			// If the first-use state is still stored, user info is queried first.
			// QueryUserCallback leads back through the handler codes, and MSG_QUERY_USER_DONE
			// resumes at saveShared.
			if (str.equals("/") && (dirKey == null || pDirKey == null)) {
				/*
				 * 首次使用 要请求最新的信息
				 */
				LoggerFactory.getLogger("ShareHandlerActivity").info("first time use open in and root inf is null");
				if (!NetworkUtil.isNetworkAvailable(appContext.getContext())) {
					showToastResource(R.string.network_unavailable);
				} else {
					// The progress message is posted one second later, whether or not the query
					// has finished by then.
					handler.sendEmptyMessageDelayed(
							HandlerOpeninActivity.MSG_SHOW_PROGRESS, 1000);

					QQDiskJsonProto$QueryUserReqMessage req = new QQDiskJsonProto$QueryUserReqMessage();
					req.setServiceCallback(new QueryUserCallback(this));
					QQDiskJsonProtoParser parser = new QQDiskJsonProtoParser();
					parser.setCmd(QQDiskJsonProtoParser.CMD.QUERY_USER);
					req.setReq_header(parser
							.getCloudMessageReqHeader(appContext.getLoginSession()));
					appContext.getRequestSender().send(QQDiskJsonProtoParser.CMD.QUERY_USER, req);
					LoggerFactory.getLogger("ShareHandlerActivity").debug("send query user");
				}
			} else {
				saveShared();
			}
		}
	}

	/**
	 * Uses the same empty and length checks as onClickOk but not the character check. The
	 * extension is re-appended to the new base name.
	 */
	void onRenameConfirmed(DialogInterface dialog) {
		if (dialog instanceof InputDialog) {
			String name = ((InputDialog) dialog).getInputText().trim();
			AppContext context = AppContext.getInstance();
			fullFileName = name + fileExtension;
			int maxLenLimit = 200;
			if (context.getUserInfo() != null) {
				maxLenLimit = context.getUserInfo().getMaxFileNameBytes() / 4;
			}
			if (name.equals("")) {
				showToastResource(R.string.share_rename_null);
			} else if (name.length() > maxLenLimit) {
				showToastResource(R.string.share_rename_toolong);
			} else if (shareType == 0) {
				// For a link share, the flag passed as true tells SaveCallback that the name had
				// clashed.
				showProgress(getString(R.string.weixin_saveing_progress));
				String dKey = getSharedPreferences("qqdisk.pref.main",
						Context.MODE_PRIVATE).getString(
						"share_handler_last_save_dirkey" + userId, null);
				String pDirKey = getSharedPreferences("qqdisk.pref.main",
						Context.MODE_PRIVATE).getString(
						"share_handler_last_save_pdirkey" + userId, null);
				saveToVelnelia(dKey, pDirKey, fullFileName, true);
			} else {
				// Only the first path is uploaded; dialog 103 is only shown for single-file
				// shares, never for type 3.
				String path = filePaths.get(0);
				String desPath = getSharedPreferences("qqdisk.pref.main",
						Context.MODE_PRIVATE).getString(
						"share_handler_last_save_path6" + appContext.getUserId(), "/");
				uploadFile(path, desPath, fullFileName);
			}
		}
	}

	/**
	 * Routes by share type. For single items it checks whether the name exists in diskDesPath; on
	 * a clash it proposes a unique name through dialog 103 instead of saving.
	 */
	private void saveShared() {
		if (shareType == 0) {
			String newFileNmae = fileNameEdit.getText().toString() + fileExtension;
			// The existence check uses diskDesPath as the activity knows it, while the upload
			// below uses the path stored in preferences.
			if (this.diskMetaManager.isFileExist(diskDesPath, newFileNmae)) {
				fullFileName = SizeFormatter.getUniqueFileName(this.diskMetaManager, diskDesPath, newFileNmae);
				showDialog(103);
			} else {
				showProgress(getString(R.string.weixin_saveing_progress));
				String dKey = getSharedPreferences("qqdisk.pref.main",
						Context.MODE_PRIVATE).getString(
						"share_handler_last_save_dirkey" + userId, null);
				String pDirKey = getSharedPreferences("qqdisk.pref.main",
						Context.MODE_PRIVATE).getString(
						"share_handler_last_save_pdirkey" + userId, null);
				saveToVelnelia(dKey, pDirKey, newFileNmae, false);
			}
		} else if (shareType == 3) {
			// Multiple files are queued without any name-exists check.
			String desPath = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_path6" + userId, "/");
			uploadFiles(desPath);
		} else {

			String newFileName = fileNameEdit.getText().toString() + fileExtension;
			if (this.diskMetaManager.isFileExist(diskDesPath, newFileName)) {
				
				fullFileName = SizeFormatter.getUniqueFileName(this.diskMetaManager, diskDesPath, newFileName);
				showDialog(103);
			} else {
				String path = filePaths.get(0);
				String desPath = getSharedPreferences("qqdisk.pref.main",
						Context.MODE_PRIVATE).getString(
						"share_handler_last_save_path6" + userId, "/");
				uploadFile(path, desPath, newFileName);
			}
		}

	}

	/**
	 * After any picker return, even a cancel, first use is re-seeded if the path is still "/" and
	 * a key is missing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQCODE_SELECT_PATH == requestCode
				&& resultCode == Activity.RESULT_OK) {
			// The path shown is re-read from preferences, where the picker's choice is expected.
			diskDesPath = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_path6" + userId, "/");
			desPathView.setText(OpenInParser.getDisplayPath(this, diskDesPath));
		}

		// This block runs on any result code, not just RESULT_OK.
		if (REQCODE_SELECT_PATH == requestCode) {
			/*
			 * 如果有变化， 要设置一下 设置input 默认地址
			 */
			String str = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_path6" + userId, "/");
			String dirKey = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_dirkey" + userId, null);
			String pDirKey = getSharedPreferences("qqdisk.pref.main",
					Context.MODE_PRIVATE).getString(
					"share_handler_last_save_pdirkey" + userId, null);
			if (str.equals("/") && (dirKey == null || pDirKey == null)) {
				OpenInParser.saveLastDirKey(this, userId, AppContext.getInstance().getLocalConfig().getValue(this, "main_dir_key"));
				OpenInParser.saveLastParentDirKey(this, userId, AppContext.getInstance().getLocalConfig().getValue(this, "root_key"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ppKey and pKey go to SaveCallback along with bFileExist; saveToVelneliaOverwrite repeats the
	 * call with the flag set.
	 */
	final void saveToVelnelia(final String ppKey, final String pKey,
			final String fileName, final boolean bFileExist) {
		LoggerFactory.getLogger("ShareHandlerActivity").debug("save to velnelia from weixin newfilename:"
				+ fileName);
		WXShareHelper.saveToVelnelia(appContext, ppKey, pKey, shareLinkUrl, fileName, new SaveCallback(this, bFileExist, ppKey, pKey));
	}

	/**
	 * Same as saveToVelnelia with bFileExist forced to true.
	 */
	void saveToVelneliaOverwrite(String ppKey, String pKey, String fileName) {
		saveToVelnelia(ppKey, pKey, fileName, true);
	}

	void showSaveSuccessDialog() {
		String title = getString(R.string.app_name);
		String backText = getString(R.string.weixin_btn_back);
		Dialog dialog = DialogHelper.createMessageDialog(this, title,
				getString(R.string.weixin_save2weiyun_succ), 3, backText,
				new SaveSuccessListener(this));
		// Not cancelable, so the user leaves only through the button's SaveSuccessListener.
		dialog.setCancelable(false);
		dialog.show();
	}

	void showSaveFailedToast() {
		int marginTop = (int) getResources().getDimension(
				R.dimen.login_toast_margintop);
		new ToastBuilder(this).setText(R.string.weixin_save2weiyun_fali)
				.showAt(0, marginTop);
	}

	/**
	 * This is the exit sequence also repeated inline in onCreate and the upload methods.
	 */
	void finishShare() {
		if (OpenInParser.shouldMoveTaskToBack(getIntent())) {
			moveTaskToBack(true);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * An existing dialog is reused as is, so its message stays the one it was created with. Only
	 * after dismissProgress clears it does a new message take effect.
	 */
	final void showProgress(String content) {
		if (progressDialog == null) {
			LoadingDialogBuilder builder = new LoadingDialogBuilder(this).setMessage(content);
			progressDialog = builder.create();
		}
		progressDialog.show();
	}

	final void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Clearing the reference even when the dialog was not showing forces the next
			// showProgress to build a fresh dialog.
			progressDialog = null;
		} catch (Exception e) {
			LoggerFactory.getLogger("ShareHandlerActivity").warn(Log.getStackTraceString(e));
		}
	}

	/**
	 * Queues one upload to desPath using the stored folder keys, then closes the activity. It does
	 * not wait for the upload itself.
	 */
	final void uploadFile(final String strPath, final String desPath,
			final String fileName) {
		List<FileInfo> fList = new ArrayList<FileInfo>();
		File f = new File(strPath);
		FileInfo s = new FileInfo(f);
		// A null name keeps the file's own name.
		if (fileName != null) {
			s.setName(fileName);
		}
		fList.add(s);
		String dKey = getSharedPreferences("qqdisk.pref.main",
				Context.MODE_PRIVATE).getString(
				"share_handler_last_save_dirkey" + userId, null);
		String pDirKey = getSharedPreferences("qqdisk.pref.main",
				Context.MODE_PRIVATE).getString(
				"share_handler_last_save_pdirkey" + userId, null);
		// The task is queued even when offline; the tip is shown only when online.
		taskManager.addUploadTasks(appContext, desPath, dKey, pDirKey, fList);
		if (NetworkUtil.isNetworkAvailable(appContext.getContext())) {
			showToastResource(R.string.add_to_upload_task_tip);
		}

		if (OpenInParser.shouldMoveTaskToBack(getIntent())) {
			moveTaskToBack(true);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Queues every readable path in one batch, then closes the activity even if the batch is
	 * empty.
	 */
	private void uploadFiles(String desPath) {
		LoggerFactory.getLogger("ShareHandlerActivity").debug("upload des path:" + desPath);
		List<FileInfo> fList = new ArrayList<FileInfo>();
		for (int index = 0; index < filePaths.size(); index++) {
			String path = filePaths.get(index);
			if (path != null) {
				File f = new File(path);
				// Missing or unreadable files each raise a toast and are left out of the batch.
				if (f.exists() && f.canRead()) {
					FileInfo s = new FileInfo(f);
					String fileName = f.getName();

					fileName = fixCharset(fileName);
					// The repaired name is set only when the repair changed it.
					if (!f.getName().equals(fileName)) {
						s.setName(fileName);
					}

					fList.add(s);
				} else {

					/*
					 * 取不到的时候提示找不到文件
					 */
					new ToastBuilder(this).setText(R.string.share_file_not_exist)
							.showAt(0, 0);
				}
			}
		}
		String dKey = getSharedPreferences("qqdisk.pref.main",
				Context.MODE_PRIVATE).getString(
				"share_handler_last_save_dirkey" + userId, null);
		String pDirKey = getSharedPreferences("qqdisk.pref.main",
				Context.MODE_PRIVATE).getString(
				"share_handler_last_save_pdirkey" + userId, null);
		// The folder keys are read from preferences just as in uploadFile.
		taskManager.addUploadTasks(appContext, desPath, dKey, pDirKey, fList);
		if (NetworkUtil.isNetworkAvailable(appContext.getContext())) {
			showToastResource(R.string.add_to_upload_task_tip);
		}

		if (OpenInParser.shouldMoveTaskToBack(getIntent())) {
			moveTaskToBack(true);
		}
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * MSG_QUERY_USER_FAILED closes the progress dialog and only shows a toast, so the user must
	 * tap OK again.
	 */
	@Override
	public final void onMessageReceived(Message msg) {
		if (HandlerOpeninActivity.MSG_SHOW_PROGRESS == msg.what) {
			showProgress(getString(R.string.share_get_user_inf_start));
		} else if (MSG_QUERY_USER_DONE == msg.what) {
			dismissProgress();
			// User info has arrived, so saving resumes where onClickOk left off.
			saveShared();
		} else if (MSG_QUERY_USER_FAILED == msg.what) {
			dismissProgress();
			showToastResource(R.string.share_get_user_inf_fail);
		} else if (MSG_RESET_DEFAULT_PATH == msg.what) {
			/*
			 * 收到了第一次进入 获取根目录信息的时候重设置一下
			 */
			OpenInParser.saveLastPath(this, userId, "/");
			OpenInParser.saveLastDirKey(this, userId, AppContext.getInstance().getLocalConfig().getValue(this, "main_dir_key"));
			OpenInParser.saveLastParentDirKey(this, userId, AppContext.getInstance().getLocalConfig().getValue(this, "root_key"));
			// The stored path is "/" again, but the view shows the full root path; refreshViews
			// also rebuilds the name box from the shared name.
			diskDesPath = appContext.getRootPath() + "/";
			refreshViews();
		}
	}
}
