/*
 * Fragment dialog with a title, one or two text fields and up to two buttons, configured by the
 * nested Builder. Builder settings travel as fragment arguments through toBundle and are read back
 * by readBundle at the start of onCreateView, which inflates the layout, fills the fields, shows
 * the soft keyboard after a short delay and wires the buttons. A shared TextWatcher enables the
 * positive button only while the visible fields hold text, unless input is hidden. Clicks and
 * cancellation go to performClick with the button id kept in each button's tag, and the keyboard
 * is hidden on cancel and dismiss.
 */
package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.helper.SoftKeyboardStateListener;

public class InputDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView from the arguments; setTitle, onCancel and the watcher all read it, so
     * they depend on the view having been created.
     */
    public Builder params;

    /**
     * Assigned early in onCreateView so that the watcher, fired by the initial setText, already
     * has a button to enable or disable.
     */
    public TextView positiveButton;

    public EditText inputText;

    /**
     * Second field; shown only when input2Visible is set.
     */
    public EditText passwordInput;

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        // Trace: second field GONE, inputVisible true and first field empty gives false and
        // disables the button, and typing one character makes it true. With both fields visible
        // both need text. With inputVisible false the button stays enabled whatever the lengths.
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            int input1Len = inputText.getText().length();
            boolean inputNotNull;
            // Uses the second field's current visibility, so runs before onCreateView sets it see
            // the layout's default.
            if (passwordInput.getVisibility() != View.GONE) {
                int input2Len = passwordInput.getText().length();
                inputNotNull = input1Len > 0 && input2Len > 0 || !Builder.isInputVisible(params);
            } else {
                inputNotNull = input1Len > 0 || !Builder.isInputVisible(params);
            }
            positiveButton.setEnabled(inputNotNull);
        }
    };

    public static InputDialog newInstance(Builder params) {
        InputDialog frag = new InputDialog();

        if (params != null) {
            // Arguments are only set for non-null params, and onCreateView reads them
            // unconditionally, so a Builder has to be passed.
            frag.setArguments(params.toBundle());
        }

        return frag;
    }

    /**
     * Container of the input fields; hidden entirely when inputVisible is false.
     */
    public LinearLayout inputLayout;

    // Hides the soft keyboard opened for the input field
    public final void hideKeyboard() {
        // Skipped once the fragment is detached; the keyboard is closed through the first field's
        // window token, so nothing happens before that field exists.
        if (getActivity() == null) {
            return;
        }
        if (inputText != null) {
            SoftKeyboardStateListener.hideSoftKeyboard(inputText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setupDialogWindow() {
        // Adjust dialog window
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside cancels, which leads to onCancel; onStart later replaces this
        // wrap-content width with a fixed dimension.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Remove dialog title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Updates both the Builder and the title view and requires getView() to be non-null. It does
     * not change the title's visibility, so a title hidden because none was set at creation stays
     * hidden.
     */
    public void setTitle(String title) {
        params.setTitle(title);
        TextView titleTv = (TextView) getView().findViewById(R.id.dlg_title);
        titleTv.setText(title);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The keyboard is hidden first; then the negative id is reported with false when a
        // negative button was configured.
        hideKeyboard();
        if (-1 != params.getNegaBtnId()) {
            super.performClick(params.getNegaBtnId(), false);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        // The second argument is true only for the negative button; the tag holds the id from the
        // Builder.
        super.performClick((Integer) v.getTag(), v.getId() == R.id.dlg_btn_negative);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restore parameters
        params = new Builder();
        params.readBundle(getArguments());

        // Get/Create root view
        View view = null;

        // dialogLayout -1 selects the default layout; a custom layout still has to contain the
        // other ids looked up below.
        if (params.getDialogLayout() == -1) {
            view = inflater.inflate(R.layout.fragment_dialog_input, container, false);
        } else {
            view = inflater.inflate(params.getDialogLayout(), container, false);
        }

        // Setup title panel
        TextView dlgTitle = (TextView) view.findViewById(R.id.dlg_title);
        positiveButton = (TextView) view.findViewById(R.id.dlg_btn_positive);

        // Title color and gravity come from the Builder; with no title, the title view is hidden.
        if (params.hasTitle()) {
            dlgTitle.setText(params.getTitle());
            dlgTitle.setTextColor(params.getTitleColor());
            dlgTitle.setGravity(params.getTitleGravity());
        } else {
            dlgTitle.setVisibility(View.GONE);
            // Judgement of title divider, because sub view may not have this,
            // but this is optional, doesn't matter.
            View divider = view.findViewById(R.id.dlg_tilte_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }

        inputLayout = (LinearLayout) view.findViewById(R.id.layout_input);
        if (Builder.isInputVisible(params)) {
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            inputLayout.setVisibility(View.GONE);
        }
        inputText = (EditText) view.findViewById(R.id.dlg_input);
        // When disabled, the first field is styled as centered, multi-line text with no
        // background, so it reads as a plain message.
        if (Builder.isInputEnable(params)) {
            inputText.setEnabled(true);
            inputText.setGravity(params.getMessageGravity());
        } else {
            inputText.setEnabled(false);
            inputText.setClickable(false);
            inputText.setFocusable(false);
            inputText.setBackground(null);
            inputText.setGravity(Gravity.CENTER);
            inputText.setSingleLine(false);
            inputText.setTextColor(this.getResources().getColor(R.color.text_color));
        }

        passwordInput = (EditText) view.findViewById(R.id.dlg_pwd);
        // -1 means no length limit. The filter is installed before setText, so the initial message
        // is also cut to this length.
        if (Builder.getMaxInputSize(params) != -1) {
            InputFilter[] filters = {new InputFilter.LengthFilter(Builder.getMaxInputSize(params))};
            inputText.setFilters(filters);
        }
        // The watchers are attached before the text is set below, so setting the message or
        // text1Text fires them. The initial button state is set once the second field's
        // visibility is known.
        inputText.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);

        // Set message
        inputText.setText(params.getMessage());
        // Selects the first N characters, or the whole message when N is -1; with message
        // report.pdf and N 6, report is selected. An N larger than the text length makes
        // setSelection throw.
        if (Builder.getText1Selection(params) != -1) {
            inputText.setSelection(0, Builder.getText1Selection(params));
        } else {
            inputText.setSelection(0, inputText.getText().toString().length());
        }

        // The view is not yet in a shown window during onCreateView, so the keyboard request is
        // posted 100 ms later and skipped if the fragment has detached by then.
        inputText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager ipmm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                ipmm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
        // -1 keeps the input type declared in the layout; input2Type below follows the same rule
        // for the second field.
        int inputType = params.getInputType();
        if (inputType != -1) {
            inputText.setInputType(inputType);
        }

        if (!TextUtils.isEmpty(params.getText1Hint())) {
            inputText.setHint(params.getText1Hint());
        }
        // A non-empty text1Text replaces the message set above and, when the second field is
        // visible, moves focus and the keyboard to that field.
        if (!TextUtils.isEmpty(params.getText1Text())) {
            inputText.setText(params.getText1Text());
        }
        if (!TextUtils.isEmpty(params.getText2Hint())) {
            passwordInput.setHint(params.getText2Hint());
        }

        int input2Type = params.getInput2Type();
        if (input2Type != -1) {
            passwordInput.setInputType(input2Type);
        }

        if (params.isInput2Visible()) {
            passwordInput.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(params.getText1Text())) {
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();

                passwordInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        InputMethodManager ipmm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        ipmm.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);
            }
        } else {
            passwordInput.setVisibility(View.GONE);
        }
        // Called directly because the watcher's earlier runs happened before the second field's
        // visibility was set; this gives the initial button state.
        textWatcher.onTextChanged(inputText.getText(), 0, 0, 0);
        // The first field is disabled only after the button state is computed, so its text still
        // counts; focus moves to the second field when it is visible.
        if (!params.isInput1Editable()) {
            inputText.setEnabled(false);
            if (params.isInput2Visible()) {
                passwordInput.setFocusable(true);
                passwordInput.setFocusableInTouchMode(true);
                passwordInput.requestFocus();

            }
        }

        // Negative and positive buttons
        TextView negaButton = (TextView) view.findViewById(R.id.dlg_btn_negative);
        // Re-fetches the same view assigned before the title setup, so the watcher's target is
        // unchanged.
        positiveButton = (TextView) view.findViewById(R.id.dlg_btn_positive);

        // 如果自定义了negaBtnText，就更新它的文字
        if (Builder.isNotNull(params.getNegaBtnText())) {
            negaButton.setText(params.getNegaBtnText());
        }

        // 如果自定义了posBtnText，就更新它的文字
        if (Builder.isNotNull(params.getPosBtnText())) {
            positiveButton.setText(params.getPosBtnText());
        }

        // A button is hidden only when exactly one id is set; with both ids -1, both buttons stay
        // visible and carry tag -1.
        if (params.hasNegaBtn() && !params.hasPosBtn()) {
            positiveButton.setVisibility(View.GONE);
            view.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        } else if (params.hasPosBtn() && !params.hasNegaBtn()) {
            negaButton.setVisibility(View.GONE);
            view.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        }
        negaButton.setOnClickListener(this);
        negaButton.setTag(params.getNegaBtnId());

        positiveButton.setOnClickListener(this);
        positiveButton.setTag(params.getPosBtnId());

        // Setup dialog window
        setupDialogWindow();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the click listeners set in onCreateView and hides the first field's cursor.
        View btn1 = getView().findViewById(R.id.dlg_btn_negative);
        if (btn1 != null) {
            btn1.setOnClickListener(null);
        }

        View btn2 = getView().findViewById(R.id.dlg_btn_positive);
        if (btn2 != null) {
            btn2.setOnClickListener(null);
        }
        if (inputText != null) {
            inputText.setCursorVisible(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Hides the keyboard on every dismissal, not only on cancel.
        hideKeyboard();
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, after setupDialogWindow's WRAP_CONTENT layout, so the width becomes
        // the fixed dimension while the height still wraps. The local params shadows the Builder
        // field.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.dialog_window_common_width);
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Dialog parameters.
     */
    public static class Builder {

        public String title = null;

        /**
         * Default title color, the same value readBundle falls back to.
         */
        public int titleColor = 0xff404040;

        /**
         * Initial text of the first field, empty by default; the initial selection counts from its
         * start.
         */
        public String message = "";

        /**
         * -1 means no limit; otherwise a LengthFilter of this many characters is installed.
         */
        public int maxInputSize = -1;

        public int inputType = -1;

        /**
         * -1 selects the default layout resource.
         */
        public int dialogLayout = -1;

        public int titleGravity = Gravity.CENTER_HORIZONTAL;

        public int messageGravity = Gravity.LEFT;

        public int input2Type = -1;

        public String text1Hint = "";

        public String text2Hint = "";

        /**
         * When non-empty, replaces message in the first field and shifts focus to the second field
         * if it is visible.
         */
        public String text1Text = "";

        public boolean input2Visible = false;

        /**
         * False disables the first field after the initial button state is set.
         */
        public boolean input1Editable = true;

        /**
         * False styles the first field as non-editable text.
         */
        public boolean inputEnable = true;

        /**
         * False hides the input area and keeps the positive button enabled.
         */
        public boolean inputVisible = true;

        public String posBtnText = null;

        public String negaBtnText = null;

        /**
         * -1 means the button is absent; see hasPosBtn and hasNegaBtn.
         */
        public int posBtnId = -1;

        public int negaBtnId = -1;

        /**
         * Number of leading characters selected initially; -1 selects the whole message.
         */
        public int text1TextSelection = -1;

        public static boolean isNotNull(Object obj) {
            return obj != null;
        }

        public Builder() {
        }

        public Builder setText1Hint(String text1Hint) {
            this.text1Hint = text1Hint;
            return this;
        }

        public Builder setInputEnable(boolean enable) {
            this.inputEnable = enable;
            return this;
        }

        public Builder setInputVisible(boolean visible) {
            this.inputVisible = visible;
            return this;
        }

        public Builder setMaxInputSize(int maxInputSize) {
            this.maxInputSize = maxInputSize;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegaBtnId(int id) {
            this.negaBtnId = id;
            return this;
        }

        public Builder setNegaBtn(String text, int id) {
            this.negaBtnText = text;
            this.negaBtnId = id;
            return this;
        }

        public Builder setPosBtn(String text, int id) {
            this.posBtnText = text;
            this.posBtnId = id;
            return this;
        }

        public Builder setPosBtnId(int id) {
            this.posBtnId = id;
            return this;
        }

        public Builder setText1TextSelection(int length) {
            text1TextSelection = length;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** 输入框的初始文字 (the message, which setSelection selects from) */
        public Builder setText(String text) {
            return setMessage(text);
        }

        public Builder setInputText(String text) {
            // Alias of setText, so it sets message, not text1Text.
            return setText(text);
        }

        /** 初始选中输入框文字的前 length 个字符 */
        public Builder setSelection(int length) {
            return setText1TextSelection(length);
        }

        public Builder setMaxLength(int maxLength) {
            return setMaxInputSize(maxLength);
        }

        public Builder setShowInput(boolean show) {
            return setInputVisible(show);
        }

        /**
         * The negative-id and positive-id aliases set only the id and leave any button text
         * unchanged.
         */
        public Builder setNegativeId(int id) {
            return setNegaBtnId(id);
        }

        public Builder setNegativeButtonId(int id) {
            return setNegaBtnId(id);
        }

        public Builder setPositiveId(int id) {
            return setPosBtnId(id);
        }

        public Builder setPositiveButtonId(int id) {
            return setPosBtnId(id);
        }

        /**
         * build and create both return a new InputDialog carrying this Builder's values as
         * arguments.
         */
        public InputDialog build() {
            return InputDialog.newInstance(this);
        }

        /**
         * Every field is written, nulls included; the keys, including the spelling
         * input2_visiable, must match readBundle exactly.
         */
        public Bundle toBundle() {
            Bundle b = new Bundle();

            b.putCharSequence("title", title);
            b.putInt("title_color", titleColor);
            b.putInt("title_gravity", titleGravity);
            b.putCharSequence("msg", message);
            b.putInt("max_input_size", maxInputSize);
            b.putInt("msg_gravity", messageGravity);
            b.putInt("input_type", inputType);
            b.putInt("dialog_layout", dialogLayout);

            b.putInt("pos_btn_id", posBtnId);
            b.putCharSequence("pos_btn_text", posBtnText);
            b.putInt("nega_btn_id", negaBtnId);
            b.putCharSequence("nega_btn_text", negaBtnText);
            b.putBoolean("input2_visiable", input2Visible);
            b.putBoolean("input1_editable", input1Editable);
            b.putCharSequence("text1_hint", text1Hint);
            b.putCharSequence("text2_hint", text2Hint);
            b.putInt("input2_type", input2Type);
            b.putBoolean("input_enable", inputEnable);
            b.putBoolean("input_visible", inputVisible);
            b.putCharSequence("text1_text", text1Text);
            b.putInt("text1_text_selection", text1TextSelection);
            return b;
        }

        /**
         * These static accessors take the Builder explicitly, so params must not be null.
         */
        public static boolean isInputVisible(Builder params) {
            return params.inputVisible;
        }

        public static boolean isInputEnable(Builder params) {
            return params.inputEnable;
        }

        public static int getMaxInputSize(Builder params) {
            return params.maxInputSize;
        }

        public static int getText1Selection(Builder params) {
            return params.text1TextSelection;
        }

        public InputDialog create() {
            return newInstance(this);
        }

        /**
         * Restore the parameters from the bundle.
         *
         * @param b the bundle that stores the parameters.
         * @return this instance.
         */
        public Builder readBundle(Bundle b) {
            // Strings are only overwritten when present, so defaults such as the empty message
            // survive a null entry; numeric and boolean keys fall back to the same defaults as the
            // field initializers. b must not be null.
            CharSequence t = b.getCharSequence("title");
            if (t != null) {
                title = t.toString();
            }
            titleColor = b.getInt("title_color", 0xff404040);
            titleGravity = b.getInt("title_gravity", Gravity.CENTER_HORIZONTAL);
            CharSequence m = b.getCharSequence("msg");
            if (m != null) {
                message = m.toString();
            }
            maxInputSize = b.getInt("max_input_size", -1);
            inputType = b.getInt("input_type", -1);
            dialogLayout = b.getInt("dialog_layout", -1);
            messageGravity = b.getInt("msg_gravity", Gravity.LEFT);

            posBtnId = b.getInt("pos_btn_id", -1);
            CharSequence posBtnStr = b.getCharSequence("pos_btn_text");
            if (posBtnStr != null) {
                posBtnText = posBtnStr.toString();
            }

            negaBtnId = b.getInt("nega_btn_id", -1);
            CharSequence negaBtnStr = b.getCharSequence("nega_btn_text");
            if (negaBtnStr != null) {
                negaBtnText = negaBtnStr.toString();
            }
            // No explicit default here; a missing key gives false, matching the field's
            // initializer.
            input2Visible = b.getBoolean("input2_visiable");
            input1Editable = b.getBoolean("input1_editable", true);
            CharSequence text1HintStr = b.getCharSequence("text1_hint");
            if (text1HintStr != null) {
                text1Hint = text1HintStr.toString();
            }
            CharSequence text2HintStr = b.getCharSequence("text2_hint");
            if (text2HintStr != null) {
                text2Hint = text2HintStr.toString();
            }
            input2Type = b.getInt("input2_type", -1);
            inputEnable = b.getBoolean("input_enable", true);
            inputVisible = b.getBoolean("input_visible", true);
            CharSequence text1TextStr = b.getCharSequence("text1_text");
            if (text1TextStr != null) {
                text1Text = text1TextStr.toString();
            }
            text1TextSelection = b.getInt("text1_text_selection", -1);
            return this;
        }

        public int getDialogLayout() {
            return dialogLayout;
        }

        public boolean isInput1Editable() {
            return this.input1Editable;
        }

        public String getText1Hint() {
            return this.text1Hint;
        }

        public String getText1Text() {
            return this.text1Text;
        }

        public String getText2Hint() {
            return this.text2Hint;
        }

        public int getInput2Type() {
            return this.input2Type;
        }

        public boolean isInput2Visible() {
            return this.input2Visible;
        }

        public int getInputType() {
            return this.inputType;
        }

        public String getMessage() {
            return this.message;
        }

        public int getMessageGravity() {
            return this.messageGravity;
        }

        public int getNegaBtnId() {
            return this.negaBtnId;
        }

        public String getNegaBtnText() {
            return this.negaBtnText;
        }

        public int getPosBtnId() {
            return this.posBtnId;
        }

        public String getPosBtnText() {
            return this.posBtnText;
        }

        public String getTitle() {
            return this.title;
        }

        public int getTitleColor() {
            return this.titleColor;
        }

        public int getTitleGravity() {
            return this.titleGravity;
        }

        /**
         * Presence is judged by id alone, which drives the button visibility rules in
         * onCreateView.
         */
        public boolean hasNegaBtn() {
            return this.negaBtnId != -1;
        }

        public boolean hasPosBtn() {
            return this.posBtnId != -1;
        }

        public boolean hasTitle() {
            return title != null;
        }
    }

}
