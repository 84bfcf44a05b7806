/*
 * Builds a hash using the 31-multiplier scheme common in Java, starting from 1 and folding in each
 * double's bits.
 */
package app.hash;

// 构造生成hash值的方法
public final class HashBuilder {

  public static int hashDouble(int result, double value) {
    return hashLong(result, Double.doubleToLongBits(value));
  }

  public static int combine(int result, int h) {
    return 31 * result + h;
  }

  public static int hashLong(int result, long value) {
    // Folds the 64-bit value to 32 bits by XOR-ing its high and low halves.
    return combine(result, (int) (value ^ (value >>> 32)));
  }

  public int hash = 1;

  public final HashBuilder addDouble(double value) {
    hash = hashDouble(hash, value);
    return this;
  }

  @Override
  public final int hashCode() {
    return hash;
  }
}
