/*
 * Shows one note either read-only, as HTML wrapped in an asset template and rendered in a WebView,
 * or editable in a RichTextBox, and switches between the two modes. onActivityCreated takes the
 * item from the host activity, and initContent opens edit mode when the item id is -1 and view
 * mode otherwise; switchToEditMode and switchToViewMode move content between the two views through
 * mNoteItem.comment. Saving goes through saveNote to ExploreNotifier, while a timer stores a draft
 * of the editor HTML every 15 seconds. Background jobs build the editor spans and the page, then
 * fetch remote images; download callbacks wait on mLoadingLock until the page has loaded, then
 * post a message whose JavaScript swaps each image source for its local file.
 */
package com.qq.qcloud.activity.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.activity.BaseFragmentActivity;
import com.qq.qcloud.activity.WebViewActivity;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.fragment.BaseWebViewFragment;
import com.qq.qcloud.helper.InputMethodUtil;
import com.qq.qcloud.meta.note.image.OnNoteImageDownloadListener;
import com.qq.qcloud.note.NoteContent;
import com.qq.qcloud.note.NoteEditActionBar;
import com.qq.qcloud.note.NoteFileUtils;
import com.qq.qcloud.note.NoteImagePreviewActivity;
import com.qq.qcloud.note.NotePickerGalleryActivity;
import com.qq.qcloud.note.NoteScrollView;
import com.qq.qcloud.note.OnSpanClickListener;
import com.qq.qcloud.note.RichTextBox;
import com.qq.qcloud.note.SimpleTextWatcher;
import com.qq.qcloud.note.download.NoteImageDownloadManager;
import com.qq.qcloud.note.download.NoteImageDownloader;
import com.qq.qcloud.note.style.CheckboxSpan;
import com.qq.qcloud.note.style.ImageSpan2;
import com.qq.qcloud.note.style.NoteObjectSpan;
import com.qq.qcloud.note.util.NumberUtils;
import com.qq.qcloud.note.web.JsBridgeChromeClient;
import com.qq.qcloud.ocr.AddAIActivity;
import com.qq.qcloud.provider.FileSystemContract;
import com.qq.qcloud.qpic.Qpic;
import com.qq.qcloud.service.ExploreNotifier;
import com.qq.qcloud.service.PackMap;
import com.qq.qcloud.service.ServiceCallback;
import com.qq.qcloud.utils.BackgroundTask;
import com.qq.qcloud.utils.ConfigUtils;
import com.qq.qcloud.utils.LogUtil;
import com.qq.qcloud.utils.Md5Utils;
import com.qq.qcloud.utils.Schema;
import com.qq.qcloud.utils.ThumbnailLoader;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import task.TaskRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Helpers called here without a definition, such as webView, getHandler, showBubbleFail, getUin
 * and the loading-dialog methods, come from BaseWebViewFragment or its ancestors. The
 * OnClickListener role only serves taps on the note container.
 */
public class ViewNoteFragment extends BaseWebViewFragment implements View.OnClickListener {
    private static final String TAG = "Note:ViewNoteFragment";

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");

    /**
     * Compared without regard to case with Build.MANUFACTURER in onProgressChanged, to decide
     * whether the window is redrawn once the page reaches 100 percent.
     */
    private static final String MANUFACTURE_MI = "Xiaomi";

    /**
     * Bundle key that keeps the camera's temp file path across activity recreation, so
     * REQUEST_CODE_TAKE_PICTURE can still find the file afterwards.
     */
    private static final String CACHE_KEY_PHOTO_PATH = "take_photo_path";

    /**
     * Message codes handled in handleMsg: this one carries a String[] of {remote URL, local path},
     * MSG_OPEN_LINK carries a URL string, MSG_VIEW_NOTE_IMG carries the image index in arg1 and
     * MSG_UPDATE_NOTE_UI carries nothing.
     */
    private static final int MSG_UPLOAD_IMG_SRC = 100;
    private static final int MSG_OPEN_LINK = 101;
    private static final int MSG_VIEW_NOTE_IMG = 102;
    private static final int MSG_UPDATE_NOTE_UI = 103;

    /**
     * Request codes matched in onActivityResult; any other code is passed to the superclass, but
     * only when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 1000;
    private static final int REQUEST_CODE_TAKE_PICTURE = 1001;
    private static final int REQUEST_CODE_ADD_OCR = 1002;

    /**
     * Checked in onImageSourceClick before a picker opens: with five image spans already in the
     * editor, the sixth request only shows a failure bubble.
     */
    private static final int MAX_IMAGE_COUNT = 5;

    /**
     * Separates the note id from the HTML in the stored draft; resumeFromDraft splits at the first
     * occurrence, so "42≠<p>hi</p>" yields id "42" and content "<p>hi</p>".
     */
    private static final String SPLIT_CHAR = "≠";

    private ViewGroup mWebContent;
    private EditText mNoteTitle;
    private View mLine;
    private View mRichTextContain;
    private RichTextBox mRichTextBox;
    private String mCurrentTitle;
    private NoteEditActionBar mEditActionBar;
    private NoteScrollView mScrollView;

    /**
     * Set to true when the title gains focus and reset when the title is cleared. While it is
     * true, the content watcher stops rewriting a new note's title from the body.
     */
    private boolean isTitleEdit = false;
    /**
     * Absolute path of the ".tdl" temp file handed to the camera. It is restored from the Bundle
     * and stays null if no photo was requested.
     */
    private String mTakePhotoPath = null;

    /**
     * MD5 of the content last loaded or saved, and the baseline for updateNote and
     * isContentExistAndChanged. It stays null for a new note until the add succeeds, and becomes
     * "" when the digest of a loaded comment comes back null.
     */
    private String mOldContentMd5 = null;
    /**
     * MD5 of the last draft string written, including its id prefix, so the timer skips writes
     * when nothing has changed.
     */
    private String mLastDraftMd5 = null;

    /**
     * mIsEditMode tracks which view is active. mIsEverEdit records that the editor has been filled
     * once: later entries into edit mode keep the editor's text, and onDestroyView clears the
     * stored draft.
     */
    private boolean mIsEditMode = false;
    private boolean mIsEverEdit = false;

    /**
     * Routes saveNote to addNewNote while true. The add callback sets it to false, so later saves
     * go to updateNote.
     */
    private boolean mIsNewNote = false;

    /**
     * Set only by a save callback that reports success. After that, onSavedNote posts a title
     * refresh for this and every later save.
     */
    private boolean mNoteSaved = false;

    /**
     * Used by JsMethod.viewImage to build a URL for any image that has no cached local file.
     */
    private Qpic mQPicSizeSpec;
    /**
     * Replaced by each scheduleNoteDraftTask and set to null by cancelNoteDraftTask, so null means
     * no draft task is running.
     */
    Timer mNoteDraftTimer;

    /**
     * At most one of each job is referenced; starting a new one cancels the previous job, and
     * cancelNoteLoadTasks cancels all three.
     */
    private EditorContentLoadJob mEditorContentJob;
    private WebContentLoadJob mWebContentLoadJob;
    private ImgUrlLoadJob mImgUrlLoadJob;
    private NoteImageDownloadManager mImageDownloadManager;

    /**
     * Shared with the host activity and changed in place: id, modifyTime, title and comment are
     * written here as the note is saved or edited.
     */
    private ListItems.NoteItem mNoteItem;
    private ItemProvider mItemInfoProvider;

    private OnNoteImageDownloadListener onNoteImageDownloadListener;

    /**
     * Keeps the title in step with the body. An empty title is filled from the body through
     * NoteContent.extractTitle, which is given the pure-image string and 20. A new note's title
     * keeps following the body until the user focuses the title field.
     */
    private TextWatcher onContentTextWatch = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // mCurrentTitle is assigned before the title's setText below, because that setText
            // fires onTitleTextWatch, which returns early when the text equals mCurrentTitle.
            mCurrentTitle = mNoteTitle.getText().toString().trim();
            if (TextUtils.isEmpty(mCurrentTitle)) {
                mCurrentTitle = NoteContent.extractTitle(s.toString(), getString(R.string.note_pure_image_str), 20);
                mNoteTitle.setText(mCurrentTitle);
                isTitleEdit = false;
            } else if (mIsNewNote) {
                String subTitle = NoteContent.extractTitle(s.toString(), getString(R.string.note_pure_image_str), 20);
                if (!isTitleEdit) {
                    mCurrentTitle = subTitle;
                    mNoteTitle.setText(mCurrentTitle);
                }
            }
            // Both watchers tell the host after every change, so mItemInfoProvider must be set
            // before any text reaches either field.
            mItemInfoProvider.notifyDataChange();
        }
    };

    private TextWatcher onTitleTextWatch = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Handles manual title edits. A blank title resets the auto-title state; any other
            // title is passed through extractTitle with an empty fallback and 20, and written back
            // only when that changes the text.
            String title = mNoteTitle.getText().toString().trim();
            if (mCurrentTitle != null && title.equals(mCurrentTitle)) {
                // 去掉自动设置标题引发的onTextChanged
                return;
            }
            // Clearing the title lets onContentTextWatch fill it from the body again on the next
            // content change.
            if (TextUtils.isEmpty(title)) {
                mCurrentTitle = "";
                isTitleEdit = false;
            } else {
                mCurrentTitle = NoteContent.extractTitle(title, "", 20);
            }
            // The write-back re-enters this watcher, which then stops at the equality check above
            // because mCurrentTitle already holds the new text.
            if (!title.equals(mCurrentTitle)) {
                mNoteTitle.setText(mCurrentTitle);
            }
            mItemInfoProvider.notifyDataChange();
        }
    };

    /**
     * Maps toolbar codes to RichTextBox codes: font style 1 goes to 1, 2 to 2 and 3 to 10; bullet
     * style 1 goes to 20 and 2 to 21. Other codes do nothing.
     */
    private NoteEditActionBar.EditorActionListener mCallBack = new NoteEditActionBar.EditorActionListener() {

        @Override
        public void onStyleChanged(int style, boolean enable) {
            LogUtil.debug(TAG, "onChangeFont=>style:" + style + ",active:" + enable);
            switch (style) {
                case 1:
                    mRichTextBox.applyFormat(1, enable);
                    break;
                case 2:
                    mRichTextBox.applyFormat(2, enable);
                    break;
                case 3:
                    mRichTextBox.applyFormat(10, enable);
                    break;
            }
        }

        @Override
        public void onImageSourceClick(int type) {
            LogUtil.debug(TAG, "onAddImage=>from:" + type);
            // The count comes from the image spans now in the editor, so images removed from the
            // text free up slots.
            if (mRichTextBox.getImageSpans().length >= MAX_IMAGE_COUNT) {
                showBubbleFail(R.string.note_image_count_exceed);
                return;
            }
            // Type 1 opens the gallery picker and type 2 the camera; any other type is ignored
            // after the count check.
            switch (type) {
                case 1:
                    pickImageFromGallery();
                    break;
                case 2:
                    pickImageFromCamera();
                    break;
            }
        }

        @Override
        public void onBulletChanged(int style, boolean enable) {
            LogUtil.debug(TAG, "onChangeBullet=>style:" + style + ",active:" + enable);
            switch (style) {
                case 1:
                    mRichTextBox.applyStyleToLine(20, enable);
                    break;
                case 2:
                    mRichTextBox.applyStyleToLine(21, enable);
                    break;
            }
        }

        @Override
        public void onCheckboxClick() {
            LogUtil.debug(TAG, "onAddCheckbox");
            addCheckbox();
        }

        @Override
        public void onKeyboardClick() {
            LogUtil.debug(TAG, "onCloseKeyboard");
            // The bar is hidden together with the keyboard; onKeyboardShown brings it back when
            // the editor regains focus.
            hideSoftKeyboard();
            mEditActionBar.setVisibility(View.GONE);
        }

        @Override
        public void onOcrClick() {
            // The result returns to this fragment's onActivityResult under REQUEST_CODE_ADD_OCR,
            // where recognised text and its image are added.
            AddAIActivity.startForResult(getActivity(), ViewNoteFragment.this, REQUEST_CODE_ADD_OCR);
        }
    };

    /**
     * The flag is set when a page load starts and cleared in onPageFinished; threads in
     * updateImgSrc wait on the lock until finishLoadingWebContent calls notifyAll.
     */
    private final Object mLoadingLock = new Object();
    private final AtomicBoolean mIsLoadingWebContent = new AtomicBoolean(false);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement ItemProvider; otherwise this cast throws.
        mItemInfoProvider = (ItemProvider) getActivity();
        // An item whose id is -1 is treated as a new note by initContent.
        mNoteItem = (ListItems.NoteItem) mItemInfoProvider.getItem();
        mImageDownloadManager = VelneliaApplication.getInstance().getNoteImageDownloadManager();
        mQPicSizeSpec = new Qpic(getActivity());
        onNoteImageDownloadListener = new OnNoteImageDownloadListener.DefaultListener(VelneliaApplication.getInstance());

        // After recreation, the path saved in onSaveInstanceState is brought back only if the
        // field is still empty.
        if (mTakePhotoPath == null && savedInstanceState != null) {
            mTakePhotoPath = savedInstanceState.getString(CACHE_KEY_PHOTO_PATH);
        }

        // Runs after onCreateView in the fragment lifecycle, so every view used by initContent
        // already exists.
        checkNote();
        initContent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CACHE_KEY_PHOTO_PATH, mTakePhotoPath);
    }

    /**
     * Only warns with a bubble when the stored state equals NOTE_STATE_FAILED; the note still
     * loads normally.
     */
    private void checkNote() {
        // 判断笔记的状态
        if (mNoteItem.state == FileSystemContract.NoteState.NOTE_STATE_FAILED.getValue()) {
            showBubbleFail(getString(R.string.note_failed_toast));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_add_note, null);
        // In edit mode, a tap on the container opens the keyboard for the editor (see onClick).
        contentView.findViewById(R.id.note_container).setOnClickListener(this);
        mNoteTitle = (EditText) contentView.findViewById(R.id.note_title);
        mScrollView = (NoteScrollView) contentView.findViewById(R.id.scroll_view);
        mRichTextContain = contentView.findViewById(R.id.edit_text_contain);
        mEditActionBar = (NoteEditActionBar) contentView.findViewById(R.id.note_edit_action_bar);
        mEditActionBar.setEditorActionListener(mCallBack);
        // Added before initContent sets the title, so that first setText already passes through
        // this watcher.
        mNoteTitle.addTextChangedListener(onTitleTextWatch);

        mLine = contentView.findViewById(R.id.line);

        mRichTextBox = (RichTextBox) contentView.findViewById(R.id.edit_text);
        mRichTextBox.addTextChangedListener(onContentTextWatch);
        mRichTextBox.setFormatOperation(mEditActionBar);
        // Must follow the lookups above, because it wires mScrollView and mRichTextBox.
        setupRichTextBox();

        mWebContent = (ViewGroup) contentView.findViewById(R.id.web_content);
        // The inherited webView goes into this container, which getWebViewParent also returns.
        mWebContent.addView(webView);
        configWebView();

        // While the title has focus, the editor container is shown with a minimum height equal to
        // the editor's current height, and the divider line is hidden; losing focus reverses both.
        mNoteTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRichTextContain.setMinimumHeight(mRichTextBox.getHeight());
                    mLine.setVisibility(View.INVISIBLE);
                    mRichTextContain.setVisibility(View.VISIBLE);
                    // Once the user touches the title, onContentTextWatch stops overwriting a new
                    // note's title.
                    isTitleEdit = true;
                    // 点击标题栏，需要隐藏编辑工具栏
                    mEditActionBar.setVisibility(View.GONE);
                } else {
                    mLine.setVisibility(View.VISIBLE);
                    mRichTextContain.setVisibility(View.GONE);
                }
            }
        });

        mRichTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Editor focus is treated like the keyboard appearing, so the toolbar shows
                    // and its font popup is refreshed.
                    onKeyboardShown();
                }
            }
        });

        return contentView;
    }

    @Override
    protected ViewGroup getWebViewParent() {
        // Null until onCreateView has run.
        return mWebContent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns off the flag that pickImageFromCamera sets before opening the camera. The host
        // must be a BaseFragmentActivity.
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).setDisableShowLock(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The draft timer and load jobs are stopped so that none of them touch the views after
        // they are destroyed.
        cancelNoteDraftTask();
        cancelNoteLoadTasks();
        mRichTextBox.cancelImageChecks();
        // Once the editor has been opened, the stored draft is cleared here, so resumeFromDraft
        // only finds a draft when this method did not run for that session.
        if (mIsEverEdit) {
            ConfigUtils.setNoteDraft("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Chooses the starting mode from the item id: -1 opens an editable new note with the toolbar
     * and draft timer, and any other id shows the saved comment read-only in the WebView.
     */
    private void initContent() {
        LogUtil.debug(TAG, "init content NoteItem.comment:"+ mNoteItem.comment);
        if (mNoteItem.id == -1) {
            mIsNewNote = true;
            mIsEditMode = true;
            mIsEverEdit = true;
            mRichTextBox.setVisibility(View.VISIBLE);
            mRichTextBox.requestFocus();
            mEditActionBar.setVisibility(View.VISIBLE);
            // A new note gets the current time as its modifyTime until the server returns its own
            // value in the add callback.
            mNoteItem.modifyTime = System.currentTimeMillis();
            mNoteTitle.setText(mNoteItem.getTitle());
            // Text found in the application cache under key 10 is loaded into the editor as the
            // new note's starting content.
            String cachedContent = (String) VelneliaApplication.getInstance().getCacheManager().get(10);
            if (cachedContent != null) {
                setDefaultContent(cachedContent);
            }
            // New notes start the 15-second draft timer at once; existing notes start it only in
            // switchToEditMode or resumeFromDraft.
            scheduleNoteDraftTask();
            mNoteTitle.setEnabled(true);
        } else {
            mNoteTitle.setEnabled(false);
            mIsNewNote = false;
            mIsEditMode = false;
            // INVISIBLE keeps the editor's layout space, whereas switchToViewMode later uses GONE.
            mRichTextBox.setVisibility(View.INVISIBLE);
            mEditActionBar.setVisibility(View.GONE);
            // Assigned before setText below, so onTitleTextWatch sees equal text and returns
            // without changing anything.
            mCurrentTitle = mNoteItem.getTitle();
            // The digest of the stored comment is the baseline that updateNote and
            // isContentExistAndChanged compare against.
            mOldContentMd5 = Md5Utils.md5(mNoteItem.comment);
            if (mOldContentMd5 == null) {
                mOldContentMd5 = "";
            }
            mNoteTitle.setText(mNoteItem.getTitle());
            mNoteTitle.clearFocus();
            mRichTextBox.clearFocus();
            mWebContent.setVisibility(View.VISIBLE);
            mWebContent.requestFocus();
            LogUtil.debug(TAG, "view note:" + mNoteItem.id);
            // Rendering is asynchronous through WebContentLoadJob; an empty comment leaves the
            // WebView blank.
            setWebContent(mNoteItem.comment);

        }
        mItemInfoProvider.notifyDataChange();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.note_container:
                // In view mode the tap is ignored, so the keyboard only opens while editing.
                if (mIsEditMode) {
                    showSoftKeyboard();
                    mRichTextBox.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    public boolean isNewNote() {
        return mIsNewNote;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * saveNote only starts an asynchronous request; the switch happens at once and shows the
     * editor HTML that saveNote copied into mNoteItem.comment.
     */
    public void onFinishEdit() {
        saveNote(false);
        switchToViewMode();
    }

    public String getCurrentTitle() {
        return mCurrentTitle;
    }

    public boolean isContentEmpty() {
        // Reads the editor's HTML even in view mode, so the result reflects whatever the editor
        // last held.
        return NoteContent.isEmpty(getEditorHtml());
    }

    public boolean isNoteTitleEmpty() {
        return TextUtils.isEmpty(mCurrentTitle);
    }

    /**
     * True only for non-empty content whose MD5 differs from the baseline. For a new note the
     * baseline is null, and String.equals(null) is false, so any non-empty content counts as
     * changed.
     */
    public boolean isContentExistAndChanged() {
        String html = getEditorHtml();
        return !NoteContent.isEmpty(html) && !Md5Utils.md5(html).equals(mOldContentMd5);
    }

    private String getEditorHtml() {
        return mRichTextBox.getContent();
    }

    /**
     * Restores the stored draft only if its id prefix matches this note. For example, draft
     * "42≠<p>hi</p>" on note 42 gives id "42", which matches "42". With no separator, pos is -1
     * and the id stays "", which never equals a number's text, so the method returns.
     */
    public void resumeFromDraft() {
        String content = ConfigUtils.getNoteDraft();
        String noteId = "";
        int pos = content.indexOf(SPLIT_CHAR);
        if (pos >= 0) {
            noteId = content.substring(0, pos);
        }
        String curNoteId = "" + mNoteItem.id;
        LogUtil.info(TAG, String.format("Try to resume from Draft noteId: %s, current noteId: %s", noteId, curNoteId));
        if (!noteId.equals(curNoteId)) {
            return;
        }
        // pos + 1 skips the single separator character, leaving only the HTML.
        content = content.substring(pos + 1, content.length());
        LogUtil.debug(TAG, "resume draft content:" + content);
        // Mirrors switchToEditMode but loads the draft instead of the saved comment, and sets both
        // flags so the timer keeps saving drafts.
        mWebContent.setVisibility(View.GONE);
        mEditActionBar.setVisibility(View.VISIBLE);
        mRichTextBox.setVisibility(View.VISIBLE);
        setDefaultContent(content);
        showSoftKeyboard();
        mIsEditMode = true;
        mIsEverEdit = true;
        mItemInfoProvider.notifyDataChange();
        scheduleNoteDraftTask();
    }

    /**
     * The title is enabled and the draft timer restarted even when already editing, which restarts
     * the 15-second delay.
     */
    public void switchToEditMode() {
        mNoteTitle.setEnabled(true);
        scheduleNoteDraftTask();
        if (mIsEditMode) {
            LogUtil.debug(TAG, "already in edit mode");
            return;
        }
        mWebContent.setVisibility(View.GONE);
        mEditActionBar.setVisibility(View.VISIBLE);
        mRichTextBox.setVisibility(View.VISIBLE);
        mRichTextBox.scheduleImageCheck();
        // The saved comment is loaded into the editor only the first time; later entries keep the
        // editor's text, which switchToViewMode already copied into the item.
        if (!mIsEverEdit) {
            setDefaultContent(mNoteItem.comment);
        }
        mRichTextBox.requestFocus();
        showSoftKeyboard();
        mIsEditMode = true;
        mIsEverEdit = true;
        mItemInfoProvider.notifyDataChange();
    }

    /**
     * Stops the draft timer and clears the stored draft even when already in view mode; only the
     * rendering steps depend on the edit flag.
     */
    private void switchToViewMode() {
        cancelNoteDraftTask();
        mNoteTitle.clearFocus();
        mNoteTitle.setEnabled(false);
        ConfigUtils.setNoteDraft("");
        if (!mIsEditMode) {
            LogUtil.debug(TAG, "already in view mode");
            return;
        }
        // The editor's HTML is copied into the item before rendering, so the view shows the edits
        // whether or not a save has finished.
        mNoteItem.comment = getEditorHtml();
        hideSoftKeyboard();
        mRichTextBox.cancelImageChecks();
        mRichTextBox.clearFocus();
        mRichTextBox.setVisibility(View.GONE);
        mEditActionBar.setVisibility(View.GONE);
        mWebContent.setVisibility(View.VISIBLE);
        mWebContent.requestFocus();
        setWebContent(mNoteItem.comment);
        mIsEditMode = false;
        mItemInfoProvider.notifyDataChange();
    }

    private void hideSoftKeyboard() {
        // Uses the window token of whichever view currently has focus; nothing happens when no
        // view has focus.
        final View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodUtil.hideSoftInput(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mRichTextBox.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mRichTextBox, 0);
    }

    public void onKeyboardShown() {
        LogUtil.info(TAG, "onKeyboardShown");
        mEditActionBar.setVisibility(View.VISIBLE);
        mEditActionBar.refreshFontPopup();
    }

    public void onKeyboardHidden() {
        LogUtil.info(TAG, "onKeyboardHidden");
        mEditActionBar.dismissPopups();
    }

    /**
     * A new note left with a blank title in edit mode gets the default new-note string, which
     * addNewNote then sends as its title.
     */
    public void saveNote(boolean move) {
        final long uin = VelneliaApplication.getInstance().getUin();
        if (mIsEditMode && mIsNewNote && TextUtils.isEmpty(mCurrentTitle.trim())) {
            mCurrentTitle = getString(R.string.note_pure_new_str);
            mNoteTitle.setText(mCurrentTitle);
        }
        if (mIsNewNote) {
            addNewNote(uin, move);
        } else {
            updateNote(uin, move);
        }
    }

    /**
     * Posts a message so the title is refreshed through the fragment's Handler rather than
     * directly from the service callback.
     */
    private void onSavedNote(boolean move) {
        if (mNoteSaved) {
            getHandler().sendEmptyMessage(MSG_UPDATE_NOTE_UI);
        }
    }

    /**
     * Takes the title and comment before the asynchronous call. On result 0 the callback stores
     * the server id, modifyTime and the digest of the returned comment, and clears mIsNewNote so
     * later saves become updates.
     */
    private void addNewNote(final long uin, final boolean move) {
        mNoteItem.comment = getEditorHtml();
        final String title = mCurrentTitle;
        final String comment = mNoteItem.comment;
        mNoteItem.setTitle(title);
        // The callback receives this fragment as thiz, but the result handler works on the outer
        // fields directly.
        ServiceCallback serviceCallback = new ServiceCallback(this) {
            @Override
            protected void onReceiveResult(Object thiz, int result, PackMap data) {
                handleNewNoteResult((ViewNoteFragment) thiz, result, data);
            }

            protected void handleNewNoteResult(ViewNoteFragment fragment, int result, PackMap data) {
                if (result == 0) {
                    // The returned PackMap carries the new id and modify time under these keys,
                    // read as Long values.
                    mNoteItem.id = (Long) data.get("com.qq.qcloud.filesystem.META_ID ");
                    mNoteItem.modifyTime = (Long) data.get("com.qq.qcloud.filesystem.NOTEMODIFYTIME ");
                    mOldContentMd5 = Md5Utils.md5((String) data
                            .get("com.qq.qcloud.filesystem.NOTECOMMENT "));
                    mIsNewNote = false;
                    mNoteSaved = true;
                    onSavedNote(move);
                }
            }
        };
        ExploreNotifier.addNote(title, comment, serviceCallback);
    }

    /**
     * In edit mode the editor HTML is read first; in view mode the item's comment is used as is,
     * as when JsMethod.checkBox has just rewritten it. The request is skipped when both the
     * content digest and the title are unchanged; a change of title alone still sends it.
     */
    private void updateNote(final long uin, final boolean move) {
        if (mIsEditMode) {
            mNoteItem.comment = getEditorHtml();
        }
        final String md5 = Md5Utils.md5(mNoteItem.comment);
        if (mOldContentMd5.equals(md5) && mCurrentTitle.equals(mNoteItem.getTitle())) {
            if (mIsEverEdit) {
                LogUtil.debug(TAG, "the note is not changed!");
            } else {
                LogUtil.debug(TAG, "the note is not ever edit!");
            }
            return;
        }
        // The baseline moves forward before the server answers, so a repeated call with identical
        // content returns at the check above.
        mOldContentMd5 = md5;
        mNoteItem.setTitle(mCurrentTitle);
        ServiceCallback serviceCallback = new ServiceCallback(this) {
            @Override
            protected void onReceiveResult(Object thiz, int result, PackMap data) {
                handleUpdateResult((ViewNoteFragment) thiz, result, data);
            }

            protected void handleUpdateResult(ViewNoteFragment fragment, int result, PackMap data) {
                if (result == 0) {
                    long modifyTime = (Long) data.get("com.qq.qcloud.filesystem.NOTEMODIFYTIME ");
                    // Only a positive modify time from the server marks the note as saved and
                    // triggers the title refresh.
                    if (modifyTime > 0) {
                        mNoteItem.modifyTime = modifyTime;
                        mNoteSaved = true;
                        onSavedNote(move);
                    }
                }
            }
        };

        ExploreNotifier.updateNote(mNoteItem.id, mNoteItem.getTitle(), mNoteItem.comment,
                serviceCallback);
    }

    /**
     * Cancels any earlier timer, then runs the task on a new Timer thread, first after 15000 ms
     * and then every 15000 ms.
     */
    private void scheduleNoteDraftTask() {
        cancelNoteDraftTask();
        LogUtil.debug(TAG, "schedule note draft task");
        mNoteDraftTimer = new Timer();
        mNoteDraftTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Skips each run outside edit mode, but the timer keeps running until it is
                // cancelled.
                if (!mIsEditMode) {
                    LogUtil.debug(TAG, "not in edit mode, so need not save draft to pref.");
                    return;
                }
                String content = getEditorHtml();
                if (TextUtils.isEmpty(content)) {
                    LogUtil.debug(TAG, "html content is empty, don't save draft");
                    return;
                }
                // The stored form is the note id, the separator, then the HTML, e.g.
                // "-1≠<p>text</p>" for an unsaved note.
                content = mNoteItem.id + SPLIT_CHAR + content;
                String md5 = Md5Utils.md5(content);
                // The digest covers the id prefix too, so the same HTML saved under a different id
                // still counts as a change.
                if (md5.equals(mLastDraftMd5)) {
                    LogUtil.debug(TAG, "draft is not changed, so need not save to pref.");
                    return;
                }
                mLastDraftMd5 = md5;
                LogUtil.debug(TAG, "save note draft:" + content);
                ConfigUtils.setNoteDraft(content);
            }
        }, 15000, 15000);
    }

    /**
     * Sets the field to null after cancelling, so a later schedule or cancel sees that no timer is
     * running; any exception from cancel is ignored.
     */
    private void cancelNoteDraftTask() {
        LogUtil.debug(TAG, "cancel last note draft save task");
        try {
            if (mNoteDraftTimer != null) {
                mNoteDraftTimer.cancel();
                mNoteDraftTimer = null;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Each job is cancelled with true and its field set to null, so the next setWebContent or
     * setDefaultContent starts fresh.
     */
    private void cancelNoteLoadTasks() {
        if (mEditorContentJob != null) {
            LogUtil.debug(TAG, "cancel editor content load job.");
            mEditorContentJob.cancel(true);
            mEditorContentJob = null;
        }
        if (mWebContentLoadJob != null) {
            LogUtil.debug(TAG, "cancel web content load job.");
            mWebContentLoadJob.cancel(true);
            mWebContentLoadJob = null;
        }
        if (mImgUrlLoadJob != null) {
            LogUtil.debug(TAG, "cancel img url load job.");
            mImgUrlLoadJob.cancel(true);
            mImgUrlLoadJob = null;
        }
    }

    /**
     * 添加默认内容
     * @param content 默认内容
     */
    private void setDefaultContent(String content) {
        // Empty content leaves the editor untouched; otherwise any running editor load is
        // cancelled before a new one starts, so only the latest content is applied.
        if (TextUtils.isEmpty(content)) {
            LogUtil.info(TAG, "setDefaultContent: defaultContent is empty");
            return;
        } else {
            if (mEditorContentJob != null) {
                mEditorContentJob.cancel(true);
            }
            mEditorContentJob = new EditorContentLoadJob(this, getHandler(), content);
            mEditorContentJob.execute();
        }
    }

    /**
     * When scrolling stops in edit mode the editor schedules an image check. A tap on a
     * CheckboxSpan toggles it, long presses are only logged, and the editor gets the fragment's
     * Handler.
     */
    private void setupRichTextBox() {
        mScrollView.setOnScrollListener(new NoteScrollView.ScrollStopListener() {
            @Override
            public void onScrollStopped() {
                if (mIsEditMode) {
                    mRichTextBox.scheduleImageCheck();
                }
            }
        });
        mRichTextBox.setOnSpanClickListener(new OnSpanClickListener() {

            @Override
            public void onClick(ImageSpan span) {
                LogUtil.debug(TAG, "onClick:" + span);
                if (span instanceof CheckboxSpan) {
                    LogUtil.debug(TAG, "onCheckboxClick");
                    ((CheckboxSpan) span).toggle();
                }
            }

            @Override
            public void onLongClick(ImageSpan span) {
                LogUtil.debug(TAG, "onLongClick:" + span);
            }

        });
        mRichTextBox.setHandler(getHandler());
    }

    /**
     * Converts note HTML into editor spans in the background and applies them in onPostExecute.
     * The fragment is held through a WeakReference, so a pending job does not keep a closed
     * fragment alive.
     */
    private static class EditorContentLoadJob extends BackgroundTask {
        private WeakReference<ViewNoteFragment> fragmentRef;
        final String htmlContent;

        private EditorContentLoadJob(ViewNoteFragment fragment, Handler uiHandler, String html) {
            super(uiHandler);
            htmlContent = html;
            fragmentRef = new WeakReference<ViewNoteFragment>(fragment);
        }

        @Override
        public Spanned doInBackground(TaskRunner.TaskContext jc) {
            return buildEditorSpanned(jc);
        }

        @Override
        public void onPostExecute(TaskRunner.TaskContext jc, Object spanned) {
            applyEditorSpanned(jc, (Spanned)spanned);
        }

        protected Spanned buildEditorSpanned(TaskRunner.TaskContext jc) {
            Spanned result = null;
            ViewNoteFragment fragment = fragmentRef.get();
            // The fragment must still exist and be added; otherwise no conversion happens and the
            // null result is only logged in applyEditorSpanned.
            if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
                result = NoteContent.toSpanned(fragment.mRichTextBox, htmlContent, fragment.mRichTextBox.getOnSpanClickListener());
                // Only ImageSpan2 instances are collected, viewed here as NoteObjectSpan.
                NoteObjectSpan[] spans = result.getSpans(0, result.length(), ImageSpan2.class);
                if (spans != null && spans.length > 0) {
                    HashSet<NoteObjectSpan> clouds = new HashSet<NoteObjectSpan>();
                    for (NoteObjectSpan span : spans) {
                        String urlStr = null;
                        // Web images with a cached file get that local path at once; the others
                        // are added to the set, and loadImageForSpan is called with the set as
                        // collected so far.
                        switch (Schema.parse(span.getSource())) {
                            case HTTP:
                            case HTTPS:
                                LogUtil.debug(TAG, "web image in tag:" + span.getSource());
                                urlStr = fragment.mImageDownloadManager.getCachedPath(span.getSource());
                                if (urlStr != null) {
                                    span.setLocalPath(urlStr);
                                } else {
                                    clouds.add(span);
                                }
                                fragment.loadImageForSpan(clouds);
                                break;
                            // Spans with file sources already point at local files and need no
                            // download.
                            case FILE:
                                LogUtil.debug(TAG, "local image in tag:" + span.getSource());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Runs in onPostExecute, delivered through the Handler given to the job; the liveness
         * check is repeated because the fragment may have gone while the spans were built.
         */
        protected void applyEditorSpanned(TaskRunner.TaskContext jc, Spanned spanned) {
            ViewNoteFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
                if (spanned != null) {
                    fragment.mRichTextBox.setContent(spanned);
                } else {
                    LogUtil.info(TAG, "result is null.");
                }
            }
        }
    }

    /**
     * Each span gets its own download, with a listener that holds the span weakly and records this
     * note's id.
     */
    private void loadImageForSpan(HashSet<NoteObjectSpan> cloudImages) {
        for (NoteObjectSpan span : cloudImages) {
            mImageDownloadManager.download(mNoteItem, span.getUrl(), new SpanImageDownloadListener(ViewNoteFragment.this, span, mNoteItem.id,
                    onNoteImageDownloadListener));
        }
    }

    /**
     * Reports every successful download to the shared OnNoteImageDownloadListener, even after the
     * fragment is gone, but updates the span only while both the span and the fragment are still
     * live.
     */
    private static class SpanImageDownloadListener implements NoteImageDownloader.DownloadListener {
        private final WeakReference<NoteObjectSpan> spanRef;
        private WeakReference<ViewNoteFragment> fragmentRef;
        private final long noteId;
        private final OnNoteImageDownloadListener listener;

        public SpanImageDownloadListener(ViewNoteFragment fragment, NoteObjectSpan span, long noteId, OnNoteImageDownloadListener listener) {
            spanRef = new WeakReference<NoteObjectSpan>(span);
            fragmentRef = new WeakReference<ViewNoteFragment>(fragment);
            this.noteId = noteId;
            this.listener = listener;
        }

        @Override
        public void onDownloadSucceed(String httpUri, String localPath, boolean cacheInMemory) {
            LogUtil.info(TAG, String.format("onDownloadSucceed(local:%s,%s->%s)", cacheInMemory, httpUri,
                    localPath));
            listener.onImageDownloaded(noteId, httpUri, localPath);
            NoteObjectSpan span = spanRef.get();
            ViewNoteFragment fragment = fragmentRef.get();
            if (span != null && fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
                // The local path is set before refresh so the span redraws with the downloaded
                // file.
                span.setLocalPath(localPath);
                span.refresh();
            }
        }

        @Override
        public void onDownloadFailed(String httpUri, int error) {
            LogUtil.error(TAG, "onDownloadFailed error:" + error + ",httpUri:" + httpUri);
        }

        @Override
        public void onTaskFinish() {
            LogUtil.debug(TAG, "Task finish.");
        }
    }

    private void addCheckbox() {
        // A new checkbox starts unchecked (false) and is inserted at the end of the current
        // selection.
        CheckboxSpan span = new CheckboxSpan(mRichTextBox, false);
        mRichTextBox.insertCheckbox(span, mRichTextBox.getSelectionEnd());
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(getActivity(), NotePickerGalleryActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
    }

    /**
     * Sets the disable-show-lock flag that onResume turns off again, creates a ".tdl" temp file
     * for the current uin, keeps its path in mTakePhotoPath and passes the file's URI to the
     * camera as EXTRA_OUTPUT.
     */
    private void pickImageFromCamera() {
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).setDisableShowLock(true);
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempFile = NoteFileUtils.createTempFile(getUin(), ".tdl");
        mTakePhotoPath = tempFile.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is dropped here, including results for codes that would
        // otherwise go to the superclass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path;
        switch (requestCode) {
            case REQUEST_CODE_SELECT_PHOTO:
                // The gallery returns a plain path under "IMAGE_PATH", which is turned into a file
                // URI before insertion.
                path = data.getStringExtra("IMAGE_PATH");
                LogUtil.info(TAG, "pick from photo:" + path);
                addPicture(Schema.FILE.buildUri(path));
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                LogUtil.info(TAG, "take picture:" + mTakePhotoPath);
                // When the path was lost, the photo result is ignored without a dialog.
                if (mTakePhotoPath != null) {
                    showLoadingDialog(getString(R.string.note_image_saving));
                    BackgroundTask.execute(new BackgroundTask(getHandler()) {

                        @Override
                        public Object doInBackground(TaskRunner.TaskContext jc) {
                            return saveTakenPhoto(jc);
                        }

                        @Override
                        public void onPostExecute(TaskRunner.TaskContext jc, Object path) {
                            onPhotoSaved(jc, (String) path);
                        }

                        @Override
                        public void onCancelled() {
                            dismissLoadingDialog();
                        }

                        protected String saveTakenPhoto(TaskRunner.TaskContext jc) {
                            String path = "";
                            if (!jc.isCancelled()) {
                                // The destination is the temp path with a trailing ".tdl" removed,
                                // e.g. "/a/b.jpg.tdl" becomes "/a/b.jpg". A failed conversion
                                // deletes the destination and returns "", and the temp file is
                                // deleted in either case unless the task was cancelled.
                                File dest = new File(mTakePhotoPath.replaceFirst("\\.tdl$", ""));
                                boolean cached = ThumbnailLoader.convertImage(mTakePhotoPath, dest.getAbsolutePath());
                                if (cached) {
                                    path = Schema.FILE.buildUri(dest.getAbsolutePath());
                                } else {
                                    dest.delete();
                                }
                                new File(mTakePhotoPath).delete();
                            }

                            return path;
                        }

                        // Closes the dialog and inserts the result, which is "" when the
                        // conversion failed or the task was cancelled.
                        protected void onPhotoSaved(TaskRunner.TaskContext jc, String path) {
                            dismissLoadingDialog();
                            addPicture(path);
                        }
                    });
                }
                break;
            case REQUEST_CODE_ADD_OCR:
                String ocrResult = null;
                String imagePath = null;
                // Both the recognised text and the image path must be present and non-empty;
                // otherwise nothing is added.
                ocrResult = (data == null ? null :data.getStringExtra("intent_key_ocr_result"));
                imagePath = (data == null ? null : data.getStringExtra("intent_key_ocr_image"));

                if (!TextUtils.isEmpty(ocrResult) && !TextUtils.isEmpty(imagePath)) {
                    addOcrResult(ocrResult, Schema.FILE.buildUri(imagePath));
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void addPicture(String path) {
        mRichTextBox.addImage(path);
    }

    /**
     * The recognised text goes in before its source image.
     */
    private void addOcrResult(String result, String imagePath) {
        mRichTextBox.appendText(result);
        mRichTextBox.addImage(imagePath);
    }

    @Override
    protected void configWebView() {
        super.configWebView();
        // Blocking network loads means the page shows only local content; remote images appear
        // once updateImgSrc rewrites their sources to downloaded files.
        webView.getSettings().setBlockNetworkLoads(true);
        webView.setVerticalScrollBarEnabled(true);
        // Not focusable in touch mode, so taps on the page do not take focus from the title or
        // editor.
        webView.setFocusableInTouchMode(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug(TAG, String.format("shouldOverrideUrlLoading#url:%s", url));
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.debug(TAG, String.format("onPageStarted#url:%s", url));
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                LogUtil.debug(TAG, String.format("onLoadResource#url:%s", url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.info(TAG, "onPageFinished");
                // Clears the loading flag and wakes any download callback waiting in updateImgSrc.
                finishLoadingWebContent();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                LogUtil.error(TAG, String.format("onReceivedError#errorCode:%d,description:%s,failingUrl:%s",
                        errorCode, description, failingUrl));
            }
        });
        // The JsMethod instance goes to JsBridgeChromeClient, through which the page calls
        // viewImage, checkBox, openLink, log and equals.
        JsMethod method = new JsMethod();
        webView.setWebChromeClient(new JsBridgeChromeClient(method) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.debug(TAG, String.format("onProgressChanged#progress:%d)", newProgress));
                // At progress 100, only on devices whose manufacturer matches MANUFACTURE_MI, the
                // decor view is invalidated to force a redraw.
                if (newProgress == 100 && MANUFACTURE_MI.equalsIgnoreCase(Build.MANUFACTURER)) {
                    LogUtil.info(TAG, "Post invalidate in Xiaomi device.");
                    getActivity().getWindow().getDecorView().postInvalidate();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LogUtil.info(
                        TAG,
                        String.format("onConsoleMessage#message:%s,lineNumber:%d,sourceId:%s",
                                consoleMessage.message(), consoleMessage.lineNumber(),
                                consoleMessage.sourceId()));
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    private void setWebContent(String html) {
        // An empty body leaves whatever page is shown; otherwise both pending web jobs are
        // cancelled before a new render starts, so image URLs always come from the latest HTML.
        if (TextUtils.isEmpty(html)) {
            LogUtil.info(TAG, "wetWebContent:htmlContent is empty");
            return;
        } else {
            if (mWebContentLoadJob != null) {
                mWebContentLoadJob.cancel(true);
                mWebContentLoadJob = null;
            }
            if (mImgUrlLoadJob != null) {
                mImgUrlLoadJob.cancel(true);
                mImgUrlLoadJob = null;
            }
            mWebContentLoadJob = new WebContentLoadJob(this, getHandler(), html);
            mWebContentLoadJob.execute();
        }
    }

    /**
     * Builds the full page in the background, then schedules the WebView load and starts
     * ImgUrlLoadJob on the wrapped HTML.
     */
    private static class WebContentLoadJob extends BackgroundTask {
        private static WeakReference<ViewNoteFragment> fragmentRef;
        final String htmlContent;

        private WebContentLoadJob(ViewNoteFragment fragment, Handler uiHandler, String html) {
            super(uiHandler);
            htmlContent = html;
            fragmentRef = new WeakReference<ViewNoteFragment>(fragment);
        }

        @Override
        public String doInBackground(TaskRunner.TaskContext jc) {
            return loadWebContent(jc);
        }

        @Override
        public void onPostExecute(TaskRunner.TaskContext jc, Object result) {
            showWebContent(jc, (String)result);
        }

        protected String loadWebContent(TaskRunner.TaskContext jc) {
            // The template is read even if the job was cancelled; cancellation only decides
            // whether the result is returned or replaced by null.
            String result = wrapWithTemplate(htmlContent);
            if (jc.isCancelled()) {
                result = null;
                LogUtil.error(TAG, "WebContentLoadJob is cancelled.");
            } else {
                LogUtil.verbose(TAG, "WebView:" + result);
            }
            return result;
        }

        protected void showWebContent(TaskRunner.TaskContext jc, final String result) {
            if (result == null) {
                LogUtil.error(TAG, "WebContentLoadJob post result is empty.");
            } else {
                ViewNoteFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
                    // The flag is set before the load is scheduled, so image swaps that arrive in
                    // between wait for onPageFinished.
                    fragment.beginLoadingWebContent();
                    final WebView webView = fragment.webView;
                    if (webView == null) {
                        LogUtil.info(TAG, "host fragment is destroyed,webview is null.");
                        return;
                    }
                    // After 80 ms the page loads with the note asset folder as its base URL, so
                    // relative references in the template resolve to files in that folder.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadHtmlData(webView, "file:///android_asset/note/", result,
                                    "text/html", "UTF-8", null);
                        }
                    }, 80);
                    // A new image-URL job replaces any earlier one and scans the wrapped HTML just
                    // handed to the WebView.
                    if (fragment.mImgUrlLoadJob != null) {
                        fragment.mImgUrlLoadJob.cancel(true);
                        fragment.mImgUrlLoadJob = null;
                    }
                    fragment.mImgUrlLoadJob = new ImgUrlLoadJob(fragment, fragment.getHandler(), result);
                    fragment.mImgUrlLoadJob.execute();
                }
            }
        }

        private void loadHtmlData(WebView view, String baseUrl, String data, String mimeType,
                String encoding, String historyUrl) {
            try {
                view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            } catch (NullPointerException e) {
                LogUtil.debug(TAG, e);
            }
        }

        /**
         * Reads the asset template line by line and joins the lines without line breaks, then
         * replaces every "[content]" with the note HTML. If reading fails or the template is
         * empty, the raw HTML is returned.
         */
        private String wrapWithTemplate(String srcHtml) {
            InputStream in = null;
            BufferedReader reader = null;
            try {
                in = VelneliaApplication.getInstance().getAssets().open("note/webview_template.htm");
                reader = new BufferedReader(new InputStreamReader(in));
                final StringBuffer sb = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String template = sb.toString();
                if (!TextUtils.isEmpty(template)) {
                    srcHtml = template.replace("[content]", srcHtml);
                }
            } catch (Exception e) {
                LogUtil.warn(TAG, "read web view template failed", e);
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (Exception e) {
                }
            }
            return srcHtml;
        }
    }

    /**
     * Extracts image URLs from the page HTML in the background, keeps the http and https ones, and
     * hands them to loadWebImages from doInBackground itself, without an onPostExecute step.
     */
    private static class ImgUrlLoadJob extends BackgroundTask {
        private WeakReference<ViewNoteFragment> fragmentRef;
        final String htmlContent;

        private ImgUrlLoadJob(ViewNoteFragment fragment, Handler uiHandler, String html) {
            super(uiHandler);
            htmlContent = html;
            fragmentRef = new WeakReference<ViewNoteFragment>(fragment);
        }

        @Override
        public List<String> doInBackground(TaskRunner.TaskContext jc) {
            return collectWebImageUrls(jc);
        }

        protected List<String> collectWebImageUrls(TaskRunner.TaskContext jc) {
            List<String> result = null;
            List<String> photoUrls = NoteContent.getImageUrls(htmlContent);
            List<String> cloudImages = new ArrayList<String>();
            if (photoUrls != null && !photoUrls.isEmpty()) {
                for (String url : photoUrls) {
                    switch (Schema.parse(url)) {
                        case HTTP:
                        case HTTPS:
                            LogUtil.debug(TAG, "web image in tag:" + url);
                            cloudImages.add(url);
                            break;
                        case FILE:
                            LogUtil.debug(TAG, "local image in tag:" + url);
                            break;
                        default:
                            break;
                    }
                }
            }
            // Cancellation is checked only after the scan; a cancelled job neither returns the
            // list nor starts downloads.
            if (jc.isCancelled()) {
                result = null;
                LogUtil.error(TAG, "WebContentLoadJob is cancelled.");
            } else {
                result = cloudImages;
                ViewNoteFragment fragment = fragmentRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
                    fragment.loadWebImages(result);
                }
            }
            return result;
        }
    }

    /**
     * An empty list only logs; otherwise all remote images go to the download manager as one batch
     * with a single listener.
     */
    private void loadWebImages(List<String> cloudImages) {
        if (cloudImages.isEmpty()) {
            LogUtil.info(TAG, "no img in html." + mNoteItem.id);
        } else {
            mImageDownloadManager.download(mNoteItem, cloudImages,
                    new WebImageDownloadListener(this, mNoteItem.id, onNoteImageDownloadListener));
        }
    }

    /**
     * Reports each download to the shared listener, then asks a live fragment to swap that image's
     * source in the page.
     */
    private static class WebImageDownloadListener implements NoteImageDownloader.DownloadListener {
        private final long noteId;
        private final OnNoteImageDownloadListener listener;
        private WeakReference<ViewNoteFragment> fragmentRef;

        public WebImageDownloadListener(ViewNoteFragment fragment, long noteId, OnNoteImageDownloadListener listener) {
            this.noteId = noteId;
            this.listener = listener;
            fragmentRef = new WeakReference<ViewNoteFragment>(fragment);
        }

        @Override
        public void onDownloadSucceed(String httpUri, String localPath, boolean cacheInMemory) {
            LogUtil.debug(TAG, String.format("onDownloadSucceed(id:%s,local:%s,%s->%s)", noteId,
                    cacheInMemory, httpUri, localPath));
            listener.onImageDownloaded(noteId, httpUri, localPath);
            ViewNoteFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving()) {
                fragment.updateImgSrc(httpUri, localPath);
            }
        }

        @Override
        public void onDownloadFailed(String httpUri, int error) {
            LogUtil.error(TAG, "onDownloadFailed error:" + error + ",httpUri:" + httpUri +",id:" + noteId);
        }

        @Override
        public void onTaskFinish() {
            LogUtil.info(TAG, "Task finish："+ noteId);
        }
    }

    /**
     * May block the calling download thread until the page has finished loading. An interrupted
     * wait drops the swap; otherwise the pair is posted so the JavaScript runs through the
     * Handler.
     */
    private void updateImgSrc(String httpUri, String localPath) {
        if (waitIfLoadingWebContent()) {
            LogUtil.error(TAG, "Interrupted to wait if loading web content.");
        } else {
            String[] paths = new String[] {
                    httpUri, localPath
            };
            Message.obtain(getHandler(), MSG_UPLOAD_IMG_SRC, paths).sendToTarget();
        }

    }

    // 转义后再拼入 JavaScript 字符串字面量
    private static String escapeJsString(String value) {
        // Backslashes are doubled first, so the backslashes added for quotes and line breaks are
        // not doubled again; for example a"b\c becomes a\"b\\c.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void handleMsg(Message msg) {
        // Only a detached fragment is skipped; a fragment in any other state still handles
        // messages.
        if (isDetached()) {
            LogUtil.error(TAG, "Don't handle message while ViewNoteFragment is detached from activity");
            return;
        }
        switch (msg.what) {
            case MSG_UPLOAD_IMG_SRC:
                String[] paths = (String[])msg.obj;
                // The script visits every img element; each one whose src AndroidPlat.equals
                // matches against the original URL gets the local path as its new src, and the
                // swap is logged through AndroidPlat.log.
                String javascript = "javascript:(function(){"
                        + "var objs = document.getElementsByTagName(\"img\"); "
                        + "for(var i=0;i<objs.length;i++)  {"
                        + "    var image = objs[i].getAttribute(\"src\"); "
                        + "    var orgUrl=\"" + escapeJsString(paths[0]) + "\";"
                        + "    var destUrl=\"" + escapeJsString(paths[1]) + "\";"
                        + " if(AndroidPlat.equals(image,orgUrl)){"
                        + "     objs[i].setAttribute(\"src\",destUrl);"
                        + "    AndroidPlat.log(orgUrl+'->'+destUrl);" + "  }"
                        + "}})()";
                webView.loadUrl(javascript);
                break;
            case MSG_OPEN_LINK:
                // http and https links open in WebViewActivity only after the network check
                // passes; mailto opens a send intent and tel opens the dialer. Any other scheme,
                // or none, does nothing.
                Uri uri = Uri.parse((String) msg.obj);
                String protocol = uri.getScheme();
                if ("http".equals(protocol) || "https".equals(protocol)) {
                    if (checkAndShowNetworkStatus()) {
                        Intent browserIntent = new Intent(getActivity(), WebViewActivity.class);
                        browserIntent.putExtra("url", uri.toString());
                        startActivitySafely(browserIntent);
                    }
                } else if ("mailto".equals(protocol)){
                    startActivitySafely(new Intent(Intent.ACTION_SENDTO, uri));
                } else if ("tel".equals(protocol)) {
                    startActivitySafely(new Intent(Intent.ACTION_DIAL, uri));
                }
                break;
            case MSG_VIEW_NOTE_IMG:
                Intent intent = new Intent(getActivity(), NoteImagePreviewActivity.class);
                // arg1 holds the index from JsMethod.viewImage, which stored the matching URL
                // array in the cache before posting this message.
                intent.putExtra("cur_item", msg.arg1);
                startActivity(intent);
                break;
            case MSG_UPDATE_NOTE_UI:
                // Runs after a confirmed save and shows the title now stored in the item.
                mNoteTitle.setText(mNoteItem.getTitle());
                break;
            default:
                super.handleMsg(msg);
        }
    }

    /**
     * A missing target activity shows a failure bubble; any other exception is only logged.
     */
    private void startActivitySafely(Intent intent) {
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, e.getMessage(), e);
            showBubbleFail(R.string.activity_not_found);
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * A non-static inner class, so the page's calls can read mNoteItem and post to this fragment's
     * Handler. Screen work is done through messages rather than directly.
     */
    public class JsMethod {
        private static final String TAG = "JsMethod";

        public void viewImage(WebView view, String imgIndex, String url) {
            LogUtil.info(TAG, String.format("viewImage index: %s, src:%s",imgIndex, url));
            // Text that cannot be parsed becomes -1, so both unparseable and negative indexes are
            // rejected.
            int index = NumberUtils.parseInt(imgIndex, -1);
            if (index < 0) {
                LogUtil.error(TAG, "viewImage index < 0");
                return;
            }
            // Image URLs are taken from the saved comment, not the page, and each is mapped to its
            // cached file or a Qpic URL. The array goes into the application cache under key 6
            // before the preview message is posted.
            List<String> urls = NoteContent.getImageUrls(mNoteItem.comment);
            if (urls == null || urls.isEmpty()) {
                LogUtil.error(TAG, "viewImage uris is empty");
                return;
            }
            String[] srcUrls = new String[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                String filePath = mImageDownloadManager.getCachedPath(urls.get(i));
                if (filePath == null) {
                    filePath = mQPicSizeSpec.getImageUrl(urls.get(i));
                }
                srcUrls[i] = filePath;
            }
            VelneliaApplication.getInstance().getCacheManager().put(6, srcUrls);
            Message.obtain(getHandler(), MSG_VIEW_NOTE_IMG, index, 0).sendToTarget();
        }

        public void checkBox(WebView view, String imgIndex, boolean state) {
            LogUtil.info(TAG, String.format("checkBox index:%s,checked:%s", imgIndex, state));
            int index = NumberUtils.parseInt(imgIndex, -1);
            if (index < 0) {
                LogUtil.error(TAG, "checkBox index < 0");
                return;
            }
            // Rewrites the checkbox at this index in the stored HTML; updateNote then sees a
            // changed digest and sends the note.
            mNoteItem.comment = NoteContent.setCheckboxState(mNoteItem.comment, index, state);
            long uin = VelneliaApplication.getInstance().getUin();
            updateNote(uin, false);
        }

        public void openLink(WebView view, String url) {
            LogUtil.info(TAG, String.format("openLink src:%s", url));
            if (TextUtils.isEmpty(url))
                return;
            Message.obtain(getHandler(), MSG_OPEN_LINK, url).sendToTarget();
        }

        public void log(WebView view, String html) {
            LogUtil.debug(TAG, "Web:" + html);
        }

        /**
         * True only when the normalized remote URL equals the page's src exactly; a null argument
         * gives false.
         */
        public boolean equals(WebView view, String localUrl, String httpUrl) {
            if (localUrl == null || httpUrl == null)
                return false;
            return NoteContent.normalizeUrl(httpUrl).equals(localUrl);
        }
    }

    /**
     * Checks the flag once without the lock and again inside it. Because finishLoadingWebContent
     * clears the flag before taking the lock to notify, a waiter either sees false or is already
     * waiting when notifyAll runs. The wait has no timeout, and the method returns true only when
     * interrupted.
     */
    private boolean waitIfLoadingWebContent() {
        if (mIsLoadingWebContent.get()) {
            synchronized (mLoadingLock) {
                if (mIsLoadingWebContent.get()) {
                    LogUtil.info(TAG, "waiting for loading web content");
                    try {
                        mLoadingLock.wait();
                    } catch (InterruptedException e) {
                        LogUtil.error(TAG, e.getMessage(), e);
                        return true;
                    }
                    LogUtil.info(TAG, "resume after pause, update the img");
                }
            }
        }
        return false;
    }

    private void beginLoadingWebContent() {
        // Called from showWebContent just before the delayed load is posted.
        mIsLoadingWebContent.set(true);
    }

    private void finishLoadingWebContent() {
        // Clearing the flag before notifying lets later callers skip waiting entirely, while
        // threads already waiting are woken by notifyAll.
        mIsLoadingWebContent.set(false);
        synchronized (mLoadingLock) {
            mLoadingLock.notifyAll();
        }
    }

}
