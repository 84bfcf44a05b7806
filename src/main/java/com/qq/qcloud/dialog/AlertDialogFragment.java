package com.qq.qcloud.dialog;

import androidx.fragment.app.FragmentManager;

/**
 * The alert dialog of the older screens: a DialogAlertFragment made from an AlertDialogBuilder,
 * shown and dismissed by these names.
 */
public class AlertDialogFragment extends DialogAlertFragment {

    public static AlertDialogFragment newInstance(AlertDialogBuilder builder) {
        AlertDialogFragment alert = new AlertDialogFragment();
        if (builder != null) {
            alert.setArguments(builder.toBundle());
        }
        return alert;
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
