/*
 * Contract for easing curves taking position x, start offset, change range and total max.
 */
package app.anim;

/**
 * 动画模板
 */
public interface Easing {
  double easeInOut(double x, double offset, double range, double max);

  double easeOut(double x, double offset, double range, double max);
}
