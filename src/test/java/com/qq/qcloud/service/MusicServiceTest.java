/*
 * Tests the music service in two ways. One plays a local file, backed by media info that
 * Robolectric fakes, and pauses it. The other asks a playlist task for the next song when a key in
 * its queue has no matching item.
 */
package com.qq.qcloud.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.qcloud.adapter.ListItems;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/** The music service plays a song kept on the phone and pauses it. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    @Test
    public void aSongPlaysAndPauses() throws Exception {
        // Pausing the choreographer leaves time in the tests' control, so only `idleFor` moves it.
        ShadowChoreographer.setPaused(true);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        file.createNewFile();
        // Registers a duration of 180000 ms with no preparation delay, so the empty file can be
        // prepared as a three-minute song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
        var music = Robolectric.setupService(MusicService.class);
        music.play(new ListItems.AudioItem() {
            @Override
            public String getLocalPath() {
                return file.getPath();
            }
        });
        // One second of main-looper time lets the asynchronous prepare and start finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // State 2 after play and state 3 after pause, together with `isPlaying`, show the switch.
        assertEquals(2, music.getState());
        assertTrue(music.isPlaying());
        music.pauseMedia(true);
        assertEquals(3, music.getState());
        assertFalse(music.isPlaying());
    }

    @Test
    public void nextSkipsAKeyItCannotFindAndGoesOnFromThePlayingOne() {
        ShadowChoreographer.setPaused(true);
        var music = Robolectric.setupService(MusicService.class);
        for (String key : new String[]{"a", "b", "d"}) {
            ListItems.AudioItem item = new ListItems.AudioItem();
            item.setKey(key);
            music.items.add(item);
        }
        // The queue runs "a, b, c, d" with "b" playing, but the items hold no "c", so `next` must
        // skip it and give "d".
        var task = new MusicService.PlaylistTask(music, "b",
                new CopyOnWriteArrayList<>(Arrays.asList("a", "b", "c", "d")), true, 10);
        assertEquals("d", task.next().getKey());
    }
}
