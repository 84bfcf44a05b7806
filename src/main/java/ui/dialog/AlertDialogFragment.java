/*
 * Shows a configurable alert dialog as a fragment: an optional title, either a text message with
 * an optional description line or a custom content layout, and up to two buttons. The nested
 * Builder collects settings, toBundle flattens them into the fragment arguments, and onCreateView
 * rebuilds a Builder from those arguments with restoreFrom before inflating and filling the
 * layout. Every click, whether on a button, the description line or forwarded content children,
 * ends in BaseDialogFragment.performClick with an integer id. The value -1 marks ids, colors and
 * the content layout as unset throughout. The builder field is only filled once onCreateView has
 * run, so onCancel depends on that order.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.utils.LogUtils;

/**
 * 带title的alert dialog
 */
public class AlertDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Rebuilt from the arguments in onCreateView and read again by onCancel, so it stays null
     * until the view has been created.
     */
    public Builder builder;

    /**
     * The builder is serialized into the arguments rather than kept as a reference, which lets
     * onCreateView rebuild the same settings after the fragment is recreated; a null builder
     * leaves the fragment without arguments.
     */
    public static AlertDialogFragment newInstance(Builder builder) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        if (builder != null) {
            Bundle bundle = builder.toBundle();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Called from onCreateView, so requestWindowFeature runs before the returned view becomes the
     * dialog content, which Android requires for window features; cancelable controls both the
     * back key and touches outside the dialog.
     */
    public final void applyWindowSettings(boolean cancelable) {
        Dialog logdialog = getDialog();
        if (null != logdialog) {
            Window window = logdialog.getWindow();
            if (null != window) {
                // A fully transparent background lets the inflated layout draw its own frame; the
                // width set here is later replaced in onStart.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                logdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (getActivity() != null) {
                    String name = getActivity().getClass().getName();
                    LogUtils.logInfo("BaseDialogFragment", "neamed title : " + name);
                    // The window title is set to the host activity's class name.
                    window.getAttributes().setTitle(name);
                }

            }
            logdialog.setCanceledOnTouchOutside(cancelable);
            logdialog.setCancelable(cancelable);
        }

    }

    /**
     * Cancelling reports the negative id and then the cancel id, each only when set (not -1), so
     * with both set two clicks are reported, in that order, before the base class handles the
     * cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (-1 != builder.getNegativeId()) {
            super.performClick(builder.getNegativeId(), false);
        }
        if (-1 != builder.getCancelId()) {
            super.performClick(builder.getCancelId(), false);
        }
        super.onCancel(dialog);
    }

    /**
     * The description view and both buttons share this listener; each carries its id as an Integer
     * tag, set further down in onCreateView, which is unboxed here.
     */
    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        super.performClick(id, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout choice, text, colors and visibility below are all taken from this restored
        // copy, not from the builder that was passed to newInstance.
        builder = new Builder().restoreFrom(getArguments());

        int layoutId;
        if (builder.isRevertBtnPos()) {
            layoutId = R.layout.fragment_dialog_alert_revert_pos;
        } else {
            layoutId = R.layout.fragment_dialog_alert;
        }

        View alertDialog = inflater.inflate(layoutId, container, false);
        final TextView titleText = (TextView) alertDialog.findViewById(R.id.dlg_title);

        // A title that is non-null is shown even when empty; only null, the default or the result
        // of hideTitle, hides both the title and its divider.
        if (builder.hasTitle()) {
            titleText.setText(builder.getTitle());
            titleText.setGravity(builder.getTitleGravity());
        } else {
            titleText.setVisibility(View.GONE);
            alertDialog.findViewById(R.id.dlg_tilte_divider).setVisibility(View.GONE);
        }

        if (builder.isTitleBold()) {
            titleText.setTypeface(null, Typeface.BOLD);
        }
        // A content layout of -1 means the built-in message views are used; any other value
        // replaces the content container's children with that inflated layout.
        if (builder.getContentLayout() == -1) {
            final TextView messageView = (TextView) alertDialog.findViewById(R.id.dlg_message);
            TextView messageDescView = (TextView) alertDialog.findViewById(R.id.dlg_message_content);
            messageView.setText(builder.getMessage());
            messageView.setGravity(builder.getMessageGravity());

            // 单行文字居中显示
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    if (messageView.getLineCount() == 1) {// 如果仅有一行，则居中
                        messageView.setGravity(Gravity.CENTER);
                    }
                }
            });

            // A color of -1 keeps the color defined in the layout; this is what toBundle writes
            // when no color was set.
            if (builder.getMessageColor() != -1) {
                messageView.setTextColor(builder.getMessageColor());
            }
            if (!TextUtils.isEmpty(builder.getMessageDesc())) {
                if (!TextUtils.isEmpty(builder.getMessageDescSec())) {
                    String s1 = builder.getMessageDesc();
                    String s2 = builder.getMessageDescSec();
                    // The second part is colored blue from its start to its end. For example, "Tap
                    // " plus "here" gives the range 4 to 8, so only "here" changes color.
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s1 + s2);
                    stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue_new)),
                            s1.length(), s1.length() + s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    messageDescView.setText(stringBuilder);
                } else {
                    messageDescView.setText(builder.getMessageDesc());
                }
                messageDescView.setVisibility(View.VISIBLE);
                // The description line is clickable and reports descId, which stays -1 unless
                // setDescId was called.
                messageDescView.setOnClickListener(this);
                messageDescView.setTag(builder.getDescId());
            } else {
                messageDescView.setVisibility(View.GONE);
            }
        } else {
            // The layout is inflated without a parent, so the layout params are given explicitly
            // when it is added: full width, height wrapped to its content.
            View contentView = inflater.inflate(builder.getContentLayout(), null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ViewGroup contentContainer = (LinearLayout) alertDialog.findViewById(R.id.content_container);
            // content view点击事件转发
            if (null != contentView && builder.isListenContentViewClick()) {
                android.view.View.OnClickListener contentClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogFragment.super.performClick(v.getId(), true);
                    }
                };
                // Only the direct children of a root ViewGroup get the listener, and each reports
                // its own view id; views nested deeper do not forward clicks.
                if (contentView instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) contentView;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        if (null != child) {
                            child.setOnClickListener(contentClickListener);
                        }
                    }
                } else {
                    contentView.setOnClickListener(contentClickListener);
                }
            }
            // Clearing the container first means the custom view replaces whatever the base layout
            // put there instead of being added next to it.
            contentContainer.removeAllViews();
            contentContainer.addView(contentView, params);
        }
        TextView cancelBtn = (TextView) alertDialog.findViewById(R.id.dlg_btn_negative);
        TextView okBtn = (TextView) alertDialog.findViewById(R.id.dlg_btn_positive);
        if (builder.isPositiveBold()) {
            okBtn.setTypeface(null, Typeface.BOLD);
        }
        if (builder.isNegativeBold()) {
            cancelBtn.setTypeface(null, Typeface.BOLD);
        }
        // Button text is replaced only when set; a null text keeps the label from the layout, and
        // a button can still be visible that way.
        if (Builder.isNotNull(builder.getNegativeText())) {
            cancelBtn.setText(builder.getNegativeText());
            if (builder.getNegativeColor() != -1) {
                cancelBtn.setTextColor(builder.getNegativeColor());
            }
        }
        if (Builder.isNotNull(builder.getPositiveText())) {
            okBtn.setText(builder.getPositiveText());
            if (builder.getPositiveColor() != -1) {
                okBtn.setTextColor(builder.getPositiveColor());
            }
        }
        // Visibility depends on the ids, not the texts. With exactly one id set, the other button
        // and the divider are hidden; with both or neither set, both buttons stay visible.
        if (builder.hasNegative() && !builder.hasPositive()) {
            okBtn.setVisibility(View.GONE);
            alertDialog.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        } else if (builder.hasPositive() && !builder.hasNegative()) {
            cancelBtn.setVisibility(View.GONE);
            alertDialog.findViewById(R.id.dlg_btn_divider).setVisibility(View.GONE);
        }

        cancelBtn.setOnClickListener(this);
        // The tags hold the ids that onClick passes to performClick; an unset button reports -1.
        cancelBtn.setTag(builder.getNegativeId());
        okBtn.setOnClickListener(this);
        okBtn.setTag(builder.getPositiveId());

        applyWindowSettings(builder.isCancelable());
        return alertDialog;
    }

    /**
     * Runs after the base onStart, once the dialog window exists, and replaces the WRAP_CONTENT
     * width from applyWindowSettings with a fixed dimension; the height stays wrapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_window_common_width);
        getDialog().getWindow().setAttributes(lp);
    }

    /**
     * Fluent holder for the dialog settings; its fields are public and have defaults, and only
     * what toBundle writes reaches the fragment.
     */
    public static class Builder {
        /**
         * When set, toBundle writes its keys into this same bundle instead of a new one, so extra
         * caller entries travel with the arguments.
         */
        public Bundle extras;
        public String title = null;
        public String message = "";
        public String messageDesc = "";
        public String messageDescSec = "";
        /**
         * -1 selects the built-in message views; any other value is inflated as a layout resource.
         */
        public int contentLayout = -1;
        public int titleGravity = Gravity.CENTER_HORIZONTAL;
        public int messageGravity = Gravity.LEFT;

        public String positiveText = null;
        public String negativeText = null;
        /**
         * An id of -1 means the button or event is absent; hasPositive and hasNegative test
         * exactly this.
         */
        public int positiveId = -1;
        public int negativeId = -1;
        public int descId = -1;
        public int cancelId = -1;
        public boolean cancelable = true;
        public boolean positiveBold = false;
        public boolean negativeBold = false;
        public boolean titleBold = false;
        /**
         * -1 keeps the layout's own text color for the message and the buttons.
         */
        public int messageColor = -1;
        public int negativeColor = -1;

        public int positiveColor = -1;

        /**
         * True selects the alternative layout with the button order reversed.
         */
        public boolean revertBtnPos = false;
        /**
         * When true, clicks on the direct children of a custom content view are reported through
         * performClick with each child's view id.
         */
        public boolean listenContentViewClick = false;

        public boolean isTitleBold() {
            return titleBold;
        }

        public boolean isListenContentViewClick() {
            return listenContentViewClick;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setCancelId(int cancelId) {
            this.cancelId = cancelId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setContentLayout(int contentLayout) {
            this.contentLayout = contentLayout;
            return this;
        }

        public Builder setDescId(int descId) {
            this.descId = descId;
            return this;
        }

        public Builder setMessageDesc(String messageDesc) {
            this.messageDesc = messageDesc;
            return this;
        }

        public Builder setMessageDescSec(String messageDescSec) {
            this.messageDescSec = messageDescSec;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int messageGravity) {
            this.messageGravity = messageGravity;
            return this;
        }

        public Builder setMessageColor(int messageColor) {
            this.messageColor = messageColor;
            return this;
        }

        public Builder setNegativeId(int negativeId) {
            this.negativeId = negativeId;
            return this;
        }

        public Builder setNegativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        /**
         * Sets the label and the reported id together; the id alone decides whether the button is
         * shown.
         */
        public Builder setNegativeButton(String negativeText, int negativeId) {
            this.negativeText = negativeText;
            this.negativeId = negativeId;
            return this;
        }

        public Builder setPositiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setPositiveButton(String positiveText, int positiveId) {
            this.positiveText = positiveText;
            this.positiveId = positiveId;
            return this;
        }

        public Builder setPositiveId(int positiveId) {
            this.positiveId = positiveId;
            return this;
        }

        /** Same as setPositiveId. */
        public Builder setPositiveButtonId(int positiveId) {
            return setPositiveId(positiveId);
        }

        /** Same as setNegativeId. */
        public Builder setNegativeButtonId(int negativeId) {
            return setNegativeId(negativeId);
        }

        /** Same as setPositiveColor. */
        public Builder setPositiveButtonColor(int color) {
            return setPositiveColor(color);
        }

        /** Same as setNegativeColor. */
        public Builder setNegativeButtonColor(int color) {
            return setNegativeColor(color);
        }

        /** Same as setTitle2. */
        public Builder setTitle(String title) {
            return setTitle2(title);
        }

        /** Shows the dialog without a title. */
        public Builder hideTitle() {
            // Null is what hasTitle tests, so this hides the title and its divider; an empty
            // string would still be shown.
            this.title = null;
            return this;
        }

        public Builder setRevertBtnPos() {
            this.revertBtnPos = true;
            return this;
        }

        public Builder setTitle2(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        /**
         * Every field is written on each call, so restoreFrom finds all keys and its fallback
         * values only apply to bundles built elsewhere.
         */
        public Bundle toBundle() {
            Bundle bundle = extras;
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putCharSequence("title", title);
            bundle.putInt("title_gravity", titleGravity);
            bundle.putCharSequence("msg", message);
            bundle.putInt("msg_gravity", messageGravity);
            bundle.putInt("content_layout", contentLayout);
            bundle.putInt("desc_id", descId);
            bundle.putInt("pos_btn_id", positiveId);
            bundle.putCharSequence("pos_btn_text", positiveText);
            bundle.putInt("nega_btn_id", negativeId);
            bundle.putCharSequence("nega_btn_text", negativeText);
            bundle.putBoolean("dialog_cancelable", cancelable);
            bundle.putInt("cancel_id", cancelId);
            bundle.putInt("msg_color", messageColor);
            bundle.putInt("pos_btn_color", positiveColor);
            bundle.putInt("nega_btn_color", negativeColor);
            bundle.putBoolean("pos_btn_bold", positiveBold);
            bundle.putBoolean("nega_btn_bold", negativeBold);
            bundle.putBoolean("title_bold", titleBold);
            bundle.putString("msg_desc", messageDesc);
            bundle.putString("msg_desc_sec", messageDescSec);
            bundle.putBoolean("revert_btn_pos", revertBtnPos);
            bundle.putBoolean("listen_content_view_click", listenContentViewClick);
            return bundle;
        }

        /**
         * Used for button texts, where null means keep the label defined in the layout.
         */
        public static boolean isNotNull(Object data) {
            return data != null;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Equivalent to newInstance(this); the builder's state is copied into the fragment's
         * arguments at this point.
         */
        public AlertDialogFragment build() {
            return AlertDialogFragment.newInstance(this);
        }

        /**
         * Fills this builder in place and returns it. Text fields keep their current values when
         * their key is null, while numbers and flags are always overwritten.
         */
        public Builder restoreFrom(Bundle bundle) {
            CharSequence titleValue = bundle.getCharSequence("title");
            if (titleValue != null) {
                title = titleValue.toString();
            }
            titleGravity = bundle.getInt("title_gravity", Gravity.CENTER_HORIZONTAL);

            CharSequence messageValue = bundle.getCharSequence("msg");
            if (messageValue != null) {
                message = messageValue.toString();
            }
            messageGravity = bundle.getInt("msg_gravity", Gravity.LEFT);

            contentLayout = bundle.getInt("content_layout", -1);
            positiveId = bundle.getInt("pos_btn_id", -1);
            descId = bundle.getInt("desc_id", -1);

            CharSequence positiveTextValue = bundle.getCharSequence("pos_btn_text");
            if (positiveTextValue != null) {
                positiveText = positiveTextValue.toString();
            }

            negativeId = bundle.getInt("nega_btn_id", -1);
            CharSequence negativeTextValue = bundle.getCharSequence("nega_btn_text");
            if (negativeTextValue != null) {
                negativeText = negativeTextValue.toString();
            }
            // No default is passed here, so a bundle without these keys gives false and 0 rather
            // than the builder's own defaults.
            cancelable = bundle.getBoolean("dialog_cancelable");
            cancelId = bundle.getInt("cancel_id");
            // The blue fallback only applies when the key is absent; a bundle from toBundle
            // carries -1 here, which onCreateView treats as keep the layout color.
            negativeColor = bundle.getInt("nega_btn_color", VelneliaApplication.getInstance().getResources().getColor(R.color.text_color_blue_new));
            positiveColor = bundle.getInt("pos_btn_color", VelneliaApplication.getInstance().getResources().getColor(R.color.text_color_blue_new));

            messageColor = bundle.getInt("msg_color", 0xff404040);
            positiveBold = bundle.getBoolean("pos_btn_bold");
            negativeBold = bundle.getBoolean("nega_btn_bold");
            titleBold = bundle.getBoolean("title_bold");

            // getString gives null when the key is absent; onCreateView checks these with
            // TextUtils.isEmpty, which treats null like an empty string.
            messageDesc = bundle.getString("msg_desc");
            messageDescSec = bundle.getString("msg_desc_sec");

            revertBtnPos = bundle.getBoolean("revert_btn_pos");

            listenContentViewClick = bundle.getBoolean("listen_content_view_click");

            return this;
        }

        public int getCancelId() {
            return cancelId;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public int getContentLayout() {
            return contentLayout;
        }

        public String getMessageDesc() {
            return messageDesc;
        }

        public int getDescId() {
            return descId;
        }

        public String getMessageDescSec() {
            return messageDescSec;
        }

        public String getMessage() {
            return message;
        }

        public int getMessageGravity() {
            return messageGravity;
        }

        public int getMessageColor() {
            return messageColor;
        }

        public int getNegativeColor() {
            return negativeColor;
        }

        public boolean isNegativeBold() {
            return negativeBold;
        }

        public int getNegativeId() {
            return negativeId;
        }

        public String getNegativeText() {
            return negativeText;
        }

        public int getPositiveColor() {
            return positiveColor;
        }

        public boolean isPositiveBold() {
            return positiveBold;
        }

        public int getPositiveId() {
            return positiveId;
        }

        public String getPositiveText() {
            return positiveText;
        }

        public boolean isRevertBtnPos() {
            return revertBtnPos;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleGravity() {
            return titleGravity;
        }

        /**
         * Reports whether a negative id is set, regardless of the button text.
         */
        public boolean hasNegative() {
            return negativeId != -1;
        }

        public boolean hasPositive() {
            return positiveId != -1;
        }

        /**
         * True for any non-null title, including an empty one.
         */
        public boolean hasTitle() {
            return title != null;
        }
    }
}
