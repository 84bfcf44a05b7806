/*
 * Empty final class with no members or behaviour.
 */
package talvarix.internal;

public final class Placeholder {
}
