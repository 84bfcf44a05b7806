/*
 * Handles button clicks on the space-lack dialog. Identifiers 1230 and 1231 match the positive and
 * negative buttons set in SpaceLackDialogs, and both close the fragment shown under the tag
 * "space_lack".
 */
package app.space;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ui.dialog.AlertDialogFragment;
import ui.dialog.OnDialogClickListener;

public class SpaceLackDialogListener implements OnDialogClickListener {

    public FragmentManager fragmentManager;
    public FragmentActivity activity;

    public SpaceLackDialogListener(FragmentManager fragmentManager, FragmentActivity activity) {
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    @Override
    public boolean onDialogClick(int identify, Bundle bundle) {
        // The positive button opens the upgrade page before dismissing. Returning true marks the
        // click as handled, and any other identifier returns false.
        if (identify == 1230) {
            SpaceLackDialogs.openUpgrade(activity, "an_plus_upload_block");
            AlertDialogFragment dialogFragment = (AlertDialogFragment) fragmentManager.findFragmentByTag("space_lack");
            if (dialogFragment != null) {
                // dismissAllowingStateLoss avoids an exception when the activity state is already
                // saved.
                dialogFragment.dismissAllowingStateLoss();
            }
            return true;
        } else if (identify == 1231) {
            AlertDialogFragment dialogFragment = (AlertDialogFragment) fragmentManager.findFragmentByTag("space_lack");
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
            return true;
        }
        return false;
    }
}
