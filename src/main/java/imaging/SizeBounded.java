package imaging;

/**
 * 可自行判断大小是否在可接受范围内的对象
 */
public interface SizeBounded {

    /**
     * @return true 大小在可接受的范围内
     */
    boolean isWithinBounds();

}
