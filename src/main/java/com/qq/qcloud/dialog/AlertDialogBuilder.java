/*
 * Collects an alert's texts, gravities, button flags and ids through chained setters, then
 * flattens them with toBundle into the arguments a DialogAlertFragment reads. fromBundle reverses
 * this onto a builder, and the getters then answer the dialog's questions from the restored
 * fields. Most setters are other names that end in setPositiveId, setNegativeId or setCancelId, so
 * the stored result does not depend on which name a caller picks. build returns the builder itself
 * and makes no dialog.
 */
package com.qq.qcloud.dialog;

import android.os.Bundle;
import android.view.Gravity;

/**
 * Text, buttons and ids of an alert, carried to {@link DialogAlertFragment} as its arguments
 * bundle. An id of -1 means none; a button shows when it has an id or a text.
 */
public class AlertDialogBuilder {

    /**
     * These keys are the only link between toBundle and fromBundle; renaming one on a single side
     * makes fromBundle fall back to its default for that field.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TITLE_GRAVITY = "title_gravity";
    private static final String KEY_MESSAGE_GRAVITY = "message_gravity";
    private static final String KEY_CONTENT_LAYOUT = "content_layout";
    private static final String KEY_POSITIVE_TEXT = "positive_text";
    private static final String KEY_NEGATIVE_TEXT = "negative_text";
    private static final String KEY_POSITIVE_ID = "positive_id";
    private static final String KEY_NEGATIVE_ID = "negative_id";
    private static final String KEY_NEUTRAL_ID = "neutral_id";
    private static final String KEY_CANCEL_ID = "cancel_id";
    private static final String KEY_HAS_POSITIVE = "has_positive";
    private static final String KEY_HAS_NEGATIVE = "has_negative";
    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_CHECK_BOX = "check_box";
    private static final String KEY_TYPE = "type";
    private static final String KEY_STYLE = "style";

    /** setButtonType value for an alert with both buttons. */
    private static final int BUTTONS_TWO = 2;

    private String title;
    private String message;
    private int titleGravity = Gravity.CENTER;
    private int messageGravity = Gravity.CENTER;
    private int contentLayoutId = -1;
    private String positiveText;
    private String negativeText;
    /**
     * Each id starts at -1, the same value fromBundle falls back to, so an absent key and an unset
     * id read back alike.
     */
    private int positiveId = -1;
    private int negativeId = -1;
    private int neutralId = -1;
    private int cancelId = -1;
    /**
     * Raw flags set by the id setters; hasPositiveButton and hasNegativeButton also count a
     * non-null text, so a button can show while its flag is false.
     */
    private boolean positiveButton;
    private boolean negativeButton;
    /**
     * Starts true, and fromBundle also reads a missing key as true.
     */
    private boolean cancelable = true;
    private boolean checkBox;
    private int type;
    private int style;

    public static AlertDialogBuilder newBuilder() {
        return new AlertDialogBuilder();
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setPositiveId(int id) {
        this.positiveId = id;
        this.positiveButton = true;
        return this;
    }

    public AlertDialogBuilder setNegativeId(int id) {
        this.negativeId = id;
        this.negativeButton = true;
        return this;
    }

    /**
     * Stores the id apart from negativeId but raises the negative flag; getNegativeId returns it
     * only while negativeId is still -1, e.g. setNeutralId(5) alone gives a negative button
     * reporting 5.
     */
    public AlertDialogBuilder setNeutralId(int id) {
        this.neutralId = id;
        this.negativeButton = true;
        return this;
    }

    /**
     * Only stores the id and raises no flag, so a cancel id alone adds no button.
     */
    public AlertDialogBuilder setCancelId(int id) {
        this.cancelId = id;
        return this;
    }

    /**
     * This and the setters down to setId store nothing of their own and delegate to setPositiveId,
     * setNegativeId or setCancelId; note that setCancelCode feeds the negative id while
     * setCancelActionId feeds the cancel id.
     */
    public AlertDialogBuilder setPositiveButton(int id) {
        return setPositiveId(id);
    }

    public AlertDialogBuilder setNegativeButton(int id) {
        return setNegativeId(id);
    }

    public AlertDialogBuilder setPositiveButton(String text, int id) {
        // The text is stored before delegating, so both the text and the flag mark the button; a
        // null text leaves only the flag.
        this.positiveText = text;
        return setPositiveId(id);
    }

    public AlertDialogBuilder setNegativeButton(String text, int id) {
        this.negativeText = text;
        return setNegativeId(id);
    }

    public AlertDialogBuilder setPositiveButtonId(int id) {
        return setPositiveId(id);
    }

    public AlertDialogBuilder setNegativeButtonId(int id) {
        return setNegativeId(id);
    }

    public AlertDialogBuilder setPositiveAction(int id) {
        return setPositiveId(id);
    }

    public AlertDialogBuilder setNegativeAction(int id) {
        return setNegativeId(id);
    }

    public AlertDialogBuilder setOkCode(int id) {
        return setPositiveId(id);
    }

    public AlertDialogBuilder setCancelCode(int id) {
        return setNegativeId(id);
    }

    public AlertDialogBuilder setConfirmActionId(int id) {
        return setPositiveId(id);
    }

    public AlertDialogBuilder setCancelActionId(int id) {
        return setCancelId(id);
    }

    /** The id the confirm button reports. */
    public AlertDialogBuilder setDialogId(int id) {
        return setPositiveId(id);
    }

    public AlertDialogBuilder setId(int id) {
        return setDialogId(id);
    }

    /** Only the confirm button. */
    public AlertDialogBuilder setSingleButton() {
        this.positiveButton = true;
        // Clearing the flag does not hide a negative button that has a text, because
        // hasNegativeButton also checks negativeText; stored ids are kept.
        this.negativeButton = false;
        return this;
    }

    /** Confirm and cancel buttons. */
    public AlertDialogBuilder setTwoButtons() {
        this.positiveButton = true;
        this.negativeButton = true;
        return this;
    }

    public AlertDialogBuilder setButtonType(int buttonType) {
        // Only 2 selects two buttons; any other value, 0 and 1 included, gives the single-button
        // layout.
        return buttonType == BUTTONS_TWO ? setTwoButtons() : setSingleButton();
    }

    public AlertDialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public AlertDialogBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public AlertDialogBuilder withCheckBox() {
        this.checkBox = true;
        return this;
    }

    public AlertDialogBuilder withCancelable() {
        this.cancelable = true;
        return this;
    }

    public AlertDialogBuilder build() {
        // Returns this same builder; the dialog arguments come from toBundle.
        return this;
    }

    public boolean hasTitle() {
        // An empty string counts as a title; only null means none.
        return title != null;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getTitleGravity() {
        return titleGravity;
    }

    public int getMessageGravity() {
        return messageGravity;
    }

    public int getContentLayoutId() {
        return contentLayoutId;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public boolean hasPositiveButton() {
        // True when either the flag or a text is present, e.g. setPositiveButton("OK", -1) shows a
        // button that reports -1.
        return positiveButton || positiveText != null;
    }

    public boolean hasNegativeButton() {
        return negativeButton || negativeText != null;
    }

    public int getPositiveId() {
        return positiveId;
    }

    public int getNegativeId() {
        // Falls back to neutralId only while negativeId is -1; when both are set negativeId wins,
        // e.g. negative 3 and neutral 5 give 3.
        return negativeId != -1 ? negativeId : neutralId;
    }

    public int getCancelId() {
        return cancelId;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public Bundle toBundle() {
        // A new Bundle per call, so later setter calls do not reach bundles already handed out;
        // the raw flags are written and the texts travel too, so the has-button getters answer the
        // same after fromBundle.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putInt(KEY_TITLE_GRAVITY, titleGravity);
        bundle.putInt(KEY_MESSAGE_GRAVITY, messageGravity);
        bundle.putInt(KEY_CONTENT_LAYOUT, contentLayoutId);
        bundle.putString(KEY_POSITIVE_TEXT, positiveText);
        bundle.putString(KEY_NEGATIVE_TEXT, negativeText);
        bundle.putInt(KEY_POSITIVE_ID, positiveId);
        bundle.putInt(KEY_NEGATIVE_ID, negativeId);
        bundle.putInt(KEY_NEUTRAL_ID, neutralId);
        bundle.putInt(KEY_CANCEL_ID, cancelId);
        bundle.putBoolean(KEY_HAS_POSITIVE, positiveButton);
        bundle.putBoolean(KEY_HAS_NEGATIVE, negativeButton);
        bundle.putBoolean(KEY_CANCELABLE, cancelable);
        bundle.putBoolean(KEY_CHECK_BOX, checkBox);
        bundle.putInt(KEY_TYPE, type);
        bundle.putInt(KEY_STYLE, style);
        return bundle;
    }

    /** Reads back what toBundle wrote; a null bundle leaves the defaults. */
    public void fromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Every field is overwritten, so a key absent from the bundle resets that field to the
        // default given here instead of keeping the current value; titles and texts become null,
        // type and style 0.
        title = bundle.getString(KEY_TITLE);
        message = bundle.getString(KEY_MESSAGE);
        titleGravity = bundle.getInt(KEY_TITLE_GRAVITY, Gravity.CENTER);
        messageGravity = bundle.getInt(KEY_MESSAGE_GRAVITY, Gravity.CENTER);
        contentLayoutId = bundle.getInt(KEY_CONTENT_LAYOUT, -1);
        positiveText = bundle.getString(KEY_POSITIVE_TEXT);
        negativeText = bundle.getString(KEY_NEGATIVE_TEXT);
        positiveId = bundle.getInt(KEY_POSITIVE_ID, -1);
        negativeId = bundle.getInt(KEY_NEGATIVE_ID, -1);
        neutralId = bundle.getInt(KEY_NEUTRAL_ID, -1);
        cancelId = bundle.getInt(KEY_CANCEL_ID, -1);
        // A missing flag reads as false, while cancelable falls back to true like its field.
        positiveButton = bundle.getBoolean(KEY_HAS_POSITIVE);
        negativeButton = bundle.getBoolean(KEY_HAS_NEGATIVE);
        cancelable = bundle.getBoolean(KEY_CANCELABLE, true);
        checkBox = bundle.getBoolean(KEY_CHECK_BOX);
        type = bundle.getInt(KEY_TYPE);
        style = bundle.getInt(KEY_STYLE);
    }
}
