/*
 * Adds a readiness check and a size query to the slot contract.
 */
package pdf;

public interface SizedSlotContainer extends SlotContainer {
    boolean isReady();

    int size();
}
