/*
 * Lets the user browse local storage and tick files for upload inside a picker activity, either
 * folder by folder or through type and shortcut filters. Directory listings come from
 * FileListLoader (loader id 0) and extension searches come from TypeFileLoader (loader id 1). Both
 * report back through onLoadFinished, which updates the adapter, crumb, title and empty view. The
 * loadPending flag stops a new load from starting while another is in flight. currentType,
 * loadType and filterMode are shared by most methods and decide titles, back behaviour and whether
 * selections survive navigation. "/V_ROOT" is a virtual directory whose children are the storage
 * volume roots.
 */
package app.event.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.picker.PickerActivity;
import com.qq.qcloud.frw.base.MenuGroup;
import com.qq.qcloud.helper.ActivityHelper;
import com.qq.qcloud.helper.FileIconHelper;
import com.qq.qcloud.picker.FileInfo;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.utils.BaseAsyncLoader;
import com.qq.qcloud.utils.CollectionUtils;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.PreferenceUtil;
import com.qq.qcloud.utils.StorageUtils;
import com.qq.qcloud.widget.CrumbView;
import com.qq.qcloud.widget.NewVideoQualityBar;
import com.qq.qcloud.widget.SelectHeaderView;

import app.action.ServiceActions;
import app.action.WeakResultCallback;
import app.boot.AutoBackupVipHelper;
import app.menu.MenuItem2;
import app.res.ExternalPaths;
import app.scan3.FileScannerManager;
import app.filepicker.FileSearcher;
import app.space.SpaceLackDialogs;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Picker page for local files: handles list taps, crumb taps, filter buttons, header chips, the
 * type menu and back handling, and receives file-scanner events. It tracks the current directory
 * and selection through the adapter and reports the selected count to the hosting PickerCallback.
 */
public class PickerLocalFileFragment extends PickerBaseFragment implements
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<FileInfo>>,
		FileScannerManager.ScanListener, View.OnClickListener,
		SelectHeaderView.OnItemSelectedListener, CrumbView.BreadClickListener {

	/**
	 * Labels for the document header chips; their indexes become the chip ids. Index 0 is blank
	 * because initHeaderView shows allLabel there instead.
	 */
	public static final String[] TYPE_LABELS = { "", "doc".toUpperCase(),
			"xls".toUpperCase(), "ppt".toUpperCase(), "pdf".toUpperCase(),
			"txt".toUpperCase() };
	public PickerCallback callback;
	public ListView listView;
	public View footerView;
	public FileListAdapter adapter;
	/**
	 * Directory currently shown. onDirLoaded sets it from the loader's result, and back and up
	 * navigation set it before starting a load.
	 */
	public File currentDir = null;
	public TextView emptyView;
	public CrumbView crumbView;
	public NewVideoQualityBar qualityBar;
	public View docFilterButton;
	public View zipFilterButton;
	public View musicFilterButton;
	public View downloadFilterButton;
	public View qqFilterButton;
	public View wxFilterButton;
	public View uploadTypeContainer;
	/**
	 * Storage volume roots, refilled by loadRootPaths. With exactly one root, that root acts as
	 * the top level; otherwise "/V_ROOT" does.
	 */
	public List<String> rootPaths = new ArrayList<String>();
	/**
	 * First visible row of each directory, saved when the user enters a subfolder and consumed
	 * once when that directory is shown again in plain browsing.
	 */
	public HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();
	public SelectHeaderView headerView;
	public final String allLabel = VelneliaApplication.getInstance().getString(
			R.string.all);

	/**
	 * 1 means directory browsing. 5 to 8 are the menu type searches (pdf, doc, ppt, apk), matching
	 * the ids in getMenuGroups.
	 */
	public int currentType = 1;
	/**
	 * 0 is plain browsing and 1 a type search. 13, 14 and 15 are the WeChat, QQ and download
	 * folder shortcuts, which change titles, crumbs and back handling.
	 */
	public int loadType = 0;
	public PathMapper pathResolver;
	/**
	 * Adapter position of the row checked when the selection went from empty to one item;
	 * setSortType reads it and resets it to -1.
	 */
	public int pendingPosition = -1;
	/**
	 * True after a filter button is used; cleared once the root directory is shown again.
	 */
	public boolean filterMode = false;
	/**
	 * True when no load is in flight. onCreateLoader sets it to false and onLoadFinished sets it
	 * back to true; browseTo, browseToType and restartTypeLoader do nothing while it is false.
	 */
	public boolean loadPending = true;
	private static final String KEY_FILTER_TYPE = "key_filter_type";

	/**
	 * The filter type stored here is read by applyFilterArgument: 4 opens the WeChat folder and 5
	 * the QQ folder.
	 */
	public static PickerLocalFileFragment newInstance(int tp) {
		PickerLocalFileFragment file = new PickerLocalFileFragment();
		Bundle bd = new Bundle();
		bd.putInt(KEY_FILTER_TYPE, tp);
		file.setArguments(bd);

		return file;
	}

	/**
	 * 生成一个实例
	 */
	public static PickerLocalFileFragment newInstanceForPath(String path) {
		return new PickerLocalFileFragment();
	}

	/**
	 * Inflates the layout, wires the six filter buttons to onClick and builds the hidden document
	 * header. The QQ button shows if either QQ receive folder exists and the WeChat button if its
	 * message folder exists; INVISIBLE keeps their layout space.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_picker_file, null);
		listView = (ListView) contentView.findViewById(R.id.listView);

		footerView = new View(inflater.getContext());

		emptyView = (TextView) contentView.findViewById(R.id.empty_view);

		qualityBar = (NewVideoQualityBar) contentView
				.findViewById(R.id.video_quality_bar);
		qualityBar.setAID("an_wyvip_videocompressupload_picker_file");

		crumbView = (CrumbView) contentView.findViewById(R.id.crumb_view);

		docFilterButton = contentView.findViewById(R.id.btn_filter_doc);
		zipFilterButton = contentView.findViewById(R.id.btn_filter_zip);
		musicFilterButton = contentView.findViewById(R.id.btn_filter_music);
		downloadFilterButton = contentView
				.findViewById(R.id.btn_filter_download);
		qqFilterButton = contentView.findViewById(R.id.btn_filter_QQ);
		wxFilterButton = contentView.findViewById(R.id.btn_filter_WX);

		docFilterButton.setOnClickListener(this);
		zipFilterButton.setOnClickListener(this);
		musicFilterButton.setOnClickListener(this);
		downloadFilterButton.setOnClickListener(this);
		qqFilterButton.setOnClickListener(this);
		wxFilterButton.setOnClickListener(this);

		qqFilterButton.setVisibility(hasDownloadDir() ? View.VISIBLE
				: View.INVISIBLE);
		wxFilterButton.setVisibility(hasWxDir() ? View.VISIBLE
				: View.INVISIBLE);

		uploadTypeContainer = contentView.findViewById(R.id.upload_type_contain);

		initHeaderView();
		return contentView;
	}

	/**
	 * Runs after onCreateView, so the filter buttons already have their visibility when
	 * applyFilterArgument checks it. The footer is added before setAdapter, as older ListView
	 * versions require.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new FileListAdapter(getActivity());

		listView.addFooterView(footerView, null, false);
		listView.setFooterDividersEnabled(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		callback = (PickerCallback) getActivity();
		if (callback != null) {
			callback.onFragmentReady();
		}

		// currentDir must be set before a shortcut or a plain browse runs. If the arguments
		// already opened a shortcut folder, the default directory is not loaded as well.
		initCurrentDir();
		if (!applyFilterArgument()) {
			updateTitleForFile(currentDir);
			browseTo(currentDir);
		}

		// pathResolver is read only by updateCrumb and onCrumbClick, which run after a load
		// finishes or on a crumb tap.
		this.pathResolver = new PathMapper();
	}

	/**
	 * Shortcut folders get fixed titles. At the storage root the title is the disk root text and
	 * the left button gets no text. Both buttons route back to handleBackPressed.
	 */
	public final void updateTitle() {
		switch (loadType) {
		case 13:
			getPickerActivity().setTitleText(
					getString(R.string.picker_file_wx_dl));
			break;
		case 14:
			getPickerActivity().setTitleText(
					getString(R.string.picker_file_qq_dl));
			break;
		case 15:
			getPickerActivity().setTitleText(getString(R.string.download));
			break;
		}
		if (isRootPath(currentDir.getPath())) {
			getPickerActivity().setTitleText(
					getString(R.string.disk_storage_root));
		}

		if (isRootPath(currentDir.getPath())) {
			getPickerActivity().setLeftBtnText("", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handleBackPressed();
				}
			});

		} else {
			getPickerActivity().setLeftBtnText(
					getString(R.string.back_btn_text), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							handleBackPressed();
						}
					});
		}
	}

	/**
	 * The type buttons show only at the root. The crumb is hidden for shortcut folders, at the
	 * root and in filter mode; elsewhere it shows the path converted by pathResolver.
	 */
	public final void updateCrumb() {
		String path = currentDir.getPath();

		// 更新导航区域 路径crumbView
		// 更新上传文件类型区域 uploadTypeContainer
		if (isRootPath(path)) {
			uploadTypeContainer.setVisibility(View.VISIBLE);
		} else {
			uploadTypeContainer.setVisibility(View.GONE);
		}

		if (loadType == 15
				|| loadType == 13
				|| loadType == 14
				|| isRootPath(path)) {
			crumbView.setVisibility(View.GONE);
		} else {
			crumbView.setVisibility(View.VISIBLE);
			String displayPath = pathResolver.toDisplayPath(path,
					hasSingleRoot());
			crumbView.setBreadPath(displayPath);
		}

		if (isRootPath(path)) {
			crumbView.setVisibility(View.GONE);
			filterMode = false;
		}

		if (filterMode) {
			crumbView.setVisibility(View.GONE);
		}
		crumbView.setOnBreadClickListener(this);
	}

	/**
	 * Crumb paths are normalised first. The emulated-storage parent and "/storage/" both map to
	 * the virtual root, because those folders are not browsed directly.
	 */
	@Override
	public void onCrumbClick(String path, final View v) {
		path = pathResolver.normalizePath(path);
		if (TextUtils.equals(path, "/storage/emulated/")
				|| TextUtils.equals(path, "/storage/")) {

			File vroot = new File("/V_ROOT");
			browseTo(vroot);
			return;
		}
		File f = new File(path);
		browseTo(f);
	}

	/**
	 * Builds one chip per TYPE_LABELS entry, with ids 0 to 5, selects "all" and hides the header
	 * until a document search shows it.
	 */
	public final void initHeaderView() {
		headerView = new SelectHeaderView(getActivity());

		List<SelectHeaderView.SelectItem> items = new ArrayList<SelectHeaderView.SelectItem>();
		for (int i = 0; i < TYPE_LABELS.length; i++) {
			SelectHeaderView.SelectItem item = new SelectHeaderView.SelectItem();
			item.id = i;
			item.text = (i == 0) ? allLabel : TYPE_LABELS[i];
			items.add(item);
		}

		headerView.setItems(items);
		headerView.setOnItemClickListener(this);

		headerView.selectItem(0);
		headerView.setVisibility(View.GONE);
	}

	/**
	 * A full cloud space blocks all selection. Positions include the document header when it is
	 * attached, so the header count is subtracted. Example: with one header, tapping position 3
	 * reads adapter item 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (SpaceLackDialogs.isSpaceFull()) {
			SpaceLackDialogs.showSpaceLackIfNeeded(getActivity(),
					getFragmentManager());
			return;
		}
		int offset = listView.getHeaderViewsCount();
		int adapterIndex = position - offset;
		FileInfo item = adapter.getItem(adapterIndex);
		if (null == item) {
			return;
		}
		// A ".." entry goes to the parent. Any other folder stores the current scroll row and
		// opens the folder, keeping the current shortcut loadType so titles and crumbs stay
		// consistent.
		if (item.isDirectory()) {
			if (item.name.equals("..")) {
				navigateUp();
			} else {
				if (!item.absolutePath.equals(currentDir.getAbsolutePath())) {
					scrollPositions.put(currentDir.getAbsolutePath(),
							listView.getFirstVisiblePosition());
					browseToType(new File(item.absolutePath), loadType);
				}
			}
			return;
		}
		// Video files must pass the VIP backup limit check before they can be ticked; when it
		// fails the tap is ignored.
		if (item.isFile()) {
			String mimeType = FileUtils2.getMimeType(item.absolutePath);
			if (!TextUtils.isEmpty(mimeType)) {
				if (FileIconHelper.getInstance().isVideo(mimeType)) {
					if (!AutoBackupVipHelper.checkVideoBackupLimit(getApp().isVip(), "an_wyvip_file_upload_video_select_picker",
							getActivity(), getFragmentManager())) {
						return;
					}
				}
			}
		}
		if (adapter.isChecked(item)) {
			adapter.setChecked(item, false, view);
			// 故意不设置pendingPosition，所以反选不需要做滚动
		} else {
			adapter.setChecked(item, true, view);
			// The row is remembered only when this tick is the first one, so setSortType scrolls
			// only for the first selection.
			if (adapter.getCheckedCount() == 1) {
				pendingPosition = position;
			}
		}
		if (null != callback) {
			callback.setDisplayMode(this.getSelectedCount2());
		}

		updateOperationBar();
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (!isAdded() || isDetached() || isRemoving()) {
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event is handled; key repeats from a held button fall through
			// and return false.
			if (event.getRepeatCount() == 0) {
				return handleBackPressed();
			}
			break;
		}
		return false;
	}

	/**
	 * Sets the picker title from a file: the disk root text for "/V_ROOT", otherwise the last path
	 * segment.
	 */
	public final void updateTitleForFile(File f) {
		String path = f.getPath();
		if (path == null) {
			return;

		}
		if (path.equals("/V_ROOT")) {
			((PickerActivity) getActivity())
					.setTitleText(R.string.disk_storage_root);
		} else {
			((PickerActivity) getActivity()).setTitleText(f.getName());
		}
	}

	@Override
	public void onLoaderReset(Loader<List<FileInfo>> loader) {
		adapter.clearItems();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Called by restartLoader; loadPending goes false here so no other load starts until
	 * onLoadFinished. Id 1 builds an extension search from the bundle; any other id lists the
	 * "curDir" directory.
	 */
	@Override
	public Loader<List<FileInfo>> onCreateLoader(int id, Bundle args) {
		loadPending = false;
		Loader<List<FileInfo>> loader = null;
		if (id == 1) {
			String[] extNames = args.getStringArray("extName");
			int typeId = args.getInt("typeId");
			loader = new TypeFileLoader(getActivity(), typeId, extNames);
		} else {
			if (loadType == 13) {
				String curDir = args.getString("curDir");
				FileFilter filter = null;
				// Only the top WeChat message folder is narrowed to its "download" and "weixin"
				// subfolders. Deeper WeChat folders pass a null filter, so listChildren falls back
				// to the default LocalFileFilter.
				if (TextUtils.equals(ExternalPaths.wechatMsgDir, curDir)) {
					filter = new LocalFileFilter(VelneliaApplication
							.getInstance().getUin(), curDir);
					ArrayList<String> whiteList = new ArrayList<String>(2);
					whiteList.add("download");
					whiteList.add("weixin");
					((LocalFileFilter) filter).setWhitelist(whiteList);
				}
				loader = new FileListLoader(getActivity(), rootPaths, new File(
						curDir), filter);
			} else {
				loader = new FileListLoader(getActivity(), rootPaths, new File(
						args.getString("curDir")));

			}

		}
		return loader;
	}

	/**
	 * Results that arrive after the fragment is detached or removing are dropped, which leaves
	 * loadPending false. Otherwise the id picks the handler, then loadPending is reopened for the
	 * next load.
	 */
	@Override
	public void onLoadFinished(Loader<List<FileInfo>> loader,
			List<FileInfo> data) {
		LogUtils.logInfo("PickerLocalFileFragment", " load finish : "
				+ loader.getId() + " mCurrentLoadType : " + loadType);
		if (!isAdded() || isDetached() || isRemoving()) {
			return;
		}
		if (loader.getId() == 0) {
			onDirLoaded(loader, data);
		} else {
			onTypeLoaded(loader, data);
		}

		if (!loadPending) {
			loadPending = true;
		}
		callback.onBackRequested();
	}

	/**
	 * True only when rootPaths is non-null and holds exactly one entry.
	 */
	public final boolean hasSingleRoot() {
		return rootPaths == null || rootPaths.size() != 1 ? false : true;

	}

	/**
	 * currentDir is taken from the loader rather than from the request, so the title, crumb and
	 * list always describe what was actually listed. The document header is always hidden for
	 * folder listings.
	 */
	public final void onDirLoaded(Loader<List<FileInfo>> loader, List<FileInfo> data) {
		FileListLoader fileLoader = (FileListLoader) loader;
		currentDir = fileLoader.getResultDir();
		dismissLoadingDialog();
		if (isRootPath(currentDir.getPath())) {
			filterMode = false;
		}
		updateList(currentDir.getAbsolutePath(), data);
		updateCrumb();
		updateTitle();

		setHeaderVisible(false);
		if (adapter.getCount() <= 0) {
			emptyView.setText(R.string.no_file);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}

		if (callback != null) {
			callback.setDisplayMode(this.getSelectedCount2());

		}
	}

	/**
	 * for onTypeLoad callback
	 */
	public final void onTypeLoaded(Loader<List<FileInfo>> loader, List<FileInfo> data) {
		uploadTypeContainer.setVisibility(View.GONE);
		TypeFileLoader fileLoader = (TypeFileLoader) loader;
		switch (fileLoader.getType()) {
		case 10:
			getPickerActivity().setTitleText(
					getString(R.string.picker_file_all_doc));
			break;
		case 11:
			getPickerActivity()
					.setTitleText(getString(R.string.picker_file_zip));
			break;
		case 12:
			getPickerActivity()
					.setTitleText(getString(R.string.picker_file_apk));
			break;
		case 13:
			getPickerActivity().setTitleText(
					getString(R.string.picker_file_wx_dl));
			break;
		case 14:
			getPickerActivity().setTitleText(
					getString(R.string.picker_file_qq_dl));
			break;
		case 15:
			getPickerActivity().setTitleText(
					getString(R.string.picker_file_download));
			break;
		}
		getPickerActivity().setLeftBtnText(getString(R.string.back_btn_text),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						goBackDirectory();
					}
				});
		setHeaderVisible(fileLoader.getType() == 10);
		// An empty directory key is passed because search results do not belong to one folder.
		updateList("", data);
		dismissLoadingDialog();
		if (adapter.getCount() <= 0) {
			emptyView.setText(R.string.no_file_such_type);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.INVISIBLE);
		}
		if (callback != null) {
			callback.setDisplayMode(this.getSelectedCount2());
		}
	}

	/**
	 * Background loader that lists one directory, or the storage roots for "/V_ROOT", as FileInfo
	 * entries sorted by FileInfoComparator.
	 */
	public static class FileListLoader extends BaseAsyncLoader<List<FileInfo>> {

		public List<String> roots = new ArrayList<String>();
		public File dir;
		public FileFilter fileFilter;

		public FileListLoader(Context context, List<String> roots, File dir) {
			super(context);
			this.roots = roots;
			this.dir = dir;
		}

		public FileListLoader(Context context, List<String> roots, File dir,
				FileFilter fileFilter) {
			super(context);
			this.roots = roots;
			this.dir = dir;
			this.fileFilter = fileFilter;
		}

		/**
		 * A null dir is reported as the virtual root.
		 */
		public File getResultDir() {
			return this.dir != null ? dir : new File("/V_ROOT");
		}

		/**
		 * Returns null when dir is neither a directory nor "/V_ROOT". The virtual root yields one
		 * File per root path in list order. Real folders use the supplied filter, or a
		 * LocalFileFilter built for the current user and folder.
		 */
		public final File[] listChildren(File dir) {
			File[] children = null;

			boolean isVRoot = dir.getAbsolutePath().equals("/V_ROOT");

			if (dir.isDirectory() || isVRoot) {
				if (isVRoot) {
					children = new File[roots.size()];
					for (int i = 0; i < roots.size(); i++) {
						children[i] = new File(roots.get(i));
					}
				} else {
					if (fileFilter != null) {
						children = dir.listFiles(fileFilter);
					} else {
						children = dir
								.listFiles(new LocalFileFilter(
										VelneliaApplication.getInstance().getUin(),
										dir.getAbsolutePath()));
					}
				}
			}

			return children;
		}

		@Override
		public List<FileInfo> loadInBackground() {
			File[] rawList = listChildren(dir);

			List<FileInfo> fileList = new ArrayList<FileInfo>();
			// A null listing (not a directory or unreadable) produces an empty list rather than
			// null.
			if (rawList != null) {
				for (File f : rawList) {
					FileInfo file = new FileInfo(f);
					fileList.add(file);
				}
				Collections.sort(fileList, new FileInfoComparator());
			}
			return fileList;
		}

		/**
		 * Loads again each time the loader is started; no result is cached here.
		 */
		@Override
		public void onStartLoading() {
			forceLoad();
		}

	}

	/**
	 * Checks the mobile QQ receive folder first and falls back to the older QQ receive folder;
	 * true if either exists.
	 */
	public final boolean hasDownloadDir() {
		File dir = new File(ExternalPaths.mobileQqFileRecvDir);
		dir = !dir.exists() ? new File(ExternalPaths.qqFileRecvDir) : dir;
		if (dir.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public final boolean hasWxDir() {
		return new File(ExternalPaths.wechatMsgDir).exists();
	}

	/**
	 * With one volume the root is that volume's path; with several it is "/V_ROOT". The comparison
	 * is an exact string match.
	 */
	public final boolean isRootPath(String curDir) {
		if (hasSingleRoot()) {
			return TextUtils.equals(curDir, rootPaths.get(0));
		}
		return TextUtils.equals(curDir, "/V_ROOT");
	}

	/**
	 * Uses substring containment of the absolute paths. Example: root "/storage/emulated/0"
	 * matches "/storage/emulated/0/Download/a.txt".
	 */
	public final boolean isUnderRootPath(String path) {
		File f = new File(path);
		for (String root : rootPaths) {
			File rootDir = new File(root);
			if (f.getAbsolutePath().contains(rootDir.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when the current directory is exactly the WeChat message folder, one of the two QQ
	 * receive folders, or the download folder.
	 */
	public final boolean isSpecialRootDir() {
		String path = currentDir == null ? null : currentDir.getAbsolutePath();
		if (!TextUtils.isEmpty(path)) {
			if (TextUtils.equals(path, ExternalPaths.wechatMsgDir)
					|| TextUtils.equals(path, ExternalPaths.qqFileRecvDir)
					|| TextUtils.equals(path, ExternalPaths.mobileQqFileRecvDir)
					|| TextUtils.equals(path, new File(StorageUtils.getDownloadDirPath())
							.getAbsolutePath())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Prefix version of isSpecialRootDir: true anywhere inside those folders.
	 */
	public final boolean isInSpecialDir() {
		String path = currentDir == null ? null : currentDir.getAbsolutePath();
		if (!TextUtils.isEmpty(path)) {
			if (path.startsWith(ExternalPaths.wechatMsgDir)
					|| path.startsWith(ExternalPaths.qqFileRecvDir)
					|| path.startsWith(ExternalPaths.mobileQqFileRecvDir)
					|| path.startsWith(new File(StorageUtils
							.getDownloadDirPath()).getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Zip and document buttons start extension searches (types 11 and 10); the document one also
	 * resets the header chip to "all". Music hands off to the activity's music picker. The other
	 * three open fixed folders with shortcut types 13 to 15.
	 */
	@Override
	public void onClick(View v) {
		if (v == zipFilterButton) {
			loadType = 1;
			ReportDispatcher.reportById(34069);
			restartTypeLoader(11, true, "zip",
					"7z");
			filterMode = true;
		} else if (v == docFilterButton) {
			loadType = 1;
			ReportDispatcher.reportById(34068);
			restartTypeLoader(10, true, "doc", "docx",
					"pages", "pdf", "ppt", "pptx", "keynote", "xls", "xlsx",
					"numbers", "txt");
			headerView.selectItem(0);
			filterMode = true;
		} else if (v == musicFilterButton) {
			loadType = 1;
			getPickerActivity().switchToMusicPicker();
			filterMode = true;
		} else if (v == this.wxFilterButton) {
			String WX_DIR = ExternalPaths.wechatMsgDir;
			ReportDispatcher.reportById(34073);
			browseToType(new File(WX_DIR), 13);
			filterMode = true;
		} else if (v == qqFilterButton) {
			File dir = new File(ExternalPaths.mobileQqFileRecvDir);
			dir = !dir.exists() ? new File(ExternalPaths.qqFileRecvDir) : dir;
			ReportDispatcher.reportById(34072);
			browseToType(dir, 14);
			filterMode = true;
		} else if (v == downloadFilterButton) {
			String downPath = StorageUtils.getDownloadDirPath();
			ReportDispatcher.reportById(34071);
			browseToType(new File(downPath), 15);
			filterMode = true;
		}
		// For zip, document and music, loadType is 1 here, so their selections are cleared. The
		// folder shortcuts leave loadType at 13 to 15 and keep the ticks.
		if (filterMode && loadType == 1) {
			adapter.clearChecked();
		}
	}

	/**
	 * Starts or replaces loader 1 with the type code and extensions. It is ignored while another
	 * load is pending. showLoading is false for background refreshes from handleMsg.
	 */
	public final void restartTypeLoader(int type, boolean showLoading,
			String... extNames) {
		if (!loadPending) {
			return;
		}
		loadPending = false;
		Bundle param = new Bundle();
		param.putInt("typeId", type);
		param.putStringArray("extName", extNames);
		getActivity().getSupportLoaderManager().restartLoader(1, param, this);
		if (showLoading) {
			showLoadingDialog(true, getString(R.string.loading_data), false,
					-1, 200, null);
		}
	}

	/**
	 * Always returns true, so the back key is consumed. Root paths are reloaded first because
	 * isRootPath and getDefaultDir depend on them.
	 */
	public final boolean handleBackPressed() {
		loadRootPaths();
		// Backing out of a shortcut folder's top level jumps straight to the default directory
		// instead of its real parent.
		if (filterMode && isSpecialRootDir() && !isRootPath(this.currentDir.getAbsolutePath())) {
			this.currentDir = new File(getDefaultDir());
			browseTo(currentDir);
			return true;
		}
		if (filterMode && !isInSpecialDir()) {
			adapter.clearChecked();
		}
		if (!ActivityHelper.isActivityAlive(this)) {
			return true;

		}
		// A type search from the menu (currentType 5 to 8) closes the picker. In browsing, back
		// moves up one level keeping loadType, and closes the picker at the root.
		if (currentType != 1) {
			getActivity().finish();
		} else {
			LogUtils.logInfo("fytype", " mcurType : " + loadType);
			if (!isRootPath(this.currentDir.getAbsolutePath())) {
				navigateUpWithType(loadType);
			} else {
				getActivity().finish();
			}
		}
		return true;

	}

	/**
	 * Keeps only non-empty volume paths. If the platform reports none, the external storage path
	 * is used, so rootPaths always ends with at least one entry.
	 */
	public final void loadRootPaths() {
		String[] paths = StorageManager.getStorageVolumePaths(getActivity().getApplicationContext());
		rootPaths.clear();
		if (paths != null && paths.length > 0) {
			for (String path : paths) {
				if (path != null && !path.equals("")) {
					rootPaths.add(path);
				}
			}
		} else {
			rootPaths.add(StorageUtils.getExternalStoragePath());
		}
	}

	@Override
	public List<String> getSelectedPaths() {
		return adapter.getCheckedPaths();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A successful user-info query posts message 0, which refreshes the video quality bar's
		// VIP state.
		ServiceActions.queryUserInfo(new RefreshCallback(this), false);
		registerAndRefresh();
	}

	/**
	 * Result callback that forwards a successful user-info reply to the fragment's handler as
	 * message 0.
	 */
	public static class RefreshCallback extends
			WeakResultCallback<PickerLocalFileFragment> {

		public RefreshCallback(PickerLocalFileFragment target) {
			super(target);
		}

		@Override
		public void onReceiveResult(PickerLocalFileFragment target,
				int retCode, PackMap data) {

			if (retCode == 0) {
				target.getHandler().sendEmptyMessage(0);
			}
		}
	}

	// using timestamp as the priority for listView
	public static class FileInfoComparator implements Comparator<FileInfo> {

		@Override
		public int compare(FileInfo a, FileInfo b) {
			if (a.isDirectory() && !b.isDirectory()) {
				return -1;
			}
			if (!a.isDirectory() && b.isDirectory()) {
				return 1;
			}
			long delta = a.modifiedDate - b.modifiedDate;

			if (delta > 0) {
				return -1;
			} else if (delta < 0) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Message 1 re-runs the current menu type search (5 to 8) without a loading dialog; other
	 * values of currentType are ignored. Message 0 refreshes the quality bar's VIP state.
	 */
	@Override
	public void handleMsg(Message msg) {
		if (msg.what == 1) {
			String[] extNames = null;
			switch (currentType) {
			case 5:
				extNames = new String[] { "pdf" };
				break;
			case 6:
				extNames = new String[] { "doc", "docx", "pages" };
				break;
			case 7:
				extNames = new String[] { "ppt", "pptx", "keynote" };
				break;
			case 8:
				extNames = new String[] { "apk" };
				break;
			}
			if (extNames != null) {
				restartTypeLoader(currentType, false, extNames);
			}
		} else if (msg.what == 0) {
			qualityBar.refreshVipState();
		}

	}

	/**
	 * Registers for scanner events and starts a scan on every resume; onDestroy unregisters.
	 */
	public final void registerAndRefresh() {
		FileScannerManager.getInstance().addListener(this);
		FileScannerManager.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FileScannerManager.getInstance().removeListener(this);
	}

	@Override
	public void onScanStarted() {
	}

	@Override
	public void onScanFinished() {

	}

	/**
	 * New files matter only while a type search is shown. The reload is posted to the handler as
	 * message 1 instead of being run from the scanner callback.
	 */
	@Override
	public void onFileAdded(String path) {
		if (currentType != 1) {
			getHandler().sendEmptyMessage(1);
		}
	}

	/**
	 * 设置列表底部占位的高度
	 */
	@Override
	public void setFooterHeight(int height) {
		if (footerView == null) {
			return;
		}
		AbsListView.LayoutParams params = (AbsListView.LayoutParams) footerView
				.getLayoutParams();
		if (params != null) {
			params.height = height;

			footerView.setLayoutParams(params);
		}
	}

	/**
	 * Returns true only when the argument asks for the WeChat (4) or QQ (5) folder and that button
	 * is visible. The click then starts the load, so the caller skips the default browse.
	 */
	public final boolean applyFilterArgument() {
		Bundle b = this.getArguments();

		if (b != null) {
			int filterType = b.getInt(KEY_FILTER_TYPE, -1);
			switch (filterType) {
			case 4:
				if (wxFilterButton.getVisibility() != View.VISIBLE) {
					return false;
				}
				onClick(wxFilterButton);
				ReportDispatcher.reportById(50005);
				return true;
			case 5:
				if (qqFilterButton.getVisibility() != View.VISIBLE) {
					return false;
				}
				onClick(qqFilterButton);
				ReportDispatcher.reportById(50006);
				return true;

			}
		}
		return false;
	}

	/**
	 * Switches to plain browsing and starts loader 0 for dir. currentDir is not changed here;
	 * onDirLoaded sets it. A non-directory shows a failure bubble, and the title is updated in
	 * every case except a null dir.
	 */
	public void browseTo(File dir) {
		if (dir == null) {
			return;
		}
		LogUtils.logInfo("PickerLocalFileFragment", " browseTo : "
				+ dir.getAbsolutePath());
		this.currentType = 1;
		this.loadType = 0;

		boolean isVRoot = dir.getAbsolutePath().equals("/V_ROOT");
		if (dir.isDirectory() || isVRoot) {
			Bundle b = new Bundle();
			b.putString("curDir", dir.getAbsolutePath());
			// While a load is pending the request is dropped, and the title update below is
			// skipped too.
			if (!loadPending) {
				return;
			}
			loadPending = false;
			getActivity().getSupportLoaderManager().restartLoader(0, b, this);
			showLoadingDialog(true, getString(R.string.loading_data), false,
					-1, 200, null);
		} else {

			showBubbleFail(R.string.cant_open_system_dir);
		}

		updateTitleForFile(dir);
	}

	/**
	 * Like browseTo but records a shortcut loadType so the result is titled and crumbed as that
	 * shortcut. It does not touch the title itself.
	 */
	public void browseToType(File dir, int type) {
		if (dir == null) {
			return;
		}
		LogUtils.logInfo("PickerLocalFileFragment", " browseTo : "
				+ dir.getAbsolutePath());
		this.currentType = 1;
		this.loadType = type;
		boolean isVRoot = dir.getAbsolutePath().equals("/V_ROOT");
		if (dir.isDirectory() || isVRoot) {
			Bundle b = new Bundle();
			b.putString("curDir", dir.getAbsolutePath());
			b.putInt("typeId", type);
			if (!loadPending) {
				return;
			}
			loadPending = false;
			getActivity().getSupportLoaderManager().restartLoader(0, b, this);
			showLoadingDialog(true, getString(R.string.loading_data), false,
					-1, 200, null);
		} else {

			showBubbleFail(R.string.cant_open_system_dir);
		}
	}

	/**
	 * The single root when there is exactly one, otherwise "/V_ROOT".
	 */
	public final String getDefaultDir() {
		return hasSingleRoot() && !CollectionUtils.isEmpty(rootPaths) ? rootPaths
				.get(0) : "/V_ROOT";

	}

	/**
	 * Target of the back button after a type search: returns to the default directory, clearing
	 * selections unless the current directory is inside a shortcut folder.
	 */
	public void goBackDirectory() {
		if (filterMode && !isInSpecialDir()) {
			adapter.clearChecked();
		}
		currentDir = new File(getDefaultDir());
		browseTo(currentDir);
		return;

	}

	/**
	 * Starts from the last folder saved in preferences. A path outside every root falls back to
	 * the default, and a deleted folder is replaced by its nearest existing ancestor.
	 */
	public final void initCurrentDir() {
		loadRootPaths();
		String defaultDir = hasSingleRoot() ? rootPaths.get(0)
				: "/V_ROOT";
		String lastPath = PreferenceUtil.getLastSelectFilePath(defaultDir);

		currentDir = new File(lastPath);

		if (!isUnderRootPath(currentDir.getAbsolutePath())) {
			currentDir = new File(defaultDir);
		}
		moveUpToExisting();
	}

	/**
	 * Selects every row and reports the new count to the callback.
	 */
	@Override
	public void refresh() {
		adapter.setAllChecked(true);
		adapter.notifyDataSetChanged();
		callback.setDisplayMode(this.getSelectedCount2());
	}

	public final PickerActivity getPickerActivity() {
		return (PickerActivity) getActivity();
	}

	@Override
	public int getSelectedCount2() {
		return adapter.getCheckedCount();
	}

	@Override
	public void clearSelection() {
		adapter.setAllChecked(false);
		adapter.notifyDataSetChanged();
		callback.setDisplayMode(this.getSelectedCount2());
	}

	/**
	 * Walks up from currentDir until it finds an existing folder, a root or the virtual root.
	 * "/storage" itself and a null parent both become "/V_ROOT". Reaching a directory that is one
	 * of the root paths also becomes "/V_ROOT".
	 */
	public final void moveUpToExisting() {
		while (!currentDir.getAbsolutePath().equals("/V_ROOT")) {
			if (currentDir.exists()) {
				if (TextUtils.equals(currentDir.getPath(), "/storage")) {
					currentDir = new File("/V_ROOT");
				}
				break;
			} else {
				currentDir = currentDir.getParentFile();
				if (currentDir == null || isInRootPaths()) {
					currentDir = new File("/V_ROOT");
					break;
				}

				if (isRootPath(currentDir.getAbsolutePath())) {
					break;
				}
			}
		}
	}

	public final boolean isInRootPaths() {
		for (String s : rootPaths) {
			if (s.equals(currentDir.getAbsolutePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * From a volume root the next level up is the virtual root. Otherwise it goes to the existing
	 * parent; if the parent is missing, it climbs with moveUpToExisting.
	 */
	public final void navigateUp() {
		if (isInRootPaths()) {
			currentDir = new File("/V_ROOT");
			browseTo(currentDir);
		} else {
			File parent = null;
			if ((parent = currentDir.getParentFile()) != null
					&& parent.exists()) {
				browseTo(currentDir.getParentFile());
			} else {
				moveUpToExisting();
				browseTo(currentDir);
			}
		}
	}

	/**
	 * Same as navigateUp but keeps the shortcut type when moving to a real parent; the other
	 * branches return to plain browsing.
	 */
	public final void navigateUpWithType(int type) {
		if (isInRootPaths()) {
			currentDir = new File("/V_ROOT");
			browseTo(currentDir);
		} else {
			File parent = null;
			if ((parent = currentDir.getParentFile()) != null
					&& parent.exists()) {
				browseToType(currentDir.getParentFile(), type);
			} else {
				moveUpToExisting();
				browseTo(currentDir);
			}
		}
	}

	/**
	 * The adapter keeps ticks for entries that are still present. The scroll restore is posted so
	 * it runs after the list has taken the new data.
	 */
	public final void updateList(String dir, List<FileInfo> fileList) {
		// restore selection state
		adapter.setDirectoryKeepingChecked(dir, fileList, true);

		adapter.notifyDataSetChanged();

		// restore list scroll position
		listView.post(new Runnable() {

			@Override
			public void run() {
				// Saved rows apply only to plain browsing and are removed once used; any other
				// case scrolls to the top.
				Integer i = loadType == 0 ? scrollPositions.remove(currentDir
						.getAbsolutePath()) : null;
				if (i != null) {
					listView.setSelection(i);

				} else {
					listView.setSelection(0);
				}
			}
		});
	}

	/**
	 * 新选中的条目靠近列表底部时，把列表滚动一段距离
	 */
	@Override
	public void setSortType(final int direction) {
		int lastLeftPosition = listView.getLastVisiblePosition() - pendingPosition;
		if ((pendingPosition > 0) && (lastLeftPosition <= 2)
				&& (lastLeftPosition >= 0)) {

			listView.post(new Runnable() {

				@Override
				public void run() {
					listView.smoothScrollBy(direction, 200);
				}
			});
		}
		pendingPosition = -1;
	}

	/**
	 * The header is added only when the list has no headers, so it is never attached twice;
	 * onItemClick's position offset depends on this.
	 */
	public final void setHeaderVisible(boolean visible) {
		headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			if (listView.getHeaderViewsCount() == 0) {
				listView.addHeaderView(headerView);
			}
		} else {
			listView.removeHeaderView(headerView);
		}
	}

	/**
	 * Background search that merges the results of FileSearcher for each extension and sorts them
	 * with FileInfoComparator. No extensions gives an empty list.
	 */
	public static class TypeFileLoader extends BaseAsyncLoader<List<FileInfo>> {
		public String[] extensions;
		public int type;

		public TypeFileLoader(Context context, int type, String... extension) {
			super(context);
			this.type = type;
			this.extensions = extension;
		}

		public int getType() {
			return type;
		}

		@Override
		public List<FileInfo> loadInBackground() {

			List<FileInfo> infos = new ArrayList<FileInfo>();
			if (extensions == null || extensions.length == 0) {
				return infos;
			}

			for (String ext : extensions) {
				infos.addAll(FileSearcher.getInstance().getFilesByExt(
						VelneliaApplication.getInstance(), ext));
			}

			Collections.sort(infos, new FileInfoComparator());
			return infos;
		}

		@Override
		public void onStartLoading() {
			forceLoad();
		}
	}

	@Override
	public boolean isEmpty() {
		return adapter.getCount() == 0;
	}

	@Override
	public boolean isSelectAll() {
		return adapter.isAllChecked();
	}

	/**
	 * Handles the type menu. Choosing "all" while already browsing does nothing; otherwise "all"
	 * reloads currentDir and ids 5 to 8 start the matching extension search with loadType 1.
	 */
	public void onItemSelected(int itemId) {
		if (currentType == itemId && itemId == 1) {
			return;
		}
		this.currentType = itemId;
		loadType = itemId == 1 ? 0 : 1;
		switch (itemId) {
		case 1:
			this.browseTo(currentDir);
			break;
		case 5:
			restartTypeLoader(itemId, true, new String[] { "pdf" });
			break;
		case 6:
			restartTypeLoader(itemId, true, new String[] { "doc", "docx",
					"pages" });
			break;
		case 7:
			restartTypeLoader(itemId, true, new String[] { "ppt", "pptx",
					"keynote" });
			break;
		case 8:
			restartTypeLoader(itemId, true, new String[] { "apk" });
			break;
		}
		ReportDispatcher.reportById(-1);
	}

	/**
	 * One group of five entries whose ids 1 and 5 to 8 match onItemSelected. Only the entry equal
	 * to currentType gets the selected icon.
	 */
	@Override
	public List<MenuGroup> getMenuGroups() {
		List<MenuGroup> groups = new ArrayList<MenuGroup>(1);
		MenuGroup group = new MenuGroup();
		MenuItem2 allItem = new MenuItem2(1, 1, getString(R.string.picker_file_all),
				"", currentType == 1 ? R.drawable.ico_popmenu_sel : 0,
				(PickerActivity) getActivity());
		MenuItem2 pdfItem = new MenuItem2(5, 1,
				getString(R.string.picker_file_pdf), "",
				currentType == 5 ? R.drawable.ico_popmenu_sel
						: 0, (PickerActivity) getActivity());
		MenuItem2 docItem = new MenuItem2(6, 1,
				getString(R.string.picker_file_doc), "",
				currentType == 6 ? R.drawable.ico_popmenu_sel
						: 0, (PickerActivity) getActivity());
		MenuItem2 pptItem = new MenuItem2(7, 1,
				getString(R.string.picker_file_ppt), "",
				currentType == 7 ? R.drawable.ico_popmenu_sel
						: 0, (PickerActivity) getActivity());
		MenuItem2 apkItem = new MenuItem2(8, 1,
				getString(R.string.picker_file_apk), "",
				currentType == 8 ? R.drawable.ico_popmenu_sel
						: 0, (PickerActivity) getActivity());
		group.add(allItem);
		group.add(pdfItem);
		group.add(docItem);
		group.add(pptItem);
		group.add(apkItem);
		groups.add(group);
		return groups;
	}

	/**
	 * Default directory filter: hides hidden files, and in the user's own cache directory also
	 * hides "disk_file_cache". A non-empty whitelist replaces both rules.
	 */
	public static class LocalFileFilter implements FileFilter {
		public final boolean hideCache;

		public ArrayList<String> whitelist;

		/**
		 * The directory paths are lowercased before comparison, so the cache directory matches
		 * regardless of case.
		 */
		public LocalFileFilter(long uin, String curDir) {
			String rawCacheDir = StorageUtils.getUserDirPath(Long
					.toString(uin));

			this.hideCache = new File(rawCacheDir.toLowerCase())
					.equals(new File(curDir.toLowerCase()));

		}

		public void setWhitelist(ArrayList<String> whiteList) {
			this.whitelist = whiteList;
		}

		/**
		 * With a whitelist, only names whose lowercase form is listed pass. Example: "Download"
		 * becomes "download" and is accepted, while "Tencent" is rejected.
		 */
		@Override
		public boolean accept(File file) {
			if (!CollectionUtils.isEmpty(whitelist)) {
				for (String child : whitelist) {
					if (child.equals(file.getName().toLowerCase())) {
						return true;
					}
				}
				return false;
			}
			if (hideCache && "disk_file_cache".equals(file.getName())) {
				return false;
			}
			return !file.isHidden();
		}

	};
	@Override
	public void onPickerShown() {
	}
	
	/**
	 * Chip text is compared ignoring case, so the label "DOC" matches "doc". Every chip reruns the
	 * search as type 10, keeping the "all documents" title and the header visible.
	 */
	@Override
	public void onHeaderItemSelected(SelectHeaderView.SelectItem item) {

		headerView.selectItem(item.id);
		if (item.text.equalsIgnoreCase(allLabel)) {
			restartTypeLoader(10, true, "doc", "docx",
					"pages", "pdf", "ppt", "pptx", "keynote", "xls", "xlsx",
					"numbers", "txt");
		} else if (item.text.equalsIgnoreCase("doc")) {
			restartTypeLoader(10, true, "doc", "docx",
					"pages");
		} else if (item.text.equalsIgnoreCase("pdf")) {
			restartTypeLoader(10, true, "pdf");
		} else if (item.text.equalsIgnoreCase("ppt")) {
			restartTypeLoader(10, true, "ppt", "pptx",
					"keynote");
		} else if (item.text.equalsIgnoreCase("txt")) {
			restartTypeLoader(10, true, "txt");
		} else if (item.text.equalsIgnoreCase("xls")) {
			restartTypeLoader(10, true, "xls", "xlsx",
					"numbers");
		}
	}

	/**
	 * Reports edit mode only while at least one ticked path is uploadable.
	 */
	@Override
	public boolean isEditMode() {
		return this.hasMediaFiles();
	}

	/**
	 * Enables the activity's upload box when any ticked path is uploadable; the call is skipped
	 * when the host is not a PickerActivity.
	 */
	public final void updateOperationBar() {
		if (adapter == null) {
			return;
		}
		boolean canUpload = this.hasMediaFiles();

		FragmentActivity parent = this.getActivity();
		if (parent != null && parent instanceof PickerActivity) {
			((PickerActivity) parent).setUploadBoxState(canUpload,
					"an_wyvip_videocompressupload_picker_file");
		}

	}

	/**
	 * Checks ticked paths with FileUtils2.isUploadable and stops at the first match; no adapter or
	 * no ticks gives false.
	 */
	public boolean hasMediaFiles() {

		if (this.adapter == null) {
			return false;
		}
		List<String> selectedList = this.adapter.getCheckedPaths();
		for (String p : selectedList) {
			if (FileUtils2.isUploadable(p)) {
				return true;
			}
		}
		return false;
	}
}
