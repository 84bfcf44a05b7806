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

    /** Runs the main looper and the app's threads until done holds (15 s at most). */
    public static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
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
}
