/*
 * Cubic easing curves that map x from 0 to max onto values from offset to offset plus range.
 */
package app.anim;

public class CubicEasing implements Easing {
  public CubicEasing() {
  }

  @Override
  public double easeOut(double x, double offset, double range, double max) {
    // Shifting to x/max - 1 gives -1 to 0, so x=0 returns offset and x=max returns offset+range.
    x = x / max - 1;
    return range * (x * x * x + 1) + offset;
  }

  @Override
  public double easeInOut(double x, double offset, double range, double max) {
    x = x / (max / 2);
    if (x < 1)
      return range / 2 * x * x * x + offset;
    // (x -= 2) is evaluated before the other two factors read x, so all three use x-2; x=2 gives
    // range+offset.
    return range / 2 * ((x -= 2) * x * x + 2) + offset;
  }
}
