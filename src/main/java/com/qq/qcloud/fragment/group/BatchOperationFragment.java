/*
 * Confirms a delete of the callback's selected items, then calls the presenter's deleteItems with
 * the callback's group, current folder and selection. The result is reported to the callback along
 * with the operation code. The setters return this, so the fragment can be set up in one chain
 * before it is shown. Only FilePresenter.OP_DELETE is run; any other operation closes the dialog
 * at once.
 */
package com.qq.qcloud.fragment.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.fragment.group.presenter.FilePresenter;

/**
 * Asks the user to confirm an operation on the items the callback has chosen, then runs it through
 * the presenter and tells the callback how it ended.
 */
public class BatchOperationFragment extends DialogFragment {
    /**
     * Kept in plain fields, not arguments, so they are lost when the fragment is recreated.
     */
    private GroupOperationCallback callback;
    private FilePresenter presenter;
    private int operation;

    public BatchOperationFragment setCallback(GroupOperationCallback callback) {
        this.callback = callback;
        return this;
    }

    public BatchOperationFragment setOperation(int operation) {
        this.operation = operation;
        return this;
    }

    public BatchOperationFragment setPresenter(FilePresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (callback == null || presenter == null || operation != FilePresenter.OP_DELETE) {
            // Recreated without its callback, or an operation it does not run: nothing to confirm.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            // A dialog must still be returned; setShowsDialog(false) keeps it from being shown.
            return builder.create();
        }
        return builder.setMessage(R.string.delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Copied to locals when the button is clicked, so the result goes to the
                        // callback and operation set at that moment, even if the setters are
                        // called again.
                        final GroupOperationCallback target = callback;
                        final int op = operation;
                        presenter.deleteItems(target.getGroup(), target.getCurrentDir(), target.getSelectedItems(),
                                new FilePresenter.OperationListener() {
                                    @Override
                                    public void onOperationResult(boolean success) {
                                        target.onOperationFinished(op, success);
                                    }
                                });
                    }
                }).create();
    }
}
