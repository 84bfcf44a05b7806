package share.option;

/**
 * An option that holds a real value and a display form, and reports whether it is in effect.
 */
public interface ShareOption<T, O> {

    /**
     * 重置
     */
    public void reset();

    /*
    获取真实的值，如 int
     */
    public T getValue();

    /*
    获取展示的值，如 String
     */
    public O getDisplayValue();

    /*
    是否有效
     */
    public boolean isEnable();
}
