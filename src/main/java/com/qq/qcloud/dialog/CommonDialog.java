package com.qq.qcloud.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import ui.dialog.AlertDialogFragment;

/**
 * The alert with a message and up to two buttons that the older screens build; it is the current
 * {@link AlertDialogFragment}, whose clicks reach the host's onDialogClick by button id.
 */
public class CommonDialog extends AlertDialogFragment {

    /** Key of the request code in the dialog's arguments. */
    private static final String KEY_REQUEST_CODE = "request_code";

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    public static class Builder extends AlertDialogFragment.Builder {

        public static Builder create() {
            return new Builder();
        }

        @Override
        public Builder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setMessageColor(int messageColor) {
            super.setMessageColor(messageColor);
            return this;
        }

        @Override
        public Builder setPositiveButton(String positiveText, int positiveId) {
            super.setPositiveButton(positiveText, positiveId);
            return this;
        }

        @Override
        public Builder setNegativeButton(String negativeText, int negativeId) {
            super.setNegativeButton(negativeText, negativeId);
            return this;
        }

        public Builder setCancelable() {
            super.setCancelable(true);
            return this;
        }

        /** Kept in the dialog's arguments, which come back with each click. */
        public Builder setRequestCode(int requestCode) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putInt(KEY_REQUEST_CODE, requestCode);
            return this;
        }

        /** A confirmation: the positive button is bold. */
        public Builder setConfirmStyle() {
            positiveBold = true;
            return this;
        }

        @Override
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog();
            dialog.setArguments(toBundle());
            return dialog;
        }
    }

    public static class CommonDialogBuilder extends Builder {

        public static CommonDialogBuilder newBuilder() {
            return new CommonDialogBuilder();
        }

        public static CommonDialogBuilder create() {
            return new CommonDialogBuilder();
        }
    }
}
