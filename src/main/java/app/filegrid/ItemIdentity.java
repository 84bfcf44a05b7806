package app.filegrid;

/**
 * Identifies an item by size and hash. The path, flags and checked state do not affect equality.
 */
public class ItemIdentity {
    public final String path;
    public final String hash;
    public final long size;
    public boolean checked;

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
