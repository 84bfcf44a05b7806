/*
 * Holds the settings of a transfer progress dialog and moves them through a Bundle under
 * PROGRESS_DLG_ keys: toBundle writes the dialog arguments and loadFromBundle restores them, after
 * which the getters feed the view. No field has a setter, so every value other than a default
 * comes from loadFromBundle.
 */
package com.qq.qcloud.dialog;

import android.os.Bundle;
import android.view.Gravity;

/**
 * The settings of a transfer progress dialog (title, file name and state, buttons, their dialog
 * ids and visibility), carried to DialogProgressFragment in its arguments.
 */
public class ProgressDialogConfig {
    private static final String KEY_TITLE = "PROGRESS_DLG_TITLE";
    private static final String KEY_TITLE_GRAVITY = "PROGRESS_DLG_TITLE_GRAVITY";
    private static final String KEY_FILE_NAME = "PROGRESS_DLG_FILE_NAME";
    private static final String KEY_FILE_STATE = "PROGRESS_DLG_FILE_STATE";
    private static final String KEY_POSITIVE_TEXT = "PROGRESS_DLG_POSITIVE_TEXT";
    private static final String KEY_NEGATIVE_TEXT = "PROGRESS_DLG_NEGATIVE_TEXT";
    private static final String KEY_POSITIVE_ID = "PROGRESS_DLG_POSITIVE_ID";
    private static final String KEY_NEGATIVE_ID = "PROGRESS_DLG_NEGATIVE_ID";
    private static final String KEY_POSITIVE_VISIBLE = "PROGRESS_DLG_POSITIVE_VISIBLE";
    private static final String KEY_NEGATIVE_VISIBLE = "PROGRESS_DLG_NEGATIVE_VISIBLE";

    private String title;
    private int titleGravity = Gravity.CENTER;
    private String fileName;
    private String fileState;
    private String positiveText;
    private String negativeText;
    private int positiveId = -1;
    private int negativeId = -1;
    /**
     * Both buttons start visible, and loadFromBundle also reads a missing visibility key as true,
     * so a button hides only when false was written.
     */
    private boolean positiveVisible = true;
    private boolean negativeVisible = true;

    public final Bundle toBundle() {
        // Each call returns a new Bundle holding every field, nulls included.
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_TITLE_GRAVITY, titleGravity);
        bundle.putString(KEY_FILE_NAME, fileName);
        bundle.putString(KEY_FILE_STATE, fileState);
        bundle.putString(KEY_POSITIVE_TEXT, positiveText);
        bundle.putString(KEY_NEGATIVE_TEXT, negativeText);
        bundle.putInt(KEY_POSITIVE_ID, positiveId);
        bundle.putInt(KEY_NEGATIVE_ID, negativeId);
        bundle.putBoolean(KEY_POSITIVE_VISIBLE, positiveVisible);
        bundle.putBoolean(KEY_NEGATIVE_VISIBLE, negativeVisible);
        return bundle;
    }

    /** A null bundle leaves the defaults. */
    public final void loadFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        title = bundle.getString(KEY_TITLE);
        // The title gravity falls back to the current field value, so a missing key keeps it; the
        // strings become null and the ids -1.
        titleGravity = bundle.getInt(KEY_TITLE_GRAVITY, titleGravity);
        fileName = bundle.getString(KEY_FILE_NAME);
        fileState = bundle.getString(KEY_FILE_STATE);
        positiveText = bundle.getString(KEY_POSITIVE_TEXT);
        negativeText = bundle.getString(KEY_NEGATIVE_TEXT);
        positiveId = bundle.getInt(KEY_POSITIVE_ID, -1);
        negativeId = bundle.getInt(KEY_NEGATIVE_ID, -1);
        positiveVisible = bundle.getBoolean(KEY_POSITIVE_VISIBLE, true);
        negativeVisible = bundle.getBoolean(KEY_NEGATIVE_VISIBLE, true);
    }

    public final boolean hasTitle() {
        return title != null;
    }

    public final String getTitle() {
        return title;
    }

    public final int getTitleGravity() {
        return titleGravity;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getFileState() {
        return fileState;
    }

    public final String getPositiveText() {
        return positiveText;
    }

    public final String getNegativeText() {
        return negativeText;
    }

    public final int getPositiveId() {
        return positiveId;
    }

    public final int getNegativeId() {
        // -1 when no id was read.
        return negativeId;
    }

    public final boolean isPositiveVisible() {
        // Visibility is kept apart from the texts: a visible button may still have a null text,
        // and nothing here ties one to the other.
        return positiveVisible;
    }

    public final boolean isNegativeVisible() {
        return negativeVisible;
    }
}
