/*
 * Supplies an INetAdapter from n.a, given a_2.e of the E_CLASS_INDEX_DHWNETADAPTER index; the cast
 * throws ClassCastException if that object is some other type.
 */
package com.tencent.qqpim.sdk.accesslayer.netadapter;

import com.tencent.qqpim.sdk.accesslayer.netadapter.interfaces.INetAdapter;
import com.tencent.qqpim.sdk.defines.a_2;
import com.tencent.qqpim.sdk.defines.d;
import com.tencent.qqpim.sdk.utils.n;

public class NetAdapterFactory {
	public static final INetAdapter getNetAdapter() {
		return (INetAdapter) n.a(a_2.e(d.E_CLASS_INDEX_DHWNETADAPTER.a()), null, null);
	}
}
