package shareaccess;

import java.util.Arrays;
import java.util.List;

import share.option.ShareOption;

/**
 * The access rule of a share link. Its value is one of the rules; with no rule chosen the option
 * is not in effect.
 */
public class ShareAccessOption implements ShareOption<ShareOptionItem, String> {
    public ShareOptionItem value;

    /**
     * Every rule the server knows, looked up by the access level it sends.
     */
    public static List<ShareOptionItem> allRules() {
        return Arrays.<ShareOptionItem>asList(new DefaultShareRule(), new ShareEditRule(),
                new PreviewRule(), new SaveRule(), new DownloadRule());
    }

    @Override
    public void reset() {
        setValue(new DefaultShareRule());
    }

    public void setValue(ShareOptionItem value) {
        this.value = value;
    }

    public void select(ShareOptionItem item) {
        setValue(item);
    }

    /**
     * Picks the rule with this access level; an unknown level leaves no rule chosen.
     */
    public ShareAccessOption setAccessLevel(int accessLevel) {
        this.value = null;
        for (ShareOptionItem rule : allRules()) {
            if (rule.accessLevel == accessLevel) {
                this.value = rule;
                break;
            }
        }
        return this;
    }

    public void setAuthLevel(int authLevel) {
        setAccessLevel(authLevel);
    }

    @Override
    public ShareOptionItem getValue() {
        return value;
    }

    @Override
    public String getDisplayValue() {
        return value == null ? null : value.getDisplayValue();
    }

    public String getDescription() {
        return getDisplayValue();
    }

    public String getKey() {
        return "ShareAccessOption";
    }

    @Override
    public boolean isEnable() {
        return value != null;
    }
}
