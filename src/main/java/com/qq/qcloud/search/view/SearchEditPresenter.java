/*
 * Drives the search input bar for a SearchEditView, which hands it the root view through
 * onAttached and then bind. bind caches the input, clear, cancel and label children and listens to
 * their text, key and click events. Each text change that alters the trimmed keyword triggers a
 * mode-0 search through the SearchEditListener, while the search or enter key triggers a mode-1
 * search that also hides the keyboard and files a report. The root view's tag decides when
 * onEmptyChanged is sent. setSearchType picks the label icon and hint for a numeric search type.
 */
package com.qq.qcloud.search.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.SoftKeyboardStateListener;
import com.qq.qcloud.report.ReportDispatcher;

/**
 * presenter for the search editing view<br>
 * including the key input and remaining views associated
 */
public class SearchEditPresenter implements SearchEditView.SearchEditController<SearchEditPresenter.EditViews>,
        TextWatcher, View.OnKeyListener, View.OnClickListener {

    /**
     * Root view given in onAttached; afterTextChanged and setTag read and write its tag, so
     * onAttached must run before any text change.
     */
    public View view;
    /**
     * Last trimmed input seen by afterTextChanged; the key-triggered search sends it, and the
     * clear button checks it rather than the live text.
     */
    public String keyword;
    public SearchEditListener listener;
    /**
     * Filled by bind; every method that touches a child view needs bind to have run first, or it
     * dereferences null.
     */
    public EditViews viewHolder;
    /**
     * Search type last given to setSearchType; the values 2 and 10 also let the clear button raise
     * onClearClick.
     */
    public int type;
    public int defaultMode = 1;
    public boolean showLabel;
    public SearchEditHandler handler;

    /**
     * holder for all the views in SearchEditView
     */
    public static class EditViews {
        public EditText input;
        public ImageView clearIv;
        public TextView cancelTv;
        public ImageView labelIv;

        /**
         * Static accessor pairs; each setter stores the view and returns it, so bind can assign
         * and look up in one call.
         */
        public static EditText getInput(EditViews editViews) {
            return editViews.input;
        }

        public static EditText setInput(EditViews editViews, EditText input) {
            editViews.input = input;
            return input;
        }

        public static ImageView getClearIv(EditViews editViews) {
            return editViews.clearIv;
        }

        public static ImageView setClearIv(EditViews editViews, ImageView clearIv) {
            editViews.clearIv = clearIv;
            return clearIv;
        }

        public static TextView getCancelTv(EditViews editViews) {
            return editViews.cancelTv;
        }

        public static TextView setCancelTv(EditViews editViews, TextView cancelTv) {
            editViews.cancelTv = cancelTv;
            return cancelTv;
        }

        public static ImageView getLabelIv(EditViews editViews) {
            return editViews.labelIv;
        }

        public static ImageView setLabelIv(EditViews editViews, ImageView labelIv) {
            editViews.labelIv = labelIv;
            return labelIv;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emptiness of the new text is taken from the raw text, while the old state comes from the
        // trimmed keyword before it is replaced below.
        boolean isPrevEmpty = TextUtils.isEmpty(s);
        boolean isBeforeEmpty = TextUtils.isEmpty(keyword);
        // The clear icon follows the raw text, so it also shows for input made only of spaces.
        if (!isPrevEmpty) {
            EditViews.getClearIv(viewHolder).setImageResource(R.drawable.ic_search_key_clear);
            EditViews.getClearIv(viewHolder).setVisibility(View.VISIBLE);
        } else {
            EditViews.getClearIv(viewHolder).setVisibility(View.GONE);
        }
        if (listener != null) {
            // Sent on every edit, before the trimmed-keyword check, so it fires even when no
            // search follows.
            listener.onInputChanged(s.toString());
        }

        String s2 = s.toString().trim();
        // Edits that leave the trimmed text unchanged stop here. For example, typing a trailing
        // space after "cat" keeps the keyword "cat", so there is no search and no empty-change
        // event.
        if (s2.equals(keyword)) {
            return;
        }
        keyword = s2;
        // Mode 0 only forwards to the listener; it neither hides the keyboard nor reports.
        search(s2, 0);

        // A tag of 0 swallows the empty-change event once and becomes 1, so the next keyword
        // change does notify.
        if (view.getTag() instanceof Integer && (Integer) view.getTag() == 0) {
            view.setTag(1);
            return;
        }
        // Notifies when emptiness flips or when the tag is 1, then clears the tag. Example: with
        // keyword "" the user types "a"; the new text is non-empty and the old keyword empty, so
        // onEmptyChanged(false) fires. Typing "b" next fires nothing unless the tag is 1.
        if (isPrevEmpty != isBeforeEmpty || view.getTag() instanceof Integer && (Integer) view.getTag() == 1) {
            view.setTag(null);
            if (listener != null) {
                listener.onEmptyChanged(isPrevEmpty);
            }
        }
    }

    @Override
    public void onAttached(View searchEditView) {
        view = searchEditView;
    }

    @Override
    public EditViews bind(View fromSuper) {
        // Builds a fresh holder on each call and registers this presenter as key, text and click
        // listener; binding the same views twice adds a second text watcher.
        viewHolder = new EditViews();
        EditViews.setInput(viewHolder, (EditText) fromSuper.findViewById(R.id.search_key_input_et));
        EditViews.setClearIv(viewHolder, (ImageView) fromSuper.findViewById(R.id.operation_iv));
        EditViews.setCancelTv(viewHolder, (TextView) fromSuper.findViewById(R.id.cancel_tv));
        EditViews.setLabelIv(viewHolder, (ImageView) fromSuper.findViewById(R.id.search_lable_img));
        EditViews.getInput(viewHolder).setOnKeyListener(this);
        EditViews.getInput(viewHolder).addTextChangedListener(this);
        EditViews.getClearIv(viewHolder).setOnClickListener(this);
        EditViews.getCancelTv(viewHolder).setOnClickListener(this);
        return viewHolder;
    }

    public String getKeyword() {
        // Trims the live field text on each call instead of returning the cached keyword.
        return EditViews.getInput(viewHolder).getText().toString().trim();
    }

    public final void search(String keyword, int mode) {
        // Mode 1 (the key search) hides the keyboard and files a report before forwarding; other
        // modes only forward.
        if (mode == 1) {
            toggleKeyboard(View.GONE);
            ReportDispatcher.reportById(34024);
        }
        if (listener != null) {
            listener.onSearch(keyword, mode);
        }
    }

    public void setSearchType(int type) {
        this.type = type;
        // Types 2 and 10 share the image hint. The category types hide the clear icon, while 0, 1,
        // 3 and 1000 only swap label and hint and leave its visibility alone. Any other value is
        // stored without changing the views.
        boolean isSearchImage = type == 2
                || type == 10;
        if (isSearchImage) {
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_image);
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_lable_photo);
            EditViews.getClearIv(viewHolder).setVisibility(View.GONE);
        } else if (type == 8) {
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_lable_document);
            EditViews.getClearIv(viewHolder).setVisibility(View.GONE);
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_doc);
        } else if (type == 6) {
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_lable_movie);
            EditViews.getClearIv(viewHolder).setVisibility(View.GONE);
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_video);
        } else if (type == 7) {
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_lable_music);
            EditViews.getClearIv(viewHolder).setVisibility(View.GONE);
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_audio);
        } else if (type == 9) {
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_lable_other);
            EditViews.getClearIv(viewHolder).setVisibility(View.GONE);
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_other);
        } else if (type == 4 || type == 5) {
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_lable_note);
            EditViews.getClearIv(viewHolder).setVisibility(View.GONE);
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_note);
        } else if (type == 1
                || type == 0) {
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_search);
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_exclude_safe_box);
        } else if (type == 3) {
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_search);
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_safe_box);
        } else if (type == 1000){
            EditViews.getLabelIv(viewHolder).setImageResource(R.drawable.ic_search);
            EditViews.getInput(viewHolder).setHint(R.string.search_hint_team);
        }
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
        // Re-applies the current type so the label, hint and clear-icon state are refreshed.
        setSearchType(type);
    }

    public void setHandler(SearchEditHandler handler) {
        this.handler = handler;
    }

    /**
     * handler to interact with outer views
     */
    public interface SearchEditHandler {
    }

    public void setListener(SearchEditListener listener) {
        this.listener = listener;
    }

    /**
     * listen for changes inside the editing view
     */
    public interface SearchEditListener {
        void onInputChanged(String q);

        void onEmptyChanged(boolean isEmpty);

        void onClearClick();

        void onCancel();

        void onSearch(String keyword, int mode);
    }

    public void toggleKeyboard(int show) {
        // Only View.VISIBLE shows the keyboard; any other value hides it using the input's window
        // token.
        if (show == View.VISIBLE) {
            SoftKeyboardStateListener.showSoftKeyboard();
        } else {
            SoftKeyboardStateListener.hideSoftKeyboard(EditViews.getInput(viewHolder).getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setTag(Object tag) {
        // Writes the root view's tag, which afterTextChanged reads: 0 defers the next empty-change
        // event once, 1 forces one.
        view.setTag(tag);
    }

    public void setText2(CharSequence str) {
        // setText runs afterTextChanged synchronously, so this can trigger a mode-0 search. str
        // must be non-null because its length places the cursor at the end.
        EditViews.getInput(viewHolder).setText(str);
        EditViews.getInput(viewHolder).setSelection(str.length());
    }

    @Override
    public void onClick(View v) {
        if (v == EditViews.getClearIv(viewHolder)) {
            // With a keyword, clearing the text goes through afterTextChanged, which sets the
            // keyword to "" and searches with it. With no keyword, only image types pass the tap
            // on as onClearClick.
            if (!TextUtils.isEmpty(keyword)) {
                EditViews.getInput(viewHolder).setText("");
            } else if (type == 2
                    || type == 10) {
                if (listener != null) {
                    listener.onClearClick();
                }
            }
        } else if (v == EditViews.getCancelTv(viewHolder)) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (v == EditViews.getInput(viewHolder)) {
            // Acts only on key-up; the matching key-down is not consumed.
            if ((KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode) && event.getAction() == KeyEvent
                    .ACTION_UP) {
                // Tag 1 makes the next keyword change report onEmptyChanged even if emptiness does
                // not flip.
                setTag(1);
                // Sends the cached keyword, that is, the trimmed text from the last
                // afterTextChanged.
                search(keyword, 1);
                return true;
            }
        }
        return false;
    }

}
