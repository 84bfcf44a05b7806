/*
 * Masks out two bit fields of an int and leaves them in place without shifting.
 */
package talvarix.internal;

public final class ProcessInfoReader {
   public static final int extractBits5To6(int value) {
      // Bits 5 and 6 stay in position, so 0x7F gives 0x60 (96), not 3.
      return value & 0x60;
   }

   public static final int extractBits3To4(int value) {
      // Bits 3 and 4 stay in position, so 0x1F gives 0x18 (24).
      return value & 0x18;
   }
}
