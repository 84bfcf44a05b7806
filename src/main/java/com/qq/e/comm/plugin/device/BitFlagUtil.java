/*
 * Tests single bits of an int flag word: each hasBitN checks the bit whose value is N. For
 * example, hasBit32(0x24) is true because 0x24 & 0x20 = 0x20, while hasBit16(0x24) is false.
 */
package com.qq.e.comm.plugin.device;

public class BitFlagUtil {

  public static final boolean hasBit128(int value) {
    return (value & 0x80) != 0;
  }

  public static final boolean hasBit64(int value) {
    return (value & 0x40) != 0;
  }

  public static final boolean hasBit32(int value) {
    return (value & 0x20) != 0;
  }

  public static final boolean hasBit16(int value) {
    return (value & 0x10) != 0;
  }

  public static final boolean hasBit8(int value) {
    return (value & 0x8) != 0;
  }

  public static final boolean hasBit4(int value) {
    return (value & 0x4) != 0;
  }

  public static final boolean hasBit1(int value) {
    return (value & 0x1) != 0;
  }


  /**
   * True only for exactly 0, so any negative value counts as nonzero.
   */
  public static final boolean isZeroValue(int value) {
    return value == 0 ? true : false;
  }

}
