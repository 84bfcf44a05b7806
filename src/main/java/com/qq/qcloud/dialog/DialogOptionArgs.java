package com.qq.qcloud.dialog;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The entries of an option-list dialog: an optional title and, per button, its text, its dialog id
 * and its style. The data set with setData/setExtras is merged into the dialog arguments, so
 * onDialogClick finds it in the bundle it is given.
 */
public class DialogOptionArgs {
    private static final String KEY_TITLE = "DIALOG_OPTION_TITLE";
    private static final String KEY_TEXTS = "DIALOG_OPTION_TEXTS";
    private static final String KEY_IDS = "DIALOG_OPTION_IDS";
    private static final String KEY_STYLES = "DIALOG_OPTION_STYLES";

    public String title;
    public ArrayList<String> buttonTexts = new ArrayList<>();
    public ArrayList<Integer> buttonIds = new ArrayList<>();
    public ArrayList<Integer> buttonStyles = new ArrayList<>();
    private Bundle data;

    public final void setData(Bundle data) {
        this.data = data;
    }

    public final void setExtras(Bundle extras) {
        this.data = extras;
    }

    /** Adds a button in the default (blue) style. */
    public final void addOption(String text, int id) {
        buttonTexts.add(text);
        buttonIds.add(id);
        buttonStyles.add(0);
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putAll(data);
        }
        bundle.putString(KEY_TITLE, title);
        bundle.putStringArrayList(KEY_TEXTS, buttonTexts);
        bundle.putIntegerArrayList(KEY_IDS, buttonIds);
        bundle.putIntegerArrayList(KEY_STYLES, buttonStyles);
        return bundle;
    }

    public static DialogOptionArgs fromBundle(Bundle bundle) {
        DialogOptionArgs args = new DialogOptionArgs();
        if (bundle != null) {
            args.title = bundle.getString(KEY_TITLE);
            if (bundle.getStringArrayList(KEY_TEXTS) != null) {
                args.buttonTexts = bundle.getStringArrayList(KEY_TEXTS);
            }
            if (bundle.getIntegerArrayList(KEY_IDS) != null) {
                args.buttonIds = bundle.getIntegerArrayList(KEY_IDS);
            }
            if (bundle.getIntegerArrayList(KEY_STYLES) != null) {
                args.buttonStyles = bundle.getIntegerArrayList(KEY_STYLES);
            }
        }
        return args;
    }
}
