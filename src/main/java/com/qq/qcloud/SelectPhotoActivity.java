/*
 * Lets the user pick photos or videos from the device media store and returns them to the calling
 * activity as a string list under "SELECTED_MEDIA". onCreate reads the intent extras (source key
 * "fromKey", "MediaType", bucket ids, size filter), sizes the grid columns, themes the bars and
 * starts a LoadMediaTask. loadMedia fills mediaItems, and initGridView attaches the adapter and
 * the click and scroll listeners. The chosen items live in selectedItems and are mirrored in the
 * adapter through select, unselect and clearSelection. Each source key sets its own count limit,
 * "_wt" also caps the total byte size, and finishWithSelection returns ids for "_ps" and file
 * paths for other keys.
 */
package com.qq.qcloud;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.qcloud.adapter.ItemViewHolder;
import com.qq.qcloud.adapter.MediaGridAdapter;
import com.qq.qcloud.adapter.PhotoGridAdapter;
import com.qq.qcloud.adapter.VideoGridAdapter;
import com.qq.qcloud.api.ApiMessages;
import com.qq.qcloud.api.MediaItem;
import com.qq.qcloud.api.VideoItem;
import com.qq.qcloud.config.AppPackageNames;
import com.qq.qcloud.util.DialogHelper;
import com.qq.qcloud.util.SizeFormatter;
import com.qq.qcloud.widget.ToastBuilder;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.LoggerFactory;

public class SelectPhotoActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	GridView photoGrid;
	/**
	 * Becomes a VideoGridAdapter or a PhotoGridAdapter in initGridView and stays null before then,
	 * so the callbacks that use it depend on initGridView having run.
	 */
	MediaGridAdapter adapter;
	/**
	 * Rows loaded from the media store, newest first, with no repeats. A position in the grid is
	 * an index into this list.
	 */
	ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
	/**
	 * The user's current choice, in the order it was made. This list, not the adapter, is what
	 * gets returned and counted.
	 */
	private ArrayList<MediaItem> selectedItems = new ArrayList<MediaItem>();
	Button selectAllButton;
	Button okButton;
	Button okOneButton;
	private TextView countText;
	private TextView okOneCountText;
	private Double itemScale = 1.0;
	private Display display;
	/**
	 * Set in onCreate to a third of the screen width after a 16 pixel margin. itemSize gets the
	 * same value.
	 */
	Integer columnWidth = null;
	Integer itemSize = null;

	private boolean filterEnabled = false;
	/**
	 * Largest file size in bytes kept when filterEnabled is set. The default is 10 * 1024 * 1024 =
	 * 10485760, and the "FilterSize" extra can replace it.
	 */
	private long filterSize = 10 * 1024 * 1024;

	/**
	 * Static, so it is shared by every instance in the process. It holds when a "_ps" selection of
	 * 200 or more items was last returned, and onClick reads it to ask before a second large
	 * submit within 10 seconds.
	 */
	private static long lastSubmitTime = 0l;

	/**
	 * Passed to both grid adapters. Messages it receives arrive in onMessageReceived.
	 */
	Handler handler = getHandler();
	/**
	 * Stays null until loadMedia runs. The toast and empty-text choices treat null as photos.
	 */
	String mediaType;
	private View bottomBarTwo, bottomBarOne;

	private TextView title;
	private View titleBar;

	// Builds the grid and its adapter once the media list has been loaded.
	static void initGridView(SelectPhotoActivity activity) {
		// Runs after onCreate has set columnWidth, itemSize and the three buttons. The buttons get
		// their click listener only here, so they do nothing until the grid is built.
		activity.photoGrid = (GridView) activity.findViewById(R.id.photo_select_list);
		activity.photoGrid.setColumnWidth(activity.columnWidth);
		if (activity.mediaType != null
				&& activity.mediaType.equals("media_type_video")) {
			activity.adapter = new VideoGridAdapter(
					activity.getApplicationContext(), activity.handler,
					activity.mediaItems, activity.columnWidth, activity.itemSize);
		} else {
			activity.adapter = new PhotoGridAdapter(
					activity.getApplicationContext(), activity.handler,
					activity.mediaItems, activity.columnWidth, activity.itemSize);
		}
		activity.photoGrid.setOnItemClickListener(activity);
		activity.photoGrid.setAdapter(activity.adapter);
		activity.photoGrid.setOnScrollListener(activity);
		activity.photoGrid.setEmptyView(activity.findViewById(R.id.list_empty));
		activity.okOneButton.setOnClickListener(activity);
		activity.okButton.setOnClickListener(activity);
		activity.selectAllButton.setOnClickListener(activity);
	}

	/**
	 * Package-level entry to the private, synchronized loadMedia, so code outside this class can
	 * fill mediaItems for a given activity.
	 */
	static void queryMedia(SelectPhotoActivity activity, ArrayList<String> bucIds) {
		activity.loadMedia(bucIds);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String fromKey = getIntent().getStringExtra("fromKey");
		if (null == fromKey)
			fromKey = "";
		boolean fromGallery = getIntent().getBooleanExtra(
				"JumpFromGallery", false);
		// setTheme only takes effect before the content view is set, so the "_wt" theme is applied
		// first, except when the screen was opened with "JumpFromGallery".
		if (fromKey.equals("_wt") && !fromGallery) {
			this.setTheme(R.style.WT_File_Source_Theme);
		}
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String mediaTypeStr = getIntent().getStringExtra("MediaType");
		if (mediaTypeStr == null
				|| mediaTypeStr.equals("media_type_photo"))
			setContentView(R.layout.photo_select);
		else
			setContentView(R.layout.video_select);

		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int itemMarg = 16;
		// Example: a 720 pixel wide display gives (720 - 16) / 3 = 234 pixels per column.
		columnWidth = (display.getWidth() - itemMarg) / 3;
		itemScale = columnWidth.intValue() * itemScale;
		itemSize = columnWidth;

		bottomBarTwo = this.findViewById(R.id.bottom_bar_two_bar);
		okButton = (Button) findViewById(R.id.ok);
		selectAllButton = (Button) findViewById(R.id.select_all);
		countText = (TextView) findViewById(R.id.count);
		this.titleBar = this.findViewById(R.id.titleBar);
		bottomBarOne = this.findViewById(R.id.bottom_bar_one_bar);
		okOneButton = (Button) findViewById(R.id.ok_one);
		okOneCountText = (TextView) findViewById(R.id.ok_one_count);
		boolean selectModelWithAllSelect = this.getIntent().getBooleanExtra(
				"select_model_with_all_select", true);
		// Shows the two-button bar (select all plus ok) by default. The single ok bar is shown
		// only when the extra is explicitly false.
		if (selectModelWithAllSelect) {
			bottomBarTwo.setVisibility(View.VISIBLE);
			bottomBarOne.setVisibility(View.GONE);
		} else {
			bottomBarOne.setVisibility(View.VISIBLE);
			bottomBarTwo.setVisibility(View.GONE);
		}
		filterEnabled = this.getIntent().getBooleanExtra(
				"NeedFilter", false);
		filterSize = this.getIntent().getLongExtra(
				"FilterSize",
				10 * 1024 * 1024);
		ArrayList<String> bucIds = null;
		// These three keys pass a list of bucket ids. If that list extra is missing, bucIds is
		// null and the query takes media from every bucket.
		if (fromKey.equals("_ps")
				|| fromKey.equals("_sync_disk")
				|| fromKey.equals("_wt")) {
			bucIds = this.getIntent().getStringArrayListExtra(
					"BUCKET_ID");
		} else {
			// Any other key passes one id. If that extra is missing, the list holds a single null,
			// the loaders skip it and return early, and the grid stays empty.
			String bucId = this.getIntent().getStringExtra("BUCKET_ID");
			bucIds = new ArrayList<String>();
			bucIds.add(bucId);
		}
		fromKey = getIntent().getStringExtra("fromKey");
		if (null == fromKey)
			fromKey = "";
		if (fromKey.equals("_wt")) {
			setTopBarBackground(R.drawable.wifi_bar_bg_solid,
					R.drawable.nav_btn_back_wt_selector,
					R.drawable.nav_btn_home_wt_selector);
			setBottomBarBackground(R.drawable.wifi_bottom_bar_bg,
					R.drawable.wifi__button_selector,
					R.drawable.wifi__button_selector);
		} else if (fromKey.equals("_sync_disk")) {
			setTopBarBackground(R.drawable.document_top_menu_bg_solid,
					R.drawable.nav_btn_back_pan_selector,
					R.drawable.nav_btn_home_pan_selector);
			setBottomBarBackground(R.drawable.document_photo_menu_bg,
					R.drawable.document_photo_menu_btn_selector,
					R.drawable.document_photo_menu_btn_selector);
		} else if (fromKey.equals("_ps")) {
			setTopBarBackground(R.drawable.ps_intro_top_menu_bg_solid,
					R.drawable.nav_btn_back_ps_selector,
					R.drawable.nav_btn_home_ps_selector);
			setBottomBarBackground(R.drawable.wifi_bottom_bar_bg,
					R.drawable.ps_button_bg, R.drawable.ps_button_bg);
		} else {
			setTopBarBackground(R.drawable.wifi_bar_bg,
					R.drawable.nav_btn_back_wt_selector,
					R.drawable.nav_btn_home_wt_selector);
			setBottomBarBackground(R.drawable.wifi_bottom_bar_bg,
					R.drawable.wifi__button_selector,
					R.drawable.wifi__button_selector);
		}
		TextView emptyView = (TextView) findViewById(R.id.empty_text);

		if (mediaTypeStr == null
				|| mediaTypeStr.equals("media_type_photo"))
			emptyView.setText(R.string.act_select_file_empty_pic);
		else
			emptyView.setText(R.string.act_select_file_empty_video);

		String buc_name = this.getIntent().getStringExtra("BUCKET_NAME");
		title = (TextView) findViewById(R.id.title);
		title.setText(buc_name);
		// The media query is started here, after every view and field that loading and
		// initGridView read has been set.
		LoadMediaTask task = new LoadMediaTask(this, bucIds);
		task.execute();

	}

	/**
	 * The back, home and setting views may not exist in the current layout, hence the null checks.
	 * Home and setting store the drawable's resource name as their tag.
	 */
	private void setTopBarBackground(int titleId, int leftId, int rightId) {
		this.titleBar.setBackgroundResource(titleId);
		View back = this.findViewById(R.id.btn_back_bg);
		if (back != null)
			back.setBackgroundResource(leftId);
		View home = this.findViewById(R.id.btn_home_bg);
		if (home != null) {
			home.setBackgroundResource(rightId);
			home.setTag(getResources().getResourceName(rightId));
		}
		View setting = this.findViewById(R.id.btn_setting_bg);
		if (setting != null) {
			setting.setBackgroundResource(rightId);
			setting.setTag(getResources().getResourceName(rightId));
		}
	}

	/**
	 * Both bottom bars get the same background even though onCreate hides one of them.
	 */
	private void setBottomBarBackground(int id, int buttonId1, int buttonId2) {
		this.bottomBarOne.setBackgroundResource(id);
		this.bottomBarTwo.setBackgroundResource(id);
		this.okButton.setBackgroundResource(buttonId2);
		this.selectAllButton.setBackgroundResource(buttonId1);
		this.okOneButton.setBackgroundResource(buttonId2);
	}

	/**
	 * Returns 0 for any key other than "_sync_disk", "_wt" or "_ps". With a limit of 0, every tap
	 * in onItemClick hits the limit toast and selectAll selects nothing.
	 */
	private int getSelectLimit() {
		String fromKey = getIntent().getStringExtra("fromKey");
		if (null == fromKey)
			fromKey = "";
		if (fromKey.equals("_sync_disk")) {
			return AppPackageNames.SYNC_DISK_MAX_COUNT;
		} else if (fromKey.equals("_wt")) {
			return getIntent().getBooleanExtra("wifi_transfer_old",
					false) ? AppPackageNames.WT_OLD_PC_MAX_COUNT : AppPackageNames.WT_MAX_COUNT;
		} else if (fromKey.equals("_ps")) {
			return 1000;
		}
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter is null if the activity closes before initGridView ran.
		if (adapter != null) {
			adapter.release();
		}
		// The loop runs over a copy of the list instead of mediaItems itself.
		ArrayList<MediaItem> test = new ArrayList<MediaItem>();
		test.addAll(mediaItems);
		for (MediaItem pi : test) {
			// Recycles each cached thumbnail bitmap that is still present and not yet recycled,
			// then drops the reference. Nothing may draw these items afterward.
			if (pi.thumbnail != null && pi.thumbnail.get() != null
					&& !pi.thumbnail.get().isRecycled()) {
				pi.thumbnail.get().recycle();
				pi.thumbnail = null;
			}

		}
	}

	/**
	 * Synchronized so that two loads cannot add to mediaItems at the same time. Any exception is
	 * logged and leaves whatever items were already added.
	 */
	private synchronized void loadMedia(ArrayList<String> bucIds) {
		mediaType = getIntent().getStringExtra("MediaType");
		try {

			// A missing "MediaType" means photos. An unknown value loads nothing.
			if (mediaType == null || mediaType.equals("media_type_photo")) {
				loadImages(bucIds);
			} else if (mediaType.equals("media_type_video")) {
				String[] projection = new String[] { Video.Media._ID,
						Video.Media.DATA, Video.Media.DATE_ADDED,
						Video.Media.DURATION, Video.Media.SIZE,
						Video.Media.DISPLAY_NAME, Video.Media.TITLE };
				String selection = "_data IS NOT NULL AND _size > 0";
				ArrayList<String> selectionArgs = new ArrayList<String>();
				if (bucIds != null && bucIds.size() > 0) {
					// Builds one "?" per non-null bucket id. For example ["a", null, "b"] gives
					// "(?,?)" with the arguments [a, b]. The trailing comma is removed afterward.
					StringBuilder sb = new StringBuilder("(");
					for (String id : bucIds) {
						// a missing id matches no bucket
						if (id == null)
							continue;
						sb.append("?");
						sb.append(",");
						selectionArgs.add(id);
					}
					// Only "(" means every id was null. The method returns without querying, so
					// nothing is loaded instead of every bucket.
					if (sb.length() == 1) {
						return;
					} else {
						sb.deleteCharAt(sb.length() - 1);
						sb.append(")");
					}
					selection = "_data IS NOT NULL AND _size > 0 AND bucket_id in "
							+ sb.toString();
				}
				if (filterEnabled) {
					// The size is put straight into the SQL text, so the clause reads, for
					// example, "_size <= 10485760".
					selection += " AND _size <= " + filterSize;
					LoggerFactory.getLogger("QQDiskSelectPhotoActivity").info(
							"filter work.");
				}

				String orderClause = MediaStore.Images.Media.DATE_ADDED
						+ " DESC";
				// When there is no bucket filter, null is passed rather than an empty array,
				// because the selection then has no placeholders.
				Cursor cursor = getApplicationContext().getContentResolver()
						.query(Video.Media.EXTERNAL_CONTENT_URI, projection,
								selection,
								selectionArgs.isEmpty() ? null : selectionArgs
										.toArray(new String[selectionArgs.size()]),
								orderClause);
				if (cursor == null) {
					LoggerFactory.getLogger("QQDiskSelectPhotoActivity").info(
							"cursor is null.");
				} else {
					int idIndex = cursor.getColumnIndexOrThrow(Video.Media._ID);
					int pathIndex = cursor.getColumnIndex(Video.Media.DATA);
					int addTimeIndex = cursor
							.getColumnIndex(Video.Media.DATE_ADDED);
					int fsizeIndex = cursor.getColumnIndex(Video.Media.SIZE);
					int displayIndex = cursor
							.getColumnIndex(Video.Media.DISPLAY_NAME);
					int titleIndex = cursor.getColumnIndex(Video.Media.TITLE);
					int durationIndex = cursor
							.getColumnIndex(Video.Media.DURATION);

					long fSize = 0;
					if (null != cursor) {
						if (cursor.moveToFirst()) {
							do {
								int mediaId = cursor.getInt(idIndex);
								String path = cursor.getString(pathIndex);
								long addTime = cursor.getLong(addTimeIndex);
								fSize = cursor.getLong(fsizeIndex);
								String display = cursor
										.getString(displayIndex);
								long duration = cursor.getLong(durationIndex);
								// display falls back to the title column when the display name is
								// empty.
								if (display == null || display.equals(""))
									display = cursor.getString(titleIndex);
								// Rows whose path no longer exists on disk are skipped, so the
								// grid only offers files that can be read.
								if (path != null && new File(path).exists()) {
									VideoItem item = new VideoItem(mediaId,
											path, addTime, fSize, duration);
									// contains relies on the equals method of the item class to
									// drop repeated rows.
									if (!mediaItems.contains(item))
										mediaItems.add(item);
								}
							} while (cursor.moveToNext());
							cursor.close();
						}
					}

				}
			}
		} catch (Exception e) {
			LoggerFactory.getLogger("QQDiskSelectPhotoActivity").warn(
					Log.getStackTraceString(e));
		}

	}

	/**
	 * Does the same as the video branch of loadMedia but for images: it builds the bucket and size
	 * filter, orders by date added, newest first, and keeps only rows whose file exists. Each item
	 * is created with 1 as its last argument.
	 */
	private void loadImages(ArrayList<String> bucketIds) {
		String[] projection = new String[] { Images.Media._ID,
				Images.Media.DATA, Images.Media.DATE_ADDED, Images.Media.SIZE };
		String selection = "_data IS NOT NULL AND _size > 0";
		ArrayList<String> selectionArgs = new ArrayList<String>();
		if (bucketIds != null && bucketIds.size() > 0) {
			StringBuilder sb = new StringBuilder("(");
			for (String id : bucketIds) {
				// a missing id matches no bucket
				if (id == null)
					continue;
				sb.append("?");
				sb.append(",");
				selectionArgs.add(id);
			}
			// Only "(" remains when every bucket id was null. Returning here loads nothing rather
			// than every image.
			if (sb.length() == 1) {
				return;
			} else {
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
			}
			selection = "_data IS NOT NULL AND _size > 0 AND bucket_id in "
					+ sb.toString();
		}
		if (filterEnabled) {
			selection += " AND _size <= " + filterSize;
			LoggerFactory.getLogger("QQDiskSelectPhotoActivity").info("filter work.");
		}

		String orderClause = MediaStore.Images.Media.DATE_ADDED + " DESC";
		Cursor imageCursor = getApplicationContext().getContentResolver()
				.query(Images.Media.EXTERNAL_CONTENT_URI, projection,
						selection,
						selectionArgs.isEmpty() ? null : selectionArgs
								.toArray(new String[selectionArgs.size()]),
						orderClause);
		if (imageCursor == null) {
			LoggerFactory.getLogger("QQDiskSelectPhotoActivity").info(
					"cursor is null.");
		} else {
			int idIndex = imageCursor.getColumnIndexOrThrow(Images.Media._ID);
			int pathIndex = imageCursor.getColumnIndex(Images.Media.DATA);
			int addTimeIndex = imageCursor
					.getColumnIndex(Images.Media.DATE_ADDED);
			int fsizeIndex = imageCursor.getColumnIndex(Images.Media.SIZE);

			if (null != imageCursor) {
				if (imageCursor.moveToFirst()) {
					do {
						int mediaId = imageCursor.getInt(idIndex);
						String path = imageCursor.getString(pathIndex);
						long addTime = imageCursor.getLong(addTimeIndex);
						long fSize = imageCursor.getLong(fsizeIndex);
						if (path != null && new File(path).exists()) {
							MediaItem item = new MediaItem(mediaId, path,
									addTime, fSize, 1);
							if (!mediaItems.contains(item))
								mediaItems.add(item);
						}
					} while (imageCursor.moveToNext());
					imageCursor.close();
				}
			}
		}

	}

	/**
	 * Keeps the count badges on both bottom bars in step with selectedItems. Both are hidden at
	 * zero.
	 */
	private void updateSelectedCount() {
		int n = selectedItems.size();
		if (n <= 0) {
			countText.setVisibility(View.GONE);
			okOneCountText.setVisibility(View.GONE);
		} else {
			countText.setVisibility(View.VISIBLE);
			countText.setText(n + "");
			okOneCountText.setVisibility(View.VISIBLE);
			okOneCountText.setText(n + "");
		}
	}

	private void selectAll() {
		// Clears any earlier choice first, so the bulk selection always starts from the first grid
		// item.
		if (!selectedItems.isEmpty()) {
			this.selectedItems.clear();
			updateSelectedCount();
			adapter.clearSelection();
			adapter.notifyDataSetChanged();
		}
		int cnt = 0;
		// Walks the grid in display order, so cnt equals each item's position when passed to
		// adapter.select. Example: with a limit of 3 and 5 items, positions 0, 1 and 2 are
		// selected.
		for (MediaItem item : mediaItems) {
			String fromKey = getIntent().getStringExtra("fromKey");
			if (null == fromKey)
				fromKey = "";
			if (fromKey.equals("_wt")) {
				long currSelectSize = getSelectedSize();
				// For "_wt" the loop stops at the first item that would push the total past
				// WT_MAX_SIZE_GB gibibytes (1073741824 bytes each). Later, smaller items are not
				// tried.
				if (currSelectSize
						+ (item != null ? item.size : 0L) > AppPackageNames.WT_MAX_SIZE_GB
						* 1073741824L) {
					// over then break
					break;
				}
			}
			if (cnt >= getSelectLimit()) {
				break;
			}
			if (!selectedItems.contains(item)) {
				this.selectedItems.add(item);
				updateSelectedCount();
			}
			adapter.select(cnt);
			cnt++;
		}
		adapter.notifyDataSetChanged();
		String fromKey = getIntent().getStringExtra("fromKey");
		if (null == fromKey)
			fromKey = "";
		// Decides which toast to show by checking the whole list, not what was selected.
		// isOverSize is set when the running total of all items passes the cap, and isOverCnt when
		// there are more items than the limit.
		if (fromKey.equals("_wt")) {
			long size = 0L;
			boolean isOverSize = false;
			for (int i = 0; i < mediaItems.size(); i++) {
				MediaItem item = mediaItems.get(i);
				if (item != null) {
					size += (item != null ? item.size : 0L);
					if (size > AppPackageNames.WT_MAX_SIZE_GB * 1073741824L) {
						isOverSize = true;
						break;
					}
				}
			}
			boolean isOverCnt = false;// more items than the select limit
			if (mediaItems.size() > getSelectLimit()) {
				isOverCnt = true;
			}
			// When both caps are exceeded, one combined message reports the count limit, the size
			// cap and how many items were actually selected.
			if (isOverSize && isOverCnt) {
				int resId = R.string.wt_select_max_pic_size_limit_text2_photo;
				if (mediaType != null
						&& mediaType.equals("media_type_video"))
					resId = R.string.wt_select_max_pic_size_limit_text2_video;
				new ToastBuilder(this).setMessage(
						getString(resId,
								getSelectLimit(), AppPackageNames.WT_MAX_SIZE_GB, selectedItems.size()))
						.show(Toast.LENGTH_SHORT);
			} else if (isOverSize) {
				int resId = R.string.wt_select_max_pic_size_limit_text3_photo;
				if (mediaType != null
						&& mediaType.equals("media_type_video"))
					resId = R.string.wt_select_max_pic_size_limit_text3_video;
				new ToastBuilder(this).setMessage(
						getString(resId,
								AppPackageNames.WT_MAX_SIZE_GB, selectedItems.size()))
						.show(Toast.LENGTH_SHORT);
			} else if (isOverCnt) {
				int resId = R.string.wt_select_max_pic_size_limit_text5_photo;
				if (mediaType != null
						&& mediaType.equals("media_type_video"))
					resId = R.string.wt_select_max_pic_size_limit_text5_video;
				new ToastBuilder(this).setMessage(
						getString(resId,
								getSelectLimit(), getSelectLimit())).show(
						Toast.LENGTH_SHORT);
			}
		} else {
			if (mediaItems.size() > getSelectLimit()) {
				int resId = R.string.sync_disk_upload_max_limit_text1_photo;
				if (mediaType != null
						&& mediaType.equals("media_type_video"))
					resId = R.string.sync_disk_upload_max_limit_text1_video;
				new ToastBuilder(this).setMessage(
						getString(resId,
								getSelectLimit(), getSelectLimit())).show(
						Toast.LENGTH_SHORT);

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Finishing without setResult leaves the caller with RESULT_CANCELED and no selection.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void onMessageReceived(Message msg) {
		// Redraws the grid when the handler passed to the adapters receives MSG_REFRESH.
		if (msg.what == ApiMessages.MSG_REFRESH) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 0 && position < mediaItems.size()) {
			// The select icon's tag holds the tile's selected state. If the view has no holder, a
			// temporary one is built from the tile's icon.
			ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
			if (viewHolder == null) {
				viewHolder = new ItemViewHolder();
				viewHolder.selectIcon = (ImageView) view.findViewById(R.id.select_photo);
			}
			Boolean selected = (Boolean) viewHolder.selectIcon.getTag();
			if (selected == null)
				selected = Boolean.FALSE;
			// Deselecting is never limited. It clears the icon, the adapter mark and the list
			// entry.
			if (selected) {
				viewHolder.selectIcon.setImageDrawable(null);
				viewHolder.selectIcon.setTag(Boolean.FALSE);
				adapter.unselect(position);
				MediaItem mitem = this.mediaItems.get(position);
				selectedItems.remove(mitem);
				updateSelectedCount();
			} else {
				String fromKey = getIntent().getStringExtra(
						"fromKey");
				if (null == fromKey)
					fromKey = "";
				if (fromKey.equals("_wt")) {
					MediaItem item = this.mediaItems.get(position);
					long currSelectSize = getSelectedSize();
					// For "_wt" the checks run in order: total size cap, then the old-PC count cap
					// when "wifi_transfer_old" is set, then the usual limit. The first one that
					// fails shows its toast and leaves the tile unselected.
					if (currSelectSize
							+ (item != null ? item.size : 0L) > AppPackageNames.WT_MAX_SIZE_GB
							* 1073741824L) {
						int resId = R.string.wt_select_max_pic_size_limit_text1_photo;
						if (mediaType != null
								&& mediaType.equals("media_type_video"))
							resId = R.string.wt_select_max_pic_size_limit_text1_video;
						new ToastBuilder(this).setMessage(this.getString(resId,
								AppPackageNames.WT_MAX_SIZE_GB)).show(
								Toast.LENGTH_SHORT);
						return;
					} else if (getIntent().getBooleanExtra(
							"wifi_transfer_old", false)
							&& this.selectedItems.size() >= AppPackageNames.WT_OLD_PC_MAX_COUNT) {
						new ToastBuilder(this).setMessageRes(R.string.wt_select_max_pic_size_limit_for_old_pc)
								.show(Toast.LENGTH_SHORT);
						return;
					} else if (this.selectedItems.size() >= getSelectLimit()) {
						int resId = R.string.wt_select_max_pic_size_limit_text4_photo;
						if (mediaType != null
								&& mediaType.equals("media_type_video"))
							resId = R.string.wt_select_max_pic_size_limit_text4_video;
						new ToastBuilder(this).setMessage(getString(resId, getSelectLimit())).show(
								Toast.LENGTH_SHORT);
						return;
					}
				} else {
					// Every other key only checks the count. With getSelectLimit at 0 this always
					// fails.
					if (this.selectedItems.size() >= getSelectLimit()) {
						int resId = R.string.sync_disk_upload_max_limit_text2_photo;
						if (mediaType != null
								&& mediaType.equals("media_type_video"))
							resId = R.string.sync_disk_upload_max_limit_text2_video;
						new ToastBuilder(this).setMessage(getString(resId, getSelectLimit())).show(
								Toast.LENGTH_SHORT);
						return;
					}
				}
				// The icon is marked only after all limit checks pass, so a refused tap leaves the
				// tile unchanged.
				viewHolder.selectIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.wifi_body_checked));
				viewHolder.selectIcon.setTag(Boolean.TRUE);
				adapter.select(position);
				MediaItem item = mediaItems.get(position);
				if (!selectedItems.contains(item)) {
					selectedItems.add(item);
					updateSelectedCount();

				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Sums the sizes of the selected items, counting null entries as 0, and logs the total in
	 * readable form.
	 */
	private long getSelectedSize() {
		long size = 0;
		for (int i = 0; i < selectedItems.size(); i++) {
			MediaItem item = selectedItems.get(i);
			size += (item != null ? item.size : 0L);
		}
		String msg = "selectFileSiZe="
				+ SizeFormatter.format(size);
		LoggerFactory.getLogger("QQDiskSelectPhotoActivity").info(msg);
		return size;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int startPos, int showCnt,
			int totalCnt) {
		// Passes the visible range to the adapter on every scroll callback.
		adapter.updateVisibleRange(startPos, showCnt, totalCnt);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ok_one:
		case R.id.ok:
			LoggerFactory.getLogger(SelectPhotoActivity.class.getName()).info(
					"seleted :" + selectedItems.size());

			if (selectedItems.size() > 0) {
				String fromKey = getIntent().getStringExtra(
						"fromKey");
				if (null == fromKey)
					fromKey = "";
				if (fromKey.equals("_ps")) {
					// For "_ps", a selection of 200 or more made within 10 seconds of the last
					// large submit opens a confirmation dialog and returns without finishing. What
					// happens next is left to the two dialog listeners.
					if (selectedItems.size() >= 200) {
						if (System.currentTimeMillis() - lastSubmitTime < 10 * 1000) {
							// The dialog is not shown on an activity that is already finishing,
							// because it would have no live window to attach to.
							if (this.isFinishing() == false) {
								DialogHelper
										.createDialog(this,
												this.getString(R.string.ps_dlg_add_photo_title),
												this.getString(R.string.ps_dlg_add_photo_comfirm),
												this.getString(R.string.ps_dlg_chmode_no),
												this.getString(R.string.ps_dlg_chmode_yes),
												new ConfirmPhotoListener(this),
												new CancelPhotoListener(this))
										.show();
							}
							return;
						}
					}

					finishWithSelection();
				} else {
					finishWithSelection();
				}
			} else {
				int resId = R.string.choose_no_photos_text;
				if (mediaType != null
						&& mediaType.equals("media_type_video"))
					resId = R.string.choose_no_video_text;
				new ToastBuilder(this).setMessage(getString(resId)).show(Toast.LENGTH_SHORT);
			}
			break;
		case R.id.select_all:
			if (mediaItems.size() > 0) {
				Button selectAll = (Button) v;
				// The button's tag toggles between select all and clear. A missing tag counts as
				// not selected.
				Boolean selected = (Boolean) v.getTag();
				if (selected == null)
					selected = false;
				if (selected) {
					this.selectedItems.clear();
					updateSelectedCount();
					adapter.clearSelection();
					adapter.notifyDataSetChanged();
					selectAll.setTag(false);
					selectAll.setText(R.string.select_all);
				} else {
					selectAll();
					v.setTag(true);
					selectAll.setText(R.string.un_select_all);
				}
			} else {
				int resId = R.string.act_select_file_empty_pic;
				if (mediaType != null
						&& mediaType.equals("media_type_video"))
					resId = R.string.act_select_file_empty_video;
				new ToastBuilder(this).setMessage(getString(resId)).show(Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stamps lastSubmitTime before building the result, so a second large "_ps" submit right
	 * afterward asks for confirmation.
	 */
	final void finishWithSelection() {
		String fromKey = getIntent().getStringExtra("fromKey");
		if (null == fromKey)
			fromKey = "";
		if (fromKey.equals("_ps")) {
			if (selectedItems.size() >= 200)
				lastSubmitTime = System.currentTimeMillis();
		}
		ArrayList<String> result = new ArrayList<String>();
		fromKey = getIntent().getStringExtra("fromKey");
		if (null == fromKey)
			fromKey = "";
		// "_ps" receives media store ids as strings, and every other key receives file paths.
		// Either list keeps the order in which items were selected.
		if (fromKey.equals("_ps")) {
			for (MediaItem item : selectedItems) {
				result.add(String.valueOf(item.id));
			}
		} else {
			for (MediaItem item : selectedItems) {
				result.add(item.path);
			}

		}
		setResult(RESULT_OK, new Intent().putExtra("SELECTED_MEDIA",
				result));

		finish();

	}

	/**
	 * Matches the public void name(View) form that a layout's android:onClick handler needs, and
	 * does nothing when called.
	 */
	public void doNothing(View v) {
	}

}
