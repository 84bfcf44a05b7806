/*
 * Shows a grid of photos from an optional "bucket_id" extra and returns the path of the one photo
 * the user picks as the "IMAGE_PATH" result. In onCreate, a loader is started. On a background
 * thread it calls loadPhotos, whose PhotoPicker callback appends each found item to
 * selectedPhotos. onLoadFinished then hands that list to the adapter and posts message 2000 so
 * handleMsg dismisses the loading dialog. Taps go to the adapter, and the OK button is enabled
 * only while the adapter reports a selected photo. On OK with "no_copy", the original path is
 * returned. Otherwise a HandlerAsyncTask copies the file into a note cache file and returns the
 * copy's path.
 */
package com.qq.qcloud.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.activity.BaseFragmentActivity;
import app.image4.ScrollPauseListener;
import com.qq.qcloud.picker.PhotoPicker;
import com.qq.qcloud.picker.PhotoPicker.PhotoItem;
import com.qq.qcloud.picker.PhotoPicker.PhotoPickCallback;
import com.qq.qcloud.utils.AsyncLoader;
import com.qq.qcloud.utils.FileUtils;
import com.qq.qcloud.utils.HandlerAsyncTask;

import app.note.NoteCacheUtil;
import task.TaskRunner.TaskContext;

import java.io.File;
import java.util.ArrayList;

public class NotePickerPhotoActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Void>,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private View okButton;

    private GridView photoGrid;
    private NotePhotoAdapter photoAdapter;

    /**
     * Passed unchanged to PhotoPicker.scanPhotos as its size argument; nothing in this class
     * changes it.
     */
    private long maxImageSize = 10 * 1024;
    /**
     * Written by scan callbacks on the loader's background thread and read by the adapter once
     * loading finishes; loadPhotos swaps in a fresh list on every load.
     */
    private ArrayList<PhotoItem> selectedPhotos;

    /**
     * Read from the "no_copy" extra; when true, a non-empty selected path is returned as is,
     * without a copy.
     */
    private boolean noCopy;

    public NotePickerPhotoActivity() {
        selectedPhotos = new ArrayList<PhotoItem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> bucketIdList = getBucketIdList();

        noCopy = getIntent().getBooleanExtra("no_copy", false);

        setContentView(R.layout.activity_note_select_photo);
        setTitleText(R.string.picker_photo_title);

        initViews();

        Bundle params = new Bundle();
        params.putStringArrayList("data", bucketIdList);
        // Calling restartLoader right after initLoader discards any loader already kept under id
        // 0, so a fresh scan of the current bucket runs each time the activity is created.
        getSupportLoaderManager().initLoader(0, params, this);
        getSupportLoaderManager().restartLoader(0, params, this);

        // The dialog stays up until onLoadFinished posts message 2000, which handleMsg turns into
        // dismissLoadingDialog.
        showLoadingDialog("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // destroy the loader only when the activity is really finishing
        if (isFinishing()) {
            getSupportLoaderManager().destroyLoader(0);
        }
    }

    /**
     * A missing "bucket_id" extra yields an empty list rather than null, so the loader and the
     * scanner always receive a list.
     */
    private ArrayList<String> getBucketIdList() {
        String bucketId = getIntent().getStringExtra("bucket_id");
        ArrayList<String> bucketIdList = new ArrayList<String>();
        if (bucketId != null) {
            bucketIdList.add(bucketId);
        }
        return bucketIdList;
    }

    private void initViews() {
        photoGrid = (GridView) findViewById(R.id.grid_view);
        photoGrid.setOnItemClickListener(this);
        photoAdapter = new NotePhotoAdapter(this);
        photoGrid.setOnScrollListener(new ScrollPauseListener(photoAdapter, false, true));
        photoGrid.setAdapter(photoAdapter);

        // OK button
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        // Run once before anything is picked, so the button starts disabled.
        updateOkButton();

    }

    /**
     * Called by PhotoListLoader on its background thread; the new list is filled entirely through
     * the pickPhotos callback.
     */
    private void loadPhotos(ArrayList<String> buckeData) {
        selectedPhotos = new ArrayList<PhotoItem>();
        pickPhotos(buckeData);
    }

    private void refreshAdapter() {
        photoAdapter.setPhotos(selectedPhotos);
        updateEmptyView();
    }

    private void updateEmptyView() {
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        // Checked after setPhotos, so the count reflects the list just loaded; INVISIBLE hides the
        // message but keeps its layout space.
        if (photoAdapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void updateOkButton() {
        okButton.setEnabled(getSelectedPath() != null);
    }

    private String getSelectedPath() {
        PhotoItem picked = photoAdapter.getSelectedPhoto();
        return picked == null ? null : picked.path;
    }

    @SuppressWarnings("unchecked")
    private void pickPhotos(final ArrayList<String> selectedBucketIds) {
        // Each photo the scanner reports is appended to selectedPhotos in the order it is
        // reported.
        PhotoPicker.scanPhotos(selectedBucketIds, false, false, maxImageSize, new PhotoPickCallback() {
            @Override
            public void onPhotoFound(PhotoItem item) {
                selectedPhotos.add(item);
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // 2000 is sent only by onLoadFinished, so this closes the initial loading dialog;
            // other messages are ignored.
            case 2000:
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // The adapter records which item is chosen, and the OK state is recomputed after every tap
        // so it always follows the adapter's selection.
        photoAdapter.selectItem(adapterView, view, index);
        updateOkButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_ok) {
            final String path = getSelectedPath();

            // With "no_copy" and a non-empty path the result is returned at once; every other case
            // falls through to the background copy below.
            if (!TextUtils.isEmpty(path) && noCopy) {
                Intent data = new Intent();
                data.putExtra("IMAGE_PATH", path);
                setResult(RESULT_OK, data);
                finish();
                return;
            }

            showLoadingDialog(getString(R.string.note_image_saving));
            HandlerAsyncTask.execute(new HandlerAsyncTask(getHandler()) {
                @Override
                protected Object doInBackground(TaskContext hc) {
                    return saveImage(hc);
                }

                @Override
                protected void onPostExecute(TaskContext hc, Object result) {
                    showSaveResult(hc, (String) result);
                }

                // Reads the selection again at save time and copies it into a new file from
                // NoteCacheUtil for the current uin. If the copy fails, the target is deleted so
                // no partial file is left, and "" is returned as the failure signal.
                protected String saveImage(TaskContext hc) {
                    String srcPath = getSelectedPath();
                    File file = NoteCacheUtil.createImageFile(getUin());

                    boolean copySuc = FileUtils.copy(new File(srcPath), file);
                    if (copySuc) {
                        return file.getAbsolutePath();
                    } else {
                        file.delete();
                    }

                    return "";
                }

                // Runs through the handler after the copy. A null or "" result shows a failure
                // bubble and keeps the activity open for another try; otherwise the copy's
                // absolute path becomes "IMAGE_PATH".
                protected void showSaveResult(TaskContext hc, String result) {
                    dismissLoadingDialog();
                    if (result == null || result.equals("")) {
                        showBubble(R.string.note_image_save_failed);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("IMAGE_PATH", result);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public Loader<Void> onCreateLoader(int cookie, Bundle params) {
        ArrayList<String> bucketData = new ArrayList<String>();
        // With null params the loader scans with an empty bucket list.
        if (params != null) {
            bucketData = params.getStringArrayList("data");
        }
        return new PhotoListLoader(this, bucketData);
    }

    @Override
    public void onLoadFinished(Loader<Void> loader, Void data) {
        // The list built on the background thread reaches the adapter here; only after that is the
        // loading dialog dismissed through the handler.
        refreshAdapter();
        getHandler().sendEmptyMessage(2000);
    }

    @Override
    public void onLoaderReset(Loader<Void> loader) {
        selectedPhotos.clear();
    }

    /**
     * Produces no value of its own (Void); its work is the side effect of filling the activity's
     * selectedPhotos through loadPhotos.
     */
    private static class PhotoListLoader extends AsyncLoader {
        private ArrayList<String> mBucketData;
        private NotePickerPhotoActivity activity;

        public PhotoListLoader(NotePickerPhotoActivity activity, ArrayList<String> bucketData) {
            super(activity);
            this.activity = activity;
            this.mBucketData = bucketData;
        }

        public Void loadInBackground() {
            activity.loadPhotos(mBucketData);
            return null;
        }

        @Override
        protected void onLoaderStarted() {
            super.onLoaderStarted();
            startLoad();
        }

        @Override
        public Object loadData() {
            // Delegates, so this entry point and loadInBackground run the same scan.
            return loadInBackground();
        }
    }

}
