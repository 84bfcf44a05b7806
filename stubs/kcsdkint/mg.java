// Stand-in for the king-card SDK's shark request callback.
package kcsdkint;

public interface mg {
}
