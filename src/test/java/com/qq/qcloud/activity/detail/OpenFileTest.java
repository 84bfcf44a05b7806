/*
 * Runs four viewer flows against a signed-in main screen: a text and a PDF file handed to another
 * app, songs in the music player, a video streamed from the server, and a picture in the image
 * viewer. Each test starts with signIn(), which makes every media source report a 180000 ms
 * length, and then uploads or writes its own files. Files are opened through the shared PhoneFiles
 * helpers. Waits go through TestJobs.until, which polls the UI while advancing the main looper.
 */
package com.qq.qcloud.activity.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.qq.qcloud.PhoneFiles;
import com.qq.qcloud.R;
import com.qq.qcloud.TestDevice;
import com.qq.qcloud.TestJobs;
import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.adapter.ListItems;
import com.qq.qcloud.global.ui.MainFrameActivity;
import com.qq.qcloud.helper.UploadTaskHelper;
import com.qq.qcloud.media.ThumbVideoView;
import com.qq.qcloud.proto.VelneliaClient;
import com.qq.qcloud.proto.helper.QQDiskReqArg;
import com.qq.qcloud.utils.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

/** A file tapped in the files tab downloads and opens in its viewer. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileTest {

    private static MainFrameActivity signIn() throws Exception {
        // Every source gets a duration of 180000 ms, which is 3 minutes; the music test below
        // waits for 03:00.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        PhoneFiles.wifi();
        TestJobs.signIn();
        return TestJobs.mainScreen();
    }

    @Test
    public void aTextAndAPdfDownloadAndOpenInTheirViewerApp() throws Exception {
        MainFrameActivity main = signIn();
        PhoneFiles.upload(main, "minutes.txt", "budget.pdf");
        // Each pair is a file name and the MIME type that the outgoing view intent must carry.
        for (String[] file : new String[][] {{"minutes.txt", "text/plain"}, {"budget.pdf", "application/pdf"}}) {
            Activity detail = PhoneFiles.open(main, file[0]);
            // The first tap downloads the file; the button's label becomes the open-with-other
            // text once the download is done, and only then does a second tap start an activity.
            detail.findViewById(R.id.btn_handle_file).performClick();
            String open = detail.getString(R.string.file_open_with_other);
            TestJobs.until(() -> open.equals(PhoneFiles.text(detail, R.id.btn_handle_file)));
            detail.findViewById(R.id.btn_handle_file).performClick();
            // The started activity is a chooser, so the real view intent is read from its
            // EXTRA_INTENT extra.
            Intent view = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(file[1], view.getType());
            try (InputStream in = detail.getContentResolver().openInputStream(view.getData())) {
                // The opened content must equal "bytes of " plus the name, for example "bytes of
                // budget.pdf".
                assertEquals("bytes of " + file[0], new String(in.readAllBytes()));
            }
        }
    }

    @Test
    public void aSongPlaysPausesAndGoesToTheNextInTheMusicPlayer() throws Exception {
        MainFrameActivity main = signIn();
        PhoneFiles.upload(main, "song.mp3", "tune.mp3");
        ListView list = PhoneFiles.filesTab(main);
        // Both rows must be in the list before their positions are compared.
        TestJobs.until(() -> PhoneFiles.position(list, "tune.mp3") >= 0 && PhoneFiles.position(list, "song.mp3") >= 0);
        // The play list is the folder's songs in the list's order: the first one's next is the other.
        boolean songFirst = PhoneFiles.position(list, "song.mp3") < PhoneFiles.position(list, "tune.mp3");
        String first = songFirst ? "song.mp3" : "tune.mp3";
        String next = songFirst ? "tune.mp3" : "song.mp3";
        Activity player = PhoneFiles.open(main, first);
        TestJobs.until(() -> "03:00".equals(PhoneFiles.text(player, R.id.all_play_time)));
        // The play mode is checked as 2 at the start, becomes 3 after one tap on play and returns
        // to 2 after a second tap.
        assertEquals(2, com.qq.qcloud.service.MusicServiceManager.getInstance().getPlayMode());
        player.findViewById(R.id.btn_music_play).performClick();
        assertEquals(3, com.qq.qcloud.service.MusicServiceManager.getInstance().getPlayMode());
        player.findViewById(R.id.btn_music_play).performClick();
        assertEquals(2, com.qq.qcloud.service.MusicServiceManager.getInstance().getPlayMode());
        assertEquals(first, PhoneFiles.text(player, R.id.music_name));
        player.findViewById(R.id.btn_music_next).performClick();
        // The name and the mode are polled together because the next song loads asynchronously
        // after the tap.
        TestJobs.until(() -> next.equals(PhoneFiles.text(player, R.id.music_name))
                && com.qq.qcloud.service.MusicServiceManager.getInstance().getPlayMode() == 2);
        assertEquals(next, PhoneFiles.text(player, R.id.music_name));
        assertEquals(2, com.qq.qcloud.service.MusicServiceManager.getInstance().getPlayMode());
    }

    @Test
    public void aVideoPlaysFromTheServer() throws Exception {
        MainFrameActivity main = signIn();
        // Videos are uploaded from other screens: the picker leaves them to members.
        VelneliaClient.DiskUserInfoGetMsgRsp info = TestJobs.send(new QQDiskReqArg.DiskUserInfoGetMsgReq_Arg());
        ListItems.DirItem dir = new ListItems.DirItem();
        // The upload target is the main folder, given as a directory item with type 7.
        dir.type = 7;
        dir.setCloudKey(StringUtil.bytesToString(info.main_dir_key.b()));
        dir.setParentKey(StringUtil.bytesToString(info.root_dir_key.b()));
        File clip = new File(VelneliaApplication.getInstance().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), "bytes of clip.mp4".getBytes());
        UploadTaskHelper.uploadItems(dir, null, Collections.singletonList(clip.getPath()), false, false);
        // Once uploaded, the phone's copy goes, so the player has only the server's.
        TestJobs.until(() -> Long.valueOf(clip.length()).equals(PhoneFiles.onServer(null).get("clip.mp4")));
        clip.delete();
        Activity video = PhoneFiles.open(main, "clip.mp4");
        video.findViewById(R.id.btn_play_controller).performClick();
        // The screen gives the player its surface.
        ThumbVideoView view = video.findViewById(R.id.media_view);
        TextureView texture = (TextureView) ((ViewGroup) view).getChildAt(0);
        // The test calls the listener itself with a new texture; 320 by 240 is any usable size.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 240);
        // The state is polled together with the loading tip, so the checks below see a player that
        // has settled.
        TestJobs.until(() -> view.curState == 3 && !video.findViewById(R.id.loading_process).isShown());
        assertEquals(3, view.curState);
        assertEquals("http", view.uri.getScheme());
        // Playing, the page shows no loading tip; the speed menu opens on its button only.
        assertFalse(video.findViewById(R.id.loading_process).isShown());
        assertFalse(video.findViewById(R.id.speed_widget).isShown());
        video.findViewById(R.id.speed_btn).performClick();
        assertTrue(video.findViewById(R.id.speed_widget).isShown());
        // Full screen sets the video container's size; the player keeps its height at phone size.
        View fullScreen = video.findViewById(R.id.full_screen_btn);
        // The full-screen button must have a positive height on the phone before it is tapped.
        assertTrue(TestDevice.phoneHeight(video, fullScreen) > 0);
        fullScreen.performClick();
        assertTrue(TestDevice.phoneHeight(video, view) > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picture as a phone does
    public void anImageDownloadsAndShowsInTheImageViewer() throws Exception {
        MainFrameActivity main = signIn();
        File phone = new File(VelneliaApplication.getInstance().getCacheDir(), "phone");
        phone.mkdirs();
        // A 40 by 30 picture is filled with one opaque color, so any pixel of the shown image can
        // be compared with it.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff2a7fd4);
        try (FileOutputStream out = new FileOutputStream(new File(phone, "sunset.png"))) {
            // The picture is written to the cache's phone folder under the name that the upload
            // step is given.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PhoneFiles.upload(main, "sunset.png", "minutes.txt");
        Activity viewer = PhoneFiles.open(main, "sunset.png");
        ImageView image = viewer.findViewById(R.id.imageView);
        // Until the picture comes, the view holds its placeholder, a plain shape.
        TestJobs.until(() -> image.getDrawable() != null && !(image.getDrawable() instanceof GradientDrawable));
        Bitmap shown = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A drawable paints only within its bounds, so they are set to the 40 by 30 target before
        // it draws.
        image.getDrawable().setBounds(0, 0, 40, 30);
        image.getDrawable().draw(new Canvas(shown));
        // The center pixel, at 20 by 15, must carry the fill color once it has been decoded and
        // drawn.
        assertEquals(0xff2a7fd4, shown.getPixel(20, 15));
        assertTrue(TestDevice.phoneHeight(viewer, image) > 0);
    }
}
