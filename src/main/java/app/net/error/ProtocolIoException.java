/*
 * An IOException subtype that adds no members, so callers can catch it apart from other I/O
 * failures.
 */
package app.net.error;

import java.io.IOException;

public class ProtocolIoException extends IOException {
}
