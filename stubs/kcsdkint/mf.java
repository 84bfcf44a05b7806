// Stand-in for the king-card SDK's conch push listener.
package kcsdkint;

public interface mf {
}
