/*
 * Holds a map from string keys to byte arrays and serializes it as Jce tag 0; writeTo writes
 * nothing when the map is null, and readFrom reads tag 0 as not required.
 */
package com.tencent.wns.data.WNSCLOUD_PROTOCAL;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.hotfix.PatchDumb;
import com.tencent.hotfix.auxiliary.AntiLazyLoad;

import java.util.HashMap;
import java.util.Map;

public final class WnsUserDataStore extends JceStruct {

	public Map<String, byte[]> data = null;

	public WnsUserDataStore() {
		if (PatchDumb.Dumb) {
			System.out.print(AntiLazyLoad.class);
		}
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != data) {
			_os.write(data, 0);
		}
	}

	/**
	 * Static, so it is built once on the first readFrom and then shared by all instances.
	 */
	static Map<String, byte[]> cache_data;

	@Override
	public void readFrom(JceInputStream _is) {
		// Template map telling the stream which key and value types to read
		if (cache_data == null) {
			cache_data = new HashMap<String, byte[]>();
			byte[] placeholder = new byte[1];
			placeholder[0] = (byte) 0;
			cache_data.put("", placeholder);
		}
		data = (Map<String, byte[]>) _is.read(cache_data, 0, false);
	}
}
