/*
 * An alert fragment whose nested builder forwards each setter to one AlertDialogBuilder and, on
 * build, turns it into the new dialog's arguments bundle.
 */
package com.qq.qcloud.dialog;

/**
 * Alert dialog with a message, an optional title and buttons whose ids go to the activity's
 * onDialogClick; made by TipDialogBuilder.
 */
public class TipDialog extends DialogAlertFragment {

    public void dismissDialog() {
        // Allows the dismissal after the host's state has been saved, where plain dismiss would
        // throw.
        dismissAllowingStateLoss();
    }

    public static class TipDialogBuilder {
        private final AlertDialogBuilder params = new AlertDialogBuilder();

        public static TipDialogBuilder newBuilder() {
            return new TipDialogBuilder();
        }

        public TipDialogBuilder setMessage(String message) {
            params.setMessage(message);
            return this;
        }

        public TipDialogBuilder setTitle(String title) {
            params.setTitle(title);
            return this;
        }

        public TipDialogBuilder setPositiveButton(String text, int id) {
            params.setPositiveButton(text, id);
            return this;
        }

        public TipDialogBuilder setPositiveButtonId(int id) {
            params.setPositiveButtonId(id);
            return this;
        }

        public TipDialogBuilder setNegativeButtonId(int id) {
            params.setNegativeButtonId(id);
            return this;
        }

        public TipDialogBuilder setCancelButtonId(int id) {
            // Sets only the cancel id; no button is added for it.
            params.setCancelId(id);
            return this;
        }

        public TipDialog build() {
            TipDialog dialog = new TipDialog();
            // Each build takes a fresh bundle from params, so one builder can make several dialogs
            // and later setter calls do not change dialogs already built.
            dialog.setArguments(params.toBundle());
            return dialog;
        }
    }
}
