/*
 * Holds the network state before and after a change as one immutable pair.
 */
package app.network2;

import com.tencent.base.os.info.NetworkState;

public class NetworkStatePair {

	public final NetworkState previous;
	public final NetworkState current;
	
	public NetworkStatePair(NetworkState previousState, NetworkState currentState){
		this.previous = previousState;
		this.current = currentState;
	}
}
