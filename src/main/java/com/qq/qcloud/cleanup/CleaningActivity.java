/*
 * Shows a cleaning screen that deletes the image files passed to start, with a card animation and
 * a progress circle showing the bytes freed. start hands the paths over through the event tracker
 * and the total size through an intent extra, and onCreate loads both. When the card's show-up GIF
 * completes, startCleaning runs the deletion on a background job, adding freed bytes to dataSize
 * and posting progress to the UI thread. On Android Q and older, files are deleted directly and
 * their MediaStore rows removed. On newer systems the matching MediaStore URIs are gathered and
 * deleted in one consent request, whose result arrives in onActivityResult. SizeUpdateHandler
 * polls the circle every 50 ms to show the megabytes freed.
 */
package com.qq.qcloud.cleanup;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.helper.UIHelper2;
import com.qq.qcloud.report.ReportDispatcher;
import com.qq.qcloud.utils.AsyncJob;
import com.qq.qcloud.utils.FileUtils2;
import com.qq.qcloud.utils.LogUtils;
import com.qq.qcloud.utils.WeakRefHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.provider.ContentQueryHelper;
import app.provider.UserActivityTracker;

import storage.PathUtils;

import app.collect.CursorUtils;

import task.TaskRunner;

public class CleaningActivity extends BaseFragmentActivity implements ProgressCircle.ProgressListener {

    /**
     * Intent extra key under which start passes the expected total bytes; loadIntentData reads it
     * into targetSize.
     */
    public static String EXTRA_DATA_SIZE = "datasize";
    public CardView cardView;
    public TextView cleaningText;

    public TextView saveForYouText;
    public CleanupProgressCircle progressCircle;

    public TextView memoryText;
    public TextView mbText;
    /**
     * Filled by loadIntentData on the UI thread, then iterated by the background job in
     * startCleaning.
     */
    public List<String> filePaths = new ArrayList<>();
    /**
     * Expected total bytes: the denominator for the percentage in startCleaning and the scale in
     * SizeUpdateHandler; 0 turns off the loop's progress updates.
     */
    public long targetSize;
    /**
     * Bytes counted so far; the background job adds to it in deleteFile, and runnables posted to
     * the UI thread read it, hence volatile.
     */
    public volatile long dataSize;
    /**
     * Set by the cancel button; the job checks it before each file and once after the loop,
     * returning false when it is set.
     */
    public boolean cancelled = false;

    /**
     * MediaStore URIs gathered by deleteFile on newer systems, sent in one delete request after
     * the loop and cleared whether or not that request starts.
     */
    public final List<Uri> pendingUris = new ArrayList<>();

    public static void start(Activity from, ArrayList<String> filePath, long dataSize) {
        // The path list travels through the event tracker under key 23, which loadIntentData reads
        // back. A null list becomes an empty one, and a non-null list is copied so later changes
        // by the caller do not reach this screen.
        VelneliaApplication.getInstance().getEventTracker().put(23, (filePath == null) ? new ArrayList<String>(0) : new ArrayList<>(filePath));
        Intent intent = new Intent(from, CleaningActivity.class);
        intent.putExtra(EXTRA_DATA_SIZE, dataSize);
        from.startActivity(intent);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    public final void init() {
        // Replaces the right title button with Cancel, which flags the background job to stop and
        // closes the screen.
        setRightTextBtn(getString(R.string.cancel_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one startCleaning passes with the delete consent request;
        // RESULT_OK marks the circle successful, and any other result marks it failed.
        if (requestCode == 1) {
            LogUtils.logInfo("CleaningActivity", "onActivityResult, delete image resultCode:" + resultCode);
            progressCircle.markFinished(resultCode == Activity.RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaning);
        // Order matters: initViews sets up the views the other steps use, and loadIntentData fills
        // filePaths and targetSize, which startCleaning reads once the show-up animation
        // completes.
        init();
        initViews();
        loadIntentData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressCircle.stopSpin();
    }

    @Override
    public void onUserInteraction() {
        UserActivityTracker.recordInteraction();
        super.onUserInteraction();
    }

    public final int bytesToMb(long bytes) {
        // Integer division by 1048576 (1024 × 1024) truncates; for example 5,500,000 bytes gives
        // 5.
        return (int) (bytes / 1048576);
    }

    /**
     * Called from onShowUpFinished. It completes the circle's progress, starts SizeUpdateHandler
     * polling on the UI handler, and runs the deletion off the UI thread.
     */
    public void startCleaning() {
        ReportDispatcher.reportById(33018);
        progressCircle.completeProgress();
        getHandler().post(new SizeUpdateHandler(this));
        AsyncJob.execute(new AsyncJob<Boolean>() {
            @Override
            public Boolean doInBackground(TaskRunner.TaskContext taskContext) {
                Set<String> trashFilePath = new HashSet<>();
                try {
                    for (String path : filePaths) {
                        LogUtils.logInfo("CleaningActivity", " delete file " + path);
                        // Checked before each deletion, so a cancel stops the run before the next
                        // file is touched.
                        if (cancelled) {
                            return false;
                        }
                        deleteFile(path, trashFilePath);
                        // Views may only be changed on the UI thread, so the per-file text and
                        // progress update is posted to the handler.
                        CleaningActivity.this.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                cleaningText.setText(getString(R.string.cleaning) + ": " + path);
                                if (targetSize > 0) {
                                    // For example, dataSize of 30 MB against a targetSize of 120
                                    // MB gives 25; the targetSize check above avoids dividing by
                                    // zero.
                                    int progress = (int) (((double) dataSize / targetSize) * 100);
                                    progressCircle.setProgressValue(progress);
                                }
                            }
                        });
                    }
                    if (cancelled) {
                        return false;
                    }
                    // Newer systems need the user's consent to delete the collected media entries.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !pendingUris.isEmpty()) {
                        try {
                            // One request covers all gathered URIs, so the user confirms once; the
                            // outcome returns with request code 1 to onActivityResult.
                            PendingIntent intent = MediaStore.createDeleteRequest(VelneliaApplication.getInstance().getContentResolver(), pendingUris);
                            ActivityCompat.startIntentSenderForResult(CleaningActivity.this,
                                    intent.getIntentSender(), 1,
                                    null, 0, 0, 0, null);
                        } catch (Throwable throwable) {
                            LogUtils.logErrorThrowable("CleaningActivity", "startIntentSenderForResult failed", throwable);
                            progressCircle.markFinished(false);
                        } finally {
                            // Cleared in finally, so URIs from this run are not sent again even
                            // when starting the request failed.
                            pendingUris.clear();
                        }
                    }
                    return true;
                } catch (Exception e) {
                    LogUtils.logInfo("CleaningActivity", "delete failed" + e.toString());
                    // Any exception from the loop ends the run as a failure.
                    progressCircle.markFinished(false);
                    return false;
                } finally {
                    // Runs on every exit, including cancel and failure, so paths already removed
                    // are still reported; only the older-system branch of deleteFile adds to this
                    // set.
                    PathUtils.notifyPathsDeleted(trashFilePath);
                }
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext taskContext, Boolean aBoolean) {
                // Older systems have no consent step, so success is signalled here; on newer ones
                // it comes from onActivityResult when a request was launched, or from the failure
                // branches.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    progressCircle.markFinished(true);
                }
            }
        });
    }

    /**
     * Counts one image's size into dataSize, then either deletes it directly (Q and older) or
     * queues its MediaStore URI for the batch request. Entries are matched by exact DATA path in
     * the external images table only.
     */
    public final void deleteFile(String filePath, Set<String> trashFilePath) {
        ContentResolver resolver = VelneliaApplication.getInstance().getContentResolver();
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = new String[]{filePath};
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            File deleteFile = new File(filePath);
            // The size is read before deletion, while the file still has its length.
            if (deleteFile.exists()) {
                dataSize += deleteFile.length();
            }
            // Rename first so the deleted path is not reused by the file while it is being removed.
            File trashFile = new File(deleteFile.getAbsolutePath() + ".temp");
            File finalDeleteFile = deleteFile.renameTo(trashFile) ? trashFile : deleteFile;
            LogUtils.logInfo("CleaningActivity", "delete file : " + finalDeleteFile.getAbsolutePath());
            if (FileUtils2.delete(finalDeleteFile)) {
                LogUtils.logInfo("CleaningActivity", "dataSize == >" + dataSize);
                // On success, both the original and the renamed paths are recorded for
                // notifyPathsDeleted.
                trashFilePath.add(deleteFile.getAbsolutePath());
                trashFilePath.add(finalDeleteFile.getAbsolutePath());
            } else {
                dataSize -= deleteFile.length();
                LogUtils.logInfo("CleaningActivity", "delete failed ==> dataSize == >" + dataSize);
            }
            // The MediaStore row is removed by path whatever the outcome of the file deletion.
            VelneliaApplication.getInstance().getContentResolver().delete(queryUri, selection, selectionArgs);
        } else {
            Cursor cursor = null;
            try {
                cursor = ContentQueryHelper.query(resolver, queryUri,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE},
                        selection,
                        selectionArgs,
                        null);
                // Only the first matching row is used; when nothing matches, nothing is counted or
                // queued.
                if (cursor != null && cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    // The size comes from the SIZE column, since this branch never opens the file
                    // itself.
                    dataSize += size;
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    pendingUris.add(deleteUri);
                }
            } catch (Throwable throwable) {
                // A failed query marks the circle as failed but does not throw, so the loop
                // carries on with the next path.
                LogUtils.logErrorThrowable("CleaningActivity", "[deleteImageFromMediaStore] query failed", throwable);
                progressCircle.markFinished(false);
            } finally {
                CursorUtils.close(cursor);
            }
        }

    }


    /**
     * The card listener drives the whole flow. Show-up done starts the delete GIF and the
     * cleaning. Delete done moves to the dismiss GIF and the circle's entry animation if the
     * circle is ready, and otherwise stops the delete GIF.
     */
    public void initViews() {
        setTitleText(getString(R.string.clean_title));
        if (mCenterTitleView != null) {
            // Caps the centred title at 200 dp so a long title stays within that width.
            mCenterTitleView.setMaxWidth(UIHelper2.dpToPx(this, 200.0f));
        }
        setLeftBtnBg(0);
        progressCircle = (CleanupProgressCircle) findViewById(R.id.progress_circle);
        cardView = (CardView) findViewById(R.id.gif_show_card);
        cardView.showShowUpCard();
        cardView.setGifListener(new CardView.GifListener() {
            @Override
            public void onDeleteFinished() {
                if (progressCircle.isReady()) {
                    cardView.showDismissAnimation();
                    progressCircle.startEntryAnimation();
                } else {
                    cardView.stopDeleteAnimation();
                }
            }

            @Override
            public void onDismissFinished() {

            }

            @Override
            public void onShowUpFinished() {
                cardView.showDeleteAnimation();
                startCleaning();
            }
        });
        cleaningText = (TextView) findViewById(R.id.text_cleaning);
        saveForYouText = (TextView) findViewById(R.id.text_save_for_you);
        memoryText = (TextView) findViewById(R.id.text_memory);
        mbText = (TextView) findViewById(R.id.text_mb);
    }

    public final void loadIntentData() {
        if (getIntent() != null) {
            // Reads the list that start stored under key 23; if it is absent, filePaths is left as
            // it is, empty on a fresh screen.
            List<String> list = (List<String>) getApp().getEventTracker().get(23);
            if (list != null) {
                filePaths.clear();
                filePaths.addAll(list);
            }
            // Defaults to 0 when the extra is missing, which disables the progress percentage in
            // startCleaning.
            targetSize = getIntent().getLongExtra(EXTRA_DATA_SIZE, 0);
        }
        LogUtils.logInfo("CleaningActivity", "filePath : " + filePaths.toString());
    }

    /**
     * Applies each animated colour value to all three texts, so they change in step.
     */
    public void animateTextColors() {
        ColorAnimator.animateBlueToGreen(new ColorAnimator.ColorUpdateListener() {
            @Override
            public void onColorUpdate(ValueAnimator animation) {
                int colorValue = (Integer) animation.getAnimatedValue();
                saveForYouText.setTextColor(colorValue);
                mbText.setTextColor(colorValue);
                memoryText.setTextColor(colorValue);
            }
        });
    }

    @Override
    public void onProgressStart() {
    }

    @Override
    public void onProgressDone() {
        cleaningText.setText(R.string.clean_finished);
        // Swaps Cancel for a Finish button, which closes the screen without setting cancelled.
        setRightTextBtn(getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onColorAnimationStart() {
        // Called through the ProgressListener callback from the circle, which starts the text
        // colour animation.
        animateTextColors();
    }


    /**
     * Updates the megabyte text from the circle's progress, posting a fresh instance 50 ms later
     * on each run until progress reaches 100.
     */
    public static class SizeUpdateHandler extends WeakRefHandler {

        public SizeUpdateHandler(Object activity) {
            super(activity);
        }

        @Override
        public void onRun(Object wrapped) {
            CleaningActivity wrappedInstance = (CleaningActivity) wrapped;
            // Stops touching views once the activity is gone or finishing.
            if (wrappedInstance != null && !wrappedInstance.isFinishing()) {
                LogUtils.logInfo("CleaningActivity", "sizeSelfAddRunning -------");
                // Megabytes shown equal progress percent of targetSize; for example progress 40
                // with targetSize 262,144,000 bytes gives 104,857,600 bytes, shown as 100.
                int currentSize = wrappedInstance.bytesToMb(wrappedInstance.progressCircle.getProgress() * wrappedInstance.targetSize / 100);
                wrappedInstance.memoryText.setText(String.valueOf(currentSize));
                if (wrappedInstance.progressCircle.getProgress() < 100) {
                    wrappedInstance.getHandler().postDelayed(new SizeUpdateHandler(wrappedInstance), 50);
                }
                // Once the circle is ready, a value below 1 is shown as 1, so a finished run does
                // not read 0 MB.
                if (wrappedInstance.progressCircle.isReady()) {
                    if (currentSize < 1) {
                        wrappedInstance.memoryText.setText(String.valueOf(1));
                    }
                }
            }
        }
    }
}
