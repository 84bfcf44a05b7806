package com.qq.qcloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, not a test: runs the program under Robolectric, its host. Robolectric creates the
 * Application from the manifest; then the launcher activity (or -Dstart=CLASS, with
 * -Dextras=key=value,...) is launched, and each activity that the app itself starts is followed.
 * Prints each screen's texts and writes the last one as target/start.png.
 * README: mvn -q test -Dtest=Start [-Dstart=...] [-Dextras=...]
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** The screen the start ended on. */
    static Activity lastScreen;

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        if (!app.getClass().getName().equals("com.qq.qcloud.VelneliaApplication")) {
            System.out.println("could not start com.qq.qcloud.VelneliaApplication: not in the build yet");
        }
        // The app's frame monitor asks for a frame on every frame: frames come at the clock's pace.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The host's clock runs while the app waits in a loop on its main thread (as it does for
        // the privacy screen of another process), as a phone's clock would.
        Thread clock = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(100));
            }
        });
        clock.setDaemon(true);
        clock.start();
        if (app instanceof VelneliaApplication) {
            // The MMKV splash migrates the preferences in a process of its own (android:process
            // ":mmkv") while the main screen waits for it; this host has one process, so the
            // migration that MMKVSplashActivity's task runs is run here first.
            ((VelneliaApplication) app).migrateSpToMmkv(app);
        }
        // Android creates a service when the app binds it and hands over the binder that its
        // onBind returns; Robolectric's host needs to be handed each one (-Dbind, class names).
        for (String service : System.getProperty("bind", "com.qq.qcloud.service.MusicService").split(",")) {
            Class<? extends android.app.Service> cls = Class.forName(service).asSubclass(android.app.Service.class);
            Intent bind = new Intent().setClassName(app, service);
            shadowOf((android.app.Application) app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    bind.getComponent(), Robolectric.buildService(cls, bind).create().get().onBind(bind));
        }
        String name = System.getProperty("start", "");
        if (name.isEmpty() && privacy.PrivacyHelper.isPrivacyDialogAvailable(false)) {
            // On a phone the privacy screen runs in a process of its own (":zeroflow") while the
            // launcher waits for the answer; this host has one process, so it runs first.
            System.out.println("== " + com.qq.qcloud.cts.RequestPrivacyActivity4ZeroFlow.class.getName());
            Activity privacy = Robolectric.buildActivity(com.qq.qcloud.cts.RequestPrivacyActivity4ZeroFlow.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            tap(privacy);
        }
        Intent intent;
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("no launcher activity is registered in the manifest yet");
                clock.interrupt();
                return;
            }
        }
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) {
                intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
        }
        // Each activity started is pushed; when the top one finishes, its result goes back to the
        // one below (as for startActivityForResult), which may start the next one.
        java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();
        java.util.ArrayDeque<Intent> started = new java.util.ArrayDeque<>();
        Activity last = null;
        for (int hop = 0; intent != null && hop < 12; hop++) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("could not start " + intent.getComponent().getClassName() + ": not in the build yet");
                break;
            }
            System.out.println("== " + cls.getName());
            stack.push(Robolectric.buildActivity(cls, intent).setup().get());
            started.push(intent);
            settle(stack.peek());
            print(stack.peek().getWindow().getDecorView(), "  ");
            if (tap(stack.peek())) {
                settle(stack.peek());
            }
            while (stack.size() > 1 && stack.peek().isFinishing()) {
                Activity done = stack.pop();
                System.out.println("<- " + done.getClass().getName() + " result " + shadowOf(done).getResultCode());
                shadowOf(stack.peek()).receiveResult(started.pop(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                settle(stack.peek());
            }
            last = stack.peek();
            intent = shadowOf(last).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
        lastScreen = last;
        if (last != null) {
            View root = last.getWindow().getDecorView();
            int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/start.png (" + w + "x" + h + ")");
        }
        clock.interrupt();
    }

    /**
     * Lets the app run (up to 15 s, its background threads too) until the screen starts another
     * or finishes.
     */
    private static void settle(Activity activity) throws InterruptedException {
        for (int i = 0; i < 150 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * The user's taps: each view named in -Dtap (resource ids; by default the privacy dialog's
     * agree button, then the sign-in screen's agreement box and QQ sign-in button) on the open
     * dialog or the screen is clicked. True when one was.
     */
    private static boolean tap(Activity activity) throws InterruptedException {
        boolean tapped = false;
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (root != activity.getWindow().getDecorView()) {
            print(root, "  [dialog] ");
        }
        for (String id : System.getProperty("tap", "tv_positive,cb_agree,qq_login_button").split(",")) {
            int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
            View v = res == 0 ? null : root.findViewById(res);
            if (v != null && v.isShown()) {
                System.out.println("  tap " + id);
                v.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                tapped = true;
            }
        }
        return tapped;
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
