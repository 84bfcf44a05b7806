package com.qq.qcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.service.MusicService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import app.channel.CmdChannel;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import com.qq.qcloud.framework.content.DiskFragment;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.service.MusicService;
import org.robolectric.RuntimeEnvironment;
import pb.BytesValue;
import com.qq.qcloud.utils.PathUtils;
import com.qq.qcloud.utils.StringUtil;

/** For the tests: the app's sign-in, and its work run off the main thread. */
public final class TestJobs {
    /** Signs in as the user does, on the sign-in screen. */
    public static void signIn() throws Exception {
        ShadowChoreographer.setPaused(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        until(login::isFinishing);
    }

    /** Runs the main looper and the app's threads until done holds (60 s at most, as a loaded machine is slow). */
    public static void until(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; !done.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper and the app's threads for about ms milliseconds. */
    public static void run(int ms) throws Exception {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Adds a file to the disk's main folder, as the first request of its upload does. */
    public static void addFile(String name) throws Exception {
        VelneliaClient.DiskUserInfoGetMsgRsp info = send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        QQDiskReqArg.DiskFileUploadMsgReq_Arg up = new QQDiskReqArg.DiskFileUploadMsgReq_Arg();
        up.setPdir_key(info.main_dir_key.get());
        up.setPpdir_key(info.root_dir_key.get());
        up.setFilename(name);
        up.setFile_sha(BytesValue.copyFrom(new byte[20]));
        send(up);
    }

    /** Opens the main screen on its files tab, bound to its music service as the app's start binds it. */
    public static MainFrameActivity openFilesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(MusicService.class, bind).create().get().onBind(bind));
        MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class,
                new Intent(app, MainFrameActivity.class).putExtra("key_tab_index", 1)).setup().get();
        until(() -> frame.fileFragment != null && frame.fileFragment.adapter != null
                && frame.fileFragment.adapter.getCount() > 0);
        run(3000);
        return frame;
    }

    /** Long-presses the files tab's row of the named item, which selects it, and taps the operation bar's button for op. */
    public static void selectAndTap(MainFrameActivity frame, String name, int op) throws Exception {
        DiskFragment disk = frame.fileFragment;
        ListView list = disk.listView.getRefreshableView();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            long id = list.getAdapter().getItemId(row);
            if (id >= 0 && id < disk.adapter.getCount() && name.equals(disk.adapter.getItem((int) id).getName())) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, row, id);
            }
        }
        run(500);
        ViewGroup bar = frame.findViewById(R.id.layout_operation);
        for (int i = 0; i < disk.operationMenuItems.size(); i++) {
            if (disk.operationMenuItems.get(i).first.id == op) {
                bar.getChildAt(3 * i + 1).performClick();
            }
        }
        run(500);
    }

    public static <T> T onWorker(Callable<T> work) throws Exception {
        Future<T> f = Executors.newSingleThreadExecutor().submit(work);
        while (!f.isDone()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return f.get();
    }

    /** The main screen as the app opens it once signed in, with the music service that it binds. */
    public static MainFrameActivity mainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(MusicService.class, bind).create().get().onBind(bind));
        return Robolectric.buildActivity(MainFrameActivity.class).setup().get();
    }

    public static <T> T send(QQDiskReqArg.Req_Arg_Base arg) throws Exception {
        return onWorker(() -> CmdChannel.getInstance().<T>sendArgSync(arg));
    }

    /** Makes a folder on the server in parent (whose own parent is grand); gives its key. */
    public static String makeDir(String parent, String grand, String name) throws Exception {
        QQDiskReqArg.DiskDirCreateMsgReq_Arg make = new QQDiskReqArg.DiskDirCreateMsgReq_Arg();
        make.setDir_name(name);
        make.setPdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(parent)));
        make.setPpdir_key(BytesValue.copyFrom(PathUtils.keyToBytes(grand)));
        return StringUtil.bytesToString(((VelneliaClient.DiskDirCreateMsgRsp) send(make)).dir_key.b());
    }
}
