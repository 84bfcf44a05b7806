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

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        if (!app.getClass().getName().equals("com.qq.qcloud.VelneliaApplication")) {
            System.out.println("could not start com.qq.qcloud.VelneliaApplication: not in the build yet");
        }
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
        Intent intent;
        String name = System.getProperty("start", "");
        if (!name.isEmpty()) {
            intent = new Intent().setClassName(app, name);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                System.out.println("no launcher activity is registered in the manifest yet");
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
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            while (stack.size() > 1 && stack.peek().isFinishing()) {
                Activity done = stack.pop();
                System.out.println("<- " + done.getClass().getName() + " result " + shadowOf(done).getResultCode());
                shadowOf(stack.peek()).receiveResult(started.pop(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            last = stack.peek();
            print(last.getWindow().getDecorView(), "  ");
            intent = shadowOf(last).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent = null;
            }
        }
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
