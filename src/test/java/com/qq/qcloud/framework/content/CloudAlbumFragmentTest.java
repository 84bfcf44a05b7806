/*
 * Checks that photos on the server appear on the timeline under the right dates. The test signs in
 * and writes four photos and a text file; three photos get a camera date tag and plain.jpg gets
 * none. It opens the photos tab before queuing the five uploads, so the timeline is showing when
 * they arrive. After the server's photo library lists four items, it groups the adapter's
 * DateGroups by title and year and checks which photos fall on each day and that the text file is
 * absent. Finally it checks the headings, the rows and the title bar, and, after switching tabs
 * away and back, the header and where the dates start.
 */
package com.qq.qcloud.framework.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems.DirItem;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.meta.datasource.DataSourceGroups.DateGroup;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.tencent.weiyun.lite.upload.UploadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import transfer.BackgroundTaskManager;

/** The photos on the server show on the open timeline under the days they were taken; one without camera data under the day it was changed. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumFragmentTest {

    @Test
    public void photosOnTheServerShowUnderTheirDates() throws Exception {
        TestDevice.signInAs("29001");
        DirItem main = TestDevice.mainDir();
        File dir = new File(VelneliaApplication.getInstance().getCacheDir(), "photos");
        // Dates use the EXIF form year:month:day time. beach and hill share a day, and snow falls
        // on the same day of the month two years earlier.
        String[][] photos = {{"beach.jpg", "2023:07:14 10:00:00"}, {"hill.jpg", "2023:07:14 18:00:00"},
                {"snow.jpg", "2021:01:14 08:00:00"}, {"plain.jpg", null}};
        List<File> files = new ArrayList<>();
        for (int i = 0; i < photos.length; i++) {
            // The colour value grows by 0x101010 per index, so the four photos differ from one
            // another.
            File photo = TestDevice.photo(dir, photos[i][0], 0xff102030 + 0x101010 * i, false);
            if (photos[i][1] != null) {
                ExifInterface exif = new ExifInterface(photo.getPath());
                exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, photos[i][1]);
                // saveAttributes writes the date tag back into the file before it is uploaded.
                exif.saveAttributes();
            }
            files.add(photo);
        }
        File notes = new File(dir, "notes.txt");
        Files.write(notes.toPath(), "not a photo".getBytes());
        files.add(notes);
        // The timeline shows first, still empty; the photos come while it shows.
        CloudAlbumFragment timeline = TestDevice.openPhotosTab();
        BackgroundTaskManager uploads = BackgroundTaskManager.getInstance();
        for (File file : files) {
            uploads.addUploadTask(uploads.getDefaultUploadKey(), TransferCmdFactory.createUploadCmdWithType(main, file.getName(),
                    file.getPath(), UploadType.EXIST_RESUME_RENAME), false, true, null);
        }
        QQDiskReqArg.LibInfoListGetMsgReq_Arg photoLibrary = new QQDiskReqArg.LibInfoListGetMsgReq_Arg();
        photoLibrary.setLib_id(2);
        photoLibrary.setLocal_version("");
        // Waits until the photo library request lists four items: the four photos without the text
        // file.
        TestDevice.until(() -> ((VelneliaClient.LibInfoListGetMsgRsp) TestJobs.send(photoLibrary)).FileItem_items.size() == 4);

        Map<String, List<String>> days = new HashMap<>();
        TestDevice.until(() -> {
            // Cleared on every poll so groups from earlier passes do not pile up.
            days.clear();
            for (Object g : timeline.mainAdapter.groups) {
                DateGroup group = (DateGroup) g;
                // The key joins a group's title and year; for example, title 7/14 and year 2023
                // give "7/14 2023". Groups that yield the same key share one list.
                List<String> names = days.computeIfAbsent(group.title + " " + group.year, d -> new ArrayList<>());
                group.items.forEach(item -> names.add(item.getName()));
            }
            return days.containsKey("1/14 2021");
        });
        assertEquals(days.toString(), List.of("snow.jpg"), days.get("1/14 2021"));
        // Sorted because the order of photos within a day is not fixed.
        days.get("7/14 2023").sort(null);
        assertEquals(List.of("beach.jpg", "hill.jpg"), days.get("7/14 2023"));
        // plain.jpg has no taken date, so it falls under today's date, built in the same M/d yyyy
        // form as the keys.
        assertTrue(days.get(new SimpleDateFormat("M/d yyyy").format(new Date())).contains("plain.jpg"));
        assertFalse(days.toString().contains("notes.txt"));
        // Each date has its own heading, also 7/14 2023 and 1/14 2021, which share the day of the month.
        assertEquals(timeline.mainAdapter.groups.size(), java.util.stream.IntStream.range(0, timeline.mainAdapter.getCount())
                .mapToLong(timeline.mainAdapter::getHeaderId).distinct().count());
        assertTrue(TestDevice.phoneHeight(timeline.getActivity(), timeline.getActivity().findViewById(R.id.merge_layout)) > 0);
        // The photos show as rows under their dates, and the title bar's spinner is gone once loaded.
        assertTrue(java.util.stream.IntStream.range(0, timeline.mainAdapter.getCount())
                .anyMatch(p -> timeline.mainAdapter.getItemViewType(p) == CloudAlbumAdapter.HOLDER_ROW));
        TestDevice.until(() -> !((com.qq.qcloud.global.ui.titlebar.collasping.CollapsingTitleBar) timeline.getActivity().findViewById(R.id.appbar)).isLoading());
        // Back from the files tab, the header (Photos, its pages, search) is there and the dates start under the backup bar.
        timeline.getActivity().findViewById(R.id.fw_tab_classify).performClick();
        TestJobs.run(1000);
        timeline.getActivity().findViewById(R.id.fw_tab_cloud_album).performClick();
        TestJobs.run(1000);
        View bar = timeline.getView().findViewById(R.id.backup_navigate_bar);
        TestDevice.phoneHeight(timeline.getActivity(), bar);
        assertEquals("Photos", ((TextView) timeline.getActivity().findViewById(R.id.big_title)).getText().toString());
        assertTrue(timeline.getActivity().findViewById(R.id.pager_tab).isShown() && timeline.getActivity().findViewById(R.id.search_view_outer).isShown());
        int[] barAt = new int[2], datesAt = new int[2];
        bar.getLocationInWindow(barAt);
        CloudAlbumFragment.getLayoutController(timeline).currentView().getLocationInWindow(datesAt);
        // The gap from the bar's bottom to the top of the dates must be under 100 px. For example,
        // a bar at y=200 with height 60 and dates at 330 leave 70. The message shows both y
        // values.
        assertTrue(barAt[1] + " " + datesAt[1], datesAt[1] - barAt[1] - bar.getHeight() < 100);
    }
}
