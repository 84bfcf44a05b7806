/*
 * Starts the image viewer the way an album screen would, through startWithBatch, and builds it
 * from the intent that the album started. The test then checks that the title shows the photo's
 * taken time as a day.
 */
package com.qq.qcloud.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.qq.qcloud.R;
import com.qq.qcloud.adapter.ListItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.TimeZone;

/** The image viewer opened on a photo shows it, titled with the day it was taken. */
@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    @Test
    public void aPhotoOpensUnderItsDay() {
        ShadowChoreographer.setPaused(true);
        // A fixed UTC zone makes the day that is formatted from takenTime the same on every
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ListItems.ImageItem photo = new ListItems.ImageItem();
        photo.setCloudKey("beach");
        photo.takenTime = 1714564800000L;
        // A plain activity acts as the caller, so the viewer's start intent can be caught from it.
        Activity album = Robolectric.setupActivity(Activity.class);
        ViewImageActivity.startWithBatch(album, photo, "batch", false, false);
        var viewer = Robolectric.buildActivity(ViewImageActivity.class, shadowOf(album).getNextStartedActivity()).setup().get();
        // The title is the taken day in year-month-day form.
        assertEquals("2024-05-01", ((TextView) viewer.findViewById(R.id.title_text)).getText().toString());
    }
}
