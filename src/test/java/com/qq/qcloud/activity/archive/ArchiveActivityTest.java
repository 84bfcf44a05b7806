/*
 * Signs in, uploads a two-entry zip into the disk's main folder, waits until the app's local store
 * lists it at full size, and opens the archive browser on its local id. The browser's adapter is
 * polled until it has entries; the test checks the top level and then the content of the one
 * folder. The static helpers only advance time: idle() runs the main looper, and names() retries
 * until the adapter has rows. Each step runs only after the previous one's wait has ended.
 */
package com.qq.qcloud.activity.archive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.lite.TransferCmdFactory;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.meta.datasource.*;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;
import com.tencent.weiyun.lite.upload.UploadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.*;

import app.channel.CmdChannel;
import transfer.BackgroundTaskManager;

/** The archive browser fetches a zip of the disk and lists its entries, folder by folder. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveActivityTest {

    /**
     * Advances the main looper's clock by 100 ms and then sleeps for real, so work queued on other
     * threads can finish and post back.
     */
    static void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    static List<String> names(ArchiveFileSystemActivity archive) throws Exception {
        List<String> names = new ArrayList<>();
        // Tries up to 100 times and returns whatever the first non-empty adapter holds; if no row
        // ever comes, it gives an empty list, which fails the caller's assert.
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            idle();
            for (int p = 0; p < archive.adapter.getCount(); p++) {
                names.add(archive.adapter.getFileItem(p).name);
            }
        }
        return names;
    }

    @Test
    public void aZipOnTheDiskShowsItsEntries() throws Exception {
        ShadowChoreographer.setPaused(true);
        var login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        // Waits up to 300 idles for the sign-in screen to close; nothing is asserted here, so a
        // failed sign-in shows only in later steps.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            idle();
        }
        var app = VelneliaApplication.getInstance();
        // The user info reply carries the main and root folder keys that the upload target below
        // needs.
        var info = Executors.newSingleThreadExecutor().submit(() ->
                CmdChannel.getInstance().<VelneliaClient.DiskUserInfoGetMsgRsp>sendArgSync(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg())).get();
        File zip = new File(app.getCacheDir(), "trip.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("notes.txt"));
            // Both entries are empty; the path photos/beach.jpg alone makes the browser show a
            // photos folder.
            out.putNextEntry(new ZipEntry("photos/beach.jpg"));
        }
        var main = new ListItems.DirItem();
        main.setCloudKey(StringUtil.bytesToString(info.main_dir_key.b()));
        main.setParentKey(StringUtil.bytesToString(info.root_dir_key.b()));
        var tasks = BackgroundTaskManager.getInstance();
        tasks.addUploadTask(tasks.getDefaultUploadKey(), TransferCmdFactory.createUploadCmdWithType(main, "trip.zip",
                zip.getPath(), UploadType.EXIST_RESUME_RENAME), false, true, null);
        // The folder syncs into the app's store (as its screen does) till the zip is whole.
        long id = 0;
        // The id stays 0 until a row named trip.zip has the local file's exact length; matching on
        // size keeps a partly uploaded copy from being opened.
        for (int i = 0; i < 50 && id == 0; i++) {
            app.getSyncService().requestWithIndex(1, main.getCloudKey(), Boolean.TRUE, null, 0);
            idle();
            for (ListItems.CommonItem item : new DiskTimeSortDataSource2(app, app.getUin(), main.getCloudKey()).loadRange(null, null)) {
                if ("trip.zip".equals(item.getName()) && item.size == zip.length()) {
                    // The archive screen takes the row's local id, not its cloud key, so the key
                    // is mapped through the store.
                    id = MetaItemQuery.getKeyIdMap(List.of(item.getCloudKey())).get(item.getCloudKey());
                }
            }
        }
        var archive = Robolectric.buildActivity(ArchiveFileSystemActivity.class,
                new Intent().putExtra(ArchiveFileSystemActivity.EXTRA_SOURCE, id)).setup().get();
        // The folder comes first although notes.txt was written first.
        assertEquals(List.of("photos", "notes.txt"), names(archive));
        ((ListView) archive.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        assertEquals(List.of("beach.jpg"), names(archive));
    }
}
