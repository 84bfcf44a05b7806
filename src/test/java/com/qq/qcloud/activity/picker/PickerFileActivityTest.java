/*
 * Checks that the file picker walks from its list of storages into one storage and hands back the
 * file tapped there. shown polls the picker's list while the main looper advances, because items
 * are loaded after the screen is set up. The test creates a folder and a file in the first storage
 * path, then taps the storage and then the file.
 */
package com.qq.qcloud.activity.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.local.LocalFileItem;
import com.qq.qcloud.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.*;

/** The file picker lists the phone's storages, folders and files, and hands back the picked ones. */
@RunWith(RobolectricTestRunner.class)
public class PickerFileActivityTest {

    /**
     * Runs at most 100 rounds, each advancing the main looper 50 ms and sleeping 10 ms, and
     * rebuilds the names from the adapter each time. It stops early once the expected name shows,
     * and it returns the last names read either way.
     */
    static List<String> shown(PickerFileActivity picker, String expected, boolean click) throws Exception {
        ListView list = picker.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 100 && !names.contains(expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            names.clear();
            for (int p = 0; p < list.getAdapter().getCount(); p++) {
                names.add(((LocalFileItem) list.getAdapter().getItem(p)).name);
            }
        }
        if (click) {
            // Taps the row at the expected name's index, which is -1 if the name never appeared.
            list.performItemClick(null, names.indexOf(expected), 0);
        }
        return names;
    }

    @Test
    public void aPickedFileIsHandedBack() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Uses the first path StorageUtils reports, so the items made below sit at the top of that
        // storage.
        File storage = new File(StorageUtils.getStoragePaths(RuntimeEnvironment.getApplication())[0]);
        new File(storage, "Music").mkdirs();
        File doc = new File(storage, "report.pdf");
        doc.createNewFile();
        var picker = Robolectric.buildActivity(PickerFileActivity.class).setup().get();
        // The first screen lists storages by folder name, and a tap on one opens it.
        shown(picker, storage.getName(), true);
        // The file is tapped in the same listing that must also show the Music folder.
        assertTrue(shown(picker, "report.pdf", true).contains("Music"));
        // Exactly one path is selected, the file's own.
        assertEquals(List.of(doc.getPath()), picker.getSelectedPaths());
    }
}
