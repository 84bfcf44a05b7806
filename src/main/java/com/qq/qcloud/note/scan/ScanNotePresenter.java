/*
 * Holds the scan note's state for ScanNoteActivity and its ScanNoteFragment: the loaded note item
 * and its list of scan results. loadNote starts a NoteLoadTask on the application thread pool.
 * setScanResults and addResults change the list, refresh the fragment, rebuild the note's text
 * from the results and save them by the note's local id. notifyFinish and notifyVisibility reach
 * the activity only while its listeners are set and do nothing once they are cleared.
 */
package com.qq.qcloud.note.scan;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.ai.scan.presenter.ScanResult;

import app.action.FileSystemServiceHelper;
import app.note.NoteLoadTask;
import scan.ScanNoteFragment;

import java.util.ArrayList;
import java.util.List;

public class ScanNotePresenter {
    public ScanNoteFragment fragment;
    public ResultCallback callback;
    public ArrayList<ScanResult> scanResults;
    public ListItems.NoteItem noteItem;
    public FinishListener finishListener;
    public VisibilityListener visibilityListener;

    public ScanNotePresenter(ScanNoteFragment fragment, ResultCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /**
     * A null or empty key starts no task and returns false, which makes the activity finish.
     */
    public  boolean loadNote(String key){
        if (TextUtils.isEmpty(key)){
            return false;
        }
        VelneliaApplication.getInstance().getThreadPool().execute(new NoteLoadTask(fragment.getRootTitleBarActivity(), key, 20));
        return true;
    }

    /**
     * Needs noteItem to be set; the text is rebuilt from the whole new list before it is saved.
     */
    public void setScanResults(ArrayList<ScanResult> scanResults) {
        this.scanResults = scanResults;
        fragment.refreshResults();
        noteItem.content = noteItem.buildScanText(this.scanResults);
        FileSystemServiceHelper.updateScanNote(this.noteItem.localId,this.scanResults,null);
    }

    /**
     * Appends to the existing list, so scanResults must already be set; the rebuilt text covers
     * both old and new results.
     */
    public void addResults(List<ScanResult> rawResults) {
        scanResults.addAll(rawResults);
        fragment.refreshResults();
        noteItem.content = noteItem.buildScanText(scanResults);
        FileSystemServiceHelper.updateScanNote(this.noteItem.localId, scanResults,null);
    }

    public ListItems.NoteItem getNoteItem() {
        return noteItem;
    }

    public ArrayList<ScanResult> getScanResults() {
        return scanResults;
    }

    public interface ResultCallback {

    }

    public void goBack() {
        fragment.exitFragment();
    }

    public void dismiss() {
        fragment.dismissAllowingStateLoss();
    }

    public interface FinishListener {
        void onFinishRequested(int resultCode);
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void notifyFinish(int resultCode) {
        if (this.finishListener != null) {
            finishListener.onFinishRequested(resultCode);
        }
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Passes the inverse, so hidden true hides the add button.
     */
    public void notifyVisibility(boolean hidden) {
        if (this.visibilityListener != null) {
           visibilityListener.setAddButtonVisible(!hidden);
        }
    }

    public interface VisibilityListener {
        void setAddButtonVisible(boolean visible);
    }
}
