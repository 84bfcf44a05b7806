/*
 * Holds one friend group's details, its friend entries and the total, offset and nextCookie
 * values.
 */
package app.friend;

import java.util.ArrayList;
import java.util.List;

public class FriendList {
    public long groupId;
    public String groupName;
    public String sortId;
    public List<FriendEntry> friends = new ArrayList<>();
    public int total;
    public int offset;
    public String nextCookie;
}
