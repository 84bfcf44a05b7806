/*
 * Lists the device's photo albums and opens NotePickerPhotoActivity for the tapped album, passing
 * its bucket id and the "no_copy" flag received here. GalleryLoader builds the album list off the
 * main thread by asking PhotoPicker for buckets and merging repeats by bucket id; its result
 * refills the adapter. A loading dialog shown at start is dismissed through message 1 on the
 * activity handler, no sooner than 500 ms after loading began. When the album screen returns
 * RESULT_OK for request 1000, its data is passed back unchanged and this screen finishes.
 */
package com.qq.qcloud.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.picker.GalleryAdapter;
import app.image4.ScrollPauseListener;
import com.qq.qcloud.picker.PhotoPicker;
import com.qq.qcloud.picker.PhotoPicker.BucketItem;
import com.qq.qcloud.utils.AsyncLoader;

import java.util.ArrayList;
import java.util.List;

public class NotePickerGalleryActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<List<BucketItem>>,
		AdapterView.OnItemClickListener{
	private ListView listView;
	private GalleryAdapter pickerAdapter;
	private View emptyView;
	/**
	 * Set when loading starts; onLoadFinished measures from it to hold the dialog for the minimum
	 * time.
	 */
	private long startTimeMillis = 0l;
	/**
	 * Never read here except to forward it to the album screen.
	 */
	private boolean noCopy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_gallery);
		setTitleText(getString(R.string.gallery_title));

		noCopy = getIntent().getBooleanExtra("no_copy",false);

		initViews();
		getSupportLoaderManager().initLoader(0,null,this);
		// restartLoader discards any loader kept from before, so each onCreate starts a fresh
		// bucket query.
		getSupportLoaderManager().restartLoader(0, null, this);
		startTimeMillis = System.currentTimeMillis();
		showLoadingDialog("");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The scroll listener is bound on every resume, not once in initViews.
		bindScrollListener();
	}

	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
			// Message 1 is sent only by onLoadFinished, immediately or delayed.
			case 1:
				dismissLoadingDialog();
				break;

			default:
				break;
		}
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		pickerAdapter = new GalleryAdapter();
		listView.setAdapter(pickerAdapter);
		listView.setOnItemClickListener(this);
		emptyView = findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped entirely, without reaching the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1000:
					setResult(RESULT_OK, data);
					finish();
					break;

				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}

	private void bindScrollListener() {
		listView.setOnScrollListener(new ScrollPauseListener(pickerAdapter, false, true));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BucketItem item = pickerAdapter.getBucket(position);
		// getBucket can return null, and a null item opens nothing.
		if (item != null) {
			openBucket(item.bucketId);
		}
	}

	private void openBucket(String album) {
		Intent intent = new Intent(this, NotePickerPhotoActivity.class);
		intent.putExtra("no_copy", noCopy);
		intent.putExtra("bucket_id", album);
		startActivityForResult(intent, 1000);
	}

	@Override
	public Loader<List<BucketItem>> onCreateLoader(int id, Bundle args) {
		return new GalleryLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<BucketItem>> loader,
						 List<BucketItem> data) {
		pickerAdapter.clear();
		pickerAdapter.addAll(data);
		pickerAdapter.notifyDataSetChanged();

		if(pickerAdapter.isEmpty())
			emptyView.setVisibility(View.VISIBLE);
		else
			emptyView.setVisibility(View.GONE);

		// keep the loading dialog visible for at least 500 ms
		long dt = System.currentTimeMillis()-startTimeMillis;
		// Example: a load that took 200 ms delays the dismiss message by 300 ms, while one that
		// took 800 ms sends it at once.
		if(dt>500)
			getHandler().sendEmptyMessage(1);
		else
			getHandler().sendEmptyMessageDelayed(1, 500-dt);
	}

	@Override
	public void onLoaderReset(Loader<List<BucketItem>> loader) {
		pickerAdapter.clear();
		pickerAdapter.notifyDataSetChanged();
	}

	/**
	 * Static, so the loader holds no implicit reference to the activity beyond the context passed
	 * to AsyncLoader.
	 */
	private static class GalleryLoader extends AsyncLoader {

		/**
		 * Returned as-is by loadItems, so callers receive this same list instance.
		 */
		private List<BucketItem> items = new ArrayList<BucketItem>();

		public GalleryLoader(Context context) {
			super(context);
		}

		@Override
		protected void onLoaderStarted() {
			startLoad();
		}

		public List<BucketItem> loadItems() {

			// PhotoPicker may report buckets in several batches, each merged through addItem;
			// isCancelled lets the scan check whether the load was cancelled.
			PhotoPicker.queryBuckets(new PhotoPicker.ScanCallback() {

				@Override
				public void onBucketsFound(List<BucketItem> list) {
					for (BucketItem item : list) {
						addItem(item);
					}
				}

				@Override
				public void onComplete() {
				}

				@Override
				public boolean isCancelled() {
					return isLoadCancelled();
				}
			});

			return items;
		}

		@Override
		public Object loadData() {
			return loadItems();
		}

		public void addItem(BucketItem item) {
			// Repeat reports of one bucket update the earlier entry in place and keep its
			// position. For example, counts 10 and then 12 for the same id leave one entry with
			// count 12.
			BucketItem existItem = findItemByBucket(item.bucketId);
			if (existItem != null) {
				existItem.count = item.count;
				existItem.cover = item.cover;
			} else {
				items.add(item);
			}
		}

		public BucketItem findItemByBucket(String bucketId) {
			// A null bucketId never matches, so addItem appends such an item as a new entry every
			// time.
			if (bucketId != null) {
				// Scans a copy, so a change to items during the search cannot disturb the loop.
				List<BucketItem> tmpItems = new ArrayList<BucketItem>();
				tmpItems.addAll(items);
				for (int i = 0; i < tmpItems.size(); i++) {
					BucketItem item = tmpItems.get(i);
					if (item != null && item.bucketId != null && item.bucketId.equals(bucketId)) {
						return item;
					}
				}
			}
			return null;
		}
	}
}
