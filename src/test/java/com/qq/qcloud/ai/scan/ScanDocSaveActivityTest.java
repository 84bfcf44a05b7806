package com.qq.qcloud.ai.scan;

import static com.qq.qcloud.TestJobs.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;

import com.github.barteksc.pdfviewer.PDFView;
import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.ai.scan.presenter.ScanResult;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.utils.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.scan2.ScanResultEnhancer;

/** Pictures scanned become one PDF, saved to a folder on the server, that opens from the files tab in the app's PDF view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanDocSaveActivityTest {

    @Test
    public void scannedPicturesBecomeAPdfSavedToTheDiskAndOpened() throws Exception {
        PhoneFiles.wifi();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        TestJobs.signIn();
        MainFrameActivity main = TestJobs.mainScreen();
        Activity scanner = Robolectric.buildActivity(Activity.class).setup().get();
        // Two pages as the scan screen hands them on: each picture enhanced by its enhancer.
        ArrayList<ScanResult> pages = new ArrayList<>();
        for (int color : new int[]{Color.WHITE, Color.LTGRAY}) {
            File picture = new File(scanner.getCacheDir(), "page" + pages.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(color);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ScanResult page = new ScanResult();
            page.setRawLocalPath(picture.getPath(), 1);
            page.setBitmap(BitmapFactory.decodeFile(picture.getPath()));
            new ScanResultEnhancer().execute(page);
            Thread.sleep(2);
            pages.add(page);
        }
        // The scan screen's save (AddAIPresenter.onSave) hands the pages to the save screen.
        VelneliaApplication.getInstance().getEventTracker().putScanResults(18, pages);
        ScanDocSaveActivity.start(scanner, 18, 1005);
        ScanDocSaveActivity save = Robolectric.buildActivity(ScanDocSaveActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        until(() -> save.uploadPathFragment.getCurrentDirInfo() != null);
        String name = save.getSaveName();
        save.findViewById(R.id.title_btn_right).performClick();
        until(save::isFinishing);
        File pdf = new File(com.qq.qcloud.utils.StorageUtils.getDirPath("scan"), name + ".pdf");

        // The PDF is on the server, in the folder the save screen showed (the main folder); once
        // uploaded, the app deletes its copy in the scan folder (OfflineListener.deleteScanCacheFile).
        until(() -> PhoneFiles.onServer(null).containsKey(name + ".pdf") && !pdf.exists());
        assertTrue(PhoneFiles.onServer(null).get(name + ".pdf") > 0);

        // Tapped in the files tab, it downloads and opens in the app's PDF view, a page for each picture
        // (the cloud config that the app pulls at sign-in names PDF as type 8).
        Activity detail = PhoneFiles.open(main, name + ".pdf");
        assertEquals(SizeFormatter.formatBytes(PhoneFiles.onServer(null).get(name + ".pdf")), PhoneFiles.text(detail, R.id.file_size_text));
        PDFView view = detail.findViewById(R.id.pdf_view);
        until(() -> view.getPageCount() > 0);
        assertEquals(2, view.getPageCount());
        assertTrue(TestDevice.phoneHeight(detail, view) > 0);
    }
}
