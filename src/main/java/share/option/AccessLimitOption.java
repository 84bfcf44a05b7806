/*
 * Holds a share access limit as an int, where -1 from initialization and reset marks it unset;
 * getValue and getDisplayValue both return the raw limit.
 */
package share.option;

public class AccessLimitOption implements ShareOption<Integer, Integer>{
    public int limit = -1;

    @Override
    public void reset() {
        setLimit(-1);
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getLimit() {
        return this.limit;
    }

    @Override
    public Integer getValue() {
        return getLimit();
    }

    @Override
    public Integer getDisplayValue() {
        return getLimit();
    }

    public String getName() {
        return "AccessLimitOption";
    }

    @Override
    public boolean isEnable() {
        // Zero also counts as disabled, so only a positive limit is in effect.
        return limit > 0;
    }
}
