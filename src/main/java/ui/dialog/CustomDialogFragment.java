/*
 * AlertDialogFragment variant whose onCreateDialog builds a BackKeyDialog with the fragment's
 * theme, so the back key does not dismiss it; newInstance packs the Builder's parameters into the
 * fragment arguments when given.
 */
package ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class CustomDialogFragment extends AlertDialogFragment {

    public static AlertDialogFragment newInstance(AlertDialogFragment.Builder params) {
        CustomDialogFragment frag = new CustomDialogFragment();
        if (params != null) {
            frag.setArguments(params.toBundle());
        }
        return frag;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BackKeyDialog(getActivity(), getTheme());
    }
}
