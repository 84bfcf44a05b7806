/*
 * Holds the settings of a text-input dialog and moves them through a Bundle under INPUT_DLG_ keys:
 * toBundle writes the dialog arguments and fromBundle restores them, after which the getters serve
 * the view. Apart from setTitle and the public maxLength, fields get values only through
 * fromBundle.
 */
package com.qq.qcloud.dialog;

import android.os.Bundle;
import android.view.Gravity;

/**
 * The settings of an input dialog (title, preset text, length limit, buttons and their dialog
 * ids), carried to DialogInputFragment in its arguments.
 */
public class InputDialogBuilder {
    private static final String KEY_TITLE = "INPUT_DLG_TITLE";
    private static final String KEY_TITLE_GRAVITY = "INPUT_DLG_TITLE_GRAVITY";
    private static final String KEY_INPUT_TEXT = "INPUT_DLG_INPUT_TEXT";
    private static final String KEY_INPUT_GRAVITY = "INPUT_DLG_INPUT_GRAVITY";
    private static final String KEY_MAX_LENGTH = "INPUT_DLG_MAX_LENGTH";
    private static final String KEY_POSITIVE_TEXT = "INPUT_DLG_POSITIVE_TEXT";
    private static final String KEY_NEGATIVE_TEXT = "INPUT_DLG_NEGATIVE_TEXT";
    private static final String KEY_POSITIVE_ID = "INPUT_DLG_POSITIVE_ID";
    private static final String KEY_NEGATIVE_ID = "INPUT_DLG_NEGATIVE_ID";

    private String title;
    private int titleGravity = Gravity.CENTER;
    private String inputText;
    /**
     * Left-aligned and vertically centred by default, unlike the centred title.
     */
    private int inputGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
    /** -1: no limit. */
    public int maxLength = -1;
    private String positiveText;
    private String negativeText;
    private int positiveId = -1;
    private int negativeId = -1;

    public final Bundle toBundle() {
        // A new Bundle per call holding every field, nulls included; its keys must match those
        // read in fromBundle.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_TITLE_GRAVITY, titleGravity);
        bundle.putString(KEY_INPUT_TEXT, inputText);
        bundle.putInt(KEY_INPUT_GRAVITY, inputGravity);
        bundle.putInt(KEY_MAX_LENGTH, maxLength);
        bundle.putString(KEY_POSITIVE_TEXT, positiveText);
        bundle.putString(KEY_NEGATIVE_TEXT, negativeText);
        bundle.putInt(KEY_POSITIVE_ID, positiveId);
        bundle.putInt(KEY_NEGATIVE_ID, negativeId);
        return bundle;
    }

    /** A null bundle leaves the defaults. */
    public final void fromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        title = bundle.getString(KEY_TITLE);
        // The gravities fall back to the field's current value, so a missing key keeps what the
        // builder already holds; the texts become null and the ids and maxLength -1.
        titleGravity = bundle.getInt(KEY_TITLE_GRAVITY, titleGravity);
        inputText = bundle.getString(KEY_INPUT_TEXT);
        inputGravity = bundle.getInt(KEY_INPUT_GRAVITY, inputGravity);
        maxLength = bundle.getInt(KEY_MAX_LENGTH, -1);
        positiveText = bundle.getString(KEY_POSITIVE_TEXT);
        negativeText = bundle.getString(KEY_NEGATIVE_TEXT);
        positiveId = bundle.getInt(KEY_POSITIVE_ID, -1);
        negativeId = bundle.getInt(KEY_NEGATIVE_ID, -1);
    }

    public final boolean hasTitle() {
        return title != null;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getTitleGravity() {
        return titleGravity;
    }

    public final String getInputText() {
        return inputText;
    }

    public final int getInputGravity() {
        return inputGravity;
    }

    public final String getPositiveText() {
        return positiveText;
    }

    public final String getNegativeText() {
        return negativeText;
    }

    public final boolean hasPositiveButton() {
        // A button exists only when its text is non-null; an id alone makes none, e.g. positiveId
        // 4 with no text gives no positive button.
        return positiveText != null;
    }

    public final boolean hasNegativeButton() {
        return negativeText != null;
    }

    public final int getPositiveId() {
        return positiveId;
    }

    public final int getNegativeId() {
        // The raw id, -1 when none was read.
        return negativeId;
    }
}
