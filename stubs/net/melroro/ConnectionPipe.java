// Stand-in for the bundled HTTP engine's request/response stream over one connection.
package net.melroro;

public class ConnectionPipe {
}
