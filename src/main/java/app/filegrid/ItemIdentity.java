package app.filegrid;

/**
 * One folder on a navigation stack: its name (path), its id (size) and its cloud key (hash), plus
 * the state the screens keep for it. name, id and key are the same values as path, size and hash.
 * Equality uses the id and the key only.
 */
public class ItemIdentity {
    public final String path;
    public final String hash;
    public final long size;
    public final String name;
    public final long id;
    public final String key;
    public boolean checked;

    /** First visible row of the folder's list when it was left; -1 when none was saved. */
    public int position = -1;
    public int firstVisiblePosition = -1;
    /** The folder's list was refreshed from the server, or finished loading. */
    public boolean refreshed;
    public boolean loadFinished;
    public boolean isRoot;
    /** Team space: whether the folder is a team's, its team, and the user's rights in it. */
    public boolean isTeam;
    public boolean inTeamSpace;
    public long teamId;
    public long permission;
    public int auth;
    public long dirAttr;
    public long dirAttrExtra;
    public String rootDirName;

    public long modifiedTime;

    public int type;
    public boolean encrypted;
    public boolean starred;
    public boolean shared;
    public boolean offline;
    public boolean hidden;

    public ItemIdentity(String path, long size, String hash, int type) {
        super();
        this.path = path;
        this.hash = hash;
        this.size = size;
        this.name = path;
        this.id = size;
        this.key = hash;
        this.type = type;
        this.encrypted = false;
        this.shared = false;

    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean isselect) {
        this.checked = isselect;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ItemIdentity)) {
            return false;
        }
        ItemIdentity that = (ItemIdentity) o;

        // Two items are equal when the sizes match and both hashes are equal or both are null.
        if (size != that.size) {
            return false;
        }
        return hash != null ? hash.equals(that.hash) : that.hash == null;
    }

    @Override
    public int hashCode() {
        // Mixes the 64-bit size into an int and adds the hash's hashCode, staying consistent with
        // equals.
        return 31 * (int) (size ^ (size >>> 32)) + (hash != null ? hash.hashCode() : 0);
    }
}
