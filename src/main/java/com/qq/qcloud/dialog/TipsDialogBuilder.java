package com.qq.qcloud.dialog;

import ui.dialog.AlertDialogFragment;

/**
 * Builds a TipsDialog: its title, text and text gravity, and the ids its positive, negative and
 * close buttons report.
 */
public class TipsDialogBuilder {
    private final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder();

    public static TipsDialogBuilder create() {
        return new TipsDialogBuilder();
    }

    public TipsDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public TipsDialogBuilder setContent(String content) {
        builder.setMessage(content);
        return this;
    }

    public TipsDialogBuilder setContentGravity(int gravity) {
        builder.setMessageGravity(gravity);
        return this;
    }

    public TipsDialogBuilder setPositiveButton(String text, int id) {
        builder.setPositiveButton(text, id);
        return this;
    }

    public TipsDialogBuilder setNegativeButtonId(int id) {
        builder.setNegativeButtonId(id);
        return this;
    }

    /** The id reported when the dialog is closed without a button (back or outside). */
    public TipsDialogBuilder setCloseButtonId(int id) {
        builder.setCancelId(id);
        return this;
    }

    public TipsDialog build() {
        TipsDialog dialog = new TipsDialog();
        dialog.setArguments(builder.toBundle());
        return dialog;
    }
}
