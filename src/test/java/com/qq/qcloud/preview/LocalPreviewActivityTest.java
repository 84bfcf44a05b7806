/*
 * Writes a two-page PDF to the cache, starts the local preview through its static starter, and
 * builds the preview activity from the started intent. After loading ends, the test checks that
 * the PDF pane shows both pages, that the page menu is visible, and that the activity did not
 * finish instead.
 */
package com.qq.qcloud.preview;

import static org.junit.Assert.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** A PDF kept on the phone opens in the local preview's PDF pane. */
@RunWith(RobolectricTestRunner.class)
public class LocalPreviewActivityTest {

    @Test
    public void aLocalPdfOpensInThePdfPane() throws Exception {
        TestJobs.signIn();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        File pdf = new File(from.getCacheDir(), "budget.pdf");
        // A minimal PDF with a catalog, a page tree whose kids are objects 3 and 4 with Count 2,
        // and two page objects. That page count is the 2 asserted below.
        Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R>> endobj\n4 0 obj <</Type /Page /Parent 2 0 R>> endobj\n%%EOF\n").getBytes());
        // The intent this call starts is taken from `from`'s shadow, so the test relies on the
        // starter launching through the given activity.
        LocalPreviewActivity.startLocalPreviewActivity(from, pdf.getPath());
        Intent started = shadowOf(from).getNextStartedActivity();
        LocalPreviewActivity screen = Robolectric.buildActivity(LocalPreviewActivity.class, started).setup().get();
        // The wait also ends if the screen finishes, so a failed load does not hang the test; the
        // finishing case is caught at the `assertFalse` below.
        TestJobs.until(() -> screen.findViewById(R.id.pdf_loading).getVisibility() == View.GONE || screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pdf_layout).getVisibility());
        assertFalse(screen.isFinishing());
        assertEquals(2, ((PDFView) screen.findViewById(R.id.pdf_view)).getPageCount());
        // A positive height means the PDF view has been laid out.
        assertTrue(TestDevice.phoneHeight(screen, screen.findViewById(R.id.pdf_view)) > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pdf_page_menu).getVisibility());
    }
}
