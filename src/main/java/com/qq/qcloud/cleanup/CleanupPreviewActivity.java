/*
 * Shows full-screen, swipeable previews of local media for cleanup, with checks for selecting
 * items and a way to delete the one on screen. The caller puts the full item list and the selected
 * list into the application's event tracker under keys 2 and 3, then starts this activity with the
 * index to open; onCreate reads them back. Deletions and selection changes edit those same lists,
 * and every exit through finishWithResult writes them back before the result is set.
 * PreviewAdapter and PreviewFragment read the host's items list each time a page view is built, so
 * pages follow the list as it shrinks.
 */
package com.qq.qcloud.cleanup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.utils.FileIntent;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.widget.AnimateCheckBox;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouch;
import com.qq.qcloud.widget.imageviewtouch.ImageViewTouchBase;
import com.qq.qcloud.widget.ListGridAdapter.DataItem;
import com.qq.qcloud.widget.viewpager.ImageViewTouchViewPager;

import app.picker.MediaStoreHelper.MediaItem;
import app.picker.MediaStoreHelper.VideoEntity;
import app.provider.UserActivityTracker;
import ui.dialog.AlertDialogFragment;
import storage.PathUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CleanupPreviewActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {
	/**
	 * The caller must already have stored the lists under tracker keys 2 and 3, or onCreate closes
	 * at once; req is the request code that comes back with RESULT_OK or RESULT_CANCELED.
	 */
	public static void start(Activity activity, int curItem, int req) {
		Intent intent = new Intent(activity, CleanupPreviewActivity.class);
		intent.putExtra("cur_item", curItem);
		activity.startActivityForResult(intent, req);
	}

	/**
	 * Writes back the same list objects read in onCreate, so the caller sees any items removed or
	 * selected here.
	 */
	public final void persistSelection() {
		VelneliaApplication.getInstance().getEventTracker().put(3, selectedItems);
		VelneliaApplication.getInstance().getEventTracker().put(2, items);
	}

	public final void bindTitleViews() {
		titleText = (TextView) findViewById(R.id.title_text);
		selectCheck = (AnimateCheckBox) findViewById(R.id.select_state);
	}

	public final void initViews() {
		viewPager = (ImageViewTouchViewPager) findViewById(R.id.view_pager);
		// The 5 dp gap between pages is converted to pixels for the current screen density.
		viewPager.setPageMargin(UIHelper2.dpToPx(this, 5.0F));
		uploadButton = (LinearLayout) findViewById(R.id.upload_btn);
		okText = (TextView) findViewById(R.id.text_ok);
		okText.setText(R.string.clean_this_photo);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		MediaItem item = (MediaItem) items.get(position).payload;
		// Position is zero-based, so position 0 of 5 items shows "1/5".
		titleText.setText((position + 1) + "/" + items.size());
		// The check box mirrors whether the list holds this DataItem, found with List.contains.
		if (selectedItems.contains(items.get(position))) {
			selectCheck.check();
		} else {
			selectCheck.uncheck();
		}
	}

	public void onClickBack(View view) {
		finishWithResult(RESULT_CANCELED);
	}

	public void showConfirmDialog() {
		// The ids 1 and 12 come back to onDialogClick as taskId, and only 12 deletes.
		AlertDialogFragment fragment = new AlertDialogFragment.Builder().setMessage(getString(R.string.clean_tip_single))
				.setNegativeId(1).setPositiveId(12).build();
		fragment.show(getSupportFragmentManager(), "cleanuppreviewactivity");
	}

	/**
	 * The file is first renamed to its path plus ".temp" and that copy is deleted; if the rename
	 * fails, the original is deleted directly. Both paths are reported to PathUtils because either
	 * name may be the one that existed last.
	 */
	public final void deleteCurrent() {
		int index = viewPager.getCurrentItem();
		DataItem item = items.get(index);
		MediaItem mediaItem = (MediaItem) item.payload;
		File file = new File(mediaItem.path);
		File tmp = new File(file.getAbsolutePath() + ".temp");
		boolean res = file.renameTo(tmp);
		if (!res) {
			tmp = file;
		}
		if (FileUtils2.deleteFile(tmp)) {
			Set<String> paths = new HashSet<String>();
			paths.add(file.getAbsolutePath());
			paths.add(tmp.getAbsolutePath());
			PathUtils.notifyPathsDeleted(paths);
			// Removing from both lists before notifyDataSetChanged means every page rebuilt here
			// already sees the shorter list.
			items.remove(index);
			selectedItems.remove(item);
			pagerAdapter.notifyDataSetChanged();
			if (items.isEmpty()) {
				finishWithResult(RESULT_OK);
			} else {
				onPageSelected(viewPager.getCurrentItem());
				// Example with 5 items: deleting index 4 leaves 4, and 5 >= 4 gives "4/4".
				// Deleting index 1 gives "2/4", the item that slid into index 1.
				if (index + 1 >= items.size()) {
					titleText.setText(items.size() + "/" + items.size());
				} else {
					titleText.setText((index + 1) + "/" + items.size());
				}
			}
			// Removes the MediaStore image row whose _data column equals the original path; this
			// still runs after the last item closes the screen.
			VelneliaApplication.getInstance().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?", new String[] { file.getAbsolutePath() });
		} else {
			showBubbleFail(R.string.delete_failed);
		}
	}

	public void onClickCheck(View view) {
		toggleSelection(true);
	}

	/**
	 * Passing true toggles the current item. Passing false only ever adds it, so a selected item
	 * stays selected.
	 */
	public final void toggleSelection(boolean forceSelect) {
		int curItem = viewPager.getCurrentItem();
		DataItem dataItem = items.get(curItem);
		if (selectedItems.contains(dataItem)) {
			if (forceSelect) {
				selectedItems.remove(dataItem);
				selectCheck.uncheck();
			}
		} else {
			selectedItems.add(dataItem);
			selectCheck.animateCheck();
		}
	}

	public final void finishWithResult(int result) {
		// Saving first is what lets the caller's result handler see the edited lists.
		persistSelection();
		setResult(result);
		finish();
	}

	public void onClickOk(View view) {
		// With nothing selected, the current item is selected before the dialog is shown. The
		// confirmed delete always acts on the page on screen.
		if (selectedItems.isEmpty()) {
			toggleSelection(false);
		}
		showConfirmDialog();
	}

	@Override
	public boolean onDialogClick(int taskId, Bundle data) {
		switch (taskId) {
		case 1:
			break;
		case 12:
			deleteCurrent();
			break;
		}
		// Returns false for both ids.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewNoTitle(R.layout.activity_cleanup_preview);
		initViews();
		bindTitleViews();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Half the screen size in pixels, e.g. 1080 wide gives 540, kept in static fields shared
		// by all instances.
		halfWidth = metrics.widthPixels / 2;
		halfHeight = metrics.heightPixels / 2;

		items = (ArrayList<DataItem>) VelneliaApplication.getInstance().getEventTracker().get(2);
		selectedItems = (ArrayList<DataItem>) VelneliaApplication.getInstance().getEventTracker().get(3);
		int curItem = getIntent().getIntExtra("cur_item", 0);
		// These early exits call finish() directly, so neither persistSelection nor setResult
		// runs.
		if (items == null || selectedItems == null || items.size() == 0 || curItem >= items.size()) {
			finish();
		} else {
			pagerAdapter = new PreviewAdapter(getSupportFragmentManager(), this);
			viewPager.setOnPageChangeListener(this);
			viewPager.setAdapter(pagerAdapter);
			viewPager.setCurrentItem(curItem);
			// ViewPager does not report a page selection when the index stays at 0, so the title
			// and check box are filled in here.
			if (curItem == 0) {
				onPageSelected(0);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent e) {
		// Every key-up is consumed by returning true; only back closes the screen, as a cancel.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finishWithResult(RESULT_CANCELED);
		}
		return true;
	}

	@Override
	public void onUserInteraction() {
		UserActivityTracker.recordInteraction();
		super.onUserInteraction();
	}

	public TextView titleText;
	public AnimateCheckBox selectCheck;
	public ImageViewTouchViewPager viewPager;
	public LinearLayout uploadButton;

	public TextView okText;
	public ArrayList<DataItem> items;
	public ArrayList<DataItem> selectedItems;
	public PreviewAdapter pagerAdapter;

	public static int halfWidth;
	public static int halfHeight;

	/**
	 * The activity is held weakly, and getCount returns 0 once it is gone or has no list.
	 */
	public static class PreviewAdapter extends FragmentPagerAdapter {
		public WeakReference<CleanupPreviewActivity> activityRef;

		public PreviewAdapter(FragmentManager fm, CleanupPreviewActivity activity) {
			super(fm);
			this.activityRef = new WeakReference<CleanupPreviewActivity>(activity);
		}

		@Override
		public int getCount() {
			CleanupPreviewActivity ac = activityRef.get();
			return ac != null && ac.items != null ? ac.items.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			return PreviewFragment.newInstance(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page view on notifyDataSetChanged, so
			// each page reads its position again from the shortened list.
			return POSITION_NONE;
		}

	}

	public static class PreviewFragment extends Fragment {
		/**
		 * The position is stored in the arguments Bundle, so a fragment the system recreates keeps
		 * it.
		 */
		public static PreviewFragment newInstance(int position) {
			PreviewFragment ret = new PreviewFragment();
			Bundle bundle = new Bundle();
			bundle.putInt(KEY_POSITION, position);
			ret.setArguments(bundle);
			return ret;
		}

		private static final String KEY_POSITION = "KEY_POSITION";

		public final CleanupPreviewActivity getHostActivity() {
			return (CleanupPreviewActivity) getActivity();
		}

		public final int getPosition() {
			return getArguments().getInt(KEY_POSITION, 0);
		}

		public static CleanupPreviewActivity getHost(PreviewFragment f) {
			return f.getHostActivity();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.document_preview_item, container, false);
			final ImageViewTouch image = (ImageViewTouch) v.findViewById(R.id.imageView);
			image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			v.setTag(image);
			final ArrayList<DataItem> items = CleanupPreviewActivity.getItems(getHostActivity());
			final int position = getPosition();
			// Guards against a page whose position is past the end of the list after a deletion.
			if (items != null && items.size() > position) {
				MediaItem mediaItem = (MediaItem) items.get(position).payload;
				final View playIcon = v.findViewById(R.id.large_play_btn);
				// Type 2 items are cast to VideoEntity and get a play button that opens path3 with
				// a system app; every other type hides the button.
				if (mediaItem.type == 2) {
					final String videoPath = ((VideoEntity) mediaItem).path3;
					playIcon.setVisibility(View.VISIBLE);
					playIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							FileIntent.openFileWithSystemApp(getHost(PreviewFragment.this), videoPath);
						}
					});
				} else {
					playIcon.setVisibility(View.GONE);
				}

				// Loading uses the same default photo as both placeholder and fallback.
				image.setAtMost(1024)
						.setLoadingImage(R.drawable.common_default_photo_150)
						.setFallbackRes(R.drawable.common_default_photo_150).setImagePath(mediaItem.path);
			}
			return v;
		}

	}

	public static ArrayList<DataItem> getItems(CleanupPreviewActivity activity) {
		return activity.items;
	}
}
