/*
 * Takes a snapshot of a ListView, writes it to an image file and reports the file path as the text
 * to share. The result is kept in resultPath and done, and init reuses it until a flag setter
 * changes a flag, which clears done. init maps vipFlag to saveAble, ownerFlag to showBubble and
 * savedFlag to forceRefresh. saveAble decides whether the file path is stored in savedPath and
 * passed to CursorUtils.scanFile, or kept in cachePath. Success and failure bubbles go to the host
 * fragment only while the weak reference still holds it.
 */
package com.qq.qcloud.share.creator;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.AsyncJob;

import app.collect.CursorUtils;
import app.image.ShareImageUtils;
import app.share4.ShareListener;
import app.share4.TextShareCreator;
import app.titlebar.TitleBarFragment;

import task.TaskRunner;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageSaveShareCreator extends TextShareCreator {

    /**
     * Held weakly so the creator does not keep the fragment alive; each use checks get() for null
     * first.
     */
    public WeakReference<TitleBarFragment> hostRef;

    public String cachePath;
    public String savedPath;
    public String resultPath;
    public boolean done;

    public boolean savedFlag;
    public boolean vipFlag;
    public boolean ownerFlag;

    public ListView listView;

    public ImageSaveShareCreator(ListView listView, WeakReference<TitleBarFragment> hostRef) {
        this.listView = listView;
        this.hostRef = hostRef;

        savedFlag = false;
        done = false;
        vipFlag = false;
        ownerFlag = false;
    }

    @Override
    public void init(int type, ShareListener<String> listener) {
        super.init(type, listener);
        // A finished result is reported again without taking a new snapshot.
        if (done) {
            notifySuccess(resultPath);
            return;
        }

        saveImage(vipFlag, ownerFlag, savedFlag);
    }

    public final void saveImage(final boolean saveAble, final boolean showBubble, final boolean forceRefresh) {
        String savedPath4Reuse = null;
        // Picks the file to reuse. saveAble uses only savedPath; otherwise savedPath is used if it
        // is non-empty, else cachePath. Example: saveAble false, savedPath empty, cachePath
        // pointing to an existing file, forceRefresh false gives that cachePath as the result.
        if (saveAble) {
            savedPath4Reuse = this.savedPath;
        } else if (!TextUtils.isEmpty(this.savedPath)) {
            savedPath4Reuse = this.savedPath;
        } else {
            savedPath4Reuse = this.cachePath;
        }
        // When a reused file is reported here, no new snapshot is taken.
        if (!TextUtils.isEmpty(savedPath4Reuse) && new File(savedPath4Reuse).exists() && !forceRefresh) {
            if (showBubble) {
                if(hostRef.get() != null)
                	hostRef.get().showBubbleSucc(R.string.memory_image_save_suc);
            }
            this.resultPath = savedPath4Reuse;
            this.done = true;
            notifySuccess(savedPath4Reuse);
            return;
        }
        // The snapshot is taken on the calling thread. A null bitmap returns without notifying the
        // listener and leaves done unchanged.
        final Bitmap bitmap = ShareImageUtils.snapshotListView(listView, forceRefresh);
        if (null == bitmap) {
            return;
        }
        // The main-looper handler is passed to the job, and onPostExecute touches listener and
        // fragment callbacks from there.
        AsyncJob.execute(new AsyncJob<String>(new Handler(Looper.getMainLooper())) {
            @Override
            public String doInBackground(TaskRunner.TaskContext context) {
                String path = ShareImageUtils.saveBitmapToFile(bitmap, saveAble);
                // The bitmap is recycled right after writing, so it must not be used afterwards.
                bitmap.recycle();
                Log.i("AbsShareCreator", " filapath : " + path);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        if (saveAble) {
                            CursorUtils.scanFile(VelneliaApplication.getInstance(), path);
                        }
                        // The absolute path is stored in savedPath or cachePath so a later call
                        // can reuse the file without a new snapshot.
                        path = file.getAbsolutePath();
                        if (saveAble) {
                            ImageSaveShareCreator.this.savedPath = path;
                        } else {
                            ImageSaveShareCreator.this.cachePath = path;
                        }
                    }
                }
                return path;
            }

            @Override
            public void onPostExecute(TaskRunner.TaskContext context, String path) {
                // An empty path means the save failed. The listener then gets failDefault, and the
                // bubble shows the failure string through the same showBubbleSucc call.
                if (!TextUtils.isEmpty(path)) {
                    ImageSaveShareCreator.this.resultPath = path;
                    ImageSaveShareCreator.this.done = true;
                    notifySuccess(path);
                    if (showBubble) {
                        if(hostRef.get() != null)
                        	hostRef.get().showBubbleSucc(R.string.memory_image_save_suc);
                    }
                } else {
                    notifyDefaultFailure();
                    if (showBubble) {
                        if(hostRef.get() != null)
                        	hostRef.get().showBubbleSucc(R.string.memory_image_save_failed);
                    }
                }
            }
        });
    }

    private void notifyDefaultFailure() {
        failDefault();
    }

    public String getResultPath() {
        return resultPath;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Clears done only when the value really changes, so the next init saves again. Example: false
     * to true resets done; true to true keeps the cached result.
     */
    public void setVipFlag(boolean vipFlag) {
        if (this.vipFlag == vipFlag) {
            this.vipFlag = vipFlag;
        } else {
            this.vipFlag = vipFlag;
            this.done = false;
        }
    }

    /**
     * Same rule as setVipFlag: a changed savedFlag (forceRefresh) forces a new snapshot on the
     * next init.
     */
    public void setSavedFlag(boolean savedFlag) {
        if (this.savedFlag == savedFlag) {
            this.savedFlag = savedFlag;
        } else {
            this.savedFlag = savedFlag;
            this.done = false;
        }
    }

    /**
     * Same rule for ownerFlag, which only controls whether bubbles are shown.
     */
    public void setOwnerFlag(boolean ownerFlag) {
        if (this.ownerFlag == ownerFlag) {
            this.ownerFlag = ownerFlag;
        } else {
            this.ownerFlag = ownerFlag;
            this.done = false;
        }
    }
}
