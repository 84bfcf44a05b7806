/*
 * Checks that a photo group's pin time, once it changes on the server, is copied into the local
 * album row by a sync. The test inserts one group for an account id, changes the group's top time,
 * syncs a one-item list and reads the first album back for the same id.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.proto.VelneliaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Collections;

import app.cache.AlbumDao;

/** A photo group that the server lists with a new pin time keeps that time here after a sync. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGroupStoreTest {

    @Test
    public void aSyncStoresTheGroupsNewPinTime() {
        ShadowChoreographer.setPaused(true);
        VelneliaApplication app = VelneliaApplication.getInstance();
        PhotoGroupStore store = new PhotoGroupStore(app);
        VelneliaClient.LibPicGroupItem group = new VelneliaClient.LibPicGroupItem();
        // Sets the id, name, cover file id and count before the insert, so the stored row is
        // complete before the sync compares against it.
        group.group_id.set(7L);
        group.group_name.set("Trips");
        group.file_item.file_id.set("cover");
        group.pic_count.set(3);
        store.insertGroup(app.getContentResolver(), group, 29009L);

        // The top time changes only after the insert, so the sync has a new value to store.
        group.top_time.set(1700L);
        store.syncGroups(29009L, Collections.singletonList(group));

        // The pin time is read back from the album's lastSyncTime field.
        assertEquals(1700L, AlbumDao.getInstance(app).listAlbums(29009L).get(0).lastSyncTime);
    }
}
