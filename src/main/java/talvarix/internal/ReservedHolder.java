/*
 * Final class with no fields, constructors or methods declared.
 */
package talvarix.internal;

public final class ReservedHolder {
}
