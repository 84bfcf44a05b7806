package record;

/**
 * 带 id 的记录：id 和是否选中。
 */
public interface IdRecord {
    long getId();

    boolean isChecked();
}
