/*
 * Adjusts contact writes for one handset model on top of HW_Base_ContactDaoV2. The default group
 * is looked up by a fixed name, default-group handling goes to handleOperationsFromCategory, and
 * every batch insert is tagged with a fixed phone account.
 */
package com.tencent.qqpim.sdk.adaptive.dao.contact;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;

public class HW_C8825D_ContactDaoV2 extends HW_Base_ContactDaoV2{
	
	
	public HW_C8825D_ContactDaoV2(Context aContext) {
		super(aContext);
		
	}

	@Override
    protected int getDefaultGroupId() {
	    return groupDao.getGroupIdByGroupName("所有联系人");
    }
	
	@Override
	protected void hasDrfaultGroupDefault(ArrayList<ContentProviderOperation> ops, int groupId,
			int aItemsNumber) {
		handleOperationsFromCategory(ops, groupId, aItemsNumber);
	}
	
	
	
	@Override
	protected ContentProviderOperation.Builder insertBatchIdsDefault(ContentProviderOperation.Builder builder) {
		// Each builder passed in is stamped with account name "Phone" and type
		// "com.android.huawei.phone", and the same builder is returned for further chaining.
		builder.withValue(RawContacts.ACCOUNT_NAME, "Phone").withValue(
				RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
		return builder;
	}
}
