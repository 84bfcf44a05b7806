package com.velnelia.sdk.util;

import android.content.Context;

/**
 * Network utils for upload
 * 
 */
public class NetworkUtilsForUpload {

	private static final int TYPE_NONE = 0;
	private static final int TYPE_2G = 1;
	private static final int TYPE_3G = 2;
	private static final int TYPE_WIFI = 3;
	private static final int TYPE_PCNET = 4;

	// index is NetWorkType
	private static final int[] CN_TO_TYPE = { TYPE_NONE, TYPE_WIFI, TYPE_2G, TYPE_3G,
			TYPE_NONE, TYPE_PCNET };

	/**
	 * get network type when upload
	 * 
	 * @param context
	 *            Context
	 * @return type
	 */
	public static int getNetWorkType(Context context) {
		int netWork = NetworkUtils.getNetWorkType(context);
		// Codes at or above the table length give TYPE_NONE. A negative code is not guarded and
		// would throw.
		if (netWork < CN_TO_TYPE.length) {
			return CN_TO_TYPE[netWork];
		} else {
			return TYPE_NONE;
		}
	}

}
