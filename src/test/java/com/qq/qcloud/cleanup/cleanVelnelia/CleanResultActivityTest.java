/*
 * Checks that clean-up finds the duplicate photo and deletes only the copy it picks. The test
 * signs in, writes a.jpg and b.jpg with the same colour value and c.jpg with another, and queues
 * each for upload to the main folder. Once the scan data reports two duplicate files, it opens
 * ScanCleanFilesActivity and follows the duplicates tab into CleanResultActivity. There it checks
 * the group and row counts, each row's size and the select-all toggle. It then cleans the picked
 * copy, confirms the delete dialog and waits until the listing lacks that name while the other
 * copy and c.jpg remain.
 */
package com.qq.qcloud.cleanup.cleanVelnelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.utils.SizeFormatter;
import com.tencent.weiyun.lite.upload.UploadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import transfer.BackgroundTaskManager;

/** Clean-up finds two identical photos as duplicates, not a different one, each row with its size, and deletes the copy it picks. */
@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityTest {

    @Test
    public void aDuplicatePhotoIsDeletedAndTheOthersStay() throws Exception {
        TestDevice.signInAs("29002");
        DirItem main = TestDevice.mainDir();
        File dir = new File(VelneliaApplication.getInstance().getCacheDir(), "photos");
        BackgroundTaskManager uploads = BackgroundTaskManager.getInstance();
        for (String name : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            // Only c.jpg gets a different colour value, so a.jpg and b.jpg come out as identical
            // files and c.jpg stays unique.
            File photo = TestDevice.photo(dir, name, name.equals("c.jpg") ? 0xff996633 : 0xff336699, false);
            uploads.addUploadTask(uploads.getDefaultUploadKey(), TransferCmdFactory.createUploadCmdWithType(main, name,
                    photo.getPath(), UploadType.EXIST_RESUME_RENAME), false, true, null);
        }
        // The uploads are done once the phone's file records hold both copies.
        TestDevice.until(() -> ScanDataSource.getDuplicateFiles().size() == 2);

        ScanCleanFilesActivity scan = Robolectric.buildActivity(ScanCleanFilesActivity.class,
                new Intent(VelneliaApplication.getInstance(), ScanCleanFilesActivity.class)).setup().get();
        TestDevice.until(() -> scan.resultFragment != null && scan.resultFragment.getView() != null);
        // The identical pair counts as one duplicate group, and c.jpg adds none.
        assertEquals(1, scan.resultFragment.duplicateCount);
        scan.resultFragment.getView().findViewById(R.id.tab_duplicate_file).performClick();
        CleanResultActivity duplicates = Robolectric.buildActivity(CleanResultActivity.class,
                shadowOf(scan).getNextStartedActivity()).setup().get();
        // The adapter shows two rows, one per copy, while getItems() holds one entry. That entry
        // is where the picked name is read after reselecting.
        assertEquals(2, duplicates.listAdapter.getCount());
        assertEquals(1, duplicates.listAdapter.getItems().size());
        // A positive laid-out height shows the list is actually visible on the screen, not just
        // filled with data.
        assertTrue(TestDevice.phoneHeight(duplicates, duplicates.listView) > 0);
        // Each copy's row reads the file's size.
        String size = SizeFormatter.formatBytes(new File(dir, "a.jpg").length());
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < duplicates.listView.getChildCount(); i++) {
            TextView text = duplicates.listView.getChildAt(i).findViewById(R.id.cleanup_item_size);
            // Rows without a size view are skipped, so exactly the two copy rows should contribute
            // a size.
            if (text != null) {
                sizes.add(text.getText().toString());
            }
        }
        assertEquals(Arrays.asList(size, size), sizes);
        // Clearing the picked copy leaves nothing to clean; picking again picks one copy.
        duplicates.findViewById(R.id.selcet_all_clean_items).performClick();
        // The first click clears the selection, leaving nothing to delete, so the clean button
        // turns off.
        assertFalse(duplicates.cleanButton.isEnabled());
        duplicates.findViewById(R.id.selcet_all_clean_items).performClick();
        // The picked copy may be either a.jpg or b.jpg, so the later check looks for whichever one
        // was not picked.
        String picked = duplicates.listAdapter.getItems().get(0).getName();

        duplicates.cleanButton.performClick();
        // The delete confirmation is a DialogFragment found by the tag "tag_delete"; clicking its
        // positive button starts the deletion.
        TestDevice.until(() -> duplicates.getSupportFragmentManager().findFragmentByTag("tag_delete") != null);
        ((DialogFragment) duplicates.getSupportFragmentManager().findFragmentByTag("tag_delete")).getDialog()
                .findViewById(R.id.dlg_btn_positive).performClick();
        TestDevice.until(() -> !TestDevice.listed().contains(picked));
        List<String> left = TestDevice.listed();
        assertFalse(left.contains(picked));
        assertTrue(left.contains(picked.equals("a.jpg") ? "b.jpg" : "a.jpg"));
        assertTrue(left.contains("c.jpg"));
    }
}
