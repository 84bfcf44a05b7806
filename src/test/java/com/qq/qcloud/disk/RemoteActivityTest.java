/*
 * Checks that the disk browser lists the server's folders and opens them. The test signs in
 * through the login screen and creates Holidays under the main folder and Summer inside Holidays,
 * using blocking requests run on a worker thread. It resets the stored browsing path to the top
 * and then opens RemoteActivity. waitFor polls the list adapter until a wanted name shows and can
 * click that row. The test opens its way down to Holidays, checks that Summer is listed and that
 * the title reads Holidays.
 */
package com.qq.qcloud.disk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.widget.*;

import com.qq.qcloud.AppContext;
import com.qq.qcloud.R;
import com.qq.qcloud.api.FileInfo;
import com.qq.qcloud.disk.meta.MetaDataManager;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.*;
import com.qq.qcloud.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Executors;

import app.channel.CmdChannel;
import pb.BytesValue;

/** The old disk browser lists the server's folders and opens them, its title naming the one open. */
@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {

    /**
     * sendArgSync runs on a fresh single-thread executor while the test thread blocks on get(), so
     * a failure surfaces as an ExecutionException.
     */
    static <T> T send(QQDiskReqArg.Req_Arg_Base arg) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> CmdChannel.getInstance().<T>sendArgSync(arg)).get();
    }

    /**
     * parent and grandParent are folder keys held as strings and turned into bytes. The returned
     * string is the new folder's key, so it can be passed as the parent of the next folder.
     */
    static String makeDir(String name, String parent, String grandParent) throws Exception {
        QQDiskReqArg.DiskDirCreateMsgReq_Arg arg = new QQDiskReqArg.DiskDirCreateMsgReq_Arg();
        arg.setDir_name(name);
        arg.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(parent)));
        arg.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(grandParent)));
        return StringUtil.bytesToString(((VelneliaClient.DiskDirCreateMsgRsp) send(arg)).dir_key.b());
    }

    static List<String> waitFor(RemoteActivity disk, String name, boolean open) throws Exception {
        ListView list = ((PullToRefreshListView) disk.findViewById(R.id.list_remote_file)).getRefreshableView();
        List<String> names = new ArrayList<>();
        // Up to 300 rounds of 50 ms of simulated looper time plus a 10 ms real sleep. Polling
        // stops once the list is not empty and, when a name is given, holds that name; with null,
        // any non-empty listing ends it.
        for (int i = 0; i < 300 && (names.isEmpty() || name != null && !names.contains(name)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            names.clear();
            for (int p = 0; p < disk.fileAdapter.getDataCount(); p++) {
                names.add(((FileInfo) disk.fileAdapter.getItem(p)).getName());
            }
        }
        // With name null the first row is clicked.
        int at = name == null ? 0 : names.indexOf(name);
        if (open) {
            // Click positions count the list's header views, so the adapter index is shifted by
            // their number.
            list.performItemClick(null, at + list.getHeaderViewsCount(), at);
        }
        return names;
    }

    @Test
    public void aFolderMadeOnTheServerIsListedAndOpens() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        var login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        // Polls up to 300 rounds until the login screen finishes, which marks the sign-in as done.
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        String main = StringUtil.bytesToString(info.main_dir_key.b());
        // The inner call makes Holidays under main, with root as its grandparent; its returned key
        // becomes the parent of Summer, with main as grandparent.
        makeDir("Summer", makeDir("Holidays", main, StringUtil.bytesToString(info.root_dir_key.b())), main);

        // The browser was last left at the top: it lists the main folder.
        var meta = MetaDataManager.getInstance(AppContext.getInstance());
        // openPath runs on a worker thread and is awaited before release.
        Executors.newSingleThreadExecutor().submit(() -> meta.openPath("/")).get();
        meta.release();
        var disk = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        // Clicks the first row as soon as anything is listed; the next call then expects Holidays
        // among the opened folder's entries.
        waitFor(disk, null, true);
        assertTrue(waitFor(disk, "Holidays", true).contains("Holidays"));
        assertTrue(waitFor(disk, "Summer", false).contains("Summer"));
        assertEquals("Holidays", ((TextView) disk.findViewById(R.id.dir_name_text)).getText().toString());
    }
}
