/*
 * Declares a container of indexed slots that can be filled and can report when it is full.
 */
package pdf;

public interface SlotContainer {
    boolean isFull();

    void setSlot(int i, Object obj);
}
