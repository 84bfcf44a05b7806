package com.qq.qcloud.activity.picker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

/** The photo picker lists the photos in the phone's media store. */
@RunWith(RobolectricTestRunner.class)
public class PickerMediaActivityTest {
    /**
     * Shared between the test and the provider: the test adds the photo paths, and the provider
     * turns each into a row.
     */
    static final List<String> PHOTOS = new ArrayList<>();

    /**
     * Ignores the uri, selection and order, and returns one row per photo with only the columns
     * asked for. "_data" gets the path, "_id" gets the cursor's row count after the row was added
     * (1 for the first photo, 2 for the second), and any other column gets 1.
     */
    public static class MediaStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(columns);
            for (String photo : PHOTOS) {
                MatrixCursor.RowBuilder row = rows.newRow();
                for (String column : columns) {
                    row.add(column.equals("_data") ? photo : column.equals("_id") ? rows.getCount() : 1);
                }
            }
            return rows;
        }

        /**
         * Returning true marks the provider as created; the write methods below change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String w, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
    }

    @Test
    public void thePhonesPhotosAreListed() throws Exception {
        ShadowChoreographer.setPaused(true);
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            photo.createNewFile();
            PHOTOS.add(photo.getPath());
        }
        Robolectric.setupContentProvider(MediaStore.class, "media");
        var picker = Robolectric.buildActivity(PickerMediaActivity.class).setup().get();
        // Polls up to 100 rounds of 50 ms of looper time plus 10 ms of sleep, until the picker
        // holds both photos.
        for (int i = 0; i < 100 && picker.items.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The cache paths must equal the photo paths in the same order.
        assertEquals(PHOTOS, picker.items.stream().map(item -> item.cachePath).collect(Collectors.toList()));
    }

    @Test
    public void theGalleryOpenedWithoutTheWidgetFlagDoesNotOpenTheCamera() throws Exception {
        com.qq.qcloud.TestJobs.signIn();
        // The permissions are granted first, so any camera open could not be held back by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        var gallery = Robolectric.buildActivity(PickerGalleryActivity.class).setup().get();
        List<String> started = new ArrayList<>();
        // Drains every activity the gallery started, since getNextStartedActivity removes each one
        // it returns.
        for (Intent next; (next = shadowOf(gallery).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertFalse(started.toString(), started.contains(com.qq.qcloud.activity.tools.CameraActivity.class.getName()));
    }

    @Test
    public void backClosesThePicker() {
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(MediaStore.class, "media");
        var picker = Robolectric.buildActivity(PickerMediaActivity.class).setup().get();
        // A full press of back needs both the down and the up event.
        picker.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());
    }
}
