// Stand-in for the bundled HTTP engine's socket connection.
package net.melroro;

public class RealConnection {
}
