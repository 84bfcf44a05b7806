package shareaccess;

import share.ShareEntryUtils;
import share.option.ShareOption;

/**
 * One access rule a share link can carry: who may do what with the shared files. The real value
 * is the access level the server stores, the display value is the rule's name.
 */
public abstract class ShareOptionItem implements ShareOption<Integer, String> {
    public final int accessLevel;
    public final int nameRes;

    public ShareOptionItem(int accessLevel, int nameRes) {
        this.accessLevel = accessLevel;
        this.nameRes = nameRes;
    }

    public Integer getAccessLevel() {
        return accessLevel;
    }

    @Override
    public void reset() {
        // A rule is a fixed value; there is nothing to reset.
    }

    @Override
    public Integer getValue() {
        return accessLevel;
    }

    @Override
    public String getDisplayValue() {
        return ShareEntryUtils.getString2(nameRes);
    }

    @Override
    public boolean isEnable() {
        return true;
    }

    /**
     * Two rules match when they carry the same access level; null matches nothing.
     */
    public boolean matches(ShareOptionItem other) {
        return other != null && other.accessLevel == accessLevel;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ShareOptionItem && matches((ShareOptionItem) obj);
    }

    @Override
    public int hashCode() {
        return accessLevel;
    }
}
