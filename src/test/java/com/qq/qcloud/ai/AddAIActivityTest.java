package com.qq.qcloud.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import android.view.View;
import android.widget.TextView;

import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.ai.scan.ScanDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

/**
 * The scan screen, opened as the plus tab opens it, starts on its document scan page, which makes a
 * picked picture its first page and opens it; switched to text by its type bar, it reads a picked
 * picture's text (diskserver.Ocr).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAIActivityTest {

    @Test
    public void aPickedPictureBecomesTheFirstScanPage() throws Exception {
        Activity main = signedInWithCamera();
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
        TestJobs.until(() -> scan.ocrManager.qrPage.getScanCount() == 1);
        assertEquals(ScanDetailActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a phone-size screen, as the result screen sizes its picture and text by the screen's size. */
    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aPickedPicturesTextIsRecognised() throws Exception {
        Activity main = signedInWithCamera();
        AddAIActivity.launch(main);
        ActivityController<AddAIActivity> screen = Robolectric.buildActivity(AddAIActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        TestJobs.run(2000);
        // The first tap on the type bar's text type takes the document scan to text recognition.
        screen.get().findViewById(R.id.type_text).performClick();
        TestJobs.run(500);
        assertSame(screen.get().ocrManager.imagePage, screen.get().ocrManager.delegate);
        TextView text = screen.get().findViewById(R.id.result_text);

        recognise(screen, "blank.png");
        TestJobs.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("No text was found in the picture.",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals("", text.getText().toString());

        screen.get().findViewById(R.id.back).performClick();
        recognise(screen, "words.png", "Quiet river", "Seven lanterns");
        TestJobs.until(() -> text.getText().toString().contains("lanterns"));
        assertTrue(text.getText().toString(), text.getText().toString().matches("(?s)\\s*Quiet river\\s+Seven lanterns\\s*"));
        // The text read shows on the result screen, under its picture and tall enough for its lines.
        int height = TestDevice.phoneHeight(screen.get(), text);
        View picture = screen.get().findViewById(R.id.src_image);
        int[] at = new int[2];
        int[] pictureAt = new int[2];
        text.getLocationInWindow(at);
        picture.getLocationInWindow(pictureAt);
        assertTrue(text.isShown());
        assertTrue(height + " px", height >= text.getLineCount() * text.getLineHeight());
        assertTrue(at[1] + " px", at[1] >= pictureAt[1] + picture.getHeight());
        assertTrue(at[1] + " px", at[1] + text.getLineCount() * text.getLineHeight() <= 1920);
    }

    /** Signs in on a device with a camera the app may use; the screen the scan screen is started from. */
    private static Activity signedInWithCamera() throws Exception {
        TestJobs.signIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Picks a picture holding these lines from the scan screen's gallery and starts its recognition. */
    private static void recognise(ActivityController<AddAIActivity> screen, String name, String... lines) throws Exception {
        PhoneFiles.picked(name);
        BufferedImage page = new BufferedImage(900, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 900, 300);
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 60));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 100 + 120 * i);
        }
        ImageIO.write(page, "png", new File(PhoneFiles.Docs.dir, name));
        AddAIActivity scan = screen.get();
        scan.findViewById(R.id.gallery).performClick();
        screen.pause();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs/" + name)));
        screen.resume();
        TestJobs.run(3000);
        scan.findViewById(R.id.save).performClick();
    }
}
