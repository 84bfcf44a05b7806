/*
 * Adds a fixed account name and type to the builder passed into the batch insert hook, and returns
 * that same builder for chaining.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.ContentProviderOperation;
import android.content.Context;

public class KUPAI_W721_ContactDaoV2 extends KUPAI_Base_ContactDaoV2 {
	
	public KUPAI_W721_ContactDaoV2(Context context) {
		super(context);
	}
	
	@Override
	protected ContentProviderOperation.Builder insertBatchIdsDefault(ContentProviderOperation.Builder builder) {
		return builder.withValue("account_name", "local-contacts")
        	.withValue("account_type", "com.coolpad.contacts");
	}
}
