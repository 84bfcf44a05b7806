/*
 * Checks that the friend-group header view shows the name of the group at the requested position
 * in the adapter's list.
 */
package app.filegrid;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.friend.FriendList;

import com.qq.qcloud.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The invite screen's friend groups are headed by their names. */
@RunWith(RobolectricTestRunner.class)
public class FriendListAdapterTest {

    @Test
    public void aGroupHeaderShowsTheGroupName() {
        Context app = RuntimeEnvironment.getApplication();
        FriendList family = new FriendList();
        family.groupName = "Family";
        // A next-page cookie is set on the group, and the header must still show its name.
        family.nextCookie = "page-2";
        ArrayList<FriendList> groups = new ArrayList<>();
        // An empty group at index 0 puts "Family" at index 1, so the test also checks that the
        // header at position 1 is taken from that position.
        groups.add(new FriendList());
        groups.add(family);
        FriendListAdapter adapter = new FriendListAdapter(app);
        adapter.setGroups(groups);
        // A null convertView makes the adapter build a new header in the given parent.
        View header = adapter.getGroupView(1, false, null, new FrameLayout(app));
        assertEquals("Family", ((TextView) header.findViewById(R.id.tv_group_name)).getText().toString());
    }
}
