/*
 * Checks that three files picked from the phone through the plus tab upload, show in the files
 * tab, and are listed on the server. The PhoneFiles helpers handle the picking and the listing,
 * and TestJobs handles sign-in and waiting. The server map is cut down to the three names before
 * it is compared, so other files on the server do not matter.
 */
package com.qq.qcloud.activity.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.global.ui.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Files picked from the phone through the plus tab upload under their own names and list in the folder. */
@RunWith(RobolectricTestRunner.class)
public class PlusUploadTest {

    @Test
    public void pickedFilesUploadUnderTheirNamesAndListInTheFilesTab() throws Exception {
        PhoneFiles.wifi();
        TestJobs.signIn();
        MainFrameActivity main = TestJobs.mainScreen();
        PhoneFiles.upload(main, "minutes.txt", "budget.pdf", "song.mp3");
        ListView files = PhoneFiles.filesTab(main);
        // position returns a negative value when a name is not in the list, so this waits until
        // all three are listed.
        TestJobs.until(() -> PhoneFiles.position(files, "minutes.txt") >= 0 && PhoneFiles.position(files, "budget.pdf") >= 0
                && PhoneFiles.position(files, "song.mp3") >= 0);
        for (String name : new String[] {"minutes.txt", "budget.pdf", "song.mp3"}) {
            assertTrue(name, PhoneFiles.position(files, name) >= 0);
        }
        // Maps each server file name to a Long; retainAll keeps only the three uploaded names.
        Map<String, Long> server = PhoneFiles.onServer(null);
        // Each name must map to exactly the Long given here, and the map must hold all three
        // names.
        Map<String, Long> uploaded = Map.of("minutes.txt", 20L, "budget.pdf", 19L, "song.mp3", 17L);
        server.keySet().retainAll(uploaded.keySet());
        assertEquals(uploaded, server);
    }
}
