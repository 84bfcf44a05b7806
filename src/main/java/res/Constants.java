/*
 * Holds one shared boxed Integer constant, level, set to 4.
 */
package res;

public final class Constants {
  public static final Integer level = 4;
}
