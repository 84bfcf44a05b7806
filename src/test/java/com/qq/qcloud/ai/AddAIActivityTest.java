package com.qq.qcloud.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.TestJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The scan screen, opened as the plus tab opens it, starts on its document scan page, which takes a picked picture to its crop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAIActivityTest {

    @Test
    public void aPickedPictureGoesToTheDocumentScanCrop() throws Exception {
        TestJobs.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        AddAIActivity.launch(main);
        AddAIActivity scan = Robolectric.buildActivity(AddAIActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestJobs.run(2000);
        assertSame(scan.ocrManager.qrPage, scan.ocrManager.delegate);

        PhoneFiles.picked("page.jpg");
        Bitmap page = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(page).drawColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(new File(PhoneFiles.Docs.dir, "page.jpg"))) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        scan.openDocumentPicker();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs/page.jpg")));
        TestJobs.run(3000);
        assertEquals(1, scan.ocrManager.qrPage.mode);
    }
}
