/*
 * Drives two requests that fail and checks that their callbacks receive an error code. One sends a
 * folder-create job through the app after a real sign-in, and the server refuses it. The other
 * hands a request with no response straight to the transfer callback. In both tests the callback
 * puts an array of code and message on a queue. The test thread calls idle() in a bounded loop
 * until that queue has an entry, then asserts on it.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.qcloud.R;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.LoginActivity;
import com.qq.qcloud.proto.ServerErrorCode;
import com.qq.qcloud.service.PackMap;
import com.tencent.wns.ipc.RemoteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import app.fileops.DirCreateOperation;
import app.wns.ResultCallback;
import app.wns.TransferCallback;
import callback2.SingleCloudCallback;

/** A request that the server replacement refuses hands its error code to the app's callback. */
@RunWith(RobolectricTestRunner.class)
public class RefusedRequestTest {

    /**
     * Advances the main looper by 50 ms and then sleeps 10 ms, so both main-thread tasks and
     * background threads make progress in every round.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(10);
    }

    /** Making a folder in a folder the server does not have ends in onFail with the server's code and message. */
    @Test
    public void aMissingParentFolderReachesTheCallbackAsItsCode() throws Exception {
        ShadowChoreographer.setPaused(true);
        // Signs in through the login screen, then waits up to 300 rounds for the screen to finish
        // before the request is sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.cb_agree).performClick();
        login.findViewById(R.id.qq_login_button).performClick();
        for (int i = 0; i < 300 && !login.isFinishing(); i++) {
            idle();
        }
        // Shared by the callback thread and the test thread; a blocking queue makes the hand-over
        // between them thread-aware.
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        // The same key serves as both parent and grandparent, and the test expects the server to
        // have no folder under it.
        String missing = "00000000000000000000000000000000";
        new DirCreateOperation(VelneliaApplication.getInstance().getUin(), missing, missing, "Docs",
                new SingleCloudCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        results.add(new Object[]{errorCode, errorMsg});
                    }

                    @Override
                    public void onSuccess() {
                        results.add(new Object[]{0, ""});
                    }

                    // A pack map counts as success here, just as onSuccess does, so only onFail
                    // can give a non-zero code.
                    @Override
                    public void onPackMap(PackMap map) {
                        results.add(new Object[]{0, ""});
                    }
                }).createDir();
        // Stops polling as soon as one result arrives, or after 300 rounds.
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            idle();
        }
        // take() blocks until an entry exists, so this waits with no time limit if no callback
        // ever fired.
        Object[] refused = results.take();
        // The code was boxed to an Integer when it was stored, so the int constant is boxed too
        // and compared with equals.
        assertEquals(ServerErrorCode.ERR_DISK_SERVER_PARENT_FOLDER_NOT_EXIST, refused[0]);
        assertTrue(!((String) refused[1]).isEmpty());
    }

    /** A request that comes back with no response at all, as after a dropped connection, reaches the callback as an error. */
    @Test
    public void aRequestWithNoResponseReachesTheCallbackAsAnError() throws Exception {
        ShadowChoreographer.setPaused(true);
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        // Only the command is set; the callback gets the request with a null response.
        RemoteData.RemoteLongCallData request = new RemoteData.RemoteLongCallData();
        request.setCommand("QueryUserInfo");
        new TransferCallback<Object>("QueryUserInfo", new ResultCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                results.add(new Object[]{code, msg});
            }

            @Override
            public void onSuccess(Object result) {
                results.add(new Object[]{0, ""});
            }
        }).c(request, null);
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            idle();
        }
        // poll() returns null when the queue is empty instead of blocking, so a missing callback
        // fails the next assertion with its message.
        Object[] dropped = results.poll();
        assertTrue("the callback was told", dropped != null);
        // The error code that this path reports is 1000.
        assertEquals(1000, dropped[0]);
    }
}
